/*
 * Checks the log viewer that LogcatManager adds to a page: a floating button whose tap opens a
 * panel listing captured log lines. The test writes lines through DBTLogger and Log, steps the
 * looper until they are listed, then narrows the list by tag filter and level, stops capture and
 * shares the log. lines() reads the list through its adapter, so the checks do not depend on what
 * is laid out on screen.
 */
package com.uplain.srgzjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.LogcatManager;
import com.weltaria.common.utils.DBTLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

/** The log viewer: a draggable button over the page, and its panel of captured log lines. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LogcatViewerTest {
    private final AppDriver driver = new AppDriver(null);
    private GameAct game;

    /**
     * Each item is bound into a new holder of view type 0 and its text read, which requires the
     * item view to be a TextView.
     */
    private List<String> lines() {
        RecyclerView list = game.findViewById(R.id.recyclerView);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            lines.add(((TextView) holder.itemView).getText().toString());
        }
        return lines;
    }

    /**
     * Up to 50 steps of 100 ms; once any line matches, the whole list is returned so callers can
     * check the other lines too. The return after fail is never reached, because fail throws.
     */
    private List<String> awaitLine(String text) {
        for (int step = 0; step < 50; step++) {
            driver.run(100);
            for (String line : lines()) {
                if (line.contains(text)) {
                    return lines();
                }
            }
        }
        fail("no line with " + text + " in " + lines());
        return null;
    }

    /**
     * Down and up at the same point 50 ms apart, sent straight to the view, so its touch handling
     * sees a tap and not a drag.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void buttonOpensPanelThatListsFiltersStopsAndSharesLogLines() {
        game = driver.startToGame();
        DBTClient.getManager(LogcatManager.class).showLogcatView(game);
        ViewGroup content = game.findViewById(android.R.id.content);
        // showLogcatView adds the button as the newest child of the content view.
        View button = content.getChildAt(content.getChildCount() - 1);
        tap(button);
        driver.run(300);
        assertTrue("panel shown", game.findViewById(R.id.recyclerView).isShown());

        DBTLogger.LogD("DBT-PayManager", "order paid 42");
        Log.i("Other", "unrelated line");
        // With no filter set, lines with other tags are listed too.
        assertTrue(awaitLine("order paid 42").toString().contains("unrelated line"));

        ((EditText) game.findViewById(R.id.filter)).setText("DBT-PayManager");
        // Once the tag filter is set, every listed line carries that tag.
        for (String line : awaitLine("order paid 42")) {
            assertTrue(line, line.contains("DBT-PayManager"));
        }
        ((Spinner) game.findViewById(R.id.level)).setSelection(4); // Error
        DBTLogger.LogE("DBT-PayManager", "pay failed 43");
        List<String> errors = awaitLine("pay failed 43");
        // Only the error line is left: the earlier debug line is below the Error level, and the
        // unrelated line fails the filter.
        assertEquals(errors.toString(), 1, errors.size());

        CheckBox start = game.findViewById(R.id.start);
        start.performClick();
        // The click takes effect through the main looper, so it is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("checked while stopped", start.isChecked());
        DBTLogger.LogE("DBT-PayManager", "after stop 44");
        // Half a second of running would have been enough to list the line had capture still been
        // on.
        driver.run(500);
        assertFalse(lines().toString().contains("after stop 44"));

        game.findViewById(R.id.share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The chooser is read from the application's shadow; the file is shared through a content
        // URI.
        Intent chooser = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", file.getScheme());
    }
}
