/*
 * Shows one category's scores in a RecyclerView whose adapter holds yuequList, and every loader
 * changes that list in place and then notifies the adapter. The "category" extra picks the source.
 * It is either the user's table, reloaded after a label edit, a delete or a new score from
 * QupuBiaozhuActivity; or a server search run on a worker thread whose results replace the list on
 * the UI thread; or the category's array in the raw qupu file. dbHelper is created only for
 * "我的曲谱", and the context-menu handler needs it.
 */
package wwb.xuanqu.bottomnavitionprep.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import wwb.xuanqu.bottomnavitionprep.Adapter.YuequAdapter;
import wwb.xuanqu.bottomnavitionprep.R;
import wwb.xuanqu.bottomnavitionprep.Yuequ;
import wwb.xuanqu.bottomnavitionprep.tools.MyDatabaseHelper;

/**
 * The score list of one category (extra "category"). "我的曲谱" lists YuepuTable grouped by label,
 * "共享曲谱" searches the server, and every other category lists the scores in res/raw/qupu.json.
 */
public class QupuLiebiaoActivity extends AppCompatActivity {

    /**
     * The adapter keeps this same list, so it is never reassigned. Loaders clear it or add to it
     * and then call notifyDataSetChanged.
     */
    private final List<Yuequ> yuequList = new ArrayList<>();
    private YuequAdapter adapter;
    private MyDatabaseHelper dbHelper;
    /**
     * Read from the extra. It must not be null, since the branches call equals on it.
     */
    private String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
        setTheme(prefs.getInt("themeColor", R.style.AppTheme));
        setContentView(R.layout.activity_qupu_liebiao);
        category = getIntent().getStringExtra("category");
        setTitle(category);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new YuequAdapter(this);
        adapter.setYuequList(yuequList);
        recyclerView.setAdapter(adapter);

