/*
 * Central static registry for the app's shared settings, read everywhere as AppConfig.name. It
 * holds server endpoint URLs built by string concatenation from a few base strings, request and
 * bundle key names, display labels and messages, colour strings, and numeric or boolean defaults.
 * It also holds mutable static slots for listener callbacks and the application Context, which let
 * separate screens reach the same objects. Java runs the field initialisers once, in declaration
 * order, when the class is first used, so each derived URL keeps the base value it saw at that
 * moment.
 */
package com.peltelio.config;

import android.content.Context;

import com.peltelio.listener.BalanceListener;
import com.peltelio.listener.OnTransactionListener;
import com.peltelio.listener.RefreshListener;

/**
 * Only static members and no declared constructor, so an instance would carry no state of its own.
 * Almost every field is non-final, which means any code can reassign it and every later reader
 * sees the new value. A reassignment never propagates into fields that were already built from the
 * old value.
 */
public class AppConfig {

    /**
     * Starts as null, and nothing in this class assigns it. Code that reads it before some other
     * code stores a Context will get null.
     */
    public static Context appContext;

    // ==================== Base URLs ====================
    /**
     * Scheme and host of every base URL below: the system property "peltelio.server" when set
     * (the stand-in backend on this machine), else the production server.
     */
    public static String serverOrigin = System.getProperty("peltelio.server", "https://www.ssvpay.com");
    public static String siteBaseUrl = serverOrigin + "/";
    /**
     * websiteUrl has no trailing slash, while siteBaseUrl has one. Builders therefore append
     * segments to websiteUrl with a leading "/" (wsUrl, payuSuccessUrl, the KYC URLs) but append
     * bare path pieces to siteBaseUrl, as the DMR URLs further down do. Mixing the two styles
     * produces a doubled or missing slash.
     */
    public static String websiteUrl = serverOrigin;
    /**
     * No leading slash and one trailing slash, so it fits between siteBaseUrl and a final segment.
     * apiBaseUrl writes out the same path as its own literal instead of concatenating these
     * fields, so editing siteBaseUrl or mobileApiPath does not change apiBaseUrl or the many
     * endpoints built from it.
     */
    public static String mobileApiPath = "ws/mobile/v5/";
    /**
     * No trailing slash, so every endpoint derived from it supplies its own leading "/".
     */
    public static String apiBaseUrl = serverOrigin + "/ws/mobile/v5";
    public static String viewBillUrl = serverOrigin + "/ws/viewbill";
    public static String rbldmrApiPath = "ws/rbldmr/";
    public static String ipayDmrApiPath = "ws/ipaydmrv2/";
    public static String dmrSpaisaUrl = serverOrigin + "/ws/dmrSPaisa";
    public static String dthConUrl = serverOrigin + "/ws/dthcon";
    /**
     * Built at class initialisation from websiteUrl, which sits above it. The compiler rejects a
     * simple-name read of a static field declared further down, so a base field must stay above
     * every field that uses it.
     */
    public static String wsUrl = websiteUrl + "/ws";

    // ==================== Auth Endpoints ====================
    public static String loginUrl = apiBaseUrl + "/login";
    public static String verifyTokenUrl = apiBaseUrl + "/verifytoken";
    public static String loginOtpUrl = apiBaseUrl + "/loginOTP";
    public static String forgotUrl = apiBaseUrl + "/forgot";
    public static String registerUrl = apiBaseUrl + "/register";
    public static String logoutUrl = apiBaseUrl + "/logout";
    public static String logoutAllDevicesUrl = apiBaseUrl + "/logoutalldevices";
    public static String changePasswordUrl = apiBaseUrl + "/change";
    public static String resetPinUrl = apiBaseUrl + "/resetpin";
    public static String resetPinVerifyUrl = apiBaseUrl + "/resetpinverify";
    public static String verifyPinUrl = apiBaseUrl + "/verifypin";

    // ==================== Recharge & Transaction Endpoints ====================
    public static String operatorsUrl = apiBaseUrl + "/operators";
    public static String getOperatorUrl = apiBaseUrl + "/getoperator";
    public static String transactionsUrl = apiBaseUrl + "/transactions";
    public static String transactionsDmrUrl = apiBaseUrl + "/transactionsdmr";
    /**
     * The last segment is lowercase here. rbldmrRechargeUrl and ipayRechargeUrl spell the same
     * segment as "Recharge", so they are distinct strings even though they share a base.
     */
    public static String rechargeUrl = apiBaseUrl + "/recharge";

    public static String tranSearchUrl = apiBaseUrl + "/tranSearch";
    public static String complaintUrl = apiBaseUrl + "/complaint";

    // ==================== General Endpoints ====================
    public static String commissionUrl = apiBaseUrl + "/commission";
    public static String banksUrl = apiBaseUrl + "/banks";
    public static String settingsUrl = apiBaseUrl + "/getsettings";
    public static String feedbackUrl = apiBaseUrl + "/feedback";
    public static String lastTenTxnsUrl = apiBaseUrl + "/getlasttentxns";
    public static String sliderImagesUrl = apiBaseUrl + "/getsliderimages";
    public static String nameByUsernameUrl = apiBaseUrl + "/getnamebyusername";
    public static String callMeUrl = apiBaseUrl + "/callme";
    public static String offerDataUrl = apiBaseUrl + "/getofferdata";
    public static String vpaTransferUrl = apiBaseUrl + "/vpatransfer";
    public static String calculateDiscountUrl = apiBaseUrl + "/calculatediscount";
    public static String providerTypesUrl = apiBaseUrl + "/providertypes";
    public static String initiateEkoAepsUrl = apiBaseUrl + "/initiateekoaeps";

