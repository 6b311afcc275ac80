/*
 * Lists items by name in a RecyclerView. A tap opens PracticeActivity, passing the item's fields
 * in a Bundle. The activity is started through the owning SearchFragment with request code 2, so
 * the result comes back to that fragment. setYuequList must be called before the list is laid out,
 * because getItemCount and onBindViewHolder read the list directly.
 */
package wwb.xuanqu.bottomnavitionprep;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import wwb.xuanqu.bottomnavitionprep.activity.PracticeActivity;

public class YuequAdapter extends RecyclerView.Adapter<YuequAdapter.ViewHolder> {

    private List<Yuequ> yuequList;
    private SearchFragment myContext;
    public YuequAdapter(SearchFragment context){
        myContext=context;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        View yuequView;
        TextView yuequName;
        public ViewHolder(View view) {
            super(view);
            yuequView = view;
            yuequName = view.findViewById(R.id.yuequ_name);
        }

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yuequ_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The listener is attached once per holder. The position is read at click time, so a
        // recycled holder opens whichever row it currently shows.
        holder.yuequView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the fragment's checkPermission returns false, the tap does nothing.
                if(!myContext.checkPermission()){
                    return;
                }
                int position = holder.getAdapterPosition();
                // A holder being removed or not yet laid out reports NO_POSITION, and the click is
                // ignored.
                if (position == RecyclerView.NO_POSITION) return;
                Yuequ yuequ = yuequList.get(position);
                Intent intent = new Intent(v.getContext(), PracticeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id",yuequ.getId());
                bundle.putString("leibie",yuequ.getLeibie());
                bundle.putString("title",yuequ.getName());
                bundle.putString("qudiao",yuequ.getQudiao());
                bundle.putInt("speed",yuequ.getSpeed());
                bundle.putString("yuepu",yuequ.getYuepu());
                intent.putExtras(bundle);
                Log.i("tuner","qudiao:"+yuequ.getQudiao());
                // Started through the fragment rather than the activity, so onActivityResult for
                // request code 2 reaches SearchFragment.
                myContext.startActivityForResult(intent, 2);
            }
        });
        return holder;
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Yuequ yuequ = yuequList.get(position);
        holder.yuequName.setText(yuequ.getName());
    }

    @Override
    public int getItemCount() {
        return yuequList.size();
    }

    /**
     * Stores the caller's list reference and does not notify the adapter. The caller must trigger
     * the refresh.
     */
    public void setYuequList(List<Yuequ> yuequList) {
        this.yuequList = yuequList;
    }
}
