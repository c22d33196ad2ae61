/*
 * Forwards results from the platform side into native game code: each callback method receives
 * values from Java callers and passes them to a matching native method of UserGameHelper. Most
 * methods look up the game GLSurfaceView through ActManager's current game template, cast to
 * MainGameAct, and post a Runnable with queueEvent, so the native call runs on the GL render
 * thread instead of the caller's thread. The methods that must return a value call the native side
 * directly on the caller's thread instead. The only state is the lazily created singleton, reached
 * through getInstance.
 */
package com.weltaria.game.callback;

import android.opengl.GLSurfaceView;

import com.weltaria.common.act.v2.ActManager;
import com.weltaria.game.MainGameAct;
import com.weltaria.game.UserGameHelper;

import java.util.List;
import java.util.Map;

/**
 * 游戏Callback回调
 */
public class CocosGameCallback extends GameCallback {

    /**
     * Volatile so that a thread which sees a non-null value in the unlocked first check of
     * getInstance also sees a fully constructed object. Without it, double-checked locking could
     * hand out a partly built instance.
     */
    private static volatile CocosGameCallback instance;

    /**
     * Double-checked locking. The outer null test skips the lock on every call after the first.
     * The inner test, made under the class lock, stops two threads that both saw null from each
     * creating an instance. The declared return type is GameCallback, so callers work through the
     * base class's methods.
     */
    public static GameCallback getInstance() {
        if (instance == null) {
            synchronized (CocosGameCallback.class) {
                if (instance == null)
                    instance = new CocosGameCallback();
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance and one object exists per
     * class loader.
     */
    private CocosGameCallback() {

    }

    /**
     * Called directly on the caller's thread rather than queued, because queueEvent cannot hand a
     * result back. The same holds for changeUserGold, getTotalUserGold, gameSocket,
     * isInstallVersion and launcherMiniGameCallback.
     */
    @Override
    public int getGameID() {
        return UserGameHelper.nativeGetGameID();
    }

    /**
     * Passes newGold straight through and returns whatever the native side returns. Since it is
     * not queued, it runs on whichever thread calls it, which may not be the GL thread.
     */
    @Override
    public int changeUserGold(int newGold) {
        return UserGameHelper.nativeChangeUserGold(newGold);
    }

    @Override
    public int getTotalUserGold() {
        return UserGameHelper.nativeGetTotalUserGold();
    }

    /**
     * platType is final so the anonymous Runnable can capture it. The value at call time is what
     * reaches the native side when the GL thread later runs the event. The log call runs first, on
     * the caller's thread.
     */
    @Override
    public void afterShareApp(final int platType) {
        log("afterShareApp， platType：" + platType);
        // This lookup has no null check. A null game view throws NullPointerException, and a
        // template that is not a MainGameAct throws ClassCastException, both before anything is
        // queued. afterComment, videoShow, afterVideo, afterVideoFailed, the two interstitial
        // callbacks, setVideoButtonStatus and backKeyBoard share this precondition.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        // queueEvent returns at once and the Runnable runs later on the GL render thread. So
        // native state used by the renderer is touched only from that thread, and this method
        // never learns the outcome of the native call.
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                UserGameHelper.nativeAfterShareApp(platType);
            }
        });
    }

