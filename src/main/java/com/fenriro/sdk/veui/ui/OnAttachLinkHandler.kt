/*
 * Receives a link chosen for a video, or null when there is none.
 */
package com.fenriro.sdk.veui.ui

import com.fenriro.sdk.veui.domain.LinkOnVideo

internal interface OnAttachLinkHandler {
    fun handleLink(linkOnVideo: LinkOnVideo?)
}
