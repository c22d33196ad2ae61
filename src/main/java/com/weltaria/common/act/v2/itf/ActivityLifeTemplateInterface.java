/*
 * Declares Activity-style methods without callback parameters: lifecycle and input handlers, plus
 * Activity and Context services such as assets, system services, files, window, content views,
 * results and finish.
 */
package com.weltaria.common.act.v2.itf;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public interface ActivityLifeTemplateInterface {

        void onCreate(Bundle saveInstance);
        void onStart();
        boolean dispatchKeyEvent(KeyEvent event);
        boolean onKeyDown(int keyCode, KeyEvent event);
        boolean onKeyUp(int keyCode, KeyEvent event);
        boolean dispatchTouchEvent(MotionEvent ev);
        void onWindowFocusChanged(boolean hasFocus);
        void onConfigurationChanged(@NonNull Configuration newConfig);
        void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
        void onBackPressed();
        void onLowMemory();
        void onTrimMemory(int level);

        boolean onGenericMotionEvent(MotionEvent event);
        boolean onTouchEvent(MotionEvent event);
        /**
         * These accessors match the signatures of the Activity methods with the same names, so an
         * Activity that declares this interface satisfies them with its inherited methods.
         */
        AssetManager getAssets();
        Object getSystemService(String service) ;

    File getFilesDir();

    Window getWindow();

    void addContentView(View ps, ViewGroup.LayoutParams params);

        FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException;

        boolean isTaskRoot();

        void setResult(int requestCode, Intent data);

        void finish();
}
