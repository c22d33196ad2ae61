/*
 * Shows a web page (feedback, terms or privacy) in a WebView built entirely in code, choosing
 * between online and offline addresses from intent extras or, in always-online mode, reading the
 * address from online config and polling with a timer until that config arrives. Load failures
 * first switch an online address to its offline one, then hide the WebView and stack an error
 * layout whose retry button re-runs the same path. Page scripts reach the app through a bridge
 * object that can show toasts, close the screen, log events and submit feedback with Volley, whose
 * result goes back to the page's feedbackCompleted function. File-chooser requests from the page
 * pass a permission check, then a combined gallery-and-camera chooser, and the stored callback is
 * answered once in onActivityResult.
 */
package com.tallara.feedback.v2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.R;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.common.net.NetUtil;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.webview.FixedWebViewClient;
import com.tallara.common.statistic.StatisticHelper;
import com.tallara.feedback.FeedbackWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/*改版的意见反馈活动
 */
public class FeedBackActNew extends Activity {
private static final String TAG = "FeedBackNew";
    /**
     * Result code of the app-settings screen opened from the refusal dialog; onActivityResult
     * treats it like any non-file result and answers the pending chooser with null.
     */
    private static final int REQUEST_SETTING_CODE = 997;
    private static final int CAMERA_STORAGE_REQUEST_CODE = 998;
    private static final int SELECT_FILE_REQUEST_CODE = 999;
    /**
     * Address currently shown: picked from onlineUrl/offlineUrl in initData, replaced by the
     * config value in always-online mode, and switched to offlineUrl by loadOfflineUrl;
     * shouldOverrideUrlLoading compares link hosts against it.
     */
    private String url;
    private String onlineUrl,offlineUrl; //在线网址和离线网址
    /**
     * isError is set only when loadOfflineUrl gives up; isRetry is set by refresh and by
     * initData's waiting path, and onPageFinished removes the error layout only while isRetry is
     * true and isError is false.
     */
    private boolean isError = false,isRetry = false;
    private String title;

    /**
     * Stays null until showWebView succeeds, so back handling, refresh, reload and the JS callback
     * all check it first.
     */
    private FeedbackWebView webView;
    private LinearLayout rootLayout;
    private TextView tv_title;
    private int screenWidth,screenHeight;
    /**
     * Holds only the newest error layout; each showError call creates and appends another one.
     */
    private RelativeLayout errorLayout;


    private boolean isAlwaysOnlineMode = false; // 是否已始终联网为模式，不采算用缓存方式

    /**
     * Chooses the online-config key read by initOrReloadUrl: PrivacyPolicyUrl when true,
     * TermsServiceUrl otherwise.
     */
    private boolean isPrivacyPage = false; // 是否是隐私条款界面

