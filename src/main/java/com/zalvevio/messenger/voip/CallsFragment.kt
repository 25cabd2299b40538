/*
 * Shows the call log as a paged list, filters it by a search string, and lets the user select
 * calls and delete them. The view model is created in onCreate and attached in onViewCreated.
 * loadCallsPaged then builds the adapter and requests the unfiltered list. Each later search goes
 * through getCallDataAsync, which swaps in the new list and chooses which empty-state view is
 * visible. The fields calls, currentFilter and adapterPaged are shared by loading, deletion and
 * the menu icons, so a list must have arrived before isCallLogAvailable or any delete path runs.
 */
package com.zalvevio.messenger.voip

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvevio.base.BaseFragment
import com.zalvevio.base.QChatView
import com.zalvevio.database.models.call.Call
import com.zalvevio.logger.QChatLogger
import com.zalvevio.messenger.MessengerActivity
import com.zalvevio.messenger.adapters.CallsPagedAdapter
import com.zalvevio.messenger.voip.viewmodel.CallLogViewModel
import com.zalvevio.messenger.voip.viewmodel.contracts.CallView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lordato.view.R

import kotlin.jvm.JvmStatic

class CallsFragment : BaseFragment(), CallView {
    private lateinit var callLogViewModel: CallLogViewModel
    /**
     * Set only in the getCallDataAsync callback; reading it before the first list arrives throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var calls: PagedList<Call>
    /**
     * Records the last clicked row, but only while the activity reports the network as available.
     */
    private var updatedItemPosition = RecyclerView.NO_POSITION
    private lateinit var messengerActivity: MessengerActivity
    private lateinit var adapterPaged: CallsPagedAdapter
    private var callOngoing: Boolean = false
    /**
     * Holds the filter of the last list that was delivered, not the last one requested, because it
     * is assigned inside the callback.
     */
    private var currentFilter: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ViewModelProviders.of(this) scopes the view model to this fragment, so it outlives a
        // view that is destroyed and recreated.
        callLogViewModel =
            ViewModelProviders.of(this).get<CallLogViewModel>(CallLogViewModel::class.java)

    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_calls, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // MessengerActivity.
        messengerActivity = activity as MessengerActivity
        requireView().findViewById<FloatingActionButton>(R.id.fab)
            .setOnClickListener(View.OnClickListener {
                messengerActivity.navToContactActivity()

            })
        requireView().findViewById<RecyclerView>(R.id.rv)
            .setLayoutManager(LinearLayoutManager(context))
        // The view is attached before loadCallsPaged starts a query, so the view model already has
        // its view when results come back.
        callLogViewModel.attachView(this)
        loadCallsPaged()

