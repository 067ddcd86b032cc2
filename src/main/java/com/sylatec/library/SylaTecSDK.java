/*
 * A static facade that turns game and ad calls into analytics events. Most public log methods fill
 * a Bundle with the app id, the account id and fields set to defaults, then pass it with a numeric
 * event id to one shared EventBuilder. Small helpers replace null or empty strings with fixed
 * placeholders, so callers may pass missing values. Other methods forward to the cloud config,
 * consent and country helpers. Two share methods launch system send intents through the activity
 * that SylaTecInitProvider currently holds, and flags on that provider gate Branch and Flurry
 * forwarding and a debug-only country override.
 */
package com.sylatec.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.sylatec.library.util.CurrencyTypeCheckUtils;
import com.sylatec.library.util.SharedPrefUtil;

import io.branch.referral.util.BranchEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import org.cloud.library.CloudConfig;

import unnamed.EventBuilder;
import unnamed.SdkContext;
import unnamed.CountryResolver;
import unnamed.StringCodec;
import unnamed.EuropeCountries;
import unnamed.ConsentStore;
import unnamed.Analytics;
import unnamed.IoUtils;
import unnamed.PersonalAdUploader;

public class SylaTecSDK {
    /**
     * Package-visible holder, written only by setStatusCollector.
     */
    static UnityStatusCollectorInterface statusCollector;
    /**
     * Cached "WxH" string, filled lazily by getResolution; it stays null until a WindowManager has
     * been obtained.
     */
    private static String resolution;
    /**
     * The single logger that every event method in this class sends through; it is created once
     * when the class loads.
     */
    private static EventBuilder eventLogger = Analytics.getEventBuilder("GameOpe");

    /**
     * Maps 0, 1 and 2 to "O", "M" and "F". Any other value, for example 3, throws, so logRegister
     * fails before it sends anything.
     */
    private static String genderCode(int gender) {
        switch (gender) {
            case 0:
                return "O";
            case 1:
                return "M";
            case 2:
                return "F";
            default:
                throw new IllegalArgumentException("illegal gender type " + gender);
        }
    }

    /**
     * A null or empty id falls back to SdkContext.getClientId(). Callers that pass "" therefore
     * always send the client id.
     */
    private static String accountIdOrDefault(String accountId) {
        return TextUtils.isEmpty(accountId) ? SdkContext.getClientId() : accountId;
    }

    /**
     * Sent only from logMainPageShow on the first visit, before the first-visit flag is stored.
     */
    private static void logFirstMainPageShow() {
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", SdkContext.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(""));
        eventLogger.sendEventWith(84048501, bundle);
    }

    /**
     * Shared body of every logQuest* overload. The status arrives as "a", "c" or "f", and
     * completeTime is -1 when the overload has no time to give. Level and server id always go out
     * as the "-1" and "unknown" placeholders, because "" is passed for both.
     */
    private static void logQuest(int questIndex, String questStatus, String questType, String questId, String questName, int progress, int times, long completeTime) {
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", SdkContext.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(""));
        bundle.putString("quest_id_s", orUnknown(questId));
        bundle.putString("quest_status_s", orUnknown(questStatus));
        bundle.putString("quest_type_s", orUnknown(questType));
        bundle.putString("account_level_s", levelOrDefault(""));
        bundle.putString("server_id_s", orUnknown(""));
        bundle.putString("quest_name_s", orUnknown(questName));
        bundle.putInt("quest_index_l", questIndex);
        bundle.putInt("progress_l", progress);
        bundle.putInt("times_l", times);
        bundle.putLong("complete_time_l", completeTime);
        eventLogger.sendEventWith(84046965, bundle);
    }

