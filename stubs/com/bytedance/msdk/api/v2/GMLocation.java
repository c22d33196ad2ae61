package com.bytedance.msdk.api.v2;

/** Stand-in for the GroMore SDK's location given by the app. */
public class GMLocation {
}
