/*
 * Mirrors the Activity callbacks, each with an extra NotifyCallListener parameter typed to the
 * method's result, so ActManager can take the host Activity's callbacks and forward them to
 * whichever template is current.
 */
package com.weltaria.common.act.v2.itf;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;

public interface ActivityLifeCircleInterface {
    void onCreate(Bundle saveInstance, NotifyCallListener<Object> callback);
    void onRestoreInstanceState(Bundle savedInstanceState, NotifyCallListener<Object> callback);
    void onStart(NotifyCallListener<Object> callback);
    void onResume(NotifyCallListener<Object> callback);
    void onPause(NotifyCallListener<Object> callback);
    void onStop(NotifyCallListener<Object> callback);
    void onDestroy(NotifyCallListener<Object> callback);

    /**
     * Boolean methods return the value the implementer produces; ActManager passes on the current
     * template's answer, and the callback is typed Boolean to match.
     */
    boolean dispatchKeyEvent(KeyEvent event, NotifyCallListener<Boolean> callback);
    boolean onKeyDown(int keyCode, KeyEvent event, NotifyCallListener<Boolean> callback);
    boolean onKeyUp(int keyCode, KeyEvent event, NotifyCallListener<Boolean> callback);
    boolean dispatchTouchEvent(MotionEvent ev, NotifyCallListener<Boolean> callback);


    /**
     * Callbacks from here on are void in the Activity too, so their listeners are typed Object.
     */
    void onWindowFocusChanged(boolean hasFocus, NotifyCallListener<Object> callback);
    void onConfigurationChanged(@NonNull Configuration newConfig, NotifyCallListener<Object> callback);
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, NotifyCallListener<Object> callback);
    void onActivityResult(int requestCode, int resultCode, Intent data, NotifyCallListener<Object> callback);
    void onRestart(NotifyCallListener<Object> callback);
    void onNewIntent(Intent intent, NotifyCallListener<Object> callback);
    void onSaveInstanceState(Bundle outState, NotifyCallListener<Object> callback);
    void onBackPressed(NotifyCallListener<Object> callback);
    void onTrimMemory(int level, NotifyCallListener<Object> callback);
    void onLowMemory(NotifyCallListener<Object> callback);

    boolean onGenericMotionEvent(MotionEvent event, NotifyCallListener<Boolean> callback);
    boolean onTouchEvent(MotionEvent event, NotifyCallListener<Boolean> callback);
    Resources getResources(NotifyCallListener<Resources> callback);
}
