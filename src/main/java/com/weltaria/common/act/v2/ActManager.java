/*
 * Routes a host Activity's lifecycle and input callbacks to one of two screen templates, a start
 * template and a game template, created by reflection from classes in the app package.
 * registerContext builds a fresh singleton bound to the Activity and runs init, which creates both
 * templates, lets each set the Activity's content view through a NotifyStateListener, and makes
 * the start template current. When the start template signals onStatePush, pushToGameTemplate
 * pauses it, makes the game template current and replays the startup callbacks on it with the
 * saved Bundle. Start and game acts registered separately decide how isStartScene answers.
 */
package com.weltaria.common.act.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.act.v2.itf.ActivityLifeCircleInterface;
import com.weltaria.common.act.v2.itf.GamePublicInterface;
import com.weltaria.common.act.v2.itf.NotifyCallListener;
import com.weltaria.common.act.v2.itf.NotifyStateListener;
import com.weltaria.common.act.v2.itf.StartPublicInterface;
import com.weltaria.common.act.v2.template.BaseTemplate;
import com.weltaria.common.act.v2.template.GameTemplate;
import com.weltaria.common.act.v2.template.StartTemplate;

import java.lang.ref.WeakReference;

public class ActManager implements ActivityLifeCircleInterface {

    /**
     * Replaced on every registerContext call; getInstance only creates a bare instance when none
     * exists and does not run init, so the Activity and templates stay null until registerContext
     * has run.
     */
    private static ActManager instance;
    /**
     * The Activity whose content view the templates set; held as a strong reference for the
     * instance's lifetime.
     */
    private Activity mAct;
    /**
     * Bundle from the last onCreate, reused when the game template is created during the switch in
     * pushToGameTemplate; null on a fresh launch.
     */
    private Bundle mSavedInstanceState;
    /**
     * Starts true and becomes MERGE_MODE (false) once a registered start or game act is itself a
     * Context; it selects which test isStartScene applies.
     */
    private boolean isMergeMode = true;
    private static final boolean MERGE_MODE = false; // 当前上线合并状态，默认都是跳转模式
    /**
     * Held weakly, so getStartTemplate can return null once the registered object is collected.
     */
    private WeakReference<StartPublicInterface> startAct;
    private GamePublicInterface gameAct;
    /**
     * Receives every forwarded lifecycle and input call; it is null until init runs, so the
     * forwarding methods require registerContext first.
     */
    private BaseTemplate currentTemplate;


    public Activity getAct() {
        return mAct;
    }

    /**
     * True only after pushToGameTemplate has made the game template current.
     */
    public boolean isGameActExist() {
        return getCurrentTemplate() == gameTemplate;
    }

    private ActManager() {

    }

    private StartTemplate startTemplate;
    private GameTemplate gameTemplate;

    /**
     * Class names come from the app package, e.g. package a.b gives a.b.StartAct and a.b.GameAct.
     * Each must have a no-arg constructor and be the matching StartTemplate or GameTemplate type,
     * or the casts below fail. A class that cannot be loaded yields null and ends in the
     * RuntimeException.
     */
    public void init() {

        String startActClzName = UserAppHelper.curApp().getPackageName() + ".StartAct";
        String gameActClzName = UserAppHelper.curApp().getPackageName() + ".GameAct";

        BaseTemplate baseTemplate = registerTemplateForClassName(startActClzName);//默认页面开始
        BaseTemplate baseTemplate2 = registerTemplateForClassName(gameActClzName);

        startTemplate = (StartTemplate) baseTemplate;
        gameTemplate = (GameTemplate) baseTemplate2;

        if (startTemplate == null || gameTemplate == null) {
            throw new RuntimeException("Act 页面模板加载异常，请联系平台开发");
        }

        // Lets the start template set the Activity's view and ask for the switch to the game
        // template.
        startTemplate.setNotifyState(new NotifyStateListener() {
            @Override
            public void onContentViewSet(int id) {
                setContentView(id);
            }

            @Override
            public void onContentViewSet(View view) {
                setContentView(view);

            }

            @Override
            public void onStatePush() {
                pushToGameTemplate();
            }
        });


        // The game template can set the view too; its push request does nothing because it is
        // already the last state.
        gameTemplate.setNotifyState(new NotifyStateListener() {
            @Override
            public void onContentViewSet(int id) {
                setContentView(id);
            }

            @Override
            public void onContentViewSet(View view) {
                setContentView(view);

            }

            @Override
            public void onStatePush() {
            }
        });


        // Until the push, every forwarded callback goes to the start template.
        this.currentTemplate = baseTemplate;


        // Runs while the start template is still current, so the game template can prepare before
        // it is shown.
        gameTemplate.preInit();

    }

