/*
 * Drives the TV player screens ChannelsPlayer, MainChannelsPlayer and VlcTvPlayerActivity, plus
 * MobileChannelsPlayer2 for leaving and coming back, against the catalogue that Tv.load reads
 * before each test. Each test opens a screen with Tv.open, presses keys and clicks rows through
 * the ChannelsPlayerTest helpers, and moves the main looper clock with Tv.idle. Tv.playing reads
 * the address given to the newest host MediaPlayer, and every stream start adds one entry to
 * Tv.players, so the counts below measure replays.
 */
package com.rallerel.etv;

import static org.junit.Assert.*;
import static com.rallerel.etv.ChannelsPlayerTest.click;
import static com.rallerel.etv.ChannelsPlayerTest.key;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class OtherTvPlayersTest {

    @Before
    public void setUp() throws Exception {
        // Tv.load resets the static favourites, channel map and server settings and clears
        // Tv.players, so counts and addresses start fresh in every test.
        Tv.load();
    }

    @Test
    public void mainChannelsPlayerListsTheChannelsCategoryAndWaits20sOnAStall() {
        MainChannelsPlayer player = Tv.open(MainChannelsPlayer.class, "Football One", 0, 3, 3, "Sports");
        assertEquals("http://tv.test/u/p/201", Tv.playing());
        key(player, KeyEvent.KEYCODE_ENTER);
        assertEquals("Sports", player.categoryListNameIs.getText().toString());
        // The key goes to the channel list dialog, not to the screen; right steps from Sports to
        // the next category, Movies.
        player.channelListDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("Movies", player.categoryListNameIs.getText().toString());
        click(player.channelListView, "Classic Films");
        assertEquals("http://tv.test/u/p/301", Tv.playing());
        assertEquals("Classic Films", player.getPlayingChannel().getName());

        // Idling 200 ms covers the 100 ms prepare set in Tv.host. After a buffering start, the
        // stream is restarted at 20 s: at 19 s there are still two players, and at 20.1 s there is
        // a third. An error restarts it within 4.1 s.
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
        // This screen plays through the libVLC player, which hands the address to a host
        // MediaPlayer, so Tv.playing sees it as it does for the other screens.
        VlcTvPlayerActivity player = Tv.open(VlcTvPlayerActivity.class, "World News", 0, 0, 0, "ALL");
        assertEquals("http://tv.test/u/p/101", Tv.playing());
        key(player, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("City News", player.getPlayingChannel().getName());
        key(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("ALL", player.categoryListNameIs.getText().toString());
        click(player.channelListView, "Tennis Live");
        assertEquals("http://tv.test/u/p/202", Tv.playing());
        Tv.idle(200);
        assertEquals(ShadowMediaPlayer.State.STARTED, Tv.lastPlayer().getState());

        Tv.lastPlayer().invokeErrorListener(1, 0);
        assertEquals("Stream Error.........", ShadowToast.getTextOfLatestToast());
        Tv.lastPlayer().invokeCompletionListener();
        assertEquals(ShadowMediaPlayer.State.END, Tv.lastPlayer().getState());

        // With no category, the list falls back to ALL, and pressing down on World News at index 0
        // stays on it.
        VlcTvPlayerActivity unnamed = Tv.open(VlcTvPlayerActivity.class, "World News", 0, 0, 0, null);
        key(unnamed, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("World News", unnamed.getPlayingChannel().getName());
        key(unnamed, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("ALL", unnamed.categoryListNameIs.getText().toString());
    }

    @Test
    public void aTypedNumberTunesItsChannel3sAfterTheLastDigit() {
        // Typing 4 tunes channel 4, stream 202, between 2.5 s and 4.5 s after the key. The number
        // overlay is then gone, and up steps on from 202 to 301, whose list opens on Movies.
        // Typing 9 names no channel, so 301 plays on and the overlay still hides.
        for (Class<? extends Activity> type : Arrays.asList(ChannelsPlayer.class, MainChannelsPlayer.class, VlcTvPlayerActivity.class)) {
            Activity player = Tv.open(type, "World News", 0, 0, 0, "ALL");
            key(player, KeyEvent.KEYCODE_4);
            Tv.idle(2500);
            assertEquals(type.getSimpleName() + " waits for more digits", "http://tv.test/u/p/101", Tv.playing());
            Tv.idle(2000);
            assertEquals(type.getSimpleName(), "http://tv.test/u/p/202", Tv.playing());
            assertEquals(View.GONE, player.findViewById(R.id.numberviewsurface).getVisibility());
            key(player, KeyEvent.KEYCODE_DPAD_UP);
            assertEquals("zaps on from the tuned channel", "http://tv.test/u/p/301", Tv.playing());
            key(player, KeyEvent.KEYCODE_DPAD_CENTER);
            // The field is read by reflection because the loop holds each screen as a plain
            // Activity.
            assertEquals("Movies", ((TextView) ReflectionHelpers.getField(player, "categoryListNameIs")).getText().toString());

            key(player, KeyEvent.KEYCODE_9);
            Tv.idle(4500);
            assertEquals("no channel 9", "http://tv.test/u/p/301", Tv.playing());
            assertEquals(View.GONE, player.findViewById(R.id.numberviewsurface).getVisibility());
        }
    }

    @Test
    public void leavingDropsAPendingReplayAndComingBackPlaysTheChannelAgain() {
        for (Class<? extends Activity> type : Arrays.asList(ChannelsPlayer.class, MainChannelsPlayer.class,
                VlcTvPlayerActivity.class, MobileChannelsPlayer2.class)) {
            // Tv.load ran once for the whole loop, so the player list is cleared for each screen.
            Tv.players.clear();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, Tv.intent(type, "City News", 1, 0, 0, "ALL")).setup();
            Tv.idle(200);
            // The error schedules a replay, and pausing and stopping before it runs must cancel
            // it. After 5 s there is still one player, and resuming starts exactly one new player,
            // on City News, stream 102.
            Tv.lastPlayer().invokeErrorListener(1, 0);
            controller.pause().stop();
            Tv.idle(5000);
            assertEquals(type.getSimpleName() + " replays nothing while away", 1, Tv.players.size());
            controller.restart().start().resume();
            assertEquals(type.getSimpleName() + " plays again", 2, Tv.players.size());
            assertEquals("http://tv.test/u/p/102", Tv.playing());
        }
    }
}
