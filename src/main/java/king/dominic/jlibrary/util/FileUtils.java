/*
 * Static helpers for files and streams on Android: measuring a file or a folder tree in B, KB, MB
 * or GB, turning a Uri back into a filesystem path, copying streams and files, unpacking a zip
 * stream into a folder, deleting folder trees and reading a file into a String. Most stream
 * helpers come in two forms: one throws IOException, and an "AutoCatch" form prints the stack
 * trace and returns null or nothing instead. copy(InputStream, OutputStream) and decompressZip
 * close the streams handed to them, while copyEnclosed leaves them open. getRealFilePath rebuilds
 * the content prefix that getAuthority and PROVIDER_PATH_NAME define.
 */
package king.dominic.jlibrary.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * Log tag used by the error and debug messages in this class.
     */
    private static final String TAG = "ContentValues";

    /**
     * Path segment after the authority in content Uris that getRealFilePath maps back onto
     * external storage; it is public and mutable, so changing it affects every later call.
     */
    public static String PROVIDER_PATH_NAME = "library_external_path";

    /**===========================文件大小计算,类型=======================*/
    public final static int SIZE_TYPE_B       = 1;// 获取文件大小单位为B的double值
    public final static int SIZE_TYPE_KB      = 2;// 获取文件大小单位为KB的double值
    public final static int SIZE_TYPE_MB      = 3;// 获取文件大小单位为MB的double值
    public final static int SIZE_TYPE_GB      = 4;// 获取文件大小单位为GB的double值


    public static String fileHeader(String path){
        if(path.startsWith("file:"))
            return path;
        return "file://"+ path;
    }

    /**
     * 调用此方法自动计算指定文件或指定文件夹的大小
     * @param file 文件或文件夹
     * @param sizeType 大小单位类型
     * @return 按指定单位换算好的大小
     */
    public static double getFileOrFilesSize(File file, int sizeType){
        long blockSize = 0;
        try {
            // A folder is summed recursively; anything else, including a path that does not exist,
            // goes to getFileSize, which gives 0 for a missing file.
            if (file.isDirectory()){
                blockSize = getFileSizes(file);
            }else{
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return FormatFileSize(blockSize, sizeType);
    }
    /**
     * Rounds to two decimals with "#.00" (with a dot in every locale, as Double.valueOf reads it)
     * and parses the text back; 1536 bytes as SIZE_TYPE_KB gives 1.5. Any sizeType other than the
     * four constants returns 0.
     */
    private static double FormatFileSize(long fileS,int sizeType) {
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        double fileSizeLong = 0;
        // The divisors are 1024, 1024² and 1024³, so 3145728 bytes as SIZE_TYPE_MB formats as
        // "3.00" and returns 3.0.
        switch (sizeType) {
            case SIZE_TYPE_B:
                fileSizeLong = Double.valueOf(df.format((double) fileS));
                break;
            case SIZE_TYPE_KB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1024));
                break;
            case SIZE_TYPE_MB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1048576));
                break;
            case SIZE_TYPE_GB:
                fileSizeLong = Double.valueOf(df
                        .format((double) fileS / 1073741824));
                break;
            default:
                break;
        }
        return fileSizeLong;
    }
    /**
     * Takes the size from the byte count FileInputStream.available reports right after opening; a
     * missing file gives 0, an open failure propagates, and the stream is closed even if available
     * throws.
     */
    private static long getFileSize(File f) throws IOException{
        long size = 0;
        if (f.exists()){
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            try {
                size = fis.available();
            } finally {
                closeStreamAutoCatch(fis);
            }
        }
        return size;
    }
    /**
     * Walks subdirectories depth-first and adds every file's measured size; a folder that cannot
     * be listed adds nothing.
     */
    private static long getFileSizes(File f) throws IOException{
        long size = 0;
        File flist[] = f.listFiles();
        if (flist == null) return size;
        for (int i = 0; i < flist.length; i++){
            if (flist[i].isDirectory()){
                size = size + getFileSizes(flist[i]);
            }else{
                size =size + getFileSize(flist[i]);
            }
        }
        return size;
    }
    /**===========================文件大小计算，类型=======================*/

    private FileUtils() {}

    /**
     * Uris under this app's own provider path are rewritten onto external storage, file and
     * scheme-less Uris give their path, and content Uris are looked up through the media DATA
     * column; any other scheme gives null.
     */
    public static String getRealFilePath( final Context context, Uri uri ) {
        if ( null == uri ) return null;

        String uriString = uri.toString();
        String providerPrefix = "content://"+getAuthority(context)+"/"+PROVIDER_PATH_NAME;
        if(uriString.startsWith(providerPrefix)){
            return uriString.replace(providerPrefix, Environment.getExternalStorageDirectory().getAbsolutePath());
        }

        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null )
            data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            // Only the DATA column is requested and only the first row is read; the cursor is
            // closed afterwards, and a null cursor leaves data null.
            Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
            if ( null != cursor ) {
                if ( cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA );
                    // getColumnIndex returns -1 when the provider does not expose DATA, and then
                    // null is returned.
                    if ( index > -1 ) {
                        data = cursor.getString( index );
                    }
                }
                cursor.close();
            }
        }
        return data;
    }
    /**
     * Opens an asset by its path inside the assets folder; an IOException such as a missing asset
     * is printed and gives null, and the caller must close a non-null stream.
     */
    @Nullable
    public static InputStream getAssetsFileInputStream( Context context, String name ){
        InputStream is = null;
        try {
            is = context.getAssets().open(name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }
    /**
     * Copies everything, then closes both streams even when copying fails; an IOException is
     * printed, not rethrown.
     */
    public static void copy(InputStream is,OutputStream os){
        try{
            copyEnclosed(is,os);
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            closeStreamAutoCatch(is);
            closeStreamAutoCatch(os);
        }
    }
    /**
     * Copies in DEFAULT_BUFFER_SIZE chunks until read returns -1, flushing after each chunk, and
     * never closes either stream; a null stream on either side makes it do nothing. decompressZip
     * relies on this, since reading a ZipInputStream stops at the end of the current entry.
     */
    public static void copyEnclosed(InputStream is,OutputStream os) throws IOException {
        if(is==null||os==null){
            return ;
        }
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        int count;
        while((count=is.read(buffer))!=-1){
            os.write(buffer,0,count);
            os.flush();
        }
    }
    /**
     * Creates targetDir if needed, then writes each entry beneath it, and folder entries become
     * folders via mkdirs. It returns false, after closing the input, only when the folder cannot
     * be created or is not a directory, and IO errors during extraction propagate to the caller.
     */
    public static boolean decompressZip(InputStream is, File targetDir) throws IOException {
        if(!targetDir.exists()&&!targetDir.mkdirs()){
            LogUtil.e(TAG,"fail to create dir: "+targetDir.getAbsolutePath());
            closeStreamAutoCatch(is);
            return false;
        }
        if(!targetDir.isDirectory()){
            LogUtil.e(TAG, "dir must be a directory: "+targetDir.getAbsolutePath());
            closeStreamAutoCatch(is);
            return false;
        }
        ZipInputStream zis = new ZipInputStream(is);
        ZipEntry entry;
        while((entry=zis.getNextEntry())!=null){
            Log.d(TAG, "decompressZip: "+entry.getName());
            // The trailing separator in the canonical-path check keeps a sibling folder from
            // passing as inside: with target /data/out, an entry "../out2/a" resolves to
            // /data/out2/a, which starts with "/data/out" but not "/data/out/", so it is skipped.
            File targetFile = new File(targetDir, entry.getName());
            // 跳过解压后会落在目标目录之外的条目
            if(!targetFile.getCanonicalPath().startsWith(targetDir.getCanonicalPath() + File.separator)){
                zis.closeEntry();
                continue;
            }
            if(entry.isDirectory()){
                targetFile.mkdirs();
            }else{
                // Each file entry gets its own buffered output, closed once copyEnclosed has
                // drained that entry, while the zip stream stays open for the next entry.
                FileOutputStream fos = new FileOutputStream(targetFile);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                copyEnclosed(zis, bos);
                closeStreamAutoCatch(bos);
            }
            zis.closeEntry();
        }
        closeStreamAutoCatch(zis);
        return true;
    }

    /**
     * Copies one file and creates the target's parent folders first; a missing source does
     * nothing, and an open failure is printed rather than thrown.
     */
    public static void copy(File source, File target){
        if(!source.exists()){
            return;
        }
        if(!target.getParentFile().exists()){
            target.getParentFile().mkdirs();
        }
        InputStream bis = null;
        OutputStream bos = null;
        try {
            bis = getInputStream(source);
            bos = getOutputStream(target);
            copy(bis, bos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // copy(bis, null) copies nothing and only closes bis, which covers the case where
            // opening the output failed after the input was already open.
            copy(bis,null);
        }
    }

    /**
     * Used by getRealFilePath to build the provider prefix: the package name plus ".FileProvider".
     */
    public static String getAuthority(Context context){
        return context.getPackageName()+".FileProvider";
    }


    /**
     * 返回一个没有则自动创建的对应的文件夹
     * @param name
     * @return
     */
    public static File getParentFile(String name) {
        // Resolves the name under the external storage root; the result of mkdirs is ignored.
        File target = new File(Environment.getExternalStorageDirectory(),name);
        if(!target.exists())
            target.mkdirs();
        return target;
    }

    /**
     * 删除指定目录的所有文件，不详之事莫入这里
     * @param fileDirectory
     */
    public static void deleteFolderFile(String fileDirectory, boolean deleteThisPath) {
        // Deletes depth-first, removing each child with deleteThisPath true. The folder itself
        // goes only if deleteThisPath is set and it is empty afterwards, so with false only its
        // content is removed. Each recursive call catches its own exceptions, so siblings are
        // still visited, and an empty or null path does nothing. Example: "/x" holding a/b.txt
        // with false deletes b.txt, then a, and keeps an empty "/x".
        if (!TextUtils.isEmpty(fileDirectory)) {
            try {
                File file = new File(fileDirectory);
                if (file.isDirectory()) {//处理目录
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {

                        deleteFolderFile(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {//如果是文件，删除
                        file.delete();
                    } else {//目录
                        // A folder whose child could not be deleted still has entries and is kept.
                        if (file.listFiles().length == 0) {//目录下没有文件或者目录，删除
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overwrites the file. The stream is closed whether or not writing succeeds.
     */
    public static void writeByteArrayToFile(File file,byte[] bytes) throws IOException {
        OutputStream os = getOutputStream(file);
        try {
            os.write(bytes);
            os.flush();
        } finally {
            closeStream(os);
        }
    }








    /**
     * Same as getInputStream, but a missing or unopenable file prints the trace and gives null.
     */
    public static BufferedInputStream getInputStreamAutoCatch(File file){
        try {
            return new BufferedInputStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
    public static BufferedInputStream getInputStream(File file) throws FileNotFoundException{
        return new BufferedInputStream(new FileInputStream(file));
    }
    /**
     * Same as getOutputStream, but an open failure prints the trace and gives null.
     */
    public static BufferedOutputStream getOutputStreamAutoCatch(File file){
        try {
            return new BufferedOutputStream(new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * FileOutputStream truncates an existing file and does not create missing parent folders.
     */
    public static BufferedOutputStream getOutputStream(File file) throws FileNotFoundException{
        return new BufferedOutputStream(new FileOutputStream(file));
    }
    /**
     * A close that prints instead of throwing; the copy, size, zip and read helpers close through
     * it in finally blocks.
     */
    public static void closeStreamAutoCatch(Closeable closeable){
        try {
            closeStream(closeable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * A null argument is ignored, which lets finally blocks close streams that were never opened.
     */
    public static void closeStream(Closeable closeable) throws IOException {
        if(closeable==null)
            return ;
        closeable.close();
    }

    /**
     * Reads the whole file, decoding each chunk on its own with the platform default charset. A
     * null or missing file logs and returns "", and a read error returns what was read before it.
     */
    public static String getFileInString(File file){
        if(file==null||!file.exists()){
            LogUtil.e(TAG,"can't find file...");
            return "";
        }
        StringBuilder builder = new StringBuilder();
        BufferedInputStream is = null;
        try {
            is = getInputStream(file);
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            int count;
            while ((count=is.read(buffer))!=-1){
                builder.append(new String(buffer, 0, count));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStreamAutoCatch(is);
        }
        return builder.toString();
    }

    /**
     * Appends the extension directly to the value CommonUtils.md5Encrypt returns for the current
     * time in milliseconds, so it should carry its own dot, as in ".jpg".
     */
    public static  String randomFileName(String extension) {
        return CommonUtils.md5Encrypt(""+System.currentTimeMillis()) + extension;
    }

    /**
     * Chunk size of 2 MiB for copyEnclosed and getFileInString, allocated anew on each call.
     */
    public static final int DEFAULT_BUFFER_SIZE = 1024*1024*2;
}
