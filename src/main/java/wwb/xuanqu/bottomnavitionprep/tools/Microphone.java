/*
 * Streams the default microphone through a TarsosDSP dispatcher on a background thread and
 * publishes detected pitches to Observers on the UI thread. The constructor picks a sample rate,
 * builds the dispatcher with an MPM pitch processor that uses the shared handler pdh, and starts
 * it. startDispatcher and restartDispatcher build a fresh dispatcher and processor once the
 * current one is stopped. startRecording attaches a WAV writer to whichever dispatcher is current
 * at that moment.
 */
package wwb.xuanqu.bottomnavitionprep.tools;

import android.app.Activity;
import android.widget.Toast;
import android.media.AudioFormat;
import android.media.AudioRecord;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.AudioEvent;
import be.tarsos.dsp.io.TarsosDSPAudioFormat;
import be.tarsos.dsp.io.android.AudioDispatcherFactory;
import be.tarsos.dsp.pitch.PitchDetectionHandler;
import be.tarsos.dsp.pitch.PitchDetectionResult;
import be.tarsos.dsp.pitch.PitchProcessor;
import be.tarsos.dsp.writer.WriterProcessor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.Observable;

/**
 * Wrapper over the AudioDispatcher.
 */
public class Microphone extends Observable {

    private Thread audioThread;
    private AudioDispatcher dispatcher;
    private WriterProcessor writerProcessor;
    private Activity activity;

    private static UIHelper uiHelper;
    private RandomAccessFile randomAccessFile;

    /**
     * Kept when none of the candidate rates reports a positive minimum buffer size.
     */
    private int sampleRate = 8000;  // 默认 8kHz
    // Level of the buffer the latest pitch came from: 20·log10 of its RMS in 16-bit sample units.
    private double db;

    private PitchDetectionHandler pdh;

    private static final String TAG = "wenbo";

    public Microphone(Activity activity) {
        this.activity = activity;

        // 依次尝试采样率，选用平台支持的第一个
         int[] sampleRates = {22050, 11025,16000,8000}; //支持的采样率列表
         // Array order is preference order; getMinBufferSize returns a negative error code for an
         // unsupported rate, so the first positive result wins.
         for (int rate : sampleRates) {
             int minBufferSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
             if (minBufferSize > 0) {
                 sampleRate = rate;
                 break;
             }
         }

        // Uses 1024-sample buffers with no overlap, about 46 ms each at 22050 Hz.
        dispatcher = AudioDispatcherFactory.fromDefaultMicrophone(sampleRate, 1024, 0);

        // 定义 PitchDetectionHandler 以便在创建 PitchProcessor 时使用
        pdh = new PitchDetectionHandler() {
            @Override
            public void handlePitch(final PitchDetectionResult result, AudioEvent audioEvent) {
                // TarsosDSP reports -1 when no pitch was found; only results with probability of
                // at least 0.95 reach observers.
                if (result.getPitch() != -1 && !(result.getProbability() < 0.95)) {
                    // getRMS is on the float sample scale, so ×32767 gives 16-bit units; an RMS of
                    // 0.1 gives about 70.3 dB.
                    final double level = 20 * Math.log10(audioEvent.getRMS() * 32767);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Set on the UI thread just before notifying, so an observer calling
                            // getDB sees the level of the buffer its pitch came from.
                            db = level;
                            Microphone.this.setChanged();
                            // Observers receive the pitch in Hz as a Float; without setChanged,
                            // notifyObservers would do nothing.
                            Microphone.this.notifyObservers(Float.valueOf(result.getPitch()));
                        }
                    });
                }
            }
        };

        PitchProcessor pitchProcessor = new PitchProcessor(PitchProcessor.PitchEstimationAlgorithm.MPM, sampleRate, 1024, pdh);
        dispatcher.addAudioProcessor(pitchProcessor);

        audioThread = new Thread(dispatcher, "Audio Thread");
        audioThread.start();
    }

    public double getDB() {
        return db;
    }

    /**
     * Stored statically, so one helper is shared by every Microphone.
     */
    public static void init(UIHelper guiHelper)
    {
        Microphone.uiHelper = guiHelper;
    }

    // 停止获取音源数据
    public void stopDispatcher()
    {
        if(!dispatcher.isStopped())
        {
            dispatcher.stop();
        }
    }

    // 重新获取音源数据
    public void startDispatcher()
    {
        if(dispatcher.isStopped())
        {
            // The new dispatcher gets only the pitch processor; a writer added by startRecording
            // stays with the old one, so recording must be started again.
            dispatcher = AudioDispatcherFactory.fromDefaultMicrophone(sampleRate, 1024, 0);

            PitchProcessor pitchProcessor = new PitchProcessor(PitchProcessor.PitchEstimationAlgorithm.MPM, sampleRate, 1024, pdh);
            dispatcher.addAudioProcessor(pitchProcessor);

            audioThread = new Thread(dispatcher, "Audio Thread");
            audioThread.start();
        }
    }

    // TarsosDSPAudioFormat:
    // 采样率、 sample size is 1 byte or 2 bytes（8位或16位）、channles: 控制单声道 or 立体声（1or2）
    public void startRecording()
    {
        try {
            // 创建用于记录的wav文件（保存在应用的外部存储目录）
            File file = new File(activity.getExternalFilesDir(null), "tarsos_record.wav");
            // Opening with "rw" reuses the same file each time. If it cannot be opened, the user is
            // told and no writer is added.
            randomAccessFile = new RandomAccessFile(file, "rw");

            // 获取 dispatcher 的音频格式
            TarsosDSPAudioFormat audioFormat = dispatcher.getFormat();

            // A writer that this running dispatcher already has is finished first, so only one
            // writes the file.
            if (writerProcessor != null && !dispatcher.isStopped()) {
                dispatcher.removeAudioProcessor(writerProcessor);
                writerProcessor.processingFinished();
            }

            // 配置 wavWriterProcessor
            writerProcessor = new WriterProcessor(audioFormat, randomAccessFile);

            // 向 dispatcher 添加音频写入处理器
            dispatcher.addAudioProcessor(writerProcessor);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(activity, "无法创建录音文件", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when a running dispatcher was stopped and replaced; if it was already
     * stopped, nothing happens and false is returned.
     */
    public Boolean restartDispatcher()
    {
        if(!dispatcher.isStopped())
        {
            dispatcher.stop();

            startDispatcher();
            return true;
        }
        else
        {
            return false;
        }
    }
}
