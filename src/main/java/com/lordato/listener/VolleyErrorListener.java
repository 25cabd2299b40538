/*
 * Declares no methods; implementing it adds a type only, with no required behavior.
 */
package com.lordato.listener;

public interface VolleyErrorListener {
}
