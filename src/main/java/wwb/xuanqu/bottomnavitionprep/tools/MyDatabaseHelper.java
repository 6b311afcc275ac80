/*
 * Creates YuepuTable and LianxiRecordTable on a new database and adds YuepuTable columns when an
 * older one is opened. The version passed to the constructor decides which onUpgrade steps run.
 */
package wwb.xuanqu.bottomnavitionprep.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDatabaseHelper extends SQLiteOpenHelper {

    /**
     * A new database gets lianxiTimeStamp and biaoqian here directly and onUpgrade never runs for
     * it, so columns added in upgrade steps must also appear here.
     */
    public static final String CREATE_YUEPUTABLE = "create table YuepuTable ("
            + "id integer primary key autoincrement, "
            + "title text, " //曲名
            + "biaoqian text, "
            + "diaohao text, "
            + "paihao text, "
            + "speed integer, "
            + "yuepu text, "
            + "lianxiTimeStamp integer)"; //练习时间戳

    public static final String CREATE_LIANXI_RECORD_TABLE = "create table LianxiRecordTable ("
            + "id integer primary key autoincrement, "
            + "yuepuId integer, "
            + "title text, "
            + "rightTimes integer, "
            + "totalTimes integer, "
            + "playTimes integer)";

    private Context mContext;


    public MyDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory,version);
        mContext = context;
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs once, only when the database file does not yet exist.
        sqLiteDatabase.execSQL(CREATE_YUEPUTABLE);
        sqLiteDatabase.execSQL(CREATE_LIANXI_RECORD_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // v4: 给乐谱表加 lianxiTimeStamp 列（练习时间戳）
        if (oldVersion < 4) {
            // Each step tests oldVersion alone, so upgrading from 3 runs both ALTERs in order;
            // SQLite rejects adding a column that already exists.
            db.execSQL("ALTER TABLE YuepuTable ADD COLUMN lianxiTimeStamp INTEGER DEFAULT 0");
        }
        // v5: 乐谱增加标签字段
        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE YuepuTable ADD COLUMN biaoqian TEXT");
        }
    }
}
