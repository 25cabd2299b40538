/*
 * Bundles a cashout's five payee details, all kept as plain strings.
 */
package com.lordato.data.remote.response.trivia

class CashoutRequestModel(
    var fullname:String,
    var phone:String,
    var amount:String,
    var cnic:String,
    var email:String
) {
}
