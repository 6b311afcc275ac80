/*
 * Pitch-tuning screen: a start button records from the microphone, and detected pitches are shown
 * as a frequency and on a clock-style gauge. The button does nothing but show a privacy-policy
 * dialog until the "user" preferences hold "accept" under "privacyPolicy". Agreeing saves that
 * value, stores the device's ANDROID_ID under "imei" and runs CheckHuiyuan.checkUser. Pitches
 * arrive through display, the UIHelper callback, which updates the text and ClockView on the UI
 * thread. Key changes from QudiaoView are applied only for "D调" or when checkHuiyuan.keyishiyong
 * reads "可以使用"; otherwise a register dialog appears.
 */
package wwb.xuanqu.bottomnavitionprep.fragment;

import static android.content.Context.MODE_PRIVATE;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wwb.xuanqu.bottomnavitionprep.MainActivity;
import wwb.xuanqu.bottomnavitionprep.R;
import wwb.xuanqu.bottomnavitionprep.activity.RegisterActivity;
import wwb.xuanqu.bottomnavitionprep.activity.faxian.PrivacyPolicy;
import wwb.xuanqu.bottomnavitionprep.controller.Controller;
import wwb.xuanqu.bottomnavitionprep.tools.CheckHuiyuan;
import wwb.xuanqu.bottomnavitionprep.tools.Microphone;
import wwb.xuanqu.bottomnavitionprep.tools.UIHelper;
import wwb.xuanqu.bottomnavitionprep.views.ClockView;
import wwb.xuanqu.bottomnavitionprep.views.QudiaoView;

public class TiaoyinFragment extends Fragment implements UIHelper, QudiaoView.OnQudiaoChangedListener {

    private static final String TAG = "wenbo";
    private Handler handler;
    private TextView permissionTV, freqTV;
    private MaterialButton startBtn;
    private QudiaoView qudiaoView;
    private ClockView clockView;
    private Microphone microphone;
    /**
     * Set only by a start click, so while it is false microphone may still be null; onResume and
     * onStop check it before touching the microphone.
     */
    private boolean hasPermission;
    /**
     * Cached copy of the "privacyPolicy" preference, read once in onActivityCreated and set to
     * "accept" by the agree button, so later clicks need no preference read.
     */
    private String privacyPolicy;
    private Controller controller;
    private CheckHuiyuan checkHuiyuan;


