/*
 * Order provider whose provide call always returns an empty list.
 */
package com.fenriro.sdk.ve.flow.provider

import com.fenriro.sdk.core.data.OrderProvider

class EmptyOrderProvider : OrderProvider {
    override fun provide(): List<String> = emptyList()
}