    // ==================== User Management Endpoints ====================
    public static String createUserUrl = apiBaseUrl + "/createuser";
    public static String packagesUrl = apiBaseUrl + "/packages";
    public static String paymentModesUrl = apiBaseUrl + "/paymentmodes";
    public static String addBalanceUrl = apiBaseUrl + "/addbalance";
    public static String reverseBalanceUrl = apiBaseUrl + "/reversebalance";
    public static String usersUrl = apiBaseUrl + "/users";
    public static String searchUserUrl = apiBaseUrl + "/searchuser";

    // ==================== Payment Request Endpoints ====================
    public static String paymentRequestUrl = apiBaseUrl + "/paymentrequest";
    public static String myPaymentRequestsUrl = apiBaseUrl + "/mypaymentrequests";
    public static String paymentRequestDeleteUrl = apiBaseUrl + "/paymentrequestdelete";
    public static String paymentRequestsUrl = apiBaseUrl + "/paymentrequests";
    public static String updatePaymentRequestStatusUrl = apiBaseUrl + "/updatepaymentrequeststatus";

    // ==================== Statement & Profile Endpoints ====================
    public static String myStatementUrl = apiBaseUrl + "/mystatement";
    public static String myStatementNewUrl = apiBaseUrl + "/mystatementnew";
    public static String updateProfileUrl = apiBaseUrl + "/updateprofile";
    public static String downlineUsersUrl = apiBaseUrl + "/getdownlineusers";
    public static String downlineTransactionsUrl = apiBaseUrl + "/getdownlinetransactions";
    public static String myStatementDmrUrl = apiBaseUrl + "/mystatementnewdmr";
    public static String notificationsUrl = apiBaseUrl + "/notifications";
    public static String clearNotificationsUrl = apiBaseUrl + "/clearnotifications";
    public static String todaysReportUrl = apiBaseUrl + "/todaysreport";
    public static String todaysReportDmrUrl = apiBaseUrl + "/todaysreportdmr";
    public static String fundTransferStatementUrl = apiBaseUrl + "/fundtransferstatement";
    public static String fundTransferStatementDmrUrl = apiBaseUrl + "/fundtransferstatementdmr";
    public static String fundReceivedStatementUrl = apiBaseUrl + "/fundreceivedstatement";
    public static String fundReceivedStatementDmrUrl = apiBaseUrl + "/fundreceivedstatementdmr";
    public static String updateKycUrl = apiBaseUrl + "/updatekyc";

    // ==================== QR & Payment Endpoints ====================
    public static String addBalanceQrUrl = apiBaseUrl + "/addbalanceqrcode";
    public static String generateQrIciciUrl = apiBaseUrl + "/generatemyqr_icici";
    public static String generateOrderUpiNativeV3Url = apiBaseUrl + "/generatororderupinative_v3";
    public static String generateQrPayuUrl = apiBaseUrl + "/generatemyqr_payu";
    public static String generateOrderUpiNativeV8Url = apiBaseUrl + "/generatororderupinative_v8";
    public static String generateOrderUpiNativeMgUrl = apiBaseUrl + "/generatororderupinative_mg";
    public static String generateOrderPayuUrl = apiBaseUrl + "/generatororderpayumoney";

    // ==================== DTH Endpoints ====================
    public static String dthPlansUrl = dthConUrl + "/getplans";

    // ==================== DMR Spaisa Endpoints ====================
    public static String dmrBalanceUrl = dmrSpaisaUrl + "/getBalance";
    public static String validateCustomerUrl = dmrSpaisaUrl + "/validateCustomer";
    public static String registerCustomerUrl = dmrSpaisaUrl + "/registerCustomer";
    public static String addBeneficiaryUrl = dmrSpaisaUrl + "/addBeneficiary";
    public static String addBeneficiaryOtcUrl = dmrSpaisaUrl + "/addBeneficiaryOTC";
    public static String addBeneficiaryOtcResendUrl = dmrSpaisaUrl + "/addBeneficiaryOTCResend";
    public static String beneficiariesUrl = dmrSpaisaUrl + "/getBeneficiaries";
    public static String remitUrl = dmrSpaisaUrl + "/remit";
    public static String deleteBeneficiaryUrl = dmrSpaisaUrl + "/deleteBeneficiary";
    public static String reInitializeUrl = dmrSpaisaUrl + "/reInitialize";
    public static String dmrBanksUrl = dmrSpaisaUrl + "/getbanks";
    public static String transactionHistoryUrl = dmrSpaisaUrl + "/getTransactionHistory";
    public static String validateBeneficiaryUrl = dmrSpaisaUrl + "/validateBeneficiary";

    // ==================== Payu Endpoints ====================
    public static String payuSuccessUrl = websiteUrl + "/integrations/PayUMoney/callbackPayUSuccess.ashx";
    public static String payuFailUrl = websiteUrl + "/integrations/PayUMoney/callbackPayUFail.ashx";
    public static String payuDataUrl = wsUrl + "/getPayUData";

