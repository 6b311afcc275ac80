/*
 * Tests the metronome tab against a real MetronomeService bound through AppHost before the tab
 * opens. Ticks are read from the service's private soundPool through ShadowSoundPool, which
 * records every playback of tick_wood with its rate. Advancing the main looper by a set time then
 * gives an exact count of beats. The last test makes the service unbindable and checks that the
 * controls keep working without it.
 */
package wwb.xuanqu.bottomnavitionprep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import wwb.xuanqu.bottomnavitionprep.services.MetronomeService;
import com.google.android.material.bottomnavigation.BottomNavigationView;

@RunWith(RobolectricTestRunner.class)
public class MetronomeTest {

    /**
     * This is the same instance whose binder the activity receives, so its playing state and
     * emphasis list mirror what the tab does.
     */
    private MetronomeService service;
    private MainActivity activity;

    @Before
    public void openMetronomeTab() {
        // Binding must be set up before openTab builds the activity, or its bind request would
        // find no service.
        service = AppHost.bindMetronomeService();
        activity = AppHost.openTab(R.id.nav_jiepai);
    }

    /**
     * soundPool is a private field read by reflection, so renaming it in MetronomeService breaks
     * these tests.
     */
    private List<ShadowSoundPool.Playback> ticks() throws Exception {
        Field field = MetronomeService.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        return shadowOf((SoundPool) field.get(service)).getResourcePlaybacks(R.raw.tick_wood);
    }

    @Test
    public void playsOneTickPerBeatWithTheAccentsAndPauseStops() throws Exception {
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(90);
        // Both cases in this class fit bpm = progress + 30: progress 90 gives 120, and progress 10
        // gives 40.
        assertEquals("120 拍/分钟", ((TextView) activity.findViewById(R.id.bpm)).getText().toString());
        LinearLayout emphasis = activity.findViewById(R.id.emphasis);
        // A bar starts with four beats, and tapping a beat's view toggles its accent.
        assertEquals(4, emphasis.getChildCount());
        emphasis.getChildAt(2).performClick(); // accent the third beat too

        activity.findViewById(R.id.play).performClick();
        // At 120 bpm a beat comes every 500 ms, so 1900 ms of looper time covers exactly four
        // ticks and stops before the fifth at 2000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900)); // beats at 0, 500, 1000, 1500 ms
        List<ShadowSoundPool.Playback> played = ticks();
        assertEquals(4, played.size());
        float[] rates = {played.get(0).rate, played.get(1).rate, played.get(2).rate, played.get(3).rate};
        // Accented beats play at rate 1.5 and the rest at 1. Beat one is accented from the start,
        // and beat three by the tap above.
        assertEquals(1.5f, rates[0], 0);
        assertEquals(1f, rates[1], 0);
        assertEquals(1.5f, rates[2], 0);
        assertEquals(1f, rates[3], 0);
        assertTrue(service.isPlaying());

        // A second tap pauses. Another 2000 ms of looper time then adds no ticks, so the count
        // stays at 4.
        activity.findViewById(R.id.play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(4, ticks().size());
        assertTrue(!service.isPlaying());
    }

    @Test
    public void beatsPerBarStayBetweenTwoAndSix() {
        LinearLayout emphasis = activity.findViewById(R.id.emphasis);
        // Five adds from four would give nine, but the count stops at six. Six removes from six
        // would give zero, but it stops at two; the view and the service's list must agree.
        for (int i = 0; i < 5; i++) activity.findViewById(R.id.add).performClick();
        assertEquals(6, emphasis.getChildCount());
        assertEquals(6, service.getEmphasisList().size());
        for (int i = 0; i < 6; i++) activity.findViewById(R.id.remove).performClick();
        assertEquals(2, emphasis.getChildCount());
        assertEquals(2, service.getEmphasisList().size());
    }

    @Test
    public void theControlsWaitForTheServiceWithoutFailing() {
        Application app = RuntimeEnvironment.getApplication();
        // Makes binding fail, so this activity never receives the service and every control has to
        // cope with its absence.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MetronomeService.class));
        MainActivity waiting = AppHost.openTab(R.id.nav_jiepai);
        // Play, tempo and beat taps run with no service. The assertions check that the label still
        // updates and that nothing throws.
        waiting.findViewById(R.id.play).performClick();
        ((SeekBar) waiting.findViewById(R.id.seekBar)).setProgress(10);
        assertEquals("40 拍/分钟", ((TextView) waiting.findViewById(R.id.bpm)).getText().toString());
        ((LinearLayout) waiting.findViewById(R.id.ticks)).getChildAt(1).performClick();
        // Switching tabs runs the fragment's teardown with no service bound, which must not fail
        // either.
        waiting.<BottomNavigationView>findViewById(R.id.bottom_navigation)
                .setSelectedItemId(R.id.nav_tiaoyin);
        shadowOf(Looper.getMainLooper()).idle();
        // The service bound in setup stays stopped, since none of the waiting activity's taps
        // reached it.
        assertTrue(!service.isPlaying());
    }
}
