/*
 * Draws a horizontal download progress bar with a percentage label, in one of two styles chosen by
 * a layout attribute. The constructor reads colours, sizes and the style from attributes, builds
 * the paints, then sets the maximum and the progress. setProgress recomputes the label and its
 * width and schedules a redraw. On each draw, onDraw first recomputes the rectangles for the
 * current size and style, then paints the background, the fill and the label. The non-default
 * style centres the label on a moving dot inside a nine-patch bubble, while the default style puts
 * the label at the right end of the bar.
 */
package com.lorlatra.common.appupdate.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorlatra.common.appupdate.R;

/*****
 *
 * <p>自定义下载进度条</p>
 */
public class UpdateProgressBar extends View {
    /*** 进度条进度颜色*/
    private int mProgressColor;
    /*** 进度条背景颜色*/
    private int mBgColor;
    /*** 进度条高度*/
    private float mBarHeight;
    /*** 进度条圆角*/
    private float mRoundCorner = 0;
    /*** 进度条文字大小*/
    private float mTextSize;
    /*** 进度条文字颜色*/
    private int mTextColor;
    /*** 进度条显示样式*/
    private boolean mDefaultStyle;
    /*** 进度条当前进度*/
    private int mCurrentProgress = 0;
    /*** 进度条最大进度*/
    private int mMaxProgress;
    /*** 进度条左右边距和底部的边距*/
    private int mHorizontalMargin = 0, mBottomMargin = 20;
    /*** 进度条右边距其余的绘制点的间隔*/
    private int mTextMargin = 0;
    /*** 圆角矩形背景*/
    private final RectF mBgRectF = new RectF(0, 0, 0, 0);
    /*** 圆角矩形进度*/
    private final RectF mProgressRectF = new RectF(0, 0, 0, 0);
    /**
     * Created and used only in the non-default style, and stays null in the default style.
     */
    private RectF mNinePatchRectF;
    private NinePatch mProgressBgNp;
    /*** 背景画笔*/
    private Paint mBackgroundPaint;
    /*** 进度条画笔*/
    private Paint mProgressPaint;
    /*** 进度条小圆点画笔*/
    private Paint mProgressDotPaint;
    /*** 进度条文字画笔*/
    private Paint mTextPaint;
    /*** 进度条文字*/
    private String mCurrentDrawText;
    /*** 进度条文字宽度和绘制坐标*/
    private float mDrawTextWidth, mDrawMaxTextWidth, mDrawTextPointX, mDrawTextPointY;
    /*** 进度条进度小圆点画圆坐标*/
    private float mProgressX, mProgressY;


    public UpdateProgressBar(Context context) {
        this(context, null);
    }

