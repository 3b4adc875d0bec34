/*
 * Loads images from URLs into ImageViews, keeping downloaded bitmaps in an in-memory LRU cache
 * sized by bitmap byte count. A cache hit is set at once. A miss starts an AsyncTask that
 * downloads and decodes over HTTP in the background and caches the result. The bitmap is set on
 * the view only if the view's tag still equals the URL.
 */
package com.ralsatec.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoader {

    private LruCache<String, Bitmap> mCaches;

    public ImageLoader() {
        // The cast binds before the division, so the limit is a quarter of maxMemory (as an int)
        // in bytes, the same unit sizeOf reports.
        int memory = (int) Runtime.getRuntime().maxMemory() / 4;

        mCaches = new LruCache<String, Bitmap>(memory) {
            @Override
            protected int sizeOf(String s, Bitmap b) {
                //在每次存入缓存的时候调用
                return b.getByteCount();
            }
        };
    }

    /**
     * Callers must set img's tag to url before a cache miss, because onPostExecute applies the
     * bitmap only when the tag matches; this also keeps a reused view from getting an image for an
     * earlier URL. A cache hit is applied without checking the tag.
     */
    public void load(ImageView img, String url) {
        Bitmap bitmap = mCaches.get(url);
        if (bitmap == null) {
            new ImageLoadTask(img, url).execute(url);
        } else {
            img.setImageBitmap(bitmap);
        }
    }

    /**
     * When two downloads of the same URL finish, the first bitmap stored is kept.
     */
    private void addBitmap2Cache(String url, Bitmap bitmap) {
        if (mCaches.get(url) == null) {
            mCaches.put(url, bitmap);
        }
    }

    /**
     * Fetches url with HttpURLConnection and decodes the body. Returns null on a bad URL, an I/O
     * error or undecodable data, and the finally closes the stream and disconnects in each of
     * these cases.
     */
    private Bitmap getImage(String url) {
        Bitmap bitmap = null;
        HttpURLConnection con = null;
        InputStream is = null;
        try {
            URL imgUrl = new URL(url);
            con = (HttpURLConnection) imgUrl.openConnection();
            is = con.getInputStream();
            bitmap = BitmapFactory.decodeStream(new BufferedInputStream(is));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {

            }
            if (con != null) {
                con.disconnect();
            }
        }
        return bitmap;
    }

    class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        private ImageView mImg;
        private String mUrl;

        public ImageLoadTask(ImageView img, String url) {
            this.mImg = img;
            this.mUrl = url;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // A failed download is not cached, so a later load tries again.
            Bitmap bitmap = getImage(params[0]);
            String url = params[0];
            if (bitmap != null) {
                //将下载的图片加到缓存
                addBitmap2Cache(url, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (mUrl != null && mUrl.equals(mImg.getTag())) {
                mImg.setImageBitmap(bitmap);
            }
        }
    }
}
