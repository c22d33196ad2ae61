/*
 * Game screen that keeps the base activity's setup and shows a centred text view with the app name
 * in place of a game view.
 */
package com.uplain.srgzjh;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.weltaria.game.MainGameAct;

/**
 * 游戏页（宿主应用）。游戏引擎的画面不在此重建，这里显示一个占位页面。
 */
public class GameAct extends MainGameAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class runs first, and the later setContentView replaces any content it set.
        super.onCreate(savedInstanceState);
        TextView gameView = new TextView(this);
        gameView.setText(getString(R.string.app_name));
        gameView.setTextColor(Color.WHITE);
        // White text on a background with red 0x20, green 0x40 and blue 0x60.
        gameView.setBackgroundColor(Color.rgb(0x20, 0x40, 0x60));
        gameView.setGravity(Gravity.CENTER);
        setContentView(gameView);
    }
}
