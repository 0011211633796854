/*
 * Opens or creates tattoo.db at schema version 1. onCreate runs only when the file is first made
 * and builds the single table, with an integer key and text columns for title, step, position,
 * level and main_img.
 */
package galrilio.gamecoc.utilities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// The favourites database: table tattoo, one row a favourite tattoo
public class SqliteHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "tattoo.db";
    private static final int DATABASE_VERSION = 1;

    public SqliteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tattoo (id INTEGER PRIMARY KEY, title TEXT, step TEXT, position TEXT, level TEXT, main_img TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
