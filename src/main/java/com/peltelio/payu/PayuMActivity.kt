/*
 * Runs a wallet top-up through the PayU checkout screen, from the amount and customer details
 * passed in the launching intent. Tapping pay now asks the backend for an order id. The reply
 * arrives in onResponse2, which stores it as the transaction id and opens checkout. The checkout
 * listener signs the hash strings PayU asks for with the merchant salt. When a payment succeeds or
 * fails, the activity requests a status check that reaches onResponse2 again and notifies the two
 * balance listeners taken from AppConfig. Every result dialog finishes the activity when
 * confirmed.
 */
package com.peltelio.payu

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.peltelio.R
import com.peltelio.appsession.AppSession
import com.peltelio.config.AppConfig
import com.peltelio.config.NetworkUtils
import com.peltelio.listener.BalanceListener
import com.peltelio.listener.ResponseListener
import com.peltelio.requestmanager.ProfileRequestManager
import com.peltelio.usingupi.UpiRequestManager
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType
import com.payu.checkoutpro.PayUCheckoutPro
import com.payu.checkoutpro.models.PayUCheckoutProConfig
import com.payu.ui.model.listeners.PayUCheckoutProListener
import com.payu.ui.model.listeners.PayUHashGenerationListener
import org.json.JSONObject
import cn.pedant.SweetAlert.SweetAlertDialog

/**
 * Acts as its own ResponseListener, so both the order-id request and the post-payment status
 * request deliver their results to onResponse2 and are told apart by the result string.
 */
class PayuMActivity : AppCompatActivity(), ResponseListener {
    private lateinit var context: Context
    lateinit var appSession: AppSession
    lateinit var coordinatorLayout: CoordinatorLayout
    lateinit var toolbar: Toolbar
    lateinit var nameText: TextView
    lateinit var userNameText: TextView
    lateinit var amountText: TextView
    lateinit var payNowButton: Button
    lateinit var progressDialog: ProgressDialog
    lateinit var resultListener: ResponseListener
    lateinit var paymentParams: PayUPaymentParams
    private val tag = PayuMActivity::class.java.simpleName
    /**
     * These defaults stay in effect unless onCreate finds all five expected intent extras.
     */
    var amount = "0"
    var firstName = "Abc"
    var phone = "1234567890"
    var email = "demo@abc.com"
    var productInfo = "Load Wallet"
    /**
     * Empty until onCreate copies the PayU return URLs from AppConfig, which it does only when
     * every extra is present.
     */
    var successUrl = ""
    var failureUrl = ""
    /**
     * Stays "0" until an ORDERID response sets it, and becomes "" if that response has no orderid
     * field.
     */
    var transactionId = "0"
    var customerId = "0"
    var cvv = "123"
    var orderStatus = ""
    /**
     * Key and salt are copied from the stored login response in onCreate, then read by the hash
     * helpers through the companion getters.
     */
    var merchantKey = "0"
    var merchantSalt = "0"
    /**
     * elapsedRealtime value of the last accepted startPayment call, used for the one-second
     * debounce.
     */
    var lastClickTime: Long = 0

    /**
     * Balance listeners copied from AppConfig when the activity is created; either may be null, so
     * every call to them goes through a safe call.
     */
    private var primaryListener: BalanceListener? = null
    private var secondaryListener: BalanceListener? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setContentView(R.layout.activity_payu)
        context = this
        // Passes the activity itself as the callback target for both request managers, so their
        // replies land in onResponse2.
        resultListener = this
        primaryListener = AppConfig.thirdListener
        secondaryListener = AppConfig.fourthListener
        appSession = AppSession(applicationContext)
        merchantKey = appSession.loginResponse.payumerchantkey
        merchantSalt = appSession.loginResponse.payumerchantsalt
        progressDialog = ProgressDialog(this)
        // Non-cancelable, so the wait dialog stays up until onResponse2 dismisses it.
        progressDialog.setCancelable(false)

        coordinatorLayout = findViewById<View>(R.id.coordinator) as CoordinatorLayout
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.title = getString(R.string.load)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        nameText = findViewById<View>(R.id.name) as TextView
        nameText.text = appSession.firstName + " " + appSession.lastName
        userNameText = findViewById<View>(R.id.user_name) as TextView
        userNameText.text = appSession.userName
        amountText = findViewById<View>(R.id.amt) as TextView
        payNowButton = findViewById(R.id.pay_now_button)!!

