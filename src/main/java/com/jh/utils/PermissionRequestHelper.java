/*
 * Keeps the listeners waiting for the permission request to finish and calls all of them each time
 * onPermissionReqCallBack fires. Listeners are never removed, so each one is called again on every
 * later callback, and one added twice is called twice.
 */
package com.jh.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the ad networks re-initialise once the app's runtime-permission request has finished
 * (UserAppHelper.doPermissionCallback fires it).
 */
public class PermissionRequestHelper {
    private static PermissionRequestHelper instance;
    private final List<PermissionReqListener> listeners = new ArrayList<>();

    public interface PermissionReqListener {
        void onPermissionReqCallBack();
    }

    public static synchronized PermissionRequestHelper getInstance() {
        if (instance == null) {
            instance = new PermissionRequestHelper();
        }
        return instance;
    }

    public synchronized void addPermReqListener(PermissionReqListener listener) {
        listeners.add(listener);
    }

    public void onPermissionReqCallBack() {
        // The calls go to a copy taken under the lock, so a listener may add listeners without
        // breaking the loop, and listeners run without holding the lock.
        List<PermissionReqListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (PermissionReqListener listener : copy) {
            listener.onPermissionReqCallBack();
        }
    }
}
