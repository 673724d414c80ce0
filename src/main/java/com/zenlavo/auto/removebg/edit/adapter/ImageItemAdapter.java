package com.zenlavo.auto.removebg.edit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavo.auto.removebg.R;

/**
 * A horizontal row of square pictures, each with an optional word over it; subclasses fill each
 * picture and hear which was tapped.
 */
public abstract class ImageItemAdapter extends RecyclerView.Adapter<ImageItemAdapter.Holder> {
    protected final Context context;

    protected ImageItemAdapter(Context context) {
        this.context = context;
    }

    protected abstract void bind(ImageView view, int position);

    protected abstract void onItemClick(int position);

    /** The word shown over the picture at this position; none by default. */
    protected CharSequence word(int position) {
        return null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = Math.round(64 * context.getResources().getDisplayMetrics().density);
        FrameLayout item = new FrameLayout(context);
        item.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        ImageView view = new ImageView(context);
        view.setPadding(size / 16, size / 16, size / 16, size / 16);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        item.addView(view);
        item.addView(new TextView(context, null, 0, R.style.ControlWord));
        final Holder holder = new Holder(item);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ViewGroup item = (ViewGroup) holder.itemView;
        bind((ImageView) item.getChildAt(0), position);
        ((TextView) item.getChildAt(1)).setText(word(position));
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
