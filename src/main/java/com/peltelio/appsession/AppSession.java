/*
 * Keeps the signed-in user's session, feature flags, KYC details, contact settings and
 * server-supplied operator data, both in public static String fields and in the device's default
 * SharedPreferences file. Setters typically copy their arguments into the static fields and then
 * write each value under its own key through a fresh edit and apply, so a getter called right
 * afterwards reads the new value. Every *Prefs field is obtained from
 * PreferenceManager.getDefaultSharedPreferences, so all keys share one namespace whichever field
 * touches them, and the static fields are shared by every AppSession instance. Many getters read
 * storage with a per-key fallback and refresh the matching static field as they return.
 * saveOperators and saveProviderTypes store raw JSON and hand it to parsers that publish bean
 * lists to AppDataLists, while saveMplanUrls and the three MPLAN setters fill the keys that
 * hasAllUrls checks.
 */
package com.peltelio.appsession;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.peltelio.config.AppConfig;
import com.peltelio.model.FieldEightContent;
import com.peltelio.model.FieldFiveContent;
import com.peltelio.model.FieldFourContent;
import com.peltelio.model.FieldNineContent;
import com.peltelio.model.FieldOneContent;
import com.peltelio.model.FieldSevenContent;
import com.peltelio.model.FieldSixContent;
import com.peltelio.model.FieldTenContent;
import com.peltelio.model.FieldThreeContent;
import com.peltelio.model.FieldTwoContent;
import com.peltelio.model.GetOperatorBean;
import com.peltelio.model.NoticeBean;
import com.peltelio.model.PaymentModeBean;
import com.peltelio.model.ProviderTypes;
import com.peltelio.model.login.LoginResponse;
import com.peltelio.utils.AppDataLists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * General Object to hold app parameters
 */
public class AppSession {
    /**
     * The Context given to the constructor, later replaced by saveUserSession's argument; the
     * preference fields are fetched only in the constructor, so replacing it does not change which
     * store they use.
     */
    public Context context;

    /**
     * Tag for the debug logs, which are written only when AppConfig.featureEnabled is true, and
     * the text hasAllUrls logs to Crashlytics before recording an exception.
     */
    public static String logTag = AppSession.class.getSimpleName();

    // Preference keys
    public static String operatorListKey;
    /**
     * Key under which saveProviderTypes stores the raw provider-type response before parsing it.
     */
    public static String providerListKey;
    /**
     * Keys of the KYC_ group that saveUserSession writes and getKycEnabled, getKycStatus,
     * getAadhaarNumber and the other KYC getters read, all through generalPrefs; they are separate
     * from the plain AADHAAR_NUMBER and PANCARD keys used for the second KYC set.
     */
    public static String kycEnableKey = "KYC_ENABLEKYC";
    public static String kycStatusKey = "KYC_KYCSTATUS";
    public static String kycRemarkKey = "KYC_KYCREMARK";
    public static String aadhaarNumberKey = "KYC_AADHAARNUMBER";
    public static String panCardKey = "KYC_PANCARD";
    public static String aadhaarFrontKey = "KYC_AADHAARFILEPATHFRONT";
    public static String aadhaarBackKey = "KYC_AADHAARFILEPATHBACK";
    public static String panCardPathKey = "KYC_PANCARDFILEPATH";
    public static String profilePictureKey = "YC_PROFILEPICTUREPATH";
    public static String shopPictureKey = "KYC_SHOPPICTUREPATH";

    /**
     * Written under "KEY" by setSecretKey; preference keys are case-sensitive, so this never
     * collides with the lowercase "key" that saveUserSession uses for apiKey.
     */
    public static String secretKey;
    public static String authToken;
    public static String regId;
    public static String customer;
    public static String customerName;
    public static String gender;
    public static String supportCall;
    public static String senderName;
    public static String senderLimit;
    public static String deviceId;
    public static String deviceLocation;
    public static String rblSession;
    public static String rblCustomer;
    /**
     * These static mirrors are filled by saveUserSession or saveUserLoginOtp and refreshed by
     * their getters, which read storage first; reading a field directly gives the value last
     * assigned in this process, or null before any assignment.
     */
    public static String userLogin;
    public static String userName;
    public static String userEmail;
    public static String userApiToken;
    public static String userSessionId;
    public static String userBalance;
    public static String dmrUserBalance;
    public static String ekoLimit;
    /**
     * Filled by getCachedBalance from the "BALANCE" key, which is the key saveCustomerInfo writes,
     * so it reflects the last saved customer balance.
     */
    public static String cachedBalance;
    public static String remitLimitAvailable;
    public static String lastLogin;
    public static String lastActivity;
    public static String lastLoginSecondary;
    public static String lastActivitySecondary;
    public static String firstName;
    public static String lastName;
    public static String dob;
    public static String outlet;
    public static String role;
    public static String state;
    public static String mobile;
    public static String currency;
    public static String imagePath;
    public static String imgPath;
    public static String icon;
    /**
     * Holds the Gson JSON of the notice list after setNotices, or the HTML string after
     * buildNoticeHtml; both also store their result under USER_APP_NOTICE, so whichever ran last
     * decides what is persisted.
     */
    public static String appNotices;
    /**
     * Gson JSON of the payment modes last passed to setPaymentModes, the same text stored under
     * MODE.
     */
    public static String modeJson;

    /**
     * Filled together by setIpayInfo; setIpayId and setIpayVerified change only storage, so the
     * getIpay* methods, which read storage, can return values that differ from these fields
     * afterwards.
     */
    public static String ipayId;
    public static String ipayName;
    public static String ipayMobile;
    public static String ipayAddress;
    public static String ipayPincode;
    public static String ipayCity;
    public static String ipayState;
    public static String ipayKycStatus;
    public static String ipayKycDocs;
    public static String ipayConsumedLimit;
    public static String ipayRemainingLimit;
    public static String ipayVerified;
    public static String permTxnLimit;
    public static String ipayFirstName;
    public static String ipayLastName;
    public static String ipayCustomer;
    /**
     * Confirmation text built by setIpay505Message around the amount it receives.
     */
    public static String ipay505Message;

    /**
     * Set by saveCustomerInfo together with customerName, currency and mobile; customerIdValue is
     * also set by setCustomerId and refreshed by getCustomerIdValue.
     */
    public static String balance;
    public static String customerIdValue;
    public static String customerIdType;
    public static String stateDesc;

    /**
     * These defaults hold only until saveUserSession assigns the server values; getNative and
     * getUpiNativeApi read the stored "NATIVE" and "UPINATIVEAPI" copies instead, falling back to
     * the same "0".
     */
    public static String apiKey = "0";
    public static String dmrKey = "0";
    public static String nativeMode = "0";
    public static String upiNativeApi = "0";
    public static String scanToPay = "0";
    /**
     * saveUserSession stores these two limits as PGUPI_MIN and PGUPI_MAX, separate keys from the
     * pgminamt and pgmaxamt payment-gateway limits.
     */
    public static String upiMinAmount = "100";
    public static String upiMaxAmount = "2000";
    /**
     * Stored by saveUserSession under the lowercase key "showqrcode".
     */
    public static String showQrCode = "false";

    /**
     * Empty until saveUserSettings sets them; the stored copies are read by
     * getEnablePinForFundTransfer and getEnablePinForLogin, which fall back to "false" rather than
     * "".
     */
    public static String enablePin = "";
    public static String enablePinForFundTransfer = "";
    public static String enablePinForLogin = "";

    /**
     * These initial values match the getters' fallbacks: getEnablePg, getEnablePgMain and
     * getEnablePgDmr return "false", and getPgMinAmount and getPgMaxAmount return "100" and "2000"
     * when nothing is stored.
     */
    public static String pgEnabled = "false", pgMainEnabled = "false", pgDmrEnabled = "false";
    public static String pgMinAmount = "100", pgMaxAmount = "2000";
    /**
     * Stored as "enableaeps", ENABLEAEPSSETTLEMENT and ENABLEEKOSETTLEMENT; getEnableAeps and
     * getEkoSettlementEnabled fall back to "false".
     */
    public static String aepsEnabled = "false", aepsSettlementEnabled = "false", ekoSettlementEnabled = "false";
    /**
     * Set by saveOffers and refreshed from storage by getOffersEnabled, getOfferTitle and
     * getOfferContent.
     */
    public static String offersEnabled, offerTitle, offerContent;

    /**
     * Set only by saveUserSettings, which writes most of them through contactPrefs; getters such
     * as getWebsite reassign each field from storage and return "" when the key is absent.
     */
    public static String website, contact, email, address, hours, backEnabled, backPath, checkGst, forceGst, gstReadOnly, allowGstSkip, isUsername, spName, ekoName, clareName, ipayDmrName, whatsappNumber;

    /**
     * The KYC_ group: assigned by saveUserSession and stored under the keys held in kycEnableKey
     * through shopPictureKey.
     */
    public static String kycEnabled, kycStatus, kycRemark, aadhaarNumberValue, panCardValue, aadhaarFrontPath, aadhaarBackPath, panCardFilePathValue, profilePicturePath, shopPicturePath;
    /**
     * The second KYC set, stored under plain keys such as AADHAAR_NUMBER, PANCARD, GSTIN and
     * ISAADHARVERIFIED and read by getAadhaarNumberCached, getPanCard, getGstin and the other
     * plain-key getters.
     */
    public static String aadhaarNumber, panCard, gstin, aadhaarVerified, panCardVerified, gstinVerified, aadhaarFilePath, panCardFilePath, aadhaarPanValidation, panCardValidation;
    public static String members;
    public static String showFlag;

    /**
     * Downline package names and allowed account kinds, written by saveUserSession under
     * DOWNLINE_* and ALLOW* keys; the package getters fall back to "" and the allow getters to
     * "false".
     */
    public static String masterDistPackage, distributorPackage, retailerPackage;
    public static String allowVendor, allowDealer, allowMasterDealer, allowSuperDealer;

    /**
     * Counters and sales figures kept as the strings the server sent; no arithmetic is done on
     * them here.
     */
    public static String totalSuccess, totalFailed, totalPending, totalRefund;
    public static String saleTarget, totalSales, remainingTarget, enableMplan;

    /**
     * Details of the last recharge as received at login; each getter falls back to its own fixed
     * literal when nothing is stored.
     */
    public static String provider, mobileNumber, rechargeAmount, rechargeTime, rechargeStatus;

    public static String addEnabled, reverseEnabled, payEnabled, requestEnabled;
    /**
     * These "true" values exist only in the static fields; the stored flags have their own
     * fallbacks, for example getPrepaidEnabled and getDthEnabled return "true" but
     * getDataCardEnabled and getGasEnabled return "false" when the key is absent.
     */
    public static String prepaidEnabled = "true", postpaidEnabled = "true", dthEnabled = "true", dataCardEnabled = "true", electricityEnabled = "true", gasEnabled = "true", broadbandEnabled = "true", insuranceEnabled = "true";
    public static String impsEnabled = "true", dthConnection = "true", busBooking = "true", landlineEnabled = "true", waterBillEnabled = "true", impsTwoEnabled = "true", impsEkoEnabled = "true", separateDmrBalance = "true";
    /**
     * saveUserSession always assigns "false" here and stores it under RBL.
     */
    public static String rblEnabled;
    /**
     * Stored under IPAY by saveUserSession and read back by getIpayEnabled.
     */
    public static String ipay;

    /**
     * Extra bill-service flags, stored by saveUserSession under lowercase keys such as
     * "enableloan" and "enablefastag"; the getters for them return "false" when the key is absent.
     */
    public static String enableLoan, enableFastag, enableCableTv, enableClubsAndAssociations;
    public static String enableCreditCard, enableEducationFees, enableHealthInsurance, enableHospital, enableHousingSociety, enableLifeInsurance, enableLpgGas, enableMunicipalServices, enableMunicipalTaxes, enableMutualFund, enableSubscriptionFees;

    /**
     * Rebuilt by parseOperators for each non-empty response and then published as
     * AppDataLists.operatorList; on an empty or "null" response it keeps its previous contents.
     */
    public List<GetOperatorBean> operators;
    /**
     * Reset to an empty list at the start of every parseProviderTypes call, even when the response
     * is then skipped.
     */
    public List<ProviderTypes> providerTypes;

    /**
     * One list per dynamic field slot, holding the options of every operator together; each
     * entry's id is its operator's providercode, so one operator's options are picked out by
     * filtering on that id.
     */
    public List<FieldOneContent> fieldOneContents;
    public List<FieldTwoContent> fieldTwoContents;
    public List<FieldThreeContent> fieldThreeContents;
    public List<FieldFourContent> fieldFourContents;
    public List<FieldFiveContent> fieldFiveContents;
    public List<FieldSixContent> fieldSixContents;
    public List<FieldSevenContent> fieldSevenContents;
    public List<FieldEightContent> fieldEightContents;
    public List<FieldNineContent> fieldNineContents;
    public List<FieldTenContent> fieldTenContents;

    /**
     * Shared by every write method and replaced by a new edit() before each put, so each write
     * works on a fresh editor.
     */
    public SharedPreferences.Editor editor;

