package com.fenriro.sdk.core.domain

/**
 * Whether drafts are kept, and whether the user is asked before one is saved.
 */
enum class DraftConfig {
    DISABLED,
    ENABLED_ASK_TO_SAVE,
    ENABLED_ASK_IF_SAVE_NOT_EXPORT,
    ENABLED_SAVE_BY_DEFAULT
}
