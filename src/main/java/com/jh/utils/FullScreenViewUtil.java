/*
 * Covers the current activity with an empty full-screen layer that swallows every touch for the
 * first 5000 ms. After that, the layer lets touches through and calls the given listener on each
 * one. A single shared instance keeps the last non-null context, which must be an Activity,
 * because both add and remove cast it to run their work on the UI thread. Adding while a layer is
 * present first removes the old one, and a successful removal clears the field so the next add
 * builds a fresh layer.
 */
package com.jh.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 全屏透明遮罩
 * 1.前5秒屏蔽当前页点击 避免点击穿透  2.之后监听触屏事件 触屏时回调关闭广告
 */
public class FullScreenViewUtil {
    private static final String TAG = "FullScreenViewUtil  ";
    private Context mContext;
    private RelativeLayout fullScreenView;
    private static FullScreenViewUtil instance;
    private Handler mHandler;
    /**
     * Holds a single instance with double-checked locking. Each call with a non-null context
     * replaces the kept context. The field is not volatile.
     */
    public static FullScreenViewUtil getInstance(Context context){
        if(instance == null){
            synchronized (FullScreenViewUtil.class){
                if(instance == null){
                    instance = new FullScreenViewUtil(context);
                }
            }
        }
        if(context != null){
            instance.mContext = context;
        }
        return instance;
    }

    private FullScreenViewUtil(Context context){
        this.mContext = context;
    }

    public void addFullScreenView(OnTouchCloseAdListener onTouchCloseAdListener){
        Log.d(TAG, "addFullScreenView");
        // With no context nothing is added, and the listener is never called.
        if(mContext == null){
            return;
        }
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Handler is created inside the UI-thread runnable, so it binds to that
                // thread's looper.
                if(mHandler == null){
                    mHandler = new Handler();
                }
                if(fullScreenView != null){
                    removeFullScreenView();
                }

                fullScreenView = new RelativeLayout(mContext);
                //添加触屏事件 屏蔽点击
                // 返回true表示消费该事件 不再向下传递
                fullScreenView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }

                });
                ((Activity)mContext).addContentView(fullScreenView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                // After 5 seconds the blocking listener is replaced; if the layer was removed in
                // the meantime, the field is null and nothing changes.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "fullScreenView Runnable 设置透明页不拦截 可与游戏交互");
                        if(fullScreenView != null){
                            //设置透明页不拦截 可与游戏交互
                            fullScreenView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // The parent check keeps a layer that has been detached from
                                    // firing the callback.
                                    if(fullScreenView != null && fullScreenView.getParent() != null){
                                        Log.d(TAG, "OnTouchListener 触发onTouch 关闭FullScreenView ");
                                        onTouchCloseAdListener.onTouchCloseAd();
                                    }
                                    // Returning false lets the touch reach the views underneath,
                                    // so the callback fires on every touch, alongside normal
                                    // interaction, until the layer is removed.
                                    return false;
                                }
                            });
                        }
                    }
                },5000);
            }
        });
    }

    public void removeFullScreenView(){
        Log.d(TAG, "removeFullScreenView");
        if(mContext == null){
            return;
        }
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removal succeeds only when the layer is attached to a ViewGroup; otherwise the
                // field is left unchanged and only a failure line is logged.
                if(fullScreenView != null && fullScreenView.getParent() != null && fullScreenView.getParent() instanceof ViewGroup){
                    ((ViewGroup)fullScreenView.getParent()).removeView(fullScreenView);
                    fullScreenView = null;
                    Log.d(TAG, "removeFullScreenView success");
                }else {
                    Log.d(TAG, "removeFullScreenView fail");
                }
            }
        });
    }

    /**
     * Implemented by the caller of addFullScreenView, which receives this callback on each touch
     * once the blocking period has ended.
     */
    public interface OnTouchCloseAdListener{
        void onTouchCloseAd();
    }
}
