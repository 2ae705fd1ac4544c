/*
 * Starts a camera capture or an album pick and then turns the result into a local cache image. The
 * path is reported to a listener, and if crop settings are given a crop activity runs next, whose
 * result is reported as well. The host must forward its onActivityResult calls to the matching
 * overload here, passing the same CropOption both when the crop is started and when its result
 * returns. Launches and results share the static mCacheUri, and the last capture URI is also kept
 * in preferences. Before each external activity runs, URI grants go to every package that can
 * handle its intent, and they are revoked when the result comes back.
 */
package king.dominic.jlibrary.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Camera utils
 * <ul>
 * <strong>Notice</strong>
 * <p>
 * <pre>
 * required add open read, write ExternalStorage and camera permissions, android 6.0 required dynamic permission
 * required add a FileProvider under application node in manifest, its authority must match
 * {@code FileUtils.getAuthority(context)} and its paths must cover the external storage cache folder
 * </pre>
 *
 * <pre>
 * Camera.getImageFromCamera(x);
 * Camera.getImageFromAlbum(x);
 * onActivityResult(x, reqCode, resultCode, data, new Camera.OnActivityResultListener() {
 *
 *      &#064;Override
 *      public void requestCaptureCamera(String path) {
 *      }
 *
 *      &#064;Override
 *      public void requestCrop(String path) {
 *      }
 *      });
 * </pre>
 * </ul>
 *
 */

public class Camera {
    /**
     * Also used as the name of the preferences file that holds the capture URI.
     */
    private final static String TAG = Camera.class.getSimpleName();
    /**
     * The dispatcher switches on these three codes. Results with any other code are ignored, so a
     * host's own request codes must not reuse 1221–1223.
     */
    private final static int REQUEST_CAPTURE_CAMERA = 1221;
    private final static int REQUEST_OPEN_ALBUM = 1223;
    private static final int REQUEST_CROP = 1222;
    /**
     * Preference key under which the capture URI string is saved at launch.
     */
    private static final String KEY_CACHE_URI = "cacheUri";

    private Camera() {
    }

    /**
     * URI of the newest cache photo. A camera launch sets it and an album result replaces it, and
     * the next result reads it as the output. Being static, it is shared by every caller, so only
     * one capture flow at a time is tracked.
     */
    private static Uri mCacheUri;