    // ==================== Service Category Labels ====================
    public static String tollFreeLabel = "Tollfree Numbers";
    public static String utilitiesLabel = "Utilities";
    public static String lpgGasLabel = "LPG Gas";
    public static String electricityLabel = "Electricity";
    public static String landlineLabel = "Landline";
    public static String waterBillLabel = "Water Bill";
    public static String bankingLabel = "Banking";
    public static String postpaidLabel = "Postpaid";
    public static String mutualFundLabel = "Mutual Fund";
    public static String dataCardLabel = "Data Card";
    public static String giftVouchersLabel = "Gift Vouchers";
    public static String fastTagLabel = "FASTag";
    public static String broadbandLabel = "Broadband";
    public static String flightLabel = "Flight";
    public static String walletsLabel = "Wallets";
    public static String insurancePaymentApiLabel = "Insurance Payment API";
    public static String healthInsuranceLabel = "Health Insurance";
    public static String busTicketLabel = "Bus Ticket";
    public static String payoutsLabel = "Payouts";
    public static String hospitalLabel = "Hospital";
    public static String antivirusLabel = "Antivirus";
    public static String trafficChallanLabel = "Traffic Challan";
    public static String cmsLabel = "CMS";
    public static String educationFeesLabel = "Education Fees";
    public static String hotelLabel = "Hotel";
    public static String municipalServicesLabel = "Municipal Services";
    public static String cableTvLabel = "Cable TV";
    public static String municipalTaxesLabel = "Municipal Taxes";
    /**
     * Provider type for bills that have no category of their own; the operator screen passes the
     * received title on for it.
     */
    public static String TYPE_OTHER_BILL = "Other Bill";
    /**
     * Holds the same text as utilitiesLabel but is a separate field, so editing one leaves the
     * other unchanged.
     */
    public static String utilitiesCategoryLabel = "Utilities";
    public static String creditCardBillLabel = "Credit Card Bill";
    public static String subscriptionFeesLabel = "Subscription Fees";
    public static String loanRepaymentLabel = "Loan Repayment";
    public static String aepsLabel = "AEPS";
    public static String prepaidLabel = "Prepaid";
    public static String metroLabel = "Metro";
    public static String dthLabel = "DTH";
    public static String trainLabel = "Train";
    public static String movieTicketsLabel = "Movie Tickets";
    public static String lifeInsuranceLabel = "Life Insurance";
    public static String housingSocietyLabel = "Housing Society";
    public static String clubsLabel = "Clubs and Associations";
    public static String gasLabel = "Gas";
    public static String dthConnectionLabel = "DTH CONNECTION";
    public static String rOfferLabel = "R-Offer";
    public static String cashBackLabel = "CashBack";
    public static String jioPhoneLabel = "JioPhone";
    public static String googlePlayStoreLabel = "Google Playstore";
    /**
     * The embedded "\n" splits these labels over two lines in any text view that honours newlines.
     * The single-line variants above, such as googlePlayStoreLabel, are separate fields with their
     * own text.
     */
    public static String bbpsRechargeLabel = "BBPS\nRecharge";
    public static String googlePlayStoreLineLabel = "Google Play\nStore";
    public static String trafficChallanLineLabel = "Traffic\nChallan";
    public static String payLoanLabel = "Pay\nLoan";
    /**
     * The trailing "\n" gives an empty second line when the text is shown as-is, so this label
     * takes up two lines just like its two-line neighbours.
     */
    public static String creditCardLabel = "Credit Card\n";
    public static String panApplicationLabel = "PAN\nApplication";
    public static String panServiceAgentLabel = "PAN Service Agent (PSA)";
    public static String premiumPaymentsLabel = "Premium\nPayments";
    public static String busTicketLineLabel = "Bus\nTicket";
    public static String jioPhoneBookingLabel = "Jio Phone\nBooking";
    public static String cashWithdrawalLabel = "Cash\nWithdrawal";
    public static String shoppingMallLabel = "Shopping\nMall";
    public static String newDthConnectionLabel = "New DTH\nConnection";

    // ==================== App Meta Keys ====================
    public static String appVersion = "1.6";
    public static String versionKey = "versionnew";
    public static String versionPrefix = "Version ";

    // ==================== Date Format Keys ====================
    public static String dateFormatDmy = "dd-MM-yyyy";
    public static String dateFormatYmd = "yyyy-MM-dd";

    // ==================== Miscellaneous Labels ====================
    public static String playStoreUrl = "http://play.google.com/store/apps/details?id=";
    public static String pngExtension = ".png";
    /**
     * The "<br/>" here and inside maintenanceMessage only becomes a line break when the string is
     * rendered as HTML. Shown as plain text, the tag appears literally.
     */
    public static String htmlLineBreak = "<br/>";

    // ==================== Intent & Bundle Keys ====================
    public static String titleKey = "title";
    public static String messageKey = "message";
    public static String jsonKey = "json";
    public static String uidKey = "uid";
    public static String pwdKey = "pwd";
    public static String ipKey = "ip";
    public static String locationKey = "location";
    public static String regIdKey = "regid";
    public static String otpKey = "otp";
    public static String mobileKey = "mobile";
    public static String emailKey = "email";
    public static String nameKey = "name";
    public static String firstNameKey = "fname";
    public static String lastNameKey = "lname";
    public static String dobKey = "dob";
    public static String aadhaarNumberKey = "aadhaarnumber";
    public static String panCardKey = "pancard";
    public static String gstinKey = "gstin";
    public static String aadhaarCopyKey = "aadhaarcopy";
    public static String panCopyKey = "pancopy";
    public static String apiTokenKey = "apiToken";
    public static String offsetKey = "offset";
    public static String rowsKey = "rows";
    /**
     * "dt1" and "dt2" are a from/to pair of keys. Their values are presumably dates formatted with
     * one of the patterns above, but the code shown here does not connect them.
     */
    public static String dateFrom1Key = "dt1";
    public static String dateTo2Key = "dt2";
    public static String mobileParam = "mn";
    public static String providerTypeParam = "providertype";
    public static String formatParam = "format";
    public static String operatorParam = "op";
    public static String amountParam = "amt";
    public static String customerMobileParam = "custmn";
    /**
     * Ten generic numbered keys from "field1" to "field10". The numbering lives only in the text,
     * so adding an eleventh means declaring another field.
     */
    public static String extraField1Key = "field1";
    public static String extraField2Key = "field2";
    public static String extraField3Key = "field3";
    public static String extraField4Key = "field4";
    public static String extraField5Key = "field5";
    public static String extraField6Key = "field6";
    public static String extraField7Key = "field7";
    public static String extraField8Key = "field8";
    public static String extraField9Key = "field9";
    public static String extraField10Key = "field10";
    public static String textParam = "text";
    public static String viewBillDataKey = "viewbilldata";
    public static String requestIdKey = "reqid";
    public static String reasonKey = "reason";
    public static String oldPasswordKey = "oldpassword";
    public static String newPasswordKey = "newpassword";

