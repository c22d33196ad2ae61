package com.bytedance.sdk.openadsdk;

/** Stand-in for one image of a Pangle native ad. */
public class TTImage {
    private final String imageUrl;

    TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
