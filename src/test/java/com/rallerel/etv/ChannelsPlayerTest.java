/*
 * Robolectric checks of ChannelsPlayer opened through Tv.open with a channel name, three numbers
 * and a category name, with time driven by Tv.idle. They cover the stream address and info card
 * timeout, up/down zapping within the launching list, favourite and search lists, number entry,
 * the channel list dialog and its category stepping, the skipping of hidden and adult categories,
 * and replay after errors, completion and stalls. Each replay or channel change is expected to add
 * a media player to Tv.players, which is how the tests count plays.
 */
package com.rallerel.etv;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ChannelsPlayerTest {

    @Before
    public void setUp() throws Exception {
        Tv.load();
    }

    /**
     * Sends a down and then an up event, as one remote press would.
     */
    static void key(Activity player, int code) {
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    static String text(Activity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /**
     * Sends only a down event, straight to the dialog rather than through the activity.
     */
    static void dialogKey(ChannelsPlayer player, int code) {
        player.channelListDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    /**
     * Idles first so the list lays out its rows, then searches only the visible rows, turning a
     * child index into an adapter position by adding the first visible position; it fails if the
     * name is not shown.
     */
    static void click(ListView list, String name) {
        Tv.idle(10);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.dialog_channel_name)).getText().toString().equals(name)) {
                list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        fail(name + " is not in the list");
    }

    @Test
    public void playsTheChannelFromTheIntentAndHidesItsInfoCard() throws Exception {
        final ChannelsPlayer player = Tv.open(ChannelsPlayer.class, "City News", 1, 0, 0, "ALL");
        // The stream address ends in the channel's stream id.
        assertEquals("http://tv.test/u/p/102", Tv.playing());
        Tv.idle(200);
        assertEquals(ShadowMediaPlayer.State.STARTED, Tv.lastPlayer().getState());
        assertEquals("City News", text(player, R.id.channel_full_name));
        assertEquals("2", text(player, R.id.channel_full_num));
        assertNotNull("the placeholder logo", Tv.drawn((ImageView) player.findViewById(R.id.channel_full_logo)));

        View card = player.findViewById(R.id.channels_info_cardview);
        assertEquals(View.VISIBLE, card.getVisibility());
        Tv.idle(4000);
        // The card stays visible at 4000 ms and must be gone by 7000 ms.
        assertEquals(View.VISIBLE, card.getVisibility());
        Tv.idle(3000);
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void upAndDownZapThroughTheLaunchingListAndReplayAtItsEnds() {
        ChannelsPlayer player = Tv.open(ChannelsPlayer.class, "Football One", 0, 3, 3, "Sports");
        // Sports holds Football One and then Tennis Live, so UP moves to Tennis Live.
        key(player, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("Tennis Live", player.getPlayingChannel().getName());
        // At the end of the list, UP replays the same channel, giving a third player.
        key(player, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("http://tv.test/u/p/202", Tv.playing());
        assertEquals(3, Tv.players.size());
        key(player, KeyEvent.KEYCODE_DPAD_DOWN);
        // The first DOWN returns to Football One, and the second, at the start of the list,
        // replays it.
        key(player, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Football One", player.getPlayingChannel().getName());
        assertEquals("http://tv.test/u/p/201", Tv.playing());
    }

    @Test
    public void favouritesAreTheZappingListAndSearchResultsDoNotZap() {
        Tv.addFavourite("Classic Films");
        Tv.addFavourite("World News");
        // Favourites follow the order they were added, so UP from Classic Films reaches World
        // News.
        ChannelsPlayer favourites = Tv.open(ChannelsPlayer.class, "Classic Films", 0, 1, 1, "FAVORITE");
        key(favourites, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("World News", favourites.getPlayingChannel().getName());

        ChannelsPlayer searched = Tv.open(ChannelsPlayer.class, "City News", 0, 0, 0, "searchedCat");
        key(searched, KeyEvent.KEYCODE_DPAD_UP);
        key(searched, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("City News", searched.getPlayingChannel().getName());
        // In a search result neither UP nor CENTER changes anything, and no channel list is ever
        // created.
        assertNull(searched.channelListDialog);
    }

    @Test
    public void digitsBuildTheChannelNumber() {
        ChannelsPlayer player = Tv.open(ChannelsPlayer.class, "World News", 0, 0, 0, "ALL");
        assertFalse(player.isShowingChannelNumber());
        for (int code : new int[]{KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_2,
                KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4}) {
            key(player, code);
        }
        // Of the keys 0,1,0,2,3,4 only "1023" survives, which holds only if a leading zero is
        // ignored and entry stops at four digits.
        assertEquals("1023", player.getChannelNumber());
        assertEquals("1023", text(player, R.id.numberviewsurface));
        assertEquals(View.VISIBLE, player.findViewById(R.id.numberviewsurface).getVisibility());
        assertTrue(player.isShowingChannelNumber());
        key(player, KeyEvent.KEYCODE_DEL);
        // DEL removes the last digit, turning 1023 into 102.
        assertEquals("102", text(player, R.id.numberviewsurface));
        player.clearChannelNumber();
        assertFalse(player.isShowingChannelNumber());
        assertEquals("", player.getChannelNumber());
        assertEquals(View.GONE, player.findViewById(R.id.numberviewsurface).getVisibility());
    }

    @Test
    public void channelListOpensOnTheCategoryStepsAndPlaysAClickedChannel() {
        ChannelsPlayer player = Tv.open(ChannelsPlayer.class, "World News", 0, 0, 0, "ALL");
        key(player, Constants.OKButtonKey);
        assertTrue(player.channelListDialog.isShowing());
        assertEquals("ALL", player.categoryListNameIs.getText().toString());
        // OK opens the list on the playing category, ALL, which shows all five fixture channels.
        assertEquals(5, player.channelListView.getAdapter().getCount());

        dialogKey(player, KeyEvent.KEYCODE_DPAD_LEFT);
        // LEFT from ALL wraps around to the last category, Movies.
        assertEquals("Movies", player.categoryListNameIs.getText().toString());
        dialogKey(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        dialogKey(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        dialogKey(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Three RIGHT presses step Movies to ALL to FAVORITE to News.
        assertEquals("News", player.categoryListNameIs.getText().toString());
        dialogKey(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Sports", player.categoryListNameIs.getText().toString());
        assertEquals(2, player.channelListView.getAdapter().getCount());

        click(player.channelListView, "Tennis Live");
        assertEquals("http://tv.test/u/p/202", Tv.playing());
        assertEquals("Tennis Live", text(player, R.id.channel_full_name));
        // Playing a clicked channel also makes its category the zapping list, so DOWN from Tennis
        // Live reaches Football One.
        key(player, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Football One", player.getPlayingChannel().getName());

        dialogKey(player, KeyEvent.KEYCODE_BACK);
        assertFalse(player.channelListDialog.isShowing());
        key(player, KeyEvent.KEYCODE_DPAD_CENTER);
        // Reopening shows the last category chosen, not ALL.
        assertEquals("Sports", player.categoryListNameIs.getText().toString());
        Tv.idle(5000);
        assertTrue(player.channelListDialog.isShowing());
        Tv.idle(2000);
        // The dialog closes by itself somewhere between 5000 ms and 7000 ms after opening.
        assertFalse(player.channelListDialog.isShowing());
    }

    @Test
    public void channelListSkipsHiddenAndAdultCategoriesAndShowsFavourites() throws Exception {
        Tv.hideCategory("Movies");
        Tv.addFavourite("Tennis Live");
        Launcher.addLiveCatalogue(new JSONArray("[{\"category_id\":\"9\",\"category_name\":\"ADULTS\",\"parent_id\":\"0\"},"
                + "{\"category_id\":\"4\",\"category_name\":\"Kids\",\"parent_id\":\"0\"}]"), new JSONArray("[]"));
        Constants.isPasswordLocked = true;
        // With Movies hidden and the lock set, ADULTS is listed last.
        assertEquals("[ALL, FAVORITE, News, Sports, Kids, ADULTS]", ChannelManager1.getLiveCatString(org.robolectric.RuntimeEnvironment.getApplication()).toString());

        ChannelsPlayer player = Tv.open(ChannelsPlayer.class, "World News", 0, 0, 0, "ALL");
        // The second OK key code also opens the list.
        key(player, KeyEvent.KEYCODE_NUMPAD_ENTER);
        dialogKey(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("FAVORITE", player.categoryListNameIs.getText().toString());
        assertEquals("Tennis Live", ((LiveChannels) player.channelListView.getAdapter().getItem(0)).getName());
        dialogKey(player, KeyEvent.KEYCODE_DPAD_LEFT);
        dialogKey(player, KeyEvent.KEYCODE_DPAD_LEFT);
        // Two LEFT presses go from FAVORITE to ALL and then wrap to Kids, skipping ADULTS even
        // though it is listed.
        assertEquals("Kids", player.categoryListNameIs.getText().toString());
        dialogKey(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        // RIGHT from Kids wraps to ALL, again skipping ADULTS.
        assertEquals("ALL", player.categoryListNameIs.getText().toString());
    }

    @Test
    public void okDoesNothingInAnAdultCategory() throws Exception {
        // num and stream_id are JSON numbers here; org.json's getString still returns them as
        // text.
        Launcher.addLiveCatalogue(new JSONArray("[{\"category_id\":\"9\",\"category_name\":\"FOR ADULTS\",\"parent_id\":\"0\"}]"),
                new JSONArray("[{\"num\":9,\"name\":\"Late\",\"stream_id\":901,\"stream_icon\":\"\",\"category_id\":\"9\"}]"));
        ChannelsPlayer player = Tv.open(ChannelsPlayer.class, "Late", 0, 5, 5, "FOR ADULTS");
        key(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull(player.channelListDialog);
    }

    @Test
    public void streamErrorEndAndStallReplayTheChannel() {
        ChannelsPlayer player = Tv.open(ChannelsPlayer.class, "World News", 0, 0, 0, "ALL");
        View card = player.findViewById(R.id.channels_info_cardview);
        Tv.idle(7000);
        // The card is hidden first so that the error can be seen showing it again.
        assertEquals(View.GONE, card.getVisibility());

        Tv.lastPlayer().invokeErrorListener(1, 0);
        // An error shows the card, which hides after about 2100 ms.
        assertEquals(View.VISIBLE, card.getVisibility());
        Tv.idle(2100);
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(1, Tv.players.size());
        Tv.idle(2000);
        // The replay comes about 4100 ms after the error, not at once.
        assertEquals(2, Tv.players.size());
        assertEquals("http://tv.test/u/p/101", Tv.playing());

        Tv.idle(200);
        Tv.lastPlayer().invokeCompletionListener();
        Tv.idle(250);
        // Completion replays within 250 ms.
        assertEquals(3, Tv.players.size());

        Tv.idle(200);
        Tv.lastPlayer().invokeInfoListener(tv.danmaku.ijk.media.player.IMediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        Tv.idle(9000);
        assertEquals(3, Tv.players.size());
        Tv.idle(1100);
        // A buffering start triggers a replay only after more than 9000 ms, and by 10100 ms.
        assertEquals(4, Tv.players.size());

        Tv.idle(200);
        Tv.lastPlayer().invokeInfoListener(tv.danmaku.ijk.media.player.IMediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        key(player, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(5, Tv.players.size());
        Tv.idle(11000);
        // A channel change during a stall must cancel the replay that was already scheduled.
        assertEquals("a new channel cancels the pending replay", 5, Tv.players.size());
    }
}
