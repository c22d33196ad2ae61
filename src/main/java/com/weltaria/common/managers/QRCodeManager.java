package com.weltaria.common.managers;

import android.content.Context;
import android.support.annotation.Keep;

/**
 * 二维码
 */
@Keep
public interface QRCodeManager {

    /**
     * 生成内容为 content 的二维码图片（width x height 像素，四周留 margin 像素），
     * 图片路径经 createQRcodeCallback 交给游戏
     */
    void createQRcode(Context context, String content, int width, int height, int margin);
}
