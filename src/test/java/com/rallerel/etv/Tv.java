package com.rallerel.etv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helpers: the catalogue of the server replacement loaded the way Launcher loads it, the
 * host's players, and the players' launching intent.
 */
final class Tv {
    static final File CATALOGUE = new File("stubs/server/catalogue.json");
    static final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** Every stream is known to the host's player: prepared after 100 ms, 10 minutes long. */
    static void host() {
        players.clear();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(600000, 100);
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
    }

    /** A fresh catalogue from the catalogue file, account "u"/"p" at http://tv.test. */
    static void load() throws Exception {
        host();
        ChannelManager1.clearAll();
        LiveChannels.channelMap.clear();
        ChannelsPlayer.fav = null;
        MainChannelsPlayer.fav = null;
        VlcTvPlayerActivity.fav = null;
        MobileChannelsPlayer.fav = null;
        MobileChannelsPlayer2.fav = null;
        Constants.isPasswordLocked = false;
        Constants.ServerName = "http://tv.test";
        Constants.ServerUserName = "u";
        Constants.ServerPassword = "p";
        JSONObject json = new JSONObject(new String(Files.readAllBytes(CATALOGUE.toPath()), StandardCharsets.UTF_8));
        Launcher.addLiveCatalogue(json.getJSONArray("categories"), json.getJSONArray("streams"));
    }

    static LiveChannels channel(String name) {
        return LiveChannels.channelMap.get(name);
    }

    static Intent intent(Class<?> player, String channel, int index, long rowId, int position, String category) {
        return new Intent(RuntimeEnvironment.getApplication(), player).putExtra("currentChannelObj", channel(channel))
                .putExtra("currentChannelIndex", index).putExtra("listItemRowId", rowId)
                .putExtra("listItemPosition", position).putExtra("CurCategory", category);
    }

    static <T extends Activity> T open(Class<T> player, String channel, int index, long rowId, int position, String category) {
        return Robolectric.buildActivity(player, intent(player, channel, index, rowId, position, category)).setup().get();
    }

    static void addFavourite(String name) {
        new FavouriteDB(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("INSERT INTO favourites (name) VALUES (?)", new Object[]{name});
    }

    static void hideCategory(String name) {
        new CatDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("INSERT INTO cattable (name) VALUES (?)", new Object[]{name});
    }

    static ShadowMediaPlayer lastPlayer() {
        return players.get(players.size() - 1);
    }

    /** The URL the host's newest player was given. */
    static String playing() {
        return ReflectionHelpers.getField(lastPlayer().getDataSource(), "dataSource");
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper, 10 ms of the clock at a time (background loopers wait on it too), until
     * the condition holds, for up to 10 s of real time.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            idle(10);
            Thread.sleep(10);
        }
    }

    /** The image Picasso puts into the view, once it has loaded. */
    static android.graphics.drawable.Drawable drawn(final android.widget.ImageView view) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getDrawable() != null;
            }
        });
        return view.getDrawable();
    }
}
