/*
 * Builds the Discover screen as a short, fixed list of rows: an optional banner carousel, a title,
 * a horizontal strip of hashtag thumbnails, a second title and a grid of categories. The row types
 * are kept in order in itemViewList, and getItemViewType, onCreateViewHolder and onBindViewHolder
 * all dispatch on them. On each bind, the hashtag strip and the category grid each get a new
 * nested adapter, whose click handlers pass the outer row position and the tapped index to the
 * ItemClickListener. Banner content arrives after construction through setBannerData or
 * removeBanner, and getFilter narrows the hashtag strip by name before it is rebound.
 */
package com.dradetra.musictok.Discover

import android.content.Context
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Filter
import android.widget.Filterable
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.LayoutParams
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dradetra.musictok.Profile.Liked_Videos.GridSpacingItemDecoration
import com.lordato.d2banners.DiscoveryBannerAdapter
import com.lordato.d2banners.model.Banner
import com.lordato.d2banners.model.BannerModel
import com.lordato.model.CategoryTagModel
import com.lordato.model.marketplace.responses.categories_response.MarketPlaceData
import com.lordato.model.svf.response.Feed
import com.lordato.model.svf.response.ResponseData
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.utils.Utils
import com.lordato.view.R
import com.lordato.view.databinding.DyanmicBannerViewBinding
import com.lordato.view.databinding.ItemDiscoverCatListBinding
import com.lordato.view.databinding.ItemDiscoverCategoryLayoutBinding
import com.lordato.view.databinding.ItemDiscoverHorizontalLayoutBinding
import com.lordato.view.databinding.ItemDiscoverLayoutBinding
import com.lordato.view.databinding.ItemTitleLayoutBinding
import java.util.Locale

/**
 * discoverList is the unfiltered source of hashtag rows; the strip actually shows
 * discoverFilterList, which starts as the same list object and is replaced by the filter.
 */
