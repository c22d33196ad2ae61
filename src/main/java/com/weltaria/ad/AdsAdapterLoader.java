/*
 * Provider interface for the router that returns lists of Class objects, one list for each
 * getter's ad category.
 */
package com.weltaria.ad;

import com.lorlatra.annotation.router.IProvider;

import java.util.List;

public interface AdsAdapterLoader extends IProvider {
    List<Class<?>> getSplashAdapter();
    List<Class<?>> getApp();

    List<Class<?>> getBannerAdapter();

    List<Class<?>> getIntersAdapter();

    List<Class<?>> getNativeAdapter();

    List<Class<?>> getVideoAdapter();
}
