/*
 * Shows a RecyclerView row of round thumbnails, one per id in an int array, and reports taps by
 * adapter position. onCreateViewHolder inflates each row and makes the adapter its click handler.
 * onBindViewHolder passes the shared mode and the row's id to CircleViewHolder.bindImage, which
 * styles the two circle views and starts an asynchronous Glide load. onClick needs the
 * RecyclerView captured in onAttachedToRecyclerView.
 */
package app.ui.recycler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import de.hdodenhof.circleimageview.CircleImageView;

import app.editor.DrawableIds;
import app.editor.LayoutIds;
import app.editor.ViewIds;

public class CircleThumbnailAdapter
    extends BaseViewAdapter<CircleThumbnailAdapter
        .CircleViewHolder> implements View.OnClickListener
{
    private RecyclerView recyclerView;
    private OnCircleThumbnailClickListener listener;
    private int[] imageIds;
    private Context context;
    /**
     * Read only when a row is bound; 0, 1 and 2 style the row, and any other value skips styling.
     */
    private int mode = 0;

    public CircleThumbnailAdapter(Context ctx, int[] ids, OnCircleThumbnailClickListener l)
    {
        imageIds = ids;
        context = ctx;
        listener = l;
    }

    @Override
    public int getItemCount()
    {
        return imageIds.length;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View v)
    {
        // Gives RecyclerView.NO_POSITION (-1) when the view's position is not known, as during a
        // pending layout update; the listener receives that value unchanged.
        int position = recyclerView.getChildAdapterPosition(v);
        listener.onItemClick(position);
    }

    @Override
    public void onBindViewHolder(CircleViewHolder holder, int position)
    {
        holder.bindImage(mode, imageIds[position], context);
    }

    @Override
    public CircleViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // No parent is passed, so layout params declared on the item's root are not applied to it.
        View v = LayoutInflater.from(parent.getContext())
            .inflate(LayoutIds.circleThumbnailItem, null);

        CircleViewHolder circleViewHolder
            = new CircleViewHolder(v);

        v.setOnClickListener(this);

        return circleViewHolder;
    }

    /**
     * Swapping the array triggers no rebind by itself; getItemCount and rows bound afterwards use
     * the new ids.
     */
    public void setImageIds(int[] imageIds)
    {
        this.imageIds = imageIds;
    }

    /**
     * Takes effect only for rows bound after this call.
     */
    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public static class CircleViewHolder extends RecyclerView.ViewHolder
    {
        CircleImageView primaryImage;
        CircleImageView fadedImage;
        private int imageId;
        /**
         * The pending Glide request for this row, kept so the next bind can cancel it; null before
         * the first bind.
         */
        private CustomTarget<Bitmap> target;

        public CircleViewHolder(View itemView)
        {
            super(itemView);

            primaryImage = (CircleImageView) itemView
                .findViewById(ViewIds.primaryImage);

            fadedImage = (CircleImageView) itemView
                .findViewById(ViewIds.fadedImage);
        }

        void bindImage(int mode, int imageId, Context ctx)
        {
            // All three known modes apply the same frame and 30% alpha; any other mode leaves both
            // views as they were last styled.
            switch (mode)
            {
                case 0:
                {
                    primaryImage
                        .setImageResource(DrawableIds.circleFrame);

                    fadedImage.setAlpha(.3f);
                }
                break;

                case 1:
                {
                    primaryImage
                        .setImageResource(DrawableIds.circleFrame);

                    fadedImage.setAlpha(.3f);
                }
                break;

                case 2:
                {
                    primaryImage
                        .setImageResource(DrawableIds.circleFrame);

                    fadedImage.setAlpha(.3f);
                }
                break;
            }

            this.imageId = imageId;

            // A rebound row drops its earlier load, which could land later.
            Glide.with(ctx).clear(target);
            // The loaded bitmap goes into fadedImage, not primaryImage; since onLoadCleared is
            // empty, clearing the request leaves the last bitmap on screen.
            target = Glide.with(ctx)
                .asBitmap()
                .load(this.imageId)
                .into(new CustomTarget<Bitmap>()
                {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        fadedImage
                            .setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder)
                    {
                    }
                });
        }
    }

    public interface OnCircleThumbnailClickListener
    {
        void onItemClick(int position);
    }
}