    /**
     * Title-bar back icon goes through the same backCallBack as the hardware back key.
     */
    View.OnClickListener backLintenre = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            backCallBack();
        }
    };

    View.OnClickListener closeLintenre = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the status bar is styled before content is set, and initView must run
        // before initData because initData needs rootLayout and the URLs read from the intent.
        super.onCreate(savedInstanceState);
        transparentStatusBar();
        initView();
        initData();
    }

    /**
     * Reads every intent extra into fields and builds the optional title bar; with hideTitle set,
     * tv_title stays null, which is why later code checks it.
     */
    private void initView(){
        rootLayout = new LinearLayout(this);
        rootLayout.setBackgroundColor(Color.rgb(0xf3,0xf3,0xf3));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(rootLayout,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        Intent intent = getIntent();
        onlineUrl = intent.getStringExtra("onlineUrl");
        offlineUrl = intent.getStringExtra("offlineUrl");
        title = intent.getStringExtra("title");
        headers.clear();
        // The token travels with every loadUrl(url, headers) call: the first load, same-host link
        // clicks and config reloads; the offline fallback in loadOfflineUrl loads without it. If
        // the extra is absent the key maps to null.
        headers.put("csrf-token",intent.getStringExtra("csrf-token"));
        boolean hideTitle = intent.getBooleanExtra("hideTitle",false);
        isAlwaysOnlineMode = intent.getBooleanExtra("alwaysOnlineMode",false);
        isPrivacyPage = intent.getBooleanExtra("isPrivacyPage", false);
        UserAppHelper.LogD(TAG,"onlineUrl:"+onlineUrl+",offlineUrl:"+offlineUrl);
        DBTLogger.LogD(TAG,"isAlwaysOnlineMode:"+isAlwaysOnlineMode);
        screenWidth = BaseActivityHelper.getScreenWidth(this);
        screenHeight = BaseActivityHelper.getScreenHeight(this);
        if(!hideTitle){
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            RelativeLayout titleLayout = new RelativeLayout(this);
            titleLayout.setBackgroundColor(Color.WHITE);
            rootLayout.addView(titleLayout,params);
            RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
            backParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
            ImageView backIv = new ImageView(this);
            backIv.setBackgroundResource(R.drawable.btn_back);
            titleLayout.addView(backIv,backParams);
            backIv.setOnClickListener(backLintenre);

            // Title width is 60% of the screen, e.g. 1080 px gives 648 px, with longer text cut
            // off by an ellipsis at the end.
            RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams((int)(screenWidth*0.6), LayoutParams.WRAP_CONTENT);
            title_params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            tv_title = new TextView(this);
            tv_title.setText(title);
            tv_title.setSingleLine();
            tv_title.setEllipsize(TextUtils.TruncateAt.END);
            tv_title.setGravity(Gravity.CENTER);
            tv_title.setTextSize(16);
            tv_title.setTextColor(Color.BLACK);
            tv_title.getPaint().setFakeBoldText(true);
            titleLayout.addView(tv_title,title_params);
        }
    }

    /**
     * The online address wins unless it is empty or the device has no connection; e.g. both set
     * while offline gives offlineUrl, and both empty leaves url null so startToShowUrl shows the
     * error layout. In always-online mode this choice is overwritten by the config value.
     */
    private void initData(){
        if (!TextUtils.isEmpty(onlineUrl)) {
            url = onlineUrl;
        }
        if (!TextUtils.isEmpty(offlineUrl)) {
            if(TextUtils.isEmpty(onlineUrl) || !NetUtil.isConnect(this)){
                url = offlineUrl;
            }
        }
        if (isAlwaysOnlineMode) { //始终联网模式的界面不使用缓存文件模式
            // Config already fetched at launch means the address is ready now; otherwise the error
            // layout shows while the timer waits for it.
            if (DBTOnlineConfigAgent.instance().getHasFetchedNewConfigAtLaunch()) {
                initOrReloadUrl();
            } else {
                showError();
                // The page the timer loads later takes the error layout away, as a retry's does.
                isRetry = true;
                startNoNetCheckTimer();
            }
        } else {
            startToShowUrl();
       }

    }

    /**
     * Shows the error layout when there is no address, when the device is offline and the address
     * is an http(s) one (local addresses still load offline), or when the WebView cannot be
     * created.
     */
    private void startToShowUrl() {

        boolean isNetConnected = NetUtil.isConnect(this);
        if(TextUtils.isEmpty(url) || (!isNetConnected && url.startsWith("http")) || !showWebView(url)){
            showError();
        }
    }

    // 透明statusBar
    private void transparentStatusBar() {

        // From Lollipop the layout draws under a white status bar with a light grey navigation
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decorView = window.getDecorView();

            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.WHITE);
            window.setNavigationBarColor(Color.rgb(0xf5,0xf5,0xf5));
        }

        // 设置状态栏字体颜色，  6.0以上使用此方法状态栏字体会变色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces rather than adds flags, so this call leaves only the
            // light-status-bar flag (dark icons on the white bar); the branch below clears all of
            // them.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * Polls online-config state every 200 ms on the Timer's own thread, starting at once. The
     * counter starts at 1 and grows on each unfetched tick, so ticks 1 to 8 check (0 to 1400 ms)
     * and tick 9 at 1600 ms stops the timer; after a timeout the error layout stays until retry is
     * tapped. isTimerFiring lets refresh ignore taps while polling.
     */
    private void startNoNetCheckTimer() {
        isTimerFiring = true;
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                DBTLogger.LogD(TAG, "定时器load....params...>" + allowQuitNoNetTimerCount);
                if (allowQuitNoNetTimerCount < 9) {  //每次间隔200ms轮询，超过次数则终止
                    if (DBTOnlineConfigAgent.instance().getHasFetchedNewConfigAtLaunch()) {
                        DBTLogger.LogD(TAG, "定时器检测到参数已经获取到");
                        stopTimer();
                        // stopTimer runs first so no further tick can trigger a second load;
                        // initOrReloadUrl moves the UI work onto the main thread.
                        initOrReloadUrl();
                        return;
                    } else {
                        allowQuitNoNetTimerCount++;
                    }
                } else {
                    DBTLogger.LogD(TAG, "超时，定时器终止检测网络获取状态");
                    stopTimer();
                }
            }
        };
        DBTLogger.LogD(TAG, "start  timer");
        mTimer.schedule(mTimerTask, 0, 2 * 100);

    }
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    boolean isTimerFiring = false;
    /**
     * Cancels both timer objects and resets the counter to 1, so the next poll gets the full nine
     * ticks again.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        allowQuitNoNetTimerCount = 1;
        isTimerFiring = false;
    }

    private int allowQuitNoNetTimerCount = 1;
    /**
     * Can be called from the timer thread, so only the config read happens here and all view work
     * is posted to the UI thread. The first call goes through startToShowUrl (create the WebView
     * or show the error layout); later calls reload the new address in the existing WebView, or
     * create one if there is none and the device is connected.
     */
    void initOrReloadUrl() {
        url = BaseActivityHelper.getOnlineConfigParams(isPrivacyPage ? "PrivacyPolicyUrl" : "TermsServiceUrl");
        DBTLogger.LogD(TAG,"initOrReloadUrl....."+">"+url);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!alreadyLoaded) {
                    startToShowUrl();
                    alreadyLoaded = true;
                } else {
                    if (webView != null) {
                        webView.loadUrl(url, headers);
                    } else {
                        if (NetUtil.isConnect(FeedBackActNew.this)) {
                            if (!TextUtils.isEmpty(url)) {
                                showWebView(url);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Set only in initOrReloadUrl, after its first UI-thread run.
     */
    boolean alreadyLoaded = false;

    private WebViewClient client = new FixedWebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links to another host open outside, without the token or the JS bridge.
            if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(FeedBackActNew.this.url).getHost())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            // Same-host navigation is reloaded by hand so the csrf-token header goes along;
            // returning true stops the WebView's own load.
            view.loadUrl(url,headers);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Clears the error screen once a retried page finishes; a failure during that load
            // sets isError through loadOfflineUrl and keeps the error layout up.
            if(isRetry && !isError){ //如果刷新了并且网页上没有错误
                if(errorLayout != null && errorLayout.getParent() != null){
                    ((ViewGroup)errorLayout.getParent()).removeView(errorLayout);
                }
                view.setVisibility(View.VISIBLE);
                isRetry = false;
            }

            super.onPageFinished(view, url);
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling refuses the page, which then goes through the same fallback as any other
            // load failure.
            handler.cancel();
            loadOfflineUrl();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Legacy callback for systems before M; from M the overload below is used instead.
            loadOfflineUrl();
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame failures switch pages, so a broken image or script inside the page
            // leaves it shown.
            if (request.isForMainFrame()) {
                loadOfflineUrl();
            }
        }
    };

    /**
     * 进度条的绿色图层
     * @return a LayerDrawable
     */
    public static LayerDrawable getProgressBarLayerDrawable() {
        GradientDrawable sdProgressBarBackground = new GradientDrawable();
        final int radius = 0;
        sdProgressBarBackground.setCornerRadius(radius);

        sdProgressBarBackground.setColor(Color.rgb(0x53, 0xbd, 0x4c));

        ClipDrawable[] d = { new ClipDrawable(sdProgressBarBackground,
                Gravity.AXIS_PULL_BEFORE, ClipDrawable.HORIZONTAL) };
        LayerDrawable layerDrawable = new LayerDrawable(d);

        return layerDrawable;
    }

    /**
     * The first failure of the online address loads the offline one, without the extra headers. A
     * failure of any other address, e.g. the offline one or a config address in always-online
     * mode, hides the WebView, flags isError and shows the error layout. With no WebView, no
     * offline address or no current address it returns and the WebView stays as it is.
     */
    private void loadOfflineUrl(){
        if(webView == null){
            return;
        }
        if(TextUtils.isEmpty(offlineUrl)){//离线链接为空，不切换为离线链接
            return;
        }
        if(TextUtils.isEmpty(url)){
            return;
        }
        if(url.equals(onlineUrl) && !TextUtils.isEmpty(offlineUrl)){
            url = offlineUrl;
            webView.loadUrl(url);
            return;
        }
        UserAppHelper.LogD(TAG,"展示网页请求失败");
        isError = true;
        webView.setVisibility(View.GONE);

        showError();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both permissions are checked again instead of reading grantResults, so the outcome is
        // the same for any request code; a pending chooser callback reopens the chooser once both
        // are granted.
        if(ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){

            if(uploadMessageAboveL != null){
                takePhoto();
            }
        }else{
            showRefuseDialog(ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED,
                    ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * Where camera apps write the photo through EXTRA_OUTPUT; used when the chooser result carries
     * no data URI.
     */
    private File imgFile;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

        if(requestCode == SELECT_FILE_REQUEST_CODE && resultCode == RESULT_OK){
            if(data != null && data.getData() != null){
                uploadFileCallback(data.getData());
            }else{
                if(imgFile != null && imgFile.exists()){
                    uploadFileCallback(Uri.fromFile(imgFile));
                }else{
                    uploadFileCallback(null);
                }
            }
        }else{
            uploadFileCallback(null);
        }
        uploadMessageAboveL = null;
    }

    /**
     * A single URI goes out as a one-element array; null tells the WebView nothing was chosen, so
     * the page's file input is released.
     */
    private void uploadFileCallback(@Nullable Uri uri){
        if(uploadMessageAboveL != null){
            Uri results [] = null;
            if(uri != null){
                results = new Uri[]{uri};
            }
            uploadMessageAboveL.onReceiveValue(results);
        }
    }

    /**
     * Pending file-chooser answer from the page; set in onShowFileChooser and cleared in
     * onActivityResult.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    private WebChromeClient chromeClient = new WebChromeClient(){
        // For Android > 5.0
        @Override
        public boolean onShowFileChooser(WebView mWebView,
                                         ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Accept types in fileChooserParams are ignored; every request opens the image
            // chooser. Returning true means the callback above will be answered later.
            uploadMessageAboveL = filePathCallback;
            takePhoto();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if(message != null){
                // The alert text becomes a toast instead of a dialog, and the result is cancelled
                // at once so the page script is not left waiting.
                showAlert(message);
            }
            result.cancel();
            return true;
        }
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

            // 文件名形式的标题不展示
            if (title == null || title.endsWith(".html") || title.endsWith(".htm")) {
                title = "";
            }

            if(FeedBackActNew.this.title != null && !FeedBackActNew.this.title.isEmpty() && title.isEmpty()){  //网页没有标题时使用传入的标题

                if (tv_title != null) {
                    tv_title.setText(FeedBackActNew.this.title);
                }
            }else if (tv_title != null){
                tv_title.setText(title);
            }

        }
    };


    /**
     * Returns true only when camera and storage are both granted. Otherwise it shows the refusal
     * dialog if the system advises an explanation for either, or asks for both with
     * CAMERA_STORAGE_REQUEST_CODE; either way it returns false and the caller stops until
     * onRequestPermissionsResult.
     */
    private boolean checkPermission() {
        boolean requestCamera = ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
        boolean requestStorage = ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        if(requestCamera || requestStorage){
            // Should we show an explanation?
            boolean showRationaleCamera = ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA);
            boolean showRationaleStorage = ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (showRationaleCamera || showRationaleStorage) {
                showRefuseDialog(requestCamera, requestStorage);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_STORAGE_REQUEST_CODE);
            }
            return false;
        }

        return true;
    }

    /**
     * Stops at once without both permissions; the callback stays pending for the permission
     * result.
     */
    private void takePhoto() {
        if(!checkPermission()){
            return;
        }
        File savedir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
        if (!savedir.exists()) {
            savedir.mkdirs();
        }
        // Millisecond time stamps give each capture a fresh file under Pictures/MyApp.
        String fileName = "IMG_" + System.currentTimeMillis();
        imgFile = new File(savedir + File.separator + fileName + ".jpg");
        List<Intent> cameraIntents = new ArrayList<>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // One capture intent per installed camera activity, all aimed at the same imgFile.
        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
            cameraIntents.add(intent);
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooser = Intent.createChooser(i, "");
        // Camera entries are added as initial intents, so the user sees gallery pickers and
        // cameras in one list; the result returns under SELECT_FILE_REQUEST_CODE.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        startActivityForResult(chooser, SELECT_FILE_REQUEST_CODE);
    }
    private void showRefuseDialog(boolean camera, boolean storage) {
        // Message names only the missing permissions, e.g. camera alone gives the camera wording
        // and both give camera joined with storage. The dialog cannot be dismissed by tapping
        // outside, so one of its buttons must answer.
        StringBuilder builder = new StringBuilder("需要开启");
        if (camera) {
            builder.append("相机权限");
        }
        if (storage) {
            if (camera) {
                builder.append("以及存储权限");
            } else {
                builder.append("存储权限");
            }
        }
        builder.append("才能使用上传图片功能");
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(builder.toString()).setPositiveButton("去开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                // Settings opens for this app's package; its result arrives in onActivityResult
                // and answers the pending chooser with null.
                startActivityForResult(intent, REQUEST_SETTING_CODE);
            }
        }).setCancelable(false).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling answers the page with no file so its file input is released.
                uploadFileCallback(null);
            }
        }).create();
        dialog.show();
    }





    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed here, so super.onKeyUp, which would otherwise route it to
        // onBackPressed, is not reached and backCallBack runs once per press.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                backCallBack();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        backCallBack();
    }

    /**
     * While a page is still loading (progress below 100) back only stops the load; once loaded it
     * steps back in history, and closes the screen when there is no history or no WebView. E.g. at
     * 60% the first press stops loading and the next goes back.
     */
    private void backCallBack(){
        if(webView != null){
            if(webView.getProgress()<100){
                webView.stopLoading();
            }else{
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        }else{
            finish();
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    @SuppressLint("ResourceType")
    private void showError(){
        DBTLogger.LogD(TAG,"展示失败界面....>" + url);
        errorLayout = new RelativeLayout(this);
        errorLayout.setBackgroundColor(Color.rgb(0xf5,0xf5,0xf5));
        rootLayout.addView(errorLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        View verticalCenter_view = new View(this);
        // Ids 6, 7 and 8 only link the BELOW and ABOVE rules inside this layout.
        verticalCenter_view.setId(7);
        RelativeLayout.LayoutParams router_relay_params = new RelativeLayout.LayoutParams(0,0);
        router_relay_params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        errorLayout.addView(verticalCenter_view, router_relay_params);


        TextView retryTV = new TextView(this);
        retryTV.setText(getResources().getString(R.string.try_again));
        retryTV.setBackgroundResource(R.drawable.bg_button_reload);
        retryTV.setTextSize(16);
        retryTV.setGravity(Gravity.CENTER);
        retryTV.setTextColor(Color.parseColor("#3875F6"));
        retryTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        retryTV.setId(8);
        final int button_width = (int)(screenWidth * 0.53f);
        RelativeLayout.LayoutParams retryTV_params = new RelativeLayout.LayoutParams(button_width, (int)(button_width/4.2f));
        retryTV_params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        retryTV_params.addRule(RelativeLayout.BELOW,verticalCenter_view.getId());
        retryTV_params.setMargins(0,CommonUtil.dip2px(this,60),0,0);
        errorLayout.addView(retryTV,retryTV_params);


        ImageView icon_retry = new ImageView(this);
        Drawable iconDrawable= getResources().getDrawable(R.drawable.dbtsdk_ic_net_error2);
        icon_retry.setImageDrawable(iconDrawable);

        RelativeLayout.LayoutParams router_icon_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        router_icon_params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        router_icon_params.addRule(RelativeLayout.ABOVE,retryTV.getId());
        router_icon_params.setMargins(0,0,0,-40);
        icon_retry.setId(6);
        errorLayout.addView(icon_retry,router_icon_params);


        retryTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }
    /**
     * Resets the flags so the next finished page can remove the error layout, and restores the
     * passed-in title.
     */
    private void refresh(){
        DBTLogger.LogD(TAG,"点击刷新....>");
        isRetry = true;
        isError = false;
        if(tv_title != null){
            tv_title.setText(title);
        }
        if (isAlwaysOnlineMode) {
            // A running timer already covers this retry, so repeated taps are ignored.
            if (isTimerFiring) {
                DBTLogger.LogD(TAG, "定时器已经启动，请勿重复点击");
                return;
            }
            if (!DBTOnlineConfigAgent.instance().getHasFetchedNewConfigAtLaunch()) {
                // Asks for config again when the launch fetch did not succeed; the returned value
                // is only logged and polling starts either way.
                if (DBTOnlineConfigAgent.instance().restartNewOnlineConfigImmediately()) {
                    DBTLogger.LogD(TAG, "重启在线参数请求成功");
                } else {
                    DBTLogger.LogD(TAG, "重启在线参数请求失败，请求中");
                }
            }
            startNoNetCheckTimer();

        } else {

            // Outside always-online mode the current page is reloaded, or a WebView is created
            // when none exists, the device is connected and there is an address; otherwise the tap
            // does nothing.
            if(webView != null ){
                webView.reload();
            }else{
                if (NetUtil.isConnect(FeedBackActNew.this)) {
                    if (!TextUtils.isEmpty(url)) {
                        showWebView(url);
                    }
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Extra request headers shared by all header-carrying loads; filled with the csrf-token in
     * initView.
     */
    private final Map<String, String> headers = new HashMap<>();

    /**
     * Appends a full-size layout with the WebView, its clients, the bridge named FeedBackAct for
     * page scripts, and an 80 px image laid over the top edge. Returns false only when creating or
     * setting up the WebView throws AndroidRuntimeException, so startToShowUrl can show the error
     * layout.
     */
    private boolean showWebView(String url){
        try {
            DBTLogger.LogD(TAG, "开始展示界面....>" + url);
            RelativeLayout webLayout = new RelativeLayout(this);
            rootLayout.addView(webLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            webView = new FeedbackWebView(this);
            webView.loadUrl(url,headers);
            webView.addJavascriptInterface(new JSObject(this), "FeedBackAct");
            webView.setWebViewClient(client);
            webView.setWebChromeClient(chromeClient);
            webLayout.addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            ImageView topIv = new ImageView(this);
            topIv.setScaleType(ImageView.ScaleType.FIT_XY);
            topIv.setImageResource(R.drawable.img_top);
            LayoutParams top_params = new LayoutParams(LayoutParams.MATCH_PARENT, 80);
            webLayout.addView(topIv, top_params);
            return true;
        }catch (AndroidRuntimeException e){
            UserAppHelper.LogD(TAG,"网页创建失败");
            e.printStackTrace();
            return false;
        }
    }

    private void showAlert(String message){
        UserAppHelper.showToast(this,message);
    }

    /**
     * Hands the JSON to the page's feedbackCompleted as a single-quoted string argument, e.g.
     * feedbackCompleted('{"code":"9000","msg":"error"}'). From KitKat it is evaluated directly;
     * older systems go through a javascript: URL, where % is written as %25 so URL decoding gives
     * back the same text.
     */
    private void callFeedbackCompleted(String statusJson) {
        if (webView == null) {
            return;
        }
        String script = "feedbackCompleted('" + statusJson + "')";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl("javascript:" + script.replace("%", "%25"));
        }
    }


    // 监听浏览器传过来的消息
    // 必须设置方法前的注解 @JavascriptInterface 表明权限, 不然无法收到消息
    class JSObject {
        /**
         * Bridge methods run on the WebView's JavaScript thread, not the UI thread, which is why
         * toast and finish are posted with runOnUiThread.
         */
        private Activity act;

        JSObject(Activity act) {
            this.act = act;
        }

        @android.webkit.JavascriptInterface
        public void jsCallMobileShowToast(final String toastMsg)
        {
            act.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    Toast.makeText(act, toastMsg,Toast.LENGTH_SHORT).show();
                }
            });
        }

        @JavascriptInterface
        public void jsCallMobileFinishActivity() {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    act.finish();
                }
            });

        }

        @android.webkit.JavascriptInterface
        public void onNewEvent(String eventId, String eventJson)
        {
            // An empty or missing event JSON is sent as "{}".
            StatisticHelper.onNewEvent(eventId, TextUtils.isEmpty(eventJson) ? "{}" : eventJson, new int[]{1});
        }

        @android.webkit.JavascriptInterface
        public String jsCallMobileGetAppName(){
            String appName = CommonUtil.getAppName(act);
            DBTLogger.LogD(TAG,"jsCallMobileGetAppName == "+appName);
            return appName;
        }

        @JavascriptInterface
        public void jsCallMobileCommit(final String json) { // 提交 意见反馈
            // Posts the page's JSON to the feedback host's submit path. getParams turns the JSON
            // into form fields, so it must be a flat object of values. On success the response is
            // parsed into a string map and written back out; on failure the code is the HTTP
            // status, or 9000 when there is no response at all, with msg error. Both go to
            // callFeedbackCompleted.
            final String url = DBTNetHost.getInstance().getBizHost("feedback") + "/FeedbackServer/feedback/submit";
            DBTLogger.LogD(TAG, "jsCallMobileCommit: " + url);
            DBTLogger.LogD(TAG, "json: " + json);
            StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Gson gson = new Gson();
                            Map<String, String> resultMap = gson.fromJson(response, new TypeToken<Map<String, String>>() {
                            }.getType());
                            String statusJson = gson.toJson(resultMap); // 按原样返回给网页
                            DBTLogger.LogD(TAG, "feedback statusCode: " + statusJson);

                            callFeedbackCompleted(statusJson);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Map<String, String> errorMap = new HashMap<>();
                            if (error.networkResponse == null) {
                                errorMap.put("code", "9000");
                            } else {
                                errorMap.put("code", String.valueOf(error.networkResponse.statusCode));
                            }
                            errorMap.put("msg", "error");

                            Gson gson = new Gson();
                            String statusJson = gson.toJson(errorMap);
                            DBTLogger.LogD(TAG, "feedback statusCode: " + statusJson);

                            callFeedbackCompleted(statusJson);
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Gson gson = new Gson();
                    Map<String, String> params = gson.fromJson(json, new TypeToken<Map<String, String>>() {
                    }.getType());
                    return params;
                }

                @Override
                protected boolean useFrameworkEncryption() {
                    return true;
                }
            };
            // 30 s timeout, one retry, backoff multiplier 1.0, so the retry also waits 30 s; the
            // request goes into the app-wide queue.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,1,1.0f));
            VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue().add(stringRequest);
        }
    }


    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration configuration = res.getConfiguration();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        if (res != null && configuration.fontScale != 1f) {
            configuration.fontScale = 1f;
            Context configurationContext = createConfigurationContext(configuration);
            res = configurationContext.getResources();
            displayMetrics.scaledDensity = displayMetrics.density * configuration.fontScale;
        }
        return res;
    }
}
