package wwb.xuanqu.bottomnavitionprep.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import wwb.xuanqu.bottomnavitionprep.MyView;
import wwb.xuanqu.bottomnavitionprep.R;
import wwb.xuanqu.bottomnavitionprep.Yuequ;
import wwb.xuanqu.bottomnavitionprep.controller.Controller2;
import wwb.xuanqu.bottomnavitionprep.tools.Microphone;

/**
 * Practice of one score (extra "yuequ"): the microphone follows the notes on MyView in the chosen
 * practice mode, and the accuracy and counts are shown above the score.
 */
public class PracticeActivity extends AppCompatActivity {

    private MyView myView;
    private Button startBtn, stopBtn;
    private Microphone microphone;
    private Controller2 controller2;
    private int lianxiMode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
        setTheme(prefs.getInt("themeColor", R.style.AppTheme));
        setContentView(R.layout.activity_practice);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        myView = findViewById(R.id.myView);
        myView.setYuepuInfo((Yuequ) getIntent().getSerializableExtra("yuequ"));
        myView.setScrollView(findViewById(R.id.scrollView));
        myView.setZhunquedu(findViewById(R.id.zhunquedu));
        myView.setRightTimes(findViewById(R.id.rightTimes));
        myView.setPlayTimes(findViewById(R.id.playTimes));
        startBtn = findViewById(R.id.startBtn);
        stopBtn = findViewById(R.id.stopBtn);
        myView.setButton(startBtn, stopBtn);
        controller2 = new Controller2(this);

        RadioGroup modeGroup = findViewById(R.id.modeGroup);
        modeGroup.setOnCheckedChangeListener((group, checkedId) ->
                lianxiMode = checkedId == R.id.mode2 ? 2 : checkedId == R.id.mode3 ? 3 : 1);
        ((CheckBox) findViewById(R.id.qujian)).setOnCheckedChangeListener((b, checked) -> myView.setQujianLianxiFlag(checked));
        ((CheckBox) findViewById(R.id.xiaojie)).setOnCheckedChangeListener((b, checked) -> {
            myView.setXiaojieDisplayOnOff(checked);
            myView.invalidate();
        });
        ((CheckBox) findViewById(R.id.loop)).setOnCheckedChangeListener((b, checked) -> myView.setLoopExercise(checked));

        startBtn.setOnClickListener(v -> {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                return;
            }
            if (microphone == null) {
                microphone = new Microphone(this);
                controller2.setMicrophone(microphone);
            } else {
                microphone.startDispatcher();
            }
            myView.setLianxiMode(lianxiMode);
            myView.initList();
            startBtn.setEnabled(false);
            stopBtn.setEnabled(true);
        });
        stopBtn.setOnClickListener(v -> {
            myView.setIsRecording(false);
            myView.releaseHandler();
            if (microphone != null) microphone.stopDispatcher();
            startBtn.setEnabled(true);
            stopBtn.setEnabled(false);
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (microphone != null) stopBtn.callOnClick();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("needRefresh", "yes");
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
