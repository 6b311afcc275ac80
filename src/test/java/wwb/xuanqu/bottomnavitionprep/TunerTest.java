/*
 * Checks the tuner tab of the main screen, with a tone fed in place of the microphone. It covers
 * the shown frequency and in-tune reading, the reference pitch from settings, the microphone
 * permission path, the key lock for unregistered users, and privacy-policy consent. The stub
 * server runs as a rule. prefs points at the 'user' preferences that hold the consent and the
 * device id. All but the consent test store 'accept' first, so Start goes straight to the tuner.
 */
package wwb.xuanqu.bottomnavitionprep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import wwb.xuanqu.bottomnavitionprep.activity.faxian.ShezhiActivity;
import wwb.xuanqu.bottomnavitionprep.fragment.TiaoyinFragment;
import wwb.xuanqu.bottomnavitionprep.tools.CheckHuiyuan;
import wwb.xuanqu.bottomnavitionprep.views.QudiaoView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

@RunWith(RobolectricTestRunner.class)
public class TunerTest {

    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private SharedPreferences prefs;

    @Before
    public void readPreferences() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    @Test
    public void aFedToneShowsItsFrequency() throws Exception {
        prefs.edit().putString("privacyPolicy", "accept").commit();
        AppHost.feedTone(440, 22050);
        // The controller is kept so the test can drive the lifecycle later.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = app.get();
        // Selecting the tuner item swaps the fragment. Idling lets the swap finish before any
        // button is looked up.
        activity.<BottomNavigationView>findViewById(R.id.bottom_navigation)
                .setSelectedItemId(R.id.nav_tiaoyin);
        ShadowLooper.idleMainLooper();
        Button start = activity.findViewById(R.id.start);
        start.performClick();
        // While the tuner runs, the button reads 停 止.
        assertEquals("停 止", start.getText().toString());
        TextView freq = activity.findViewById(R.id.fre_text);
        // A 440 Hz tone must show as 频率：440 and read as 音准.
        assertTrue(AppHost.waitFor(() -> freq.getText().toString().equals("频率：440")));
        TextView piancha = activity.findViewById(R.id.piancha_text);
        assertEquals("音准", piancha.getText().toString());
        start.performClick();
        assertEquals("开 始", start.getText().toString());

        // a stopped tuner stays stopped when the app comes back from the background
        AppHost.feedTone(330, 22050);
        // Runs pause through resume with a 330 Hz tone fed. If the tuner had restarted, the text
        // would move away from 440.
        app.pause().stop().restart().start().resume();
        // A real second gives any restarted audio thread time to post its results, and idling then
        // runs those posts. The text must still read 440.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals("频率：440", freq.getText().toString());
    }

    @Test
    public void theTunerReadsAgainstTheReferencePitchOfTheSettings() throws Exception {
        prefs.edit().putString("privacyPolicy", "accept").commit();
        // The fourfour2 setting is clicked before the tuner opens. Afterwards a 442 Hz tone must
        // read 音准.
        Robolectric.buildActivity(ShezhiActivity.class).setup().get().findViewById(R.id.fourfour2).performClick();
        AppHost.feedTone(442, 22050);
        MainActivity activity = AppHost.openTab(R.id.nav_tiaoyin);
        activity.findViewById(R.id.start).performClick();
        TextView freq = activity.findViewById(R.id.fre_text);
        assertTrue(AppHost.waitFor(() -> freq.getText().toString().equals("频率：442")));
        assertEquals("音准", activity.<TextView>findViewById(R.id.piancha_text).getText().toString());
    }

    @Test
    public void withoutTheMicrophoneTheStartAsksAndARefusalIsExplained() {
        prefs.edit().putString("privacyPolicy", "accept").commit();
        MainActivity activity = AppHost.openTab(R.id.nav_tiaoyin);
        // RECORD_AUDIO has not been granted, so Start stays 开 始, permissionTV shows and the
        // permission is requested.
        activity.findViewById(R.id.start).performClick();
        assertEquals("开 始", ((Button) activity.findViewById(R.id.start)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.permissionTV).getVisibility());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);

        // Reporting a denial under request code 1 must bring up a dialog about the microphone
        // permission. Its negative button must hide permissionTV again.
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("麦克风权限"));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.permissionTV).getVisibility());
    }

    @Test
    public void onlyDKeyIsAllowedWhenTheServerRefuses() throws Exception {
        prefs.edit().putString("privacyPolicy", "accept").commit();
        MainActivity activity = AppHost.openTab(R.id.nav_tiaoyin);
        TiaoyinFragment fragment = (TiaoyinFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Field field = TiaoyinFragment.class.getDeclaredField("checkHuiyuan");
        field.setAccessible(true);
        CheckHuiyuan checkHuiyuan = (CheckHuiyuan) field.get(fragment);
        // Waits for the stub server's not-registered reply to reach keyishiyong.
        assertTrue(AppHost.waitFor(() -> checkHuiyuan.keyishiyong.equals("您还未注册，请注册后使用")));

        QudiaoView qudiaoView = activity.findViewById(R.id.qudiao);
        // While unregistered, this click is refused: a dialog shows keyishiyong and qudiaoIndex
        // stays at 2.
        qudiaoView.getChildAt(5).performClick(); // G调
        assertEquals(2, qudiaoView.qudiaoIndex);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还未注册，请注册后使用", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();

        // D调 must be accepted while unregistered, and the index stays at 2.
        qudiaoView.getChildAt(2).performClick(); // D调
        assertEquals(2, qudiaoView.qudiaoIndex);

        // With the check overridden, the G click goes through and the index follows the child
        // position, 5.
        checkHuiyuan.keyishiyong = "可以使用";
        qudiaoView.getChildAt(5).performClick();
        assertEquals(5, qudiaoView.qudiaoIndex);
    }

    @Test
    public void agreeingToThePolicyStoresConsentAndDeviceId() throws Exception {
        // A known device id is written where the app reads it. Agreeing to the policy must copy it
        // into prefs under 'imei'.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        MainActivity activity = AppHost.openTab(R.id.nav_tiaoyin);
        // With no consent stored, Start shows the policy dialog. Its positive button must store
        // 'accept'.
        activity.findViewById(R.id.start).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("accept", prefs.getString("privacyPolicy", ""));
        assertEquals("9774d56d682e549c", prefs.getString("imei", ""));
    }
}