    /**
     * Backs logPaySuccess and logSubscribe. A currency code that the check rejects becomes
     * "unknown" before it is put into the bundle.
     */
    private static void logPay(String transactionId, String paymentType, String currencyType, double realCoinNum, long virtualCoinNum, String iapName, long iapNum) {
        if (!CurrencyTypeCheckUtils.isValidCurrencyType(currencyType)) {
            currencyType = "unknown";
        }
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", SdkContext.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(""));
        bundle.putString("transaction_id_s", orUnknown(transactionId));
        bundle.putString("payment_type_s", orUnknown(paymentType));
        bundle.putString("currency_type_s", orUnknown(currencyType));
        bundle.putDouble("real_coin_num_d", realCoinNum);
        bundle.putLong("virtual_coin_num_l", virtualCoinNum);
        bundle.putString("iap_name_s", orUnknown(iapName));
        bundle.putLong("iap_num_l", iapNum);
        bundle.putString("account_level_s", levelOrDefault(""));
        bundle.putString("server_id_s", orUnknown(""));
        eventLogger.sendEventWith(84047477, bundle);
    }

    /**
     * Null or "" becomes "unknown". Calls with a literal "" therefore always send "unknown", while
     * literals such as "close" pass through unchanged.
     */
    private static String orUnknown(String value) {
        return TextUtils.isEmpty(value) ? "unknown" : value;
    }

    /**
     * Sent on every logMainPageShow call, whether or not it is the first visit.
     */
    private static void logMainPageResolution() {
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", SdkContext.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(""));
        bundle.putString("server_id_s", orUnknown(""));
        bundle.putString("resolution_s", getResolution());
        eventLogger.sendEventWith(84048757, bundle);
    }

