/*
 * Settings screen backed by the "user" SharedPreferences, the same store the other activities read
 * themeColor from. onCreate reads each setting with a default and checks the matching radio button
 * or spinner item. Only after that does it attach the listeners. Those listeners write the chosen
 * value straight back with apply(). Picking a theme stores it and recreates the activity, so the
 * new onCreate applies it before inflating. The spinner handler refuses some voices on older
 * Android versions.
 */
package wwb.xuanqu.bottomnavitionprep.activity.faxian;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import wwb.xuanqu.bottomnavitionprep.MyApplication;
import wwb.xuanqu.bottomnavitionprep.R;
import wwb.xuanqu.bottomnavitionprep.tools.ShowMsg;

public class ShezhiActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "wenbo";

    /**
     * Assigned in onCreate before any listener is attached, so the callbacks always find it set.
     */
    private SharedPreferences prefs = null;
    private ShowMsg showMsg = new ShowMsg(MyApplication.getContext());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("user", MODE_PRIVATE);
        int style = prefs.getInt("themeColor", R.style.AppTheme);
        setTheme(style);

        String playVoice = prefs.getString("playVoice", "gangqin");

        setContentView(R.layout.activity_shezhi);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Only a stored 65 checks "normal"; any other value, including the default 90, checks
        // "bigger", mirroring the 65/90 written by onCheckedChanged.
        int textSize = prefs.getInt("textSize", 90);
        RadioGroup yinfuDaxiaoButton = findViewById(R.id.yinfuDaxiaoRadioGroup);

        RadioButton normal = findViewById(R.id.normal);
        RadioButton bigger = findViewById(R.id.bigger);
        if (textSize == 65) {
            normal.setChecked(true);
        } else {
            bigger.setChecked(true);
        }
        // Attached after setChecked, so the initial check does not fire a write. Attaching first
        // would also make the theme group call refresh() on every onCreate.
        yinfuDaxiaoButton.setOnCheckedChangeListener(this);

        RadioGroup themeSettingsButton = findViewById(R.id.radioGroup);
        RadioButton button1 = findViewById(R.id.radioButton1);
        RadioButton button2 = findViewById(R.id.radioButton2);
        // Any stored theme other than AppTheme shows as the second button.
        if (style == R.style.AppTheme) {
            button1.setChecked(true);
        } else {
            button2.setChecked(true);
        }
        themeSettingsButton.setOnCheckedChangeListener(this);

        // The listener stores 0 or -12; any nonzero value checks dibadu.
        int yidiao = prefs.getInt("yidiao", 0);
        RadioGroup radioGroup = findViewById(R.id.yidiaoRadioGroup);
        RadioButton radioButton1 = findViewById(R.id.yuandiao);
        RadioButton radioButton2 = findViewById(R.id.dibadu);
        if (yidiao == 0) {
            radioButton1.setChecked(true);
        } else {
            radioButton2.setChecked(true);
        }
        radioGroup.setOnCheckedChangeListener(this);

        Spinner yanzouVoice = findViewById(R.id.voice);
        // Maps the stored voice name to a spinner position. The order 0 gangqin through 5 guzheng
        // must match the index table in spinnerItemSelectedListener. An unknown name leaves the
        // spinner at its own default position.
        switch (playVoice) {
            case "gangqin" :    //钢琴
                yanzouVoice.setSelection(0,true);
                break;
            case "yuanhao" :
                yanzouVoice.setSelection(1,true);
                break;
            case "erhu1" :      //二胡1
                yanzouVoice.setSelection(2,true);
                break;
            case "erhu2" :      //二胡2
                yanzouVoice.setSelection(3,true);
                break;
            case "pipa" :       //琵琶
                yanzouVoice.setSelection(4,true);
                break;
            case "guzheng" :    //古筝
                yanzouVoice.setSelection(5,true);
                break;
            default:
                break;
        }
        yanzouVoice.setOnItemSelectedListener(spinnerItemSelectedListener);

        // Stored values are 1 or 5; only an exact 1 checks oneStep.
        int sliderStep = prefs.getInt("sliderStep", 1);
        RadioGroup radioGroup2 = findViewById(R.id.sliderRadioGroup);
        RadioButton radioButton3 = findViewById(R.id.oneStep);
        RadioButton radioButton4 = findViewById(R.id.fiveStep);
        if (sliderStep == 1) {
            radioButton3.setChecked(true);
        } else {
            radioButton4.setChecked(true);
        }
        radioGroup2.setOnCheckedChangeListener(this);

        // Stored values are 3 or 4; anything other than 3 checks sipai.
        int daojishiPaishu = prefs.getInt("daojishiPaishu", 3);
        RadioGroup radioGroup3 = findViewById(R.id.daojishiPaishuRadioGroup);
        RadioButton radioButton5 = findViewById(R.id.sanpai);
        RadioButton radioButton6 = findViewById(R.id.sipai);
        if (daojishiPaishu == 3) {
            radioButton5.setChecked(true);
        } else {
            radioButton6.setChecked(true);
        }
        radioGroup3.setOnCheckedChangeListener(this);

        // Only the exact string "yange" checks that button; every other value falls to kuansong.
        String yinzhunShibie = prefs.getString("yinzhunShibie", "kuansong");
        RadioGroup radioGroup4 = findViewById(R.id.yinzhunRadioGroup);
        RadioButton radioButton7 = findViewById(R.id.yange);
        RadioButton radioButton8 = findViewById(R.id.kuansong);
        if (yinzhunShibie.equals("yange")) {
            radioButton7.setChecked(true);
        } else {
            radioButton8.setChecked(true);
        }
        radioGroup4.setOnCheckedChangeListener(this);

        // Stored values are 440 or 442; anything but 440 checks fourfour2.
        int hz4 = prefs.getInt("jizhunHZ", 440);
        RadioGroup radioGroup5 = findViewById(R.id.tiaoyinRadioGroup);
        RadioButton radioButton9 = findViewById(R.id.fourfour0);
        RadioButton radioButton10 = findViewById(R.id.fourfour2);
        if (hz4 == 440) {
            radioButton9.setChecked(true);
        } else {
            radioButton10.setChecked(true);
        }
        radioGroup5.setOnCheckedChangeListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Positions 2 to 5 are refused on API level 22 (LOLLIPOP_MR1) and below. For example, on API
     * 22 picking position 3 shows the toast and leaves playVoice unchanged, though the spinner
     * still displays the new item. Positions 0 and 1 are always saved.
     */
    private AdapterView.OnItemSelectedListener spinnerItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if (i > 1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                showMsg.show("您的安卓版本过低，不支持使用民族音色。");
            } else {
                switch (i) {
                    case 0:
                        prefs.edit().putString("playVoice","gangqin").apply();
                        break;
                    case 1:
                        prefs.edit().putString("playVoice","yuanhao").apply();
                        break;
                    case 2:
                        prefs.edit().putString("playVoice","erhu1").apply();
                        break;
                    case 3:
                        prefs.edit().putString("playVoice","erhu2").apply();
                        break;
                    case 4:
                        prefs.edit().putString("playVoice","pipa").apply();
                        break;
                    case 5:
                        prefs.edit().putString("playVoice","guzheng").apply();
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) { }
    };

    /**
     * One handler serves all six radio groups. It switches only on the checked button's id, and
     * since switch labels must be distinct constants, each id maps to exactly one key and value.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.bigger:
                prefs.edit().putInt("textSize",90).apply();
                break;
            case R.id.normal :
                prefs.edit().putInt("textSize",65).apply();
                break;
            case R.id.yuandiao:
                prefs.edit().putInt("yidiao",0).apply();
                break;
            case R.id.dibadu:
                prefs.edit().putInt("yidiao",-12).apply();
                break;
            case R.id.radioButton1:
                // setTheme alone does not restyle views that are already inflated. The recreate in
                // refresh() reruns onCreate, which reads the themeColor that apply() has already
                // placed in memory.
                setTheme(R.style.AppTheme);
                prefs.edit().putInt("themeColor",R.style.AppTheme).apply();
                refresh();
                break;
            case R.id.radioButton2:
                setTheme(R.style.AppThemeGreen);
                prefs.edit().putInt("themeColor",R.style.AppThemeGreen).apply();
                refresh();
                break;
            case R.id.oneStep :
                prefs.edit().putInt("sliderStep",1).apply();
                break;
            case R.id.fiveStep :
                prefs.edit().putInt("sliderStep",5).apply();
                break;
            case R.id.sanpai :
                prefs.edit().putInt("daojishiPaishu",3).apply();
                break;
            case R.id.sipai :
                prefs.edit().putInt("daojishiPaishu",4).apply();
                break;
            case R.id.yange :
                prefs.edit().putString("yinzhunShibie","yange").apply();
                break;
            case R.id.kuansong :
                prefs.edit().putString("yinzhunShibie","kuansong").apply();
                break;
            case R.id.fourfour0 :
                prefs.edit().putInt("jizhunHZ",440).apply();
                break;
            case R.id.fourfour2 :
                prefs.edit().putInt("jizhunHZ",442).apply();
                break;
            default:
                break;
        }
    }

    /**
     * Restarts the activity through recreate(), so the whole screen is rebuilt from the stored
     * preferences.
     */
    private void refresh() {
        recreate();
    }
}
