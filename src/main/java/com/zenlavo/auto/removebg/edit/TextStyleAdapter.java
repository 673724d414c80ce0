package com.zenlavo.auto.removebg.edit;

import android.content.Context;
import android.widget.ImageView;

import com.zenlavo.auto.removebg.edit.adapter.ImageItemAdapter;

/**
 * The text background presets, in the order of their drawables btxt0, btxt1, ...
 */
public class TextStyleAdapter extends ImageItemAdapter {
    private final int[] styleIds;
    private OnStyleClickListener onStyleClickListener;

    public interface OnStyleClickListener {
        void onStyleClick(int position);
    }

    public TextStyleAdapter(Context context, int[] styleIds) {
        super(context);
        this.styleIds = styleIds;
    }

    public void setOnStyleClickListener(OnStyleClickListener onStyleClickListener) {
        this.onStyleClickListener = onStyleClickListener;
    }

    @Override
    public int getItemCount() {
        return styleIds.length;
    }

    @Override
    protected void bind(ImageView view, int position) {
        view.setImageResource(styleIds[position]);
    }

    @Override
    protected void onItemClick(int position) {
        if (onStyleClickListener != null) {
            onStyleClickListener.onStyleClick(position);
        }
    }
}
