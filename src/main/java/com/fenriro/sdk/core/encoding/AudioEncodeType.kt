/*
 * Shared atomic counter that gives each audio source its id, starting at 1.
 */
package com.fenriro.sdk.core.encoding

import java.util.concurrent.atomic.AtomicInteger

internal val idGenerator = AtomicInteger(0)
