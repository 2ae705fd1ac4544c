/*
 * Builds one SQLite open helper from any number of table factories. The database version is the
 * highest mLastVersion among them and never drops below 1. The create and upgrade callbacks are
 * passed to each factory in array order.
 */
package king.dominic.jlibrary.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @script 数据库工厂
 */

public class DatabaseFactory {
    private DatabaseFactory() {}

    public static SQLiteOpenHelper newDatabaseOpenHelper( Context context , String dbName , TableFactory... tableFactories ) {
        int version = 1;
        for (TableFactory tableFactory : tableFactories) {
            // Factories at versions 2 and 3 give version 3. With no factories, or only factories
            // still at 0, the version stays 1.
            version = Math.max( tableFactory.mLastVersion , version );
        }
        return new DatabaseOpenHelper( context ,
                dbName ,
                version ,
                tableFactories );
    }

    private static class DatabaseOpenHelper extends SQLiteOpenHelper {

        private final TableFactory[] tableFactories;

        private DatabaseOpenHelper(Context context , String name , int version , TableFactory... tableFactories)
        {
            super( context , name , null , version );
            this.tableFactories = tableFactories;
        }

        @Override
        public void onCreate( SQLiteDatabase db ) {
            for (TableFactory factory : tableFactories) {
                // Each factory runs its own CREATE TABLE, so a failure in one stops the tables
                // after it.
                factory.create( db );
            }
        }


        @Override
        public void onUpgrade( SQLiteDatabase db , int oldVersion , int newVersion ) {
            for (TableFactory factory : tableFactories) {
                // Every factory gets the same old and new versions. A factory skips the work
                // itself when none of its version groups is newer than oldVersion.
                factory.upgrade( db , oldVersion , newVersion );
            }
        }
    }
}
