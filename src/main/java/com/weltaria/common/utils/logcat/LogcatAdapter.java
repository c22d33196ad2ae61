/*
 * Shows a list of log lines in a RecyclerView, one white 10sp TextView built in code per line.
 */
package com.weltaria.common.utils.logcat;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 日志面板的列表：每行日志一个文字项
 */
public class LogcatAdapter extends RecyclerView.Adapter<LogcatAdapter.LineHolder> {
    private final Context context;
    /**
     * Held by reference, so code that adds lines must notify this adapter on the main thread
     * before new rows appear.
     */
    private final List<String> lines;

    public LogcatAdapter(Context context, List<String> lines) {
        this.context = context;
        this.lines = lines;
    }

    @Override
    public LineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // The width fills the row so long lines wrap rather than run off screen.
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new LineHolder(text);
    }

    @Override
    public void onBindViewHolder(LineHolder holder, int position) {
        holder.text.setText(lines.get(position));
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    static class LineHolder extends RecyclerView.ViewHolder {
        /**
         * The row view is this TextView itself, so binding only sets its text.
         */
        final TextView text;

        LineHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
