/*
 * Random and per-install sampling checks that decide whether an event or upload goes ahead.
 */
package unnamed;

import android.content.Context;

import java.util.Random;

/**
 * 数据采样工具
 */

public class SamplingUtil {

    private static Random random = new Random();


    /**
     * 按配置的百分比决定是否提前上传
     *
     * @return 命中时返回 true
     */
    public static boolean shouldUploadNextDay() {
        int checkPercent = 100;
        // nextInt(100) + 1 gives 1 to 100, so a default of 30 passes about 30 in 100 calls. The
        // key's built-in default is used, not a value from the service.
        int resultPercent = random.nextInt(checkPercent) + 1;
        long percent = FeatureKey.APPROACH_NEXT_DAY_UPLOAD_STRATEGY_PERCENT.getLongDefault();
        return resultPercent <= percent;
    }

    /**
     * ❷级采样调度器
     *
     * @param eventType 采样类型
     * @return 是否命中采样
     */
    public static boolean shouldSample(int eventType) {
        // Rates are 5, 10 and 10 percent for types 1, 2 and 3 on Wi-Fi, and 20, 40 and 40 percent
        // otherwise. For example, type 2 off Wi-Fi passes when the draw is 40 or less. Any other
        // type always passes.
        if (NetworkUtil.isWifi()) {
            if (eventType == 1) {
                return random.nextInt(100) + 1 <= 5;
            } else if (eventType == 2) {
                return random.nextInt(100) + 1 <= 10;
            } else if (eventType == 3) {
                return random.nextInt(100) + 1 <= 10;
            }
        } else {
            if (eventType == 1) {
                return random.nextInt(100) + 1 <= 20;
            } else if (eventType == 2) {
                return random.nextInt(100) + 1 <= 40;
            } else if (eventType == 3) {
                return random.nextInt(100) + 1 <= 40;
            }
        }
        return true;
    }

    /**
     * Whether this install is in the sample now: the full (100 %) sample, so every install with a
     * client id.
     */
    public static boolean sampleNow() {
        return isAllowedBy100(AnalyticsInstaller.getContext());
    }

    /**
     * The per-install checks pass their percentage to PercentGate.allow; the first three all use
     * 10.
     */
    public static boolean isAllowedPrimary(Context context) {
        return PercentGate.allow(context, 10);
    }

    public static boolean isAllowedSecondary(Context context) {
        return PercentGate.allow(context, 10);
    }

    public static boolean isAllowedTertiary(Context context) {
        return PercentGate.allow(context, 10);
    }

    public static boolean isAllowedBy20(Context context) {
        return PercentGate.allow(context, 20);
    }

    public static boolean isAllowedBy100(Context context) {
        return PercentGate.allow(context, 100);
    }

    public static boolean isAllowedBy1(Context context) {
        return PercentGate.allow(context, 1);
    }

    public static boolean isAllowedBy1Alt(Context context) {
        return PercentGate.allow(context, 1);
    }
}
