/*
 * Fetches practice records for a nickname from the server on a background thread and shows them in
 * a RecyclerView. onCreate starts a request for the saved nickname, and the search button starts
 * another for the typed text. Each request thread reads the JSON reply and parses it into a fresh
 * Dongtai list. It then posts that list to the main-thread handler as message 1, or posts message
 * 2 when anything fails. Message 1 swaps in a new adapter, and message 2 shows an error toast. The
 * handler has to exist before the first request starts, since every thread reports to it.
 */
package wwb.xuanqu.bottomnavitionprep.activity.faxian;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wwb.xuanqu.bottomnavitionprep.Adapter.DongtaiAdapter;
import wwb.xuanqu.bottomnavitionprep.Adapter.LianxiShijianAdapter;
import wwb.xuanqu.bottomnavitionprep.Dongtai;
import wwb.xuanqu.bottomnavitionprep.LianxiShijian;
import wwb.xuanqu.bottomnavitionprep.MyApplication;
import wwb.xuanqu.bottomnavitionprep.R;
import wwb.xuanqu.bottomnavitionprep.tools.ShowMsg;

public class DongtaiActivity extends AppCompatActivity {

    private static final String TAG = "wenbo";

    private RecyclerView recyclerView;
    private Handler handler;
    SearchView searchView;
    private Button searchBtn;

    private DongtaiAdapter adapter;
    private LianxiShijianAdapter lianxiShijianAdapter;
    /**
     * Replaced by the handler on each successful load; the capacity is only a sizing hint.
     */
    private List<Dongtai> dongtaiList = new ArrayList<Dongtai>(100);
    private List<LianxiShijian> lianxiShijianList = new ArrayList<LianxiShijian>(200);

    private ShowMsg show = new ShowMsg(MyApplication.getContext());

    /**
     * Joined directly to the endpoint name, so the resource value has to end with the path
     * separator.
     */
    private String serverUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("user",MODE_PRIVATE);
        int style = prefs.getInt("themeColor", R.style.AppTheme);
        setTheme(style);

        setContentView(R.layout.activity_dongtai);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        serverUrl = getResources().getString(R.string.ServerUrl);

        String nickname = prefs.getString("nickname","");
        // An empty nickname only triggers this hint; the request below still runs, with an empty
        // query value.
        if (nickname.equals("")) {
            showMsg("输入昵称可查看自己的练习动态");
        }

        recyclerView = findViewById(R.id.recycler_view);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // A Handler built without a Looper binds to the current thread's looper, here the main
        // thread, so handleMessage runs where views may be touched.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // A new adapter is built each time over the list that the worker thread
                        // filled; the one on screen is never changed off the main thread.
                        dongtaiList = (List<Dongtai>) msg.obj;
                        adapter = new DongtaiAdapter(dongtaiList);
                        recyclerView.setAdapter(adapter);
                        break;
                    case 2:
                        show.show("获取动态信息异常!");
                        break;
                    default:
                        break;
                }
            }
        };

        // Started once the handler exists, which the request thread reports to.
        initDongtaiList(nickname);

        searchView = findViewById(R.id.searchView);
        searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click starts a separate request thread; whichever reply arrives last
                // decides what is shown.
                initDongtaiList(searchView.getQuery().toString());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens one GET per call on a new thread. All outcomes come back through the handler, never as
     * a return value.
     */
    private void initDongtaiList(String nickname) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // Encodes a space as "+" and non-ASCII characters as UTF-8 percent escapes,
                    // e.g. "a b" becomes "a+b".
                    String str = URLEncoder.encode(nickname,"UTF-8");
                    URL url = new URL(serverUrl+"getLianxiRecord?nickname="+str);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // Each timeout is 8 seconds; exceeding either one throws, which lands in the
                    // catch below and becomes message 2.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    // HttpURLConnection throws an IOException here for 4xx and 5xx statuses, so
                    // server errors also end as message 2.
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine drops the line breaks, so the lines are joined with nothing between
                    // them; JSON parses the same as long as no string value spans lines.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    parseJSONWithJSONObject(response.toString());

                } catch (Exception e) {
                    // The stack trace is rendered to text and attached as obj; case 2 in the
                    // handler shows only its fixed toast.
                    StringWriter stringWriter = new StringWriter();
                    PrintWriter writer = new PrintWriter(stringWriter);
                    e.printStackTrace(writer);
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = stringWriter.toString();
                    handler.sendMessage(msg);
                } finally {
                    // Runs on success and failure alike. connection stays null only if building
                    // the URL threw before openConnection.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Runs on the worker thread. It fills a new list and posts it with message 1. On a
     * JSONException it posts message 2.
     */
    private void parseJSONWithJSONObject(String jsonData) {
        // A local list that shadows the field, so the worker thread never touches the list the
        // current adapter holds.
        List<Dongtai> dongtaiList = new ArrayList<Dongtai>(100);
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            // An empty reply array "[]" still sends message 1, and the screen then shows an empty
            // list.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // getString and getInt throw a JSONException when a key is missing. That aborts
                // the whole parse, so no partial list is posted, only message 2.
                String title = jsonObject.getString("title");
                String nickname = jsonObject.getString("nickname");
                String zhunquedu = jsonObject.getString("zhunquedu");
                int speed = jsonObject.getInt("speed");
                String lianxiTime = jsonObject.getString("lianxiTime");
                String lianxiMode = null;
                // isNull is true both for a missing key and for a JSON null, so in either case
                // Dongtai receives a Java null mode.
                if (!jsonObject.isNull("lianxiMode")) {
                    lianxiMode = jsonObject.getString("lianxiMode");
                }
                Dongtai dongtai = new Dongtai(title,nickname,zhunquedu,speed,lianxiTime,lianxiMode);
                dongtaiList.add(dongtai);
            }

            Message msg = new Message();
            msg.what = 1;
            msg.obj = dongtaiList;
            handler.sendMessage(msg);

        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Appends to the shared lianxiShijianList field instead of a fresh list, and numbers the
     * entries from 1 in array order. The float cast comes before the division, so 5400 seconds
     * becomes 1.5f hours rather than the integer 1.
     */
    private void parseLianxiShijianJSONWithJSONObject(String jsonData) {
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String nickname = jsonObject.getString("nickname");
                float zongShichang = (float)jsonObject.getInt("zongshichang")/3600;
                LianxiShijian lianxiShijian = new LianxiShijian(i+1, nickname, zongShichang);
                lianxiShijianList.add(lianxiShijian);
            }

        } catch (JSONException e) {
            // Entries added before the element that failed stay in the list.
            e.printStackTrace();
        }
    }

    /**
     * Shows a centred short toast through the activity context, separate from the ShowMsg field.
     */
    private void showMsg(String info) {
        Toast toast = Toast.makeText(this, info, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
