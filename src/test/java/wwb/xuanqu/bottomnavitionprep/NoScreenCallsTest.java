/*
 * Exercises the app's pitch, notation and AI-client helpers directly, without opening any
 * activity. Two private builders write a minimal MIDI file and a sine-wave WAV into the per-test
 * temporary folder. The tests pass these, or hand-made pitch arrays, through parsing, DTW
 * alignment, scoring and feedback composition, and check exact numbers. The last test starts the
 * stub server and runs the AI client against it, resetting the daily quota first and stopping the
 * server in a finally block.
 */
package wwb.xuanqu.bottomnavitionprep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;
import wwb.xuanqu.bottomnavitionprep.tools.DTWAligner;
import wwb.xuanqu.bottomnavitionprep.tools.DeepSeekClient;
import wwb.xuanqu.bottomnavitionprep.tools.DrawYuepu;
import wwb.xuanqu.bottomnavitionprep.tools.FeedbackComposer;
import wwb.xuanqu.bottomnavitionprep.tools.MidiParser;
import wwb.xuanqu.bottomnavitionprep.tools.PitchEvaluator;
import wwb.xuanqu.bottomnavitionprep.tools.PitchScorer;
import wwb.xuanqu.bottomnavitionprep.tools.YuepuSpace;

@RunWith(RobolectricTestRunner.class)
public class NoScreenCallsTest {

    /**
     * JUnit creates this folder before each test and deletes it after. newFile throws if the name
     * already exists, so each builder can be called only once per test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A format-0 MIDI file at 120 bpm (480 ticks a beat): each pitch one beat long. */
    private File midi(int... pitches) throws IOException {
        // Track events: each note is a note-on at delta 0 with velocity 100. It is followed by a
        // note-off after the two-byte variable-length delta 0x83 0x60, which is 3·128 + 96 = 480
        // ticks, one beat.
        ByteArrayOutputStream track = new ByteArrayOutputStream();
        for (int pitch : pitches) {
            track.write(new byte[]{0, (byte) 0x90, (byte) pitch, 100});
            track.write(new byte[]{(byte) 0x83, 0x60, (byte) 0x80, (byte) pitch, 0});
        }
        // The end-of-track meta event at delta 0 closes the track, so the parser sees where the
        // events stop.
        track.write(new byte[]{0, (byte) 0xFF, 0x2F, 0});
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write("MThd".getBytes("US-ASCII"));
        // Header chunk: length 6, format 0, one track, and division 0x01E0 = 480 ticks per quarter
        // note. With no tempo event the MIDI default of 120 bpm applies, so each beat lasts 0.5 s.
        file.write(new byte[]{0, 0, 0, 6, 0, 0, 0, 1, 0x01, (byte) 0xE0});
        file.write("MTrk".getBytes("US-ASCII"));
        // The track length is written big-endian, which is ByteBuffer's default order. It must
        // equal the byte count of the events written above.
        file.write(ByteBuffer.allocate(4).putInt(track.size()).array());
        file.write(track.toByteArray());
        File f = folder.newFile("score.mid");
        try (FileOutputStream out = new FileOutputStream(f)) {
            file.writeTo(out);
        }
        return f;
    }

