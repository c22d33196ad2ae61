/*
 * Builds ad report queries and sends them as GET requests to the ad server. Callers join their
 * parameters with getParam, may add getGameParam, append the upType and pass the result to
 * reportSever. reportSever puts host, REPORT_PATH, appId and package in front and queues the
 * request on one background thread, where get does the transfer. The one instance from getInstance
 * owns that thread and the game name, so reports go out one at a time in the order they were
 * queued.
 */
package com.jh.sdk;

import android.text.TextUtils;

import com.jh.utils.DAULogger;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.DBTNetHost;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Ad event reports: builds the report parameters and sends each report (one upType) to the ad
 * server, the host of biz id "dads" in the host table, off the main thread.
 */
public class DAUConstant {
    private static final String TAG = "DAUConstant";
    /** Ad event reports. */
    public static final String REPORT_PATH = "/AdzServ/report.do";
    /** The current ad configuration of the app (DAUAdzManager.requestNetConfig). */
    public static final String CONFIG_PATH = "/AdzServ/getConfig.do";
    /**
     * Created lazily by getInstance; every caller shares it, and with it the one report thread.
     */
    private static DAUConstant instance;
    /**
     * A single worker named dau-report, made a daemon thread: queued reports run strictly one
     * after another in queue order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "dau-report");
        t.setDaemon(true);
        return t;
    });
    /** The game the player is in (DBTEnterGameManager.onEnterGame), sent with show and click reports. */
    private String gameName = "";

    /**
     * Synchronized so two threads calling it first at the same moment still get the same instance.
     */
    public static synchronized DAUConstant getInstance() {
        if (instance == null) {
            instance = new DAUConstant();
        }
        return instance;
    }

    /** "k=v&k=v" of the map, values URL-encoded; callers append "&upType=...". */
    public String getParam(HashMap<String, Object> map) {
        // Keys are written as they are and only values are encoded; the order follows the
        // HashMap's iteration. Example: {a=1, b=x y} gives a=1&b=x+y or b=x+y&a=1, and a null
        // value is sent as the text null.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(encode(String.valueOf(entry.getValue())));
        }
        return sb.toString();
    }

    public void setGameName(String gameName) {
        // null is stored as an empty string, which getGameParam treats as no game.
        this.gameName = gameName == null ? "" : gameName;
    }

    /** "&gameName=..." once the game named itself, else "". */
    public String getGameParam() {
        return TextUtils.isEmpty(gameName) ? "" : "&gameName=" + encode(gameName);
    }

    /** The ad server's base address ("" when the host table has none). */
    public String getServerHost() {
        return DBTNetHost.getInstance().getBizHost("dads");
    }

    public void reportSever(String param) {
        final String host = getServerHost();
        // Without a host the report is dropped, not kept for later.
        if (TextUtils.isEmpty(host)) {
            return;
        }
        // curApp may be null early on; the package is then sent empty.
        String app = UserAppHelper.curApp() == null ? "" : UserAppHelper.curApp().getPackageName();
        // Built on the calling thread, so appId and the package are read when the report is made,
        // not when it is sent. Example: host H and appId 12 give
        // H/AdzServ/report.do?appId=12&pkg=...&param.
        final String url = host + REPORT_PATH + "?appId=" + encode(DAUAdzManager.getInstance().appId)
                + "&pkg=" + encode(app) + "&" + param;
        // The answer of get is ignored; a failed report is only logged inside get and is not
        // retried.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                get(url);
            }
        });
    }

    /** GETs the url and answers its body, or null on any failure. */
    public static String get(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both waits are capped at ten seconds, so a stalled server holds the report thread
            // for a bounded time per phase.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 gives null without the body being read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server names.
            return out.toString("UTF-8");
        } catch (Exception e) {
            DAULogger.LogDByDebug(TAG + " get failed " + e);
            return null;
        } finally {
            if (conn != null) {
                // disconnect runs on every path: success, non-200 status and exception.
                conn.disconnect();
            }
        }
    }

    private static String encode(String value) {
        try {
            // null becomes an empty value; URLEncoder turns spaces into + and other reserved
            // characters into UTF-8 %XX escapes.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            // An encoding failure drops this one value rather than the whole report.
            return "";
        }
    }
}
