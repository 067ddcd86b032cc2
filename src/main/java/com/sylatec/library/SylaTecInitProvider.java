/*
 * Runs the library's startup when Android creates this content provider, which happens before the
 * host application's own onCreate, so the host never calls an init method itself. initSdk runs a
 * guarded sequence that sets up the shared SdkContext, crash reporting, analytics, cloud sync,
 * activation, optional Branch and Flurry tracking, notifications, logging and push. Branch, Flurry
 * and push are enabled only when keys are present in the manifest meta-data. Static fields record
 * the debuggable flag and which optional trackers started. A lifecycle callback registered during
 * init reads these fields to act when the app comes to the foreground and to track the resumed
 * activity. The ContentProvider data methods do nothing.
 */
package com.sylatec.library;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.lachesis.common.AlexListener;
import com.peltevio.sdk.push.PushSdk;
import com.peltevio.sdk.push.PushConfig;
import com.peltevio.sdk.push.NavigatorProvider;
import com.peltevio.sdk.push.PushNavigator;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cloud.library.CloudSync;
import org.machsystem.recommend.cloudv5.GameCenterCloudHelper;

import unnamed.ActivationListener;
import unnamed.ActivationManager;
import unnamed.AlexReporter;
import unnamed.AppIdProvider;
import unnamed.AppUtils;
import unnamed.BranchHelper;
import unnamed.CrashReporter;
import unnamed.CrashReporterConfig;
import unnamed.EventBuilder;
import unnamed.NotifyCenter;
import unnamed.NotifyConfig;
import unnamed.NotifyExtension;
import unnamed.NotifyResources;
import unnamed.PersonalAdUploader;
import unnamed.SdkContext;
import unnamed.StringCodec;
import unnamed.Analytics;

/**
 * Android only instantiates a provider that a manifest declares; its onCreate is the sole entry
 * point that does real work.
 */
public class SylaTecInitProvider extends ContentProvider {

    /**
     * Flipped once by compareAndSet, so the guarded sequence in initSdk runs only on the first
     * call for this instance, while enableTestMode runs on every call.
     */
    private AtomicBoolean initStarted = new AtomicBoolean(false);

    /**
     * True when the host manifest marks the app debuggable. It is computed in initSdk before
     * initActivation, initFlurry, the resume logging and enableTestMode, all of which read it.
     */
    public static boolean appDebuggable;
    /**
     * The activity most recently resumed, or null after it pauses. It is written only by lifecycle
     * callbacks, which Android calls on the main thread.
     */
    static Activity currentActivity;
    /**
     * Set by initFlurry only when FLURRY_API_KEY meta-data is non-empty; it gates Flurry calls in
     * the foreground callback.
     */
    static boolean flurryEnabled = false;
    /**
     * Set by initBranch when the Branch key meta-data is non-empty, in every process, even where
     * Branch itself is not initialised.
     */
    static boolean branchEnabled = false;

    @Override
    public boolean onCreate() {
        // SdkContext is set up here and again inside the guarded block, so it is ready even on a
        // call where the guard skips everything else.
        SdkContext.init(getContext());
        initSdk(getContext());
        return true;
    }

