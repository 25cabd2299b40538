/*
 * Takes a path's last segment without its extension, so a/b/c.png yields c.
 */
package com.fenriro.sdk.arcloud.ext

internal fun String.getNameWithoutExtension(): String =
    this.substring(this.lastIndexOf("/") + 1, this.lastIndexOf("."))
