/*
 * Single-method callback invoked on a block click with a Boolean flag.
 */
package com.lordato.listener

interface UserProfileBlockListener {
    fun onBlockClick(block: Boolean)
}
