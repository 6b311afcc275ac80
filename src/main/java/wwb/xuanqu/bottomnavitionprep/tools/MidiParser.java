/*
 * Reads a Standard MIDI file from disk and turns it into a frame-by-frame pitch curve plus
 * per-note timing. parseMidi checks the header and walks each MTrk chunk, taking tempo events from
 * every track but notes only from the first track that yields any. parseTrack pairs note-on and
 * note-off events into tick spans. ticksToSeconds maps ticks to seconds through a piecewise tempo
 * map, using the static division that parseMidi stores, so parseMidi must run first.
 * parseToPitchCurveEx then splits those seconds into frames of hopSize samples at sampleRate and
 * gathers summary statistics.
 */
package wwb.xuanqu.bottomnavitionprep.tools;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MidiParser {

    private static final String TAG = "MidiParser";

    /** 整首曲子的基本信息（由 parseToPitchCurveEx 一并产出） */
    public static class ParseInfo {
        public float[] pitchCurve;     // 逐帧基频，0 <= v <= 127，无音符为 Float.NaN
        public int frames;             // 帧数 = pitchCurve.length
        public double totalSeconds;    // 最后一个音符 endSec 的最大值
        public float pitchMin;         // 所有音符中的最低 midiPitch（无音符时为 NaN）
        public float pitchMax;         // 所有音符中的最高 midiPitch（无音符时为 NaN）
        public int noteCount;          // 解析到的音符数
        public int nonNaNFrames;       // 基频不为 NaN 的帧数
        /** 所有音符的时间信息 */
        public List<NoteInfo> notes;
    }

    /** 内部音符在原始 MIDI 参考时间轴中的时间信息 */
    public static class NoteInfo {
        /**
         * Seconds from the file start after the tempo map is applied; endSec is the matching
         * note-off time, or the track's last tick for a note that was never closed.
         */
        public double startSec;
        public double endSec;
        public int midiPitch;
        public NoteInfo(double startSec, double endSec, int midiPitch) {
            this.startSec = startSec;
            this.endSec = endSec;
            this.midiPitch = midiPitch;
        }
    }

    /**
     * Drops the statistics; the result is an empty array when no notes were found.
     */
    public static float[] parseToPitchCurve(File midiFile, int sampleRate, int hopSize) throws IOException {
        ParseInfo info = parseToPitchCurveEx(midiFile, sampleRate, hopSize);
        return info.pitchCurve;
    }

    /** 一次解析同时返回 pitchCurve 与整首 MIDI 的基本信息 */
    public static ParseInfo parseToPitchCurveEx(File midiFile, int sampleRate, int hopSize) throws IOException {
        byte[] data = readAllBytes(midiFile);
        List<TempoChange> tempoChanges = new ArrayList<>();
        List<Note> notes = new ArrayList<>();

        // Fills both lists and sets the static division that the tick-to-second conversion reads
        // next.
        parseMidi(data, tempoChanges, notes);

        List<NoteSec> noteSecs = ticksToSeconds(notes, tempoChanges, data);

        ParseInfo info = new ParseInfo();
        info.noteCount = noteSecs.isEmpty() ? 0 : noteSecs.size();
        info.pitchMin = Float.NaN;
        info.pitchMax = Float.NaN;

        // With no notes the curve is empty, pitchMin and pitchMax stay NaN and notes stays null.
        if (noteSecs.isEmpty()) {
            info.pitchCurve = new float[0];
            info.frames = 0;
            info.totalSeconds = 0;
            info.nonNaNFrames = 0;
            return info;
        }

        // 逐帧基频
        double totalSec = 0;
        for (NoteSec ns : noteSecs) {
            totalSec = Math.max(totalSec, ns.endSec);
        }
        info.totalSeconds = totalSec;

        // Example: totalSec 2.0, sampleRate 16000, hopSize 160 gives ceil(200.0) = 200, so 201
        // frames, which keeps the frame index of the latest end time inside the array. The negated
        // comparison also rejects NaN and infinity, for instance from a hopSize of 0.
        double frameSpan = Math.ceil(totalSec * sampleRate / hopSize);
        if (!(frameSpan < Integer.MAX_VALUE)) throw new IOException("MIDI duration out of range");
        int numFrames = (int) frameSpan + 1;
        info.frames = numFrames;
        float[] pitchCurve = new float[numFrames];
        // Frames that no note covers stay NaN.
        Arrays.fill(pitchCurve, Float.NaN);

        float minPitch = Float.MAX_VALUE;
        float maxPitch = -Float.MAX_VALUE;
        for (NoteSec ns : noteSecs) {
            // The start frame truncates toward zero and the end frame is exclusive: a note from
            // 0.5 s to 1.0 s at 100 frames per second fills frames 50 to 99. A note shorter than
            // one frame may fill nothing yet still counts toward min and max.
            int sf = (int) (ns.startSec * sampleRate / hopSize);
            int ef = (int) (ns.endSec * sampleRate / hopSize);
            int sfStart = Math.max(0, sf);
            int sfEnd = Math.min(numFrames, ef);
            for (int f = sfStart; f < sfEnd; f++) {
                // Where notes overlap, the one later in the list wins; list order follows note-off
                // order within the track, with never-closed notes appended last.
                pitchCurve[f] = ns.midiPitch;
            }
            minPitch = Math.min(minPitch, ns.midiPitch);
            maxPitch = Math.max(maxPitch, ns.midiPitch);
        }
        info.pitchCurve = pitchCurve;
        // noteSecs is non-empty here, so the loop has run and the bounds are always replaced.
        if (minPitch != Float.MAX_VALUE) {
            info.pitchMin = minPitch;
            info.pitchMax = maxPitch;
        }

        // 统计非 NaN 帧数（供诊断）
        int nonNaN = 0;
        for (int i = 0; i < numFrames; i++) if (!Float.isNaN(pitchCurve[i])) nonNaN++;
        info.nonNaNFrames = nonNaN;

        // 把内部的 NoteSec 转为公开的 NoteInfo
        info.notes = new ArrayList<>(noteSecs.size());
        for (NoteSec ns : noteSecs) {
            info.notes.add(new NoteInfo(ns.startSec, ns.endSec, ns.midiPitch));
        }

        Log.i(TAG, String.format("解析完成：notes=%d, totalSec=%.2fs, frames=%d, nonNaNFrames=%d, pitch=[%.1f, %.1f]",
                info.noteCount, info.totalSeconds, info.frames, info.nonNaNFrames, info.pitchMin, info.pitchMax));

        // 输出前 20 个音符做诊断
        StringBuilder sb = new StringBuilder("前20个音符: ");
        for (int i = 0; i < Math.min(20, noteSecs.size()); i++) {
            NoteSec ns = noteSecs.get(i);
            sb.append(String.format("[%.0f@%.2fs %.2fs] ", (float) ns.midiPitch, ns.startSec,
                    ns.endSec - ns.startSec));
        }
        Log.i(TAG, sb.toString());

        return info;
    }

    // ============================================================================
    // MIDI 二进制解析
    // ============================================================================

    private static class Note {
        /**
         * Absolute ticks from the track start, summed from delta times.
         */
        long startTick;
        long endTick;
        int midiPitch;

        Note(long startTick, long endTick, int midiPitch) {
            this.startTick = startTick;
            this.endTick = endTick;
            this.midiPitch = midiPitch;
        }
    }

    /**
     * usPerBeat is microseconds per quarter note from meta event 0x51; 500000 is the default
     * applied when none is given.
     */
    private static class TempoChange {
        long tick;
        long usPerBeat;

        TempoChange(long tick, long usPerBeat) {
            this.tick = tick;
            this.usPerBeat = usPerBeat;
        }
    }

    /**
     * The same note after the tempo map; copied into the public NoteInfo at the end.
     */
    private static class NoteSec {
        double startSec;
        double endSec;
        int midiPitch;

        NoteSec(double startSec, double endSec, int midiPitch) {
            this.startSec = startSec;
            this.endSec = endSec;
            this.midiPitch = midiPitch;
        }
    }

    /**
     * Ticks per quarter note from the header, shared by every call, so one parse must finish
     * converting ticks before another parse sets it.
     */
    private static int division;

    /**
     * Sizes the buffer from File.length(); if the stream ends early the loop stops and the unread
     * tail stays zero.
     */
    private static byte[] readAllBytes(File f) throws IOException {
        long fileLen = f.length();
        if (fileLen > Integer.MAX_VALUE) throw new IOException("MIDI file too large");
        try (FileInputStream fis = new FileInputStream(f)) {
            byte[] buf = new byte[(int) fileLen];
            int len, off = 0;
            while (off < buf.length) {
                len = fis.read(buf, off, buf.length - off);
                if (len <= 0) break;
                off += len;
            }
            return buf;
        }
    }

    /**
     * Big-endian 32-bit read; the result is signed, so callers mask with 0xFFFFFFFFL for unsigned
     * lengths.
     */
    private static int u32(byte[] b, int o) {
        return ((b[o] & 0xFF) << 24) | ((b[o + 1] & 0xFF) << 16) |
                ((b[o + 2] & 0xFF) << 8) | (b[o + 3] & 0xFF);
    }

    private static int u16(byte[] b, int o) {
        return ((b[o] & 0xFF) << 8) | (b[o + 1] & 0xFF);
    }

    /**
     * MIDI variable-length quantity: seven bits per byte, a set high bit means more follow, at
     * most four bytes. Example: 0x81 0x00 gives (1 << 7) | 0 = 128. The one-element array lets the
     * caller see how far the position moved; reading stops at the buffer end.
     */
    private static long readVlq(byte[] d, int[] pos) {
        long val = 0;
        for (int i = 0; i < 4 && pos[0] < d.length; i++) {
            int b = d[pos[0]++] & 0xFF;
            val = (val << 7) | (b & 0x7F);
            if ((b & 0x80) == 0) break;
        }
        return val;
    }

    /**
     * Checks the 14-byte header, then visits up to numTracks chunks in file order.
     */
    private static void parseMidi(byte[] data, List<TempoChange> tempoChanges, List<Note> notes) throws IOException {
        int p = 0;
        if (data.length < 14) throw new IOException("Not a MIDI file (header truncated)");
        if (u32(data, p) != 0x4D546864) throw new IOException("Not a MIDI file (MThd missing)");
        p += 4;
        long hdrLen = u32(data, p) & 0xFFFFFFFFL; p += 4;
        u16(data, p); p += 2; // format，未使用
        int numTracks = u16(data, p); p += 2;
        division = u16(data, p); p += 2;

        // A set top bit means SMPTE timing instead of ticks per quarter note.
        if ((division & 0x8000) != 0) throw new IOException("SMPTE time-code MIDI is not supported");
        if (division == 0) throw new IOException("Invalid MIDI division");
        // Headers longer than 6 bytes are accepted and the extra bytes skipped, as long as they
        // fit in the remaining data.
        if (hdrLen < 6 || hdrLen - 6 > data.length - p) throw new IOException("Invalid MIDI header length");
        p += (int) (hdrLen - 6);

        boolean mainTrackFound = false;
        for (int t = 0; t < numTracks; t++) {
            // A truncated or non-MTrk chunk ends the scan without an error, so later tracks are
            // ignored.
            if (p + 8 > data.length) break;
            int trackChunkId = u32(data, p); p += 4;
            if (trackChunkId != 0x4D54726B) break; // "MTrk"
            long trackLen = u32(data, p) & 0xFFFFFFFFL; p += 4;
            // A declared length past the file end is clipped to what remains.
            int trackBytes = (int) Math.min(trackLen, (long) (data.length - p));

            List<Note> trackNotes = new ArrayList<>();
            List<TempoChange> trackTempos = new ArrayList<>();
            parseTrack(data, p, trackBytes, trackTempos, trackNotes);

            tempoChanges.addAll(trackTempos);
            // Only the first track with at least one note supplies notes; later tracks' notes are
            // dropped.
            if (!mainTrackFound && !trackNotes.isEmpty()) {
                notes.addAll(trackNotes);
                Log.i(TAG, "主旋律 track=" + t + "，音符数=" + trackNotes.size());
                mainTrackFound = true;
            }

            p += trackBytes;
        }
    }

    /**
     * Walks len bytes of one track, keeping absolute ticks and running status; open notes are
     * keyed by channel * 128 + pitch until a note-off or zero-velocity note-on closes them.
     */
    private static void parseTrack(byte[] data, int start, int len, List<TempoChange> tempoChanges, List<Note> notes) {
        int p = start;
        int end = start + len;
        long curTick = 0;
        int runningStatus = -1;
        Map<Integer, Long> activeNotes = new HashMap<>();

        while (p < end) {
            int[] idx = {p};
            long dt = readVlq(data, idx);
            p = idx[0];
            curTick += dt;

            if (p >= end) break;
            int status = data[p] & 0xFF;

            // A data byte where a status is expected reuses the previous status; with none
            // available the track stops.
            if (status < 0x80) {
                if (runningStatus < 0) break;
            } else {
                p++;
                runningStatus = status;
            }

            int type = runningStatus & 0xF0;
            int ch = runningStatus & 0x0F;

            if (type == 0x90) {
                if (p + 2 > end) break;
                int note = data[p++] & 0xFF;
                int vel = data[p++] & 0xFF;
                // Note-on with velocity 0 acts as a note-off.
                if (vel == 0) {
                    closeNote(activeNotes, notes, ch, note, curTick);
                } else {
                    // A second note-on for the same channel and pitch before its off replaces the
                    // stored start tick.
                    activeNotes.put(ch * 128 + note, curTick);
                }
            } else if (type == 0x80) {
                if (p + 2 > end) break;
                int note = data[p++] & 0xFF;
                p++;
                closeNote(activeNotes, notes, ch, note, curTick);
            } else if (type == 0xC0 || type == 0xD0) {
                // Program change and channel pressure carry one data byte; the three types below
                // carry two.
                p++;
            } else if (type == 0xA0 || type == 0xB0 || type == 0xE0) {
                p += 2;
            } else if (runningStatus == 0xFF) {
                if (p >= end) break;
                int metaType = data[p++] & 0xFF;
                int[] idx2 = {p};
                long metaLen = readVlq(data, idx2);
                p = idx2[0];
                // Stops when the declared meta length runs past the track end.
                if (p > end || metaLen > end - p) break;
                // Set Tempo: three big-endian bytes of microseconds per quarter note.
                if (metaType == 0x51 && metaLen == 3) {
                    long usPerBeat = ((long) (data[p] & 0xFF) << 16) |
                            ((long) (data[p + 1] & 0xFF) << 8) |
                            (long) (data[p + 2] & 0xFF);
                    tempoChanges.add(new TempoChange(curTick, usPerBeat));
                }
                p += (int) metaLen;
                // Meta and sysex events leave no running status, so a data byte right after them
                // ends parsing.
                runningStatus = -1;
            } else if (runningStatus == 0xF0 || runningStatus == 0xF7) {
                int[] idx3 = {p};
                long sysexLen = readVlq(data, idx3);
                if (idx3[0] > end || sysexLen > end - idx3[0]) break;
                p = idx3[0] + (int) sysexLen;
                runningStatus = -1;
            } else {
                // Any other status byte ends the track.
                break;
            }
        }

        // Notes still open at the track end close at the last tick reached; HashMap iteration
        // order decides their list order.
        for (Map.Entry<Integer, Long> e : activeNotes.entrySet()) {
            int midiNote = e.getKey() % 128;
            notes.add(new Note(e.getValue(), curTick, midiNote));
        }
    }

    /**
     * A note-off with no matching open note is ignored.
     */
    private static void closeNote(Map<Integer, Long> activeNotes, List<Note> notes, int ch, int note, long curTick) {
        Long st = activeNotes.remove(ch * 128 + note);
        if (st != null) {
            notes.add(new Note(st, curTick, note));
        }
    }

    /**
     * Builds a tempo map whose segments run from one tempo change to the next, with segStartSec
     * holding seconds accumulated before each.
     */
    private static List<NoteSec> ticksToSeconds(List<Note> notes, List<TempoChange> tempoChanges, byte[] data) {
        if (tempoChanges.isEmpty()) {
            tempoChanges.add(new TempoChange(0, 500000));
        }
        // Ensures a segment starts at tick 0 when the first collected change is later.
        if (tempoChanges.get(0).tick != 0) {
            tempoChanges.add(0, new TempoChange(0, 500000));
        }
        // List.sort is stable; two changes at one tick leave a zero-length segment that tickToSec
        // never matches, so the later one applies.
        tempoChanges.sort((a, b) -> Long.compare(a.tick, b.tick));

        int numSegs = tempoChanges.size();
        long[] segStartTick = new long[numSegs];
        long[] segEndTick = new long[numSegs];
        double[] segStartSec = new double[numSegs];
        long[] segUsPerBeat = new long[numSegs];

        double accSec = 0.0;
        for (int i = 0; i < numSegs; i++) {
            segStartTick[i] = tempoChanges.get(i).tick;
            segUsPerBeat[i] = tempoChanges.get(i).usPerBeat;
            segEndTick[i] = (i + 1 < numSegs) ? tempoChanges.get(i + 1).tick : Long.MAX_VALUE;

            segStartSec[i] = accSec;
            if (i + 1 < numSegs) {
                long startT = tempoChanges.get(i).tick;
                long endT = tempoChanges.get(i + 1).tick;
                double spb = segUsPerBeat[i] / 1_000_000.0;
                // Example: 960 ticks at 500000 microseconds per beat with division 480 adds 960 *
                // 0.5 / 480 = 1.0 s.
                double secGained = (endT - startT) * spb / division;
                accSec += secGained;
            }
        }

        List<NoteSec> result = new ArrayList<>(notes.size());
        for (Note n : notes) {
            double st = tickToSec(n.startTick, segStartTick, segEndTick, segStartSec, segUsPerBeat);
            double et = tickToSec(n.endTick, segStartTick, segEndTick, segStartSec, segUsPerBeat);
            result.add(new NoteSec(st, et, n.midiPitch));
        }
        return result;
    }

    /**
     * Linear scan for the segment holding the tick; the last segment ends at Long.MAX_VALUE, so it
     * catches every later tick.
     */
    private static double tickToSec(long tick, long[] segStartTick, long[] segEndTick, double[] segStartSec,
                                    long[] segUsPerBeat) {
        for (int i = 0; i < segStartTick.length; i++) {
            if (tick >= segStartTick[i] && tick < segEndTick[i]) {
                long deltaTicks = tick - segStartTick[i];
                double spb = segUsPerBeat[i] / 1_000_000.0;
                return segStartSec[i] + (deltaTicks * spb / division);
            }
        }
        // Reached only for a tick outside every segment; the last segment's rate is then extended.
        int last = segStartTick.length - 1;
        long deltaTicks = tick - segStartTick[last];
        double spb = segUsPerBeat[last] / 1_000_000.0;
        return segStartSec[last] + (deltaTicks * spb / division);
    }
}
