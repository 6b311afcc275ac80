/*
 * Shows a scrollable list of tunes that can be switched between a fixed built-in set and the rows
 * stored in the SQLite table YuepuTable. All setup happens in onActivityCreated: the built-in list
 * is filled, the info and create buttons get click handlers, this fragment registers itself with
 * YuepuView to hear list switches, the database is opened, and one adapter is attached to the
 * RecyclerView. onYuepuChanged points that adapter at one of the two lists and records the choice
 * in shownList. refresh reloads the saved tunes and reads shownList to decide whether the screen
 * must be redrawn. The database handle and the adapter must both exist before refresh runs, which
 * is why refresh is called last during setup.
 */
package wwb.xuanqu.bottomnavitionprep;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import wwb.xuanqu.bottomnavitionprep.activity.faxian.InfoActivity;
import wwb.xuanqu.bottomnavitionprep.activity.QupuBiaozhuActivity;
import wwb.xuanqu.bottomnavitionprep.tools.MyDatabaseHelper;
import wwb.xuanqu.bottomnavitionprep.views.YuepuView;

/**
 * Lists built-in practice tunes and tunes saved in YuepuTable, and switches between the two when
 * YuepuView reports a change. The saved list is reloaded when QupuBiaozhuActivity returns and reports
 * that something was saved.
 */
public class SearchFragment extends Fragment implements YuepuView.OnYuepuChangedListener {

