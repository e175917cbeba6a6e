package com.rallerel.etv;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class MainChannelsPlayer extends AppCompatActivity{
    static {
        isConnecting = false;
        isConnectRead = false;
        fav = null;
        MainChannelsPlayer.catALL = "ALL";
        MainChannelsPlayer.catFav = "FAVORITE";
    }
    static final String TAG = "MainChannelsPlayer";
    public static String catALL;
    public static String catFav;
    static int displayHeight;
    static int displayWidth;
    static boolean isConnectRead;
    static boolean isConnecting;
    static FavouriteDB fav;
    TextView categoryListNameIs;
    TextView channelFullEPG;
    ImageView channelFullLogo;
    TextView channelFullNumber;
    TextView channelFullText;
    View channelInfo;
    String channelsCategoryIs;
    ArrayList<LiveChannels> currentChannels;
    boolean destroying;
    AlertDialog downDialog;
    Dialog channelListDialog;
    ListView channelListView;
    boolean isErrorOccured;
    boolean isShowingNumber;
    ChannelListDialogAdapter listAdapter;
    int listItemPosition;
    long listItemRowId;
    public int mHeight;
    private int mVideoHeight;
    private int mVideoWidth;
    public int mWidth;
    TextView numberView;
    LiveChannels playingChannel;
    int playingChannelIndex;
    boolean redrawList;
    String sPassword;
    String sUserName;
    IjkVideoView videoView;
    long saveLastShowing;
    long lastShowing;
    long lastShowingNumber;

    boolean checkIfAllCategory;
    boolean checkIfFavCategory;
    boolean checkIfNotAll;
    boolean checkIfNotFav;
    boolean checkNumericKeyPressed;


    int currentChannelIndex;


    Handler reconnectHandler;
    Runnable replayRunnable;
    StringBuffer chNumber;

    boolean playOnlyOnce;


    public MainChannelsPlayer() {
        this.videoView = null;
        this.playingChannel = null;
        this.playingChannelIndex = -1;
        this.reconnectHandler = new Handler();
        this.replayRunnable = new Runnable(){
            @Override
            public void run() {
                MainChannelsPlayer.this.playChannel(MainChannelsPlayer.this.playingChannel);
            }
        };
        this.chNumber = new StringBuffer();
        this.playOnlyOnce = true;



    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.channels_player);
        this.sUserName = Constants.ServerUserName;
        this.sPassword = Constants.ServerPassword;





        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        final ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        if (Build.VERSION.SDK_INT >= 21) {
            Launcher.hideActionBar(this);
        }
        if (MainChannelsPlayer.fav == null) {
            MainChannelsPlayer.fav = new FavouriteDB(this);
        }
        final DisplayMetrics outMetrics = new DisplayMetrics();

        this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        Log.d("MainChannelsPlayer", "metrics density: " + outMetrics.density);
        final WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        MainChannelsPlayer.displayHeight = wm.getDefaultDisplay().getHeight();
        Log.d("MainChannelsPlayer", "Height: " + MainChannelsPlayer.displayHeight);
        if (MainChannelsPlayer.displayHeight > 1000 && MainChannelsPlayer.displayHeight < 1400) {
            MainChannelsPlayer.displayHeight = 1080;
        }
        else if (MainChannelsPlayer.displayHeight > 650 && MainChannelsPlayer.displayHeight < 800) {
            MainChannelsPlayer.displayHeight = 720;
        }
        MainChannelsPlayer.displayWidth = wm.getDefaultDisplay().getWidth();
        Log.d("MainChannelsPlayer", "Width: " + MainChannelsPlayer.displayWidth);
        if (MainChannelsPlayer.displayWidth > 1850 && MainChannelsPlayer.displayWidth < 2000) {
            MainChannelsPlayer.displayWidth = 1920;
        }
        else if (MainChannelsPlayer.displayWidth > 1200 && MainChannelsPlayer.displayWidth < 1350) {
            MainChannelsPlayer.displayWidth = 1280;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;


        try{

            mHeight = mHeight + getNavigationBarHeight();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Log.d(TAG, "onCreate: " + mWidth + " " + mHeight + " " + getNavigationBarHeight());

        this.currentChannels = new ArrayList<LiveChannels>();
        for (final String str : ChannelManager1.getLiveCatString(this))
        {
            this.channelListDialogCategories.add(str);

        }

        this.videoView = (IjkVideoView)this.findViewById(R.id.video_window);

        this.channelInfo = this.findViewById(R.id.channels_info_cardview);
        this.channelFullLogo = (ImageView)this.findViewById(R.id.channel_full_logo);
        this.channelFullText = (TextView)this.findViewById(R.id.channel_full_name);
        this.channelFullNumber = (TextView)this.findViewById(R.id.channel_full_num);
        this.numberView = (TextView)this.findViewById(R.id.numberviewsurface);
        this.channelFullEPG = (TextView)this.findViewById(R.id.channel_full_epg);
        this.videoView.clearFocus();
        this.videoView.setFocusable(false);






        ///Channel Set Up
        this.videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final IMediaPlayer iMediaPlayer) {
                iMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                    public boolean onInfo(final IMediaPlayer mediaPlayer, final int what, final int extra) {
                        switch (what) {
                            default: {
                                if (what != IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                                    break;
                                }
                                // Buffering started: schedule a replay in case it never ends
                                MainChannelsPlayer.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MainChannelsPlayer.this.reconnectHandler.postDelayed(MainChannelsPlayer.this.replayRunnable, 20000L);
                                    }
                                });
                                break;
                            }
                            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                            case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                                MainChannelsPlayer.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MainChannelsPlayer.this.reconnectHandler.removeCallbacks(MainChannelsPlayer.this.replayRunnable);
                                    }
                                });
                                break;
                            }
                        }
                        Log.d("CHANNEL", "\n\n========= onInfo what=" + what + " extra=" + extra);
                        return false;
                    }
                });
            }
        });


        this.videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            public boolean onError(final IMediaPlayer iMediaPlayer, final int what, final int extra) {
                MainChannelsPlayer.this.isErrorOccured = true;
                MainChannelsPlayer.this.reconnectHandler.postDelayed(MainChannelsPlayer.this.replayRunnable, 4000L);
                if (channelInfo.getVisibility() == View.GONE) {
                    channelInfo.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            channelInfo.setVisibility(View.GONE);
                        }
                    },2000);
                }
                Log.d("CHANNEL", "\n\n========= onError what=" + what + " extra=" + extra);
                MainChannelsPlayer.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 3000L);
                    }
                });
                return false;
            }
        });
        this.videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            public void onCompletion(final IMediaPlayer iMediaPlayer) {
                Log.d("CHANNEL", "\n\n========= onCompletion " + MainChannelsPlayer.this.isErrorOccured);
                if (!MainChannelsPlayer.this.isErrorOccured) {
                    MainChannelsPlayer.this.reconnectHandler.postDelayed(MainChannelsPlayer.this.replayRunnable, 200L);
                }
            }
        });

        if (channelInfo.getVisibility() == View.VISIBLE) {
            lastShowing = SystemClock.uptimeMillis();
        } else {
            dismissChannelInfoLayout = false;

            new Handler().postDelayed(channelInfoTimer, 1000);
            lastShowing = SystemClock.uptimeMillis();
            Animation bottomUp = AnimationUtils.loadAnimation(this,
                    R.anim.bottom_up);
            channelInfo.startAnimation(bottomUp);
            channelInfo.setVisibility(View.VISIBLE);
        }



        //Initialise Current Selected channel as parsed through intent

        currentChannelIndex = this.getIntent().getExtras().getInt("currentChannelIndex");
        this.listItemRowId = this.getIntent().getExtras().getLong("listItemRowId");
        this.listItemPosition = this.getIntent().getExtras().getInt("listItemPosition");
        LiveChannels channelPlaying = (LiveChannels) this.getIntent().getExtras().getSerializable("currentChannelObj");
        this.channelsCategoryIs = this.getIntent().getExtras().getString("CurCategory");

        getCategoryChannels(listItemRowId,listItemPosition,channelsCategoryIs);
        playingChannelIndex = currentChannelIndex;




        if (channelPlaying != null)
        {
            if ((playingChannel != null) && (playingChannel.getNum() == null || !playingChannel.getNum().equalsIgnoreCase(channelPlaying.getNum())))
            {
                playingChannel.getName().equalsIgnoreCase(channelPlaying.getName());
            }
        }



        Log.d("Bala","ijkVideoView Starts ");



        playChannel(channelPlaying);

        this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(final int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 || (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Build.VERSION.SDK_INT >= 21) {
                                Launcher.hideActionBar(MainChannelsPlayer.this);
                            }
                        }
                    },2000L);
                }
            }
        });
    }

    //get Custom Navigation height
    private int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    private void getCategoryChannels(long listItemRowId, int listItemPosition, String curCategory) {

        try {

            this.currentChannels.clear();
            if(listItemRowId == 0){
                this.currentChannels.addAll(ChannelManager1.getAllChannels());
            }else if(listItemRowId == 1){

                for ( String fav : MainChannelsPlayer.fav.allChannels() ) {

                        try {
                            if (LiveChannels.channelMap.get(fav) != null) {
                                this.currentChannels.add(LiveChannels.channelMap.get(fav));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }



                }


            }else{

                for(LiveChannels channels : ChannelManager1.getNamedCategory(curCategory).getChannels())
                {
                    this.currentChannels.add(channels);
                }

            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }


    void playNextChannel()
    {
        if(this.playingChannelIndex+1 < currentChannels.size()) {
            ++this.playingChannelIndex;
            playChannel(this.currentChannels.get(this.playingChannelIndex));
        }else{
            playChannel(playingChannel);
        }
        if (channelInfo.getVisibility() == View.VISIBLE) {
            lastShowing = SystemClock.uptimeMillis();
        } else {
            dismissChannelInfoLayout = false;

            new Handler().postDelayed(channelInfoTimer, 1000);
            lastShowing = SystemClock.uptimeMillis();
            Animation bottomUp = AnimationUtils.loadAnimation(this,
                    R.anim.bottom_up);
            channelInfo.startAnimation(bottomUp);
            channelInfo.setVisibility(View.VISIBLE);
        }
    }

    void playPrevChannel()
    {
        if(this.playingChannelIndex-1>=0) {
            this.playingChannelIndex = this.playingChannelIndex - 1;
            playChannel(this.currentChannels.get(this.playingChannelIndex));
        }else{
            playChannel(playingChannel);
        }
        if (channelInfo.getVisibility() == View.VISIBLE) {
            lastShowing = SystemClock.uptimeMillis();
        } else {
            dismissChannelInfoLayout = false;

            new Handler().postDelayed(channelInfoTimer, 1000);
            lastShowing = SystemClock.uptimeMillis();
            Animation bottomUp = AnimationUtils.loadAnimation(this,
                    R.anim.bottom_up);
            channelInfo.startAnimation(bottomUp);
            channelInfo.setVisibility(View.VISIBLE);
        }
    }

    public static int getScreenWidth() {
        return MainChannelsPlayer.displayWidth;
    }

    public static int getScreenHeight() {
        return MainChannelsPlayer.displayHeight;
    }

    private String makeLiveUrl(final String s) {
        return Constants.ServerName+"/" + this.sUserName + "/" + this.sPassword + "/" + s;
    }

    void playChannel(final LiveChannels playingChannel) {
        if (playingChannel != null) {
            reconnectHandler.removeCallbacks(replayRunnable);
            Log.d("Bala","inside play channel ");

            this.isErrorOccured = false;

            String url = makeLiveUrl(playingChannel.getStreamId());

            if (this.videoView.isPlaying()) {
                this.videoView.stopPlayback();
            }

            Map<String,String> header = new HashMap<>();
            header.put("User-Agent", "Mozilla/5.0 (QtEmbedded; U; Linux; C) AppleWebKit/533.3 (KHTML, like Gecko) MAG200 stbapp ver: 4 rev: 874 Mobile Safari/533.3");
            header.put("X-User-Agent", "Model: MAG250; Link: Ethernet");

            this.videoView.setVideoURI(Uri.parse(url), header);
            this.videoView.start();

            Log.d("Bala","ijkVideoView Actually Starts ");

            this.playingChannel = playingChannel;
            this.channelFullText.setText(playingChannel.getName());
            this.channelFullNumber.setText(playingChannel.getNum());
            try {
                if (playingChannel.getStreamIcon() != null && !playingChannel.getStreamIcon().isEmpty()) {
                    Picasso.with(this).load(playingChannel.getStreamIcon()).placeholder(R.drawable.placeholderback).error(R.drawable.placeholderback).into(this.channelFullLogo);
                } else {
                    Picasso.with(this).load(R.drawable.placeholderback).into(this.channelFullLogo);
                }
            }
            catch(Exception e)
            {

            }

        }
    }

    public void setRedrawList() {
        this.redrawList = true;
    }

    public void setConnecting(final boolean isConnecting) {
        MainChannelsPlayer.isConnecting = isConnecting;
        MainChannelsPlayer.isConnectRead = false;
    }

    public boolean onKeyUp(final int keyCode, final KeyEvent keyEvent) {

        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            if (this.chNumber.length() < 4) {
                char c = (char)keyCode;
                c -= KeyEvent.KEYCODE_0;
                if (c == '\0' && this.chNumber.length() == 0) {
                    return true;
                }
                c += '0';
                this.chNumber.append(c);
                this.numberView.setText(this.chNumber.toString());
                this.numberView.invalidate();
            }
            if (!this.isShowingNumber && this.numberView != null && this.numberView.getVisibility() != View.VISIBLE) {
                this.isShowingNumber = true;
                this.numberView.setText(this.chNumber.toString());
                this.numberView.setVisibility(View.VISIBLE);
                new Handler().postDelayed(numberTimer, 1000);
            }
            this.lastShowingNumber = SystemClock.uptimeMillis();
            return true;
        }


        else if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (this.chNumber.length() > 0) {
                this.chNumber.deleteCharAt(this.chNumber.length() - 1);
                this.numberView.setText(this.chNumber.toString());
                this.numberView.invalidate();
            }
            this.lastShowingNumber = SystemClock.uptimeMillis();
            return true;
        }

        return super.onKeyUp(keyCode, keyEvent);
    }

    public boolean isShowingChannelNumber() {
        return this.isShowingNumber && this.chNumber.length() > 0;
    }

    public String getChannelNumber() {
        return this.chNumber.toString();
    }

    public void clearChannelNumber() {
        this.isShowingNumber = false;
        this.numberView.setVisibility(View.GONE);
        if (this.chNumber.length() > 0) {
            this.chNumber.delete(0, this.chNumber.length());
        }
    }

    public String getCategoryName(String categoryId)
    {
        LiveCategory category = LiveCategory.lookupCategoryByNumber(categoryId);

        return category.getCatName();
    }

    //////***************************** For Channel list dialog *********************

    Vector<String> channelListDialogCategories = new Vector<>();
    int channelListDialogCategoryIndex = 0;


    Vector<LiveChannels> liveChannelsList = new Vector<LiveChannels>();
    boolean stopDialogTimer = false;

    //Number timer runnable: 3 s after the last digit it tunes the typed number and clears it
    Runnable numberTimer = new Runnable() {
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

    //Dialog timer runnable
    Runnable dialogTimer = new Runnable() {
        public void run() {
            try {
                if (SystemClock.uptimeMillis() - saveLastShowing > 6000) {

                    stopDialogTimer = true;

                    if(channelListDialog!=null && channelListDialog.isShowing()){
                        channelListDialog.dismiss();
                    }
                    if (Build.VERSION.SDK_INT >= 21) {
                        Launcher.hideActionBar(MainChannelsPlayer.this);
                    }
                } else {
                    if (!stopDialogTimer) {
                        new Handler().postDelayed(dialogTimer, 1000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };


    boolean dismissChannelInfoLayout = false;
    Runnable channelInfoTimer = new Runnable() {
        public void run() {
            try {
                if (SystemClock.uptimeMillis() - lastShowing > 5000) {

                    dismissChannelInfoLayout = true;

                    if(channelInfo!=null){
                        Animation slideToBottom = AnimationUtils.loadAnimation(MainChannelsPlayer.this,
                                R.anim.bottom_down);
                        channelInfo.startAnimation(slideToBottom);
                        channelInfo.setVisibility(View.GONE);
                    }
                } else {
                    if (!dismissChannelInfoLayout) {
                        new Handler().postDelayed(channelInfoTimer, 1000);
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
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {

            if(channelsCategoryIs==null)
            {
                Toast.makeText(MainChannelsPlayer.this, "null",
                        Toast.LENGTH_SHORT).show();
                return true;
            }


            if(channelsCategoryIs.equals("searchedCat")){
                return true;
            }

            playNextChannel();

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {


            if(channelsCategoryIs == null || channelsCategoryIs.equals("searchedCat")){
                return true;
            }
            playPrevChannel();

        } else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
        {

        }
        else if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT)
        {

        }
        else if(keyCode==KeyEvent.KEYCODE_MENU)
        {

        }
        else if((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)||(keyCode ==Constants.OKButtonKey)||(keyCode == Constants.OKBtnKey))
        {


            if("FOR ADULTS".equalsIgnoreCase(channelsCategoryIs)||"ADULTS".equalsIgnoreCase(channelsCategoryIs)){
                return true;
            }

            if("searchedCat".equals(channelsCategoryIs)){
                return  true;
            }

            stopDialogTimer = false;
            new Handler().postDelayed(dialogTimer, 1000);
            saveLastShowing = SystemClock.uptimeMillis();


            if(listItemPosition==0){




                if(checkIfFavCategory){
                    channelsCategoryIs = catFav;

                }
                else{
                    if(checkNumericKeyPressed||checkIfNotAll){
                        channelsCategoryIs = getCategoryName(playingChannel.getCategoryId());
                    }
                    else {
                        channelsCategoryIs = catALL;
                    }
                }



            }else if(listItemPosition == 1){

                if(checkIfAllCategory){
                    channelsCategoryIs = catALL;
                }
                else {
                    if (checkNumericKeyPressed || checkIfNotFav) {
                        channelsCategoryIs = getCategoryName(playingChannel.getCategoryId());
                    } else {
                        channelsCategoryIs = catFav;
                    }
                }

            }else{
                if(checkIfAllCategory){
                    channelsCategoryIs = catALL;
                }
                else if(checkIfFavCategory){
                    channelsCategoryIs = catFav;
                }
                else
                {
                    channelsCategoryIs = getCategoryName(playingChannel.getCategoryId());
                }
            }




            Log.d(TAG, "onKeyDown: "+channelListDialogCategories.indexOf(channelsCategoryIs));

            channelListDialogCategoryIndex = channelListDialogCategories.indexOf(channelsCategoryIs);
            liveChannelsList.clear();


            try {
                    if(currentChannels!=null) {
                        liveChannelsList.addAll(currentChannels);

                        channelListDialog = new Dialog(this);
                        channelListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        channelListDialog.setContentView(R.layout.channel_list_dialog);
                        channelListDialog.setOnKeyListener(new Dialog.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                //Listening for the back push

                                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){


                                    Log.d(TAG, "onKey: in on key back");

                                    channelListDialog.dismiss();
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        Launcher.hideActionBar(MainChannelsPlayer.this);
                                    }
                                }

                                else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT&&event.getAction() == KeyEvent.ACTION_DOWN)
                                {
                                    if((channelListDialog!=null)&&(channelListDialog.isShowing())){

                                        try {


                                            saveLastShowing = SystemClock.uptimeMillis();
                                            int index = 0;
                                            for (String catName : channelListDialogCategories) {
                                                if (catName.equals(channelsCategoryIs))

                                                    break;
                                                ++index;

                                            }


                                            if(index==0) {


                                                channelListDialogCategoryIndex = channelListDialogCategories.size()-1;
                                                // a last adult category is skipped too
                                                String last = channelListDialogCategories.get(channelListDialogCategoryIndex);
                                                if(last.equalsIgnoreCase("FOR ADULTS") || last.equalsIgnoreCase("ADULTS")){
                                                    channelListDialogCategoryIndex--;
                                                }
                                                index = channelListDialogCategoryIndex;

                                            }else {

                                                index = index - 1;
                                                Log.d(TAG, "onKey: "+ChannelManager1.getLiveCatString(MainChannelsPlayer.this).get(index));

                                                // Skip the adult category
                                                if(ChannelManager1.getLiveCatString(MainChannelsPlayer.this).get(index).equalsIgnoreCase("FOR ADULTS") || ChannelManager1.getLiveCatString(MainChannelsPlayer.this).get(index).equalsIgnoreCase("ADULTS")){
                                                    index = index - 1;
                                                }
                                            }



                                            channelListDialogCategoryIndex = index;

                                            Log.d(TAG, "onKey: index is " + index);

                                            channelsCategoryIs = channelListDialogCategories.get(index);

                                            if(categoryListNameIs!=null) {
                                                categoryListNameIs.setText(channelsCategoryIs);
                                            }
                                            liveChannelsList.clear();

                                            if ((channelsCategoryIs.equalsIgnoreCase(catALL))) {

                                                liveChannelsList.addAll(ChannelManager1.getAllChannels());
                                            } else if (channelsCategoryIs.equalsIgnoreCase(catFav)) {
                                                for (String fav : MainChannelsPlayer.fav.allChannels()) {
                                                    if (LiveChannels.channelMap.get(fav) != null) {
                                                        liveChannelsList.add(LiveChannels.channelMap.get(fav));
                                                    }
                                                }
                                            }
                                            else{
                                                for (LiveChannels l : ChannelManager1.getNamedCategory(channelsCategoryIs).getChannels()) {

                                                    liveChannelsList.add(l);

                                                }
                                            }

                                            if((channelListView!=null)&&(listAdapter!=null)) {
                                                listAdapter.notifyDataSetChanged();
                                                channelListView.invalidate();
                                                channelListView.setSelection(0);
                                            }



                                        }
                                        catch(Exception e){
                                            e.printStackTrace();
                                        }



                                    }

                                }
                                else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT&&event.getAction() == KeyEvent.ACTION_DOWN)
                                {
                                    if((channelListDialog!=null)&&(channelListDialog.isShowing())){
                                        try {

                                            saveLastShowing = SystemClock.uptimeMillis();

                                            int index = 0;
                                            for (String catName : channelListDialogCategories) {
                                                if (catName.equals(channelsCategoryIs))

                                                    break;
                                                ++index;

                                            }


                                            if(index==channelListDialogCategories.size()-1) {

                                                channelListDialogCategoryIndex = 0;
                                                index = channelListDialogCategoryIndex;

                                            }else {

                                                index = index + 1;

                                                Log.d(TAG, "onKey: "+ChannelManager1.getLiveCatString(MainChannelsPlayer.this).get(index));

                                                // Skip the adult category
                                                if(ChannelManager1.getLiveCatString(MainChannelsPlayer.this).get(index).equalsIgnoreCase("FOR ADULTS") || ChannelManager1.getLiveCatString(MainChannelsPlayer.this).get(index).equalsIgnoreCase("ADULTS")){
                                                    index = (index + 1) % channelListDialogCategories.size();
                                                }
                                            }



                                            channelListDialogCategoryIndex = index;

                                            Log.d(TAG, "onKey: index is " + index);

                                            channelsCategoryIs = channelListDialogCategories.get(index);

                                            if(categoryListNameIs!=null) {
                                                categoryListNameIs.setText(channelsCategoryIs);
                                            }

                                            liveChannelsList.clear();

                                            if ((channelsCategoryIs.equalsIgnoreCase(catALL))) {

                                                liveChannelsList.addAll(ChannelManager1.getAllChannels());
                                            } else if (channelsCategoryIs.equalsIgnoreCase(catFav)) {
                                                for (String fav : MainChannelsPlayer.fav.allChannels()) {
                                                    if (LiveChannels.channelMap.get(fav) != null) {
                                                        liveChannelsList.add(LiveChannels.channelMap.get(fav));
                                                    }
                                                }
                                            }
                                            else {
                                                for (LiveChannels l : ChannelManager1.getNamedCategory(channelsCategoryIs).getChannels()) {

                                                    liveChannelsList.add(l);

                                                }
                                            }
                                            if((channelListView!=null)&&(listAdapter!=null)) {
                                                listAdapter.notifyDataSetChanged();
                                                channelListView.invalidate();
                                                channelListView.setSelection(0);
                                            }



                                        }
                                        catch(Exception e){
                                            e.printStackTrace();
                                        }


                                    }
                                }


                                return MainChannelsPlayer.super.onKeyDown(keyCode, event);
                            }
                        });
                        channelListView = (ListView) channelListDialog.findViewById(R.id.vodpluslis1);
                        categoryListNameIs = (TextView) channelListDialog.findViewById(R.id.category_list_name);


                        categoryListNameIs.setText(channelsCategoryIs);

                        channelListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                //Resets the dialog auto-dismiss timer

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
                        channelListView.setSelection(playingChannelIndex);


                        channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                                try {


                                    //Resets the dialog auto-dismiss timer

                                    saveLastShowing = SystemClock.uptimeMillis();

                                    TextView textView = (TextView) view.findViewById(R.id.dialog_channel_name);
                                    String channelName = textView.getText().toString();

                                    LiveChannels channel = LiveChannels.channelMap.get(channelName);
                                    currentChannels.clear();


                                    currentChannels.addAll(liveChannelsList);


                                    Log.d(TAG, "onItemClick: "+channelListDialogCategoryIndex);

                                    if(channelListDialogCategoryIndex==0){

                                        checkIfAllCategory = true;
                                        checkIfFavCategory = false;
                                        checkIfNotAll = false;
                                        checkNumericKeyPressed = false;
                                    }
                                    else{

                                        checkIfNotAll = true;
                                        checkIfAllCategory = false;



                                        if(channelListDialogCategoryIndex==1) {

                                            checkIfFavCategory = true;

                                            checkIfNotFav = false;
                                            checkNumericKeyPressed = false;
                                        }
                                        else{
                                            checkIfFavCategory = false;
                                            checkIfNotFav = true;
                                        }
                                    }

                                    playingChannelIndex = position;


                                    if (channelInfo.getVisibility() == View.VISIBLE) {
                                        lastShowing = SystemClock.uptimeMillis();
                                    } else {
                                        dismissChannelInfoLayout = false;

                                        new Handler().postDelayed(channelInfoTimer, 1000);
                                        lastShowing = SystemClock.uptimeMillis();
                                        Animation bottomUp = AnimationUtils.loadAnimation(MainChannelsPlayer.this,
                                                R.anim.bottom_up);
                                        channelInfo.startAnimation(bottomUp);
                                        channelInfo.setVisibility(View.VISIBLE);
                                    }

                                    playChannel(channel);


                                } catch (Exception e) {
                                    Log.d(TAG, "MainChannelsPlayer: exception while clicking channel list dialog");
                                    e.printStackTrace();
                                }


                            }

                        });


                        WindowManager.LayoutParams params = channelListDialog.getWindow().getAttributes();
                        params.gravity = Gravity.TOP | Gravity.LEFT;
                        params.x = 0;
                        params.y = 1;
                        channelListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(50, 126, 126, 126)));
                        channelListDialog.show();
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
        }

        return super.onKeyDown(keyCode, event);
    }



    @Override
    protected void onPause() {
        super.onPause();
        reconnectHandler.removeCallbacks(replayRunnable);
        if (this.videoView != null) {
            this.videoView.stopPlayback();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        playChannel(playingChannel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.destroying = true;
        if (this.videoView.isPlaying()) {
            this.videoView.stopPlayback();
        }
    }

    public LiveChannels getPlayingChannel() {
        return this.playingChannel;
    }


}
