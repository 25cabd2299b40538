/*
 * Bundles a lead transaction's id, status, rating, title, buyer and seller ids, feedback codes and
 * texts, and push type, receiver and next sequence.
 */
package com.lordato.model

data class LeadTransactionRequest(
    val Id: Int,
    val Status: Int,
    val SellerContactFeedback: Int,
    val SellerServiceFeedback: Int,
    val BuyerContactFeedback: Int,
    val BuyerServiceFeedback: Int,
    val Rating: Int,
    val BuyerFeedbackText: String,
    val SellerFeedbackText: String,
    val PushType: Int,
    val PushReceiver: Int,
    val SellerId: String,
    val BuyerId: String,
    val NextPushSeq: Int,
    val Title: String
)
