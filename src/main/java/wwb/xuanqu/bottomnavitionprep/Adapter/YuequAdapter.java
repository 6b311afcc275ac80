/*
 * Backs a score list with three kinds of row, chosen by each Yuequ's view type: group headers (0),
 * clickable rows (1), and rows with a two-item context menu (any other value). Clicking a type-1
 * row checks its category. The two kaoji categories and banzou fetch score data by POST on a
 * background thread, parse the JSON array reply and then start a practice activity for result.
 * Other rows start PracticeActivity at once with the row's Yuequ. setYuequList must supply the
 * list before the RecyclerView lays out.
 */
package wwb.xuanqu.bottomnavitionprep.Adapter;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wwb.xuanqu.bottomnavitionprep.R;
import wwb.xuanqu.bottomnavitionprep.Yuequ;
import wwb.xuanqu.bottomnavitionprep.activity.BanzouPracticeActivity;
import wwb.xuanqu.bottomnavitionprep.activity.PracticeActivity;
import wwb.xuanqu.bottomnavitionprep.activity.QupuLiebiaoActivity;

public class YuequAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "wenbo";
    private List<Yuequ> yuequList;
    /**
     * Id of the context-menu row last long-pressed; it stays 0 until the first long press.
     */
    private int yuequId;
    /**
     * Activity used to read the server base URL and to start the practice activities for result
     * with request code 2.
     */
    private QupuLiebiaoActivity myContext = null;
    /**
     * Latest kaoji request connection, shared between the click handlers on the main thread and
     * the fetch threads.
     */
    private HttpURLConnection connection = null;
    /**
     * Base URL from string resources; endpoint names are appended to it with no separator added.
     */
    private String serverUrl = null;

    /**
     * Holder for type-1 rows. It keeps the root view so onCreateViewHolder can attach the click
     * listener once per holder rather than on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        View yuequView;
        TextView yuequName;
        TextView yuequQudiao;
        TextView yuequBiaoqian;
        public ViewHolder(View view){
            super(view);
            yuequView = view;
            yuequName = view.findViewById(R.id.yuequ_name);
            yuequQudiao = view.findViewById(R.id.yuequ_qudiao);
            yuequBiaoqian = view.findViewById(R.id.yuequ_biaoqian);
        }
    }

    /**
     * Holder for rows of any view type other than 0 and 1. It registers itself as the context menu
     * listener of its root view.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener{
        View yuequView;
        TextView yuequName;
        TextView yuequQudiao;
        TextView yuequBiaoqian;
        public MyViewHolder(View view){
            super(view);
            view.setOnCreateContextMenuListener(this);
            yuequView = view;
            yuequName = view.findViewById(R.id.yuequ_name);
            yuequQudiao = view.findViewById(R.id.yuequ_qudiao);
            yuequBiaoqian = view.findViewById(R.id.yuequ_biaoqian);
        }

        /**
         * Both entries use group 0 and order 0, so a menu handler tells them apart by item id 0 or
         * 1.
         */
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.add(0,0,0,"设置标签");
            menu.add(0,1,0,"删除曲谱");
        }
    }

    /**
     * yuequList stays null until setYuequList is called.
     */
    public YuequAdapter(QupuLiebiaoActivity myContext){
        this.myContext = myContext;
        this.serverUrl = myContext.getResources().getString(R.string.ServerUrl);
    }

    public int getYuequId() {
        return yuequId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType comes from getItemViewType, that is the row's getViewType(). For example, 0
        // gives a group_item header, 1 a plain clickable row, and 2 a context-menu row.
        if (viewType == 0){
            View view = inflater.inflate(R.layout.group_item,parent,false);
            GroupViewHolder holder = new GroupViewHolder(view);
            return holder;
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.yuequ_item,parent,false);
            ViewHolder holder = new ViewHolder(view);
            holder.yuequView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because the holder is reused for
                    // different rows. NO_POSITION shows up while the item is being removed or the
                    // data changed before the next layout.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    Yuequ yuequ = yuequList.get(position);
                    //如果曲谱是考级练习类型，则从服务器获取谱子数据
                    if (yuequ.getLeibie().equals("kaojilianxi")){
                        Intent intent = new Intent(v.getContext(),PracticeActivity.class);
                        // Disconnects the previous kaoji request first. A fetch still in progress
                        // is cut off and lands in its catch block instead of starting the
                        // activity.
                        if (connection != null)
                            connection.disconnect();
                        // The endpoint name picks the search. The Yuequ is passed along so the
                        // fetched score can be stored on it before it goes into the intent.
                        getKaojiYuepu("searchkaojilianxiBytitle",yuequ.getName(),intent,yuequ);
                    }else if (yuequ.getLeibie().equals("kaojiquji")){
                        Intent intent = new Intent(v.getContext(),PracticeActivity.class);
                        if (connection != null)
                            connection.disconnect();
                        getKaojiYuepu("searchkaojiqujiBytitle",yuequ.getName(),intent,yuequ);
                    }else if (yuequ.getLeibie().equals("banzou")){//如果是带伴奏的曲谱，则转到带伴奏的练习界面
                        Intent intent = new Intent(v.getContext(), BanzouPracticeActivity.class);
                        // The Yuequ goes in now; the fetched score is added later as a separate
                        // extra, leaving the Yuequ's own score as it is.
                        intent.putExtra("yuequ",yuequ);
                        getBanzouYuepu(yuequ.getName(),intent);
                    }else{
                        Intent intent = new Intent(v.getContext(), PracticeActivity.class);
                        intent.putExtra("yuequ",yuequ);
                        // Rows of other categories start the activity right away with no fetch.
                        myContext.startActivityForResult(intent,2);
                    }
                }
            });
            return holder;
        }else {
            View view = inflater.inflate(R.layout.yuequ_item,parent,false);
            MyViewHolder holder = new MyViewHolder(view);
            holder.yuequView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    Yuequ yuequ = yuequList.get(position);
                    // Context-menu rows always open PracticeActivity directly, whatever their
                    // category.
                    Intent intent = new Intent(v.getContext(), PracticeActivity.class);
                    intent.putExtra("yuequ",yuequ);
                    myContext.startActivityForResult(intent,2);
                }
            });
            return holder;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The returned value must match one of onCreateViewHolder's branches. RecyclerView pools
        // holders by this type, so a row's type decides which holder class it receives.
        return yuequList.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding dispatches on the holder's class. Type-1 rows show getCreater in the third text
        // view, while context-menu rows show getBiaoqian there.
        if (holder instanceof GroupViewHolder){
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            Yuequ group = yuequList.get(position);
            groupViewHolder.txt_group_title.setText(group.getName());
        }else if(holder instanceof ViewHolder){
            ViewHolder viewHolder = (ViewHolder)holder;
            Yuequ yuequ = yuequList.get(position);
            viewHolder.yuequName.setText(yuequ.getName());
            viewHolder.yuequQudiao.setText(yuequ.getQudiao());
            viewHolder.yuequBiaoqian.setText(yuequ.getCreater());
        }else if (holder instanceof MyViewHolder) {
            MyViewHolder viewHolder = (MyViewHolder)holder;
            Yuequ yuequ = yuequList.get(position);
            viewHolder.yuequName.setText(yuequ.getName());
            viewHolder.yuequQudiao.setText(yuequ.getQudiao());
            viewHolder.yuequBiaoqian.setText(yuequ.getBiaoqian());
            // The listener is replaced on every bind so it captures this row's Yuequ. Returning
            // false leaves the long press unconsumed, so the view goes on to show its context menu
            // after yuequId is set.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    yuequId = yuequ.getId();
                    return false;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return yuequList.size();
    }

    /**
     * Replaces the list reference without notifying the adapter. It must be called before the
     * adapter is used, since getItemCount on a null list throws.
     */
    public void setYuequList(List<Yuequ> yuequList) {
        this.yuequList = yuequList;
    }

    /**
     * The POST runs on a new thread for each call because Android forbids network I/O on the main
     * thread. The body is "title=" plus the URL-encoded title, so "A B" becomes title=A+B. After
     * encoding the body is ASCII only, so writeBytes loses nothing.
     */
    private void getKaojiYuepu(final String direction,final String title, final Intent intent, final Yuequ yuequ) { //从服务器中搜索考级练习曲目
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(serverUrl+direction);
                    // Kept in the field too, so a later click can disconnect it; this thread's
                    // finally closes only its own.
                    connection = YuequAdapter.this.connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    // Connect and read each time out after 8000 ms. A failure or timeout ends in
                    // the catch block, and the activity is not started.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);

                    DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
                    dataOutputStream.writeBytes("title="+URLEncoder.encode(title,"UTF-8"));

                    // Asking for the input stream sends the request body and waits for the
                    // server's response.
                    connection.getInputStream();
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // Lines are joined without separators. This keeps the JSON valid, because
                    // newlines can only fall between tokens, where they are whitespace.
                    while ((line = reader.readLine())!= null){
                        response.append(line);
                    }
                    // Parsing and starting the activity both run on this background thread.
                    parseKaojiYuepuJSON(response.toString(),intent,yuequ);
                } catch (Exception e) {
                } finally {
                    // Only the local reference is disconnected, since the field may already point
                    // to a newer request.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Same request shape as getKaojiYuepu, but the connection is not kept in the field, so nothing
     * disconnects a banzou lookup early.
     */
    private void getBanzouYuepu(final String title, final Intent intent) { //从服务器中获取带伴奏的谱子
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // Uses a fixed endpoint, so only the title varies between banzou lookups.
                    URL url = new URL(serverUrl + "searchbanzouyuepu");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);

                    DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
                    dataOutputStream.writeBytes("title=" + URLEncoder.encode(title, "UTF-8"));

                    connection.getInputStream();
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    // The intent already carries the Yuequ, so only the fetched score is added
                    // here.
                    parseBanzouYuepuJSON(response.toString(), intent);
                } catch (Exception e) {
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
    /**
     * Expects a JSON array of objects, each with a "yuepu" string. For each element it stores the
     * score on the Yuequ with every "**" collapsed to "*" ("a**b" becomes "a*b", "***" becomes
     * "**") and starts the activity. An empty array starts nothing, and two elements start it
     * twice. A malformed reply or a missing key stops at the JSONException.
     */
    private void parseKaojiYuepuJSON(String data, Intent intent, Yuequ yuequ){ //解析从服务器获取的JSON数据
        try{
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String yuepuJson = jsonObject.getString("yuepu");

                yuequ.setYuepu(yuepuJson.replace("**","*"));
                intent.putExtra("yuequ",yuequ);
                myContext.startActivityForResult(intent,2);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Same traversal as parseKaojiYuepuJSON, but the collapsed score goes into the "banzouYuepu"
     * extra and the Yuequ in the intent is not changed.
     */
    private void parseBanzouYuepuJSON(String data, Intent intent){ //解析从服务器获取的带伴奏的谱子JSON数据
        try{
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String yuepuJson = jsonObject.getString("yuepu");
                intent.putExtra("banzouYuepu",yuepuJson.replace("**","*"));
                myContext.startActivityForResult(intent,2);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Header holder for view type 0; it shows only the group Yuequ's name.
     */
    private class GroupViewHolder extends RecyclerView.ViewHolder {

        TextView txt_group_title;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_group_title = itemView.findViewById(R.id.txt_group_title);
        }
    }
}
