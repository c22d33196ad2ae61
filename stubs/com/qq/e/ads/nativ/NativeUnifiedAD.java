package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.GDTStandIn;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GDT SDK's self-rendered native ad loader: image ads, or video ads when the
 * placement id ends with "video".
 */
public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /** Video length limits in seconds; the stand-in's ads have no real video. */
    public void setMaxVideoDuration(int seconds) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void loadData(final int count) {
        GDTStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (GDTStandIn.noFill(posId)) {
                    listener.onNoAD(GDTStandIn.noFillError());
                    return;
                }
                List<NativeUnifiedADData> list = new ArrayList<>();
                for (int i = 0; i < Math.max(1, count); i++) {
                    list.add(new NativeUnifiedADData(posId.endsWith("video")));
                }
                listener.onADLoaded(list);
            }
        }, GDTStandIn.LOAD_TIME);
    }
}
