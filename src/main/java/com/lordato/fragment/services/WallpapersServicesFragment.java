/*
 * A fragment that shows a vertical list of wallpaper or greeting items from the "api/wallpapers"
 * endpoint, with an optional category filter and pull-to-refresh. arrayList holds every loaded
 * item, and searchList is the filtered copy handed to the adapter. filterCategory rebuilds
 * searchList from arrayList using catId. requestType records which kind of request is in flight,
 * so that onSuccess knows whether to replace the items or append to them. Non-favorite lists are
 * shown from the CacheUtils cache first and then refreshed from the network. Local message 6
 * carries item updates and message 13 triggers a refresh.
 */
package com.lordato.fragment.services;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.reflect.TypeToken;
import com.brabedex.cacheutlislibrary.CacheUtils;
import com.lordato.adapters.services.WallpaperAdapter;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.data.controller.ServicesController;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.fragment.BaseContainerFragment;
import com.lordato.listener.RecyclerViewItemClickListener;
import com.lordato.listener.ServiceListener;
import com.lordato.model.CategoryListingModel;
import com.lordato.model.NewsModel;
import com.lordato.utils.Log;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.R;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own service callback, item-click listener and local-message listener. It registers
 * with LocalMessageManager in initView and unregisters in onDetach.
 */
