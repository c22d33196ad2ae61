package com.qq.e.comm.managers.status;

/** Stand-in for the GDT SDK's version information. */
public class SDKStatus {
    public static String getIntegrationSDKVersion() {
        // A fixed word, not the numeric version string the real SDK reports.
        return "standin";
    }
}
