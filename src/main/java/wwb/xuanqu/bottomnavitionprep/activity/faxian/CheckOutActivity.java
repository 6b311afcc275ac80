/*
 * Shows a confirmation dialog over an otherwise empty activity as soon as it starts. Confirming
 * signs out through AGConnectAuth, removes only the nickname key from the "user" preferences,
 * toasts and closes. Cancel, back or a tap outside closes it with nothing changed.
 */
package wwb.xuanqu.bottomnavitionprep.activity.faxian;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.agconnect.auth.AGConnectAuth;

import wwb.xuanqu.bottomnavitionprep.R;

/**
 * Account sign-out: on confirm the user is signed out and the stored nickname is cleared.
 */
public class CheckOutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
        // Applies the theme id saved under themeColor in "user", falling back to AppTheme; it runs
        // before any view or dialog is built from this context.
        setTheme(prefs.getInt("themeColor", R.style.AppTheme));
        new AlertDialog.Builder(this)
                .setTitle("帐号注销")
                .setMessage("注销后将退出登录并清除本机保存的昵称，确定注销吗？")
                .setPositiveButton("确定", (dialog, which) -> {
                    AGConnectAuth.getInstance().signOut();
                    prefs.edit().remove("nickname").apply();
                    Toast.makeText(this, "帐号已注销", Toast.LENGTH_SHORT).show();
                    finish();
                })
                .setNegativeButton("取消", (dialog, which) -> finish())
                .setOnCancelListener(dialog -> finish())
                .show();
    }
}