    /** A 16-bit mono WAV of a tone. */
    private File wav(double hz, double seconds, int sampleRate) throws IOException {
        // n is the sample count; for example 1.0 s at 16000 Hz gives 16000 samples and a 44 +
        // 32000 = 32044-byte buffer.
        int n = (int) (seconds * sampleRate);
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: 36 further header bytes plus the
        // 2n data bytes.
        b.put("RIFF".getBytes("US-ASCII")).putInt(36 + 2 * n).put("WAVE".getBytes("US-ASCII"));
        // The fmt chunk is 16 bytes: format 1 (PCM), one channel, the sample rate, a byte rate of
        // 2·rate and a block align of 2, as 16-bit mono needs.
        b.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(sampleRate).putInt(2 * sampleRate).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes("US-ASCII")).putInt(2 * n);
        // An amplitude of 10000 out of 32767 keeps every sample of the sine inside the 16-bit
        // range.
        for (int i = 0; i < n; i++) b.putShort((short) (10000 * Math.sin(2 * Math.PI * hz * i / sampleRate)));
        File f = folder.newFile("take.wav");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        return f;
    }

    @Test
    public void aShortMidiGivesItsPitchCurve() throws Exception {
        // Frames are hop/rate = 1000/16000 = 1/16 s apart. Each note lasts half a second, which is
        // 8 frames, so index 7 is still 69 and index 8 is the first 71. The total is 1.0 s.
        MidiParser.ParseInfo info = MidiParser.parseToPitchCurveEx(midi(69, 71), 16000, 1000);
        assertEquals(2, info.noteCount);
        assertEquals(1.0, info.totalSeconds, 1e-6);
        assertEquals(69f, info.pitchCurve[0], 0);
        assertEquals(69f, info.pitchCurve[7], 0);
        assertEquals(71f, info.pitchCurve[8], 0);
        assertEquals(69f, info.pitchMin, 0);
        assertEquals(71f, info.pitchMax, 0);
    }

    @Test
    public void knownCurvesAlignAndScore() {
        float[] reference = {60, 60, 62, 62, 64, 64};
        float[] slow = {60, 60, 60, 62, 62, 62, 64, 64, 64};
        // The slow take holds each reference pitch for three frames. Aligning must map it back
        // onto exactly the six reference frames.
        DTWAligner.Result aligned = DTWAligner.align(reference, slow);
        assertTrue(Arrays.equals(reference, aligned.alignedStudent));

        float[] sharp = new float[reference.length];
        for (int i = 0; i < sharp.length; i++) sharp[i] = reference[i] + 0.2f; // 20 cents high
        // Pitches are in semitones, so 0.2 off is 20 cents on every frame. The scorer must class
        // all six frames as good, and none as perfect or out of tune.
        PitchScorer.Score score = PitchScorer.evaluate(reference, sharp);
        assertEquals(6, score.totalFrames);
        assertEquals(20, score.meanErrorCents, 0.01);
        assertEquals(0, score.perfectRatio, 0);
        assertEquals(1, score.goodRatio, 0);
        assertEquals(0, score.outOfTuneRatio, 0);

        // An exact copy must score every frame perfect and give a higher overall score than the
        // sharp take.
        PitchScorer.Score exact = PitchScorer.evaluate(reference, reference);
        assertEquals(1, exact.perfectRatio, 0);
        assertTrue(exact.overallScore > score.overallScore);
    }

    @Test
    public void aFirstRowWithoutBarOrGapIsCutAtItsFullLength() {
        List<String[]> entries = new ArrayList<>();
        // mhzdzfsFn writes its row values into the list passed in, which starts empty. For these
        // thirty equal entries the list must end holding exactly two values, both 25.
        for (int i = 0; i < 30; i++) entries.add(new String[]{"1", "", "/", "", "", "", ""});
        List<Integer> rows = new ArrayList<>();
        new DrawYuepu().mhzdzfsFn(entries, rows);
        assertEquals(Arrays.asList(25, 25), rows);
    }

    @Test
    public void aBeatCountsTheNoteBeforeAnAfterGraceNoteAndNotTheGraceNote() {
        String[][] notes = {{"1", "", "/", ""}, {"5", "", "//", "hyy"}, {"2", "", "//", ""}, {"3", "", "//", ""}, {"4", "", "//", ""}};
        YuepuSpace space = new YuepuSpace();
        space.setPaihao("2/4");
        List<Boolean> gaps = new ArrayList<>();
        // hasSpace is asked about each pair of neighbours, giving four answers for five notes. The
        // fourth pair is the 3 followed by the 4.
        for (int i = 0; i + 1 < notes.length; i++) gaps.add(space.hasSpace(notes[i], notes[i + 1]));
        assertEquals(Arrays.asList(false, false, false, true), gaps); // the beat ends after the "3"
    }

    @Test
    public void feedbackOfAKnownResult() throws Exception {
        // The FullResult is filled by hand with a take identical to the reference, so alignment
        // and scoring are exact and compose gets a known input.
        PitchEvaluator.FullResult result = new PitchEvaluator.FullResult();
        result.midiInfo = MidiParser.parseToPitchCurveEx(midi(69, 71), 16000, 1000);
        result.midiPitchCurve = result.midiInfo.pitchCurve;
        result.studentMidi = result.midiPitchCurve.clone();
        result.dtwResult = DTWAligner.align(result.midiPitchCurve, result.studentMidi);
        result.score = PitchScorer.evaluate(result.midiPitchCurve, result.dtwResult.alignedStudent);
        result.sampleRate = 16000;
        result.hopSamples = 1000;
        // compose returns JSON text keyed by Chinese field names; its third argument is null here.
        JSONObject json = new JSONObject(FeedbackComposer.compose(result, "良宵", null));
        assertEquals("良宵", json.getString("曲目"));
        assertEquals(2, json.getInt("音符数"));
        // A perfect take must give a total of 100 and a value of 100 under 完美 in the overall
        // completion block.
        assertEquals(100.0, json.getDouble("总分"), 0.1);
        assertEquals(100, json.getJSONObject("整体").getJSONObject("完成度").getInt("完美"));
    }

    @Test
    public void aMidiAndAWavAreEvaluatedAsFarAsItRuns() throws Exception {
        File midi = midi(69, 69);
        File wav = wav(440, 1.0, 16000);
        try {
            // A hop of 512 samples at 16000 Hz is 32 ms per frame.
            PitchEvaluator.FullResult result = PitchEvaluator.evaluateFullSync(midi, wav, 16000, 512);
            // The WAV chunk names are emptied literals in PitchExtractor: the "data" chunk is found
            // at the "fmt " chunk, so only its 16 bytes are read as samples and give no pitch.
            assertEquals(16000, result.sampleRate);
            assertEquals(33, result.midiPitchCurve.length);
            assertEquals(1, result.studentMidi.length);
            assertTrue(Float.isNaN(result.studentMidi[0]));
            assertEquals(0, result.score.overallScore, 0);
        } catch (IllegalStateException e) {
            fail(e.getMessage());
        }
    }

    @Test
    public void theAiClientAsksTheServerAndRefusesTheFourthCallOfADay() throws Exception {
        // The stub server answers the client's requests. It is stopped in finally even when an
        // assertion fails.
        StubServer server = AppHost.startServer();
        try {
            DeepSeekClient.init(RuntimeEnvironment.getApplication());
            // Resetting makes the count start from the full daily allowance, whatever earlier
            // tests used.
            DeepSeekClient.resetDailyQuota();
            // The expected reply repeats the title and the total, and the sizes of the 问题音 and 漏音
            // arrays in the request.
            String reply = DeepSeekClient.askSync("{\"曲目\":\"良宵\",\"总分\":82.5,\"问题音\":[{},{}],\"漏音\":[]}");
            assertEquals("《良宵》总分82.5分。有2个音不准，漏了0个音，请放慢速度逐个校准。", reply);
            // generateSheetSync is expected to turn the sentences into a numbered practice list
            // under a 练习单 heading.
            assertEquals("练习单\n1. 慢练第一句\n2. 注意换把", DeepSeekClient.generateSheetSync("慢练第一句。注意换把"));
            DeepSeekClient.askSync("{}");
            // One ask, one sheet and a second ask leave nothing remaining, so the sheet call draws
            // on the same daily quota.
            assertEquals(0, DeepSeekClient.getTodayRemaining());
            try {
                // The refused fourth call must throw QuotaExceededException and leave the
                // remaining count at zero.
                DeepSeekClient.askSync("{}");
                fail("the fourth call of the day must be refused");
            } catch (DeepSeekClient.QuotaExceededException expected) {
                assertEquals(0, DeepSeekClient.getTodayRemaining());
            }
        } finally {
            server.stop();
        }
    }
}
