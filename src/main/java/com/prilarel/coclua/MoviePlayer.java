/*
 * Holds one VideoView for the whole app, built on first request and hidden by stop, which then
 * asks Coclua's context to show the game views again.
 */
package com.prilarel.coclua;

import android.content.Context;
import android.view.View;
import android.widget.VideoView;

/**
 * The movie view that Coclua lays under the game view; one instance for the app.
 */
public class MoviePlayer extends VideoView {

    private static MoviePlayer instance = null;

    private MoviePlayer(Context context) {
        super(context);
    }

    public static MoviePlayer getInstance(Context context) {
        // Only the first context builds the view; later calls ignore their context and return the
        // same instance.
        if (instance == null) {
            instance = new MoviePlayer(context);
        }
        return instance;
    }

    /** Ends playback, hides the movie and gives the screen back to the game. */
    public static void stop() {
        // Calling stop before any getInstance does nothing, not even showViews.
        if (instance == null) {
            return;
        }
        instance.stopPlayback();
        instance.setVisibility(View.INVISIBLE);
        if (Coclua.context != null) {
            Coclua.context.showViews();
        }
    }
}
