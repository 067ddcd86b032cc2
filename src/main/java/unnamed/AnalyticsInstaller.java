/*
 * Sets up the app side of the analytics service and gives static access to it. init must run
 * first: it registers a binder factory for the service name and forwards screen and event
 * callbacks to Analytics. install then records the context and module class and calls
 * connectService, which drains queued listeners, names the module, sends install info and starts
 * app lifecycle tracking. Most other methods fetch the remote service on each call and fall back
 * to a default when it is missing or the call fails. The static fields are state shared by all
 * callers.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import bolts.Continuation;
import bolts.Task;

import org.homeplanet.coreservice.CoreServiceManager;

public class AnalyticsInstaller {
    /**
     * Set once inside install under the class lock; resumeInstall reads it under the same lock and
     * does nothing until it is true.
     */
    private static boolean installed = false;
    /**
     * flag supported  用于说明 {@link AnalyticsInstaller#init(Application)} 函数已经调用
     */
    private static volatile boolean initialized = false;

    /**
     * 模块类
     */
    private static Class<? extends ClientInfo> moduleClass;
    /**
     * 当前进程的 context, 从入口传递过来
     */
    private static Context appContext;

    /**
     * 等待列表，用于存放那些在模块注册完成之前的监听器添加
     */
    private static List<Analytics.Listener> pendingListeners = new ArrayList<>();

    /**
     * Reads a numeric setting by the key's ordinal, so key order must match on both sides. With no
     * context, no service or a RemoteException, the key's own default is returned; other
     * exceptions are not caught here.
     */
    public static long getLongConfig(FeatureKey key) {
        try {
            AnalyticsService client = getRemoteService(getContext());
            if (client != null) {
                return client.getLongConfig(key.ordinal());
            }
        } catch (RemoteException ignored) {
        }
        return key.getLongDefault();
    }

    /**
     * Returns null for a null context, so callers can treat a missing context like a missing
     * service; the converter wraps the binder with AnalyticsServiceStub.asInterface.
     */
    public static AnalyticsService getRemoteService(Context context) {
        if (context != null) {
            return CoreServiceManager.getService(context, "xAlex", new CoreServiceManager.BinderConverter<AnalyticsService>() {
                @Override
                public AnalyticsService toService(IBinder binder) {
                    return AnalyticsServiceStub.asInterface(binder);
                }
            });
        } else {
            return null;
        }
    }

    /**
     * 重新执行 {@link AnalyticsInstaller#install(Application, Class)} 中的服务连接过程
     */
    static void resumeInstall() {
        // Only the flag read is locked; the connection below runs without the lock.
        synchronized (AnalyticsInstaller.class) {
            if (!installed) return;
        }
        final Context ctx = appContext;
        final Class<? extends ClientInfo> moduleCls = moduleClass;
        // Both values come from install; if install has not run or was given no module class,
        // nothing is reconnected.
        if (ctx != null && moduleCls != null) {// 初始化服务以及其它组件
            connectService((Application) ctx.getApplicationContext(), moduleCls);
        }
    }

    /**
     * 通知应用状态
     *
     * @param state int state 状态标识
     */
    static void notifyAppState(int state) {
        // The state goes under the same key sendInstallInfo uses, where install sends the value 4.
        Bundle bundle = new Bundle();
        bundle.putInt("a_bg_cad_key", state);
        sendBundle(bundle);
    }

    /**
     * 使用 Alex 框架的第一个必要函数，用于全局环境搭建使用
     *
     * @param application application
     */
    public static void init(Application application) {
        if (!initialized) {
            // The factory answers only the "xAlex" service name with a new AnalyticsServiceStub
            // and returns null for any other name.
            CoreServiceManager.setBinderFactory(new CoreServiceManager.BinderFactory() {
                @Override
                public IBinder createBinder(Context context, String s) {
                    return "xAlex".equals(s) ? new AnalyticsServiceStub() : null;
                }
            });
            initialized = true;
            // Screen names reported through ModuleRegistry become page reports, and events are
            // sent through the builder Analytics.getEventBuilder returns for the given name.
            ModuleRegistry.register(new ModuleRegistry.Callback() {
                @Override
                public void onScreenName(String screenName) {
                    Analytics.getInstance().sendPage(screenName);
                }

                @Override
                public void onEvent(String name, int eventID, Bundle bundle) {
                    Analytics.getEventBuilder(name).sendEventWith(eventID, bundle);
                }
            });
        }
        // Runs on every call, so a later init replaces the stored context even when the one-time
        // setup above is skipped.
        appContext = application;
    }

    /**
     * 支持框架的最后一个函数调用
     * <p>注意，{@code moduleClass} 需要是可以公开实例化的类
     *
     * @param application 应用入口类
     * @param moduleClass 模块类，使用 module 方式组织，可以为 null
     */
    @SuppressWarnings("unchecked")
    public static void install(Application application, Class<? extends ClientInfo> moduleClass) {
        // install throws unless init has already run.
        if (!initialized) {
            // 在 attachBaseContext 函数中调用
            throw new InitializationException("fail," + "Please first in the Application.attachBaseContext call Alex.install() method");
        }

        synchronized (AnalyticsInstaller.class) {
            // A second install returns at once, so the module class and connection are set up only
            // once.
            if (installed) return;
            if (moduleClass != null) {
                try {
                    // Creating an instance by name checks that the class has a public no-argument
                    // constructor. Any failure becomes a RuntimeException, and install stops
                    // before marking itself installed.
                    Class.forName(moduleClass.getName()).newInstance();//test target class
                } catch (Exception e) {
                    throw new RuntimeException("Must be a public static class。");
                }
            }
            final Context applicationContext = application.getApplicationContext();
            // Keeps the context passed to init when getApplicationContext returns null.
            if (applicationContext != null) {
                appContext = applicationContext;
            }
            installed = true;
        }
        LifecycleReporter.init(application);
        AnalyticsInstaller.moduleClass = moduleClass;
        // If the first connection fails, one more attempt runs after 2000 ms on the background
        // executor. Its result is not checked, so any later reconnect depends on resumeInstall.
        if (!connectService(application, moduleClass)) {
            Task.delay(2000L).continueWith(new Continuation<Void, Void>() {
                @Override
                public Void then(Task<Void> task) {
                    AnalyticsInstaller.connectService(application, moduleClass);
                    return null;
                }
            }, Task.BACKGROUND_EXECUTOR);
        }
    }

    /**
     * 创建模块实例
     *
     * @return 创建失败时返回 null
     */
    @SuppressWarnings("unused")
    public static ClientInfo createModule() {
        // Returns a new instance on each call; reflection failures are printed and give null.
        try {
            return moduleClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isModuleUnset() {
        return moduleClass == null;
    }

    /**
     * 注册模块
     *
     * @param context    context 当前的上下文
     * @param moduleName 模块名
     */
    public static void registerModule(Context context, String moduleName) throws IllegalAccessException, InstantiationException {
        // Creates a fresh module instance and hands it to RemoteRegistrar under the given name;
        // reflection exceptions reach the caller.
        RemoteRegistrar.register(context, moduleName, moduleClass.newInstance());
    }

    /**
     * 发送 bundle 到分析服务
     *
     * @param bundle bundle
     */
    static void sendBundle(final Bundle bundle) {
        // Delivery is asynchronous. If the service is missing or throws RemoteException or
        // SecurityException, the bundle is dropped with no retry.
        Task.BACKGROUND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AnalyticsService client = getRemoteService(getContext());
                    if (client != null) {
                        client.logBundle(bundle);
                    }
                } catch (RemoteException | SecurityException ignored) {
                }
            }
        });
    }

    /**
     * 添加上报事件监听器, 如果 {@link AnalyticsService} 服务未建立，那么将添加到 {@link AnalyticsInstaller#pendingListeners}
     * 列表里面，待后续注册。
     *
     * @param listener 上传监听器
     * @see Analytics.Listener
     */
    public static void addListener(Analytics.Listener listener) {
        // When the service is present, the listener goes straight to it and any exception is
        // dropped; otherwise it waits in pendingListeners until connectService runs.
        AnalyticsService client = getRemoteService(getContext());
        if (client != null) {
            try {
                client.setListener(listener);
            } catch (Exception ignored) {
            }
        } else {
            synchronized (pendingListeners) {
                // Duplicates are found with equals, so one listener is queued only once.
                if (!pendingListeners.contains(listener))
                    pendingListeners.add(listener);
            }
        }
    }

    /**
     * 设置调试开关
     *
     * @param enabled 需要设置的模式
     */
    public static void setUploadEnabled(boolean enabled) {
        try {
            AnalyticsService client = getRemoteService(getContext());
            if (client != null) {
                // The flag goes to setDebugMode; nothing happens when the service is unavailable.
                client.setDebugMode(enabled);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 获取全局上下文{@code Context} ,一般等同于 {@link Application} 对象
     *
     * @return Context
     */
    public static Context getContext() {
        return appContext;
    }

    /**
     * 设置关闭上传事件
     *
     * @param enabled 传给服务的开关值
     */
    public static void setReportEnabled(boolean enabled) {
        try {
            AnalyticsService client = getRemoteService(getContext());
            if (client != null) {
                // The flag is passed unchanged to setOptOut.
                client.setOptOut(enabled);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 获取布尔值
     *
     * @param key desc key
     * @return value
     */
    public static boolean getBooleanConfig(FeatureKey key) {
        try {
            AnalyticsService client = getRemoteService(getContext());
            if (client != null) {
                // Uses the same fallback as getLongConfig: the key's boolean default when the
                // service is missing or throws RemoteException.
                return client.isFlagSet(key.ordinal());
            }
        } catch (RemoteException ignored) {
        }
        return key.getBooleanDefault();
    }

    /**
     * Hands each request's network stats to the analytics client.
     */
    private static final ReportListener networkReporter = new ReportListener() {
        @Override
        public void onReport(NetworkStats networkStats) {
            // Each stats field is passed in order. The error value is turned into text by
            // concatenation, so a null error becomes the text null.
            AnalyticsClient.reportNetwork(
                    networkStats.getServiceName(),
                    networkStats.getUrl(),
                    networkStats.getTotalSize(), networkStats.getResponseSize(),
                    networkStats.getLodId(), networkStats.getReportCode(),
                    networkStats.getHeaderTime(), networkStats.getServerTime(),
                    networkStats.getSendTime(), networkStats.getElapsedTime(),
                    networkStats.getWaitTime(), networkStats.getTotalDuration(),
                    networkStats.getNetworkType(), networkStats.getDnsTime(),
                    networkStats.getError() + "");
        }
    };

    /**
     * 连接分析服务并注册模块，成功时返回 true
     */
    private static boolean connectService(final Application application, Class<? extends ClientInfo> moduleClass) {
        // The same ReportListener on every call, including the delayed retry and resumeInstall;
        // RequestSender keeps it once.
        RequestSender.addListener(networkReporter);
        // Uses the application passed in rather than appContext, so it works even while getContext
        // still returns null.
        AnalyticsService client = getRemoteService(application);
        if (client != null) {
            boolean ok = false;
            // Holding the lock while draining makes addListener calls from other threads that need
            // to queue wait until the queue is cleared.
            synchronized (pendingListeners) {
                // synchronized block，防止重复注册和遗漏注册
                for (Analytics.Listener l : pendingListeners) {
                    addListener(l);
                }
                pendingListeners.clear();
            }
            try {
                // A null moduleClass, which install allows, sends no module name.
                if (moduleClass != null) {
                    client.initModule(moduleClass.getName());
                }
                // sendInstallInfo only schedules the send, so ok becomes true even if that send
                // later fails.
                sendInstallInfo();
                ok = true;
            } catch (Exception ignored) {
            }
            // Lifecycle tracking starts only after the module name was passed without an
            // exception.
            if (ok) {
                AppLifecycle.start(application);
            }
            return ok;
        } else {
            return false;
        }
    }

    /**
     * 检测是否需要上传
     */
    public static boolean isUploadAllowed() {
        // With no service, or on any exception, this returns true, so uploads count as allowed by
        // default.
        try {
            AnalyticsService client = getRemoteService(getContext());
            if (client != null) {
                return client.isReady();
            }
        } catch (Exception ignored) {
        }
        return true;
    }

    /**
     * 检测事件是否触发上报
     */
    public static boolean isEventAllowed() {
        // Takes the value from the service's isTracking, with the same default of true as
        // isUploadAllowed.
        try {
            AnalyticsService client = getRemoteService(getContext());
            if (client != null) {
                return client.isTracking();
            }
        } catch (Exception ignored) {
        }
        return true;
    }

    /**
     * 获取最后一次上传时间
     */
    public static long getLastUploadTime() {
        // Returns 0 when the time cannot be read from the service.
        try {
            AnalyticsService client = getRemoteService(getContext());
            if (client != null) {
                return client.getLastEventTime();
            }
        } catch (Exception ignored) {
        }
        return 0L;
    }

    private static void sendInstallInfo() {
        Bundle bundle = new Bundle();
        bundle.putInt("a_bg_cad_key", 4);
        // Adds the current process name under "pro_s_n" next to the state value 4, then sends it
        // through sendBundle like notifyAppState does.
        bundle.putString("pro_s_n", AppUtils.getCurrentProcessName(getContext()));
        sendBundle(bundle);
    }
}