    /**
     * All of these refer to the app's default preference file; the separate names only group keys
     * by purpose, and a key written through one of them is readable through any other, which
     * getIpay505Default and getCachedBalance depend on.
     */
    public SharedPreferences generalPrefs;
    public SharedPreferences iconPrefs;
    public SharedPreferences imgPrefs;
    public SharedPreferences regPrefs;
    public SharedPreferences imagePrefs;
    public SharedPreferences locationPrefs;
    public SharedPreferences devicePrefs;
    public SharedPreferences loginPrefs;
    public SharedPreferences userNamePrefs;
    public SharedPreferences balancePrefs;
    public SharedPreferences lastLoginPrefs;
    public SharedPreferences lastActivityPrefs;
    public SharedPreferences emailPrefs;
    public SharedPreferences lastLoginSecondaryPrefs;
    public SharedPreferences lastActivitySecondaryPrefs;
    public SharedPreferences apiTokenPrefs;
    public SharedPreferences firstNamePrefs;
    public SharedPreferences lastNamePrefs;
    public SharedPreferences dobPrefs;
    public SharedPreferences rolePrefs;
    public SharedPreferences noticePrefs;
    public SharedPreferences prepaidPrefs;
    public SharedPreferences postpaidPrefs;
    public SharedPreferences dthPrefs;
    public SharedPreferences dataCardPrefs;
    public SharedPreferences electricityPrefs;
    public SharedPreferences gasPrefs;
    public SharedPreferences insurancePrefs;
    public SharedPreferences impsPrefs;
    public SharedPreferences dthConnectionPrefs;
    public SharedPreferences busBookingPrefs;
    public SharedPreferences impsTwoPrefs;
    public SharedPreferences impsEkoPrefs;
    public SharedPreferences separateDmrPrefs;
    public SharedPreferences providerPrefs;
    public SharedPreferences mobilePrefs;
    public SharedPreferences amountPrefs;
    public SharedPreferences timePrefs;
    public SharedPreferences rechargeStatusPrefs;
    public SharedPreferences sparePrefs;
    public SharedPreferences dmrBalancePrefs;
    public SharedPreferences modePrefs;
    public SharedPreferences addPrefs;
    public SharedPreferences reversePrefs;
    public SharedPreferences payPrefs;
    public SharedPreferences requestPrefs;
    public SharedPreferences customerPrefs;
    public SharedPreferences contactPrefs;
    public SharedPreferences cachedBalancePrefs;
    public SharedPreferences remitLimitPrefs;
    public SharedPreferences membersPrefs;
    public SharedPreferences aadhaarPrefs;
    public SharedPreferences panCardPrefs;
    public SharedPreferences gstinPrefs;
    public SharedPreferences aadhaarVerifiedPrefs;
    public SharedPreferences panVerifiedPrefs;
    public SharedPreferences gstinVerifiedPrefs;
    public SharedPreferences aadhaarFilePrefs;
    public SharedPreferences panFilePrefs;
    public SharedPreferences kycValidationPrefs;
    public SharedPreferences panValidationPrefs;
    public SharedPreferences showPrefs;
    public SharedPreferences rblPrefs;
    public SharedPreferences masterDistPackagePrefs;
    public SharedPreferences distributorPackagePrefs;
    public SharedPreferences retailerPackagePrefs;
    public SharedPreferences vendorPrefs;
    public SharedPreferences dealerPrefs;
    public SharedPreferences masterDealerPrefs;
    public SharedPreferences superDealerPrefs;
    public SharedPreferences ipayPrefs;
    public SharedPreferences customerInfoPrefs;

    /**
     * Initialize shared preferences
     */
    public AppSession(Context context) {
        // The Context is kept for the image loader setup and the preference lookups below.
        this.context = context;

        // Universal Image Loader is a process-wide singleton; the isInited check lets only the
        // first AppSession configure it with the library defaults, and later instances reuse that
        // configuration.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this.context);
            imageLoader.init(config);
        }

        // Every field below receives the default SharedPreferences for this context, so they all
        // read and write one shared file.
        generalPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        iconPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        imgPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        regPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        imagePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        locationPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        devicePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        loginPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        userNamePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        balancePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        lastLoginPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        lastActivityPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        emailPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        lastLoginSecondaryPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        lastActivitySecondaryPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        apiTokenPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        firstNamePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        lastNamePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        dobPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        rolePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        noticePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        prepaidPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        postpaidPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        dthPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        dataCardPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        electricityPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        gasPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        insurancePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        impsPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        dthConnectionPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        busBookingPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        impsTwoPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        impsEkoPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        separateDmrPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        providerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        mobilePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        amountPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        timePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        rechargeStatusPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        sparePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        dmrBalancePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        modePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        addPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        reversePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        payPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        requestPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        customerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        contactPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        cachedBalancePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        remitLimitPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        membersPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        // KYC
        aadhaarPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        panCardPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        gstinPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        aadhaarVerifiedPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        panVerifiedPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        gstinVerifiedPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        aadhaarFilePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        panFilePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        kycValidationPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        panValidationPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        showPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        rblPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        masterDistPackagePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        distributorPackagePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        retailerPackagePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        vendorPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        dealerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        masterDealerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        superDealerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        // FOR IPAY
        ipayPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        customerInfoPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    /**
     * Stores the registration id under REG; getRegId reads it back and returns "" when nothing was
     * saved.
     */
    public void setRegId(String Reg) {
        regId = Reg;
        editor = regPrefs.edit();
        editor.putString("REG", regId);
        editor.apply();
        // Debug logging throughout this class is gated on AppConfig.featureEnabled, so nothing is
        // logged when the flag is false.
        if (AppConfig.featureEnabled) {
            Log.d(logTag, "REG Id modified!");
        }
    }

    /**
     * Stores the customer number under CUSTOMER; getCustomer returns a fixed literal when nothing
     * has been saved.
     */
    public void setCustomer(String cus) {
        customer = cus;
        editor = customerPrefs.edit();
        editor.putString("CUSTOMER", customer);
        editor.apply();
        if (AppConfig.featureEnabled) {
            Log.d(logTag, "Customer no modified!");
        }
    }

    /**
     * Saves a customer's details in one go. The static fields state, currency and mobile written
     * here are shared by the whole class, and the "BALANCE" and "CUSTOMER_ID" keys are also used
     * by getCachedBalance, getCustomerIdValue and setCustomerId, so a later setCustomerId replaces
     * the id stored here.
     */
    public void saveCustomerInfo(String balance, String name, String state, String customerIdType,
                                 String customerId, String stateDesc, String currency, String mobile) {
        // Though written with this., each target is a static field, so the values are visible from
        // every AppSession instance.
        this.balance = balance;
        this.customerName = name;
        this.state = state;
        this.customerIdType = customerIdType;
        this.customerIdValue = customerId;
        this.stateDesc = stateDesc;
        this.currency = currency;
        this.mobile = mobile;

        // Each key is put and applied in its own edit; apply updates the in-memory map at once and
        // writes the file in the background.
        editor = customerInfoPrefs.edit();
        editor.putString("BALANCE", this.balance);
        editor.apply();
        editor = customerInfoPrefs.edit();
        editor.putString("NAME", this.customerName);
        editor.apply();
        editor = customerInfoPrefs.edit();
        editor.putString("CUSTOMER_ID_TYPE", this.customerIdType);
        editor.apply();
        editor = customerInfoPrefs.edit();
        editor.putString("CUSTOMER_ID", this.customerIdValue);
        editor.apply();
        editor = customerInfoPrefs.edit();
        editor.putString("STATE", this.state);
        editor.apply();
        editor = customerInfoPrefs.edit();
        editor.putString("STATE_DESC", this.stateDesc);
        editor.apply();
        editor = customerInfoPrefs.edit();
        editor.putString("CURRENCY", this.currency);
        editor.apply();
        editor = customerInfoPrefs.edit();
        editor.putString("CURRENCY", this.currency);
        editor.apply();

        editor = customerInfoPrefs.edit();
        editor.putString("MOBILE", this.mobile);
        editor.apply();

        if (AppConfig.featureEnabled) {
            Log.d(logTag, "Customer update settings session modified!");
        }
    }

    /**
     * Stores the device id under DEVICEID, the key saveUserLoginOtp also writes and getDeviceId
     * reads with "0" as fallback.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        editor = devicePrefs.edit();
        editor.putString("DEVICEID", this.deviceId);
        editor.apply();
        if (AppConfig.featureEnabled) {
            Log.d(logTag, "User Device Id modified!");
        }
    }

    /**
     * Stores the limit under EKOLIMIT; getEkoLimitValue reads it back, falling back to "0.0".
     */
    public void setEkoLimit(String ekoLimit) {
        this.ekoLimit = ekoLimit;
        editor = customerInfoPrefs.edit();
        editor.putString("EKOLIMIT", this.ekoLimit);
        editor.apply();
    }

    /**
     * Keeps both a raw value under EKOST_BAL and a display string under EKOST_BAL_STR;
     * getEkoBalanceStr returns the display string.
     */
    public void saveEkoBalance(String ekoBalance, String ekoBalanceString) {
        editor = generalPrefs.edit();
        editor.putString("EKOST_BAL", ekoBalance);
        editor.apply();
        editor = generalPrefs.edit();
        editor.putString("EKOST_BAL_STR", ekoBalanceString);
        editor.apply();
    }

    /**
     * Writes CUSTOMER_ID, the same key saveCustomerInfo writes, so whichever of the two calls ran
     * last decides the stored id.
     */
    public void setCustomerId(String customerId) {
        this.customerIdValue = customerId;
        editor = customerInfoPrefs.edit();
        editor.putString("CUSTOMER_ID", customerIdValue);
        editor.apply();
        if (AppConfig.featureEnabled) {
            Log.d(logTag, "Customer id modified!");
        }
    }

    /**
     * Stored under "ID" with no static mirror; getId returns "" when nothing was saved.
     */
    public void setId(String ID) {
        editor = generalPrefs.edit();
        editor.putString("ID", ID);
        editor.apply();
        if (AppConfig.featureEnabled) {
            Log.d(logTag, "Id modified!");
        }
    }

    public String getId() {
        return generalPrefs.getString("ID", "");
    }

    /**
     * Builds the confirmation text around the given amount: an argument of "5" gives "This will
     * deduct ₹ 5 from your wallet ...". The text is stored under IPAY505 through ipayPrefs, which
     * is the same file getIpay505Default reads through generalPrefs.
     */
    public void setIpay505Message(String availableLimit) {
        ipay505Message = "This will deduct ₹ " + availableLimit + " from your wallet and ₹ 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";
        editor = ipayPrefs.edit();
        editor.putString("IPAY505", ipay505Message);
        editor.apply();
    }

    /**
     * Stored as IPAYCUSTOMER; getIpayCustomer falls back to "0" and refreshes the static field.
     */
    public void setIpayCustomer(String ipayCustomer) {
        this.ipayCustomer = ipayCustomer;
        editor = ipayPrefs.edit();
        editor.putString("IPAYCUSTOMER", this.ipayCustomer);
        editor.apply();
    }

