package com.kwad.sdk.api;

/** Stand-in for an image of a Kuaishou native ad. */
public interface KsImage {
    boolean isValid();

    String getImageUrl();
}
