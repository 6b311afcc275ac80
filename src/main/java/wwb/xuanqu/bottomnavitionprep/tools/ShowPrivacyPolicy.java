/*
 * Shows a welcome dialog asking the user to accept the privacy policy and records the answer in
 * the "user" preferences. The constructor loads any earlier answer into privacyPolicy, so callers
 * can check it before calling show. The dialog text has its policy title coloured, and regex
 * matches in it become links that open the PrivacyPolicy activity. Accepting stores "accept" and
 * then saves a device id under "imei". Dismissing or pressing the negative button changes nothing,
 * so the question can be asked again.
 */
package wwb.xuanqu.bottomnavitionprep.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wwb.xuanqu.bottomnavitionprep.MyApplication;
import wwb.xuanqu.bottomnavitionprep.activity.faxian.PrivacyPolicy;

public class ShowPrivacyPolicy { //欢迎使用APP对话框
    private Context context;
    private SharedPreferences preferences;
    /**
     * Empty until accepted. It is set to "accept" both here and in preferences when the positive
     * button is pressed.
     */
    public String privacyPolicy;

    public ShowPrivacyPolicy(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // An empty default means no answer has been stored yet.
        privacyPolicy = preferences.getString("privacyPolicy", "");
    }

    public void show() {   //用代码创建的隐私政策弹出窗口
        TextView title = new TextView(context);
        title.setText("");
        title.setPadding(0, 25, 0, 25);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCustomTitle(title);
        TextView contentText = new TextView(context);
        contentText.setPadding(40, 0, 40, 0);
        contentText.setLineSpacing(20, 1);
        contentText.setTextSize(14);
        contentText.setTextColor(Color.BLACK);
        //以下是要显示到窗口上的文字和样式
        String text1 = "非常感谢使用我们的APP。在使用之前，请您仔细阅读《隐私政策》，充分理解各条款内容。如您同意，请点击“同意”开始使用此APP。";
        // A SpannableString is needed so colour and click spans can be attached to parts of the
        // text.
        SpannableString spannableString = new SpannableString(text1);
        //创建颜色样式
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
        //字体颜色(字符串，开始，结束，样式)
        spannableString.setSpan(colorSpan, 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //文字，超链接
        String pattern = "";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(text1);
        while (m.find()) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                //重写点击事件
                public void onClick(View widget) {
                    //文字点击，打开隐私政策页面
                    Intent intent = new Intent(MyApplication.getContext(), PrivacyPolicy.class);
                    // Starts the activity from the context given to the constructor.
                    context.startActivity(intent);
                }
            };
            // Each regex match in text1 gets its own click span covering exactly the matched
            // range.
            spannableString.setSpan(clickableSpan, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentText.setText(spannableString);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        builder.setView(contentText);

        // Acceptance writes the preference first and then the device id, so a stored id always
        // comes with a stored acceptance.
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {   //确定
                //写入首选项，已经同意隐私政策，并保存设备 ID
                preferences.edit().putString("privacyPolicy", "accept").apply();
                // Keeps the public field in step with the preference, since apply writes
                // asynchronously.
                privacyPolicy = "accept";
                setIMEI();
            }
        });
        // A null listener only dismisses the dialog, leaving privacyPolicy unchanged.
        builder.setNegativeButton("", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    //把 ANDROID_ID 作为 imei 保存到首选项
    private void setIMEI() {
        // Looks up the ANDROID_ID key through the context's content resolver and stores whatever
        // string comes back.
        String android_id = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        preferences.edit().putString("imei", android_id).apply();
    }
}
