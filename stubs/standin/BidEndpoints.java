// Stand-in for the maker's bidding server (BiddingServer: the server-side auction of GDT and
// Mintegral and its win/loss notices), reached through AdsConstant.BidRootHost. Runs outside
// Robolectric's sandbox (see LocalServer); it answers through the project's own AESCrypt with the
// key DAUBidConstant.getAes() hands the app.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jh.dbtbid.utils.DAUBidConstant;
import com.weltaria.common.utils.AESCrypt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bid endpoints: reqBid prices each impression of the request (ENCODE_DATA, DBT_EasyEncrypt of
 * the JSON) by its tagId (the placement id), DEFAULT_PRICE unless a test set another; the highest
 * positive one wins and is answered as one seat bid, a price of 0 or less is no bid (an empty
 * answer). reportRes takes the win/loss notice and answers an empty 200.
 */
public final class BidEndpoints {
    public static final String REQUEST_PATH = "/BiddingServer/bid/reqBid";
    public static final String REPORT_PATH = "/BiddingServer/bid/reportRes";
    /** The price (CPM in US dollars) of an impression nobody set a price for. */
    public static final double DEFAULT_PRICE = 5.0;
    /** Dollars to yuan, for the bid's own price (fen CPM). */
    private static final double RATE = 6.38;
    private static final Map<String, Double> prices = new ConcurrentHashMap<>();
    private static volatile long delayMs = 0;

    private BidEndpoints() {
    }

    static void install(LocalServer server) {
        server.handle(REQUEST_PATH, BidEndpoints::reqBid);
        server.handle(REPORT_PATH, req -> LocalServer.Reply.text(""));
    }

    static void reset() {
        prices.clear();
        delayMs = 0;
    }

    /** The price (CPM in dollars) of the impressions with this placement id; 0 = no bid. */
    public static void setPrice(String tagId, double price) {
        prices.put(tagId, price);
    }

    /** The bid answer comes this late. */
    public static void setDelay(long millis) {
        delayMs = millis;
    }

    /** The decoded JSON of each bid request that arrived (as Gson writes it, "=" unescaped). */
    public static List<String> requests() {
        return decoded(REQUEST_PATH);
    }

    /** The decoded JSON of each win/loss notice that arrived. */
    public static List<String> notices() {
        return decoded(REPORT_PATH);
    }

    private static List<String> decoded(String path) {
        List<String> list = new ArrayList<>();
        for (LocalServer.Req req : LocalServer.get().requestsTo(path)) {
            String json = LocalServer.easyDecrypt(req.param("ENCODE_DATA"));
            list.add(json == null || json.isEmpty() ? json : JsonParser.parseString(json).toString());
        }
        return list;
    }

    private static LocalServer.Reply reqBid(LocalServer.Req req) throws InterruptedException {
        Thread.sleep(delayMs);
        String plain = LocalServer.easyDecrypt(req.param("ENCODE_DATA"));
        if (plain == null || plain.isEmpty()) {
            return LocalServer.Reply.status(400, "");
        }
        JsonObject best = null;
        String bestPlatId = null;
        double bestPrice = 0;
        JsonObject impList = JsonParser.parseString(plain).getAsJsonObject().getAsJsonObject("impList");
        for (Map.Entry<String, JsonElement> platform : impList.entrySet()) {
            for (JsonElement element : platform.getValue().getAsJsonArray()) {
                JsonObject imp = element.getAsJsonObject();
                Double set = prices.get(imp.get("tagId").getAsString());
                if (set != null && set <= 0) {
                    continue;
                }
                double price = Math.max(set == null ? DEFAULT_PRICE : set, imp.get("bidFloor").getAsDouble());
                if (price > bestPrice) {
                    best = imp;
                    bestPlatId = platform.getKey();
                    bestPrice = price;
                }
            }
        }
        if (best == null) {
            return LocalServer.Reply.text("");
        }
        String tagId = best.get("tagId").getAsString();
        String token = "tok-" + tagId;
        JsonObject bid = new JsonObject();
        bid.addProperty("adzTag", best.get("adzTag").getAsString());
        bid.addProperty("price", Math.round(bestPrice * RATE * 100));
        bid.addProperty("nurl", LocalServer.BASE_URL + "/BiddingServer/win?id=" + tagId);
        bid.addProperty("lurl", LocalServer.BASE_URL + "/BiddingServer/loss?id=" + tagId
                + "&p=${AUCTION_PRICE}&s=${AUCTION_SEAT_ID}&l=${AUCTION_LOSS}");
        JsonArray bids = new JsonArray();
        bids.add(bid);
        JsonObject seat = new JsonObject();
        seat.addProperty("seat", bestPlatId);
        seat.add("bid", bids);
        JsonArray seats = new JsonArray();
        seats.add(seat);
        JsonObject answer = new JsonObject();
        answer.addProperty("price", bestPrice);
        answer.addProperty("platId", Integer.parseInt(bestPlatId));
        answer.addProperty("token", token);
        answer.addProperty("bidId", token);
        answer.add("seatBid", seats);
        return LocalServer.Reply.text(AESCrypt.encrypt(answer.toString(), DAUBidConstant.getInstance().getAes(), null));
    }
}
