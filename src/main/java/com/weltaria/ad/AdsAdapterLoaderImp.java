package com.weltaria.ad;

import com.jh.adapters.GDTAdApp;
import com.jh.adapters.GDTBanner2Adapter;
import com.jh.adapters.GDTExpressAdapter;
import com.jh.adapters.GDTNative2BannerAdapter;
import com.jh.adapters.GDTNative2IntersAdapter;
import com.jh.adapters.GDTNative2IntersNew2Adapter;
import com.jh.adapters.GDTSplashVAdapter;
import com.jh.adapters.GDTVideoAdapter;
import com.jh.adapters.MintegralApp;
import com.jh.adapters.MintegralBannerAdapter;
import com.jh.adapters.MintegralNativeBannerAdapter;
import com.jh.adapters.MintegralNativeInterstitialAdapter;
import com.jh.adapters.MintegralNativeSplashAdapter;
import com.jh.adapters.MintegralSplashAdapter;
import com.jh.adapters.MintegralVideoAdapter;
import com.jh.adapters.MintegralVideoInterstitialAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * The ad networks of this build: their app classes and adapter classes by format (found by
 * AdsManagerTemplate through its name).
 */
public class AdsAdapterLoaderImp implements AdsAdapterLoader {

    @Override
    public List<Class<?>> getApp() {
        return Arrays.<Class<?>>asList(GDTAdApp.class,
                MintegralApp.class);
    }

    @Override
    public List<Class<?>> getSplashAdapter() {
        return Arrays.<Class<?>>asList(GDTSplashVAdapter.class,
                MintegralSplashAdapter.class, MintegralNativeSplashAdapter.class);
    }

    @Override
    public List<Class<?>> getBannerAdapter() {
        return Arrays.<Class<?>>asList(GDTBanner2Adapter.class, GDTNative2BannerAdapter.class,
                MintegralBannerAdapter.class, MintegralNativeBannerAdapter.class);
    }

    @Override
    public List<Class<?>> getIntersAdapter() {
        return Arrays.<Class<?>>asList(GDTNative2IntersAdapter.class, GDTNative2IntersNew2Adapter.class,
                MintegralNativeInterstitialAdapter.class, MintegralVideoInterstitialAdapter.class);
    }

    @Override
    public List<Class<?>> getNativeAdapter() {
        return Arrays.<Class<?>>asList(GDTExpressAdapter.class);
    }

    @Override
    public List<Class<?>> getVideoAdapter() {
        return Arrays.<Class<?>>asList(GDTVideoAdapter.class,
                MintegralVideoAdapter.class);
    }
}
