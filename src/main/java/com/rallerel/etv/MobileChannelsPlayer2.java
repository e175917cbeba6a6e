/*
 * Plays live channels in full screen. onCreate reads the starting channel and its category from
 * the intent extras, fills currentChannels for that category through getCategoryChannels, and
 * starts the stream with playChannel, which builds the stream URL from the server name and the
 * credentials. One replayRunnable on reconnectHandler restarts playingChannel: it is posted 20
 * seconds after buffering starts, 4 seconds after an error, and 200 ms after a completion with no
 * error. The posted replay is removed when rendering starts, when buffering ends, when another
 * channel is played and on pause. The next and prev buttons move playingChannelIndex through
 * currentChannels, and a touch shows them with the channel info panel until hideButtons fades them
 * out.
 */
package com.rallerel.etv;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.widget.IjkVideoView;

public class MobileChannelsPlayer2 extends Activity {

    static final String TAG = "MobileChannelsPlayer2";
    /**
     * Both flags are static, so they are shared by every instance; setConnecting sets isConnecting
     * and always clears isConnectRead.
     */
    static boolean isConnecting;
    static boolean isConnectRead;
    /**
     * Display sizes are stored statically after being rounded in onCreate, and are read back
     * through getScreenWidth and getScreenHeight.
     */
    static int displayHeight;
    static int displayWidth;

    boolean destroying;
    boolean redrawList;
    ArrayList<LiveChannels> currentChannels = new ArrayList<LiveChannels>();
    int currentChannelIndex;
    /**
     * Starts at -1, then onCreate sets it to the intent's currentChannelIndex; next and prev step
     * it, and it must index into currentChannels as filled by getCategoryChannels.
     */
    int playingChannelIndex = -1;
    LiveChannels playingChannel;
    int listItemPostion;
    long listItemRowId;
    /**
     * Static, so it is created only by the first onCreate, with that activity as its Context, and
     * later instances reuse it.
     */
    static FavouriteDB fav;

    IjkVideoView videoView;
    ImageView next,prev;
    Animation animationFadeOut = null;
    Animation animationFadeIn = null;
    Handler handler = null;
    boolean isErrorOccured;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * activity.
     */
    Handler reconnectHandler = new Handler();

    /**
     * The same Runnable instance is posted each time, so one removeCallbacks call cancels every
     * pending replay at once; a null playingChannel makes the replay do nothing, because
     * playChannel ignores null.
     */
    Runnable replayRunnable = new Runnable() {
        @Override
        public void run() {

            playChannel(playingChannel);
        }
    };
    View logo_info;
    TextView channelFullText;

    ImageView channelFullLogo;
    TextView channelFullProgram;
    String sUserName,sPassword;

