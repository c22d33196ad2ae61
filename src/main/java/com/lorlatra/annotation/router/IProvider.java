package com.lorlatra.annotation.router;

/**
 * Marker for the providers the ad module finds by class name (AdsManagerLoader, AdsAdapterLoader,
 * AdsManagerLifecycleRoute).
 */
public interface IProvider {
}
