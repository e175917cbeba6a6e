/*
 * Robolectric checks of Launcher against IptvServer, a local server started on the port in
 * R.string.server_name with a given account and the Tv.CATALOGUE data. start runs Launcher and
 * waits for its outcome, and the server is stopped after each test.
 */
package com.rallerel.etv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import java.util.concurrent.Callable;

import iptvserver.IptvServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    IptvServer server;

    @After
    public void stopServer() {
        // The null check covers a test that fails before serve assigns the server.
        if (server != null) server.stop();
    }

    /** Starts the server replacement at the shipped setting's port with the given account. */
    static IptvServer serve(String user, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The port comes from the shipped setting, so Launcher's requests reach this server.
        int port = Uri.parse(app.getString(R.string.server_name)).getPort();
        return new IptvServer(port, user, password, Tv.CATALOGUE);
    }

    static Intent start() throws Exception {
        Tv.host();
        final Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(Launcher.class).setup();
        // Launcher loads on its own thread, so this waits until it has either started an activity
        // or shown a toast.
        Tv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null;
            }
        });
        // This consumes the started intent and returns null when only a toast appeared.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void startLoadsTheAccountsCatalogueAndPlaysTheFirstChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = serve(app.getString(R.string.server_user_name), app.getString(R.string.server_password));
        Intent intent = start();

        assertEquals(ChannelsPlayer.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, ChannelManager1.getAllChannels().size());
        assertEquals("[ALL, FAVORITE, News, Sports, Movies]", ChannelManager1.getLiveCatString(app).toString());
        assertEquals(2, ChannelManager1.getNamedCategory("Sports").getChannels().size());
        assertEquals("ALL", intent.getStringExtra("CurCategory"));

        ChannelsPlayer player = Robolectric.buildActivity(ChannelsPlayer.class, intent).setup().get();
        assertEquals("World News", ((TextView) player.findViewById(R.id.channel_full_name)).getText().toString());
        assertEquals("1", ((TextView) player.findViewById(R.id.channel_full_num)).getText().toString());
        // The stream address is built from the server setting, the account and the stream id.
        assertEquals(app.getString(R.string.server_name) + "/demo/demo/101", Tv.playing());
    }

    @Test
    public void refusedAccountShowsAMessageAndOpensNoPlayer() throws Exception {
        // A wrong password must end with a toast and no started player.
        server = serve("demo", "other");
        assertNull(start());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not load channels"));
    }
}
