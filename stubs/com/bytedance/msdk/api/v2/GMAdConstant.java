package com.bytedance.msdk.api.v2;

/** Stand-in for the GroMore SDK's constants. */
public class GMAdConstant {
    /** The user's age group. */
    public enum ADULT_STATE {
        AGE_ADULT, AGE_UNDER_ADULT
    }
}