        // Unexpected extra types make the casts throw; the catch only prints the trace and leaves
        // the field defaults unchanged.
        try {
            val extras = intent!!.extras
            if (extras != null) {
                val amt = extras[AppConfig.amountParam] as String?
                val name = extras[AppConfig.nameKey] as String?
                val mobile = extras[AppConfig.mobileKey] as String?
                val email = extras[AppConfig.emailKey] as String?
                val customer = extras[AppConfig.apiTokenKey] as String?
                if (amt != null && name != null && mobile != null && email != null && customer != null) {
                    amount = amt
                    firstName = name
                    phone = mobile
                    // Qualified because the local val named email shadows the field.
                    this@PayuMActivity.email = email
                    customerId = customer
                    successUrl = AppConfig.payuSuccessUrl
                    failureUrl = AppConfig.payuFailUrl
                    amountText.text = AppConfig.rupeeSymbol + amt
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Looks up the same view already held in payNowButton; the click starts the flow with the
        // order-id request, not the checkout itself.
        findViewById<Button>(R.id.pay_now_button)!!.setOnClickListener { onPayNowClicked(this@PayuMActivity, it) }
    }

    /**
     * Sends the first backend request of the payment flow. Its reply comes back to onResponse2
     * under the "ORDERID" result, which opens checkout only when the reply's statuscode is
     * SUCCESS.
     */
    fun requestOrderId(categoryType: String, amount: String) {
        try {
            val networkUtils = NetworkUtils.networkClient
            if (networkUtils.isNetworkAvailable(context)) {
                progressDialog!!.setMessage(resources.getString(R.string.please_wait))
                // The dialog shown here is hidden at the start of onResponse2, whatever the
                // result.
                showProgress()
                val map: MutableMap<String, String> = HashMap()
                map[AppConfig.apiTokenKey] = appSession!!.apiToken
                map[AppConfig.typeKey] = categoryType
                map[AppConfig.amountParam] = amount
                map[AppConfig.formatParam] = AppConfig.jsonKey
                UpiRequestManager.getInstance(context).sendRequest(resultListener, AppConfig.generateOrderPayuUrl, map)
            } else {
                SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.network_conn))
                    .show()
            }
        } catch (e: java.lang.Exception) {
            // Errors thrown while building or sending the request are logged to Crashlytics and
            // otherwise swallowed.
            FirebaseCrashlytics.getInstance().log(tag)
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Gives checkout its payment-mode order: one UPI entry followed by two wallet entries.
     */
    private fun buildPaymentModes(): ArrayList<PaymentMode> {
        val paymentModes: ArrayList<PaymentMode> = ArrayList<PaymentMode>()
        paymentModes.add(PaymentMode(PaymentType.UPI, "Google Pay"))
        paymentModes.add(PaymentMode(PaymentType.WALLET, "PhonePe"))
        paymentModes.add(PaymentMode(PaymentType.WALLET, "PAYTM"))
        return paymentModes
    }

    /**
     * Builds a new checkout config on every openCheckout call. Both exit confirmations are off, so
     * leaving checkout goes straight to onPaymentCancel.
     */
    private fun buildCheckoutConfig(): PayUCheckoutProConfig {
        val config = PayUCheckoutProConfig()
        config.paymentModesOrder = buildPaymentModes()
        config.showCbToolbar = true
        config.autoSelectOtp = true
        config.autoApprove = true
        config.surePayCount = 0
        config.showExitConfirmationOnPaymentScreen = false
        config.showExitConfirmationOnCheckoutScreen = false
        config.merchantName = getString(R.string.app_name)
        config.merchantLogo = R.mipmap.ic_launcher
        // Both timeouts are in milliseconds: 45 seconds of waiting time and a 15 second merchant
        // response timeout.
        config.waitingTime = 45000
        config.merchantResponseTimeout = 15000
        return config
    }

    /**
     * Opens the PayU checkout UI. The anonymous listener holds every later step: hash signing,
     * then one of the success, failure, cancel or error outcomes, each of which shows a dialog
     * that finishes the activity.
     */
    private fun openCheckout(params: PayUPaymentParams) {
        try {
            PayUCheckoutPro.open(
                this@PayuMActivity,
                params,
                buildCheckoutConfig(),
                object : PayUCheckoutProListener {
                    // Called by checkout whenever it needs a signed hash. A request without both
                    // hashString and hashName is ignored, and so is an empty hash result; in
                    // either case onHashGenerated is never called.
                    override fun generateHash(valueMap: HashMap<String, String?>, listener: PayUHashGenerationListener) {
                        if (valueMap.containsKey("hashString") && valueMap.containsKey(
                                "hashName"
                            )
                        ) {
                            val hashData: String = valueMap["hashString"]!!
                            val type: String = valueMap["hashName"]!!
                            var salt: String = getMerchantSalt(this@PayuMActivity)
                            // The postSalt is appended to the merchant salt, so with salt "S" and
                            // postSalt "P" the hash is computed with "SP".
                            if (valueMap.containsKey("postSalt")) {
                                salt += valueMap["postSalt"]
                            }
                            // Only the lookup_api_hash type, compared without regard to case, also
                            // passes the merchant key to the calculator; every other type passes
                            // null.
                            val hash: String = if ("lookup_api_hash".equals(
                                    type,
                                    ignoreCase = true
                                )
                            ) HashUtil.INSTANCE.hashCalculatorHash(
                                hashData, salt,
                                getMerchantKey(this@PayuMActivity)
                            ) else HashUtil.INSTANCE.hashCalculatorHash(hashData, salt, null)
                            if (!TextUtils.isEmpty(hash)) {
                                val dataMap: HashMap<String, String?> =
                                    HashMap<String, String?>()
                                // The reply map is keyed by the requested hashName, which lets
                                // checkout match the hash to its request.
                                dataMap[type] = hash
                                listener.onHashGenerated(dataMap)
                            }
                        }
                    }

                    override fun onPaymentSuccess(response: Any?) {
                        // Triggers the status request before the dialog appears. Its reply comes
                        // back through onResponse2 and notifies the balance listeners.
                        checkStatusAfterPayment(this@PayuMActivity)
                        val sweetAlertDialog = SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(resources.getString(R.string.success))
                            .setContentText("Payment Success")
                            .setConfirmText(getContext().resources.getString(R.string.ok))
                        sweetAlertDialog.setConfirmClickListener {
                            dismissSuccessAndFinish(this@PayuMActivity, it)
                        }
                        sweetAlertDialog.show()
                        // Shows a snackbar under the dialog in addition to the dialog itself.
                        showMessage(this@PayuMActivity, resources.getString(R.string.success))
                    }

                    override fun onPaymentFailure(response: Any?) {
                        // A failed payment also triggers a status check, so the balance listeners
                        // are notified after failures as well.
                        checkStatusAfterPayment(this@PayuMActivity)
                        var sweetAlertDialog = SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                        sweetAlertDialog.setTitleText(resources.getString(R.string.failed))
                        sweetAlertDialog.setContentText("Payment Failed")
                        sweetAlertDialog.setConfirmText(getContext().resources.getString(R.string.ok))
                        sweetAlertDialog.setConfirmClickListener {
                            dismissFailureAndFinish(this@PayuMActivity, it)
                        }
                        sweetAlertDialog.show()
                        showMessage(
                            this@PayuMActivity, resources.getString(R.string.failed)
                        )
                    }

                    // Cancellation does not call checkStatusAfterPayment, whatever isTxnInitiated
                    // is.
                    override fun onPaymentCancel(isTxnInitiated: Boolean) {
                        val sweetAlertDialog = SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(resources.getString(R.string.oops))
                            .setContentText(resources.getString(R.string.transaction_cancelled_by_user))
                            .setConfirmText(getContext().resources.getString(R.string.ok))
                        sweetAlertDialog.setConfirmClickListener {
                            dismissCancelAndFinish(this@PayuMActivity, it)
                        }
                        sweetAlertDialog.show()
                        showMessage(
                            this@PayuMActivity,
                            resources.getString(R.string.transaction_cancelled_by_user)
                        )
                    }

                    // Errors skip the status check too. The dialog text is built by string
                    // concatenation, while the snackbar below falls back to a generic message when
                    // errorMessage is null or empty.
                    override fun onError(errorResponse: ErrorResponse) {
                        val sweetAlertDialog = SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(resources.getString(R.string.oops))
                            .setContentText("" + errorResponse.errorMessage)
                            .setConfirmText(getContext().resources.getString(R.string.ok))
                        sweetAlertDialog.setConfirmClickListener {
                            dismissErrorAndFinish(this@PayuMActivity, it)
                        }
                        sweetAlertDialog.show()
                        val errorMessage = if (errorResponse.errorMessage != null
                            && errorResponse.errorMessage!!.length > 0
                        ) errorResponse.errorMessage else resources.getString(R.string.some_error_occurred)
                        showMessage(
                            this@PayuMActivity, errorMessage
                        )
                    }

                    override fun setWebViewProperties(webView: WebView?, o: Any?) {}
                })
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Takes amount, transactionId, email and the merchant values from the fields, so it must run
     * after onCreate and after an ORDERID response has set transactionId. With key "K" and email
     * "e", the second hash signs "K|payment_related_details_for_mobile_sdk|K:e|".
     */
    fun buildPaymentParams(): PayUPaymentParams {
        val hashData =
            HashUtil.INSTANCE.hashCalculatorHash("$merchantKey|vas_for_mobile_sdk|default|", getMerchantSalt(this@PayuMActivity), null)
        val paymentRelatedHash = HashUtil.INSTANCE.hashCalculatorHash(
            "$merchantKey|payment_related_details_for_mobile_sdk|$merchantKey:$email|",
            getMerchantSalt(this@PayuMActivity), null
        )
        val additionalParams: HashMap<String, Any?> = HashMap()
        additionalParams["udf1"] = "udf1"
        additionalParams["udf2"] = "udf2"
        additionalParams["udf3"] = "udf3"
        additionalParams["udf4"] = "udf4"
        additionalParams["udf5"] = "udf5"
        additionalParams["vas_for_mobile_sdk"] = hashData
        additionalParams["payment_related_details_for_mobile_sdk"] = paymentRelatedHash
        return PayUPaymentParams.Builder()
            .setAmount(amount)
            .setIsProduction(true)
            .setKey(merchantKey)
            .setProductInfo(productInfo)
            .setPhone(phone)
            .setTransactionId(transactionId)
            .setFirstName(firstName)
            .setEmail(email)
            .setSurl(successUrl)
            .setFurl(failureUrl)
            .setUserCredential("$merchantKey:$email")
            .setAdditionalParams(additionalParams)
            .setPayUSIParams(null)
            .build()
    }

    /**
     * Reached only from the ORDERID branch of onResponse2. It rebuilds params on each call so that
     * the latest transactionId is used.
     */
    private fun startPayment() {
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            // With a previous accepted call at 5000 ms and this one at 5600 ms, the gap of 600 is
            // under 1000 and checkout is not opened again.
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        paymentParams = buildPaymentParams()
        openCheckout(paymentParams)
    }

    /**
     * Sends the post-payment request to verifyTokenUrl with an empty parameter map. Its reply
     * arrives in onResponse2, where SUCCESS, FAILED, ERROR or any other result string selects how
     * the balance listeners are notified.
     */
    private fun fetchTransactionStatus() {
        try {
            val networkUtils = NetworkUtils.networkClient
            if (networkUtils.isNetworkAvailable(context)) {
                val map: MutableMap<String, String?> = HashMap()
                val requestManager: ProfileRequestManager = ProfileRequestManager.getInstance(context)
                requestManager.sendRequest(resultListener, appSession!!.userName, "1", true, AppConfig.verifyTokenUrl, map)
            } else {
                SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(this@PayuMActivity.getString(R.string.oops))
                    .setContentText(this@PayuMActivity.getString(R.string.network_conn))
                    .show()
            }
        } catch (e: java.lang.Exception) {
            FirebaseCrashlytics.getInstance().log(tag)
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Handles replies from both request managers. Any exception, including a JSON parse error on
     * the order reply, is logged to Crashlytics and swallowed, which leaves the activity in its
     * current state.
     */
    override fun onResponse2(result: String, message: String) {
        try {
            hideProgress()
            // ERROR, FAILED and unmatched results all toast the message and call both listeners
            // with the same arguments; SUCCESS calls the listeners without a toast.
            when (result) {
                "ERROR" -> {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                    primaryListener?.onRecharge(
                        appSession!!,
                        null,
                        "1",
                        "2"
                    )
                    secondaryListener?.onRecharge(
                        appSession!!,
                        null,
                        "1",
                        "2"
                    )
                }
                "FAILED" -> {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                    primaryListener?.onRecharge(
                        appSession!!,
                        null,
                        "1",
                        "2"
                    )
                    secondaryListener?.onRecharge(
                        appSession!!,
                        null,
                        "1",
                        "2"
                    )
                }
                "SUCCESS" -> {
                    primaryListener?.onRecharge(appSession, null, "1", "2")
                    secondaryListener?.onRecharge(appSession, null, "1", "2")
                }
                "ORDERID" -> if (message == "null" || message == "" || message == "[]") {
                    Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show()
                } else {
                    val dataObj = JSONObject(message)
                    transactionId = if (dataObj.has("orderid")) dataObj.getString("orderid") else ""
                    val statuscode = if (dataObj.has("statuscode")) dataObj.getString("statuscode") else ""
                    val status = if (dataObj.has("status")) dataObj.getString("status") else ""
                    // Checkout opens only on an exact "SUCCESS" statuscode; any other value shows
                    // the reply's status text, which may be empty.
                    if (statuscode == "SUCCESS") {
                        startPayment()
                    } else {
                        Toast.makeText(context, status, Toast.LENGTH_LONG).show()
                    }
                }
                else -> {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                    primaryListener?.onRecharge(
                        appSession!!,
                        null,
                        "1",
                        "2"
                    )
                    secondaryListener?.onRecharge(
                        appSession!!,
                        null,
                        "1",
                        "2"
                    )
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log(tag)
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Returns the context assigned in onCreate, which is this activity, so the dismiss helpers'
     * cast to Activity finishes this screen.
     */
    fun getContext(): Context {
        return context
    }

    /**
     * The four dismiss helpers have the same body: each closes its dialog with animation and
     * finishes the activity, ending the screen after any checkout outcome.
     */
    private fun dismissSuccessAndFinish(
        payuActivity: PayuMActivity,
        sweetAlertDialog: SweetAlertDialog
    ) {
        sweetAlertDialog.dismissWithAnimation()
        (payuActivity.getContext() as Activity).finish()
    }

    private fun dismissFailureAndFinish(
        payuActivity: PayuMActivity,
        sweetAlertDialog: SweetAlertDialog
    ) {
        sweetAlertDialog.dismissWithAnimation()
        ((payuActivity.getContext()) as Activity).finish()
    }

    private fun dismissCancelAndFinish(
        payuActivity: PayuMActivity,
        sweetAlertDialog: SweetAlertDialog
    ) {
        sweetAlertDialog.dismissWithAnimation()
        ((payuActivity.getContext()) as Activity).finish()
    }

    private fun dismissErrorAndFinish(
        payuActivity: PayuMActivity,
        sweetAlertDialog: SweetAlertDialog
    ) {
        sweetAlertDialog.dismissWithAnimation()
        ((payuActivity.getContext()) as Activity).finish()
    }

    /**
     * The isShowing checks make hide and show safe to call repeatedly, for example when
     * onResponse2 runs after a request that never showed the dialog.
     */
    private fun hideProgress() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    private fun showProgress() {
        if (!progressDialog.isShowing) {
            progressDialog.show()
        }
    }

    private fun showSnackbar(message: String?) {
        // A null message throws here because of the non-null assertion.
        Snackbar.make(coordinatorLayout, message!!, Snackbar.LENGTH_LONG).show()
    }

    /**
     * These private helpers let the anonymous checkout listener and the click lambda reach
     * instance members through an explicit activity reference.
     */
    companion object {
        private fun getMerchantKey(payuActivity: PayuMActivity): String {
            return payuActivity.merchantKey
        }

        private fun getMerchantSalt(payuActivity: PayuMActivity): String {
            return payuActivity.merchantSalt
        }

        private fun showMessage(payuActivity: PayuMActivity, message: String?) {
            payuActivity.showSnackbar(message)
        }

        private fun checkStatusAfterPayment(payuActivity: PayuMActivity) {
            payuActivity.fetchTransactionStatus()
        }

        private fun onPayNowClicked(payuActivity: PayuMActivity, view: View) {
            // Always requests the order with category "main" and the amount read from the intent,
            // or "0" when the extras were incomplete.
            payuActivity.requestOrderId("main",payuActivity.amount)
        }
    }

}
