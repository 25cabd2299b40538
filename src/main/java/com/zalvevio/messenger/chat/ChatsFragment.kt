/*
 * Shows the signed-in user's recent one-to-one and group chats and reloads them whenever local
 * broadcasts or chat callbacks report sent, received, delivered, read or synced messages. Every
 * reload goes through getRecentChats, which asks RecentMsgViewModel to load; the LiveData observer
 * then refills both recentChatList, which the adapter displays, and originalList, the unfiltered
 * copy that search filters from. Selecting one-to-one rows switches the toolbar from search to
 * delete, either on the hosting MessengerActivity or on the fragment's own toolbar. Deleting sends
 * a remove request per selected chat and clears the matching local rows once a JSON reply arrives.
 * Guest users get no receivers and no loading, and taps show a sign-in dialog instead of
 * navigating.
 */
package com.zalvevio.messenger.chat

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.os.PowerManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.floatingactionbutton.FloatingActionButton

import com.zalvevio.base.BaseFragment
import com.zalvevio.chatui.MainGroupChatActivity
import com.zalvevio.chatui.detailscreen.MainChatActivity
import com.zalvevio.contact.ContactsActivity
import com.zalvevio.database.models.contact.Contact
import com.zalvevio.logger.QChatLogger
import com.zalvevio.messenger.MessengerActivity
import com.zalvevio.network.ChatDataListener
import com.zalvevio.network.ChatNetworkController
import com.zalvevio.recentchat.RecentChat
import com.zalvevio.recentchat.RecentChatsAdapter
import com.zalvevio.recentchat.RecentMsgViewModel
import com.zalvevio.sdk.QChatCreateChatGroup
import com.zalvevio.sdk.QChatSDK
import com.zalvevio.sdk.QChatUI
import com.zalvevio.sdk.translation.QChatSDKTranslations
import com.zalvevio.utils.apputilities.ChatApplicationConstants
import com.zalvevio.utils.apputilities.ChatLogs
import com.zalvevio.utils.apputilities.PreferencesHandler
import com.zalvevio.utils.xmpputils.WClanDatabaseProvider
import com.zalvevio.xmpp.ConnectXmpp
import com.zalvevio.xmpp.MyXMPP
import com.zalvevio.xmpp.XmppUtils
import com.lordato.analytics.MpEventDialogType
import com.lordato.data.SessionHandler
import com.lordato.dialog.UserInfoDialog
import com.lordato.view.R

import java.util.HashMap
import java.util.LinkedList
import java.util.Random

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The fragment answers its own search queries, adapter row clicks and chat message events, and
 * also implements several QChatSDK callback interfaces, most of which it ignores.
 */
class ChatsFragment : BaseFragment(), androidx.appcompat.widget.SearchView.OnQueryTextListener, RecentChatsAdapter.OnRecentChatClickListener, ChatMessageListener, QChatSDK.OnChatSessionClickListener, QChatSDK.OnBuyerApproachListener, QChatSDK.ChatSwipeListener {

    /**
     * Taken as a singleton in onCreate and used only to post delete requests.
     */
    internal lateinit var chatNetworkController: ChatNetworkController
    /**
     * The adapter is built around this exact list object, so it is only changed in place with
     * clear, addAll and removeAll, never reassigned.
     */
    private var recentChatList: MutableList<RecentChat> = ArrayList()
    /**
     * Set only when the fragment is not hosted by MessengerActivity and owns a visible toolbar.
     */
    var searchView: SearchView? = null

    /**
     * Assigned only outside MessengerActivity; inside it, the activity's own searchItem and
     * deleteIcon are toggled instead.
     */
    lateinit var searchItem: MenuItem

    lateinit var deleteIcon: MenuItem

    /**
     * Cast once in onCreate; checks against MessengerActivity decide whose toolbar items get
     * toggled.
     */
    private lateinit var messengerActivity:AppCompatActivity

    private lateinit var localBroadcastManager: LocalBroadcastManager

    lateinit var viewModel: RecentMsgViewModel

    lateinit var toolbar: Toolbar

