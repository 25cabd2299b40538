/*
 * Callback that receives a deep link as a notification payload model.
 */
package com.lordato.view

import com.lordato.data.db.NotifyPayloadModel

interface OnDeeplinkReceived {
    fun deeplinkReceived(notifyPayloadModel: NotifyPayloadModel)
}
