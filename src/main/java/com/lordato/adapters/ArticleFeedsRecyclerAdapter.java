/*
 * Binds a list of news items into a RecyclerView with three row kinds: a loading footer, a native
 * ad and a dynamic widget row drawn by the inherited setDynamicWidget with the shared widget
 * model. getItemViewType reads each item to pick the kind, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills ads and widgets while leaving footers untouched. The
 * footer helpers notify the adapter themselves, while the other mutators leave that to the caller.
 */
package com.lordato.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.lordato.listener.MyFeedClickListener;
import com.lordato.model.HomeWidgetModel;
import com.lordato.model.NewsModel;
import com.lordato.view.R;

import java.util.ArrayList;

public class ArticleFeedsRecyclerAdapter extends BaseFeedAdapter {

    private ArrayList<NewsModel> arrayList;
    private HomeWidgetModel homeWidgetModel;

    /**
     * Returns the live backing list, so changes made through it reach the adapter without any
     * notify call.
     */
    public ArrayList<NewsModel> getArrayList() {
        return arrayList;
    }

    public ArticleFeedsRecyclerAdapter(AppCompatActivity mActivity, ArrayList<NewsModel> arrayList, HomeWidgetModel homeWidgetModel,
                                       CallbackManager mCallbackManager, MyFeedClickListener myFeedClickListener) {
        // The activity is passed for both of the first two parameters of the base constructor.
        super(mActivity, mActivity, mCallbackManager, myFeedClickListener);
        this.arrayList = arrayList;
        this.homeWidgetModel = homeWidgetModel;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 10) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer_loader, parent, false);
            viewHolder = new FooterViewHolder(view);

        } else if (viewType == 13) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_mob_native_ad, parent, false);
            viewHolder = new NativeAdViewHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_widget_layout, parent, false);
            viewHolder = new WidgetViewHolder(view);

        }

        return viewHolder;

    }

    @Override
    public int getItemViewType(int position) {
        // The service type is checked first, so an item with service type 10 becomes a footer even
        // if its type is 13. Items matching neither fall back to the base class's view type, which
        // onCreateViewHolder turns into a widget row.
        NewsModel item = arrayList.get(position);
        if (item.getServiceType() == 10) {
            return 10;
        } else if (item.getType() == 13) {
            return 13;
        } else {
            return super.getItemViewType(position);
        }

    }

    public void clear() {
        arrayList.clear();
    }

    /**
     * Clears before copying, so passing the adapter's own list leaves it empty. Like clear, addAll
     * and addItem, it does not notify the adapter.
     */
    public void updateList(ArrayList<NewsModel> items) {
        arrayList.clear();
        arrayList.addAll(items);
    }

    public void addAll(ArrayList<NewsModel> items) {
        arrayList.addAll(items);
    }

    public void addItem(int position, NewsModel item) {
        arrayList.add(position, item);
    }

    public void addFooterView(NewsModel item, RecyclerView recyclerView) {
        try {

            //Add Load more item sign to the bottom
            arrayList.add(item);
            // Clearing the recycled pool drops cached holders before the insert is announced at
            // the index of the first element equal to item.
            recyclerView.getRecycledViewPool().clear();
            notifyItemInserted(arrayList.indexOf(item));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void removeFooterView(NewsModel item, RecyclerView recyclerView) {
        if (arrayList != null && arrayList.size() > 0) {
            int idx = arrayList.indexOf(item);

            if (idx >= 0) {
                arrayList.remove(idx);
                recyclerView.getRecycledViewPool().clear();
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // In the last branch, a holder that is not a WidgetViewHolder throws ClassCastException,
        // which is caught and printed, leaving that row unbound.
        if (holder instanceof NativeAdViewHolder && getItemViewType(position) == 13) {
            NewsModel item = arrayList.get(position);
            adsDataPopulate(item.getUnifiedNativeAd(), ((NativeAdViewHolder) holder).adView);

        }else if (holder instanceof FooterViewHolder) {
            return;
        } else {

            try {
                NewsModel dynamicWidgetService = arrayList.get(position);
                setDynamicWidget((WidgetViewHolder) holder, homeWidgetModel, dynamicWidgetService, position, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

}
