/*
 * Shows one of three lists of Yuequ entries in a RecyclerView, and lets a YuepuView switch between
 * them through onYuepuChanged. The three lists are a fixed set built in code, rows read from the
 * local SQLite table YuepuTable, and entries filled from a server search. shownList records which
 * list the adapter holds, so refresh can redisplay the local list after reading the table again.
 * Submitting the search box starts a worker thread that POSTs the query, parses the JSON reply
 * into a new list and sends it through a Handler, and the main thread then swaps that list in. The
 * create button opens QupuBiaozhuActivity with request code 2, and its OK result can ask for the
 * table to be read again. onActivityCreated must open the database and attach the adapter before
 * the first refresh, because refresh uses both.
 */
package wwb.xuanqu.bottomnavitionprep.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wwb.xuanqu.bottomnavitionprep.Adapter.YuequAdapter;
import wwb.xuanqu.bottomnavitionprep.R;
import wwb.xuanqu.bottomnavitionprep.Yuequ;
import wwb.xuanqu.bottomnavitionprep.activity.QupuBiaozhuActivity;
import wwb.xuanqu.bottomnavitionprep.activity.QupuLiebiaoActivity;
import wwb.xuanqu.bottomnavitionprep.tools.MyDatabaseHelper;
import wwb.xuanqu.bottomnavitionprep.views.YuepuView;

/**
 * Registered as the YuepuView's listener in onActivityCreated, so that view's calls to
 * onYuepuChanged choose which list is shown. Every view it uses is found through the host activity
 * with getActivity().findViewById, not through the view returned by onCreateView.
 */
public class SearchFragment extends Fragment implements YuepuView.OnYuepuChangedListener  {
    private YuepuView yuepuView;
    private RecyclerView recyclerView;
    /**
     * One adapter serves all three lists; onYuepuChanged only changes which list it is given and
     * then attaches it again.
     */
    private YuequAdapter adapter;
    private LinearLayoutManager layoutManager;
    private MyDatabaseHelper dbHelper;
    /**
     * Writable handle opened in onActivityCreated and kept for refresh, which reads every row of
     * YuepuTable through it.
     */
    private SQLiteDatabase db;
    /**
     * Found in the activity's layout in onActivityCreated. It stays hidden except while the shared
     * list is shown, because submitting a query here is what fills that list.
     */
    SearchView searchView;
    /**
     * Filled by initYuequ, which only appends to it. It is the first list handed to the adapter,
     * matching the starting value of shownList.
     */
    private List<Yuequ> yuequList_system = new ArrayList<>();
    /**
     * refresh clears and refills this object in place rather than assigning a new list. It is
     * empty until the first refresh, and it stays empty when YuepuTable has no rows.
     */
    private List<Yuequ> yuequList_mine = new ArrayList<>();
    /**
     * Replaced as a whole by the handler with the list each successful search builds. It is empty
     * until then, so switching to type 2 before any search shows no rows.
     */
    private List<Yuequ> yuequList_share = new ArrayList<>();
    /**
     * Set only by onYuepuChanged, to "yuequList_system", "yuequList_mine" or "yuequList_share".
     * refresh tests it for "yuequList_mine" to decide whether to redisplay the rows it has just
     * loaded.
     */
    private String shownList = "yuequList_system";


    private static final int MY_PERMISSIONS_REQUEST_AUDIO =1;
    /**
     * Read from the DBversion integer resource and passed to MyDatabaseHelper as the version
     * argument, together with the database file name.
     */
    private int DBversion;
    /**
     * Created with no Looper argument inside onActivityCreated, so it is bound to the main
     * thread's looper. The search thread sends its results through it, which moves the list swap
     * and the toast onto the UI thread.
     */
    private Handler handler;

    /**
     * Inflates fragment_search with attachToRoot false, because the fragment manager adds the
     * returned view to the container itself.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    /**
     * Sets up the screen in a fixed order: search box, built-in list, create button, YuepuView
     * listener, database, RecyclerView with adapter, first load of local rows, and finally the
     * Handler. Every view is looked up through the activity, so each must already exist in its
     * view hierarchy at this point.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DBversion = getResources().getInteger(R.integer.DBversion);
        // The search box starts hidden because the built-in list is shown first; only
        // onYuepuChanged(2) makes it visible.
        searchView = getActivity().findViewById(R.id.searchView);
        searchView.setVisibility(View.GONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                // The request runs on a new thread because Android forbids network access on the
                // main thread. The thread reaches the UI only through handler, by way of
                // parseJSONWithJSONObject.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpURLConnection connection = null;
                        try {
                            // The endpoint is the ServerUrl string with "searchyuepu" appended
                            // directly; no separator is added between them.
                            URL url = new URL(getResources().getString(R.string.ServerUrl)+"searchyuepu");
                            // openConnection returns an HttpURLConnection only for http or https
                            // URLs. Any other scheme makes this cast throw, and the catch below
                            // swallows it.
                            connection = (HttpURLConnection)url.openConnection();
                            connection.setRequestMethod("POST");
                            // Both the connect and read limits are 8000 ms. A timeout throws into
                            // the catch below, which leaves the list on screen unchanged and shows
                            // no message.
                            connection.setConnectTimeout(8000);
                            connection.setReadTimeout(8000);
                            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                            // The body is one form field, yueputitle, with its value URL-encoded
                            // as UTF-8, so a query of "a b" is sent as "yueputitle=a+b".
                            // writeBytes keeps only the low byte of each char, which is enough
                            // here because the encoded text is pure ASCII.
                            out.writeBytes("yueputitle="+ URLEncoder.encode(query,"UTF-8"));
                            // Asking for the input stream sends the request and waits for the
                            // reply. An error status from the server makes this call throw, and
                            // the catch below swallows it, so nothing is parsed.
                            InputStream in = connection.getInputStream();
                            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                            StringBuilder response = new StringBuilder();
                            String line;
                            // readLine drops line breaks, so the lines are joined with nothing
                            // between them. This does not change the JSON, because raw newlines in
                            // valid JSON can only sit between tokens.
                            while ((line = reader.readLine()) != null){
                                response.append(line);
                            }
                            // Parsing runs on this worker thread, and parseJSONWithJSONObject ends
                            // by sending its result to handler.
                            parseJSONWithJSONObject(response.toString());
                        }catch (Exception e){
                            // a failed search is dropped silently
                        }finally {
                            // connection is still null when building the URL or opening the
                            // connection failed, so disconnect runs only when a connection was
                            // actually opened.
                            if (connection != null){
                                connection.disconnect();
                            }
                        }
                    }
                }).start();
                // Returning false lets the SearchView also run its own default submit handling.
                // The search itself goes on in the background thread already started above.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone sends nothing; a request goes out only on submit.
                return false;
            }
        });

        // Builds the built-in list before the adapter receives it further down.
        initYuequ();

        // Request code 2 matches the case that onActivityResult handles. Starting the activity
        // from the fragment routes the result back to this fragment's onActivityResult.
        ImageView create = getActivity().findViewById(R.id.create);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), QupuBiaozhuActivity.class);
                startActivityForResult(intent,2);
            }
        });
        // Registering this fragment lets YuepuView call onYuepuChanged to switch lists;
        // onYuepuChanged acts on 0, 1 and 2.
        yuepuView=getActivity().findViewById(R.id.yuepu);
        yuepuView.setListener(this);
        // Opens a helper for the file YuepuStore.db at version DBversion. A new helper is made
        // each time this method runs, and onDestroyView closes it.
        dbHelper=new MyDatabaseHelper(getContext(),"YuepuStore.db",null,DBversion);
        // Kept in db for refresh, which reads YuepuTable through this handle.
        db=dbHelper.getWritableDatabase();

        recyclerView=getActivity().findViewById(R.id.recycler_view);
        // Adds a divider between rows; the LinearLayoutManager set next lays them out as a single
        // vertical list.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The host activity is cast to QupuLiebiaoActivity, so this fragment must be hosted by
        // that activity, or the cast throws ClassCastException.
        adapter=new YuequAdapter((QupuLiebiaoActivity) getActivity());
        // The built-in list is shown first, matching the initial value of shownList.
        adapter.setYuequList(yuequList_system);
        recyclerView.setAdapter(adapter);

        // refresh needs db, adapter and recyclerView. On this first call shownList is still
        // "yuequList_system", so it only loads the rows and does not switch lists.
        refresh();

        // 1 and 2: search results arrived, 3: nothing found
        handler= new Handler(){
            // Runs on the main thread for each message the search thread sends. msg.obj carries a
            // list only when what is 2.
            @Override
            public void handleMessage(Message msg) {
                // Only 2 and 3 are sent within this class, both by parseJSONWithJSONObject. 1 is
                // handled the same way as 2.
                switch (msg.what){
                    case 1:
                    case 2:
                        // onYuepuChanged changes the adapter and view visibility, so it is called
                        // here on the main thread rather than from the search thread, with the
                        // list that thread filled.
                        yuequList_share = (List<Yuequ>) msg.obj;
                        onYuepuChanged(2);
                        break;
                    case 3:
                        // Shown as a short, centred toast when the reply held no usable entries or
                        // its body was not a JSON array.
                        showMsg("未搜索到相关曲谱");
                        break;
                    // Any other message code is ignored.
                    default:
                        break;

                }
            }
        };
    }


    /**
     * Does nothing beyond the superclass. The local list is read again only when the view is set
     * up and after an OK result from the create screen, not on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onActivityCreated opens a new helper for each view
        dbHelper.close();
    }

    /**
     * Reloads the local list from every row of YuepuTable, then redisplays it only if it is the
     * list now on screen.
     */
    private void refresh(){
        yuequList_mine.clear();

        // Null arguments select every column of every row with no filter and no ordering, so rows
        // come back in whatever order SQLite returns them.
        Cursor cursor=db.query("YuepuTable",null,null,null,null,null,null);
        // moveToFirst returns false on an empty table, which leaves yuequList_mine empty after the
        // clear above.
        if(cursor.moveToFirst()){
            do {
                // The table must have columns named id, title, diaohao, paihao, speed and yuepu.
                // Each index is looked up by name, so the column order in the table does not
                // matter.
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String diaohao = cursor.getString(cursor.getColumnIndex("diaohao"));
                String paihao = cursor.getString(cursor.getColumnIndex("paihao"));
                int speed = cursor.getInt(cursor.getColumnIndex("speed"));
                String yuepu = cursor.getString(cursor.getColumnIndex("yuepu"));
                // Uses the six-argument constructor that takes the row id and speed as ints. The
                // built-in and shared entries use other constructors.
                Yuequ yuequ=new Yuequ(id, title,diaohao, paihao, speed, yuepu);
                yuequList_mine.add(yuequ);
            } while (cursor.moveToNext());
        }
        // Closed once every row has been copied into Yuequ objects; nothing reads the cursor after
        // this.
        cursor.close();

        // Redisplays only when the local list is on screen. For example, if the create screen
        // returns needRefresh "yes" while the built-in list is shown, the rows are reloaded but
        // nothing visible changes until the user switches to type 1.
        if (shownList.equals("yuequList_mine")){
            onYuepuChanged(1);
        }

    }

