package king.dominic.jlibrary;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import king.dominic.jlibrary.database.DatabaseFactory;
import king.dominic.jlibrary.database.TableFactory;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private static Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> out = new HashSet<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (c.moveToNext()) out.add(c.getString(1));
        c.close();
        return out;
    }

    private static Set<String> set(String... s) {
        return new HashSet<>(Arrays.asList(s));
    }

    @Test
    public void factoriesBuildTheirTables() {
        // Each test uses its own file name so that no schema carries over between tests.
        SQLiteDatabase db = DatabaseFactory.newDatabaseOpenHelper(RuntimeEnvironment.getApplication(), "a.db",
                new TableFactory("user").setVersionCode(1).addAutoincrementPrimaryKey().addText("name").addInteger("age"),
                new TableFactory("price").setVersionCode(1).addFloat("value")).getWritableDatabase();
        assertEquals(set(TableFactory.ID, "name", "age"), columns(db, "user"));
        assertEquals(set("value"), columns(db, "price"));
        db.execSQL("INSERT INTO user(name) VALUES('a')");
        db.execSQL("INSERT INTO user(name) VALUES('b')");
        Cursor c = db.rawQuery("SELECT max(" + TableFactory.ID + ") FROM user", null);
        c.moveToFirst();
        // Two inserts get ids 1 and 2, so the max is 2.
        assertEquals(2, c.getInt(0));
        c.close();
    }

    @Test
    public void higherVersionAddsItsNewColumnsOnUpgrade() {
        // Opened and closed at version 1, so the next open finds an existing file to upgrade.
        DatabaseFactory.newDatabaseOpenHelper(RuntimeEnvironment.getApplication(), "b.db",
                new TableFactory("user").setVersionCode(1).addText("name")).getWritableDatabase().close();
        SQLiteDatabase db = DatabaseFactory.newDatabaseOpenHelper(RuntimeEnvironment.getApplication(), "b.db",
                new TableFactory("user").setVersionCode(1).addText("name")
                        .setVersionCode(2).addText("phone").addInteger("age")).getWritableDatabase();
        // The highest version code set on a table becomes the database version.
        assertEquals(2, db.getVersion());
        assertEquals(set("name", "phone", "age"), columns(db, "user"));
    }
}
