/*
 * Shows drawable ids as images in a RecyclerView and, when selectable, keeps one tapped row
 * highlighted. onClick maps the tapped view to a position through the RecyclerView saved in
 * onAttachedToRecyclerView, calls the listener and moves the highlight. onBindViewHolder starts a
 * Glide load and colors the row from selectedPosition. OnImageClickListener, declared here, is
 * also the callback type FontAdapter takes.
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

public class ImageAdapter
    extends BaseViewAdapter<ImageAdapter.ImageViewHolder> implements View.OnClickListener
{
    private Context context;
    private View selectedView;
    private int[] imageIds;
    private RecyclerView recyclerView;
    private OnImageClickListener listener;
    /**
     * Defaults to 0, so row 0 is shown highlighted until another row is selected.
     */
    private int selectedPosition;
    private int selectedColor, normalColor;
    /**
     * When false, taps still reach the listener, but selectedPosition and the tapped row's color
     * stay unchanged.
     */
    private boolean selectable;

    public ImageAdapter(Context ctx, int[] ids,
                        OnImageClickListener l, int deselectedColor, int selectedColor,
                        boolean loadColor, boolean selectable)
    {
        this.selectable = true;
        context = ctx;
        imageIds = ids;
        listener = l;
        normalColor = deselectedColor;
        this.selectedColor = selectedColor;
        this.selectable = selectable;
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
        // Getting the desired position from the recycler view
        int adapterPosition = recyclerView.getChildAdapterPosition(v);

        // Getting the view holder item from recycler view through
        // its position
        RecyclerView.ViewHolder viewHolder
            = recyclerView.findViewHolderForAdapterPosition(selectedPosition);

        // Null when the previously selected row is off screen; onBindViewHolder recolors it when
        // it returns.
        if (viewHolder != null)
        {
            View view = viewHolder.itemView;

            if (view != null)
            {
                view.setBackgroundColor(normalColor);
            }
        }

        listener.onItemClick(adapterPosition);

        if (selectable)
        {
            // For example, with row 2 selected, a tap on row 5 clears row 2's color, notifies the
            // listener with 5, then stores 5 and colors the tapped view.
            selectedPosition = adapterPosition;

            // Assigning a color
            v.setBackgroundColor(selectedColor);

            // Keeping the reference of selected view
            selectedView = v;
        }
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position)
    {
        // The load is asynchronous, and the bitmap replaces the image only once Glide delivers it,
        // so a reused row keeps its previous image until then.
        holder.loadImage(imageIds[position]);

        if (selectedPosition == position)
        {
            // setting on the basis of last selected position
            holder.itemView.setBackgroundColor(selectedColor);
        }
        else
        {
            holder.itemView.setBackgroundColor(normalColor);
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated without a parent, so layout params on the item root are not applied.
        View v = LayoutInflater.from(parent.getContext())
            .inflate(LayoutIds.imageItem, null);

        ImageViewHolder imageViewHolder = new ImageViewHolder(v);

        v.setOnClickListener(this);

        return imageViewHolder;
    }

    public interface OnImageClickListener
    {
        void onItemClick(int position);
    }

    /**
     * An inner class, so loadImage can reach the adapter's context.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView imageView;
        private int imageId;
        /**
         * Holds the row's current Glide request so the next loadImage can cancel it; null until
         * the first load.
         */
        private CustomTarget<Bitmap> target;

        public ImageViewHolder(View itemView)
        {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(ViewIds.primaryImage);
        }

        public void loadImage(int imageId)
        {
            this.imageId = imageId;

            // onResourceReady puts the loaded bitmap into imageView; onLoadCleared is empty, so the
            // view is left unchanged. A rebound row drops its earlier load, which could land later.
            Glide.with(context).clear(target);
            target = Glide.with(context)
                .asBitmap()
                .load(this.imageId)
                .into(new CustomTarget<Bitmap>()
                {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder)
                    {
                    }
                });
        }
    }
}
