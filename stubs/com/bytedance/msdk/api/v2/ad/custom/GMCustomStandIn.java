package com.bytedance.msdk.api.v2.ad.custom;

import android.content.Context;
import android.view.View;

import com.bytedance.msdk.api.GMStandIn;
import com.bytedance.msdk.api.v2.ad.custom.banner.GMCustomBannerAdapter;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the GroMore mediation's hosting of custom networks (what its console configures).
 * A unit id "network:appId:slotId" names a custom network of NETWORKS, its app id and its slot id.
 * The mediation creates the network's start class by name once and calls initializeADN with the app
 * id; once it called callInitSuccess, each load creates the network's ad class by name and calls
 * load with the slot id. A custom banner is handed on as an express native ad (its view, rendered
 * at once; its shows and clicks are the ad's).
 */
public final class GMCustomStandIn {
    /** Network name: its start class and its ad class. */
    private static final Map<String, String[]> NETWORKS = new HashMap<>();
    private static final Map<String, GMCustomAdapterConfiguration> STARTED = new HashMap<>();

    static {
        NETWORKS.put("gdt", new String[]{"com.jh.adapters.TTJHGdtAppAdapter", "com.jh.adapters.TTJHGdtCustomerNativeAdapter"});
        NETWORKS.put("ks", new String[]{"com.jh.adapters.TTJHKsAppAdapter", "com.jh.adapters.TTJHKsCustomerBannerAdapter"});
    }

    private GMCustomStandIn() {
    }

    /** Where a custom load's result goes (on the main thread). */
    public interface Sink {
        void loaded(List<? extends GMCustomNativeAd> ads);

        void failed(GMCustomAdError error);
    }

    public static boolean isCustom(String unitId) {
        return unitId != null && unitId.split(":").length == 3 && NETWORKS.containsKey(unitId.split(":")[0]);
    }

    public static void loadNative(final Context context, String unitId, final GMAdSlotNative slot, final Sink sink) {
        final String[] parts = unitId.split(":");
        final String[] classes = NETWORKS.get(parts[0]);
        try {
            GMCustomAdapterConfiguration start = STARTED.get(parts[0]);
            if (start == null) {
                start = (GMCustomAdapterConfiguration) Class.forName(classes[0]).newInstance();
                STARTED.put(parts[0], start);
                start.initializeADN(context, new GMCustomInitConfig(parts[1]), new HashMap<String, Object>());
            }
            start.whenInitialized(new Runnable() {
                @Override
                public void run() {
                    load(context, classes[1], parts[2], slot, sink);
                }
            });
        } catch (ReflectiveOperationException e) {
            fail(sink, e);
        }
    }

    private static void load(Context context, String className, String slotId, GMAdSlotNative slot, Sink sink) {
        try {
            Object adapter = Class.forName(className).newInstance();
            if (adapter instanceof GMCustomNativeAdapter) {
                ((GMCustomNativeAdapter) adapter).host(slot, sink);
                ((GMCustomNativeAdapter) adapter).load(context, slot, new GMCustomServiceConfig(slotId));
            } else {
                GMCustomBannerAdapter banner = (GMCustomBannerAdapter) adapter;
                banner.host(new BannerAd(banner), sink);
                banner.load(context, new GMAdSlotBanner(), new GMCustomServiceConfig(slotId));
            }
        } catch (ReflectiveOperationException e) {
            fail(sink, e);
        }
    }

    private static void fail(final Sink sink, final Exception e) {
        GMStandIn.post(new Runnable() {
            @Override
            public void run() {
                sink.failed(new GMCustomAdError(40000, String.valueOf(e)));
            }
        }, 0);
    }

    /** A custom banner as the express ad the app gets. */
    private static class BannerAd extends GMCustomNativeAd {
        private final GMCustomBannerAdapter banner;

        BannerAd(GMCustomBannerAdapter banner) {
            this.banner = banner;
            setExpressAd(true);
        }

        @Override
        public View getExpressView() {
            return banner.getAdView();
        }

        @Override
        public void render() {
            GMStandIn.post(new Runnable() {
                @Override
                public void run() {
                    callNativeRenderSuccess(-1, -2);
                }
            }, 0);
        }

        @Override
        public void onDestroy() {
            banner.onDestroy();
        }
    }
}
