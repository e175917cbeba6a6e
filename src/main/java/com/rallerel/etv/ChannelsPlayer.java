package com.rallerel.etv;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.IjkVideoView;

public class ChannelsPlayer extends AppCompatActivity {

    public static String catALL = "ALL";
    public static String catFav = "FAVORITE";
    IjkVideoView videoView;
    ArrayList<LiveChannels> currentChannels = new ArrayList<>();
    static final String TAG = "ChannelsPlayer";
    LiveChannels playingChannel;
    int currentChannelIndex, listItemPostion;
    long listItemRowId;
    boolean redrawList;
    static boolean isConnecting, isConnectRead;
    boolean checkIfAllCategory, checkIfFavCategory, checkIfNotAll, checkIfNotFav;
    boolean checkNumericKeyPressed;
    Vector<String> channelListDialogCategories = new Vector<>();
    int channelListDialogCategoryIndex;
    String channelsCategoryIs;
    static FavouriteDB fav;
    static int displayHeight, displayWidth;
    boolean isErrorOccured;

    String sUserName, sPassword;

    boolean destroying;
    Handler reconnectHandler = new Handler();

    Runnable replayRunnable = new Runnable() {
        @Override
        public void run() {
            playChannel(playingChannel);
        }
    };

    /**
     * This holds up to 4 typed digits, never starting with 0.
     */
    StringBuffer chNumber = new StringBuffer();
    boolean isShowingNumber;
    long lastShowingNumber;
    TextView numberView;

