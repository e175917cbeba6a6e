// Stand-in for libVLC's IVLCVout: the video output of the stand-in MediaPlayer.
package org.videolan.libvlc;

import android.view.SurfaceView;

public interface IVLCVout {
    void setVideoView(SurfaceView videoView);

    void setWindowSize(int width, int height);

    void addCallback(Callback callback);

    void removeCallback(Callback callback);

    /**
     * Shows the video in the view and tells each callback that its surfaces were created.
     */
    void attachViews();

    /**
     * Tells each callback that its surfaces were destroyed.
     */
    void detachViews();

    interface Callback {
        void onSurfacesCreated(IVLCVout vlcVout);

        void onSurfacesDestroyed(IVLCVout vlcVout);
    }
}
