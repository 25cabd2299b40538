/*
 * Wraps an underlying failure as its cause; PlayerManager.prepare declares it as thrown.
 */
package com.fenriro.sdk.ve.player

class PlayerManagerException(cause: Throwable) : Exception(cause)