class DiscoverAdapter(
    var context: Context,
    var discoverList: ArrayList<ResponseData>?,
    var categoryList: ArrayList<MarketPlaceData>?,
    var listener: DiscoverAdapter.ItemClickListener
) : RecyclerView.Adapter<ViewHolder>(), Filterable {
    /**
     * onBindViewHolder reads model!! whenever bannersList is non-null, and setBannerData assigns
     * both together, so they must stay paired.
     */
    var model: BannerModel? = null
    var discoverFilterList: ArrayList<ResponseData>? = ArrayList()
    /**
     * Read once at construction: it decides both whether a BANNER row is added to itemViewList and
     * whether bind treats any row as a banner, so later changes to the setting have no effect on
     * this adapter.
     */
    private val discoveryBanner =
        LocalCacheDataHandler.getAppSettings(context).durationTriggers.isDiscoverShowBanner
    private val spanCount = 3

    /**
     * Outer row types in display order, indexed by adapter position: with the banner enabled it is
     * [0, 1, 2, 3, 4] and getItemCount is 5; without it, [1, 2, 3, 4] and the count is 4.
     */
    val itemViewList = ArrayList<Int>()
    private var bannersList: ArrayList<Banner>? = null
    private var isShowBanner = true

    init {
        discoverFilterList = discoverList
        if (discoveryBanner) {
            itemViewList.add(BANNER)
        }
        itemViewList.add(HASHTAG_TITLE)
        itemViewList.add(HASHTAG)
        itemViewList.add(CATEGORIES_TITLE)
        itemViewList.add(CATEGORIES)

    }

    fun notifyAdapterChanges() {
        notifyDataSetChanged()
    }

    /**
     * The banner row is not removed, because itemViewList is untouched; with bannersList null, the
     * row binds into its loading state (pager hidden, progress bar shown).
     */
    fun removeBanner() {
        isShowBanner = false
        bannersList = null
        notifyDataSetChanged()
    }

    /**
     * Stores the banners and the model they came from, then rebinds every row so the banner row
     * picks up the new list and slide delay.
     */
    fun setBannerData(bannerModel: BannerModel) {
        isShowBanner = true
        bannersList = bannerModel.banners
        model = bannerModel
        notifyDataSetChanged()
    }

    /**
     * HASHTAG falls through to the last branch and gets a CustomViewHolder. BANNER is only
     * inflated when discoveryBanner is set, which is also the only case in which 0 is present in
     * itemViewList.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewtype: Int): ViewHolder {
        val view: View
        val holder: ViewHolder

        if (discoveryBanner && viewtype == BANNER) {
            view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.dyanmic_banner_view, viewGroup, false)
            val binding = DataBindingUtil.bind<DyanmicBannerViewBinding>(view)
            holder = DiscoveryBannerAdapter.BannerViewHolder(binding)
        } else if (viewtype == HASHTAG_TITLE || viewtype == CATEGORIES_TITLE) {
            view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_title_layout, viewGroup, false)
            val binding = DataBindingUtil.bind<ItemTitleLayoutBinding>(view)
            view?.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            // The title chosen here is set again in onBindViewHolder, which is what puts the text
            // on screen.
            var title: String = if (viewtype == HASHTAG_TITLE) {
                context.getString(R.string.trending_hashtags)
            } else {
                context.getString(R.string.categories)

            }

            holder = TitleViewHolder(binding, title)
        } else if (viewtype == CATEGORIES) {
            view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_discover_cat_list, viewGroup, false)
            val binding = DataBindingUtil.bind<ItemDiscoverCatListBinding>(view)
            view?.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )

            holder = CategoryViewHolder(binding)
        } else {
            view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_discover_layout, viewGroup, false)
            val binding = DataBindingUtil.bind<ItemDiscoverLayoutBinding>(view)
            view?.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )

            holder = CustomViewHolder(binding)
        }
        return holder
    }


    override fun getItemCount(): Int {
        return itemViewList.size
    }


    override fun getItemViewType(position: Int): Int {
        return itemViewList[position]
    }


    /**
     * Branches are checked in the order banner, titles, categories, and each returns early, so
     * only a row that matches none of them (HASHTAG) reaches the hashtag code at the end.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (discoveryBanner) {
            if (itemViewList[position] == BANNER) {
                val bannerViewHolder = holder as DiscoveryBannerAdapter.BannerViewHolder

                if (bannersList != null) {
                    val displayMetrics = holder.itemView.context.resources.displayMetrics

                    val screenWidth = displayMetrics.widthPixels

                    // The banner keeps a fixed aspect ratio of 47% of screen width: a 1080 px wide
                    // screen gives a 507 px high banner (507.6 truncated by toInt).
                    val screenHeight = (screenWidth * 0.47f).toInt()

                    bannerViewHolder.binding?.cvBanner?.layoutParams?.height = screenHeight
                    bannerViewHolder.binding?.cvBanner?.layoutParams?.width = screenWidth


                    // The slide delay is given in seconds and converted to milliseconds (a delay
                    // of 5 becomes 5000L), and it is assigned before reschedule() is called.
                    bannerViewHolder.list = bannersList!!
                    bannerViewHolder.slideShowTime = model!!.slideShowDelay * 1000L
                    bannerViewHolder.reschedule()
                    bannerViewHolder.discoveryBannerAdapter?.setListing(bannersList!!)
                    bannerViewHolder.progressBar?.visibility = View.INVISIBLE

                    bannerViewHolder.discoveryBannerAdapter?.notifyDataSetChanged()

                    bannerViewHolder.binding?.viewPager?.visibility = View.VISIBLE
                    bannerViewHolder.progressBar?.visibility = View.INVISIBLE
                    bannerViewHolder.progressBar?.stopAnimation()
                } else {

                    // With no banners yet, the card still gets the same size, so the row does not
                    // change height when data arrives; the pager is hidden and the progress bar
                    // animates in its place.
                    val displayMetrics = holder.itemView.context.resources.displayMetrics

                    val screenWidth = displayMetrics.widthPixels

                    val screenHeight = (screenWidth * 0.47f).toInt()

                    bannerViewHolder.binding?.cvBanner?.layoutParams?.height = screenHeight
                    bannerViewHolder.binding?.cvBanner?.layoutParams?.width = screenWidth

                    bannerViewHolder.binding?.viewPager?.visibility = View.INVISIBLE
                    bannerViewHolder.progressBar?.visibility = View.VISIBLE
                    bannerViewHolder.progressBar?.startAnimation()

                }


                return
            }
        }

        if (itemViewList[position] == HASHTAG_TITLE || itemViewList[position] == CATEGORIES_TITLE) {
            val holder = (holder as TitleViewHolder)
            holder.binding?.title?.text =
                if (itemViewList[position] == HASHTAG_TITLE) {
                    context.getString(R.string.trending_hashtags)
                } else {
                    context.getString(R.string.categories)

                }

            return
        }

        // A new CategoriesAdapter and a three-column GridLayoutManager are created on every bind;
        // with categoryList null the adapter stays null and the grid shows nothing.
        if (getItemViewType(position) == CATEGORIES) {
            val catHolder = holder as CategoryViewHolder
            var adapter: CategoriesAdapter? = null
            if (categoryList != null) {
                // The outer row position is passed as hashtagPosition and comes back to the
                // listener as hashTagPos on a category tap.
                adapter = CategoriesAdapter(context, categoryList!!, position)

            }
            catHolder.binding?.rvCategories?.layoutManager =
                GridLayoutManager(context, spanCount)

            catHolder.binding?.rvCategories?.adapter = adapter
            return
        }

        val holder = holder as CustomViewHolder
        // A null discoverFilterList leaves the hashtag strip with no adapter, so it shows nothing.
        var adapter: HorizontalAdapter? = null
        if (discoverFilterList != null) {
            // Built from whatever discoverFilterList holds at bind time, so a filtered list
            // appears only after a rebind; position is the outer row index, not an index into the
            // list.
            adapter = HorizontalAdapter(context, discoverFilterList!!, position)
        }
        holder.binding?.rvHashTags?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        holder.binding?.rvHashTags?.adapter = adapter
    }

    /**
     * performFiltering runs on the Filter's worker thread and already assigns discoverFilterList
     * there; publishResults assigns it again on the UI thread and triggers the rebind.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString = charSequence.toString()
                // An empty query restores the original list object itself rather than a copy.
                if (charString.isEmpty()) {
                    discoverFilterList = discoverList
                } else {
                    val filteredList: ArrayList<ResponseData> = ArrayList()
                    for (data in discoverList!!) {

                        // Case-insensitive substring match in the default locale: the query "MUS"
                        // keeps hashtags named "music" and "amuse".
                        if (data.hashTag.name.lowercase(Locale.getDefault()).contains(
                                charString.lowercase(
                                    Locale.getDefault()
                                )
                            )
                        ) {
                            filteredList.add(data)
                        }
                    }
                    discoverFilterList = filteredList
                }

                val filterResults = FilterResults()
                filterResults.values = discoverFilterList
                return filterResults
            }

            override fun publishResults(
                charSequence: CharSequence,
                filterResults: FilterResults
            ) {
                // notifyDataSetChanged rebinds the strip row, which builds a fresh
                // HorizontalAdapter over the filtered list.
                discoverFilterList = filterResults.values as ArrayList<ResponseData>
                notifyDataSetChanged()
            }
        }
    }


    /**
     * Like the other holders here, construction requires a non-null binding, because the root view
     * is taken with !!.
     */
    inner class CustomViewHolder(val binding: ItemDiscoverLayoutBinding?) :
        ViewHolder(binding?.root!!)

    /**
     * The spacing decoration is added once, when the holder is created, rather than on bind: bind
     * runs again on every rebind, and adding a decoration each time would stack the spacing.
     */
    inner class CategoryViewHolder(val binding: ItemDiscoverCatListBinding?) :
        ViewHolder(binding?.root!!) {
        init {
            binding?.rvCategories?.addItemDecoration(
                GridSpacingItemDecoration(
                    spanCount,
                    Utils.convertDpToPixel(10f, context).toInt(),
                    false
                )
            )
        }
    }

    private inner class TitleViewHolder(
        val binding: ItemTitleLayoutBinding?,
        title: String
    ) : ViewHolder(binding?.root!!)

    /**
     * hashTagPos is the outer row position passed to the nested adapter; clickPosition is the
     * index of the tapped item within that nested list.
     */
    interface ItemClickListener {
        fun onHashtagItemClick(
            videoList: ArrayList<Feed>,
            hashTag: CategoryTagModel,
            hashTagPos: Int,
            clickPosition: Int
        )

        fun onCategoryItemClick(marketPlaceData: MarketPlaceData, hashTagPos: Int, clickPosition: Int)

    }

    /**
     * Declared inner so its click handler can reach the outer adapter's listener and
     * getScreenWidth.
     */
    inner class HorizontalAdapter(
        var context: Context,
        var data: ArrayList<ResponseData>,
        var hashtagPosition: Int
    ) : RecyclerView.Adapter<HorizontalAdapter.HorizontalViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewtype: Int): HorizontalViewHolder {
            val view =
                LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_discover_horizontal_layout, viewGroup, false)
            val binding = DataBindingUtil.bind<ItemDiscoverHorizontalLayoutBinding>(view)

            if (binding != null) {
                // Items are sized so about two and a half fit across the screen: on a 1080 px
                // screen the width is 1080 / 2.5 − 20 = 412 px and the thumbnail height is 412 ×
                // 1.3 = 535 px.
                binding.root.layoutParams = LayoutParams(
                    (getScreenWidth() / 2.5 - 20).toInt(),
                    LayoutParams.WRAP_CONTENT
                )

                (binding.videoThumbnail?.layoutParams)?.height =
                    ((getScreenWidth() / 2.5 - 20) * 1.3).toInt()
            }

            return HorizontalViewHolder(binding)
        }


        override fun getItemCount(): Int {
            return data.size
        }

        /**
         * The hashtag image loads with a placeholder shown until it arrives; the click passes the
         * hashtag's full videos list together with both positions.
         */
        override fun onBindViewHolder(holder: HorizontalViewHolder, i: Int) {
            val feedModel = data[i]
            val binding = holder.binding
            val imageview = binding?.videoThumbnail
            if (imageview != null)
                Glide.with(context)
                    .load(feedModel.hashTag.image)
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.gifs_placeholder))
                    .into(imageview)

            binding?.title?.text = "#" + feedModel.hashTag?.name
            binding?.root?.setOnClickListener {
                listener.onHashtagItemClick(
                    feedModel.videos,
                    feedModel.hashTag,
                    hashtagPosition,
                    i
                )
            }
        }

        inner class HorizontalViewHolder(val binding: ItemDiscoverHorizontalLayoutBinding?) :
            ViewHolder(binding?.root!!)
    }

    /**
     * Item size is left to the content (WRAP_CONTENT); the three-column grid comes from the
     * GridLayoutManager that the outer bind sets on the RecyclerView.
     */
    inner class CategoriesAdapter(
        var context: Context,
        var data: ArrayList<MarketPlaceData>,
        var hashtagPosition: Int
    ) :
        RecyclerView.Adapter<CategoriesAdapter.CategoriesViewHolder>() {

        override fun onCreateViewHolder(
            viewGroup: ViewGroup,
            viewtype: Int
        ): CategoriesAdapter.CategoriesViewHolder {
            val view =
                LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_discover_category_layout, viewGroup, false)
            val binding = DataBindingUtil.bind<ItemDiscoverCategoryLayoutBinding>(view)

            if (binding != null) {
                binding.root.layoutParams =
                    LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

            }

            return CategoriesViewHolder(binding)
        }


        override fun getItemCount(): Int {
            return data.size
        }

        /**
         * The thumbnail and title both come from the item's parent field; a tap passes the whole
         * MarketPlaceData, the outer row position and this item's index.
         */
        override fun onBindViewHolder(holder: CategoriesViewHolder, i: Int) {
            val catModel = data[i]
            val binding = holder.binding
            val imageview = binding?.videoThumbnail
            if (imageview != null)

                Glide.with(context)
                    .load(catModel.parent?.thumbnailUrl)
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.gifs_placeholder))
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageview)

            binding?.title?.text = catModel.parent?.name
            binding?.root?.setOnClickListener {
                listener.onCategoryItemClick(catModel, hashtagPosition, i)
            }
        }

        inner class CategoriesViewHolder(val binding: ItemDiscoverCategoryLayoutBinding?) :
            ViewHolder(binding?.root!!)
    }


    /**
     * Returns the default display's width in pixels; HorizontalAdapter calls it twice for each
     * item view it creates.
     */
    fun getScreenWidth(): Int {
        val windowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size.x
    }

    /**
     * Replaces one Feed inside the videos list of an entry in discoverList and rebinds everything.
     * Filtered lists hold the same ResponseData objects, so the replaced Feed is what later
     * hashtag taps pass on.
     */
    fun updateData(position: Int, feed: Feed, hashtagPosition: Int) {
        discoverList!!.get(hashtagPosition).videos[position] = feed
        notifyDataSetChanged()
    }

    /**
     * View type ids stored in itemViewList; BANNER (0) only appears there when the banner setting
     * was on at construction.
     */
    companion object {
        private const val HASHTAG_TITLE = 1
        private const val HASHTAG = 2
        private const val CATEGORIES_TITLE = 3
        private const val CATEGORIES = 4
        private const val BANNER = 0
    }

}
