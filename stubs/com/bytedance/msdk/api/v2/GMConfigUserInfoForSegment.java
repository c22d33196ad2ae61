package com.bytedance.msdk.api.v2;

/** Stand-in for the GroMore SDK's user segment (channel and user id). */
public class GMConfigUserInfoForSegment {
    private String channel;
    private String userId;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
