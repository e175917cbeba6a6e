package com.rallerel.etv;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void opens() throws Exception {
        LiveCategory cat = LiveCategory.FROMJson(new JSONObject("{\"category_id\":\"1\",\"category_name\":\"News\",\"parent_id\":\"0\"}"));
        ChannelManager1.liveCategories.add(cat);
        LiveChannels ch = LiveChannels.fromJSON(new JSONObject("{\"num\":1,\"name\":\"One\",\"stream_id\":11,\"stream_icon\":\"\",\"category_id\":\"1\"}"));
        ChannelManager1.updateChannels(ch);
        cat.addChannel(ch);
        for (Class<?> c : new Class<?>[]{ChannelsPlayer.class, MainChannelsPlayer.class, VlcTvPlayerActivity.class, MobileChannelsPlayer.class, MobileChannelsPlayer2.class}) {
            Intent intent = new Intent().putExtra("currentChannelObj", ch).putExtra("currentChannelIndex", 0)
                    .putExtra("listItemRowId", 0L).putExtra("listItemPosition", 0).putExtra("CurCategory", "ALL");
            android.app.Activity a = (android.app.Activity) Robolectric.buildActivity((Class) c, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), c)).setup().get();
            System.out.println(c + " " + ((TextView) a.findViewById(R.id.channel_full_name)).getText());
        }
    }
}
