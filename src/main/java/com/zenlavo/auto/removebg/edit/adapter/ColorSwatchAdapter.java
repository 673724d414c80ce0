package com.zenlavo.auto.removebg.edit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

public class ColorSwatchAdapter extends ImageItemAdapter {
    private final String[] colors;
    private OnColorPickedListener onColorPickedListener;

    public interface OnColorPickedListener {
        void onColorPicked(int position, String colorHex);
    }

    public ColorSwatchAdapter(Context context, String[] colors) {
        super(context);
        this.colors = colors;
    }

    public void setOnColorPickedListener(OnColorPickedListener onColorPickedListener) {
        this.onColorPickedListener = onColorPickedListener;
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    protected void bind(ImageView view, int position) {
        view.setImageDrawable(null);
        view.setBackgroundColor(Color.parseColor(colors[position]));
    }

    @Override
    protected void onItemClick(int position) {
        if (onColorPickedListener != null) {
            onColorPickedListener.onColorPicked(position, colors[position]);
        }
    }
}