    /**
     * Takes the application context from the provider's context and uses it for every later step,
     * so all registrations live as long as the process.
     */
    private void initSdk(final Context context) {
        Log.i("SkylarkSDK", "");
        // Only the first caller passes this check; any later call goes straight to enableTestMode.
        if (initStarted.compareAndSet(false, true)) {

            // The cast is needed because registerActivityLifecycleCallbacks exists only on
            // Application.
            Application application = (Application) context.getApplicationContext();

            SdkContext.init(context);

            initHeraHost(application);

            // init analysis
            Analytics.init(application);

            // init crash
            org.homeplanet.coreservice.CoreServiceManager.init(application);

            // Bitwise test of the manifest flag: flags that include FLAG_DEBUGGABLE (0x2) give
            // true, and any other flags give false.
            appDebuggable = (application.getApplicationInfo().flags
                    & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;

            // init cloud service
            initCloudConfig();

            //init gameCenter
            GameCenterCloudHelper.INSTANCE.init();

            // init activation
            initActivation();

            // init branch
            initBranch(application);

            // Runs after Analytics.init above, which it relies on to register client info and the
            // status collector.
            initAnalytics(application);

            // init odin
            initOdin(application);

            // init notifications
            initNotifications(application);

            // init flurry
            initFlurry(application);

            // init log service
            initLogging(application);

            // Logs the three flags as digits. For example, a debuggable app with Flurry off and
            // Branch on gives "101". It must come after initBranch and initFlurry to show their
            // outcome.
            Log.i("SkylarkSDK", "" + (appDebuggable ? '1' : '0') +
                    (flurryEnabled ? '1' : '0') + (branchEnabled ? '1' : '0'));

            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                // Counts activities between onActivityStarted and onActivityStopped. A move from 0
                // to 1 marks entry to the foreground.
                private int startedCount = 0;

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    ++startedCount;
                    // Only the first started activity counts. Starting B while A is still started
                    // raises the count to 2 and triggers nothing. After every activity stops, the
                    // next start fires again.
                    if (startedCount == 1) {
                        Log.i("SkylarkSDK", "");
                        // foreground
                        ActivationManager.onForeground();

                        // Both flags were fixed earlier in initSdk, before this callback was
                        // registered, so they are stable here.
                        if (branchEnabled) {
                            // branch
                            BranchHelper.onActivityStart(activity);
                        }

                        if (flurryEnabled) {
                            // flurry
                            FlurryAgent.logEvent("MainActivityStart");
                        }
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Stored for code that needs the foreground activity; onActivityPaused clears
                    // it again.
                    currentActivity = activity;

                    // for debug
                    String appKey = SdkContext.getAppKey();
                    // The app key is re-read on every resume. An empty key is always reported as
                    // an error, and a present key is printed only in debuggable builds.
                    boolean appKeyOk = !TextUtils.isEmpty(appKey);
                    if (!appKeyOk) {
                        Log.e("SkylarkSDK", "App Key is Empty");
                    }else {
                        if (appDebuggable)
                            Log.i("SkylarkSDK", appKey);
                    }

                    boolean testMode = SdkContext.isTestMode();
                    Log.i("SkylarkSDK", (testMode ? "" : "") + (appKeyOk ? "" : ""));
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // Clears the field only if the pausing activity is the stored one, so a
                    // different activity that has already replaced it is kept.
                    if (activity == currentActivity) {
                        currentActivity = null;
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    --startedCount;
                    // Clamped so that an unmatched stop cannot leave the count negative, which
                    // would delay the next foreground detection.
                    if (startedCount < 0) {
                        startedCount = 0;
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });

            PersonalAdUploader.setUserId(BuildConfig.GDPR_REPORT_HOST);

            // Outside Europe, personalized-ad consent is set to true when it is not already
            // enabled and test mode is off. Test mode is read before enableTestMode runs below, so
            // only a mode already set elsewhere affects this check.
            if (!SylaTecSDK.isEurope() && !SylaTecSDK.isPersonalizedAdEnable() && !SdkContext.isTestMode()) {
                SylaTecSDK.setPersonalizedAdAgree(true);
            }

            // init push
            initPush(application);
        }

        // Outside the guard, so each call switches a debuggable app to test mode, after the
        // consent check above has already read the mode.
        enableTestMode();
    }

    private void initActivation() {

        // for debug
        if (appDebuggable) {
            // Registered only in debuggable builds, to show whether activation succeeded with or
            // without an app key.
            ActivationManager.setActivationListener(new ActivationListener() {
                @Override
                public void onActivateSuccess(boolean isFirst) {
                    // Toasts need a thread with a Looper, so the message is posted to the main
                    // thread instead of running on whichever thread calls the listener.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(SdkContext.getAppKey())) {
                                Toast.makeText(SdkContext.getContext(), "Skylark integrated success", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SdkContext.getContext(), "Skylark need app key", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }

        // The key is read from SdkContext on each getAppId call rather than captured at
        // registration.
        ActivationManager.setAppIdProvider(new AppIdProvider() {
            @Override
            public String getAppId() {
                return SdkContext.getAppKey();
            }
        });
    }

    private void initNotifications(Application application) {
        final int iconRes;
        ApplicationInfo appInfo = application.getApplicationInfo();
        // Captured as a final local for the anonymous config; 0 is used when ApplicationInfo is
        // null.
        iconRes = appInfo != null? appInfo.icon: 0;

        // config
        NotifyCenter.init(application, new NotifyConfig() {
            @Override
            public int getNotificationIconRes() {
                return iconRes;
            }

            // No extension and no official URL are supplied; NotifyCenter receives null for both.
            @Override
            protected NotifyExtension getExtension() {
                return null;
            }

            @Override
            public String getOfficialUrl() {
                return null;
            }
        });
    }

    /**
     * Only debuggable apps are switched; other builds keep whatever mode SdkContext already holds.
     */
    private void enableTestMode() {
        if (appDebuggable) {
            SdkContext.setMode("test");
        }
    }

    /**
     * init push
     */
    private void initPush(final Application application) {
        ApplicationInfo applicationInfo = null;
        try {
            // GET_META_DATA is required for metaData to be filled. A NameNotFoundException leaves
            // applicationInfo null, and push setup is skipped.
            applicationInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (applicationInfo != null) {
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                // Push needs all three values, PUSH_APP_ID, PRODUCT_APP_ID and PUSH_TO_TYPE. Each
                // is logged, and any missing one ends the method silently. toString is used
                // because Bundle.get may return a number for numeric meta-data.
                Object pushAppObject = metaData.get("PUSH_APP_ID");
                Log.i("SkylarkSDK", "" + pushAppObject);
                if (pushAppObject != null) {
                    final String pushAppId = pushAppObject.toString();
                    Object pidObject = metaData.get("PRODUCT_APP_ID");
                    Log.i("SkylarkSDK", "" + pidObject);
                    if (pidObject != null) {
                        final String productAppId = pidObject.toString();
                        Object typeObject = metaData.get("PUSH_TO_TYPE");
                        Log.i("SkylarkSDK", "" + typeObject);
                        if (typeObject != null) {
                            String type = typeObject.toString();
                            // Failures from the builder are swallowed, so callback and navigator
                            // registration below still runs when configuration throws.
                            try {
                                PushSdk.newBuilder(application).initConfiguration(new PushConfig() {
                                    @Override
                                    public String getPid() {
                                        return productAppId;
                                    }

                                    @Override
                                    public String getAppId() {
                                        return pushAppId;
                                    }
                                }).build();
                            }catch (Exception e) {

                            }
                            // The handler is keyed by the PUSH_TO_TYPE string taken from the
                            // manifest.
                            PushSdk.registerCallback(type, new com.peltevio.sdk.push.DefaultPushHandler());
                            NavigatorProvider.setNavigator(new PushNavigator() {
                                @Override
                                public NotifyResources getNotifyResources(int notifyId) {
                                    NotifyResources resources = new NotifyResources();
                                    Context context = SdkContext.getContext();
                                    // Icon choice starts from the app icon. On Lollipop and later
                                    // it is replaced by the drawable named ic_alpha_logo, or by
                                    // push_small_icon when getIdentifier returns 0. Below Lollipop
                                    // the app icon is kept.
                                    int resId = context.getApplicationInfo().icon;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        resId = context.getResources().getIdentifier("ic_alpha_logo", "drawable", context.getPackageName());
                                        if(resId == 0){
                                            resId = R.drawable.push_small_icon;
                                        }
                                    }
                                    // Final fallback: an id of 0 (an app without an icon below
                                    // Lollipop) also becomes push_small_icon.
                                    resources.smallIconRes = resId == 0 ? R.drawable.push_small_icon : resId;
                                    // From Android O a notification needs a channel. This one is
                                    // only built and attached to the resources; it is not
                                    // registered with NotificationManager here.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        resources.channelId = "_push";
                                        NotificationChannel channel = new NotificationChannel
                                                (resources.channelId, "Game PUSH", NotificationManager.IMPORTANCE_DEFAULT);
                                        channel.setDescription("Game Tips");
                                        resources.channel = channel;
                                    }
                                    return resources;
                                }

                                @Override
                                public void loadUrlByLiteBrowser(String channel, String url) {
                                    // The channel argument is ignored; the URL is opened through
                                    // AppUtils with the application context.
                                    AppUtils.openUrl(application, url);
                                }

                                @Override
                                public void openXapplink(String xappUri) {
                                    Context context = SdkContext.getContext();
                                    // Launches the host app's launcher activity. The xappUri does
                                    // not steer navigation and is only recorded in the event
                                    // below.
                                    context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));

                                    // openapp统计
                                    Bundle params = new Bundle();
                                    params.putString("from_source_s", "push-nofi");
                                    params.putString("text_s", xappUri);
                                    Analytics.getEventBuilder("push").sendEventWith(67262581, params);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * init log service
     */
    private void initLogging(Application application) {
        // forwards the events reported through AlexListener
        AlexReporter.setListener(new AlexListener() {

            // Created once with the listener and reused for every log call, which depends on
            // Analytics.init having run earlier in initSdk.
            EventBuilder eventBuilder = Analytics.getEventBuilder("SkylarkSDK");

            @Override
            public void log(int key, Bundle data) {
                // Forwards each reported key and bundle unchanged to the analytics event builder.
                eventBuilder.sendEventWith(key, data);
            }
        });
        // The listener is set before init, so it is already in place when the reporter starts.
        AlexReporter.init(application);
    }

    /**
     * hera
     */
    private void initHeraHost(Application application) {
        CrashReporter.init(application, new CrashReporterConfig() {
            @Override
            protected String getDefaultServerHost() {
                // The crash reporter's default host comes from a build constant.
                return BuildConfig.HERA_HOST;
            }
        });
    }

    /**
     * branch
     */
    private void initBranch(Application application) {
        ApplicationInfo ai = null;
        try {
            // Same meta-data lookup as in initPush and initFlurry. A missing package or missing
            // meta-data leaves Branch disabled.
            ai = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (ai != null && ai.metaData != null) {
            // branch key
            String branchKey = ai.metaData.getString("io.branch.sdk.BranchKey", null);
            Log.i("SkylarkSDK", "" + !TextUtils.isEmpty(branchKey));

            if (!TextUtils.isEmpty(branchKey)) {
                // branch enabled
                branchEnabled = true;

                // only in the main process
                String processName = AppUtils.getCurrentProcessName(application);
                // The main process is the one whose name equals the package name. A process such
                // as "pkg:remote" gets branchEnabled set but no Branch setup.
                if (application.getPackageName().equals(processName)) {
                    // configure is called before init.
                    BranchHelper.configure(application, false);

                    BranchHelper.init(application);
                }
            }
        }
    }

    /**
     * flurry
     */
    private void initFlurry(Application application) {
        ApplicationInfo ai = null;
        try {
            ai = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (ai != null && ai.metaData != null) {
            String flurryKey = ai.metaData.getString("FLURRY_API_KEY", null);
            Log.i("SkylarkSDK", "" + !TextUtils.isEmpty(flurryKey));

            // Flurry starts only with a non-empty FLURRY_API_KEY; otherwise flurryEnabled stays
            // false and no Flurry call runs anywhere in this class.
            if (!TextUtils.isEmpty(flurryKey)) {

                // flurry enabled
                flurryEnabled = true;

                // Builder Flurry Agent
                FlurryAgent.Builder builder = new FlurryAgent.Builder();
                // Verbose Flurry logging is enabled only in debuggable builds.
                if (appDebuggable) {
                    builder.withLogEnabled(true).withLogLevel(Log.VERBOSE);
                } else {
                    builder.withLogEnabled(false);
                }
                // A session continues if the app comes back within 10000 ms (10 seconds) of
                // leaving the foreground. Each new session logs an onSessionStarted event.
                builder.withContinueSessionMillis(10000L)
                        .withListener(new FlurryAgentListener() {
                            @Override
                            public void onSessionStarted() {
                                FlurryAgent.logEvent("onSessionStarted");
                            }
                        })
                        .build(application, flurryKey);

                // ACTION_SCREEN_ON is delivered only to receivers registered at runtime, so this
                // receiver is registered here on the application context. Each screen-on is logged
                // as an event named by its action.
                IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
                application.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // A null intent or an empty action is ignored rather than logged.
                        if (intent != null) {
                            String action = intent.getAction();
                            if (!TextUtils.isEmpty(action)) {
                                FlurryAgent.logEvent(action);
                            }
                        }
                    }
                }, screenOnFilter);

                // Logged once, after the builder and the receiver are in place.
                FlurryAgent.logEvent("init");
            }
        }
    }

    /**
     * Registers AnalyticsConfig as client info and a collector that fills each status bundle.
     * Reporting starts only after both are set.
     */
    private static void initAnalytics(Application application) {
        Analytics.setClientInfo(application, AnalyticsConfig.class);

        Analytics.setStatusCollector(new Analytics.StatusCollector() {
            @Override
            public void onCollectStatus(Bundle params) {
                // Each entry maps a key, produced by StringCodec.decode, to the version constant
                // of a bundled component.
                params.putString("", BuildConfig.SDK_VERSION);
                params.putString(StringCodec.decode(new byte[]{}), BuildConfig.ALEX_VERSION);
                params.putString(StringCodec.decode(new byte[]{}),
                        BuildConfig.ALEX_EVENT_VERSION);
                params.putString(StringCodec.decode(new byte[]{}), BuildConfig.ODIN_VERSION);
                params.putString(StringCodec.decode(new byte[]{}), BuildConfig.REGISTER_VERSION);
                params.putString(StringCodec.decode(new byte[]{}), BuildConfig.USER_TAG_VERSION);
                params.putString(StringCodec.decode(new byte[]{}),
                        BuildConfig.CRASH_GUARD_VERSION);
                params.putString(StringCodec.decode(new byte[]{}),
                        BuildConfig.EVERNOTE_JOB_VERSION);
                params.putString(StringCodec.decode(new byte[]{}), BuildConfig.ZEUS_VERSION);
                params.putString(StringCodec.decode(new byte[]{}),
                        BuildConfig.PUUID_MANAGER_VERSION);
                params.putString(StringCodec.decode(new byte[]{}), BuildConfig.SHUMENG_VERSION);
                params.putString(StringCodec.decode(new byte[]{}),
                        BuildConfig.CRASH_NATIVE_GUARD_VERSION);
                params.putString(StringCodec.decode(new byte[]{}),
                        BuildConfig.CORE_SERVICE_PROVIDER_VERSION);
                params.putString(StringCodec.decode(new byte[]{}),
                        BuildConfig.FANTASY_REPORTER_VERSION);
                params.putString(StringCodec.decode(new byte[]{}),
                        BuildConfig.FANTASY_CORE_VERSION);
                params.putString(StringCodec.decode(new byte[]{}),
                        BuildConfig.BRIZO_BRANCH_WRAPPER_VERSION);

                // Extra entries from SylaTecSDK.statusCollector, when one is set, are merged after
                // the built-in ones. Empty keys or values are dropped. A merged key equal to an
                // existing one replaces it, because Bundle.putString overwrites.
                UnityStatusCollectorInterface collector = SylaTecSDK.statusCollector;
                if (collector != null) {
                    HashMap<String, String> map = new HashMap<>();
                    collector.onCollectStatus(map);
                    for (String key : map.keySet()) {
                        String value = map.get(key);
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            if (!key.endsWith("")) {
                                key += "";
                            }
                            params.putString(key, value);
                        }
                    }
                }
            }
        });

        // Started last, so the first report already has the client info and the collector.
        Analytics.startStatusReport();
    }

    /**
     * odin
     */
    private void initOdin(Application application) {
        // OdinManager is initialised before its client config class is set.
        org.odin.OdinManager.init(application);

        org.odin.OdinManager.setClientConfig(application, OCB.class);
    }

    private static void initCloudConfig() {
        // The file and attribute sync endpoints come from build constants and are returned each
        // time the getters are called.
        CloudSync.Companion.configure(new org.cloud.library.CloudSyncConfig() {

            @Override
            public String getFileSyncUrl() {
                return BuildConfig.CLOUD_FILE_URL;
            }

            @Override
            public String getAttributeSyncUrl() {
                return BuildConfig.CLOUD_ATTRIBUTE_URL;
            }
        });
    }

    /**
     * The data operations are unused: insert, query and getType return null, and update and delete
     * report zero rows.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
