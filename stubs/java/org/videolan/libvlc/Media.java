// Stand-in for libVLC's Media: the stream's address, played by the stand-in MediaPlayer.
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    final LibVLC libVLC;
    final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        this.uri = uri;
    }

    /** The player keeps what it was given; nothing native is held here. */
    public void release() {
    }
}
