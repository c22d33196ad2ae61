// Stand-in for the maker's update servers: the update-strategy server
// (/RemoteConfig/appUpgrade/getStrategyInfo, reached through AdsConstant.UpdateStrategyHost) and
// the package download (the strategy's file_url, served here with Range and 206).
// Runs outside Robolectric's sandbox: only java.*, Gson and AESCrypt.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.weltaria.common.utils.AESCrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * By default the strategy server answers "no update". A test offers a newer version with
 * {@link #offer(String)} and tunes the returned {@link Strategy}; {@link #failDownloads(int)}
 * makes the next downloads fail with 500, {@link #setStrategyDelay(long)} makes the strategy
 * answer late and {@link #setStrategyGarbled(boolean)} makes it undecryptable.
 */
public final class UpdateEndpoints {

    public static final String STRATEGY_PATH = "/RemoteConfig/appUpgrade/getStrategyInfo";
    /** Packages are served under this prefix as update-&lt;version&gt;.apk. */
    public static final String APK_PATH_PREFIX = "/update/";
    /** Key the update module decrypts the strategy answer with (ECB, no iv). */
    private static final String STRATEGY_KEY = "AES_KEY_16_BYTES";

    /** One offered update; fields as the strategy answer names them. */
    public static final class Strategy {
        public final String version;
        public String strategyId = "1";
        /** 0 forced, 1 or 2 not forced. */
        public int forceUpdate = 1;
        /** 1 = no picture (UpdateNormalDlg), otherwise the banner dialog. */
        public int alertType = 1;
        public int alertStyle = 0;
        public int isUpdateStore = 0;
        public String title = "发现新版本";
        public String updateInfo = "修复已知问题\n优化游戏体验";
        public String bgUrl = "";
        public boolean silentDisplay = false;
        /** Largest number of non-Wi-Fi silent attempts before the prompt shows; 0 = none. */
        public int silentDownload = 0;
        public int countLimit = 0;
        /** Days the prompt stays hidden after it was shown. */
        public int showInterval = 0;
        /** 1 = download on Wi-Fi only. */
        public int internetState = 0;
        public int packageSize = 64 * 1024;

        Strategy(String version) {
            this.version = version;
        }
    }

    private static volatile Strategy strategy;
    private static volatile long strategyDelayMs;
    private static volatile boolean garbled;
    private static int failDownloads;

    private UpdateEndpoints() {
    }

    static void install(LocalServer server) {
        server.handle(STRATEGY_PATH, UpdateEndpoints::strategy);
        server.handle(APK_PATH_PREFIX + "*", UpdateEndpoints::download);
    }

    /** Restores "no update", on-time answers and working downloads. */
    static synchronized void reset() {
        strategy = null;
        strategyDelayMs = 0;
        garbled = false;
        failDownloads = 0;
    }

    /** Offers this version from now on; returns its strategy for the test to tune. */
    public static Strategy offer(String version) {
        Strategy offered = new Strategy(version);
        strategy = offered;
        return offered;
    }

    public static void noUpdate() {
        strategy = null;
    }

    public static void setStrategyDelay(long ms) {
        strategyDelayMs = ms;
    }

    /** Answers the strategy request with a body that does not decrypt. */
    public static void setStrategyGarbled(boolean value) {
        garbled = value;
    }

    public static synchronized void failDownloads(int count) {
        failDownloads = count;
    }

    /** The package served for a version: ASCII text of the given size. */
    public static byte[] packageBytes(String version, int size) {
        byte[] line = ("stand-in package " + version + "\n").getBytes(StandardCharsets.US_ASCII);
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = line[i % line.length];
        }
        return bytes;
    }

    public static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * ENCODE_DATA is the app's JSON (plain, as the native stand-in passes it); has_update is true
     * when a version is offered that differs from its currentVersion.
     */
    private static LocalServer.Reply strategy(LocalServer.Req req) throws InterruptedException {
        if (strategyDelayMs > 0) {
            Thread.sleep(strategyDelayMs);
        }
        Map<?, ?> params = new Gson().fromJson(req.param("ENCODE_DATA"), Map.class);
        if (params == null || params.get("pkg") == null) {
            return LocalServer.Reply.status(400, "no ENCODE_DATA");
        }
        if (garbled) {
            return LocalServer.Reply.text("garbled");
        }
        Strategy offered = strategy;
        JsonObject data = new JsonObject();
        data.addProperty("has_update", offered != null && !offered.version.equals(params.get("currentVersion")));
        if (offered != null) {
            byte[] apk = packageBytes(offered.version, offered.packageSize);
            data.addProperty("strategy_id", offered.strategyId);
            data.addProperty("isResident", 0);
            data.addProperty("isUpdateStore", offered.isUpdateStore);
            JsonObject info = new JsonObject();
            info.addProperty("alert_style", offered.alertStyle);
            info.addProperty("app_version", offered.version);
            info.addProperty("app_update_time", "2025-01-01");
            info.addProperty("app_update_title", offered.title);
            info.addProperty("app_update_info", offered.updateInfo);
            info.addProperty("app_update_bg_url", offered.bgUrl);
            info.addProperty("alert_type", offered.alertType);
            info.addProperty("file_size", String.format("%.1fKB", apk.length / 1024f));
            info.addProperty("file_url", LocalServer.BASE_URL + APK_PATH_PREFIX + "update-" + offered.version + ".apk");
            info.addProperty("file_md5", md5(apk));
            data.add("info", info);
            JsonObject control = new JsonObject();
            control.addProperty("silent_display", offered.silentDisplay);
            control.addProperty("silent_download", offered.silentDownload);
            control.addProperty("count_limit", offered.countLimit);
            control.addProperty("show_interval", offered.showInterval);
            control.addProperty("update_internet_state", offered.internetState);
            control.addProperty("force_update", offered.forceUpdate);
            control.addProperty("is_test_mode", false);
            data.add("control", control);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.add("data", data);
        return LocalServer.Reply.text(AESCrypt.encrypt(reply.toString(), STRATEGY_KEY, null));
    }

    /** The offered package; "Range: bytes=N-" gets 206 with the bytes from N on. */
    private static LocalServer.Reply download(LocalServer.Req req) {
        synchronized (UpdateEndpoints.class) {
            if (failDownloads > 0) {
                failDownloads--;
                return LocalServer.Reply.status(500, "download failed");
            }
        }
        Strategy offered = strategy;
        if (offered == null || !req.path.equals(APK_PATH_PREFIX + "update-" + offered.version + ".apk")) {
            return LocalServer.Reply.status(404, "no such package");
        }
        byte[] apk = packageBytes(offered.version, offered.packageSize);
        String range = req.header("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            int from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
            if (from >= apk.length) {
                return LocalServer.Reply.status(416, "");
            }
            // The package is ASCII, so the text reply carries its bytes unchanged.
            return LocalServer.Reply.status(206, new String(apk, from, apk.length - from, StandardCharsets.US_ASCII));
        }
        return LocalServer.Reply.bytes(apk, "application/vnd.android.package-archive");
    }
}
