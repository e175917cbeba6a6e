package com.rallerel.etv;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One live channel of the server's live streams, built from a JSON object by fromJSON.
 */
public class LiveChannels implements Serializable {

    private static final long serialVersionUID = 1L;

    private String num;
    private String name;
    private String streamId;
    private String streamIcon;
    private String categoryId;

    /**
     * Every channel read by fromJSON, by name; a later channel with the same name replaces the
     * earlier one.
     */
    public static Map<String, LiveChannels> channelMap = new HashMap<String, LiveChannels>();

    /**
     * If a key is missing, the error is logged and a partly filled channel is returned. It is
     * registered only when all five fields were read.
     */
    public static LiveChannels fromJSON(JSONObject jsonObject) {
        LiveChannels channel = new LiveChannels();
        try {
            channel.num = jsonObject.getString("num");
            channel.name = jsonObject.getString("name");
            channel.streamId = jsonObject.getString("stream_id");
            channel.streamIcon = jsonObject.getString("stream_icon");
            channel.categoryId = jsonObject.getString("category_id");
            channelMap.put(channel.name, channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    public String getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getStreamIcon() {
        return streamIcon;
    }

    public String getCategoryId() {
        return categoryId;
    }
}
