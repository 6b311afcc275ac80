/*
 * Shows a list of XietiaoRecord entries as rows of xietiao_record_item. RecyclerView asks
 * onCreateViewHolder for a row, whose ViewHolder finds the four TextViews once, then calls
 * onBindViewHolder to copy one record's fields into them. getItemCount sets how many positions
 * exist, from the list given to the constructor.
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

import wwb.xuanqu.bottomnavitionprep.R;
import wwb.xuanqu.bottomnavitionprep.XietiaoRecord;

/**
 * Record rows: place, nickname, time taken in seconds and date.
 */
public class XietiaoRecordAdapter extends RecyclerView.Adapter<XietiaoRecordAdapter.ViewHolder> {
    /**
     * The constructor replaces this with the caller's list, kept as the same object, so the
     * caller's later changes show after a notify call. It must not be null, or getItemCount
     * throws.
     */
    private List<XietiaoRecord> xietiaoRecordList = new ArrayList<>();

    public XietiaoRecordAdapter(List<XietiaoRecord> xietiaoRecordList) {
        this.xietiaoRecordList = xietiaoRecordList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies the layout params, and attachToRoot is false because RecyclerView
        // adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xietiao_record_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        XietiaoRecord xietiaoRecord = xietiaoRecordList.get(position);

        // Appending "" hands setText a String. If getMingci returns an int, setText would treat it
        // as a resource id.
        holder.mingci.setText(xietiaoRecord.getMingci()+"");
        holder.nickname.setText(xietiaoRecord.getNickname());
        // Rounded half up to two decimals, e.g. 12.345 shows as "12.35秒".
        holder.yongshi.setText(String.format("%.2f",xietiaoRecord.getYongshi())+"秒");
        holder.date.setText(xietiaoRecord.getDate());
    }

    @Override
    public int getItemCount() {
        return xietiaoRecordList.size();
    }

    /**
     * Holds the four TextViews found once per inflated row, so binding a recycled row needs no new
     * lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView mingci;
        TextView nickname;
        TextView yongshi;
        TextView date;
        public ViewHolder(View view){
            super(view);
            mingci = view.findViewById(R.id.mingci);
            nickname = view.findViewById(R.id.nickname);
            yongshi = view.findViewById(R.id.yongshi);
            date = view.findViewById(R.id.date);
        }
    }
}
