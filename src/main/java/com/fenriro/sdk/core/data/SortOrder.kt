/*
 * A sort direction: unsorted, ascending or descending.
 */
package com.fenriro.sdk.core.data

enum class SortOrder {
    NONE, ASC, DESC
}
