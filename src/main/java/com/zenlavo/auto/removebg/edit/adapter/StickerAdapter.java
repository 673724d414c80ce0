package com.zenlavo.auto.removebg.edit.adapter;

import android.content.Context;
import android.widget.ImageView;

public class StickerAdapter extends ImageItemAdapter {
    private final int[] stickerIds;
    private StickerClickListener itemClickListener;

    public interface StickerClickListener {
        void onItemClick(int position, int stickerResId);
    }

    public StickerAdapter(Context context, int[] stickerIds) {
        super(context);
        this.stickerIds = stickerIds;
    }

    public void setItemClickListener(StickerClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return stickerIds.length;
    }

    @Override
    protected void bind(ImageView view, int position) {
        view.setImageResource(stickerIds[position]);
    }

    @Override
    protected void onItemClick(int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, stickerIds[position]);
        }
    }
}
