/*
 * Provider interface that exposes a name and a DAUAdsManagerBase ad manager.
 */
package com.weltaria.ad;

import com.lorlatra.annotation.router.IProvider;
import com.jh.manager.DAUAdsManagerBase;

public interface AdsManagerLoader extends IProvider {
    public String getName();
    DAUAdsManagerBase getAdsManager();

}
