/*
 * Wraps the category DAO in one shared instance and shapes stored marketplace categories for
 * screens. The DAO is fetched once from the shared Room database when the instance is built. Every
 * later call reaches it through safe calls, so a null DAO makes inserts and clears do nothing and
 * reads return null or an empty list. Both screen lists read all parents, keep those matching the
 * country, sort each child list by name in place and keep parent types 4 and 6.
 */
package com.lordato.data.managers

import android.content.Context

import com.lordato.data.db.DatabaseClient
import com.lordato.data.db.category.CategoryDao
import com.lordato.model.marketplace.responses.categories_response.Children
import com.lordato.model.marketplace.responses.categories_response.MarketPlaceData
import com.lordato.model.marketplace.responses.categories_response.Parent

class CategoryDBManager private constructor(private val mContext: Context) {
    private var notifyDAO: CategoryDao? = null

    private fun loadDAO() {
        notifyDAO = DatabaseClient.getInstance().roomDatabase.categoryDao()
    }

    fun insertParent(parent: Parent) {
        notifyDAO?.insertParent(parent)
    }

    fun insertChildren(children: List<Children>) {
        notifyDAO?.insertChild(children)
    }

    fun insertChild(child: Children) {
        notifyDAO?.insertChild(child)
    }

    val categories: List<MarketPlaceData?>?
        get() {
            return notifyDAO?.parentAndChild
        }

    fun getCategoriesForMpHome(countryId: Int): List<MarketPlaceData> {
        val categoriesList: MutableList<MarketPlaceData> = ArrayList()
        val dataset = ArrayList<MarketPlaceData>()
        // Keep categories without a country restriction or available in the given country
        notifyDAO?.parentAndChild?.forEach {
            // countryId is a comma list: " 3,7," is trimmed and split into 3, 7 and an empty
            // piece, which is dropped, so countryId 7 matches and 5 does not.
            val countries = it.parent?.countryId?.trim()?.split(',')?.filter { its -> its.isNotEmpty() }

            // A null or blank country list keeps the category for every country.
            if (countries.isNullOrEmpty()) {
                dataset.add(it)
            } else if (countries.contains(countryId.toString())) {
                dataset.add(it)
            }
        }
        dataset.forEach {
            // Children are sorted in place, so the list must be an ArrayList, and the objects
            // returned by the DAO are changed.
            val childrenList = (it.children as ArrayList<Children>)
            if (childrenList.size > 1) {
                childrenList.sortBy { data ->
                    data.name.toString()
                }
            }
            if (it.parent?.categoryTypeId == 4 || it.parent?.categoryTypeId == 6) categoriesList.add(
                it
            )
        }
        return categoriesList
    }

    fun getCategoryById(categoryId:Int): MarketPlaceData? {
        return notifyDAO?.getParentById(categoryId)
    }

    fun getCategoriesForMpSelect(countryId: Int): List<MarketPlaceData> {
        val categoriesList: MutableList<MarketPlaceData> = ArrayList()
        val dataset = ArrayList<MarketPlaceData>()
        // Keep categories without a country restriction or available in the given country
        notifyDAO?.parentAndChild?.forEach {
            val countries = it.parent?.countryId?.trim()?.split(',')?.filter { its -> its.isNotEmpty() }

            if (countries.isNullOrEmpty()) {
                dataset.add(it)
            } else if (countries.contains(countryId.toString())) {
                dataset.add(it)
            }
        }
        dataset.forEach {

            val childrenList = (it.children as ArrayList<Children>)
            if (childrenList.size > 1) {
                childrenList.sortBy { data ->
                    data.name.toString()
                }
            }

            // Unlike the home list, children here are also narrowed to types 4 and 6 by clearing
            // and refilling the same list.
            if (it.parent?.categoryTypeId == 4 || it.parent?.categoryTypeId == 6) {
                val filteredChild =
                    (it.children as ArrayList<Children>).filter { data -> data.categoryTypeId == 4 || data.categoryTypeId == 6 }
                (it.children as ArrayList<Children>).clear()
                (it.children as ArrayList<Children>).addAll(filteredChild)
                categoriesList.add(it)
            }
        }
        return categoriesList
    }

    fun getDiscoverCategories(): List<MarketPlaceData>? {
        return notifyDAO?.getParentAndChildForDiscover()
    }

    /**
     * Parents and children live in separate tables, so both must be cleared.
     */
    fun clearCategories() {
        notifyDAO?.clearAllParent()
        notifyDAO?.clearAllChildren()
    }

    companion object {
        var mInstance: CategoryDBManager? = null

        /**
         * The first caller's context is kept, and contexts passed later are ignored.
         */
        fun getInstance(context: Context): CategoryDBManager? {
            if (mInstance == null) {
                mInstance = CategoryDBManager(context)
            }
            return mInstance
        }
    }

    /**
     * Runs after the notifyDAO null initializer above it; declaring this block before that field
     * would let the initializer erase the loaded DAO.
     */
    init {
        loadDAO()
    }
}