    /**
     * Appends a fixed set of 24 entries to yuequList_system, in list order. Each entry is built
     * from a title, two short text fields and a notation string.
     */
    private void initYuequ() {
        // This four-argument constructor takes no id or speed, unlike the one refresh uses for
        // table rows.
        Yuequ yuequ=new Yuequ("D调上把位音阶练习","D","2/4","1*2*|*3*4*|*5*6*|*7*1,^*|*2,^*1,^*|*7*6*|*5*4*|*3*2*|*1,,/*2,,/*3,,/*4,,/*|*5,,/*6,,/*7,,/*1,^,/*|*2,^,/*1,^,/*7,,/*6,,/*|*5,,/*4,,/*3,,/*2,,/*|*1,,/*2,,/*3,,/*4,,/*|*5,,/*4,,/*3,,/*2,,/*|*2,,/*3,,/*4,,/*5,,/*|*6,,/*5,,/*4,,/*3,,/*|*3,,/*4,,/*5,,/*6,,/*|*7,,/*6,,/*5,,/*4,,/*|*4,,/*5,,/*6,,/*7,,/*|*1,^,/*7,,/*6,,/*5,,/*|*5,,/*6,,/*7,,/*1,^,/*|*2,^,/*1,^,/*7,,/*6,,/*|*4,,/*5,,/*6,,/*7,,/*|*1,^,/*7,,/*6,,/*5,,/*|*3,,/*4,,/*5,,/*6,,/*|*7,,/*6,,/*5,,/*4,,/*|*2,,/*3,,/*4,,/*5,,/*|*6,,/*5,,/*4,,/*3,,/*|*1,,/*2,,/*3,,/*4,,/*|*5,,/*4,,/*3,,/*2,,/*|*1,,/*2,,/*2,,/*3,,/*|*3,,/*4,,/*4,,/*5,,/*|*5,,/*6,,/*6,,/*7,,/*|*7,,/*1,^,/*1,^,/*2,^,/*|*2,^,/*1,^,/*1,^,/*7,,/*|*7,,/*6,,/*6,,/*5,,/*|*5,,/*4,,/*4,,/*3,,/*|*3,,/*2,,/*2,,/*3,,/*|*1*-*|");
        yuequList_system.add(yuequ);
        // yuequ is reassigned for each entry. The previous object is already held by the list, so
        // reusing the variable leaves that object unchanged.
        yuequ=new Yuequ("D调中把位四指练习","D","2/4","3,^,/*4,^,/*3,^,/*4,^,/*|*3,^,/*2,^,/*3,^*|*4,^,/*3,^,/*4,^,/*2,^,/*|*3,^*-*|*3,^,/*4,^,/*3,^,/*4,^,/*|*3,^,/*2,^,/*3,^*|*4,^,/*3,^,/*4,^,/*2,^,/*|*1,^,,,arcs*.*7,,/,,arce*|*6,,/*7,,/*6,,/*7,,/*|*6,,/*5,,/*6*|*7,,/*6,,/*7,,/*5,,/*|*6*-*|*6,,/*7,,/*6,,/*7,,/*|*6,,/*5,,/*6*|*7,,/*5,,/*6,,/*7,,/*|*1,^*-*|*3,^,/*4,^,/*3,^,/*7,,/*|*6,,/*5,,/*6*|*4,^,/*3,^,/*4,^,/*7,,/*|*6*-*|*6,,/*7,,/*6,,/*4,^,/*|*3,^,/*2,^,/*3,^*|*7,,/*6,,/*7,,/*2,^,/*|*3,^*.*2,^,/*|*7,,/*6,,/*7,,/*5,,/*|*6*-*|");
        yuequList_system.add(yuequ);
        yuequ=new Yuequ("D调一、二、三指换把练习","D","2/4","6*3,^,/,,arcs*6,,/,,arce*|*1,^,,,arcs*.*2,^,/,,arce*|*7*6,,/,,arcs*7,,/,,arce*|*5*-*|*6,,/,,arcs*.,,/*5,,//,,arce*6,,/,,arcs*1,^,/,,arce*|*7,,/,,arcs*6,,/,,arce*5,,/,,arcs*3,,/,,arce*|*2,^,,,arcs*-*|*2,^,,,arce*-*|*3,^*2,^,/,,arcs*3,^,/,,arce*|*7,,,,arcs*.*2,^,/,,arce*|*7,,/,,arcs*6,,/,,arce*5,,/,,arcs*3,,/,,arce*|*6*-*|*5,,/,,arcs*.,,/*6,,//,,arce*1,^,/,,arcs*3,^,/,,arce*|*2,^,/,,arcs*7,,/,,arce*6,,/,,arcs*1,^,/,,arce*|*5,,,,arcs*-*|*5,,,,arce*3*|*5,,/,,arcs*.,,/*6,,//,,arce*1,^,/,,arcs*3,^,/,,arce*|*2,^,/,,arcs*7,,/,,arce*6,,/,,arcs*5,,/,,arce*|*1,^,,,arcs*-*|*1,^,,,arce*.*3,^,/,,arcs*|*6,,/*3,^,/,,arce*2,^,,,arcs*|*2,^,,,arce*.*3,^,/,,arcs*|*6,,/*3,^,/,,arce*1,^,,,arcs*|*1,^,,,arce*.*3,^,/,,arcs*|*6,,/*3,^,/,,arce*2,^,/,,arcs*7,,/,,arce*|*6,,/,,arcs*1,^,/,,arce*5,,,,arcs*|*5,,,,arce*.*3,^,/,,arcs*|*6,,/*3,^,/,,arce*2,^,,,arcs*|*2,^,,,arce*.*3,^,/,,arcs*|*6,,/*3,^,/,,arce*1,^,,,arcs*|*1,^,,,arce*.*3,^,/,,arcs*|*6,,/*3,^,/,,arce*2,^,/,,arcs*7,,/,,arce*|*6,,/,,arcs*5,,/,,arce*1,^,,,arcs*|*1,^,,,arce*-*|*3,^*6,,/,,arcs*3,^,/,,arce*|*1,^,,,arcs*.*3,^,/,,arce*|*7*6,,/,,arcs*1,^,/,,arce*|*5*-*|*6,,/,,arcs*.,,/*5,,//,,arce*6,,/,,arcs*1,^,/,,arce*|*7,,/,,arcs*6,,/,,arce*5,,/,,arcs*3,,/,,arce*|*5,,/,,arcs*2,^*.*|*2,^,,,arce*-*|*3,^*6,,/,,arcs*3,^,/,,arce*|*2,^,,,arcs*.*3,^,/,,arce*|*7,,/,,arcs*6,,/,,arce*5,,/,,arcs*3,,/,,arce*|*6*-*|*5,,/*.,,/*5,,//*6,,/,,arcs*1,^,/,,arce*|*2,^,/,,arcs*3,^,/,,arce*7,,/,,arcs*6,,/,,arce*|*5,,,,arcs*-*|*5,,,,arce*3*|*5,,/*.,,/*5,,//*6,,/,,arcs*1,^,/,,arce*|*3,^*2,^,/,,arcs*6,,/,,arce*|*1,^,,,arcs*-*|*1,^,,,arce*-*|");
        yuequList_system.add(yuequ);
        yuequ=new Yuequ("G调上把位音阶练习","G","4/4","5,.*6,.*7,.*1*|*2*3*4*5*|*6*5*4*3*|*2*1*7,.*6,.*|*5,.,/*6,.,/*7,.,/*1,,/*2,,/*3,,/*4,,/*5,,/*|*6,,/*5,,/*4,,/*3,,/*2,,/*1,,/*7,.,/*6,.,/*|*5,.,/*6,.,/*6,.,/*7,.,/*7,.,/*1,,/*1,,/*2,,/*|*2,,/*3,,/*3,,/*4,,/*4,,/*5,,/*5,,/*6,,/*|*6,,/*5,,/*5,,/*4,,/*4,,/*3,,/*3,,/*2,,/*|*2,,/*1,,/*1,,/*7,.,/*7,.,/*6,.,/*6,.,/*5,.,/*|*1,,/*5,.,/*6,.,/*7,.,/*1,,/*2,,/*3,,/*4,,/*|*2,,/*6,.,/*7,.,/*1,,/*2,,/*3,,/*4,,/*5,,/*|*3,,/*7,.,/*1,,/*2,,/*3,,/*4,,/*5,,/*6,,/*|*4,,/*6,.,/*7,.,/*1,,/*2,,/*3,,/*4,,/*5,,/*|*3,,/*5,.,/*6,.,/*7,.,/*1,,/*2,,/*3,,/*4,,/*|*2,,/*6,,/*5,,/*4,,/*3,,/*2,,/*1,,/*7,.,/*|*1,,/*5,,/*4,,/*3,,/*2,,/*1,,/*7,.,/*6,.,/*|*7,.,/*4,,/*3,,/*2,,/*1,,/*7,.,/*6,.,/*5,.,/*|*6,.,/*5,.,/*6,.,/*7,.,/*1,,/*7,.,/*6,.,/*5,.,/*|*7,.,/*6,.,/*7,.,/*1,,/*2,,/*1,,/*7,.,/*6,.,/*|*1,,/*7,.,/*1,,/*2,,/*3,,/*2,,/*1,,/*7,.,/*|*2,,/*1,,/*2,,/*3,,/*4,,/*3,,/*2,,/*1,,/*|*3,,/*2,,/*3,,/*4,,/*5,,/*4,,/*3,,/*2,,/*|*4,,/*3,,/*4,,/*5,,/*6,,/*5,,/*4,,/*3,,/*|*5,,/*4,,/*3,,/*2,,/*4,,/*3,,/*2,,/*1,,/*|*3,,/*2,,/*1,,/*7,.,/*2,,/*1,,/*7,.,/*6,.,/*|*5,,/*5,.,/*6,.,/*7,.,/*1,,/*2,,/*3,,/*4,,/*|*5*5,.*1*-*|");
        yuequList_system.add(yuequ);
        yuequ=new Yuequ("G调上把位指距练习","G","4/4","5,.,//*1,,//*7,.,//*1,,//*6,.,//*1,,//*7,.,//*1,,//*2,,//*1,,//*7,.,//*1,,//*2,,/*2,,/*|*1,,//*2,,//*1,,//*7,.,//*6,.,//*1,,//*7,.,//*6,.,//*5,.,/*5,.,/*5,.*|*2,,//*5,,//*#4,,//*5,,//*6,,//*5,,//*#4,,//*5,,//*6,,//*5,,//*4,,//*3,,//*2,,/*2,,/*|*2,,//*5,,//*#4,,//*5,,//*6,,//*5,,//*4,,//*3,,//*2,,/*2,,/*2*|*2,,//*5,,//*#4,,//*5,,//*6,,//*5,,//*4,,//*5,,//*2,,//*1,,//*7,.,//*1,,//*2,,/*2,,/*|*1,,//*2,,//*1,,//*7,.,//*6,.,//*1,,//*7,.,//*6,.,//*5,.,/*5,.,/*5,.*|*2,,//*5,,//*#4,,//*5,,//*6,,//*5,,//*4,,//*5,,//*2,,//*1,,//*7,.,//*1,,//*2,,/*2,,/*|*1,,//*2,,//*1,,//*7,.,//*6,.,//*1,,//*7,.,//*6,.,//*5,.,/*5,.,/*5,.*|*3,,,,arcs*.*4,,/,,arce*5,,,,arcs*.*6,,/,,arce*|*5,,//*6,,//*5,,//*4,,//*3,,//*4,,//*3,,//*4,,//*5,,//*6,,//*5,,//*4,,//*5*|*3,,,,arcs*.*4,,/,,arce*5,,,,arcs*.*6,,/,,arce*|*5,,//*6,,//*5,,//*4,,//*3,,//*5,,//*4,,//*3,,//*2,,/*2,,/*2*|*2,,//*3,,//*2,,//*3,,//*4,,/*6,,/*5,,//*6,,//*5,,//*4,,//*3,,/*5,,/*|*4,,//*5,,//*4,,//*3,,//*2,,//*4,,//*3,,//*2,,//*1,,/*1*7,.,//,,arcs*1,,//,,arce*|*2,,//*3,,//*2,,//*1,,//*7,.,/*2,,/*1,,//*2,,//*1,,//*7,.,//*6,.,/*1,,/*|*7,.,//*2,,//*1,,//*7,.,//*6,.,//*1,,//*7,.,//*6,.,//*5,.,/*5*6,,/*|*5,,//*6,,//*5,,//*4,,//*3,,/*4,,/*5*5,,/*0,,/*|");
        yuequList_system.add(yuequ);
        yuequ=new Yuequ("G调中把位练习", "G", "2/4", "1,,,,arcs*3,,/*4,,/,,arce*|*5,,,,arcs*.*1,^,/,,arce*|*7,,/,,arcs*.,,/*1,^,//*7,,/*6,,/,,arce*|*5*-*|*6,,/,,arcs*5,,/*4,,/*3,,/,,arce*|*2,,,,arcs*.*5,,/,,arce*|*3,,/,,arcs*.,,/*4,,//*3,,/*2,,/,,arce*|*3*-*|*5,.,,,arcs*1,,/*2,,/,,arce*|*3,,,,arcs*.*6,,/,,arce*|*5,,/,,arcs*4,,/*3,,/*5,,/,,arce*|*2*-*|*5,,/,,arcs*.,,/*6,,//*5,,/*4,,/,,arce*|*3,,/,,arcs*.,,/*5,,//*4,,/*3,,/,,arce*|*2,,/,,arcs*.,,/*4,,//*3,,/*2,,/,,arce*|*1*-*|*1,,/*1,,/*3,,/*4,,/*|*5,,/*5*1,^,/*|*7,,/*7,,//*1,^,//*7,,/*6,,/*|*5*-*|*6,,/*6,,//*5,,//*4,,/*3,,/*|*2,,/*3,,/*4,,/*5,,/*|*3,,/*3,,//*4,,//*3,,/*2,,/*|*3*-*|*5,.,/*5,.,/*1,,/*2,,/*|*3,,/*3*6,,/*|*5,,/*5,,//*4,,//*3,,/*5,,/*|*2*.*6,,/*|*5,,/*5,,//*6,,//*5,,/*4,,/*|*3,,/*3,,//*5,,//*4,,/*3,,/*|*2,,/*2,,//*4,,//*3,,/*2,,/*|*1*-*|");
        yuequList_system.add(yuequ);
        yuequ=new Yuequ("F调上把位练习", "F", "2/4", "6,.,/*1,,/*2,,/*3,,/*|*2,,/*1,,/*6,.*|*6,.,/*1,,/*2,,/*3,,/*|*2,,/*1,,/*6,.*|*6,.*1*|*2*3*|*2*1*|*6,.*-*|*3,,/*5,,/*6,,/*1,^,/*|*6,,/*5,,/*3*|*3,,/*5,,/*6,,/*1,^,/*|*6,,/*5,,/*3*|*3,,/*5,,/*6,,/*1,^,/*|*6,,/*5,,/*3,,/*2,,/*|*1,,/*3,,/*2,,/*1,,/*|*2*-*|*6,.*-*|*5,,/*6,,/*5*|*3*-*|*5,,/*6,,/*5*|*4*-*|*5,,/*6,,/*5*|*2*-*|*5,,/*6,,/*5*|*1*-*|*6,.,/*1,,/*2,,/*3,,/*|*2,,/*1,,/*6,.*|*6,.,/*1,,/*2,,/*3,,/*|*2,,/*1,,/*6,.*|*6,.*1*|*2*3*|*2*1*|*6,.,*-*|*3,,/*5,,/*6,,/*1,^,/*|*6,,/*5,,/*3*|*3,,/*5,,/*6,,/*1,^,/*|*6,,/*5,,/*3*|*3,,/*5,,/*6,,/*1,^,/*|*6,,/*5,,/*3,,/*2,,/*|*1,,/*3,,/*2,,/*1,,/*|*2*-*|*6,.*-*|");
        yuequList_system.add(yuequ);
        yuequ=new Yuequ("F调中把位练习", "F", "2/4", "1,^,/,,,一*3,^,/,,,三*2,^,/,,,二*3,^,/*|*5,^,/,,,四*3,^,/,,,三*2,^,/,,,二*3,^,/*|*1,^,/,,,一*2,^,/,,,二*3,^,/,,,三*1,^,/*|*2,^,/,,,二*0,,/*2,^,/*0,,/*|*1,^,/,,,一*3,^,/,,,三*2,^,/,,,二*3,^,/*|*5,^,/,,,四*3,^,/,,,三*2,^,/,,,二*3,^,/*|*1,^,/,,,一*2,^,/,,,二*3,^,/,,,三*1,^,/*|*6,,/,,,三*0,,/*6,,/*0,,/*|*4,,/,,,一*6,,/,,,三*5,,/,,,二*6,,/*|*1,^,/,,,四*6,,/,,,三*5,,/,,,二*6,,/*|*4,,/,,,一*6,,/,,,三*5,,/,,,二*4,,/*|*5,,/,,,二*0,,/*5,,/*0,,/*|*4,,/,,,一*6,,/,,,三*5,,/,,,二*6,,/*|*1,^,/,,,四*6,,/,,,三*5,,/,,,二*4,,/,,,一*|*5,,/,,,二*5,,/*6,,/,,,三*7,,/,,,四*|*1,^,/,,,一*0,,/*1,^,/*0,,/*|*3,,/,,,0*3,^,,,,三*3,^,/*|*3,,/,,,0*2,^,,,,二*2,^,/*|*3,,/,,,0*3,^,/,,,三*2,^,/,,,二*1,^,/,,,一*|*2,^,/,,,二*0,,/*2,^,/*0,,/*|*3,,/,,,0*2,^,,,,二*2,^,/*|*3,,/,,,0*1,^,,,,一*1,^,/*|*3,,/,,,0*3,^,/,,,三*2,^,/,,,二*1,^,/,,,一*|*6,,/,,,三*0,,/*6,,/*0,,/*|*6,.,/,,,0*6,,,,,三*6,,/*|*6,.,/,,,0*5,,,,,二*5,,/*|*6,.,/,,,0*6,,/,,,三*5,,/,,,二*4,,/,,,一*|*5,,/,,,二*0,,/*5,,/*0,,/*|*6,.,/,,,0*5*5,,/*|*6,.,/,,,0*4*4,,/*|*6,.,/,,,0*5,,/,,,二*6,,/,,,三*7,,/,,,四*|*1,^,/*0,,/*1,^,/*0,,/*|*3,,/*3,^,//*3,^,//*2,^,/*3,^,/*|*5,^,/*3,^,//*3,^,//*2,^,/*3,^,/*|*3,,/*3,^,//*3,^,//*2,^,/*1,^,/*|*2,^,/*3,^,/*2,^,/*0,,/*|*3,,/*3,^,//*3,^,//*2,^,/*3,^,/*|*5,^,/*3,^,//*3,^,//*2,^,/*3,^,/*|*3,,/*3,^,//*3,^,//*2,^,/*1,^,/*|*6,,/*5,,/*6,,/*0,,/*|*6,.,/*6,,//*6,,//*5,,/*6,,/*|*1,^,/*6,,//*6,,//*5,,/*6,,/*|*6,.,/*6,,//*6,,//*5,,/*4,,/*|*5,,/*6,,/*5,,/*0,,/*|*6,.,/*6,,//*6,,//*5,,/*6,,/*|*4,,/*6,,//*6,,//*5,,/*6,,/*|*7,,/*5,,//*5,,//*6,,/*7,,/*|*1,^,/*3,^,/*1,^,/*0,,/*|");
        yuequList_system.add(yuequ);
        yuequ=new Yuequ("F调换把练习", "F", "3/4", "5,,,,arcs,一*-*6,,,,arce,二*|*5,,,,arcs,一*3,^,,,arcm,三*2,^,,,arce,二*|*1,^,,,arcs,一*7,,,,arcm,三*6,,,,arce,二*|*5,,,,,一*-*-*|*6,,,,arcs,二*5,,,,arcm,一*6,,,,arce,二*|*4,^,,,arcs,四*3,^,,,arcm,三*1,^,,,arce,一*|*2,^,,,arcs,二*-*-*|*2,^,,,arce*-*-*|*5,,,,arcs,一,\u2228*-*6,,,,arce,二*|*5,,,,arcs,一*3,^,,,arcm,三*2,^,,,arce,二*|*1,^,,,arcs,一*7,,,,arcm,三*1,^,,,arce,四*|*6,,,,,二*-*-*|*5,,,,arcs,一,\u2228*6,,,,arcm,二*4,^,,,arce,四*|*3,^,,,arcs,三*2,^,,,arcm,二*3,^,,,arce*|*1,^,,,arcs,一,\u2228*-*-*|*1,^,,,arce*-*-*||");
        yuequList_system.add(yuequ);
        yuequ=new Yuequ("C调原把位练习", "C", "4/4", "2,,/,,arcs*3,,/,,arce,一*4,,/,,arcs,二*5,,/,,arce,三*6,,/,,arcs,四*5,,/,,arce*4,,/,,arcs*3,,/,,arce*|*2,,//,,arcs*3,,//*4,,//*5,,//,,arce*6,,//,,arcs*5,,//*4,,//*3,,//,,arce*2,,//,,arcs*3,,//*4,,//*5,,//,,arce*6,,//,,arcs*5,,//*4,,//*3,,//,,arce*|*3,,/,,arcs,一*4,,/,,arce,二*5,,/,,arcs,三*6,,/,,arce,0*7,,/,,arcs,,外*6,,/,,arce*5,,/,,arcs*4,,/,,arce*|*3,,//,,arcs*4,,//*5,,//*6,,//,,arce*7,,//,,arcs*6,,//*5,,//*4,,//,,arce*3,,//,,arcs*4,,//*5,,//*6,,//,,arce*7,,//,,arcs*6,,//*5,,//*4,,//,,arce*|*4,,/,,arcs*5,,/,,arce*6,,/,,arcs*7,,/,,arce*1,^,/,,arcs*7,,/,,arce*6,,/,,arcs*5,,/,,arce*|*4,,//,,arcs*5,,//*6,,//*7,,//,,arce*1,^,//,,arcs*7,,//*6,,//*5,,//,,arce*4,,//,,arcs*5,,//*6,,//*7,,//,,arce*1,^,//,,arcs*7,,//*6,,//*5,,//,,arce*|*5,,/,,arcs*6,,/,,arce,四*7,,/,,arcs,一*1,^,/,,arce,二*2,^,/,,arcs*1,^,/,,arce*7,,/,,arcs*6,,/,,arce,0*|*5,,//,,arcs*6,,//*7,,//*1,^,//,,arce*2,^,//,,arcs*1,^,//*7,,//*6,,//,,arce*5,,//,,arcs*6,,//*7,,//*1,^,//,,arce*2,^,//,,arcs*1,^,//*7,,//*6,,//,,arce*|*6,,/,,arcs*7,,/,,arce*1,^,/,,arcs*2,^,/,,arce*3,^,/,,arcs*2,^,/,,arce*1,^,/,,arcs*7,,/,,arce*|*6,,//,,arcs*7,,//*1,^,//*2,^,//,,arce*3,^,//,,arcs*2,^,//*1,^,//*7,,//,,arce*6,,//,,arcs*7,,//*1,^,//*2,^,//,,arce*3,^,//,,arcs*2,^,//*1,^,//*7,,//,,arce*|*3,^,/,,arcs*2,^,/,,arce*1,^,/,,arcs*7,,/,,arce*2,^,/,,arcs*1,^,/,,arce*7,,/,,arcs*6,,/,,arce*|*3,^,//,,arcs*2,^,//*1,^,//*7,,//,,arce*2,^,//,,arcs*1,^,//*7,,//*6,,//,,arce*3,^,//,,arcs*2,^,//*1,^,//*7,,//,,arce*2,^,//,,arcs*1,^,//*7,,//*6,,//,,arce*|*2,^,/,,arcs*1,^,/,,arce*7,,/,,arcs*6,,/,,arce*1,^,/,,arcs*7,,/,,arce*6,,/,,arcs*5,,/,,arce*|*2,^,//,,arcs*1,^,//*7,,//*6,,//,,arce*1,^,//,,arcs*7,,//*6,,//*5,,//,,arce*2,^,//,,arcs*1,^,//*7,,//*6,,//,,arce*1,^,//,,arcs*7,,//*6,,//*5,,//,,arce*|*1,^,/,,arcs*7,,/,,arce*6,,/,,arcs*5,,/,,arce*7,,/,,arcs*6,,/,,arce*5,,/,,arcs*4,,/,,arce*|*1,^,//,,arcs*7,,//*6,,//*5,,//,,arce*7,,//,,arcs*6,,//*5,,//*4,,//,,arce*1,^,//,,arcs*7,,//*6,,//*5,,//,,arce*7,,//,,arcs*6,,//*5,,//*4,,//,,arce*|*7,,/,,arcs*6,,/,,arce*5,,/,,arcs*4,,/,,arce*6,,/,,arcs*5,,/,,arce*4,,/,,arcs*3,,/,,arce*|*7,,//,,arcs*6,,//*5,,//*4,,//,,arce*6,,//,,arcs*5,,//*4,,//*3,,//,,arce*7,,//,,arcs*6,,//*5,,//*4,,//,,arce*6,,//,,arcs*5,,//*4,,//*3,,//,,arce*|*6,,/,,arcs*5,,/,,arce*4,,/,,arcs*3,,/,,arce*5,,/,,arcs*4,,/,,arce*3,,/,,arcs*2,,/,,arce*|*6,,//,,arcs*5,,//*4,,//*3,,//,,arce*5,,//,,arcs*4,,//*3,,//*2,,//,,arce*6,,//,,arcs*5,,//*4,,//*3,,//,,arce*5,,//,,arcs*4,,//*3,,//*2,,//,,arce*|*2*-*2,^*-*|");
        yuequList_system.add(yuequ);
        yuequ=new Yuequ("C调切把位练习", "C", "2/4", "2,^,/,,,二*1,^,/,,,一*2,^,/*3,^,/,,,三*|*6,,/,,,三*5,,,,,,二*.,,*|*2,^,/*.,,/*1,^,//*2,^,//*3,^,/*.,,/*|*2,^,/*1,^,*.,,*|*1,^,/,,,一*3,^,/,,,三*2,^,/,,,二*3,^,/*|*1,^,/*6,,,,,,三*.,,*|*6,,/*.,,/*2,^,//,,,二*2,^,//*1,^,/,,,一*.,,/*|*6,,/,,,三*5,,*.,,*|*3,,/,,,一*5,,/,,,二*6,,/,,,三*7,,/,,,四*|*5,,/,,,二*6,,,,,,三*.,,*|*1,^,//*6,,/,,,三*.,,/*5,,/,,,二*.,,/*1,^,//*|*2,^,/,,,二*3,^,*.,,*|*2,,/*3,,/,,,一*5,,/,,,二*6,,/,,,三*|*1,^,/,,,一*2,^,,,,,二*.,,*|*7,,//,,,一*2,^,/,,,二*.,,/*7,,/,,,四*.,,/*6,,//,,,三*|*5,,/,,,二*1,^,*.,,*|*3,,//*5,,/,,,二*1,^,//,,,一*3,,//*6,,/,,,三*4,,//*|*5,,/,,,二*1,^,,,,一*5,,/,,,二*|*3,,//,,,一*5,,/,,,二*1,^,//,,,一*4,,//,,,一*7,,/,,,四*5,,//,,,二*|*2,,/*5,,,,,,二*5,,/*|*7,,//,,,一*2,^,/,,,二*7,,//,,,四*6,,//,,,三*3,,/*6,,//*|*4,,/,,,一*7,,,,,,四*7,,/*|*6,,//,,,三*3,^,/,,,三*7,,//,,,四*5,,//,,,二*2,^,/,,,二*6,,//,,,三*|*7,,,,,,四*5,,,,,,二*|*1,^,*-*|");
        yuequList_system.add(yuequ);
        yuequ=new Yuequ("C调中把位练习", "C", "2/4", "3,^,/,,arcs,二*.,,/*2,^,//,,arce*3,^*|*2,^,/,,arcs*.,,/*1,^,//,,arce,四*2,^*|*1,^,/,,arcs*.,,/*7,,//,,arce,三*1,^*|*7,,/,,arcs*.,,/*6,,//,,arce*7*|*3,^,//,,arcs*4,^,//,,arcm*3,^,//,,arcm*2,^,//,,arce*1,^,,,,四*|*2,^,//,,arcs*3,^,//,,arcm*2,^,//,,arcm*1,^,//,,arce*7*|*1,^,//,,arcs*2,^,//,,arcm*1,^,//,,arcm*7,,//,,arce*6,,,,,二*|*7,,//,,arcs*1,^,//,,arcm*7,,//,,arcm*6,,//,,arce*5*|*5,,/,,arcs,一*.,,/*4,^,//,,arce*3,^*|*5,,/,,arcs*.,,/*3,^,//,,arce*2,^*|*5,,/,,arcs*.,,/*2,^,//,,arce*1,^*|*5,,/,,arcs*.,,/*1,^,//,,arce*7*|*6,,//,,arcs,二*5,^,//,,arcm*4,^,//,,arcm*3,^,//,,arce*4,^*|*6,,//,,arcs*4,^,//,,arcm*3,^,//,,arcm*2,^,//,,arce*3,^*|*6,,//,,arcs*3,^,//,,arcm*2,^,//,,arcm*1,^,//,,arce*2,^*|*6,,//,,arcs*2,^,//,,arcm*1,^,//,,arcm*7,,//,,arce*1,^*|*5,,/,,arcs,一*.,,/*5,^,//,,arce*3,^*|*5,,/,,arcs*.,,/*4,^,//,,arce*2,^*|*5,,/,,arcs*.,,/*3,^,//,,arce*1,^*|*5,,/,,arcs*.,,/*2,^,//,,arce*7*|*5,,//,,arcs*4,^,//,,arcm*3,^,//,,arcm*2,^,//,,arce*1,^*|*6,,//,,arcs*4,^,//,,arcm*3,^,//,,arcm*2,^,//,,arce*7*|*7,,//,,arcs*4,^,//,,arcm*3,^,//,,arcm*2,^,//,,arce*6*|*5,,//,,arcs*4,^,//,,arcm*3,^,//,,arcm*2,^,//,,arce*2,,/,,arcs*5,,/,,arce*|*6,,/,,arcs*7,,/,,arce*1,^,,,,,\u2228*|");
        yuequList_system.add(yuequ);
        yuequ=new Yuequ("降B调上把位练习", "bB", "4/4", "2,^,/,,arcs,一*3,^,/,,,二*2,^,/*3,^,/,,arce*5,^,,,,,四*3,^*|*2,^*-*-*-*|*6,,/,,arcs,二*2,^,/,,,一*6,,/*2,^,/,,arce*1,^,,,,,四*6*|*5*-*-*-*|*6*5*6*-*|*1,^,/,,arcs*6,,/*1,^,/*3,^,/,,arce*2,^*-*|*2,^,/,,arcs*3,^,/*2,^,/*6,,/,,arce*1,^,/,,arcs*2,^,/*1,^,/*6,,/,,arce*|*5*-*-*-*|*3,^*3,^*5,^,,,arcs*3,^,/*2,^,/,,arce*|*1,^*-*-*-*|*2,^*3,^*7,,/,,arcs*6,,/*7,,/,,,三*5,,/,,arce*|*6*-*-*-*|*5,,/,,arcs*3,,/*5,,/*6,,/,,arce*1,^*-*|*2,^,/,,arcs*3,^,/*5,^,/*3,^,/,,arce*2,^*-*|*2,^,,,arcs*6,,/*2,^,/,,arce*7*6*|*5*-*-*-*|");
        yuequList_system.add(yuequ);
        yuequ=new Yuequ("降B调上、中把位音阶练习", "bB", "3/4", "3,,/*4,,/,,,一*5,,/,,,一*6,,/,,,二*7,,/,,,三*1,^,/,,,四*|*2,^,/,,,一*3,^,/*4,^,/,,,三*5,^,/,,,一*6,^,/,,,二*7,^,/,,,三*|*1,^^,/,,,四*7,^,/,,,三*6,^,/,,,二*5,^,/,,,一*4,^,/,,,三*3,^,/,,,二*|*2,^,/,,,一*1,^,/,,,四*7,,/,,,三*6,,/,,,二*5,,/,,,一*4,,/,,,一*|*3,,/,,,0*4,,/,,,一*5,,/,,,一*6,,/,,,二*7,,/*1,^,/*|*4,,/,,,一*5,,/,,,一*6,,/,,,二*7,,/,,,三*1,^,/,,,四*2,^,/,,,一*|*5,,/*6,,/*7,,/,,,0*1,^,/,,,一*2,^,/,,,一*3,^,/,,,二*|*6,,/,,,二*7,,/,,,三*1,^,/*2,^,/*3,^,/*4,^,/*|*7,,/,,,0*1,^,/,,,一*2,^,/,,,一*3,^,/,,,二*4,^,/,,,三*5,^,/,,,四*|*1,^,/,,,一*2,^,/,,,一*3,^,/,,,二*4,^,/,,,三*5,^,/,,,一*6,^,/,,,二*|*2,^,/,,,二*3,^,/,,,三*4,^,/,,,四*5,^,/,,,一*6,^,/*7,^,/*|*3,^,/,,,三*4,^,/,,,四*5,^,/,,,一*6,^,/,,,二*7,^,/*1,^^,/*|*7,^,/,,,三*6,^,/,,,二*5,^,/,,,一*4,^,/,,,三*3,^,/,,,二*2,^,/,,,一*|*6,^,/,,,三*5,^,/,,,二*4,^,/,,,一*3,^,/,,,二*2,^,/,,,一*1,^,/,,,四*|*5,^,/,,,四*4,^,/,,,三*3,^,/*2,^,/*1,^,/*7,,/*|*4,^,/*3,^,/*2,^,/*1,^,/*7,,/*6,,/*|*3,^,/*2,^,/*1,^,/*7,,/*6,,/*5,,/*|*2,^,/*1,^,/*7,,/*6,,/*5,,/,,,一*4,,/,,,一*|*3*-*-*|");
        yuequList_system.add(yuequ);
        yuequ=new Yuequ("降B调分解和弦练习", "bB", "3/8", "3,^,//,,,二,\u3107*4,^,//,,,三*5,^,//,,,二*6,^,//,,,三*5,^,//,,,二*4,^,//,,,一*|*3,^,/,,,二*1,^,/,,,四*1,^,/*|*2,^,//,,,,\u2228*3,^,//*4,^,//*5,^,//*4,^,//*3,^,//*|*2,^,/*7,,/,,,三*7,,/*|*1,^,//,,,,\u3107*2,^,//*3,^,//*4,^,//*3,^,//*2,^,//*|*1,^,/*6,,/*6,,/*|*7,,//,,,三*1,^,//,,,四*2,^,//*3,^,//*2,^,//*1,^,//*|*7,,/*5,,/*5,,/*|*3,,//*5,,//*6,,//*7,,//,,,三*1,^,//,,,四*2,^,//*|*3,^,/*1,^,/*6,,/*|*5,,//*6,,//*7,,//*1,^,//*2,^,//*3,^,//*|*4,^,/*2,^,/*7,,/*|*6,,//*7,,//*1,^,//*2,^,//*3,^,//*4,^,//*|*5,^,/*3,^,/*1,^,/*|*7,,//*1,^,//*2,^,//*3,^,//*4,^,//,,,三*5,^,//,,,二*|*6,^,/,,,三*4,^,/,,,一*2,^,/,,,一*|*5,^,//,,,,\u3107*4,^,//*3,^,//*2,^,//*1,^,//*7,,//*|*6,,/*1,^,/*3,^,/*|*4,^,//*3,^,//*2,^,//*1,^,//*7,,//*6,,//*|*5,,/*7,,/*2,^,/*|*3,^,//*2,^,//*1,^,//*7,,//*6,,//*5,,//*|*4,,/*6,,/*1,^,/*|*2,^,//*1,^,//*7,,//*6,,//*5,,//*6,,//*|*7,,//*1,^,//*2,^,//*3,^,//*4,^,//*2,^,//*|*5,^,/*3,^,/*1,^,/*|*2,^,//,,,,\u3107*1,^,//*7,,//*1,^,//*2,^,//*3,^,//*|*4,^,/*2,^,/*7,,/*|*1,^,//*7,,//*6,,//*7,,//*1,^,//*2,^,//*|*3,^,/*1,^,/*6,,/*|*7,,//*6,,//*5,,//*6,,//*7,,//*1,^,//*|*2,^,/*7,,/*5,,/*|*6,,//,,arcs,二*5,,//,,arce,一*4,,//,,,一*5,,//,,,一*6,,//,,,二*7,,//,,,三*|*5,,//,,,二*4,,//,,,一*3,,//*4,,//,,,一*5,,//,,,一*6,,//,,,二*|*7,,/,,,三,\u3107*5,,/,,,一*3,,/*|*7,,/,,,,\u2228*5,,/*3,,/*|*1,^,/,,,,\u3107*5,,/*3,,/*|*1,^,/*5,,/*3,,/*|*1,^,/*6,,/*3,,/*|*1,^,/*6,,/*3,,/*|*1,^,/*6,,/,,,二*4,,/,,,一*|*1,^,/*6,,/*4,,/*|*2,^,/,,,一*6,,/,,,二*4,,/,,,一*|*2,^,/*6,,/*4,,/*|*2,^,/,,,一*7,,/,,,三*4,,/,,,一*|*2,^,/*7,,/*4,,/*|*2,^,/,,,一*7,,/,,,三*5,,/,,,一*|*2,^,/*7,,/*5,,/*|*3,^,/,,,,\u3107*7,,/,,,三*5,,/*|*3,^,/*7,,/*5,,/*|*3,^,/*1,^,/,,,四*5,,/*|*3,^,/*1,^,/*5,,/*|*3,^,/*1,^,/*6,,/*|*3,^,/*1,^,/*6,,/*|*4,^,/,,,,\u3107*1,^,/*6,,/*|*4,^,/*1,^,/*6,,/*|*4,^,/*2,^,/*6,,/*|*4,^,/*2,^,/*6,,/*|*4,^,/*2,^,/*7,,/,,,三*|*4,^,/*2,^,/*7,,/*|*5,^,/,,,,\u3107*2,^,/*7,,/*|*5,^,/*2,^,/*7,,/*|*5,^,/*3,^,/*7,,/*|*5,^,/*3,^,/*7,,/*|*5,,/*7,,/*3,^,/*|*5,,/*7,,/*3,^,/*|*5,,/*1,^,/*3,^,/*|*5,,/*1,^,/*3,^,/*|*6,,/,,,,\u3107*1,^,/*3,^,/*|*6,,/*1,^,/*3,^,/*|*6,,/*1,^,/*4,^,/*|*6,,/*1,^,/*4,^,/*|*6,,/*2,^,/*4,^,/*|*6,,/*2,^,/*4,^,/*|*7,,/,,,三*2,^,/*4,^,/*|*7,,/*2,^,/*4,^,/*|*7,,/*2,^,/*5,^,/*|*7,,/*2,^,/*5,^,/*|*7,,/*3,^,/*5,^,/*|*7,,/*3,^,/*5,^,/*|*1,^,/,,,,\u3107*3,^,/*5,^,/*|*1,^,/*3,^,/*5,^,/*|*1,^,/,,,四*3,^,/,,,二*6,^,/,,,二*|*1,^,/,,,一*3,^,/,,,三*6,^,/,,,二*|*1,^,/,,,一*4,^,/,,,四*6,^,/,,,二*|*1,^,/,,,一*4,^,/,,,四*6,^,/*|*2,^,/,,,二*4,^,/*6,^,/,,,二*|*2,^,/*4,^,/*6,^,/*|*2,^,/*4,^,/*7,^,/,,,三*|*2,^,/*4,^,/*7,^,/*|*2,^,/*5,^,/,,,一*7,^,/,,,三*|*2,^,/*5,^,/*7,^,/*|*3,^,/,,,三*5,^,/*7,^,/*|*3,^,/*5,^,/*7,^,/*|*1,^^,//,,,四*7,^,//,,,三*6,^,//,,,二*5,^,//,,,一*4,^,//,,,四*5,^,//,,,一*|*6,^,/,,,二*4,^,/,,,四*2,^,/,,,二*|*7,^,//,,,三*6,^,//,,,二*5,^,//,,,一*4,^,//,,,四*3,^,//,,,三*4,^,//,,,四*|*5,^,/,,,一*3,^,/,,,三*1,^,/,,,一*|*6,^,//,,,二*5,^,//,,,一*4,^,//,,,四*3,^,//,,,三*2,^,//*3,^,//*|*4,^,/,,,四*2,^,/,,,二*7,,/,,,三*|*5,^,//*4,^,//*3,^,//*2,^,//*1,^,//,,,四*2,^,//*|*3,^,/*1,^,/*6,,/*|*4,^,//*3,^,//*2,^,//*1,^,//*2,^,//*3,^,//*|*4,^,//*3,^,//*2,^,//,,,一*3,^,//,,,一*4,^,//,,,二*5,^,//,,,三*|*6,^,//,,,四*5,^,//,,,三*4,^,//,,,二*3,^,//,,,一*4,^,//,,,二*5,^,//,,,一*|*1,^^,/,,,四*5,^,/,,,一*3,^,/,,,三*|*1,^^,/*5,^,/*3,^,/*|*6,^,/,,,二*4,^,/,,,三*2,^,/,,,一*|*6,^,/,,,三*4,^,/,,,三*2,^,/,,,一*|*5,^,/,,,四*3,^,/,,,二*1,^,/,,,四*|*4,^,/*2,^,/*7,,/*|*3,^,/*1,^,/*6,,/*|*2,^,/*7,,/*5,,/*|*6,,//,,,二*5,,//,,,一*4,,//,,,一*5,,//,,,一*6,,//,,,二*7,,//,,,三*|*1,^,//*7,,//*6,,//*7,,//*1,^,//*2,^,//*|*1,^,/,,,四*3,^,/,,,二*5,^,/,,,一*|*1,^^,/,,,四*5,^,/,,,一*3,^,/,,,三*|*1,^,/,,,一*3,^,/,,,三*5,^,/,,,一*|*1,^^,/,,,四*5,^,/,,,一*3,^,/,,,三*|*1,^^,/*5,^,/*3,^,/*|*1,^^,/*5,^,/*3,^,/*|*1,^,,,,一,\u2228*0,,/*|*1,^,,,,,\u3107*0,,/*|*1,^,,,arcs,,\u2228*.*|*1,^,,,arce*.*||");
        yuequList_system.add(yuequ);
        yuequ=new Yuequ("大三和弦琶音练习","D","2/4","1,,//,,,,0*1,^,//,,,,三*5,,//,,,,0*3,,//,,,,二*1,,//*3,,//*5,,//*1,^,//*|*3,,//*5,,//,,,,0*1,^,//,,,,一*3,^,//,,,,三*5,,//*1,^,//*3,^,//*5,^,//*|*1,^^,//,,,,四*5,^,//,,,,一*3,^,//,,,,三*1,^,//,,,,一*5,^,//,,,,四*3,^,//*1,^,//*5,,//,,,,0*|*3,^,//*1,^,//*5,,//*3,,//,,,,二*1,^,//,,,,三*5,,//,,,,0*3,,//,,,,二*1,,//*|*1,,//*1,^,//,,,,三*6,,//,,,,一*4,,//,,,,三*1,,//*4,,//*6,,//*1,^,//*|*4,,//*6,,//,,,,一*1,^,//,,,,一*4,^,//,,,,四*6,,//,,,,三*1,^,//*4,^,//,,,,一*6,^,//,,,,三*|*1,^^,//,,,,四*6,^,//,,,,三*4,^,//,,,,一*1,^,//,,,,二*6,^,//*4,^,//*1,^,//,,,,一*6,,//,,,,三*|*4,^,//,,,,四*1,^,//,,,,一*6,,//,,,,一*4,,//,,,,三*1,^,//,,,,三*6,,//*4,,//*1,,//*|*2,,//,,,,一*2,^,//,,,,四*6,,//,,,,一*#4,,//,,,,三*2,,//*#4,,//*6,,//*2,^,//*|*#4,,//*6,,//,,,,一*2,^,//,,,,一*#4,^,//,,,,三*6,^,//,,,,四*#4,^,//,,,,三*2,^,//,,,,一*6,,//,,,,二*|*#4,^,//,,,,三*2,^,//,,,,一*6,,//,,,,一*#4,,//,,,,三*2,^,//,,,,四*6,,//*#4,,//*2,,//,,,,一*|*2,,//,,,,一*2,^,//,,,,四*7,,//,,,,二*5,,//,,,,0*2,,//*5,,//*7,,//*2,^,//*|*5,,//,,,,0*7,,//*2,^,//,,,,一*5,^,//,,,,二*7,^,//,,,,四*5,^,//,,,,二*2,^,//,,,,一*7,,//,,,,三*|*5,^,//,,,,四*2,^,//,,,,一*7,,//,,,,二*5,,//,,,,0*2,^,//,,,,四*7,,//*5,,//*2,,//*|*3,,//,,,,一*3,^,//,,,,四*7,,//,,,,一*#5,,//*3,,//,,,,一*#5,,//*7,,//*3,^,//*|*#5,,//,,,,三*7,,//,,,,一*3,^,//,,,,一*#5,^,//,,,,三*7,^,//,,,,四*#5,^,//,,,,三*3,^,//,,,,一*7,,//,,,,二*|*#5,^,//,,,,三*3,^,//,,,,一*7,,//,,,,一*#5,,//,,,,三*3,^,//,,,,四*7,,//,,,,一*#5,,//*3,,//*|*3,,//,,,,一*3,^,//,,,,四*#1,^,//,,,,二*6,,//,,,,四*3,,//,,,,一*6,,//,,,,四*#1,^,//,,,,二*3,^,//,,,,四*|*6,,//,,,,四*#1,^,//,,,,二*3,^,//,,,,一*6,^,//,,,,二*1,^^,//,,,,四*6,^,//,,,,二*3,^,//,,,,一*#1,^,//,,,,三*|*6,^,//,,,,四*3,^,//,,,,一*#1,^,//,,,,二*6,,//,,,,四*3,^,//,,,,四*#1,^,//,,,,二*6,,//,,,,一*3,,//,,,,二*|*4,,//,,,,三*2,,//,,,,一*4,,//*b7,,//,,,,二*2,,//*4,,//*b7,,//*2,^,//,,,,四*|*4,,//*b7,,//*2,^,//,,,,一*4,^,//,,,,一*b7,^,//,,,,四*4,^,//,,,,一*2,^,//,,,,一*b7,,//,,,,三*|*4,^,//,,,,三*2,^,//,,,,一*b7,,//,,,,二*4,,//,,,,三*2,^,//,,,,四*b7,,//,,,,二*4,,//,,,,三*2,,//,,,,一*||");
        yuequList_system.add(yuequ);
        yuequ=new Yuequ("琶音与分解和弦练习","D","6/8","1,,//*3,,//*5,,//*3,,//*5,,//*1,^,//*5,,//*1,^,//*3,^,//*1,^,//*3,^,//*5,^,//*|*3,^,//*5,^,//*3,^,//*1,^,//*3,^,//*1,^,//*5,,//*1,^,//*5,,//*3,,//*5,,//*3,,//*|*1,,//*3,,//*6,,//*3,,//*6,,//*1,^,//*6,,//*1,^,//*3,^,//*1,^,//*3,^,//*6,^,//*|*3,^,//*6,^,//*3,^,//*1,^,//*3,^,//*1,^,//*6,,//*1,^,//*6,,//*3,,//*6,,//*3,,//*|*1,,//*4,,//*6,,//*4,,//*6,,//*1,^,//*6,,//*1,^,//*4,^,//*1,^,//*4,^,//*6,^,//*|*4,^,//*6,^,//*4,^,//*1,^,//*4,^,//*1,^,//*6,,//*1,^,//*6,,//*4,,//*6,,//*4,,//*|*2,,//*4,,//*6,,//*4,,//*6,,//*2,^,//*6,,//*2,^,//*4,^,//*2,^,//*4,^,//*6,^,//*|*4,^,//*6,^,//*4,^,//*2,^,//*4,^,//*2,^,//*6,,//*2,^,//*6,,//*4,,//*6,,//*4,,//*|*2,,//*5,,//*7,,//*5,,//*7,,//*2,^,//*7,,//*2,^,//*5,^,//*2,^,//*5,^,//*7,^,//*|*5,^,//*7,^,//*5,^,//*2,^,//*5,^,//*2,^,//*7,,//*2,^,//*7,,//*5,,//*7,,//*5,,//*|*3,,//*5,,//*1,^,//*5,,//*1,^,//*3,^,//*1,^,//*3,^,//*5,^,//*3,^,//*5,^,//*1,^^,//*|*5,^,//*1,^^,//*5,^,//*3,^,//*5,^,//*3,^,//*1,^,//*3,^,//*1,^,//*5,,//*1,^,//*5,,//*|*3,,//*6,,//*1,^,//*6,,//*1,^,//*3,^,//*1,^,//*3,^,//*6,^,//*3,^,//*6,^,//*1,^^,//*|*6,^,//*1,^^,//*6,^,//*3,^,//*6,^,//*3,^,//*1,^,//*3,^,//*1,^,//*6,,//*1,^,//*6,,//*|*4,,//*6,,//*1,^,//*6,,//*1,^,//*4,^,//*1,^,//*4,^,//*6,^,//*4,^,//*6,^,//*1,^^,//*|*6,^,//*1,^^,//*6,^,//*4,^,//*6,^,//*4,^,//*1,^,//*4,^,//*1,^,//*6,,//*1,^,//*6,,//*|*3,^,//*5,^,//*3,^,//*1,^,//*3,^,//*1,^,//*5,,//*1,^,//*5,,//*3,,//*5,,//*3,,//*|*1,,//*3,,//*5,,//*1,^,//*3,^,//*5,^,//*1,^^,//*5,^,//*3,^,//*1,^,//*5,,//*3,,//*|*1,,//*3,,//*6,,//*1,^,//*3,^,//*6,^,//*1,^^,//*6,^,//*3,^,//*1,^,//*6,,//*3,,//*|*1,,//*4,,//*6,,//*1,^,//*4,^,//*6,^,//*1,^^,//*6,^,//*4,^,//*1,^,//*6,,//*4,,//*|*5,,//*3,,//*1,,//*3,,//*5,,//*1,^,//*3,^,//*5,^,//*3,^,//*1,^,//*5,,//*3,,//*|");
        yuequList_system.add(yuequ);
        yuequ=new Yuequ("纺织姑娘","G","6/8","5*3,,/*6*5,,/*|*5*.*4*.*|*5,.,/*7,.,/*2,,/*6*5,,/*|*3,,,,arcs*.*3,,,,arce*0,,/*|*1,,/*3,,/*5,,/*1,^*7,,/*|*7*.*6*.*|*7*6,,/*5*7,,/*|*1*.*1*0,,/*|*1,,/*3,,/*5,,/*3,^*2,^,/*|*2,^*.*1,^*0,,/*|*7*6,,/*5*7,.,/*|*1,,,,arcs*.*1,,,,arce*0,,/*||");
        yuequList_system.add(yuequ);
        yuequ=new Yuequ("田园春色","D","4/4","1,,,,,,\u3107*1,,/*1,,//,,arcs*2,,//,,arce*3,,/*3,,/*2*|*3,,/,,arcs*5,,/,,arce,四*3,,//,,arcs*2,,//,,arcm*1,,//,,arcm*3,,//,,arce*2*-*|*5,,/,,arcs,0,\u2228*5,,/,,arce,四*6,,/,,arcs*5,,/,,arce*3,,/,,arcs*2,,/,,arce*3*|*2,,/,,arcs*1,,//,,arcm*2,,//,,arce*3,,//,,arcs*5,,//,,arcm,四*3,,//,,arcm*2,,//,,arce*1*-*|*5,,/,,arcs,0*5,,,,arce,四*5,,//,,arcs,0*6,,//,,arce,一*1,^,/,,arcs*2,^,/,,arce*6*|*6,,//,,arcs*1,^,//,,arcm*5,,//,,arcm*6,,//,,arce*1,^,/,,arcs*.,,/*2,^,//,,arce*6*-*|*1,^,//,,arcs*6,,//,,arcm*5,,//,,arcm*6,,//,,arce*3*7,,//,,arcs*6,,//,,arcm*5,,//,,arcm*6,,//,,arce*2*|*5,,/,,arcs,0*5,,/,,arce,四*5,,/,,arcs,四*3,,//,,arcm*2,,//,,arce*1*-*|*5,,/,,arcs,0*.,,/*6,,//,,arce*1,^*6,,//,,arcs*1,^,//,,arcm*5,,//,,arcm*6,,//,,arce*1,^*|*7,,//,,arcs*6,,//,,arcm*5,,//,,arcm*6,,//,,arce*1,^,/,,arcs*.,,/*2,^,//,,arce*1,^*-*|*7,,//,,arcs,,\u2228*6,,//,,arcm*5,,//,,arcm,0*6,,//,,arce*4*4,,/,,arcs*.,,/*5,,//,,arce,四*4*|*7,,//,,arcs*6,,//,,arcm*5,,//,,arcm,0*6,,//,,arce*4,,/,,arcs*.,,/*5,,//,,arce,四*4*-*|*4,,/,,arcs*.,,/*5,,//,,arce,四*3,,/*3,,/*2,,/,,arcs*.,,/*3,,//,,arce*2,,/*2,,/*|*3,,//,,arcs*2,,//,,arcm*1,,//,,arcm*2,,//,,arce*3,,/,,arcs*.,,/*5,,//,,arce,0*6*-*|*7,,//,,arcs,,\u2228*6,,//,,arcm*5,,//,,arcm*6,,//,,arce*1,^*6,,//,,arcs*1,^,//,,arcm*5,,//,,arcm*6,,//,,arce*3*|*2,,/,,arcs*1,,//,,arcm*2,,//,,arce*3,,//,,arcs*5,,//,,arcm,四*1,,//,,arcm*2,,//,,arce*3*-*|*1,,/,,arcs,,\u3107*3,,/,,arce*5,,/,,arcs,四*5,,/,,arce,0*6,,/,,arcs*1,^,/,,arce*5,,/,,arcs,0*5,,/,,arce,四*|*7,,//,,arcs*6,,//,,arcm*5,,//,,arcm*6,,//,,arce*1,^,/,,arcs*.,,/*2,^,//,,arce*5,,,,,四*-*|*5,,/,,arcs,0,\u2228*.,,/*6,,//,,arce*1,^*6,,//,,arcs*1,^,//,,arcm*5,,//,,arcm*6,,//,,arce*3*|*2,,/,,arcs*1,,//,,arcm*2,,//,,arce*3,,//,,arcs*5,,//,,arcm,四*3,,//,,arcm*2,,//,,arce*1,,,,arcs,,\u2228*-,,,,arcm*|*1,,,,arce*-*-*-*|");
        yuequList_system.add(yuequ);
        yuequ=new Yuequ("金蛇狂舞","G","2/4","0*6,.,/,,arcs,,\u3107*1,,/,,arce*|*5,.,/*6,.,/*1,,,,,,\u2228*|*5,,/,,arcs,三*6,,/,,arce,四*4,,/*3,,/*|*2*2,,/,,arcs*5,,/,,arce*|*5,,/,,arcs,,\u2228*2,,/,,arce*4,,/,,arcs*3,,/,,arce*|*2,,/,,,,\u2228*1,,//,,arcs*2,,//,,arce,四*4,,/*4,,/*|*6,.,/*1,,/*2,,/*4,,/*|*2,,//*1,,//*6,.,//*1,,//*5,.*|*6,.,/,,,,\u3107*6,.,/,,,,\u3107*5,.*|*5,,/,,,,\u3107*5,,/*4,,/*4,,/*|*5,,/*5,,/*2*|*2,,/*5,,/*4,,/*4,,/*|*6,.,/*1,,/*2*|*4,,/,,arcs*2,,/,,arce*2,,/,,arcs*4,,/,,arce*|*5,,,,,一*5,,/,,arcs*6,,/,,arce*|*1,^,,,,四*6,,/,,arcs*1,^,/,,arce*|*1,^,/,,arcs*6,,/,,arce*5,,,,,一*|*5,,/,,arcs,一*6,,/,,arce*5,,/*4,,/*|*2*2,,/,,arcs*5,,/,,arce*|*5,,/,,arcs,,\u2228*2,,/,,arce*4,,/,,arcs*3,,/,,arce*|*2,,/,,,,\u2228*1,,//,,arcs*2,,//,,arce,四*4,,/*4,,/*|*6,.,/*1,,/*2,,/*4,,/*|*2,,//*1,,//*6,.,//*1,,//*5,.,,,,,\u2228*|*6,.,/,,,,\u3107*6,.,/,,,,\u3107*5,.*|*5,,/,,arcs*6,,/,,arce*5,,/*6,,/*|*5,,/*4,,/*5*|*1,,/,,arcs*2,,/,,arce,四*1,,/*2,,/*|*5,.,/*6,.,/*1*|*5,,/,,arcs,一*6,,/,,arce*5,,/*6,,/*|*1,^,/*6,,/*5*|*1,,/,,arcs,一*2,,/,,arce,二*1,,/*2,,/*|*5,.,/*6,.,/*1,,,,,三*|*5,,/,,arcs*6,,/,,arce*5,,/*4,,/*|*5*1,,/,,arcs*2,,/,,arce,四*|*5,.,/*6,.,/*1*|*5,,/,,arcs*6,,/,,arce*5*|*1,,/,,arcs*2,,/,,arce,四*1*|*5,,/,,arcs*6,,/,,arce*5*|*1,,/,,arcs*2,,/,,arce,四*1*|*5,,/*5,,/*1,,/*1,,/*|*5,,/*5,,/*1,,/*1,,/*|*5,,/*5,,/*1,,/*5,,/*|*1,,/*5,,/*1,,/*5,,/*|*1,,,,,,\u25bc*1,,,,,,\u25bc*|*1,,,,,,\u25bc*1,,,,,,\u25bc*|*1,,/*.,,/*1,,//*1,,/*1,,/*|*0,,/*1,,/*1,,/*0,,/*|*5,,/,,,,\u3107*5,,/*4,,/*4,,/*|*5,,/*5,,/*2*|*2,,/*5,,/*4,,/*4,,/*|*6,.,/*1,,/*2*|*4,,/,,arcs*2,,/,,arce*2,,/,,arcs*4,,/,,arce*|*5*5,,/,,arcs*6,,/,,arce*|*1,^*6,,/,,arcs*1,^,/,,arce*|*1,^,/,,arcs*6,,/,,arce*5*|*5,,/,,arcs*6,,/,,arce*5,,/,,,一*4,,/,,,二*|*2*2,,/,,arcs*5,,/,,arce*|*5,,/,,arcs*2,,/,,arce*4,,/,,arcs*3,,/,,arce*|*2,,/,,,0*1,,//,,arcs,四*2,,//,,arce*4,,/*4,,/*|*6,.,/*1,,/*2,,/*4,,/*|*2,,//*1,,//*6,.,//*1,,//*5,.,,,arcs*|*5,.,,,arce*-*|*6,,/,,,,\u2228*6,,/*5,,,,,,\u2228*||");
        yuequList_system.add(yuequ);
        yuequ=new Yuequ("小花鼓","F","2/4","3,,,,,,\u3105*3,,,,,,\u3105*|*6,,//,,arcs,二*5,,//,,,一*6,,//,,,二*1,^,//,,arce,四*6,,/,,arcs*5,,/,,arce,,tr*|*3,,/,,,,\u3107*3,,//*3,,//*3,,/*6,.,/*|*3,,/,,,,\u2228*3,,//*3,,//*3,,/*6,.,/*|*3,,/,,arcs,0*3,,/,,arce,三*3,,/,,arcs,0*5,,/,,arce,,\u2197*|*6,,//,,arcs*5,,//*6,,//*1,^,//,,arce*6,,/,,arcs*5,,/,,arce,,tr*|*3,,/,,,,\u2198*3,,//*3,,//*3,,/*6,.,/*|*3,,/,,,,\u2228*3,,//*3,,//*3,,/*6,.,/*|*3,,/,,arcs,,\u3107*3,,/,,arce,,\u2197*3,,/,,arcs,,\u2228*5,,/,,arce,,\u2197*|*2,,/*2,,//*2,,//*2,,/,,arcs,,\u2228*3,,//,,,0*5,,//,,arce,一*|*1,,/*1,,//*1,,//*1,,/,,arcs,,\u2228*2,,//*1,,//,,arce*|*6,.,,,,,0*6,.,//,,arcs,,\u2228*1,,//*6,.,//*1,,//,,arce*|*2,,/*2,,//*2,,//*2,,/,,arcs,,\u2228*3,,//*5,,//,,arce,一*|*1,,/*1,,//*1,,//*1,,/,,arcs,,\u2228*2,,//*1,,//,,arce*|*3,,,,,,\u3105*3,,,,,,\u3105*|*6,,//,,arcs,二*5,,//,,,一*6,,//,,,二*1,^,//,,arce,四*6,,/,,arcs*5,,/,,arce,,tr*|*3,,/,,,,\u3107*3,,//*3,,//*3,,/*6,.,/,,,0*|*3,,/,,,,\u2228*3,,//*3,,//*3,,/*6,.,/*|*3,,/,,arcs,0*3,,/,,arce,,\u2197*3,,/,,arcs,0*5,,/,,arce,,\u2197*|*6,,//,,arcs*5,,//*6,,//*1,^,//,,arce*6,,/,,arcs*5,,/,,arce,,tr*|*3,,/,,,,\u2198*3,,//*3,,//*3,,/*6,.,/*|*3,,/,,,,\u2228*3,,//*3,,//*3,,/*6,.,/*|*3,,/,,arcs,,\u3107*3,,/,,arce,,\u2197*3,,/,,arcs,,\u2228*5,,/,,arce,,\u2197*|*2,,/*2,,//*2,,//*2,,/,,arcs,,\u2228*3,,//,,,0*5,,//,,arce,一*|*1,,/*1,,//*1,,//*1,,/,,arcs,,\u2228*2,,//*1,,//,,arce*|*6,.,,,,,0*6,.,//,,arcs,,\u2228*1,,//*6,.,//*1,,//,,arce*|*2,,/*2,,//*2,,//*2,,/,,arcs,,\u2228*3,,//*5,,//,,arce,一*|*1,,/*1,,/*1,,/*0,,/*|*2,,/,,arcs,,\u2228*.,,/*1,,//,,arce*2,,/,,arcs,,\u3107*3,,/,,arce*|*5,,,,,,一*1,^,,,,,四*|*6,,/,,arcs*.,,/*1,^,//,,arce,四*6,,/,,arcs*5,,/,,arce,,tr*|*3,,/,,arcs*.,,/*5,,//,,arce*3,,/,,arcs*2,,/,,arce*|*1,,,,arcs,,\u2228*.,,*3,,/,,arce*|*2,,/,,arcs,,\u25bc*3,,/,,,,\u25bc*2,,/,,,,\u25bc*1,,/,,,,\u25bc*|*6,.,/,,,,\u25bc*1,,/,,,,\u25bc*6,.,/,,,,\u25bc*1,,/,,,,\u25bc*|*2,,/,,,,\u25bc*3,,/,,,,\u25bc*2,,/,,,,\u25bc*1,,/,,,,\u25bc*|*6,.,/,,,,\u25bc*1,,/,,,,\u25bc*6,.,/,,arce,,\u25bc*0,,/*|*6,.,/,,arcs,,\u2228*.,,/*1,,//,,arce*2,,/,,arcs,,\u3107*1,,/,,arce*|*2,,/,,arcs*3,,/,,arce*5,,/,,arcs*3,,/,,arce*|*5,,,,arcs,,\u2197*.,,*6,,/,,arce*|*1,^,,,arcs,一*.,,*2,^,/,,arce,二*|*3,^,/,,,三*0,,/*3,^,,,,,\uff1e*|*2,^,,,arcs,,tr*.,,*1,^,/,,arce,一*|*6,,,,,,\u2198*1,^,,,,,\u2197*|*2,^,,,,,二*3,^,/,,arcs,三*.,,/*5,^,//,,arce,三*|*3,^,/,,arcs*.,,/*2,^,//,,arce*1,^,/*0,,/*|*1,^,,,arcs,,\uff1e*.,,*3,^,/,,arce*|*2,^,/,,arcs*.,,/*3,^,//,,arce*2,^,/,,arcs*1,^,/,,arce*|*6,,/,,arcs*.,,/*5,,//,,arce*6,,/,,arcs*1,^,/,,arce,四*|*6,,/,,arcs*.,,/*1,^,//,,arce,四*6,,/,,arcs*5,,/,,arce*|*3,,/,,arcs,0*.,,/*5,,//,,arce*3,,/,,arcs*2,,/,,arce*|*1,,,,,,\u2228*.,,*3,,/,,,,\u3107*|*2,,/,,,,\u25bc*3,,/,,,,\u25bc*2,,/,,,,\u25bc*1,,/,,,,\u25bc*|*6,.,,,,,\u2198*1,,,,,,\u2197*|*5,,,,arcs,,\u2228*.,,*6,,/,,arce,,tr*|*5,,/,,arcs*6,,/,,arce,,tr*5,,/,,arcs*3,,/,,arce,,\u2198*|*5,,/,,arcs*6,,/,,arce,,tr*5,,/,,arcs*3,,/,,arce,,\u2198*|*2,,/,,arcs*3,,/,,arce,三*2,,/,,arcs*1,,/,,arce*|*6,.,/,,arcs*1,,/,,arce*6,.,/*0,,/*|*6,.,/,,arcs,,\u3107*.,,/*1,,//,,arce*2,,/,,arcs,,\u2228*1,,/,,arce*|*2,,/,,arcs*3,,/,,arce,三*2,,/,,arcs*1,,/,,arce*|*6,.,/,,arcs*1,,/,,arce*6,.,/*0,,/*|*5,,/,,arcs,,\u3107*6,,/,,arce,,tr*5,,/,,arcs,,\u2228*3,,/,,arce,,\u2198*|*5,,/,,arcs*6,,/,,arce,,tr*5,,/,,arcs*3,,/,,arce,,\u2198*|*2,,/,,arcs*3,,/,,arce,三*2,,/,,arcs*1,,/,,arce*|*6,.,/,,arcs*1,,/,,arce*6,.,/*0,,/*|*6,.,/,,arcs,,\u3107*.,,/*1,,//,,arce*2,,/,,arcs,,\u2228*1,,/,,arce*|*2,,/,,arcs*3,,/,,arce,0*5,,/,,arcs*3,,/,,arce,,\u2198*|*5,,,,arcs,一*.,,*6,,/,,arce*|*1,^,,,,,\u2197*.,,*2,^,/*|*3,^,*2,^,,,,,tr*|*1,^,,,arcs,,\u2228*-*|*1,^,,,arce*0,,*|");
        yuequList_system.add(yuequ);
        yuequ=new Yuequ("绣金匾","C","2/4","6,,/,,arcs,,\u3107*2,^,/,,arce,二*5,,/,,arcs,二*6,,/,,arce*|*2,^,,,arcs*.*1,^,/,,arce,一*|*6,,/,,arcs,0*.,,/*1,^,//,,arce*6,,/,,arcs,三,\u3107*5,,/,,arce,二*|*4,,,,arcs,一,\u2228*.*5,,/,,arce,二*|*6,,,,arcs,0,\u3107*jx*6,,/,,arcm*2,^,/,,arce,二*|*6,,/,,arcs,三*5,,/,,arce,二*4,,/,,arcs,一*3,,/,,arce,一*|*2*.*5,,/,,,二*|*2,,,,,,\u2228*-*|*5,,,,,二*4,,/*5,,/*|*6*2,^,,,,二*|*6,,/,,arcs,三*.,,/*5,,//,,arce,二*4,,/,,arcs,一*3,,/,,arce,一*|*2*-*|*2,^,/,,arcs,二*.,,/*3,^,//,,arce,三*2,^,/*1,^,/*|*6*2,^,,,,二*|*6,,/,,arcs,三*.,,/*5,,//,,arce*4,,/,,arcs*3,,/,,arce*|*2*-*|*6,,/,,,0,\u3107*0,,//*1,^,//,,arcs,一,\u2228*6,,/,,arce*5,,/,,,二*|*4,,/,,,一,\u2228*0,,//*2,,//,,,,\u25bc*4,,/,,,,\u25bc*5,,/,,,二,\u25bc*|*6,,/,,,0,\u2228*0,,//*1,^,//,,arcs*6,,/,,arce*5,,/*|*4,,/,,,,\u3107*0,,//*2,,//,,,,\u25bc*4,,/,,,,\u25bc*5,,/,,,,\u25bc*|*6,,,,arcs,0,\u3107*jx*6,,/*2,^,/,,arce,二*|*6,,/,,arcs,三*5,,/,,arce,二*4,,/,,arcs,一*3,,/,,arce,一*|*2*.*5,,/,,,二*|*2,,,,,,\u2228*-*||:*2,^,,,,二,\u3107*1,^,/,,arcs*6,,/,,arce*|*2,^*5,^,/,,arcs,三*3,^,/,,arce,三*|*2,^,,,,二,\u2228*3,^,/,,arcs,三*2,^,/,,arce*|*1,^*6*|*2,^*3,^,/,,arcs,三*5,^,/,,arce,四*|*3,^,/,,arcs*2,^,/,,arce,,tr*1,^,,,,一*|*6,,/,,arcs,三*.,,/*5,,//,,arce,二*4,,/*2,,/*|*5,,,,,,\u2228*-*|*6,,/,,arcs,0,\u3107*2,^,/,,arce*5,,/,,arcs,二*6,,/,,arce*|*2,^,,,arcs*.*1,^,/,,arce*|*6,,/,,arcs,0,\u2228*.,,/*1,^,//,,arce,一*6,,/,,arcs,三*5,,/,,arce,二*|*4,,,,arcs,一,\u2228*.*5,,/,,arce,二*|*6,,,,arcs,0,\u3107*jx*6,,/,,arcm*2,^,/,,arce*|*6,,/,,arcs,三*5,,/,,arce,二*4,,/,,arcs,一*3,,/,,arce,一*|*2*.*5,,/*|*2,,,,,,\u2228*-*|*6,,/,,,0,\u3107*6,,//,,arcs*2,^,//,,arce,二*5,,/,,,二*5,,//*6,,//*|*2,^,/,,,二*2,^,//*3,^,//,,,三*2,^,//*3,^,//*2,^,//*1,^,//,,,一*|*6,,/,,,0*6,,//*1,^,//*6,,//*1,^,//*6,,//*5,,//*|*4,,,,arcs*.*5,,/,,arce*|*6,,,,arcs,0,\u3107*jx*6,,/,,arcm*2,^,/,,arce,二*|*6,,/,,arcs,三*5,,/,,arce,二*4,,/,,arcs,一*3,,/,,arce,一*|*2*.*5,,/,,,二*|*2,,,,,,\u2228*-*:||*||:*2,^,,,,二,\u3107*1,^,/,,arcs,一*6,,/,,arce,0*|*2,^,,,,一*5,^,,,,四*|*4,^,/,,arcs,三*.,,/*5,^,//,,arce*3,^,/,,arcs,二*2,^,/,,arce,一*|*1,^,,,,一,\u3107*6,,/,,arcs,0*1,^,/,,arce*|*2,^,,,,一*3,^,/,,arcs,二*5,^,/,,arce,四*|*3,^,/,,arcs*.,,/*2,^,//,,arce,,tr*1,^,,,,一*|*6,,/,,arcs,三*5,,/,,arce,二*4,,/,,,一*2,,/*|*5,,,,,二,\u2228*-*|*6,,/,,arcs,0,\u3107*2,^,/,,arce,二*5,,/,,arcs*6,,/,,arce,0*|*2,^*2,^,/,,arcs*1,^,/,,arce*|*6,,/,,arcs*.,,/*1,^,//,,arce*6,,/*5,,/*|*4,,,,arcs,一*.*5,,/,,arce*|*6,,,,arcs,0,\u3107*jx*6,,/,,arcm*2,^,/,,arce,二*|*6,,/,,arcs,三*5,,/,,arce,二*4,,/,,arcs,一*3,,/,,arce,一*|*2*.*5,,/*|*2,,,,,,\u2228*-*|*6,,/,,,0,\u3107*6,,//,,arcs*2,^,//,,arce,二*5,,/*5,,//*6,,//*|*2,^,/,,,二*2,^,//*3,^,//,,,三*2,^,//*3,^,//*2,^,//*1,^,//,,,一*|*6,,/*6,,//*1,^,//*6,,//*1,^,//*6,,//*5,,//*|*4,,,,arcs,一,\u2228*.*5,,/,,arce*|*6,,,,arcs,0,\u3107*jx*6,,/,,arcm*2,^,/,,arce,二*|*6,,/,,arcs,三*5,,/,,arce,二*4,,/,,arcs,一*3,,/,,arce,一*|*2*.*5,,/*|*2,,,,,,\u2228*-*:||*6,,/,,arcs,0*2,^,/,,arce,二*5,,/,,arcs*6,,/,,arce*|*2,^*2,^,/,,arcs*1,^,/,,arce*|*6,,/,,arcs*1,^,/,,arce*6,,/*5,,/*|*4,,,,arcs,一,\u2228*.*5,,/,,arce*|*6,,,,,0,\u3107*6,,/,,arcs*2,^,/,,arce*|*6,,/,,arcs,三*5,,/,,arce,二*4,,/,,,一*3,,/*|*2,^,,,arcs,二,\u2228*-*|*2,^,,,arce*-*:||");
        yuequList_system.add(yuequ);
        yuequ=new Yuequ("良宵","D","2/4","3,,,,,,\u3107*5,,,,,0*|*6*1*|*2*1,^,/,,arcs*2,^,/,,arce*|*6,,/,,arcs*1,^,/,,arce*5,,/,,arcs,0*5,,/,,arce,四*|*3,,/,,arcs*6,,/,,arce,,tr*5,,/,,arcs*1,,/,,arce*|*2*2,^*|*1,^,/,,arcs*2,^,/,,arce*6,,/,,arcs*1,^,/,,arce*|*5,,/,,arcs,0*5,,/,,arce,四*3*|*6,,/,,arcs,,\u3107*1,^,/,,arce*5,,/,,arcs,0*5,,/,,arce,四*|*3,,/,,arcs*5,,/,,arce,四*6,,//,,arcs*1,^,//,,arcm*6,,//,,arcm*5,,//,,arce*|*3,,/,,arcs*5,,/,,arce,四*1,,/,,arcs*1,^,/,,arce*|*6,,//,,arcs*1,^,//,,arcm*6,,//,,arcm*5,,//,,arcm*3,,//,,arcm*5,,//,,arcm*2,,//,,arcm*3,,//,,arce*|*1,,,,arcs*.*2,,/,,arce,,tr*|*1,,,,arcs*.*2,,/,,arce,,tr*|*1,,/,,arcs,,\u2228*1,^,/,,arce,一*3,^,/,,arcs,三*2,^,/,,arce,二*|*1,^,,,arcs*.*2,^,/,,arce,,tr*|*1,^,/,,arcs,一*2,^,/,,arce*5,^,/,,arcs,三*3,^,/,,arce*|*2,^,/,,arcs*1,^,/,,arce*6,,/,,arcs,一*2,^,/,,arce,二*|*7,,/,,arcs,二*6,,/,,arce,一*5,,/,,,0*5,,/,,arcs,二*|*5,,,,arcm*.*1,^,/,,arce,二*|*3,,/,,arcs,二*2,,/,,arce,,tr*1,,/,,arcs*2,,/,,arce*|*3,,,,arcs,,\u3107*.*5,^,/,,arce,三*|*3,^,/,,arcs,三*2,^,/,,arce,,tr*1,^,/,,arcs*2,^,/,,arce*|*3,^,,,arcs*.*2,^,//,,arcm*3,^,//,,arce*|*5,^,/,,arcs,三*3,^,/,,arce,三*2,^,/,,arcs*1,^,/,,arce*|*2,^,/,,arcs,二*7,,/,,arce,二*7,,/,,arcs*6,,/,,arce*|*5,,/,,arcs*7,,/,,arce*6,,/,,arcs*2,,/,,arce*|*3,,/,,arcs*1,^,/,,arce*2,^,/,,arcs*3,,/,,arce*|*5,,/,,arcs*7,,/,,arce*6,,//,,arcs*7,,//,,arcm*6,,//,,arcm*5,,//,,arce*|*3,,/,,arcs*5,,/,,arce*6,,//,,arcs*7,,//,,arcm*6,,//,,arcm*5,,//,,arce*|*3,,/,,arcs*2,,/,,arce*1,,/,,arcs*2,,/,,arce*|*1*-*|*1,^,/,,,一,\u2228*1,^,/*2,^,/,,,二*3,^,/,,,三*|*5,^,/,,arcs,三*3,^,/,,arce,三*2,^,/,,arcs*1,^,/,,arce*|*6,,/,,arcs,一*1,^,/,,arce,一*2,^,,,arcs*|*2,^,,,arcm*.*3,^,//,,arcm*2,^,//,,arce*|*5,^,/,,,一,\u2228*5,^,/*6,^,/,,arcs,二*2,^^,/,,arce,三*|*7,^,/,,arcs,三*6,^,/,,arce*5,^,,,arcs*|*5,^,,,arcm*.*6,^,/,,arce*|*3,^,/,,arcs,三*2,^,/,,arce*1,^,,,arcs*|*1,^,,,arcm*.*2,^,/,,arce*|*7,,/,,arcs,二*6,,/,,arce*5,,/,,arcs,0*5,,/,,arce,四*|*3,,/,,arcs*2,,/,,arce*1,,,,arcs*|*1,,,,arcm*.*2,,/,,arce,,tr*|*1,,/,,,0*1,^,/,,,一*1,,/,,,0*1,^,/,,,一*|*6,^,/,,,二*3,^,/,,,三*7,^,/,,,三*2,^,/,,,二,tr*|*1,^,/*1,^,/*1,,/,,,0*2,^,/,,,,tr*|*1,^,/,,,一*1,^,/*1,,/,,,0*1,^,/,,,一*|*6,^,/,,,二*5,^,/,,,,tr*1,^^,/,,,三*7,^,/,,,三*|*6,^,/,,,二*5,^,/,,,一*3,^,//,,arcs,一*5,^,//,,arce,一*6,^,//,,arcs,二*5,^,//,,arce*|*3,^,/,,,三*2,^,/,,,二*1,^,//,,arcs,一*2,^,//,,arce*3,^,//,,arcs*2,^,//,,arce*|*1,^,/,,arcs*5,^,/,,arce,二*7,,/,,arcs,二*6,,/,,arce*|*5,,/,,arcs,0*5,,/,,arce,四*3,,/,,arcs*6,,/,,arce*|*5,,/,,arcs*1,,/,,arce*2,,/,,arcs*3,,/,,arce*|*5,,/,,arcs*1,^,/,,arce*6,,//,,arcs*1,^,//,,arcm*6,,//,,arcm*5,,//,,arce*|*3,,/,,arcs*5,,/,,arce*1,,/,,arcs*2,,/,,arce*|*3,,//,,arcs*5,,//,,arcm*3,,//,,arcm*2,,//,,arcm*1,,//,,arcm*2,,//,,arcm*3,,//,,arcm*5,,//,,arce*|*2,,/,,arcs,,\u2228*2,^,,,arcm,二*3,^,//,,arcm*2,^,//,,arce*|*5,^,/,,arcs,三*3,^,/,,arce,三*2,^,/,,arcs*1,^,/,,arce*|*6,,/,,arcs,一*2,^,/,,arce,二*7,,/,,arcs,二*6,,/,,arce,一*|*5,,/,,arcs,0*5,,/,,arce,二*3,,/,,arcs,二*2,,/,,arce*|*1,,/,,arcs*2,,/,,arce*1*|*3,,/,,arcs,,\u3107*.,,/*2,,//,,arcm*1,,/,,arcm*.,,/*2,,//,,arce*|*1*-*|");
        yuequList_system.add(yuequ);
        yuequ=new Yuequ("赛马","F","2/4","6,,,,arcs,二*.*3,,//,,arcm,0*5,,//,,arce,一*|*6,,,,arcs*.*3,,//,,arcm*5,,//,,arce*|*6,,,,arcs*.*3,,//,,arcm*5,,//,,arce*|*6*.*3,,//,,arcs*5,,//,,arce*|*6,,//,,arcs,,\u2228*5,,//,,arcm*3,,//,,arcm*5,,//,,arce*6,,//,,arcs*5,,//,,arcm*3,,//,,arcm*5,,//,,arce*|*6,,//,,arcs*5,,//,,arcm*3,,//,,arcm*5,,//,,arce*6,,//,,arcs*5,,//,,arcm*3,,//,,arcm*5,,//,,arce*|*6,,/,,,,\u25bc*5,,/,qyy*6,,/,,,,\u25bc*6,,/,,,,\u25bc*5,,/,qyy*6,,/,,,,\u25bc*|*6,,/,,,,\u25bc*5,,/,qyy*6,,/,,,,\u25bc*6,,/,,,,\u25bc*5,,/,qyy*6,,/,,,,\u25bc*|*6,.,/,,arcs,,\u2228*3,,/,,arce,三*1,,/*6,.,/*|*3,,/,,arcs*6,,/,,arce*5,,/*3,,/,,,0*|*2,,//,,arcs*3,,//,,arcm*2,,//,,arcm*1,,//,,arce*2,,//,,arcs*3,,//,,arcm*2,,//,,arcm*1,,//,,arce*|*2,,//,,arcs*3,,//,,arcm*2,,//,,arcm*1,,//,,arce*2,,//,,arcs*3,,//,,arcm*2,,//,,arcm*1,,//,,arce*|*6,.,/,,arcs,,\u2228*3,,/,,arce,三*1,,/*6,.,/*|*3,,/,,arcs*6,,/,,arce*5,,/*3,,/*|*2,,//,,arcs*3,,//,,arcm*2,,//,,arcm*1,,//,,arce*2,,//,,arcs*3,,//,,arcm*2,,//,,arcm*1,,//,,arce*|*2,,//,,arcs*3,,//,,arcm*2,,//,,arcm*1,,//,,arce*2,,//,,arcs*3,,//,,arcm*2,,//,,arcm*1,,//,,arce*|*2,,,,arcs,,\u2228*.*6,.,//,,arcm*1,,//,,arce*|*2,,,,arcs*.*6,.,//,,arcm*1,,//,,arce*|*2,,,,arcs*.*6,.,//,,arcm*1,,//,,arce*|*2,,,,arcs*.*6,.,//,,arcm*1,,//,,arce*|*2,,//,,arcs*3,,//,,arcm*2,,//,,arcm*1,,//,,arce*2,,//,,arcs*3,,//,,arcm*2,,//,,arcm*1,,//,,arce*|*2,,//,,arcs*3,,//,,arcm*2,,//,,arcm*1,,//,,arce*2,,//,,arcs*3,,//,,arcm*2,,//,,arcm*1,,//,,arce*|*2,,/*1,,/,qyy*2,,/*2,,/*1,,/,qyy*2,,/*|*2,,/*1,,/,qyy*2,,/*2,,/,,arcs*1,,/,qyy*2,,/,,arce*|*6,.,,,,,\u3107*6*|*5*3,,,,,0*|*2*5*|*3,,,,,三*1*|*6,.*6*|*5*3*|*2*5*|*3,,,,,三*1*|*6,.*.*1,,//,,arcs*2,,//,,arce*|*6,.*.*1,,//,,arcs*2,,//,,arce*|*6,.*.*1,,//,,arcs*2,,//,,arce*|*6,.*.*1,,//,,arcs*2,,//,,arce*|*6,.,//,,arcs*2,,//,,arcm*1,,//,,arcm*2,,//,,arce*6,.,//,,arcs*2,,//,,arcm*1,,//,,arcm*2,,//,,arce*|*6,.,//,,arcs*2,,//,,arcm*1,,//,,arcm*2,,//,,arce*6,.,//,,arcs*2,,//,,arcm*1,,//,,arcm*2,,//,,arce*|*6,.*6,.,/*6,.,/*|*6,.,,,,,\u2228*-*|*3,,,,,0,\u3107*6,,/,,arcs*.,,/*1,^,//,,arce*|*5,,,,arcs*.*3,,/,,arce*|*5,,/,,arcs*6,,/,,arce*1,^,,,,一*|*6,,,,,三*-*|*3*6,,/,,arcs*.,,/*1,^,//,,arce*|*5*5,,/,,arcs*3,,/,,arce*|*2,,/,,arcs*3,,/,,arce*6,,/*5,,/*|*3*-*|*5*6,,/,,arcs*.,,/*1,^,//,,arce*|*1,,,,arcs*.*6,.,/,,arce*|*2,,/,,arcs*3,,/,,arce*6,,/,,arcs*5,,/,,arce*|*3,,,,,0*3,,/,,arcs,三*2,,/,,arce,二*|*1,,/*.,,/*2,,//*3,,/*5,,/*|*6*6,.*|*2,,/,,arcs*3,,/,,arce*1,,,,,,tr*|*6,.*-*|*3,,/,,,0,\u3107*3,,//*3,,//*6,,/,,arcs,,\u25bc*1,^,/,,arce,,\u25bc*5,,/*5,,//*5,,//*5,,/,,arcs,,\u25bc*3,,/,,arce,,\u25bc*|*5,,/*5,,//*6,,//*1,^,/,,,二*2,^,//*1,^,//*|*6,,/*6,,//*6,,//*6,,/,,arcs,,\u25bc*6,.,/,,arce,,\u25bc*|*3,,/*3,,//*3,,//*6,,/,,arcs,,\u25bc*1,^,/,,arce,,\u25bc*|*5,,/*5,,//*5,,//*5,,/,,arcs,,\u25bc*3,,/,,arce,,\u25bc*|*2,,/*2,,//*3,,//*6,,/,,arcs,,\u25bc*5,,/,,arce,,\u25bc*|*3,,/*3,,//*5,,//*3,,/,,arcs,,\u25bc*6,.,/,,arce,,\u25bc*|*5,,/*5,,//*5,,//*6,,/,,arcs,,\u25bc*1,^,/,,arce,,\u25bc*|*1,,/*1,,//*1,,//*1,,/,,arcs,,\u25bc*6,.,/,,arce,,\u25bc*|*2,,/*2,,//*3,,//*6,,/,,arcs,,\u25bc*5,,/,,arce,,\u25bc*|*3,,/*3,,//*5,,//*3,,/,,arcs,,\u25bc*2,,/,,arce,,\u25bc*|*1,,//*6,.,//*1,,//*2,,//*3,,//*2,,//*3,,//*5,,//*|*6,,//*5,,//*6,,//*1,^,//*5,,//*6,,//*5,,//*3,,//*|*2,,//*3,,//*2,,//*1,,//*2,,//*1,,//*6,.,//*1,,//*|*6,.,,,,,\u3107*6,,,,,,\u2228*|*0,,/*6,.,/*1,,/*3,,/*|*0,,/*6,.,/*1,,/*3,,/*|*0,,/*2,,/*7,.,/*2,,/*|*6,.,/*3,,/*1,,/*3,,/*|*0,,/*6,.,/*1,,/*3,,/*|*0,,/*6,.,/*1,,/*3,,/*|*0,,/*2,,/*7,.,/*2,,/*|*6,.,/*3,,/*1,,/*3,,/*|*0,,/*6,.,/*1,,/*3,,/*|*0,,/*6,.,/*1,,/*3,,/*|*0,,/*2,,/*7,.,/*2,,/*|*6,.,/*3,,/*1,,/*3,,/*|*0,,/*5,,/*3,,/*2,,/*|*1,,/*2,,/*1,,/*6,.,/*|*2,,/*2,,/*3,,/*1,,/*|*6,.*.*3,,//,,arcs*5,,//,,arce*|*6*.*3,,//,,arcs*5,,//,,arce*|*6,.*.*3,,//,,arcs*5,,//,,arce*|*6*.*3,,//,,arcs*5,,//,,arce*|*6,.*.*1,,//,,arcs*2,,//,,arce*|*3,,//,,,0*2,,//,,,二*3,,//,,,0*5,,//,,,一*6,,//*1,^,//*6,,//*5,,//*|*3,,//*2,,//*3,,//*5,,//*6,,//*1,^,//*6,,//*5,,//*|*3,,//,,,0*5,,//,,,一*3,,//,,,0*2,,//,,,二*1,,/*3,,/,,,三*|*6,.*.*1,,//,,arcs*2,,//,,arce*|*3,,//*2,,//*3,,//*5,,//*6,,//*1,^,//*6,,//*5,,//*|*3,,//*2,,//*3,,//*5,,//*6,,//*1,^,//*6,,//*5,,//*|*3,,//*5,,//*3,,//*2,,//*1,,/*3,,/*|*6,.*.*3,,//*6,,//*|*1,^,/,,arcs*6,,/,,arce*6,,/,,arcs*3,^,/,,arce*|*1,^,/,,arcs*6,,/,,arce*6,,/,,arcs*3,,/,,arce*|*1,^,/,,arcs*6,,/,,arce*6,,/,,arcs*3,^,/,,arce*|*1,^,/,,arcs*6,,/,,arce*6,,/,,arcs*3,,/,,arce*|*1,,/*6,.,//,,arcs*1,,//,,arce*2,,/*1,,//,,arcs*2,,//,,arce*|*3,,/*2,,//,,arcs*3,,//,,arce*5,,/*3,,//,,arcs*5,,//,,arce*|*5,,/*3,,//,,arcs*5,,//,,arce*6,,/*5,,//,,arcs*6,,//,,arce*|*1,^,/*6,,//,,arcs*1,^,//,,arce*2,^,/*1,^,//,,arcs*2,^,//,,arce*|*3,^,//,,,三*2,^,//*1,^,//*2,^,//*3,^,//*2,^,//*1,^,//*2,^,//*|*3,^,//*2,^,//*1,^,//*2,^,//*3,^,//*2,^,//*1,^,//*2,^,//*|*3,^,//*2,^,//*1,^,//*2,^,//*3,^,//*2,^,//*1,^,//*2,^,//*|*3,^,//*2,^,//*1,^,//*2,^,//*3,^,//*2,^,//*3,^,//,,,三*5,^,//,,,一*|*6,^,,,arcs*-,,,,arcm*|*6,^,,,arcm*-,,,,arcm*|*6,^,,,arce*-*|*6,^,,,,,\u2228*0*|*6,,,,,,\u3107*6*|*6,.*-*|");
        // Each call of this method adds exactly 24 entries, and it never clears the list first.
        yuequList_system.add(yuequ);
    }