    TextView channelFullText, channelFullNumber, channelFullEPG;
    ImageView channelFullLogo;
    View channelInfo;
    boolean playOnlyOnce = true;
    long lastShowing;
    AlertDialog downDialog;
    Vector<LiveChannels> liveChannelsList = new Vector<>();
    Dialog channelListDialog;
    ListView channelListView;
    TextView categoryListNameIs;
    ChannelListDialogAdapter listAdapter;
    /**
     * This is the playing channel's position in currentChannels, or -1 until onCreate sets it from
     * the intent and after a typed number tunes a channel that is not in currentChannels.
     */
    int playingChannelIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channels_player);

        sUserName = Constants.ServerUserName;
        sPassword = Constants.ServerPassword;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(8);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        if (Build.VERSION.SDK_INT >= 21) {
            Launcher.hideActionBar(ChannelsPlayer.this);
        }

        // This is static and shared by all instances, so it is created once with the first
        // activity's context.
        if (fav == null) fav = new FavouriteDB(this);

        DisplayMetrics matric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(matric);

        //checking the device HeightWidth
        Log.d(TAG, "metrics density: " + matric.density);

        WindowManager wind = (WindowManager) getSystemService(WINDOW_SERVICE);
        displayHeight = wind.getDefaultDisplay().getHeight();
        Log.d(TAG, "Height: " + displayHeight);
        // Reported sizes are snapped to common TV sizes. Heights from 1001 to 1399 become 1080 and
        // heights from 651 to 799 become 720, so a reported 1032 is stored as 1080. Other values
        // are kept as reported.
        if (displayHeight > 1000 && displayHeight < 1400) displayHeight = 1080;
        else if (displayHeight > 650 && displayHeight < 800) displayHeight = 720;

        displayWidth = wind.getDefaultDisplay().getWidth();
        Log.d(TAG, "Width: " + displayWidth);
        // Widths from 1851 to 1999 become 1920 and widths from 1201 to 1349 become 1280. Other
        // values are kept.
        if (displayWidth > 1850 && displayWidth < 2000) displayWidth = 1920;
        else if (displayWidth > 1200 && displayWidth < 1350) displayWidth = 1280;

        // The order here is the dialog's category order. onItemClick treats index 0 as ALL and
        // index 1 as FAVORITE.
        for (String tempLiveCat : ChannelManager1.getLiveCatString(this)) {
            channelListDialogCategories.add(tempLiveCat);
        }

        videoView = (IjkVideoView) findViewById(R.id.video_window);
        channelInfo = findViewById(R.id.channels_info_cardview);
        channelFullLogo = (ImageView) findViewById(R.id.channel_full_logo);
        channelFullText = (TextView) findViewById(R.id.channel_full_name);
        channelFullNumber = (TextView) findViewById(R.id.channel_full_num);
        numberView = (TextView) findViewById(R.id.numberviewsurface);
        channelFullEPG = (TextView) findViewById(R.id.channel_full_epg);

        // If the card is already up, only the 5 s countdown is extended. Otherwise the card slides
        // in and a timer polls once a second to hide it.
        if (channelInfo.getVisibility() == View.VISIBLE) {
            lastShowing = SystemClock.uptimeMillis();
        } else {
            // The flag must be reset before posting. A new timer that found it still true from an
            // earlier dismissal would stop after its first check and leave the card up.
            dismissChannelInfoLayout = false;
            Handler handler = new Handler();
            handler.postDelayed(channelInfoTimer, 1000);
            lastShowing = SystemClock.uptimeMillis();
            Animation animation = AnimationUtils.loadAnimation(ChannelsPlayer.this, R.anim.bottom_up);
            channelInfo.startAnimation(animation);

            channelInfo.setVisibility(View.VISIBLE);
        }

        // Focus is kept off the video view so D-pad keys are handled by this activity.
        videoView.clearFocus();
        videoView.setFocusable(false);

        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mp.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                        switch (what) {
                            // Buffering start arms a 10 s replay of the current channel. Buffering
                            // end or the first video or audio frame cancels it, so only a stall
                            // longer than 10 s restarts the stream. Handler work goes through
                            // runOnUiThread so it runs on the main thread whatever thread delivers
                            // the callback.
                            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                                // replay the channel if buffering does not end in time
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Repeated buffering starts post several copies.
                                        // removeCallbacks clears every pending copy at once.
                                        reconnectHandler.postDelayed(replayRunnable, 10000);
                                    }
                                });

                                break;
                            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        reconnectHandler.removeCallbacks(replayRunnable);
                                    }
                                });
                                break;
                        }
                        Log.d("CHANNEL", "\n\n========= onInfo what=" + what + " extra=" + extra);
                        return false;
                    }
                });
            }
        });

        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // This flag stops the completion callback from scheduling a second replay on top
                // of this 4 s one. playChannel clears it again.
                isErrorOccured = true;
                reconnectHandler.postDelayed(replayRunnable, 4000);
                // If the card is hidden, it shows for 2 s without animation and outside the 5 s
                // timer.
                if (channelInfo.getVisibility() == View.GONE) {
                    channelInfo.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            channelInfo.setVisibility(View.GONE);
                        }
                    }, 2000);
                }

                Log.d("CHANNEL", "\n\n========= onError what=" + what + " extra=" + extra);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (Build.VERSION.SDK_INT >= 21) {
                                    Launcher.hideActionBar(ChannelsPlayer.this);
                                }
                            }
                        }, 3000);
                    }
                });
                return false;
            }
        });

        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                Log.d("CHANNEL", "\n\n========= onCompletion");
                // On a live stream, completion means the stream ended. It reconnects after 200 ms
                // unless an error has already scheduled a replay.
                if (!isErrorOccured) reconnectHandler.postDelayed(replayRunnable, 200);
            }
        });

        // The launching intent must carry extras; getExtras returns null otherwise.
        currentChannelIndex = getIntent().getExtras().getInt("currentChannelIndex");
        listItemRowId = getIntent().getExtras().getLong("listItemRowId");
        listItemPostion = getIntent().getExtras().getInt("listItemPosition");

        LiveChannels currentChannel = (LiveChannels) getIntent().getExtras().getSerializable("currentChannelObj");

        channelsCategoryIs = getIntent().getExtras().getString("CurCategory");

        // The row id selects the source: 0 means ALL, 1 means FAVORITE, and anything else is
        // looked up by category name.
        getCategoryChannels(listItemRowId, listItemPostion, channelsCategoryIs);

        playingChannelIndex = currentChannelIndex;

        if (currentChannel != null && playingChannel != null) {
            if ((playingChannel.getNum() != null && playingChannel.getNum().equalsIgnoreCase(currentChannel.getNum())) || playingChannel.getName().equalsIgnoreCase(currentChannel.getName()))
                videoView.start();
        }

        Log.d("PlayerDebug", "ijkVideoView Starts ");
        // A null channel is ignored by playChannel.
        playChannel(currentChannel);

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                //   Note that system bars will only be "visible" if none of the
                //   LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
                if (((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) || ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Build.VERSION.SDK_INT >= 21) {
                                Launcher.hideActionBar(ChannelsPlayer.this);
                            }
                        }
                    }, 2000);
                }
            }
        });
    }


    /**
     * This rebuilds currentChannels: 0 means all channels, 1 means favorites and any other value
     * means the category named curCategoryName. Favorite names with no entry in channelMap are
     * skipped. An exception leaves the list as far as it was filled.
     */
    private void getCategoryChannels(long curCategory, int listItemPostion, String curCategoryName) {
        try {
            currentChannels.clear();
            if (curCategory == 0) {
                currentChannels.addAll(ChannelManager1.getAllChannels());
            } else if (curCategory == 1) {
                Vector<String> allFavoriteList = fav.allChannels();
                for (String eachFavName : allFavoriteList) {
                    try {
                        if (playingChannel.channelMap.get(eachFavName) != null) {
                            currentChannels.add(playingChannel.channelMap.get(eachFavName));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                LiveCategory cat = ChannelManager1.getNamedCategory(curCategoryName);
                for (LiveChannels eachCategory : cat.getChannels()) {
                    currentChannels.add(eachCategory);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There is no wraparound. At the end of the list the current channel is replayed, and the info
     * card is shown either way.
     */
    void playNextChannel() {
        if (playingChannelIndex + 1 < currentChannels.size()) {
            playingChannelIndex += 1;
            videoView.stopPlayback();
            playChannel(currentChannels.get(playingChannelIndex));
        } else {
            playChannel(playingChannel);
        }

        if (channelInfo.getVisibility() == View.VISIBLE) {
            lastShowing = SystemClock.uptimeMillis();
        } else {
            dismissChannelInfoLayout = false;
            Handler handler = new Handler();
            handler.postDelayed(channelInfoTimer, 1000);
            lastShowing = SystemClock.uptimeMillis();
            Animation animation = AnimationUtils.loadAnimation(ChannelsPlayer.this, R.anim.bottom_up);
            channelInfo.startAnimation(animation);

            channelInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * At index 0 the current channel is replayed instead of stepping back.
     */
    void playPrevChannel() {

        if (playingChannelIndex - 1 >= 0) {
            playingChannelIndex -= 1;
            videoView.stopPlayback();
            playChannel(currentChannels.get(playingChannelIndex));
        } else {
            playChannel(playingChannel);
        }

        if (channelInfo.getVisibility() == View.VISIBLE) {
            lastShowing = SystemClock.uptimeMillis();
        } else {
            dismissChannelInfoLayout = false;
            Handler handler = new Handler();
            handler.postDelayed(channelInfoTimer, 1000);
            lastShowing = SystemClock.uptimeMillis();
            Animation animation = AnimationUtils.loadAnimation(ChannelsPlayer.this, R.anim.bottom_up);
            channelInfo.startAnimation(animation);

            channelInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This returns the snapped width, which is 0 until an instance has run onCreate.
     */
    public static int getScreenWidth() {
        return displayWidth;
    }

    public static int getScreenHeight() {
        return displayHeight;
    }

    /**
     * The form is ServerName/user/password/streamId; with stream id 42 the URL ends in
     * "/user/password/42".
     */
    private String makeLiveUrl(String streamId) {
        return Constants.ServerName + "/" + sUserName + "/" + sPassword + "/" + streamId;
    }

    void playChannel(final LiveChannels playingChannel) {
        if (playingChannel == null) return;
        // Any replay still pending, for example one armed for the previous channel, is dropped
        // here so it cannot fire after a switch.
        reconnectHandler.removeCallbacks(replayRunnable);

        Log.d("PlayerDebug", "inside play channel ");
        isErrorOccured = false;
        String url = makeLiveUrl(playingChannel.getStreamId());
        if (videoView.isPlaying()) videoView.stopPlayback();
        Map<String, String> headers = new HashMap<>();
        // These fixed headers go with every stream request, so changing them changes how the
        // player identifies itself to the server.
        headers.put("User-Agent",
                "Mozilla/5.0 (QtEmbedded; U; Linux; C) AppleWebKit/533.3 (KHTML, like Gecko) MAG200 stbapp ver: 4 rev: 874 Mobile Safari/533.3");
        headers.put("X-User-Agent", "Model: MAG250; Link: Ethernet");

        videoView.setVideoURI(Uri.parse(url), headers);
        videoView.start();
        Log.d("PlayerDebug", "ijkVideoView Actually Starts ");
        // The field is assigned only after playback starts. replayRunnable later reads this field,
        // so a replay always targets the last channel passed in.
        this.playingChannel = playingChannel;

        channelFullText.setText(playingChannel.getName());
        channelFullNumber.setText(playingChannel.getNum());
        try {
            // A null or empty icon shows the placeholder. Picasso failures are swallowed so the
            // caption still updates.
            if (playingChannel.getStreamIcon() != null && !(playingChannel.getStreamIcon().isEmpty())) {
                Picasso.with(ChannelsPlayer.this).load(playingChannel.getStreamIcon()).placeholder(R.drawable.placefinal).error(R.drawable.placefinal).into(channelFullLogo);
            } else {
                Picasso.with(ChannelsPlayer.this).load(R.drawable.placefinal).into(channelFullLogo);
            }
        } catch (Exception r) {
        }
    }

    public void setRedrawList() {
        redrawList = true;
    }

    /**
     * A new connecting state is marked unread by resetting isConnectRead. Both fields are static.
     */
    public void setConnecting(boolean connecting) {
        isConnecting = connecting;
        isConnectRead = false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Digits are taken on key up. The code offset gives the digit: KEYCODE_5 - KEYCODE_0 is 5,
        // plus '0' gives '5'. A leading zero is dropped. At most 4 digits are kept; a fifth press
        // is ignored but still refreshes lastShowingNumber.
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            if (chNumber.length() < 4) {
                char c = (char) keyCode;
                c = (char) (c - KeyEvent.KEYCODE_0);
                if (c == 0 && chNumber.length() == 0) return true;
                c = (char) (c + '0');
                chNumber.append(c);
                numberView.setText(chNumber.toString());
                numberView.invalidate();
            }
            if (!isShowingNumber) {
                if (numberView != null && numberView.getVisibility() != View.VISIBLE) {
                    isShowingNumber = true;
                    numberView.setText(chNumber.toString());
                    numberView.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(numberTimer, 1000);
                }
            }
            lastShowingNumber = SystemClock.uptimeMillis();

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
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

    /**
     * This is true only while the number view is shown and at least one digit has been typed.
     */
    public boolean isShowingChannelNumber() {
        return isShowingNumber && chNumber.length() > 0;
    }

    public String getChannelNumber() {
        return chNumber.toString();
    }

    public void clearChannelNumber() {
        isShowingNumber = false;
        numberView.setVisibility(View.GONE);
        if (chNumber.length() > 0) {
            chNumber.delete(0, chNumber.length());
        }
    }


    /**
     * This maps a category id to its name. Note that playingChannel's category id is passed in.
     */
    public String getCategoryName(String categoryId) {
        return LiveCategory.lookupCategoryByNumber(categoryId).getCatName();
    }

    /**
     * This polls once a second and, once more than 3000 ms have passed since the last digit or
     * DEL, tunes the channel with the typed number, if there is one, and clears the number.
     */
    Runnable numberTimer = new Runnable() {
        @Override
        public void run() {
            if (SystemClock.uptimeMillis() - lastShowingNumber <= 3000) {
                new Handler().postDelayed(numberTimer, 1000);
                return;
            }
            for (LiveChannels channel : ChannelManager1.getAllChannels()) {
                if (getChannelNumber().equals(channel.getNum())) {
                    checkNumericKeyPressed = true;
                    playingChannelIndex = currentChannels.indexOf(channel);
                    playChannel(channel);
                    break;
                }
            }
            clearChannelNumber();
        }
    };

    boolean stopDialogTimer = false;
    long saveLastShowing;

    /**
     * This polls once a second and closes the channel list 6 s after saveLastShowing. Keys,
     * selection moves and clicks in the dialog refresh that time. stopDialogTimer ends the polling
     * chain once the dialog closes.
     */
    Runnable dialogTimer = new Runnable() {
        @Override
        public void run() {

            try {
                long now = SystemClock.uptimeMillis();
                if ((now - saveLastShowing) > 6000) {
                    stopDialogTimer = true;

                    if (channelListDialog != null && channelListDialog.isShowing()) {
                        channelListDialog.dismiss();
                    }
                    if (Build.VERSION.SDK_INT >= 21) {
                        Launcher.hideActionBar(ChannelsPlayer.this);
                    }
                } else {
                    if (stopDialogTimer == false) {
                        Handler handler = new Handler();
                        handler.postDelayed(dialogTimer, 1000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }

        // Up plays the next channel and down plays the previous one. Zapping is disabled for
        // search results.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (channelsCategoryIs == null) {
                Toast.makeText(ChannelsPlayer.this, "null", Toast.LENGTH_SHORT).show();
                return true;
            }
            if (channelsCategoryIs.equals("searchedCat")) {
                return true;
            }
            playNextChannel();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (channelsCategoryIs == null || channelsCategoryIs.equals("searchedCat")) {
                return true;
            }
            playPrevChannel();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // left, right and menu go to the default handling below
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == Constants.OKButtonKey
                || keyCode == Constants.OKBtnKey
                ) {

            // OK opens nothing in adult categories or in search results.
            if ("FOR ADULTS".equalsIgnoreCase(channelsCategoryIs) || "ADULTS".equalsIgnoreCase(channelsCategoryIs))
                return true;

            if ("searchedCat".equals(channelsCategoryIs)) {
                return true;
            }

            // The countdown starts now, before the dialog is built, so it already has 6 s to run
            // when shown.
            stopDialogTimer = false;
            Handler dialogHandler = new Handler();
            dialogHandler.postDelayed(dialogTimer, 1000);
            saveLastShowing = SystemClock.uptimeMillis();

            // This picks the category the dialog opens on. listItemPostion comes from the
            // launching list, where 0 means ALL and 1 means FAVORITE, and a pick recorded by the
            // last dialog click overrides it. Example: launched from ALL, then a FAVORITE channel
            // was clicked in the dialog, so checkIfFavCategory is set and the dialog reopens on
            // FAVORITE.
            if (listItemPostion == 0) {
                if (checkIfFavCategory == true) {
                    channelsCategoryIs = catFav;
                } else if (checkNumericKeyPressed || checkIfNotAll) {
                    channelsCategoryIs = getCategoryName(playingChannel.getCategoryId());
                } else {
                    channelsCategoryIs = catALL;
                }
            } else if (listItemPostion == 1) {
                if (checkIfAllCategory == true) {
                    channelsCategoryIs = catALL;
                } else if (checkNumericKeyPressed || checkIfNotFav) {
                    channelsCategoryIs = getCategoryName(playingChannel.getCategoryId());
                } else {
                    channelsCategoryIs = catFav;
                }
            } else {
                if (checkIfAllCategory) {
                    channelsCategoryIs = catALL;
                } else if (checkIfFavCategory) {
                    channelsCategoryIs = catFav;
                } else {
                    channelsCategoryIs = getCategoryName(playingChannel.getCategoryId());
                }
            }

            Log.d(TAG, "onKeyDown: " + channelListDialogCategories.indexOf(channelsCategoryIs));
            // indexOf gives -1 when the name is not among the dialog categories.
            channelListDialogCategoryIndex = channelListDialogCategories.indexOf(channelsCategoryIs);

            liveChannelsList.clear();

            try {
                if (currentChannels != null) {
                    // liveChannelsList is the same Vector the adapter is built on. It is cleared
                    // and refilled in place so notifyDataSetChanged shows the new contents.
                    liveChannelsList.addAll(currentChannels);
                    channelListDialog = new Dialog(this);
                    channelListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    channelListDialog.setContentView(R.layout.channel_list_dialog);

                    channelListDialog.setOnKeyListener(new Dialog.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Back closes the list only on key down, so the matching key up does
                            // not act twice.
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                                Log.d(TAG, "onKey: in on key back");
                                channelListDialog.dismiss();
                                if (Build.VERSION.SDK_INT >= 21) {
                                    Launcher.hideActionBar(ChannelsPlayer.this);
                                }
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                                if (channelListDialog != null && channelListDialog.isShowing()) {
                                    try {
                                        saveLastShowing = SystemClock.uptimeMillis();
                                        // Left steps one category back and wraps from the first to
                                        // the last. One adult category is skipped by name.
                                        // Example: with [ALL, FAVORITE, News, ADULTS, Sports],
                                        // Left from Sports lands on ADULTS at index 3 and moves on
                                        // to News at index 2. The name is checked in
                                        // ChannelManager1.getLiveCatString while the index is
                                        // applied to channelListDialogCategories, so both must
                                        // keep the same order.
                                        int i = 0;
                                        for (String eachCategory : channelListDialogCategories) {
                                            if (eachCategory.equals(channelsCategoryIs))
                                                break;
                                            else i++;
                                        }

                                        if (i == 0) {
                                            channelListDialogCategoryIndex = channelListDialogCategories.size() - 1;
                                            // a last adult category is skipped too
                                            String last = channelListDialogCategories.get(channelListDialogCategoryIndex);
                                            if (last.equalsIgnoreCase("FOR ADULTS") || last.equalsIgnoreCase("ADULTS"))
                                                channelListDialogCategoryIndex--;
                                        } else {
                                            i = i - 1;
                                            Log.d(TAG, "onKey: " + ChannelManager1.getLiveCatString(ChannelsPlayer.this).get(i));
                                            // skip the adult category
                                            if (ChannelManager1.getLiveCatString(ChannelsPlayer.this).get(i).equalsIgnoreCase("FOR ADULTS")
                                                    || ChannelManager1.getLiveCatString(ChannelsPlayer.this).get(i).equalsIgnoreCase("ADULTS"))
                                                i = i - 1;

                                            channelListDialogCategoryIndex = i;
                                        }

                                        Log.d(TAG, "onKey: index is " + channelListDialogCategoryIndex);
                                        // After a category change the list is refilled from all
                                        // channels, favorites or the named category, and the
                                        // selection goes back to the top.
                                        channelsCategoryIs = channelListDialogCategories.get(channelListDialogCategoryIndex);
                                        if (categoryListNameIs != null) categoryListNameIs.setText(channelsCategoryIs);
                                        liveChannelsList.clear();
                                        if (channelsCategoryIs.equalsIgnoreCase(catALL)) {
                                            liveChannelsList.addAll(ChannelManager1.getAllChannels());
                                        } else if (channelsCategoryIs.equalsIgnoreCase(catFav)) {
                                            Vector<String> favList = fav.allChannels();
                                            for (String eachFav : favList) {
                                                if (playingChannel.channelMap.get(eachFav) != null) {
                                                    liveChannelsList.add(playingChannel.channelMap.get(eachFav));
                                                }
                                            }
                                        } else {
                                            LiveCategory category = ChannelManager1.getNamedCategory(channelsCategoryIs);
                                            for (LiveChannels eachChannel : category.getChannels()) {
                                                liveChannelsList.add(eachChannel);
                                            }

                                        }

                                        if (channelListView != null && listAdapter != null) {
                                            listAdapter.notifyDataSetChanged();
                                            channelListView.invalidate();
                                            channelListView.setSelection(0);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                                if (channelListDialog != null && channelListDialog.isShowing()) {
                                    try {
                                        saveLastShowing = SystemClock.uptimeMillis();
                                        // Right mirrors Left: it steps one category forward, wraps
                                        // from the last to the first and skips one adult category
                                        // by name.
                                        int i = 0;
                                        for (String eachCategory : channelListDialogCategories) {
                                            if (eachCategory.equals(channelsCategoryIs))
                                                break;
                                            else i++;
                                        }

                                        if (i == (channelListDialogCategories.size() - 1)) {
                                            channelListDialogCategoryIndex = 0;
                                        } else {
                                            i = i + 1;
                                            Log.d(TAG, "onKey: " + ChannelManager1.getLiveCatString(ChannelsPlayer.this).get(i));
                                            // skip the adult category
                                            if (ChannelManager1.getLiveCatString(ChannelsPlayer.this).get(i).equalsIgnoreCase("FOR ADULTS")
                                                    || ChannelManager1.getLiveCatString(ChannelsPlayer.this).get(i).equalsIgnoreCase("ADULTS"))
                                                i = (i + 1) % channelListDialogCategories.size();

                                            channelListDialogCategoryIndex = i;
                                        }

                                        Log.d(TAG, "onKey: index is " + channelListDialogCategoryIndex);
                                        channelsCategoryIs = channelListDialogCategories.get(channelListDialogCategoryIndex);
                                        if (categoryListNameIs != null) categoryListNameIs.setText(channelsCategoryIs);
                                        liveChannelsList.clear();
                                        if (channelsCategoryIs.equalsIgnoreCase(catALL)) {
                                            liveChannelsList.addAll(ChannelManager1.getAllChannels());
                                        } else if (channelsCategoryIs.equalsIgnoreCase(catFav)) {
                                            Vector<String> favList = fav.allChannels();
                                            for (String eachFav : favList) {
                                                if (playingChannel.channelMap.get(eachFav) != null) {
                                                    liveChannelsList.add(playingChannel.channelMap.get(eachFav));
                                                }
                                            }
                                        } else {
                                            LiveCategory category = ChannelManager1.getNamedCategory(channelsCategoryIs);
                                            for (LiveChannels eachChannel : category.getChannels()) {
                                                liveChannelsList.add(eachChannel);
                                            }

                                        }

                                        if (channelListView != null && listAdapter != null) {
                                            listAdapter.notifyDataSetChanged();
                                            channelListView.invalidate();
                                            channelListView.setSelection(0);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            return ChannelsPlayer.super.onKeyDown(keyCode, event);
                        }
                    });

                    channelListView = (ListView) channelListDialog.findViewById(R.id.vodpluslis1);
                    categoryListNameIs = (TextView) channelListDialog.findViewById(R.id.category_list_name);
                    categoryListNameIs.setText(channelsCategoryIs);

                    // Moving the selection keeps the dialog open by refreshing the countdown.
                    channelListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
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
                    // The selection uses the channel's position in currentChannels. It matches the
                    // dialog rows only because the dialog list is a copy of currentChannels in the
                    // same order.
                    channelListView.setSelection(playingChannelIndex);

                    channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                saveLastShowing = SystemClock.uptimeMillis();
                                // The clicked channel is found by its displayed name through
                                // channelMap, not by position. Two channels with the same name
                                // therefore both play the one the map holds.
                                TextView clickedItem = (TextView) view.findViewById(R.id.dialog_channel_name);
                                String channelName = clickedItem.getText().toString();
                                LiveChannels live_channel = LiveChannels.channelMap.get(channelName);

                                // A click makes the dialog's current list the zapping list. Up and
                                // down then move within that category, starting from the clicked
                                // position.
                                currentChannels.clear();
                                currentChannels.addAll(liveChannelsList);

                                // remember whether the ALL or the FAVORITE category was picked
                                Log.d(TAG, "onItemClick: " + channelListDialogCategoryIndex);

                                // These flags record what was picked, for the next OK press: index
                                // 0 is ALL, index 1 is FAVORITE and anything else is a named
                                // category. This holds only while channelListDialogCategories
                                // keeps ALL and FAVORITE at 0 and 1.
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
                                playingChannelIndex = position;

                                if (channelInfo.getVisibility() == View.VISIBLE) {
                                    lastShowing = SystemClock.uptimeMillis();
                                } else {
                                    dismissChannelInfoLayout = false;
                                    Handler handler = new Handler();
                                    handler.postDelayed(channelInfoTimer, 1000);
                                    lastShowing = SystemClock.uptimeMillis();
                                    Animation animation = AnimationUtils.loadAnimation(ChannelsPlayer.this, R.anim.bottom_up);
                                    channelInfo.startAnimation(animation);

                                    channelInfo.setVisibility(View.VISIBLE);
                                }
                                playChannel(live_channel);
                            } catch (Exception r) {
                                Log.d(TAG, "channelsplayer: exception while clicking channel list dialog");
                                r.printStackTrace();
                            }
                        }
                    });

                    // The dialog is pinned to the top-left corner.
                    WindowManager.LayoutParams wmlp = channelListDialog.getWindow().getAttributes();
                    wmlp.gravity = Gravity.TOP | Gravity.LEFT;
                    wmlp.x = 0;   //x position
                    wmlp.y = 1;

                    // The grey background has alpha 50 of 255, so the video shows through.
                    channelListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(50, 126, 126, 126)));
                    channelListDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        destroying = true;
        Log.d("PlayerDebug", "onDestroy of ChannelList demoapp");
        if (videoView.isPlaying()) videoView.stopPlayback();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Playback and any pending replay are stopped on every pause; onRestart plays again.
        super.onPause();
        reconnectHandler.removeCallbacks(replayRunnable);
        try {
            videoView.stopPlayback();
        } catch (Exception r) {
            Log.d("PlayerDebug", "Exception of ChannelList demoapp");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        playChannel(playingChannel);
    }

    public LiveChannels getPlayingChannel() {
        return playingChannel;
    }

    boolean dismissChannelInfoLayout = false;

    /**
     * This polls once a second and slides the card down on the first check more than 5000 ms after
     * lastShowing. Example: shown at t, the card hides at about t+6 s. Setting the flag ends the
     * polling chain.
     */
    Runnable channelInfoTimer = new Runnable() {
        @Override
        public void run() {

            try {
                long now = SystemClock.uptimeMillis();
                if ((now - lastShowing) > 5000) {
                    dismissChannelInfoLayout = true;
                    if (channelInfo != null) {
                        Animation animat = AnimationUtils.loadAnimation(ChannelsPlayer.this, R.anim.bottom_down);
                        channelInfo.startAnimation(animat);
                        channelInfo.setVisibility(View.GONE);
                    }


                } else {
                    if (dismissChannelInfoLayout == false) {
                        Handler handler = new Handler();
                        handler.postDelayed(channelInfoTimer, 1000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
}
