/*
 * Adds the strategy's banner picture to the normal update prompt, loaded with Volley once the base
 * texts are set. The banner view is shown from the start, so its placeholder is what the user sees
 * until the picture arrives, and for good if loading fails.
 */
package com.lorlatra.common.appupdate.dialogs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.lorlatra.common.appupdate.R;
import com.lorlatra.common.appupdate.data.UpdateApp;
import com.weltaria.common.utils.DBTLogger;

/**
 * The update prompt with the strategy's banner picture above it; the placeholder stays when the
 * picture can't be loaded.
 */
public class UpdateWithBannerDlg extends UpdateNormalDlg {
    private static final String TAG = "DBT-DoConfig-UpdateWithBannerDlg";

    private ImageView mBannerIv;

    public UpdateWithBannerDlg(Activity context, UpdateApp updateApp) {
        super(context, updateApp);
    }

    @Override
    protected void initView(View view) {
        // super runs first, since the base dialog's views are found there.
        super.initView(view);
        mBannerIv = view.findViewById(R.id.iv_update_banner);
        mBannerIv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        super.initData();
        // Without a picture URL the banner keeps its placeholder.
        if (mUpdateApp == null || mUpdateApp.getInfo() == null || TextUtils.isEmpty(mUpdateApp.getInfo().getApp_update_bg_url())) {
            return;
        }
        // A new request queue for each dialog; maxWidth and maxHeight of 0 keep the decoded bitmap
        // at full size, and Volley delivers the result on the main thread, where the image view is
        // set.
        Volley.newRequestQueue(getContext()).add(new ImageRequest(mUpdateApp.getInfo().getApp_update_bg_url(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                mBannerIv.setImageBitmap(bitmap);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only logged; the placeholder stays.
                DBTLogger.LogE(TAG, "banner not loaded " + error);
            }
        }));
    }
}
