/*
 * Stores the user's personalized-ad choice and reports it to a server. If the value is unchanged
 * or there is no network, it returns false and changes nothing. Otherwise it stores the value,
 * builds one record and returns true while a background thread sends the record synchronously.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PersonalAdUploader {
    /**
     * Shared static state that stays null until setUserId is called; the upload thread reads it
     * when it runs.
     */
    private static String userId = null;

    public static void setUserId(String uid) {
        userId = uid;
    }

    /***
     * 个性化广告变更status接口
     */
    public static boolean setPersonalAdAgree(final Context context, boolean enabled) {
        boolean isSucc = false;//是否成功
        if (ConsentStore.isPersonalizedAdEnabled(context) == enabled) {
            Log.e("Fantasy.flow", "isEnabled == agree=" + enabled + " 不需要上传");
            return isSucc;
        }

        //上传到服务器
        boolean networkEnabled = NetworkUtils.isNetworkAvailable(context);
        if (!networkEnabled) {
            Log.e("Fantasy.flow", "setPersionalAdAgree: 网络不可用");
            return isSucc;
        }

        // The new value is stored once it goes to the upload, so a change made offline is neither
        // stored nor sent, and the same choice made again online is uploaded.
        ConsentStore.setPersonalAdEnabled(context, enabled);

        /**
         * 1.根据开关生成待上传记录
         * 2.上传
         */
        final List<UploadRecord> records = new ArrayList<>();
        // The record's value is 1 for enabled and 0 for disabled.
        records.add(new UploadRecord("FDS_1001", "MDS_2003", enabled ? 1 : 0));
        if (records != null && !records.isEmpty()) {
            Log.i("Fantasy.flow", "待上传列表 " + records);
            new Thread() {

                @Override
                public void run() {
                    // 发起网络请求
                    RequestSender<List<UploadRecord>> sender = new RequestSender<List<UploadRecord>>(context,
                            new UploadRequest(context, records, userId),
                            new UploadResponseParser());
                    Result<List<UploadRecord>> response = sender.executeSync();
                    // 对已上传的列表赋值
                    List<UploadRecord> uploadedRecords = response.data;
                    // Null data means the response could not be parsed; each returned record is
                    // stamped with the current time in seconds and state 1.
                    if (uploadedRecords != null) {
                        for (UploadRecord r : uploadedRecords) {
                            r.uploadTime = TimeUtils.nowSeconds();
                            r.uploadState = 1;
                        }
                        // 处理结果
                        Log.i("Fantasy.flow", "上报成功 " + uploadedRecords);
                    }
                }
            }.start();
            // True means the upload was started, not that it succeeded.
            isSucc = true;
        } else {
            isSucc = true;
            Log.i("Fantasy.flow", " tryUpload list empty.");
        }
        return isSucc;
    }
}
