/*
 * Stores the device fingerprint and device environment data in shared preferences and in files
 * under the app's files directory. A fingerprint is saved with its server expiry time, TTL and
 * local save time, both in preferences and in a Base64-encoded JSON file, and reading either copy
 * applies the same expiry rule before returning the value. Reads try a file directly in the files
 * directory first, then the same name inside the finger subdirectory, which is where writes go.
 * getPref and putPref give other classes plain string access to the same preferences.
 */
package com.velreren.security.fingerprint.storage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.velreren.security.fingerprint.exception.FingerPrintExpiredException;
import com.velreren.security.fingerprint.model.FingerPrintSuccess;
import com.velreren.security.fingerprint.utils.FingerPrintUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.storage.prefs.PreferenceStore;
import org.velreren.basecore.utils.SharedPreferencesHelper;

public class FingerPrintStore {


    private static final String TAG = FingerPrintStore.class.getSimpleName();

    /**
     * Name of the fingerprint file, which readFingerPrintFile looks for in two places.
     */
    private static final String FINGER_PRINT_FILE_NAME = "fingerprint";

    private static final String DEV_ENV_DATA_TAG = "DFP_DEV_ENV_INFO";

    private static final String DEV_ENV_FILE_NAME = "dev_env_data";

    private Context context;

    public FingerPrintStore(Context context) {
        this.context = context;
    }

    /**
     * 從SharedPreference獲取緩存的設備指紋；
     * FingerPrintExpiredException：如果本地儲存的指紋值已過期，則拋出exception。
     * 若果沒有設備指紋記錄，返回null
     */
    public String getCachedFingerPrint() throws FingerPrintExpiredException {
        // Expiry is checked only when a fingerprint is present. A missing or empty value returns
        // null whatever times are stored, and a missing save time reads as 0.
        if (context != null) {
            String cachedFingerPrint = SharedPreferencesHelper.getString(context, "DFP_DEV_FP", null);
            String ep = SharedPreferencesHelper.getString(context, "DFP_FP_EXP_TIME", null);
            String sttl = SharedPreferencesHelper.getString(context, "DFP_TTL", null);
            long saveTime = SharedPreferencesHelper.getLong(context, "DFP_LAST_GET_TIME", 0L);
            if (!TextUtils.isEmpty(cachedFingerPrint)) {
                // An expired value makes the caller get an exception instead of null, so it can
                // tell an old value from no value.
                if (isExpired(sttl, ep, saveTime)) {
                    throw new FingerPrintExpiredException("FingerPrint is expired");
                }
                return cachedFingerPrint;
            }
        }
        return null;
    }

    /**
     * save fingerprint to shared preference
     */
    public void saveFingerPrint(FingerPrintSuccess data, long saveTime) {
        if (null == context || null == data) return;
        SharedPreferencesHelper.putString(context, "DFP_DEV_FP", data.getDfp());
        SharedPreferencesHelper.putString(context, "DFP_FP_EXP_TIME", data.getExpTime());
        SharedPreferencesHelper.putString(context, "DFP_TTL", data.getTtl());
        SharedPreferencesHelper.putLong(context, "DFP_LAST_GET_TIME", saveTime);

        // The fingerprint alone is also copied to a separate PreferenceStore key; the expiry
        // fields are not.
        PreferenceStore.getInstance(context).putString("BI_FINGER_PRINT", data.getDfp());
    }

