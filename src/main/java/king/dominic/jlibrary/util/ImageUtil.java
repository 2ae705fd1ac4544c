package king.dominic.jlibrary.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Minimal image loader: decodes a local file (file:// or plain path) or downloads an http(s) URL
 * with OkHttp on a background thread, then sets the bitmap on the main thread.
 */
public class ImageUtil {

    private static final String TAG = "ImageUtil";

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static OkHttpClient client;

    private ImageUtil() {
    }

    /**
     * Shows the image at uri (file://…, a plain path, or http(s)://…). Nothing changes when uri is
     * empty or the image cannot be loaded.
     */
    public static void showImage(final ImageView view, final String uri) {
        load(uri, new Callback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Shows placeholder at once; when url loads, replaces it with the image center-cropped to a
     * circle.
     */
    public static void showCircleImage(final ImageView view, String url, Drawable placeholder) {
        view.setImageDrawable(placeholder);
        load(url, new Callback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                // RoundedBitmapDrawable scales the whole bitmap into the circle, so crop a square first.
                Bitmap square = Bitmap.createBitmap(bitmap,
                        (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), square);
                drawable.setCircular(true);
                view.setImageDrawable(drawable);
            }
        });
    }

    private interface Callback {
        /** Runs on the main thread; bitmap is null when loading failed. */
        void onLoaded(Bitmap bitmap);
    }

    private static void load(final String uri, final Callback callback) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = decode(uri);
                } catch (IOException e) {
                    LogUtil.e(TAG, "load " + uri + ": " + e.getMessage());
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(result);
                    }
                });
            }
        });
    }

    private static Bitmap decode(String uri) throws IOException {
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            Request request = new Request.Builder().url(uri).build();
            try (Response response = client().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code());
                }
                byte[] bytes = body.bytes();
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }
        // "file:///a.jpg" and "file:/a.jpg" both name /a.jpg; anything else is a plain path.
        String path = uri;
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        } else if (path.startsWith("file:")) {
            path = path.substring("file:".length());
        }
        return BitmapFactory.decodeFile(path);
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
