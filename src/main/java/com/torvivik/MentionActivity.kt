/*
 * Lets the user pick one friend to mention from a list passed in through the launching intent.
 * onCreate wraps that list in a FriendTagLoader and sets a word tokenizer on the MentionsEditText.
 * Typed text then reaches onQueryReceived as a QueryToken. That method gets suggestions from the
 * loader and hands them to onReceiveSuggestionsResult, which rebuilds the adapter and switches
 * between the list and the no-data image through displaySuggestions. Choosing a row returns the
 * friend with RESULT_OK, and the back paths return RESULT_CANCELED. Every query dereferences
 * usersList, so it must be set before the first query at the end of onCreate.
 */
package com.torvivik

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager
import com.linkedin.android.spyglass.tokenization.QueryToken
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver
import com.dradetra.musictok.Video_Recording.CreatePostSVF
import com.lordato.model.FriendTagModel
import com.lordato.view.R

class MentionActivity : AppCompatActivity(),
    QueryTokenReceiver, SuggestionsVisibilityManager, SuggestionsResultListener,
    CreatePostMentionAdapter.OnItemClickListener, View.OnClickListener {
    private lateinit var userProfileModelArrayList: ArrayList<FriendTagModel>
    /**
     * Comma and space end a word and '@' starts an explicit mention; the threshold of 1 and the
     * two-keyword limit bound what the WordTokenizer treats as an implicit query.
     */
    private val tokenizerConfig = WordTokenizerConfig.Builder()
        .setWordBreakChars(", ")
        .setExplicitChars("@")
        .setMaxNumKeywords(2)
        .setThreshold(1)
        .build()

    companion object {
        // Bucket name that onQueryReceived returns and passes on; onReceiveSuggestionsResult
        // ignores it.
        private const val PERSON_BUCKET = "people-database"
    }

    /**
     * Null until onCreate builds it; onQueryReceived uses !!, so a query made before then would
     * throw.
     */
    private var usersList: FriendTagModel.FriendTagLoader? = null
    private lateinit var adapter: CreatePostMentionAdapter
    private var tagFriendList: List<FriendTagModel>? = null
    /**
     * Applied as the field's only InputFilter, so at most 150 characters can be entered.
     */
    private var noOfCharacter = 150
    /**
     * Used by the Enter handler; split always yields at least one element, so a limit of 1 passes
     * on every Enter.
     */
    private var noOfLine = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.fragment_mention)

        // The caller must supply "user_profile_model"; if it is missing, casting null to a
        // non-null ArrayList throws.
        userProfileModelArrayList =
            intent.extras?.getParcelableArrayList<FriendTagModel>("user_profile_model") as ArrayList<FriendTagModel>

        // Built once, and every later query searches this same list.
        usersList = FriendTagModel.FriendTagLoader(userProfileModelArrayList)
        findViewById<MentionsEditText>(R.id.search_friend).setTokenizer(
            WordTokenizer(
                tokenizerConfig
            )
        )
        // Tokens produced by the tokenizer set above are delivered to onQueryReceived.
        findViewById<MentionsEditText>(R.id.search_friend).setQueryTokenReceiver(this)
        findViewById<MentionsEditText>(R.id.search_friend).setSuggestionsVisibilityManager(this)

        findViewById<MentionsEditText>(R.id.search_friend).hint =
            getString(R.string.mention_hint)
        findViewById<MentionsEditText>(R.id.search_friend).setHintTextColor(
            ContextCompat.getColor(
                this,
                R.color.grey4
            )
        )
        findViewById<MentionsEditText>(R.id.search_friend).filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(noOfCharacter))

        findViewById<RecyclerView>(R.id.mention_recylerview).layoutManager =
            LinearLayoutManager(this)
        // Starts empty and is replaced by the first query at the end of onCreate.
        adapter = CreatePostMentionAdapter(this, ArrayList<FriendTagModel>(), this)
        findViewById<RecyclerView>(R.id.mention_recylerview).adapter = adapter



        findViewById<ImageButton>(R.id.back_btn).setOnClickListener(this)

        findViewById<MentionsEditText>(R.id.search_friend).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                // Kotlin's split keeps trailing empty pieces, so "a\nb\n" gives 3 elements.
                val lines = s.toString().split("\\n".toRegex()).toTypedArray()

                // Cap the input at 7 lines by cutting it back to the last line break
                if(lines.size >= 7){
                    // Seven or more pieces mean at least six breaks, so newLine is at least 0 and
                    // substring is in range; "1\n2\n3\n4\n5\n6\n7" becomes the six lines "1" to
                    // "6".
                    val newLine = s.toString().lastIndexOf("\n")

                    val stTextLine: String = s.toString().substring(0, newLine)

                    // Clearing re-enters this watcher with empty text and triggers the '@' query.
                    // The append then re-enters it with fewer than 7 lines, so there is no loop,
                    // and the cursor ends up at the end of the text.
                    findViewById<MentionsEditText>(R.id.search_friend).setText("")
                    findViewById<MentionsEditText>(R.id.search_friend).append(stTextLine)
                }

                // An emptied field re-queries with a bare '@' token so the list reflects the empty
                // input; onTextChanged does the same, so one clearing edit queries twice.
                if(s.toString() == ""){
                    onQueryReceived(QueryToken("@", '@'))
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                if(s.toString() == ""){
                    onQueryReceived(QueryToken("@", '@'))
                }

            }
        })


        findViewById<MentionsEditText>(R.id.search_friend).setOnKeyListener { view, i, keyEvent
            ->
            // On Enter, drop the line break it added and everything after it
            if (i == KeyEvent.KEYCODE_ENTER && keyEvent.action == KeyEvent.ACTION_UP) {

                val editText = view as EditText
                val text = editText.text.toString()

                val lines = text.split("\\n".toRegex()).toTypedArray()

                if(lines.size >= noOfLine){
                    val newLine = text.lastIndexOf("\n");

                    // Without a break, nothing is trimmed; Enter typed inside "ab|cd" gives
                    // "ab\ncd", which is cut back to "ab".
                    if (newLine >= 0) {
                        val stTextLine = text.substring(0, newLine)
                        editText.setText("")
                        editText.append(stTextLine)
                    }
                }

            }
            // Returns false so the key is not consumed and normal handling still runs.
            false
        }


        // Fills the list when the screen first opens.
        onQueryReceived(QueryToken("@", '@'))

    }

    override fun onQueryReceived(queryToken: QueryToken): List<String> {
        val buckets: MutableList<String> = ArrayList()
        buckets.add(PERSON_BUCKET)

        // Runs synchronously and passes the field's current mention spans to the loader along with
        // the token.
        val suggestions = usersList!!.getSuggestions(queryToken,
            findViewById<MentionsEditText>(R.id.search_friend).getMentionsText().getMentionSpans()
        )
        onReceiveSuggestionsResult(SuggestionsResult(queryToken, suggestions), PERSON_BUCKET)

        return buckets
    }

    override fun displaySuggestions(display: Boolean) {

        if (display) {
            findViewById<RecyclerView>(R.id.mention_recylerview).visibility =
                View.VISIBLE
            findViewById<ImageView>(R.id.no_data_image).visibility = View.GONE
        } else {

            findViewById<RecyclerView>(R.id.mention_recylerview).visibility = View.GONE
            findViewById<ImageView>(R.id.no_data_image).visibility = View.VISIBLE

        }

    }

    override fun isDisplayingSuggestions(): Boolean {
        return findViewById<RecyclerView>(R.id.mention_recylerview).visibility ==
                View.VISIBLE
    }

    /**
     * Builds a fresh adapter for each result rather than updating the old one; zero suggestions
     * hides the list and shows the no-data image.
     */
    override fun onReceiveSuggestionsResult(result: SuggestionsResult, bucket: String) {
        val suggestions = result.suggestions
        adapter = CreatePostMentionAdapter(
            this,
            result.suggestions,
            this
        )
        findViewById<RecyclerView>(R.id.mention_recylerview).adapter = adapter
        displaySuggestions(suggestions.size > 0)
    }

    override fun onMentionSelected(postion: Int, item: FriendTagModel?, view: View?) {

        val returnIntent = Intent(this, CreatePostSVF::class.java)
        // Casting null to Parcelable throws, so item must be non-null; the position is not used.
        returnIntent.putExtra("Friend_tag", item as Parcelable)
        setResult(RESULT_OK, returnIntent)
        finish()

    }

    override fun onClick(v: View?) {

        when (v?.id) {
            // Only the back button is handled, and it follows the same cancel path as the system
            // back key.
            com.garlaren.lordato.view.R.id.back_btn -> {
                onBackPressed()
            }
        }

    }

    override fun onBackPressed() {
        // Finishes directly with RESULT_CANCELED and an intent with no extras, without calling
        // super.
        val returnIntent = Intent(this, CreatePostSVF::class.java)
        setResult(RESULT_CANCELED, returnIntent)
        finish()
    }

}
