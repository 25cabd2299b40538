/*
 * Single callback with no arguments that asks the implementer to reload its data.
 */
package com.lordato.listener;

public interface DataRefreshListener {
    void refreshData();
}
