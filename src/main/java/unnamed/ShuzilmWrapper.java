/*
 * Guards calls into an imported SDK's Main class behind static flags: enabled, initStarted and
 * initialized, plus storeConfigured for onEvent. init proceeds only once. It loads Main's class on
 * the main thread, then initialises the SDK on a background thread and, when both appId and
 * channel are given, sets the store and the id and requests a query id. Until that thread sets
 * initialized, setData, getQueryId and onEvent return -1 or null instead of calling the SDK.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.shuzilm.core.Main;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ShuzilmWrapper {
	private static volatile boolean initialized = false;
	private static AtomicBoolean initStarted = new AtomicBoolean();
	private static AtomicBoolean enabled = new AtomicBoolean(true);
	private static volatile boolean storeConfigured;

	public static int setData(String key, String value) {
		if (!enabled.get()) {
			return -1;
		}
		if (!initStarted.get()) {
			return -1;
		}
		if (!initialized) {
			return -1;
		}
		return Main.setData(key, value);
	}

	public static Map onEvent(Context context, String event, String key1,
			String key2, ShuzilmListener shuzilmListener) {
		if (!enabled.get()) {
			return null;
		}
		if (!initialized) {
			return null;
		}
		// onEvent also requires setStore to have run at least once.
		if (!storeConfigured) {
			return null;
		}
		return Main.onEvent(context, event, key1, key2, 1, shuzilmListener);
	}

	public static void init(final Context context, final String appId, final String channel) {
		if (!enabled.get()) {
			return;
		}
		// getAndSet lets only the first caller proceed, even when calls arrive concurrently.
		if (initStarted.getAndSet(true)) {
			return;
		}
		// From any other thread, the class load is posted to the front of the main queue, and it
		// can run after the background init has started.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			loadMainClass();
		} else {
			new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
				@Override
				public void run() {
					loadMainClass();
				}
			});

		}
		new Thread("SMI") {
			@Override
			public void run() {
				ModuleLoader.prepare(context,"du");
				try {
					Main.init(context,
							"MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAMgWtQgIZq00x99jrj6Druie6XWYQY+5K155DaQlqDqefd3NxdDIjrjj14FqFgVH8y0koDiSP+mknJ5YPN8k2ecCAwEAAQ==");
					// Set before the follow-up calls, because setData and getQueryId return early
					// until initialized is true.
					initialized = true;
					// The store, id and query-id calls run only when both channel and appId are
					// non-null.
					if(null!=channel&&appId!=null)
					{
						setStore(context, channel);
						setData("id", appId);
						getQueryId(context,channel,null);
					}
				} catch (Throwable ignored) {
				}
			}
		}.start();
	}

	public static String getQueryId(Context context,String store,String userIdentity) {
		if (!enabled.get()) {
			return null;
		}
		if (!initStarted.get()) {
			return null;
		}
		if (!initialized) {
			return null;
		}
		return Main.getQueryID(context, store, userIdentity);
	}
	private static void loadMainClass() {
		try {
			Class.forName("cn.shuzilm.core.Main");
		} catch (Throwable ignored) {
		}
	}
	public static void setStore(Context context,String store) {
		if (!enabled.get()) {
			return;
		}
		if (!initStarted.get()) {
			return;
		}
		// Calls Main once init has started, even if the background initialisation has not finished
		// yet.
		Main.setConfig("store", store);
		storeConfigured = true;
	}
}