    private lateinit var recentChatAdapter: RecentChatsAdapter
    /**
     * Search filters from this copy, and deletion removes rows from it as well, so clearing the
     * query brings back every loaded row that has not been deleted.
     */
    private val originalList = LinkedList<RecentChat>()
    /**
     * Stays visible while the boolean preference "Sync" is false.
     */
    lateinit var progressBar:ProgressBar
    /**
     * Registered for the "receiveMsg" action. It reloads the recent list and then reloads the
     * messages for the contact in ChatApplicationConstants.ToUserName.
     */
    private val messageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val message = intent.getStringExtra(ChatApplicationConstants.receiveMsgBroadCast)
            intent.getStringExtra(ChatApplicationConstants.receiveFromBroadCast)
            intent.getStringExtra(ChatApplicationConstants.receiveStenzaBroadCast)
            ChatLogs.showErrorLog(
                    "receive msg",
                    "Got msg: $message"
            )

            getRecentChats()
            // ToUserName is set in onClick before a chat opens and reset in onResume, so this
            // targets the conversation last opened from this list.
            viewModel.getChatsFromDBForJID(context, "User", ChatApplicationConstants.ToUserName)
        }
    }

    /**
     * Registered for the "deliverMsg" action; it only logs the extras and reloads the list.
     */
    private val messageDeliver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val message = intent.getStringExtra(ChatApplicationConstants.deliverToBroadCast)
            val delivery = intent.getStringExtra(ChatApplicationConstants.deliverFromBroadCast)
            ChatLogs.showErrorLog(
                    "deliver msg",
                    "Got msg: $message $delivery"
            )
            getRecentChats()
        }
    }

    lateinit var qChatUI:QChatUI

    /**
     * Registered for the "chatHistory" action. After reloading it keeps the progress bar visible
     * until the "Sync" preference becomes true, the same rule onCreateView applies once.
     */
    private val chatHistorySyncReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            getRecentChats()

            if (!(PreferencesHandler.getBooleanPreferences("Sync"))) {
                progressBar.visibility = View.VISIBLE
            } else {
                progressBar.visibility = View.INVISIBLE
            }

        }
    }

    /**
     * Both submitting and every keystroke filter at once. Returning false leaves the SearchView's
     * default handling in place.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        findContactList(query!!)
        return false
    }

    private fun initQChatUI(){
        qChatUI=QChatUI.getInstance()
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        findContactList(newText!!)
        return false
    }

    /**
     * Home leaves selection mode instead of navigating. Delete opens the confirmation only while
     * the ViewPager in this view shows page 0. Every item is reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {

                onBackPressed()
            }
            R.id.deleteItem -> {
                val viewPager = requireView().findViewById<ViewPager>(R.id.viewPager)
                if (viewPager.currentItem == 0)
                    deleteDialog()
            }
        }


        return true
    }

    /**
     * Inside MessengerActivity the fragment's toolbar is hidden because the activity supplies
     * search and delete. Anywhere else, this toolbar gets a title, a search action wired to this
     * fragment, and a delete item that updateUIForSelection toggles.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_chats, container, false)
        progressBar = view.findViewById(com.garlaren.lordato.view.R.id.progressBar)


        if (activity is MessengerActivity) {
            toolbar = view.findViewById(R.id.chat_toolbar)
            toolbar.visibility = View.GONE
        } else {
            try
            {

                toolbar = view.findViewById(R.id.chat_toolbar)
                toolbar.title = requireContext().getString(R.string.chat_history_title)
                 searchItem = toolbar.menu.findItem(R.id.search)
                deleteIcon = toolbar.menu.findItem(R.id.deleteItem)
                toolbar.menu.findItem(com.hbb20.R.id.expanded_menu).isVisible = false
                searchView = searchItem.actionView as SearchView
                searchView!!.queryHint = getString(android.R.string.search_go)

                searchView!!.setOnQueryTextListener(this)
            }
            catch (e:Exception){

            }
        }

          if (!SessionHandler.isGuestUser()) {
              // Posted to the progress bar's queue, so the check runs after this method returns.
              // For guests the bar keeps the visibility set in the layout.
              progressBar.post {
                  if (!(PreferencesHandler.getBooleanPreferences("Sync"))) {
                      progressBar.visibility = View.VISIBLE
                  } else {
                      progressBar.visibility = View.INVISIBLE
                  }
              }
          }

        return view
    }

    /**
     * The observer is bound to the fragment lifecycle, so LiveData delivers only once the fragment
     * has started, after onViewCreated has created recentChatAdapter. Assigning the static and
     * QChatSDK listeners replaces whatever instance held them before.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this)[RecentMsgViewModel::class.java]
        addObservers()
        messengerActivity=activity as AppCompatActivity

        chatNetworkController = ChatNetworkController.getInstance()
        localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        chatMessageListener = this
        QChatSDK.onBuyerApproachListener = this
        QChatSDK.onChatSessionClickListener = this
        QChatSDK.chatDragListener = this
        initQChatUI()

    }

    /**
     * Each result replaces the whole list. Example: 3 rows shown and a result of 5 arrives, so
     * both lists are cleared with notifyDataSetChanged and then refilled with
     * notifyItemRangeInserted(0, 5). If context is null because the fragment is detached, nothing
     * is loaded and the empty layout is shown.
     */
    private fun addObservers() {
        viewModel.chatHistoryLiveData.observe(this, { result ->

            val activity=context

            if (activity!=null) {
                view?.findViewById<RelativeLayout>(R.id.emptylayout)?.visibility = View.GONE
                    // The clear is skipped when both lists are already empty, so a first load
                    // sends only the range insert.
                    if (recentChatList.isNotEmpty() || originalList.isNotEmpty()) {
                        recentChatList.clear()
                        originalList.clear()
                        recentChatAdapter.notifyDataSetChanged()
                    }
                    recentChatList.addAll(result)
                    originalList.addAll(recentChatList)
                    recentChatAdapter.notifyItemRangeInserted(0, result.size)

                    if (recentChatList.isEmpty()) {
                        view?.findViewById<RelativeLayout>(R.id.emptylayout)?.visibility = View.VISIBLE
                    }
            }

            else{
                view?.findViewById<RelativeLayout>(R.id.emptylayout)?.visibility = View.VISIBLE
            }
        })
    }

    /**
     * On API 23 and later, if the package named by QChatSDK.applicationID is not exempt from
     * battery optimizations, it opens the system request to exempt it. The intent starts only if
     * some activity resolves it; below API 23 nothing happens.
     */
    fun applyBatteryOptimizationPermissions() {
        val packageName = QChatSDK.applicationID;
        val service: PowerManager = activity?.applicationContext?.getSystemService(Context.POWER_SERVICE) as PowerManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val intent = Intent();
            if (!service.isIgnoringBatteryOptimizations(packageName)) {
                intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                intent.data = Uri.parse("package:" + packageName);
                if (intent.resolveActivity(requireActivity().packageManager) != null) {
                    startActivity(intent)
                }
            }
        }
    }

    override fun onStart() {
         // Guests never register these receivers. onStop and onDestroy use the same guest check to decide
         // whether to unregister them.
         if (!SessionHandler.isGuestUser()) {
             registerBroadcasts()
             // Receivers are off while the fragment is stopped, so the list is reloaded here to
             // pick up anything that arrived in the meantime.
             getRecentChats()
         }
        super.onStart()
    }

    private fun registerBroadcasts() {
        // These use the in-process LocalBroadcastManager, so only broadcasts sent through it with
        // these exact action strings reach the receivers.
        localBroadcastManager.registerReceiver(messageReceiver, IntentFilter("receiveMsg"))
        localBroadcastManager.registerReceiver(messageDeliver, IntentFilter("deliverMsg"))
        localBroadcastManager.registerReceiver(chatHistorySyncReceiver, IntentFilter("chatHistory"))
    }

    /**
     * Runs from both onStop and onDestroy. LocalBroadcastManager ignores a receiver that is no
     * longer registered, so the second call does nothing.
     */
    private fun unregisterBroadcasts() {
        localBroadcastManager.unregisterReceiver(messageReceiver)
        localBroadcastManager.unregisterReceiver(messageDeliver)
        localBroadcastManager.unregisterReceiver(chatHistorySyncReceiver)
    }

    /**
     * Creates the adapter over recentChatList itself and starts the first load. Both the "start
     * chat" text and the floating button lead to contacts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<TextView>(R.id.tvStartChat).setOnClickListener {
            navToContactActivity()
        }

        requireView().findViewById<FloatingActionButton>(R.id.fab_frag).setOnClickListener {
            navToContactActivity()
        }

        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context)
        recentChatAdapter = RecentChatsAdapter(recentChatList, this, QChatUI.getInstance())
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = recentChatAdapter
        getRecentChats()
        // The start-chat text follows the UI flag contactsUIHidden; outside MessengerActivity the
        // floating button follows the same flag below.
        requireView().findViewById<TextView>(R.id.tvStartChat).visibility = if (QChatUI.getInstance().contactsUIHidden) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.nothing_to_say).text = QChatSDKTranslations.textNothingToSeeHere.toString()
        requireView().findViewById<TextView>(R.id.tvStartChat).text = QChatSDKTranslations.textNewChat.toString()

        requireView().findViewById<TextView>(R.id.tvCreateGrp).setOnClickListener {
        }
        if(messengerActivity !is MessengerActivity)
            requireView().findViewById<FloatingActionButton>(R.id.fab_frag).visibility = if (!qChatUI.contactsUIHidden) View.VISIBLE else View.GONE
    }

     private fun createGrp(){
         val list=ArrayList<Contact>()
         list.add(Contact("NameUser","146",false,""))

         val androidId=Random().nextInt(17) + 28;
         QChatCreateChatGroup.getInstance().createGroupForJID(requireContext(),"5d651112259ccc2c88d91bc35$androidId","5d651112259ccc2c88d91bc35$androidId",list,null,"",false,object :QChatCreateChatGroup.OnGroupCallbackListener{
             override fun onGroupCreated() {

             }
             override fun onFailed(errorMessage: String?) {
                 Handler().postDelayed({
                 },2000)
            }

         })
         }

    /**
     * Guests get a sign-in dialog. In selection mode, tapping a one-to-one row (group flag "0")
     * toggles it. Every other tap refreshes the toolbar through updateUIForSelection, which
     * returns true while any row stays selected and so blocks opening. Otherwise the group flag
     * picks the chat screen, and the contact is published in ChatApplicationConstants before the
     * screen starts.
     */
    override fun onClick(position: Int, isSelectionOn: Boolean) {

        if (SessionHandler.isGuestUser()) {
            UserInfoDialog.guestUserDialog(requireActivity(), getString(R.string.guest_login_contact), MpEventDialogType.DEFAULT.value)
            return
        }

        val rChat = recentChatList[position]
        if (isSelectionOn && rChat.getGroupChat() == "0") {
            rChat.isSelected = !rChat.isSelected
            recentChatAdapter.notifyItemChanged(position)
        } else {
            if (!updateUIForSelection()) {
                if (rChat.getGroupChat() == "0") {
                    val chatIntent = Intent(getContext(), MainChatActivity::class.java)
                    chatIntent.putExtra("contact", rChat.getContact() as Parcelable)
                    // These statics mark the open conversation: messageReceiver reads ToUserName,
                    // and onResume clears MSISDN and name. The group branch does not set ToUserId.
                    ChatApplicationConstants.ToUserMSISDN = rChat.misdin
                    ChatApplicationConstants.ToUserName = rChat.getNameJid()
                    ChatApplicationConstants.ToUserId = rChat.getContact().number
                    startActivity(chatIntent)
                } else {
                    val groupChat = Intent(getContext(), MainGroupChatActivity::class.java)
                    groupChat.putExtra("contact", rChat.getContact() as Parcelable)
                    ChatApplicationConstants.ToUserName = rChat.getGroupTitle()
                    ChatApplicationConstants.ToUserMSISDN = rChat.misdin
                    startActivity(groupChat)
                }
            }
        }
    }

    fun navToContactActivity() {
        if (SessionHandler.isGuestUser()) {
            UserInfoDialog.guestUserDialog(requireActivity(), getString(R.string.guest_login_contact), MpEventDialogType.DEFAULT.value)
        } else {
            startActivity(Intent(activity, ContactsActivity::class.java))
        }
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

     /**
      * Clearing the target statics marks that no conversation is open once the list is in front
      * again. When an API password is stored, it starts XMPP when there is no connection and the
      * service has been destroyed. It asks an existing connection to reconnect only when it is
      * neither connected nor authenticated.
      */
     override fun onResume() {
         super.onResume()
         ChatApplicationConstants.ToUserMSISDN = ""
         ChatApplicationConstants.ToUserName = ""
        PreferencesHandler.buildInstance(getContext())

        val apiPassword = PreferencesHandler.getStringPreferences(ChatApplicationConstants.apiPassword)
        if (!apiPassword.isEmpty()) {
            if (MyXMPP.connection == null && ConnectXmpp.isServiceDestroyed) {
                ChatApplicationConstants.connectXMPP(true, getContext())
            } else if (MyXMPP.connection != null && !MyXMPP.connection.isConnected && !MyXMPP.connection.isAuthenticated) {
                notifyReconnection()
            }
        }
    }

    private fun notifyReconnection() {
        // Runs on a new thread, so the reconnect call stays off the main thread.
        Thread(Runnable { MyXMPP.connection.notifyReconnection() }).start()
    }

    override fun onClicked() {
        updateUIForSelection()
    }

    /**
     * With at least one selected row, search is hidden and delete is shown; with none, the
     * reverse. In MessengerActivity the activity's items and its up button change; otherwise only
     * the fragment's own items change. Returns whether any row is selected.
     */
    private fun updateUIForSelection(): Boolean {
        val items = recentChatAdapter.getSelectedItems()
        val selection = items.isNotEmpty()
        val activity=messengerActivity
        if (selection) {
                if(activity is MessengerActivity) {
                    activity.searchItem.isVisible = false
                    activity.deleteIcon.isVisible = true

                activity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            }
            else{
                searchItem.isVisible = false
                deleteIcon.isVisible = true
            }
        } else {
            if(activity is MessengerActivity) {
                activity.searchItem.isVisible = true
                activity.deleteIcon.isVisible = false
                activity.supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            }
            else{
                searchItem.isVisible = true
                deleteIcon.isVisible = false
            }
        }
        return selection
    }

    /**
     * A long press toggles only one-to-one rows, so group chats never end up in the selection that
     * deleteDialog deletes.
     */
    override fun onLongClick(position: Int) {
        val rChat = recentChatList[position]
        if (rChat.getGroupChat() == "0") {
            rChat.isSelected = !rChat.isSelected
            recentChatAdapter.notifyItemChanged(position)
        }
    }

    /**
     * Posts a "remove" request for the session with jid, using the MSISDN and API password stored
     * in preferences. The reply's status is logged but not branched on: once the body parses as a
     * JSON object, the local recent and chat rows for jid are deleted. A body that fails to parse
     * prints the JSONException and leaves local data untouched.
     */
    private fun deleteDataFromServer(jid: String) {
        val param = HashMap<String, String>()
        val userNumber = XmppUtils.getBareNumberFromJID(jid)
        param["session_with"] = jid
        param["name"] = userNumber
        val userId = PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn)
        param["MSISDN"] = userId
        val apiPassword = PreferencesHandler.getStringPreferences(ChatApplicationConstants.apiPassword)
        param["api_password"] = apiPassword
        param["type"] = "remove"
        param["session_type"] = "User"
        // Captured before the request, so the callback can still reach the content resolver after
        // the fragment detaches. If the fragment was already detached when the request was sent,
        // the callback deletes nothing.
        val appContext = getContext()?.applicationContext
        chatNetworkController.universalPost(param, ChatApplicationConstants.BaseUrl + "groupchat/create_session", object : ChatDataListener {
            override fun onDataReceived(`object`: String) {
                try {
                    val jsonObject = JSONObject(`object`)
                    val data = jsonObject.toString()
                    QChatLogger.logInformation("DeleteChatAPI",data)
                    when {
                        jsonObject.getString("status") == "successful" -> {
                        }
                        jsonObject.getString("status") == "failure" -> {
                        }
                    }
                    val remoteNo = jid
                    // Uses the application context taken when the request was sent.
                    val contentResolver = (appContext ?: return).contentResolver
                    // Both deletes match the jid exactly through a selection argument instead of
                    // building it into the query.
                    val deleteRecent = contentResolver.delete(
                            WClanDatabaseProvider.RECENT_CONTENT_URI,
                            "rcontact_jid = ?",
                            arrayOf(remoteNo)
                    )
                    contentResolver.delete(
                            WClanDatabaseProvider.CHATS_CONTENT_URI,
                            "jid = ?",
                            arrayOf(remoteNo)
                    )
                    QChatLogger.logInformation("Recent Chat Offline Deletion Success",deleteRecent.toString())
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onDataReceived(`object`: JSONArray) {}
            override fun OnError(message: String) {}
            override fun onDataReceived(`object`: JSONObject) {}
        }, getContext())
    }

    /**
     * A confirmation the user cannot dismiss by tapping outside. On Delete it removes the
     * adapter's currently selected rows starting at index 0, or shows a toast if nothing is
     * selected; Cancel just closes it.
     */
    fun deleteDialog() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(QChatSDKTranslations.textDeleteAlertMessage.toString())
        builder.setCancelable(false)
        builder.setPositiveButton(QChatSDKTranslations.textDelete.toString()) { dialog, which ->
            val items = recentChatAdapter.getSelectedItems()
            if(items!!.isNotEmpty()){
                deleteSelectedItems(items,0)
            }
            else{
                Toast.makeText(context,R.string.no_delete_item,Toast.LENGTH_SHORT).show()
            }

        }
        builder.setNegativeButton(QChatSDKTranslations.textCancel.toString()) { dialog, which ->

        }
        builder.create().show()
    }

    /**
     * Recurses once per item and sends one server delete per row. Example: 3 selected rows give
     * calls with index 0, 1 and 2, and the list is updated only in the index 2 call. Server
     * replies are not awaited. The list must not be empty, because index 0 is read
     * unconditionally.
     */
    private fun deleteSelectedItems(items: List<RecentChat>, deleteIndex: Int) {

        val recentChat=items[deleteIndex]
        deleteDataFromServer(recentChat.getMISDIN())
        if(deleteIndex==items.lastIndex){
            // Runs before the removal, so the adapter drops its selection and the search and
            // delete icons are restored first.
            onBackPressed()
            originalList.removeAll(items)
            recentChatList.removeAll(items)
            if (recentChatList.isEmpty())
                view?.findViewById<RelativeLayout>(R.id.emptylayout)?.visibility = View.VISIBLE
            recentChatAdapter.notifyDataSetChanged()
}
        else{
            deleteSelectedItems(items,deleteIndex+1)
        }
    }

     /**
      * A case-insensitive substring match on each row's name, or on its group title when that is
      * not blank. Example: "an" keeps a row named "Anna" or a group titled "Plan". A blank query
      * restores all loaded rows, and a later observer load replaces the filtered view with the
      * full result.
      */
     fun findContactList(contactNameStr: String) {
         recentChatList.clear()
         if (contactNameStr.isBlank()) {
                recentChatList.addAll(originalList)
         }else{
             recentChatList.addAll(originalList.filter { it.getNameJid().toLowerCase().contains(contactNameStr.toLowerCase()) || ((!it.getGroupTitle().isNullOrBlank() && it.getGroupTitle().toLowerCase().contains(contactNameStr.toLowerCase())))})
         }

            // Because the adapter shares recentChatList, a notify is enough here. The adapter is
            // created and attached only if it does not exist yet.
            if(::recentChatAdapter.isInitialized){
                recentChatAdapter.notifyDataSetChanged()
            }
            else{
                recentChatAdapter = RecentChatsAdapter(recentChatList, this, QChatUI.getInstance())
                view?.findViewById<RecyclerView>(R.id.rv)?.adapter = recentChatAdapter
            }
        }


    companion object {

        @JvmStatic
        fun newInstance(): ChatsFragment {

            return ChatsFragment()
        }
        /**
         * Static on the class, so it outlives any single fragment instance; this is why onDestroy
         * clears it.
         */
        @JvmStatic
        var chatMessageListener: ChatMessageListener? = null
    }

    /**
     * Sent, received and read events each reload the whole list instead of patching one row.
     */
    override fun onChatMessageSent() {
        getRecentChats()
    }

    override fun onChatMessageReceived() {
        getRecentChats()
    }

    override fun onChatRead() {
        getRecentChats()
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

    }

    fun showToast(msg: String) {
        val toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * The single reload entry point. Guests return at once; otherwise the empty layout is hidden
     * while loading, and the observer shows it again if the result is empty.
     */
    fun getRecentChats() {
        if(SessionHandler.isGuestUser())
        {
            return
        }
        view?.findViewById<RelativeLayout>(R.id.emptylayout)?.visibility = View.GONE
        viewModel.loadRecentChat(context)
    }


    override fun onStop() {
        super.onStop()
        if (!SessionHandler.isGuestUser()) {
            unregisterBroadcasts()
        }
    }

    /**
     * Finds the row whose MISDIN equals from in the displayed, possibly filtered, list and opens
     * it as a tap with selection off, still subject to onClick's guest and selection checks. If no
     * row matches, a toast is shown instead.
     */
    override fun onChatThroughCall(from: String) {
       val recentChat= recentChatList.find {
            it.getMISDIN()==from
        }
        if(recentChat!=null)
        onClick(recentChatList.indexOf(recentChat),false)
        else{
            showToast(getString(R.string.no_chat))
        }
    }

    /**
     * Asks the adapter to clear its selection. Only if something was selected are search restored,
     * delete hidden and the up button turned off. Returns that flag so the caller knows whether
     * the back press was consumed.
     */
    fun onBackPressed():Boolean{
        val isSelectionModeOn=recentChatAdapter.removedSelection()
        if(isSelectionModeOn){
            val activity=messengerActivity
            if(activity is MessengerActivity) {
                activity.searchItem.isVisible = true
                activity.deleteIcon.isVisible = false

                activity.supportActionBar!!.setDisplayHomeAsUpEnabled(false)

            }else{
                searchItem.isVisible = true
                deleteIcon.isVisible = false
                messengerActivity.supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            }
        }

    return isSelectionModeOn
    }


    override fun onDestroy() {
        if (!SessionHandler.isGuestUser()) {
             unregisterBroadcasts()
         }
        // Each static hook is cleared only while it still points at this fragment, so a newer
        // instance that registered in its own onCreate keeps its registration.
        if (chatMessageListener === this) chatMessageListener = null
        if (QChatSDK.onBuyerApproachListener === this) QChatSDK.onBuyerApproachListener = null
        if (QChatSDK.onChatSessionClickListener === this) QChatSDK.onChatSessionClickListener = null
        if (QChatSDK.chatDragListener === this) QChatSDK.chatDragListener = null
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * This and the following QChatSDK callbacks are accepted here and ignored.
     */
    override fun onChatListTransferClicked(recentChat: RecentChat?) {
        return
    }

    override fun onChatListViewClicked(recentChat: RecentChat?) {
        return
    }

    override fun onBuyerApproach(jid: String?) {
        return
    }

    override fun onSwipeListenerChat(recentChat: RecentChat?, holder: RecentChatsAdapter.MyViewHolder?) {
       return
    }

    override fun onChatDetailScreenTransferBtnClicked(agentJid: String?) {
        return
    }

}
