/*
 * Encodes the QR image through EncodingUtils and hands the resulting path to the game through
 * UserGameHelperRoute, all synchronously on the calling thread.
 */
package com.weltaria.common.managers;

import android.content.Context;

import com.weltaria.common.screenshot.EncodingUtils;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.route.UserGameHelperRoute;

/**
 * 二维码：图片写入应用的图片目录（rqcode.jpg），路径回调给游戏
 */
public class QRCodeManagerImp implements QRCodeManager {
    private static final String TAG = "DBT-QRCodeManager";

    @Override
    public void createQRcode(Context context, String content, int width, int height, int margin) {
        String path = EncodingUtils.getPathQRCode(context, content, width, height, margin);
        DBTLogger.LogD(TAG, "createQRcode path:" + path);
        // The path is passed on exactly as returned, so any check for a failed encode belongs to
        // the game-side callback.
        UserGameHelperRoute.getInstance().createQRcodeCallback(path);
    }
}
