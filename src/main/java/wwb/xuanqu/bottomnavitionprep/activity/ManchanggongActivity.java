/*
 * Sets the saved theme before inflating, titles the screen from the "category" extra and builds
 * one ManchanggongController for the screen's whole life. The start button's label holds the
 * running state. Each start makes a new Microphone and hands it to the controller, and each stop
 * calls stopDispatcher on it. onStop stops it too, when one exists.
 */
package wwb.xuanqu.bottomnavitionprep.activity;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import wwb.xuanqu.bottomnavitionprep.R;
import wwb.xuanqu.bottomnavitionprep.controller.ManchanggongController;
import wwb.xuanqu.bottomnavitionprep.tools.Microphone;

/**
 * Long-bow practice: the level of each pitched sound the microphone hears is drawn on
 * manchanggongView while it runs; the button starts and stops it like the tuner's.
 */
public class ManchanggongActivity extends AppCompatActivity {

    private Microphone microphone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
        setTheme(prefs.getInt("themeColor", R.style.AppTheme));
        setContentView(R.layout.activity_manchanggong);
        setTitle(getIntent().getStringExtra("category"));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ManchanggongController controller = new ManchanggongController(this);
        Button startBtn = findViewById(R.id.start);
        startBtn.setOnClickListener(v -> {
            // Without RECORD_AUDIO this press only asks for the permission and changes nothing, so
            // the user has to press again once it is granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                return;
            }
            // The label is compared as exact text, with its space. The first press only starts if
            // the layout's label is exactly this string.
            if (startBtn.getText().equals("开 始")) {
                startBtn.setText("停 止");
                // A fresh Microphone each start, since the previous one was stopped in the else
                // branch.
                microphone = new Microphone(this);
                controller.setMicrophone(microphone);
            } else {
                startBtn.setText("开 始");
                microphone.stopDispatcher();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // microphone is null until the first start. After a stop it is still set, so
        // stopDispatcher can be called a second time here.
        if (microphone != null) microphone.stopDispatcher();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
