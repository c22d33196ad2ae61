// Stand-in for the maker's share-config server (ShareServ), the endpoint
// com.weltaria.share.DBTShareConfigImp.initConfig calls. Runs outside Robolectric's sandbox (see
// LocalServer).
package standin;

import com.google.gson.JsonObject;

/**
 * The share-config endpoint of {@link LocalServer}, reached as {@code LocalServer.get().share}.
 * Answers {"code":"0", shareUrl, gameDesc, friendRoomUrl, friendRoomDesc} with the values set
 * here; a null value leaves its key out.
 */
public final class ShareEndpoints {
    public static final String SHARE_CONFIG_PATH = "/ShareServ/getShare.do";

    public static final String DEFAULT_SHARE_URL = LocalServer.BASE_URL + "/share/game.html";
    public static final String DEFAULT_GAME_DESC = "srgzjh: come and play";
    public static final String DEFAULT_FRIEND_ROOM_URL = LocalServer.BASE_URL + "/share/room.html";
    public static final String DEFAULT_FRIEND_ROOM_DESC = "srgzjh: join my room";

    private volatile String shareUrl;
    private volatile String gameDesc;
    private volatile String friendRoomUrl;
    private volatile String friendRoomDesc;

    private ShareEndpoints() {
        reset();
    }

    static ShareEndpoints install(LocalServer server) {
        ShareEndpoints share = new ShareEndpoints();
        server.handle(SHARE_CONFIG_PATH, share::shareConfig);
        return share;
    }

    /** Restores the default share texts. */
    public void reset() {
        setShareConfig(DEFAULT_SHARE_URL, DEFAULT_GAME_DESC, DEFAULT_FRIEND_ROOM_URL, DEFAULT_FRIEND_ROOM_DESC);
    }

    public void setShareConfig(String shareUrl, String gameDesc, String friendRoomUrl, String friendRoomDesc) {
        this.shareUrl = shareUrl;
        this.gameDesc = gameDesc;
        this.friendRoomUrl = friendRoomUrl;
        this.friendRoomDesc = friendRoomDesc;
    }

    private LocalServer.Reply shareConfig(LocalServer.Req req) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0");
        reply.addProperty("shareUrl", shareUrl);
        reply.addProperty("gameDesc", gameDesc);
        reply.addProperty("friendRoomUrl", friendRoomUrl);
        reply.addProperty("friendRoomDesc", friendRoomDesc);
        return LocalServer.Reply.json(reply.toString());
    }
}