    @RequiresPermission(allOf = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public static void getImageFromCamera(Activity activity) {
        // When storage is not mounted a toast is shown and nothing starts, so no result will
        // arrive.
        if (checkExternalStorageState(activity)) {
            Intent intent = getImageFromCamera(activity.getApplicationContext());
            activity.startActivityForResult(intent, REQUEST_CAPTURE_CAMERA);
        }
    }

    @RequiresPermission(allOf = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public static void getImageFromCamera(Fragment fragment) {
        if (checkExternalStorageState(fragment.getContext())) {
            Intent intent = getImageFromCamera(fragment.getContext());
            fragment.startActivityForResult(intent, REQUEST_CAPTURE_CAMERA);
        }
    }

    /**
     * Builds the capture intent. The camera app writes the full image to a new FileProvider URI in
     * the cache folder, and every package that resolves the intent is given write access to it.
     */
    private static Intent getImageFromCamera(Context context) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Kept in a static field because the capture result is read back from here rather than
        // from the returned intent; the copy in preferences outlives a process killed meanwhile.
        mCacheUri = getCachePhotoUri(context.getApplicationContext());
        // apply() writes asynchronously, so the saved copy may lag slightly behind the static
        // field.
        context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putString(KEY_CACHE_URI, mCacheUri.toString()).apply();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCacheUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The grant resolves this same intent, so it has to come after the action is set.
        grantUriWritePermission(context, intent, mCacheUri);
        return intent;
    }

    private static boolean checkExternalStorageState(Context context) {
        // TextUtils.equals also copes with a null state string.
        if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            Toast.makeText(context.getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    private static File getCachePhotoFile(Context context) {
        // The name is <external>/<package>/DKCache/CameraTakePhoto<millis>.jpg, so each call gets
        // a new name unless two calls fall in the same millisecond.
        File cache = new File(Environment.getExternalStorageDirectory(), context.getPackageName() + "/DKCache/CameraTakePhoto" + System.currentTimeMillis() + ".jpg");
        // The folder is created on first use. The file itself is not created here.
        if (!cache.getParentFile().exists()) {
            cache.getParentFile().mkdirs();
        }
        return cache;
    }

    /**
     * Each call makes a new file name and so a new URI. The provider authority must cover this
     * folder.
     */
    private static Uri getCachePhotoUri(Context context) {
        return FileProvider.getUriForFile(context, FileUtils.getAuthority(context), getCachePhotoFile(context));
    }

    /**
     * Wraps a file that already exists, such as one written by saveBitmap.
     */
    private static Uri getCachePhotoUri(Context context, File file) {
        return FileProvider.getUriForFile(context, FileUtils.getAuthority(context), file);
    }


    /**
     * Passes a null CropOption, so the result is only reported and never cropped.
     */
    public static void onActivityResult(Activity activity, int reqCode, int resultCode, Intent data, final OnActivityResultListener listener) {
        onActivityResult(activity, null, reqCode, resultCode, data, listener);
    }

    /**
     * Settings for the crop intent. The defaults are a 1:1 aspect, a 200x200 output, return-data
     * off and face detection off.
     */
    public static class CropOption {

        private int aspectX = 1;

        private int aspectY = 1;

        private boolean returnData = false;

        private String outputFormat;

        private int outputX = 200;

        private int outputY = 200;

        private Uri output;

        private Uri source;

        private boolean noFaceDetection = true;

        public int getAspectX() {
            return aspectX;
        }

        public void setAspectX(int aspectX) {
            this.aspectX = aspectX;
        }

        public int getAspectY() {
            return aspectY;
        }

        public void setAspectY(int aspectY) {
            this.aspectY = aspectY;
        }

        public boolean isReturnData() {
            return returnData;
        }

        public void setReturnData(boolean returnData) {
            this.returnData = returnData;
        }

        public String getOutputFormat() {
            return outputFormat;
        }

        public void setOutputFormat(String outputFormat) {
            this.outputFormat = outputFormat;
        }

        public int getOutputX() {
            return outputX;
        }

        public void setOutputX(int outputX) {
            this.outputX = outputX;
        }

        public int getOutputY() {
            return outputY;
        }

        public void setOutputY(int outputY) {
            this.outputY = outputY;
        }

        /**
         * With no output set, the crop result goes to the source URI.
         */
        public Uri getOutput() {
            return output == null ? source : output;
        }

        public void setOutput(Uri output) {
            this.output = output;
        }

        public Uri getSource() {
            return source;
        }

        public void setSource(Uri source) {
            this.source = source;
        }

        public boolean isNoFaceDetection() {
            return noFaceDetection;
        }

        public void setNoFaceDetection(boolean noFaceDetection) {
            this.noFaceDetection = noFaceDetection;
        }

        //创建分割图片intent[需要自动授权]
        private Intent create() {
            // onActivityResult sets the source just before it calls this method.
            if (source == null) {
                throw new NullPointerException("没有设置图片uri");
            }
            Intent intent = new Intent();
            intent.setAction("com.android.camera.action.CROP");
            intent.setDataAndType(source, "image/*");
            intent.putExtra("crop", "true");
            // Values of zero or less leave the matching extra out of the intent entirely, and the
            // same holds for the three checks below.
            if (aspectX > 0)
                intent.putExtra("aspectX", aspectX);

            if (aspectY > 0)
                intent.putExtra("aspectY", aspectY);

            if (outputX > 0)
                intent.putExtra("outputX", outputX);

            if (outputY > 0)
                intent.putExtra("outputY", outputY);

            // With return-data on, no output URI is sent and the bitmap is expected in the "data"
            // extra. onActivityResult then saves that bitmap to a new cache file.
            intent.putExtra("return-data", returnData);
            if (!returnData) {
                // The output is not stored back: with none set, each crop writes over its own
                // source, the picture of that change.
                setOutputFormat(outputFormat == null ? Bitmap.CompressFormat.JPEG.toString() : outputFormat);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getOutput());
                intent.putExtra("outputFormat", outputFormat);
                intent.putExtra("noFaceDetection", noFaceDetection);
            }
            return intent;
        }
    }

    /**
     * requestCaptureCamera receives the camera or album result. requestCrop receives the crop
     * result.
     */
    public interface OnActivityResultListener {
        /**
         * the {@code path} maybe null
         *
         * @param path picture file path
         */
        void requestCaptureCamera(String path);

        /**
         * the {@code path} maybe null
         *
         * @param path picture file path
         */
        void requestCrop(String path);
    }

    /**
     * Builds a throwaway file name only to find the DKCache folder, then deletes files under that
     * folder.
     */
    public static void clearCache(Context context) {
        FileUtils.deleteFolderFile(getCachePhotoFile(context).getParentFile().getAbsolutePath(), false);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to a new cache file and then recycles it, so the
     * caller must not use the bitmap afterwards. The File is returned even when the bitmap was
     * null or recycled, or when opening the stream failed.
     */
    private static File saveBitmap(Context context, Bitmap bitmap) {
        File toFile = getCachePhotoFile(context);
        FileOutputStream fos = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                fos = new FileOutputStream(toFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                FileUtils.closeStreamAutoCatch(fos);
                bitmap.recycle();
            }
        }
        return toFile;
    }

    /**
     * The fragment variant: its activity is used for context calls, and the crop is started from
     * the fragment so the crop result comes back to it.
     */
    public static void onActivityResult(Fragment fragment, Camera.CropOption cropOption, int reqCode, int resultCode, Intent data, final OnActivityResultListener listener) {
        onActivityResult(fragment.getActivity(), fragment, cropOption, reqCode, resultCode, data, listener);
    }

    public static void onActivityResult(Activity activity, Camera.CropOption cropOption, int reqCode, int resultCode, Intent data, final OnActivityResultListener listener) {
        onActivityResult(activity, null, cropOption, reqCode, resultCode, data, listener);
    }

    /**
     * Handles all three request codes. Album and camera results pass through the shared tail,
     * which reports the image and may start the crop. Crop results are reported inside the switch
     * and return there.
     */
    private static void onActivityResult(Activity activity, Fragment fragment, Camera.CropOption cropOption, int reqCode, int resultCode, Intent data, final OnActivityResultListener listener) {
        // Canceled results return without calling the listener.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Read before the switch so that the capture case uses the URI stored at launch.
        Uri output = mCacheUri;
        switch (reqCode) {
            case REQUEST_OPEN_ALBUM:
                if (data == null) return;
                Uri resultUri = data.getData();
                // The picked image is copied into a new cache file. A crop with no output then
                // writes over that copy and not the album's own file.
                if (resultUri != null) { // if the result is uri
                    mCacheUri = getCachePhotoUri(activity);
                    FileUtils.copy(new File(FileUtils.getRealFilePath(activity, resultUri)), new File(FileUtils.getRealFilePath(activity, mCacheUri)));
                    output = mCacheUri;
                    break;
                }
                // Without a URI, a bitmap in the "data" extra is saved to a cache file instead.
                Bitmap bitmap = data.getParcelableExtra("data");
                mCacheUri = getCachePhotoUri(activity, saveBitmap(activity, bitmap));
                output = mCacheUri;
                break;
            case REQUEST_CAPTURE_CAMERA:
                // An empty static field means the process died while the camera was in front, so
                // the URI is restored from preferences.
                if (output == null) // the process was restarted while the camera app was in front
                    output = Uri.parse(activity.getSharedPreferences(TAG, Context.MODE_PRIVATE).getString(KEY_CACHE_URI, null));
                break;
            case REQUEST_CROP:
                // Removes the grants made just before the crop started. This relies on the same
                // CropOption being passed in again.
                revokeUriReadPermission(activity, cropOption.getSource());
                revokeUriWritePermission(activity, cropOption.getOutput());
                File bmpFile = null;
                if (listener != null) {
                    String path;
                    // A returned bitmap takes priority and is saved to a cache file. Otherwise the
                    // path of the output URI is reported.
                    if (data != null) {
                        Bitmap bmp = data.getParcelableExtra("data");
                        if (bmp != null) {
                            bmpFile = saveBitmap(activity, bmp);
                            path = bmpFile.getAbsolutePath();
                            listener.requestCrop(path);
                            return;
                        }
                    }
                    // The file the crop wrote: its output, or its source when none was set.
                    path = FileUtils.getRealFilePath(activity, cropOption.getOutput());
                    listener.requestCrop(path);
                }
                return;
            default:
                return;
        }
        // For the camera or album path, the listener is called before any crop starts.
        if (listener != null) {
            String path = FileUtils.getRealFilePath(activity, output);
            listener.requestCaptureCamera(FileUtils.fileHeader(path));
        }
        // With no crop settings the flow ends here.
        if (cropOption == null) {
            return;
        }
        // The source must be set before create(), which throws without it and writes over it when
        // no output is set.
        cropOption.setSource(output);
        // Removes the write access granted to camera apps at launch now that the capture is done.
        revokeUriWritePermission(activity, output);
        Intent cropIntent = cropOption.create();
        // Crop handlers get read access to the source and write access to the output, and these
        // are the same URI when no output was set.
        grantUriReadPermission(activity, cropIntent, cropOption.getSource());
        grantUriWritePermission(activity, cropIntent, cropOption.getOutput());
        // The crop is started from whichever host will receive the REQUEST_CROP result.
        if (fragment != null) {
            fragment.startActivityForResult(cropIntent, REQUEST_CROP);
        } else {
            activity.startActivityForResult(cropIntent, REQUEST_CROP);
        }
    }


    @RequiresPermission(allOf = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public static void getImageFromAlbum(Activity activity) {
        // Unlike the camera launch, this does not check storage. The result returns under
        // REQUEST_OPEN_ALBUM.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_OPEN_ALBUM);
    }

    @RequiresPermission(allOf = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public static void getImageFromAlbum(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, REQUEST_OPEN_ALBUM);
    }

    /**
     * Resolves the intent to package names and grants read access to each of them.
     */
    private static void grantUriReadPermission(Context context, Intent intent, Uri uri) {
        grantUriReadPermission(context, uri, getPackageNames(context, intent));
    }

    /**
     * Same as above, but grants write access.
     */
    private static void grantUriWritePermission(Context context, Intent intent, Uri uri) {
        grantUriWritePermission(context, uri, getPackageNames(context, intent));
    }

    private static void grantUriReadPermission(Context context, Uri uri, String... pkgName) {
        grantUriPermission(context, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION, pkgName);
    }

    private static void grantUriWritePermission(Context context, Uri uri, String... pkgName) {
        grantUriPermission(context, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION, pkgName);
    }

    /**
     * Revokes the given access from every package at once, not per package.
     */
    private static void revokeUriReadPermission(Context context, Uri uri) {
        context.revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private static void revokeUriWritePermission(Context context, Uri uri) {
        context.revokeUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /**
     * Returns one entry per activity that matches with MATCH_DEFAULT_ONLY, so a package appears
     * once for each matching activity. An empty list means nothing is granted.
     */
    private static String[] getPackageNames(Context context, Intent intent) {
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String[] packageName = new String[resInfoList.size()];
        int index = 0;
        for (ResolveInfo resolveInfo : resInfoList) {
            packageName[index++] = resolveInfo.activityInfo.packageName;
        }
        return packageName;
    }

    /**
     * Grants the same flags to each package in turn. With an empty array it does nothing.
     */
    private static void grantUriPermission(Context context, Uri uri, int modeFlags, String... pkgName) {
        for (String pkg : pkgName) {
            context.grantUriPermission(pkg, uri, modeFlags);
        }
    }

    /**
     * Grants read and write access on {@code uri} to every activity that can handle {@code intent}.
     */
    private static void grantUriPermission(Context context, Intent intent, Uri uri) {
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * Revokes both read and write access in a single call.
     */
    private static void revokeUriPermission(Context context, Uri uri) {
        context.revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

}
