/*
 * Runs accompaniment practice for a score passed in through the Intent, handing the score, the
 * accompaniment text and several widgets to MyView. The user sets either a tempo (bpm slider) or,
 * for scores whose text contains "ZS", a playback rate. Pressing play runs a ticking countdown on
 * the main-thread Handler, writes a MIDI file into the app's external files directory and plays it
 * with a MediaPlayer while MyView is started alongside it. A null mediaPlayer means nothing has
 * been started, so the play button uses it to choose between starting a countdown and pausing or
 * resuming. Playback is only allowed once the privacy policy flag in the "user" preferences equals
 * "accept" and CheckHuiyuan reports the user may practise.
 */
package wwb.xuanqu.bottomnavitionprep.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wwb.xuanqu.bottomnavitionprep.MyApplication;
import wwb.xuanqu.bottomnavitionprep.MyView;
import wwb.xuanqu.bottomnavitionprep.R;
import wwb.xuanqu.bottomnavitionprep.Yuequ;
import wwb.xuanqu.bottomnavitionprep.activity.faxian.PrivacyPolicy;
import wwb.xuanqu.bottomnavitionprep.tools.CheckHuiyuan;
import wwb.xuanqu.bottomnavitionprep.tools.MyDatabaseHelper;
import wwb.xuanqu.bottomnavitionprep.tools.ShowMsg;
import wwb.xuanqu.bottomnavitionprep.views.TicksView;

// 伴奏练习
public class BanzouPracticeActivity extends AppCompatActivity {
    /**
     * Score received as a serialized Intent extra; its speed is forced to 100 in onCreate unless
     * the score text contains "ZS".
     */
    private Yuequ yuequ;
    private CheckBox checkBox,checkBox_withXuanlv;
    MyView myView;
    private Handler handler;
    private Runnable countDownRunnable;
    /**
     * Counts the beats before playback: values 3, 2 and 1 show a toast and a tick, 0 is a silent
     * beat, and -1 starts playback; it is reset to 3 after starting and in onPause.
     */
    private int countDownNumber = 3;
    private SoundPool soundPool;
    private int soundId = -1;
    /**
     * Null both before the first start and after stop or onPause, which sends the next play tap
     * back through the countdown.
     */
    private MediaPlayer mediaPlayer; // 伴奏播放
    private File externalFilesDirectory; // 外置文件路径
    private Uri myUri;
    private ImageButton playPauseBtn, stopBtn;
    private static final String TAG = "wenbo";
    private SeekBar seekBar,scale_seekBar;
    private TextView bpmView, zhunquedu, rightTimes, playTimes;
    /**
     * Derived as 30 + progress * sliderStep and also used for the countdown interval of 60000 /
     * bpm milliseconds.
     */
    private int bpm;
    /**
     * Either bpm / 100 for ordinary scores or (progress + 5) / 10 for "ZS" scores.
     */
    private float speedScale = 1f;
    private SharedPreferences pref;
    private MyDatabaseHelper dbHelper;
    private CheckHuiyuan checkHuiyuan = new CheckHuiyuan(MyApplication.getContext());
    private int DBversion;
    ScrollView scrollView;
    private File file;

    private ShowMsg showMsg = new ShowMsg(MyApplication.getContext());
    private String privacyPolicy;

    /**
     * Holds the Android ID saved under the key "imei" in the "user" preferences.
     */
    private String imei = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取用户保存的主题
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        // The stored value is a style resource id, and it must be applied before setContentView so
        // the layout is inflated with that theme.
        int resourceId = sp.getInt("themeColor", R.style.AppTheme);

        // 应用保存的主题
        setTheme(resourceId);
        setContentView(R.layout.activity_banzou_practice);
        // 获取 Toolbar 并设置返回按钮事件
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // 设置返回箭头
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        DBversion = getResources().getInteger(R.integer.DBversion);

        // 检查是否已经同意隐私政策
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        // Empty when nothing was saved; only the exact string "accept" unlocks playback and the
        // membership check.
        privacyPolicy = sharedPreferences.getString("privacyPolicy", "");

        //获取一些必要组件
        zhunquedu = findViewById(R.id.zhunquedu);
        rightTimes = findViewById(R.id.rightTimes);
        playTimes = findViewById(R.id.playTimes);
        checkBox = findViewById(R.id.checkBox);
        checkBox_withXuanlv = findViewById(R.id.checkBox_withXuanlv);
        playPauseBtn = findViewById(R.id.playPauseBtn);
        stopBtn = findViewById(R.id.stopBtn);
        myView = findViewById(R.id.myView);

