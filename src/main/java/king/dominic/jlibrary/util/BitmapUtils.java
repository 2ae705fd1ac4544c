package king.dominic.jlibrary.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片压缩。
 */
public class BitmapUtils {

    /** 压缩后图片长边的上限（像素） */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    private BitmapUtils() {
    }

    /**
     * Decodes srcPath downsampled (power-of-two inSampleSize) until its longer side is at most
     * 1280 px and writes it as a new JPEG (quality 80) named by FileUtils.randomFileName(".jpg")
     * in outDir. The source is never overwritten.
     *
     * @return absolute path of the new file, or null when the image cannot be decoded or written
     */
    public static String compress(String srcPath, String outDir) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longer = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longer / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }

        File out = new File(outDir, FileUtils.randomFileName(".jpg"));

        boolean written = false;
        OutputStream os = null;
        try {
            os = FileUtils.getOutputStream(out);
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os);
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
            written = false;
        } finally {
            FileUtils.closeStreamAutoCatch(os);
            bitmap.recycle();
        }
        if (!written) {
            out.delete();
            return null;
        }
        return out.getAbsolutePath();
    }
}
