/*
 * Stand-in for the game engine hosts, which are not part of this project and don't run on the JVM:
 * the Cocos game's native side (the JNI natives UserGameHelper declares, reached on its GL
 * thread through GLSurfaceView.queueEvent), the JS engine's native bridge
 * (JSGameCallback.callJSMethod), Laya's script runtime and Unity's player (the messages
 * MainGameAct.layaCallback / unityCallback hand on). It logs and records every message an engine
 * receives, in order; the Cocos side answers its synchronous queries from a table (answer()), and
 * its GL thread is the main looper.
 */
package com.weltaria.game;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GameEngineHost {
    private static final String TAG = "GameEngineHost";

    public static final String COCOS = "Cocos";
    public static final String JS = "JS";
    public static final String LAYA = "Laya";
    public static final String UNITY = "Unity";

    /** One message an engine received: the native, event, method or message type and its arguments. */
    public static final class Message {
        public final String engine;
        public final String name;
        public final List<Object> args;

        Message(String engine, String name, Object[] args) {
            this.engine = engine;
            this.name = name;
            this.args = Collections.unmodifiableList(new ArrayList<Object>(Arrays.asList(args)));
        }

        @Override
        public String toString() {
            return engine + " <- " + name + " " + args;
        }
    }

    private static final List<Message> received = new ArrayList<Message>();
    private static final Map<String, Object> answers = new HashMap<String, Object>();

    private GameEngineHost() {
    }

    /** Messages received so far, oldest first. */
    public static synchronized List<Message> received() {
        return new ArrayList<Message>(received);
    }

    /** Sets what the Cocos game answers to a query native (e.g. "nativeGetGameID"). */
    public static synchronized void answer(String nativeName, Object value) {
        answers.put(nativeName, value);
    }

    /** The Cocos game's GL view: a queued event runs on the GL thread, here the main looper. */
    public static GLSurfaceView createGLSurfaceView(Context context) {
        final Handler glThread = new Handler(Looper.getMainLooper());
        return new GLSurfaceView(context) {
            @Override
            public void queueEvent(Runnable r) {
                // This works before any renderer is set, unlike GLSurfaceView, whose queueEvent
                // needs setRenderer to have started its GL thread.
                glThread.post(r);
            }
        };
    }

    static void cocos(String nativeName, Object... args) {
        receive(COCOS, nativeName, args);
    }

    static int cocosInt(String nativeName, Object... args) {
        Object answer = receive(COCOS, nativeName, args);
        return answer instanceof Number ? ((Number) answer).intValue() : 0;
    }

    static String cocosString(String nativeName, Object... args) {
        Object answer = receive(COCOS, nativeName, args);
        return answer == null ? "" : String.valueOf(answer);
    }

    static boolean cocosBoolean(String nativeName, Object... args) {
        return Boolean.TRUE.equals(receive(COCOS, nativeName, args));
    }

    /** JSGameCallback.callJSMethod: the JS method called with its JSON argument; answers "". */
    public static String js(String method, String json) {
        receive(JS, method, new Object[]{json});
        return "";
    }

    static void laya(String event, String value) {
        receive(LAYA, event, new Object[]{value});
    }

    static void unity(String type, String json) {
        receive(UNITY, type, new Object[]{json});
    }

    private static synchronized Object receive(String engine, String name, Object[] args) {
        Message message = new Message(engine, name, args);
        received.add(message);
        Log.i(TAG, message.toString());
        return answers.get(name);
    }
}
