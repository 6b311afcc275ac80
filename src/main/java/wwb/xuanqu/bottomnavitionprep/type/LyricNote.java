/*
 * Plain mutable holder pairing a lyric string with an integer note number.
 */
package wwb.xuanqu.bottomnavitionprep.type;

public class LyricNote {
    public String lyric;
    public int noteNum;

    public LyricNote(String lyric, int noteNum) {
        this.lyric = lyric;
        this.noteNum = noteNum;
    }
}
