/*
 * Pages through full-size wallpapers from a list that an earlier screen puts in the shared map
 * under the Integer key 13, starting at the index given in the "WAllPAPERS_CACHE_KEY_REQUEST"
 * extra. The activity listens for local messages with id 13. Each one carries an updated item that
 * replaces the entry with the same id, refreshes the pager, and is written back into the cached
 * response under the same string. The current page is tracked so that permission results reach the
 * fragment on screen. finish removes the shared list, and onDestroy unregisters the listener.
 */
package com.lordato.view.services;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.crystalviewpager.widgets.CrystalViewPager;
import com.google.gson.reflect.TypeToken;
import com.brabedex.cacheutlislibrary.CacheUtils;
import com.lordato.adapters.services.WallpaperFullImageAdapter;
import com.lordato.application.SharedInstance;
import com.lordato.data.controller.ServicesController;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.model.NewsModel;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;

public class WallpaperDetailActivity extends BaseActivity implements LocalMessageCallback {
    private CrystalViewPager viewPager = null;
    private WallpaperFullImageAdapter adapter;
    private ArrayList<NewsModel> arrayList;
    /**
     * Follows the page the pager reports; used to find the visible fragment for permission
     * results.
     */
    private int selectedPosition = 0;
    private ServicesController servicesController;
    private RelativeLayout relativeLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_detail);

        TextView titleTextView = findViewById(com.garlaren.lordato.view.R.id.textview);
        titleTextView.setText(getResources().getString(R.string.backgrounds_title));
        relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout_layout_slide);
        ImageButton leftHeaderBtn = findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        leftHeaderBtn.setVisibility(View.VISIBLE);
        leftHeaderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.viewPager = (CrystalViewPager) findViewById(R.id.pager);
        // 13 is autoboxed to an Integer key, the same key finish removes; if nothing is stored,
        // the adapter stays null and no pages are shown.
        arrayList = (ArrayList<NewsModel>) SharedInstance.getInstance().getSharedHashMap().get(13);
        servicesController = new ServicesController();
        // Registered here and removed in onDestroy, so messages arrive only while this activity
        // exists.
        LocalMessageManager.getInstance().addListener(this);
        if (arrayList != null) {
            adapter = new WallpaperFullImageAdapter(getSupportFragmentManager(), this, arrayList, false);
            viewPager.setAdapter(adapter);
            // The same string serves as the extras key for the start index and as the cache file
            // name in handleMessage.
            selectedPosition = getIntent().getExtras().getInt("WAllPAPERS_CACHE_KEY_REQUEST");
            viewPager.setCurrentItem(selectedPosition, true);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Both callbacks set selectedPosition to the position the pager passes in.
                    selectedPosition = position;
                }

                @Override
                public void onPageSelected(int position) {
                    selectedPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {


                }
            });
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Drops the shared list so it is not left behind in the map after this screen closes.
        SharedInstance.getInstance().getSharedHashMap().remove(Integer.valueOf(13));
        animateFinishView(getIntent().getExtras(),relativeLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        LocalMessageManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (adapter != null) {
            // Fetches the fragment for the current page through the adapter; only a fragment that
            // has a view receives the result.
            Fragment fragment = (Fragment) adapter.instantiateItem(viewPager, selectedPosition);
            if (fragment != null && fragment.getView() != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    @Override
    public void handleMessage(LocalMessage message) {
        // Messages with any other id are ignored.
        if (message.getId() == 13) {
            try {
                NewsModel model = (NewsModel) message.getObject();
                if (model != null) {
                    for (NewsModel newsModel : arrayList) {
                        // Items are matched by id; the first match is replaced with the received
                        // model, and the loop stops.
                        if (newsModel.getId() == model.getId()) {
                            int position = arrayList.indexOf(newsModel);
                            if (position >= 0) {
                                arrayList.set(position, model);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    // The cached response is read, its wallpaper list is replaced with the
                    // in-memory list, and it is written back; this happens even when no id
                    // matched.
                    ServicesResponseModel responseModel = (ServicesResponseModel) CacheUtils.readObjectFile("WAllPAPERS_CACHE_KEY_REQUEST", new TypeToken<ServicesResponseModel>() {
                    }.getType());
                    responseModel.setWallpapers(arrayList);
                    CacheUtils.writeObjectFile("WAllPAPERS_CACHE_KEY_REQUEST", responseModel);

                }
            } catch (Exception ex) {

                // Any exception, including a failed cast or cache access, is printed and the
                // message is otherwise ignored.
                ex.printStackTrace();
            }
        }

    }
}
