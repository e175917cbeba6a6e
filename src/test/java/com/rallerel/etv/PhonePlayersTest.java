/*
 * Tests the phone player screens MobileChannelsPlayer and MobileChannelsPlayer2: starting a
 * channel, stepping with next and previous, hiding the on-screen controls after a delay, toasting
 * a stream error and replaying automatically. playsAndSteps holds the stepping checks that both
 * screens share. Every stream start is counted through the host MediaPlayers in Tv.players.
 */
package com.rallerel.etv;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PhonePlayersTest {

    @Before
    public void setUp() throws Exception {
        Tv.load();
    }

    /**
     * Expects a list of two channels, streams 201 and 202. Each press of next or previous starts a
     * new player, and at either end the same stream starts again, so four presses give five
     * players.
     */
    static void playsAndSteps(Activity player) throws Exception {
        assertEquals("http://tv.test/u/p/201", Tv.playing());
        // The 3 comes from the channel, not from the intent: the favourites test opens with
        // position 1 and expects the same text.
        assertEquals("3: Football One", ((TextView) player.findViewById(R.id.channel_full_name)).getText().toString());
        assertNotNull("the placeholder logo", Tv.drawn((ImageView) player.findViewById(R.id.channel_full_logo)));
        player.findViewById(R.id.next).performClick();
        assertEquals("http://tv.test/u/p/202", Tv.playing());
        player.findViewById(R.id.next).performClick();
        assertEquals("http://tv.test/u/p/202", Tv.playing());
        assertEquals(3, Tv.players.size());
        player.findViewById(R.id.prev).performClick();
        player.findViewById(R.id.prev).performClick();
        assertEquals("http://tv.test/u/p/201", Tv.playing());
        assertEquals(5, Tv.players.size());
    }

    @Test
    public void mobileChannelsPlayerPlaysStepsAndReplaysWhenBack() throws Exception {
        ActivityController<MobileChannelsPlayer> controller = Robolectric.buildActivity(MobileChannelsPlayer.class,
                Tv.intent(MobileChannelsPlayer.class, "Football One", 0, 3, 3, "Sports")).setup();
        playsAndSteps(controller.get());
        // Stopping releases the host player; coming back starts a sixth player on stream 201, the
        // one left playing.
        controller.pause().stop();
        assertEquals(ShadowMediaPlayer.State.END, Tv.lastPlayer().getState());
        controller.restart().start().resume();
        assertEquals(6, Tv.players.size());
        assertEquals("http://tv.test/u/p/201", Tv.playing());
    }

    @Test
    public void mobileChannelsPlayer2PlaysAndStepsThroughFavourites() throws Exception {
        // Favourites are rows in FavouriteDB written before the screen opens, so the FAVORITE list
        // holds Football One and then Tennis Live.
        Tv.addFavourite("Football One");
        Tv.addFavourite("Tennis Live");
        playsAndSteps(Tv.open(MobileChannelsPlayer2.class, "Football One", 0, 1, 1, "FAVORITE"));
        // In the searchedCat category, next keeps World News playing.
        MobileChannelsPlayer2 searched = Tv.open(MobileChannelsPlayer2.class, "World News", 0, 0, 0, "searchedCat");
        searched.findViewById(R.id.next).performClick();
        assertEquals("World News", searched.playingChannel.getName());
    }

    /**
     * A single ACTION_DOWN, with no move or up after it, is enough to bring the controls back.
     */
    static void touch(Activity player) {
        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void controlsFadeOut3sAfterTheStartAnd5sAfterATouchAPressOrTheSystemBars() {
        MobileChannelsPlayer player = Tv.open(MobileChannelsPlayer.class, "World News", 0, 0, 0, "ALL");
        View next = player.findViewById(R.id.next), info = player.findViewById(R.id.channel_info);
        // The controls hide between 2.9 s and 3.1 s after the start.
        Tv.idle(2900);
        assertEquals(View.VISIBLE, next.getVisibility());
        Tv.idle(200);
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.GONE, info.getVisibility());

        touch(player);
        assertEquals(View.VISIBLE, info.getVisibility());
        // A click at 4 s restarts the 5 s timer: 4 s after the click the controls still show, and
        // 5.1 s after it they are gone.
        Tv.idle(4000);
        next.performClick();
        Tv.idle(4000);
        assertEquals(View.VISIBLE, next.getVisibility());
        Tv.idle(1100);
        assertEquals(View.GONE, next.getVisibility());

        // A system UI visibility of 0, with the bars shown again, also brings the controls back,
        // and they hide again within 5.1 s.
        player.getWindow().getDecorView().dispatchSystemUiVisibilityChanged(0);
        assertEquals(View.VISIBLE, next.getVisibility());
        Tv.idle(5100);
        assertEquals(View.GONE, next.getVisibility());

        MobileChannelsPlayer2 player2 = Tv.open(MobileChannelsPlayer2.class, "World News", 0, 0, 0, "ALL");
        Tv.idle(3100);
        assertEquals(View.GONE, player2.findViewById(R.id.prev).getVisibility());
        touch(player2);
        assertEquals(View.VISIBLE, player2.findViewById(R.id.prev).getVisibility());
        Tv.idle(5100);
        assertEquals(View.GONE, player2.findViewById(R.id.prev).getVisibility());
    }

    @Test
    public void mobileChannelsPlayerToastsAStreamErrorAndReleasesAtTheEnd() {
        Tv.open(MobileChannelsPlayer.class, "World News", 0, 0, 0, "ALL");
        Tv.idle(200);
        Tv.lastPlayer().invokeErrorListener(1, 0);
        assertEquals("Stream Error.........", ShadowToast.getTextOfLatestToast());
        Tv.lastPlayer().invokeCompletionListener();
        assertEquals(ShadowMediaPlayer.State.END, Tv.lastPlayer().getState());
    }

    @Test
    public void mobileChannelsPlayer2ReplaysAfterAnErrorAnEndOrAStall() {
        // Each replay starts a new host player, on World News, stream 101: 3.9 to 4.1 s after an
        // error, within 250 ms of the end, and 20 s after a buffering start.
        Tv.open(MobileChannelsPlayer2.class, "World News", 0, 0, 0, "ALL");
        Tv.idle(200);
        Tv.lastPlayer().invokeErrorListener(1, 0);
        Tv.idle(3900);
        assertEquals(1, Tv.players.size());
        Tv.idle(200);
        assertEquals(2, Tv.players.size());
        Tv.idle(200);
        Tv.lastPlayer().invokeCompletionListener();
        Tv.idle(250);
        assertEquals(3, Tv.players.size());
        Tv.idle(200);
        Tv.lastPlayer().invokeInfoListener(IMediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        Tv.idle(19000);
        assertEquals(3, Tv.players.size());
        Tv.idle(1100);
        assertEquals(4, Tv.players.size());
        assertEquals("http://tv.test/u/p/101", Tv.playing());
    }
}
