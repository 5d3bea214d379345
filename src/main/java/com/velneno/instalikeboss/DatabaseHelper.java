package com.velneno.instalikeboss;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "likeBoss.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE support (id INTEGER PRIMARY KEY AUTOINCREMENT, mesaj TEXT, yazan TEXT, zaman INTEGER, nick TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void mesajEkle(String mesaj, String yazan, long time, String nick) {
        ContentValues values = new ContentValues();
        values.put("mesaj", mesaj);
        values.put("yazan", yazan);
        values.put("zaman", time);
        values.put("nick", nick);
        getWritableDatabase().insert("support", null, values);
    }

    public Cursor getAllData(String table) {
        return getReadableDatabase().query(table, null, null, null, null, null, "id");
    }
}
