// Stand-in for the maker's pay server (PayServer orders, payAuth verification and the test-device
// report), the endpoints com.weltaria.pay.DBTPayUtil calls. It is a billing service: every order
// stays unpaid until a test calls setPaid; nothing the app sends can make an order paid.
// Requests: form fields pver=2.1 (newOrder: apiVer=2.2) and ENCODE_DATA = UserAppEnv.jniCall("3",
// "k=v&k=v..."), which passes the text through, so ENCODE_DATA is read as plain k=v pairs.
// Replies: AESCrypt.encrypt(json, DBTNetUtil's key, "0000000000000000").
// Runs outside Robolectric's sandbox (see LocalServer).
package standin;

import com.google.gson.JsonObject;
import com.weltaria.common.utils.AESCrypt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The pay endpoints of {@link LocalServer}, reached as {@code LocalServer.get().pay}.
 * Answer codes: "0" success ("0000" from payAuth), "1000" bad request, "1001" missing field,
 * "2001" no such order, "3001" order not paid. payStatus "1" means paid; a delivery
 * (upSendResultNew) with status "1" means the goods were delivered.
 */
public final class PayEndpoints {
    public static final String NEW_ORDER_PATH = "/PayServer/pay/v2/newOrder.do";
    public static final String QUERY_STATUS_PATH = "/PayServer/pay/qryOrderStatus.do";
    public static final String SEND_RESULT_PATH = "/PayServer/pay/upSendResultNew.do";
    public static final String PAY_RESULT_PATH = "/PayServer/pay/upPayResultNew.do";
    public static final String FIX_ORDER_PATH = "/PayServer/pay/qryFixOrder.do";
    public static final String RESEND_RESULT_PATH = "/PayServer/pay/upResendResult.do";
    public static final String VERIFY_PATH = "/PayServer/payAuth/OrderToVerify";
    public static final String TEST_DEVICE_PATH = "/DbtEventStatServ/testDeviceConf/reportAddTestDevice";

    // DBTNetUtil.PASSWORD and its iv.
    private static final String REPLY_KEY = "NET_AES_KEY_PLACEHOLDER";
    private static final String REPLY_IV = "0000000000000000";

    /** One order as the server keeps it. */
    public static final class Order {
        public final String orderNo;
        /** The newOrder request's fields. */
        public final Map<String, String> fields;
        private boolean paid;
        private final List<String> sendStatuses = new ArrayList<>();
        private final List<String> reportedPayStatuses = new ArrayList<>();

        Order(String orderNo, Map<String, String> fields) {
            this.orderNo = orderNo;
            this.fields = Collections.unmodifiableMap(fields);
        }

        public synchronized boolean isPaid() {
            return paid;
        }

        /** Delivery statuses reported by upSendResultNew, oldest first. */
        public synchronized List<String> sendStatuses() {
            return new ArrayList<>(sendStatuses);
        }

        /** Pay statuses the app reported by upPayResultNew (recorded only). */
        public synchronized List<String> reportedPayStatuses() {
            return new ArrayList<>(reportedPayStatuses);
        }

        synchronized boolean awaitsDelivery() {
            return paid && !sendStatuses.contains("1");
        }
    }

    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Map<String, String>> testDevices = new ArrayList<>();
    private final AtomicInteger orderSeq = new AtomicInteger();
    private final AtomicInteger unavailable = new AtomicInteger();

    private PayEndpoints() {
    }

    static PayEndpoints install(LocalServer server) {
        PayEndpoints pay = new PayEndpoints();
        server.handle(NEW_ORDER_PATH, req -> pay.answer(req, "apiVer", pay::newOrder));
        server.handle(QUERY_STATUS_PATH, req -> pay.answer(req, "pver", pay::queryStatus));
        server.handle(SEND_RESULT_PATH, req -> pay.answer(req, "pver", pay::sendResult));
        server.handle(PAY_RESULT_PATH, req -> pay.answer(req, "pver", pay::payResult));
        server.handle(FIX_ORDER_PATH, req -> pay.answer(req, "pver", pay::fixOrders));
        server.handle(RESEND_RESULT_PATH, req -> pay.answer(req, "pver", pay::resendResult));
        server.handle(VERIFY_PATH, req -> pay.answer(req, "pver", pay::verify));
        server.handle(TEST_DEVICE_PATH, req -> pay.answer(req, "pver", pay::testDevice));
        return pay;
    }

