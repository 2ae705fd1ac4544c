/*
 * Tests the library utilities one at a time against Robolectric's shadows: contact queries through
 * a small ContentProvider, the map app chosen by GpsGuideUtil, reflection through Ref, the camera
 * and crop flow, file reading and sizes, FragmentFactory after state is saved, PermissionUtil
 * results and TextTool. The camera test uses Ref to reach static fields of other classes. The
 * helpers build what a test needs: installed packages, a provider that answers any projection, and
 * a count of the open descriptors for a file.
 */
package king.dominic.jlibrary;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import king.dominic.jlibrary.util.Camera;
import king.dominic.jlibrary.util.ContactsUtils;
import king.dominic.jlibrary.util.FileUtils;
import king.dominic.jlibrary.util.FragmentFactory;
import king.dominic.jlibrary.util.GpsGuideUtil;
import king.dominic.jlibrary.util.PermissionUtil;
import king.dominic.jlibrary.util.Ref;
import king.dominic.jlibrary.util.TextTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /** The phone's contacts provider, answering only the columns it is asked for. */
    public static class Phones extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            // The cursor's columns are exactly the projection asked for.
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] row : new String[][]{{"Ann", "110"}, {"Bob", "120"}}) {
                Map<String, String> r = new HashMap<>();
                r.put(Phone.DISPLAY_NAME, row[0]);
                r.put(Phone.NUMBER, row[1]);
                Object[] values = new Object[projection.length];
                // Columns missing from the two-entry map come back null, so any projection gets an
                // answer.
                for (int i = 0; i < projection.length; i++) values[i] = r.get(projection[i]);
                c.addRow(values);
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactsQueryReturnsNameAndNumberOfEachRow() {
        // Registered under the contacts authority, so the queries ContactsUtils makes reach this
        // provider.
        Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
        List<ContactsUtils.People> people = ContactsUtils.query(RuntimeEnvironment.getApplication());
        assertEquals(2, people.size());
        assertEquals("Ann", people.get(0).getName());
        assertEquals("110", people.get(0).getNumber());
        assertEquals("Bob", people.get(1).getName());
        assertEquals("120", people.get(1).getNumber());
    }

    private static Intent guide(String... installed) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String name : installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // Each name is registered as an installed package so that GpsGuideUtil can see it.
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        GpsGuideUtil.go(activity, 22.5, 113.25);
        // The intent GpsGuideUtil started, or null if it started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void gpsGuidePrefersBaiduMap() {
        // With both map apps installed, the baidumap URI wins.
        assertEquals("baidumap://map/direction?destination=22.5,113.25&mode=driving",
                guide("com.autonavi.minimap", "com.baidu.BaiduMap").getDataString());
    }

    @Test
    public void gpsGuideFallsBackToGaode() {
        Intent i = guide("com.autonavi.minimap");
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("amapuri://route/plan/?dlat=22.5&dlon=113.25&dev=0&t=0", i.getDataString());
    }

    @Test
    public void gpsGuideOpensBrowserWithoutMapApps() {
        Intent i = guide();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The data string is passed as the failure message so a mismatch shows it.
        assertTrue(i.getDataString(), i.getDataString().startsWith("http://uri.amap.com/navigation?to=22.5,113.25&mode=car"));
    }

    public static class Base { public int shared = 7; }

    static class Target extends Base {
        private String secret = "a";
        private String join(String s, Integer n) { return s + n; }
    }

    @Test
    public void refReadsWritesFieldsAndCallsMethods() {
        Target t = new Target();
        assertEquals("a", Ref.gField(t, "secret", String.class));
        assertTrue(Ref.sField(t, "secret", "b"));
        assertEquals("b", t.secret);
        // join(String, Integer) is found and called with the int 3 boxed.
        assertEquals("b3", Ref.cMethod(t, "join", "b", 3));
        // inherited public field: found through the public lookup after the declared one misses
        assertEquals(Integer.valueOf(7), Ref.gField(t, "shared", Integer.class));
    }

    @Test
    public void cameraReportsItsPhotoAfterARestartAndTheCropAtItsOutput() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // sCache is a static field, hence the null instance.
        Map<?, ?> roots = Ref.gField(FileProvider.class, null, "sCache", Map.class);
        roots.clear(); // the provider's roots are cached, but each test has its own storage folder
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Camera.getImageFromCamera(activity);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Clearing the static URI means the result must be handled without the saved value.
        Ref.sField(Camera.class, null, "mCacheUri", null); // the process restarted meanwhile
        final String[] paths = new String[2];
        Camera.OnActivityResultListener listener = new Camera.OnActivityResultListener() {
            @Override public void requestCaptureCamera(String path) { paths[0] = path; }
            @Override public void requestCrop(String path) { paths[1] = path; }
        };
        Camera.CropOption crop = new Camera.CropOption();
        Uri output = Uri.fromFile(new File(activity.getCacheDir(), "crop.jpg"));
        crop.setOutput(output);
        Camera.onActivityResult(activity, crop, camera.requestCode, Activity.RESULT_OK, null, listener);
        // The reported path is the photo's real path passed through fileHeader.
        assertEquals(FileUtils.fileHeader(FileUtils.getRealFilePath(activity, photo)), paths[0]);
        ShadowActivity.IntentForResult cropper = shadowOf(activity).getNextStartedActivityForResult();
        // The crop is requested on the same photo URI.
        assertEquals(photo, cropper.intent.getData());
        // An empty result Intent: the crop path reported comes from the CropOption's output.
        Camera.onActivityResult(activity, crop, cropper.requestCode, Activity.RESULT_OK, new Intent(), listener);
        assertEquals(output.getPath(), paths[1]);
        // Cleared again so that the next test does not find this test's storage folder cached.
        roots.clear();
    }

    /** How many of this process's open files are {@code file} (Linux lists them in /proc/self/fd). */
    private static int opened(File file) throws IOException {
        int n = 0;
        // Each entry is a symbolic link to whatever that descriptor has open.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // Compared with the canonical path because the links hold resolved paths.
                if (Files.readSymbolicLink(fd.toPath()).toString().equals(file.getCanonicalPath())) n++;
            } catch (IOException closedMeanwhile) {
                // not open any more
            }
        }
        return n;
    }

    @Test
    public void fileUtilsCloseTheFilesTheyRead() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "texts");
        folder.mkdirs();
        File file = new File(folder, "a.txt");
        FileUtils.writeByteArrayToFile(file, "ab".getBytes());
        assertEquals("ab", FileUtils.getFileInString(file));
        // Zero after reading, so the reader's stream was closed.
        assertEquals(0, opened(file));
        // The folder's only file holds the 2 bytes of "ab".
        assertEquals(2, FileUtils.getFileOrFilesSize(folder, FileUtils.SIZE_TYPE_B), 0);
        assertEquals(0, opened(file));
    }

    @Test
    public void fileSizeIsReadBackUnderACommaLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // Under GERMANY, decimals are written with a comma.
        Locale.setDefault(Locale.GERMANY);
        try {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "b.bin");
            FileUtils.writeByteArrayToFile(file, new byte[1536]);
            // 1536 / 1024 = 1.5, which must come back as 1.5 despite the comma locale.
            assertEquals(1.5, FileUtils.getFileOrFilesSize(file, FileUtils.SIZE_TYPE_KB), 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void fragmentFactoryReturnsTheSavedFragmentOnceStateIsSaved() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        final FragmentManager fm = controller.get().getSupportFragmentManager();
        Fragment saved = new Fragment();
        fm.beginTransaction().add(saved, "first").commitNow();
        // After stop the state is saved, so a new fragment transaction commit would throw; obtain
        // has to return the fragment it finds.
        controller.pause().stop();
        final HashMap<String, Object> tags = new HashMap<>();
        // The fragment class name maps to the tag it was added under.
        tags.put(Fragment.class.getName(), "first");
        FragmentFactory.FragmentParent parent = new FragmentFactory.FragmentParent() {
            @Override public FragmentManager gFragmentManager() { return fm; }
            @Override public HashMap<String, Object> getFragments() { return tags; }
            @Override public void setFragments(HashMap<String, Object> s) {}
        };
        Map<String, Object> args = new HashMap<>();
        args.put("id", 7);
        assertSame(saved, FragmentFactory.obtain(parent, Fragment.class, args));
        tags.clear();
        // With no tag left, a new fragment is made, and the map becomes its arguments.
        assertEquals(7, FragmentFactory.obtain(parent, Fragment.class, args).getArguments().getInt("id"));
    }

    @Test
    public void permissionActionRunsOnlyOnAGrant() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<PermissionUtil.PermissionItem> items = new ArrayList<>();
        final int[] code = {-1};
        PermissionUtil.PermissionHandler handler = new PermissionUtil.PermissionHandler() {
            @Override public Activity getActivity() { return activity; }
            @Override public void add(PermissionUtil.PermissionItem item) { items.add(item); }
            @Override public void handlerRequestPermissions(String[] permissions, int requestCode) { code[0] = requestCode; }
        };
        final int[] runs = {0};
        Runnable action = () -> runs[0]++;
        // the system request is interrupted: empty results
        PermissionUtil.callMethod(handler, Manifest.permission.CAMERA, action);
        // Empty arrays, as when the system request is interrupted: the action does not run and the
        // pending item is dropped.
        PermissionUtil.permissionRequest(code[0], new String[0], new int[0], items);
        assertEquals(0, runs[0]);
        assertTrue(items.isEmpty());
        PermissionUtil.callMethod(handler, Manifest.permission.CAMERA, action);
        PermissionUtil.permissionRequest(code[0], new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED}, items);
        // The grant runs the action exactly once.
        assertEquals(1, runs[0]);
    }

    @Test
    public void textToolStripsWhatItIsAskedTo() {
        // Only the digits are kept.
        assertEquals("01088", TextTool.getNumber("tel: 010-88"));
        // Here the letters a and b and the digits 1 and 2 are gone from "xa1yb2c", leaving "xyc".
        assertEquals("xyc", TextTool.getDigits("xa1yb2c", "ab", "0-9"));
    }
}
