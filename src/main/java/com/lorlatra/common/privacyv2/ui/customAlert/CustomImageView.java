/*
 * An ImageView that acts as a checkbox, showing one of two mipmap images according to isChecked.
 * Each constructor draws the unchecked image and installs a toggle click listener with no
 * callback, so clicks flip the state even before a callback is set. A user click flips the state,
 * notifies the CheckStateChange if one is set, and redraws. setChecked redraws without notifying.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lorlatra.common.privacyv2.R;

public class CustomImageView extends ImageView {

	private CheckStateChange state;
	private boolean isChecked = false;
	
	public CustomImageView(Context context) {
		super(context);
		resetCheckBGImage();
		setOnCheckStateChange(null);
	}

	public CustomImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		resetCheckBGImage();
		setOnCheckStateChange(null);
	}

	public CustomImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		resetCheckBGImage();
		setOnCheckStateChange(null);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public CustomImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		resetCheckBGImage();
		setOnCheckStateChange(null);
	}
	
	/**
	 * Sets the state from code; the callback is not called.
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
		resetCheckBGImage();
	}
	private void resetCheckBGImage() {
		String color= CustomBasePage.currentThemeColor;
		if (isChecked) {
			setImageResource(R.mipmap.privacyv2_pic_002);
		}else {
			setImageResource(R.mipmap.privacyv2_pic_003);
		}
	}
	/**
	 * Replaces the view's click listener on every call, so passing null keeps toggling without
	 * notification, and a later setOnClickListener from outside removes the toggle.
	 */
	public void setOnCheckStateChange(CheckStateChange state) {
		this.state = state;
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state flips before the callback, so the callback receives the new value.
				isChecked = !isChecked;
				if (state != null) {
					state.stateChange(isChecked);
				}
				resetCheckBGImage();
			}
		});
	}
	
	interface CheckStateChange  {
		void stateChange(boolean isChecked);
	}
	
}
