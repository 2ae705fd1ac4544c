/*
 * Finds or creates Fragments for a FragmentParent host so that, after the host is recreated,
 * instances the FragmentManager restored are reused instead of duplicated. onSaveInstanceState
 * records each live fragment's tag under its class name in the parent's map and stores that map in
 * the Bundle, and parseSavedInstanceState hands it back to the parent. obtain then looks a class
 * name up in that map, asks the manager for the tag, and creates a new instance only when nothing
 * is found. The parent must therefore restore the map before calling obtain. FragmentSaver wraps
 * the save and restore calls for an Activity or Fragment host.
 */
package king.dominic.jlibrary.util;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 帮助Activity更方便管理Fragment
 */

public class FragmentFactory {

    private final static String TAG = FragmentFactory.class.getSimpleName();

    /**
     * 获取可用fragment实例,不传递参数
     * @param context
     * @param targetFClass
     *@param <F> 应该是Fragment的子类
     * @return 有则返回之前添加的，无则新建一个
     */
    public static <F extends Fragment> F obtain(FragmentParent context, Class<F> targetFClass) {
        return obtain(context,targetFClass, (Bundle) null);
    }

    /**
     * 获取默认的或一个实例，并添加到FragmentContainer
     * @param context
     * @param fragmentContainerId
     * @param targetFClass
     * @param <F> 应该是Fragment的子类
     * @return
     */
    public static <F extends Fragment> F replace(FragmentParent context, int fragmentContainerId, Class<F> targetFClass){
        // A restored instance is reused when found, then a replace into the container is
        // committed; commit is asynchronous, so the fragment is not yet attached when this
        // returns.
        F fragment = obtain(context, targetFClass);
        context.gFragmentManager().beginTransaction().replace(fragmentContainerId,fragment).commit();
        return fragment;
    }

    /**
     * 当Bundle是以Map方式传入时
     * @param context
     * @param targetFClass
     * @param bundle
     * @param <F> 应该是Fragment的子类
     * @return
     */
    public static <F extends Fragment> F obtain(FragmentParent context, Class<F> targetFClass, Map<String, Object> bundle) {
        // Only Integer, Float, String, Byte, Character, Bundle and Serializable values are copied,
        // and null and other values are dropped. Types tested earlier get typed putters, so {"id":
        // 5L} goes in through putSerializable and must be read back with getSerializable, not
        // getLong. An empty or null map still yields an empty Bundle, not null.
        Bundle arguments = new Bundle();
        if (bundle != null && !bundle.isEmpty()) {
            Set<String> ks = bundle.keySet();
            for (String k : ks) {
                Object v = bundle.get(k);
                if (v instanceof Integer) {
                    arguments.putInt(k, (Integer) v);
                } else if (v instanceof Float) {
                    arguments.putFloat(k, (Float) v);
                } else if (v instanceof String) {
                    arguments.putString(k, (String) v);
                } else if (v instanceof Byte) {
                    arguments.putByte(k, (Byte) v);
                } else if (v instanceof Character) {
                    arguments.putChar(k, (Character) v);
                } else if (v instanceof Bundle) {
                    arguments.putBundle(k, (Bundle) v);
                } else if (v instanceof Serializable) {
                    arguments.putSerializable(k, (Serializable) v);
                }
            }

        }
        return obtain(context,targetFClass, arguments);
    }