    /**
     * Does nothing when no Activity is bound.
     */
    private void setContentView(int id) {
        Activity ctx = getContext();
        if (ctx != null) {
            ctx.setContentView(id);
        }
    }

    private void setContentView(View view) {
        Activity ctx = getContext();
        if (ctx != null) {
            ctx.setContentView(view);
        }
    }


    /**
     * Acts only while the start template is current, so a repeated push is ignored. It pauses the
     * start template, swaps, then runs onCreate, onStart, onResume and onWindowFocusChanged(true)
     * on the game template in that order with no-op callbacks, so the game template is created
     * before later forwarded events reach it.
     */
    private void pushToGameTemplate() {
        if (getCurrentTemplate() == startTemplate) {

            currentTemplate.onPause(new NotifyCallListener<Object>() {
                @Override
                public Object onCall() {
                    return null;
                }
            });
            this.currentTemplate = gameTemplate;
            // After this, comparisons against startTemplate fail, so the pre-create hooks in
            // onCreate no longer run.
            startTemplate = null;


            currentTemplate.onCreate(mSavedInstanceState, new NotifyCallListener<Object>() {
                @Override
                public Object onCall() {
                    return null;
                }
            });
            currentTemplate.onStart(new NotifyCallListener<Object>() {
                @Override
                public Object onCall() {
                    return null;
                }
            });
            currentTemplate.onResume(new NotifyCallListener<Object>() {
                @Override
                public Object onCall() {
                    return null;
                }
            });
            currentTemplate.onWindowFocusChanged(true, new NotifyCallListener<Object>() {
                @Override
                public Object onCall() {
                    return null;
                }
            });

        }
    }


    public BaseTemplate getCurrentTemplate() {
        return currentTemplate;
    }

    @Override
    public Resources getResources(NotifyCallListener<Resources> callback) {
        return null;
    }

