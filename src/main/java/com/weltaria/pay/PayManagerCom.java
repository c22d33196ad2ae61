/*
 * Pay helpers for the game: the platform key used for new orders, and recovery of orders that were
 * paid but not delivered. queryFixOrders asks the server through DBTPayUtil. It turns the
 * comma-separated reply into a list of maps and passes it to the game's callback through
 * UserGameHelperRoute.
 */
package com.weltaria.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.weltaria.common.utils.DBTLogger;
import com.weltaria.route.UserGameHelperRoute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付管理：下单时上报的支付平台标识，以及把已支付未发货的订单交给游戏补发。
 */
public class PayManagerCom {
    private static final String TAG = "DBT-PayManagerCom";

    /**
     * 下单请求 ext1 中的支付平台标识。本构建没有接入第三方支付平台 SDK，为空串。
     */
    public static String getPlatKeyStatic() {
        return "";
    }

    /**
     * 查询服务端已支付但还没有发货的订单，每个订单以 {"orderNo": 订单号} 交给游戏的 getFixOrdersByPlatCallback。
     */
    public static void queryFixOrders(Activity act) {
        DBTPayUtil.queryFixOrder(act, new DBTNetCallback<DBTPayQryFixOrderOut>() {
            @Override
            public void onSuccess(DBTPayQryFixOrderOut result) {
                List<Map<String, String>> orders = new ArrayList<>();
                // A null or empty orderNos still reaches the game, as an empty list. Only onFailed
                // skips the game callback.
                if (!TextUtils.isEmpty(result.getOrderNos())) {
                    // Example: "A1,B2" gives [{orderNo=A1}, {orderNo=B2}]. split drops a trailing
                    // comma but does not trim spaces, so "A1, B2" yields " B2".
                    for (String orderNo : result.getOrderNos().split(",")) {
                        Map<String, String> order = new HashMap<>();
                        order.put("orderNo", orderNo);
                        orders.add(order);
                    }
                }
                DBTLogger.LogD(TAG, "fix orders: " + orders);
                UserGameHelperRoute.getInstance().getFixOrdersByPlatCallback(orders);
            }

            @Override
            public void onFailed(String code, String msg) {
                DBTLogger.LogD(TAG, "query fix orders failed: " + code + " " + msg);
            }
        });
    }
}
