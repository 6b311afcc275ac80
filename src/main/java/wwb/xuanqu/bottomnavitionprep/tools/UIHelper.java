/*
 * Callback interface through which a float value is handed to a display.
 */
package wwb.xuanqu.bottomnavitionprep.tools;

public interface UIHelper {
    void display(float f);
}
