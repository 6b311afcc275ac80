/*
 * Sends diagnostic JSON or guidance text to a configured server as form-encoded POST bodies and
 * returns the trimmed plain-text reply, while limiting each device to a daily number of calls
 * counted in SharedPreferences. init or setServerUrl must run first: the application context
 * enables the quota and the user fields, and the root address is required for any request. The
 * async entry points queue work on one background thread. There, each sync method takes one quota
 * slot, builds the body, posts it, and gives the slot back if no 2xx body was read. Results and
 * errors reach the caller's Callback on that background thread.
 */
package wwb.xuanqu.bottomnavitionprep.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import wwb.xuanqu.bottomnavitionprep.R;

/**
 * AI 接口客户端：所有请求都发往自家服务器。
 * <p>
 * 本类在客户端做了一层日配额（{@value #DAILY_LIMIT} 次/天，按本机日期重置）。
 * <p>
 * 请求：POST {ServerUrl}aiFeedback（表单参数 diagnosticJson=...）或
 * POST {ServerUrl}generateSheet（表单参数 guidanceText=...），返回纯文本。
 * <p>
 * 【服务器地址】调用前需先初始化：
 * <ul>
 *   <li>{@code DeepSeekClient.init(context)} —— 读取资源 &lt;ServerUrl&gt;</li>
 *   <li>{@code DeepSeekClient.init(context, serverUrl)} —— 显式指定</li>
 * </ul>
 * 未初始化或地址为空时请求会回调 onError，且退还配额。
 * <p>
 * 日配额存在本地 SharedPreferences "deepseek_quota"，key：date(yyyy-MM-dd) / count。
 * 跨天自动清零；读写共用 sQuotaLock 加锁。
 */
public class DeepSeekClient {

    private static final String TAG = "DeepSeekClient";

    // AI 反馈接口路径，拼在服务器根地址之后
    private static final String SERVER_PATH = "aiFeedback";

    /** 持有应用 Context，用于读取资源与 SharedPreferences */
    private static Context sAppContext;

    /** 服务器根地址（以 '/' 结尾）；未配置时为 null */
    private static String sServerUrl;

    /** 每日 AI 调用上限 */
    public static final int DAILY_LIMIT = 3;

    // 配额存储：SharedPreferences 文件名 + key（date=上次记录日期，count=当日已用次数）
    private static final String PREFS_NAME = "deepseek_quota";
    private static final String KEY_DATE = "date";
    private static final String KEY_COUNT = "count";

    // 用户偏好文件名，读取 "imei" / "nickname" 随请求一并上报
    private static final String USER_PREFS = "user";

    // 单线程串行执行所有请求
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    // 保护配额 date/count 的读-改-写复合操作
    private static final Object sQuotaLock = new Object();

    // ==================================================================
    // 初始化
    // ==================================================================

    /**
     * 用 Context 初始化：若尚未设置地址，则从资源 &lt;ServerUrl&gt; 读取，并补齐末尾 '/'。
     */
    public static void init(Context context) {
        if (context == null) return;
        // Holding the application context rather than the one passed in keeps this static
        // reference independent of the caller's lifetime.
        sAppContext = context.getApplicationContext();
        // 已设置过地址就不再覆盖
        if (sServerUrl == null) {
            try {
                String resc = sAppContext.getString(R.string.ServerUrl);
                // On success the resource value goes through setServerUrl, so a missing trailing
                // slash is added here as well.
                setServerUrl(resc);
            } catch (Exception ignored) {
                // 资源读取失败：保持 sServerUrl 不变
            }
        }
    }

    /**
     * 用 Context + 显式 serverUrl 初始化（末尾 '/' 可有可无）。
     */
    public static void init(Context context, String serverUrl) {
        // This may already set the address from the resource; the explicit value below then
        // replaces it, and a null argument clears it.
        init(context);
        setServerUrl(serverUrl);
    }

    /**
     * 直接设置服务器根地址，自动补齐末尾 '/'。
     */
    public static void setServerUrl(String serverUrl) {
        if (serverUrl != null && !serverUrl.endsWith("/")) {
            serverUrl = serverUrl + "/";
        }
        sServerUrl = serverUrl;
    }

    // ==================================================================
    // 每日配额管理
    // ==================================================================

    /**
     * 重置当日配额（清除日期与计数）。
     */
    public static void resetDailyQuota() {
        synchronized (sQuotaLock) {
            SharedPreferences prefs = getPrefs();
            if (prefs == null) return;
            // Once both keys are gone, getTodayUsed sees no matching date and reports 0, and the
            // next acquire starts again from a count of 1.
            prefs.edit().remove(KEY_DATE).remove(KEY_COUNT).apply();
        }
    }

