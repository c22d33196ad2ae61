package com.qq.e.comm.managers.setting;

/** Stand-in for the GDT SDK's global settings: whether ads may be personalised (0 = yes, 1 = no). */
public class GlobalSetting {
    private static int personalizedState;

    public static void setPersonalizedState(int state) {
        personalizedState = state;
    }

    public static int getPersonalizedState() {
        return personalizedState;
    }
}
