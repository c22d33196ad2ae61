package com.mbridge.msdk.out;

/** Stand-in for the Mintegral SDK's frame of campaigns (never handed out). */
public class Frame {
}
