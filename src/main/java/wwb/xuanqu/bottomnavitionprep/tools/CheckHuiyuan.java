/*
 * Checks membership status for the current device. checkUser reads a stored imei, takes the
 * signed-in AGConnect user or first signs in anonymously, and passes the uid to
 * sendRequestWithHttpURLConnection. That method POSTs brand, model, imei, uid and app version to a
 * server URL on a new thread. It then keeps the reply text in keyishiyong and in the "user"
 * preferences. Errors travel back through msgHandler, which shows them as centered long toasts.
 */
package wwb.xuanqu.bottomnavitionprep.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectUser;
import com.huawei.agconnect.auth.SignInResult;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import wwb.xuanqu.bottomnavitionprep.R;

public class CheckHuiyuan {
    private static final String TAG = "wenbo";
    private Context context;
    private String imei = "";
    private Handler msgHandler;
    /**
     * Keeps this default text until a server reply overwrites it from the worker thread; a failed
     * request leaves it unchanged.
     */
    public String keyishiyong = "未获取电话权限，不能使用练习功能";


    public CheckHuiyuan(Context ctx) {
        super();
        context = ctx;
        // The no-argument Handler binds to the Looper of the constructing thread, so the toast in
        // handleMessage runs there; only what == 2 is handled.
        msgHandler = new Handler() {
            @Override
            public void handleMessage(@androidx.annotation.NonNull Message msg) {
                switch (msg.what) {
                    case 2:
                        showMsg("网络访问超时" + msg.obj.toString());
                        break;
                }
            }
        };
    }

    /**
     * 建立网络并访问
     */
    public void checkUser() {
        // Re-read on each call; an empty string when nothing was stored under "imei".
        imei = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("imei", "");
        AGConnectUser agcUser = AGConnectAuth.getInstance().getCurrentUser();
        // With no current user, the request is sent only after anonymous sign-in succeeds; on
        // failure a toast is shown and no request goes out.
        if (agcUser == null) {
            //同时执行search操作。
            AGConnectAuth.getInstance().signInAnonymously().addOnSuccessListener(new OnSuccessListener<SignInResult>() {
                @Override
                public void onSuccess(SignInResult signInResult) {
                    // onSuccess
                    AGConnectUser user = signInResult.getUser();
                    sendRequestWithHttpURLConnection(user.getUid(), "searchHuiyuan94");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // onFail
                    showMsg("获取登录信息失败");
                }
            });
        } else {
            sendRequestWithHttpURLConnection(agcUser.getUid(), "searchHuiyuan94");
        }
    }

    public void sendRequestWithHttpURLConnection(String uid, String direction) {
        String brand = android.os.Build.BRAND;//手机品牌
        String model = Build.MODEL;//手机型号
        PackageManager manager = context.getPackageManager();
        // Version stays empty when the package lookup fails.
        String info = "";
        try {
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            info = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException exception) {
        }
        // Effectively final copy so the anonymous Runnable can capture it.
        String finalInfo = info;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(context.getResources().getString(R.string.ServerUrl) + direction);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    // Each limit is 8000 ms; a timeout throws into the catch below.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    out.writeBytes("brand=" + brand +
                            "&model=" + model +
                            "&imei=" + imei +
                            "&uid=" + uid +
                            "&version=" + finalInfo);
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // Lines are joined without separators, so a reply of "a" and "b" on two lines
                    // becomes "ab".
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    // The reply is kept in memory and persisted under "keyishiyong"; apply writes
                    // it asynchronously.
                    keyishiyong = response.toString();
                    context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("keyishiyong", keyishiyong).apply();

                } catch (Exception e) {
                    // Any exception is passed as text to msgHandler with what = 2, so the toast is
                    // shown on the handler's thread rather than this worker thread.
                    Message msgTmp = new Message();
                    msgTmp.what = 2;
                    msgTmp.obj = e.toString();
                    msgHandler.sendMessage(msgTmp);
                } finally {
                    // connection stays null when building the URL or opening the connection fails
                    // before assignment.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private void showMsg(String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
