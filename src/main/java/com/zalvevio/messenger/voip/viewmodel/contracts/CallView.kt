/*
 * Declares an empty interface that only extends QChatView, adding no members.
 */
package com.zalvevio.messenger.voip.viewmodel.contracts

import com.zalvevio.base.QChatView

interface CallView : QChatView