    /**
     * Computes width x height in pixels once and then reuses the cache; for example, 1080 and 1920
     * give "1080x1920". If the window service is missing, it returns null without caching, so a
     * later call tries again.
     */
    private static String getResolution() {
        if (resolution == null) {
            WindowManager windowManager = (WindowManager) SdkContext.getContext().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                return null;
            } else {
                Display defaultDisplay = windowManager.getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                defaultDisplay.getMetrics(displayMetrics);
                resolution = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
            }
        }
        return resolution;
    }

    /**
     * "-1" stands in for an absent level; for example, logLogin(null, null) sends account_level_s
     * as "-1".
     */
    private static String levelOrDefault(String level) {
        return TextUtils.isEmpty(level) ? "-1" : level;
    }

    /**
     * Returns the same client id that accountIdOrDefault falls back to.
     */
    public static String getCID() {
        return SdkContext.getClientId();
    }

    /**
     * Passes straight through to CloudConfig, with the caller's default used for an absent
     * attribute.
     */
    public static String getCloudAttributeValue(String attribute, String defaultValue) {
        return CloudConfig.getAttribute(attribute, defaultValue);
    }

    /**
     * Reads a cloud-config file as a UTF-8 string. It returns "" when openFile gives null or when
     * any Exception occurs. Any other Throwable is rethrown after the stream is closed.
     */
    public static String getCloudFileContent(String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = CloudConfig.openFile(SdkContext.getContext(), fileName);
            if (inputStream != null) {
                String content = IoUtils.readString(inputStream, "utf8");
                IoUtils.closeQuietly(inputStream);
                return content;
            }
            // Reached only when openFile returned null; control then falls through to the empty
            // result.
            IoUtils.closeQuietly(inputStream);
        } catch (Exception e) {
            IoUtils.closeQuietly(inputStream);
            return "";
        } catch (Throwable th) {
            IoUtils.closeQuietly(inputStream);
            throw th;
        }
        return "";
    }

    /**
     * Resolves the device country and tests it against the European country list. In debuggable
     * builds, a non-empty country_code in the properties file replaces the resolved code; for
     * example, country_code=DE makes the check run on "DE".
     */
    public static boolean isEurope() {
        String countryCode = CountryResolver.getCountryCode(SdkContext.getContext());
        if (SylaTecInitProvider.appDebuggable) {
            // debuggable builds may override the country code from a properties file on external storage
            try {
                File file = new File(Environment.getExternalStorageDirectory(), StringCodec.decode(new byte[]{-42, 22, 54, -122, 38, -106, 39, 70, -11, 71, 86, 55, 71, -30, 7, 39, -10, 7}));
                if (file.exists()) {
                    Properties properties = new Properties();
                    // Any read failure is caught below, and the resolved country code stays in use.
                    try (FileInputStream in = new FileInputStream(file)) {
                        properties.load(in);
                    }
                    String property = properties.getProperty("country_code", null);
                    Log.i("SylatecSDK", "iE: " + property);
                    // A missing or empty property keeps the resolved code.
                    countryCode = !TextUtils.isEmpty(property) ? property : countryCode;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return EuropeCountries.isEuropeanCountry(countryCode);
    }

    /**
     * Reads the stored personalized-ad consent for the current context.
     */
    public static boolean isPersonalizedAdEnable() {
        return ConsentStore.isPersonalizedAdEnabled(SdkContext.getContext());
    }

    /**
     * Every ad log method shares this one event id. They differ only in status_s, plus is_ready_l
     * for the ready event. Wrapping a non-empty literal in orUnknown never changes it.
     */
    public static void logAdvClose(String trigger, String advType) {
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", SdkContext.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(""));
        bundle.putString("server_id_s", orUnknown(""));
        bundle.putString("trigger_s", orUnknown(trigger));
        bundle.putString("ad_type_s", orUnknown(advType));
        bundle.putString("status_s", orUnknown("close"));
        eventLogger.sendEventWith(84038773, bundle);
    }

    public static void logAdvContentClick(String trigger, String advType) {
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", SdkContext.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(""));
        bundle.putString("server_id_s", orUnknown(""));
        bundle.putString("trigger_s", orUnknown(trigger));
        bundle.putString("ad_type_s", orUnknown(advType));
        bundle.putString("status_s", orUnknown("content_click"));
        eventLogger.sendEventWith(84038773, bundle);
    }

    public static void logAdvContentShow(String trigger, String advType) {
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", SdkContext.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(""));
        bundle.putString("server_id_s", orUnknown(""));
        bundle.putString("trigger_s", orUnknown(trigger));
        bundle.putString("ad_type_s", orUnknown(advType));
        bundle.putString("status_s", orUnknown("content_show"));
        eventLogger.sendEventWith(84038773, bundle);
    }

    public static void logAdvOpen(String trigger, String advType) {
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", SdkContext.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(""));
        bundle.putString("server_id_s", orUnknown(""));
        bundle.putString("trigger_s", orUnknown(trigger));
        bundle.putString("ad_type_s", orUnknown(advType));
        bundle.putString("status_s", orUnknown("open"));
        eventLogger.sendEventWith(84038773, bundle);
    }

    /**
     * isReady is sent unchanged, and no range check is made on it.
     */
    public static void logAdvReady(String trigger, String advType, int isReady) {
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", SdkContext.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(""));
        bundle.putString("server_id_s", orUnknown(""));
        bundle.putString("trigger_s", orUnknown(trigger));
        bundle.putString("ad_type_s", orUnknown(advType));
        bundle.putInt("is_ready_l", isReady);
        bundle.putString("status_s", orUnknown("ready"));
        eventLogger.sendEventWith(84038773, bundle);
    }

    /**
     * ad_type_s is fixed to "reward", and this method takes no type parameter.
     */
    public static void logAdvRewarded(String trigger) {
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", SdkContext.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(""));
        bundle.putString("server_id_s", orUnknown(""));
        bundle.putString("trigger_s", orUnknown(trigger));
        bundle.putString("ad_type_s", orUnknown("reward"));
        bundle.putString("status_s", orUnknown("rewarded"));
        eventLogger.sendEventWith(84038773, bundle);
    }

    /**
     * Defaults to one item at a total price of 0.0.
     */
    public static void logBuy(String itemName) {
        logBuy(itemName, 1, 0.0d);
    }

    /**
     * Uses the same event id as logSell, and deal_type_s "buy" or "sell" tells the two apart.
     */
    public static void logBuy(String itemName, long itemNum, double itemTotalPrice) {
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", SdkContext.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(""));
        bundle.putString("item_name_s", orUnknown(itemName));
        bundle.putLong("item_num_l", itemNum);
        bundle.putDouble("item_total_price_d", itemTotalPrice);
        bundle.putString("account_level_s", levelOrDefault(""));
        bundle.putString("server_id_s", orUnknown(""));
        bundle.putString("deal_type_s", "buy");
        eventLogger.sendEventWith(84047733, bundle);
    }

    /**
     * Does nothing unless SylaTecInitProvider.branchEnabled is set.
     */
    public static void logByBranch(String eventName) {
        if (SylaTecInitProvider.branchEnabled) {
            new BranchEvent(eventName).logEvent(SdkContext.getContext());
        }
    }

    public static void logByBranch(String eventName, Bundle params) {
        if (SylaTecInitProvider.branchEnabled) {
            BranchEvent branchEvent = new BranchEvent(eventName);
            if (params != null) {
                // Every value is turned into text with String.valueOf, so a null value is sent as
                // "null" and a nested object is sent as its toString form.
                for (String key : params.keySet()) {
                    branchEvent.addCustomDataProperty(key, String.valueOf(params.get(key)));
                }
            }
            branchEvent.logEvent(SdkContext.getContext());
        }
    }

    /**
     * Does nothing unless SylaTecInitProvider.flurryEnabled is set.
     */
    public static void logByFlurry(String eventName) {
        if (SylaTecInitProvider.flurryEnabled) {
            FlurryAgent.logEvent(eventName);
        }
    }

    public static void logByFlurry(String eventName, HashMap<String, String> params) {
        if (SylaTecInitProvider.flurryEnabled) {
            FlurryAgent.logEvent(eventName, params);
        }
    }

    public static void logClick(String name) {
        logClick(name, null);
    }

    /**
     * A caller's Bundle is changed in place: name_s is added, replacing any name_s already there.
     * No app id or account id is added.
     */
    public static void logClick(String name, Bundle params) {
        if (params == null) {
            params = new Bundle();
        }
        params.putString("name_s", name);
        eventLogger.sendEventWith(67262581, params);
    }

    /**
     * Core events carry only a name, plus a status for operations, and no app id or account id.
     */
    public static void logCoreClick(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        eventLogger.sendEventWith(84028277, bundle);
    }

    public static void logCoreOperation(String name, String status) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("status_s", status);
        eventLogger.sendEventWith(84027509, bundle);
    }

    public static void logCoreShow(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        eventLogger.sendEventWith(84027765, bundle);
    }

    /**
     * Only a shallow check is done, not a parse. The text must start with '{' and end with '}', and
     * any '{' after index 0 throws. For example, "{\"a\":1}" passes and "{\"a\":{}}" throws. Empty
     * or null input just omits custom_params_s.
     */
    public static void logCustomEvent(String name, String customParamsJson) {
        // Validation runs before any field is filled, so a rejected string throws and no event is
        // sent.
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(customParamsJson)) {
            if (customParamsJson.startsWith("{") && customParamsJson.endsWith("}")) {
                if (customParamsJson.lastIndexOf('{') > 0) {
                    throw new IllegalArgumentException("customParamsJson can not contains another " +
                            "JSON String");
                }
                bundle.putString("custom_params_s", customParamsJson);
            } else {
                throw new IllegalArgumentException("customParamsJson must be JSON format");
            }
        }
        bundle.putString("app_id_s", SdkContext.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(""));
        bundle.putString("name_s", orUnknown(name));
        bundle.putString("server_id_s", orUnknown(""));
        eventLogger.sendEventWith(84047221, bundle);
    }

    /**
     * Every field is sent raw, with no placeholders for null or empty values.
     */
    public static void logDebug(String name, String action, String text, String resultCode, String flag) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("action_s", action);
        bundle.putString("text_s", text);
        bundle.putString("result_code_s", resultCode);
        bundle.putString("flag_s", flag);
        eventLogger.sendEventWith(67247477, bundle);
    }

    /**
     * Sends any event id with the caller's own Bundle, adding no fields.
     */
    public static void logEvent(int eventId, Bundle params) {
        eventLogger.sendEventWith(eventId, params);
    }

    /**
     * The three GDPR methods share one event id and differ only in action_s.
     */
    public static void logGdprAgree() {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "agree");
        eventLogger.sendEventWith(84028021, bundle);
    }

    public static void logGdprDisagree() {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "disagree");
        eventLogger.sendEventWith(84028021, bundle);
    }

    public static void logGdprPageShow() {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "page_show");
        eventLogger.sendEventWith(84028021, bundle);
    }

    /**
     * A null account id and level fall back to the client id and "-1".
     */
    public static void logLogin() {
        logLogin(null, null);
    }

    /**
     * Unlike most methods here, this one lets the caller set both account id and level.
     */
    public static void logLogin(String accountId, String accountLevel) {
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", SdkContext.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(accountId));
        bundle.putString("account_level_s", levelOrDefault(accountLevel));
        bundle.putString("server_id_s", orUnknown(""));
        eventLogger.sendEventWith(84048245, bundle);
    }

    /**
     * On the first visit, it sends the first-show event and the resolution event, then records the
     * visit, so later calls send only the resolution. The flag is stored after sending, so an
     * exception while sending leaves it unset and the next call counts as the first visit again.
     */
    public static void logMainPageShow() {
        if (SharedPrefUtil.isFirstEnterMainPage()) {
            logFirstMainPageShow();
            logMainPageResolution();
            SharedPrefUtil.enterMainPage();
            return;
        }
        logMainPageResolution();
    }

    /**
     * Sent under name_s "page_duration", with the caller's value unchanged.
     */
    public static void logPageDurationEvent(long duration) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "page_duration");
        bundle.putLong("duration_l", duration);
        eventLogger.sendEventWith(67240565, bundle);
    }

    /**
     * Public entry point for logPay, including its currency check.
     */
    public static void logPaySuccess(String transactionId, String paymentType, String currencyType, double realCoinNum, long virtualCoinNum,
                                     String iapName, long iapNum) {
        logPay(transactionId, paymentType, currencyType, realCoinNum, virtualCoinNum, iapName, iapNum);
    }

    /**
     * The short overloads set the quest type to "main", send id and name as "unknown", set
     * progress and times to 0 and set complete time to -1.
     */
    public static void logQuestBegin(int questIndex) {
        logQuest(questIndex, "a", "main", "", "", 0, 0, -1);
    }

    public static void logQuestBegin(int questIndex, String questType, String questId, String questName, int progress, int times) {
        logQuest(questIndex, "a", questType, questId, questName, progress, times, -1);
    }

    public static void logQuestCompleted(int questIndex) {
        logQuest(questIndex, "c", "main", "", "", 0, 0, -1);
    }

    /**
     * The only short overload that passes on a real complete time.
     */
    public static void logQuestCompleted(int questIndex, long completeTime) {
        logQuest(questIndex, "c", "main", "", "", 0, 0, completeTime);
    }

    public static void logQuestCompleted(int questIndex, String questType, String questId, String questName, int progress,
                                         int times) {
        logQuest(questIndex, "c", questType, questId, questName, progress, times, -1);
    }

    /**
     * completeDuration is sent in the complete_time_l field.
     */
    public static void logQuestCompleted(int questIndex, String questType, String questId, String questName, int progress,
                                         int times, long completeDuration) {
        logQuest(questIndex, "c", questType, questId, questName, progress, times, completeDuration);
    }

    public static void logQuestFailed(int questIndex) {
        logQuest(questIndex, "f", "main", "", "", 0, 0, -1);
    }

    public static void logQuestFailed(int questIndex, String questType, String questId, String questName, int progress,
                                      int times) {
        logQuest(questIndex, "f", questType, questId, questName, progress, times, -1);
    }

    /**
     * Gender is checked first by genderCode, so an invalid value throws and no event is sent. Age
     * is widened to long.
     */
    public static void logRegister(String accountId, String accountType, int age, int gender) {
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", SdkContext.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(accountId));
        bundle.putString("account_type_s", orUnknown(accountType));
        bundle.putString("server_id_s", orUnknown(""));
        bundle.putLong("age_l", age);
        bundle.putString("gender_s", genderCode(gender));
        eventLogger.sendEventWith(84047989, bundle);
    }

    /**
     * Mirrors logBuy with deal_type_s "sell" under the same event id.
     */
    public static void logSell(String itemName, long itemNum, double itemTotalPrice) {
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", SdkContext.getAppId());
        bundle.putString("account_id_s", accountIdOrDefault(""));
        bundle.putString("item_name_s", orUnknown(itemName));
        bundle.putLong("item_num_l", itemNum);
        bundle.putDouble("item_total_price_d", itemTotalPrice);
        bundle.putString("account_level_s", levelOrDefault(""));
        bundle.putString("server_id_s", orUnknown(""));
        bundle.putString("deal_type_s", "sell");
        eventLogger.sendEventWith(84047733, bundle);
    }

    /**
     * A subscription is sent as a pay event with iap name "MEMBERSHIP" and zero virtual coins and
     * iap count.
     */
    public static void logSubscribe(String transactionId, String paymentType, String currencyType, double realCoinNum) {
        logPay(transactionId, paymentType, currencyType, realCoinNum, 0, "MEMBERSHIP", 0);
    }

    /**
     * Forwards the consent choice to PersonalAdUploader for the current context.
     */
    public static void setPersonalizedAdAgree(boolean agree) {
        PersonalAdUploader.setPersonalAdAgree(SdkContext.getContext(), agree);
    }

    public static void setStatusCollector(UnityStatusCollectorInterface collector) {
        statusCollector = collector;
    }

    /**
     * Decodes the bytes and writes them as a PNG to share.png in the app files directory,
     * overwriting any earlier image, then shares it through a FileProvider URI. With no current
     * activity, it does nothing. Any Exception is swallowed and nothing is shared; this includes a
     * null raw array, or a null bitmap when the bytes cannot be decoded.
     */
    public static void shareImage(byte[] raw) {
        Activity activity = SylaTecInitProvider.currentActivity;
        if (activity != null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeByteArray(raw, 0, raw.length);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                File file = new File(activity.getFilesDir(), "share.png");
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                }
                // Lets the receiving app read the content URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority is the package name plus ".share.provider", for example
                // com.game.app.share.provider. getUriForFile throws unless a provider with that
                // authority is declared, and that error ends in the empty catch.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".share" +
                        ".provider", file));
                activity.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds a text/plain send intent and shows a chooser titled shareDialogTitle. An empty title
     * or content leaves that extra out.
     */
    public static void shareText(final String shareDialogTitle, final String title, final String content) {
        Activity activity = SylaTecInitProvider.currentActivity;
        if (activity == null) {
            Log.i("SylatecSDK", "St: a is n");
        } else {
            // The activity is read again inside run, because by the time the UI thread runs it,
            // the current activity may have changed or been cleared.
            Runnable run=new Runnable() {
                @Override
                public void run() {
                    Activity activity = SylaTecInitProvider.currentActivity;
                    if (activity == null) {
                        Log.i("SylatecSDK", "sT2: a is n");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    if (!TextUtils.isEmpty(title)) {
                        intent.putExtra(Intent.EXTRA_SUBJECT, title);
                    }
                    if (!TextUtils.isEmpty(content)) {
                        intent.putExtra(Intent.EXTRA_TEXT, content);
                    }
                    activity.startActivity(Intent.createChooser(intent, shareDialogTitle));
                    Log.i("SylatecSDK", "sT");
                }
            };
            // Runs at once when already on the main thread; otherwise it posts to the UI thread of
            // the activity read at call time.
            if (Looper.getMainLooper() == Looper.myLooper())
                run.run();
            else
                activity.runOnUiThread(run);
        }
    }
}
