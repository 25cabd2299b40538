package com.cyderex.helpers

import com.zalvevio.chatui.NetworkChangeReceiver

/**
 * The show screen's connectivity receiver: the chat SDK's NetworkChangeReceiver.
 */
class NetworkReceiver : NetworkChangeReceiver()
