/*
 * Keeps saved accounts in one SQLite table, keyed by unique username and stamped with the time of
 * the latest save. A single instance built on the application context serves all callers, and its
 * query and write methods are synchronized on it.
 */
package com.privoto.def.sdk.code.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地保存登录过的账号（SQLite）
 */
public final class UserDao extends SQLiteOpenHelper {

    private static final String DB_NAME = "lb_user.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "user";

    private static UserDao instance;

    private UserDao(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized UserDao getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the singleton does not hold on to the Activity
            // passed in.
            instance = new UserDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // username is UNIQUE, so callers check hasUser and choose update or insert; logintime
        // holds milliseconds from System.currentTimeMillis.
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "username TEXT NOT NULL UNIQUE, "
                + "password TEXT, "
                + "loginimeiid TEXT, "
                + "gamename TEXT, "
                + "logintime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and recreates it, discarding all saved accounts.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * 是否已保存该账号
     */
    public synchronized boolean hasUser(String username) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT _id FROM " + TABLE + " WHERE username = ?", new String[] { username });
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * 保存新账号
     */
    public synchronized void insertUser(String username, String password, Object loginImeiId, Object gameName) {
        ContentValues values = toValues(password, loginImeiId, gameName);
        values.put("username", username);
        // SQLiteDatabase.insert returns -1 rather than throwing when the UNIQUE username already
        // exists.
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * 更新已保存账号的密码等信息
     */
    public synchronized void updateUser(String username, String password, Object loginImeiId, Object gameName) {
        // Matches by username; if no such row exists, nothing changes.
        getWritableDatabase().update(TABLE, toValues(password, loginImeiId, gameName),
                "username = ?", new String[] { username });
    }

    private static ContentValues toValues(String password, Object loginImeiId, Object gameName) {
        ContentValues values = new ContentValues();
        values.put("password", password);
        // Non-null values are stored as their String.valueOf text; every call stamps logintime
        // with the current time, which the quick-login query orders by.
        values.put("loginimeiid", loginImeiId == null ? null : String.valueOf(loginImeiId));
        values.put("gamename", gameName == null ? null : String.valueOf(gameName));
        values.put("logintime", System.currentTimeMillis());
        return values;
    }
}
