// Stand-in for ijkplayer's IjkVideoView: a SurfaceView whose stream plays through the stand-in
// IjkMediaPlayer, that is through android.media.MediaPlayer, the host's own player.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Unlike ijkplayer's IjkVideoView, which extends FrameLayout and draws through a child render
 * view, this stub is itself the SurfaceView and hands its own holder to the player. It also has
 * only the constructor that takes an AttributeSet, so it can be inflated from a layout but not
 * built from a Context alone.
 */
public class IjkVideoView extends SurfaceView {
    private IjkMediaPlayer player;
    private boolean prepared, startWhenPrepared;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    /**
     * Opens the stream at once; a source the host's player refuses reaches the error listener.
     */
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        stopPlayback();
        final IjkMediaPlayer mp = new IjkMediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                prepared = true;
                if (onPreparedListener != null) onPreparedListener.onPrepared(mp);
                if (startWhenPrepared) mp.start();
            }
        });
        mp.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
        mp.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                if (onCompletionListener != null) onCompletionListener.onCompletion(mp);
            }
        });
        try {
            mp.setDataSource(getContext(), uri, headers);
            mp.setDisplay(getHolder());
            mp.prepareAsync();
        } catch (final Exception e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (player == mp && onErrorListener != null) onErrorListener.onError(mp, 1, 0);
                }
            });
        }
    }

    public void start() {
        startWhenPrepared = true;
        if (player != null && prepared) player.start();
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public void stopPlayback() {
        if (player != null) player.release();
        player = null;
        prepared = false;
        startWhenPrepared = false;
    }
}
