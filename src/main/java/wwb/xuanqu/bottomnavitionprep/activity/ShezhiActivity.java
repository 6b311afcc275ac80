/*
 * Settings screen that shows the current choices for theme, text size, countdown beats, pitch
 * recognition, voice, slider step and transposition, and saves each change to the "user"
 * preferences. onCreate reads each stored value, checks the matching radio button, and only then
 * attaches the shared listener, so restoring the screen writes nothing back. onCheckedChanged maps
 * each button id to one preference write. The two theme buttons also save the style and rebuild
 * the activity so the new theme applies.
 */
package wwb.xuanqu.bottomnavitionprep.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import wwb.xuanqu.bottomnavitionprep.MyApplication;
import wwb.xuanqu.bottomnavitionprep.R;
import wwb.xuanqu.bottomnavitionprep.tools.ShowMsg;

public class ShezhiActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "wenbo";
    /**
     * Assigned at the start of onCreate. Every read and write below depends on that.
     */
    private SharedPreferences prefs = null;
    private ShowMsg showMsg = new ShowMsg(MyApplication.getContext());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.prefs = getSharedPreferences("user", MODE_PRIVATE);

        //1> 通过读取SharedPreferences来标识主题
        int themeColor = prefs.getInt("themeColor", R.style.AppTheme);
        setTheme(themeColor);


        // Read early because the voice group is restored near the end. It defaults to "gangqin".
        String playVoice = prefs.getString("playVoice", "gangqin");

        setContentView(R.layout.activity_shezhi);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        //1> 在SharedPreferences中读取是否有设置的值，如果没有，则使用默认值
        int textSize = prefs.getInt("textSize", 90);
        RadioGroup yinfuDaxiaoRadioGroup = findViewById(R.id.yinfuDaxiaoRadioGroup);
        RadioButton normalRadioBtn     = findViewById(R.id.normal);
        RadioButton biggerRadioBtn   = findViewById(R.id.bigger);
        if(textSize==65) {
            normalRadioBtn.setChecked(true);
        }else {
            biggerRadioBtn.setChecked(true);
        }
        // Attached after the initial check, so restoring the selection does not trigger a write.
        yinfuDaxiaoRadioGroup.setOnCheckedChangeListener(this);


        //2> 在SharedPreferences中读取是否有设置的值，如果没有，则使用默认值
        int daojishiPaishu = prefs.getInt("daojishiPaishu", 3);
        RadioGroup daojishiPaishuRadioGroup = findViewById(R.id.daojishiPaishuRadioGroup);
        RadioButton sanpaiRadioBtn    = findViewById(R.id.sanpai);
        RadioButton sipaiRadioBtn   = findViewById(R.id.sipai);
        if(daojishiPaishu==3) {
            sanpaiRadioBtn.setChecked(true);
        }else {
            sipaiRadioBtn.setChecked(true);
        }
        daojishiPaishuRadioGroup.setOnCheckedChangeListener(this);


        //3> 改变主题
        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        RadioButton radioButton1 = findViewById(R.id.radioButton1);
        RadioButton radioButton2 = findViewById(R.id.radioButton2);
        // Any stored style other than AppTheme, for example AppThemeGreen, checks the second
        // button.
        if(themeColor==R.style.AppTheme) {
            radioButton1.setChecked(true);
        }else {
            radioButton2.setChecked(true);
        }
        // Attached only after the initial check. Otherwise restoring the theme button would call
        // refresh and recreate the activity again on every onCreate.
        radioGroup.setOnCheckedChangeListener(this);



        //4> 在SharedPreferences中读取是否有设置的值，如果没有，则使用默认值
        String  yinzhunShibie = prefs.getString("yinzhunShibie", "kuansong");
        RadioGroup yinzhunRadioGroup = findViewById(R.id.yinzhunRadioGroup);
        RadioButton yangeRadioBtn    = findViewById(R.id.yange);
        RadioButton kuansongRadioBtn   = findViewById(R.id.kuansong);
        if(yinzhunShibie.equals("yange")) {
            yangeRadioBtn.setChecked(true);
        }else {
            kuansongRadioBtn.setChecked(true);
        }
        yinzhunRadioGroup.setOnCheckedChangeListener(this);


        //5>音色选择
        RadioGroup voiceRadioGroup = findViewById(R.id.voiceRadioGroup);
        RadioButton gangqinRadioBtn    = findViewById(R.id.gangqin);
        RadioButton yuanhaoRadioBtn   = findViewById(R.id.yuanhao);
        RadioButton erhu1RadioBtn   = findViewById(R.id.erhu1);
        RadioButton erhu2RadioBtn   = findViewById(R.id.erhu2);
        RadioButton pipaRadioBtn   = findViewById(R.id.pipa);
        RadioButton guzhengRadioBtn   = findViewById(R.id.guzheng);
        // Checked first as the fallback. A later setChecked in the same group replaces it, so an
        // unknown stored voice shows gangqin.
        gangqinRadioBtn.setChecked(true);
        if(playVoice.equals("yuanhao")) {
            yuanhaoRadioBtn.setChecked(true);
        }
        else if(playVoice.equals("erhu1")) {
            erhu1RadioBtn.setChecked(true);
        }
        else if(playVoice.equals("erhu2")) {
            erhu2RadioBtn.setChecked(true);
        }
        else if(playVoice.equals("pipa")) {
            pipaRadioBtn.setChecked(true);
        }
        else if(playVoice.equals("guzheng")) {
            guzhengRadioBtn.setChecked(true);
        }
        voiceRadioGroup.setOnCheckedChangeListener(this);


        //6> 在SharedPreferences中读取是否有设置的值，如果没有，则使用默认值
        int sliderStep = prefs.getInt("sliderStep", 1);
        RadioGroup sliderRadioGroup = findViewById(R.id.sliderRadioGroup);
        RadioButton oneStepRadioBtn    = findViewById(R.id.oneStep);
        RadioButton fiveStepRadioBtn   = findViewById(R.id.fiveStep);
        if(sliderStep == 1) {
            oneStepRadioBtn.setChecked(true);
        }else {
            fiveStepRadioBtn.setChecked(true);
        }
        sliderRadioGroup.setOnCheckedChangeListener(this);


        //7> 在SharedPreferences中读取是否有设置异调，如果没有，则选择原调
        int yidiao = prefs.getInt("yidiao", 0);
        RadioGroup yidiaoRadioGroup = findViewById(R.id.yidiaoRadioGroup);
        RadioButton yuandiaoRadioBtn    = findViewById(R.id.yuandiao);
        RadioButton dibaduRadioBtn   = findViewById(R.id.dibadu);
        if(yidiao == 0) {
            yuandiaoRadioBtn.setChecked(true);
        }else {
            dibaduRadioBtn.setChecked(true);
        }
        yidiaoRadioGroup.setOnCheckedChangeListener(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }




    /**
     * One listener serves all seven groups and dispatches on checkedId alone, so every button id
     * must be distinct across groups. Each write uses apply(), which saves asynchronously.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            // The style is saved before refresh, because the recreated activity reads its theme
            // from preferences in onCreate.
            case R.id.radioButton1:  //更改为默认主题
                //保存用户选择的主题
                setTheme(R.style.AppTheme);
                this.prefs.edit().putInt("themeColor", R.style.AppTheme).apply();
                refresh();  //刷新页面
                break;
            case R.id.radioButton2:  //更改为绿色主题
                setTheme(R.style.AppThemeGreen);
                this.prefs.edit().putInt("themeColor", R.style.AppThemeGreen).apply();
                refresh();  //刷新页面
                break;
            case R.id.normal:
                this.prefs.edit().putInt("textSize", 65).apply();
                break;
            case R.id.bigger:
                this.prefs.edit().putInt("textSize", 90).apply();
                break;
            case R.id.sanpai:
                this.prefs.edit().putInt("daojishiPaishu", 3).apply();
                break;
            case R.id.sipai:
                this.prefs.edit().putInt("daojishiPaishu", 4).apply();
                break;
            case R.id.yange:
                this.prefs.edit().putString("yinzhunShibie", "yange").apply();
                break;
            case R.id.kuansong:
                this.prefs.edit().putString("yinzhunShibie", "kuansong").apply();
                break;
            case R.id.gangqin:
                this.prefs.edit().putString("playVoice", "gangqin").apply();
                break;
            case R.id.yuanhao:
                this.prefs.edit().putString("playVoice", "yuanhao").apply();
                break;
            case R.id.erhu1:
                // On API 22 (LOLLIPOP_MR1) or lower, this shows the warning and returns without
                // writing, so the stored voice keeps its previous value. The same check guards
                // erhu2, pipa and guzheng.
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    showMsg.show("您的安卓版本过低，不支持使用民族音色。");
                    return;
                }
                this.prefs.edit().putString("playVoice", "erhu1").apply();
                break;
            case R.id.erhu2:
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    showMsg.show("您的安卓版本过低，不支持使用民族音色。");
                    return;
                }
                this.prefs.edit().putString("playVoice", "erhu2").apply();
                break;
            case R.id.pipa:
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    showMsg.show("您的安卓版本过低，不支持使用民族音色。");
                    return;
                }
                this.prefs.edit().putString("playVoice", "pipa").apply();
                break;
            case R.id.guzheng:
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    showMsg.show("您的安卓版本过低，不支持使用民族音色。");
                    return;
                }
                this.prefs.edit().putString("playVoice", "guzheng").apply();
                break;
            case R.id.oneStep:
                this.prefs.edit().putInt("sliderStep", 1).apply();
                break;
            case R.id.fiveStep:
                this.prefs.edit().putInt("sliderStep", 5).apply();
                break;
            case R.id.yuandiao:
                this.prefs.edit().putInt("yidiao", 0).apply();
                break;
            case R.id.dibadu:
                this.prefs.edit().putInt("yidiao", -12).apply();
                break;
        }
    }


    /**
     *刷新当前页面
     */
    private void refresh() {
        // recreate destroys and rebuilds this activity, so onCreate runs again, reads the newly
        // stored theme and restores every group.
        this.recreate();
    }
}
