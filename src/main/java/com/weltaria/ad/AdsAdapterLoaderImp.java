/*
 * Supplies this build's ad network classes as fixed lists: one list of network app classes, and
 * one list of adapter classes for each ad format. Each method builds a new fixed-size list from
 * class literals, so the classes are linked at compile time and the caller gets them without a
 * lookup by name. Adding an entry to a returned list, or removing one, throws
 * UnsupportedOperationException. Within each list the adapters are grouped by network.
 */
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
import com.jh.adapters.TTJHExpressAdapter;
import com.jh.adapters.TTJHExpressBannerAdapter;
import com.jh.adapters.TTJHExpressIntersAdapter;
import com.jh.adapters.TTJHExpressVideoAdapter;
import com.jh.adapters.TTJHFSVideoAdapter;
import com.jh.adapters.TTJHInterstitialAdapter;
import com.jh.adapters.TTJHInterstitialFullAdapter;
import com.jh.adapters.TTJHNativeAdapter;
import com.jh.adapters.TTJHNativeBannerAdapter;
import com.jh.adapters.TTJHNativeIntersAdapter;
import com.jh.adapters.TTJHSplashAdapter;
import com.jh.adapters.TTJHSplashVAdapter;
import com.jh.adapters.TTJHVideoAdapter;
import com.jh.adapters.KSAdApp;
import com.jh.adapters.KSInterFullVideoAdapter;
import com.jh.adapters.KSInterstitialAdapter;
import com.jh.adapters.KSNativeAdapter;
import com.jh.adapters.KSNativeBannerAdapter;
import com.jh.adapters.KSNativeIntersAdapter;
import com.jh.adapters.KSNativeIntersNew1Adapter;
import com.jh.adapters.KSNativeIntersNew2Adapter;
import com.jh.adapters.KSNativeIntersNew3Adapter;
import com.jh.adapters.KSNativeSplashAdapter;
import com.jh.adapters.KSSplashAdapter;
import com.jh.adapters.KSSplashVAdapter;
import com.jh.adapters.KSTemplateNativeAdapter;
import com.jh.adapters.KSTemplateNativeInterstitialAdapter;
import com.jh.adapters.KSVideoAdapter;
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
        // The explicit type argument makes the result a List<Class<?>>. It holds four network app
        // classes: GDT, TTAd, KS and Mintegral.
        return Arrays.<Class<?>>asList(GDTAdApp.class,
                TTAdApp.class,
                KSAdApp.class,
                MintegralApp.class);
    }

    @Override
    public List<Class<?>> getSplashAdapter() {
        // Eight splash adapters; the TT network appears here only through its TTJH splash classes,
        // not through TTAd ones.
        return Arrays.<Class<?>>asList(GDTSplashVAdapter.class,
                KSSplashAdapter.class, KSSplashVAdapter.class, KSNativeSplashAdapter.class,
                MintegralSplashAdapter.class, MintegralNativeSplashAdapter.class,
                TTJHSplashAdapter.class, TTJHSplashVAdapter.class);
    }

    @Override
    public List<Class<?>> getBannerAdapter() {
        // Eleven banner adapters; KS appears only through its native banner.
        return Arrays.<Class<?>>asList(GDTBanner2Adapter.class, GDTNative2BannerAdapter.class,
                TTAdBannerAdapter.class, TTAdExpressBannerAdapter.class, TTAdExpressWithBannerAdapter.class, TTAdNativeBannerAdapter.class,
                KSNativeBannerAdapter.class,
                MintegralBannerAdapter.class, MintegralNativeBannerAdapter.class,
                TTJHExpressBannerAdapter.class, TTJHNativeBannerAdapter.class);
    }

    @Override
    public List<Class<?>> getIntersAdapter() {
        // Nineteen interstitial adapters. They include full-screen video classes such as
        // TTAdExpressFSVideoAdapter, KSInterFullVideoAdapter, MintegralVideoInterstitialAdapter
        // and TTJHFSVideoAdapter, which are offered for interstitials through this list.
        return Arrays.<Class<?>>asList(GDTNative2IntersAdapter.class, GDTNative2IntersNew2Adapter.class,
                TTAdInterstitialAdapter.class, TTAdExpressWithInterstitialAdapter.class, TTAdExpressFSVideoAdapter.class,
                KSInterstitialAdapter.class, KSNativeIntersAdapter.class, KSNativeIntersNew1Adapter.class, KSNativeIntersNew2Adapter.class,
                KSNativeIntersNew3Adapter.class, KSTemplateNativeInterstitialAdapter.class, KSInterFullVideoAdapter.class,
                MintegralNativeInterstitialAdapter.class, MintegralVideoInterstitialAdapter.class,
                TTJHInterstitialAdapter.class, TTJHInterstitialFullAdapter.class, TTJHExpressIntersAdapter.class,
                TTJHNativeIntersAdapter.class, TTJHFSVideoAdapter.class);
    }

    @Override
    public List<Class<?>> getNativeAdapter() {
        // Seven native adapters; Mintegral has none in this list.
        return Arrays.<Class<?>>asList(GDTExpressAdapter.class,
                TTAdExpressAdapter.class, TTAdNativeAdapter.class,
                KSNativeAdapter.class, KSTemplateNativeAdapter.class,
                TTJHExpressAdapter.class, TTJHNativeAdapter.class);
    }

    @Override
    public List<Class<?>> getVideoAdapter() {
        // Five video adapters; TTAd has none here, only the TTJH video classes.
        return Arrays.<Class<?>>asList(GDTVideoAdapter.class,
                KSVideoAdapter.class,
                MintegralVideoAdapter.class,
                TTJHVideoAdapter.class, TTJHExpressVideoAdapter.class);
    }
}
