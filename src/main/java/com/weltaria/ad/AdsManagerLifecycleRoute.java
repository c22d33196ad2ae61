/*
 * Provider interface of ad hooks that take the Application or a Context at separate stages: every
 * process, application setup and start, the main activity, starting requests, resume and pause.
 */
package com.weltaria.ad;

import android.app.Application;
import android.content.Context;

import com.lorlatra.annotation.router.IProvider;

public interface AdsManagerLifecycleRoute extends IProvider {
    void initAdsInAllProcess(Application application);
    void initAdsInApplication(Application application);
    void initAdsInApplicationStart(Application application);
    void initAdsInMainAct(Context activity);
    void startRquestAds(Context activity);
    void onResume(Context activity);
    void onPause(Context activity);
}
