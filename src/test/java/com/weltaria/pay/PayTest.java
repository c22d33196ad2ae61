/*
 * Runs DBTPayUtil's pay calls from a started game against the local server's pay endpoints: new
 * orders, pay and delivery reports, status and fix-order queries, and verification. Each call's
 * answer is caught in a Result and waited for by driving the app. The server's order records and
 * request log show what reached it, and only setPaid on the server marks an order paid.
 */
package com.weltaria.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.uplain.srgzjh.AppDriver;
import com.uplain.srgzjh.AppTestRunner;
import com.uplain.srgzjh.GameAct;
import com.weltaria.ad.PayManagerTemplate;
import com.weltaria.common.UserAppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.LocalServer;
import standin.PayEndpoints;

/** Pay orders against the pay stand-in: billing alone makes an order paid. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PayTest {
    private final LocalServer server = LocalServer.get();
    private AppDriver driver;
    private GameAct game;

    /**
     * Each test starts from a reset server and a fresh game screen, so the request counts asserted
     * below start from zero.
     */
    @Before
    public void startGame() {
        server.reset();
        driver = new AppDriver(null);
        game = driver.startToGame();
    }

    /** What a pay call answered. */
    static final class Result<T> implements DBTNetCallback<T>, DBTVerifyNetCallback<T> {
        T value;
        String code;
        String msg;
        boolean done;

        @Override
        public void onSuccess(T result) {
            value = result;
            done = true;
        }

        @Override
        public void onFailed(String code, String msg) {
            this.code = code;
            this.msg = msg;
            done = true;
        }
    }

    /**
     * Drives the app in 100 ms steps, up to 600 of them (60 s of app time), until the callback
     * fires; a call that never answers fails with "no answer".
     */
    private <T> Result<T> await(Result<T> result) {
        for (int i = 0; i < 600 && !result.done; i++) {
            driver.run(100);
        }
        assertTrue("no answer", result.done);
        return result;
    }

    private String newOrder(String gameOrderId) {
        Result<DBTPayNewOrderOut> order = new Result<>();
        DBTPayUtil.newOrder(game, "gold_100", "100 gold", "a bag of gold", 6.0f, "wechat", gameOrderId, order);
        // The failure code is used as the assertion message, so a refused order shows the server's
        // code.
        assertNotNull(order.code, await(order).value);
        return order.value.getOrderNo();
    }

    private String payStatus(String orderNo) {
        Result<DBTPayQryStatusOut> status = new Result<>();
        DBTPayUtil.qryPayStatus(orderNo, status);
        // In the tests, "0" is read for an unpaid order and "1" after setPaid.
        return await(status).value.getPayStatus();
    }

    private Result<DBTNetResultBean> verify(String orderNo) {
        Result<DBTNetResultBean> verify = new Result<>();
        DBTPayUtil.verifyOrder("wechat", orderNo, "wx-1", "gold_100", 0, "receipt", 1, verify);
        return await(verify);
    }

    @Test
    public void orderIsPaidOnlyByBilling() {
        String orderNo = newOrder("game-order-1");
        PayEndpoints.Order order = server.pay.order(orderNo);
        assertEquals("gold_100", order.fields.get("prodId"));
        assertEquals("6.0", order.fields.get("amount"));
        assertEquals("game-order-1", order.fields.get("ext2"));
        // The pay user id starts with the device id and a dash; the rest of it is not checked.
        assertTrue(order.fields.get("userId").startsWith(UserAppHelper.getDeviceId(false) + "-"));
        // The tourist pay user is made once and kept for later orders.
        String second = newOrder("game-order-2");
        assertEquals(order.fields.get("userId"), server.pay.order(second).fields.get("userId"));

        // The app's own report of a payment does not make the order paid.
        Result<DBTNetResultBean> report = new Result<>();
        DBTPayUtil.upPayStatus(orderNo, "1", "wx-1", "ok", "receipt", 6.0f, "CNY", "0", 1, report);
        assertEquals(null, await(report).code);
        // The report is stored with status 1 while the status query still answers "0".
        // Verification is refused with 3001 after a single request, with no retry.
        assertEquals("[1]", server.pay.order(orderNo).reportedPayStatuses().toString());
        assertEquals("0", payStatus(orderNo));
        Result<DBTNetResultBean> refused = verify(orderNo);
        assertEquals("3001", refused.code);
        assertEquals(1, server.requestsTo(PayEndpoints.VERIFY_PATH).size());

        server.pay.setPaid(orderNo);
        assertEquals("1", payStatus(orderNo));
        Result<DBTNetResultBean> verified = verify(orderNo);
        assertEquals("0000", verified.value.getCode());
        // The request log also records whether a body came encrypted, and the first new-order
        // request must have been.
        assertTrue(server.requestsTo(PayEndpoints.NEW_ORDER_PATH).get(0).encrypted);
    }

    @Test
    public void paidOrderIsHandedBackUntilDelivered() throws Exception {
        String orderNo = newOrder("game-order-1");
        server.pay.setPaid(orderNo);
        Result<DBTPayQryFixOrderOut> fix = new Result<>();
        DBTPayUtil.queryFixOrder(game, fix);
        // getOrderNos is a string: with one paid, undelivered order it is just that order number,
        // and it becomes empty once delivery is reported.
        assertEquals(orderNo, await(fix).value.getOrderNos());

        Result<DBTNetResultBean> sent = new Result<>();
        DBTPayUtil.upSendStatus(orderNo, "1", "wx-1", "", "receipt", sent);
        assertEquals(null, await(sent).code);
        fix = new Result<>();
        DBTPayUtil.queryFixOrder(game, fix);
        assertEquals("", await(fix).value.getOrderNos());

        // The program's start ran the pay init after consent, so the first game scene asks for them.
        server.clearRequests();
        // The log was cleared just before, so the await matches only a request made by this
        // first-scene call.
        PayManagerTemplate.getInstance().initInGameFirstSceneLoadEnd(game);
        assertTrue(server.awaitRequest(PayEndpoints.FIX_ORDER_PATH, 5000));
    }

    @Test
    public void failuresReachOnFailed() {
        Result<DBTPayQryStatusOut> unknown = new Result<>();
        DBTPayUtil.qryPayStatus("no-such-order", unknown);
        assertEquals("2001", await(unknown).code);
        assertEquals("no such order", unknown.msg);

        server.pay.failNext(1);
        Result<DBTPayQryStatusOut> down = new Result<>();
        DBTPayUtil.qryPayStatus("no-such-order", down);
        // A single failed request gives ErrorCode.NET_ERR's code rather than 2001, so the status
        // query makes no second try.
        assertEquals(ErrorCode.NET_ERR.code, await(down).code);
    }

    @Test
    public void reportsAreRetriedButVerifyRefusalIsNot() {
        // Delivery of an unknown order keeps failing: the first try and ten retries, then onFailed.
        Result<DBTNetResultBean> sent = new Result<>();
        DBTPayUtil.upSendStatus("no-such-order", "1", "wx-1", "", "receipt", sent);
        assertEquals("2001", await(sent).code);
        assertEquals(11, server.requestsTo(PayEndpoints.SEND_RESULT_PATH).size());

        // A pay report that fails twice gets through on the third try.
        String orderNo = newOrder("game-order-1");
        server.pay.failNext(2);
        Result<DBTNetResultBean> report = new Result<>();
        DBTPayUtil.upPayStatus(orderNo, "1", "wx-1", "ok", "receipt", 6.0f, "CNY", "0", 1, report);
        assertEquals(null, await(report).code);
        assertEquals(3, server.requestsTo(PayEndpoints.PAY_RESULT_PATH).size());

        // Verification is retried only while the server cannot be reached.
        server.pay.failNext(1);
        assertEquals("3001", verify(orderNo).code);
        // Two requests: the unreachable first try and one retry, which gets the 3001 refusal and
        // stops there.
        assertEquals(2, server.requestsTo(PayEndpoints.VERIFY_PATH).size());
        assertFalse(server.pay.order(orderNo).isPaid());
    }
}
