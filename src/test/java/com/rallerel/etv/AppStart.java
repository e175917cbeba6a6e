package com.rallerel.etv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import iptvserver.IptvServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start as a user runs it, with Robolectric as the host (README): starts the server
 * replacement for the shipped account (or for -Dserver.password), starts Launcher, starts the
 * activity it opens and prints what that screen shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IptvServer server = LauncherTest.serve(app.getString(R.string.server_user_name),
                System.getProperty("server.password", app.getString(R.string.server_password)));
        try {
            Intent intent = LauncherTest.start();
            if (intent == null) {
                System.out.println("Launcher shows: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            Class<? extends Activity> opened = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(opened, intent).setup().get();
            Tv.idle(500);
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            System.out.println("Channel: " + ((TextView) screen.findViewById(R.id.channel_full_num)).getText()
                    + " " + ((TextView) screen.findViewById(R.id.channel_full_name)).getText());
            System.out.println("Stream: " + Tv.playing() + " (" + Tv.lastPlayer().getState() + ")");
            screen.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
            System.out.println("Channel list: " + ((ChannelsPlayer) screen).categoryListNameIs.getText()
                    + " of " + ((ChannelsPlayer) screen).channelListDialogCategories);
        } finally {
            server.stop();
        }
    }
}
