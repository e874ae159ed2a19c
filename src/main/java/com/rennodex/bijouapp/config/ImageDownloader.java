package com.rennodex.bijouapp.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennodex.bijouapp.R;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture in the background into an ImageView and hides the loading label when done.
 * The address takes the server setting, as ServerOperations' calls do. Used by JobScreen and CardViewAdapter_Wo_Video.
 */
public class ImageDownloader extends AsyncTask<String, Void, Bitmap> {
    /**
     * The image view is held weakly so a page removed from the pager can be collected while
     * its download is still running.
     */
    private final WeakReference<ImageView> imageViewReference;
    private final TextView textViewReference;


    public ImageDownloader(ImageView imageView,TextView txtLoading) {
        imageViewReference = new WeakReference<ImageView>(imageView);
        textViewReference=txtLoading;

    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return downloadBitmap(ServerOperations.url(params[0]));
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A cancelled task shows the placeholder instead of a late image.
        if (isCancelled()) {
            bitmap = null;
        }
        if (imageViewReference != null) {
            ImageView imageView = imageViewReference.get();
            // If the page has already been collected, nothing is updated and the loading label
            // is left as is.
            if (imageView != null) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    // A failed download (null bitmap) falls back to the profilepic drawable
                    // rather than leaving the view empty.
                    Drawable placeholder = imageView.getContext().getResources().getDrawable(R.drawable.profilepic);
                    imageView.setImageDrawable(placeholder);
                }
                textViewReference.setVisibility(View.GONE);

            }
        }
    }
    /**
     * Returns null on a non-200 status, a null stream, an undecodable body or any exception. The
     * caller then shows the placeholder. Messaging's picture task uses it too.
     */
    public static Bitmap downloadBitmap(String url) {
        HttpURLConnection urlConnection = null;
        try {
            URL uri = new URL(url);
            urlConnection = (HttpURLConnection) uri.openConnection();
            int statusCode = urlConnection.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                return null;
            }

            InputStream inputStream = urlConnection.getInputStream();
            if (inputStream != null) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                return bitmap;
            }
        } catch (Exception e) {
            urlConnection.disconnect();
            Log.w("ImageDownloader", "Error downloading image from " + url);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }
}