    // ==================== Error & Status Messages ====================
    public static String notFoundMessage = "The requested resource could not be found but may be available in the future.";
    public static String genericErrorMessage = "A generic error message, given when an unexpected condition was encountered and no more specific message is suitable";
    public static String maintenanceMessage = "We\u2019ll be back soon!<br/>Sorry for the inconvenience as we\u2019re performing some maintenance at the moment. We\u2019ll be back online shortly!<br/>\u2014 Dev Team<br/>";
    public static String gatewayTimeoutMessage = "The server was acting as a gateway or proxy and did not receive a timely response from the upstream server.";
    public static String serverErrorMessage = "Internal Server Error";
    public static String logoutAction = "logout";
    public static String defaultCode = "00";
    public static String waitMessage = "please wait...";

    // ==================== Color Constants ====================
    public static String successColor = "#ff43ba02";
    public static String errorColor = "#ffff4444";
    public static String whiteColor = "#FFFFFF";
    public static String amberColor = "#f4b400";
    public static String greyColor = "#FFA9A7A8";
    public static String greenColor = "#22BB00";

    // ==================== External Links ====================
    public static String whatsappShareUrl = "https://api.whatsapp.com/send?phone=TEXT&text=";
    public static String marketUrl = "market://details?id=";
    /**
     * Same text as websiteUrl but an independent field. Neither one is derived from the other, so
     * each must be edited on its own.
     */
    public static String websiteUrl2 = serverOrigin;

    // ==================== Feature Flags & Limits ====================
    public static boolean featureEnabled = false;
    /**
     * The page size and offsets are held as Strings ("50", "0", "10") so they can go straight into
     * string-valued request parameters. maxRows is a separate int with a different value, 20.
     */
    public static String defaultPageSize = "50";
    public static String defaultOffset = "0";
    public static String pageSizeTen = "10";
    public static boolean autoRefreshEnabled = true;
    public static boolean debugDisabled = false;
    /**
     * A plain int. It is unrelated to defaultPageSize, so changing one leaves the other as it was.
     */
    public static int maxRows = 20;
    /**
     * A full page of list rows as an int, the same count that defaultPageSize sends as text.
     */
    public static int PAGE_SIZE = 50;
    public static int initialCount = 0;
    public static int zeroCount = 0;
    public static int maxAmountLimit = 5000;
    public static String zeroString = "0";
    /**
     * Boolean defaults that any code can flip at runtime. The new value is seen by every later
     * reader in the process, not just by the code that set it.
     */
    public static boolean showHintsEnabled = true;
    public static String oneLabel = "ONE";
    public static String colonSeparator = ":";

    // ==================== Panel Titles ====================
    public static String reportsTitle = "Reports";
    public static String dashboardTitle = "DashBoard";
    public static String rechargeHistoryTitle = "Recharge History";
    public static String dmrHistoryTitle = "DMR History";
    public static String downlineTransactionHistoryTitle = "DownLine Transaction History";
    public static String transactionSearchTitle = "Transaction Search";
    public static String rechargeCommissionTitle = "Recharge Commission ";
    public static String bankDetailsTitle = "Bank Details";
    public static String paymentRequestTitle = "Payment Request";
    public static String accountFillsTitle = "Account Fills";
    public static String dmrAccountFillsTitle = "DMR Account Fills";
    public static String userPaymentRequestTitle = "User Payment Request";
    public static String viewBillTitle = "View Bill";
    public static String kycUpdateTitle = "KYC Update";
    public static String profileTitle = "Profile";
    public static String changePasswordTitle = "Change Password";
    public static String notificationsTitle = "Notifications";
    public static String contactUsTitle = "Contact Us";
    public static String aboutUsTitle = "About Us";
    public static String feedbackTitle = "Share Your Feedback";
    public static String logoutTitle = "Logout";
    public static String spaceString = " ";
    public static String fundTransferStatementTitle = "Fund Transfer Statement";
    public static String dmrFundTransferStatementTitle = "DMR Fund Transfer Statement";
    public static String fundReceivedStatementTitle = "Fund Received Statement";
    public static String dmrFundReceivedStatementTitle = "DMR Fund Received Statement";
    public static String retailerPanelTitle = "Retailer Panel";
    public static String distributorPanelTitle = "Distributor Panel";
    public static String masterDistributorPanelTitle = "Master Distributor Panel";
    public static String superDistributorPanelTitle = "Super Distributor Panel";
    public static String retailerPanelName = "Retailer Panel";
    public static String distributorPanelName = "Distributor Panel";
    public static String masterDistributorPanelName = "Master Distributor Panel";
    public static String superDistributorPanelName = "Super Distributor Panel";

    // ==================== Debug Tags ====================
    public static String onCreateTag = "oncreate()";
    public static String setAnimationLoginTag = "setAnimationLogin()";
    public static String animationLogin2Tag = "animationLogin2()";
    public static String animationLogin3Tag = "animationLogin3()";