    /**
     * 获取可用的fragment实例
     * @param context
     * @param targetFClass
     * @param bundle
     * @param <F> 应该是Fragment的子类
     * @return
     */
    public static <F extends Fragment> F obtain(FragmentParent context, Class<F> targetFClass, Bundle bundle) {
        // Looks the class name up in the parent's saved map to get a tag, then searches the
        // FragmentManager for it.
        String fname = targetFClass.getName();
        FragmentManager fm = context.gFragmentManager();
        String t = getFragmentTAG(context, fname);

        Fragment f = null;
        if (!TextUtils.isEmpty(t)) {
            f = fm.findFragmentByTag(t);
        }
        if (f == null) {
            try {
                // newInstance needs a public no-argument constructor; a missing or inaccessible
                // one surfaces as a RuntimeException.
                f = targetFClass.newInstance();
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        // Only a new instance takes the bundle: one found by its tag is already active, and
        // setArguments on it throws once its state is saved.
        if (bundle != null && f != null && f.getFragmentManager() == null) {
            f.setArguments(bundle);
        }

        return (F) f;
    }

    /**
     * The map value is one tag, or a list when several fragments of one class were saved. The list
     * is rotated by moving its first tag to the end, so repeated calls cycle: with [a, b] they
     * return a, b, a.
     */
    private static String getFragmentTAG(FragmentParent context,String fname){
        HashMap<String,Object> savedfs = context.getFragments();
        if (savedfs == null || savedfs.isEmpty()) {
            return null;
        }

        Object t = savedfs.get(fname);
        if (t == null) {
            return null;
        } else if (t instanceof String) {
            return  (String) t;
        } else if (t instanceof ArrayList) {
            ArrayList<String> tmp = (ArrayList<String>) t;
            String result = tmp.remove(0);
            tmp.add(result);
            return result;
        }
        return null;
    }

    /**
     * The first tag for a class is stored as a String and turned into a list when a second
     * arrives, with later ones appended; tags x then y end as [x, y].
     */
    private static void saveFragmentTAG(HashMap<String,Object> savedfs,String t,String fname){
        if(savedfs.containsKey(fname)){
            Object r = savedfs.remove(fname);
            if(r instanceof String){
                ArrayList<String> tmp = new ArrayList<>();
                tmp.add((String) r);
                tmp.add(t);
                savedfs.put(fname,tmp);
            }else if(r instanceof ArrayList){
                ((ArrayList) r).add(t);
                savedfs.put(fname,r);
            }
        }else{
            savedfs.put(fname, t);
        }
    }

    /**
     * 将当前各Fragment的tag按类名保存到outState中
     * @param parent
     * @param outState
     */
    public static void onSaveInstanceState(FragmentParent parent, Bundle outState) {
        // Rebuilds the parent's map from the fragments now in the manager, so tags of removed
        // fragments do not survive; nothing is written when the manager holds no fragments.
        List<Fragment> fFragments = parent.gFragmentManager().getFragments();
        if (fFragments.isEmpty()) return;
        HashMap<String, Object> map = parent.getFragments();
        if(map==null){
            // A fresh map is saved to the Bundle but is not handed to the parent.
            map = new HashMap<>();
        }
        map.clear();
        for (Fragment f : fFragments) {
            if (f == null) continue;
            String fname = f.getClass().getName();
            String tag = f.getTag();
            saveFragmentTAG(map, tag, fname);
        }

        // Stored as Serializable, so values must stay String or ArrayList<String>.
        outState.putSerializable(FRAGMENT_FACTORY_S_INSTANCE_KEY, map);
    }

    /**
     * Replaces the parent's map only when the Bundle carries one; a null or empty Bundle, as on a
     * first launch, leaves it untouched.
     */
    public static void parseSavedInstanceState(FragmentParent parent, Bundle savedInstanceState) {
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            Serializable map = savedInstanceState.getSerializable(FRAGMENT_FACTORY_S_INSTANCE_KEY);
            if(map!=null){
                parent.setFragments((HashMap<String,Object>)map);
            }
        }
    }


    /**
     * Bundle key shared by save and restore; state saved under a different key is not found.
     */
    private static final String FRAGMENT_FACTORY_S_INSTANCE_KEY = "OriginActivityFragment_FF";

    /**
     * gFragmentManager supplies the manager that obtain searches and replace commits into;
     * getFragments and setFragments hold the class-name-to-tag map between save and restore.
     */
    public static interface FragmentParent {
        public FragmentManager gFragmentManager();

        public HashMap<String, Object> getFragments();

        public void setFragments(HashMap<String, Object> saved);
    }

    /**
     * 帮助开发者更方便地存储Fragments,从而保存上一次界面的Fragment实例
     * 在哪获取:
     *  1,最简单是在onCreate或onRestoreInstanceState获取;
     */
    public static class FragmentSaver {
        private final FragmentParent mFragmentParent;
        /**
         * Read and written only through set and get, and printed by toString.
         */
        private HashMap<String, Object> mSavedFs;

        public FragmentSaver(FragmentParent context) {
            this.mFragmentParent = context;
        }

        public void set(HashMap<String, Object> fs) {
            if (this.mSavedFs == fs) return;
            this.mSavedFs = fs;
        }

        public HashMap<String, Object> get() {
            return mSavedFs;
        }

        /**
         * <h1>自行可参考 {@link FragmentFactory#onSaveInstanceState(FragmentParent, Bundle)} </h1>
         *
         * 运行在onSaveInstanceState中
         *
         * @param outState
         */
        public void save(@NonNull Bundle outState) {
            FragmentFactory.onSaveInstanceState(mFragmentParent, outState);
        }

        /**
         * <h1>自行可参考 {@link FragmentFactory#parseSavedInstanceState(FragmentParent, Bundle)}</h1>
         *
         * 运行在onCreate 或 onRestoreInstanceState中
         * @param savedInstanceState
         */
        public void rescue(@Nullable Bundle savedInstanceState) {
            FragmentFactory.parseSavedInstanceState(mFragmentParent, savedInstanceState);
        }

        /**
         * Picks the support manager for an Activity host, the child manager for a Fragment host,
         * and null for any other FragmentParent.
         */
        public FragmentManager fm(){
            if(mFragmentParent instanceof FragmentActivity){
                return  ((FragmentActivity)mFragmentParent).getSupportFragmentManager();
            }else if(mFragmentParent instanceof Fragment){
                return ((Fragment)mFragmentParent).getChildFragmentManager();
            }
            return null;
        }

        public String toString() {
            StringBuilder s = new StringBuilder();
            if (mSavedFs != null) {
                s.append(mSavedFs.toString());
            } else {
                s.append(super.toString());
            }
            return s.toString();
        }
    }

}
