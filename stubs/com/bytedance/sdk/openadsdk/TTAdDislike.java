package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle SDK's "not interested" choice on an express ad. */
public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
