package com.zalvevio.database.models.call

import androidx.room.Entity
import com.zalvevio.base.BaseModel
import androidx.room.PrimaryKey

/**
 * One call with a number, as listed in the call detail screen: when it was and how long it lasted.
 */
@Entity(tableName = "call_info")
class CallInfo(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var phoneNumber: String = "",
    var timestamp: String = "",
    var duration: String = ""
) : BaseModel()