    @Override
    public void afterComment() {
        log("afterComment");
        // Same lookup and queueing as afterShareApp, with no arguments to capture. The log call
        // again runs before queueing, on the caller's thread.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                UserGameHelper.nativeAfterComment();
            }
        });
    }

    /**
     * Unlike afterShareApp, the log call sits inside the Runnable. It therefore runs on the GL
     * thread after the native call returns, and nothing is logged if that call throws.
     */
    @Override
    public void videoShow(final int videoFlag) {
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                // videoFlag goes to the native side unchanged; this Java code neither checks nor
                // maps it.
                UserGameHelper.nativeVideoShow(videoFlag);
                log("video show, videoFlag:" + videoFlag);
            }
        });
    }

    @Override
    public void afterVideo(final int videoFlag, long videoTotalTime) {
        // Same pattern as videoShow: look up the view, then queue nativeAfterVideo followed by the
        // log call on the GL thread.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                UserGameHelper.nativeAfterVideo(videoFlag);
                log("afterVideo, videoFlag:" + videoFlag);
            }
        });
    }

    @Override
    public void afterVideoFailed(final int videoFlag) {
        // Failure counterpart of afterVideo. It uses the same lookup and the same flag, but a
        // different native entry.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                UserGameHelper.nativeAfterVideoFailed(videoFlag);
                log("afterVideoFailed, videoFlag:" + videoFlag);
            }
        });
    }

    @Override
    public void OnlineIsoCountryCodeCallback(final String countryCode) {

    }

    @Override
    public void showInterstitialResultCallback(final int result) {
        // result is passed unchanged. The log call inside the Runnable records it only after the
        // native call completes on the GL thread.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                UserGameHelper.nativeInterstitialResultCallback(result);
                log("showInterstitialResultCallback, result:" + result);
            }
        });
    }

    @Override
    public void showInterstitialCloseCallback() {
        // Takes no arguments, so the Runnable captures nothing; logging again follows the native
        // call on the GL thread.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                UserGameHelper.nativeInterstitialCloseCallback();
                log("nativeInterstitialCloseCallback");
            }
        });
    }

    @Override
    public void setVideoButtonStatus(final int status) {
        // status is forwarded as given and then logged on the GL thread.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                UserGameHelper.nativeSetVideoButtonStatus(status);
                log("nativeSetVideoButtonStatus, status:" + status);
            }
        });
    }

    @Override
    public void onBannerShow() {
    }

    @Override
    public void onFeedAdShow() {
    }

    @Override
    public void backKeyBoard() {
        // Logs on the caller's thread first, then queues nativeBackKeyBoard. Like the methods
        // above, it does not guard against a null view.
        log("backKeyBoard");
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                UserGameHelper.nativeBackKeyBoard();
            }
        });
    }


    @Override
    public void startRestoreStaticCallback(List<Map<String, String>> infos) {
    }

    @Override
    public String gameSocket(String ip, String port, short sSize) {
        // Called directly on the caller's thread: all three arguments go to the native side and
        // its String result is returned. sSize is a Java short, so the caller must already fit the
        // value into 16 signed bits.
        return UserGameHelper.nativeGameSocket(ip, port, sSize);
    }

    /**
     * These parameters are not declared final but are never reassigned. They are therefore
     * effectively final, which lets the Runnable capture them.
     */
    @Override
    public void trackPayResultToServer(String ordrID, String ordrStatus, String msg, long finishDate) {
        // The log call runs before the view lookup, so it runs even when the view is null and
        // nothing is queued.
        log("trackPayResultToServer" + ", ordrID:" + ordrID + ",ordrStatus:" + ordrStatus + ", msg:" + msg + ", finishDate:" + finishDate);
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        // From here on, every queueing method checks the view for null. With no GL view the event
        // is dropped silently rather than deferred or retried. The cast to MainGameAct still
        // happens before the check, so a template of another type still throws.
        if (view != null)
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeTrackPayResultToServer(ordrID,ordrStatus,msg,finishDate);
                }
            });
    }

	/**
	 * Like trackPayResultToServer, but it also carries platOrderID and receipt. All six values,
	 * including the receipt, are passed to the log call on the caller's thread before queueing.
	 */
	@Override
    public void trackPlatPayResultToServer(String ordrID, String orderStatus, String resMsg,
            String platOrderID,long finishDate,String receipt){
        log("trackPlatPayResultToServer---ordrID:"+ordrID+",orderStatus:"+orderStatus+",resMsg:"+resMsg
                +",platOrderID:"+platOrderID+",finishDate:"+finishDate+",receipt:"+receipt);

        // The six values are captured together and reach the native side in one event, in the same
        // order as the parameters.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if(view!=null){
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeTrackPlatPayResultToServer(ordrID, orderStatus, resMsg, platOrderID, finishDate, receipt);
                }
            });
        }
    }

    @Override
    public void getSubscriptionResultCallBack(String pProductID, int iStatue, String expiresDate) {
        // expiresDate stays the String that was received; this code does not parse or check it.
        log("getSubscriptionResultCallBack---pProductID:" + pProductID + ",iStatue:" + iStatue + ",expiresDate:" + expiresDate);

        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if(view!=null){
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // iStatue is forwarded as received; no status values are checked on the Java
                    // side.
                    UserGameHelper.nativeGetSubscriptionResultCallBack(pProductID, iStatue, expiresDate);
                }
            });
        }
     }


    /**
     * startNewOrderCallback, platSucceedCallback and payFailedCallback share one native entry,
     * nativeStartNewOrderCallback, and differ only in the leading int and the third argument. Here
     * the int is 2 with an empty string; platSucceedCallback passes 3 with json, and
     * payFailedCallback passes 4 with errorMsg. Changing one of these ints changes which case the
     * native side receives.
     */
    @Override
    public void startNewOrderCallback(final String orderID) {
        log("startNewOrderCallback, orderId:" + orderID);
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The empty string fills the third slot, which the other two callers use for
                    // the JSON payload or the error text.
                    UserGameHelper.nativeStartNewOrderCallback(2, orderID, "");
                }
            });
        }
    }

    @Override
    public void platSucceedCallback(final String orderId, final String json) {
        log("platSucceedCallback, orderId:" + orderId + ",json:" + json);
        // Same guarded lookup as startNewOrderCallback. If the view is null, the success event is
        // lost and only the log call has run.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Leading int 3, with orderId and the json string passed unchanged as the
                    // payload.
                    UserGameHelper.nativeStartNewOrderCallback(3, orderId, json);
                }
            });
        }
    }

    @Override
    public void payFailedCallback(final String orderId, final String errorMsg) {
        log("payFailedCallback, orderId:" + orderId + ",errorMsg:" + errorMsg);
        // Queued like the other order events; the log call runs on the caller's thread first.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Leading int 4, with errorMsg in the slot that carries json for the success
                    // case.
                    UserGameHelper.nativeStartNewOrderCallback(4, orderId, errorMsg);
                }
            });
        }
    }

    @Override
    public void loginCallback(final int loginCode, final String msg) {
        log("游戏登入回调, code:" + loginCode + ",userInfo:" + msg);
        // The login code and message go to nativeLoginCallback on the GL thread. With no view, the
        // login result is dropped and only the log call has run.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeLoginCallback(loginCode, msg);
                }
            });
        }
    }

    @Override
    public void loginGetUserInfoCallback(final String userInfo) {
        log("loginGetUserInfoCallback, userInfo:" + userInfo);
        // userInfo is passed whole as a String; this code does not parse it.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeLoginGetUserInfoCallback(userInfo);
                }
            });
        }
    }

    @Override
    public boolean isInstallVersion() {
        // Called directly on the caller's thread and returns the native boolean.
        return UserGameHelper.nativeIsInstallVersion();
    }

    @Override
    public void imagePickCallback(final String path) {
        log("图片相册和拍照获取成功的回调, path:" + path);
        // Forwards the picked image path as received. The file is not checked here.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeImagePickCallback(path);
                }
            });
        }
    }

    @Override
    public void cameraAlbumPermissionCallback(final boolean permission) {
        log("图片相册和拍照获取成功的回调, permission:" + permission);
        // Passes the permission boolean through unchanged in a queued event.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeCameraAlbumPermissionCallback(permission);
                }
            });
        }
    }

    @Override
    public void showPhotoCameraAuthorizationCallback(final int source, final int code) {
        log("showPhotoCameraAuthorizationCallback, 暂无需求，暂不实现");
    }

    @Override
    public void createQRcodeCallback(final String path) {
        log("获取二维码的回调, path:" + path);
        // Forwards the generated QR image path unchanged, after the log call on the caller's
        // thread.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeCreateQRcodeCallback(path);
                }
            });
        }
    }


    @Override
    public void needCertificationCallback(final int status) {
        // needCertificationCallback, certificationCallback and checkCertificationedCallback each
        // pass a single int status to their own native entry. None of them call log.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeNeedCertificationCallback(status);
                }
            });
        }    }

    @Override
    public void certificationCallback(final int status) {
        // Same shape as needCertificationCallback, with a different native target.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeCertificationCallback(status);
                }
            });
        }
    }

    @Override
    public void checkCertificationedCallback(final int status) {
        // Same shape again; status is passed unchanged.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeCheckCertificationedCallback(status);
                }
            });
        }
    }

    @Override
    public void requestGameOverBigAdsCallback(final int result) {
        log("requestGameOverBigAdsCallback, result:" + result);
        // result is logged on the caller's thread, then forwarded on the GL thread.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeRequestGameOverBigAdsCallback(result);
                }
            });
        }
    }

    @Override
    public void getFixOrdersByPlatCallback(final List<Map<String, String>> orders) {
        // The Runnable captures a reference to the orders list, not a snapshot, and reads it later
        // on the GL thread. The caller should therefore not change the list or its maps after this
        // returns, or the native side may see the changes.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeFixOrdersByPlatCallback(orders);
                }
            });
        }
    }

    @Override
    public void getFailedOrdersByPlatCallback(final List<Map<String, String>> orders) {
        // Same reference capture as getFixOrdersByPlatCallback: the list handed in must stay
        // unchanged until the GL thread has run the event.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeFailedOrdersByPlatCallback(orders);
                }
            });
        }
    }

    @Override
    public void hongbaoLoginCallback(final int statu, final String userInfo) {
        // This and the next four methods each pair an int status with one String and forward both
        // on the GL thread, with no log call.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeHongbaoLoginCallback(statu, userInfo);
                }
            });
        }
    }

    @Override
    public void hongbaoThirdUserLoginCallback(final int statu, final String userInfo) {
        // Same as hongbaoLoginCallback, but targets the third-user native entry.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeHongbaoThirdUserLoginCallback(statu, userInfo);
                }
            });
        }
    }

    @Override
    public void hongbaoGetUserScoreCallback(final int statu, final String userData) {
        // userData is passed as received in the queued event.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeHongbaoGetUserScoreCallback(statu, userData);
                }
            });
        }
    }

    @Override
    public void hongbaoGetUserRuleCallback(final int statu, final String useRule) {
        // useRule is passed unchanged in the queued event.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeHongbaoGetUserRuleCallback(statu, useRule);
                }
            });
        }
    }

    @Override
    public void hongbaoExchangeScoreCallback(final int statu, final String exchangeData) {
        // exchangeData is passed unchanged in the queued event.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeHongbaoExchangeScoreCallback(statu, exchangeData);
                }
            });
        }
    }



    @Override
    public void loginAppServerCallback(final int code, final String userInfo) {
        log("loginAppServerCallback, code:" + code + ",userInfo:" + userInfo);
        // Logs the code and user info on the caller's thread, then queues them together for the
        // native side.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeLoginAppServerCallback(code, userInfo);
                }
            });
        }
    }

    @Override
    public void loginUploadUserDataCallback(final int code, final String key) {
        log("loginUploadUserDataCallback, code:" + code + ",key:" + key);
        // code and key are logged, then forwarded together.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeLoginUploadUserDataCallback(code, key);
                }
            });
        }
    }

    @Override
    public void loginGetUserDataCallback(final int code, final String key, final String userInfo) {
        log("loginGetUserDataCallback, code:" + code + ",key:" + key + ",info:" + userInfo);
        // Three-argument form, routed to nativeLoginGetUserDataCallback.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeLoginGetUserDataCallback(code, key, userInfo);
                }
            });
        }
    }

    @Override
    public void loginGetUserDataCallback(final int code, final String userId, final String key, final String userInfo) {
        log("loginGetUserDataCallback, code:" + code + ",userId:" + userId + ",key:" + key + ",info:" + userInfo);
        // Overload that adds userId. It routes to the separate native entry
        // nativeLoginGetUserDataWithUserIdCallback, so the two forms reach different native
        // handlers depending on whether a userId is supplied.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeLoginGetUserDataWithUserIdCallback(code,userId, key, userInfo);
                }
            });
        }
    }

    /**
     * 广告墙广告返回
     */
    @Override
    public void offerWallAdsRewardCallback(final String adsCode, final int inNum) {
        // Forwards the ad code and count unchanged, with no log call. If the view is null, the
        // reward notice is dropped.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeOfferWallAdsRewardCallback(adsCode, inNum);
                }
            });
        }
    }

    /**
     * 广告页面关闭
     */
    @Override
    public void closedOfferWallAdsPageCallback(final String adsCode) {
        // Passes only the ad code, with no log call.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeClosedOfferWallAdsPageCallback(adsCode);
                }
            });
        }
    }



    //小游戏
    @Override
    public int launcherMiniGameCallback(int flag ,String gameType) {
        // Returns the native result directly from the caller's thread. Unlike the queued
        // callbacks, the caller gets the outcome at once.
        return UserGameHelper.nativeLauncherMiniGameCallback(flag, gameType);
    }

    /*************************************注销相关**************************************************/
    /**
     * 查询账号注销状态和链接
     */
    @Override
    public void getCancelAccountStatusCallback(final int code, final int status, final String cancelUrl){
        // code, status and cancelUrl reach the native side together in one queued event.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeGetCancelAccountStatusCallback(code, status, cancelUrl);
                }
            });
        }
    }

    /**
     * 账号注销申请
     */
    @Override
    public void cancelAccountCallback(final int code, final int status, final String msg){
        // Same three-value shape as getCancelAccountStatusCallback, sent to the cancellation
        // native entry.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeCancelAccountCallback(code, status, msg);
                }
            });
        }
    }




    /**
     * 排行榜相关
     */
    @Override
    public void ranklistQueryRankCallback(final int code, final String msg){
        // This and the three rank-list methods below each forward an int code and a String message
        // to their own native entry, unchanged and without a log call.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeRanklistQueryRankCallback(code, msg);
                }
            });
        }
    }

    @Override
    public void ranklistAddRankDataCallback(final int code, final String msg){
        // Forwards code and msg for the add-rank-data result.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeRanklistAddRankDataCallback(code, msg);
                }
            });
        }
    }
    @Override
    public void ranklistQueryUserRankListCallback(final int code, final String msg){
        // Forwards code and msg for the user rank list query.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeRanklistQueryUserRankListCallback(code, msg);
                }
            });
        }
    }
    @Override
    public void ranklistQueryRankListCallback(final int code, final String msg){
        // Forwards code and msg for the rank list query.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeRanklistQueryRankListCallback(code, msg);
                }
            });
        }
    }

    @Override
    public void notifyScreenSizeChanged(final int width, final int height){
        // width and height go to nativeChangeGlViewSize. Because the call is queued, the new size
        // reaches the native side only when the GL thread runs the event, after any events queued
        // before it.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeChangeGlViewSize(width, height);
                }
            });
        }
    }

    @Override
    public void gameServiceGetUserInfoCallback(final int code , final String userInfo){
        // code and userInfo are forwarded together, with no log call.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeGameServiceGetUserInfoCallback(code, userInfo);
                }
            });
        }
    }
    @Override
    public void locationCallback(final int code, final String country, final String state, final String city, final String subLocality,final double latitude, final double longitude){
        // All seven location values are captured and sent in one event, so the native side
        // receives them together rather than piecemeal. latitude and longitude stay doubles.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeLocationCallback(code, country, state, city, subLocality, latitude, longitude);
                }
            });
        }
    }

    @Override
    public void showGDPRInAppCallback(final int requestType,final int code, final String msg) {
        // requestType, code and msg are forwarded in parameter order.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeShowGDPRInAppCallback(requestType,code, msg);
                }
            });
        }
    }

    @Override
    public void setWallpaperForResult(final boolean pIsSuccess) {
        // The success flag is forwarded unchanged on the GL thread.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeSetWallpaperForResult(pIsSuccess);
                }
            });
        }
    }

    @Override
    public void copy2SystemDCIMCallback(final int type) {
        // type is forwarded as received; no values are checked here.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeCopy2SystemDCIMCallback(type);
                }
            });
        }
    }

    @Override
    public void onAppEnterForeground() {

        log("onAppEnterForeground");

        // Foreground and background notices are queued in call order. queueEvent runs events one
        // at a time, in order, on the GL thread, so a quick background-then-foreground pair
        // reaches the native side in that same order.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView(

        );
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeOnAppEnterForeground();
                }
            });
        }
    }

    @Override
    public void onAppEnterBackground() {

        log("onAppEnterBackground");

        // Counterpart of onAppEnterForeground: logs on the caller's thread, then queues the native
        // notice.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeOnAppEnterBackground();
                }
            });
        }
    }


    @Override
    public void exchangeCodeVerifyCallback(final String code, final String msg ){
        log("exchangeCodeVerifyCallback---code:"+code+",msg:"+msg);
        // code is a String here, unlike the int codes of most earlier callbacks, and is passed
        // unchanged with msg.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeExchangeCodeVerify( code,  msg);
                }
            });
        }
    }

    @Override
    public void exchangeCodeConfirmCallback(final String code, final String msg){

        log("exchangeCodeConfirmCallback---code:"+code+",msg:"+msg);
        // Same shape as exchangeCodeVerifyCallback, targeting the confirm entry.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeExchangeCodeConfirm( code,  msg);
                }
            });
        }
    }

    @Override
    public void redeemGetAllInfoCallback(final String code, final String msg){

        log("redeemGetAllInfoCallback---code:"+code+",msg:"+msg);
        // This and the three redeem methods below log both strings on the caller's thread, then
        // forward them unchanged to their own native entry.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeRedeemGetAllInfo( code,  msg);
                }
            });
        }
    }

    @Override
    public void redeemGetCodeCallback(final String code, final String msg){
        log("redeemGetCodeCallback---code:"+code+",msg:"+msg);
        // Forwards code and msg to nativeRedeemGetCode.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeRedeemGetCode( code,  msg);

                }
            });
        }
    }


    @Override
    public void redeemVerifyCodeCallback(final String code, final String msg){
        log("redeemVerifyCodeCallback---code:"+code+",msg:"+msg);
        // Forwards code and msg to nativeRedeemVerifyCode.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeRedeemVerifyCode( code,  msg);
                }
            });
        }
    }

    @Override
    public void redeemOffCodeCallback(final String code, final String msg){
        log("redeemOffCodeCallback---code:"+code+",msg:"+msg);
        // Forwards code and msg to nativeRedeemOffCode.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeRedeemOffCode( code,  msg);
                }
            });
        }
    }

    @Override
    public void checkSensitiveWordCallback(final String word) {
        log("checkSensitiveWordCallback---word:"+word);
        // The word is logged, then forwarded unchanged; no filtering happens on the Java side.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeCheckSensitiveWordCallback(word);
                }
            });
        }
    }


    @Override
    public void locationByIpCallback(final String code, final String msg) {
        log("locationByIpCallback,暂未实现---code:"+code+",msg:"+msg);
    }

    @Override
    public void checkTestModeCallback(final String code) {
        log("checkTestModeCallback---code:"+code);
        // code is logged on the caller's thread, then queued for nativeCheckTestModeCallback on
        // the GL thread.
        GLSurfaceView view = ((MainGameAct) ActManager.getInstance().getGameTemplate()).getGameGLSurfaceView();
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    UserGameHelper.nativeCheckTestModeCallback(code);
                }
            });
        }
    }

}
