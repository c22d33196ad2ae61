/*
 * Contract for share settings: getters for the general and friend-room share URL and text, each
 * taking a default, plus initConfig to load the configuration.
 */
package com.weltaria.share.shareinterface;

public interface DBTShareConfigInterface {
    public String getShareUrl(String defUrl);
    public String getShareContent(String defContent);
    public String getFriendRoomShareUrl(String defUrl);
    public String getFriendRoomShareContent(String defContent);
    public void initConfig();
}
