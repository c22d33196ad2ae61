// Stand-in for the maker's servers (online config, statistics upload, disaster-recovery hosts,
// attribution buy config, IP area, and the handlers of the *Endpoints files beside it). One local
// HTTP server on 127.0.0.1:PORT, the address assets/urlGroup.json gives every biz id.
// Runs outside Robolectric's sandbox: uses only java.*, com.sun.net.httpserver, Gson and the
// pure-Java project classes AESCrypt and EncryptUtil. Everything handed to callers is java.* or
// a class of this package.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.EncryptUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The local stand-in server.
 * <p>
 * Use: {@code LocalServer server = LocalServer.start();} (idempotent: returns the running
 * instance), then the setters to choose what it serves and the getters to see what arrived.
 * Add an endpoint with {@code server.handle("/Path/x.do", req -> LocalServer.Reply.json("{}"))};
 * a path ending in "*" matches every path with that prefix.
 * <p>
 * Framework encryption (the Volley stand-in's EncryptTool): a request to
 * {@code /_enc/<payload>} with header {@code csrf-token: <key>} is decrypted to its original
 * path and query (payload = URL-safe Base64 without padding of AESCrypt.encrypt(path+query, key,
 * "0000000000000000")) and then handled like a plain request; {@link Req#encrypted} tells which.
 */
public final class LocalServer {

    /** Port named by assets/urlGroup.json. */
    public static final int PORT = 18631;
    public static final String HOST = "127.0.0.1";
    public static final String BASE_URL = "http://" + HOST + ":" + PORT;

    public static final String ONLINE_CONFIG_PATH = "/OnlineConfigServ/getParams.do";
    public static final String STAT_UPLOAD_PATH = "/StatServ/upload.do";
    public static final String DISASTER_HOSTS_PATH = "/dr/drcfg";
    public static final String ATTRIBUTION_CONFIG_PATH = "/DistributeConfigServ/buyConf/selectBuyConf";
    public static final String IP_AREA_PATH = "/dbt/getMyArea.do";

    /** Attribution config served until a test sets another: one key event after 3 game_start. */
    public static final String DEFAULT_ATTRIBUTION_CONFIG = "{\"ver\":1,\"dt\":\"20250101\",\"data\":[{"
            + "\"key_event\":\"key_game_start_3\","
            + "\"conditions\":{\"events\":[{\"event_name\":\"game_start\","
            + "\"event_condition\":{\"type\":\"count\",\"value\":\"3\"},\"args\":[]}]}}]}";

    // Mirror of com.android.volley.EncryptTool (stubs).
    private static final String ENCRYPT_PATH_PREFIX = "/_enc/";
    private static final String TOKEN_HEADER = "csrf-token";
    private static final String ENCRYPT_IV = "0000000000000000";
    // Reply key of the attribution config (AttributionEventReport.D_KEY).
    private static final String ATTRIBUTION_KEY = "REPLACE_WITH_KEY";
    private static final String ATTRIBUTION_IV = "0000000000000000";
    // Mirror of EncryptUtil.DBT_EasyEncrypt: XOR with these bytes, URL-safe Base64 without padding.
    private static final byte[] EASY_KEY = {'d', 'b', 't'};

    /** Answers one request. */
    public interface Handler {
        Reply handle(Req request) throws Exception;
    }

    /** One request as it arrived (after reversing framework encryption). */
    public static final class Req {
        public final String method;
        /** Decoded path without query. */
        public final String path;
        /** Raw query string, "" when none. */
        public final String query;
        /** Query parameters followed by form-body parameters, decoded. */
        public final Map<String, String> params;
        /** Header names in lower case, first value. */
        public final Map<String, String> headers;
        public final String body;
        /** True when the request came in the framework-encrypted form. */
        public final boolean encrypted;
        public final String remoteAddress;
        public final long time;

        Req(String method, String path, String query, Map<String, String> params, Map<String, String> headers,
            String body, boolean encrypted, String remoteAddress) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.params = Collections.unmodifiableMap(params);
            this.headers = Collections.unmodifiableMap(headers);
            this.body = body;
            this.encrypted = encrypted;
            this.remoteAddress = remoteAddress;
            this.time = System.currentTimeMillis();
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.US));
        }

        @Override
        public String toString() {
            return method + " " + path + (query.isEmpty() ? "" : "?" + query) + (encrypted ? " [enc]" : "");
        }
    }

    /** What a handler answers. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        private Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(String json) {
            return of(200, "application/json; charset=utf-8", json);
        }

        public static Reply text(String text) {
            return of(200, "text/plain; charset=utf-8", text);
        }

        public static Reply html(String html) {
            return of(200, "text/html; charset=utf-8", html);
        }

        public static Reply bytes(byte[] body, String contentType) {
            return new Reply(200, contentType, body);
        }

        public static Reply status(int status, String text) {
            return of(status, "text/plain; charset=utf-8", text);
        }

        private static Reply of(int status, String contentType, String text) {
            return new Reply(status, contentType, (text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One statistics event carried by an upload. */
    public static final class ReceivedEvent {
        /** "nd" (new events) or "dbt" (old key-value events). */
        public final String type;
        public final String id;
        /** Event properties; JSON integers are Long, other numbers Double. */
        public final Map<String, Object> params;
        public final long ts;
        public final String deviceId;
        public final String appkey;

        ReceivedEvent(String type, String id, Map<String, Object> params, long ts, String deviceId, String appkey) {
            this.type = type;
            this.id = id;
            this.params = Collections.unmodifiableMap(params);
            this.ts = ts;
            this.deviceId = deviceId;
            this.appkey = appkey;
        }

        @Override
        public String toString() {
            return type + ":" + id + params;
        }
    }

    private static LocalServer instance;

    private final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private final HttpServer httpServer;
    private final ExecutorService executor;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    public final PayEndpoints pay = PayEndpoints.install(this);
    public final ShareEndpoints share = ShareEndpoints.install(this);
    public final FeedbackEndpoints feedback = FeedbackEndpoints.install(this);

    private final List<Req> requests = new ArrayList<>();
    private final List<ReceivedEvent> events = new ArrayList<>();
    private final Map<String, Object> userProperties = new LinkedHashMap<>();
    private final Map<String, String> onlineConfig = new LinkedHashMap<>();
    private volatile String disasterSdkHost = "";
    private volatile String disasterGameHost = "";
    private volatile String attributionConfig = DEFAULT_ATTRIBUTION_CONFIG;
    private volatile String areaIsoCode = "cn";
    private volatile String areaCountry = "China";
    private volatile String areaCity = "";

    private LocalServer() throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        httpServer.setExecutor(executor);
        httpServer.createContext("/", this::dispatch);
        handle(ONLINE_CONFIG_PATH, this::onlineConfig);
        handle(STAT_UPLOAD_PATH, this::statUpload);
        handle(DISASTER_HOSTS_PATH, this::disasterHosts);
        handle(ATTRIBUTION_CONFIG_PATH, this::attributionConfig);
        handle(IP_AREA_PATH, this::ipArea);
        CertificationEndpoints.install(this);
        GameEndpoints.install(this);
        UpdateEndpoints.install(this);
        AdsEndpoints.install(this);
        BidEndpoints.install(this);
    }

    /**
     * Starts the server, or returns the one already running in this JVM.
     *
     * @throws UncheckedIOException when the port cannot be bound
     */
    public static synchronized LocalServer start() {
        if (instance == null) {
            try {
                LocalServer server = new LocalServer();
                server.httpServer.start();
                instance = server;
            } catch (IOException e) {
                throw new UncheckedIOException("stand-in server cannot listen on " + BASE_URL, e);
            }
        }
        return instance;
    }

    /** The running server, started if needed. */
    public static LocalServer get() {
        return start();
    }

    /** Stops the server; a later start() opens a new one. */
    public static synchronized void stop() {
        if (instance != null) {
            instance.httpServer.stop(0);
            instance.executor.shutdownNow();
            instance = null;
        }
    }

    /** Adds or replaces the handler of a path ("/a/*" matches every path under "/a/"). */
    public LocalServer handle(String path, Handler handler) {
        handlers.put(path, handler);
        return this;
    }

    /** Forgets what arrived and restores the default answers (handlers stay). */
    public void reset() {
        synchronized (this) {
            requests.clear();
            events.clear();
            userProperties.clear();
            onlineConfig.clear();
        }
        disasterSdkHost = "";
        disasterGameHost = "";
        attributionConfig = DEFAULT_ATTRIBUTION_CONFIG;
        areaIsoCode = "cn";
        areaCountry = "China";
        areaCity = "";
        pay.reset();
        share.reset();
        feedback.reset();
        CertificationEndpoints.reset();
        UpdateEndpoints.reset();
        AdsEndpoints.reset();
        BidEndpoints.reset();
    }

    // ---------------------------------------------------------------- request log

    public synchronized List<Req> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized List<String> requestPaths() {
        List<String> paths = new ArrayList<>();
        for (Req req : requests) {
            paths.add(req.path);
        }
        return paths;
    }

    public synchronized List<Req> requestsTo(String path) {
        List<Req> list = new ArrayList<>();
        for (Req req : requests) {
            if (req.path.equals(path)) {
                list.add(req);
            }
        }
        return list;
    }

    /** Waits until at least count requests to path have arrived. */
    public synchronized boolean awaitRequests(String path, int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (requestsTo(path).size() < count) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }

    public boolean awaitRequest(String path, long timeoutMs) throws InterruptedException {
        return awaitRequests(path, 1, timeoutMs);
    }

    public synchronized void clearRequests() {
        requests.clear();
    }

    // ---------------------------------------------------------------- online config

    /** Sets one online parameter; null removes it. */
    public synchronized LocalServer setOnlineConfig(String key, String value) {
        if (value == null) {
            onlineConfig.remove(key);
        } else {
            onlineConfig.put(key, value);
        }
        return this;
    }

    public synchronized LocalServer setOnlineConfig(Map<String, String> params) {
        onlineConfig.putAll(params);
        return this;
    }

    public synchronized void clearOnlineConfig() {
        onlineConfig.clear();
    }

    public synchronized Map<String, String> getOnlineConfig() {
        return new LinkedHashMap<>(onlineConfig);
    }

    private Reply onlineConfig(Req req) {
        JsonObject params = new JsonObject();
        for (Map.Entry<String, String> entry : getOnlineConfig().entrySet()) {
            params.addProperty(entry.getKey(), entry.getValue());
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0");
        reply.add("params", params);
        return Reply.json(reply.toString());
    }

    // ---------------------------------------------------------------- statistics

    public synchronized List<ReceivedEvent> receivedEvents() {
        return new ArrayList<>(events);
    }

    public synchronized List<String> receivedEventIds() {
        List<String> ids = new ArrayList<>();
        for (ReceivedEvent event : events) {
            ids.add(event.id);
        }
        return ids;
    }

    public synchronized List<ReceivedEvent> receivedEvents(String id) {
        List<ReceivedEvent> list = new ArrayList<>();
        for (ReceivedEvent event : events) {
            if (event.id.equals(id)) {
                list.add(event);
            }
        }
        return list;
    }

    /** User properties merged from every upload. */
    public synchronized Map<String, Object> receivedUserProperties() {
        return new LinkedHashMap<>(userProperties);
    }

    /** Waits until an event with this id has arrived. */
    public synchronized boolean awaitEvent(String id, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (receivedEvents(id).isEmpty()) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }

    public synchronized void clearReceivedEvents() {
        events.clear();
        userProperties.clear();
    }

    @SuppressWarnings("unchecked")
    private Reply statUpload(Req req) {
        Map<String, Object> upload;
        try {
            upload = (Map<String, Object>) plain(gson.fromJson(req.body, Object.class));
        } catch (RuntimeException e) {
            upload = null;
        }
        if (upload == null || !(upload.get("events") instanceof List)) {
            return Reply.status(400, "{\"code\":\"1\",\"msg\":\"bad upload\"}");
        }
        String deviceId = String.valueOf(upload.get("deviceId"));
        String appkey = String.valueOf(upload.get("appkey"));
        List<ReceivedEvent> received = new ArrayList<>();
        for (Object item : (List<Object>) upload.get("events")) {
            if (!(item instanceof Map)) {
                continue;
            }
            Map<String, Object> event = (Map<String, Object>) item;
            Object params = event.get("params");
            Object ts = event.get("ts");
            received.add(new ReceivedEvent(String.valueOf(event.get("type")), String.valueOf(event.get("id")),
                    params instanceof Map ? (Map<String, Object>) params : new LinkedHashMap<String, Object>(),
                    ts instanceof Number ? ((Number) ts).longValue() : 0L, deviceId, appkey));
        }
        synchronized (this) {
            events.addAll(received);
            if (upload.get("user") instanceof Map) {
                userProperties.putAll((Map<String, Object>) upload.get("user"));
            }
            notifyAll();
        }
        return Reply.json("{\"code\":\"0\",\"received\":" + received.size() + "}");
    }

    // ---------------------------------------------------------------- disaster-recovery hosts

    /** Hosts the /dr/drcfg answer names; "" means none. */
    public LocalServer setDisasterHosts(String sdk, String game) {
        disasterSdkHost = sdk == null ? "" : sdk;
        disasterGameHost = game == null ? "" : game;
        return this;
    }

    private Reply disasterHosts(Req req) {
        JsonObject reply = new JsonObject();
        reply.addProperty("sdk", disasterSdkHost);
        reply.addProperty("game", disasterGameHost);
        return Reply.json(reply.toString());
    }

    // ---------------------------------------------------------------- attribution buy config

    /** The attribution config JSON served as dbt_attribution_config; null answers "no config". */
    public LocalServer setAttributionConfig(String json) {
        attributionConfig = json;
        return this;
    }

    public String getAttributionConfig() {
        return attributionConfig;
    }

    /**
     * ENCODE_DATA is DBT_EasyEncrypt of {"_dbt_id":...} and sign its MD5; a bad sign answers code
     * "1002", no config code "1001", otherwise code "0000" with the config. The whole answer is
     * AESCrypt-encrypted with the key AttributionEventReport decrypts with.
     */
    private Reply attributionConfig(Req req) {
        String plain = easyDecrypt(req.param("ENCODE_DATA"));
        JsonObject reply = new JsonObject();
        String config = attributionConfig;
        if (plain == null || !EncryptUtil.getMD5String(plain).equals(req.param("sign"))) {
            reply.addProperty("code", "1002");
            reply.addProperty("msg", "sign error");
        } else if (config == null) {
            reply.addProperty("code", "1001");
            reply.addProperty("msg", "no config");
        } else {
            JsonObject paramValueMap = new JsonObject();
            paramValueMap.addProperty("dbt_attribution_config", config);
            reply.addProperty("code", "0000");
            reply.add("paramValueMap", paramValueMap);
        }
        return Reply.text(AESCrypt.encrypt(reply.toString(), ATTRIBUTION_KEY, ATTRIBUTION_IV));
    }

    // ---------------------------------------------------------------- IP area

    public LocalServer setArea(String isoCode, String country, String city) {
        areaIsoCode = isoCode;
        areaCountry = country;
        areaCity = city;
        return this;
    }

    private Reply ipArea(Req req) {
        JsonObject reply = new JsonObject();
        reply.addProperty("isoCode", areaIsoCode);
        reply.addProperty("country", areaCountry);
        reply.addProperty("city", areaCity);
        reply.addProperty("ip", req.remoteAddress);
        return Reply.json(reply.toString());
    }

    // ---------------------------------------------------------------- transport

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = answer(exchange);
        } catch (Exception e) {
            reply = Reply.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(reply.body);
        } finally {
            out.close();
        }
    }

    private Reply answer(HttpExchange exchange) throws Exception {
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
            if (!entry.getValue().isEmpty()) {
                headers.put(entry.getKey().toLowerCase(Locale.US), entry.getValue().get(0));
            }
        }
        String body = new String(readFully(exchange.getRequestBody()), StandardCharsets.UTF_8);
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        boolean encrypted = false;
        if (uri.getRawPath().startsWith(ENCRYPT_PATH_PREFIX)) {
            String original = decryptPath(uri.getRawPath().substring(ENCRYPT_PATH_PREFIX.length()), headers.get(TOKEN_HEADER));
            if (original == null) {
                record(new Req(exchange.getRequestMethod(), path, query, new LinkedHashMap<String, String>(), headers,
                        body, true, remote(exchange)));
                return Reply.status(400, "bad encrypted path");
            }
            int queryStart = original.indexOf('?');
            path = URLDecoder.decode(queryStart < 0 ? original : original.substring(0, queryStart), "UTF-8");
            query = queryStart < 0 ? "" : original.substring(queryStart + 1);
            encrypted = true;
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(query, params);
        String contentType = headers.get("content-type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, params);
        }
        Req req = new Req(exchange.getRequestMethod(), path, query, params, headers, body, encrypted, remote(exchange));
        record(req);
        Handler handler = findHandler(path);
        if (handler == null) {
            return Reply.status(404, "no stand-in handler for " + path);
        }
        Reply reply = handler.handle(req);
        return reply == null ? Reply.status(500, "handler gave no reply") : reply;
    }

    private synchronized void record(Req req) {
        requests.add(req);
        notifyAll();
    }

    private Handler findHandler(String path) {
        Handler handler = handlers.get(path);
        if (handler != null) {
            return handler;
        }
        String bestPrefix = null;
        for (String key : handlers.keySet()) {
            if (key.endsWith("*")) {
                String prefix = key.substring(0, key.length() - 1);
                if (path.startsWith(prefix) && (bestPrefix == null || prefix.length() > bestPrefix.length())) {
                    bestPrefix = prefix;
                }
            }
        }
        return bestPrefix == null ? null : handlers.get(bestPrefix + "*");
    }

    private static String remote(HttpExchange exchange) {
        return exchange.getRemoteAddress() == null ? "" : exchange.getRemoteAddress().getAddress().getHostAddress();
    }

    /** Reverses EncryptTool: payload is URL-safe Base64 without padding of the AES cipher text. */
    private static String decryptPath(String payload, String key) {
        if (key == null || key.isEmpty() || payload.isEmpty()) {
            return null;
        }
        StringBuilder base64 = new StringBuilder(payload.replace('-', '+').replace('_', '/'));
        while (base64.length() % 4 != 0) {
            base64.append('=');
        }
        String original = AESCrypt.decrypt(base64.toString(), key, ENCRYPT_IV);
        return original.startsWith("/") ? original : null;
    }

    /** Reverses EncryptUtil.DBT_EasyEncrypt; null when the text is not URL-safe Base64. */
    static String easyDecrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.getUrlDecoder().decode(text);
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (bytes[i] ^ EASY_KEY[i % EASY_KEY.length]);
            }
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Gson's maps and lists turned into LinkedHashMap / ArrayList. */
    @SuppressWarnings("unchecked")
    private static Object plain(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                map.put(entry.getKey(), plain(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                list.add(plain(item));
            }
            return list;
        }
        return value;
    }

    private static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