    /** Forgets every order and test device. */
    public synchronized void reset() {
        orders.clear();
        testDevices.clear();
        unavailable.set(0);
    }

    /** Marks an order paid, as the billing service does once the payment went through. */
    public synchronized void setPaid(String orderNo) {
        Order order = orders.get(orderNo);
        if (order == null) {
            throw new IllegalArgumentException("no such order: " + orderNo);
        }
        synchronized (order) {
            order.paid = true;
        }
    }

    /** The order, or null. */
    public synchronized Order order(String orderNo) {
        return orders.get(orderNo);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    /** Test devices reported, each {dbtId, deviceId}. */
    public synchronized List<Map<String, String>> testDevices() {
        return new ArrayList<>(testDevices);
    }

    /** The next count pay requests get HTTP 503, as when the pay server cannot be reached. */
    public void failNext(int count) {
        unavailable.set(count);
    }

    private interface Action {
        JsonObject run(Map<String, String> fields);
    }

    private LocalServer.Reply answer(LocalServer.Req req, String versionKey, Action action) {
        if (unavailable.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            return LocalServer.Reply.status(503, "unavailable");
        }
        Map<String, String> fields = decode(req.param("ENCODE_DATA"));
        JsonObject reply = fields == null || req.param(versionKey) == null
                ? result("1000", "bad request") : action.run(fields);
        return LocalServer.Reply.text(AESCrypt.encrypt(reply.toString(), REPLY_KEY, REPLY_IV));
    }

    private synchronized JsonObject newOrder(Map<String, String> fields) {
        if (isEmpty(fields.get("prodId")) || isEmpty(fields.get("userId"))) {
            return result("1001", "prodId and userId required");
        }
        String orderNo = "PO" + System.currentTimeMillis() + "-" + orderSeq.incrementAndGet();
        orders.put(orderNo, new Order(orderNo, new LinkedHashMap<>(fields)));
        JsonObject reply = result("0", "ok");
        reply.addProperty("orderNo", orderNo);
        return reply;
    }

    private JsonObject queryStatus(Map<String, String> fields) {
        Order order = order(fields.get("orderNos"));
        if (order == null) {
            return noOrder();
        }
        JsonObject reply = result("0", "ok");
        reply.addProperty("orderNo", order.orderNo);
        reply.addProperty("payStatus", order.isPaid() ? "1" : "0");
        return reply;
    }

    private JsonObject sendResult(Map<String, String> fields) {
        Order order = order(fields.get("orderNo"));
        if (order == null) {
            return noOrder();
        }
        synchronized (order) {
            order.sendStatuses.add(fields.get("status"));
        }
        return result("0", "ok");
    }

    private JsonObject payResult(Map<String, String> fields) {
        Order order = order(fields.get("orderNo"));
        if (order == null) {
            return noOrder();
        }
        synchronized (order) {
            order.reportedPayStatuses.add(fields.get("payStatus"));
        }
        return result("0", "ok");
    }

    private JsonObject fixOrders(Map<String, String> fields) {
        List<String> orderNos = new ArrayList<>();
        for (Order order : orders()) {
            if (order.awaitsDelivery() && order.fields.get("userId").equals(fields.get("userId"))) {
                orderNos.add(order.orderNo);
            }
        }
        JsonObject reply = result("0", "ok");
        reply.addProperty("orderNos", String.join(",", orderNos));
        return reply;
    }

    private JsonObject resendResult(Map<String, String> fields) {
        return order(fields.get("orderNo")) == null ? noOrder() : result("0", "ok");
    }

    private JsonObject verify(Map<String, String> fields) {
        Order order = order(fields.get("orderNo"));
        if (order == null) {
            return noOrder();
        }
        return order.isPaid() ? result("0000", "verified") : result("3001", "order not paid");
    }

    private synchronized JsonObject testDevice(Map<String, String> fields) {
        Map<String, String> device = new LinkedHashMap<>();
        device.put("dbtId", fields.get("dbtId"));
        device.put("deviceId", fields.get("deviceId"));
        testDevices.add(device);
        return result("0", "ok");
    }

    private static JsonObject noOrder() {
        return result("2001", "no such order");
    }

    private static JsonObject result(String code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    /** ENCODE_DATA as its k=v pairs (values never hold '&'; a value may hold '='); null if absent. */
    private static Map<String, String> decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return fields;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
