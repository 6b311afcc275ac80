/*
 * Runs a metronome on a main-thread Handler: play posts tickRunnable, which sounds the tick,
 * reports the beat to the TickListener and reposts itself one interval later until pause removes
 * it. A bound client reaches the service through LocalBinder.getService. That client can change
 * bpm, sound and accent list, and each is read afresh on the next beat.
 */
package wwb.xuanqu.bottomnavitionprep.services;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wwb.xuanqu.bottomnavitionprep.views.TicksView;

/**
 * Metronome: while playing it plays the chosen tick once per beat at the set bpm, louder and
 * higher on the accented beats of the bar, and tells its listener of each beat.
 */
public class MetronomeService extends Service {

    public interface TickListener {
        void onStartTicks();

        void onTick(boolean accented, int beat);

        void onStopTicks();

        void onBpmChanged(int bpm);

        void onAboutViewColorChanged(int color);
    }

    public class LocalBinder extends Binder {
        public MetronomeService getService() {
            return MetronomeService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    /**
     * Main-looper handler, so every tick and every listener callback runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SoundPool soundPool;
    private int tick;
    private int soundId;
    private int bpm = 120;
    private int beat;
    private boolean playing;
    /**
     * Default bar of four beats with only the first accented.
     */
    private List<Boolean> emphasisList = new ArrayList<>(Arrays.asList(true, false, false, false));
    private TickListener tickListener;

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Wraps the counter, and also catches a counter left past the end after a shorter
            // accent list was set; with four beats it runs 0, 1, 2, 3, 0.
            if (beat >= emphasisList.size()) beat = 0;
            boolean accented = emphasisList.get(beat);
            // Accented beats play at full volume and 1.5 times the playback rate, others at 0.6
            // volume and normal rate, each once without looping.
            soundPool.play(soundId, accented ? 1f : 0.6f, accented ? 1f : 0.6f, 0, 0, accented ? 1.5f : 1f);
            if (tickListener != null) tickListener.onTick(accented, beat);
            beat++;
            // The delay is read on each beat, so a new bpm applies from the next tick.
            handler.postDelayed(this, getInterval());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        soundPool = new SoundPool.Builder().setMaxStreams(2)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
                .build();
        // tick is still 0 here, so the first sound loaded is ticks[0].
        soundId = TicksView.ticks[tick].getSoundId(this, soundPool);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tickRunnable);
        soundPool.release();
        super.onDestroy();
    }

    public void setTickListener(TickListener tickListener) {
        this.tickListener = tickListener;
    }

    public void play() {
        playing = true;
        beat = 0;
        if (tickListener != null) tickListener.onStartTicks();
        handler.post(tickRunnable);
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(tickRunnable);
        if (tickListener != null) tickListener.onStopTicks();
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getBpm() {
        return bpm;
    }

    public void setBpm(int bpm) {
        this.bpm = bpm;
        if (tickListener != null) tickListener.onBpmChanged(bpm);
    }

    /** Milliseconds between two beats. */
    public long getInterval() {
        // bpm must be above zero: at 120 bpm this gives 60000 / 120 = 500 ms, while 0 throws
        // ArithmeticException.
        return 60000L / bpm;
    }

    public int getTick() {
        return tick;
    }

    public void setTick(int tick) {
        this.tick = tick;
        soundId = TicksView.ticks[tick].getSoundId(this, soundPool);
    }

    public List<Boolean> getEmphasisList() {
        return emphasisList;
    }

    public void setEmphasisList(List<Boolean> emphasisList) {
        this.emphasisList = emphasisList;
    }
}
