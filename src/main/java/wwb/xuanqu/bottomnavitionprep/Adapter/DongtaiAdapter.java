/*
 * Shows Dongtai records in a RecyclerView, one dongtai_item row per list element.
 * onCreateViewHolder inflates the row and caches its four text views in a ViewHolder, and
 * onBindViewHolder fills them from the record at that position. The adapter keeps the caller's
 * list reference, so changes the caller makes to that list appear once the caller notifies the
 * adapter.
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

import wwb.xuanqu.bottomnavitionprep.Dongtai;
import wwb.xuanqu.bottomnavitionprep.R;

public class DongtaiAdapter extends RecyclerView.Adapter<DongtaiAdapter.ViewHolder> {

    /**
     * The empty initial list is replaced by the constructor argument.
     */
    private List<Dongtai> dongtaiList = new ArrayList<>();

    public DongtaiAdapter(List<Dongtai> dongtaiList) {
        this.dongtaiList = dongtaiList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dongtai_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Dongtai dongtai = dongtaiList.get(position);

        holder.nickname.setText(dongtai.getNickname());

        // Joins getTitle, getSpeed and getZhunquedu after fixed labels into one string; string
        // concatenation turns any numbers into text.
        String content ="练习曲目:"+dongtai.getTitle()+"，速度:"+dongtai.getSpeed()+"，准确度:"+dongtai.getZhunquedu();
        holder.lianxiContent.setText(content);

        holder.lianxiTime.setText(dongtai.getLianxiTime());

        //修改智能识别为综合测试
        String mode = dongtai.getLianxiMode();
        if (dongtai.getLianxiMode().equals("智能识别"))
            mode = "综合测试";
        holder.lianxiMode.setText(mode);

    }

    @Override
    public int getItemCount() {
        return dongtaiList.size();
    }

    /**
     * Looks up the four text views once per holder, so binding never searches the row again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView nickname;
        TextView lianxiContent;
        TextView lianxiTime;
        TextView lianxiMode;

        public ViewHolder(View view){
            super(view);
            nickname = view.findViewById(R.id.nickname);
            lianxiContent = view.findViewById(R.id.lianxiContent);
            lianxiTime = view.findViewById(R.id.lianxiTime);
            lianxiMode = view.findViewById(R.id.lianxiMode);
        }
    }
}
