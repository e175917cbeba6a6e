// Stand-in for libVLC's LibVLC: its native library loads on no JVM here. It keeps the context
// and the HTTP headers that the stand-in MediaPlayer hands, with the stream, to
// android.media.MediaPlayer, the host's own player.
package org.videolan.libvlc;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LibVLC {
    final Context context;
    final Map<String, String> headers = new HashMap<>();

    public LibVLC(Context context, List<String> options) {
        this.context = context;
    }

    /**
     * Sends the value as the named HTTP header with each stream.
     */
    public void setUserAgent(String name, String http) {
        headers.put(name, http);
    }

    public void release() {
        headers.clear();
    }
}
