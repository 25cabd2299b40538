/*
 * Turns a list of HomeWidgetModel entries into vertical rows of four kinds, chosen by each model's
 * widgetViewType: a horizontal carousel with a title and a "view all" link, a two-column grid, a
 * full-width tile that can show prayer time or a countdown, and a banner pager that pages by
 * itself. onCreateViewHolder picks the holder class from the view type, and onBindViewHolder casts
 * it back and calls the matching set...Widget method, so both must agree on the same integer
 * codes. When a carousel or banner row has no content yet, it asks a view model for data and
 * stores the result on the model, so a later bind of that model reuses it instead of asking again.
 * The show field and triviaIndex are shared state: setShowTime replaces the show and redraws the
 * row that last bound the countdown widget. That row's holder owns a CountDownTimer, which is
 * cancelled on rebind and on detach. Each banner holder runs its own java.util.Timer that moves
 * the pager and is rebuilt every time the row is attached.
 */
package com.lordato.adapters.bottomtabs

import android.os.Parcelable
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.viewpager2.widget.ViewPager2
import com.example.recyclerviewinsiderecyclerviewexample.BottomTabsEqualSpacingItemDecoration
import com.example.recyclerviewinsiderecyclerviewexample.BottomTabsHorizontalGeneralAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lordato.animation.DotProgressBar
import com.lordato.data.SPImageDownloadHandler
import com.lordato.data.remote.response.SalamPlayResponseModel
import com.lordato.handlers.WidgetClickHandlers
import com.lordato.listener.BottomTabsApiResponseListener
import com.lordato.model.HomeWidgetModel
import com.lordato.model.NewsModel
import com.lordato.utils.Utils
import com.lordato.view.R
import com.lordato.view.SubWidgetsActivity
import com.lordato.viewmodels.ArticlesViewModel
import com.lordato.viewmodels.SalamPlayVM
import com.cyderex.models.Show
import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * widgetList is read by position and is not copied here, so any change to it must be followed by
 * RecyclerView's notify calls. prayerTime and prayerName are written as they are into the
 * widgetKey 2 tile. show drives the widgetKey 41 countdown and can be replaced later through
 * setShowTime.
 */
