/*
 * Opens config.db at schema version 1 and, when the file is first created, makes one config table
 * holding an autoincrement id and text key and value columns.
 */
package king.dominic.jlibrary.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ConfigOpenHelp extends SQLiteOpenHelper {
    private static final String NAME = "config.db";
    private static final int VERSION = 1;

    /**
     * Package-private, so only classes in this package can open the config database.
     */
    ConfigOpenHelp(Context context)
    {
        super( context , NAME , null , VERSION );
    }


    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL( "CREATE TABLE config(id INTEGER PRIMARY KEY AUTOINCREMENT,key TEXT,value TEXT)" );
    }


    /**
     * While VERSION stays 1 and no file holds a higher version, the framework never calls this
     * empty upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db , int oldVersion , int newVersion)
    {

    }
}
