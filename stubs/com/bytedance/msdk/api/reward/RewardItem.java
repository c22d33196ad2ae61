package com.bytedance.msdk.api.reward;

/** Stand-in for the GroMore SDK's reward of a watched video. */
public interface RewardItem {
}