    /**
     * Type 0, 1 and 2 select the built-in, local and shared list, and each also sets shownList and
     * the search box visibility. Any other value leaves the list and shownList as they are but still
     * re-attaches the adapter.
     */
    @Override
    public void onYuepuChanged(int type) {
        // For example, onYuepuChanged(1) gives the adapter yuequList_mine and sets shownList, so a
        // later refresh redisplays it, and it hides the search box. Cases 0 and 2 do the same for
        // the built-in and shared lists.
        switch (type){
            case 0:
                adapter.setYuequList(yuequList_system);
                shownList="yuequList_system";
                searchView.setVisibility(View.GONE);
                break;
            case 1:
                adapter.setYuequList(yuequList_mine);
                shownList="yuequList_mine";
                searchView.setVisibility(View.GONE);
                break;
            case 2:
                adapter.setYuequList(yuequList_share);
                shownList="yuequList_share";
                // The search box appears only with the shared list, whose rows come from
                // submitting a query in it.
                searchView.setVisibility(View.VISIBLE);
                break;
        }
        // Setting the adapter again, even when it is the same object, makes the RecyclerView drop
        // its current rows and bind them afresh from the list the adapter now holds.
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2, which the create button uses, is handled; results for other codes
        // are ignored.
        switch (requestCode){
            case 2:
                // A cancelled result, such as leaving with the back button, gives RESULT_CANCELED
                // and skips the reload.
                if(resultCode == Activity.RESULT_OK){
                    // An OK result must carry data with a needRefresh extra, because equals is
                    // called on that extra directly. Only the exact string "yes" reloads the local
                    // list.
                    if (data.getStringExtra("needRefresh").equals("yes")){
                        refresh();
                    }
                }
                break;
            default:
                break;
        }
    }



