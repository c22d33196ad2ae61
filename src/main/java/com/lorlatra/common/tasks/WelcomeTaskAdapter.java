/*
 * Holds the process-wide shared state for the welcome tasks: a permission helper, a
 * WelcomeActHelper created with the instance, and an AnimationInterface. Its start, stop and
 * destroy methods forward to that interface. They do nothing until WelcomeHelperTask.run installs
 * it.
 */
package com.lorlatra.common.tasks;

import com.weltaria.common.act.WelcomeActHelper;
import com.weltaria.common.permission.PermissionHelper;

/**
 * 只提供给WelcomeHelperTask.java使用
 * 若有其他类使用则需要自行调整
 */
public class WelcomeTaskAdapter {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final WelcomeTaskAdapter ourInstance = new WelcomeTaskAdapter();

    private PermissionHelper permissionHelper;

    /**
     * Can be set to null by destroyHelper, so callers of getWelcomeHelper must check for null.
     */
    private WelcomeActHelper theHelper = new WelcomeActHelper();

    private AnimationInterface animationInterface;

    private WelcomeTaskAdapter() {
    }

    public PermissionHelper getPermissionHelper() {
        return permissionHelper;
    }

    /**
     * Package-private, so only code in this package can set or clear the permission helper.
     */
    void setPermissionHelper(PermissionHelper permissionHelper) {
        this.permissionHelper = permissionHelper;
    }

    public WelcomeActHelper getWelcomeHelper() {
        return this.theHelper;
    }

    public void setTheHelper(WelcomeActHelper welcomeActHelper) {
        this.theHelper = welcomeActHelper;
    }

    public void setAnimationInterface(AnimationInterface animationInterface) {
        this.animationInterface = animationInterface;
    }

    public void stopProgressAnim() {
        if (this.animationInterface != null) {
            animationInterface.stopProgressAnim();
        }
    }

    public void startProgressAnim() {
        if (this.animationInterface != null) {
            animationInterface.startProgressAnim();
        }
    }

    public void destroyHelper() {
        if (this.animationInterface != null) {
            animationInterface.destroyHelper();
        }
    }

    public static WelcomeTaskAdapter getInstance() {
        return ourInstance;
    }

    /**
     * Package-private, and implemented by the anonymous class that WelcomeHelperTask.run installs.
     */
    interface AnimationInterface {
        void stopProgressAnim();

        void startProgressAnim();

        void destroyHelper();
    }
}