    /**
     * Built-in tunes, kept in the order initYuequ adds them, which is also their row order on
     * screen. Only initYuequ adds to this list, and nothing in this class removes from it, so
     * calling initYuequ a second time on the same instance would append all entries again.
     */
    private List<Yuequ> yuequList_system = new ArrayList<>();
    /**
     * Tunes read from YuepuTable. refresh empties and refills this same list object instead of
     * creating a new one. When this list is the one shown, refresh then passes it to the adapter
     * again so the rows are redrawn.
     */
    private List<Yuequ> yuequList_mine = new ArrayList<>();
    /**
     * Holds exactly one of two values, "yuequList_system" or "yuequList_mine", and only
     * onYuepuChanged writes it. refresh compares it with equals against the literal
     * "yuequList_mine", so the spelling must match in both places. Any other value would make
     * refresh never redraw the saved list.
     */
    private String shownList = "yuequList_system";
    private RecyclerView recyclerView;
    /**
     * A single adapter serves both lists. Switching lists calls setYuequList on this instance
     * rather than building a new adapter, so the object created in onActivityCreated stays in use
     * for the fragment's whole life.
     */
    private YuequAdapter adapter;
    private YuepuView yuepuView;
    /**
     * Created with the database name "YuepuStore.db" and version 1. The writable handle taken from
     * it is stored in db.
     */
    private MyDatabaseHelper dbHelper;
    /**
     * Opened once in onActivityCreated and reused by every call to refresh. A refresh that ran
     * before onActivityCreated would find this field still null.
     */
    private SQLiteDatabase db;
    private LinearLayoutManager layoutManager;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Passing true would attach the view twice.
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("appdebug", "每次返回都执行onActivityCreated吗？");
        // Filling the built-in list before the adapter is created means the first layout already
        // has all seventeen built-in rows. No separate update call is needed afterwards.
        initYuequ();
        // Views are looked up through the activity, not through the fragment's own view. That
        // works because by onActivityCreated the inflated layout is already attached to the
        // activity's view tree, so ids in either layout are found.
        ImageView nihao = getActivity().findViewById(R.id.info);
        nihao.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {
            // InfoActivity is started with a plain startActivity, so no result ever comes back to
            // this fragment from it.
            getContext().startActivity(new Intent(getContext(), InfoActivity.class));
        }});
        ImageView create = getActivity().findViewById(R.id.create);
        create.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {
            // The fragment's own startActivityForResult is used, not the activity's. The framework
            // then routes the reply to this fragment's onActivityResult with the same request code
            // 2, which is the only case that method handles.
            Intent intent = new Intent(getContext(), QupuBiaozhuActivity.class);
            startActivityForResult(intent, 2); // 使用ActivityResult机制获取数据库更新状态
        }});
        // Registering this fragment as the listener makes onYuepuChanged the single place where
        // the shown list changes. Switches can arrive as soon as YuepuView fires them, which may
        // be before the adapter below exists.
        yuepuView = getActivity().findViewById(R.id.yuepu);
        yuepuView.setListener(this);

        // 数据库：获取保存的乐曲
        dbHelper = new MyDatabaseHelper(getContext(), "YuepuStore.db", null, 1);
        // A writable handle is taken even though this class only reads YuepuTable. The same handle
        // is kept in db and queried again on every refresh rather than reopened.
        db = dbHelper.getWritableDatabase();

        // The divider added below draws a line between rows. The vertical orientation matches the
        // LinearLayoutManager created next, whose default orientation is also vertical.
        recyclerView = getActivity().findViewById(R.id.recycler_view);
        //添加一个分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),DividerItemDecoration.VERTICAL));
        // A LinearLayoutManager with its defaults stacks rows top to bottom in list order. For the
        // built-in list that is initYuequ's add order, and for the saved list it is the order the
        // query returns.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // 创建对象，并建立连接
        adapter = new YuequAdapter(this);
        // The first list shown is the built-in one, which matches the initial value of shownList.
        adapter.setYuequList(yuequList_system);
        // Attaching the adapter here gives the RecyclerView its first data. Later switches call
        // setAdapter again with this same adapter instead of a new one.
        recyclerView.setAdapter(adapter);

        // This runs last because refresh may call onYuepuChanged, which needs adapter and
        // recyclerView. At this point shownList is still "yuequList_system", so refresh only fills
        // yuequList_mine and does not switch the displayed list.
        refresh(); // 从数据库中获取我的乐谱列表
    }

    /**
     * Nothing is reloaded on resume. The saved list is refreshed only at setup and from
     * onActivityResult, so rows added by any other path show up only after the fragment's view is
     * created again.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    // 当在main4activity保存乐曲时，应该刷新本页面
    private void refresh(){
        // The list is cleared first so that a second refresh, such as after a save in
        // QupuBiaozhuActivity, replaces the rows instead of adding them a second time.
        yuequList_mine.clear();
        //查询数据
        Cursor cursor = db.query("YuepuTable", null, null, null, null, null, null);
        // moveToFirst returns false on an empty table. In that case the loop is skipped and
        // yuequList_mine stays empty after the clear above, so "my" list shows no rows.
        if (cursor.moveToFirst()) {
            do {
                // Column indexes are looked up by name on every row, so the code does not depend
                // on the column order in YuepuTable. It does need each of these column names to
                // exist in the table.
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String diaohao = cursor.getString(cursor.getColumnIndex("diaohao"));
                String paihao = cursor.getString(cursor.getColumnIndex("paihao"));
                int speed = cursor.getInt(cursor.getColumnIndex("speed"));
                String yuepu = cursor.getString(cursor.getColumnIndex("yuepu"));
                // Unlike the built-in entries, saved tunes are built with the five-argument
                // constructor that also takes the row id and speed. For example, a row with id 3
                // and speed 80 becomes Yuequ(3, title, diaohao, 80, yuepu).
                Yuequ temp = new Yuequ(id,title,diaohao,speed,yuepu);
                yuequList_mine.add(temp);
            } while (cursor.moveToNext());
        }
        // Every field has already been copied into a Yuequ object, so closing the cursor here
        // loses nothing. Closing it releases the query's resources before the next refresh opens a
        // new one.
        cursor.close();
        // 如果正在点击我的，则直接刷新
        if(shownList.equals("yuequList_mine")) {
            // Going through onYuepuChanged(1) hands the refilled list to the adapter and keeps
            // shownList consistent, so a redraw never leaves shownList and the adapter pointing at
            // different lists. When the built-in list is shown, the reload is kept in memory and
            // appears the next time the user switches to "my" list.
            onYuepuChanged(1);
        }
    }

    // 填充系统自带的乐谱列表
    private void initYuequ(){
        // Seventeen built-in entries, temp0 to temp16, are created with the three-argument
        // constructor: a title, a key name such as "D", "G", "F", "C" or "bB", and one long
        // notation string. The notation string is passed to Yuequ unchanged. The add calls that
        // follow each constructor set the order of the rows.
        Yuequ temp0 = new Yuequ("D调上把位音阶练习", "D", "1*2*|*3*4*|*5*6*|*7*1,^*|*2,^*1,^*|*7*6*|*5*4*|*3*2*|*1,,/*2,,/*3,,/*4,,/*|*5,,/*6,,/*7,,/*1,^,/*|*2,^,/*1,^,/*7,,/*6,,/*|*5,,/*4,,/*3,,/*2,,/*|*1,,/*2,,/*3,,/*4,,/*|*5,,/*4,,/*3,,/*2,,/*|*2,,/*3,,/*4,,/*5,,/*|*6,,/*5,,/*4,,/*3,,/*|*3,,/*4,,/*5,,/*6,,/*|*7,,/*6,,/*5,,/*4,,/*|*4,,/*5,,/*6,,/*7,,/*|*1,^,/*7,,/*6,,/*5,,/*|*5,,/*6,,/*7,,/*1,^,/*|*2,^,/*1,^,/*7,,/*6,,/*|*4,,/*5,,/*6,,/*7,,/*|*1,^,/*7,,/*6,,/*5,,/*|*3,,/*4,,/*5,,/*6,,/*|*7,,/*6,,/*5,,/*4,,/*|*2,,/*3,,/*4,,/*5,,/*|*6,,/*5,,/*4,,/*3,,/*|*1,,/*2,,/*3,,/*4,,/*|*5,,/*4,,/*3,,/*2,,/*|*1,,/*2,,/*2,,/*3,,/*|*3,,/*4,,/*4,,/*5,,/*|*5,,/*6,,/*6,,/*7,,/*|*7,,/*1,^,/*1,^,/*2,^,/*|*2,^,/*1,^,/*1,^,/*7,,/*|*7,,/*6,,/*6,,/*5,,/*|*5,,/*4,,/*4,,/*3,,/*|*3,,/*2,,/*2,,/*3,,/*|*1*-*|");
        yuequList_system.add(temp0);
        Yuequ temp1 = new Yuequ("D调中把位四指练习", "D", "3,^,/*4,^,/*3,^,/*4,^,/*|*3,^,/*2,^,/*3,^*|*4,^,/*3,^,/*4,^,/*2,^,/*|*3,^*-*|*3,^,/*4,^,/*3,^,/*4,^,/*|*3,^,/*2,^,/*3,^*|*4,^,/*3,^,/*4,^,/*2,^,/*|*1,^,,,arcs*.*7,,/,,arce*|*6,,/*7,,/*6,,/*7,,/*|*6,,/*5,,/*6*|*7,,/*6,,/*7,,/*5,,/*|*6*-*|*6,,/*7,,/*6,,/*7,,/*|*6,,/*5,,/*6*|*7,,/*5,,/*6,,/*7,,/*|*1,^*-*|*3,^,/*4,^,/*3,^,/*7,,/*|*6,,/*5,,/*6*|*4,^,/*3,^,/*4,^,/*7,,/*|*6*-*|*6,,/*7,,/*6,,/*4,^,/*|*3,^,/*2,^,/*3,^*|*7,,/*6,,/*7,,/*2,^,/*|*3,^*.*2,^,/*|*7,,/*6,,/*7,,/*5,,/*|*6*-*|");
        yuequList_system.add(temp1);
        Yuequ temp2 = new Yuequ("D调一、二、三指换把练习", "D", "6*3,^,/,,arcs*6,,/,,arce*|*1,^,,,arcs*.*2,^,/,,arce*|*7*6,,/,,arcs*7,,/,,arce*|*5*-*|*6,,/,,arcs*.,,/*5,,//,,arce*6,,/,,arcs*1,^,/,,arce*|*7,,/,,arcs*6,,/,,arce*5,,/,,arcs*3,,/,,arce*|*2,^,,,arcs*-*|*2,^,,,arce*-*|*3,^*2,^,/,,arcs*3,^,/,,arce*|*7,,,,arcs*.*2,^,/,,arce*|*7,,/,,arcs*6,,/,,arce*5,,/,,arcs*3,,/,,arce*|*6*-*|*5,,/,,arcs*.,,/*6,,//,,arce*1,^,/,,arcs*3,^,/,,arce*|*2,^,/,,arcs*7,,/,,arce*6,,/,,arcs*1,^,/,,arce*|*5,,,,arcs*-*|*5,,,,arce*3*|*5,,/,,arcs*.,,/*6,,//,,arce*1,^,/,,arcs*3,^,/,,arce*|*2,^,/,,arcs*7,,/,,arce*6,,/,,arcs*5,,/,,arce*|*1,^,,,arcs*-*|*1,^,,,arce*.*3,^,/,,arcs*|*6,,/*3,^,/,,arce*2,^,,,arcs*|*2,^,,,arce*.*3,^,/,,arcs*|*6,,/*3,^,/,,arce*1,^,,,arcs*|*1,^,,,arce*.*3,^,/,,arcs*|*6,,/*3,^,/,,arce*2,^,/,,arcs*7,,/,,arce*|*6,,/,,arcs*1,^,/,,arce*5,,,,arcs*|*5,,,,arce*.*3,^,/,,arcs*|*6,,/*3,^,/,,arce*2,^,,,arcs*|*2,^,,,arce*.*3,^,/,,arcs*|*6,,/*3,^,/,,arce*1,^,,,arcs*|*1,^,,,arce*.*3,^,/,,arcs*|*6,,/*3,^,/,,arce*2,^,/,,arcs*7,,/,,arce*|*6,,/,,arcs*5,,/,,arce*1,^,,,arcs*|*1,^,,,arce*-*|*3,^*6,,/,,arcs*3,^,/,,arce*|*1,^,,,arcs*.*3,^,/,,arce*|*7*6,,/,,arcs*1,^,/,,arce*|*5*-*|*6,,/,,arcs*.,,/*5,,//,,arce*6,,/,,arcs*1,^,/,,arce*|*7,,/,,arcs*6,,/,,arce*5,,/,,arcs*3,,/,,arce*|*5,,/,,arcs*2,^*.*|*2,^,,,arce*-*|*3,^*6,,/,,arcs*3,^,/,,arce*|*2,^,,,arcs*.*3,^,/,,arce*|*7,,/,,arcs*6,,/,,arce*5,,/,,arcs*3,,/,,arce*|*6*-*|*5,,/*.,,/*5,,//*6,,/,,arcs*1,^,/,,arce*|*2,^,/,,arcs*3,^,/,,arce*7,,/,,arcs*6,,/,,arce*|*5,,,,arcs*-*|*5,,,,arce*3*|*5,,/*.,,/*5,,//*6,,/,,arcs*1,^,/,,arce*|*3,^*2,^,/,,arcs*6,,/,,arce*|*1,^,,,arcs*-*|*1,^,,,arce*-*|");
        yuequList_system.add(temp2);
        Yuequ temp3 = new Yuequ("G调上把位音阶练习", "G", "5,.*6,.*7,.*1*|*2*3*4*5*|*6*5*4*3*|*2*1*7,.*6,.*|*5,.,/*6,.,/*7,.,/*1,,/*2,,/*3,,/*4,,/*5,,/*|*6,,/*5,,/*4,,/*3,,/*2,,/*1,,/*7,.,/*6,.,/*|*5,.,/*6,.,/*6,.,/*7,.,/*7,.,/*1,,/*1,,/*2,,/*|*2,,/*3,,/*3,,/*4,,/*4,,/*5,,/*5,,/*6,,/*|*6,,/*5,,/*5,,/*4,,/*4,,/*3,,/*3,,/*2,,/*|*2,,/*1,,/*1,,/*7,.,/*7,.,/*6,.,/*6,.,/*5,.,/*|*1,,/*5,.,/*6,.,/*7,.,/*1,,/*2,,/*3,,/*4,,/*|*2,,/*6,.,/*7,.,/*1,,/*2,,/*3,,/*4,,/*5,,/*|*3,,/*7,.,/*1,,/*2,,/*3,,/*4,,/*5,,/*6,,/*|*4,,/*6,.,/*7,.,/*1,,/*2,,/*3,,/*4,,/*5,,/*|*3,,/*5,.,/*6,.,/*7,.,/*1,,/*2,,/*3,,/*4,,/*|*2,,/*6,,/*5,,/*4,,/*3,,/*2,,/*1,,/*7,.,/*|*1,,/*5,,/*4,,/*3,,/*2,,/*1,,/*7,.,/*6,.,/*|*7,.,/*4,,/*3,,/*2,,/*1,,/*7,.,/*6,.,/*5,.,/*|*6,.,/*5,.,/*6,.,/*7,.,/*1,,/*7,.,/*6,.,/*5,.,/*|*7,.,/*6,.,/*7,.,/*1,,/*2,,/*1,,/*7,.,/*6,.,/*|*1,,/*7,.,/*1,,/*2,,/*3,,/*2,,/*1,,/*7,.,/*|*2,,/*1,,/*2,,/*3,,/*4,,/*3,,/*2,,/*1,,/*|*3,,/*2,,/*3,,/*4,,/*5,,/*4,,/*3,,/*2,,/*|*4,,/*3,,/*4,,/*5,,/*6,,/*5,,/*4,,/*3,,/*|*5,,/*4,,/*3,,/*2,,/*4,,/*3,,/*2,,/*1,,/*|*3,,/*2,,/*1,,/*7,.,/*2,,/*1,,/*7,.,/*6,.,/*|*5,,/*5,.,/*6,.,/*7,.,/*1,,/*2,,/*3,,/*4,,/*|*5*5,.*1*-*|");
        yuequList_system.add(temp3);
        Yuequ temp4 = new Yuequ("G调上把位指距练习", "G", "5,.,//*1,,//*7,.,//*1,,//*6,.,//*1,,//*7,.,//*1,,//*2,,//*1,,//*7,.,//*1,,//*2,,/*2,,/*|*1,,//*2,,//*1,,//*7,.,//*6,.,//*1,,//*7,.,//*6,.,//*5,.,/*5,.,/*5,.*|*2,,//*5,,//*#4,,//*5,,//*6,,//*5,,//*#4,,//*5,,//*6,,//*5,,//*4,,//*3,,//*2,,/*2,,/*|*2,,//*5,,//*#4,,//*5,,//*6,,//*5,,//*4,,//*3,,//*2,,/*2,,/*2*|*2,,//*5,,//*#4,,//*5,,//*6,,//*5,,//*4,,//*5,,//*2,,//*1,,//*7,.,//*1,,//*2,,/*2,,/*|*1,,//*2,,//*1,,//*7,.,//*6,.,//*1,,//*7,.,//*6,.,//*5,.,/*5,.,/*5,.*|*2,,//*5,,//*#4,,//*5,,//*6,,//*5,,//*4,,//*5,,//*2,,//*1,,//*7,.,//*1,,//*2,,/*2,,/*|*1,,//*2,,//*1,,//*7,.,//*6,.,//*1,,//*7,.,//*6,.,//*5,.,/*5,.,/*5,.*|*3,,,,arcs*.*4,,/,,arce*5,,,,arcs*.*6,,/,,arce*|*5,,//*6,,//*5,,//*4,,//*3,,//*4,,//*3,,//*4,,//*5,,//*6,,//*5,,//*4,,//*5*|*3,,,,arcs*.*4,,/,,arce*5,,,,arcs*.*6,,/,,arce*|*5,,//*6,,//*5,,//*4,,//*3,,//*5,,//*4,,//*3,,//*2,,/*2,,/*2*|*2,,//*3,,//*2,,//*3,,//*4,,/*6,,/*5,,//*6,,//*5,,//*4,,//*3,,/*5,,/*|*4,,//*5,,//*4,,//*3,,//*2,,//*4,,//*3,,//*2,,//*1,,/*1*7,.,//,,arcs*1,,//,,arce*|*2,,//*3,,//*2,,//*1,,//*7,.,/*2,,/*1,,//*2,,//*1,,//*7,.,//*6,.,/*1,,/*|*7,.,//*2,,//*1,,//*7,.,//*6,.,//*1,,//*7,.,//*6,.,//*5,.,/*5*6,,/*|*5,,//*6,,//*5,,//*4,,//*3,,/*4,,/*5*5,,/*0,,/*|");
        yuequList_system.add(temp4);
        Yuequ temp5 = new Yuequ("G调中把位练习", "G", "1,,,,arcs*3,,/*4,,/,,arce*|*5,,,,arcs*.*1,^,/,,arce*|*7,,/,,arcs*.,,/*1,^,//*7,,/*6,,/,,arce*|*5*-*|*6,,/,,arcs*5,,/*4,,/*3,,/,,arce*|*2,,,,arcs*.*5,,/,,arce*|*3,,/,,arcs*.,,/*4,,//*3,,/*2,,/,,arce*|*3*-*|*5,.,,,arcs*1,,/*2,,/,,arce*|*3,,,,arcs*.*6,,/,,arce*|*5,,/,,arcs*4,,/*3,,/*5,,/,,arce*|*2*-*|*5,,/,,arcs*.,,/*6,,//*5,,/*4,,/,,arce*|*3,,/,,arcs*.,,/*5,,//*4,,/*3,,/,,arce*|*2,,/,,arcs*.,,/*4,,//*3,,/*2,,/,,arce*|*1*-*|*1,,/*1,,/*3,,/*4,,/*|*5,,/*5*1,^,/*|*7,,/*7,,//*1,^,//*7,,/*6,,/*|*5*-*|*6,,/*6,,//*5,,//*4,,/*3,,/*|*2,,/*3,,/*4,,/*5,,/*|*3,,/*3,,//*4,,//*3,,/*2,,/*|*3*-*|*5,.,/*5,.,/*1,,/*2,,/*|*3,,/*3*6,,/*|*5,,/*5,,//*4,,//*3,,/*5,,/*|*2*.*6,,/*|*5,,/*5,,//*6,,//*5,,/*4,,/*|*3,,/*3,,//*5,,//*4,,/*3,,/*|*2,,/*2,,//*4,,//*3,,/*2,,/*|*1*-*|");
        yuequList_system.add(temp5);
        Yuequ temp6 = new Yuequ("F调上把位练习", "F", "6,.,/*1,,/*2,,/*3,,/*|*2,,/*1,,/*6,.*|*6,.,/*1,,/*2,,/*3,,/*|*2,,/*1,,/*6,.*|*6,.*1*|*2*3*|*2*1*|*6,.*-*|*3,,/*5,,/*6,,/*1,^,/*|*6,,/*5,,/*3*|*3,,/*5,,/*6,,/*1,^,/*|*6,,/*5,,/*3*|*3,,/*5,,/*6,,/*1,^,/*|*6,,/*5,,/*3,,/*2,,/*|*1,,/*3,,/*2,,/*1,,/*|*2*-*|*6,.*-*|*5,,/*6,,/*5*|*3*-*|*5,,/*6,,/*5*|*4*-*|*5,,/*6,,/*5*|*2*-*|*5,,/*6,,/*5*|*1*-*|*6,.,/*1,,/*2,,/*3,,/*|*2,,/*1,,/*6,.*|*6,.,/*1,,/*2,,/*3,,/*|*2,,/*1,,/*6,.*|*6,.*1*|*2*3*|*2*1*|*6,.,*-*|*3,,/*5,,/*6,,/*1,^,/*|*6,,/*5,,/*3*|*3,,/*5,,/*6,,/*1,^,/*|*6,,/*5,,/*3*|*3,,/*5,,/*6,,/*1,^,/*|*6,,/*5,,/*3,,/*2,,/*|*1,,/*3,,/*2,,/*1,,/*|*2*-*|*6,.*-*|");
        yuequList_system.add(temp6);
        Yuequ temp7 = new Yuequ("F调中把位练习", "F", "1,^,/,,,一*3,^,/,,,三*2,^,/,,,二*3,^,/*|*5,^,/,,,四*3,^,/,,,三*2,^,/,,,二*3,^,/*|*1,^,/,,,一*2,^,/,,,二*3,^,/,,,三*1,^,/*|*2,^,/,,,二*0,,/*2,^,/*0,,/*|*1,^,/,,,一*3,^,/,,,三*2,^,/,,,二*3,^,/*|*5,^,/,,,四*3,^,/,,,三*2,^,/,,,二*3,^,/*|*1,^,/,,,一*2,^,/,,,二*3,^,/,,,三*1,^,/*|*6,,/,,,三*0,,/*6,,/*0,,/*|*4,,/,,,一*6,,/,,,三*5,,/,,,二*6,,/*|*1,^,/,,,四*6,,/,,,三*5,,/,,,二*6,,/*|*4,,/,,,一*6,,/,,,三*5,,/,,,二*4,,/*|*5,,/,,,二*0,,/*5,,/*0,,/*|*4,,/,,,一*6,,/,,,三*5,,/,,,二*6,,/*|*1,^,/,,,四*6,,/,,,三*5,,/,,,二*4,,/,,,一*|*5,,/,,,二*5,,/*6,,/,,,三*7,,/,,,四*|*1,^,/,,,一*0,,/*1,^,/*0,,/*|*3,,/,,,0*3,^,,,,三*3,^,/*|*3,,/,,,0*2,^,,,,二*2,^,/*|*3,,/,,,0*3,^,/,,,三*2,^,/,,,二*1,^,/,,,一*|*2,^,/,,,二*0,,/*2,^,/*0,,/*|*3,,/,,,0*2,^,,,,二*2,^,/*|*3,,/,,,0*1,^,,,,一*1,^,/*|*3,,/,,,0*3,^,/,,,三*2,^,/,,,二*1,^,/,,,一*|*6,,/,,,三*0,,/*6,,/*0,,/*|*6,.,/,,,0*6,,,,,三*6,,/*|*6,.,/,,,0*5,,,,,二*5,,/*|*6,.,/,,,0*6,,/,,,三*5,,/,,,二*4,,/,,,一*|*5,,/,,,二*0,,/*5,,/*0,,/*|*6,.,/,,,0*5*5,,/*|*6,.,/,,,0*4*4,,/*|*6,.,/,,,0*5,,/,,,二*6,,/,,,三*7,,/,,,四*|*1,^,/*0,,/*1,^,/*0,,/*|*3,,/*3,^,//*3,^,//*2,^,/*3,^,/*|*5,^,/*3,^,//*3,^,//*2,^,/*3,^,/*|*3,,/*3,^,//*3,^,//*2,^,/*1,^,/*|*2,^,/*3,^,/*2,^,/*0,,/*|*3,,/*3,^,//*3,^,//*2,^,/*3,^,/*|*5,^,/*3,^,//*3,^,//*2,^,/*3,^,/*|*3,,/*3,^,//*3,^,//*2,^,/*1,^,/*|*6,,/*5,,/*6,,/*0,,/*|*6,.,/*6,,//*6,,//*5,,/*6,,/*|*1,^,/*6,,//*6,,//*5,,/*6,,/*|*6,.,/*6,,//*6,,//*5,,/*4,,/*|*5,,/*6,,/*5,,/*0,,/*|*6,.,/*6,,//*6,,//*5,,/*6,,/*|*4,,/*6,,//*6,,//*5,,/*6,,/*|*7,,/*5,,//*5,,//*6,,/*7,,/*|*1,^,/*3,^,/*1,^,/*0,,/*|");
        yuequList_system.add(temp7);
        Yuequ temp8 = new Yuequ("C调原把位练习", "C", "2,,/,,arcs*3,,/,,arce,一*4,,/,,arcs,二*5,,/,,arce,三*6,,/,,arcs,四*5,,/,,arce*4,,/,,arcs*3,,/,,arce*|*2,,//,,arcs*3,,//*4,,//*5,,//,,arce*6,,//,,arcs*5,,//*4,,//*3,,//,,arce*2,,//,,arcs*3,,//*4,,//*5,,//,,arce*6,,//,,arcs*5,,//*4,,//*3,,//,,arce*|*3,,/,,arcs,一*4,,/,,arce,二*5,,/,,arcs,三*6,,/,,arce,0*7,,/,,arcs,,外*6,,/,,arce*5,,/,,arcs*4,,/,,arce*|*3,,//,,arcs*4,,//*5,,//*6,,//,,arce*7,,//,,arcs*6,,//*5,,//*4,,//,,arce*3,,//,,arcs*4,,//*5,,//*6,,//,,arce*7,,//,,arcs*6,,//*5,,//*4,,//,,arce*|*4,,/,,arcs*5,,/,,arce*6,,/,,arcs*7,,/,,arce*1,^,/,,arcs*7,,/,,arce*6,,/,,arcs*5,,/,,arce*|*4,,//,,arcs*5,,//*6,,//*7,,//,,arce*1,^,//,,arcs*7,,//*6,,//*5,,//,,arce*4,,//,,arcs*5,,//*6,,//*7,,//,,arce*1,^,//,,arcs*7,,//*6,,//*5,,//,,arce*|*5,,/,,arcs*6,,/,,arce,四*7,,/,,arcs,一*1,^,/,,arce,二*2,^,/,,arcs*1,^,/,,arce*7,,/,,arcs*6,,/,,arce,0*|*5,,//,,arcs*6,,//*7,,//*1,^,//,,arce*2,^,//,,arcs*1,^,//*7,,//*6,,//,,arce*5,,//,,arcs*6,,//*7,,//*1,^,//,,arce*2,^,//,,arcs*1,^,//*7,,//*6,,//,,arce*|*6,,/,,arcs*7,,/,,arce*1,^,/,,arcs*2,^,/,,arce*3,^,/,,arcs*2,^,/,,arce*1,^,/,,arcs*7,,/,,arce*|*6,,//,,arcs*7,,//*1,^,//*2,^,//,,arce*3,^,//,,arcs*2,^,//*1,^,//*7,,//,,arce*6,,//,,arcs*7,,//*1,^,//*2,^,//,,arce*3,^,//,,arcs*2,^,//*1,^,//*7,,//,,arce*|*3,^,/,,arcs*2,^,/,,arce*1,^,/,,arcs*7,,/,,arce*2,^,/,,arcs*1,^,/,,arce*7,,/,,arcs*6,,/,,arce*|*3,^,//,,arcs*2,^,//*1,^,//*7,,//,,arce*2,^,//,,arcs*1,^,//*7,,//*6,,//,,arce*3,^,//,,arcs*2,^,//*1,^,//*7,,//,,arce*2,^,//,,arcs*1,^,//*7,,//*6,,//,,arce*|*2,^,/,,arcs*1,^,/,,arce*7,,/,,arcs*6,,/,,arce*1,^,/,,arcs*7,,/,,arce*6,,/,,arcs*5,,/,,arce*|*2,^,//,,arcs*1,^,//*7,,//*6,,//,,arce*1,^,//,,arcs*7,,//*6,,//*5,,//,,arce*2,^,//,,arcs*1,^,//*7,,//*6,,//,,arce*1,^,//,,arcs*7,,//*6,,//*5,,//,,arce*|*1,^,/,,arcs*7,,/,,arce*6,,/,,arcs*5,,/,,arce*7,,/,,arcs*6,,/,,arce*5,,/,,arcs*4,,/,,arce*|*1,^,//,,arcs*7,,//*6,,//*5,,//,,arce*7,,//,,arcs*6,,//*5,,//*4,,//,,arce*1,^,//,,arcs*7,,//*6,,//*5,,//,,arce*7,,//,,arcs*6,,//*5,,//*4,,//,,arce*|*7,,/,,arcs*6,,/,,arce*5,,/,,arcs*4,,/,,arce*6,,/,,arcs*5,,/,,arce*4,,/,,arcs*3,,/,,arce*|*7,,//,,arcs*6,,//*5,,//*4,,//,,arce*6,,//,,arcs*5,,//*4,,//*3,,//,,arce*7,,//,,arcs*6,,//*5,,//*4,,//,,arce*6,,//,,arcs*5,,//*4,,//*3,,//,,arce*|*6,,/,,arcs*5,,/,,arce*4,,/,,arcs*3,,/,,arce*5,,/,,arcs*4,,/,,arce*3,,/,,arcs*2,,/,,arce*|*6,,//,,arcs*5,,//*4,,//*3,,//,,arce*5,,//,,arcs*4,,//*3,,//*2,,//,,arce*6,,//,,arcs*5,,//*4,,//*3,,//,,arce*5,,//,,arcs*4,,//*3,,//*2,,//,,arce*|*2*-*2,^*-*|");
        yuequList_system.add(temp8);
        Yuequ temp9 = new Yuequ("C调切把位练习", "C", "2,^,/,,,二*1,^,/,,,一*2,^,/*3,^,/,,,三*|*6,,/,,,三*5,,,,,,二*.,,*|*2,^,/*.,,/*1,^,//*2,^,//*3,^,/*.,,/*|*2,^,/*1,^,*.,,*|*1,^,/,,,一*3,^,/,,,三*2,^,/,,,二*3,^,/*|*1,^,/*6,,,,,,三*.,,*|*6,,/*.,,/*2,^,//,,,二*2,^,//*1,^,/,,,一*.,,/*|*6,,/,,,三*5,,*.,,*|*3,,/,,,一*5,,/,,,二*6,,/,,,三*7,,/,,,四*|*5,,/,,,二*6,,,,,,三*.,,*|*1,^,//*6,,/,,,三*.,,/*5,,/,,,二*.,,/*1,^,//*|*2,^,/,,,二*3,^,*.,,*|*2,,/*3,,/,,,一*5,,/,,,二*6,,/,,,三*|*1,^,/,,,一*2,^,,,,,二*.,,*|*7,,//,,,一*2,^,/,,,二*.,,/*7,,/,,,四*.,,/*6,,//,,,三*|*5,,/,,,二*1,^,*.,,*|*3,,//*5,,/,,,二*1,^,//,,,一*3,,//*6,,/,,,三*4,,//*|*5,,/,,,二*1,^,,,,,一*5,,/,,,二*|*3,,//,,,一*5,,/,,,二*1,^,//,,,一*4,,//,,,一*7,,/,,,四*5,,//,,,二*|*2,,/*5,,,,,,二*5,,/*|*7,,//,,,一*2,^,/,,,二*7,,//,,,四*6,,//,,,三*3,,/*6,,//*|*4,,/,,,一*7,,,,,,四*7,,/*|*6,,//,,,三*3,^,/,,,三*7,,//,,,四*5,,//,,,二*2,^,/,,,二*6,,//,,,三*|*7,,,,,,四*5,,,,,,二*|*1,^,*-*|");
        yuequList_system.add(temp9);
        Yuequ temp10 = new Yuequ("C调中把位练习", "C", "3,^,/,,arcs,二*.,,/*2,^,//,,arce*3,^*|*2,^,/,,arcs*.,,/*1,^,//,,arce,四*2,^*|*1,^,/,,arcs*.,,/*7,,//,,arce,三*1,^*|*7,,/,,arcs*.,,/*6,,//,,arce*7*|*3,^,//,,arcs*4,^,//,,arcm*3,^,//,,arcm*2,^,//,,arce*1,^,,,,四*|*2,^,//,,arcs*3,^,//,,arcm*2,^,//,,arcm*1,^,//,,arce*7*|*1,^,//,,arcs*2,^,//,,arcm*1,^,//,,arcm*7,,//,,arce*6,,,,,二*|*7,,//,,arcs*1,^,//,,arcm*7,,//,,arcm*6,,//,,arce*5*|*5,,/,,arcs,一*.,,/*4,^,//,,arce*3,^*|*5,,/,,arcs*.,,/*3,^,//,,arce*2,^*|*5,,/,,arcs*.,,/*2,^,//,,arce*1,^*|*5,,/,,arcs*.,,/*1,^,//,,arce*7*|*6,,//,,arcs,二*5,^,//,,arcm*4,^,//,,arcm*3,^,//,,arce*4,^*|*6,,//,,arcs*4,^,//,,arcm*3,^,//,,arcm*2,^,//,,arce*3,^*|*6,,//,,arcs*3,^,//,,arcm*2,^,//,,arcm*1,^,//,,arce*2,^*|*6,,//,,arcs*2,^,//,,arcm*1,^,//,,arcm*7,,//,,arce*1,^*|*5,,/,,arcs,一*.,,/*5,^,//,,arce*3,^*|*5,,/,,arcs*.,,/*4,^,//,,arce*2,^*|*5,,/,,arcs*.,,/*3,^,//,,arce*1,^*|*5,,/,,arcs*.,,/*2,^,//,,arce*7*|*5,,//,,arcs*4,^,//,,arcm*3,^,//,,arcm*2,^,//,,arce*1,^*|*6,,//,,arcs*4,^,//,,arcm*3,^,//,,arcm*2,^,//,,arce*7*|*7,,//,,arcs*4,^,//,,arcm*3,^,//,,arcm*2,^,//,,arce*6*|*5,,//,,arcs*4,^,//,,arcm*3,^,//,,arcm*2,^,//,,arce*2,,/,,arcs*5,,/,,arce*|*6,,/,,arcs*7,,/,,arce*1,^,,,,,∨*|");
        yuequList_system.add(temp10);
        Yuequ temp11 = new Yuequ("降B调上把位练习", "bB", "2,^,/,,arcs,一*3,^,/,,,二*2,^,/*3,^,/,,arce*5,^,,,,,四*3,^*|*2,^*-*-*-*|*6,,/,,arcs,二*2,^,/,,,一*6,,/*2,^,/,,arce*1,^,,,,,四*6*|*5*-*-*-*|*6*5*6*-*|*1,^,/,,arcs*6,,/*1,^,/*3,^,/,,arce*2,^*-*|*2,^,/,,arcs*3,^,/*2,^,/*6,,/,,arce*1,^,/,,arcs*2,^,/*1,^,/*6,,/,,arce*|*5*-*-*-*|*3,^*3,^*5,^,,,arcs*3,^,/*2,^,/,,arce*|*1,^*-*-*-*|*2,^*3,^*7,,/,,arcs*6,,/*7,,/,,,三*5,,/,,arce*|*6*-*-*-*|*5,,/,,arcs*3,,/*5,,/*6,,/,,arce*1,^*-*|*2,^,/,,arcs*3,^,/*5,^,/*3,^,/,,arce*2,^*-*|*2,^,,,arcs*6,,/*2,^,/,,arce*7*6*|*5*-*-*-*|");
        yuequList_system.add(temp11);
        Yuequ temp12 = new Yuequ("降B调上、中把位音阶练习", "bB", "3,,/*4,,/,,,一*5,,/,,,一*6,,/,,,二*7,,/,,,三*1,^,/,,,四*|*2,^,/,,,一*3,^,/*4,^,/,,,三*5,^,/,,,一*6,^,/,,,二*7,^,/,,,三*|*1,^^,/,,,四*7,^,/,,,三*6,^,/,,,二*5,^,/,,,一*4,^,/,,,三*3,^,/,,,二*|*2,^,/,,,一*1,^,/,,,四*7,,/,,,三*6,,/,,,二*5,,/,,,一*4,,/,,,一*|*3,,/,,,0*4,,/,,,一*5,,/,,,一*6,,/,,,二*7,,/*1,^,/*|*4,,/,,,一*5,,/,,,一*6,,/,,,二*7,,/,,,三*1,^,/,,,四*2,^,/,,,一*|*5,,/*6,,/*7,,/,,,0*1,^,/,,,一*2,^,/,,,一*3,^,/,,,二*|*6,,/,,,二*7,,/,,,三*1,^,/*2,^,/*3,^,/*4,^,/*|*7,,/,,,0*1,^,/,,,一*2,^,/,,,一*3,^,/,,,二*4,^,/,,,三*5,^,/,,,四*|*1,^,/,,,一*2,^,/,,,一*3,^,/,,,二*4,^,/,,,三*5,^,/,,,一*6,^,/,,,二*|*2,^,/,,,二*3,^,/,,,三*4,^,/,,,四*5,^,/,,,一*6,^,/*7,^,/*|*3,^,/,,,三*4,^,/,,,四*5,^,/,,,一*6,^,/,,,二*7,^,/*1,^^,/*|*7,^,/,,,三*6,^,/,,,二*5,^,/,,,一*4,^,/,,,三*3,^,/,,,二*2,^,/,,,一*|*6,^,/,,,三*5,^,/,,,二*4,^,/,,,一*3,^,/,,,二*2,^,/,,,一*1,^,/,,,四*|*5,^,/,,,四*4,^,/,,,三*3,^,/*2,^,/*1,^,/*7,,/*|*4,^,/*3,^,/*2,^,/*1,^,/*7,,/*6,,/*|*3,^,/*2,^,/*1,^,/*7,,/*6,,/*5,,/*|*2,^,/*1,^,/*7,,/*6,,/*5,,/,,,一*4,,/,,,一*|*3*-*-*|");
        yuequList_system.add(temp12);
        Yuequ temp13 = new Yuequ("田园春色", "D", "1,,,,,,ㄇ*1,,/*1,,//,,arcs*2,,//,,arce*3,,/*3,,/*2*|*3,,/,,arcs*5,,/,,arce,四*3,,//,,arcs*2,,//,,arcm*1,,//,,arcm*3,,//,,arce*2*-*|*5,,/,,arcs,0,∨*5,,/,,arce,四*6,,/,,arcs*5,,/,,arce*3,,/,,arcs*2,,/,,arce*3*|*2,,/,,arcs*1,,//,,arcm*2,,//,,arce*3,,//,,arcs*5,,//,,arcm,四*3,,//,,arcm*2,,//,,arce*1*-*|*5,,/,,arcs,0*5,,,,arce,四*5,,//,,arcs,0*6,,//,,arce,一*1,^,/,,arcs*2,^,/,,arce*6*|*6,,//,,arcs*1,^,//,,arcm*5,,//,,arcm*6,,//,,arce*1,^,/,,arcs*.,,/*2,^,//,,arce*6*-*|*1,^,//,,arcs*6,,//,,arcm*5,,//,,arcm*6,,//,,arce*3*7,,//,,arcs*6,,//,,arcm*5,,//,,arcm*6,,//,,arce*2*|*5,,/,,arcs,0*5,,/,,arce,四*5,,/,,arcs,四*3,,//,,arcm*2,,//,,arce*1*-*|*5,,/,,arcs,0*.,,/*6,,//,,arce*1,^*6,,//,,arcs*1,^,//,,arcm*5,,//,,arcm*6,,//,,arce*1,^*|*7,,//,,arcs*6,,//,,arcm*5,,//,,arcm*6,,//,,arce*1,^,/,,arcs*.,,/*2,^,//,,arce*1,^*-*|*7,,//,,arcs,,∨*6,,//,,arcm*5,,//,,arcm,0*6,,//,,arce*4*4,,/,,arcs*.,,/*5,,//,,arce,四*4*|*7,,//,,arcs*6,,//,,arcm*5,,//,,arcm,0*6,,//,,arce*4,,/,,arcs*.,,/*5,,//,,arce,四*4*-*|*4,,/,,arcs*.,,/*5,,//,,arce,四*3,,/*3,,/*2,,/,,arcs*.,,/*3,,//,,arce*2,,/*2,,/*|*3,,//,,arcs*2,,//,,arcm*1,,//,,arcm*2,,//,,arce*3,,/,,arcs*.,,/*5,,//,,arce,0*6*-*|*7,,//,,arcs,,∨*6,,//,,arcm*5,,//,,arcm*6,,//,,arce*1,^*6,,//,,arcs*1,^,//,,arcm*5,,//,,arcm*6,,//,,arce*3*|*2,,/,,arcs*1,,//,,arcm*2,,//,,arce*3,,//,,arcs*5,,//,,arcm,四*1,,//,,arcm*2,,//,,arce*3*-*|*1,,/,,arcs,,ㄇ*3,,/,,arce*5,,/,,arcs,四*5,,/,,arce,0*6,,/,,arcs*1,^,/,,arce*5,,/,,arcs,0*5,,/,,arce,四*|*7,,//,,arcs*6,,//,,arcm*5,,//,,arcm*6,,//,,arce*1,^,/,,arcs*.,,/*2,^,//,,arce*5,,,,,四*-*|*5,,/,,arcs,0,∨*.,,/*6,,//,,arce*1,^*6,,//,,arcs*1,^,//,,arcm*5,,//,,arcm*6,,//,,arce*3*|*2,,/,,arcs*1,,//,,arcm*2,,//,,arce*3,,//,,arcs*5,,//,,arcm,四*3,,//,,arcm*2,,//,,arce*1,,,,arcs,,∨*-,,,,arcm*|*1,,,,arce*-*-*-*|");
        yuequList_system.add(temp13);
        Yuequ temp14 = new Yuequ("小花鼓", "F", "3,,,,,,ㄅ*3,,,,,,ㄅ*|*6,,//,,arcs,二*5,,//,,,一*6,,//,,,二*1,^,//,,arce,四*6,,/,,arcs*5,,/,,arce,,tr*|*3,,/,,,,ㄇ*3,,//*3,,//*3,,/*6,.,/*|*3,,/,,,,∨*3,,//*3,,//*3,,/*6,.,/*|*3,,/,,arcs,0*3,,/,,arce,三*3,,/,,arcs,0*5,,/,,arce,,↗*|*6,,//,,arcs*5,,//*6,,//*1,^,//,,arce*6,,/,,arcs*5,,/,,arce,,tr*|*3,,/,,,,↘*3,,//*3,,//*3,,/*6,.,/*|*3,,/,,,,∨*3,,//*3,,//*3,,/*6,.,/*|*3,,/,,arcs,,ㄇ*3,,/,,arce,,↗*3,,/,,arcs,,∨*5,,/,,arce,,↗*|*2,,/*2,,//*2,,//*2,,/,,arcs,,∨*3,,//,,,0*5,,//,,arce,一*|*1,,/*1,,//*1,,//*1,,/,,arcs,,∨*2,,//*1,,//,,arce*|*6,.,,,,,0*6,.,//,,arcs,,∨*1,,//*6,.,//*1,,//,,arce*|*2,,/*2,,//*2,,//*2,,/,,arcs,,∨*3,,//*5,,//,,arce,一*|*1,,/*1,,//*1,,//*1,,/,,arcs,,∨*2,,//*1,,//,,arce*|*3,,,,,,ㄅ*3,,,,,,ㄅ*|*6,,//,,arcs,二*5,,//,,,一*6,,//,,,二*1,^,//,,arce,四*6,,/,,arcs*5,,/,,arce,,tr*|*3,,/,,,,ㄇ*3,,//*3,,//*3,,/*6,.,/,,,0*|*3,,/,,,,∨*3,,//*3,,//*3,,/*6,.,/*|*3,,/,,arcs,0*3,,/,,arce,,↗*3,,/,,arcs,0*5,,/,,arce,,↗*|*6,,//,,arcs*5,,//*6,,//*1,^,//,,arce*6,,/,,arcs*5,,/,,arce,,tr*|*3,,/,,,,↘*3,,//*3,,//*3,,/*6,.,/*|*3,,/,,,,∨*3,,//*3,,//*3,,/*6,.,/*|*3,,/,,arcs,,ㄇ*3,,/,,arce,,↗*3,,/,,arcs,,∨*5,,/,,arce,,↗*|*2,,/*2,,//*2,,//*2,,/,,arcs,,∨*3,,//,,,0*5,,//,,arce,一*|*1,,/*1,,//*1,,//*1,,/,,arcs,,∨*2,,//*1,,//,,arce*|*6,.,,,,,0*6,.,//,,arcs,,∨*1,,//*6,.,//*1,,//,,arce*|*2,,/*2,,//*2,,//*2,,/,,arcs,,∨*3,,//*5,,//,,arce,一*|*1,,/*1,,/*1,,/*0,,/*|*2,,/,,arcs,,∨*.,,/*1,,//,,arce*2,,/,,arcs,,ㄇ*3,,/,,arce*|*5,,,,,,一*1,^,,,,,四*|*6,,/,,arcs*.,,/*1,^,//,,arce,四*6,,/,,arcs*5,,/,,arce,,tr*|*3,,/,,arcs*.,,/*5,,//,,arce*3,,/,,arcs*2,,/,,arce*|*1,,,,arcs,,∨*.,,*3,,/,,arce*|*2,,/,,arcs,,▼*3,,/,,,,▼*2,,/,,,,▼*1,,/,,,,▼*|*6,.,/,,,,▼*1,,/,,,,▼*6,.,/,,,,▼*1,,/,,,,▼*|*2,,/,,,,▼*3,,/,,,,▼*2,,/,,,,▼*1,,/,,,,▼*|*6,.,/,,,,▼*1,,/,,,,▼*6,.,/,,arce,,▼*0,,/*|*6,.,/,,arcs,,∨*.,,/*1,,//,,arce*2,,/,,arcs,,ㄇ*1,,/,,arce*|*2,,/,,arcs*3,,/,,arce*5,,/,,arcs*3,,/,,arce*|*5,,,,arcs,,↗*.,,*6,,/,,arce*|*1,^,,,arcs,一*.,,*2,^,/,,arce,二*|*3,^,/,,,三*0,,/*3,^,,,,,＞*|*2,^,,,arcs,,tr*.,,*1,^,/,,arce,一*|*6,,,,,,↘*1,^,,,,,↗*|*2,^,,,,,二*3,^,/,,arcs,三*.,,/*5,^,//,,arce,三*|*3,^,/,,arcs*.,,/*2,^,//,,arce*1,^,/*0,,/*|*1,^,,,arcs,,＞*.,,*3,^,/,,arce*|*2,^,/,,arcs*.,,/*3,^,//,,arce*2,^,/,,arcs*1,^,/,,arce*|*6,,/,,arcs*.,,/*5,,//,,arce*6,,/,,arcs*1,^,/,,arce,四*|*6,,/,,arcs*.,,/*1,^,//,,arce,四*6,,/,,arcs*5,,/,,arce*|*3,,/,,arcs,0*.,,/*5,,//,,arce*3,,/,,arcs*2,,/,,arce*|*1,,,,,,∨*.,,*3,,/,,,,ㄇ*|*2,,/,,,,▼*3,,/,,,,▼*2,,/,,,,▼*1,,/,,,,▼*|*6,.,,,,,↘*1,,,,,,↗*|*5,,,,arcs,,∨*.,,*6,,/,,arce,,tr*|*5,,/,,arcs*6,,/,,arce,,tr*5,,/,,arcs*3,,/,,arce,,↘*|*5,,/,,arcs*6,,/,,arce,,tr*5,,/,,arcs*3,,/,,arce,,↘*|*2,,/,,arcs*3,,/,,arce,三*2,,/,,arcs*1,,/,,arce*|*6,.,/,,arcs*1,,/,,arce*6,.,/*0,,/*|*6,.,/,,arcs,,ㄇ*.,,/*1,,//,,arce*2,,/,,arcs,,∨*1,,/,,arce*|*2,,/,,arcs*3,,/,,arce,三*2,,/,,arcs*1,,/,,arce*|*6,.,/,,arcs*1,,/,,arce*6,.,/*0,,/*|*5,,/,,arcs,,ㄇ*6,,/,,arce,,tr*5,,/,,arcs,,∨*3,,/,,arce,,↘*|*5,,/,,arcs*6,,/,,arce,,tr*5,,/,,arcs*3,,/,,arce,,↘*|*2,,/,,arcs*3,,/,,arce,三*2,,/,,arcs*1,,/,,arce*|*6,.,/,,arcs*1,,/,,arce*6,.,/*0,,/*|*6,.,/,,arcs,,ㄇ*.,,/*1,,//,,arce*2,,/,,arcs,,∨*1,,/,,arce*|*2,,/,,arcs*3,,/,,arce,0*5,,/,,arcs*3,,/,,arce,,↘*|*5,,,,arcs,一*.,,*6,,/,,arce*|*1,^,,,,,↗*.,,*2,^,/*|*3,^,*2,^,,,,,tr*|*1,^,,,arcs,,∨*-*|*1,^,,,arce*0,,*|");
        yuequList_system.add(temp14);
        Yuequ temp15 = new Yuequ("良宵", "D", "3,,,,,,ㄇ*5,,,,,0*|*6*1*|*2*1,^,/,,arcs*2,^,/,,arce*|*6,,/,,arcs*1,^,/,,arce*5,,/,,arcs,0*5,,/,,arce,四*|*3,,/,,arcs*6,,/,,arce,,tr*5,,/,,arcs*1,,/,,arce*|*2*2,^*|*1,^,/,,arcs*2,^,/,,arce*6,,/,,arcs*1,^,/,,arce*|*5,,/,,arcs,0*5,,/,,arce,四*3*|*6,,/,,arcs,,ㄇ*1,^,/,,arce*5,,/,,arcs,0*5,,/,,arce,四*|*3,,/,,arcs*5,,/,,arce,四*6,,//,,arcs*1,^,//,,arcm*6,,//,,arcm*5,,//,,arce*|*3,,/,,arcs*5,,/,,arce,四*1,,/,,arcs*1,^,/,,arce*|*6,,//,,arcs*1,^,//,,arcm*6,,//,,arcm*5,,//,,arcm*3,,//,,arcm*5,,//,,arcm*2,,//,,arcm*3,,//,,arce*|*1,,,,arcs*.*2,,/,,arce,,tr*|*1,,,,arcs*.*2,,/,,arce,,tr*|*1,,/,,arcs,,∨*1,^,/,,arce,一*3,^,/,,arcs,三*2,^,/,,arce,二*|*1,^,,,arcs*.*2,^,/,,arce,,tr*|*1,^,/,,arcs,一*2,^,/,,arce*5,^,/,,arcs,三*3,^,/,,arce*|*2,^,/,,arcs*1,^,/,,arce*6,,/,,arcs,一*2,^,/,,arce,二*|*7,,/,,arcs,二*6,,/,,arce,一*5,,/,,,0*5,,/,,arcs,二*|*5,,,,arcm*.*1,^,/,,arce,二*|*3,,/,,arcs,二*2,,/,,arce,,tr*1,,/,,arcs*2,,/,,arce*|*3,,,,arcs,,ㄇ*.*5,^,/,,arce,三*|*3,^,/,,arcs,三*2,^,/,,arce,,tr*1,^,/,,arcs*2,^,/,,arce*|*3,^,,,arcs*.*2,^,//,,arcm*3,^,//,,arce*|*5,^,/,,arcs,三*3,^,/,,arce,三*2,^,/,,arcs*1,^,/,,arce*|*2,^,/,,arcs,二*7,,/,,arce,二*7,,/,,arcs*6,,/,,arce*|*5,,/,,arcs*7,,/,,arce*6,,/,,arcs*2,,/,,arce*|*3,,/,,arcs*1,^,/,,arce*2,^,/,,arcs*3,,/,,arce*|*5,,/,,arcs*7,,/,,arce*6,,//,,arcs*7,,//,,arcm*6,,//,,arcm*5,,//,,arce*|*3,,/,,arcs*5,,/,,arce*6,,//,,arcs*7,,//,,arcm*6,,//,,arcm*5,,//,,arce*|*3,,/,,arcs*2,,/,,arce*1,,/,,arcs*2,,/,,arce*|*1*-*|*1,^,/,,,一,∨*1,^,/*2,^,/,,,二*3,^,/,,,三*|*5,^,/,,arcs,三*3,^,/,,arce,三*2,^,/,,arcs*1,^,/,,arce*|*6,,/,,arcs,一*1,^,/,,arce,一*2,^,,,arcs*|*2,^,,,arcm*.*3,^,//,,arcm*2,^,//,,arce*|*5,^,/,,,一,∨*5,^,/*6,^,/,,arcs,二*2,^^,/,,arce,三*|*7,^,/,,arcs,三*6,^,/,,arce*5,^,,,arcs*|*5,^,,,arcm*.*6,^,/,,arce*|*3,^,/,,arcs,三*2,^,/,,arce*1,^,,,arcs*|*1,^,,,arcm*.*2,^,/,,arce*|*7,,/,,arcs,二*6,,/,,arce*5,,/,,arcs,0*5,,/,,arce,四*|*3,,/,,arcs*2,,/,,arce*1,,,,arcs*|*1,,,,arcm*.*2,,/,,arce,,tr*|*1,,/,,,0*1,^,/,,,一*1,,/,,,0*1,^,/,,,一*|*6,^,/,,,二*3,^,/,,,三*7,^,/,,,三*2,^,/,,,二,tr*|*1,^,/*1,^,/*1,,/,,,0*2,^,/,,,,tr*|*1,^,/,,,一*1,^,/*1,,/,,,0*1,^,/,,,一*|*6,^,/,,,二*5,^,/,,,,tr*1,^^,/,,,三*7,^,/,,,三*|*6,^,/,,,二*5,^,/,,,一*3,^,//,,arcs,一*5,^,//,,arce,一*6,^,//,,arcs,二*5,^,//,,arce*|*3,^,/,,,三*2,^,/,,,二*1,^,//,,arcs,一*2,^,//,,arce*3,^,//,,arcs*2,^,//,,arce*|*1,^,/,,arcs*5,^,/,,arce,二*7,,/,,arcs,二*6,,/,,arce*|*5,,/,,arcs,0*5,,/,,arce,四*3,,/,,arcs*6,,/,,arce*|*5,,/,,arcs*1,,/,,arce*2,,/,,arcs*3,,/,,arce*|*5,,/,,arcs*1,^,/,,arce*6,,//,,arcs*1,^,//,,arcm*6,,//,,arcm*5,,//,,arce*|*3,,/,,arcs*5,,/,,arce*1,,/,,arcs*2,,/,,arce*|*3,,//,,arcs*5,,//,,arcm*3,,//,,arcm*2,,//,,arcm*1,,//,,arcm*2,,//,,arcm*3,,//,,arcm*5,,//,,arce*|*2,,/,,arcs,,∨*2,^,,,arcm,二*3,^,//,,arcm*2,^,//,,arce*|*5,^,/,,arcs,三*3,^,/,,arce,三*2,^,/,,arcs*1,^,/,,arce*|*6,,/,,arcs,一*2,^,/,,arce,二*7,,/,,arcs,二*6,,/,,arce,一*|*5,,/,,arcs,0*5,,/,,arce,二*3,,/,,arcs,二*2,,/,,arce*|*1,,/,,arcs*2,,/,,arce*1*|*3,,/,,arcs,,ㄇ*.,,/*2,,//,,arcm*1,,/,,arcm*.,,/*2,,//,,arce*|*1*-*|");
        yuequList_system.add(temp15);
        Yuequ temp16 = new Yuequ("赛马", "F", "6,,,,arcs,二*.*3,,//,,arcm,0*5,,//,,arce,一*|*6,,,,arcs*.*3,,//,,arcm*5,,//,,arce*|*6,,,,arcs*.*3,,//,,arcm*5,,//,,arce*|*6*.*3,,//,,arcs*5,,//,,arce*|*6,,//,,arcs,,∨*5,,//,,arcm*3,,//,,arcm*5,,//,,arce*6,,//,,arcs*5,,//,,arcm*3,,//,,arcm*5,,//,,arce*|*6,,//,,arcs*5,,//,,arcm*3,,//,,arcm*5,,//,,arce*6,,//,,arcs*5,,//,,arcm*3,,//,,arcm*5,,//,,arce*|*6,,/,,,,▼*5,,/,qyy*6,,/,,,,▼*6,,/,,,,▼*5,,/,qyy*6,,/,,,,▼*|*6,,/,,,,▼*5,,/,qyy*6,,/,,,,▼*6,,/,,,,▼*5,,/,qyy*6,,/,,,,▼*|*6,.,/,,arcs,,∨*3,,/,,arce,三*1,,/*6,.,/*|*3,,/,,arcs*6,,/,,arce*5,,/*3,,/,,,0*|*2,,//,,arcs*3,,//,,arcm*2,,//,,arcm*1,,//,,arce*2,,//,,arcs*3,,//,,arcm*2,,//,,arcm*1,,//,,arce*|*2,,//,,arcs*3,,//,,arcm*2,,//,,arcm*1,,//,,arce*2,,//,,arcs*3,,//,,arcm*2,,//,,arcm*1,,//,,arce*|*6,.,/,,arcs,,∨*3,,/,,arce,三*1,,/*6,.,/*|*3,,/,,arcs*6,,/,,arce*5,,/*3,,/*|*2,,//,,arcs*3,,//,,arcm*2,,//,,arcm*1,,//,,arce*2,,//,,arcs*3,,//,,arcm*2,,//,,arcm*1,,//,,arce*|*2,,//,,arcs*3,,//,,arcm*2,,//,,arcm*1,,//,,arce*2,,//,,arcs*3,,//,,arcm*2,,//,,arcm*1,,//,,arce*|*2,,,,arcs,,∨*.*6,.,//,,arcm*1,,//,,arce*|*2,,,,arcs*.*6,.,//,,arcm*1,,//,,arce*|*2,,,,arcs*.*6,.,//,,arcm*1,,//,,arce*|*2,,,,arcs*.*6,.,//,,arcm*1,,//,,arce*|*2,,//,,arcs*3,,//,,arcm*2,,//,,arcm*1,,//,,arce*2,,//,,arcs*3,,//,,arcm*2,,//,,arcm*1,,//,,arce*|*2,,//,,arcs*3,,//,,arcm*2,,//,,arcm*1,,//,,arce*2,,//,,arcs*3,,//,,arcm*2,,//,,arcm*1,,//,,arce*|*2,,/*1,,/,qyy*2,,/*2,,/*1,,/,qyy*2,,/*|*2,,/*1,,/,qyy*2,,/*2,,/,,arcs*1,,/,qyy*2,,/,,arce*|*6,.,,,,,ㄇ*6*|*5*3,,,,,0*|*2*5*|*3,,,,,三*1*|*6,.*6*|*5*3*|*2*5*|*3,,,,,三*1*|*6,.*.*1,,//,,arcs*2,,//,,arce*|*6,.*.*1,,//,,arcs*2,,//,,arce*|*6,.*.*1,,//,,arcs*2,,//,,arce*|*6,.*.*1,,//,,arcs*2,,//,,arce*|*6,.,//,,arcs*2,,//,,arcm*1,,//,,arcm*2,,//,,arce*6,.,//,,arcs*2,,//,,arcm*1,,//,,arcm*2,,//,,arce*|*6,.,//,,arcs*2,,//,,arcm*1,,//,,arcm*2,,//,,arce*6,.,//,,arcs*2,,//,,arcm*1,,//,,arcm*2,,//,,arce*|*6,.*6,.,/*6,.,/*|*6,.,,,,,∨*-*|*3,,,,,0,ㄇ*6,,/,,arcs*.,,/*1,^,//,,arce*|*5,,,,arcs*.*3,,/,,arce*|*5,,/,,arcs*6,,/,,arce*1,^,,,,一*|*6,,,,,三*-*|*3*6,,/,,arcs*.,,/*1,^,//,,arce*|*5*5,,/,,arcs*3,,/,,arce*|*2,,/,,arcs*3,,/,,arce*6,,/*5,,/*|*3*-*|*5*6,,/,,arcs*.,,/*1,^,//,,arce*|*1,,,,arcs*.*6,.,/,,arce*|*2,,/,,arcs*3,,/,,arce*6,,/,,arcs*5,,/,,arce*|*3,,,,,0*3,,/,,arcs,三*2,,/,,arce,二*|*1,,/*.,,/*2,,//*3,,/*5,,/*|*6*6,.*|*2,,/,,arcs*3,,/,,arce*1,,,,,,tr*|*6,.*-*|*3,,/,,,0,ㄇ*3,,//*3,,//*6,,/,,arcs,,▼*1,^,/,,arce,,▼*5,,/*5,,//*5,,//*5,,/,,arcs,,▼*3,,/,,arce,,▼*|*5,,/*5,,//*6,,//*1,^,/,,,二*2,^,//*1,^,//*|*6,,/*6,,//*6,,//*6,,/,,arcs,,▼*6,.,/,,arce,,▼*|*3,,/*3,,//*3,,//*6,,/,,arcs,,▼*1,^,/,,arce,,▼*|*5,,/*5,,//*5,,//*5,,/,,arcs,,▼*3,,/,,arce,,▼*|*2,,/*2,,//*3,,//*6,,/,,arcs,,▼*5,,/,,arce,,▼*|*3,,/*3,,//*5,,//*3,,/,,arcs,,▼*6,.,/,,arce,,▼*|*5,,/*5,,//*5,,//*6,,/,,arcs,,▼*1,^,/,,arce,,▼*|*1,,/*1,,//*1,,//*1,,/,,arcs,,▼*6,.,/,,arce,,▼*|*2,,/*2,,//*3,,//*6,,/,,arcs,,▼*5,,/,,arce,,▼*|*3,,/*3,,//*5,,//*3,,/,,arcs,,▼*2,,/,,arce,,▼*|*1,,//*6,.,//*1,,//*2,,//*3,,//*2,,//*3,,//*5,,//*|*6,,//*5,,//*6,,//*1,^,//*5,,//*6,,//*5,,//*3,,//*|*2,,//*3,,//*2,,//*1,,//*2,,//*1,,//*6,.,//*1,,//*|*6,.,,,,,ㄇ*6,,,,,,∨*|*0,,/*6,.,/*1,,/*3,,/*|*0,,/*6,.,/*1,,/*3,,/*|*0,,/*2,,/*7,.,/*2,,/*|*6,.,/*3,,/*1,,/*3,,/*|*0,,/*6,.,/*1,,/*3,,/*|*0,,/*6,.,/*1,,/*3,,/*|*0,,/*2,,/*7,.,/*2,,/*|*6,.,/*3,,/*1,,/*3,,/*|*0,,/*6,.,/*1,,/*3,,/*|*0,,/*6,.,/*1,,/*3,,/*|*0,,/*2,,/*7,.,/*2,,/*|*6,.,/*3,,/*1,,/*3,,/*|*0,,/*5,,/*3,,/*2,,/*|*1,,/*2,,/*1,,/*6,.,/*|*2,,/*2,,/*3,,/*1,,/*|*6,.*.*3,,//,,arcs*5,,//,,arce*|*6*.*3,,//,,arcs*5,,//,,arce*|*6,.*.*3,,//,,arcs*5,,//,,arce*|*6*.*3,,//,,arcs*5,,//,,arce*|*6,.*.*1,,//,,arcs*2,,//,,arce*|*3,,//,,,0*2,,//,,,二*3,,//,,,0*5,,//,,,一*6,,//*1,^,//*6,,//*5,,//*|*3,,//*2,,//*3,,//*5,,//*6,,//*1,^,//*6,,//*5,,//*|*3,,//,,,0*5,,//,,,一*3,,//,,,0*2,,//,,,二*1,,/*3,,/,,,三*|*6,.*.*1,,//,,arcs*2,,//,,arce*|*3,,//*2,,//*3,,//*5,,//*6,,//*1,^,//*6,,//*5,,//*|*3,,//*2,,//*3,,//*5,,//*6,,//*1,^,//*6,,//*5,,//*|*3,,//*5,,//*3,,//*2,,//*1,,/*3,,/*|*6,.*.*3,,//*6,,//*|*1,^,/,,arcs*6,,/,,arce*6,,/,,arcs*3,^,/,,arce*|*1,^,/,,arcs*6,,/,,arce*6,,/,,arcs*3,,/,,arce*|*1,^,/,,arcs*6,,/,,arce*6,,/,,arcs*3,^,/,,arce*|*1,^,/,,arcs*6,,/,,arce*6,,/,,arcs*3,,/,,arce*|*1,,/*6,.,//,,arcs*1,,//,,arce*2,,/*1,,//,,arcs*2,,//,,arce*|*3,,/*2,,//,,arcs*3,,//,,arce*5,,/*3,,//,,arcs*5,,//,,arce*|*5,,/*3,,//,,arcs*5,,//,,arce*6,,/*5,,//,,arcs*6,,//,,arce*|*1,^,/*6,,//,,arcs*1,^,//,,arce*2,^,/*1,^,//,,arcs*2,^,//,,arce*|*3,^,//,,,三*2,^,//*1,^,//*2,^,//*3,^,//*2,^,//*1,^,//*2,^,//*|*3,^,//*2,^,//*1,^,//*2,^,//*3,^,//*2,^,//*1,^,//*2,^,//*|*3,^,//*2,^,//*1,^,//*2,^,//*3,^,//*2,^,//*1,^,//*2,^,//*|*3,^,//*2,^,//*1,^,//*2,^,//*3,^,//*2,^,//*3,^,//,,,三*5,^,//,,,一*|*6,^,,,arcs*-,,,,arcm*|*6,^,,,arcm*-,,,,arcm*|*6,^,,,arce*-*|*6,^,,,,,∨*0*|*6,,,,,,ㄇ*6*|*6,.*-*|");
        // The last add closes the built-in set. Entries here carry no database id, so nothing in
        // this class ties them to rows in YuepuTable.
        yuequList_system.add(temp16);
    }

    public boolean checkPermission() {//先判断有没有权限，没有就在这里进行权限的申请
        // When permission is already granted this returns true at once. Otherwise it starts the
        // system request and returns false without waiting for the user, so a caller that gets
        // false has to check again after the user answers.
        if (ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {//没有权限
            // 申请音频录制权限
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_AUDIO);
            // False here means only that the permission was missing when checked. The user's later
            // answer does not change this return value.
            return false;
        }else{//已有权限
            return true;
        }
    }
    /**
     * This identifies the audio permission request in the permission result. It is separate from
     * the activity result code 2 used for QupuBiaozhuActivity.
     */
    private static final int MY_PERMISSIONS_REQUEST_AUDIO = 1;

    // 点击“我的”发生的刷新
    // 点击“系统乐谱发生的刷新”
    @Override
    public void onYuepuChanged(int listType) {
        // Only the value 1 selects the saved list. Every other int, including 0 or a negative
        // value, falls to the built-in list.
        if (listType == 1) {// 我的乐谱
            // setYuequList is always called before shownList changes, so shownList describes the
            // list the adapter was last given.
            adapter.setYuequList(yuequList_mine);
            // refresh reads this value to decide whether the reloaded saved list must be pushed to
            // the screen.
            shownList = "yuequList_mine";
        } else {
            adapter.setYuequList(yuequList_system);
            shownList = "yuequList_system";
        }
        // Setting the same adapter again makes the RecyclerView drop its current row views and
        // bind every row anew from the adapter's current list. This is what makes a switch or a
        // refresh visible, since no notify call is made here.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode 2 is the create screen's code. The framework delivers that value to this
        // fragment because the fragment started the activity itself.
        Log.i("appdebug", "onActivityResult执行了吗？" + "requestCode:" + requestCode);
        // Only request code 2 is handled. Any other code passes through the switch with no effect.
        switch (requestCode) {
            case 2://我的 -> 创建 -> 返回
                // Leaving QupuBiaozhuActivity with back or cancel gives RESULT_CANCELED, so the saved
                // list is not reloaded.
                if (resultCode == Activity.RESULT_OK) {
                    // When QupuBiaozhuActivity has saved a tune, it reports this through the extra
                    // "needRefresh".
                    String returnedData = data.getStringExtra("needRefresh");
                    // The logged value shows whether the create screen reported a save. The
                    // refresh below runs only for the exact string "yes".
                    Log.i("appdebug", "returnedData:" + returnedData);
                    // Only the string "yes" reloads. Any other value leaves the saved list and the
                    // screen as they were, even after a RESULT_OK.
                    if (returnedData.equals("yes")) {
                        // refresh reloads YuepuTable and redraws only if the saved list is the one
                        // on screen. So a save made while the built-in list is shown appears the
                        // next time the user switches to "my" list.
                        refresh();
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The answer is only logged. Nothing here reads grantResults or compares the code with
        // MY_PERMISSIONS_REQUEST_AUDIO, so granting or denying changes nothing in this fragment
        // until checkPermission runs again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("MyService2","用户在SearchFragment中响应了应用的权限请求");
    }
}