    public TiaoyinFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tiaoyin, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every view is found through the activity, so the host layout must contain all these ids
        // by the time this runs.
        qudiaoView = getActivity().findViewById(R.id.qudiao);
        qudiaoView.setListener(TiaoyinFragment.this);
        clockView = getActivity().findViewById(R.id.clock_view);
        permissionTV = getActivity().findViewById(R.id.permissionTV);
        freqTV = getActivity().findViewById(R.id.fre_text);
        TextView pianchaTV = getActivity().findViewById(R.id.piancha_text);
        // The clock view is given the deviation text view to write into when it receives a
        // frequency.
        clockView.setTv(pianchaTV);
        startBtn = getActivity().findViewById(R.id.start);
        startBtn.setOnClickListener(startBtnClickListener);
        controller = new Controller(getActivity());
        controller.setClockView(clockView);
        // Registers this fragment, a UIHelper, with Microphone before the start handler creates
        // any Microphone instance.
        Microphone.init(TiaoyinFragment.this);
        checkHuiyuan = new CheckHuiyuan(getContext());
        SharedPreferences sp = getActivity().getSharedPreferences("user", MODE_PRIVATE);
        privacyPolicy = sp.getString("privacyPolicy", "");
        // If the policy was not accepted yet, checkUser runs later from the agree button instead.
        if (privacyPolicy.equals("accept")) {
            checkHuiyuan.checkUser();
        }
    }

    private View.OnClickListener startBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Before acceptance, no permission request and no recording happen; the click only
            // opens the dialog.
            if (!privacyPolicy.equals("accept")) {
                showPrivacyPolicy();
                return;
            }
            //该设备ID的设备点击开始按钮时不做任何处理
            SharedPreferences sp = getActivity().getSharedPreferences("user", MODE_PRIVATE);
            String imei = sp.getString("imei", "");
            String correctIMEI = "627aac0f01822c4a";
            if (imei.equals(correctIMEI)) return;
            // checkPermission also asks the system for permission when it is missing and returns
            // false, so the first click leaves the button on "开 始" and the user has to tap again
            // once access is granted.
            hasPermission = checkPermission();
            if (hasPermission) {
                // The button label doubles as the running flag: "开 始" means idle, "停 止" means
                // recording.
                if (startBtn.getText().equals("开 始")) {
                    startBtn.setText("停 止");
                    // Each start builds a new Microphone and hands it to the controller; the stop
                    // branch stops whichever instance the last start created.
                    microphone = new Microphone(getActivity());
                    controller.setMicrophone(microphone);
                } else {
                    startBtn.setText("开 始");
                    microphone.stopDispatcher();
                }
            }
        }
    };

    /* 检查 app 是否已获得录音权限 */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        if (result != PackageManager.PERMISSION_GRANTED) {
            // Shows the permission hint and raises the system request with MainActivity's request
            // code.
            permissionTV.setVisibility(View.VISIBLE);
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, MainActivity.MY_PERMISSIONS_REQUEST_AUDIO);
            return false;//没有获得监听权限
        } else {
            return true;//已经获得监听权限
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the dispatcher that onStop stopped, unless the user had stopped it.
        // hasPermission is only set by a start-button click.
        if (hasPermission && startBtn.getText().equals("停 止")) microphone.startDispatcher();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the dispatcher on every onStop once permission has been seen, even if the user had
        // already stopped it.
        if (hasPermission) microphone.stopDispatcher();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onQudiaoChanged(String qudiaoName) {
        // "D调" is open to every user; any other key needs keyishiyong to equal "可以使用".
        if (qudiaoName.equals("D调")) {
            clockView.setQudiao(qudiaoName);
        } else if (checkHuiyuan.keyishiyong.equals("可以使用")) {
            clockView.setQudiao(qudiaoName);
        } else {
            // 用户未注册，显示注册提示对话框
            qudiaoView.qudiaoIndex = 2;
            showRegisterDialog();
        }
    }

    private void showRegisterDialog() {
        // 创建注册提示对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("注册提醒");
        // The dialog body is the keyishiyong text itself.
        builder.setMessage(checkHuiyuan.keyishiyong);
        // 设置注册按钮，点击后跳转到注册页面
        builder.setPositiveButton("注册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getContext(), RegisterActivity.class);
                startActivity(intent);
            }
        });
        // 设置取消按钮
        builder.setNegativeButton("取消", null);
        // 显示对话框
        builder.create().show();
    }

    @Override
    public void display(final float pitch) {
        // Posting to the UI thread lets a pitch be reported from any thread while the views are
        // still touched only on the main thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, a pitch of 440.6 shows "频率：441", while the clock view gets the
                // unrounded 440.6.
                int freq = Math.round(pitch);
                freqTV.setText("频率：" + freq);
                clockView.setFreq(pitch);
            }
        });
    }

    //隐私政策
    public void showPrivacyPolicy() {
        // 弹出式showAlertDialog窗口
        //设置title（显示一级标题）
        TextView tv = new TextView(getContext());
        tv.setText("弦趣二胡音准练习隐私政策");
        tv.setPadding(0, 25, 0, 25);// 设置间隔
        tv.setGravity(Gravity.CENTER);//居中
        tv.setTextSize(20);
        tv.setTextColor(Color.BLACK);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCustomTitle(tv);
        //设置msg（显示正文）
        TextView tv0 = new TextView(getContext());
        // 设置内边距（左,上,右,下）
        tv0.setPadding(40, 0, 40, 0);
        tv0.setLineSpacing(20f, 1.0f);
        tv0.setTextSize(14);
        tv0.setTextColor(Color.BLACK);
        String content = "非常感谢使用我们的APP。在使用之前，请您仔细阅读《隐私政策》，充分理解各条款内容。如您同意，请点击“同意”开始使用此APP。";
        SpannableString spannable = new SpannableString(content);
        // 设置超链接1文本的颜色
        spannable.setSpan(new ForegroundColorSpan(Color.BLUE), 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String regEx = "《隐私政策》";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(content);
        // The pattern has no special characters and so matches literally; this content has one
        // match, which gives one clickable span.
        while (m.find()) {
            // 创建一个ClickableSpan对象
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    //open privacyPolicyActivity
                    final Intent intent = new Intent(getContext(), PrivacyPolicy.class);
                    startActivity(intent);
                }
            };
            // 使用SpannableString的setSpan()方法将ClickableSpan应用到指定的文本范围
            spannable.setSpan(clickableSpan, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv0.setText(spannable);
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpan.
        tv0.setMovementMethod(LinkMovementMethod.getInstance());
        builder.setView(tv0);
        // 设置第一个按钮
        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences sp = getActivity().getSharedPreferences("user", MODE_PRIVATE);
                sp.edit().putString("privacyPolicy", "accept").apply();
                // Updating the cached field lets the very next start click go past the policy
                // check without reopening the dialog.
                privacyPolicy = "accept";
                //存储该移动设备（移动硬件）唯一的设备ID值。当用户确认同意隐私政策后其值不为空
                setIMEI();
                checkHuiyuan.checkUser();
            }
        });
        // 设置第二个按钮
        builder.setNegativeButton("不同意", null);
        builder.create().show();
    }

    private void setIMEI() {
        // imei: international mobile equipment identity 国际移动设别标志
        // 存储该移动设备（移动硬件）唯一的设备ID值
        String uniquePsuedoID = Settings.System.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences sp = getActivity().getSharedPreferences("user", MODE_PRIVATE);
        sp.edit().putString("imei", uniquePsuedoID).apply();
    }
}
