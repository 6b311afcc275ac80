/*
 * Adapts a list of Category objects for an AdapterView. Each row is inflated from the layout id
 * given to the constructor and shows the category's name in its category_name text view.
 */
package wwb.xuanqu.bottomnavitionprep.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import wwb.xuanqu.bottomnavitionprep.Category;
import wwb.xuanqu.bottomnavitionprep.R;

public class CategoryAdapter extends ArrayAdapter<Category> {
    private int resourceId;

    public CategoryAdapter(Context context, int textViewResourceId, List<Category> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Category category = getItem(position); // 获取当前项的Category实例
        // A new row is inflated with attachToRoot false, so the AdapterView adds it itself. The
        // layout must hold a category_name TextView, or the next lines throw.
        View view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        TextView textView = view.findViewById(R.id.category_name);
        textView.setText(category.getName());
        return view;
    }
}