    /**
     * Fills a new shared list with the entries in jsondata that pass the checks below. Its last
     * step hands it to the handler, or tells it that nothing was found.
     */
    private void parseJSONWithJSONObject(String jsondata){
        // A new list, so results from an earlier search never mix with this one, and the list on
        // screen is not touched by this thread.
        List<Yuequ> yuequList_share = new ArrayList<>();
        // The try covers the whole loop, so the message at the end is built and sent whether or
        // not parsing succeeds.
        try{
            // If the body is not a JSON array, this throws before any entry is added. The list
            // stays empty, so the size check below sends 3 and only the toast is shown.
            JSONArray jsonArray = new JSONArray(jsondata);
            // A JSONException from any entry leaves the loop early. Entries added before that
            // point stay in the list and are still sent with message 2.
            for (int i=0;i<jsonArray.length();i++){
                // Each array element must be a JSON object. Any other kind of element throws and
                // ends the loop at this index.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // yuepuname, qudiao and yuepu must all be present in the entry, or getString
                // throws and ends the loop at this entry.
                String title = jsonObject.getString("yuepuname");
                String diaohao = jsonObject.getString("qudiao");
                String yuepu = jsonObject.getString("yuepu");
                // Collapses each pair of adjacent asterisks into one in a single left-to-right
                // pass. "1**2" becomes "1*2", while "1***2" becomes "1**2", because the third
                // asterisk is not joined again.
                yuepu=yuepu.replace("**","*");
                // Entries whose text contains 转, or that lack "*|*", are skipped without error. If
                // every entry is skipped, the list stays empty and message 3 is sent.
                if (!yuepu.contains("转") && yuepu.contains("*|*")){
                    String paihao=null;
                    // isNull is true both when paihao is absent and when it is JSON null, so
                    // paihao stays null in either case.
                    if (!jsonObject.isNull("paihao")){
                        paihao=jsonObject.getString("paihao");
                    }

                    String creater;
                    // creater falls back to nickname when the creater key is absent or null. If
                    // nickname is then missing too, getString throws and ends the loop.
                    if (jsonObject.isNull("creater")){
                        creater = jsonObject.getString("nickname");
                    }else {
                        creater = jsonObject.getString("creater");
                    }

                    // This constructor takes the literal "share" first and the creator's name
                    // last, with no id or speed.
                    Yuequ yuequ = new Yuequ("share", title, diaohao, paihao, yuepu, creater);
                    yuequList_share.add(yuequ);
                }

            }
        }catch (JSONException e){
            // The error is only printed. The message below is still sent, built from whatever
            // entries were added before the failure.
            e.printStackTrace();
        }
        // Built on every call, so each reply that reaches this method ends in either the list swap
        // or the nothing-found toast.
        Message msg = new Message();
        // For example, an array of three entries that all fail the filter gives size 0 and what 3.
        // One passing entry gives what 2 with a one-item list in obj.
        if (yuequList_share.size()==0){
            msg.what=3;
        }else {
            msg.what=2;
            msg.obj=yuequList_share;
        }

        // Sent from the worker thread and handled on the main thread. handler is assigned after
        // the query listener in onActivityCreated, but a submit can only arrive after that method
        // has returned, so handler is set by then.
        handler.sendMessage(msg);
    }

    /**
     * Shows msg as a short toast centred on the screen, with zero offset from the centre.
     */
    private void showMsg(String msg){
        Toast toast=Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }
}
