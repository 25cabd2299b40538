package com.fenriro.sdk.arcloud.data.source.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * typeId defaults to 1001, the same value mapToArEffect assigns.
 */
@Entity(tableName = "effects")
data class ArEffect(
    @PrimaryKey var id: Int = 0,
    var name: String = "",
    var uri: String = "",
    var preview: String? = null,
    var eTag: String? = null,
    // (Room's processor never sees a property named with a Java keyword: the column keeps the name, the property not)
    @ColumnInfo(name = "default") var isDefault: Boolean = false,
    var typeId: Int = 1001
)