    /**
     * Package-private. Each of the four caught failures is printed and gives null; other
     * exceptions are not caught here.
     */
    BaseTemplate registerTemplateForClassName(String clzName) {
        try {
            Class<?> clz = Class.forName(clzName);
            return (BaseTemplate) clz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }catch (ClassCastException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Discards any earlier instance, binds the given Activity and runs init, so it must be called
     * before lifecycle calls are forwarded.
     */
    static void registerContext(Activity ctx) {
        instance = new ActManager();
        instance.mAct = ctx;
        instance.init();
    }

    public static ActManager getInstance() {
        if (ActManager.instance == null) {
            ActManager.instance = new ActManager();
            return ActManager.instance;
        }
        return instance;
    }


    private Activity getContext() {
        if (mAct != null) {
            return mAct;
        }
        return null;
    }


    /**
     * While the start template is current, the game template's preOnCreateBeforeSuper runs before
     * the start template's onCreate and preOnCreate runs after it. Once the game template is
     * current, neither hook runs and only its onCreate is called.
     */
    @Override
    public void onCreate(Bundle saveInstance, NotifyCallListener<Object> callback) {
        this.mSavedInstanceState = saveInstance;

        if (gameTemplate != null && getCurrentTemplate() == startTemplate) {
            gameTemplate.preOnCreateBeforeSuper(saveInstance);
        }

        getCurrentTemplate().onCreate(saveInstance, callback);

        if (gameTemplate != null && getCurrentTemplate() == startTemplate) {
            gameTemplate.preOnCreate(saveInstance);
        }
    }

    /**
     * In merge mode it compares the current template with the registered start act by identity.
     * Otherwise it returns true until a game act is registered. Example: an Activity registered as
     * start act turns merge mode off, so this stays true until registerGameAct receives a non-null
     * act.
     */
    public boolean isStartScene() {
        if (isMergeMode) {
            if (getCurrentTemplate() == getStartTemplate()) {
                return true;
            } else {
                return false;
            }
        } else {
            if (getGameTemplate() == null) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * This and every forwarder below pass the call to whichever template is current at call time
     * and return that template's answer unchanged, so after the push the calls reach the game
     * template.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, NotifyCallListener<Object> callback) {
        getCurrentTemplate().onRestoreInstanceState(savedInstanceState, callback);
    }

    @Override
    public void onStart(NotifyCallListener<Object> callback) {
        getCurrentTemplate().onStart(callback);
    }

    @Override
    public void onResume(NotifyCallListener<Object> callback) {
        getCurrentTemplate().onResume(callback);
    }

    @Override
    public void onPause(NotifyCallListener<Object> callback) {
        getCurrentTemplate().onPause(callback);
    }

    @Override
    public void onStop(NotifyCallListener<Object> callback) {
        getCurrentTemplate().onStop(callback);
    }

    @Override
    public void onDestroy(NotifyCallListener<Object> callback) {
        getCurrentTemplate().onDestroy(callback);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event, NotifyCallListener<Boolean> callback) {
        return getCurrentTemplate().dispatchKeyEvent(event, callback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, NotifyCallListener<Boolean> callback) {
        return getCurrentTemplate().onKeyDown(keyCode, event, callback);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event, NotifyCallListener<Boolean> callback) {
        return getCurrentTemplate().onKeyUp(keyCode, event, callback);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event, NotifyCallListener<Boolean> callback) {
        return getCurrentTemplate().dispatchTouchEvent(event, callback);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus, NotifyCallListener<Object> callback) {
        getCurrentTemplate().onWindowFocusChanged(hasFocus, callback);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig, NotifyCallListener<Object> callback) {
        getCurrentTemplate().onConfigurationChanged(newConfig, callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, NotifyCallListener<Object> callback) {
        getCurrentTemplate().onRequestPermissionsResult(requestCode, permissions, grantResults, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, NotifyCallListener<Object> callback) {
        getCurrentTemplate().onActivityResult(requestCode, resultCode, data, callback);
    }

    @Override
    public void onRestart(NotifyCallListener<Object> callback) {
        getCurrentTemplate().onRestart(callback);
    }

    @Override
    public void onNewIntent(Intent intent, NotifyCallListener<Object> callback) {
        getCurrentTemplate().onNewIntent(intent, callback);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, NotifyCallListener<Object> callback) {
        getCurrentTemplate().onSaveInstanceState(outState, callback);
    }

    @Override
    public void onBackPressed(NotifyCallListener<Object> callback) {
        getCurrentTemplate().onBackPressed(callback);
    }

    @Override
    public void onTrimMemory(int level, NotifyCallListener<Object> callback) {
        getCurrentTemplate().onTrimMemory(level, callback);
    }

    @Override
    public void onLowMemory(NotifyCallListener<Object> callback) {
        getCurrentTemplate().onLowMemory(callback);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event, NotifyCallListener<Boolean> callback) {
        return getCurrentTemplate().onGenericMotionEvent(event, callback);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, NotifyCallListener<Boolean> callback) {
        return getCurrentTemplate().onTouchEvent(event, callback);
    }

    /**
     * Null when nothing is registered or the weakly held act has been collected.
     */
    public StartPublicInterface getStartTemplate() {
        if (startAct == null) {
            return null;
        }
        return startAct.get();
    }

    public GamePublicInterface getGameTemplate() {
        return gameAct;
    }

    /**
     * A Context registration turns merge mode off for the rest of this instance's life; nothing
     * sets it back to true.
     */
    public void registerStartAct(StartPublicInterface startAct) {
        if (startAct instanceof Context) {
            this.isMergeMode = MERGE_MODE;
        }
        this.startAct = new WeakReference<>(startAct);
    }

    /**
     * Kept as a strong reference, unlike the start act.
     */
    public void registerGameAct(GamePublicInterface gameAct) {
        if (gameAct instanceof Context) {
            this.isMergeMode = MERGE_MODE;
        }
        this.gameAct = gameAct;
    }
}
