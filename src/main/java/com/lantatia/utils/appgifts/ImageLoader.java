/*
 * Shows a remote image in an ImageView. A URL already in the memory cache is set at once;
 * otherwise one of three shared worker threads opens the URL, decodes it, caches the bitmap and
 * posts it back to the main thread. The view's tag holds the URL it last asked for, so a download
 * that finishes late only lands if the view still wants that URL.
 */
package com.lantatia.utils.appgifts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Loads images off the UI thread and keeps them in memory
public class ImageLoader {
    /**
     * Static, so every ImageLoader shares one cache; it is synchronized because worker threads
     * write while the UI thread reads, and nothing in this class removes entries.
     */
    private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // The tag is set before the cache check so that a download still running for this view's
        // previous URL finds a different tag and leaves the view alone.
        imageView.setTag(url);
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap loaded = BitmapFactory.decodeStream(in);
                    in.close();
                    // A stream that does not decode gives null, so nothing is cached and the view
                    // keeps its old image; the next DisplayImage call for this URL tries again.
                    if (loaded == null) {
                        return;
                    }
                    cache.put(url, loaded);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // the row may show another app by now
                            if (url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(loaded);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