    // ==================== Wallet / Balance Labels ====================
    public static String accountBalanceMessage = "Account Balance is \n \u20b9 ";
    public static String balanceLabel = "Balance : \u20b9 ";
    public static String rupeeSymbol = "\u20b9 ";
    public static String mainWalletLabel = "Main ";
    public static String dmrWalletLabel = "DMR ";
    public static String crSuffix = " CR";
    public static String drSuffix = " DR";
    public static String cardBalanceLabel = "\uf0d6 Card Balance \u20b9 ";
    public static String transferLimitLabel = "\uf283 Transfer Limit Available \u20b9 ";
    /**
     * The amounts in this warning are fixed text and are not computed from any field. It holds the
     * same text as validateBeneficiaryWarningText below, while beneficiaryValidationWarningText
     * states different amounts, so each copy has to be edited on its own.
     */
    public static String validateBeneficiaryWarning = "This will deduct \u20b9 5 from your wallet and \u20b9 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";
    public static String yourAccountBalanceMessage = "Your Account Balance is \n \u20b9 ";
    public static String sessionKey = "session";
    public static String numberKey = "number";

    // ==================== DMR Customer & Beneficiary Keys ====================
    public static String pinKey = "pin";
    public static String firstNameParam = "firstname";
    public static String lastNameParam = "lastname";
    public static String mothersMaidenNameKey = "mothersMaidenName";
    public static String stateCodeKey = "statecode";
    public static String birthdayKey = "birthday";
    public static String genderKey = "gender";
    public static String addressKey = "address";
    public static String beneficiaryAccountNumberKey = "benAccountNumber";
    public static String beneficiaryNickKey = "benNick";
    public static String beneficiaryIfscKey = "benIFSC";
    public static String beneficiaryNameKey = "benName";
    public static String beneficiaryMobileKey = "benMobile";
    public static String otcKey = "otc";
    public static String otcRefCodeKey = "otcrefcode";
    /**
     * "benecode" differs by one letter from beneficiaryCodeParam's "bencode", so the two keys are
     * not interchangeable.
     */
    public static String beneficiaryCodeKey = "benecode";
    public static String beneficiaryIfscCodeKey = "beneifsc";
    public static String amountKey = "amount";
    public static String transRefIdKey = "transRefId";
    public static String impsTypeKey = "impstype";
    public static String outletNameKey = "outletname";
    public static String talukKey = "taluk";
    public static String districtKey = "district";
    public static boolean termsAccepted = true;
    /**
     * Uppercase type markers. Any comparison against them with String.equals is case-sensitive.
     */
    public static String otcType = "OTC";
    public static String custType = "CUST";
    public static String ifscType = "IFSC";
    public static String roleKey = "role";
    public static String packageIdKey = "packageid";
    public static String usernameKey = "username";
    public static String addressTitle = "Address";
    public static String userType = "user";

    // ==================== Roles ====================
    public static String vendorRole = "Vendor";
    public static String memberRole = "Member";
    public static String dealerRole = "Dealer";
    public static String masterDealerRole = "MDealer";
    public static String superDealerRole = "SDealer";
    /**
     * roleSwitchOn and roleSwitchOff are fixed at true and false. autoLoginEnabled defaults to
     * true.
     */
    public static boolean roleSwitchOn = true;
    public static boolean autoLoginEnabled = true;
    public static boolean roleSwitchOff = false;

    // ==================== Payment Keys ====================
    public static String paymentModeIdKey = "paymentmodeid";
    public static String paymentInfoKey = "paymentinfo";
    public static String bankIdKey = "bankid";

    // ==================== Common Keys ====================
    public static String inputKey = "input";
    public static String typeKey = "type";
    public static String productIdKey = "prid";
    public static String statusKey = "status";
    public static String fromKey = "from";
    public static String toKey = "to";
    public static String idKey = "id";

    // ==================== Listener References ====================
    public static BalanceListener resultListener = null;
    public static BalanceListener errorListener = null;
    public static BalanceListener defaultListener = null;
    public static BalanceListener secondListener = null;
    public static BalanceListener thirdListener = null;
    public static BalanceListener fourthListener = null;
    public static RefreshListener callbackListener = null;
    /**
     * The type is written fully qualified because it is not in the imports at the top of the file.
     * It stays null until some code assigns it.
     */
    public static com.peltelio.rbldmr.listener.RblBalanceListener rbldmrListener = null;

    // ==================== Confirmation Messages ====================
    public static String validateBeneficiaryWarningText = "This will deduct \u20b9 5 from your wallet and \u20b9 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";

    // ==================== Beneficiary Validation Params ====================
    public static String beneficiaryCodeParam = "bencode";
    public static String orgAckNoKey = "orgackno";
    public static String accountNameKey = "acname";
    public static String bankKey = "bank";
    public static String ifscKey = "ifsc";
    public static String accountNumberKey = "acno";
    public static String transferTypeKey = "type";
    public static String transferAmountKey = "amount";
    public static String tranIdKey = "tranid";
    /**
     * An int zero that is separate from initialCount and zeroCount, so changing one of them does
     * not affect the others.
     */
    public static int zeroIndex = 0;