    /**
     * Looks up the system dimension by name and returns 0 when the platform does not define it,
     * because getIdentifier then gives 0.
     */
    private int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
    /**
     * Uses the same lookup as getNavigationBarHeight, so it gives 0 when the status bar dimension
     * is not defined.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    public int mWidth;
    public int mHeight;
    private int mVideoWidth;
    private int mVideoHeight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channels_mobile_player2);
        if(fav == null)
            fav = new FavouriteDB(this);
        sUserName = Constants.ServerUserName;
        sPassword = Constants.ServerPassword;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // And the density of the device
        Log.d(TAG, "metrics density: "+displayMetrics.density);

        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        displayHeight = wm.getDefaultDisplay().getHeight();
        Log.d(TAG, "Height: "+displayHeight);
        // Heights just around common panel sizes are rounded: 1200 becomes 1080 and 700 becomes
        // 720. The bounds are exclusive, so 1000, 800 and anything outside both ranges are kept as
        // they are.
        if(displayHeight > 1000 && displayHeight < 1400 ){
            displayHeight = 1080;
        } else if(displayHeight > 650 && displayHeight < 800 ){
            displayHeight = 720;
        }

        displayWidth = wm.getDefaultDisplay().getWidth();
        Log.d(TAG, "Width: "+displayWidth);
        // Widths are rounded the same way: 1900 becomes 1920 and 1300 becomes 1280, and other
        // values are kept.
        if(displayWidth > 1850 && displayWidth < 2000 ){
            displayWidth = 1920;
        } else if(displayWidth > 1200 && displayWidth < 1350 ){
            displayWidth = 1280;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mHeight = metrics.heightPixels;
        mWidth = metrics.widthPixels;

        // Only mWidth is widened by the navigation bar height, for example 1794 + 126 = 1920;
        // mHeight keeps the metrics value.
        try {
            mWidth = mWidth + getNavigationBarHeight();
        } catch (Exception ex){
            ex.printStackTrace();
        }
        Log.d(TAG, "onCreate: "+mWidth+" "+mHeight+" "+getNavigationBarHeight());

        videoView = (IjkVideoView)findViewById(R.id.video_window);
        next = (ImageView)findViewById(R.id.next);
        prev = (ImageView)findViewById(R.id.prev);
        animationFadeOut = AnimationUtils.loadAnimation(this,R.anim.fade_out);
        animationFadeIn = AnimationUtils.loadAnimation(this,R.anim.fade_in);
        handler = new Handler();

        logo_info = findViewById(R.id.channel_info);
        channelFullLogo = (ImageView)findViewById(R.id.channel_full_logo);
        channelFullText = (TextView)findViewById(R.id.channel_full_name);
        channelFullProgram = (TextView)findViewById(R.id.channel_full_program);



        videoView.clearFocus();
        videoView.setFocusable(false);
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final IMediaPlayer player) {

                // The info listener is attached inside onPrepared, so every prepared player gets
                // it; returning false leaves the info event unhandled here.
                player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                    public boolean onInfo(final IMediaPlayer mediaPlayer, final int what, final int extra) {

                        if (what == IjkMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START
                                || what == IjkMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START) {
                            // Rendering has started, so any pending replay is cancelled; the
                            // removal is posted to the UI thread rather than done on the
                            // callback's thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    reconnectHandler.removeCallbacks(replayRunnable);
                                }
                            });

                        }else if (what == IjkMediaPlayer.MEDIA_INFO_BUFFERING_START) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // If buffering lasts 20 seconds with no BUFFERING_END and no
                                    // rendering start, the channel is replayed. Repeated
                                    // BUFFERING_START events post more copies, and these are all
                                    // cleared by the next removal.
                                    reconnectHandler.postDelayed(replayRunnable, 20 * 1000);

                                }
                            });
                        } else if( what  == IjkMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    reconnectHandler.removeCallbacks(replayRunnable);
                                }
                            });

                        }

                        Log.d("CHANNEL","\n\n========= onInfo what="+what+" extra="+extra);


                        return false;
                    }
                });
            }
        });

        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            public boolean onError(IMediaPlayer player, int what, int extra) {
                // Setting this flag stops onCompletion from posting its own 200 ms replay on top
                // of the 4-second one; playChannel clears it again.
                isErrorOccured = true;

                reconnectHandler.postDelayed(replayRunnable, 4000);

                // The channel info panel is shown for 2 seconds only if it is hidden at that
                // moment.
                if (logo_info.getVisibility() == View.GONE) {
                    logo_info.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {

                        public void run() {
                            logo_info.setVisibility(View.GONE);

                        }
                    }, 2000);
                }
                Log.d("CHANNEL","\n\n========= onError what="+what+" extra="+extra);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 3000);
                    }
                });

                return false;
            }
        });

        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            public void onCompletion(IMediaPlayer player) {
                Log.d("CHANNEL","\n\n========= onCompletion " + isErrorOccured);

                // A completion with no earlier error, such as a stream that ends, is replayed
                // after 200 ms.
                if (!isErrorOccured) {
                    reconnectHandler.postDelayed(replayRunnable, 200);

                }
            }
        });

        // The launching intent must carry extras, since getExtras() is dereferenced directly;
        // "CurCategory" also has to be non-null, because the button handlers call equals on it.
        currentChannelIndex = getIntent().getExtras().getInt("currentChannelIndex");
        listItemRowId = getIntent().getExtras().getLong("listItemRowId");
        listItemPostion = getIntent().getExtras().getInt("listItemPosition");
        LiveChannels currentChannelObj = (LiveChannels)getIntent().getExtras().getSerializable("currentChannelObj");
        currentCategoryIs=getIntent().getExtras().getString("CurCategory");
        // The list is filled before playingChannelIndex is set, so the starting index refers to
        // this category's list.
        getCategoryChannels(listItemRowId,listItemPostion,currentCategoryIs);
        playingChannelIndex = currentChannelIndex;
        if(currentChannelObj != null && playingChannel != null) {
            if(playingChannel.getNum() == null || !playingChannel.getNum().equalsIgnoreCase(currentChannelObj.getNum())) {
                if(playingChannel.getName().equalsIgnoreCase(currentChannelObj.getName())) {
                } else {
                }

            }
        }
        Log.d("Bala","ijkVideoView Starts ");
        // A null currentChannelObj plays nothing, because playChannel ignores null.
        playChannel(currentChannelObj);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // System bars became visible
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0
                        || (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    new Handler().postDelayed(new Runnable() {

                        public void run() {
                        }
                    }, 2000);
                }


            }
        });
        // The buttons and info panel hide themselves 3 seconds after the activity is created.
        handler.postDelayed(hideButtons,3000);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap restarts the 5-second hide timer. In the "searchedCat" category the
                // buttons do nothing else, so no channel changes.
                handler.removeCallbacks(hideButtons);
                handler.postDelayed(hideButtons, 5000);
                if(currentCategoryIs.equals("searchedCat")){

                }
                else {
                    playNextChannel();
                }
            }
        });
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                handler.removeCallbacks(hideButtons);
                handler.postDelayed(hideButtons, 5000);
                if(currentCategoryIs.equals("searchedCat")){

                }
                else {
                    playPrevChannel();

                }
            }
        });
    }
    /**
     * Fades out and hides next, prev and the info panel together; onTouchEvent shows all three
     * again.
     */
    private Runnable hideButtons = new Runnable() {
        @Override
        public void run() {
            Log.d("LEE","here");
            next.startAnimation(animationFadeOut);
            prev.startAnimation(animationFadeOut);
            logo_info.startAnimation(animationFadeOut);
            next.setVisibility(View.GONE);
            prev.setVisibility(View.GONE);
            logo_info.setVisibility(View.GONE);
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only ACTION_DOWN counts. When the buttons are shown, the hide timer is restarted; when
        // they are hidden, all three views fade in and a hide is scheduled for 5 seconds later.
        // The result of super is returned either way.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (next.isShown()) {
                Log.d("LEE","it is visible");
                handler.removeCallbacks(hideButtons);
                handler.postDelayed(hideButtons, 5000);
            } else {
                next.startAnimation(animationFadeIn);
                prev.startAnimation(animationFadeIn);
                logo_info.startAnimation(animationFadeIn);
                next.setVisibility(View.VISIBLE);
                prev.setVisibility(View.VISIBLE);
                logo_info.setVisibility(View.VISIBLE);
                handler.postDelayed(hideButtons, 5000);
            }

        }
        return super.onTouchEvent(event);
    }
    /**
     * rowId 0 loads all channels and rowId 1 loads favourites. Any other value loads the category
     * named CatName. Favourite names that are not in channelMap are skipped. On any exception
     * the list may be empty or partly filled.
     */
    private void getCategoryChannels(long rowId, int viewPosition,String CatName) {
        try {
            // The list is cleared first, so a failed load never leaves channels from the previous
            // category behind.
            currentChannels.clear();
            if (rowId == 0) {
                currentChannels.addAll(ChannelManager1.getAllChannels());
            }
            else if(rowId == 1){
                for (String channelName : fav.allChannels()) {
                    try{
                        if (LiveChannels.channelMap.get(channelName) != null) {
                            currentChannels.add(LiveChannels.channelMap.get(channelName));
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
            else {
                for (LiveChannels channel : ChannelManager1.getNamedCategory(CatName).getChannels()) {

                    currentChannels.add(channel);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    void playNextChannel() {

        // No wrap-around: with 5 channels at index 4, 5 < 5 fails and the current channel is
        // replayed.
        if ((playingChannelIndex + 1) < currentChannels.size()) {
            playingChannelIndex++;
            playChannel(currentChannels.get(playingChannelIndex));
        } else {
            playChannel(playingChannel);
        }
    }

    void playPrevChannel() {

        // At index 0 the current channel is replayed rather than moving to the end of the list.
        if ((playingChannelIndex - 1) >= 0) {
            playingChannelIndex--;
            playChannel(currentChannels.get(playingChannelIndex));
        } else {
            playChannel(playingChannel);
        }
    }
    public static int getScreenWidth() {
        return displayWidth;
    }
    public static int getScreenHeight() {
        return displayHeight;
    }
    /**
     * Joins the parts with slashes: server "S", user "u", password "p" and stream "42" give
     * "S/u/p/42".
     */
    private String makeLiveUrl(String streamId) {
        return Constants.ServerName + "/" + sUserName + "/" + sPassword + "/" + streamId;
    }
    String currentCategoryIs="";

    void playChannel(final LiveChannels channel) {
        if (channel != null) {
            // Pending replays are cancelled and the error flag is cleared before the switch, so a
            // replay queued for the old stream cannot restart it later.
            reconnectHandler.removeCallbacks(replayRunnable);
            Log.d("Bala","inside play channel ");
            isErrorOccured = false;
            String newUrl = makeLiveUrl(channel.getStreamId());
            // Playback is stopped only when the view reports that it is playing.
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            // These headers are sent with every stream request made by this player.
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("User-Agent", "Mozilla/5.0 (QtEmbedded; U; Linux; C) AppleWebKit/533.3 (KHTML, like Gecko) MAG200 stbapp ver: 4 rev: 874 Mobile Safari/533.3");
            headers.put("X-User-Agent", "Model: MAG250; Link: Ethernet");
            videoView.setVideoURI(Uri.parse(newUrl), headers);
            videoView.start();
            Log.d("Bala","ijkVideoView Actually Starts ");
            // Assigned after start, so later replays and the end-of-list cases in next and prev
            // reuse this channel.
            playingChannel = channel;
            // The label reads "number: name", and a null number appears as "null".
            channelFullText.setText(channel.getNum() + ": " + channel.getName());
            try {
                // An empty or null icon shows the placeholder instead; any exception from the
                // image load is swallowed, so the logo update never stops playback.
                if (channel.getStreamIcon() != null && !channel.getStreamIcon().isEmpty()) {
                    Picasso.with(MobileChannelsPlayer2.this).load(channel.getStreamIcon()).placeholder(R.drawable.placeholderback).error(R.drawable.placeholderback).into(channelFullLogo);
                } else {
                    Picasso.with(MobileChannelsPlayer2.this).load(R.drawable.placeholderback).into(channelFullLogo);
                }

            } catch (Exception e) {
            }

        }
    }

    public void setRedrawList() {
        redrawList = true;
    }

    public void setConnecting(boolean connecting) {
        isConnecting = connecting;
        isConnectRead = false;

    }
    StringBuffer chNumber = new StringBuffer();
    boolean isShowingNumber;
    long lastShowingNumber;
    public boolean isShowingChannelNumber() {
        // True only when the flag is set and at least one digit has been collected.
        return isShowingNumber && chNumber.length() > 0;
    }

    public String getChannelNumber() {
        return chNumber.toString();
    }
    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        // The search key is consumed, so it has no effect while playing.
        if(keyCode == KeyEvent.KEYCODE_SEARCH){
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }
    boolean playOnlyOnce = true;

    /**
     * Playback and any pending replay stop on every pause. Only onRestart starts it again;
     * onResume does not.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The pending replay is removed before the view stops, so a queued replay cannot restart
        // the stream while the activity is in the background.
        reconnectHandler.removeCallbacks(replayRunnable);
        if (videoView != null)
            videoView.stopPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        destroying = true;
        // Removes the pending hide, so it cannot run on the views after destruction; replays were
        // already removed in onPause, which runs before this.
        handler.removeCallbacks(hideButtons);
        if (videoView != null)
            videoView.stopPlayback();
    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.d(TAG, "onStop: channels Player");
    }


    @Override
    public void onResume() {
        super.onResume();
        try{

            Log.d(TAG, "onResume: channels Player");
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart: channels Player");

        try{
            // Coming back from the stopped state replays the last channel, because onPause stopped
            // it.
            if(playingChannel != null){
                playChannel(playingChannel);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