    /**
     * read fingerprint from file, not from pref
     *
     */
    public String readFingerPrintFile() {
        if (null == context) {
            return null;
        }
        // Although named folder, this is the fingerprint file itself. The top-level location is
        // tried before the finger subdirectory that writeFingerPrintFile uses.
        File folder = new File(context.getFilesDir(), FINGER_PRINT_FILE_NAME);
        if (!folder.exists()) {
            folder = new File(context.getFilesDir() + File.separator + "finger", FINGER_PRINT_FILE_NAME);
        }
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            if (folder.exists()) {
                fileReader = new FileReader(folder);
                bufferedReader = new BufferedReader(fileReader);
                // Only the first line is read. It must be Base64 without line wraps, as
                // writeFingerPrintFile encodes it, and any failure while reading or decoding lands
                // in the catch below.
                String last = bufferedReader.readLine();
                String fileData = new String(Base64.decode(last, Base64.NO_WRAP));
                return parseFingerPrint(fileData);
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "Read FingerPrint from file exception e : ", e.getMessage());
        } finally {
            if (null != fileReader) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    DebugLog.e(TAG, "Read fingerprint from file failed, IOException e : ", e.getMessage());
                }
            }
            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    DebugLog.log(TAG, e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * write fingerprint data to fingerprint file, not SharedPreference.
     */
    public void writeFingerPrintFile(FingerPrintSuccess dfp, long lastGetTime) {
        if (null == context || null == dfp) return;
        String fileData;
        try {
            // These are the keys parseFingerPrint reads back; last_time is the save time in
            // milliseconds that the TTL check counts from.
            JSONObject objJson = new JSONObject();
            objJson.put("dfp", dfp.getDfp());
            objJson.put("exp_time", dfp.getExpTime());
            objJson.put("ttl", dfp.getTtl());
            objJson.put("last_time", lastGetTime);
            fileData = objJson.toString();
        } catch (Exception e) {
            DebugLog.log(TAG, e.getMessage());
            FingerPrintUtils.reportError(context, dfp.getDfp(), 3, "convert date to Json exception" + e.getMessage());
            return;
        }
        String pathName = context.getFilesDir() + File.separator + "finger";
        // NO_WRAP keeps the content on the single line that readFingerPrintFile reads.
        FingerPrintUtils.writeFile(context, pathName, FINGER_PRINT_FILE_NAME, Base64.encodeToString(fileData.getBytes(), Base64.NO_WRAP), false, true, dfp.getDfp());
    }

    /**
     * save device environment info
     *
     * @param content the json data
     */
    public void saveDevEnvInfo(String content) {
        // Empty content is ignored, so a stored value is never replaced with a blank one.
        if (null == context || TextUtils.isEmpty(content)) return;
        PreferenceStore.getInstance(context).putString(DEV_ENV_DATA_TAG, content);
    }

    /**
     * read device environment info
     *
     */
    public String getDevEnvInfo() {
        return null != context ? PreferenceStore.getInstance(context).getString(DEV_ENV_DATA_TAG, null, "default_sharePreference") : null;
    }

    /**
     * @param content the file's content .
     */
    public void writeDevEnvFile(String content) {
        // Unlike the fingerprint, environment data is written as plain text, not Base64.
        if (null == context || TextUtils.isEmpty(content)) return;
        String pathName = context.getFilesDir() + File.separator + "finger";
        FingerPrintUtils.writeFile(context, pathName, DEV_ENV_FILE_NAME, content, false, false, null);

    }

    /**
     * read device environment info from file
     *
     */
    public String readDevEnvFile() {
        // Lines are joined with no separator, so line breaks in the stored content are lost; an
        // absent or empty file gives null.
        BufferedReader fileReader = null;
        FileReader fileIn = null;
        if (null == context) {
            return null;
        }
        StringBuilder readContent = new StringBuilder();

        File file = new File(context.getFilesDir(), DEV_ENV_FILE_NAME);
        if (!file.exists()) {
            file = new File(context.getFilesDir() + File.separator + "finger", DEV_ENV_FILE_NAME);
        }
        try {
            if (file.exists()) {
                fileIn = new FileReader(file);
                fileReader = new BufferedReader(fileIn);
                String line;
                while ((line = fileReader.readLine()) != null) {
                    readContent.append(line);
                }
                if (TextUtils.isEmpty(readContent.toString())) {
                    return null;
                } else {
                    return readContent.toString();
                }
            }
        } catch (Exception e) {
            DebugLog.log(TAG, e.getMessage());
        } finally {
            if (null != fileIn) {
                try {
                    fileIn.close();
                } catch (IOException e) {
                    DebugLog.log(TAG, e.getMessage());
                }
            }
            if (null != fileReader) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    DebugLog.log(TAG, e.getMessage());
                }
            }
        }

        return null;
    }

    /**
     * optString and optLong give "" and 0 for missing keys. A record without dfp therefore gives
     * null with no expiry check, and one without last_time counts its TTL from the epoch.
     * Malformed JSON is logged and also gives null.
     */
    private String parseFingerPrint(String data) throws FingerPrintExpiredException {
        String dfp = null;
        String ep = null;
        String sttl = null;
        long saveTime = 0;
        if (TextUtils.isEmpty(data)) return dfp;
        try {
            JSONObject jsonObject = new JSONObject(data);
            dfp = jsonObject.optString("dfp");
            ep = jsonObject.optString("exp_time");
            sttl = jsonObject.optString("ttl");
            saveTime = jsonObject.optLong("last_time");
            if (!TextUtils.isEmpty(dfp)) {
                if (isExpired(sttl, ep, saveTime)) {
                    throw new FingerPrintExpiredException("FingerPrint is expired");
                }
            }
        } catch (JSONException e) {
            DebugLog.log(TAG, e.getMessage());
        }
        return TextUtils.isEmpty(dfp) ? null : dfp;
    }

    /**
     * Judge whether finger print is expired. TTL is used given priority.
     */
    private boolean isExpired(String sttl, String ep, long saveTime) {
        if (!TextUtils.isEmpty(sttl)) {
            return isExpiredByTtl(sttl, saveTime);
        }
        if (!TextUtils.isEmpty(ep)) {
            return isExpiredByExpTime(ep);
        }
        return true;
    }

    /**
     * Default is totally expired, except fp pass the test of ttl.
     */
    private boolean isExpiredByTtl(String sttl, long saveTime) {
        boolean isExpired = true;
        long currentTime = System.currentTimeMillis();
        if (currentTime >= saveTime) {
            long ttl;
            try {
                ttl = Long.valueOf(sttl, 10);
            } catch (Exception e) {
                DebugLog.d(TAG, "[isExpiredNew exception] : ", e.getMessage());
                return isExpired;
            }
            if (currentTime <= saveTime + ttl * 1000) {
                isExpired = false;
            }
        }
        return isExpired;
    }

    /**
     * Default is total expired, except fp pass the test of expired time.
     */
    private boolean isExpiredByExpTime(String ep) {
        boolean isExpired = true;
        try {
            long currentTime = System.currentTimeMillis();
            if (currentTime <= Long.valueOf(ep, 10)) {
                isExpired = false;
            }
        } catch (Exception e) {
            DebugLog.d(TAG, "[isExpiredNew exception] : ", e.getMessage());
        }
        return isExpired;
    }

    /**
     * Returns null when the context is null or the key is absent; DevInfoCollector takes null as
     * the signal to create its id.
     */
    public String getPref(String key) {
        if (context != null) {
            return SharedPreferencesHelper.getString(context, key, null);
        }
        return null;
    }

    /**
     * With a null context nothing is stored.
     */
    public void putPref(String key, String value) {
        if (context != null) {

            SharedPreferencesHelper.putString(context, key, value);
        }
    }


}
