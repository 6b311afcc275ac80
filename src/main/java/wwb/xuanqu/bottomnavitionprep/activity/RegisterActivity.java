/*
 * Lets the user bind a phone number to an account and report the binding to a server. onCreate
 * signs in anonymously when no user, or only an anonymous one, is signed in, and shows the form.
 * One button requests an SMS code for a +86 number. The other signs in with that code, saves the
 * nickname, hides the form and calls sendRequestWithHttpURLConnection. That method posts device
 * and user data from a background thread. Server replies and failures come back through handler,
 * which shows them as toasts on the UI thread.
 */
package wwb.xuanqu.bottomnavitionprep.activity;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectAuthCredential;
import com.huawei.agconnect.auth.AGConnectUser;
import com.huawei.agconnect.auth.PhoneAuthProvider;
import com.huawei.agconnect.auth.SignInResult;
import com.huawei.agconnect.auth.VerifyCodeResult;
import com.huawei.agconnect.auth.VerifyCodeSettings;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskExecutors;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import wwb.xuanqu.bottomnavitionprep.R;

public class RegisterActivity extends AppCompatActivity {

    private static final String TAG = "wenbo";

    /**
     * Starts as the saved nickname. It is replaced with the field's text when sign-in succeeds,
     * and it is the one value the request body URL-encodes.
     */
    private String nickname = "";
    private String phoneNumber = "";
    private String verifyCode = "";

    private Button getYzmBtn,bangdingBtn;
    /**
     * Stays null unless the anonymous sign-in started in onCreate succeeds.
     */
    private String anonymousUid;

    /**
     * Used as a plain prefix: the request goes to this string with "userRegister" appended and no
     * separator added.
     */
    private String serverUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Theme and nickname share the "user" preferences file with the settings screen. The theme
        // must be set before setContentView so the layout inflates with it.
        SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
        int themeColor = prefs.getInt("themeColor", R.style.AppTheme);
        setTheme(themeColor);

