/*
 * Starts the app by copying the server account from string resources into Constants, then, on a
 * background thread, fetching the live categories and live streams as JSON and loading them into
 * ChannelManager1 and the category and channel registries through addLiveCatalogue. Back on the UI
 * thread it either shows the error as a toast or opens ChannelsPlayer on the first channel and
 * finishes. Categories must be registered before streams so that each channel can find its
 * category.
 */
package com.rallerel.etv;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;

/**
 * The app's start: loads the account's live categories and channels from the IPTV server into
 * ChannelManager1, then opens the TV player on the first channel of ALL.
 */
public class Launcher extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These are set before the loader thread starts because loadLiveCatalogue reads all three
        // to build the request.
        Constants.ServerName = getString(R.string.server_name);
        Constants.ServerUserName = getString(R.string.server_user_name);
        Constants.ServerPassword = getString(R.string.server_password);

        // Android does not allow network calls on the main thread, so only the outcome is posted
        // back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    loadLiveCatalogue();
                    // An empty list counts as a failure because openPlayer takes element 0 of it.
                    if (ChannelManager1.getAllChannels().isEmpty()) error = "No channels";
                } catch (Exception e) {
                    e.printStackTrace();
                    error = "Could not load channels: " + e.getMessage();
                }
                final String message = error;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (message != null) {
                            Toast.makeText(Launcher.this, message, Toast.LENGTH_LONG).show();
                        } else {
                            openPlayer();
                        }
                    }
                });
            }
        }).start();
    }

    private void loadLiveCatalogue() throws Exception {
        // Clearing first means a repeated start does not add the catalogue twice.
        ChannelManager1.clearAll();
        // Account values are form-encoded so that characters such as & or a space cannot split the
        // query; a user "a b" is sent as a+b.
        String api = Constants.ServerName + "/player_api.php?username=" + URLEncoder.encode(Constants.ServerUserName, "UTF-8")
                + "&password=" + URLEncoder.encode(Constants.ServerPassword, "UTF-8") + "&action=";
        // Arguments are evaluated left to right, so categories are fetched and parsed before
        // streams, and any fetch or parse failure throws before anything is added.
        addLiveCatalogue(new JSONArray(fetch(api + "get_live_categories")), new JSONArray(fetch(api + "get_live_streams")));
    }

    /**
     * Each category goes into ChannelManager1's live categories, each channel into all channels
     * and into its category (and into channelMap, through fromJSON).
     */
    static void addLiveCatalogue(JSONArray categories, JSONArray streams) throws Exception {
        // Categories go first because the stream loop looks up each channel's category in the
        // registry that FROMJson fills.
        for (int i = 0; i < categories.length(); i++) {
            ChannelManager1.liveCategories.add(LiveCategory.FROMJson(categories.getJSONObject(i)));
        }
        for (int i = 0; i < streams.length(); i++) {
            LiveChannels channel = LiveChannels.fromJSON(streams.getJSONObject(i));
            ChannelManager1.updateChannels(channel);
            LiveCategory category = LiveCategory.lookupCategoryByNumber(channel.getCategoryId());
            // A channel whose category id is unknown, or whose category was only partly read,
            // stays only in the all-channels list.
            if (category != null) category.addChannel(channel);
        }
    }

    private static String fetch(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            // Any status other than 200 becomes an IOException carrying the code, which onCreate
            // turns into a toast.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("server answered " + connection.getResponseCode());
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies until read signals end of stream, then decodes the body as UTF-8 whatever
            // charset the server declares.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private void openPlayer() {
        Intent intent = new Intent(this, ChannelsPlayer.class);
        intent.putExtra("currentChannelObj", ChannelManager1.getAllChannels().get(0));
        intent.putExtra("currentChannelIndex", 0);
        intent.putExtra("listItemRowId", 0L);
        intent.putExtra("listItemPosition", 0);
        intent.putExtra("CurCategory", ChannelsPlayer.catALL);
        startActivity(intent);
        finish();
    }

    /**
     * Hides the activity's action bar, if it has one, and the system bars.
     */
    public static void hideActionBar(Activity activity) {
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().hide();
        }
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) actionBar.hide();
        // Sticky immersive mode lets a swipe show the bars briefly before they hide again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
}
