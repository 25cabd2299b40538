package com.lordato.view.user

import com.lordato.model.LeadInfo

/**
 * Row callbacks from LeadsAdapter. leadInfo may be null, so implementations must handle null.
 */
public interface OnLeadItemAction {
    fun chatAction(leadInfo: LeadInfo?)
    fun profileAction(leadInfo: LeadInfo?)
}
