/*
 * Reads every idiom row from a prepackaged SQLite file into one flat list of strings. The helper's
 * create and upgrade hooks do nothing, and readIdioms opens the file directly by path, so it must
 * already exist there; MainActivity makes sure of this by calling copydatabase first.
 */
package com.alritor.legalandlawidioms;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class BasaLegal extends SQLiteOpenHelper {
    BasaLegal(Context context) {
        super(context, context.getResources().getString(R.string.basa), null, 1);
    }
    public void onCreate(SQLiteDatabase db) {
    }
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    // Returns idiom, interpretation and example of each row, flattened in that order
    ArrayList<String> readIdioms(Context context){
        String path = context.getDatabasePath(context.getResources().getString(R.string.basa)).getPath();
        // Opening by path, read-only, bypasses the helper, so onCreate and onUpgrade never run for
        // this read.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path,null,SQLiteDatabase.OPEN_READONLY);
        Cursor cur = db.rawQuery("SELECT * FROM [table_01701_Legal_English_Idioms]", null);
        ArrayList<String> array = new ArrayList<>();

        // Two rows yield six strings: idiom, interpretation and example of row one, then the same
        // three for row two.
        while (cur.moveToNext()) {
            String idiom = cur.getString(cur.getColumnIndex("idiom"));
            String interpretation = cur.getString(cur.getColumnIndex("interpretation"));
            String example = cur.getString(cur.getColumnIndex("example"));
            array.add(idiom);
            array.add(interpretation);
            array.add(example);
        }
        cur.close();
        db.close();
        return array;
    }

}