public class WallpapersServicesFragment extends BaseContainerFragment implements
		ServiceListener, RecyclerViewItemClickListener, LocalMessageCallback {
	/**
	 * Argument key whose boolean becomes isFavoriteList.
	 */
	private static final String ARG_PARAMETER = "ARG_PARAMETER";
	private static final String ARG_SERVICE_TYPE = "ARG_SERVICE_TYPE";
	private WallpaperAdapter adapter;
	/**
	 * Every item from the latest LOADING or REFRESHING response, plus any appended LAZY_LOADING
	 * pages.
	 */
	private ArrayList<NewsModel> arrayList;
	private LinearLayoutManager linearVertical;
	RecyclerView recyclerView;
	View rootView;
	private MaterialProgressBar materialProgressBar;
	private DisplayMetrics displayMetrics;
	/**
	 * Handed to the adapter in setupAdapter, so it is cleared and refilled in place and never
	 * reassigned after initView.
	 */
	private ArrayList<NewsModel> searchList;
	private ServicesController servicesController;
	private TextView filterCatTextView;
	private CategoryListingModel selectedFilterCategory;
	private ArrayList<CategoryListingModel> filterCategoryList;
	/**
	 * Chosen in onCreateView: CARD_TYPE 0 uses the wallpapers key and any other value uses the
	 * greetings key. Wallpapers and greetings are therefore cached separately.
	 */
	private String cacheType;

	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Page fields are sent only by loadNextPage. pageNo is incremented before each such request,
	 * so starting from 1 the first call asks for PageNo 2 with PageSize 10.
	 */
	private int pageSize = 10;
	/**
	 * Holds "LOADING", "REFRESHING" or "LAZY_LOADING" while a request is pending, and "" once
	 * onSuccess has handled it. A response that arrives while it is "" matches no case and is
	 * ignored.
	 */
	private String requestType = "";
	int pageNo = 1;
	/**
	 * 0 means no category filter. Requests then send a null CategoryId, which org.json's put
	 * treats as removing the key.
	 */
	private int catId = 0;
	private int count = 0;
	/**
	 * When true, the cache is neither read nor written, and confirmed favorite changes or
	 * message-6 updates remove items instead of updating them.
	 */
	private boolean isFavoriteList = false;
	private int CARD_TYPE = 0;

	public WallpapersServicesFragment() {

	}

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @return A new instance of fragment WallpapersServicesFragment.
	 */
	public static WallpapersServicesFragment newInstance(boolean param,
			int cardType) {
		// param is read back as isFavoriteList and cardType as CARD_TYPE in onCreate.
		Bundle args = new Bundle();
		args.putBoolean(ARG_PARAMETER, param);
		args.putInt(ARG_SERVICE_TYPE, cardType);
		WallpapersServicesFragment fragment = new WallpapersServicesFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, the defaults stay false and 0, giving a non-favorite wallpapers list.
		if (getArguments() != null) {
			isFavoriteList = getArguments().getBoolean(ARG_PARAMETER);
			CARD_TYPE = getArguments().getInt(ARG_SERVICE_TYPE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_wallpapers_services,
				container, false);
		if (this.CARD_TYPE == 0)
			this.cacheType = "WAllPAPERS_CACHE_KEY_REQUEST";
		else
			this.cacheType = "GREETINGS_CACHE_KEY_REQUEST";
		initView();
		return rootView;
	}

	/**
	 * Finds the views and creates the lists and controller, then decides how to fill the list.
	 * Cached data is shown first and then refreshed when online. With no usable cache and a
	 * connection, a spinner is shown and a LOADING request is sent. Offline with no cache, the
	 * spinner is hidden.
	 */
	private void initView() {
		filterCatTextView = (TextView) rootView
				.findViewById(R.id.category_filter_text_view);
		swipeRefreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_refresh_layout);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
		materialProgressBar = (MaterialProgressBar) rootView
				.findViewById(R.id.material_progress_bar);
		linearVertical = new LinearLayoutManager(getActivity(),
				LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(linearVertical);
		filterCategoryList = new ArrayList<>();
		this.arrayList = new ArrayList<NewsModel>();
		this.searchList = new ArrayList<NewsModel>();
		this.servicesController = new ServicesController();

		filterCatTextView
				.setText(getString(R.string.select_category_title));

		LocalMessageManager.getInstance().addListener(this);
		this.displayMetrics = getResources().getDisplayMetrics();
		// arrayList was created empty just above, so this test passes here.
		if (arrayList == null || arrayList.size() == 0) {
			if (!isFavoriteList && CacheUtils.hasCache(this.cacheType)) {

				// The cached value is a whole ServicesResponseModel, read back through a Gson
				// TypeToken.
				ServicesResponseModel servicesResponseData = (ServicesResponseModel) CacheUtils
						.readObjectFile(this.cacheType,
								new TypeToken<ServicesResponseModel>() {
								}.getType());
				// A cache entry with no wallpapers is not displayed, but the network request below
				// still runs when online.
				if (servicesResponseData != null
						&& servicesResponseData.getWallpapers() != null
						&& servicesResponseData.getWallpapers().size() > 0) {
					arrayList.addAll(servicesResponseData.getWallpapers());
					searchList.addAll(servicesResponseData.getWallpapers());
					setupAdapter();
					filterCategoryList.clear();
					if (servicesResponseData.getCategories() != null)
						filterCategoryList.addAll(servicesResponseData
								.getCategories());
					setUpFilter();

				}
				// Even after the cache is shown, a LOADING request replaces the items and rewrites
				// the cache once it succeeds.
				if (ConnectionDetector.isConnectingToInternet(getContext()) && !isFavoriteList)
					setListener();
			} else if (ConnectionDetector
					.isConnectingToInternet(getContext())) {
				if (arrayList == null || arrayList.size() == 0) {
					// Hidden again by onSuccess, onError or setupAdapter.
					materialProgressBar.setVisibility(View.VISIBLE);
					setListener();
				}
			} else
				materialProgressBar.setVisibility(View.GONE);
		}
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						pullToRefresh();
					}
				});

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Without this, handleMessage could still run against views of a detached fragment.
		LocalMessageManager.getInstance().removeListener(this);
		isFavoriteList = false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Sends an unpaged request tagged LOADING. The reply arrives through onSuccess or onError.
	 */
	public void setListener() {
		try {
			requestType = "LOADING";
			String action = "api/wallpapers";
			JSONObject jsonData = new JSONObject();
			jsonData.put("CategoryId",
					catId == 0 ? null : catId);
			jsonData.put("CardType", CARD_TYPE);
			jsonData.put("GetFavourite", isFavoriteList);
			servicesController.postData(getContext(), this, action,
					jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the same body as setListener but tagged REFRESHING. Its success path keeps the
	 * category list and never deletes the cache.
	 */
	public void pullToRefresh() {
		try {
			requestType = "REFRESHING";
			// The swipe indicator is shown here and hidden in onSuccess and onError.
			swipeRefreshLayout.setRefreshing(true);
			String action = "api/wallpapers";
			JSONObject jsonData = new JSONObject();
			jsonData.put("CategoryId",
					catId == 0 ? null : catId);
			jsonData.put("CardType", CARD_TYPE);
			jsonData.put("GetFavourite", isFavoriteList);
			servicesController.postData(getContext(), this, action,
					jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The filter label is visible only when categories exist. The dialog reports its choice
	 * through the label's tag: a non-null tag is the chosen CategoryListingModel, and null clears
	 * the filter.
	 */
	private void setUpFilter() {
		if (filterCategoryList != null && filterCategoryList.size() > 0) {
			filterCatTextView.setVisibility(View.VISIBLE);
			if (selectedFilterCategory == null)
				filterCatTextView
						.setText(getString(R.string.select_category_title));
			else
				filterCatTextView.setText(selectedFilterCategory.getName());
			filterCatTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Dialog dialog = UserInfoDialog.categoryFilterDialog(
							getActivity(), selectedFilterCategory,
							filterCategoryList, filterCatTextView,
							getString(R.string.select_category_title), true);
					dialog.show();
					// The listener runs on every dismissal, so closing the dialog without a choice
					// still reapplies the current tag state.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (filterCatTextView.getTag() != null) {
								selectedFilterCategory = (CategoryListingModel) filterCatTextView
										.getTag();
								filterCatTextView.setText(selectedFilterCategory
										.getName());
								catId = selectedFilterCategory.getCategoryId();
							} else {
								catId = 0;
								selectedFilterCategory = null;
								filterCatTextView
										.setText(getString(R.string.select_category_title));
							}
							// Filtering runs locally over the loaded items and sends no new
							// request.
							filterCategory();
						}
					});
				}
			});
		} else
			filterCatTextView.setVisibility(View.GONE);
	}

	/**
	 * Example: with catId 3 and items whose categories are 3, 5 and null, searchList ends up
	 * holding only the first item. With catId 0 it copies every item.
	 */
	private void filterCategory() {
		searchList.clear();
		if (catId != 0) {
			for (NewsModel newsModel : arrayList) {
				if (newsModel.getCategory() != null
						&& newsModel.getCategory().getCategoryId() == catId) {
					searchList.add(newsModel);
				}
			}
		} else
			searchList.addAll(arrayList);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onSuccess(ServicesResponseModel responseData) {
		Log.e("Events response", responseData.toString());
		// Both loading indicators are cleared whatever the request type.
		swipeRefreshLayout.setRefreshing(false);
		materialProgressBar.setVisibility(View.GONE);
		try {
			final ArrayList<NewsModel> list = responseData.getWallpapers();
			switch (requestType) {
				case "LOADING":
					requestType = "";
					count = responseData.getCount();
					// A non-empty LOADING reply replaces the items and categories, creates the
					// adapter if needed, and caches the whole response for non-favorite lists.
					if (list.size() > 0) {
						arrayList.clear();
						arrayList.addAll(list);
						searchList.clear();
						searchList.addAll(arrayList);
						filterCategoryList.clear();
						if (responseData.getCategories() != null)
							filterCategoryList.addAll(responseData.getCategories());
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						} else
							setupAdapter();
						setUpFilter();
						try {
							if (!isFavoriteList) {
                                CacheUtils.writeObjectFile(this.cacheType, responseData);
                            }
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						// An empty LOADING reply clears the list and deletes the cache, so the
						// next start does not show stale items.
						Toast.makeText(getContext(),
								R.string.no_data_available_text,
								Toast.LENGTH_SHORT).show();
						arrayList.clear();
						searchList.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						try {
							if (!isFavoriteList && CacheUtils.hasCache(this.cacheType)) {
								CacheUtils.deleteFile(this.cacheType);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				// Like LOADING, except the categories and filter label are left as they were and
				// an empty reply keeps the cache.
				case "REFRESHING":
					requestType = "";
					count = responseData.getCount();
					if (list.size() > 0) {
						arrayList.clear();
						arrayList.addAll(list);
						searchList.clear();
						searchList.addAll(arrayList);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						} else
							setupAdapter();
						try {
                            if (!isFavoriteList) {
                                CacheUtils.writeObjectFile(this.cacheType, responseData);
                            }
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						arrayList.clear();
						searchList.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						Toast.makeText(getContext(),
								R.string.no_data_available_text,
								Toast.LENGTH_SHORT).show();
					}
					break;
				// Appends the page to arrayList only.
				case "LAZY_LOADING":
					requestType = "";
					if (list.size() > 0) {
						arrayList.addAll(list);
						adapter.notifyDataSetChanged();
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupAdapter() {
		recyclerView.setVisibility(View.VISIBLE);
		// The hosting activity's intent must carry extras, because getExtras() is dereferenced to
		// read "Intent_Category_name".
		adapter = new WallpaperAdapter(getActivity(), searchList,
                servicesController, this, CARD_TYPE, this, isFavoriteList,
                getActivity().getIntent().getExtras().getString("Intent_Category_name"));
		recyclerView.setAdapter(adapter);
		materialProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Only hides the indicators. The lists are untouched, and requestType keeps its value until
	 * the next request overwrites it.
	 */
	@Override
	public void onError(String errorMessage) {
		swipeRefreshLayout.setRefreshing(false);
		materialProgressBar.setVisibility(View.GONE);
	}

	/**
	 * adapterPositionId is compared with item ids, not list positions. A failed favorite change
	 * flips that item's flag back to !isFavorite. A successful change in a favorites list removes
	 * the item instead.
	 */
	@Override
	public void markFavorite(ServicesResponseModel responseData, int adapterPositionId,
                             boolean isFavorite, boolean isDelete) {
		try {
			if (!responseData.isSuccess()) {
				for (NewsModel data : arrayList) {
					if (data.getId() == adapterPositionId) {
						final int index = arrayList.indexOf(data);
						if (index >= 0) {
							data.setFavourite(!isFavorite);

							// Broadcasts the reverted item under id 6, which handleMessage treats
							// as an item update.
							LocalMessageManager.getInstance().send(
									6, data);
							arrayList.set(index, data);
							adapter.notifyDataSetChanged();
						}
						// Only the first item with a matching id is handled. Breaking right after
						// a removal also stops the for-each from advancing its iterator over a
						// modified list.
						break;
					}
				}
			} else if (isFavoriteList) {
				for (NewsModel data : arrayList) {
					if (data.getId() == adapterPositionId) {
						final int index = arrayList.indexOf(data);
						if (index >= 0) {
							arrayList.remove(index);

							searchList.clear();
							searchList.addAll(arrayList);
							adapter.notifyDataSetChanged();
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a LAZY_LOADING request for the next page with the current filter. onSuccess appends
	 * its items.
	 */
	private void loadNextPage() {
		try {
			pageNo++;
			requestType = "LAZY_LOADING";
			String action = "api/wallpapers";
			JSONObject jsonData = new JSONObject();
			jsonData.put("PageNo", pageNo);
			jsonData.put("PageSize", pageSize);
			jsonData.put("CategoryId",
					catId == 0 ? null : catId);
			jsonData.put("CardType", CARD_TYPE);
			jsonData.put("GetFavourite", isFavoriteList);
			servicesController.postData(getContext(), this, action,
					jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startActivity(View v, Intent intentView, int REQUEST_CODE_TYPE) {
		// The extras give the tapped view's centre in screen coordinates and its size. For
		// example, a view at (100, 200) that is 80 by 40 gives X=140, Y=220, XH=80 and YH=40.
		int location[] = new int[2];
		v.getLocationOnScreen(location);
		intentView.putExtra("X", location[0] + v.getWidth() / 2);
		intentView.putExtra("Y", location[1] + v.getHeight() / 2);
		intentView.putExtra("XH", v.getWidth());
		intentView.putExtra("YH", v.getHeight());
		// The new screen scales up from the tapped view's bounds.
		ActivityOptionsCompat options = ActivityOptionsCompat
				.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
		ActivityCompat.startActivity(getContext(), intentView,
				options.toBundle());
	}

	@Override
	public void startActivityForResult(View v, Intent intentView,
			int REQUEST_CODE_TYPE, int REQUEST_CODE_TYPE1) {
		int location[] = new int[2];
		v.getLocationOnScreen(location);
		intentView.putExtra("X", location[0] + v.getWidth() / 2);
		intentView.putExtra("Y", location[1] + v.getHeight() / 2);
		intentView.putExtra("XH", v.getWidth());
		intentView.putExtra("YH", v.getHeight());

		ActivityOptionsCompat options = ActivityOptionsCompat
				.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
		// The request is started from the activity, so the result is delivered to the activity's
		// onActivityResult.
		ActivityCompat.startActivityForResult(getActivity(), intentView,
				REQUEST_CODE_TYPE, options.toBundle());
	}

	@Override
	public void handleMessage(LocalMessage localMessage) {
		try {
			switch (localMessage.getId()) {
			// An incoming item replaces the loaded item with the same id, or removes it when this
			// is a favorites list.
			case 6:
				NewsModel newsObject = (NewsModel) localMessage.getObject();
				if (newsObject != null)
					for (NewsModel data : arrayList) {
						if (data.getId() == newsObject.getId()) {
							final int index = arrayList.indexOf(data);
							if (index >= 0) {
								if (this.isFavoriteList) {
									// The break that follows keeps the loop from continuing after
									// this removal.
									arrayList.remove(index);
								} else
									arrayList.set(index, newsObject);
							}
							break;
						}
					}
				break;
			// Another sender can force a refresh by sending id 13.
			case 13:
				pullToRefresh();
				break;
			}
			// This runs for every message id. searchList is rebuilt from arrayList with catId
			// reapplied.
			filterCategory();
			// The filter label shows only when there are both loaded items and categories.
			if (arrayList != null && arrayList.size() > 0 && filterCategoryList != null && filterCategoryList.size() > 0)
				filterCatTextView.setVisibility(View.VISIBLE);
			else
				filterCatTextView.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
