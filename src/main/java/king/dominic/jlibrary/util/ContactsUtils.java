package king.dominic.jlibrary.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;

import java.util.ArrayList;

/**
 * Read contacts
 * <uses-permission android:name="android.permission.READ_CONTACTS" />
 */
public class ContactsUtils {
    private ContactsUtils() {
    }

    /**
     * Reads the display name and phone number of every phone entry in the contacts.
     *
     * @param context context used to reach the content resolver
     * @return the found entries, empty when the query gives no cursor
     */
    @NonNull
    public static ArrayList<People> query(Context context) {
        // Columns to read: display name and phone number.
        String projection[] = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.DATA1
        };

        String selectionClause = null;
        String selectionArgs[] = null;

        // No selection is applied, so every phone row is returned, and a contact with several
        // numbers appears once per number.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                selectionClause, selectionArgs, null);
        ArrayList<People> peoples = new ArrayList<People>();
        // A null cursor gives an empty list rather than null.
        if (cursor == null) return peoples;
        while (cursor.moveToNext()) {
            // Read by index, so these positions must follow the projection order.
            String name = cursor.getString(0);
            String number = cursor.getString(1);
            peoples.add(new People(name, number));
        }
        cursor.close();
        return peoples;
    }

    public static class People {
        private String name;
        private String number;

        /**
         * Private, so instances only come from query().
         */
        private People(String name, String number) {
            this.name = name;
            this.number = number;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }
}
