package standin;

import java.util.Base64;

/**
 * Stands in for the maker's ad server (biz id "dads"): the ad event reports (answered with an empty
 * 200; what arrived is in the request log), the app's current ad configuration (none until a test
 * sets one), and the images the ad SDK stand-ins hand out.
 */
public final class AdsEndpoints {
    public static final String REPORT_PATH = "/AdzServ/report.do";
    public static final String CONFIG_PATH = "/AdzServ/getConfig.do";
    public static final String IMAGE_PATH = "/ads/img/*";
    private static final byte[] MAIN_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAEAAAAAkCAYAAAA5DDySAAAARUlEQVR42u3QMQEAAAQAMCVE1FMzerBjBRZZPZ+FAAECBAgQIECAAAECBAgQIECAAAECBAgQIECAAAECBAgQIECAAAG3LXQzAi35K7g3AAAAAElFTkSuQmCC");
    private static final byte[] ICON_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAABzenr0AAAALUlEQVR42u3OIQEAAAgDsAemOxEgxs3E/LKTa4qAgICAgICAgICAgICAgEA78Hn1aIhYAqi6AAAAAElFTkSuQmCC");
    private static volatile String config = "";

    private AdsEndpoints() {
    }

    static void install(LocalServer server) {
        server.handle(REPORT_PATH, req -> LocalServer.Reply.text(""));
        server.handle(CONFIG_PATH, req -> LocalServer.Reply.json(config));
        server.handle(IMAGE_PATH, req -> LocalServer.Reply.bytes(req.path.endsWith("icon.png") ? ICON_PNG : MAIN_PNG, "image/png"));
    }

    /** The ad configuration the server answers from now on ("" = nothing newer). */
    public static void setConfig(String json) {
        config = json == null ? "" : json;
    }

    static void reset() {
        config = "";
    }
}