        // 获取从上一个页面传来的信息
        Intent intent = getIntent();
        String banzouYuepu = intent.getStringExtra("banzouYuepu");
        myView.setBanzouYuepuInfo(banzouYuepu);

        yuequ = (Yuequ) intent.getSerializableExtra("yuequ");
        String yuepu = yuequ.getYuepu();
        // Scores without "ZS" get a fixed speed of 100, so their tempo comes only from the bpm
        // slider.
        if (!yuepu.contains("ZS")) {
            yuequ.setSpeed(100);
        }
        myView.setYuepuInfo(yuequ);
        myView.setZhunquedu(zhunquedu);
        myView.setRightTimes(rightTimes);
        myView.setPlayTimes(playTimes);
        // The no-argument constructor binds to the current thread's Looper, so the countdown
        // runnable runs on the UI thread and can touch views directly.
        handler = new Handler(); // 用于播放倒计时声音

        // 加载声音，支持不同的 Android 版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            // With a single stream, a tick that starts while the previous one is still sounding
            // replaces it.
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(1) // 设置最大同时播放的声音数量
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            // 低版本使用 SoundPool 的旧构造函数
            soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
        }

        // Loads the tick sound of the first TicksView entry into this SoundPool; the id is played
        // by the countdown.
        soundId = TicksView.ticks[0].getSoundId(this, soundPool); // 滴答音

        scrollView = findViewById(R.id.scrollView);
        myView.setScrollView(scrollView);

        externalFilesDirectory = getExternalFilesDir(null);
        // 外置文件路径
        String filePath = externalFilesDirectory.getPath(); // 获取 APP 外置路径
        String fileName = "/wang.mid"; // 保存文件名
        // The same file is regenerated on every start, so each playback overwrites the previous
        // MIDI.
        file = new File(filePath + fileName); // 保存文件路径

        // 播放倒计时
        countDownRunnable = new Runnable() {

            @Override
            public void run() {
                // Trace at bpm 60: runs show "3", "2" and "1" with ticks at 1000 ms intervals, the
                // fourth run shows nothing and drops the count to -1, so the music begins one beat
                // after "1".
                if (showMsg.getToast() != null) showMsg.cancel(); // 如果toast不为空，就取消掉
                if (countDownNumber > 0) {
                    showMsg.show(BanzouPracticeActivity.this, countDownNumber + "");
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                }
                countDownNumber--;
                if (countDownNumber == -1) {
                    // Tempo changes are blocked while playing because the MIDI and MyView timing
                    // were built for the current setting.
                    seekBar.setEnabled(false); // 播放时无法拉动 seekBar
                    // 依据选项创建不同的 midi 文件
                    if (checkBox_withXuanlv.isChecked())
                        myView.createWholeMidi(file);
                    else
                        myView.createBanzouMidi(file);

                    // 从文件夹读取音乐并播放
                    myUri = Uri.fromFile(file);
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // Failures here are only printed, and execution still continues to prepare and
                    // start.
                    try {
                        mediaPlayer.setDataSource(getApplicationContext(), myUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mediaPlayer.start();
                    // MyView's timing is initialised and started right after the player starts, so
                    // both begin from the same moment.
                    myView.initJiezouLianxi(); // 计算每个音符播放时间
                    myView.setIsPlaying(true); // 表示开始播放
                    myView.play();
                    playPauseBtn.setImageResource(R.drawable.ic_pause);
                    playPauseBtn.setEnabled(true); // 播放时可点击播放/暂停按钮
                    // Restoring the count here lets the next play tap run a full three-beat
                    // countdown again.
                    countDownNumber = 3; // 重置倒计时次数，为下一次播放做准备
                } else
                    handler.postDelayed(this, 60000 / bpm); // 每个节拍播放的时间，速度快慢就受这里控制
            }
        };
        myView.setImageButton(playPauseBtn, stopBtn);
        playPauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before consent a tap only opens the consent dialog and never starts playback.
                if (!privacyPolicy.equals("accept")) {
                    showPrivacyPolicy(); // 展示用户隐私政策，等待用户同意
                } else {
                    if (mediaPlayer == null) { // 预备播放音乐
                        // That exact CheckHuiyuan message produces a "slow network, try later"
                        // toast; any other value except "可以使用" opens the register dialog showing
                        // that text.
                        if((checkHuiyuan.keyishiyong).equals("未获取电话权限，不能使用练习功能")){
                            showMsg("网速较慢，请稍候再试");
                        } else if (!checkHuiyuan.keyishiyong.equals("可以使用")) {
                            showRegisterDialog();
                        } else {
                            // Disabled for the countdown so repeated taps cannot post the runnable
                            // twice; it is re-enabled when playback starts or in onPause.
                            playPauseBtn.setEnabled(false); // 开始音乐后，播放按钮失效
                            myView.scrollToTop(); // 将自定义View滚动到顶部
                            handler.post(countDownRunnable); // 开始倒计时初始化播放准备;
                        }
                    } else {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            myView.setIsPlaying(false);
                            playPauseBtn.setImageResource(R.drawable.ic_play);
                        } else {
                            mediaPlayer.start();
                            myView.setIsPlaying(true);
                            // After resuming, MyView is realigned to the player's current position
                            // in milliseconds.
                            myView.restore(mediaPlayer.getCurrentPosition());
                            playPauseBtn.setImageResource(R.drawable.ic_pause);
                        }
                    }
                }
            }
        });
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar.setEnabled(true); // 停止按钮后，可以拉动 seekBar 了
                myView.setIsPlaying(false); // 停止播放的标志位
                // Releasing and nulling the player makes the next play tap rebuild the MIDI file
                // and count down again.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    myView.stop();
                }
                playPauseBtn.setImageResource(R.drawable.ic_play);
            }
        });
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        bpmView = findViewById(R.id.bpm);
        //从user数据库中获取seekBar的精度值
        int sliderStep = sp.getInt("sliderStep", 1);
        // Integer division caps the slider: step 1 gives max 170 (bpm 30 to 200), and step 3 gives
        // max 56, so the top bpm is 30 + 168 = 198.
        final int maxValue = (170 / sliderStep);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setMax(maxValue);
        myView.setSeekBar(seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { // seek_bar变化监听器
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Each change is saved as "pref_bpm" in the default preferences, which are
                // separate from the "user" preferences that hold the theme and step.
                bpm = 30 + progress * sliderStep;
                bpmView.setText(bpm + " 拍/分钟");
                myView.setSpeedScale( bpm/100.0f);
                speedScale = bpm/100.0f;
                myView.setBpm(bpm);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("pref_bpm", bpm);
                editor.apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The stored tempo defaults to 60 and is read after the listener is attached; for "ZS"
        // scores this value still sets the countdown interval.
        bpm = pref.getInt("pref_bpm", 60);
        scale_seekBar = findViewById(R.id.scale_seekBar);
        scale_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // 通过更改播放速率来改变播放速度
                progress = progress + 5;
                bpmView.setText("播放速率＝"+progress/10.0+"");
                myView.setSpeedScale(progress/10.0f);
                speedScale = progress/10.0f;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Only one slider is visible: "ZS" scores change the playback rate, and all other scores
        // change bpm.
        if (yuepu.contains("ZS")) {
            seekBar.setVisibility(View.GONE); // 隐藏 seekBar
            scale_seekBar.setProgress(5);
        } else {
            scale_seekBar.setVisibility(View.GONE); // 隐藏 scale_seekBar
            speedScale = bpm/100.0f;
            myView.setSpeedScale(speedScale);
            // Progress is derived back from bpm, e.g. bpm 60 with step 1 gives 30; when the change
            // listener fires it recomputes bpm, which with step 7 rounds 60 down to 58.
            seekBar.setProgress((bpm-30)/sliderStep);
        }
        //打开数据库helper
        dbHelper = new MyDatabaseHelper(BanzouPracticeActivity.this, "YuepuStore.db", null, DBversion);

        // checkBox 打开或关闭循环练习监听器
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only forwards the flag; any looping is done by MyView.
                myView.setLoopExercise(isChecked);
            }
        });

        // Restores the last saved ID; onResume replaces it once consent has been given.
        imei = sp.getString("imei", "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 处理 Actionbar 返回键的点击
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both the ID and the membership check are refreshed on every resume, but only after
        // consent.
        if (privacyPolicy.equals("accept")) {
            setIMEI();
            checkHuiyuan.checkUser();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending countdown beats are dropped and the counter and button restored, so returning to
        // the screen never resumes a half-finished countdown.
        handler.removeCallbacks(countDownRunnable);
        countDownNumber = 3; // 倒计时被取消，重置倒计时次数
        playPauseBtn.setEnabled(true); // 倒计时被取消后，恢复播放按钮
        seekBar.setEnabled(true); // 停止按钮后，可以拉动 seekBar 了
        myView.setIsPlaying(false); // 停止播放的标志位
        myView.setIsRecording(false); // 停止录音
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers a player still held at destruction; it is released without a stop call.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        soundPool.release();
        myView.releaseHandler();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful result for request code 1 is passed on to the caller as "needRefresh" =
        // "yes", and this screen then closes.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // 返回结果设置并结束当前 Activity
            Intent resultIntent = new Intent();
            resultIntent.putExtra("needRefresh", "yes");
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }

    }

    private void setIMEI() {
        // 使用 Android ID 代替 IMEI
        imei = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("imei", imei);
        editor.apply();
    }

    /**
     * A short toast centred on the screen, used for the network message from the play button.
     */
    private void showMsg(String str) {
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void showRegisterDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("注册提醒");
        // The dialog body is the CheckHuiyuan status text itself, so the user sees why practice is
        // blocked.
        dialog.setMessage(checkHuiyuan.keyishiyong);
        dialog.setPositiveButton("注册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 跳转到注册界面
                Intent intent = new Intent(MyApplication.getContext(), RegisterActivity.class);
                //启动Intent中指定的Activity
                startActivity(intent);
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.create().show();
    }

    /**
     * Builds the consent dialog with a centred custom title and a body in which the policy title
     * is coloured and opens the PrivacyPolicy screen when tapped.
     */
    public void showPrivacyPolicy() {
        // 创建TextView并设置居中和样式
        TextView titleTextView = new TextView(this);
        titleTextView.setText("弦趣二胡音准练习隐私政策");
        titleTextView.setPadding(0, 25, 0, 25);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(20);
        titleTextView.setTextColor(Color.BLACK);

        // 创建AlertDialog.Builder实例
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // 设置自定义Title到对话框
        builder.setCustomTitle(titleTextView);

        // 设置对话框内容
        TextView textView = new TextView(this);
        textView.setPadding(40, 0, 40, 0);
        textView.setLineSpacing(20, 1.0f);
        textView.setTextSize(14);
        textView.setTextColor(Color.BLACK);

        String contentText = "非常感谢使用我们的APP。在使用之前，请您仔细阅读《隐私政策》，充分理解各条款内容。如您同意，请点击“同意”开始使用此APP。";
        SpannableString spannableString = new SpannableString(contentText);

        // 设置蓝色显示“《隐私政策》”
        String looktext = "《隐私政策》";
        final ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
        // Colours only the first occurrence, located with indexOf.
        spannableString.setSpan(colorSpan, contentText.indexOf(looktext), contentText.indexOf(looktext) + looktext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 创建Pattern对象
        Pattern pattern = Pattern.compile(looktext);
        // 创建Matcher对象，并使用输入的字符串初始化Matcher对象
        Matcher matcher = pattern.matcher(contentText);

        // The pattern text has no regex metacharacters, so it matches literally; each occurrence
        // gets a click span that opens the PrivacyPolicy activity.
        while (matcher.find()) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // 跳转到PrivacyPolicy Activity
                    Intent intent = new Intent(MyApplication.getContext(), PrivacyPolicy.class);
                    startActivity(intent);
                }
            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannableString);
        // Without this movement method the TextView would not pass taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance()); // 允许TextView处理点击事件

        // 将自定义的TextView设置给AlertDialog.Builder
        builder.setView(textView);

        // 设置同意按钮
        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // 获取SharedPreferences实例编辑器
                SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                // 保存accept标记
                editor.putString("privacyPolicy", "accept");
                editor.apply();

                // Updating the field as well as the preference lets the next play tap skip the
                // dialog without re-reading storage.
                privacyPolicy = "accept";

                // Mirrors onResume, so the ID and the membership check are available right after
                // first consent.
                setIMEI(); // 获得imei
                checkHuiyuan.checkUser(); // 首次检查用户权限，或权限已过期
            }
        });

        // 设置不同意按钮
        builder.setNegativeButton("不同意", null);
        builder.create().show();
    }

}