    /**
     * Stores the value under the upper-case key "KEY" in generalPrefs.
     */
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
        editor = generalPrefs.edit();
        editor.putString("KEY", this.secretKey);
        editor.apply();
    }

    /**
     * Stores the location under DEVICELOC; getDeviceLocation falls back to "".
     */
    public void setDeviceLocation(String devicLoc) {
        this.deviceLocation = devicLoc;
        editor = locationPrefs.edit();
        editor.putString("DEVICELOC", this.deviceLocation);
        editor.apply();
        if (AppConfig.featureEnabled) {
            Log.d(logTag, "User location modified!");
        }
    }

    /**
     * Copies the login payload into the static fields and then stores the values under their keys.
     * Every parameter is a String passed by position, so swapping two arguments at a call site
     * still compiles and stores each value in the other's place. lastName and dob must not be
     * null, since both are compared with equals before anything is stored.
     */
    public void saveUserSession(Context context, String login, String name, String sessionId,
                                String balance, String lastLogin, String lastActivity, String email,
                                String lastLoginSecondary, String lastActivitySecondary, String apiToken,
                                String isOtpEnabled, String firstName, String lastName, String outlet,
                                String prepaidEnabled, String postpaidEnabled, String dthEnabled, String dataCardEnabled, String electricityEnabled,
                                String gasEnabled, String broadbandEnabled, String insuranceEnabled, String impsEnabled, String dthConnection, String busBooking, String landlineEnabled, String waterBillEnabled, String dob, String role, String provider,
                                String mobileNumber, String rechargeAmount, String rechargeTime, String rechargeStatus, String addEnabled, String reverseEnabled, String payEnabled, String requestEnabled, String imagePath, String imgPath,
                                String impsTwoEnabled, String separateDmrBalance, String dmrUserBalance, String icon, String members, String aadhaarNumber, String panCard, String gstin, String aadhaarVerified, String panCardVerified, String gstinVerified,
                                String aadhaarFilePath, String panCardFilePath, String aadhaarPanValidation, String panCardValidation, String showFlag, String offersEnabled, String masterDistPackage, String distributorPackage, String retailerPackage,
                                String allowVendor, String allowDealer, String allowMasterDealer, String allowSuperDealer, String ipay, String impsEkoEnabled, String aadhaarNumberValue, String panCardValue,
                                String aadhaarFrontPath, String aadhaarBackPath, String panCardFilePathValue, String profilePicturePath, String shopPicturePath, String kycEnabled,
                                String kycStatus, String kycRemark, String enableMplan, String saleTarget, String totalSales, String remainingTarget, String totalSuccess, String totalFailed,
                                String totalPending, String totalRefund, String pgMinAmount, String pgMaxAmount, String pgEnabled, String aepsEnabled, String AEPSSETTLEMENT, String EKOSETTLEMENT, String pgMainEnabled,
                                String pgDmrEnabled, String key, String keyDmr, String nativeMode, String scanToPay, String showQrCode, String upiMinAmount, String upiMaxAmount, String enableLoan,
                                String enableFastag, String enableCableTv, String enableClubsAndAssociations, String enableCreditCard, String enableEducationFees, String enableHealthInsurance,
                                String enableHospital, String enableHousingSociety, String enableLifeInsurance, String enableLpgGas, String enableMunicipalServices, String enableMunicipalTaxes, String enableMutualFund, String enableSubscriptionFees,
                                String upiNativeApi) {

        // Replaces only the stored Context; the preference fields keep the store obtained in the
        // constructor.
        this.context = context;

        // General
        this.userLogin = login;
        this.userName = name;
        this.userSessionId = sessionId;
        this.userBalance = balance;
        this.dmrUserBalance = dmrUserBalance;
        this.lastLogin = lastLogin;
        this.lastActivity = lastActivity;
        this.userEmail = email;
        this.lastLoginSecondary = lastLoginSecondary;
        this.lastActivitySecondary = lastActivitySecondary;
        this.userApiToken = apiToken;
        this.firstName = firstName;
        this.outlet = outlet;
        // A literal "null" string becomes "", so getLastName later returns empty text rather than
        // the word null; a real null argument throws here before any value is stored.
        if (lastName.equals("null")) {
            this.lastName = "";
        } else {
            this.lastName = lastName;
        }
        // Same rule for dob: a "null" string is stored as "", so getDob returns "" rather than its
        // own fallback.
        if (dob.equals("null")) {
            this.dob = "";
        } else {
            this.dob = dob;
        }
        this.role = role;

        this.addEnabled = addEnabled;
        this.reverseEnabled = reverseEnabled;
        this.payEnabled = payEnabled;
        this.requestEnabled = requestEnabled;

        this.prepaidEnabled = prepaidEnabled;
        this.postpaidEnabled = postpaidEnabled;
        this.dthEnabled = dthEnabled;
        this.dataCardEnabled = dataCardEnabled;
        this.electricityEnabled = electricityEnabled;
        this.gasEnabled = gasEnabled;
        this.broadbandEnabled = broadbandEnabled;
        // IMPS is always stored as disabled, whatever the server sent
        this.impsEnabled = "false";
        this.insuranceEnabled = insuranceEnabled;
        this.dthConnection = dthConnection;
        this.busBooking = busBooking;
        this.landlineEnabled = landlineEnabled;
        this.waterBillEnabled = waterBillEnabled;

        this.impsTwoEnabled = impsTwoEnabled;
        // Like impsEnabled above, the RBL flag is fixed to "false" whatever the arguments say, and
        // that value is stored under RBL.
        this.rblEnabled = "false";
        this.impsEkoEnabled = impsEkoEnabled;
        this.separateDmrBalance = separateDmrBalance;

        this.ipay = ipay;

        this.kycEnabled = kycEnabled;
        this.kycStatus = kycStatus;
        this.kycRemark = kycRemark;
        this.aadhaarNumberValue = aadhaarNumberValue;
        this.panCardValue = panCardValue;
        this.aadhaarFrontPath = aadhaarFrontPath;
        this.aadhaarBackPath = aadhaarBackPath;
        this.panCardFilePathValue = panCardFilePathValue;
        this.profilePicturePath = profilePicturePath;
        this.shopPicturePath = shopPicturePath;

        this.provider = provider;
        this.mobileNumber = mobileNumber;
        this.rechargeAmount = rechargeAmount;
        this.rechargeTime = rechargeTime;
        this.rechargeStatus = rechargeStatus;

        this.imagePath = imagePath;
        this.imgPath = imgPath;

        this.icon = icon;
        this.members = members;

        this.aadhaarNumber = aadhaarNumber;
        this.panCard = panCard;
        this.gstin = gstin;
        this.aadhaarVerified = aadhaarVerified;
        this.panCardVerified = panCardVerified;
        this.gstinVerified = gstinVerified;
        this.aadhaarFilePath = aadhaarFilePath;
        this.panCardFilePath = panCardFilePath;
        this.aadhaarPanValidation = aadhaarPanValidation;
        this.panCardValidation = panCardValidation;

        this.showFlag = showFlag;
        this.masterDistPackage = masterDistPackage;
        this.distributorPackage = distributorPackage;
        this.retailerPackage = retailerPackage;
        this.allowVendor = allowVendor;
        this.allowDealer = allowDealer;
        this.allowMasterDealer = allowMasterDealer;
        this.allowSuperDealer = allowSuperDealer;

        this.enableMplan = enableMplan;

        this.totalSuccess = totalSuccess;
        this.totalFailed = totalFailed;
        this.totalPending = totalPending;
        this.totalRefund = totalRefund;

        this.pgEnabled = pgEnabled;
        this.pgMinAmount = pgMinAmount;
        this.pgMaxAmount = pgMaxAmount;
        this.pgMainEnabled = pgMainEnabled;
        this.pgDmrEnabled = pgDmrEnabled;

        this.aepsEnabled = aepsEnabled;
        this.aepsSettlementEnabled = AEPSSETTLEMENT;
        this.ekoSettlementEnabled = EKOSETTLEMENT;

        // apiKey and dmrKey are stored under lowercase "key" and "keydmr" further down.
        this.apiKey = key;
        this.dmrKey = keyDmr;
        this.nativeMode = nativeMode;
        this.scanToPay = scanToPay;
        this.showQrCode = showQrCode;

        this.upiMinAmount = upiMinAmount;
        this.upiMaxAmount = upiMaxAmount;

        this.enableLoan = enableLoan;
        this.enableFastag = enableFastag;
        this.enableCableTv = enableCableTv;
        this.enableClubsAndAssociations = enableClubsAndAssociations;

        this.saleTarget = saleTarget;
        this.totalSales = totalSales;
        this.remainingTarget = remainingTarget;

        this.enableCreditCard = enableCreditCard;
        this.enableEducationFees = enableEducationFees;
        this.enableHealthInsurance = enableHealthInsurance;
        this.enableHospital = enableHospital;
        this.enableHousingSociety = enableHousingSociety;
        this.enableLifeInsurance = enableLifeInsurance;
        this.enableLpgGas = enableLpgGas;
        this.enableMunicipalServices = enableMunicipalServices;
        this.enableMunicipalTaxes = enableMunicipalTaxes;
        this.enableMutualFund = enableMutualFund;
        this.enableSubscriptionFees = enableSubscriptionFees;
        this.upiNativeApi = upiNativeApi;

        // From here each value is written with a fresh edit and apply; the in-memory map is
        // updated immediately, so the getters return the new values as soon as this method
        // returns, even before the file is written.
        editor = generalPrefs.edit();
        editor.putString("UPINATIVEAPI", this.upiNativeApi);
        editor.apply();

        // The bill-service flags below use lowercase keys; getEnableFastag, getEnableCableTv and
        // the similar getters read those exact spellings and fall back to "false".
        editor = generalPrefs.edit();
        editor.putString("enableloan", this.enableLoan);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("enablefastag", this.enableFastag);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("enablecabletv", this.enableCableTv);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("enableclubsandassociations", this.enableClubsAndAssociations);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("enablecreditcard", this.enableCreditCard);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("enableeducationfees", this.enableEducationFees);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("enablehealthinsurance", this.enableHealthInsurance);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("enablehospital", this.enableHospital);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("enablehousingsociety", this.enableHousingSociety);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("enablelifeinsurance", this.enableLifeInsurance);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("enablelpggas", this.enableLpgGas);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("enablemunicipalservices", this.enableMunicipalServices);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("enablemunicipaltaxes", this.enableMunicipalTaxes);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("enablemutualfund", this.enableMutualFund);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("enablesubscriptionfees", this.enableSubscriptionFees);
        editor.apply();

        // The UPI limits go to PGUPI_MIN and PGUPI_MAX, distinct from pgminamt and pgmaxamt below,
        // which getPgMinAmount and getPgMaxAmount read.
        editor = generalPrefs.edit();
        editor.putString("PGUPI_MIN", this.upiMinAmount);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("PGUPI_MAX", this.upiMaxAmount);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("showqrcode", this.showQrCode);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("NATIVE", this.nativeMode);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("SCANTOPAY", this.scanToPay);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("key", this.apiKey);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("keydmr", this.dmrKey);
        editor.apply();

        // Read back by getEnableAeps with "false" as fallback.
        editor = generalPrefs.edit();
        editor.putString("enableaeps", this.aepsEnabled);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("ENABLEAEPSSETTLEMENT", this.aepsSettlementEnabled);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("ENABLEEKOSETTLEMENT", this.ekoSettlementEnabled);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("pgminamt", this.pgMinAmount);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("pgmaxamt", this.pgMaxAmount);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("enablepg", this.pgEnabled);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("ENABLEPGMAIN", this.pgMainEnabled);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("ENABLEPGDMR", this.pgDmrEnabled);
        editor.apply();

        // The totals are stored as received; nothing here checks that they are numeric.
        editor = generalPrefs.edit();
        editor.putString("totalsuccess", this.totalSuccess);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("totalfailed", this.totalFailed);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("totalpending", this.totalPending);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("totalrefund", this.totalRefund);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("enablemplan", this.enableMplan);
        editor.apply();

        // The four ALLOW* flags are read back by getAllowVendor, getAllowDealer,
        // getAllowMasterDealer and getAllowSuperDealer, each with "false" as fallback.
        editor = vendorPrefs.edit();
        editor.putString("ALLOWVENDOR", this.allowVendor);
        editor.apply();

        editor = dealerPrefs.edit();
        editor.putString("ALLOWDEALER", this.allowDealer);
        editor.apply();

        editor = masterDealerPrefs.edit();
        editor.putString("ALLOWMDEALER", this.allowMasterDealer);
        editor.apply();

        editor = superDealerPrefs.edit();
        editor.putString("ALLOWSDEALER", this.allowSuperDealer);
        editor.apply();

        // The DOWNLINE_* package values are read by the three package getters, which fall back to
        // "".
        editor = masterDistPackagePrefs.edit();
        editor.putString("DOWNLINE_MASTERDISTPACKAGE", this.masterDistPackage);
        editor.apply();

        editor = distributorPackagePrefs.edit();
        editor.putString("DOWNLINE_DISTRIBUTORPACKAGE", this.distributorPackage);
        editor.apply();

        editor = retailerPackagePrefs.edit();
        editor.putString("DOWNLINE_RETAILERPACKAGE", this.retailerPackage);
        editor.apply();

        // getShowFlag reads SHOW and falls back to "true".
        editor = showPrefs.edit();
        editor.putString("SHOW", this.showFlag);
        editor.apply();

        // The plain-key KYC set starts here; each key's spelling, such as ISAADHARVERIFIED, must
        // match the getter that reads it, since keys are compared exactly.
        editor = kycValidationPrefs.edit();
        editor.putString("AADHAARANDPANVALIDATION", this.aadhaarPanValidation);
        editor.apply();

        editor = panValidationPrefs.edit();
        editor.putString("PANCARDVALIDATION", this.panCardValidation);
        editor.apply();

        editor = aadhaarFilePrefs.edit();
        editor.putString("AADHAARFILEPATH", this.aadhaarFilePath);
        editor.apply();

        editor = panFilePrefs.edit();
        editor.putString("PANCARDFILEPATH", this.panCardFilePath);
        editor.apply();

        editor = aadhaarVerifiedPrefs.edit();
        editor.putString("ISAADHARVERIFIED", this.aadhaarVerified);
        editor.apply();

        editor = panVerifiedPrefs.edit();
        editor.putString("ISPANCARDVERIFIED", this.panCardVerified);
        editor.apply();

        editor = gstinVerifiedPrefs.edit();
        editor.putString("ISGSTINVERIFIED", this.gstinVerified);
        editor.apply();

        editor = aadhaarPrefs.edit();
        editor.putString("AADHAAR_NUMBER", this.aadhaarNumber);
        editor.apply();

        editor = panCardPrefs.edit();
        editor.putString("PANCARD", this.panCard);
        editor.apply();

        editor = gstinPrefs.edit();
        editor.putString("GSTIN", this.gstin);
        editor.apply();

        editor = membersPrefs.edit();
        editor.putString("MEMBERS", this.members);
        editor.apply();

        // The stored ICON value is later inserted into every operator icon URL by parseOperators
        // through getIcon.
        editor = iconPrefs.edit();
        editor.putString("ICON", this.icon);
        editor.apply();

        editor = imagePrefs.edit();
        editor.putString("IMAGE", this.imagePath);
        editor.apply();

        editor = imgPrefs.edit();
        editor.putString("IMG", this.imgPath);
        editor.apply();

        // USER_LOGIN is a different key from lowercase "login", which setLogin uses for the raw
        // login response text.
        editor = loginPrefs.edit();
        editor.putString("USER_LOGIN", this.userLogin);
        editor.apply();

        editor = userNamePrefs.edit();
        editor.putString("USER_NAME", this.userName);
        editor.apply();

        editor = balancePrefs.edit();
        editor.putString("USER_BALANCE", this.userBalance);
        editor.apply();

        editor = lastLoginPrefs.edit();
        editor.putString("USER_LAST_LOGIN", this.lastLogin);
        editor.apply();

        editor = lastActivityPrefs.edit();
        editor.putString("USER_LAST_ACTIVITY", this.lastActivity);
        editor.apply();

        editor = emailPrefs.edit();
        editor.putString("USER_EMAIL", this.userEmail);
        editor.apply();

        editor = lastLoginSecondaryPrefs.edit();
        editor.putString("USER_LAST_LOGIN", this.lastLoginSecondary);
        editor.apply();

        editor = lastActivitySecondaryPrefs.edit();
        editor.putString("USER_LAST_ACTIVITY", this.lastActivitySecondary);
        editor.apply();

        // getApiToken reads this key and falls back to "00".
        editor = apiTokenPrefs.edit();
        editor.putString("USER_API_TOKEN", this.userApiToken);
        editor.apply();

        editor = firstNamePrefs.edit();
        editor.putString("FIRST", this.firstName);
        editor.apply();

        editor = lastNamePrefs.edit();
        editor.putString("LAST", this.lastName);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("OUTLET", this.outlet);
        editor.apply();

        // dob is stored under "DBO", the spelling getDob reads.
        editor = dobPrefs.edit();
        editor.putString("DBO", this.dob);
        editor.apply();

        editor = rolePrefs.edit();
        editor.putString("ROLE", this.role);
        editor.apply();

        editor = addPrefs.edit();
        editor.putString("ADD", this.addEnabled);
        editor.apply();

        editor = payPrefs.edit();
        editor.putString("PAY", this.payEnabled);
        editor.apply();

        editor = requestPrefs.edit();
        editor.putString("REQUEST", this.requestEnabled);
        editor.apply();

        // The key is spelled "Reverse" in mixed case; getReverseEnabled uses the same spelling and
        // falls back to "false", unlike the ADD, PAY and REQUEST getters, which fall back to
        // "true".
        editor = reversePrefs.edit();
        editor.putString("Reverse", this.reverseEnabled);
        editor.apply();

        editor = prepaidPrefs.edit();
        editor.putString("PREPAID", this.prepaidEnabled);
        editor.apply();

        editor = postpaidPrefs.edit();
        editor.putString("POSTPAID", this.postpaidEnabled);
        editor.apply();

        editor = dthPrefs.edit();
        editor.putString("DTH", this.dthEnabled);
        editor.apply();

        editor = dataCardPrefs.edit();
        editor.putString("DATACARD", this.dataCardEnabled);
        editor.apply();

        editor = electricityPrefs.edit();
        editor.putString("ELECTRICITY", this.electricityEnabled);
        editor.apply();

        editor = gasPrefs.edit();
        editor.putString("GAS", this.gasEnabled);
        editor.apply();

        // BROADBAND, LANDLINE and WATERBILL go through generalPrefs; their getters fall back to
        // "false".
        editor = generalPrefs.edit();
        editor.putString("BROADBAND", this.broadbandEnabled);
        editor.apply();

        // Stored under the key INSURENCE, the exact spelling getInsuranceEnabled reads, with
        // "true" as its fallback.
        editor = insurancePrefs.edit();
        editor.putString("INSURENCE", this.insuranceEnabled);
        editor.apply();

        // Always stores "false", because impsEnabled was fixed to that value above.
        editor = impsPrefs.edit();
        editor.putString("IMPS", this.impsEnabled);
        editor.apply();

        editor = impsTwoPrefs.edit();
        editor.putString("IMPS_TWO", this.impsTwoEnabled);
        editor.apply();

        editor = rblPrefs.edit();
        editor.putString("RBL", this.rblEnabled);
        editor.apply();

        editor = impsEkoPrefs.edit();
        editor.putString("IMPS_EKO", this.impsEkoEnabled);
        editor.apply();

        // Read back by getDmrUserBalance, which falls back to "0.0".
        editor = dmrBalancePrefs.edit();
        editor.putString("DMRUSER_BALANCE", this.dmrUserBalance);
        editor.apply();

        editor = separateDmrPrefs.edit();
        editor.putString("SEPARATEDMRBALANCE", this.separateDmrBalance);
        editor.apply();

        editor = ipayPrefs.edit();
        editor.putString("IPAY", this.ipay);
        editor.apply();

        editor = dthConnectionPrefs.edit();
        editor.putString("DTHCONNECTION", this.dthConnection);
        editor.apply();

        editor = busBookingPrefs.edit();
        editor.putString("BUSBOOKING", this.busBooking);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("LANDLINE", this.landlineEnabled);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("WATERBILL", this.waterBillEnabled);
        editor.apply();

        // The last-recharge values below are read by getProvider, getMobileNumber,
        // getRechargeAmount, getTime and getRechargeStatus, each with its own literal fallback.
        editor = providerPrefs.edit();
        editor.putString("PROVIDER", this.provider);
        editor.apply();

        editor = mobilePrefs.edit();
        editor.putString("MOBILENUMBER", this.mobileNumber);
        editor.apply();

        editor = amountPrefs.edit();
        editor.putString("AMOUNT", this.rechargeAmount);
        editor.apply();

        editor = timePrefs.edit();
        editor.putString("TIME", this.rechargeTime);
        editor.apply();

        editor = rechargeStatusPrefs.edit();
        editor.putString("RECHARGESTATUS", this.rechargeStatus);
        editor.apply();

        // These writes use the static key fields, so changing one of those fields changes where
        // both saveUserSession and the KYC getters look.
        editor = generalPrefs.edit();
        editor.putString(kycEnableKey, this.kycEnabled);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString(kycStatusKey, this.kycStatus);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString(kycRemarkKey, this.kycRemark);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString(aadhaarNumberKey, this.aadhaarNumberValue);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString(panCardKey, this.panCardValue);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString(aadhaarFrontKey, this.aadhaarFrontPath);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString(aadhaarBackKey, this.aadhaarBackPath);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString(panCardPathKey, this.panCardFilePathValue);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString(profilePictureKey, this.profilePicturePath);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString(shopPictureKey, this.shopPicturePath);
        editor.apply();

        // getSaleTarget and getRemainingTarget fall back to the display text "₹ 0.00" when these
        // keys are absent.
        editor = generalPrefs.edit();
        editor.putString("SALETARGET", this.saleTarget);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("TOTALSALES", this.totalSales);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("REMAININGTARGET", this.remainingTarget);
        editor.apply();

        if (AppConfig.featureEnabled) {
            Log.d(logTag, "User login session modified!");
        }
    }

    /**
     * Stores the raw login response text under lowercase "login", which getLoginResponse parses.
     */
    public void setLogin(String login) {
        editor = this.generalPrefs.edit();
        editor.putString("login", login);
        editor.apply();
    }

    /**
     * Returns "" when no login text has been stored.
     */
    public String getLogin() {
        return generalPrefs.getString("login", "");
    }

    /**
     * Parses with Gson only when something is stored; with nothing stored it returns a new empty
     * LoginResponse rather than null, and stored text that is not valid JSON for LoginResponse
     * makes Gson throw.
     */
    public LoginResponse getLoginResponse() {
        if (getLogin().length() > 0) {
            return new Gson().fromJson(getLogin(), LoginResponse.class);
        }
        return new LoginResponse();
    }

    /**
     * Always returns the string "false", independent of stored state.
     */
    public String getDisabledFlag() {
        return "false";
    }

    /**
     * Returns true only when all eighteen keys are non-empty: the fourteen URL_ entries and
     * MPLAN_URL written by saveMplanUrls, plus MPLAN_CIRCLE, MPLAN_OP and MPLAN_DTH_OP from the
     * three MPLAN setters. Example: after a successful saveMplanUrls but before setMplanDthOp, the
     * last check fails and this returns false.
     */
    public boolean hasAllUrls() {
        // getString throws ClassCastException when a key holds a non-String value; the catch
        // records it to Crashlytics and reports the URLs as not all present.
        try {
            if (generalPrefs.getString("URL_ROFFER", "").equals("")) {
                return false;
            } else if (generalPrefs.getString("URL_SIMPLE", "").equals("")) {
                return false;
            } else if (generalPrefs.getString("URL_DTHINFO", "").equals("")) {
                return false;
            } else if (generalPrefs.getString("URL_DTH", "").equals("")) {
                return false;
            } else if (generalPrefs.getString("URL_DTHCHANNEL", "").equals("")) {
                return false;
            } else if (generalPrefs.getString("URL_DTHHEAVY", "").equals("")) {
                return false;
            } else if (generalPrefs.getString("URL_DTHROFFER", "").equals("")) {
                return false;
            } else if (generalPrefs.getString("URL_JIONAMECHECK", "").equals("")) {
                return false;
            } else if (generalPrefs.getString("URL_JIOOTP", "").equals("")) {
                return false;
            } else if (generalPrefs.getString("URL_JIOCHECK", "").equals("")) {
                return false;
            } else if (generalPrefs.getString("URL_BSNL", "").equals("")) {
                return false;
            } else if (generalPrefs.getString("URL_BSNLPOST", "").equals("")) {
                return false;
            } else if (generalPrefs.getString("URL_BSNLPP", "").equals("")) {
                return false;
            } else if (generalPrefs.getString("URL_VALIDITYCHECK", "").equals("")) {
                return false;
            } else if (generalPrefs.getString("MPLAN_URL", "").equals("")) {
                return false;
            } else if (generalPrefs.getString("MPLAN_CIRCLE", "").equals("")) {
                return false;
            } else if (generalPrefs.getString("MPLAN_OP", "").equals("")) {
                return false;
            } else if (generalPrefs.getString("MPLAN_DTH_OP", "").equals("")) {
                return false;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns a constant JSON array text, independent of stored state; each object has operator,
     * code, custinfo and plan string fields.
     */
    public String getDthOperatorsJson() {
        return "[{\"operator\":\"Airtel DTH\",\"code\":\"22\",\"custinfo\":\"Airteldth\",\"plan\":\"Airtel dth\"},{\"operator\":\"Dish TV \",\"code\":\"17\",\"custinfo\":\"Dishtv\",\"plan\":\"Dish TV\"},{\"operator\":\"Zing TV\",\"code\":\"18\",\"custinfo\":\"Dishtv\",\"plan\":\"Dish TV\"},{\"operator\":\"Tata Sky\",\"code\":\"19\",\"custinfo\":\"TataSky\",\"plan\":\"Tata Sky\"},{\"operator\":\"Videocon D2h\",\"code\":\"21\",\"custinfo\":\"Videocon\",\"plan\":\"Videocon\"},{\"operator\":\"Sun Direct\",\"code\":\"20\",\"custinfo\":\"Sundirect\",\"plan\":\"Sun Direct\"}]";
    }

    /**
     * Returns a constant JSON array text; each object has operator, code, simple and roffer
     * fields, and some operator names appear in more than one entry with different codes.
     */
    public String getOperatorsJson() {
        return "[{\"operator\":\"Airtel\",\"code\":\"1\",\"simple\":\"Airtel\",\"roffer\":\"Airtel\"},{\"operator\":\"Airtel\",\"code\":\"13\",\"simple\":\"Airtel\",\"roffer\":\"Airtel\"},{\"operator\":\"Aircel\",\"code\":\"11\",\"simple\":\"Aircel\",\"roffer\":\"\"},{\"operator\":\"Bsnl\",\"code\":\"2\",\"simple\":\"Bsnl\",\"roffer\":\"BSNL\"},{\"operator\":\"BSNL Special\",\"code\":\"32\",\"simple\":\"Bsnl\",\"roffer\":\"BSNL\"},{\"operator\":\"Tata Indicom\",\"code\":\"63\",\"simple\":\"Tata Indicom\",\"roffer\":\"Tata CDMA\"},{\"operator\":\"Tata\",\"code\":\"6\",\"simple\":\"Tata Indicom\",\"roffer\":\"Tata CDMA\"},{\"operator\":\"Uninor\",\"code\":\"12\",\"simple\":\"Telenore\",\"roffer\":\"Telenor\"},{\"operator\":\"Uninor Special \",\"code\":\"46\",\"simple\":\"Telenore\",\"roffer\":\"Telenor\"},{\"operator\":\"Vodafone\",\"code\":\"5\",\"simple\":\"Vodafone\",\"roffer\":\"Vodafone\"},{\"operator\":\"Vodafone\",\"code\":\"54\",\"simple\":\"Vodafone\",\"roffer\":\"Vodafone\"},{\"operator\":\"Jio\",\"code\":\"167\",\"simple\":\"Jio\",\"roffer\":\"\"},{\"operator\":\"Jio\",\"code\":\"57\",\"simple\":\"Jio\",\"roffer\":\"\"},{\"operator\":\"Jio\",\"code\":\"55\",\"simple\":\"Jio\",\"roffer\":\"\"},{\"operator\":\"Idea\",\"code\":\"4\",\"simple\":\"Idea\",\"roffer\":\"Idea\"},{\"operator\":\"Idea\",\"code\":\"31\",\"simple\":\"Idea\",\"roffer\":\"Idea\"},{\"operator\":\"MTS\",\"code\":\"16\",\"simple\":\"MTS\",\"roffer\":\"\"},{\"operator\":\"MTNL\",\"code\":\"8\",\"simple\":\"MTNL\",\"roffer\":\"\"}]";
    }

    /**
     * Returns the whole JSON text that saveMplanUrls received, not a single URL, or "" when
     * nothing is stored.
     */
    public String getMplanUrl() {
        return generalPrefs.getString("MPLAN_URL", "");
    }

    /**
     * The circle is one of the keys hasAllUrls requires; getMplanCircle reads it back with "" as
     * fallback.
     */
    public void setMplanCircle(String circle) {
        editor = generalPrefs.edit();
        editor.putString("MPLAN_CIRCLE", circle);
        editor.apply();
    }

    public String getMplanCircle() {
        return generalPrefs.getString("MPLAN_CIRCLE", "");
    }

    /**
     * MPLAN_OP and MPLAN_DTH_OP below are both required by hasAllUrls.
     */
    public void setMplanOp(String operator) {
        editor = generalPrefs.edit();
        editor.putString("MPLAN_OP", operator);
        editor.apply();
    }

    public void setMplanDthOp(String operator) {
        editor = generalPrefs.edit();
        editor.putString("MPLAN_DTH_OP", operator);
        editor.apply();
    }

    /**
     * Stores each URL from a JSON object holding the fourteen URL_ keys, then the whole text as
     * MPLAN_URL. The texts "null", "" and "{}" are skipped without any change; a null argument
     * throws on equals and is caught below.
     */
    public void saveMplanUrls(String strJson) {
        try {
            if (!strJson.equals("null") && !strJson.equals("")) {
                if (!strJson.equals("{}")) {
                    // Text that is not a JSON object throws JSONException here, before anything is
                    // stored.
                    JSONObject jsonObj = new JSONObject(strJson);

                    editor = generalPrefs.edit();
                    // getString throws when a key is absent, which jumps to the catch; entries
                    // already applied stay stored, so a payload lacking URL_DTH still leaves
                    // URL_ROFFER, URL_SIMPLE and URL_DTHINFO from this call.
                    editor.putString("URL_ROFFER", jsonObj.getString("URL_ROFFER"));
                    editor.apply();
                    editor = generalPrefs.edit();
                    editor.putString("URL_SIMPLE", jsonObj.getString("URL_SIMPLE"));
                    editor.apply();
                    editor = generalPrefs.edit();
                    editor.putString("URL_DTHINFO", jsonObj.getString("URL_DTHINFO"));
                    editor.apply();
                    editor = generalPrefs.edit();
                    editor.putString("URL_DTH", jsonObj.getString("URL_DTH"));
                    editor.apply();
                    editor = generalPrefs.edit();
                    editor.putString("URL_DTHCHANNEL", jsonObj.getString("URL_DTHCHANNEL"));
                    editor.apply();
                    editor = generalPrefs.edit();
                    editor.putString("URL_DTHHEAVY", jsonObj.getString("URL_DTHHEAVY"));
                    editor.apply();
                    editor = generalPrefs.edit();
                    editor.putString("URL_DTHROFFER", jsonObj.getString("URL_DTHROFFER"));
                    editor.apply();
                    editor = generalPrefs.edit();
                    editor.putString("URL_JIONAMECHECK", jsonObj.getString("URL_JIONAMECHECK"));
                    editor.apply();
                    editor = generalPrefs.edit();
                    editor.putString("URL_JIOOTP", jsonObj.getString("URL_JIOOTP"));
                    editor.apply();
                    editor = generalPrefs.edit();
                    editor.putString("URL_JIOCHECK", jsonObj.getString("URL_JIOCHECK"));
                    editor.apply();
                    editor = generalPrefs.edit();
                    editor.putString("URL_BSNL", jsonObj.getString("URL_BSNL"));
                    editor.apply();
                    editor = generalPrefs.edit();
                    editor.putString("URL_BSNLPOST", jsonObj.getString("URL_BSNLPOST"));
                    editor.apply();
                    editor = generalPrefs.edit();
                    editor.putString("URL_BSNLPP", jsonObj.getString("URL_BSNLPP"));
                    editor.apply();
                    editor = generalPrefs.edit();
                    editor.putString("URL_VALIDITYCHECK", jsonObj.getString("URL_VALIDITYCHECK"));
                    editor.apply();
                    editor = generalPrefs.edit();
                    // MPLAN_URL is written last, so it only takes this payload once all fourteen
                    // URLs were found; otherwise it keeps its previous value.
                    editor.putString("MPLAN_URL", strJson);
                    editor.apply();
                }
            }
        } catch (Exception e) {
            // Failures are only printed; hasAllUrls is how the stored state can be checked
            // afterwards.
            e.printStackTrace();
        }
    }

    /**
     * These URL getters return "" for an absent key, the same value hasAllUrls treats as missing.
     */
    public String getRoffer() {
        return generalPrefs.getString("URL_ROFFER", "");
    }

    public String getUrlSimple() {
        return generalPrefs.getString("URL_SIMPLE", "");
    }

    public String getUrlDthInfo() {
        return generalPrefs.getString("URL_DTHINFO", "");
    }

    public String getUrlDth() {
        return generalPrefs.getString("URL_DTH", "");
    }

    public String getUrlDthHeavy() {
        return generalPrefs.getString("URL_DTHHEAVY", "");
    }

    /**
     * Stored under AUTH in generalPrefs.
     */
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
        editor = generalPrefs.edit();
        editor.putString("AUTH", this.authToken);
        editor.apply();
    }

    /**
     * Returns the raw operator text or "" when nothing is stored under operatorListKey.
     */
    public String getOperatorJson() {
        return generalPrefs.getString(operatorListKey, "");
    }

    // Stores the operator list response and parses it into the shared lists
    public void saveOperators(String response) {
        // The raw response is stored before parsing, so getOperatorJson returns it even if
        // parseOperators then fails on it.
        editor = generalPrefs.edit();
        editor.putString(operatorListKey, response);
        editor.apply();
        parseOperators(response);
    }

    /**
     * Parses a JSON array of operator objects into GetOperatorBean entries and the ten field
     * option lists, then publishes them to AppDataLists. Responses "null", "" and "[]" are skipped
     * and leave every list untouched. Any missing key or wrongly typed value throws, aborts the
     * parse and is recorded; the AppDataLists assignments are then skipped, so they keep the lists
     * from the last successful parse while the instance fields hold partly filled new lists.
     */
    public void parseOperators(String response) {
        try {
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // New lists are created on each parse, so items never accumulate across calls.
                operators = new ArrayList<>();
                fieldOneContents = new ArrayList<>();
                fieldTwoContents = new ArrayList<>();
                fieldThreeContents = new ArrayList<>();
                fieldFourContents = new ArrayList<>();
                fieldFiveContents = new ArrayList<>();
                fieldSixContents = new ArrayList<>();
                fieldSevenContents = new ArrayList<>();
                fieldEightContents = new ArrayList<>();
                fieldNineContents = new ArrayList<>();
                fieldTenContents = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    GetOperatorBean bean = new GetOperatorBean();
                    // Every operator object must carry each key read below, across all ten field
                    // groups, or the whole parse stops.
                    bean.setProvidercode(jsonObject.getString("providercode"));
                    bean.setProvidername(jsonObject.getString("providername"));
                    // The icon URL is built as AppConfig.websiteUrl + stored ICON value + provider name
                    // + AppConfig.pngExtension, with no separators added. With ICON "set1/" and name
                    // "Airtel" the middle becomes "set1/Airtel". When no icon is stored, getIcon
                    // supplies "NO".
                    bean.setProvidericon(AppConfig.websiteUrl + getIcon() + jsonObject.getString("providername")
                            + AppConfig.pngExtension);
                    // getIcon is read once per operator, so a stored ICON change between parses
                    // changes the URLs of the next parse only.
                    bean.setProvidersmscode(jsonObject.getString("providersmscode"));
                    bean.setIsenabled(jsonObject.getString("isenabled"));
                    bean.setProvidertype(jsonObject.getString("providertype"));
                    bean.setMnlabel(jsonObject.getString("mnlabel"));
                    // The length bounds must be numeric; a value that cannot be read as a number
                    // throws and stops the parse.
                    bean.setMnlengthmin(jsonObject.getInt("mnlengthmin"));
                    bean.setMnlengthmax(jsonObject.getInt("mnlengthmax"));
                    bean.setMndatatype(jsonObject.getString("mndatatype"));

                    bean.setShowfield1(jsonObject.getString("showfield1"));
                    bean.setField1label(jsonObject.getString("field1label"));
                    bean.setField1type(jsonObject.getString("field1type"));
                    // The content is read as a string and parsed again as a JSON array of
                    // name/value objects; an empty string means the field has no options, and any
                    // other text that is not array text throws.
                    String field1Content = jsonObject.getString("field1content");
                    if (!field1Content.equalsIgnoreCase("")) {
                        JSONArray contentArray = new JSONArray(field1Content);
                        for (int j = 0; j < contentArray.length(); j++) {
                            JSONObject contentObject = contentArray.getJSONObject(j);
                            FieldOneContent content = new FieldOneContent();
                            // The option's id is the parent operator's providercode rather than
                            // anything inside the option, which is how options are tied back to
                            // their operator in the shared list.
                            content.setId(jsonObject.getString("providercode"));
                            content.setName(contentObject.getString("name"));
                            content.setValue(contentObject.getString("value"));
                            fieldOneContents.add(content);
                        }
                    }
                    bean.setField1datatype(jsonObject.getString("field1datatype"));
                    // The mandatory flag must be readable as a boolean, or the parse stops here.
                    bean.setField1ismandatory(jsonObject.getBoolean("field1ismandatory"));

                    // Slots 2 to 10 repeat the slot 1 steps with their own keys and their own
                    // option lists.
                    bean.setShowfield2(jsonObject.getString("showfield2"));
                    bean.setField2label(jsonObject.getString("field2label"));
                    bean.setField2type(jsonObject.getString("field2type"));
                    String field2Content = jsonObject.getString("field2content");
                    if (!field2Content.equalsIgnoreCase("")) {
                        JSONArray contentArray = new JSONArray(field2Content);
                        for (int j = 0; j < contentArray.length(); j++) {
                            JSONObject contentObject = contentArray.getJSONObject(j);
                            FieldTwoContent content = new FieldTwoContent();
                            content.setId(jsonObject.getString("providercode"));
                            content.setName(contentObject.getString("name"));
                            content.setValue(contentObject.getString("value"));
                            fieldTwoContents.add(content);
                        }
                    }
                    bean.setField2datatype(jsonObject.getString("field2datatype"));
                    bean.setField2ismandatory(jsonObject.getBoolean("field2ismandatory"));

                    bean.setShowfield3(jsonObject.getString("showfield3"));
                    bean.setField3label(jsonObject.getString("field3label"));
                    bean.setField3type(jsonObject.getString("field3type"));
                    String field3Content = jsonObject.getString("field3content");
                    if (!field3Content.equalsIgnoreCase("")) {
                        JSONArray contentArray = new JSONArray(field3Content);
                        for (int j = 0; j < contentArray.length(); j++) {
                            JSONObject contentObject = contentArray.getJSONObject(j);
                            FieldThreeContent content = new FieldThreeContent();
                            content.setId(jsonObject.getString("providercode"));
                            content.setName(contentObject.getString("name"));
                            content.setValue(contentObject.getString("value"));
                            fieldThreeContents.add(content);
                        }
                    }
                    bean.setField3datatype(jsonObject.getString("field3datatype"));
                    bean.setField3ismandatory(jsonObject.getBoolean("field3ismandatory"));

                    bean.setShowfield4(jsonObject.getString("showfield4"));
                    bean.setField4label(jsonObject.getString("field4label"));
                    bean.setField4type(jsonObject.getString("field4type"));
                    String field4Content = jsonObject.getString("field4content");
                    if (!field4Content.equalsIgnoreCase("")) {
                        JSONArray contentArray = new JSONArray(field4Content);
                        for (int j = 0; j < contentArray.length(); j++) {
                            JSONObject contentObject = contentArray.getJSONObject(j);
                            FieldFourContent content = new FieldFourContent();
                            content.setId(jsonObject.getString("providercode"));
                            content.setName(contentObject.getString("name"));
                            content.setValue(contentObject.getString("value"));
                            fieldFourContents.add(content);
                        }
                    }
                    bean.setField4datatype(jsonObject.getString("field4datatype"));
                    bean.setField4ismandatory(jsonObject.getBoolean("field4ismandatory"));

                    bean.setShowfield5(jsonObject.getString("showfield5"));
                    bean.setField5label(jsonObject.getString("field5label"));
                    bean.setField5type(jsonObject.getString("field5type"));
                    String field5Content = jsonObject.getString("field5content");
                    if (!field5Content.equalsIgnoreCase("")) {
                        JSONArray contentArray = new JSONArray(field5Content);
                        for (int j = 0; j < contentArray.length(); j++) {
                            JSONObject contentObject = contentArray.getJSONObject(j);
                            FieldFiveContent content = new FieldFiveContent();
                            content.setId(jsonObject.getString("providercode"));
                            content.setName(contentObject.getString("name"));
                            content.setValue(contentObject.getString("value"));
                            fieldFiveContents.add(content);
                        }
                    }
                    bean.setField5datatype(jsonObject.getString("field5datatype"));
                    bean.setField5ismandatory(jsonObject.getBoolean("field5ismandatory"));

                    bean.setShowfield6(jsonObject.getString("showfield6"));
                    bean.setField6label(jsonObject.getString("field6label"));
                    bean.setField6type(jsonObject.getString("field6type"));
                    String field6Content = jsonObject.getString("field6content");
                    if (!field6Content.equalsIgnoreCase("")) {
                        JSONArray contentArray = new JSONArray(field6Content);
                        for (int j = 0; j < contentArray.length(); j++) {
                            JSONObject contentObject = contentArray.getJSONObject(j);
                            FieldSixContent content = new FieldSixContent();
                            content.setId(jsonObject.getString("providercode"));
                            content.setName(contentObject.getString("name"));
                            content.setValue(contentObject.getString("value"));
                            fieldSixContents.add(content);
                        }
                    }
                    bean.setField6datatype(jsonObject.getString("field6datatype"));
                    bean.setField6ismandatory(jsonObject.getBoolean("field6ismandatory"));

                    bean.setShowfield7(jsonObject.getString("showfield7"));
                    bean.setField7label(jsonObject.getString("field7label"));
                    bean.setField7type(jsonObject.getString("field7type"));
                    String field7Content = jsonObject.getString("field7content");
                    if (!field7Content.equalsIgnoreCase("")) {
                        JSONArray contentArray = new JSONArray(field7Content);
                        for (int j = 0; j < contentArray.length(); j++) {
                            JSONObject contentObject = contentArray.getJSONObject(j);
                            FieldSevenContent content = new FieldSevenContent();
                            content.setId(jsonObject.getString("providercode"));
                            content.setName(contentObject.getString("name"));
                            content.setValue(contentObject.getString("value"));
                            fieldSevenContents.add(content);
                        }
                    }
                    bean.setField7datatype(jsonObject.getString("field7datatype"));
                    bean.setField7ismandatory(jsonObject.getBoolean("field7ismandatory"));

                    bean.setShowfield8(jsonObject.getString("showfield8"));
                    bean.setField8label(jsonObject.getString("field8label"));
                    bean.setField8type(jsonObject.getString("field8type"));
                    String field8Content = jsonObject.getString("field8content");
                    if (!field8Content.equalsIgnoreCase("")) {
                        JSONArray contentArray = new JSONArray(field8Content);
                        for (int j = 0; j < contentArray.length(); j++) {
                            JSONObject contentObject = contentArray.getJSONObject(j);
                            FieldEightContent content = new FieldEightContent();
                            content.setId(jsonObject.getString("providercode"));
                            content.setName(contentObject.getString("name"));
                            content.setValue(contentObject.getString("value"));
                            fieldEightContents.add(content);
                        }
                    }
                    bean.setField8datatype(jsonObject.getString("field8datatype"));
                    bean.setField8ismandatory(jsonObject.getBoolean("field8ismandatory"));

                    bean.setShowfield9(jsonObject.getString("showfield9"));
                    bean.setField9label(jsonObject.getString("field9label"));
                    bean.setField9type(jsonObject.getString("field9type"));
                    String field9Content = jsonObject.getString("field9content");
                    if (!field9Content.equalsIgnoreCase("")) {
                        JSONArray contentArray = new JSONArray(field9Content);
                        for (int j = 0; j < contentArray.length(); j++) {
                            JSONObject contentObject = contentArray.getJSONObject(j);
                            FieldNineContent content = new FieldNineContent();
                            content.setId(jsonObject.getString("providercode"));
                            content.setName(contentObject.getString("name"));
                            content.setValue(contentObject.getString("value"));
                            fieldNineContents.add(content);
                        }
                    }
                    bean.setField9datatype(jsonObject.getString("field9datatype"));
                    bean.setField9ismandatory(jsonObject.getBoolean("field9ismandatory"));

                    bean.setShowfield10(jsonObject.getString("showfield10"));
                    bean.setField10label(jsonObject.getString("field10label"));
                    bean.setField10type(jsonObject.getString("field10type"));
                    String field10Content = jsonObject.getString("field10content");
                    if (!field10Content.equalsIgnoreCase("")) {
                        JSONArray contentArray = new JSONArray(field10Content);
                        for (int j = 0; j < contentArray.length(); j++) {
                            JSONObject contentObject = contentArray.getJSONObject(j);
                            FieldTenContent content = new FieldTenContent();
                            content.setId(jsonObject.getString("providercode"));
                            content.setName(contentObject.getString("name"));
                            content.setValue(contentObject.getString("value"));
                            fieldTenContents.add(content);
                        }
                    }
                    bean.setField10datatype(jsonObject.getString("field10datatype"));
                    bean.setField10ismandatory(jsonObject.getBoolean("field10ismandatory"));

                    bean.setAmtlabel(jsonObject.getString("amtlabel"));
                    bean.setAmttype(jsonObject.getString("amttype"));
                    bean.setAmtcontent(jsonObject.getString("amtcontent"));
                    // The amount bounds must be numeric, like the length bounds above.
                    bean.setMinamt(jsonObject.getInt("minamt"));
                    bean.setMaxamt(jsonObject.getInt("maxamt"));
                    bean.setIsfixedprice(jsonObject.getString("isfixedprice"));
                    bean.setPrice(jsonObject.getString("price"));
                    bean.setNote(jsonObject.getString("note"));
                    bean.setEnablefetchbill(jsonObject.getBoolean("enablefetchbill"));
                    // A bean is added only after every key for its operator was read, so operators
                    // holds no half-filled beans.
                    operators.add(bean);
                }
                // Published only after the whole array has been parsed, so AppDataLists never
                // receives a list from a failed parse.
                AppDataLists.operatorList = operators;
                AppDataLists.fieldOneList = fieldOneContents;
                AppDataLists.fieldTwoList = fieldTwoContents;
                AppDataLists.fieldThreeList = fieldThreeContents;
                AppDataLists.fieldFourList = fieldFourContents;
                AppDataLists.fieldFiveList = fieldFiveContents;
                AppDataLists.fieldSixList = fieldSixContents;
                AppDataLists.fieldSevenList = fieldSevenContents;
                AppDataLists.fieldEightList = fieldEightContents;
                AppDataLists.fieldNineList = fieldNineContents;
                AppDataLists.fieldTenList = fieldTenContents;
            }
        } catch (Exception e) {
            // Errors are recorded to Crashlytics and logged only when AppConfig.featureEnabled is
            // true; the caller is not told.
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConfig.featureEnabled) {
                Log.e(logTag, e.toString());
            }
        }
    }

    /**
     * Stores the raw text under providerListKey before parsing, so the stored copy remains even if
     * parsing fails.
     */
    public void saveProviderTypes(String response) {
        editor = this.generalPrefs.edit();
        editor.putString(providerListKey, response);
        editor.apply();
        parseProviderTypes(response);
    }

    /**
     * Expects an object with statuscode and data, where data holds a JSON array of provider-type
     * objects.
     */
    public void parseProviderTypes(String response) {
        String jsonResponse = "";
        String statuscode = "";
        String status = "";

        try {
            // providerTypes is emptied on every call before any check, so a skipped or failing
            // response leaves this instance's list empty while AppDataLists.providerTypeList keeps
            // its earlier value.
            providerTypes = new ArrayList<ProviderTypes>();
            // A null response throws on equals and ends in the catch below.
            if (!response.equals("null") && !response.equals("") && !response.equals("{}") && !response.equals("[]")) {
                JSONObject jsonObj = new JSONObject(response);

                if (jsonObj.has("statuscode")) {
                    statuscode = jsonObj.getString("statuscode");
                }
                if (jsonObj.has("status")) {
                    status = jsonObj.getString("status");
                }
                // Only a statuscode of exactly "SUCCESS" leads to parsing; any other code, or none
                // at all, leaves AppDataLists.providerTypeList as it was.
                if (statuscode.equals("SUCCESS")) {
                    if (jsonObj.has("data")) {
                        jsonResponse = jsonObj.getString("data");
                    } else {
                        // With no data key the array is empty, so AppDataLists.providerTypeList
                        // becomes an empty list.
                        jsonResponse = "[]";
                    }
                    JSONArray _jsonArray = new JSONArray(jsonResponse);
                    for (int i = 0; i < _jsonArray.length(); i++) {
                        JSONObject _jsonObject = _jsonArray.getJSONObject(i);
                        ProviderTypes content = new ProviderTypes();
                        // Each entry needs id, providertype, usemainwallet, timestamp and
                        // enablepin; a missing key throws and stops before anything is published.
                        content.setId(_jsonObject.getString("id"));
                        content.setProvidertype(_jsonObject.getString("providertype"));
                        content.setUsemainwallet(_jsonObject.getString("usemainwallet"));
                        content.setTimestamp(_jsonObject.getString("timestamp"));
                        content.setEnablepin(_jsonObject.getString("enablepin"));
                        providerTypes.add(content);
                    }
                    AppDataLists.providerTypeList = providerTypes;
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConfig.featureEnabled) {
                Log.e(logTag, e.toString());
            }
        }
    }

    /**
     * Serialises the list with Gson, keeps the text in modeJson and stores it under MODE.
     */
    public void setPaymentModes(List<PaymentModeBean> modes) {
        editor = modePrefs.edit();
        modeJson = new Gson().toJson(modes);
        editor.putString("MODE", modeJson);
        editor.apply();
        if (AppConfig.featureEnabled) {
            Log.d(logTag, "User mode session modified!");
        }
    }

    /**
     * Returns null when MODE has never been stored, so callers must check for null; otherwise it
     * deserialises the stored JSON into a new list on each call.
     */
    public ArrayList<PaymentModeBean> getPaymentModes() {
        ArrayList<PaymentModeBean> coffeeList = new ArrayList<PaymentModeBean>();
        if (modePrefs.contains("MODE")) {
            String jsonFavorites = modePrefs.getString("MODE", null);
            PaymentModeBean[] response = new Gson().fromJson(jsonFavorites, PaymentModeBean[].class);
            // Arrays.asList gives a fixed-size view, so it is copied into an ArrayList that
            // callers can add to or remove from.
            List<PaymentModeBean> data = Arrays.asList(response);
            coffeeList = new ArrayList<PaymentModeBean>(data);
            return coffeeList;
        }
        return null;
    }

    /**
     * Stores a raw value under ST_BAL and a display string under ST_BAL_STR; getStBalanceStr
     * returns the display string.
     */
    public void saveStBalance(String balance, String balStr) {
        editor = generalPrefs.edit();
        editor.putString("ST_BAL", balance);
        editor.apply();
        editor = generalPrefs.edit();
        editor.putString("ST_BAL_STR", balStr);
        editor.apply();
    }

    /**
     * Returns "" when no display balance has been stored.
     */
    public String getStBalanceStr() {
        return generalPrefs.getString("ST_BAL_STR", "");
    }

    /**
     * Stores the offers flag, title and content under OFFERSENABLE, TITLE and CONTENT; the getters
     * fall back to "false", "" and "".
     */
    public void saveOffers(String offersEnabled, String offerTitle, String offerContent) {
        this.offersEnabled = offersEnabled;
        this.offerTitle = offerTitle;
        this.offerContent = offerContent;
        editor = generalPrefs.edit();
        editor.putString("OFFERSENABLE", this.offersEnabled);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("TITLE", this.offerTitle);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("CONTENT", this.offerContent);
        editor.apply();
    }

    /**
     * Stores the Gson JSON of the notices under USER_APP_NOTICE; buildNoticeHtml writes HTML under
     * the same key and replaces it.
     */
    public void setNotices(List<NoticeBean> notices) {
        editor = noticePrefs.edit();
        appNotices = new Gson().toJson(notices);
        editor.putString("USER_APP_NOTICE", appNotices);
        editor.apply();
        if (AppConfig.featureEnabled) {
            Log.d(logTag, "User Notices session modified!");
        }
    }

    /**
     * Builds one HTML string from AppDataLists.noticeList, coloured by notice type: "0" blue, "1"
     * green, "2" red, "3" yellow. A notice with any other type is left out. Each kept notice gets
     * three &nbsp before it. Example: notices (type "0", "A") and (type "2", "B") give
     * "&nbsp&nbsp&nbsp<font color='#0500C3'>A</font>&nbsp&nbsp&nbsp<font color='red'>B</font>". An
     * empty list yields and stores "". noticeList and every notice type must be non-null, or this
     * throws.
     */
    public String buildNoticeHtml() {
        // This local shadows the static appNotices; the static field is assigned only at the end,
        // from storage.
        String appNotices = "";
        for (int i = 0; i < AppDataLists.noticeList.size(); i++) {
            if (AppDataLists.noticeList.get(i).getType().equals("0")) {
                appNotices = appNotices + "&nbsp&nbsp&nbsp<font color='#0500C3'>" + AppDataLists.noticeList.get(i).getMessage() + "</font>";
            } else if (AppDataLists.noticeList.get(i).getType().equals("1")) {
                appNotices = appNotices + "&nbsp&nbsp&nbsp<font color='#00C305'>" + AppDataLists.noticeList.get(i).getMessage() + "</font>";
            } else if (AppDataLists.noticeList.get(i).getType().equals("2")) {
                appNotices = appNotices + "&nbsp&nbsp&nbsp<font color='red'>" + AppDataLists.noticeList.get(i).getMessage() + "</font>";
            } else if (AppDataLists.noticeList.get(i).getType().equals("3")) {
                appNotices = appNotices + "&nbsp&nbsp&nbsp<font color='#E3EA00'>" + AppDataLists.noticeList.get(i).getMessage() + "</font>";
            }
        }
        editor = noticePrefs.edit();
        editor.putString("USER_APP_NOTICE", appNotices);
        editor.apply();
        // apply has already updated the in-memory map, so this read returns the HTML just built
        // and the fallback text is not reached here.
        AppSession.appNotices = noticePrefs.getString("USER_APP_NOTICE", "Admin Notice to App User : Hello, Friends.....");
        return AppSession.appNotices;
    }

    /**
     * Saves contact and feature settings; the PIN and support-call values go through generalPrefs
     * and the rest through contactPrefs, which is the same file.
     */
    public void saveUserSettings(String website, String contact, String email, String address, String hours, String backEnabled, String backPath, String checkGst, String forceGst, String gstReadOnly, String allowGstSkip, String isUsername, String spName, String ekoName, String clareName, String ipayDmrName, String supportCall, String whatsappNumber, String enablePin, String enablePinForFundTransfer, String enablePinForLogin) {
        this.website = website;
        this.contact = contact;
        this.email = email;
        this.address = address;
        this.hours = hours;
        this.backEnabled = backEnabled;
        this.backPath = backPath;
        this.checkGst = checkGst;
        this.forceGst = forceGst;
        this.gstReadOnly = gstReadOnly;
        this.allowGstSkip = allowGstSkip;
        this.isUsername = isUsername;
        this.spName = spName;
        this.ekoName = ekoName;
        this.clareName = clareName;
        this.ipayDmrName = ipayDmrName;
        this.supportCall = supportCall;
        this.whatsappNumber = whatsappNumber;
        this.enablePin = enablePin;
        this.enablePinForFundTransfer = enablePinForFundTransfer;
        this.enablePinForLogin = enablePinForLogin;

        editor = generalPrefs.edit();
        editor.putString("ENABLEPIN", this.enablePin);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("ENABLEPINFORFUNDTRANSFER", this.enablePinForFundTransfer);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("ENABLEPINFORLOGIN", this.enablePinForLogin);
        editor.apply();

        editor = generalPrefs.edit();
        editor.putString("SUPPORTCALL", this.supportCall);
        editor.apply();

        // The contact entries below are read back by getWhatsappNumber, getWebsite, getContact and
        // the similar getters, each with "" as fallback.
        editor = contactPrefs.edit();
        editor.putString("WHATSAPPNUMBER", this.whatsappNumber);
        editor.apply();

        editor = contactPrefs.edit();
        editor.putString("WEBSITE", this.website);
        editor.apply();

        editor = contactPrefs.edit();
        editor.putString("CONTACT", this.contact);
        editor.apply();

        editor = contactPrefs.edit();
        editor.putString("EMAIL", this.email);
        editor.apply();

        editor = contactPrefs.edit();
        editor.putString("ADDRESS", this.address);
        editor.apply();

        editor = contactPrefs.edit();
        editor.putString("HRS", this.hours);
        editor.apply();

        editor = contactPrefs.edit();
        editor.putString("BACK", this.backEnabled);
        editor.apply();

        editor = contactPrefs.edit();
        editor.putString("BACKPATH", this.backPath);
        editor.apply();

        editor = contactPrefs.edit();
        editor.putString("CHECKGST", this.checkGst);
        editor.apply();

        editor = contactPrefs.edit();
        editor.putString("FORCEGST", this.forceGst);
        editor.apply();

        editor = contactPrefs.edit();
        editor.putString("GSTREADONLY", this.gstReadOnly);
        editor.apply();

        editor = contactPrefs.edit();
        editor.putString("ALLOWGSTSKIP", this.allowGstSkip);
        editor.apply();

        editor = contactPrefs.edit();
        editor.putString("ISUSERNAME", this.isUsername);
        editor.apply();

        editor = contactPrefs.edit();
        editor.putString("SPNAME", this.spName);
        editor.apply();

        editor = contactPrefs.edit();
        editor.putString("EKONAME", this.ekoName);
        editor.apply();

        editor = contactPrefs.edit();
        editor.putString("CLARENAME", this.clareName);
        editor.apply();

        editor = contactPrefs.edit();
        editor.putString("IPAYDMRNAME", this.ipayDmrName);
        editor.apply();

        if (AppConfig.featureEnabled) {
            Log.d(logTag, "User settings session modified!");
        }
    }

    /**
     * Each contact getter reassigns its static field from storage before returning it, so the
     * field tracks the last read.
     */
    public String getWebsite() {
        return website = contactPrefs.getString("WEBSITE", "");
    }

    public String getWhatsappNumber() {
        return whatsappNumber = contactPrefs.getString("WHATSAPPNUMBER", "");
    }

    public String getContact() {
        return contact = contactPrefs.getString("CONTACT", "");
    }

    public String getEmail() {
        return email = contactPrefs.getString("EMAIL", "");
    }

    public String getAddress() {
        return address = contactPrefs.getString("ADDRESS", "");
    }

    public String getHrs() {
        return hours = contactPrefs.getString("HRS", "");
    }

    public String getCheckGst() {
        return checkGst = contactPrefs.getString("CHECKGST", "");
    }

    public String getForceGst() {
        return forceGst = contactPrefs.getString("FORCEGST", "");
    }

    public String getAllowGstSkip() {
        return allowGstSkip = contactPrefs.getString("ALLOWGSTSKIP", "");
    }

    public String getIsUsername() {
        return isUsername = contactPrefs.getString("ISUSERNAME", "");
    }

    /**
     * Falls back to "IMPS" rather than "" when no name is stored and, unlike the neighbouring
     * getters, leaves the static ekoName unchanged.
     */
    public String getEkoName() {
        return contactPrefs.getString("EKONAME", "IMPS");
    }

    /**
     * Falls back to a fixed ten-digit literal, not "", when setCustomer has never run.
     */
    public String getCustomer() {
        return customer = customerPrefs.getString("CUSTOMER", "1234567890");
    }

    /**
     * Falls back to the literal text "CUSTOMER_ID" when no id is stored, so an absent id cannot be
     * detected by checking for "".
     */
    public String getCustomerIdValue() {
        return customerIdValue = customerInfoPrefs.getString("CUSTOMER_ID", "CUSTOMER_ID");
    }

    /**
     * Refreshes regId from REG, returning "" when nothing was saved.
     */
    public String getRegId() {
        return regId = regPrefs.getString("REG", "");
    }

    /**
     * Ignores null, "null" and "", so a missing balance leaves both the stored balance and the
     * static field as they were.
     */
    public void setUserBalance(String balance) {
        if (balance != null && !balance.equals("null") && !balance.equals("")) {
            this.userBalance = balance;
            editor = balancePrefs.edit();
            editor.putString("USER_BALANCE", this.userBalance);
            editor.apply();
            if (AppConfig.featureEnabled) {
                Log.d(logTag, "User Balance update modified!");
            }
        }
    }

    /**
     * Stores fifteen iPay values, each under its own IPAY_* or PERM_TXN_LIMIT key; the getters for
     * these keys fall back to "0" except the first and last name getters, which fall back to "".
     */
    public void setIpayInfo(String ipayId, String ipayName, String mobile, String address,
                            String pincode, String city, String state, String kycStatus,
                            String kycDocs, String consumedLimit, String remainingLimit, String isVerified,
                            String permTxnLimit, String firstName, String lastName) {
        this.ipayId = ipayId;
        this.ipayName = ipayName;
        this.ipayMobile = mobile;
        this.ipayAddress = address;
        this.ipayPincode = pincode;
        this.ipayCity = city;
        this.ipayState = state;
        this.ipayKycStatus = kycStatus;
        this.ipayKycDocs = kycDocs;
        this.ipayVerified = isVerified;
        this.ipayConsumedLimit = consumedLimit;
        this.ipayRemainingLimit = remainingLimit;
        this.permTxnLimit = permTxnLimit;
        this.ipayFirstName = firstName;
        this.ipayLastName = lastName;

        editor = ipayPrefs.edit();
        editor.putString("IPAY_ID", this.ipayId);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_NAME", this.ipayName);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_MOBILE", this.ipayMobile);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_ADDRESS", this.ipayAddress);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_PINCODE", this.ipayPincode);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_CITY", this.ipayCity);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_STATE", this.ipayState);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_KYCSTATUS", this.ipayKycStatus);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_KYCDOCS", this.ipayKycDocs);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_CONSUMEDLIMIT", this.ipayConsumedLimit);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_REMAININGLIMIT", this.ipayRemainingLimit);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_IS_VERIFIED", this.ipayVerified);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("PERM_TXN_LIMIT", this.permTxnLimit);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_FIRSTNAME", this.ipayFirstName);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_LASTNAME", this.ipayLastName);
        editor.apply();
    }

    /**
     * Updates only the stored IPAY_ID, not the static ipayId.
     */
    public void setIpayId(String ipayId) {
        editor = ipayPrefs.edit();
        editor.putString("IPAY_ID", ipayId);
        editor.apply();
    }

    /**
     * Updates only the stored IPAY_IS_VERIFIED, not the static ipayVerified.
     */
    public void setIpayVerified(String isVerified) {
        editor = ipayPrefs.edit();
        editor.putString("IPAY_IS_VERIFIED", isVerified);
        editor.apply();
    }

    /**
     * The iPay getters read storage only and leave the static fields untouched; they return "0"
     * when a key is absent.
     */
    public String getIpayId() {
        return ipayPrefs.getString("IPAY_ID", "0");
    }

    public String getIpayVerified() {
        return ipayPrefs.getString("IPAY_IS_VERIFIED", "0");
    }

    public String getIpayKycDocs() {
        return ipayPrefs.getString("IPAY_KYCDOCS", "0");
    }

    public String getIpayKycStatus() {
        return ipayPrefs.getString("IPAY_KYCSTATUS", "0");
    }

    /**
     * The first and last name getters return "" rather than "0" when nothing is stored.
     */
    public String getIpayFirstName() {
        return ipayPrefs.getString("IPAY_FIRSTNAME", "");
    }

    public String getIpayLastName() {
        return ipayPrefs.getString("IPAY_LASTNAME", "");
    }

    public String getIpayName() {
        return ipayPrefs.getString("IPAY_NAME", "0");
    }

    public String getIpayPincode() {
        return ipayPrefs.getString("IPAY_PINCODE", "0");
    }

    public String getIpayConsumedLimit() {
        return ipayPrefs.getString("IPAY_CONSUMEDLIMIT", "0");
    }

    public String getIpayRemainingLimit() {
        return ipayPrefs.getString("IPAY_REMAININGLIMIT", "0");
    }

    /**
     * Refreshes the static ipayCustomer from IPAYCUSTOMER, falling back to "0".
     */
    public String getIpayCustomer() {
        ipayCustomer = ipayPrefs.getString("IPAYCUSTOMER", "0");
        return ipayCustomer;
    }

    /**
     * RBL-related values, sender details and gender all live in rblPrefs, the same file as every
     * other key.
     */
    public void setRblCustomer(String rblCustomer) {
        this.rblCustomer = rblCustomer;
        editor = rblPrefs.edit();
        editor.putString("RBLCUSTOMER", this.rblCustomer);
        editor.apply();
    }

    public void setRblSession(String rblSession) {
        this.rblSession = rblSession;
        editor = rblPrefs.edit();
        editor.putString("RBLSESSION", this.rblSession);
        editor.apply();
        if (AppConfig.featureEnabled) {
            Log.d(logTag, "User rbl session update!");
        }
    }

    /**
     * Stores SENDERNAME and SENDERLIMIT; getSenderName falls back to "" and getSenderLimit to
     * "0.0".
     */
    public void setSenderNameAndLimit(String senderName, String limit) {
        this.senderName = senderName;
        this.senderLimit = limit;
        editor = rblPrefs.edit();
        editor.putString("SENDERNAME", this.senderName);
        editor.apply();
        editor = rblPrefs.edit();
        editor.putString("SENDERLIMIT", this.senderLimit);
        editor.apply();
        if (AppConfig.featureEnabled) {
            Log.d(logTag, "Customer name modified!");
        }
    }

    /**
     * Stored under GENDER; getGender falls back to "MALE".
     */
    public void setGender(String gender) {
        this.gender = gender;
        editor = rblPrefs.edit();
        editor.putString("GENDER", this.gender);
        editor.apply();
        if (AppConfig.featureEnabled) {
            Log.d(logTag, "Customer  modified!");
        }
    }

    // User KYC parameters

    public String getGstin() {
        // The plain-key KYC getters each reassign their static field from storage and return ""
        // when the key is absent.
        return gstin = gstinPrefs.getString("GSTIN", "");
    }

    public String getAadhaarVerified() {
        return aadhaarVerified = aadhaarVerifiedPrefs.getString("ISAADHARVERIFIED", "");
    }

    public String getPanCardVerified() {
        return panCardVerified = panVerifiedPrefs.getString("ISPANCARDVERIFIED", "");
    }

    public String getAadhaarPanValidation() {
        return aadhaarPanValidation = kycValidationPrefs.getString("AADHAARANDPANVALIDATION", "");
    }

    public String getGstinVerified() {
        return gstinVerified = gstinVerifiedPrefs.getString("ISGSTINVERIFIED", "");
    }

    public String getAadhaarFilePath() {
        return aadhaarFilePath = aadhaarFilePrefs.getString("AADHAARFILEPATH", "");
    }

    public String getPanCardFilePath() {
        return panCardFilePath = panFilePrefs.getString("PANCARDFILEPATH", "");
    }

    /**
     * Reads the plain AADHAAR_NUMBER key; getAadhaarNumber reads the separate KYC_AADHAARNUMBER
     * key, and saveUserSession fills the two from different arguments.
     */
    public String getAadhaarNumberCached() {
        return aadhaarNumber = aadhaarPrefs.getString("AADHAAR_NUMBER", "");
    }

    public String getPanCard() {
        return panCard = panCardPrefs.getString("PANCARD", "");
    }

    // User profile parameters

    public String getApiToken() {
        // Falls back to "00" when no token is stored.
        return userApiToken = apiTokenPrefs.getString("USER_API_TOKEN", "00");
    }

    /**
     * Falls back to "0" when saveUserSession has not stored NATIVE.
     */
    public String getNative() {
        return generalPrefs.getString("NATIVE", "0");
    }

    /**
     * Falls back to "false" when no settlement flag is stored.
     */
    public String getEkoSettlementEnabled() {
        return generalPrefs.getString("ENABLEEKOSETTLEMENT", "false");
    }

    /**
     * Returns the raw pipe-separated list, or "0" when nothing is stored.
     */
    public String getUpiNativeApi() {
        return generalPrefs.getString("UPINATIVEAPI", "0");
    }

    // Checks whether the code is one of the pipe-separated UPINATIVEAPI values
    public boolean isUpiNativeApi(String code) {
        // Example: a stored "12|45" makes isUpiNativeApi("45") true and isUpiNativeApi("4") false,
        // since each piece must equal the code exactly. With nothing stored the text is "0", so a
        // code of "0" matches.
        if (getUpiNativeApi().length() > 0) {
            for (String value : getUpiNativeApi().split("\\|")) {
                if (value.equals(code)) {
                    if (AppConfig.featureEnabled) {
                        // The matching value is printed to standard output only when
                        // AppConfig.featureEnabled is true.
                        System.out.println(value);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Falls back to a fixed demo text rather than "" when no email is stored.
     */
    public String getUserEmail() {
        return userEmail = emailPrefs.getString("USER_EMAIL", "demo123@mail.example");
    }

    /**
     * Stored under otp_ref_id; getOtpRefId falls back to "0".
     */
    public void setOtpRefId(String otpRefId) {
        editor = customerInfoPrefs.edit();
        editor.putString("otp_ref_id", otpRefId);
        editor.apply();
    }

    public String getOtpRefId() {
        return customerInfoPrefs.getString("otp_ref_id", "0");
    }

    /**
     * Returns "NO" when no icon is stored; parseOperators puts whatever this returns into every
     * operator icon URL.
     */
    public String getIcon() {
        return icon = iconPrefs.getString("ICON", "NO");
    }

    /**
     * Reads IPAY505, which setIpay505Message writes through ipayPrefs; with nothing stored it
     * returns the same sentence built for an amount of 5.
     */
    public String getIpay505Default() {
        return generalPrefs.getString("IPAY505", "This will deduct ₹ 5 from your wallet and ₹ 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?");
    }

    /**
     * Reads "BALANCE", the key saveCustomerInfo writes, falling back to "0.0".
     */
    public String getCachedBalance() {
        cachedBalance = cachedBalancePrefs.getString("BALANCE", "0.0");
        return cachedBalance;
    }

    /**
     * Reads REMITLIMITAVAILABLE, falling back to "0.0".
     */
    public String getRemitLimitAvailable() {
        remitLimitAvailable = remitLimitPrefs.getString("REMITLIMITAVAILABLE", "0.0");
        return remitLimitAvailable;
    }

    /**
     * Reads DMRUSER_BALANCE from saveUserSession, falling back to "0.0".
     */
    public String getDmrUserBalance() {
        dmrUserBalance = dmrBalancePrefs.getString("DMRUSER_BALANCE", "0.0");
        return dmrUserBalance;
    }

    /**
     * Reads USER_BALANCE, written by saveUserSession and setUserBalance, falling back to "0.0".
     */
    public String getUserBalance() {
        userBalance = balancePrefs.getString("USER_BALANCE", "0.0");
        return userBalance;
    }

    /**
     * Returns "logout" when no USER_LOGIN is stored.
     */
    public String getUserLogin() {
        userLogin = loginPrefs.getString("USER_LOGIN", "logout");
        return userLogin;
    }

    /**
     * Falls back to a masked fixed text when no number is stored.
     */
    public String getMobileNumber() {
        mobileNumber = mobilePrefs.getString("MOBILENUMBER", "9999XXXXXX");
        return mobileNumber;
    }

    /**
     * Falls back to "0.0" when no amount is stored.
     */
    public String getRechargeAmount() {
        rechargeAmount = amountPrefs.getString("AMOUNT", "0.0");
        return rechargeAmount;
    }

    /**
     * Returns display text with the rupee sign, not a bare number, when the key is absent.
     */
    public String getSaleTarget() {
        saleTarget = generalPrefs.getString("SALETARGET", "₹ 0.00");
        return saleTarget;
    }

    public String getRemainingTarget() {
        remainingTarget = generalPrefs.getString("REMAININGTARGET", "₹ 0.00");
        return remainingTarget;
    }

    /**
     * Falls back to "FAILED" when no status is stored.
     */
    public String getRechargeStatus() {
        rechargeStatus = rechargeStatusPrefs.getString("RECHARGESTATUS", "FAILED");
        return rechargeStatus;
    }

    /**
     * Falls back to a fixed timestamp literal when no time is stored.
     */
    public String getTime() {
        rechargeTime = timePrefs.getString("TIME", "2016-08-19T10:28:46.67");
        return rechargeTime;
    }

    /**
     * Falls back to "Provider" when no provider is stored.
     */
    public String getProvider() {
        provider = providerPrefs.getString("PROVIDER", "Provider");
        return provider;
    }

    /** The login's enableekoimps flag (saved as IMPS_EKO): the Eko money-transfer tile. */
    public String getImpsEkoEnabled() {
        return impsEkoPrefs.getString("IMPS_EKO", "false");
    }

    /** The login's enableinstantpaydmr flag (saved as IPAY): the iPay money-transfer tile. */
    public String getIpayEnabled() {
        return ipayPrefs.getString("IPAY", "false");
    }

    /** The login's enableclareimps flag (saved as IMPS_TWO): the Clare money-transfer tile. */
    public String getImpsTwoEnabled() {
        return impsTwoPrefs.getString("IMPS_TWO", "false");
    }

    /**
     * Falls back to "true" when SEPARATEDMRBALANCE is absent.
     */
    public String getSeparateDmrBalance() {
        separateDmrBalance = separateDmrPrefs.getString("SEPARATEDMRBALANCE", "true");
        return separateDmrBalance;
    }

    // Others
    public String getOffersEnabled() {
        // Offers are off ("false") until saveOffers has stored a flag.
        offersEnabled = generalPrefs.getString("OFFERSENABLE", "false");
        return offersEnabled;
    }

    public String getOfferTitle() {
        offerTitle = generalPrefs.getString("TITLE", "");
        return offerTitle;
    }

    public String getOfferContent() {
        offerContent = generalPrefs.getString("CONTENT", "");
        return offerContent;
    }

    /**
     * The KYC_ getters return "" when their key is absent and do not update the static fields.
     */
    public String getKycEnabled() {
        return generalPrefs.getString(this.kycEnableKey, "");
    }

    public String getKycRemark() {
        return generalPrefs.getString(this.kycRemarkKey, "");
    }

    public String getKycStatus() {
        return generalPrefs.getString(this.kycStatusKey, "");
    }

    public String getAadhaarNumber() {
        return generalPrefs.getString(this.aadhaarNumberKey, "");
    }

    public String getPanCardValue() {
        return generalPrefs.getString(this.panCardKey, "");
    }

    public String getAadhaarFront() {
        return generalPrefs.getString(this.aadhaarFrontKey, "");
    }

    public String getAadhaarBackPath() {
        return generalPrefs.getString(this.aadhaarBackKey, "");
    }

    /**
     * Reads the path saved under profilePictureKey, returning "" when nothing is stored.
     */
    public String getProfilePicturePathKey() {
        return generalPrefs.getString(this.profilePictureKey, "");
    }

    public String getShopPicturePath() {
        return generalPrefs.getString(this.shopPictureKey, "");
    }

    /**
     * Refreshes USER_LOGIN, USER_API_TOKEN and DEVICEID, the same keys saveUserSession and
     * setDeviceId write, without touching the rest of the session.
     */
    public void saveUserLoginOtp(String login, String apiToken, String deviceId) {
        this.userLogin = login;
        this.userApiToken = apiToken;
        this.deviceId = deviceId;
        editor = loginPrefs.edit();
        editor.putString("USER_LOGIN", this.userLogin);
        editor.apply();
        editor = apiTokenPrefs.edit();
        editor.putString("USER_API_TOKEN", this.userApiToken);
        editor.apply();
        editor = devicePrefs.edit();
        editor.putString("DEVICEID", this.deviceId);
        editor.apply();
        if (AppConfig.featureEnabled) {
            Log.d(logTag, "User login otp session modified!");
        }
    }

    /**
     * PAY, ADD and REQUEST fall back to "true", so these actions count as enabled until a session
     * stores otherwise.
     */
    public String getPayEnabled() {
        payEnabled = payPrefs.getString("PAY", "true");
        return payEnabled;
    }

    public String getAddEnabled() {
        addEnabled = addPrefs.getString("ADD", "true");
        return addEnabled;
    }

    public String getReverseEnabled() {
        reverseEnabled = reversePrefs.getString("Reverse", "false");
        return reverseEnabled;
    }

    public String getRequestEnabled() {
        requestEnabled = requestPrefs.getString("REQUEST", "true");
        return requestEnabled;
    }

    /**
     * The DTH and DTHCONNECTION flags fall back to "true" when absent.
     */
    public String getDthEnabled() {
        dthEnabled = dthPrefs.getString("DTH", "true");
        return dthEnabled;
    }

    public String getDthConnectionEnabled() {
        return dthConnectionPrefs.getString("DTHCONNECTION", "true");
    }

    /**
     * ELECTRICITY, PREPAID, POSTPAID and INSURENCE also fall back to "true".
     */
    public String getElectricityEnabled() {
        electricityEnabled = electricityPrefs.getString("ELECTRICITY", "true");
        return electricityEnabled;
    }

    public String getPrepaidEnabled() {
        prepaidEnabled = prepaidPrefs.getString("PREPAID", "true");
        return prepaidEnabled;
    }

    public String getPostpaidEnabled() {
        postpaidEnabled = postpaidPrefs.getString("POSTPAID", "true");
        return postpaidEnabled;
    }

    public String getInsuranceEnabled() {
        insuranceEnabled = insurancePrefs.getString("INSURENCE", "true");
        return insuranceEnabled;
    }

    /**
     * The stored lowercase flags fall back to "false" and these getters do not touch the static
     * fields.
     */
    public String getEnableFastag() {
        return generalPrefs.getString("enablefastag", "false");
    }

    public String getEnableLpgGas() {
        return generalPrefs.getString("enablelpggas", "false");
    }

    // The other bill services' flags, as saveUserSession stores them, for home's grid.
    public String getDataCardEnabled() {
        // getDataCardEnabled through getWaterBillEnabled fall back to "false", while their static
        // fields of the same names start as "true".
        return dataCardPrefs.getString("DATACARD", "false");
    }

    public String getGasEnabled() {
        return gasPrefs.getString("GAS", "false");
    }

    public String getBroadbandEnabled() {
        return generalPrefs.getString("BROADBAND", "false");
    }

    public String getLandlineEnabled() {
        return generalPrefs.getString("LANDLINE", "false");
    }

    public String getWaterBillEnabled() {
        return generalPrefs.getString("WATERBILL", "false");
    }

    public String getEnableCableTv() {
        return generalPrefs.getString("enablecabletv", "false");
    }

    public String getEnableClubsAndAssociations() {
        return generalPrefs.getString("enableclubsandassociations", "false");
    }

    public String getEnableCreditCard() {
        return generalPrefs.getString("enablecreditcard", "false");
    }

    /**
     * Reads ROLE and falls back to a fixed literal when nothing is stored.
     */
    public String getRole() {
        role = rolePrefs.getString("ROLE", "01-01-2000");
        return role;
    }

    public String getGender() {
        gender = rblPrefs.getString("GENDER", "MALE");
        return gender;
    }

    /**
     * The name and outlet getters fall back to "ABCD" when nothing is stored.
     */
    public String getFirstName() {
        firstName = firstNamePrefs.getString("FIRST", "ABCD");
        return firstName;
    }

    public String getLastName() {
        lastName = lastNamePrefs.getString("LAST", "ABCD");
        return lastName;
    }

    public String getOutlet() {
        outlet = generalPrefs.getString("OUTLET", "ABCD");
        return outlet;
    }

    /**
     * Reads the "DBO" key that saveUserSession writes, falling back to a fixed literal.
     */
    public String getDob() {
        dob = dobPrefs.getString("DBO", "01-01-2000");
        return dob;
    }

    /**
     * Falls back to "username" when no name is stored.
     */
    public String getUserName() {
        userName = userNamePrefs.getString("USER_NAME", "username");
        return userName;
    }

    /**
     * Reads DEVICEID, written by setDeviceId and saveUserLoginOtp, falling back to "0".
     */
    public String getDeviceId() {
        deviceId = devicePrefs.getString("DEVICEID", "0");
        return deviceId;
    }

    public String getSenderName() {
        senderName = rblPrefs.getString("SENDERNAME", "");
        return senderName;
    }

    public String getDeviceLocation() {
        deviceLocation = locationPrefs.getString("DEVICELOC", "");
        return deviceLocation;
    }

    /**
     * The RBL session and customer getters fall back to "0" when nothing is stored.
     */
    public String getRblSession() {
        rblSession = rblPrefs.getString("RBLSESSION", "0");
        return rblSession;
    }

    public String getRblCustomer() {
        rblCustomer = rblPrefs.getString("RBLCUSTOMER", "0");
        return rblCustomer;
    }

    public String getSenderLimit() {
        senderLimit = rblPrefs.getString("SENDERLIMIT", "0.0");
        return senderLimit;
    }

    /**
     * Falls back to "true" when SHOW is absent.
     */
    public String getShowFlag() {
        showFlag = showPrefs.getString("SHOW", "true");
        return showFlag;
    }

    /**
     * The package getters return "" when saveUserSession has stored nothing.
     */
    public String getRetailerPackage() {
        retailerPackage = retailerPackagePrefs.getString("DOWNLINE_RETAILERPACKAGE", "");
        return retailerPackage;
    }

    public String getDistributorPackage() {
        distributorPackage = distributorPackagePrefs.getString("DOWNLINE_DISTRIBUTORPACKAGE", "");
        return distributorPackage;
    }

    public String getMasterDistPackage() {
        masterDistPackage = masterDistPackagePrefs.getString("DOWNLINE_MASTERDISTPACKAGE", "");
        return masterDistPackage;
    }

    /**
     * The allow getters return "false" when their key is absent.
     */
    public String getAllowVendor() {
        allowVendor = vendorPrefs.getString("ALLOWVENDOR", "false");
        return allowVendor;
    }

    public String getAllowDealer() {
        allowDealer = dealerPrefs.getString("ALLOWDEALER", "false");
        return allowDealer;
    }

    public String getAllowMasterDealer() {
        allowMasterDealer = masterDealerPrefs.getString("ALLOWMDEALER", "false");
        return allowMasterDealer;
    }

    public String getAllowSuperDealer() {
        allowSuperDealer = superDealerPrefs.getString("ALLOWSDEALER", "false");
        return allowSuperDealer;
    }

    /**
     * The payment-gateway flags fall back to "false" when absent.
     */
    public String getEnablePg() {
        return generalPrefs.getString("enablepg", "false");
    }

    public String getEnableAeps() {
        return generalPrefs.getString("enableaeps", "false");
    }

    public String getEnablePgMain() {
        return generalPrefs.getString("ENABLEPGMAIN", "false");
    }

    public String getEnablePgDmr() {
        return generalPrefs.getString("ENABLEPGDMR", "false");
    }

    /**
     * The gateway limits fall back to "100" and "2000", the same values the static fields start
     * with.
     */
    public String getPgMinAmount() {
        return generalPrefs.getString("pgminamt", "100");
    }

    public String getPgMaxAmount() {
        return generalPrefs.getString("pgmaxamt", "2000");
    }

    /**
     * The PIN flags fall back to "false" before saveUserSettings has run.
     */
    public String getEnablePinForFundTransfer() {
        return generalPrefs.getString("ENABLEPINFORFUNDTRANSFER", "false");
    }

    public String getEnablePinForLogin() {
        return generalPrefs.getString("ENABLEPINFORLOGIN", "false");
    }

    /**
     * Refreshes the static supportCall from SUPPORTCALL, returning "" when absent.
     */
    public String getSupportCall() {
        return supportCall = generalPrefs.getString("SUPPORTCALL", "");
    }

    /**
     * Reads EKOLIMIT from setEkoLimit, falling back to "0.0".
     */
    public String getEkoLimitValue() {
        ekoLimit = customerInfoPrefs.getString("EKOLIMIT", "0.0");
        return ekoLimit;
    }

    /**
     * Returns the display string saved by saveEkoBalance, or "" when nothing is stored.
     */
    public String getEkoBalanceStr() {
        return generalPrefs.getString("EKOST_BAL_STR", "");
    }
}
