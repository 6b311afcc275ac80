/*
 * Wires MyView to the score from the "yuequ" extra, to the accuracy and count views, to the two
 * buttons and to a PracticeController, and registers evaluate as MyView's end callback. Start asks
 * for RECORD_AUDIO if needed. Otherwise it starts the microphone and recording, applies the chosen
 * mode and calls initList. Stop ends recording on MyView and stops the dispatcher, and the two
 * buttons are enabled in turn so a run cannot be started twice. When MyView fires the callback,
 * evaluate writes the score to MIDI and scores the recording against it. It then asks
 * DeepSeekClient for feedback and shows the answer, or an error, in a dialog.
 */
package wwb.xuanqu.bottomnavitionprep.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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

import java.io.File;

import wwb.xuanqu.bottomnavitionprep.MyView;
import wwb.xuanqu.bottomnavitionprep.R;
import wwb.xuanqu.bottomnavitionprep.Yuequ;
import wwb.xuanqu.bottomnavitionprep.controller.PracticeController;
import wwb.xuanqu.bottomnavitionprep.tools.DeepSeekClient;
import wwb.xuanqu.bottomnavitionprep.tools.FeedbackComposer;
import wwb.xuanqu.bottomnavitionprep.tools.Microphone;
import wwb.xuanqu.bottomnavitionprep.tools.PitchEvaluator;
import wwb.xuanqu.bottomnavitionprep.tools.PitchExtractor;

/**
 * Practice of one score (extra "yuequ"): the microphone follows the notes on MyView in the chosen
 * practice mode, and the accuracy and counts are shown above the score. The take is recorded, and
 * at the end of a timed run it is scored against the score and the AI feedback is shown.
 */
public class PracticeActivity extends AppCompatActivity {

    private MyView myView;
    private Button startBtn, stopBtn;
    private Microphone microphone;
    private PracticeController controller;
    /**
     * Defaults to 1 and only reaches MyView on a start press, so a mode picked mid-run applies
     * from the next start.
     */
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
        Yuequ yuequ = (Yuequ) getIntent().getSerializableExtra("yuequ");
        myView.setYuepuInfo(yuequ);
        myView.setScrollView(findViewById(R.id.scrollView));
        myView.setZhunquedu(findViewById(R.id.zhunquedu));
        myView.setRightTimes(findViewById(R.id.rightTimes));
        myView.setPlayTimes(findViewById(R.id.playTimes));
        startBtn = findViewById(R.id.startBtn);
        stopBtn = findViewById(R.id.stopBtn);
        myView.setButton(startBtn, stopBtn);
        controller = new PracticeController(this);
        DeepSeekClient.init(this);
        // The lambda keeps yuequ, so the extra must be present, or getName throws when the
        // callback fires.
        myView.setOnComprehensiveEndCallback(() -> evaluate(yuequ.getName()));

        RadioGroup modeGroup = findViewById(R.id.modeGroup);
        // mode2 gives 2 and mode3 gives 3. Any other checked id gives 1, including -1 when the
        // group is cleared.
        modeGroup.setOnCheckedChangeListener((group, checkedId) ->
                lianxiMode = checkedId == R.id.mode2 ? 2 : checkedId == R.id.mode3 ? 3 : 1);
        ((CheckBox) findViewById(R.id.qujian)).setOnCheckedChangeListener((b, checked) -> myView.setQujianLianxiFlag(checked));
        ((CheckBox) findViewById(R.id.xiaojie)).setOnCheckedChangeListener((b, checked) -> {
            myView.setXiaojieDisplayOnOff(checked);
            // invalidate asks for a redraw, so the bar display change shows at once.
            myView.invalidate();
        });
        ((CheckBox) findViewById(R.id.loop)).setOnCheckedChangeListener((b, checked) -> myView.setLoopExercise(checked));

        startBtn.setOnClickListener(v -> {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                return;
            }
            // The first press creates the Microphone and gives it to the controller. Later presses
            // reuse it and only call startDispatcher, since stop called stopDispatcher on it.
            if (microphone == null) {
                microphone = new Microphone(this);
                controller.setMicrophone(microphone);
            } else {
                microphone.startDispatcher();
            }
            microphone.startRecording();
            // The mode is set before initList, so it is in place when initList runs.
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

    /** Scores the take against the score's MIDI, asks for the AI feedback and shows it. */
    private void evaluate(String title) {
        // The score is written to practice.mid in the app's external files directory, and the take
        // is read from tarsos_record.wav in the same place.
        File midi = new File(getExternalFilesDir(null), "practice.mid");
        myView.createMidi(midi);
        File wav = new File(getExternalFilesDir(null), "tarsos_record.wav");
        // Runs asynchronously. Its callbacks and DeepSeekClient's may arrive off the UI thread,
        // which is why showFeedback posts to it.
        PitchEvaluator.evaluateFullAsync(midi, wav, PitchExtractor.DEFAULT_TARGET_SR, PitchExtractor.DEFAULT_BUFFER_SIZE,
                new PitchEvaluator.FullCallback() {
                    @Override
                    public void onSuccess(PitchEvaluator.FullResult result) {
                        // Successful scoring leads to one DeepSeek request with the prompt
                        // FeedbackComposer builds from the result and the title. Each outcome of
                        // either step ends in one dialog.
                        DeepSeekClient.ask(FeedbackComposer.compose(result, title), new DeepSeekClient.Callback() {
                            @Override
                            public void onSuccess(String feedback) {
                                showFeedback(feedback);
                            }

                            @Override
                            public void onError(String error) {
                                showFeedback(error);
                            }
                        });
                    }

                    @Override
                    public void onError(String message) {
                        showFeedback(message);
                    }
                });
    }

    private void showFeedback(String text) {
        runOnUiThread(() -> new AlertDialog.Builder(this).setTitle("AI 指导").setMessage(text)
                .setPositiveButton("确定", null).show());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // callOnClick runs the stop listener directly, even while stopBtn is disabled, so leaving
        // the screen stops recording and the dispatcher whenever a microphone exists.
        if (microphone != null) stopBtn.callOnClick();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Only the Up arrow returns needRefresh "yes" with RESULT_OK. The back key does not
            // pass through here.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("needRefresh", "yes");
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