    // ==================== RBL DMR URLs ====================
    public static final String rbldmrLoginUrl = siteBaseUrl + rbldmrApiPath + "Login";
    public static final String rbldmrKeepAliveUrl = siteBaseUrl + rbldmrApiPath + "KeepAlive";
    public static final String rbldmrQueryRegistrationUrl = siteBaseUrl + rbldmrApiPath + "QueryRegistration";
    public static final String rbldmrSenderRegistrationUrl = siteBaseUrl + rbldmrApiPath + "SenderRegistration";
    public static final String rbldmrQueryBeneficiaryListUrl = siteBaseUrl + rbldmrApiPath + "QueryBeneficiaryList";
    public static final String rbldmrBeneficiaryRegistrationUrl = siteBaseUrl + rbldmrApiPath + "BeneficiaryRegistration";
    public static final String rbldmrResendBeneficiaryOtpUrl = siteBaseUrl + rbldmrApiPath + "ReSendBeneficiaryRegistrationOTP";
    public static final String rbldmrValidateBeneficiaryRegistrationUrl = siteBaseUrl + rbldmrApiPath + "ValidateBeneficiaryRegistration";
    public static final String rbldmrDeactivateBeneficiaryUrl = siteBaseUrl + rbldmrApiPath + "DeactivateBeneficiary";
    public static final String rbldmrValidateDeactivateBeneficiaryUrl = siteBaseUrl + rbldmrApiPath + "ValidateDeactivateBeneficiary";
    public static final String rbldmrHistoryUrl = siteBaseUrl + rbldmrApiPath + "gethistory";
    public static final String rbldmrValidateRefundAcVerifyUrl = siteBaseUrl + rbldmrApiPath + "ValidateRefundTransactionAcVerify";
    public static final String rbldmrRefundTransactionUrl = siteBaseUrl + rbldmrApiPath + "RefundTransaction";
    public static final String rbldmrValidateRefundTransactionUrl = siteBaseUrl + rbldmrApiPath + "ValidateRefundTransaction";
    /**
     * This one is built with mobileApiPath, not rbldmrApiPath, so it resolves under the general
     * mobile API path even though it belongs to the rbldmr group.
     */
    public static final String rbldmrRechargeRblUrl = siteBaseUrl + mobileApiPath + "Rechargerbl";
    /**
     * siteBaseUrl + mobileApiPath spells apiBaseUrl plus a trailing slash, so this value equals
     * apiBaseUrl + "/Recharge". It differs from rechargeUrl only in the capital R.
     */
    public static final String rbldmrRechargeUrl = siteBaseUrl + mobileApiPath + "Recharge";

    // ==================== RBL DMR Labels ====================
    public static String bankNameLabel = "Bank Name : ";
    public static String bankAccountNumberLabel = "Bank Account Number : ";
    public static String bankIfscCodeLabel = "Bank IFSC Code : ";
    public static String transferTypeLabel = "Transfer Type : ";
    public static String statusLabel = "Status : ";
    public static String amountLabel = "Amount : ";
    public static String transIdLabel = "Trans ID : ";
    public static String timestampLabel = "Timestamp : ";
    /**
     * Holds the IFSC of the last beneficiary submitted on the RBL add screen, which resets it to
     * "IFSC" each time it is created.
     */
    public static String IFSC_CODE = "IFSC";

    // ==================== RBL DMR Listeners ====================
    public static BalanceListener resultListener2 = null;

    // ==================== Transfer Limit ====================
    public static String transferLimitAvailableLabel = "\uf283 Transfer Limit Available";
    /**
     * The amounts here are fixed text, and they differ from those in validateBeneficiaryWarning.
     * The fields are independent, so each copy is edited on its own.
     */
    public static String beneficiaryValidationWarningText = "This will deduct \u20b9 3 from your wallet and \u20b9 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";

    // ==================== Eko DMR URLs ====================
    public static String ekoDmrBaseUrl = serverOrigin + "/ws/ekodmr";
    public static String ekoGetCustomersUrl = ekoDmrBaseUrl + "/GetCustomers";
    public static String ekoCreateCustomerUrl = ekoDmrBaseUrl + "/CreateCustomer";
    public static String ekoResendOtpUrl = ekoDmrBaseUrl + "/resendotp";
    public static String ekoVerificationUrl = ekoDmrBaseUrl + "/Verification";
    public static String ekoAddReceipientUrl = ekoDmrBaseUrl + "/AddReceipent";
    public static String ekoGetReceipientUrl = ekoDmrBaseUrl + "/GetReceipent";
    public static String ekoGetAllReceipientsUrl = ekoDmrBaseUrl + "/GetAllReceipents";
    public static String ekoDeleteReceipientUrl = ekoDmrBaseUrl + "/DeleteReceipent";
    public static String ekoHistoryUrl = ekoDmrBaseUrl + "/gethistory";
    public static String ekoSendMoneyUrl = ekoDmrBaseUrl + "/SendMoney";
    public static String ekoResendRefundOtpUrl = ekoDmrBaseUrl + "/ResendRefundOtp";
    public static String ekoRefundUrl = ekoDmrBaseUrl + "/Refund";
    /**
     * Built from apiBaseUrl rather than ekoDmrBaseUrl, so it sits under the general mobile API
     * path.
     */
    public static String ekoRechargeUrl = apiBaseUrl + "/rechargeeko";
    public static String ekoBankListUrl = ekoDmrBaseUrl + "/GetBankList";
    public static String ekoBankUrl = ekoDmrBaseUrl + "/GetBank";

    // ==================== Eko DMR Keys ====================
    public static String custIdParam = "cust_id";
    public static String recipientNameParam = "recipient_name";
    public static String recipientMobileParam = "recipient_mobile";
    public static String recipientIdParam = "recipient_id";
    public static String bankIdParam = "bank_id";
    public static String otpRefIdParam = "otp_ref_id";
    public static String residenceAddressLineParam = "residence_address_line";
    public static String residenceAddressCityParam = "residence_address_city";
    public static String residenceAddressStateParam = "residence_address_state";
    public static String residenceAddressDistrictParam = "residence_address_district";
    public static String residenceAddressAreaParam = "residence_address_area";
    public static String residenceAddressPincodeParam = "residence_address_pincode";
    public static String clientRefIdParam = "client_ref_id";
    public static String holdTimeoutParam = "hold_timeout";
    public static String stateParam = "state";
    public static String authTypeParam = "auth_type";
    public static String authParam = "auth";
    public static String channelParam = "channel";
    public static String tidParam = "t_id";
    public static String bidParam = "bid";
    public static String idParam = "id";
    public static String ekoBeneCodeParam = "bencode";
    public static String ekoBankParam = "bank";
    public static String ekoAccountNameParam = "acname";
    public static String ekoAccountNumberParam = "acno";
    public static String ekoIfscParam = "ifsc";
    public static String isImpsScheduledParam = "is_imps_scheduled";
    public static String mobileShortParam = "mob";
    /**
     * An empty String used as a shared value. It is a separate field from emptyValue further down.
     */
    public static String emptyString = "";
    public static String agentParam = "agent";
    public static String amountShortParam = "amt";
    public static String tidShortParam = "tid";
    public static String txnParam = "txn";

