/*
 * Shows one journey image below a loading indicator in a vertical layout inflated from a resource.
 * ImageLoadTask is an AsyncTask that shows the indicator, downloads and decodes the image from the
 * first URL on a background thread, and then, on the main thread, hides the indicator, sets the
 * bitmap and hands the journey to the screen's list. The callback must be set before the task
 * finishes, because onPostExecute reads it through a cast to JourneyImageCallback.
 */
package de.talnolor.ui.view;

import app.journey.JourneyDetailsScreen;
import app.journey.JourneyImageCallback;
import app.format.ViewUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.talnolor.android.R;

import java.io.InputStream;
import java.net.URL;

public class JourneyDetailsImageView extends LinearLayout
{
    public ImageView imageView;
    public RelativeLayout loadingIndicator;
    public ImageLoadingCallback imageLoadingCallback;


    public JourneyDetailsImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.haf_view_journey_details_image, this);
        imageView = findViewById(R.id.img_journey_details);
        loadingIndicator = findViewById(R.id.loadingIndicator);
    }

    public void setImageLoadingCallback(ImageLoadingCallback callback)
    {
        imageLoadingCallback = callback;
    }

    public class ImageLoadTask extends AsyncTask<String, Object, Bitmap>
    {
        @Override
        public void onPreExecute()
        {
            loadingIndicator.setVisibility(VISIBLE);
        }

        @Override
        public Bitmap doInBackground(String... uri)
        {
            Bitmap bm = null;
            String url = uri[0];
            // try-with-resources closes the stream whether or not decoding succeeds.
            try (InputStream inputStream = new URL(url).openStream())
            {
                bm = BitmapFactory.decodeStream(inputStream);
                // When decodeStream returns null, getWidth throws and the catch returns null; a
                // bitmap 8192 by 6000 is scaled here to 4096 by 3000.
                if (bm.getWidth() > 4096)
                {
                    // scale down to a width of 4096 keeping the aspect ratio
                    double height = bm.getHeight();
                    bm = Bitmap.createScaledBitmap(bm, 4096, (int)(4096.0 / bm.getWidth() * height), true);
                }
            }
            catch (Exception exception)
            {
                // Any failure is only logged, and the null bitmap takes the same path as an image
                // that could not be loaded.
                exception.printStackTrace();
            }
            return bm;
        }

        @Override
        public void onPostExecute(Bitmap b)
        {
            loadingIndicator.setVisibility(GONE);
            imageView.setImageBitmap(b);

            // Both outcomes hand the journey on to the list, but only a loaded bitmap makes jImageView
            // visible. imageLoadingCallback must be a JourneyImageCallback, because it is cast
            // without a check.
            if (b == null)
            {
                JourneyDetailsScreen screen = ((JourneyImageCallback)imageLoadingCallback).screen;
                screen.listFragment.onJourneyReceived(screen.journey);
            }
            else
            {
                JourneyImageCallback callback = (JourneyImageCallback)imageLoadingCallback;
                JourneyDetailsScreen screen = callback.screen;
                screen.listFragment.onJourneyReceived(screen.journey);
                ViewUtils.setVisible(callback.screen.journeyImageView, true);
            }
        }
    }

    /**
     * Declares no methods; onPostExecute reaches the screen only through the cast to
     * JourneyImageCallback.
     */
    public interface ImageLoadingCallback
    {
    }
}
