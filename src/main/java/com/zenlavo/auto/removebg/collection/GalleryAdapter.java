/*
 * Grid adapter that draws each Uri in its list as a square thumbnail loaded through Glide, with a
 * menu button tinted black for cutouts and white otherwise. Cells reuse recycled views through a
 * view holder stored in each view's tag. Each bind rewires the menu button so it reports the
 * current position to the ThumbnailClickListener supplied by the owner.
 */
package com.zenlavo.auto.removebg.collection;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.zenlavo.auto.removebg.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class GalleryAdapter extends ArrayAdapter<Uri> {

    Context context;

    private boolean isCutout;
    private ThumbnailClickListener listener;

    public GalleryAdapter(Context context, List<Uri> imageThumbs, boolean isCutout, ThumbnailClickListener listener) {
        super(context, 0, imageThumbs);

        this.context = context;
        this.isCutout = isCutout;
        this.listener = listener;
    }

    /**
     * The click listener is set again on every bind; otherwise a recycled view would report the
     * position it held when it was first bound.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ThumbnailViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.picker_grid_item_gallery_thumbnail, null);
            holder = new ThumbnailViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ThumbnailViewHolder) convertView.getTag();
        }

        if (isCutout) {
            holder.menuButton.setColorFilter(Color.BLACK);
        } else {
            holder.menuButton.setColorFilter(Color.WHITE);
        }

        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onThumbnailClick(view, position);
                }
            }
        });

        // Loads the Uri by its string form, with a 10%-size thumbnail request first,
        // center-cropped and without animation. A placeholder shows while loading and no_image on
        // failure; getItem must not return null here.
        Glide.with(context).load(getItem(position).toString()).thumbnail(0.1f).centerCrop().dontAnimate().placeholder(R.drawable.img_placeholder).error(R.drawable.no_image).into(holder.thumbnail);

        return convertView;
    }

    /**
     * The position is the adapter position, which owners use to index the list they passed in.
     */
    public interface ThumbnailClickListener {
        void onThumbnailClick(View view, int position);
    }

    /**
     * Caches the cell's child views so recycled cells skip the findViewById lookups.
     */
    class ThumbnailViewHolder {

        CustomSquareFrameLayout cutoutFrame;
        ImageView thumbnail;
        ImageView menuButton;

        public ThumbnailViewHolder(View itemView) {
            cutoutFrame = (CustomSquareFrameLayout) itemView.findViewById(R.id.root);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail_image);
            menuButton = (ImageView) itemView.findViewById(R.id.menu_gallery);
        }
    }
}
