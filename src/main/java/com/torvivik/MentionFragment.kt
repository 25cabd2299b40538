/*
 * Hosts a text field where typing '@' followed by a word searches a friend list and shows the
 * matching friends in a list under the field. The field's tokenizer turns each '@' word into a
 * query. onQueryReceived asks the loader for matches and passes them straight to
 * onReceiveSuggestionsResult, which rebuilds the adapter and shows or hides the list through
 * displaySuggestions. The loader comes from newInstance, or onCreate rebuilds it from the friend
 * list kept in the arguments. Input is capped in length, and the text is cut back at its last
 * newline when too many lines are entered or Enter is released.
 */
package com.torvivik

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager
import com.linkedin.android.spyglass.tokenization.QueryToken
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver
import com.lordato.model.FriendTagModel
import com.lordato.view.R

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
/**
 * Key of the serializable ArrayList of friends that newInstance stores and onCreate reads back to
 * rebuild the loader.
 */
private const val ARG_TAG_FRIENDS = "tagFriends"

/**
 * A simple [Fragment] subclass.
 * Use the [MentionFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MentionFragment() : Fragment(), QueryTokenReceiver, SuggestionsVisibilityManager, SuggestionsResultListener
    , CreatePostMentionAdapter.OnItemClickListener {


    private var param1: String? = null
    private var param2: String? = null
    private lateinit var searchEditText: MentionsEditText
    private lateinit var recyclerView: RecyclerView
    // A new adapter replaces this one on every suggestions result, so any other reference to it
    // goes stale.
    private lateinit var adapter: CreatePostMentionAdapter
    
    private var tagFriendList: List<FriendTagModel>? = null
    private var usersList: FriendTagModel.FriendTagLoader? = null
    // Only '@' is an explicit character, so the '@' branch of onQueryReceived is the one that
    // produces suggestions.
    private val tokenizerConfig = WordTokenizerConfig.Builder().setExplicitChars("@").build()
    // Maximum length in characters, applied through a LengthFilter in init.
    private var noOfCharacter = 150
    // Line threshold used by the Enter key listener; since splitting always yields at least one
    // piece, a value of 1 leaves only the newline check deciding.
    private var noOfLine = 1

    // One bucket name serves both as the value returned to the text field and as the label passed
    // to onReceiveSuggestionsResult.
    private val PERSON_BUCKET = "people-database"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
            // A fragment the system recreated has no loader; it is rebuilt from the kept friends.
            if (usersList == null) usersList = FriendTagModel.FriendTagLoader(it.getSerializable(ARG_TAG_FRIENDS) as ArrayList<FriendTagModel>?)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        var view = inflater.inflate(R.layout.fragment_mention, container, false)
        // init must run here, before the view is returned, because the callbacks below use the
        // lateinit views and adapter.
        init(view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


    }


    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment that loads suggestions from the given loader.
         * @return A new instance of fragment MentionFragment.
         */
        @JvmStatic
        fun newInstance(tagFriendsList: List<FriendTagModel>, userList: FriendTagModel.FriendTagLoader): MentionFragment {
            // usersList is set here, and onCreate rebuilds it from tagFriendsList after the system
            // recreates the fragment; onQueryReceived dereferences it with !! when an '@' query
            // arrives.
            return MentionFragment().apply {
                this.usersList = userList
                arguments = Bundle().apply { putSerializable(ARG_TAG_FRIENDS, ArrayList(tagFriendsList)) }
            }
        }
    }

    private  fun init(view: View) {
        searchEditText = view.findViewById(com.garlaren.lordato.view.R.id.search_friend)
        recyclerView = view.findViewById(com.garlaren.lordato.view.R.id.mention_recylerview)
        // Tokenizer, query receiver and visibility manager must all be set on the field before
        // typing, since it calls back into this fragment for queries and for showing the list.
        searchEditText.tokenizer = WordTokenizer(tokenizerConfig)
        searchEditText.setQueryTokenReceiver(this);
        searchEditText.setSuggestionsVisibilityManager(this)
        searchEditText.setFilters(arrayOf(InputFilter.LengthFilter(noOfCharacter)))
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // Starts with an empty list so nothing shows until the first query result arrives; the
        // cast needs the fragment to be attached to an activity.
        adapter = CreatePostMentionAdapter(activity as Context, ArrayList<FriendTagModel>(), this)
        recyclerView.setAdapter(adapter)

        searchEditText.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                // The split keeps trailing empty pieces, so the piece count is the newline count
                // plus one: "a\n" gives 2 pieces.
                val lineCount = text.split("\\n".toRegex()).toTypedArray()
                // Seven pieces means six newlines; the text is cut at the last newline, so
                // "a\nb\nc\nd\ne\nf\ng" becomes "a\nb\nc\nd\ne\nf", and the watcher that fires
                // again then sees 6 pieces and stops.
                if(lineCount.size >= 7) {
                    var lastEnteredChar = text.lastIndexOf("\n")
                    val text_ = text.substring(0, lastEnteredChar)
                    searchEditText.setText("")
                    // Clearing and then appending puts the cursor at the end of the kept text.
                    searchEditText.append(text_)
                }

            }
        })

        searchEditText.setOnKeyListener { view, keyCode, event ->
            if(keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                val editText = view as EditText
                val text = editText.text.toString()
                val lineCount = text.split("\\n".toRegex()).toTypedArray()
                // Runs only when the released key is Enter and the text holds a newline;
                // everything before the last newline is kept, so "hi\nthere\n" becomes
                // "hi\nthere".
                if(lineCount.size >= noOfLine && text.lastIndexOf("\n") >= 0) {
                    var lastEnteredChar = text.lastIndexOf("\n")
                    val text_ = text.substring(0, lastEnteredChar)
                    editText.setText("")
                    editText.append(text_)
                }
                // Returning false leaves the key event unconsumed in both branches, so the field
                // still handles it normally.
                return@setOnKeyListener false
            }
            return@setOnKeyListener false
        }

    }
    override fun onQueryReceived(queryToken: QueryToken): MutableList<String> {

        val buckets: MutableList<String> = ArrayList()
        when (queryToken.explicitChar) {
            '@' -> {
                buckets.add(PERSON_BUCKET)
                // The loader gets the current mention spans along with the query; usersList must
                // be set by this point or the !! throws.
                val suggestions:List<FriendTagModel> = usersList!!.getSuggestions(queryToken, searchEditText.mentionsText.mentionSpans)
                val result = SuggestionsResult(queryToken, suggestions)
                // Results are delivered synchronously here, before the bucket list is returned.
                onReceiveSuggestionsResult(result, PERSON_BUCKET)
            }


        }
        // Any explicit character other than '@' returns an empty list and leaves the current
        // suggestions untouched.
        return buckets
    }

    override fun displaySuggestions(display: Boolean) {
        if (display) {
            recyclerView.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.GONE
        }
    }
    
    // Reads the same visibility that displaySuggestions sets, so the two always agree.
    override fun isDisplayingSuggestions(): Boolean {
        return recyclerView.visibility == View.VISIBLE
    }

    override fun onReceiveSuggestionsResult(result: SuggestionsResult, bucket: String) {
        val suggestions: MutableList<out Mentionable> = result.suggestions
        adapter = CreatePostMentionAdapter(activity as Context, result.suggestions, this)
        // swapAdapter with true removes and recycles the views of the old adapter.
        recyclerView.swapAdapter(adapter, true)
        // An empty result hides the list; one or more suggestions show it.
        val display = suggestions.size > 0
        displaySuggestions(display);
    }

    override fun onMentionSelected(postion: Int, item: FriendTagModel, view: View) {
        Toast.makeText(activity as Context, "selected", Toast.LENGTH_SHORT).show()
    }

}