        SearchView searchView = findViewById(R.id.searchView);
        ImageView create = findViewById(R.id.create);
        if (category.equals("我的曲谱")) {
            dbHelper = new MyDatabaseHelper(this, "YuepuStore.db", null, getResources().getInteger(R.integer.DBversion));
            create.setVisibility(View.VISIBLE);
            // Request code 2 is what onActivityResult checks before reloading.
            create.setOnClickListener(v -> startActivityForResult(new Intent(this, QupuBiaozhuActivity.class), 2));
            loadMine();
        } else if (category.equals("共享曲谱")) {
            searchView.setVisibility(View.VISIBLE);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchShared(query);
                    // Returning false leaves SearchView's own submit handling in place. Only a
                    // submit searches; typing does nothing.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
        } else {
            loadShipped();
        }
    }

    /** The scores shipped with the app for this category. */
    private void loadShipped() {
        try (InputStream in = getResources().openRawResource(R.raw.qupu)) {
            // optJSONArray gives null for a category missing from the file, and the loop condition
            // then adds no rows.
            JSONArray array = new JSONObject(readAll(in)).optJSONArray(category);
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // leibie and yuepu fall back to "" when absent, while a missing name, qudiao or
                // paihao throws. The catch then keeps the rows already added.
                yuequList.add(new Yuequ(o.optString("leibie"), o.getString("name"), o.getString("qudiao"),
                        o.getString("paihao"), o.optString("yuepu"), ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after a failure too, so a partial list is still shown.
        adapter.notifyDataSetChanged();
    }

    /** The user's own scores, under one group header per label. */
    private void loadMine() {
        // Cleared first, because this also runs again after each edit, delete or returned new
        // score.
        yuequList.clear();
        // Ordering by biaoqian, then id, keeps rows with the same label together, which the single
        // pass needs to add one header per label. In SQLite NULL sorts before '', and '' sorts
        // before other text, so both fall at the front and share the 未分类 header. Labels null, 'a',
        // 'a', 'b' give headers 未分类, a and b.
        Cursor cursor = dbHelper.getReadableDatabase().query("YuepuTable", null, null, null, null, null,
                "biaoqian, id");
        String group = null;
        while (cursor.moveToNext()) {
            String biaoqian = cursor.getString(cursor.getColumnIndex("biaoqian"));
            if (biaoqian == null || biaoqian.isEmpty()) biaoqian = "未分类";
            if (!biaoqian.equals(group)) {
                group = biaoqian;
                // A header is a score built with the label as its name and an empty key and score,
                // marked as view type 0.
                Yuequ header = new Yuequ(group, "", "");
                header.setViewType(0);
                yuequList.add(header);
            }
            Yuequ yuequ = new Yuequ(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("title")),
                    cursor.getString(cursor.getColumnIndex("diaohao")),
                    cursor.getString(cursor.getColumnIndex("paihao")),
                    cursor.getInt(cursor.getColumnIndex("speed")),
                    cursor.getString(cursor.getColumnIndex("yuepu")));
            // The stored label is kept as it is, null or empty included, not the 未分类 used for
            // grouping.
            yuequ.setBiaoqian(cursor.getString(cursor.getColumnIndex("biaoqian")));
            yuequList.add(yuequ);
        }
        cursor.close();
        adapter.notifyDataSetChanged();
    }

    /** Posts the query to the server's searchyuepu and lists the scores it answers. */
    private void searchShared(final String query) {
        // Network I/O runs on a worker thread. A failure is only logged and leaves the current
        // list as it was.
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(getResources().getString(R.string.ServerUrl) + "searchyuepu");
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(8000);
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                // The body is form-encoded. URLEncoder makes it plain ASCII, which writeBytes
                // sends byte for byte.
                out.writeBytes("yueputitle=" + URLEncoder.encode(query, "UTF-8"));
                List<Yuequ> found = parseShared(readAll(connection.getInputStream()));
                // The list shared with the adapter is only changed on the UI thread.
                runOnUiThread(() -> {
                    yuequList.clear();
                    yuequList.addAll(found);
                    adapter.notifyDataSetChanged();
                    if (found.isEmpty()) {
                        Toast.makeText(this, "未搜索到相关曲谱", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) connection.disconnect();
            }
        }).start();
    }

    private List<Yuequ> parseShared(String data) throws JSONException {
        List<Yuequ> found = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(data);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject o = jsonArray.getJSONObject(i);
            // Each "**" becomes "*" in one left-to-right pass, so "1**|**2" becomes "1*|*2" and
            // "***" becomes "**".
            String yuepu = o.getString("yuepu").replace("**", "*");
            // Scores containing "转", or lacking the "*|*" marker, are left out of the results.
            if (yuepu.contains("转") || !yuepu.contains("*|*")) continue;
            // A null creater falls back to the nickname field.
            String creater = o.isNull("creater") ? o.getString("nickname") : o.getString("creater");
            found.add(new Yuequ("share", o.getString("yuepuname"), o.getString("qudiao"),
                    o.isNull("paihao") ? null : o.getString("paihao"), yuepu, creater));
        }
        return found;
    }

    /**
     * Decodes UTF-8 and joins the lines without their line breaks.
     */
    private static String readAll(InputStream in) throws java.io.IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        StringBuilder response = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            response.append(line);
        }
        return response.toString();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The row id comes from adapter.getYuequId, as text for the where argument. This handler
        // needs dbHelper, which only the 我的曲谱 list creates.
        final String id = String.valueOf(adapter.getYuequId());
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Item 0 sets the label through a dialog, and item 1 deletes the row at once. Both reload
        // the list.
        if (item.getItemId() == 0) {
            final EditText editText = new EditText(this);
            new AlertDialog.Builder(this)
                    .setTitle("设置标签")
                    .setView(editText)
                    .setPositiveButton("确定", (dialog, which) -> {
                        ContentValues values = new ContentValues();
                        // The label is trimmed, so an all-blank entry stores "" and the row moves
                        // under 未分类 on reload.
                        values.put("biaoqian", editText.getText().toString().trim());
                        db.update("YuepuTable", values, "id = ?", new String[]{id});
                        loadMine();
                    })
                    .setNegativeButton("取消", null)
                    .show();
            return true;
        } else if (item.getItemId() == 1) {
            db.delete("YuepuTable", "id = ?", new String[]{id});
            loadMine();
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for request 2 with RESULT_OK and needRefresh "yes", and only when dbHelper
        // exists.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && dbHelper != null
                && data != null && "yes".equals(data.getStringExtra("needRefresh"))) {
            loadMine();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
