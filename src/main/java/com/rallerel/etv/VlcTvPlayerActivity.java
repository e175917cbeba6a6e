/*
 * Plays live TV streams full screen with LibVLC, building each stream URL from the server name,
 * the stored credentials and the channel's stream id. The launching intent supplies the starting
 * channel and a category, which fill currentChannels. D-pad up and down step through that list.
 * Digit keys collect a channel number that a polling runnable tunes once input has been idle for
 * three seconds. Centre or OK opens a channel list dialog whose left and right keys cycle
 * categories; picking a row replaces currentChannels and records which kind of category it came
 * from. Every tune tears down and rebuilds LibVLC and the MediaPlayer, and three self-reposting
 * Handler runnables hide the number, the dialog and the info banner by comparing timestamps with
 * uptime.
 */
package com.rallerel.etv;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * The IVLCVout.Callback methods are left empty, so surface creation and destruction trigger
 * nothing here; registering the activity through vout.addCallback only satisfies the interface.
 */
public class VlcTvPlayerActivity extends AppCompatActivity implements IVLCVout.Callback {

    static final String TAG = "VlcTvPlayerActivity";
    /**
     * A new instance is created on every playChannel call; after releasePlayer this field still
     * points at the released player.
     */
    private MediaPlayer mMediaPlayer = null;
    private SurfaceHolder holder;
    /**
     * Non-null exactly while a player is built and not yet released; releasePlayer uses it to
     * decide whether there is anything to tear down.
     */
    private LibVLC libvlc;

    /**
     * Set by setSize and reset to zero by releasePlayer.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Copies of the snapped display size, handed to vout.setWindowSize each time a player is
     * built.
     */
    public int mWidth;
    public int mHeight;

    private SurfaceView mSurface;

    /**
     * The bottom banner showing name, number, logo and EPG of the channel; shown on each tune and
     * hidden by channelInfoTimer.
     */
    View channelInfo;

    /**
     * Read from the intent and used only to seed playingChannelIndex.
     */
    int currentChannelIndex;

    String sUserName;
    String sPassword;

    ImageView channelFullLogo;
    TextView channelFullText;
    TextView channelFullNumber;
    TextView channelFullEPG;

    /**
     * Static and created lazily in onCreate, so one database object is shared by every instance of
     * this activity.
     */
    static FavouriteDB fav = null;
    /**
     * These names are compared with entries of channelListDialogCategories, so they must match
     * them exactly for indexOf and the left/right lookups to find them.
     */
    public static String catALL = "ALL";
    public static String catFav = "FAVORITE";

    /**
     * Set when a dialog row is clicked (checkNumericKeyPressed by numberTimer instead); the OK
     * handler combines them with listItemPostion to choose which category the dialog reopens on.
     */
    boolean checkIfAllCategory;
    boolean checkIfFavCategory;
    boolean checkIfNotAll;
    boolean checkIfNotFav;
    boolean checkNumericKeyPressed;

    /**
     * The list that up/down step through, indexed by playingChannelIndex; filled by
     * getCategoryChannels at start and replaced by the dialog's list when a row is clicked.
     */
    ArrayList<LiveChannels> currentChannels = new ArrayList<>();
    LiveChannels playingChannel;

    boolean redrawList;
    static boolean isConnecting;
    boolean destroying;
    static boolean isConnectRead;
    boolean isErrorOccured;

    //channel dialog variables
    AlertDialog downDialog;
    ChannelListDialogAdapter listAdapter;
    ListView channelListView;
    Dialog channelListDialog;
    Vector<String> channelListDialogCategories = new Vector<>();
    /**
     * Position of the playing channel in currentChannels; onCreate overwrites the -1 with the
     * intent's index, and the numeric tuner can set it back to -1 when the tuned channel is not in
     * currentChannels.
     */
    int playingChannelIndex = -1;
    /**
     * playChannel removes any pending replayRunnable from this handler before tuning, so a queued
     * replay cannot restart an older channel.
     */
    Handler reconnectHandler = new Handler();

    /**
     * Re-tunes whatever playingChannel holds when it runs, not the channel that was playing when
     * it was posted.
     */
    Runnable replayRunnable = new Runnable() {
        @Override
        public void run() {
            playChannel(playingChannel);
        }
    };

    /**
     * Digits typed so far, at most four; onKeyUp appends, DEL removes the last one,
     * clearChannelNumber empties it.
     */
    StringBuffer chNumber = new StringBuffer();
    boolean isShowingNumber;
    /**
     * Uptime of the last digit or DEL press; numberTimer measures idleness from here.
     */
    long lastShowingNumber;
    TextView numberView;
    boolean playOnlyOnce = true;
    /**
     * Backing list of the dialog's adapter; it is cleared and refilled in place, so
     * notifyDataSetChanged is enough to show a new category.
     */
    Vector<LiveChannels> liveChannelsList = new Vector<>();
    /**
     * Position of channelsCategoryIs in channelListDialogCategories; the row click treats 0 as the
     * all-channels category and 1 as favourites.
     */
    int channelListDialogCategoryIndex = 0;
    /**
     * Name of the category being browsed; "searchedCat" disables up, down and OK, and the two
     * adult names disable OK.
     */
    String channelsCategoryIs;

