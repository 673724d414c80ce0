/*
 * Shows a RecyclerView row of images from an int array of drawable ids and reports taps by adapter
 * position. onCreateViewHolder inflates a row and sets the adapter as its click handler.
 * onBindViewHolder hands the id and context to ThumbnailViewHolder.loadImage, which starts a Glide
 * bitmap load. onClick depends on the RecyclerView stored in onAttachedToRecyclerView and passes
 * the position straight to the listener; no selection highlight is drawn.
 */
package app.ui.recycler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.editor.LayoutIds;
import app.editor.ViewIds;

public class ThumbnailAdapter
    extends BaseViewAdapter<ThumbnailAdapter.ThumbnailViewHolder>
    implements View.OnClickListener
{
    private RecyclerView recyclerView;
    private OnThumbnailClickListener listener;
    private int[] imageIds;
    private int selectedPosition;
    private Context context;

    /**
     * ids must be non-null; getItemCount and onBindViewHolder index it without checks.
     */
    public ThumbnailAdapter(Context ctx, int[] ids, OnThumbnailClickListener l)
    {
        imageIds = ids;
        listener = l;
        context = ctx;
    }

    @Override
    public int getItemCount()
    {
        // An empty array yields an empty list.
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
        // Getting the desired position from the recycler view
        int adapterPosition = recyclerView.getChildAdapterPosition(v);

        // Getting the view holder item from recycler view through
        // its position
        recyclerView.findViewHolderForAdapterPosition(selectedPosition);

        // The position is RecyclerView.NO_POSITION (-1) when the tapped view's position is not yet
        // known; the listener gets it unchanged.
        listener.onItemClick(adapterPosition);
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder,
                                 int position)
    {
        holder.loadImage(imageIds[position], context);
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // No parent is given to inflate, so the item root's layout params are ignored.
        View v = LayoutInflater.from(parent.getContext())
            .inflate(LayoutIds.thumbnailItem, null);

        ThumbnailViewHolder thumbnailViewHolder = new ThumbnailViewHolder(v);

        v.setOnClickListener(this);

        return  thumbnailViewHolder;
    }

    /**
     * Rows already bound keep their images until RecyclerView rebinds them, while getItemCount
     * reads the new array at once.
     */
    public void setImageIds(int[] imageIds)
    {
        this.imageIds = imageIds;
    }

    /**
     * Static, so it takes the context from the adapter on each loadImage call instead of holding
     * one.
     */
    public static class ThumbnailViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView imageView;
        private int imageId;
        /**
         * The row's current Glide request, cleared before the next load starts; null before the
         * first load.
         */
        private CustomTarget<Bitmap> target;

        public ThumbnailViewHolder(View itemView)
        {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(ViewIds.primaryImage);
        }

        void loadImage(int imageId, Context context)
        {
            this.imageId = imageId;

            // onResourceReady writes the loaded bitmap into imageView; onLoadCleared is empty, so the
            // view keeps whatever it showed before. A rebound row drops its earlier load, which
            // could land later.
            Glide.with(context).clear(target);
            target = Glide.with(context)
                .asBitmap()
                .load(this.imageId)
                .into(new CustomTarget<Bitmap>()
                {
                    @Override
                    public void onResourceReady(Bitmap bitmap,
                                  Transition<? super Bitmap> transition)
                    {
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder)
                    {
                    }
                });
        }
    }

    public interface OnThumbnailClickListener
    {
        void onItemClick(int position);
    }
}
