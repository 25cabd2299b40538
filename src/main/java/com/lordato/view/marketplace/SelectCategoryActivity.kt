/*
 * Lets the user pick marketplace subcategories and returns them to the caller. Preselected
 * Children come from the intent. Categories for the profile's country are loaded from the local
 * database on an IO coroutine, then the adapter is built on the UI thread. Each adapter click
 * replaces selectedList and tints the confirm button green when the list is non-empty and grey
 * when it is empty. Search text feeds the adapter's filter, and confirming returns the selection
 * with RESULT_OK only when something is selected.
 */
package com.lordato.view.marketplace

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordato.adapters.marketplaceadapters.MpBazarParentGridAdapter
import com.lordato.data.SessionHandler
import com.lordato.data.managers.CategoryDBManager
import com.lordato.model.marketplace.responses.categories_response.Children
import com.lordato.model.marketplace.responses.categories_response.MarketPlaceData
import com.lordato.view.R
import com.lordato.view.base.BaseActivity
import com.lordato.view.marketplace.helper.Constants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SelectCategoryActivity : BaseActivity(), View.OnClickListener {

    /**
     * Holds the adapter's latest selection and is replaced whole on each click callback;
     * categorySelected reads it.
     */
    var selectedList = ArrayList<Children>()
    /**
     * Null until the database load finishes, so text typed in search before then is ignored
     * through the safe calls.
     */
    var countryAdapter: MpBazarParentGridAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_category)

        initializeView()
    }


    private fun initializeView() {
       // Children the caller already selected. When absent, the adapter gets an empty list
       // instead.
       val mpCat =   intent.extras?.getParcelableArrayList<Children>(Constants.MP_CATEGORIES_ARRAY)
        findViewById<ImageButton>(R.id.Goback).setOnClickListener(this)
        findViewById<ImageButton>(R.id.right_header_button).setOnClickListener(this)
        // Starts grey to show that nothing is selected yet.
        findViewById<ImageButton>(R.id.right_header_button).setColorFilter(
            ContextCompat.getColor(this, R.color.grey5),
            PorterDuff.Mode.SRC_IN
        )



        // The database read runs off the main thread. View work is posted back with runOnUiThread.
        lifecycleScope.launch(Dispatchers.IO) {
            // Null when there is no profile, no country id, or no manager instance; each of these
            // skips the adapter setup below.
            val categories =
                SessionHandler.getProfile()?.countryId?.toInt()?.let {
                    CategoryDBManager.getInstance(this@SelectCategoryActivity)?.getCategoriesForMpSelect(
                        it
                    )
                }
            // A null or empty result leaves the list without an adapter.
            if (!categories.isNullOrEmpty()) {
                runOnUiThread(Runnable {
                    countryAdapter =
                        MpBazarParentGridAdapter(
                            this@SelectCategoryActivity,
                            categories as ArrayList<MarketPlaceData>,
                            mpCat ?: ArrayList<Children>(),
                            object : MpBazarParentGridAdapter.OnClickListener {
                                override fun onItemClick(list: ArrayList<Children>, position: Int) {
                                    // Copies the elements instead of keeping the adapter's list
                                    // reference. For example, deselecting the last item gives an
                                    // empty list and a grey button.
                                    selectedList.clear()
                                    selectedList.addAll(list)
                                    if (list.isEmpty())
                                        findViewById<ImageButton>(R.id.right_header_button).setColorFilter(
                                            ContextCompat.getColor(this@SelectCategoryActivity, R.color.grey5),
                                            PorterDuff.Mode.SRC_IN
                                        )
                                        else
                                        findViewById<ImageButton>(R.id.right_header_button).setColorFilter(
                                            ContextCompat.getColor(this@SelectCategoryActivity, R.color.green),
                                            PorterDuff.Mode.SRC_IN
                                        )
                                }
                            })
                    val rvFilterSelect = findViewById<RecyclerView>(R.id.rvCategories)
                    rvFilterSelect.layoutManager = LinearLayoutManager(this@SelectCategoryActivity)
                    rvFilterSelect.adapter = countryAdapter
                })
            }
        }


        findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Each keystroke re-filters the adapter. Returning false leaves SearchView's
                // default handling in place.
                countryAdapter?.filter?.filter(newText)
                return false
            }
        })

    }

    override fun onClick(v: View) {
        when (v.id) {
            com.garlaren.lordato.view.R.id.Goback -> onBackPressed()
            com.garlaren.lordato.view.R.id.right_header_button -> categorySelected()
        }

    }


    private fun categorySelected() {
        // With nothing selected, confirming does nothing and the screen stays open. With two
        // children selected, both go back under MP_CATEGORIES_ARRAY.
        if (!selectedList.isNullOrEmpty()) {
            val resultIntent = Intent().putParcelableArrayListExtra(Constants.MP_CATEGORIES_ARRAY, selectedList)
            setResult(RESULT_OK, resultIntent)
            finish()
        }

    }


}
