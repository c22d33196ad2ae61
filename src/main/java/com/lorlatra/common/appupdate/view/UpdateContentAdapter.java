/*
 * Turns a multi-line text into RecyclerView rows, one row per line, each row showing a dot image
 * and the line's text. The constructor fills the row list once, and onBindViewHolder styles every
 * row from the single isDefault flag, which sets the dot's selected state and picks one of two
 * text colours.
 */
package com.lorlatra.common.appupdate.view;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlatra.common.appupdate.R;
import com.weltaria.common.utils.DBTLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>详情内容适配器,根据数据不同设置默认和自定义</p>
 */
public class UpdateContentAdapter extends RecyclerView.Adapter<UpdateContentAdapter.UpdateViewHolder> {
    /**
     * Filled only in the constructor, so the row count never changes afterwards and no notify call
     * is needed.
     */
    private final List<String> dataList = new ArrayList<>();
    private final boolean isDefault;

    public UpdateContentAdapter(String content,boolean isDefault) {
        this.isDefault = isDefault;
        DBTLogger.LogD("DBT-DoConfig","content...>"+ content);
        // Null or empty content gives zero rows. Otherwise "a\n\nb" gives three rows with a blank
        // middle one, while trailing newlines add none because split drops trailing empty strings.
        if (!TextUtils.isEmpty(content)){
            dataList.addAll(Arrays.asList(content.split("\n")));
        }
    }

    @Override
    public UpdateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.do_config_content_item_layout, parent, false);
        return new UpdateViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(UpdateViewHolder holder, int position) {
        String content = dataList.get(position);
        holder.dotIv.setSelected(isDefault);
        holder.contentTv.setText(content);
        if (isDefault) {
            holder.contentTv.setTextColor(Color.parseColor("#81889C"));
        } else {
            holder.contentTv.setTextColor(Color.parseColor("#747474"));
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class UpdateViewHolder extends RecyclerView.ViewHolder{
        private final ImageView dotIv;
        private final TextView contentTv;

        public UpdateViewHolder(View itemView) {
            super(itemView);
            // Looked up once here so that each bind reuses the same views.
            dotIv = (ImageView) itemView.findViewById(R.id.iv_update_dot);
            contentTv = (TextView) itemView.findViewById(R.id.tv_update_content);
        }
    }

}