    public UpdateProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdateProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        /*** 获取属性*/
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UpdateProgressBar, defStyleAttr, 0);
        mProgressColor = a.getColor(R.styleable.UpdateProgressBar_update_progress_pb_color, context.getResources().getColor(R.color.update_dialog_default_pb_progress));
        mBgColor = a.getColor(R.styleable.UpdateProgressBar_update_progress_bg_color, context.getResources().getColor(R.color.update_dialog_default_pb_bg));
        // When the attributes are absent, the defaults are raw pixel values: bar height 12, corner
        // radius 6, text size 20.
        mBarHeight = a.getDimension(R.styleable.UpdateProgressBar_update_progress_bar_height, 12);
        mRoundCorner = a.getDimension(R.styleable.UpdateProgressBar_update_progress_round_corner, 6);
        mTextSize = a.getDimension(R.styleable.UpdateProgressBar_update_progress_text_size, 20);
        mTextColor = a.getColor(R.styleable.UpdateProgressBar_update_progress_text_color, context.getResources().getColor(R.color.update_dialog_default_pb_progress));
        mDefaultStyle = a.getBoolean(R.styleable.UpdateProgressBar_update_progress_style_default, true);
        /*** 初始化画笔*/
        initializePainters();
        /*** 设置进度*/
        setMax(a.getInt(R.styleable.UpdateProgressBar_update_progress_max, 100));
        // Runs after initializePainters because it measures the label with mTextPaint, and after
        // setMax because the value is checked against the maximum.
        setProgress(a.getInt(R.styleable.UpdateProgressBar_update_progress_current, 0));
        /*** 回收*/
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽和高
        setMeasuredDimension(measure(widthMeasureSpec, true), measure(heightMeasureSpec, false));
    }

    private int measure(int measureSpec, boolean isWidth) {
        int result;
        // 模式
        int mode = MeasureSpec.getMode(measureSpec);
        // 值
        int size = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        // 结果
        if (mode == MeasureSpec.EXACTLY) {
            // EXACTLY keeps the parent's size. Otherwise the estimate is padding plus the
            // suggested minimum. Under AT_MOST, the width takes the larger of the estimate and the
            // available size, while the height takes the smaller.
            result = size;
        } else {
            // 预估值
            result = padding + (isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight());
            if (mode == MeasureSpec.AT_MOST) {
                // 最大值
                if (isWidth) {
                    result = Math.max(result, size);
                } else {
                    result = Math.min(result, size);
                }
            }
        }
        return result;
    }

    /**
     * <p>初始化画笔</p>
     */
    private void initializePainters() {
        /*** 背景画笔*/
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setColor(mBgColor);

        /*** 进度条画笔*/
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setColor(mProgressColor);

        /*** 进度条小圆点画笔*/
        mProgressDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressDotPaint.setColor(Color.WHITE);

        /*** 进度条字体画笔*/
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);

        // Width of the widest possible label, reserved so that the default bar's right end and the
        // bubble's width stay fixed as the label changes.
        mDrawMaxTextWidth = mTextPaint.measureText("100%");
        /*** 进度条样式一只显示当前进度,所以需要按照动态宽度显示*/
        if (!mDefaultStyle) {
            /*** 加载进度条气泡图片*/
            Bitmap processBgBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.do_config_progress_bg);
            // The bitmap's own nine-patch chunk controls how the bubble stretches to the rectangle
            // it is drawn into.
            mProgressBgNp = new NinePatch(processBgBmp, processBgBmp.getNinePatchChunk(), null);
            mNinePatchRectF = new RectF(0, 0, 0, 0);

            mHorizontalMargin = 60;
            mTextMargin = 70;
        } else {
            mHorizontalMargin = 30;
            mTextMargin = 20;
        }
    }

    public int getProgress() {
        return mCurrentProgress;
    }

    public void setProgress(int mProgress) {
        // Out-of-range values are ignored without error, keeping the previous progress and label.
        if (mProgress <= getMax() && mProgress >= 0) {
            this.mCurrentProgress = mProgress;
            // Integer division truncates: progress 37 of max 200 gives 3700 / 200 = 18, so the
            // label reads "18%".
            mCurrentDrawText = getProgress() * 100 / getMax() + "%";
            mDrawTextWidth = mTextPaint.measureText(mCurrentDrawText);

            // postInvalidate lets this be called from a non-UI thread, such as a download
            // callback.
            postInvalidate();
        }

    }

    public int getMax() {
        return mMaxProgress;
    }

    public void setMax(int maxProgress) {
        // Zero or negative values are ignored, keeping the previous maximum.
        if (maxProgress > 0) {
            this.mMaxProgress = maxProgress;
            postInvalidate(); // 更新视图
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Geometry is recomputed on every draw, so size changes and progress updates need no
        // separate layout step.
        if (mDefaultStyle) {
            /*** 计算进度条进度的矩形宽高*/
            calculateDefaultRect();
        } else {
            /*** 计算进度线宽高和气泡显示位置*/
            calculateStyleOneRect();
        }

        // 绘制圆角矩形背景
        canvas.drawRoundRect(mBgRectF, mRoundCorner, mRoundCorner, mBackgroundPaint);

        // 绘制圆角矩形进度
        canvas.drawRoundRect(mProgressRectF, mRoundCorner, mRoundCorner, mProgressPaint);

        // The dots and the bubble are drawn after the fill so they sit on top of it. With bar
        // height 12, the dot radii are 8 and 4.
        if (!mDefaultStyle) {

            /*** 绘制气泡小圆点*/
            canvas.drawCircle(mProgressX, mProgressY, mBarHeight / 1.5f, mProgressPaint);
            /*** 绘制气泡小圆点内的白点*/
            canvas.drawCircle(mProgressX, mProgressY, mBarHeight / 3, mProgressDotPaint);

            // The bubble is drawn before the label so that the text appears inside it.
            mProgressBgNp.draw(canvas, mNinePatchRectF);
        }

        //绘制文字
        canvas.drawText(mCurrentDrawText, mDrawTextPointX, mDrawTextPointY, mTextPaint);


    }

    /**
     * <p>默认样式矩形框计算</p>
     */
    private void calculateDefaultRect() {
        /*** 计算背景矩形位置宽度*/
        float rectRightBorder = getWidth() - getPaddingRight() - mHorizontalMargin - mDrawMaxTextWidth - mTextMargin;

        // Example: width 600, no padding, margin 30, reserved label width 40 and text margin 20
        // give a right border of 600 − 30 − 40 − 20 = 510, so the bar runs from 30 to 510.
        mBgRectF.left = getPaddingLeft() + mHorizontalMargin;
        mBgRectF.top = getHeight() / 2f - mBarHeight / 2F;
        mBgRectF.right = rectRightBorder;
        mBgRectF.bottom = getHeight() / 2f + mBarHeight / 2F;

        mProgressRectF.left = getPaddingLeft() + mHorizontalMargin;
        mProgressRectF.top = getHeight() / 2f - mBarHeight / 2F;
        // At progress 50 of 100 this gives (510 − 30) × 50 / 100 + 30 = 270. The float left
        // operand keeps the division from truncating.
        mProgressRectF.right = (rectRightBorder - mProgressRectF.left) * mCurrentProgress / mMaxProgress + mHorizontalMargin;
        mProgressRectF.bottom = getHeight() / 2f + mBarHeight / 2F;

        // The label is right-aligned to the margin, so its left edge moves as its width changes.
        mDrawTextPointX = getWidth() - mHorizontalMargin - mDrawTextWidth;
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the text's vertical middle sits on the view's centre line.
        mDrawTextPointY = (int) (getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f);

    }

    /***
     * <p>样式1矩形框计算</p>
     */
    private void calculateStyleOneRect() {
        // 绘制背景
        mBgRectF.left = getPaddingLeft() + mHorizontalMargin;
        // The bar sits mBottomMargin above the bottom edge, and the space above it holds the
        // bubble and the label.
        mBgRectF.top = getHeight() - mBarHeight - mBottomMargin;
        mBgRectF.right = getWidth() - getPaddingRight() - mHorizontalMargin;
        mBgRectF.bottom = getHeight() - mBottomMargin;

        // The dot's x is the progress fraction of the span from mProgressRectF.left to the bar's
        // right edge, offset by the horizontal margin. The fill then ends at this x.
        mProgressX = (mBgRectF.right - mProgressRectF.left) * mCurrentProgress / mMaxProgress + mHorizontalMargin;
        mProgressY = getHeight() - mBottomMargin - mBarHeight / 2.0f;

        // 绘制进度
        mProgressRectF.left = getPaddingLeft() + mHorizontalMargin;
        mProgressRectF.top = getHeight() - mBarHeight - mBottomMargin;
        mProgressRectF.right = mProgressX;
        mProgressRectF.bottom = getHeight() - mBottomMargin;

        // 绘制文字
        mDrawTextPointX = mProgressX - mDrawTextWidth / 2;

        // getHeight() is an int, so this is integer division: a height of 90 gives a baseline at
        // 28.
        mDrawTextPointY = getHeight() / 3 - 2;

        // The bubble is as wide as the widest label plus 5 on each side and is centred on the dot,
        // so its size stays fixed while it follows the progress. With height 90, bar height 12 and
        // bottom margin 20, it spans from y 10 to 90 − 12 − 40 + 5 = 43.
        mNinePatchRectF.left = mProgressX - mDrawMaxTextWidth / 2 - 5;
        mNinePatchRectF.top = 10;
        mNinePatchRectF.right = mProgressX + mDrawMaxTextWidth / 2 + 5;
        mNinePatchRectF.bottom = getHeight() - mBarHeight - mBottomMargin * 2 + 5;

    }
}
