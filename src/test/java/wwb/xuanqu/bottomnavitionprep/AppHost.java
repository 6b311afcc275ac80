package wwb.xuanqu.bottomnavitionprep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import wwb.xuanqu.bottomnavitionprep.services.MetronomeService;

/**
 * What the Android system does for the app under Robolectric: binding MetronomeService hands
 * over the binder of a real, created service.
 */
public final class AppHost {

    /** Runs the server stand-in around each test of a class that names this rule. */
    public static final class Server extends ExternalResource {
        public StubServer stub;

        @Override
        protected void before() throws Throwable {
            stub = startServer();
        }

        @Override
        protected void after() {
            stub.stop();
        }
    }

    /** The server stand-in, reached the way a device reaches it. */
    public static StubServer startServer() throws IOException {
        AndroidHttp.install();
        return StubServer.start();
    }

    public static MetronomeService bindMetronomeService() {
        Application app = RuntimeEnvironment.getApplication();
        MetronomeService service = Robolectric.setupService(MetronomeService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MetronomeService.class),
                new ComponentName(app, MetronomeService.class), service.onBind(null));
        return service;
    }

    /** Starts the app and switches to the bottom tab navId, as a user does. */
    public static MainActivity openTab(int navId) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.<BottomNavigationView>findViewById(R.id.bottom_navigation)
                .setSelectedItemId(navId);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The microphone hears a steady tone of the given frequency (16-bit mono at sampleRate). */
    public static void feedTone(double frequency, int sampleRate) {
        feedTone(frequency, sampleRate, 12000);
    }

    /** As feedTone, with each buffer of 1024 samples at the next of the peak amplitudes in turn. */
    public static void feedTone(double frequency, int sampleRate, int... peaks) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        final long[] sample = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2, sample[0]++) {
                    short v = (short) (peaks[(int) (sample[0] / 1024 % peaks.length)] * Math.sin(2 * Math.PI * frequency * sample[0] / sampleRate));
                    data[offset + i] = (byte) v;
                    data[offset + i + 1] = (byte) (v >> 8);
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return -1;
                }
                return size;
            }
        });
    }

    /** Runs the main looper until the condition holds, for at most ten seconds of real time. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }
}
