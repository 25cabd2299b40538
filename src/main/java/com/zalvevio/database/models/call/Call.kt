package com.zalvevio.database.models.call

import androidx.room.Entity
import com.zalvevio.base.BaseModel
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * A row of the call log: the number called or calling, the time of the last call
 * (CallUtils.getCallLogDateTime format) and how many calls it groups.
 */
@Entity(tableName = "calls")
class Call(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var phoneNumber: String = "",
    var timeStamp: String = "",
    var times: Int = 1
) : BaseModel() {
    /** Selection state in the call log list. */
    @Ignore
    var isSelected = false
}