        setContentView(R.layout.activity_laonianren);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        serverUrl = getResources().getString(R.string.ServerUrl);
        // Created during onCreate on the main thread, so handleMessage runs there and can show a
        // Toast for the background request thread. Messages with a what other than 1 are ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) showMsg((String) msg.obj);
            }
        };


        //1> 获取姓名，电话号码，验证码输入框内容
        nickname = prefs.getString("nickname", "");
        final TextView nicknameTv = findViewById(R.id.nickname);
        nicknameTv.setText(nickname);
        final TextView phoneNumberTv = findViewById(R.id.phoneNumber);
        final TextView verifyCodeTv = findViewById(R.id.verifyCode);
        final TextView bangdingTextTv = findViewById(R.id.bangdingText);


        //获取验证码触发函数
        getYzmBtn = findViewById(R.id.getYzm);
        getYzmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send interval is given in seconds, per the existing note. The action value
                // is passed to the SDK as it stands.
                VerifyCodeSettings settings = new VerifyCodeSettings.Builder()
                        .action(1001)
                        .sendInterval(30) // 发送间隔
                        .locale(Locale.CHINA)
                        .build();

                // The country code is fixed to "86", and the number is sent exactly as typed, with
                // no trimming or checks.
                Task<VerifyCodeResult> task = PhoneAuthProvider.requestVerifyCode("86", phoneNumberTv.getText().toString(), settings);
                // Both listeners run on the UI thread, so they may touch views. Nothing in this
                // activity enables the button again after a successful send.
                task.addOnSuccessListener(TaskExecutors.uiThread(), new OnSuccessListener<VerifyCodeResult>() {
                    @Override
                    public void onSuccess(VerifyCodeResult verifyCodeResult) {
                        // 请注意：只有onSuccess的场合下才意味着获取校验码成功，用户才能收到验证码。
                        // 验证码发送成功后，禁用获取验证码按钮。
                        getYzmBtn.setEnabled(false);
                    }
                }).addOnFailureListener(TaskExecutors.uiThread(), new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        showMsg("验证码获取失败，请检查手机号码输入是否正确。");
                    }
                });
            }
        });


        //3> 绑定手机号提交
        bangdingBtn = findViewById(R.id.bangdingBtn);
        bangdingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The credential pairs the same typed number with the typed code. The third
                // argument, a password, is null because only the code is used.
                AGConnectAuthCredential credential = PhoneAuthProvider.credentialWithVerifyCode(
                        "86",
                        phoneNumberTv.getText().toString(),
                        null,
                        verifyCodeTv.getText().toString());

                AGConnectAuth.getInstance().signIn(credential)
                        .addOnSuccessListener(new OnSuccessListener<SignInResult>() {
                            @Override
                            public void onSuccess(SignInResult result) {
                                // The field keeps the untrimmed text, and the request sends that.
                                // Only the saved copy is trimmed.
                                RegisterActivity.this.nickname = nicknameTv.getText().toString();
                                prefs.edit().putString("nickname",nickname.trim()).apply();
                                RegisterActivity.this.findViewById(R.id.submitPanel).setVisibility(View.GONE);
                                bangdingTextTv.setVisibility(View.VISIBLE);
                                //修改服务器用户注册表
                                // Without an anonymous uid the signed-in user's own uid is reported.
                                sendRequestWithHttpURLConnection(anonymousUid != null ? anonymousUid : result.getUser().getUid(),
                                        phoneNumberTv.getText().toString());
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // 验证码登录失败
                                showMsg("绑定失败，请检查验证码输入是否正确。");
                            }
                        });
            }
        });

        //4>获取用户是否是匿名用户
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();
        if(user==null || user.isAnonymous()) {
            bangdingTextTv.setVisibility(View.GONE);

            //匿名登录
            AGConnectAuth.getInstance().signInAnonymously()
                    .addOnSuccessListener(new OnSuccessListener<SignInResult>() {
                @Override
                public void onSuccess(SignInResult signInResult) {
                    // 匿名账号登录成功，返回signInResult实例为调用者账号。
                    AGConnectUser user1 = signInResult.getUser();
                    // Until this runs, anonymousUid is null, and binding then reports the uid of
                    // the user it signs in.
                    anonymousUid = user1.getUid();
                }
            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // 匿名账号登录失败，进入异常逻辑处理。
                            showMsg("获取匿名登录信息失败");
                        }
            });
        }
        else {
            findViewById(R.id.submitPanel).setVisibility(View.GONE);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action-bar home/up item closes the screen; every other item goes to the default
        // handling.
        if(item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }



    /**
     * Posts a form to serverUrl + "userRegister" on a background thread and passes the response
     * text, or the failure, to handler with what = 1.
     */
    private void sendRequestWithHttpURLConnection(final String uid, final String phoneNumber) {

        //从用户手机内部获取型号，安卓版本
        final String brand = Build.BRAND;        //手机品牌
        final String model = Build.MODEL;        //手机型号
        PackageManager packageManager = getPackageManager();
        // If the package lookup fails, the version is sent as an empty string.
        String _version = "";
        try {
            //packageName对应唯一AndroidManifest.xml中的包名
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            //versionName对应唯一AndroidManifest.xml中的versionName版本名称
            _version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Copied into a final local so the anonymous Runnable can capture it.
        final String finalVersion = _version;
        final String yzm = ((TextView) findViewById(R.id.verifyCode)).getText().toString();

        // Runs on a new thread for each call, because Android does not allow network I/O on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                BufferedReader reader = null;

                try {

                    URL url = new URL(serverUrl+"userRegister");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    // Connect and read each give up after 8 seconds. A timeout lands in the catch,
                    // which tells the user through handler.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);

                    DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                    //拼接http请求体(表单形式)
                    os.writeBytes("brand=" + brand + "&model=" + model + "&uid=" + uid +
                            "&phoneNumber=" + phoneNumber + "&nickname=" + URLEncoder.encode(nickname, "UTF-8") +
                            "&yzm=" + yzm + "&version=" + finalVersion);


                    // Getting the input stream sends the request. An HTTP error status makes it
                    // throw, so it ends in the catch below.
                    InputStream in = connection.getInputStream();

                    //下面对获取到的输入流进行读取
                    reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // Lines are joined with no separator, so a reply of "ok" then "done" becomes
                    // "okdone".
                    while((line = reader.readLine()) != null) {
                        response.append(line);
                    }

                    Message message = new Message();
                    message.what = 1;
                    message.obj = response.toString();
                    // what = 1 makes the handler show the reply text as a toast.
                    handler.sendMessage(message);

                } catch(Exception e) {
                    // The binding is done, but the server does not know it yet; the user is told.
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(1, "绑定信息提交服务器失败：" + e.getMessage()));
                } finally {
                    // Closing the reader also closes the connection's input stream. The disconnect
                    // then frees the connection, whether or not the request succeeded.
                    if(reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if(connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Assigned in onCreate before either button is usable, so it is set before any request thread
     * can post to it.
     */
    private Handler handler;

    /**
     * Centred short toast. Callers must be on the UI thread: the handler and the UI-thread task
     * listeners.
     */
    private void showMsg(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);  //居中显示
        toast.show();
    }
}
