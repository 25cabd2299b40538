/*
 * Hosts a vertical ViewPager2 driven by SlotMachineAdapter, both created in every constructor and
 * wired together in setUpViewPager. The view keeps the strong references to the pager and to its
 * internal page callback, and the adapter gets only weak ones. On each new page selection it looks
 * up the page by its position tag and records it as current. It then either sets or replays that
 * page's media, prepares the neighbouring media in the scroll direction and, near the end of the
 * list, asks the listener for more data. release() stops this handling and frees the adapter's
 * holders.
 */
package ai.movi.ui.slotmachine

import ai.movi.Media
import ai.movi.Movi
import ai.movi.MoviPlayerView
import ai.movi.movitech.R

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.RelativeLayout

import androidx.viewpager2.widget.ViewPager2

import java.lang.ref.WeakReference

class SlotMachineView : RelativeLayout {
   /**
    * The current player view for view pager
    */
   var currentPlayerView: MoviPlayerView? = null
      private set

   val viewPager: ViewPager2
   lateinit var adapter: SlotMachineAdapter
      private set

   /**
    * The media to be set on pager view
    */
   var pagerData: List<Media>? = null
      set(value) {
         field = value
         field?.let {
            adapter.swapMedias(it)
         }
      }

    /**
     * Weak, so the caller must keep the listener alive.
     */
    private var listenerRef : WeakReference<SlotMachineListener>? = null
   /**
    * The distance to the remaining items at which a `SlotMachineListener.onNeedsMoreData` event should be triggered
    */
   var needsMoreDataDistance = 2
      set(value) {
         if (field != value) {
            field = value
            checkForMoreData = field > 0
         }
      }

    /**
     * If true, prepares the neighbouring media in the scroll direction, for the view pager
     */
    var isPreparePlaybackEnabled = true

   private fun getSlotMachineListener() : SlotMachineListener? {
       return listenerRef?.get()
   }

    /**
     * Starts at -1, so the first selection, even of page 0, passes the repeat check.
     */
    private var currentPosition = -1
    private var checkForMoreData = true

   /**
    * Finds the page whose view carries the tag equal to position, which is null when no such page
    * is attached. Children 0 and 1 are cast directly, so a different layout throws.
    */
   fun getItemWithTag(position: Int): Pair<MoviPlayerView, RelativeLayout>? {
       val pageItem = viewPager.findViewWithTag<RelativeLayout>(position)
       if (pageItem != null) {
           val player = pageItem.getChildAt(0) as MoviPlayerView
           val posterView = pageItem.getChildAt(1) as RelativeLayout
           return Pair(player, posterView)
       } else {
           return null
       }
   }

   private val internalPageCallbackHandler = object : ViewPager2.OnPageChangeCallback() {
      override fun onPageSelected(position: Int) {
         // Repeat selections of the same page and selections over empty data do nothing.
         if (adapter.data.isEmpty() || currentPosition == position) {
            return
         }

          // If the page is not found, currentPosition is left unchanged, so a later call for the
          // same position, such as the adapter's posted one, can still handle it.
          getItemWithTag(position)?.let {item ->
              val previousPosition = currentPosition
              currentPosition = position
              currentPlayerView = item.first

              val media = adapter.data[position]
              if (item.first.player.isAutoPlayEnabled) {
                  val playerViewInner = item.first.findViewById<MoviPlayerView>(R.id.player_view)!!
                  // Loads the media only when it differs from the current one, and otherwise calls
                  // play() on the media already loaded.
                  if (playerViewInner.player.media != media) {
                      playerViewInner.player.media = media
                  } else {
                      playerViewInner.player.play()
                  }

                  // The listener is told whether playback was started, mirroring the player's
                  // auto-play setting.
                  getSlotMachineListener()?.onRequestedPlay(media, true)
              } else {
                  getSlotMachineListener()?.onRequestedPlay(media, false)
              }

              if (isPreparePlaybackEnabled) {
                  // Forward moves, including the first selection where the previous position is
                  // -1, prepare the next item. For example, moving from 4 to 5 prepares 6, and
                  // moving from 5 to 4 prepares 3.
                  val diff = position - previousPosition
                  val nextPosition = position + 1

                  if (diff >= 0 && nextPosition < adapter.itemCount) {
                      Movi.prepareMedia(adapter.data[nextPosition])
                  } else if (diff < 0) {
                      val prevPosition = position - 1
                      if (prevPosition >= 0) {
                          Movi.prepareMedia(adapter.data[prevPosition])
                      }
                  }
              }

              // When only a few items are left to show
              if (checkForMoreData && adapter.itemCount > 0 && adapter.itemCount - 1 - position <= needsMoreDataDistance) {
                  getSlotMachineListener()?.onNeedsMoreData()
              }
          }
      }
   }

   constructor(context: Context) : super(context) {
      viewPager = ViewPager2(context)
      // The adapter gets only weak references, so this view alone keeps the pager and the callback
      // alive.
      adapter = SlotMachineAdapter(WeakReference(viewPager), WeakReference(internalPageCallbackHandler))
      setUpViewPager()
   }

   constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
      viewPager = ViewPager2(context, attrs)
      adapter = SlotMachineAdapter(WeakReference(viewPager), WeakReference(internalPageCallbackHandler))
      setUpViewPager()
   }

   constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
      // defStyle is passed only to the layout, not to the pager.
      viewPager =
         ViewPager2(context, attrs)
      adapter = SlotMachineAdapter(WeakReference(viewPager), WeakReference(internalPageCallbackHandler))
      setUpViewPager()
   }

   private fun setUpViewPager() {
      addView(viewPager)
      viewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
      viewPager.adapter = adapter
      viewPager.setBackgroundColor(Color.BLACK)
      // External callbacks added through registerOnPageChangeCallback run alongside this one.
      viewPager.registerOnPageChangeCallback(internalPageCallbackHandler)
   }

   fun registerOnPageChangeCallback(pageChangeCallback: ViewPager2.OnPageChangeCallback) {
      this.viewPager.registerOnPageChangeCallback(pageChangeCallback)
   }

   fun unregisterOnPageChangeCallback(pageChangeCallback: ViewPager2.OnPageChangeCallback) {
       this.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
   }

   /**
    * After this call, page selections no longer drive playback or data requests.
    */
   fun release() {
      this.viewPager.unregisterOnPageChangeCallback(internalPageCallbackHandler)
      adapter.release()
   }

    /**
     * The same weak reference is handed to the adapter, so both notify the same listener, and only
     * while the caller keeps it alive.
     */
    fun setSlotMachineListener(listener: SlotMachineListener) {
        this.listenerRef = WeakReference(listener)
        adapter.adapterListener = this.listenerRef
    }
}
