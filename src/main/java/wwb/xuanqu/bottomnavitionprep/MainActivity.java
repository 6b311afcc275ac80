/*
 * Sets up the app's main screen. onCreate applies the saved theme, shows the privacy policy dialog
 * until it has been accepted, keeps the screen on, hides the action bar and puts
 * QupuLeibieFragment in the container. The bottom navigation then swaps in a new fragment for each
 * tab. Permission results for microphone access either hide the permission hint or show a dialog
 * that can open this app's system settings page, and a denied phone permission shows a notice.
 */
package wwb.xuanqu.bottomnavitionprep;

import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.BottomNavigationView.OnNavigationItemSelectedListener;

import wwb.xuanqu.bottomnavitionprep.fragment.FaxianFragment;
import wwb.xuanqu.bottomnavitionprep.fragment.JiepaiFragment;
import wwb.xuanqu.bottomnavitionprep.fragment.QupuLeibieFragment;
import wwb.xuanqu.bottomnavitionprep.fragment.TiaoyinFragment;
import wwb.xuanqu.bottomnavitionprep.tools.ShowPrivacyPolicy;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "devlog";
    /**
     * onRequestPermissionsResult handles only request codes 1 and 3; results for any other code
     * are ignored.
     */
    private static final int MY_PERMISSIONS_READ_PHONE_STATE = 3;
    private static final int PERMISSION_AUDIORECORD = 2;
    public static final int MY_PERMISSIONS_REQUEST_AUDIO = 1;
    /**
     * Hint view that is hidden once the microphone result has been handled.
     */
    private TextView permissionTV;

    /**
     * May be null when the theme gives no action bar, so every use checks it first.
     */
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置主题样式在 setContentView 之前
        SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        // 根据主题 ID 设置相应的主题
        setTheme(preferences.getInt("themeColor", R.style.AppTheme));

        setContentView(R.layout.activity_main);

        ////隐私政策
        String privacyPolicy = preferences.getString("privacyPolicy", "");
        // The default "" makes the dialog appear on every launch until the stored value is exactly
        // "accept".
        if (!privacyPolicy.equals("accept")) {
            ShowPrivacyPolicy showPrivacyPolicy = new ShowPrivacyPolicy(MainActivity.this);
            showPrivacyPolicy.show();
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //手机屏幕常亮

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        permissionTV = findViewById(R.id.permissionTV);

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(navListener);
        // Starts on the same fragment as the nav_lianxi tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new QupuLeibieFragment()).commit();
    }

    @SuppressLint("NonConstantResourceId")
    private OnNavigationItemSelectedListener navListener = new OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Fragment selectedFragment = null;
            // Every tab except nav_faxian hides the action bar; nav_faxian leaves it as it is.
            switch (item.getItemId()) {
                case R.id.nav_tiaoyin:
                    if (actionBar != null) {
                        actionBar.hide();
                    }
                    selectedFragment = new TiaoyinFragment();
                    break;
                case R.id.nav_lianxi:
                    if (actionBar != null) {
                        actionBar.hide();
                    }
                    selectedFragment = new QupuLeibieFragment();
                    break;
                case R.id.nav_jiepai:
                    if (actionBar != null) {
                        actionBar.hide();
                    }
                    selectedFragment = new JiepaiFragment();
                    break;
                case R.id.nav_faxian:
                    selectedFragment = new FaxianFragment();
                    break;
            }

            // Each selection builds a new fragment instance and replaces the container's contents;
            // returning true marks the item as selected.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, selectedFragment).commit();

            return true;
        }
    };


    ////  还没用到
    private void setIMEI() {
        String uniqueID = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences.Editor editor = getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        editor.putString("imei", uniqueID);
        editor.apply();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // an interrupted request gives no results
        if (grantResults.length == 0) return;
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_AUDIO:
                // Only the first result is read, so each request code is expected to ask for a
                // single permission.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    new AlertDialog.Builder(this)
                            .setMessage("调音需使用手机的麦克风，请在手机设置中开启弦趣二胡的麦克风权限。")
                            .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    permissionTV = findViewById(R.id.permissionTV);
                                    permissionTV.setVisibility(View.INVISIBLE);
                                }
                            })
                            .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    permissionTV.setVisibility(View.INVISIBLE);
                                    // The "package" URI with this app's package name opens its
                                    // details page in system settings.
                                    Intent intent = new Intent(ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package",getPackageName(), null));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    try {
                                        // startActivity throws when no activity can handle the
                                        // intent; the exception is caught so the app keeps
                                        // running.
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                }else{
                    // Permission granted: only the hint is hidden.
                    permissionTV = findViewById(R.id.permissionTV);
                    permissionTV.setVisibility(View.INVISIBLE);
                }
                break;
            case MY_PERMISSIONS_READ_PHONE_STATE:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("权限申请");
                    builder.setMessage("请在手机设置中开启弦趣二胡的电话权限，以对软件进行试用");
                    // A null listener means the button simply dismisses the dialog.
                    builder.setNegativeButton("确定", null);
                    builder.create().show();
                }
                break;
        }

    }



}