    // ==================== Eko DMR Listeners ====================
    public static BalanceListener ekoListener = null;
    public static BalanceListener ekoResultListener = null;
    public static com.peltelio.rbldmr.listener.RblBalanceListener ekoRbldmrListener = null;
    public static BalanceListener pendingListener = null;

    // ==================== Transaction Event ====================
    public static OnTransactionListener eventListener = null;

    // ==================== iPay DMR URLs ====================
    public static String ipayBaseUrl = serverOrigin + "/";
    /**
     * Duplicates mobileApiPath, so ipayRechargeUrl ends up with the same text as
     * rbldmrRechargeUrl, built from different fields.
     */
    public static String mobileApiRoot = "ws/mobile/v5/";
    /**
     * The only URL in this group left non-final, so it alone can be reassigned at runtime.
     */
    public static String ipayRemitterDetailsUrl = ipayBaseUrl + ipayDmrApiPath + "remitter_details";
    public static final String ipayRemitterUrl = ipayBaseUrl + ipayDmrApiPath + "remitter";
    public static final String ipayRemitterValidateUrl = ipayBaseUrl + ipayDmrApiPath + "remitter_validate";
    public static final String ipayBankDetailsUrl = ipayBaseUrl + ipayDmrApiPath + "bank_details";
    public static final String ipayHistoryUrl = ipayBaseUrl + ipayDmrApiPath + "gethistoryipaydmr";
    public static final String ipayBeneficiaryRegisterUrl = ipayBaseUrl + ipayDmrApiPath + "beneficiary_register";
    public static final String ipayBeneficiaryResendOtpUrl = ipayBaseUrl + ipayDmrApiPath + "beneficiary_resend_otp";
    public static final String ipayBeneficiaryRegisterValidateUrl = ipayBaseUrl + ipayDmrApiPath + "beneficiary_register_validate";
    public static final String ipayRechargeUrl = ipayBaseUrl + mobileApiRoot + "Recharge";
    public static final String ipayBeneficiaryRemoveUrl = ipayBaseUrl + ipayDmrApiPath + "beneficiary_remove";
    public static final String ipayBeneficiaryRemoveValidateUrl = ipayBaseUrl + ipayDmrApiPath + "beneficiary_remove_validate";
    public static final String ipayRechargeIpayUrl = ipayBaseUrl + mobileApiRoot + "rechargeipay";

    // ==================== iPay DMR KYC & Strings ====================
    public static String ipayKycRemitterUrl = ipayBaseUrl + ipayDmrApiPath + "kyc_remitter";
    public static String ipayKycRemitterValidateUrl = ipayBaseUrl + ipayDmrApiPath + "kyc_remitter_validate";
    public static String uploadKycMessage = "Upload KYC to increase limit";
    public static String kycPendingMessage = "Your KYC details Pending For Approval.....";
    public static final String ipayBanksUrl = ipayBaseUrl + ipayDmrApiPath + "getbanks";

    // ==================== iPay DMR Keys ====================
    public static String ipayBeneCodeParam = "bencode";
    public static String ipayOrgAckNoParam = "orgackno";
    public static String ipayAccountNameParam = "acname";
    public static String ipayBankParam = "bank";
    public static String ipayIfscParam = "ifsc";
    public static String ipayAccountNumberParam = "acno";

    // ==================== Misc UI Labels ====================
    public static String countryCodePrefix = "+91 ";
    public static String otpVerificationMessage = "Otp verification...";
    /**
     * Each label puts the rupee sign on a second line, so the appended amount appears below the
     * caption.
     */
    public static String totalLimitLabel = "Total Limit\n\u20b9 ";
    public static String consumedLabel = "Consumed\n\u20b9 ";
    public static String remainingLabel = "Remaining\n\u20b9 ";

    // ==================== KYC Document Keys ====================
    public static String mobileNumberKey = "mobile_number";
    public static String aadhaarNumberParam = "aadhaar_number";
    public static String aadhaarCardKey = "aadhaar_card";
    public static String accountKey = "account";
    public static String fileNameKey = "filename";
    public static String authTokenKey = "authtoken";
    public static String keyParam = "key";

    // ==================== Plan Service Params ====================
    public static String planTypeParam = "type";

    // ==================== Plan Service Keys ====================
    public static String inputNumberKey = "INPUTNUMBER";
    public static String mobileType = "MOBILE";
    public static String dthType = "DTH";
    public static String planTokenKey = "MPLAN_TOKEN";
    public static String planCircleLookupKey = "MPLAN_CIRCLE";
    public static String planOperatorLookupKey = "MPLAN_OP";
    public static String planNumberKey = "MPLAN_NO";
    public static String simpleROfferType = "SIMPLE_ROFFER";
    public static String simpleType = "SIMPLE";
    public static String rOfferType = "ROFFER";
    public static String planUrlKey = "MPLAN_URL";
    public static String planCircleKey = "MPLAN_CIRCLE";
    public static String planDthOperatorKey = "MPLAN_DTH_OP";
    public static String planOperatorKey = "MPLAN_OP";

    // ==================== Plan Service Listeners ====================
    public static com.peltelio.plan.planlistener.PlanResultListener planListener = null;
    public static com.peltelio.plan.planlistener.PlanResultListener planErrorListener = null;

