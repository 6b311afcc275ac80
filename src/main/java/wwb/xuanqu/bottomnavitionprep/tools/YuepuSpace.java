/*
 * Tracks the running beat count of a sequence of notation tokens and decides, token by token,
 * whether a space may follow each one. hasSpace adds each token's length into paishu and
 * duliPaishu, using the mark in [0], the slashes in [2] and the tuplet tag in [3]. It stores the
 * following token's length in nextPaishu, then tests the running total against the time signature
 * set through setPaihao. getPaishu reports the summed and lookahead beats, scaled by the
 * signature's lower number. The counters persist across calls, so callers clear them through
 * setPaishu, setLianyinNumZero, setEighth and setSixteenth.
 */
package wwb.xuanqu.bottomnavitionprep.tools;

import java.util.Arrays;
import java.util.List;

public class YuepuSpace {
    // 声明成 list之后，需要给里面添加一些内容，否则的话判断语句一直返回 false
    String[] gapLineArr = {"|", "||", "||:", ":||", "jx", "Z", "ZP", "ZS", "１", "＝", "(", ")"};
    /**
     * Arrays.asList gives a fixed-size list backed by gapLineArr. Its contains method compares
     * with equals, so tokens match by content.
     */
    List<String> gapLineList = Arrays.asList(gapLineArr);


    private static final String TAG = "wenbo";
    /**
     * paishu sums the beats since the last separator or setPaishu call. duliPaishu sums only the
     * beats used by the grid checks, so an 8t note adds to paishu alone. nextPaishu is assigned
     * from the lookahead token and is never summed.
     */
    private float duliPaishu = 0, paishu = 0, nextPaishu = 0; // 独立拍数和连音拍数
    /**
     * These count tuplet notes seen so far. For most tuplet tags, a space is allowed once the
     * count reaches a whole group of that size.
     */
    int eighth = 0, sixteenth = 0, fifth = 0, seventh = 0, ninth = 0, tenth = 0; // 连弗音拍数
    // paihao ：用于判断独立的音符是否可以占用一空格
    private String paihao = "2/4";

    /**
     * Takes no argument and clears the 8t counter to zero, so the next 8t note starts a new group
     * of three.
     */
    public void setEighth() {
        this.eighth = 0;
    }

    /**
     * Takes no argument and clears the 16t counter to zero.
     */
    public void setSixteenth() {
        this.sixteenth = 0;
    }


