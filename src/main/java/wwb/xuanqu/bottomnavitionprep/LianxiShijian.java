/*
 * Holds an int index, a nickname and a float duration, all set in the constructor and read-only
 * afterward through getters.
 */
package wwb.xuanqu.bottomnavitionprep;

public class LianxiShijian {
    private int xuhao;//序号
    private String nickname;//昵称
    private float shichang;//时长

    public LianxiShijian(int xuhao, String nickname,float shichang) {
        this.xuhao = xuhao;
        this.nickname = nickname;
        this.shichang = shichang;
    }

    public int getXuhao() {
        return xuhao;
    }

    public String getNickname() {
        return nickname;
    }

    public float getShichang() {
        return shichang;
    }

}
