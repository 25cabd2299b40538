/*
 * Room DAO for category data: parents and children are written to separate tables with
 * replace-on-conflict, and reads return MarketPlaceData rows from parent_category, either all of
 * them or only those with type ids 4 and 6, a given country or a given child category.
 */
package com.lordato.data.db.category

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.lordato.model.marketplace.responses.categories_response.Children
import com.lordato.model.marketplace.responses.categories_response.MarketPlaceData
import com.lordato.model.marketplace.responses.categories_response.Parent

@Dao
interface CategoryDao {
    /**
     * REPLACE overwrites any row with the same primary key, so inserting refreshed data again does
     * not fail on duplicates.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertParent(parent: Parent?)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertChild(child: List<Children>?)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertChild(child: Children?)

    /**
     * This is a property getter, so each read of parentAndChild runs the query again.
     */
    @get:Query("SELECT * from parent_category")
    val parentAndChild: List<MarketPlaceData>?

    @Query("SELECT * from parent_category where categoryTypeId IN (4,6) ORDER BY categoryId DESC")
    fun getParentAndChildForDiscover(): List<MarketPlaceData>?

    @Query("SELECT * from parent_category where categoryId=:categoryId")
    fun getParentById(categoryId:Int): MarketPlaceData?

    @Query("SELECT * from parent_category where categoryTypeId IN (4,6) AND CountryId = :countryId")
    fun getParentAndChildByCountryId(countryId: Int): List<MarketPlaceData?>?

    @Query("SELECT * from parent_category where categoryTypeId IN (4,6) AND categoryId IN(Select parentId from child_category where categoryId = :categoryId)")
    fun getParentAndChildByCategoryId(categoryId: Int): List<MarketPlaceData?>?

    @Query("DELETE From parent_category")
    fun clearAllParent()

    @Query("DELETE From child_category")
    fun clearAllChildren()
}
