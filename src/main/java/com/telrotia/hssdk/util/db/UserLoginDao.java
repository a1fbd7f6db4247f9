package com.telrotia.hssdk.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telrotia.hssdk.entity.AutoAccountBean;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the saved logins (account, password, time of the login) and the agreement flag.
 */
public class UserLoginDao extends SQLiteOpenHelper {
    private static final String DB_NAME = "hssdk_login.db";
    private static final String AGREE_KEY = "agree_xieyi";
    private static UserLoginDao instance;

    private final Context appContext;

    private UserLoginDao(Context appContext) {
        super(appContext, DB_NAME, null, 1);
        this.appContext = appContext;
    }

    /** The store of the context's application (a new application gets a new store). */
    public static synchronized UserLoginDao getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new UserLoginDao(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE login (account TEXT PRIMARY KEY, pwd TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE setting (name TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores whether the player agreed to the user agreement. */
    public void setArgeeXieyi(boolean agree) {
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO setting (name, value) VALUES (?, ?)",
                new Object[]{AGREE_KEY, agree ? "1" : "0"});
    }

    /** Saves a login, replacing an earlier one of the same account; it becomes the newest. */
    public void saveLogin(String account, String pwd) {
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("pwd", pwd);
        values.put("time", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict("login", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The saved logins, newest first. */
    public List<AutoAccountBean> getAccounts() {
        List<AutoAccountBean> list = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT account, pwd FROM login ORDER BY time DESC, rowid DESC", null);
        try {
            while (c.moveToNext()) {
                list.add(new AutoAccountBean(c.getString(0), c.getString(1)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The newest saved login, or null when there is none. */
    public AutoAccountBean getCachLastpwd() {
        List<AutoAccountBean> list = getAccounts();
        return list.isEmpty() ? null : list.get(0);
    }
}
