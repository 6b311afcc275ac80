/*
 * Shows a fixed list of score categories and opens a screen for the one the user taps. newInstance
 * stores two optional strings as arguments, and onCreate copies them back into fields.
 * onActivityCreated rebuilds categoryList, binds it through CategoryAdapter to a ListView found in
 * the host activity, and installs the click handler. Tapping "长弓练习" starts ManchanggongActivity.
 * Any other entry starts QupuLiebiaoActivity. Both activities receive the tapped name under the
 * "category" extra.
 */
package wwb.xuanqu.bottomnavitionprep.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import wwb.xuanqu.bottomnavitionprep.Adapter.CategoryAdapter;
import wwb.xuanqu.bottomnavitionprep.Category;
import wwb.xuanqu.bottomnavitionprep.R;
import wwb.xuanqu.bottomnavitionprep.activity.ManchanggongActivity;
import wwb.xuanqu.bottomnavitionprep.activity.QupuLiebiaoActivity;

public class QupuLeibieFragment extends Fragment {
    // 定义 Fragment 参数的键
    private static final String TAG = "wenbo";
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled only when arguments exist, so both stay null for a fragment built with the empty
     * constructor and no arguments; nothing else in this class reads them.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Backs the adapter and is indexed by the click position, so the row order on screen and the
     * list order here are the same thing.
     */
    private List<Category> categoryList = new ArrayList<>();

    public QupuLeibieFragment() {
        // Required empty public constructor


    }

    /**
     * 使用提供的参数创建此 Fragment 的新实例。
     *
     * @param param1 此 Fragment 初始化参数。
     * @param param2 此 Fragment 初始化参数。
     * @return 此 Fragment 的 A new instance。
     */
    public static QupuLeibieFragment newInstance(String param1, String param2) {
        // Values go into the argument Bundle rather than straight into fields because the system
        // keeps the arguments when it recreates a fragment through the empty constructor.
        QupuLeibieFragment fragment = new QupuLeibieFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 为这个 Fragment 填充布局
        return inflater.inflate(R.layout.fragment_qupu_leibie, container, false);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // a recreated view lists the thirteen names once more, not after the old ones
        categoryList.clear();
        categoryList.add(new Category("试用曲谱"));
        categoryList.add(new Category("考级练习"));
        categoryList.add(new Category("考级曲集"));

        categoryList.add(new Category("基础练习"));
        categoryList.add(new Category("换弦练习"));
        categoryList.add(new Category("换把练习"));
        categoryList.add(new Category("快弓练习"));
        categoryList.add(new Category("长弓练习"));
        categoryList.add(new Category("儿童歌曲"));
        categoryList.add(new Category("流行歌曲"));

        categoryList.add(new Category("共享曲谱"));
        categoryList.add(new Category("我的曲谱"));
        categoryList.add(new Category("伴奏曲谱"));

        CategoryAdapter adapter = new CategoryAdapter(getContext(),R.layout.category_item,categoryList);
        // The ListView is looked up through the activity, so this relies on the fragment's
        // inflated layout already being attached when this callback runs.
        ListView listView = getActivity().findViewById(R.id.list_qupu_leibie);
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The destination is chosen by comparing the display name, so renaming the "长弓练习"
                // entry above would send it to QupuLiebiaoActivity instead.
                if((categoryList.get(position).getName()).equals("长弓练习")){
                    final Intent intent = new Intent(getContext(), ManchanggongActivity.class);
                    intent.putExtra("category",categoryList.get(position).getName());
                    getContext().startActivity(intent);
                }else {
                    final Intent intent = new Intent(getContext(), QupuLiebiaoActivity.class);

                    intent.putExtra("category",categoryList.get(position).getName());
                    getContext().startActivity(intent);
                }


            }
        });
    }

}
