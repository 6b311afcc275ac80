/*
 * Downloads a fixed list of model files from a configurable server into the app's private files
 * directory, and records a version string in shared preferences once every file has arrived. A
 * caller sets the server URL and, optionally, a callback and silent mode, then calls
 * ensureModelsDownloaded, or forceRedownload, which first deletes the files and the stored
 * version. All files are requested at once through OkHttp. Each finished request bumps a completed
 * or failed counter under this object's lock, and checkAllDone acts only when the two counters add
 * up to the file count. On full success version.json is fetched and stored before onAllDownloaded
 * fires; otherwise onDownloadFailed is posted to the main thread.
 */
package wwb.xuanqu.bottomnavitionprep;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelDownloadHelper {

    private static final String TAG = "ModelDownload";
    /**
     * Supplies the files directory, the preferences and the dialog's context, so when silent mode
     * is off it must be a context that can show a dialog.
     */
    private Context context;
    private OkHttpClient client;
    /**
     * Base address that always ends in "/", because file names and "version.json" are appended to
     * it directly; it stays null until setServerUrl is called.
     */
    private String serverUrl;
    /**
     * Bound to the main looper, so that dialog creation and dismissal and the failure callback
     * leave the OkHttp threads.
     */
    private Handler mainHandler;
    /**
     * Stays null in silent mode, which is why every use checks it first.
     */
    private ProgressDialog progressDialog;

    private static final String PREF_NAME = "model_download";
    private static final String KEY_VERSION = "model_version";
    /**
     * Each name is fetched from serverUrl plus the name and saved under the same name; the array
     * length fixes totalFiles.
     */
    private static final String[] MODEL_FILES = {"best.onnx", "char_std.txt"};

    private DownloadCallback callback;

    private boolean silentMode = false;

    private int totalFiles = MODEL_FILES.length;

    /**
     * Both counters are changed only while holding this helper's lock and are reset by
     * startDownload.
     */
    private int completedFiles = 0;

    private int failedFiles = 0;

    /**
     * onProgress and onAllDownloaded are called on an OkHttp callback thread, while
     * onDownloadFailed is always posted to the main thread.
     */
    public interface DownloadCallback {

        /**
         * current is the number of files finished so far, not the file's index: with two files,
         * the second success reports 2 of 2.
         */
        default void onProgress(int current, int total, String fileName) {}

        void onAllDownloaded();

        void onDownloadFailed(String errorMsg);

    }

    public ModelDownloadHelper(Context context) {

        this.context = context;

        this.client = new OkHttpClient();

        this.mainHandler = new Handler(Looper.getMainLooper());

    }

    /**
     * url must not be null; "a/b" becomes "a/b/", and "a/b/" is kept as it is.
     */
    public void setServerUrl(String url) {

        Log.i(TAG, "setServerUrl url: " + url);

        this.serverUrl = url.endsWith("/") ? url : url + "/";

    }

    public void setDownloadCallback(DownloadCallback callback) {

        this.callback = callback;

    }

    public void setSilentMode(boolean silent) {

        this.silentMode = silent;

    }

    /**
     * Returns at once, and the work continues on the main thread and OkHttp threads. It downloads
     * every file whatever is already stored, and only a missing URL fails synchronously.
     */
    public void ensureModelsDownloaded() {

        if (serverUrl == null || serverUrl.isEmpty()) {

            notifyFailed("服务器地址未设置");

            return;

        }

        // Showing the dialog before startDownload in the same posted task means the per-file
        // status messages, which are also posted, find the dialog already created.
        mainHandler.post(() -> {

            if (!silentMode) {

                showProgressDialog();

            }

            startDownload();

        });

    }

    private void checkServerVersion() {

        String versionUrl = serverUrl + "version.json";

        Log.i(TAG, "检查服务器模型版本: " + versionUrl);

        Request request = new Request.Builder().url(versionUrl).build();

        client.newCall(request).enqueue(new Callback() {

            @Override

            public void onFailure(Call call, IOException e) {

                Log.w(TAG, "无法获取服务器版本，使用本地模型: " + e.getMessage());

                if (callback != null) {

                    callback.onAllDownloaded();

                }

            }

            @Override

            public void onResponse(Call call, Response response) throws IOException {

                if (!response.isSuccessful()) {

                    Log.w(TAG, "获取版本失败 HTTP " + response.code() + "，使用本地模型");

                    if (callback != null) {

                        callback.onAllDownloaded();

                    }

                    return;

                }

                String json = response.body().string();

                Log.i(TAG, "服务器 version.json: " + json);

                String serverVersion = parseVersionFromJson(json);

                if (serverVersion == null || serverVersion.isEmpty()) {

                    Log.w(TAG, "无法解析版本号，使用本地模型");

                    if (callback != null) {

                        callback.onAllDownloaded();

                    }

                    return;

                }

                // 对比本地版本

                SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

                String localVersion = prefs.getString(KEY_VERSION, "");

                Log.i(TAG, "版本对比: 服务器=" + serverVersion + ", 本地=" + localVersion);

                if (serverVersion.equals(localVersion)) {

                    Log.i(TAG, "模型版本一致，跳过下载");

                    if (callback != null) {

                        callback.onAllDownloaded();

                    }

                } else {

                    Log.i(TAG, "发现新版本模型，开始下载...");

                    mainHandler.post(() -> {

                        if (!silentMode) {

                            showProgressDialog();

                        }

                        startDownload();

                    });

                }

            }

        });

    }

    /**
     * Returns null both for malformed JSON and for a missing "version" key, so callers treat null
     * and empty alike; {"version":"3"} yields "3".
     */
    private String parseVersionFromJson(String json) {

        try {

            JSONObject obj = new JSONObject(json);

            return obj.optString("version", null);

        } catch (JSONException e) {

            return null;

        }

    }

    private boolean allModelsExist() {

        for (String filename : MODEL_FILES) {

            File file = new File(context.getFilesDir(), filename);

            if (!file.exists() || file.length() == 0) {

                return false;

            }

        }

        return true;

    }

    /**
     * The bar counts finished files out of totalFiles rather than bytes, and the dialog cannot be
     * cancelled, so it stays up until checkAllDone or notifyFailed dismisses it.
     */
    private void showProgressDialog() {

        progressDialog = new ProgressDialog(context);

        progressDialog.setTitle("下载识谱插件");

        progressDialog.setMessage("正在下载---------------: " + MODEL_FILES[0]);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        progressDialog.setMax(totalFiles);

        progressDialog.setProgress(0);

        progressDialog.setCancelable(false);

        progressDialog.show();

    }

    /**
     * The counters must be reset before any request is queued, because enqueue returns at once and
     * the files download concurrently.
     */
    private void startDownload() {

        completedFiles = 0;

        failedFiles = 0;

        for (int i = 0; i < MODEL_FILES.length; i++) {

            final int index = i;

            final String filename = MODEL_FILES[i];

            downloadFile(filename, index);

        }

    }

    /**
     * Writes straight to the final file name, replacing any earlier copy of the same file.
     */
    private void downloadFile(String filename, int index) {

        String url = serverUrl + filename;

        Log.i(TAG, "开始下载: " + index);

        mainHandler.post(() -> {

            if (progressDialog != null) {

                progressDialog.setMessage("正在下载 (" + (index + 1) + "/" + totalFiles + "): " + filename);

            }

        });

        Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback() {

            @Override

            public void onFailure(Call call, IOException e) {

                Log.e(TAG, "下载失败: " + filename + ", " + e.getMessage());

                // Callbacks for different files can run on different threads, so the increment is
                // locked and happens before checkAllDone reads the counters.
                synchronized (ModelDownloadHelper.this) { failedFiles++; }

                checkAllDone();

            }

            @Override

            public void onResponse(Call call, Response response) throws IOException {

                if (!response.isSuccessful()) {

                    Log.e(TAG, "下载失败: " + filename + ", HTTP " + response.code());

                    // The body is never read on this path, so closing the response here releases
                    // its connection.
                    response.close();

                    synchronized (ModelDownloadHelper.this) { failedFiles++; }

                    checkAllDone();

                    return;

                }

                File outFile = new File(context.getFilesDir(), filename);

                byte[] buffer = new byte[8192];

                int len;

                long downloaded = 0;

                // contentLength is -1 when the server sends no length, which the total > 0 check
                // below uses to skip percentage updates.
                long total = response.body().contentLength();

                try (InputStream is = response.body().byteStream();
                     FileOutputStream fos = new FileOutputStream(outFile)) {

                    while ((len = is.read(buffer)) != -1) {

                        fos.write(buffer, 0, len);

                        downloaded += len;

                        if (total > 0) {

                            // Long arithmetic keeps downloaded * 100 from overflowing on large
                            // files; 4096 of 8192 bytes gives 50.
                            final int percent = (int) (downloaded * 100 / total);

                            mainHandler.post(() -> {

                                if (progressDialog != null) {

                                    progressDialog.setMessage("下载进度" + percent + "%");

                                }

                            });

                        }

                    }

                } catch (IOException e) {

                    // A cut-off file would pass as downloaded next time, so it goes.
                    Log.e(TAG, "下载失败: " + filename + ", " + e.getMessage());

                    outFile.delete();

                    synchronized (ModelDownloadHelper.this) { failedFiles++; }

                    checkAllDone();

                    return;

                }

                Log.i(TAG, "下载完成: " + filename + ", 大小: " + outFile.length() + " 字节");

                synchronized (ModelDownloadHelper.this) { completedFiles++; }

                // 静默模式下没有进度对话框
                if (progressDialog != null) {

                    progressDialog.setProgress(completedFiles);

                }

                // Reports the shared completed count, which other downloads may raise at the same
                // moment.
                if (callback != null) {

                    callback.onProgress(completedFiles, totalFiles, filename);

                }

                checkAllDone();

            }

        });

    }

    /**
     * Runs after every file outcome and does nothing until completed plus failed reaches
     * totalFiles; with two files, one good and one failed, the second call reports "1 个文件" failed.
     */
    private synchronized void checkAllDone() {

        if (completedFiles + failedFiles < totalFiles) {

            return;

        }

        mainHandler.post(() -> {

            if (progressDialog != null && progressDialog.isShowing()) {

                progressDialog.dismiss();

            }

        });

        // The version is recorded only when nothing failed, so after a partial failure the old
        // stored version stays unchanged.
        if (failedFiles == 0) {

            saveServerVersion();

        } else {

            notifyFailed("下载失败: " + failedFiles + " 个文件未能下载");

        }

    }

    /**
     * Fetches version.json again after the files land. If the request fails, the status is not
     * successful, or no version can be parsed, it stores seconds since the epoch instead
     * (1234567890123 ms becomes "1234567890"), so a version is always written before
     * onAllDownloaded.
     */
    private void saveServerVersion() {

        String versionUrl = serverUrl + "version.json";

        Request request = new Request.Builder().url(versionUrl).build();

        client.newCall(request).enqueue(new Callback() {

            @Override

            public void onFailure(Call call, IOException e) {

                String fallback = String.valueOf(System.currentTimeMillis() / 1000);

                SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

                prefs.edit().putString(KEY_VERSION, fallback).apply();

                Log.w(TAG, "版本号获取失败，使用时间戳: " + fallback);

                if (callback != null) {

                    callback.onAllDownloaded();

                }

            }

            @Override

            public void onResponse(Call call, Response response) throws IOException {

                String version = String.valueOf(System.currentTimeMillis() / 1000);

                if (response.isSuccessful()) {

                    String json = response.body().string();

                    String parsed = parseVersionFromJson(json);

                    if (parsed != null && !parsed.isEmpty()) {

                        version = parsed;

                    }

                }

                SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

                prefs.edit().putString(KEY_VERSION, version).apply();

                Log.i(TAG, "所有模型下载完成，保存版本: " + version);

                if (callback != null) {

                    callback.onAllDownloaded();

                }

            }

        });

    }

    /**
     * Logs at once, then dismisses the dialog and notifies the callback on the main thread.
     */
    private void notifyFailed(String message) {

        Log.e(TAG, message);

        mainHandler.post(() -> {

            if (progressDialog != null && progressDialog.isShowing()) {

                progressDialog.dismiss();

            }

            if (callback != null) {

                callback.onDownloadFailed(message);

            }

        });

    }

    /**
     * Only builds the path in the files directory; it neither checks that the file exists nor
     * starts a download.
     */
    public File getModelFile(String filename) {

        return new File(context.getFilesDir(), filename);

    }

    /**
     * Deletes the files and removes the stored version before starting again. apply updates the
     * in-memory preferences at once, so later reads already see the key removed.
     */
    public void forceRedownload() {

        for (String filename : MODEL_FILES) {

            File file = new File(context.getFilesDir(), filename);

            if (file.exists()) {

                file.delete();

            }

        }

        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        prefs.edit().remove(KEY_VERSION).apply();

        ensureModelsDownloaded();

    }

}
