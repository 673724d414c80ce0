package com.zenlavo.auto.removebg.edit.adapter;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class CutoutAdapter extends ImageItemAdapter {
    private final List<Uri> images;
    private CutoutClickListener itemClickListener;

    public interface CutoutClickListener {
        void onItemClick(int position, Uri imageUri);
    }

    public CutoutAdapter(Context context, List<Uri> images) {
        super(context);
        this.images = images;
    }

    public void setItemClickListener(CutoutClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    protected void bind(ImageView view, int position) {
        Glide.with(context).load(images.get(position)).into(view);
    }

    @Override
    protected void onItemClick(int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, images.get(position));
        }
    }
}
