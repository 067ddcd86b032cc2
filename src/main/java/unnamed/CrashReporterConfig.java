/*
 * Supplies crash-report settings: app identity, the upload URL and the info collectors that gather
 * data for a report. The constructor fixes a base list (a crash collector plus app info and app
 * state collectors) and a default set of enabled features. getCollectors builds a fresh read-only
 * list on each call from that base list, a DefaultCollector and one new collector per enabled
 * feature. The server host is resolved on first use and then cached. The CrashCollector created in
 * the constructor backs both getHeraCrashListener and registerHeraCrashListener.
 */
package unnamed;

import android.app.Application;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@Deprecated
public class CrashReporterConfig implements ReportConfig {

	/**
	 * Public and mutable, and read by isDebugEventEnable on every call, so a change after
	 * construction takes effect on the next call.
	 */
	public boolean mXAlexDebugEventEnable = false;

	public enum Feature {
		LOGCAT, BUILD_PROP, CONFIGURATION, DISPLAY, MEMORY, SCREENSHOT, DISK, ANR
	}

	public final String appLabel;
	public final String appVersionName;
	public final String appCodeName;
	public final boolean confirmUploadByAskUser;
	private int versionCode;
	private Application application;
	private List<InfoCollector> collectors;
	private List<Feature> features;
	private CrashCollector crashCollector;
	private String cachedServerHost;

	public CrashReporterConfig() {
		this(AppEnv.getApplication(), AppEnv.getAppLabel(), AppEnv.getVersionName(), AppEnv.getVersionCode(), true);
	}

	protected CrashReporterConfig(Application application, String appLabel,
			String appVersionName,int versionCode, boolean confirmUploadByAskUser) {
		this.appLabel = appLabel;
		this.appVersionName = appVersionName;

		// The package name comes from the application parameter, because the application field is
		// not yet assigned at this point.
		this.appCodeName = application.getPackageName();
		this.confirmUploadByAskUser = confirmUploadByAskUser;
		this.versionCode = versionCode;
		// initDefaults runs before application, collectors and features are assigned, so code
		// placed in it cannot use them.
		initDefaults();
		this.application = application;
		crashCollector = new CrashCollector();
		collectors = new ArrayList<InfoCollector>();
		collectors.add(crashCollector);
		collectors.add(new AppInfoCollector(this.application));
		collectors.add(new AppStateCollector(this.application));
		// MEMORY and SCREENSHOT start disabled; the copy into an ArrayList makes the list mutable
		// for setFeatureEnable.
		features = new ArrayList<Feature>(Arrays.asList(Feature.LOGCAT, Feature.BUILD_PROP,
				Feature.CONFIGURATION, Feature.DISPLAY,
				Feature.DISK, Feature.ANR));
	}

	private void initDefaults() {
	}

	/**
	 * Returns a new collector for a feature each time it is called. SCREENSHOT throws, and
	 * getCollectors swallows that throw, so the feature contributes nothing.
	 */
	private InfoCollector createCollector(Feature feature) {
		switch (feature) {
		case LOGCAT:
			return new LogcatCollector();
		case BUILD_PROP:
			return new BuildPropCollector();
		case CONFIGURATION:
			return new ConfigurationCollector(application);
		case DISPLAY:
			return new DisplayCollector(application);
		case MEMORY:
			return new MemoryCollector();
		case SCREENSHOT:
			throw new IllegalArgumentException("Not Implement");
		case DISK:
			return new DiskCollector();
		case ANR:
			return new AnrCollector(this.application);
		default:
			return null;
		}
	}

	/**
	 * 收集器接口用来采集各种信息 默认包含 {@link DefaultCollector}
	 *
	 * @param collector
	 *            收集器
	 */
	public final void addCustomCollector(InfoCollector collector) {
		collectors.add(collector);
	}

	@Override
	public String getAppLabel() {
		return appLabel;
	}

	@Override
	public String getAppPackageName() {
		return getApplication().getPackageName();
	}

	@Override
	public final String getAppVersionName() {
		return appVersionName;
	}

	public Application getApplication() {
		return application;
	}

	@Override
	public String getChannelId() {
		return AppEnv.getChannelId();
	}

	@Override
	public String getClientId() {
		return SdkContext.getClientId();
	}

