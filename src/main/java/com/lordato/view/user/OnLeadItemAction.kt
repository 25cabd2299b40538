package com.lordato.view.user

import com.lordato.model.LeadInfo

/**
 * Row callbacks from LeadsAdapter. item may be null, so implementations must handle null.
 */
public interface OnLeadItemAction {
    fun chatAction(item: LeadInfo?)
    fun profileAction(item: LeadInfo?)
}
