package com.weltaria.ad;

import com.jh.adapters.GDTAdApp;
import com.jh.adapters.GDTBanner2Adapter;
import com.jh.adapters.GDTExpressAdapter;
import com.jh.adapters.GDTNative2BannerAdapter;
import com.jh.adapters.GDTNative2IntersAdapter;
import com.jh.adapters.GDTNative2IntersNew2Adapter;
import com.jh.adapters.GDTSplashVAdapter;
import com.jh.adapters.GDTVideoAdapter;
import com.jh.adapters.TTAdApp;
import com.jh.adapters.TTAdBannerAdapter;
import com.jh.adapters.TTAdExpressAdapter;
import com.jh.adapters.TTAdExpressBannerAdapter;
import com.jh.adapters.TTAdExpressFSVideoAdapter;
import com.jh.adapters.TTAdExpressWithBannerAdapter;
import com.jh.adapters.TTAdExpressWithInterstitialAdapter;
import com.jh.adapters.TTAdInterstitialAdapter;
import com.jh.adapters.TTAdNativeAdapter;
import com.jh.adapters.TTAdNativeBannerAdapter;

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
                TTAdApp.class);
    }

    @Override
    public List<Class<?>> getSplashAdapter() {
        return Arrays.<Class<?>>asList(GDTSplashVAdapter.class);
    }

    @Override
    public List<Class<?>> getBannerAdapter() {
        return Arrays.<Class<?>>asList(GDTBanner2Adapter.class, GDTNative2BannerAdapter.class,
                TTAdBannerAdapter.class, TTAdExpressBannerAdapter.class, TTAdExpressWithBannerAdapter.class, TTAdNativeBannerAdapter.class);
    }

    @Override
    public List<Class<?>> getIntersAdapter() {
        return Arrays.<Class<?>>asList(GDTNative2IntersAdapter.class, GDTNative2IntersNew2Adapter.class,
                TTAdInterstitialAdapter.class, TTAdExpressWithInterstitialAdapter.class, TTAdExpressFSVideoAdapter.class);
    }

    @Override
    public List<Class<?>> getNativeAdapter() {
        return Arrays.<Class<?>>asList(GDTExpressAdapter.class,
                TTAdExpressAdapter.class, TTAdNativeAdapter.class);
    }

    @Override
    public List<Class<?>> getVideoAdapter() {
        return Arrays.<Class<?>>asList(GDTVideoAdapter.class);
    }
}
