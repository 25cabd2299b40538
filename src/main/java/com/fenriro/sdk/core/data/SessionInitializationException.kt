/*
 * An IllegalStateException subtype that carries only a message, for failures while setting up a
 * session.
 */
package com.fenriro.sdk.core.data

class SessionInitializationException(message: String) : IllegalStateException(message)
