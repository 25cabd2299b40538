/*
 * Builds a cash-out form for name, phone, ID number, email and amount, and sends a
 * CashoutRequestModel through CashoutViewModel once every field passes isValidCashout. The same
 * check runs on every edit of any of the five fields to dim or brighten the button, and again on
 * click, where the amount must also be a whole multiple of the player's payoutMultiple. The
 * balance read once at construction is the upper limit for the amount. A response that carries a
 * new balance stores it, shows it, and opens a dialog whose OK button closes the screen.
 */
package com.cyderex.activities

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.zalvevio.utils.xmpputils.Utilities
import com.lordato.application.EndorsementApplication
import com.lordato.data.SessionHandler
import com.lordato.data.remote.response.trivia.CashoutRequestModel
import com.lordato.data.remote.response.trivia.TriviaCashoutResponse
import com.lordato.dialog.SnackbarUtils
import com.lordato.dialog.UserInfoDialog
import com.lordato.listener.TriviaDialogClickListener
import com.lordato.sharedpreference.SharedPreferenceUserProfile
import com.lordato.utils.gpslocations.ConnectionDetector
import com.lordato.view.R
import com.lordato.view.base.BaseActivity
import com.cyderex.helpers.Constants
import com.cyderex.helpers.Misc
import com.cyderex.viewmodel.CashoutViewModel

import java.math.BigInteger

/**
 * The activity is the TextWatcher for all five fields, so one afterTextChanged serves every field.
 */
class CashOutActivity: BaseActivity(), TextWatcher {

