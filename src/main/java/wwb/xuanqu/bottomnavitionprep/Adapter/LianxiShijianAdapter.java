/*
 * Binds LianxiShijian records to lianxishijian_item rows in a RecyclerView. Each row shows the
 * record's xuhao, nickname and shichang, the last as a two-decimal number with a suffix. The
 * adapter keeps the list passed to its constructor, so the caller owns it and must notify the
 * adapter after changing it.
 */
package wwb.xuanqu.bottomnavitionprep.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import wwb.xuanqu.bottomnavitionprep.LianxiShijian;
import wwb.xuanqu.bottomnavitionprep.R;

public class LianxiShijianAdapter extends RecyclerView.Adapter<LianxiShijianAdapter.ViewHolder> {

    private List<LianxiShijian> lianxiShijianList = new ArrayList<>();

    public LianxiShijianAdapter(List<LianxiShijian> lianxiTimeList) {
        this.lianxiShijianList = lianxiTimeList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lianxishijian_item,parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LianxiShijian lianxiShijian = lianxiShijianList.get(position);


        // Concatenating with an empty string makes text. Passing the int straight to setText would
        // be read as a string resource id.
        holder.xuhao.setText(lianxiShijian.getXuhao()+"");
        holder.nickname.setText(lianxiShijian.getNickname());
        // %.2f rounds to two decimals in the default locale; for example 1.236 shows as 1.24
        // before the suffix.
        holder.shichang.setText(String.format("%.2f",lianxiShijian.getShichang())+"小时");

    }

    @Override
    public int getItemCount() {
        return lianxiShijianList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView xuhao;
        TextView nickname;
        TextView shichang;
        public ViewHolder(View view){
            super(view);
            xuhao = view.findViewById(R.id.xuhao);
            nickname = view.findViewById(R.id.nickname);
            shichang = view.findViewById(R.id.shichang);
        }
    }
}
