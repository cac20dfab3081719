/*
 * Opens the SQLite database that holds one traffic table. Each row records a network MAC and a
 * device MAC, app and category names, a timestamp and tx/rx counts. The public constructor opens a
 * fixed file at version 100, while getInstance opens a caller-named file at version 1 and keeps
 * the first helper it builds for every later call.
 */
package com.teltario.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBHelper extends SQLiteOpenHelper {
    public static final String TBL_TRAFFIC_ANALYZER = "traffic";

    private static MyDBHelper instance = null;

    private static final int DATABASE_VERSION = 100;
    private static final String DATABASE_FILE = "TrafficAnalyzer";

    private final String SCHEMA_TRAFFIC_ANALYZER =
            "CREATE TABLE "+TBL_TRAFFIC_ANALYZER+
                    "("+
                    "network_mac TEXT NOT NULL,"+
                    "mac TEXT NOT NULL,"+
                    "app_name TEXT NOT NULL,"+
                    "cat_name TEXT NOT NULL,"+
                    "timestamp UNSIGNED BIG INT NOT NULL DEFAULT 0,"+
                    "tx UNSIGNED BIG INT NOT NULL DEFAULT 0,"+
                    "rx UNSIGNED BIG INT NOT NULL DEFAULT 0"+
                    ");";

    private Context mContext = null;

    private MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory , int version) {
        super(context, name, factory, version);

    }

    public MyDBHelper(Context context) {
        super(context, DATABASE_FILE, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * The first call fixes the file. Later calls return that same helper whatever dbfile they
     * pass, and it has no mContext set.
     */
    public static MyDBHelper getInstance(Context context, String dbfile) {

        if(instance == null){
            instance = new MyDBHelper(context, dbfile, null, 1);
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建表

        db.execSQL(SCHEMA_TRAFFIC_ANALYZER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int
            newVersion) {
        // The loop body is empty, so moving between versions leaves the existing schema and data
        // untouched.
        for (int i = oldVersion; i < newVersion; ++i) {

        }
    }
}