    private var mViewModel: CashoutViewModel? = null
    /**
     * Read once when the instance is created; handleCashout writes the new balance to preferences
     * and the label but does not reassign this field, so later checks still compare against the
     * value read at creation.
     */
    var balance = SharedPreferenceUserProfile.getBalance(EndorsementApplication.getInstance())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cashout)
        configureView()
    }

    private fun configureView() {
        // The watchers are attached before the profile values are filled in below, so those
        // setText calls already run afterTextChanged and set the button's initial alpha.
        findViewById<AppCompatEditText>(R.id.etName).addTextChangedListener(this)
        findViewById<AppCompatEditText>(R.id.etPhone).addTextChangedListener(this)
        findViewById<AppCompatEditText>(R.id.etEmail).addTextChangedListener(this)
        findViewById<AppCompatEditText>(R.id.etCnic).addTextChangedListener(this)
        findViewById<AppCompatEditText>(R.id.etAmount).addTextChangedListener(this)

        // These filters stop typing at the exact lengths the validators require, so a phone or ID
        // value can only fail the length check by being too short.
        findViewById<AppCompatEditText>(R.id.etCnic).filters = arrayOf(InputFilter.LengthFilter(Constants.CNIC_LENGHT))
        findViewById<AppCompatEditText>(R.id.etPhone).filters = arrayOf(InputFilter.LengthFilter(Constants.PHONE_LENGHT))
        // With no minAmount the label is hidden but keeps its space, and isValidCashout then
        // returns false for every input, so the button stays dimmed and every click ends in the
        // error branch.
        if (!Misc.getCurrentPlayer().minAmount.isNullOrEmpty()) {
            findViewById<AppCompatTextView>(R.id.tvMinPrice).visibility = View.VISIBLE
            // minAmount is converted with toInt here, so a value that is not digits or is beyond
            // Int range throws during onCreate.
            findViewById<AppCompatTextView>(R.id.tvMinPrice).text = String.format(getString(R.string.tr_minimum_price), Misc.moneyFormat(Misc.getCurrentPlayer().minAmount!!.toInt()))
        } else{
            findViewById<AppCompatTextView>(R.id.tvMinPrice).visibility = View.INVISIBLE
        }
        findViewById<AppCompatTextView>(R.id.tvTotalBalance).text = Misc.amountFormatted(balance)
        findViewById<AppCompatEditText>(R.id.etName).setText(SessionHandler.getProfile()?.firstName)
        findViewById<AppCompatEditText>(R.id.etPhone).setText(SessionHandler.getProfile()?.mobilePhone)
        findViewById<AppCompatEditText>(R.id.etEmail).setText(SessionHandler.getProfile()?.email)

        setListner()
        createViewModel()
        addObserver()
    }

    private fun createViewModel() {
        mViewModel = ViewModelProvider(this).get(CashoutViewModel::class.java)
    }

    private fun addObserver() {
        mViewModel?.cashoutResponse?.observe(this) { response: TriviaCashoutResponse? -> handleCashout(response) }
        // True disables the button and shows progress; false or null restores the button and
        // dismisses progress.
        mViewModel?.loadingObservable?.observe(this) {
            if (it == true) {
                findViewById<AppCompatButton>(R.id.btnCashOut).isClickable = false
                displayProgress(getString(R.string.txt_please_wait))
            }
            else{
                findViewById<AppCompatButton>(R.id.btnCashOut).isClickable = true
                dismissProgress()
            }
        }

        // Blank error messages are ignored, so only non-empty text reaches showErrors.
        mViewModel?.errorResponse?.observe(this) {
            if(!TextUtils.isEmpty(it)) {
                showErrors(it, this)
            }
        }
    }

    /**
     * Only a response whose Data.balance is non-null is handled; a null response or a missing
     * balance leaves the screen unchanged.
     */
    fun handleCashout(it: TriviaCashoutResponse?) {
        val amount = it?.Data?.balance?:null
        if (amount != null){
            SharedPreferenceUserProfile.saveBalance(EndorsementApplication.getInstance(), amount)
            findViewById<AppCompatTextView>(R.id.tvTotalBalance).text = Misc.moneyFormat(amount)
            // OK dismisses the dialog and finishes the activity; the cancel callback does nothing.
            UserInfoDialog.showResult(this, R.drawable.ic_balance, getString(R.string.tr_shukriya), ContextCompat.getColor(this, R.color.answer_correct), it?.Message, "", getString(R.string.ok_), object: TriviaDialogClickListener {
                override fun onButtonYes(dialog: Dialog?, v: View?) {
                    dialog?.dismiss()
                    finish()
                }

                override fun onButtonCancel(dialog: Dialog?, v: View?) {
                }
            })
        }
    }

    private fun setListner() {
        findViewById<LinearLayoutCompat>(R.id.llBack).setOnClickListener {
            finish()
        }

        findViewById<AppCompatButton>(R.id.btnCashOut).setOnClickListener {
            // Connectivity is checked first, so when offline only the snackbar appears and no
            // field is validated or marked.
            if (ConnectionDetector.isConnectingToInternet(this)) {
                val etName = findViewById<AppCompatEditText>(R.id.etName).text.toString()
                val etPhone = findViewById<AppCompatEditText>(R.id.etPhone).text.toString()
                val etCnic = findViewById<AppCompatEditText>(R.id.etCnic).text.toString()
                val etEmail = findViewById<AppCompatEditText>(R.id.etEmail).text.toString()
                val etAmount = findViewById<AppCompatEditText>(R.id.etAmount).text.toString()
                try {
                    // This is the same check that sets the button's alpha, and a dimmed button
                    // still takes clicks, which then land in the error branch.
                    if (isValidCashout(etName, etPhone, etCnic, etAmount, etEmail)) {
                        // With payoutMultiple "500", an amount of "1500" gives 1500 % 500 = 0 and
                        // is sent, while "1200" opens the dialog that shows minAmount and the
                        // multiple.
                        if (isMultiple(findViewById<AppCompatEditText>(R.id.etAmount).text.toString(), Misc.getCurrentPlayer().payoutMultiple)){
                            mViewModel?.cashout(CashoutRequestModel(etName, etPhone, etAmount, etCnic, etEmail))
                        }
                        else{
                            UserInfoDialog.showResult(this, 0, getString(R.string.tr_opps), ContextCompat.getColor(this, R.color.answer_wrong), String.format(getString(R.string.tr_cashout_multiple), Misc.getCurrentPlayer().minAmount, Misc.getCurrentPlayer().payoutMultiple), "", getString(R.string.ok_), object: TriviaDialogClickListener {
                                override fun onButtonYes(dialog: Dialog?, v: View?) {
                                    dialog?.dismiss()
                                }

                                override fun onButtonCancel(dialog: Dialog?, v: View?) {
                                }
                            })
                        }
                    } else{

                        // Reached when any field fails, so the amount is rechecked on its own and
                        // flagged only if it is empty, not a number, below the minimum (or there is
                        // no minimum), or above the balance.
                        try {
                            // Worked case with a balance of 2000 and a minAmount of "500": "300"
                            // is below the minimum and flagged, "2500" is above the balance and
                            // flagged, "800" gets no error, and "abc" throws in the BigInteger
                            // parse and is flagged by the catch.
                            if (balance >= 0 && !TextUtils.isEmpty(etAmount)) {
                                if (!Misc.getCurrentPlayer().minAmount.isNullOrEmpty() && BigInteger(etAmount).compareTo(BigInteger(Misc.getCurrentPlayer().minAmount!!)) >= 0) {
                                    if (BigInteger(etAmount).compareTo(BigInteger.valueOf(balance.toLong())) > 0) {
                                        etAmount.run { findViewById<AppCompatEditText>(R.id.etAmount).error = getString(R.string.tr_error_invalid_amount) }
                                    }
                                }
                                else { etAmount.run { findViewById<AppCompatEditText>(R.id.etAmount).error = getString(R.string.tr_error_invalid_amount) }}
                            }
                            else { etAmount.run { findViewById<AppCompatEditText>(R.id.etAmount).error = getString(R.string.tr_error_invalid_amount) }}
                        } catch (e: NumberFormatException) {
                            findViewById<AppCompatEditText>(R.id.etAmount).error = getString(R.string.tr_error_invalid_amount)
                        }

                        // Each remaining field is checked on its own rather than in an else chain,
                        // so every failing field shows its error at the same time.
                        if(TextUtils.isEmpty(etName)){
                            etName.run { findViewById<AppCompatEditText>(R.id.etName).error = getString(R.string.tr_error_invalid_name) }
                        }
                        if(TextUtils.isEmpty(etPhone) || etPhone.length != Constants.PHONE_LENGHT){
                            etName.run { findViewById<AppCompatEditText>(R.id.etPhone).error = getString(R.string.tr_error_invalid_phone_number) }
                        }
                        if(TextUtils.isEmpty(etCnic) || etCnic.length != Constants.CNIC_LENGHT){
                            etName.run { findViewById<AppCompatEditText>(R.id.etCnic).error = getString(R.string.tr_error_invalid_cnic) }
                        }
                        if(!Utilities.isValidEmail(etEmail)){
                            etName.run { findViewById<AppCompatEditText>(R.id.etEmail).error = getString(R.string.tr_error_invalid_email) }
                        }
                    }
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
            else{
                SnackbarUtils.setSnackBar(findViewById<AppCompatButton>(R.id.btnCashOut), getString(R.string.internet_connection_error))
            }
        }
    }

    /**
     * The Editable argument is not used; all five fields are re-read, so an edit to any of them
     * re-evaluates the whole form.
     */
    override fun afterTextChanged(s: Editable) {
        val etName = findViewById<AppCompatEditText>(R.id.etName).text.toString()
        val etPhone = findViewById<AppCompatEditText>(R.id.etPhone).text.toString()
        val etEmail = findViewById<AppCompatEditText>(R.id.etEmail).text.toString()
        val etCnic = findViewById<AppCompatEditText>(R.id.etCnic).text.toString()
        val etAmount = findViewById<AppCompatEditText>(R.id.etAmount).text.toString()
        if(isValidCashout(etName, etPhone, etCnic, etAmount, etEmail)){
            findViewById<AppCompatButton>(R.id.btnCashOut).alpha = 1f
        }else findViewById<AppCompatButton>(R.id.btnCashOut).alpha = 0.5f
    }

    /**
     * The && chain stops at the first failing condition. BigInteger lets long digit strings be
     * compared without overflow, and a non-numeric amount throws; the throw is caught and turned
     * into false. With a balance of 2000 and a minAmount of "500", "800" returns true and "2500"
     * returns false.
     */
    private fun isValidCashout(
        etName: String,
        etPhone: String,
        etCnic: String,
        etAmount: String,
        etEmail: String
    ): Boolean {
        try {
            // A balance of zero or less fails at once, so no amount can pass; minAmount must be
            // present and the amount must lie between it and the balance, both limits included.
            return (balance > 0 && !TextUtils.isEmpty(etName) && Utilities.isValidEmail(etEmail) &&
                    !TextUtils.isEmpty(etPhone) && etPhone.length == Constants.PHONE_LENGHT &&
                    !TextUtils.isEmpty(etCnic) && etCnic.length == Constants.CNIC_LENGHT && !TextUtils.isEmpty(etAmount) &&
                    !Misc.getCurrentPlayer().minAmount.isNullOrEmpty() && BigInteger(etAmount).compareTo(BigInteger(Misc.getCurrentPlayer().minAmount!!)) >= 0 && BigInteger(etAmount).compareTo(BigInteger.valueOf(balance.toLong())) <= 0)
        }
        catch (e: NumberFormatException) {
            e.printStackTrace()
        }

        return false
    }

    // True when both values are positive and the amount divides evenly by the payout step
    private fun isMultiple(amount: String?, number: String?): Boolean {
        var isMultiple = false
        if (!amount.isNullOrEmpty()) {
            if (!number.isNullOrEmpty()) {
                // Both strings are read with toInt, which throws for text beyond Int range; the
                // exception is not caught here, so it propagates to the click handler's catch. An
                // amount of "0", or a step of "0", returns false instead of dividing.
                isMultiple = if (amount.toInt() > 0 && number.toInt() > 0) amount.toInt() % number.toInt() == 0 else false
            }
        }
        return isMultiple
    }

    /**
     * This override and onTextChanged are required by TextWatcher and are left empty, so only
     * afterTextChanged reacts to edits.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
