/*
 * Image loading callback for the journey details image view; it only keeps the screen it was
 * created for.
 */
package app.journey;

import de.talnolor.ui.view.JourneyDetailsImageView;

public class JourneyImageCallback implements JourneyDetailsImageView.ImageLoadingCallback {
    public final JourneyDetailsScreen screen;

    public JourneyImageCallback(JourneyDetailsScreen screen) {
        this.screen = screen;
    }


}