    /**
     * 当日已用次数（跨天则视为 0）。
     */
    public static int getTodayUsed() {
        synchronized (sQuotaLock) {
            SharedPreferences prefs = getPrefs();
            if (prefs == null) return 0;
            String today = todayStr();
            // A stored count from an earlier day is ignored without being cleared; it is
            // overwritten only when tryAcquireDailyQuota next grants a call.
            if (!today.equals(prefs.getString(KEY_DATE, ""))) {
                return 0;
            }
            return prefs.getInt(KEY_COUNT, 0);
        }
    }

    /**
     * 剩余次数（= DAILY_LIMIT - getTodayUsed，最小为 0）。
     */
    public static int getTodayRemaining() {
        int used = getTodayUsed();
        // Example: with 1 call used, the remaining count is 3 - 1 = 2; the max keeps the result
        // from going negative.
        return Math.max(0, DAILY_LIMIT - used);
    }

    /**
     * 判断是否允许本次调用，放行时计数 +1。
     * 返回 true 才执行服务器请求。
     */
    private static boolean tryAcquireDailyQuota() {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            // Context 未初始化：无法计数，放行
            return true;
        }
        synchronized (sQuotaLock) {
            String today = todayStr();
            String savedDate = prefs.getString(KEY_DATE, "");
            int count;
            // Example: if the saved date is yesterday with count 3, count becomes 0 here, the call
            // is allowed, and today's date is stored with count 1.
            if (today.equals(savedDate)) {
                count = prefs.getInt(KEY_COUNT, 0);
            } else {
                // 跨天（或首次），重置
                count = 0;
            }
            // The check and the increment happen under one lock, so two concurrent callers cannot
            // both take the last slot. apply updates the in-memory values at once, so the next
            // read sees the new count even though the disk write is asynchronous.
            if (count >= DAILY_LIMIT) {
                Log.w(TAG, "今日调用次数已达上限(" + DAILY_LIMIT + ")，拒绝本次请求");
                return false;
            }
            prefs.edit()
                    .putString(KEY_DATE, today)
                    .putInt(KEY_COUNT, count + 1)
                    .apply();
            return true;
        }
    }

    /**
     * 退还 1 次配额（请求失败时调用）。
     */
    private static void refundDailyQuota() {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) return;
        synchronized (sQuotaLock) {
            String today = todayStr();
            String savedDate = prefs.getString(KEY_DATE, "");
            // If midnight passed between acquire and refund, the slot was counted against a
            // previous day, so nothing is given back.
            if (!today.equals(savedDate)) return; // 跨天已重置，无需退
            int count = prefs.getInt(KEY_COUNT, 0);
            // The refund never drives the stored count below zero, for example after
            // resetDailyQuota has cleared it mid-request.
            if (count <= 0) return;
            prefs.edit().putInt(KEY_COUNT, count - 1).apply();
        }
    }

    private static SharedPreferences getPrefs() {
        Context ctx = sAppContext;
        if (ctx == null) return null;
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String todayStr() {
        // 固定 US 区域，避免系统区域改写日期数字格式
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    // ==================================================================
    // 回调 & 异步入口
    // ==================================================================

    // 回调接口
    public interface Callback {
        /**
         * Both methods are invoked on the executor thread, not the Android main thread, so callers
         * that touch views must switch threads themselves.
         */
        void onSuccess(String feedback);
        void onError(String error);
    }

    // 异步获取 AI 反馈
    public static void ask(String diagnosticJson, Callback callback) {
        // A single-thread executor runs requests one at a time in submission order, so a slow
        // request delays every request queued after it.
        EXECUTOR.execute(() -> {
            try {
                String feedback = askSync(diagnosticJson);
                // If onSuccess itself throws, the generic catch below reports that exception
                // through onError as well.
                callback.onSuccess(feedback);
            } catch (QuotaExceededException e) {
                // 超额：直接 onError，不重试
                Log.w(TAG, "每日调用超额：" + e.getMessage());
                // The quota message is passed on as is, while every other failure gets the
                // generation-failed prefix below.
                callback.onError(e.getMessage());
            } catch (Exception e) {
                Log.e(TAG, "DeepSeek 调用失败：" + e.getMessage(), e);
                callback.onError("AI 指导生成失败：" + e.getMessage());
            }
        });
    }

    // 异步生成日程表
    public static void generateSheet(String guidanceText, Callback callback) {
        // Error handling is the same as in ask; only the sync method and its form field differ.
        EXECUTOR.execute(() -> {
            try {
                String guidance = generateSheetSync(guidanceText);
                callback.onSuccess(guidance);
            } catch (QuotaExceededException e) {
                // 超额：直接 onError，不重试
                Log.w(TAG, "每日调用超额：" + e.getMessage());
                callback.onError(e.getMessage());
            } catch (Exception e) {
                Log.e(TAG, "DeepSeek 调用失败：" + e.getMessage(), e);
                callback.onError("AI 指导生成失败：" + e.getMessage());
            }
        });
    }

    // ==================================================================
    // 同步请求（运行在后台线程）
    // ==================================================================

    /**
     * 同步请求 AI 反馈：先扣日配额，超限抛 QuotaExceededException；
     * 请求未成功拿到 2xx 响应时退还配额。
     */
    public static String askSync(String diagnosticJson) throws Exception {
        // The slot is taken before any other check, so every later failure path must call
        // refundDailyQuota to keep the count accurate.
        if (!tryAcquireDailyQuota()) {
            // After a refusal, these values reflect the count at the limit, for example used=3 and
            // remaining=0.
            int used = getTodayUsed();
            int remain = getTodayRemaining();
            throw new QuotaExceededException("今日 AI 指导次数已达上限（" + DAILY_LIMIT + "/" + DAILY_LIMIT + "），"
                    + "（今日已用=" + used + "，剩余=" + remain + "）");
        }

        // 必须已设置服务器地址，否则退还配额并抛错
        String serverUrl = sServerUrl;
        if (serverUrl == null || serverUrl.length() == 0) {
            refundDailyQuota();
            throw new IllegalStateException("DeepSeekClient.setServerUrl() 未调用，无法访问服务器");
        }

        // 以表单参数放进请求体；imei/nickname 取自用户偏好，取不到时不发送
        String imei = null;
        String nickname = null;
        Context ctx = sAppContext;
        if (ctx != null) {
            // The imei and nickname come from the separate "user" preferences; a key that is
            // absent leaves its field out of the body.
            android.content.SharedPreferences up = ctx.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
            imei = up.getString("imei", null);
            nickname = up.getString("nickname", null);
        }
        StringBuilder body = new StringBuilder();
        // URL-encoding in UTF-8 keeps '&' and '=' inside the JSON from splitting form fields. For
        // example, {"a":1} is sent as %7B%22a%22%3A1%7D.
        body.append("diagnosticJson=").append(URLEncoder.encode(diagnosticJson, "UTF-8"));
        if (imei != null) {
            body.append("&imei=").append(URLEncoder.encode(imei, "UTF-8"));
        }
        if (nickname != null) {
            body.append("&nickname=").append(URLEncoder.encode(nickname, "UTF-8"));
        }
        // The logged length is in UTF-8 bytes, so multi-byte characters count more than once.
        byte[] bodyBytes = body.toString().getBytes(StandardCharsets.UTF_8);
        Log.i(TAG, "请求服务器 " + sServerUrl + SERVER_PATH + "，body 长度=" + bodyBytes.length);

        URL url = new URL(sServerUrl + SERVER_PATH);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        // This flag separates failures before a good response, which refund the slot, from
        // anything thrown after one.
        boolean requestSuccess = false;
        try {
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            conn.setRequestProperty("Accept", "text/plain; charset=utf-8");
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(60000);
            // setDoOutput must be enabled before getOutputStream, or the POST body cannot be
            // written.
            conn.setDoOutput(true);

            // Getting the output stream opens the connection, so connect failures surface here and
            // go to the refund path.
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(bodyBytes);
            out.flush();
            out.close();

            int code = conn.getResponseCode();
            // Non-2xx responses expose their body only through the error stream, so reading
            // getInputStream for them would throw instead.
            InputStream is = (code >= 200 && code < 300) ? conn.getInputStream() : conn.getErrorStream();
            // an error status without a body has no error stream
            if (is == null) throw new Exception("HTTP " + code);
            // 按 UTF-8 读取响应
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            StringBuilder resp = new StringBuilder();
            String line;
            // readLine drops line terminators and each line is given '\n', so CRLF replies come
            // back with plain newlines.
            while ((line = reader.readLine()) != null) {
                resp.append(line).append('\n');
            }
            reader.close();

            // The server's error body is added to the exception message, so the caller's onError
            // text can include the server's explanation.
            if (code < 200 || code >= 300) {
                Exception e = new Exception("HTTP " + code + " : " + resp.toString().trim());
                throw e;
            }

            // 拿到成功响应后不再退还配额
            requestSuccess = true;

            // Trimming removes the final '\n' added by the read loop along with any surrounding
            // whitespace.
            String feedback = resp.toString().trim();
            Log.i(TAG, "服务器返回，内容长度=" + feedback.length());
            // 返回纯文本
            return feedback;
        } catch (Exception e) {
            // 请求失败 → 退还这次占用
            if (!requestSuccess) {
                // Timeouts (30 s to connect, 60 s to read), I/O errors and non-2xx statuses all
                // land here and return the slot.
                refundDailyQuota();
            }
            throw e;
        } finally {
            // disconnect runs on every path, including a successful return, releasing the
            // connection.
            conn.disconnect();
        }
    }

    /**
     * 同步生成日程表：表单参数 {@code guidanceText=...}，配额处理同 askSync。
     */
    public static String generateSheetSync(String guidanceText) throws Exception {
        // The quota rules, the address check and the refund rules match askSync; only the form
        // field and the path differ.
        if (!tryAcquireDailyQuota()) {
            int used = getTodayUsed();
            int remain = getTodayRemaining();
            throw new QuotaExceededException("今日 AI 指导次数已达上限（" + DAILY_LIMIT + "/" + DAILY_LIMIT + "），"
                    + "（今日已用=" + used + "，剩余=" + remain + "）");
        }
        String serverUrl = sServerUrl;
        if (serverUrl == null || serverUrl.length() == 0) {
            refundDailyQuota();
            throw new IllegalStateException("DeepSeekClient.setServerUrl() 未调用，无法访问服务器");
        }

        // imei/nickname 取法与 askSync 一致
        String imei = null;
        String nickname = null;
        Context ctx = sAppContext;
        if (ctx != null) {
            SharedPreferences up = ctx.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
            imei = up.getString("imei", null);
            nickname = up.getString("nickname", null);
        }

        StringBuilder body = new StringBuilder();
        // The field name guidanceText is what distinguishes this body from the one askSync builds.
        body.append("guidanceText=").append(URLEncoder.encode(guidanceText, "UTF-8"));
        if (imei != null) {
            body.append("&imei=").append(URLEncoder.encode(imei, "UTF-8"));
        }
        if (nickname != null) {
            body.append("&nickname=").append(URLEncoder.encode(nickname, "UTF-8"));
        }
        byte[] bodyBytes = body.toString().getBytes(StandardCharsets.UTF_8);
        Log.i(TAG, "请求服务器 " + sServerUrl + SERVER_PATH + "，body 长度=" + bodyBytes.length);

        // The endpoint path is written inline here rather than taken from SERVER_PATH.
        URL url = new URL(sServerUrl + "generateSheet");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        boolean requestSuccess = false;
        try {
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            conn.setRequestProperty("Accept", "text/plain; charset=utf-8");
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(60000);
            conn.setDoOutput(true);

            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(bodyBytes);
            out.flush();
            out.close();

            // A status outside 200–299 is read from the error stream, and its body goes into the
            // exception thrown below.
            int code = conn.getResponseCode();
            InputStream is = (code >= 200 && code < 300) ? conn.getInputStream() : conn.getErrorStream();
            // an error status without a body has no error stream
            if (is == null) throw new Exception("HTTP " + code);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            StringBuilder resp = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                resp.append(line).append('\n');
            }
            reader.close();

            if (code < 200 || code >= 300) {
                throw new Exception("HTTP " + code + " : " + resp.toString().trim());
            }
            // Past this point the slot stays used, even though the log and return steps follow.
            requestSuccess = true;

            String guidance = resp.toString().trim();
            Log.i(TAG, "服务器返回，内容长度=" + guidance.length());
            return guidance;
        } catch (Exception e) {
            // Any failure before the flag is set returns the slot; the original exception is then
            // rethrown unchanged.
            if (!requestSuccess) {
                refundDailyQuota();
            }
            throw e;
        } finally {
            // The connection is released whether the method returns or throws.
            conn.disconnect();
        }
    }

    // 每日限额超额异常
    public static class QuotaExceededException extends Exception {
        /**
         * Being a checked type of its own lets ask and generateSheet tell quota refusals apart
         * from other failures and report its message without a prefix.
         */
        public QuotaExceededException(String message) {
            super(message);
        }
    }
}