        val placeholder =
            requireView().findViewById<TextView>(R.id.searchEmptyUI)
        placeholder.setTextColor(
            ContextCompat.getColor(
                messengerActivity,
                messengerActivity.qChatUI.callPlaceHolderTextColor
            )
        )
    }

    private fun loadCallsPaged() {

        val onCallClickListener: CallsPagedAdapter.OnCallClickListener =
                object : CallsPagedAdapter.OnCallClickListener {
                    override fun onCallClick(position: Int) {
                        // An offline click leaves the previously stored position unchanged.
                        if(messengerActivity.netAvailable) {
                            updatedItemPosition = position
                        }
                    }


                    override fun onCallDetailClick(position: Int) {
                        // Reads from the adapter's current list and passes the phone number to the
                        // details screen under the key "phone".
                        val call = adapterPaged.getItemAt(position)
                        val intent = Intent(context,CallDetailsActivity::class.java)
                        intent.putExtra("phone", call.phoneNumber)
                        startActivity(intent)
                    }

                    override fun onCallSelectionCompleted() {
                        updateDeleteUI()
                    }

                }
        adapterPaged = CallsPagedAdapter(messengerActivity, callLogViewModel, onCallClickListener)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapterPaged

        // An empty filter loads the whole log and takes the blank-filter branches below.
        getCallDataAsync("")

        // The fragment's id is read once here and captured by the lambda, which only logs it.
        val rowId = id
        // callUpdate lives in the companion, so it is shared by every instance; each new view
        // replaces it.
        callUpdate = { call ->
            QChatLogger.logDebug("OnGoingCall-CallsFragment", "Call updated at row " + rowId)

        }
    }

    private fun getCallDataAsync(filter: String) {
        callLogViewModel.getPagedCallDataAsync(filter) { pagedList, isEmpty ->
            calls = pagedList
            currentFilter = filter


            // For the filter bob this gives the search_empty text followed by a space and "bob" in
            // quotes.
            val notFoundSearch = getString(R.string.search_empty) + " \"" + filter + "\""
            // With a non-blank filter, the not-found text shows only when the list is empty.
            // errorUI shows only for a blank filter, an empty list and isEmpty
            // false. Every other case hides both.
            if (calls.isEmpty() && !isEmpty && !filter.isBlank()) {

                requireView().findViewById<LinearLayout>(R.id.errorUI).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.searchEmptyUI).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.searchEmptyUI).setText(notFoundSearch)
            } else if (calls.isNotEmpty() && !isEmpty && !filter.isBlank()) {

                requireView().findViewById<LinearLayout>(R.id.errorUI).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.searchEmptyUI).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.searchEmptyUI).setText(notFoundSearch)
            } else if (calls.isEmpty() && filter.isBlank() && !isEmpty) {

                requireView().findViewById<LinearLayout>(R.id.errorUI).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.searchEmptyUI).visibility =
                    View.GONE
            } else if (calls.isNotEmpty() && filter.isBlank() && !isEmpty) {

                requireView().findViewById<LinearLayout>(R.id.errorUI).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.searchEmptyUI).visibility =
                    View.GONE
            } else if (calls.isEmpty() && isEmpty && !filter.isBlank()) {

                requireView().findViewById<LinearLayout>(R.id.errorUI).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.searchEmptyUI).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.searchEmptyUI).setText(notFoundSearch)
            } else {
                requireView().findViewById<LinearLayout>(R.id.errorUI).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.searchEmptyUI).visibility =
                    View.GONE
            }
            // The list is submitted after the visibility is chosen, whichever branch ran.
            adapterPaged.submitList(calls)

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the adapter is released here; the view model and calls stay with the fragment.
        adapterPaged.dispose()
    }

    private fun clearCallLog() {
        // An empty list skips the clear, so the view model is never asked to clear an empty log.
        if (isCallLogAvailable()) callLogViewModel.clearCallLog()
    }

    fun isCallLogAvailable() = calls.isNotEmpty()

    fun findCall(search: String) {
        QChatLogger.logDebug(this::class.java.simpleName, "Call Search = $search")
        // The icons are updated and the selection is removed before the new search loads.
        updateDeleteUI()
        onBackPressed()
        getCallDataAsync(search)
    }


    private fun updateDeleteUI() {
        // A null menu item is skipped by ?.let, so this works before the activity's menu exists.
        if (adapterPaged.getSelectedItems().isNotEmpty()) {

            messengerActivity.searchItem?.let {
                it.setVisible(false)
            }
            messengerActivity.deleteIcon?.let {
                it.setVisible(true)
            }


        } else {
            messengerActivity.searchItem?.let {
                it.setVisible(true)

            }
            messengerActivity.deleteIcon?.let {
                it.setVisible(false)
            }


        }
    }

    private fun deleteSelectedCalls() {
        // The icons are restored before the delete starts, because the selection is about to go
        // away.
        messengerActivity.searchItem?.let {
            it.setVisible(true)
        }
        messengerActivity.deleteIcon?.let {
            it.setVisible(false)
        }
        val selectedCalls = adapterPaged.getSelectedItems()
        val selectedCallsCount = selectedCalls.size
        // Selecting every call of the unfiltered log clears the log in one call instead of deleting rows.
        if (selectedCallsCount == calls.size && currentFilter.isBlank()) {
            clearCallLog()
        } else if (selectedCalls.size == 1) {
            // A single selection is deleted with deleteCall and no completion callback.
            callLogViewModel.deleteCall(selectedCalls[0])
        } else {
            callLogViewModel.deleteCallLog(selectedCalls) {
                // After a batch delete, submits an empty query on the activity's search view.
                messengerActivity.searchView?.setQuery("", true)

            }
        }

    }


    fun onBackPressed(): Boolean {
        // Passes along the adapter's removedSelection result to the caller.
        return adapterPaged.removedSelection()

    }

    fun deleteDialog() {
        // The dialog cannot be dismissed by tapping outside it; Cancel does nothing.
        val builder = android.app.AlertDialog.Builder(messengerActivity)
        builder.setTitle(R.string.call_history)
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.Delete) { _, _ ->
            deleteSelectedCalls()

        }
        builder.setNegativeButton(R.string.Cancel) { _, _ ->

        }
        builder.create().show()
    }


    /**
     * Clears the whole log whatever is selected, but still only when the loaded list is non-empty.
     */
    fun confirmDeleteDialog() {
        val builder = android.app.AlertDialog.Builder(messengerActivity)
        builder.setTitle(R.string.call_history)
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.Delete) { _, _ ->
            clearCallLog()

        }
        builder.setNegativeButton(R.string.Cancel) { _, _ ->

        }
        builder.create().show()
    }

    companion object {
        /**
         * Invoking this before any fragment has run loadCallsPaged throws, because it is lateinit.
         */
        lateinit var callUpdate: ((Call) -> Unit)

        @JvmStatic
        fun newInstance(): CallsFragment {
            return CallsFragment()

        }
    }


}
