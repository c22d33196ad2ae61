/*
 * A floating, draggable icon is added to the host Activity's content view. Tapping it toggles a
 * panel that lists log lines streamed from LogcatFileHelper, with controls for recording, level,
 * tag filter, sharing and auto-scroll. Touches, control listeners and the log callback do not
 * change the layout or the list directly: they post message codes to a WeekHandler, whose
 * handleMessage calls back into the helper's private methods. The icon position is kept in
 * SharedPreferences and is read again on the next init. init must run first, because it computes
 * the sizes and positions that every later layout step uses.
 */
package com.weltaria.common.utils.logcat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LogcatViewHelper {

    private static String TAG = "DBT-LogcatView";

    private int statusBarHeight;
    private int screenWidth;
    private int screenHeight;
    private int mTouchSlop;
    private WindowManager mWindowManager;

    /**
     * Holds currentTimeMillis truncated to int. The subtraction at ACTION_UP wraps the same way,
     * so a short interval such as 150 ms still comes out as 150.
     */
    private int downTime;
    /**
     * lastX/lastY are raw screen coordinates of the last handled touch, while downX/downY are the
     * grab offset inside the icon. Subtracting that offset from the raw coordinates keeps the
     * grabbed point under the finger.
     */
    private int lastX;
    private int lastY;
    private int downX;
    private int downY;
    private ImageView icon;

    /**
     * BUTTON_WIDTH, BUTTON_HEIGHT and LOGCAT_HEIGHT are dp values converted with dip2px.
     * BUTTON_X/BUTTON_Y are used unconverted as the default pixel position when nothing is stored.
     */
    private final int BUTTON_WIDTH = 60;
    private final int BUTTON_HEIGHT = 60;
    private final int BUTTON_X = 100;
    private final int BUTTON_Y = 100;
    private int buttonWidth;
    private int buttonHeight;
    private int buttonX;
    private int buttonY;

    private final int LOGCAT_HEIGHT = 400;
    private int logViewHeight;
    private int logViewY;

    /**
     * True while the panel is attached; click uses it to choose HIDE or SHOW.
     */
    private boolean isShow;
    private LinearLayout logView;
    private TextView textView;
    private Context mContext;
    private LogcatAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Shared with LogcatAdapter. It is only changed in refresh and clearLogView, both of which run
     * through the handler or the panel's own listeners.
     */
    private List<String> mDatas = new ArrayList<>();
    private CheckBox start;
    private Spinner level;
    private Spinner tag;
    private EditText filter;
    private Button share;
    private ImageView close;
    private Button scroll;

    private static final int HIDE = 1;
    private static final int SHOW = 2;
    private static final int REFRESHVIEW = 3;
    private static final int CLICK = 4;
    private static final int REFRESHLOG = 5;
    private static final int STARTRECORD = 6;
    private static final int STOPRECORD = 7;
    private static final int SHARELOG = 8;
    private static final int SCROLLEND = 9;

    /**
     * Auto-follow flag. An upward scroll clears it; SCROLLEND and STARTRECORD set it again.
     * refresh only jumps to the last row while it is set.
     */
    private boolean scrollToEnd = true;

    /**
     * The spinner position indexes this array, and the chosen string is passed to
     * LogcatFileHelper.setLevel.
     */
    private String[] logcatLevels = {
            "Verbose", "Debug", "Info", "Warn", "Error"
    };

    /**
     * The first entry is special: the filter watcher clears it. Picking it from the tag spinner
     * therefore sets an empty tag.
     */
    private String[] tags = {
            "全日志", "DBT-PayManager", "DAU-DEBUG", "DBT-StatisticHelper", "Unity" , "jswrapper" , "DBTLogin"
    };

    /**
     * The context must be an Activity, because addContentView and getLayoutInflater are reached
     * through casts.
     */
    public LogcatViewHelper(Context context) {
        this.mContext = context;
    }

    public void init() {
        initPosition();
        addButtonView();
    }

    /**
     * Stops recording and detaches both views. logView itself is kept, so a later showLogView
     * reattaches it rather than inflating it again.
     */
    public void finish() {
        stopRecord();
        isRecording = false;
        hideLogView();
        hideButton();
    }

    /**
     * If the system dimen status_bar_height is not found, statusBarHeight stays 0 and screenHeight
     * is the full display height.
     */
    private void initPosition() {
        int resourceId = mContext.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        mWindowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        screenHeight = mWindowManager.getDefaultDisplay().getHeight() - statusBarHeight;
        mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        buttonWidth = CommonUtil.dip2px(mContext, BUTTON_WIDTH);
        buttonHeight = CommonUtil.dip2px(mContext, BUTTON_HEIGHT);
        logViewHeight = CommonUtil.dip2px(mContext, LOGCAT_HEIGHT);

        buttonX = (int) SharedPreferencesUtil.getInstance().getInt(mContext, "logcat_button_x", BUTTON_X);
        buttonY = (int) SharedPreferencesUtil.getInstance().getInt(mContext, "logcat_button_y", BUTTON_Y);

        // Places the panel below the icon if it fits, otherwise above it. Example: screenHeight
        // 1800, buttonY 1500, buttonHeight 180, logViewHeight 1200. The space below is 120, which
        // is less than 1200, so logViewY = max(0, 300) = 300. With buttonY 100 the space is 1520,
        // so logViewY = 280.
        if (screenHeight - buttonY - buttonHeight < logViewHeight) {
            logViewY = Math.max(0, buttonY - logViewHeight);
        } else {
            logViewY = buttonY + buttonHeight;
        }
        log("statusBarHeight:" + statusBarHeight);
        log("buttonX:" + buttonX + ",buttonY:" + buttonY);
        log("buttonWidth:" + buttonWidth + ",buttonHeight:" + buttonHeight);
        log("logViewY:" + logViewY + ",logViewHeight:" + logViewHeight);
    }

    private void savePosition() {
        log("savePosition---buttonX:" + buttonX + ",buttonY:" + buttonY);
        SharedPreferencesUtil.getInstance().setInt(mContext, "logcat_button_x", buttonX);
        SharedPreferencesUtil.getInstance().setInt(mContext, "logcat_button_y", buttonY);
    }

    /**
     * Detaches the icon and drops the reference. A later REFRESHVIEW then skips the icon.
     */
    private void hideButton() {
        if (icon != null) {
            ViewGroup parent = (ViewGroup) icon.getParent();
            if (parent != null) {
                parent.removeView(icon);
            }
            icon = null;
        }
    }

    private void addButtonView() {
        textView = new TextView(mContext);
        textView.setText("日志调试");
        textView.setTextColor(Color.RED);
        textView.setBackgroundColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);

        // Removes an icon left by an earlier init, so calling init twice does not stack icons.
        if (icon != null) {
            ViewGroup parent = (ViewGroup) icon.getParent();
            if (parent != null) {
                parent.removeView(icon);
            }
        }
        icon = new ImageView(mContext);
        int id = CtUrlHelper.getIdByName("drawable", "logcat_logo");
        icon.setImageResource(id);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(buttonWidth, buttonHeight);
        params.leftMargin = buttonX;
        params.topMargin = buttonY;
        ((Activity) mContext).addContentView(icon, params);
        icon.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downTime = (int) System.currentTimeMillis();
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Any change in raw position counts. Each move recomputes the position,
                        // clamps it to the screen and recomputes the panel side.
                        if (Math.abs(event.getRawX() - lastX) > 0 || Math.abs(event.getRawY() - lastY) > 0) {
                            buttonX = (int) (event.getRawX() - downX);
                            buttonY = (int) (event.getRawY() - downY);

                            // Example: screenWidth 1080, buttonWidth 180, rawX 1050, downX 30
                            // gives 1020. Since 1020 + 180 > 1080, buttonX becomes 900.
                            if (buttonX < 0) {
                                buttonX = 0;
                            } else if (buttonX + buttonWidth > screenWidth) {
                                buttonX = screenWidth - buttonWidth;
                            }

                            if (buttonY < 0) {
                                buttonY = 0;
                            } else if (buttonY + buttonHeight > screenHeight) {
                                buttonY = screenHeight - buttonHeight;
                            }

                            if (screenHeight - buttonY - buttonHeight < logViewHeight) {
                                logViewY = Math.max(0, buttonY - logViewHeight);
                            } else {
                                logViewY = buttonY + buttonHeight;
                            }

                            // Updating lastX/lastY here means ACTION_UP measures movement since
                            // the last MOVE, not since ACTION_DOWN.
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                            // Posts the relayout; refresh("") adds no line, because empty text is
                            // skipped.
                            handler.sendEmptyMessage(REFRESHVIEW);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A touch counts as a tap only if it lasts under 200 ms and moves less
                        // than the touch slop since the last recorded point.
                        if ((int) System.currentTimeMillis() - downTime < 200) {
                            if (Math.abs(event.getRawX() - lastX) < mTouchSlop
                                    && Math.abs(event.getRawY() - lastY) < mTouchSlop) {
                                handler.sendEmptyMessage(CLICK);
                            }
                        }
                        // Runs on every release, including taps, so the stored position always
                        // matches the last drag.
                        savePosition();
                        break;
                    default:
                        break;
                }
                // Consuming every event is what lets the icon receive the MOVE and UP that follow
                // DOWN.
                return true;
            }
        });
    }


    // Holds the helper weakly so pending messages don't keep it alive
    private static class WeekHandler extends Handler {

        private WeakReference<LogcatViewHelper> reference;

        public WeekHandler(LogcatViewHelper helper) {
            reference = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the helper has been collected, queued messages are ignored.
            LogcatViewHelper helper = reference.get();
            if (helper == null) {
                return;
            }

            switch (msg.what) {
                case HIDE:
                    helper.hideLogView();
                    break;
                case SHOW:
                    helper.showLogView();
                    break;
                case REFRESHVIEW:
                    helper.refresh("");
                    break;
                case CLICK:
                    helper.click();
                    break;
                case REFRESHLOG:
                    // REFRESHLOG carries one log line in obj, set in startRecord's listener.
                    String str = (String) msg.obj;
                    helper.refresh(str);
                    break;
                case STARTRECORD:
                    helper.startRecord();
                    break;
                case STOPRECORD:
                    helper.stopRecord();
                    break;
                case SHARELOG:
                    helper.shareLog();
                    break;
                case SCROLLEND:
                    helper.scrollToEnd();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Appends the line only when it is non-empty and recording is on. It then rebuilds layout
     * params from the current buttonX/buttonY/logViewY for both views, and notifies the adapter.
     */
    private void refresh(String str) {
        if (!TextUtils.isEmpty(str) && isRecording) {
            mDatas.add(str);
        }

        if (icon != null) {
            FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(buttonWidth, buttonHeight);
            iconParams.leftMargin = buttonX;
            iconParams.topMargin = buttonY;
            icon.setLayoutParams(iconParams);
        }

        // logView may be non-null while detached. Its params are updated anyway, so the next
        // showLogView uses the current position.
        if (logView != null) {
            FrameLayout.LayoutParams logViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    logViewHeight);
            logViewParams.leftMargin = 0;
            logViewParams.topMargin = logViewY;
            logView.setLayoutParams(logViewParams);
            adapter.notifyDataSetChanged();
            if (scrollToEnd) {
                recyclerView.scrollToPosition(adapter.getItemCount()-1);
            }
        }
    }

    /**
     * Posts instead of calling directly, so the toggle runs after messages already queued.
     */
    private void click() {
        log("click");
        if (isShow) {
            handler.sendEmptyMessage(HIDE);
        } else {
            handler.sendEmptyMessage(SHOW);
        }
    }

    private void showLogView() {
        log("showLogView");
        // A view that already has a parent cannot be added again (Android throws
        // IllegalStateException). The view is therefore removed before addContentView.
        if (logView != null) {
            ViewGroup viewGroup = (ViewGroup) logView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(logView);
            }

            FrameLayout.LayoutParams logViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    logViewHeight);
            logViewParams.leftMargin = 0;
            logViewParams.topMargin = logViewY;
            logView.setLayoutParams(logViewParams);
            ((Activity) mContext).addContentView(logView, logViewParams);
        } else {
            int logcat_layout = CtUrlHelper.getIdByName("layout", "layout_logcat");
            ViewGroup viewGroup = null;
            // Inflated without a root; the actual FrameLayout params are applied when the view is
            // added.
            logView = (LinearLayout) ((Activity)mContext).getLayoutInflater().inflate(logcat_layout, viewGroup , false);
            int id = CtUrlHelper.getIdByName("id", "recyclerView");
            recyclerView = (RecyclerView) logView.findViewById(id);
            adapter = new LogcatAdapter(mContext, mDatas);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

            logView.setGravity(Gravity.CENTER);
            // Touching the list drops focus and the keyboard from the filter. Returning false lets
            // the list still scroll.
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    filter.clearFocus();
                    hideKeyboard(filter);
                    return false;
                }
            });
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // A negative dy is an upward scroll: the user is reading older lines, so
                    // following stops.
                    if (dy < 0) {
                        scrollToEnd = false;
                    }
                }
            });

            int start_id = CtUrlHelper.getIdByName("id", "start");
            int share_id = CtUrlHelper.getIdByName("id", "share");
            int level_id = CtUrlHelper.getIdByName("id", "level");
            int tag_id = CtUrlHelper.getIdByName("id", "tag");
            int close_id = CtUrlHelper.getIdByName("id", "close");
            int filter_id = CtUrlHelper.getIdByName("id", "filter");
            int scroll_id = CtUrlHelper.getIdByName("id", "scroll");
            start = (CheckBox) logView.findViewById(start_id);
            level = (Spinner) logView.findViewById(level_id);
            tag = (Spinner) logView.findViewById(tag_id);
            close = (ImageView) logView.findViewById(close_id);
            share = (Button) logView.findViewById(share_id);
            scroll = (Button) logView.findViewById(scroll_id);
            filter = (EditText) logView.findViewById(filter_id);

            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is chosen from isRecording, not from the checkbox state.
                    // updateLogView keeps the box checked while stopped and unchecked while
                    // recording.
                    if (!isRecording) {
                        handler.sendEmptyMessage(STARTRECORD);
                    } else {
                        handler.sendEmptyMessage(STOPRECORD);
                    }
                }
            });

            int spinner_layout = CtUrlHelper.getIdByName("layout", "layout_logcat_level_view");
            int spinner_dropdown_layout = CtUrlHelper.getIdByName("layout", "layout_logcat_level_list");
            ArrayAdapter arrayAdapter = new ArrayAdapter(mContext, spinner_layout, logcatLevels);
            arrayAdapter.setDropDownViewResource(spinner_dropdown_layout);
            level.setAdapter(arrayAdapter);
            level.setDropDownVerticalOffset(5);

            // Spinner also reports its initial selection once laid out, so this listener runs when
            // the panel first appears.
            level.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    log("onItemSelected---position:" + position);
                    // Stop, clear, start: the list then holds only lines recorded under the new
                    // level.
                    LogcatFileHelper.getInstance(mContext).setLevel(logcatLevels[position]);
                    stopRecord();
                    clearLogView();
                    startRecord();

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    log("onNothingSelected");
                }
            });

            filter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // While editing, the hint is blanked and the close button shown; on losing
                    // focus both are restored.
                    if (hasFocus) {
                        filter.setHint("");
                        close.setVisibility(View.VISIBLE);
                    } else {
                        filter.setHint("筛选tag");
                        close.setVisibility(View.GONE);
                    }
                }
            });
            filter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing the Editable re-enters this watcher with empty text, so that entry
                    // ends up as an empty tag.
                    if ("全日志".equals(s.toString())) {
                        s.clear();
                    }
                    // Every edit, including each typed character, restarts recording with a
                    // cleared list.
                    LogcatFileHelper.getInstance(mContext).setTag(s.toString());
                    stopRecord();
                    clearLogView();
                    startRecord();
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filter.clearFocus();
                    hideKeyboard(filter);
                    // Emptying the text fires the watcher, which clears the tag and restarts
                    // recording.
                    filter.setText("");
                }
            });
            int spinner_tag_layout = CtUrlHelper.getIdByName("layout", "layout_logcat_tag_view");
            ArrayAdapter arrayTagAdapter = new ArrayAdapter(mContext, spinner_tag_layout, tags);
            // The tag spinner reuses the level spinner's dropdown layout.
            arrayTagAdapter.setDropDownViewResource(spinner_dropdown_layout);
            tag.setAdapter(arrayTagAdapter);
            tag.setDropDownVerticalOffset(5);

            tag.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    log("onItemSelected---position:" + position);
                    // The tag spinner works only through the filter field; its text change drives
                    // the watcher.
                    filter.setText(tags[position]);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    log("onNothingSelected");
                }
            });
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Messages are handled in order, so recording stops before shareLog runs.
                    handler.sendEmptyMessage(STOPRECORD);
                    handler.sendEmptyMessage(SHARELOG);
                }
            });
            scroll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (scrollToEnd) {
                        ToastUtils.getInstances().showToast("日志已经滚动到底部");
                    } else {
                        // Only sets the flag. The jump to the last row happens on the next
                        // refresh.
                        handler.sendEmptyMessage(SCROLLEND);
                    }
                }
            });


            FrameLayout.LayoutParams logViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    logViewHeight);
            logViewParams.topMargin = logViewY;
            logViewParams.leftMargin = 0;
            ((Activity) mContext).addContentView(logView, logViewParams);
        }
        // Set on both the first-build path and the reattach path.
        isShow = true;
    }

    private void clearLogView() {
        // Guards calls made before the panel and adapter exist.
        if (mDatas != null && adapter != null) {
            mDatas.clear();
            adapter.notifyDataSetChanged();
        }

    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Set by updateLogView. refresh reads it to decide whether incoming lines are kept.
     */
    private boolean isRecording = false;
    /**
     * The no-argument Handler constructor binds to the constructing thread's Looper. The helper
     * must therefore be created on such a thread, and every message runs there.
     */
    private Handler handler = new WeekHandler(this);

    /**
     * STARTRECORD is reached only from panel controls, after start is assigned. STOPRECORD can
     * come from finish before the panel exists, hence the null check.
     */
    private void updateLogView(int what) {
        switch (what) {
            case STARTRECORD:
                isRecording = true;
                start.setChecked(false);
                scrollToEnd = true;
                break;
            case STOPRECORD:
                isRecording = false;
                if (start != null) {
                    start.setChecked(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Detaches the panel but keeps the instance and its list for the next show.
     */
    private void hideLogView() {
        log("hideLogView");
        if (logView != null) {
            ViewGroup viewGroup = (ViewGroup) logView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(logView);
            }
        }
        isShow = false;
    }

    private void startRecord() {
        log("startRecord");
        updateLogView(STARTRECORD);
        // Each update is posted as REFRESHLOG, so mDatas and the adapter change only inside
        // handleMessage.
        LogcatFileHelper.getInstance(mContext).startRecord(new LogcatFileHelper.LogUpdateListener() {
            @Override
            public void onLogUpdate(String content) {
                Message message = handler.obtainMessage();
                message.what = REFRESHLOG;
                message.obj = content;
                handler.sendMessage(message);
            }
        });
    }

    private void stopRecord() {
        log("stopRecord");
        updateLogView(STOPRECORD);
        LogcatFileHelper.getInstance(mContext).stopRecord();
        // Drops lines queued but not yet handled. Without this, lines from before a
        // stop/clear/start restart would appear in the new list.
        handler.removeMessages(REFRESHLOG);
    }

    private void shareLog() {
        log("saveLog");
        LogcatFileHelper.getInstance(mContext).shareLog();
    }

    /**
     * Only re-enables following; refresh performs the scroll.
     */
    private void scrollToEnd() {
        log("scrollToEnd");
        scrollToEnd = true;
    }

    private void log(String str) {
        DBTLogger.LogD(TAG, str);
    }
}