    // ==================== Operator Keys ====================
    public static String operatorCodeKey = "OPCODE";
    public static String operatorIconKey = "OPICON";
    public static String operatorNameKey = "OPNAME";
    /**
     * Bundle key for the recharge or provider type, which travels alongside the three operator
     * keys above.
     */
    public static String planTypeKey = "OPTYPE";
    /**
     * Title and type the operator screen gets when no category is chosen; they equal that
     * screen's own defaults.
     */
    public static String defaultTitle = "Operator";
    public static String defaultPlanType = "Recharge";
    /**
     * A long holding 3600 seconds, which is 60 minutes. Callers that need milliseconds multiply by
     * 1000; using long keeps that product, 3,600,000, well inside range.
     */
    public static long cacheTtlSeconds = 3600L;

    // ==================== KYC Document Extra Keys ====================
    public static String aadhaarNumberFieldKey = "aadhaarnumber";
    public static String aadhaarCopyFrontKey = "aadhaarcopyfront";
    public static String aadhaarCopyBackKey = "aadhaarcopyback";
    public static String profileImageKey = "profileimage";
    public static String shopImageKey = "shopimage";
    public static String panCardFieldKey = "pancard";

    // ==================== KYC Activity Listeners ====================
    public static com.peltelio.listener.BalanceListener kycListener = null;
    public static OnTransactionListener kycEventListener = null;

    // ==================== DMT Base ====================
    public static String dmtBaseUrl = serverOrigin + "/ws/dmt";

    // ==================== DMT Endpoints ====================
    public static String dmtBeneficiariesUrl = dmtBaseUrl + "/getbeneficiaries";
    public static String dmtAddBeneficiaryUrl = dmtBaseUrl + "/addbeneficiary";
    public static String dmtVerifyBankAccountUrl = dmtBaseUrl + "/verifybankaccount";
    public static String dmtVerifyUpiUrl = dmtBaseUrl + "/verifyupi";
    public static String dmtBalanceUrl = dmtBaseUrl + "/getBalance";
    public static String dmtTransactionsUrl = dmtBaseUrl + "/gettransactions";
    public static String dmtDeleteBeneficiaryUrl = dmtBaseUrl + "/deletebeneficiary";
    public static String dmtInitiateImpsUrl = dmtBaseUrl + "/initiateimps";

    // ==================== DMT Keys ====================
    public static String transfererKey = "transferer";
    public static String beneIdKey = "bid";
    public static String beneMobileKey = "benemobile";
    public static String dmtAccountNameKey = "acname";
    public static String dmtAccountNumberKey = "acno";
    public static String dmtIfscKey = "ifsc";
    public static String upiHandleKey = "upihandle";
    public static String latLongKey = "latlong";
    public static String idProofTypeKey = "idprooftype";
    public static String idProofNumberKey = "idproofnumber";
    public static String ipayIdKey = "ipayid";

    // ==================== Misc Defaults ====================
    public static boolean sslEnabled = true;
    public static String siteHostName = "www.ssvpay.com";
    public static String emptyValue = "";
    public static String upiDataKey = "upidata";
    public static String accountNoKey = "accountno";
    public static String beneIdParam = "beneid";
    public static String modeKey = "mode";

    // ==================== Settlement ====================
    public static String settlementTitle = "Settlement";

    // ==================== Settlement Endpoints ====================
    public static String addSettlementAccountUrl = apiBaseUrl + "/addsettlementaccount";
    public static String getSettlementAccountsUrl = apiBaseUrl + "/getsettlementaccounts";
    public static String doSettlementUrl = apiBaseUrl + "/dosettlement";
    public static String deleteSettlementAccountUrl = apiBaseUrl + "/deletesettlementaccount";
    public static String ekoAddSettlementAccountUrl = apiBaseUrl + "/eko_addsettlementaccount";
    public static String ekoGetSettlementAccountsUrl = apiBaseUrl + "/eko_getsettlementaccounts";
    public static String ekoDoSettlementUrl = apiBaseUrl + "/eko_dosettlement";

    // ==================== KYC Endpoints ====================
    public static String ipayKycInitiateUrl = websiteUrl + "/ws/ipaykycv2/initiate";
    public static String ipayKycValidateUrl = websiteUrl + "/ws/ipaykycv2/validate";

    // ==================== KYC Keys ====================
    public static String otpReferenceIdKey = "otpReferenceID";
    public static String hashKey = "hash";

    // ==================== Session / Secure Helper ====================
    public static com.peltelio.secure.SessionRefreshListener secureHelper = null;

    // ==================== Eko KYC ====================
    public static String kycCheckingMessage = "Please wait KYC Checking..";
    /**
     * Derived from websiteUrl at initialisation. The two endpoints below extend this field, so it
     * has to stay declared above them.
     */
    public static String ekoKycBaseUrl = websiteUrl + "/ws/ekokyc";
    public static String ekoKycRequestOtpUrl = ekoKycBaseUrl + "/RequestOTP";
    public static String ekoKycVerifyUserUrl = ekoKycBaseUrl + "/VerifyUser";

    // ==================== Additional Order Endpoints ====================
    public static String generateOrderUpiNativeV9Url = apiBaseUrl + "/generatororderupinative_v9";
    public static String generateOrderPhonePeUrl = apiBaseUrl + "/generatororderphonepe";
    public static String generateQrPhonePeUrl = apiBaseUrl + "/generatemyqr_phonepe";
    /**
     * Request keys sent alongside the order and QR endpoints above. They must match the receiving
     * side exactly.
     */
    public static String targetAppKey = "targetapp";
    public static String paymentTypeKey = "paymenttype";
}