    boolean stopDialogTimer = false;

    /**
     * This polls once a second and, once more than 3000 ms have passed since the last digit or
     * DEL, tunes the channel with the typed number, if there is one, and clears the number.
     */
    Runnable numberTimer = new Runnable() {
        @Override
        public void run() {
            // Example: last digit at uptime 10000, ticks at 11000, 12000 and 13000 re-post (3000
            // is not more than 3000), and the tick at 14000 tunes.
            if (SystemClock.uptimeMillis() - lastShowingNumber <= 3000) {
                new Handler().postDelayed(numberTimer, 1000);
                return;
            }
            // Searches every channel, not only the current category, so a number outside
            // currentChannels still tunes; indexOf then returns -1.
            for (LiveChannels channel : ChannelManager1.getAllChannels()) {
                if (getChannelNumber().equals(channel.getNum())) {
                    checkNumericKeyPressed = true;
                    playingChannelIndex = currentChannels.indexOf(channel);
                    playChannel(channel);
                    break;
                }
            }
            // Runs whether or not a channel matched, so an unknown number simply disappears.
            clearChannelNumber();
        }
    };

    /**
     * Dismisses the channel list dialog once more than 6000 ms pass since saveLastShowing, which
     * key presses, row selection and clicks keep refreshing.
     */
    Runnable dialogTimer = new Runnable() {
        @Override
        public void run() {
            try {
                if (SystemClock.uptimeMillis() - saveLastShowing > 6000) {

                    // Once set, any other chain of this runnable still waiting in the else branch
                    // stops re-posting; the OK handler clears it before starting a new chain.
                    stopDialogTimer = true;
                    if (channelListDialog != null && channelListDialog.isShowing()) {
                        channelListDialog.dismiss();
                    }
                    if (Build.VERSION.SDK_INT >= 21) {
                        Launcher.hideActionBar(VlcTvPlayerActivity.this);
                    }

                } else {
                    if (!stopDialogTimer) {
                        new Handler().postDelayed(dialogTimer, 1000);
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * Uptime of the last interaction with the channel list dialog.
     */
    long saveLastShowing;

    long listItemRowId;
    int listItemPostion;
    boolean dismissChannelInfoLayout = false;

    /**
     * Hides the info banner with the slide-down animation once more than 5000 ms pass since
     * lastShowing.
     */
    Runnable channelInfoTimer = new Runnable() {
        @Override
        public void run() {
            try {
                if (SystemClock.uptimeMillis() - lastShowing > 5000) {

                    // Stops further re-posting; every place that shows the banner resets it to
                    // false before starting a new chain.
                    dismissChannelInfoLayout = true;
                    if (channelInfo != null){
                        Animation down = AnimationUtils.loadAnimation(VlcTvPlayerActivity.this, R.anim.bottom_down);
                        channelInfo.startAnimation(down);
                        channelInfo.setVisibility(View.GONE);
                    }

                } else {
                    if (!dismissChannelInfoLayout) {
                        new Handler().postDelayed(channelInfoTimer, 1000);
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Uptime when the banner was last shown or refreshed.
     */
    long lastShowing;
    /**
     * Static so getScreenWidth and getScreenHeight can return them without an instance; they hold
     * the snapped values from onCreate.
     */
    static int displayWidth;
    static int displayHeight;
    TextView categoryListNameIs;


    /**
     * Holds the activity only through a weak reference inside MyPlayerListener.
     */
    private MediaPlayer.EventListener mPlayerListener = new MyPlayerListener(this);

    /**
     * Lifecycle entry point; reads the intent extras, fills the channel list, starts playback of
     * the passed channel and keeps the system bars hidden.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vlc_tv_player);

        // Copied once here and then used for every stream URL built by makeLiveUrl.
        sUserName = Constants.ServerUserName;
        sPassword = Constants.ServerPassword;

        getWindow()
                .addFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(8);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        if (Build.VERSION.SDK_INT >= 21) {
            Launcher.hideActionBar(this);
        }

        // Created only once per process because fav is static.
        if (fav == null){
            fav = new FavouriteDB(VlcTvPlayerActivity.this);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.d(TAG, "metrics density: "+ metrics.density);

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        displayHeight = display.getHeight();
        Log.d(TAG, "Height: "+ displayHeight);
        // snap near-standard heights to 1080 / 720
        if (displayHeight > 1000 && displayHeight < 1400){
            // Near-standard sizes are snapped, e.g. a height of 1200 becomes 1080 and 768 becomes
            // 720, while 800 stays 800 because the bounds are exclusive.
            displayHeight = 1080;
        } else if (displayHeight > 650 && displayHeight < 800){
            displayHeight = 720;
        }
        displayWidth = display.getWidth();
        Log.d(TAG, "Width: "+ displayWidth);
        if (displayWidth > 1850 && displayWidth < 2000){
            // For example 1900 becomes 1920 and 1300 becomes 1280, while 1366 is left as it is
            // since it is not below 1350.
            displayWidth = 1920;
        } else if (displayWidth > 1200 && displayWidth < 1350){
            displayWidth = 1280;
        }

        mWidth = displayWidth;
        mHeight = displayHeight;

        Log.d(TAG, "onCreate: " + mWidth + " " + mHeight + " ");

        // Copied once; its order defines the left/right cycling in the dialog and the meaning of
        // indices 0 and 1 in the row click handler.
        for (String s : ChannelManager1.getLiveCatString(this))
            channelListDialogCategories.add(s);

        mSurface = (SurfaceView) findViewById(R.id.surface);
        holder = mSurface.getHolder();
        channelInfo = findViewById(R.id.channels_info_cardview);

        channelFullLogo = (ImageView) findViewById(R.id.channel_full_logo);
        channelFullText = (TextView) findViewById(R.id.channel_full_name);
        channelFullNumber = (TextView) findViewById(R.id.channel_full_num);
        numberView = (TextView) findViewById(R.id.numberviewsurface);
        channelFullEPG = (TextView) findViewById(R.id.channel_full_epg);

        // Same show-or-refresh pattern used on every tune: a visible banner only gets its
        // timestamp refreshed, otherwise the timer chain is started and the banner slides up.
        if (channelInfo.getVisibility() == View.VISIBLE){
            lastShowing = SystemClock.uptimeMillis();
        } else {
            dismissChannelInfoLayout = false;
            new Handler().postDelayed(channelInfoTimer, 1000);
            lastShowing = SystemClock.uptimeMillis();
            Animation up = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
            channelInfo.startAnimation(up);
            channelInfo.setVisibility(View.VISIBLE);
        }

        // All extras are read with getExtras() without a null check, so the activity must be
        // started with these keys present.
        currentChannelIndex = getIntent().getExtras().getInt("currentChannelIndex");
        listItemRowId = getIntent().getExtras().getLong("listItemRowId");
        listItemPostion = getIntent().getExtras().getInt("listItemPosition");

        LiveChannels currentChannelObj = (LiveChannels) getIntent().getExtras().getSerializable("currentChannelObj");
        channelsCategoryIs = getIntent().getExtras().getString("CurCategory");

        // listItemRowId 0 loads all channels, 1 loads favourites, and any other value loads the
        // category named by CurCategory.
        getCategoryChannels(listItemRowId, listItemPostion, channelsCategoryIs);

        playingChannelIndex = currentChannelIndex;

        if (currentChannelObj != null) {
            if (playingChannel != null) {
                if (playingChannel.getNum() != null && playingChannel.getNum().equalsIgnoreCase(currentChannelObj.getNum())
                        || playingChannel.getName().equalsIgnoreCase(currentChannelObj.getName())) {
                }
            }
        }

        Log.d("Bala", "ijkVideoView Starts ");

        // playChannel ignores null, so a missing currentChannelObj leaves the screen without
        // playback.
        playChannel(currentChannelObj);

        // Whenever the fullscreen or hide-navigation flag is cleared, for example by the user
        // revealing the bars, they are hidden again after 2000 ms.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {

                if (((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                        || ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Build.VERSION.SDK_INT >= 21) {
                                Launcher.hideActionBar(VlcTvPlayerActivity.this);
                            }
                        }
                    }, 2000);

                } else {

                }
            }
        });

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getNavigationBarHeight() {
        // Looks up the platform's navigation_bar_height dimension by name; returns 0 when the
        // resource id is not found.
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Rebuilds currentChannels from scratch; any exception is only printed, which can leave the
     * list partly filled.
     */
    private void getCategoryChannels(long listItemRowId, int listItemPosition, String channelsCategoryIs) {

        try {
            currentChannels.clear();
            if (listItemRowId == 0) {
                currentChannels.addAll(ChannelManager1.getAllChannels());
            } else if (listItemRowId == 1) {
                // channelMap is static, so reading it through playingChannel works even while
                // playingChannel is still null, as it is during onCreate; favourite ids missing
                // from the map are skipped.
                for (String item : fav.allChannels()) {
                    try {
                        if (LiveChannels.channelMap.get(item) != null) {
                            currentChannels.add(playingChannel.channelMap.get(item));
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } else {
                // Copies the named category's channels item by item into currentChannels.
                for (LiveChannels item : ChannelManager1.getNamedCategory(channelsCategoryIs).getChannels()) {
                    currentChannels.add(item);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * At the end of the list the current channel is replayed instead of wrapping, e.g. with 10
     * channels and index 9 the index stays 9.
     */
    void playNextChannel() {
        if (playingChannelIndex + 1 < currentChannels.size()) {
            playingChannelIndex++;
            playChannel(currentChannels.get(playingChannelIndex));
        } else {
            playChannel(playingChannel);
        }

        if (channelInfo.getVisibility() == View.VISIBLE){
            lastShowing = SystemClock.uptimeMillis();
        } else {
            dismissChannelInfoLayout = false;
            new Handler().postDelayed(channelInfoTimer, 1000);
            lastShowing = SystemClock.uptimeMillis();
            Animation up = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
            channelInfo.startAnimation(up);
            channelInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * At index 0 the current channel is replayed instead of wrapping to the end.
     */
    void playPrevChannel() {
        if (playingChannelIndex - 1 >= 0) {
            playingChannelIndex--;
            playChannel(currentChannels.get(playingChannelIndex));
        } else {
            playChannel(playingChannel);
        }
        if (channelInfo.getVisibility() == View.VISIBLE){
            lastShowing = SystemClock.uptimeMillis();
        } else {
            dismissChannelInfoLayout = false;
            new Handler().postDelayed(channelInfoTimer, 1000);
            lastShowing = SystemClock.uptimeMillis();
            Animation up = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
            channelInfo.startAnimation(up);
            channelInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both return the snapped static values set in onCreate, or 0 before any instance has run it.
     */
    public static int getScreenWidth() {
        return displayWidth;
    }

    public static int getScreenHeight() {
        return displayHeight;
    }

    /**
     * Joins the parts with slashes, e.g. server name S, user u, password p and stream id 42 give
     * "S/u/p/42".
     */
    private String makeLiveUrl(String streamId){
        return Constants.ServerName + "/" + sUserName + "/" + sPassword + "/" + streamId;
    }

    /**
     * Each tune releases the old player and builds a new LibVLC and MediaPlayer; a null channel is
     * ignored entirely.
     */
    void playChannel(LiveChannels channels) {
        if (channels != null) {

            reconnectHandler.removeCallbacks(replayRunnable);
            Log.d("Bala", "inside play channel ");
            // Reset on every new tune.
            isErrorOccured = false;

            String url = makeLiveUrl(channels.getStreamId());

            // Must run before the new LibVLC is created so the previous player's output is
            // detached from mSurface first.
            releasePlayer();
            final ArrayList<String> args = new ArrayList<>();
            // LibVLC options: OpenSL ES audio output, audio time stretching and verbose logging.
            args.add("--aout=opensles");
            args.add("--audio-time-stretch");
            args.add("-vvv");

            libvlc = new LibVLC(this,args);
            holder.setKeepScreenOn(true);
            // Fixed user-agent values are set on the new instance before any media is created from
            // it.
            libvlc.setUserAgent(
                    "User-Agent","Mozilla/5.0 (QtEmbedded; U; Linux; C) AppleWebKit/533.3 "+
                            "(KHTML, like Gecko) MAG200 stbapp ver: 4 rev: 874 Mobile Safari/533.3");
            libvlc.setUserAgent("X-User-Agent", "Model: MAG250; Link: Ethernet");

            // Create media player
            mMediaPlayer = new MediaPlayer(libvlc);
            // The same listener object is attached to every new MediaPlayer.
            mMediaPlayer.setEventListener(mPlayerListener);

            // Forced to 16:9 regardless of the stream's own shape.
            mMediaPlayer.setAspectRatio("16:9");

            // Set up video output
            final IVLCVout vout = mMediaPlayer.getVLCVout();
            // The view and window size are set before attachViews, which binds the output to
            // mSurface.
            vout.setVideoView(mSurface);
            vout.setWindowSize(mWidth, mHeight);
            vout.addCallback(this);
            vout.attachViews();

            Media m = new Media(libvlc, Uri.parse(url));
            mMediaPlayer.setMedia(m);
            // The local Media reference is dropped right after setMedia, following LibVLC's
            // reference-counted usage, and play starts the stream.
            m.release();
            mMediaPlayer.play();

            Log.d("Bala", "ijkVideoView Actually Starts ");
            // Assigned only after playback is started; replays, next/previous at the list ends and
            // the favourites lookups all use it.
            this.playingChannel = channels;

            channelFullText.setText(channels.getName());
            channelFullNumber.setText(channels.getNum());

            // An empty or missing icon shows the placeholder drawable, a failed download falls
            // back to the same drawable, and any exception is ignored.
            try {
                if (channels.getStreamIcon() == null || channels.getStreamIcon().isEmpty()) {
                    Picasso.with(this).load(R.drawable.placefinal).into(channelFullLogo);
                } else {
                    Picasso.with(this).load(channels.getStreamIcon())
                            .placeholder(R.drawable.placefinal)
                            .error(R.drawable.placefinal)
                            .into(channelFullLogo);
                }
            } catch (Exception e) {
            }
        }
    }

    public void setRedrawList() {
        redrawList = true;
    }

    /**
     * Setting the static flag also resets isConnectRead to false.
     */
    public void setConnecting(boolean connecting) {
        isConnecting = connecting;
        isConnectRead = false;
    }

    /**
     * Handles digit entry and DEL for the on-screen channel number; other keys go to the base
     * class.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {

            if (chNumber.length() < 4) {

                // KEYCODE_0 is 7 and KEYCODE_9 is 16, so subtracting KEYCODE_0 turns the key code into
                // its digit value and adding '0' turns that into the character. For example,
                // KEYCODE_5 (12) becomes 5 and then '5'. The buffer holds at most four digits, and
                // further digit presses are swallowed.
                char c = (char) keyCode;
                c -= KeyEvent.KEYCODE_0;
                // no leading zero
                if (c == 0 && chNumber.length() == 0) return true;
                // A leading 0 returns before the number view is shown or the timestamp updated, so
                // it is ignored completely.
                c += '0';
                chNumber.append(c);
                numberView.setText(chNumber.toString());
                numberView.invalidate();
            }

            //Display the number
            if (!isShowingNumber && numberView != null
                    && numberView.getVisibility() != View.VISIBLE) {
                // Only the first digit of an entry starts a numberTimer chain; later digits just
                // extend the buffer.
                isShowingNumber = true;
                numberView.setText(chNumber.toString());
                numberView.setVisibility(View.VISIBLE);
                new Handler().postDelayed(numberTimer, 1000);
            }

            // Each digit restarts the three-second idle window.
            lastShowingNumber = SystemClock.uptimeMillis();
            return true;
        }

        // DEL refreshes the idle window even when the buffer is already empty.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (chNumber.length() > 0) {
                chNumber.deleteCharAt(chNumber.length() - 1);
                numberView.setText(chNumber.toString());
                numberView.invalidate();
            }
            lastShowingNumber = SystemClock.uptimeMillis();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    public boolean isShowingChannelNumber() {
        // True only while the number view is showing and at least one digit is held.
        return (isShowingNumber && chNumber.length() > 0);
    }

    public String getChannelNumber() {
        return chNumber.toString();
    }

    public void clearChannelNumber() {
        // Resetting isShowingNumber lets the next digit show the view and start a new timer chain.
        isShowingNumber = false;
        numberView.setVisibility(View.GONE);
        if (chNumber.length() > 0) chNumber.delete(0, chNumber.length());
    }

    public String getCategoryName(String id){
        // Maps a category id from a channel to its display name for the dialog header and category
        // lists.
        LiveCategory lc = LiveCategory.lookupCategoryByNumber(id);
        return lc.getCatName();
    }

    /**
     * Routes up/down to channel stepping and centre/OK to the channel list dialog; except for the
     * early returns, every key also reaches the base class at the end.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The search key is consumed and does nothing.
        if (keyCode == KeyEvent.KEYCODE_SEARCH){
            return true;
        }

       // Up steps to the next channel in currentChannels; with no category name a short "null"
       // toast is shown instead.
       if (keyCode == KeyEvent.KEYCODE_DPAD_UP){

           if (channelsCategoryIs == null){
               Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
               return true;
           }
           if (channelsCategoryIs.equals("searchedCat")){
               return true;
           }
           playNextChannel();

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN){

           // Down steps to the previous channel, with the same guards as up.
           if (channelsCategoryIs == null || channelsCategoryIs.equals("searchedCat")){
               return true;
           }
           playPrevChannel();

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {


        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {


        } else if (keyCode == KeyEvent.KEYCODE_MENU) {


        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == Constants.OKButtonKey || keyCode == Constants.OKBtnKey){
           // OK does nothing in adult categories or in search results.
           if ("FOR ADULTS".equalsIgnoreCase(channelsCategoryIs) || "ADULTS".equalsIgnoreCase(channelsCategoryIs)){
               return true;
           }
           if ("searchedCat".equals(channelsCategoryIs)){
               return true;
           }

            // Starts a fresh dialog timer chain and marks the dialog as just shown.
            stopDialogTimer = false;
            new Handler().postDelayed(dialogTimer, 1000);
            saveLastShowing = SystemClock.uptimeMillis();

          // Example: opened from the all-channels list (position 0) with no dialog click yet, the
          // dialog opens on ALL; after a click in favourites it opens on FAVORITE; after a numeric
          // tune it opens on the playing channel's category.
          if (listItemPostion == 0) {
              if (checkIfFavCategory){
                  channelsCategoryIs = catFav;
              } else if (checkNumericKeyPressed || checkIfNotAll){
                  channelsCategoryIs = getCategoryName(playingChannel.getCategoryId());
              } else {
                  channelsCategoryIs = catALL;
              }
            } else if (listItemPostion == 1){
              if (checkIfAllCategory){
                  channelsCategoryIs = catALL;
              } else if (checkNumericKeyPressed || checkIfNotFav){
                  channelsCategoryIs = getCategoryName(playingChannel.getCategoryId());
              } else {
                  channelsCategoryIs = catFav;
              }
            } else {
              if (checkIfAllCategory){
                  channelsCategoryIs = catALL;
              } else if (checkIfFavCategory){
                  channelsCategoryIs = catFav;
              } else {
                  channelsCategoryIs = getCategoryName(playingChannel.getCategoryId());
              }
            }

           Log.d(TAG, "onKeyDown: "+ channelListDialogCategories.indexOf(channelsCategoryIs));
           // indexOf returns -1 when the name is not among the categories.
           channelListDialogCategoryIndex = channelListDialogCategories.indexOf(channelsCategoryIs);

          // The dialog first lists currentChannels, whatever name the header shows.
          liveChannelsList.clear();
          try {
              if (currentChannels != null) {
                  liveChannelsList.addAll(currentChannels);

                  // A new dialog is built on each OK press.
                  channelListDialog = new Dialog(VlcTvPlayerActivity.this);
                  channelListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                  channelListDialog.setContentView(R.layout.channel_list_dialog);
                  channelListDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                      @Override
                      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                          // Back dismisses the dialog and hides the bars again.
                          if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                              Log.d(TAG, "onKey: in on key back");
                              channelListDialog.dismiss();
                              if (Build.VERSION.SDK_INT >= 21){
                                  Launcher.hideActionBar(VlcTvPlayerActivity.this);
                              }
                          } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                              if (channelListDialog != null && channelListDialog.isShowing()) {
                                  try {
                                      saveLastShowing = SystemClock.uptimeMillis();

                                      // Linear search for the current category's position; if it
                                      // is not found the index ends up equal to the list size.
                                      int index = 0;
                                      for (String c : channelListDialogCategories) {
                                          if (c.equals(channelsCategoryIs)) {
                                              break;
                                          }
                                          index++;
                                      }
                                      int newIndex;
                                      // From the first category left wraps to the last, stepping
                                      // back once more if that one is adult, e.g. [ALL, FAVORITE,
                                      // News, ADULTS] at ALL goes to News.
                                      if (index == 0) {
                                          newIndex = channelListDialogCategories.size() - 1;
                                          // a last adult category is skipped too
                                          String last = channelListDialogCategories.get(newIndex);
                                          if (last.equalsIgnoreCase("FOR ADULTS") || last.equalsIgnoreCase("ADULTS")) {
                                              --newIndex;
                                          }
                                      } else {

                                          // Otherwise move one back, and one further if that
                                          // category is adult, e.g. from News at index 2 to
                                          // FAVORITE at index 1.
                                          --index;
                                          newIndex = index;
                                          Log.d(TAG, "onKey: " + ChannelManager1.getLiveCatString(VlcTvPlayerActivity.this).get(newIndex));
                                          // skip adult categories
                                          if (ChannelManager1.getLiveCatString(VlcTvPlayerActivity.this).get(newIndex).equalsIgnoreCase("FOR ADULTS") ||
                                                  ChannelManager1.getLiveCatString(VlcTvPlayerActivity.this).get(newIndex).equalsIgnoreCase("ADULTS")) {
                                              --newIndex;
                                          }
                                      }
                                      channelListDialogCategoryIndex = newIndex;
                                      Log.d(TAG, "onKey: index is "+ channelListDialogCategoryIndex);

                                      // The new category name drives both the header text and
                                      // which channels are loaded below.
                                      channelsCategoryIs = channelListDialogCategories.get(newIndex);

                                      if (categoryListNameIs !=null) {
                                          categoryListNameIs.setText(channelsCategoryIs);
                                      }

                                      // ALL loads every channel, FAVORITE resolves stored ids
                                      // through channelMap, and any other name loads that named
                                      // category.
                                      liveChannelsList.clear();

                                      if (channelsCategoryIs.equalsIgnoreCase(catALL)) {
                                          liveChannelsList.addAll(ChannelManager1.getAllChannels());
                                      } else if (channelsCategoryIs.equalsIgnoreCase(catFav)){
                                          Vector<String> favList = fav.allChannels();
                                          for (String item : favList) {
                                              if (playingChannel.channelMap.get(item) != null) {
                                                  liveChannelsList.add(playingChannel.channelMap.get(item));
                                              }
                                          }
                                      } else {
                                          for (LiveChannels item : ChannelManager1.getNamedCategory(channelsCategoryIs).getChannels()) {
                                              liveChannelsList.add(item);
                                          }
                                      }

                                      // The adapter already holds liveChannelsList, so notifying
                                      // it and resetting the selection to the first row shows the
                                      // new category.
                                      if (channelListView != null && listAdapter != null) {
                                          listAdapter.notifyDataSetChanged();
                                          channelListView.invalidate();
                                          channelListView.setSelection(0);
                                      }
                                  } catch (Exception e){
                                      e.printStackTrace();
                                  }
                              }
                          } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                              if (channelListDialog != null && channelListDialog.isShowing()) {
                                  try {
                                      saveLastShowing = SystemClock.uptimeMillis();

                                      int index = 0;
                                      for (String c : channelListDialogCategories) {
                                          if (c.equals(channelsCategoryIs)) {
                                              break;
                                          }
                                          index++;
                                      }
                                      int newIndex;
                                      // From the last category right wraps to the first; otherwise
                                      // move one forward and skip an adult category with modulo
                                      // wrap, e.g. [ALL, FAVORITE, ADULTS] from FAVORITE reaches
                                      // ALL.
                                      if (index == channelListDialogCategories.size() - 1) {
                                          newIndex = 0;
                                      } else {
                                          index++;
                                          newIndex = index;
                                          Log.d(TAG, "onKey: " + ChannelManager1.getLiveCatString(VlcTvPlayerActivity.this).get(newIndex));
                                          // skip adult categories
                                          if (ChannelManager1.getLiveCatString(VlcTvPlayerActivity.this).get(newIndex).equalsIgnoreCase("FOR ADULTS") ||
                                                  ChannelManager1.getLiveCatString(VlcTvPlayerActivity.this).get(newIndex).equalsIgnoreCase("ADULTS")) {
                                              newIndex = (newIndex + 1) % channelListDialogCategories.size();
                                          }
                                      }
                                      channelListDialogCategoryIndex = newIndex;
                                      Log.d(TAG, "onKey: index is "+ channelListDialogCategoryIndex);

                                      channelsCategoryIs = channelListDialogCategories.get(newIndex);
                                      if (categoryListNameIs != null) {
                                          categoryListNameIs.setText(channelsCategoryIs);
                                      }

                                      liveChannelsList.clear();

                                      if (channelsCategoryIs.equalsIgnoreCase(catALL)) {
                                          liveChannelsList.addAll(ChannelManager1.getAllChannels());
                                      } else if (channelsCategoryIs.equalsIgnoreCase(catFav)){
                                          Vector<String> favList = fav.allChannels();
                                          for (String item : favList) {
                                              if (playingChannel.channelMap.get(item) != null) {
                                                  liveChannelsList.add(playingChannel.channelMap.get(item));
                                              }
                                          }
                                      } else {
                                          for (LiveChannels item : ChannelManager1.getNamedCategory(channelsCategoryIs).getChannels()) {
                                              liveChannelsList.add(item);
                                          }
                                      }

                                      if (channelListView != null && listAdapter != null) {
                                          listAdapter.notifyDataSetChanged();
                                          channelListView.invalidate();
                                          channelListView.setSelection(0);
                                      }
                                  } catch (Exception e){
                                      e.printStackTrace();
                                  }
                              }
                          }
                          // After the dialog's own handling every key also goes to the activity's
                          // base onKeyDown, whose result decides whether the dialog consumes it.
                          return VlcTvPlayerActivity.super.onKeyDown(keyCode, event);
                      }
                  });

                  // Views come from the dialog's layout, so they must be looked up after
                  // setContentView.
                  channelListView = (ListView) channelListDialog.findViewById(R.id.vodpluslis1);
                  categoryListNameIs = (TextView) channelListDialog.findViewById(R.id.category_list_name);
                  categoryListNameIs.setText(channelsCategoryIs);
                  channelListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                      @Override
                      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                          // Moving through rows keeps the dialog open by refreshing the idle
                          // timestamp.
                          saveLastShowing = SystemClock.uptimeMillis();
                      }

                      @Override
                      public void onNothingSelected(AdapterView<?> parent) {

                      }
                  });

                  Log.d(TAG, "onKeyDown: channels count " + liveChannelsList.size());
                  listAdapter = new ChannelListDialogAdapter(this, R.layout.channel_dialog_item, liveChannelsList);
                  channelListView.setAdapter(listAdapter);
                  Log.d(TAG, "onKeyDown: selection is " + playingChannelIndex);
                  // Preselects the playing channel's row using its index in currentChannels.
                  channelListView.setSelection(playingChannelIndex);
                  channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                      @Override
                      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                          try {
                              saveLastShowing = SystemClock.uptimeMillis();

                              // The channel is found by the name in the clicked row through
                              // channelMap, so names serve as keys.
                              TextView tv = (TextView) view.findViewById(R.id.dialog_channel_name);
                              String cName = tv.getText().toString();

                              LiveChannels channels = LiveChannels.channelMap.get(cName);

                              // Up and down now step through the category shown in the dialog.
                              currentChannels.clear();
                              currentChannels.addAll(liveChannelsList);

                              Log.d(TAG, "onItemClick: " + channelListDialogCategoryIndex);

                              // Index 0 marks the all-channels category, 1 marks favourites, any
                              // other index marks a named category; the OK handler reads these
                              // flags next time.
                              if (channelListDialogCategoryIndex == 0) {
                                  checkIfAllCategory = true;
                                  checkIfFavCategory = false;

                                  checkIfNotAll = false;
                                  checkNumericKeyPressed = false;
                              } else {
                                  checkIfNotAll = true;
                                  checkIfAllCategory = false;

                                  if (channelListDialogCategoryIndex != 1) {
                                      checkIfFavCategory = false;
                                      checkIfNotFav = true;
                                  } else if (channelListDialogCategoryIndex == 1) {
                                      checkIfFavCategory = true;
                                      checkIfNotFav = false;

                                      checkNumericKeyPressed = false;
                                  }
                              }
                              // The clicked row's position becomes the stepping position, matching
                              // the new currentChannels.
                              playingChannelIndex = position;

                              if (channelInfo.getVisibility() == View.VISIBLE) {
                                  lastShowing = SystemClock.uptimeMillis();
                              } else {
                                  dismissChannelInfoLayout = false;
                                  new Handler().postDelayed(channelInfoTimer, 1000);
                                  lastShowing = SystemClock.uptimeMillis();
                                  Animation up = AnimationUtils.loadAnimation(VlcTvPlayerActivity.this, R.anim.bottom_up);
                                  channelInfo.startAnimation(up);
                                  channelInfo.setVisibility(View.VISIBLE);
                              }
                              // The dialog stays open after tuning until its timer or Back closes
                              // it.
                              playChannel(channels);

                          } catch (Exception e){
                              Log.d(TAG, "VlcTvPlayerActivity: exception while clicking channel list dialog");
                              e.printStackTrace();
                          }
                      }
                  });
                  // Anchors the dialog at the top-left corner on a translucent grey background
                  // with alpha 50 of 255.
                  WindowManager.LayoutParams wmlp = channelListDialog.getWindow().getAttributes();
                  wmlp.gravity = Gravity.TOP | Gravity.LEFT;
                  wmlp.x = 0;
                  wmlp.y = 1;
                  channelListDialog.getWindow().setBackgroundDrawable(new
                          ColorDrawable(Color.argb(50, 126, 126, 126)));

                  channelListDialog.show();
              }
          } catch (Exception e){
              e.printStackTrace();
          }
        }

        // Keys not returned early above still reach the base class.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Playback stops whenever the activity is paused.
        super.onPause();
        releasePlayer();
    }

    /**
     * Plays the last channel again when the activity comes back from being stopped.
     */
    @Override
    protected void onRestart() {
        // onRestart only follows onStop, so a pause without a stop does not bring playback back.
        super.onRestart();
        playChannel(playingChannel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing holder makes setSize return early after destruction.
        holder = null;
        destroying = true;
        releasePlayer();
    }

    /**
     * The null check on libvlc makes this safe to call more than once, which happens because
     * onPause, onDestroy, end of stream and every channel change all call it. Playback is stopped
     * before the output is detached, and the output is detached before the player and LibVLC are
     * released. mMediaPlayer itself is left non-null.
     */
    private void releasePlayer() {
        // Skipping on a null libvlc relies on libvlc being set to null below once released.
        if (libvlc == null)
            return;
        mMediaPlayer.stop();
        final IVLCVout vout = mMediaPlayer.getVLCVout();
        vout.removeCallback(this);
        vout.detachViews();
        mMediaPlayer.release();
        libvlc.release();
        libvlc = null;

        // Cleared so a later setSize starts from no known video size.
        mVideoWidth = 0;
        mVideoHeight = 0;
    }

    public LiveChannels getPlayingChannel() {
        return playingChannel;
    }

    /**
     * Surface events need no handling here.
     */
    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {

    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {

    }

    /**
     * Fits the surface to the video's aspect ratio inside the window and fixes the buffer to the
     * video's own size.
     */
    private void setSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        // Sizes with a product of 1 or less, such as 0 by 0, leave the layout unchanged.
        if (mVideoWidth * mVideoHeight <= 1)
            return;

        if (holder == null || mSurface == null)
            return;

        // get screen size
        int w = getWindow().getDecorView().getWidth();
        // If the decor view's shape disagrees with the reported orientation, width and height are
        // swapped.
        int h = getWindow().getDecorView().getHeight();
        final boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (w > h && isPortrait || w < h && !isPortrait) {
            int i = w;
            w = h;
            h = i;
        }

        // Example: 1280x720 video (about 1.778) on a 1920x1200 window (1.6) gives h = 1920 / 1.778
        // = 1080, so the surface becomes 1920x1080.
        float videoAR = (float) mVideoWidth / (float) mVideoHeight;
        float screenAR = (float) w / (float) h;

        if (screenAR < videoAR)
            h = (int) (w / videoAR);
        else
            w = (int) (h * videoAR);

        // force surface buffer size
        holder.setFixedSize(mVideoWidth, mVideoHeight);

        // set display size
        ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
        // The computed display size goes to the layout, while the buffer keeps the video's own
        // size.
        lp.width = w;
        lp.height = h;
        mSurface.setLayoutParams(lp);
        mSurface.invalidate();
    }

    /**
     * Static class with a weak reference, so the player's listener does not keep the activity
     * alive.
     */
    private static class MyPlayerListener implements MediaPlayer.EventListener {
        private WeakReference<VlcTvPlayerActivity> mOwner;

        public MyPlayerListener(VlcTvPlayerActivity owner) {
            mOwner = new WeakReference<VlcTvPlayerActivity>(owner);
        }

        @Override
        public void onEvent(MediaPlayer.Event event) {
            // The activity is fetched again on every event.
            VlcTvPlayerActivity player = mOwner.get();
            switch (event.type) {
                case MediaPlayer.Event.EndReached:
                    Log.d(TAG, "MediaPlayerEndReached");
                    // End of stream only releases the player; nothing here tunes again.
                    player.releasePlayer();
                    break;
                case MediaPlayer.Event.Playing:
                    Log.d(TAG, "onEvent: playing");
                    break;
                case MediaPlayer.Event.Paused:
                    Log.d(TAG, "onEvent: pause");
                    break;
                case MediaPlayer.Event.Stopped:
                    Log.d(TAG, "onEvent: stopped.");
                    break;
                case MediaPlayer.Event.Buffering:
                    Log.d(TAG, "onEvent: Bufferig");
                    break;
                case MediaPlayer.Event.EncounteredError:
                    Log.d(TAG, "onEvent: error");
                    // An error shows a short toast and leaves the player as it is.
                    Toast.makeText(player, "Stream Error.........", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }
}
