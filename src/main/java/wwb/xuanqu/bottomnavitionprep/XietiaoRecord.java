/*
 * Immutable value holder: the constructor stores one int, two Strings and a double, and each field
 * has a getter and no setter.
 */
package wwb.xuanqu.bottomnavitionprep;

public class XietiaoRecord {
    private int mingci;
    private String nickname;
    private double yongshi;
    private String date;

    public XietiaoRecord(int mingci, String nickname, double yongshi, String date) {
        this.mingci = mingci;
        this.nickname = nickname;
        this.yongshi = yongshi;
        this.date = date;
    }

    public int getMingci() {
        return mingci;
    }

    public String getNickname() {
        return nickname;
    }

    public double getYongshi() {
        return yongshi;
    }

    public String getDate() {
        return date;
    }
}
