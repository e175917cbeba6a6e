// Stand-in for libVLC's MediaPlayer: its native decoder loads on no JVM here, so play() hands
// the media's address and the LibVLC headers to android.media.MediaPlayer, the host's own
// player, whose playing, buffering, error and end come back as Events. As with libVLC, stop()
// only stops; the host's player is freed by release().
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {

    /**
     * Events carry only a type in this stub; libVLC's Buffering event also gives a percentage
     * through getBuffering().
     */
    public static class Event {
        public static final int Playing = 1;
        public static final int Paused = 2;
        public static final int Stopped = 3;
        public static final int Buffering = 4;
        public static final int EndReached = 5;
        public static final int EncounteredError = 6;

        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final LibVLC libVLC;
    private android.media.MediaPlayer player;
    private Media media;
    private EventListener listener;
    private SurfaceView videoView;
    private final List<IVLCVout.Callback> callbacks = new ArrayList<>();

    private final IVLCVout vout = new IVLCVout() {
        @Override
        public void setVideoView(SurfaceView view) {
            videoView = view;
        }

        // Ignores the size in this stub, unlike libVLC, which uses it to fit the video to the
        // window.
        @Override
        public void setWindowSize(int width, int height) {
        }

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void attachViews() {
            for (Callback callback : new ArrayList<>(callbacks)) callback.onSurfacesCreated(this);
        }

        @Override
        public void detachViews() {
            for (Callback callback : new ArrayList<>(callbacks)) callback.onSurfacesDestroyed(this);
        }
    };

    public MediaPlayer(LibVLC libVLC) {
        this.libVLC = libVLC;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the ratio in this stub, unlike libVLC, which applies it to the picture.
     */
    public void setAspectRatio(String aspect) {
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public void play() {
        release();
        player = new android.media.MediaPlayer();
        player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                mp.start();
                send(Event.Playing);
            }
        });
        // Only a buffering start is passed on, once; libVLC sends Buffering events repeatedly as
        // the buffer fills.
        player.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START) send(Event.Buffering);
                return true;
            }
        });
        player.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                send(Event.EncounteredError);
                return true;
            }
        });
        player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                send(Event.EndReached);
            }
        });
        try {
            player.setDataSource(libVLC.context, media.uri, libVLC.headers);
            if (videoView != null) player.setDisplay(videoView.getHolder());
            player.prepareAsync();
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    send(Event.EncounteredError);
                }
            });
        }
    }

    public void stop() {
        if (player != null) player.reset();
    }

    public void release() {
        if (player != null) player.release();
        player = null;
    }

    private void send(int type) {
        if (listener != null) listener.onEvent(new Event(type));
    }
}
