package com.rallerel.etv;

import static org.junit.Assert.*;
import static com.rallerel.etv.ChannelsPlayerTest.click;
import static com.rallerel.etv.ChannelsPlayerTest.key;

import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class OtherTvPlayersTest {

    @Before
    public void setUp() throws Exception {
        Tv.load();
    }

    @Test
    public void mainChannelsPlayerListsTheChannelsCategoryAndWaits20sOnAStall() {
        MainChannelsPlayer player = Tv.open(MainChannelsPlayer.class, "Football One", 0, 3, 3, "Sports");
        assertEquals("http://tv.test/u/p/201", Tv.playing());
        key(player, KeyEvent.KEYCODE_ENTER);
        assertEquals("Sports", player.categoryListNameIs.getText().toString());
        player.episodeDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("Movies", player.categoryListNameIs.getText().toString());
        click(player.episodelist, "Classic Films");
        assertEquals("http://tv.test/u/p/301", Tv.playing());
        assertEquals("Classic Films", player.getPlayingChannel().getName());

        Tv.idle(200);
        Tv.lastPlayer().invokeInfoListener(IMediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        Tv.idle(19000);
        assertEquals(2, Tv.players.size());
        Tv.idle(1100);
        assertEquals(3, Tv.players.size());
        Tv.lastPlayer().invokeErrorListener(1, 0);
        Tv.idle(4100);
        assertEquals(4, Tv.players.size());
    }

    @Test
    public void vlcTvPlayerListsChannelsToastsAStreamErrorAndReleasesAtTheEnd() {
        VlcTvPlayerActivity player = Tv.open(VlcTvPlayerActivity.class, "World News", 0, 0, 0, "ALL");
        assertEquals("http://tv.test/u/p/101", Tv.playing());
        key(player, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("City News", player.getPlayingChannel().getName());
        key(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("ALL", player.categoryListNameIs.getText().toString());
        click(player.episodelist, "Tennis Live");
        assertEquals("http://tv.test/u/p/202", Tv.playing());
        Tv.idle(200);
        assertEquals(ShadowMediaPlayer.State.STARTED, Tv.lastPlayer().getState());

        Tv.lastPlayer().invokeErrorListener(1, 0);
        assertEquals("Stream Error.........", ShadowToast.getTextOfLatestToast());
        Tv.lastPlayer().invokeCompletionListener();
        assertEquals(ShadowMediaPlayer.State.END, Tv.lastPlayer().getState());
    }
}