    /**
     * Decides whether a space may follow token, given the one after it, nextToken.
     * It also advances the running beat counts, so it must be called exactly once per token, in
     * order. Both arrays need at least four non-null entries: [0] holds a separator or dot mark,
     * [2] the slashes and [3] the tuplet tag.
     */
    public boolean hasSpace(String[] token, String[] nextToken) {

        // 不能只取 token[0] 之类的来判断, 要用 string.equals() 方法来比较
        if (gapLineList.contains(token[0])) {
            // 分隔符（jx 除外）之后重新计数
            if (!token[0].equals("jx")) {
                // Bar separators reset only eighth and sixteenth. The 5t, 7t, 9t and 10t counters
                // carry over until setLianyinNumZero is called.
                eighth = 0;
                sixteenth = 0;
                paishu = 0;
                duliPaishu = 0;
            }
        } else {
            // A dot mark adds beats according to the slashes in [2]: "." adds 0.5, 0.25 or 0.125,
            // and ".." adds 0.75 or 0.375. Any other slash value adds nothing.
            if (token[0].equals(".")) {
                switch (token[2]) {
                    case "":
                        paishu += 0.5;
                        duliPaishu += 0.5;
                        break;
                    case "/":
                        paishu += 0.25;
                        duliPaishu += 0.25;
                        break;
                    case "//":
                        paishu += 0.125;
                        duliPaishu += 0.125;
                        break;
                }


            } else if (token[0].equals("..")) {
                switch (token[2]) {
                    case "":
                        paishu += 0.75;
                        duliPaishu += 0.75;
                        break;
                    case "/":
                        paishu += 0.375;
                        duliPaishu += 0.375;
                        break;
                }
            } else if (token[3].equals("8t")) {
                // An 8t note adds a third of a beat to paishu but leaves duliPaishu unchanged.
                paishu += 0.334f;
                eighth++;
            } else if (token[3].equals("16t")) {
                paishu += 0.167f;
                duliPaishu += 0.167f;
                sixteenth++;
            }
            else if (token[3].equals("5t")) fifth++;
            else if (token[3].equals("7t")) seventh++;
            else if (token[3].equals("9t")) ninth++;
            else if (token[3].equals("10t")) tenth++;
            // 要改变参与判断的音符数。 duliPaishu
            else if (token[3].equals("32q")) {
                // A 32q note adds 0.1 to duliPaishu and shares the fifth counter. Ten of them make
                // one beat once rounded to three places at the 32q check.
                duliPaishu += 0.1f;
                fifth++;
            }
            // 遇到圆音，什么都不做
            else if (!token[3].equals("qyy") && !token[3].equals("hyy")) { // 独立的音符
                // A plain note is one beat, halved per slash: "" gives 1, "/" 0.5, "//" 0.25 and
                // "///" 0.125.
                switch (token[2]) {
                    case "":
                        paishu += 1;
                        duliPaishu += 1;
                        break;
                    case "/":
                        paishu += 0.5;
                        duliPaishu += 0.5;
                        break;
                    case "//":
                        paishu += 0.25;
                        duliPaishu += 0.25;
                        break;
                    case "///":
                        paishu += 0.125;
                        duliPaishu += 0.125;
                        break;
                }
            }
        }


        // The lookahead length uses the same table but is not added to the sums. A separator other
        // than jx clears it, while jx or a qyy next token leaves the previous value in place.
        if (gapLineList.contains(nextToken[0])) {
            if (!nextToken[0].equals("jx")) {
                nextPaishu = 0;
            }
        } else {


            if (nextToken[0].equals(".")) {

                switch (nextToken[2]) {
                    case "":
                        nextPaishu = 0.5f;
                        break;
                    case "/":
                        nextPaishu = 0.25f;
                        break;
                    case "//":
                        nextPaishu = 0.125f;
                        break;
                }
            } else if (nextToken[0].equals("..")) {
                switch (nextToken[2]) {
                    case "":
                        nextPaishu = 0.75f;
                        break;
                    case "/":
                        nextPaishu = 0.375f;
                        break;
                }
            } else if (nextToken[3].equals("8t")) {
                nextPaishu = 0.333f;
            } else if (nextToken[3].equals("16t")) {
                nextPaishu = 0.167f;
            }
            // 遇到圆音，什么都不做
            else if (!nextToken[3].equals("qyy") && !nextToken[3].equals("hyy")) { // 独立的音符

                switch (nextToken[2]) {
                    case "":
                        nextPaishu = 1;
                        break;
                    case "/":
                        nextPaishu = 0.5f;
                        break;
                    case "//":
                        nextPaishu = 0.25f;
                        break;
                    case "///":
                        nextPaishu = 0.125f;
                        break;
                }

            }
            // 遇到结音线，不计入
            else if (nextToken[3].equals("hyy")) {
                nextPaishu = 0;
            }
        }

        // Every case below returns false: a separator on either side, a dot mark after, a qyy
        // token, or an hyy next token.
        if (gapLineList.contains(token[0])) {
            return false;
        }
        // 遇到连音符号，不判断
        if (gapLineList.contains(nextToken[0])) {
            return false;
        }
        // 重音符号，和外部判断一致
        if (nextToken[0].equals(".") || nextToken[0].equals("..")) {
            return false;
        }
        // 遇到圆音，不判断
        if (token[3].equals("qyy")) {
            return false;
        }
        // 遇到结音线，不判断
        if (nextToken[3].equals("hyy")) {
            return false;
        }

        // An unslashed note on either side always gets a space, whatever the count.
        if (token[2].equals("")) {
            return true;
        }
        if (nextToken[2].equals("")) {
            return true;
        }
        if (token[0].equals(".") || token[0].equals("..")) {
            if (token[2].equals("")) {
                return true;
            }
        }

        // For the named eighth signatures, duliPaishu is doubled into eighths. In 5/8, for
        // example, 2.5 beats gives 5 % 5 == 0, so the space is allowed.
        if (paihao.equals("4/8")) {
            if (duliPaishu * 2 % 2 == 0) {
                return true;
            }
            return false;
        } else if (paihao.equals("5/8")) {
            if (duliPaishu * 2 % 5 == 0) {
                return true;
            }
            return false;
        } else if (paihao.equals("7/8")) {
            if (duliPaishu * 2 % 7 == 0) {
                return true;
            }
            return false;
        }
        // For quarter or half signatures, tuplets take a space after a complete group. 16t and 32q
        // first check whether duliPaishu has reached a whole beat. If it has, they clear their
        // counter and reach the return true below.
        if (!paihao.contains("/8")) {  // 2/4,4/4等
            switch (token[3]) {
                case "8t":
                    return eighth % 3 == 0;
                case "16t": {
                    // Six 16t notes add 6 × 0.167 = 1.002, which rounds to 1.0 and resets the
                    // counter. Three notes give 0.501, which rounds to 0.5, so sixteenth % 6 == 3
                    // and the result is false.
                    if (Math.round(duliPaishu * 100) / 100.0f % 1.0f == 0) {
                        sixteenth = 0;
                    } else {
                        return sixteenth % 6 == 0;
                    }
                    break;
                }
                case "5t":
                    return fifth % 5 == 0;
                case "7t":
                    return seventh % 7 == 0;
                case "9t":
                    return ninth % 9 == 0;
                case "10t":
                    return tenth % 10 == 0;
                case "32q":
                    if (Math.round(duliPaishu * 1000) / 1000.0f % 1.0f == 0) {
                        fifth = 0;
                    } else {
                        return fifth % 10 == 0;
                    }
                    break;
                default:
                    // This allows a space only when duliPaishu sits within 0.01 above a whole
                    // beat: 2.0 gives true and 1.5 gives false.
                    return duliPaishu % 1 < 0.01;
            }
            return true;
        } else {   // 要计算音符长度，然后判断
            // For any other /8 signature, such as 6/8, tuplets need full groups, 16t needs nine
            // notes, and other notes need a multiple of three eighths (1.5 beats gives 3 % 3 ==
            // 0). A failed test breaks out to the final false.
            switch (token[3]) {
                case "8t":
                    if (eighth % 3 == 0) {
                        return true;
                    }
                    break;
                case "5t":
                    if (fifth % 5 == 0) {
                        return true;
                    }
                    break;
                case "7t":
                    if (seventh % 7 == 0) {
                        return true;
                    }
                    break;
                case "9t":
                    if (ninth % 9 == 0) {
                        return true;
                    }
                    break;
                case "10t":
                    if (tenth % 10 == 0) {
                        return true;
                    }
                    break;
                case "16t":
                    if (sixteenth % 9 == 0) {
                        return true;
                    }
                    break;
                default:
                    if (duliPaishu * 2 % 3 == 0) {
                        return true;
                    }
            }

        }

        return false;
    }