	/**
	 * 获取所有注册的收集器列表
	 */
	public final List<InfoCollector> getCollectors() {
		// Copying first keeps the base list unchanged, so repeated calls do not pile up
		// DefaultCollector or feature collectors.
		ArrayList<InfoCollector> collectorList = new ArrayList<InfoCollector>(
				collectors);
		collectorList
				.add(new DefaultCollector(application, this));
		for (Feature feature : features) {
			// Any Throwable while building one feature's collector skips only that feature; the
			// remaining features are still added.
			try {
				collectorList.add(createCollector(feature));
			} catch (Throwable t) {
			}
		}
		return Collections.unmodifiableList(collectorList);
	}

	@Override
	public String getCurrentProcessName() {
		return AppUtils.getCurrentProcessName(application);
	}

	/**
	 * Returns the listener held by the constructor's CrashCollector; registerHeraCrashListener
	 * passes listeners to the same object.
	 */
	public final CrashListener getHeraCrashListener() {
		return crashCollector.getCrashListener();
	}

	@Override
	public String getServerUrl() {
		// HTTPS on the cached host. Locale.US keeps the formatting independent of the device
		// locale.
		return String.format(Locale.US, "https://%s/report_v2.php",
				getServerHost());
	}

	/**
	 * Unix time in whole seconds as a decimal string; for example 5999 ms gives "5".
	 */
	@Override
	public String getTimestamp() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	@Override
	public int getVersionCode() {
		// -1 marks an unknown version code, so it is looked up from the package and cached. A
		// lookup that still yields -1 is reported as 0 and retried on the next call.
		if (this.versionCode == -1) {
			this.versionCode = PackageUtils.getVersionCode(application);
		}
		return this.versionCode == -1 ? 0 : this.versionCode;
	}

	@Override
	public boolean isConfirmUploadByAskUser() {
		return confirmUploadByAskUser;
	}

	@Override
	public boolean isDebugEventEnable() {
		return mXAlexDebugEventEnable;
	}

	public final void registerHeraCrashListener(CrashListener customCrashListener) {
		crashCollector.registerCrashListener(customCrashListener);
	}

	/**
	 * 删除自定义收集器
	 */
	public final void removeCustomCollector(InfoCollector collector) {
		// Collectors whose class is in DefaultCollector's package are ignored. Only collectors
		// from other packages are removed from the base list.
		if (collector.getClass()
				.getPackage()
				.equals(DefaultCollector.class.getPackage())) {
			return;
		}
		collectors.remove(collector);
	}

	/**
	 * 设置手机相关信息收集的开启状态
	 */
	public final void setFeatureEnable(Feature feature, boolean enable) {
		if (enable) {
			// The contains check keeps each feature at most once, so getCollectors creates one
			// collector per feature.
			if (!features.contains(feature)) {
				features.add(feature);
			}
		} else {
			features.remove(feature);
		}
	}

	@Override
	public String toString() {
		return "";
	}

	@Deprecated
	protected String getDefaultServerHost() {
		// The host is stored Base64-encoded. The choice depends on whether the primary server is
		// in use, and the chosen value is decoded as UTF-8 on every call.
		if (AppEnv.isPrimaryServer()) {
			return new String(
					Base64
							.decode(
									"Y3Jhc2gxLmFwaS5hcHVzYXBwcy5jb20=",
									Base64.DEFAULT),
					StandardCharsets.UTF_8);
		} else {
			return new String(
					Base64.decode("YzEuc3ViY2RuLmNvbQ==",
							Base64.DEFAULT),
					StandardCharsets.UTF_8);
		}
	}

	private String getServerHost() {
		String serverHost;
		// An empty cache falls back to the default host and stores it; an empty default would be
		// fetched again on every call.
		if (!TextUtils.isEmpty(cachedServerHost)) {
			serverHost = cachedServerHost;
		} else {
			serverHost = getDefaultServerHost();
			cachedServerHost = serverHost;
		}
		return serverHost;
	}

	/**
	 * Any Throwable from the config is printed and turned into null, so callers must handle a null
	 * channel id.
	 */
	public static String safeGetChannelId(DefaultCollector.Config config) {
		try {
			return config.getChannelId();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same pattern as safeGetChannelId: a failing config yields null instead of an exception.
	 */
	public static String safeGetClientId(DefaultCollector.Config config) {
		try {
			return config.getClientId();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

}
