/*
 * Drives the practice and accompaniment-practice screens under Robolectric, with a tone fed in
 * place of the microphone and the stub server running as a rule. Each test builds a screen from an
 * Intent carrying a Yuequ with a short score, then clicks its buttons and advances the main
 * looper. Private state is read through reflection: MyView's played-note list and sound pool, the
 * membership check and the media player. Renaming those fields breaks these tests. The privacy
 * policy is marked accepted before every test.
 */
package wwb.xuanqu.bottomnavitionprep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import wwb.xuanqu.bottomnavitionprep.activity.BanzouPracticeActivity;
import wwb.xuanqu.bottomnavitionprep.activity.PracticeActivity;
import wwb.xuanqu.bottomnavitionprep.tools.CheckHuiyuan;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    /** Every note carries a fourth field: MyView times only such notes (its emptied literals). */
    static final String SCORE = "5,,,v*6,,,v*|*1,^,,v*2,^,,v*|*3,^,,v*-,,,v*|";

    /**
     * The rule runs the stub server around each test, so screens that call the server get its
     * replies.
     */
    @Rule
    public final AppHost.Server server = new AppHost.Server();

    @Before
    public void acceptThePolicy() {
        // Writes the same 'accept' value that agreeing to the privacy policy stores, so no test
        // stops at the policy prompt. commit writes it synchronously, before any screen is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("privacyPolicy", "accept").commit();
    }

    private static Intent practice(Class<?> screen) {
        // Every screen built here gets the same Yuequ: key D, meter 2/4 and SCORE.
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("yuequ", new Yuequ("banzou", "练习曲", "D", "2/4", SCORE, ""));
    }

    @Test
    public void aFedToneReachesTheScoreOnThePracticeScreen() throws Exception {
        AppHost.feedTone(440, 22050); // A4, the "5" of D调
        PracticeActivity activity = Robolectric.buildActivity(PracticeActivity.class, practice(PracticeActivity.class)).setup().get();
        MyView myView = activity.findViewById(R.id.myView);
        activity.findViewById(R.id.startBtn).performClick();
        // laYinfuList is private. Reflection reads the live list that the view fills as it hears
        // notes.
        Field played = MyView.class.getDeclaredField("laYinfuList");
        played.setAccessible(true);
        List<?> laYinfuList = (List<?>) played.get(myView);
        // Waits until exactly one entry exists: the first note, matched by the fed A4.
        assertTrue(AppHost.waitFor(() -> laYinfuList.size() == 1));
        activity.findViewById(R.id.stopBtn).performClick();
        // Stopping must enable the Start button again.
        assertTrue(activity.findViewById(R.id.startBtn).isEnabled());
    }

    @Test
    public void aScoreWithoutAMeterOpensInTheDefaultOne() {
        // The meter argument is null. Building the screen must still finish, with Start enabled.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PracticeActivity.class)
                .putExtra("yuequ", new Yuequ("banzou", "练习曲", "D", null, SCORE, ""));
        PracticeActivity activity = Robolectric.buildActivity(PracticeActivity.class, intent).setup().get();
        assertTrue(activity.findViewById(R.id.startBtn).isEnabled());
    }

    @Test
    public void aRhythmRunKeepsTheNewTempoAfterItsChange() throws Exception {
        AppHost.feedTone(440, 22050);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PracticeActivity.class)
                .putExtra("yuequ", new Yuequ("banzou", "练习曲", "D", "2/4", SCORE.replace("6,,,v*|", "6,,,v*|,,,120"), ""));
        PracticeActivity activity = Robolectric.buildActivity(PracticeActivity.class, intent).setup().get();
        Field pool = MyView.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        SoundPool soundPool = (SoundPool) pool.get(activity.findViewById(R.id.myView));
        activity.<RadioGroup>findViewById(R.id.modeGroup).check(R.id.mode2); // 节奏练习: 60 a minute, 120 from the second bar
        activity.findViewById(R.id.startBtn).performClick();
        int[] heard = {0};
        // The count is taken at 2700 ms, after the fourth beat and before the fifth. Idling the
        // paused looper for 2800 ms is what runs this posted task.
        new Handler(Looper.getMainLooper()).postAtTime(
                () -> heard[0] = shadowOf(soundPool).getResourcePlaybacks(R.raw.tick_wood).size(), SystemClock.uptimeMillis() + 2700);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800));
        assertEquals(4, heard[0]); // beats at 0, 1000, 2000 and 2500 ms; the next comes at 3000
    }

    @Test
    public void theEndOfATimedRunShowsTheEvaluationOfTheTake() throws Exception {
        AppHost.feedTone(440, 22050);
        PracticeActivity activity = Robolectric.buildActivity(PracticeActivity.class, practice(PracticeActivity.class)).setup().get();
        activity.<RadioGroup>findViewById(R.id.modeGroup).check(R.id.mode3); // 综合练习
        activity.findViewById(R.id.startBtn).performClick();
        // The end-of-run record fails on MyView's emptied database name (on a device that ends the
        // app); Robolectric keeps the run's end message queued, and it runs the evaluation.
        RuntimeException recordFailure = null;
        // Runs up to 400 steps of 100 ms of looper time, about 40 s in all, and stops as soon as a
        // dialog shows. The 20 ms real sleeps let the recording and evaluation threads progress
        // between steps.
        for (int i = 0; i < 400 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } catch (RuntimeException e) {
                // Only the last exception thrown while idling is kept for the assertion below.
                recordFailure = e;
            }
            Thread.sleep(20);
        }
        assertTrue(recordFailure instanceof StringIndexOutOfBoundsException);
        // A file longer than the 44-byte WAV header means recorded audio reached it.
        assertTrue(new File(activity.getExternalFilesDir(null), "tarsos_record.wav").length() > 44);
        // MyView's MIDI chunk headers are emptied byte arrays, so the evaluator stops at the MIDI.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("音准评分失败：Not a MIDI file (MThd missing)",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * Reads the private membership checker, so tests can wait on its keyishiyong text or override
     * it.
     */
    private static CheckHuiyuan membership(BanzouPracticeActivity activity) throws Exception {
        Field field = BanzouPracticeActivity.class.getDeclaredField("checkHuiyuan");
        field.setAccessible(true);
        return (CheckHuiyuan) field.get(activity);
    }

    @Test
    public void accompanimentPlaybackIsRefusedOnTheServersReply() throws Exception {
        BanzouPracticeActivity activity = Robolectric.buildActivity(BanzouPracticeActivity.class,
                practice(BanzouPracticeActivity.class).putExtra("banzouYuepu", "1,.*5,.*|*1,.*-*|")).setup().get();
        CheckHuiyuan checkHuiyuan = membership(activity);
        // Polls until keyishiyong no longer begins with the phone-permission text, that is, until
        // the check holds a different answer.
        assertTrue(AppHost.waitFor(() -> !checkHuiyuan.keyishiyong.startsWith("未获取电话权限")));
        activity.findViewById(R.id.playPauseBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The refusal dialog shows keyishiyong word for word. With the stub server, that text is
        // the not-registered message.
        assertEquals(checkHuiyuan.keyishiyong, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("您还未注册，请注册后使用", checkHuiyuan.keyishiyong);
    }

    @Test
    public void behindTheCheckTheCountdownWritesTheMidiAndPlaysIt() throws Exception {
        BanzouPracticeActivity activity = Robolectric.buildActivity(BanzouPracticeActivity.class,
                practice(BanzouPracticeActivity.class).putExtra("banzouYuepu", "1&3,.*5,.*|*1,.*-*|")).setup().get();
        CheckHuiyuan checkHuiyuan = membership(activity);
        assertTrue(AppHost.waitFor(() -> !checkHuiyuan.keyishiyong.startsWith("未获取电话权限")));
        // Setting the text to 可以使用 lets the play button pass the membership check.
        checkHuiyuan.keyishiyong = "可以使用";
        File midi = new File(activity.getExternalFilesDir(null), "wang.mid");
        // ShadowMediaPlayer needs media info for a data source before it can prepare it. wang.mid
        // is given a 4000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(midi)),
                new ShadowMediaPlayer.MediaInfo(4000, 0));

        activity.findViewById(R.id.playPauseBtn).performClick();
        // Runs the first countdown step, whose toast must show 3.
        ShadowLooper.idleMainLooper();
        assertEquals("3", ShadowToast.getLatestToast().getView()
                .<TextView>findViewById(R.id.toast_text).getText().toString());
        // Four seconds of looper time let the countdown finish, the MIDI file be written and
        // playback start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The file is written; its chunk headers are emptied byte arrays in MyView, so no "MThd".
        assertTrue(midi.length() > 0);
        Field player = BanzouPracticeActivity.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        assertTrue(((MediaPlayer) player.get(activity)).isPlaying());

        activity.findViewById(R.id.stopBtn).performClick();
        // Stop must release the player and set the field back to null.
        assertEquals(null, player.get(activity));
    }
}