    /**
     * Converts beats by the lower number: /2 halves the sum and /8 doubles it. In 6/8, paishu 1.5
     * plus nextPaishu 0.5 returns 4.
     */
    public float getPaishu() {
        if (paihao.contains("/2")) {
            return (paishu + nextPaishu) * 0.5f;
        } else if (paihao.contains("/8")) {
            return (paishu + nextPaishu) * 2f;
        }
        return paishu + nextPaishu;
    }

    /**
     * Sets the running total to the given value but zeroes duliPaishu. Grid checks then restart
     * from zero, while getPaishu keeps the carried value.
     */
    public void setPaishu(float paishu) {
        this.paishu = paishu;
        this.duliPaishu = 0;
    }

    /**
     * Clears all six tuplet counters. This is the only place seventh, ninth and tenth return to
     * zero.
     */
    public void setLianyinNumZero() {
        eighth = 0;
        sixteenth = 0;
        fifth = 0;
        seventh = 0;
        ninth = 0;
        tenth = 0;
    }

    /**
     * A null argument is ignored and the previous signature is kept, starting from 2/4. Matching
     * uses contains, so any value holding "/8" takes the eighth-note branch.
     */
    public void setPaihao(String paihao) {
        if (paihao != null) {
            this.paihao = paihao;
        }
    }
}
