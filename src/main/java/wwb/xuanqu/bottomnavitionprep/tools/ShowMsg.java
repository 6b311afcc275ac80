/*
 * Shows short messages as toasts, either as a plain centered system toast or inflated from the
 * app's toast layout. The last toast shown is kept so getToast and cancel can reach it. cancel
 * therefore must follow at least one show call.
 */
package wwb.xuanqu.bottomnavitionprep.tools;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import wwb.xuanqu.bottomnavitionprep.R;

//toast不会立马消失，是一段时间后消失

public class ShowMsg {

    /**
     * Used only by the plain show(String).
     */
    private Context context;
    /**
     * Replaced by every show call. It is null until the first one.
     */
    private Toast toast;

    public ShowMsg(Context context) {
        this.context = context;
    }

    /**
     * Returns the most recent toast, or null if nothing has been shown yet.
     */
    public Toast getToast() {
        return toast;
    }

    public void show(String msg) {  //显示小浮窗
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Centers the toast on screen with no offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void show(Activity activity, String msg) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // The layout is inflated with the activity's toast_root as parent if one is found in its
        // view tree.
        View layout = inflater.inflate(R.layout.toast_layout, activity.findViewById(R.id.toast_root));
        TextView textView = layout.findViewById(R.id.toast_text);
        textView.setText(msg);
        toast = new Toast(activity);
        // Places the toast 200 pixels above screen center.
        toast.setGravity(Gravity.CENTER, 0, -200);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        //显示
        toast.show();
    }

    /**
     * Cancels only the most recently shown toast.
     */
    public void cancel() {
        toast.cancel();
    }

}