class BottomTabsVerticalAdapter(
    private val widgetList: ArrayList<HomeWidgetModel>, private val prayerTime: String, private val prayerName: String?, var show: Show?
) :
    RecyclerView.Adapter<ViewHolder>() {
    /**
     * Integer codes matched against HomeWidgetModel.widgetViewType. A model carrying any other
     * number gets an empty LinearLayout row, which onBindViewHolder leaves unbound.
     */
    enum class DynamicWidgetViewType(val itemViewType: Int) {
        General(0), FullWidth(1), HalfWidth(2), BannerType(3)
    }

    /**
     * Position of the last row bound with widgetKey 41; setShowTime refreshes this position. It
     * stays 0 until such a row is bound, so a setShowTime call made before then redraws the first
     * row.
     */
    private var triviaIndex = 0
    /**
     * One row per model; an empty widgetList shows no rows and never calls the binders.
     */
    override fun getItemCount(): Int {
        return widgetList.size
    }

    /**
     * Returns the model's own widgetViewType unchanged, so RecyclerView pools holders by these raw
     * codes. Each value must map to exactly one holder class in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return widgetList[position].widgetViewType
    }


    /**
     * Every holder is built from its own layout with attachToRoot false, so RecyclerView adds the
     * view itself. Setup that does not depend on a model, such as child lists, decorations,
     * progress bars and banner timers, happens here once per holder through the holders' init
     * blocks.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var v: ViewHolder
        if (viewType == DynamicWidgetViewType.FullWidth.itemViewType) {
            v = FullWidthViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.bottom_tabs_full_width_item,
                    parent,
                    false
                )
            )
            // Registered once per holder and not per bind, so recycling a holder never stacks
            // attach listeners or duplicates countdowns.
            cancelTimerOnDetach(v)
        } else if (viewType == DynamicWidgetViewType.HalfWidth.itemViewType) {
            // The grid holder builds its two-column RecyclerView and adapter in its init block, so
            // binding only has to pass a list.
            v = HalfWidthGridViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.bottom_tabs_half_width_item,
                    parent,
                    false
                )
            )
        } else if (viewType == DynamicWidgetViewType.General.itemViewType) {
            // The carousel holder adds its progress bar and item decoration in init; doing it here
            // keeps rebinds from adding them again.
            v = GeneralViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.bottom_tabs_general_item,
                    parent,
                    false
                )
            )
        } else if (viewType == DynamicWidgetViewType.BannerType.itemViewType) {
            // Creating the banner holder also starts its paging Timer straight away, before any
            // bind sets a page list.
            v = BannerViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.dyanmic_tab_banner_view,
                    parent,
                    false
                )

            )
        } else {
            // Fallback for view types outside the enum: a bare LinearLayout with no content and no
            // bind step.
            v = EmptyView(LinearLayout(parent.context))
        }

        return v
    }

    /**
     * Each branch casts holder to the class created for the same code. The cast is only valid
     * while getItemViewType and onCreateViewHolder stay in step. An unknown type matches no branch
     * and binds nothing.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dynamicWidgetModel = widgetList[position]
        if (getItemViewType(position) == DynamicWidgetViewType.FullWidth.itemViewType) {
            setFullWidthWidget(holder as FullWidthViewHolder, dynamicWidgetModel, position)
            // Inflating with the RecyclerView as parent gives the item RecyclerView.LayoutParams,
            // which is why this cast holds. The margin is set on every full-width bind, so a
            // recycled holder always ends with the same converted 10f bottom gap.
            val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
            layoutParams.bottomMargin = Utils.convertDpToPixel(10f, holder.itemView.context).toInt()
        } else if (getItemViewType(position) == DynamicWidgetViewType.HalfWidth.itemViewType) {
            // Grid rows get no extra margin here; any spacing comes from the decoration added in
            // the holder.
            setHalfWidthGridWidget(holder as HalfWidthGridViewHolder, dynamicWidgetModel, position)
        } else if (getItemViewType(position) == DynamicWidgetViewType.General.itemViewType) {
            setGeneralWidget(holder as GeneralViewHolder, dynamicWidgetModel, position)
        } else if (getItemViewType(position) == DynamicWidgetViewType.BannerType.itemViewType) {
            // Banner rows may start a network request during this call, so it can return before
            // the banner has any pages.
            setBannerWidget(holder as BannerViewHolder, dynamicWidgetModel, position)
        }
    }

    /**
     * Fills a banner pager from one of three sources, checked in order: childWidgetSections if
     * present, else newsModelList already stored on the model, else a first-page request whose
     * result is stored on the model. Once there are items, the card is resized on the next layout
     * pass to 0.54 of its measured width, e.g. 1000 px wide gives 540 px tall. The holder's list
     * is also set then, because the paging timer reads its size.
     */
    private fun setBannerWidget(generalViewHolder: BannerViewHolder, homeWidgetModel: HomeWidgetModel, position: Int) {
        if (homeWidgetModel.childWidgetSections != null) {
            generalViewHolder.progressBar.visibility = View.GONE
            // The unchecked cast works at runtime because generic types are erased; setListing
            // receives the same list object without a copy.
            generalViewHolder.dynamicTabBannerAdapter.setListing(homeWidgetModel.childWidgetSections as ArrayList<Any>)
            // Resets to the first page, so a recycled holder does not open on a page index left
            // over from the banner it showed before.
            generalViewHolder.horizontalViewPager.currentItem = 0
            val tileHeightRatio = 0.54
            // post runs after layout, when measuredWidth is known. The list is assigned inside it,
            // so paging sees the new page count only once the card has its final size.
            generalViewHolder.bannerViewParentCardView.post {
                val measuredWidth = generalViewHolder.bannerViewParentCardView.measuredWidth
                val height = (measuredWidth * tileHeightRatio).toInt()
                generalViewHolder.bannerViewParentCardView.layoutParams.height = height
                generalViewHolder.bannerViewParentCardView.layoutParams.width = measuredWidth
                generalViewHolder.list = homeWidgetModel.childWidgetSections as ArrayList<Any>
            }
        } else {
            // A new view model is made on each bind of this path and kept on the holder, replacing
            // any earlier one.
            generalViewHolder.mViewModel = ArticlesViewModel()
            if (homeWidgetModel.newsModelList == null) {
                // Before data arrives, the card reserves screen width × 0.54 plus twice the
                // converted 10f margin; on a 1080 px wide screen the first term is 583.2, and the
                // sum is truncated to Int. The height is replaced by the measured-width value once
                // items load.
                val tileHeightRatio = 0.54f
                val screenWidth = generalViewHolder.context.resources.displayMetrics.widthPixels
                val height = screenWidth * tileHeightRatio
                generalViewHolder.bannerViewParentCardView.layoutParams.height =
                    (height + Utils.convertDpToPixel(10f, generalViewHolder.context)
                        .toInt() * 2).toInt()
                // The response is written back to homeWidgetModel.newsModelList, so later binds of
                // this model take the stored-data branch and skip the request. The callback writes
                // into the holder captured at bind time.
                generalViewHolder.mViewModel?.firstPage(
                    0, homeWidgetModel.getID(), 11,
                    object : BottomTabsApiResponseListener {
                        override fun onLoading(isLoading: Boolean) {
                            // INVISIBLE while loading keeps the card's reserved height, so the row
                            // does not collapse under the progress dots. When loading ends, GONE
                            // takes the dots out of the layout and their animation is stopped.
                            if (!isLoading) {
                                generalViewHolder.progressBar.visibility = View.GONE
                                generalViewHolder.bannerViewParentCardView.visibility = View.VISIBLE
                                generalViewHolder.progressBar.stopAnimation()
                            } else {
                                generalViewHolder.bannerViewParentCardView.visibility =
                                    View.INVISIBLE
                                generalViewHolder.progressBar.visibility = View.VISIBLE
                                generalViewHolder.progressBar.startAnimation()
                            }
                        }

                        // Errors and messages cause no change in this row; it keeps whatever
                        // visibility onLoading last set.
                        override fun onError(errorMessage: String) {

                        }

                        override fun onToastMessage(message: String) {

                        }

                        // Banner data for this request arrives through onNewResponse; this
                        // callback leaves the row as it is.
                        override fun onSalamPlayVideosResponse(salamPlayResponseModel: SalamPlayResponseModel?) {

                        }


                        override fun onNewResponse(newsModelsList: ArrayList<NewsModel>?) {
                            // A null response is stored as null, so the next bind of this model
                            // runs the request again.
                            homeWidgetModel.newsModelList = newsModelsList
                            // A null list reaches the adapter as an empty list through the elvis
                            // fallback.
                            generalViewHolder.dynamicTabBannerAdapter.setListing((homeWidgetModel.newsModelList as ArrayList<Any>?) ?: ArrayList())
                            // An empty or null result stops here: the card keeps its reserved
                            // height and the holder's list is not updated.
                            if (newsModelsList == null || newsModelsList.isEmpty()) return
                            val tileHeightRatio = 0.54
                            // Same resize as the child-section path: 0.54 of the measured card
                            // width, set only after layout has measured the card.
                            generalViewHolder.bannerViewParentCardView.post {
                                val measuredWidth =
                                    generalViewHolder.bannerViewParentCardView.measuredWidth
                                val height = (measuredWidth * tileHeightRatio).toInt()
                                generalViewHolder.bannerViewParentCardView.layoutParams.height =
                                    height
                                generalViewHolder.bannerViewParentCardView.layoutParams.width =
                                    measuredWidth
                                generalViewHolder.list =
                                    homeWidgetModel.newsModelList as ArrayList<Any>
                            }
                        }

                    })
            } else {
                // Stored-data branch: the adapter and the holder's list get the stored articles at
                // once. The list is set again after the resize below.
                generalViewHolder.dynamicTabBannerAdapter.setListing(homeWidgetModel.newsModelList as ArrayList<Any>)
                generalViewHolder.list = homeWidgetModel.newsModelList as ArrayList<Any>
                // An empty stored list skips the resize, so the card keeps whatever height it
                // already has.
                if (homeWidgetModel.newsModelList == null || homeWidgetModel.newsModelList!!.isEmpty()) return
                val tileHeightRatio = 0.54
                generalViewHolder.bannerViewParentCardView.post {
                    val measuredWidth = generalViewHolder.bannerViewParentCardView.measuredWidth
                    val height = (measuredWidth * tileHeightRatio).toInt()
                    generalViewHolder.bannerViewParentCardView.layoutParams.height = height
                    generalViewHolder.bannerViewParentCardView.layoutParams.width = measuredWidth
                    generalViewHolder.list = homeWidgetModel.newsModelList as ArrayList<Any>
                }
            }
        }
    }

    /**
     * Fills a horizontal carousel row. Content comes from childWidgetSections if present.
     * Otherwise widgetKey 38 uses endorsementListingModels and every other key uses newsModelList;
     * each list is fetched when missing and then stored on the model. In every path the list's
     * parent height is set from the screen width. The "view all" link opens SubWidgetsActivity
     * when the model has child sections, and otherwise hands off to WidgetClickHandlers.
     */
    private fun setGeneralWidget(
        generalViewHolder: GeneralViewHolder,
        homeWidgetModel: HomeWidgetModel,
        position: Int
    ) {
        if (homeWidgetModel.childWidgetSections != null) {
            // Child sections need no loading, so the progress dots are removed from layout at
            // once.
            generalViewHolder.progressBar.visibility = View.GONE
            generalViewHolder.generalViewTitle.text = homeWidgetModel.title
            // The adapter is cleared before it gets the real list, so items from a previously
            // bound row are dropped first.
            generalViewHolder.bottomTabsHorizontalGeneralAdapter.setListing(ArrayList())
            generalViewHolder.bottomTabsHorizontalGeneralAdapter.setListing(homeWidgetModel.childWidgetSections as ArrayList<Any?>)
            // Row height is screen width / 2.35 plus twice the converted 10f spacing; on a 1080 px
            // wide screen the first term is about 459.6 px. The sum is truncated to Int below.
            val rowHeight = (generalViewHolder.context.resources.displayMetrics.widthPixels/2.35f) + Utils.convertDpToPixel(
                10f,
                generalViewHolder.context
            ).toInt() * 2
            // The height goes on the RelativeLayout that wraps the list and the progress dots, so
            // both share the same fixed area.
            generalViewHolder.generalViewParentRv.layoutParams.height = rowHeight.toInt()
            generalViewHolder.generalViewRecyclerView.smoothScrollBy(0, 0, LinearInterpolator(), 50)
            // The listener is replaced on every bind, so it always acts on the model bound last.
            // The child-section test is read again at click time, not at bind time.
            generalViewHolder.generalViewAll.setOnClickListener {
                if (homeWidgetModel.childWidgetSections != null &&
                    homeWidgetModel.childWidgetSections!!.size != 0
                ) {
                    val intent = Intent(
                        generalViewHolder.context,
                        SubWidgetsActivity::class.java
                    )
                    // The cast throws ClassCastException unless HomeWidgetModel is Parcelable. The
                    // key "subWidgetsList" must match whatever reads this extra.
                    intent.putExtra("subWidgetsList", homeWidgetModel as Parcelable)
                    generalViewHolder.context.startActivity(intent)
                } else {
                    // Reached only when childWidgetSections is null or empty. The cast requires
                    // the holder's context to be an Activity. A null section list is replaced with
                    // an empty ArrayList before the call.
                    WidgetClickHandlers.getInstance()
                        .onClick(
                            generalViewHolder.context as Activity,
                            homeWidgetModel,
                            if (homeWidgetModel.childWidgetSections != null) homeWidgetModel.childWidgetSections!! else ArrayList(),
                            "BOTTTOM_TABS"
                        )
                }
            }

        }else {
            // Carousel for widgetKey 38 uses a smaller ratio, width / 2.65, giving a lower row
            // than the 2.35 used elsewhere; e.g. 1080 px gives about 407.5 px before margins.
            if (homeWidgetModel.widgetKey == 38) {
                // The view model is kept on the holder as the general ViewModel type and cast back
                // when fetching.
                generalViewHolder.mViewModel = SalamPlayVM(Application())
                val rowHeight = (generalViewHolder.context.resources.displayMetrics.widthPixels/2.65f) + Utils.convertDpToPixel(
                    10f,
                    generalViewHolder.context
                ).toInt() * 2
                generalViewHolder.generalViewParentRv.layoutParams.height = rowHeight.toInt()
                // endorsementListingModels also serves as the stored result: null means nothing is
                // stored yet, so the request runs; a stored non-null list, even an empty one, is
                // reused.
                if (homeWidgetModel.endorsementListingModels == null) {
                    // The title is shown and the carousel emptied while the request runs, so the
                    // row never shows a previous model's items under this title.
                    generalViewHolder.generalViewTitle.text = homeWidgetModel.title
                    generalViewHolder.bottomTabsHorizontalGeneralAdapter.setListing(ArrayList())
                    (generalViewHolder.mViewModel as SalamPlayVM).fetchSalamPlayVideos(generalViewHolder.context, true,
                        object : BottomTabsApiResponseListener {
                            // Loading only shows and animates the dots. When loading ends, the
                            // dots are removed and the list is made VISIBLE.
                            override fun onLoading(isLoading: Boolean) {
                                if (!isLoading) {
                                    generalViewHolder.progressBar.visibility = View.GONE
                                    generalViewHolder.generalViewRecyclerView.visibility =
                                        View.VISIBLE
                                    generalViewHolder.progressBar.stopAnimation()
                                } else {
                                    generalViewHolder.progressBar.visibility = View.VISIBLE
                                    generalViewHolder.progressBar.startAnimation()
                                }
                            }

                            // Failures and messages leave the row unchanged.
                            override fun onError(errorMessage: String) {

                            }

                            override fun onToastMessage(message: String) {

                            }

                            // This request delivers its data through onSalamPlayVideosResponse, so
                            // this callback does nothing.
                            override fun onNewResponse(newsModelsList: ArrayList<NewsModel>?) {

                            }

                            // Stores the response's list on the model for later binds, shows it,
                            // or an empty list if the response is null, and only then installs the
                            // "view all" listener.
                            override fun onSalamPlayVideosResponse(salamPlayResponseModel: SalamPlayResponseModel?) {
                                homeWidgetModel.endorsementListingModels =
                                    salamPlayResponseModel?.endorsementList;
                               // A null list is shown as empty but stays null on the model, so a
                               // later bind requests again.
                               generalViewHolder.bottomTabsHorizontalGeneralAdapter.setListing((homeWidgetModel.endorsementListingModels as ArrayList<Any?>?) ?: ArrayList())
                                val screenWidth =
                                    generalViewHolder.context.resources.displayMetrics.widthPixels
                                generalViewHolder.generalViewRecyclerView.smoothScrollBy(0,
                                    0,
                                    LinearInterpolator(),
                                    50)
                                // Same routing as the other carousel links: child sections open
                                // SubWidgetsActivity, otherwise WidgetClickHandlers is called.
                                generalViewHolder.generalViewAll.setOnClickListener {
                                    if (homeWidgetModel.childWidgetSections != null &&
                                        homeWidgetModel.childWidgetSections!!.size != 0
                                    ) {
                                        val intent = Intent(
                                            generalViewHolder.context,
                                            SubWidgetsActivity::class.java
                                        )
                                        intent.putExtra("subWidgetsList", homeWidgetModel as Parcelable)
                                        generalViewHolder.context.startActivity(intent)
                                    } else {
                                        WidgetClickHandlers.getInstance()
                                            .onClick(
                                                generalViewHolder.context as Activity,
                                                homeWidgetModel,
                                                if (homeWidgetModel.childWidgetSections != null) homeWidgetModel.childWidgetSections!! else ArrayList(),
                                                "BOTTTOM_TABS"
                                            )
                                    }
                                }
                            }

                        });
                } else {
                    // Stored-data branch for widgetKey 38: no request is made; the stored list is
                    // shown directly and the listener is installed at bind time.
                    generalViewHolder.generalViewTitle.text = homeWidgetModel.title
                    generalViewHolder.bottomTabsHorizontalGeneralAdapter.setListing(ArrayList())
                    generalViewHolder.bottomTabsHorizontalGeneralAdapter.setListing(homeWidgetModel.endorsementListingModels as ArrayList<Any?>)
                    val screenWidth =
                        generalViewHolder.context.resources.displayMetrics.widthPixels
                    generalViewHolder.generalViewRecyclerView.smoothScrollBy(0,
                        0,
                        LinearInterpolator(),
                        50)
                    generalViewHolder.generalViewAll.setOnClickListener {
                        if (homeWidgetModel.childWidgetSections != null &&
                            homeWidgetModel.childWidgetSections!!.size != 0
                        ) {
                            val intent = Intent(
                                generalViewHolder.context,
                                SubWidgetsActivity::class.java
                            )
                            intent.putExtra("subWidgetsList", homeWidgetModel as Parcelable)
                            generalViewHolder.context.startActivity(intent)
                        } else {
                            WidgetClickHandlers.getInstance()
                                .onClick(
                                    generalViewHolder.context as Activity,
                                    homeWidgetModel,
                                    if (homeWidgetModel.childWidgetSections != null) homeWidgetModel.childWidgetSections!! else ArrayList(),
                                    "BOTTTOM_TABS"
                                )
                        }
                    }
                }


            }else {
            // Every other key without child sections loads articles; the row uses the same 2.35
            // ratio as the child-section path.
            generalViewHolder.mViewModel = ArticlesViewModel()
            val rowHeight = (generalViewHolder.context.resources.displayMetrics.widthPixels/2.35f) + Utils.convertDpToPixel(
                10f,
                generalViewHolder.context
            ).toInt() * 2
            generalViewHolder.generalViewParentRv.layoutParams.height = rowHeight.toInt()
            // A null newsModelList means nothing is stored yet; the title is set and the carousel
            // emptied while firstPage runs.
            if (homeWidgetModel.newsModelList == null) {
                generalViewHolder.generalViewTitle.text = homeWidgetModel.title
                generalViewHolder.bottomTabsHorizontalGeneralAdapter.setListing(ArrayList())
                (generalViewHolder.mViewModel as ArticlesViewModel).firstPage(
                    0, homeWidgetModel.getID(), 11,
                    object : BottomTabsApiResponseListener {


                        // Same loading display as the widgetKey 38 path: dots while loading, list
                        // made VISIBLE afterwards.
                        override fun onLoading(isLoading: Boolean) {
                            if (!isLoading) {
                                generalViewHolder.progressBar.visibility = View.GONE
                                generalViewHolder.generalViewRecyclerView.visibility = View.VISIBLE
                                generalViewHolder.progressBar.stopAnimation()
                            } else {
                                generalViewHolder.progressBar.visibility = View.VISIBLE
                                generalViewHolder.progressBar.startAnimation()
                            }
                        }

                        // Errors and messages leave the row unchanged.
                        override fun onError(errorMessage: String) {

                        }

                        override fun onToastMessage(message: String) {

                        }

                        // Article data arrives through onNewResponse; this callback does nothing.
                        override fun onSalamPlayVideosResponse(salamPlayResponseModel: SalamPlayResponseModel?) {

                        }

                        // Stores the response on the model and fills the carousel. A null response
                        // is shown as empty and left null, so a later bind asks again. The "view
                        // all" listener is attached only once this arrives.
                        override fun onNewResponse(newsModelsList: ArrayList<NewsModel>?) {
                            homeWidgetModel.newsModelList = newsModelsList;
                            generalViewHolder.bottomTabsHorizontalGeneralAdapter.setListing((homeWidgetModel.newsModelList as ArrayList<Any?>?) ?: ArrayList())
                            val screenWidth =
                                generalViewHolder.context.resources.displayMetrics.widthPixels
                            generalViewHolder.generalViewRecyclerView.smoothScrollBy(0,
                                0,
                                LinearInterpolator(),
                                50)
                            generalViewHolder.generalViewAll.setOnClickListener {
                                if (homeWidgetModel.childWidgetSections != null &&
                                    homeWidgetModel.childWidgetSections!!.size != 0
                                ) {
                                    val intent = Intent(
                                        generalViewHolder.context,
                                        SubWidgetsActivity::class.java
                                    )
                                    intent.putExtra("subWidgetsList", homeWidgetModel as Parcelable)
                                    generalViewHolder.context.startActivity(intent)
                                } else {
                                    WidgetClickHandlers.getInstance()
                                        .onClick(
                                            generalViewHolder.context as Activity,
                                            homeWidgetModel,
                                            if (homeWidgetModel.childWidgetSections != null) homeWidgetModel.childWidgetSections!! else ArrayList(),
                                            "BOTTTOM_TABS"
                                        )
                                }
                            }
                        }

                    });
            } else {
                // Stored articles are shown at once, with the click listener installed at bind
                // time instead of after a response.
                generalViewHolder.generalViewTitle.text = homeWidgetModel.title
                generalViewHolder.bottomTabsHorizontalGeneralAdapter.setListing(ArrayList())
                generalViewHolder.bottomTabsHorizontalGeneralAdapter.setListing(homeWidgetModel.newsModelList as ArrayList<Any?>)
                val screenWidth = generalViewHolder.context.resources.displayMetrics.widthPixels
                generalViewHolder.generalViewRecyclerView.smoothScrollBy(0,
                    0,
                    LinearInterpolator(),
                    50)
                generalViewHolder.generalViewAll.setOnClickListener {
                    if (homeWidgetModel.childWidgetSections != null &&
                        homeWidgetModel.childWidgetSections!!.size != 0
                    ) {
                        val intent = Intent(
                            generalViewHolder.context,
                            SubWidgetsActivity::class.java
                        )
                        intent.putExtra("subWidgetsList", homeWidgetModel as Parcelable)
                        generalViewHolder.context.startActivity(intent)
                    } else {
                        WidgetClickHandlers.getInstance()
                            .onClick(
                                generalViewHolder.context as Activity,
                                homeWidgetModel,
                                if (homeWidgetModel.childWidgetSections != null) homeWidgetModel.childWidgetSections!! else ArrayList(),
                                "BOTTTOM_TABS"
                            )
                    }
                }
            }

        }
        }

    }

    /**
     * Passes the model's halfWidthWidgets to the grid adapter; nothing else in the row is set
     * here, and position is not read.
     */
    private fun setHalfWidthGridWidget(
        halfWidthViewHolder: HalfWidthGridViewHolder,
        homeWidgetModel: HomeWidgetModel,
        position: Int
    ) {
        halfWidthViewHolder.bottomTabsHalfWidthAdapter.setHomeWidgetHalfWidthList(homeWidgetModel.halfWidthWidgets)
    }

    /**
     * Binds a full-width tile: a background sized to a third of the screen width, an optional
     * icon, title and description, then one of three side layouts chosen by widgetKey (prayer time
     * for 2, countdown or next-show text for 41, description only otherwise), and finally the same
     * click routing as the other rows. The side panels use width 0 with weights, which are reset
     * on every bind because one holder can be reused across keys.
     */
    private fun setFullWidthWidget(
        fullWidthViewHolder: FullWidthViewHolder,
        homeWidgetModel: HomeWidgetModel,
        position: Int
    ) {
        // Any countdown from a previous bind is stopped and dropped first, so a recycled holder
        // does not keep ticking for an earlier show.
        fullWidthViewHolder.timer?.cancel()
        fullWidthViewHolder.timer = null
        if (homeWidgetModel.backgroundImage != null) {
            try {
                val width = fullWidthViewHolder.context.resources.displayMetrics.widthPixels
                // Tile height is 0.33 of the screen width, e.g. 1080 px gives 356 px; the same
                // size is passed to the image loader.
                val height = (width * 0.33f).toInt()
                val layoutParams = fullWidthViewHolder.fillWidthParent.layoutParams
                layoutParams.height = height
                // Any exception while sizing or loading the background is caught and ignored, so
                // the rest of the tile still binds.
                SPImageDownloadHandler.imageOfflineCheck(
                    homeWidgetModel.backgroundImage!!.imageUrl,
                    R.drawable.ic_full_width_place_holder,
                    fullWidthViewHolder.fullWidthTile,
                    width,
                    height
                )
            } catch (ex: java.lang.Exception) {
            }
        }
        if (homeWidgetModel.icon != null) {
            // The icon is requested at the _45sdp dimension for both width and height, with 0
            // where the background call passes a placeholder drawable.
            SPImageDownloadHandler.imageOfflineCheck(
                homeWidgetModel.icon,
                0,
                fullWidthViewHolder.fullWidthIcon,
                fullWidthViewHolder.context.resources.getDimension(com.intuit.sdp.R.dimen._45sdp)
                    .toInt(),
                fullWidthViewHolder.context.resources.getDimension(com.intuit.sdp.R.dimen._45sdp)
                    .toInt()
            )
        }
        // A null title or description is hidden with GONE, so it takes no space in the text
        // column.
        if (homeWidgetModel.title != null) {
            fullWidthViewHolder.fullWidthPrimaryText.text = homeWidgetModel.title
            fullWidthViewHolder.fullWidthPrimaryText.visibility = View.VISIBLE
        } else {
            fullWidthViewHolder.fullWidthPrimaryText.visibility = View.GONE
        }
        if (homeWidgetModel.description != null) {
            fullWidthViewHolder.fullWidthSecondaryText.text = homeWidgetModel.description
            fullWidthViewHolder.fullWidthSecondaryText.visibility = View.VISIBLE
        } else {
            fullWidthViewHolder.fullWidthSecondaryText.visibility = View.GONE
        }
        // The description panel is made visible here; the widgetKey 41 branch may set it INVISIBLE
        // again, which keeps its share of the weight.
        fullWidthViewHolder.parentDescription.visibility = View.VISIBLE

        // Weights 3 and 7 split the row 30% prayer panel and 70% description; the timer panel is
        // GONE.
        if (homeWidgetModel.widgetKey == 2) {
            fullWidthViewHolder.prayerTimeParent.visibility = View.VISIBLE
            fullWidthViewHolder.fullWidthPrayerName.text = prayerName
            fullWidthViewHolder.fullWidthPrayerTime.text = prayerTime
            fullWidthViewHolder.clTimer.visibility = View.GONE
            var param =
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3.0f)
            fullWidthViewHolder.prayerTimeParent.layoutParams = param
            param =
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 7.0f)
            fullWidthViewHolder.parentDescription.layoutParams = param
        }else if(homeWidgetModel.widgetKey == 41){
            val timerParam =
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 4.5f)
            fullWidthViewHolder.clTimer.layoutParams = timerParam
            val descriptionParam =
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 5.5f)
            fullWidthViewHolder.parentDescription.layoutParams = descriptionParam
            fullWidthViewHolder.parentDescription.visibility = View.INVISIBLE
            // Records this position so setShowTime can redraw exactly this row.
            triviaIndex = position
            fullWidthViewHolder.prayerTimeParent.visibility = View.GONE
            // schedule is cleared before the comparison, so the test below passes whenever show
            // and show.schedule are both non-null.
            fullWidthViewHolder.schedule = null
            if(show!=null && show!!.schedule!=fullWidthViewHolder.schedule){
                fullWidthViewHolder.clTimer.visibility = View.VISIBLE
                fullWidthViewHolder.schedule = show!!.schedule
                // live == 0 takes the timer path; any other live value hides the timer panel.
                val liveTimer = show?.live==0
                if(liveTimer){
                    // When the schedule falls on today's date, a live clock counts down, with
                    // scheduleTimeInMillis used as the CountDownTimer's duration. Otherwise the
                    // clock is hidden and scheduleFormatted text is shown in its place.
                    val today = DateUtils.isToday(fullWidthViewHolder.schedule!!.time)
                    if(today){
                        fullWidthViewHolder.tvOtherTime.visibility = View.GONE
                        fullWidthViewHolder.clCLock.visibility = View.VISIBLE
                        startTimer(show!!.scheduleTimeInMillis(),fullWidthViewHolder)
                        fullWidthViewHolder.tvTimeTitle.text= fullWidthViewHolder.context.getString(R.string.tr_next_game_starting)
                    }else{
                        fullWidthViewHolder.tvOtherTime.visibility = View.VISIBLE
                        fullWidthViewHolder.clCLock.visibility = View.GONE
                        fullWidthViewHolder.tvOtherTime.text= show!!.scheduleFormatted()
                        fullWidthViewHolder.tvTimeTitle.text= fullWidthViewHolder.context.getString(R.string.tr_next_game)

                    }

                }else{
                    // A show whose live value is not 0 leaves the tile with no timer and an
                    // INVISIBLE description.
                    fullWidthViewHolder.clTimer.visibility = View.GONE
                }


            }else {
                // No show or schedule: the timer panel is hidden, the weights return to 3 and 7,
                // and the description stays INVISIBLE.
                fullWidthViewHolder.clTimer.visibility = View.GONE
                var param =
                    LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        7.0f
                    )
                param = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    3.0f
                )
                fullWidthViewHolder.clTimer.layoutParams = param
                param = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    7.0f
                )
                fullWidthViewHolder.parentDescription.layoutParams = param
                fullWidthViewHolder.parentDescription.visibility = View.INVISIBLE
            }

        }else {
            // Any other key: both side panels are hidden and the weights reset, so a holder reused
            // from key 2 or 41 drops those layouts.
            fullWidthViewHolder.clTimer.visibility = View.GONE
            fullWidthViewHolder.prayerTimeParent.visibility = View.GONE
            fullWidthViewHolder.clTimer.visibility = View.GONE
            var param =
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 7.0f)
            param = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3.0f)
            fullWidthViewHolder.clTimer.layoutParams = param
            fullWidthViewHolder.prayerTimeParent.layoutParams = param
            param = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 7.0f)
            fullWidthViewHolder.parentDescription.layoutParams = param
        }
        // The whole tile is clickable, with the same routing as the carousel "view all" links.
        fullWidthViewHolder.itemView.setOnClickListener {
            if (homeWidgetModel.childWidgetSections != null &&
                homeWidgetModel.childWidgetSections!!.size != 0
            ) {
                val intent =
                    Intent(fullWidthViewHolder.context, SubWidgetsActivity::class.java)
                intent.putExtra("subWidgetsList", homeWidgetModel as Parcelable)
                fullWidthViewHolder.context.startActivity(intent)
            } else {
                WidgetClickHandlers.getInstance().onClick(
                    fullWidthViewHolder.context as Activity, homeWidgetModel,
                    if (homeWidgetModel.childWidgetSections != null) homeWidgetModel.childWidgetSections!! else ArrayList(),
                    "BOTTTOM_TABS"
                )
            }
        }
    }

    /**
     * Starts a one-second CountDownTimer lasting millis on the holder, first cancelling any
     * running one, so at most one ticks per holder. Each tick splits the time left; e.g. 3,725,000
     * ms gives hour 1, min 2, sec 5. Hours are taken modulo 24, so 90,000,000 ms (25 h) shows hour
     * 1.
     */
    private fun startTimer(millis: Long,fullWidthViewHolder:FullWidthViewHolder) {
        if(fullWidthViewHolder.timer!=null){
            fullWidthViewHolder.timer?.cancel()
            fullWidthViewHolder.timer = null
        }
       fullWidthViewHolder.timer = object : CountDownTimer(millis, 1000) {
            override fun onTick(millisUntilFinished: Long) {

                val hour = (millisUntilFinished / (1000 * 60 * 60)) % 24
                val min = ((millisUntilFinished / (1000 * 60)) % 60)
                val sec = ((millisUntilFinished / 1000) % 60).toInt()

                // The text goes through show's twoDigitTimeformat at tick time; if show is null by
                // then, the safe call yields null and the TextView shows nothing.
                fullWidthViewHolder.tvHour.text = show?.twoDigitTimeformat(hour.toString())
                fullWidthViewHolder.tvMin.text = show?.twoDigitTimeformat(min.toString())
                fullWidthViewHolder.tvSec.text = show?.twoDigitTimeformat(sec.toString())
            }

            // On finish, all three fields show the formatted 0. The timer reference stays set
            // until a rebind or a detach clears it.
            override fun onFinish() {
                
                fullWidthViewHolder.tvHour.text = show?.twoDigitTimeformat(0.toString())
                fullWidthViewHolder.tvMin.text = show?.twoDigitTimeformat(0.toString())
                fullWidthViewHolder.tvSec.text = show?.twoDigitTimeformat(0.toString())

               
            }
        }

        // Started only after being stored on the holder, so a detach during the first tick can
        // find and cancel it.
        fullWidthViewHolder.timer!!.start()
    }


    /**
     * Attach and detach hooks for full-width holders. Detaching cancels and drops the countdown.
     * Reattaching restarts it only if none is running, both the timer and clock panels are visible
     * and a show is set; the duration is read again from scheduleTimeInMillis.
     */
    private fun cancelTimerOnDetach(holder: FullWidthViewHolder) {
        holder.itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                if (holder.timer == null && holder.clTimer.visibility == View.VISIBLE &&
                    holder.clCLock.visibility == View.VISIBLE && show != null
                ) startTimer(show!!.scheduleTimeInMillis(), holder)
            }

            override fun onViewDetachedFromWindow(view: View) {
                holder.timer?.cancel()
                holder.timer = null
            }
        })
    }

    /**
     * Replaces the show and redraws only the row at triviaIndex; other rows see the new show on
     * their next bind.
     */
    fun setShowTime(show: Show?){
          this.show = show
         notifyItemChanged(triviaIndex)

    }
    /**
     * Holds a title, a "view all" link and a horizontal RecyclerView inside a RelativeLayout, plus
     * a progress bar added in code and centred over the list. mViewModel keeps the view model from
     * the last bind that made one.
     */
    class GeneralViewHolder(rootView: View) : ViewHolder(rootView) {
        val context: Context
        val progressBar: DotProgressBar
        val generalViewTitle: AppCompatTextView
        val generalViewAll: AppCompatTextView
        val generalViewParentRv:  RelativeLayout
        val generalViewRecyclerView: RecyclerView
        val bottomTabsHorizontalGeneralAdapter: BottomTabsHorizontalGeneralAdapter
        var mViewModel: ViewModel? = null

        init {
            context = itemView.context
            generalViewAll = itemView.findViewById(R.id.general_view_view_all)
            generalViewRecyclerView = itemView.findViewById(R.id.horizontal_rv)
              generalViewParentRv = itemView.findViewById(R.id.general_parent_recycler_view)
            // A layout with fewer than two children gets a new DotProgressBar centred in the
            // RelativeLayout. Otherwise child 1 is taken as the progress bar, so the layout must
            // keep it at that index.
            if(generalViewParentRv.childCount<2) {
                progressBar = DotProgressBar.Builder()
                    .setMargin(4)
                    .setAnimationDuration(500)
                    .setDotBackground(R.drawable.dot_progress_bar)
                    .setMaxScale(1.5f)
                    .setMinScale(0.7f)
                    .setNumberOfDots(3)
                    .setdotRadius(8).build(context)
                generalViewParentRv.addView(progressBar)
                (progressBar.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_IN_PARENT)
            }else{
                progressBar = generalViewParentRv.getChildAt(1) as DotProgressBar
            }
            generalViewTitle = itemView.findViewById(R.id.general_view_title)
            if (generalViewRecyclerView != null) {
                // A horizontal list with spacing from the decoration. The decoration is added once
                // here, so rebinding does not stack extra spacing.
                generalViewRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            }
            if (generalViewRecyclerView != null) {
                generalViewRecyclerView.addItemDecoration(
                    BottomTabsEqualSpacingItemDecoration(
                        Utils.convertDpToPixel(10f, context).toInt(),
                        0, false
                    )
                )
            }
            // One adapter per holder, created here and refilled by setListing on each bind.
            bottomTabsHorizontalGeneralAdapter = BottomTabsHorizontalGeneralAdapter(context)
            generalViewRecyclerView.adapter = bottomTabsHorizontalGeneralAdapter
        }
    }

    /**
     * Two-column grid holder; its adapter is created once and refilled on each bind.
     */
    class HalfWidthGridViewHolder(rootView: View) : ViewHolder(rootView) {
        private val haldWidthRecyclerView: RecyclerView
        val bottomTabsHalfWidthAdapter: BottomTabsHalfWidthAdapter

        init {
            val context = itemView.context
            haldWidthRecyclerView = itemView.findViewById(R.id.horizontal_rv)
            if (haldWidthRecyclerView != null) {
                haldWidthRecyclerView.layoutManager = GridLayoutManager(context, 2)
            }
            if (haldWidthRecyclerView != null) {
                val itemDecoration: ItemDecoration = BottomTabsEqualSpacingItemDecoration(
                    Utils.convertDpToPixel(10f, context).toInt(),
                    2,
                    false
                )
                haldWidthRecyclerView.addItemDecoration(itemDecoration)
            }
            bottomTabsHalfWidthAdapter = BottomTabsHalfWidthAdapter(context)
            haldWidthRecyclerView.adapter = bottomTabsHalfWidthAdapter
        }
    }

    /**
     * View references for the full-width tile plus per-holder state. timer is the running
     * countdown, set by startTimer and cancelled by the adapter's bind and detach paths. schedule
     * holds the show date last bound.
     */
    class FullWidthViewHolder(rootView: View) : ViewHolder(rootView) {
        val context: Context
        val fillWidthParent: CardView
        val parentDescription: LinearLayout
        val tvPLayButton: AppCompatTextView
        val fullWidthTile: ImageView
        val prayerTimeParent: LinearLayout
        val clTimer: LinearLayout
        val fullWidthPrayerName: AppCompatTextView
        val fullWidthPrayerTime: AppCompatTextView
        val fullWidthIcon: ImageView
        val fullWidthPrimaryText: AppCompatTextView
        val fullWidthSecondaryText: AppCompatTextView
        val tvOtherTime:AppCompatTextView
        val clCLock:ConstraintLayout
        val tvTimeTitle:AppCompatTextView
        val tvHour:AppCompatTextView
        val tvMin:AppCompatTextView
        val tvSec:AppCompatTextView
        var timer: CountDownTimer? = null
        var handler: Handler = Handler()
        var schedule:Date?=null
        init {
            context = itemView.context
            parentDescription = itemView.findViewById(R.id.parent_description)
            fillWidthParent = itemView.findViewById(R.id.full_width_parent)
            tvPLayButton = itemView.findViewById(R.id.tv_play_btn)
            fullWidthTile = itemView.findViewById(R.id.full_width_image)
            prayerTimeParent = itemView.findViewById(R.id.timing_parent)
            clTimer = itemView.findViewById(R.id.clTimer)
            fullWidthPrayerName = itemView.findViewById(R.id.full_width_prayer_name)
            fullWidthPrayerTime = itemView.findViewById(R.id.full_width_prayer_time)
            fullWidthIcon = itemView.findViewById(R.id.full_width_icon)
            fullWidthPrimaryText = itemView.findViewById(R.id.full_width_primary_text)
            fullWidthSecondaryText = itemView.findViewById(R.id.full_width_secondary_text)
            tvOtherTime = itemView.findViewById(R.id.tvOtherTime)
            clCLock = itemView.findViewById(R.id.clCLock)
            tvTimeTitle = itemView.findViewById(R.id.tvTimeTitle)
            tvHour = itemView.findViewById(R.id.tvHour)
            tvMin = itemView.findViewById(R.id.tvMin)
            tvSec = itemView.findViewById(R.id.tvSec)
        }
    }


    /**
     * ViewPager2 with a TabLayout indicator and a paging Timer. list is read by the timer task for
     * the page count; it stays empty until a bind sets it, and the task does nothing while it is
     * empty.
     */
    class BannerViewHolder(rootView: View) : ViewHolder(rootView) {
        val context: Context
        val horizontalViewPager: ViewPager2
        val tabLayout: TabLayout
        val dynamicTabBannerAdapter: DynamicWidgetBannerAdapter
        val bannerViewParentRv: RelativeLayout
        val bannerViewParentCardView: CardView
        val progressBar: DotProgressBar
        var mViewModel: ArticlesViewModel? = null
        /**
         * Replaced by reschedule on each attach; a cancelled java.util.Timer cannot schedule tasks
         * again, which is why a new one is built each time.
         */
        var timer = Timer()
        var list: ArrayList<Any> = ArrayList()

        init {
            context = itemView.context
            horizontalViewPager = itemView.findViewById(R.id.view_pager)
            tabLayout = itemView.findViewById(R.id.indicator)
            dynamicTabBannerAdapter = DynamicWidgetBannerAdapter(context)
            horizontalViewPager.adapter = dynamicTabBannerAdapter
            bannerViewParentRv = itemView.findViewById(R.id.general_parent_recycler_view)
            bannerViewParentCardView = itemView.findViewById(R.id.parent_card_view)
            // TabLayoutMediator adds one tab per pager page; the empty configure callback leaves
            // the tabs without text.
            TabLayoutMediator(tabLayout, horizontalViewPager) { tab, position -> }.attach()


            // Runs on the Timer's own background thread, so the page change is posted to the view.
            // With a list of size 3 the pages go 0, 1, 2, then back to 0.
            val timerTask = object : TimerTask() {
                override fun run() {
                    if (list.isEmpty()) return
                    horizontalViewPager.post {
                        if (horizontalViewPager.currentItem < list.size - 1) horizontalViewPager.currentItem =
                            horizontalViewPager.currentItem + 1 else horizontalViewPager.setCurrentItem(
                            0
                        )
                    }
                }
            }
            // First move after 4 seconds, then every 6 seconds.
            timer.scheduleAtFixedRate(timerTask, 4000, 6000)
            // Attaching calls reschedule and detaching cancels the current Timer, so an off-screen
            // banner stops paging.
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) = reschedule()
                override fun onViewDetachedFromWindow(view: View) = timer.cancel()
            })
            // This layout's threshold is three children; when it is reached, child 1 is used as
            // the progress bar.
            if(bannerViewParentRv.childCount<3) {
                progressBar = DotProgressBar.Builder()
                    .setMargin(4)
                    .setAnimationDuration(500)
                    .setDotBackground(R.drawable.dot_progress_bar)
                    .setMaxScale(1.5f)
                    .setMinScale(0.7f)
                    .setNumberOfDots(3)
                    .setdotRadius(8).build(context)
                bannerViewParentRv.addView(progressBar)
                (progressBar.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_IN_PARENT)
            }else{
                progressBar = bannerViewParentRv.getChildAt(1) as DotProgressBar
            }
        }

        /**
         * Cancels the current Timer and starts a fresh one on the same 4 s / 6 s schedule. It runs
         * on every attach, so the first move after the banner comes on screen waits 4 s.
         */
        fun reschedule() {
            timer.cancel()
            timer = Timer()
            val timerTask = object : TimerTask() {
                override fun run() {
                    if (list.isEmpty()) return
                    horizontalViewPager.post(Runnable {
                        if (horizontalViewPager.currentItem < list.size - 1) horizontalViewPager.currentItem =
                            horizontalViewPager.currentItem + 1 else horizontalViewPager.setCurrentItem(
                            0
                        )
                    })
                }
            }
            timer.scheduleAtFixedRate(timerTask, 4000, 6000)
        }

    }


    /**
     * Holder for unknown view types; onBindViewHolder binds nothing to it.
     */
    class EmptyView(rootView: View) : ViewHolder(rootView)
}
