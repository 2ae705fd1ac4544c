package king.dominic.jlibrary.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Static wrapper around one private SharedPreferences file. init must run first: until then get()
 * returns null and every read or write throws NullPointerException.
 */
public class Preference {
    public final static String DEFAULT_STRING = "";
    public final static long DEFAULT_LONG = -1;

    private static SharedPreferences mPreference;

    /**
     * 创建私有的SharedPreferences文件，文件名为包名加".config"
     */
    public static void init(Context context) {
        mPreference = context.getSharedPreferences(context.getPackageName() + ".config",
                Context.MODE_PRIVATE);
    }

    public static SharedPreferences get() {
        return mPreference;
    }

    /**
     * 写入SharedPreferences
     *
     * @param key   关键字
     * @param value 值
     *
     * @return 是否成功写入SharedPreference文件
     */
    public synchronized static boolean setConfig(String key, String value) {
        // commit writes synchronously and reports success. The put methods use apply, which
        // returns at once and gives no result.
        SharedPreferences.Editor editor = mPreference.edit();
        //保存数据
        editor.putString(key, value);
        //提交
        return editor.commit();
    }

    /**
     * 写入SharedPreferences
     *
     * @param key   关键字
     * @param value 值
     */
    public synchronized static void put(String key, String value) {
        SharedPreferences.Editor editor = mPreference.edit();
        //保存数据
        editor.putString(key, value);
        //提交
        editor.apply();
    }

    /**
     * 写入SharedPreferences
     *
     * @param key   关键字
     * @param value 值
     */
    public synchronized static void put(String key, int value) {
        SharedPreferences.Editor editor = mPreference.edit();
        //保存数据
        editor.putInt(key, value);
        //提交
        editor.apply();
    }

    /**
     * 写入SharedPreferences
     *
     * @param key   关键字
     * @param value 值
     */
    public synchronized static void put(String key, boolean value) {
        SharedPreferences.Editor editor = mPreference.edit();
        //保存数据
        editor.putBoolean(key, value);
        //提交
        editor.apply();
    }

    /**
     * 写入SharedPreferences
     *
     * @param key   关键字
     * @param value 值
     */
    public synchronized static void put(String key, float value) {
        SharedPreferences.Editor editor = mPreference.edit();
        //保存数据
        editor.putFloat(key, value);
        //提交
        editor.apply();
    }

    /**
     * 写入SharedPreferences
     *
     * @param key   关键字
     * @param value 值
     */
    public synchronized static void put(String key, long value) {
        SharedPreferences.Editor editor = mPreference.edit();
        //保存数据
        editor.putLong(key, value);
        //提交
        editor.apply();
    }

    public synchronized static String get(String key, String def) {
        return mPreference.getString(key, def);
    }

    public synchronized static int get(String key, int def) {
        return mPreference.getInt(key, def);
    }

    public synchronized static boolean get(String key, boolean def) {
        return mPreference.getBoolean(key, def);
    }

    public synchronized static float get(String key, float def) {
        return mPreference.getFloat(key, def);
    }

    public synchronized static long get(String key, long def) {
        return mPreference.getLong(key, def);
    }

    /**
     * Batches several writes in one editor. Nothing is stored until commit or apply is called.
     */
    public static class EditorCommitter {
        private final SharedPreferences.Editor editor;

        /**
         * The lint warning is suppressed because edit() is called here while commit or apply is
         * left to the caller.
         */
        @SuppressLint("CommitPrefEdits")
        public EditorCommitter(SharedPreferences preference) {
            editor = preference.edit();
        }

        /**
         * 写入SharedPreferences
         *
         * @param key   关键字
         * @param value 值
         */
        public EditorCommitter put(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        /**
         * 写入SharedPreferences
         *
         * @param key   关键字
         * @param value 值
         */
        public EditorCommitter put(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        /**
         * 写入SharedPreferences
         *
         * @param key   关键字
         * @param value 值
         */
        public EditorCommitter put(String key, float value) {
            editor.putFloat(key, value);
            return this;
        }

        /**
         * 写入SharedPreferences
         *
         * @param key   关键字
         * @param value 值
         */
        public EditorCommitter put(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        /**
         * 写入SharedPreferences
         *
         * @param key   关键字
         * @param value 值
         */
        public EditorCommitter put(String key, long value) {
            editor.putLong(key, value);
            return this;
        }

        /**
         * 写入SharedPreferences
         *
         * @param key   关键字
         * @param value 值
         */
        public EditorCommitter put(String key, Set<String> value) {
            editor.putStringSet(key, value);
            return this;
        }

        /**
         * Returns false when the write fails. apply gives no such result.
         */
        public boolean commit() {
            return editor.commit();
        }

        public void apply() {
            editor.apply();
        }
    }
}
