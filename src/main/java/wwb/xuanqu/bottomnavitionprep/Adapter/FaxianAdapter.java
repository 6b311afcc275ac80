/*
 * Fills list rows for Faxian items with an icon and a name, and tints the icon by the theme id
 * stored in the private "user" preferences. The preference is read on every getView call, so a
 * theme change shows as soon as rows are redrawn.
 */
package wwb.xuanqu.bottomnavitionprep.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wwb.xuanqu.bottomnavitionprep.Faxian;
import wwb.xuanqu.bottomnavitionprep.R;

public class FaxianAdapter extends ArrayAdapter<Faxian> {
    private static final String TAG = "wenbo";
    private SharedPreferences prefs = null;
    private int resourceId;
    public FaxianAdapter(Context context, int textViewResourceId, List<Faxian> objects) {
        super(context, textViewResourceId, objects);
        prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        resourceId=textViewResourceId;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Faxian faxian=getItem(position);
        View view= LayoutInflater.from(getContext()).inflate(resourceId,parent,false);
        ImageView imageView=view.findViewById(R.id.faxian_image);
        TextView textView=view.findViewById(R.id.faxian_name);

        //根据主题改变发现页面图标颜色
        int themeId = prefs.getInt("themeColor",R.style.AppTheme);
        int tintColor;
        // The first opaque ARGB tint is chosen only when the stored id equals R.style.AppTheme, or
        // when nothing is stored, since that is the default. Any other stored id gets the second
        // tint.
        if (themeId == R.style.AppTheme){
            tintColor = 0xfff05656;
        }else {
            tintColor = 0xff21ba45;
        }
        imageView.setColorFilter(tintColor);

        imageView.setImageResource(faxian.getImageId());
        textView.setText(faxian.getName());
        return view;
    }
}
