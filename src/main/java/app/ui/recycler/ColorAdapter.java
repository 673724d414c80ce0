/*
 * Binds a fixed palette of twelve colours to 40dp square swatches built in code, each a padded
 * frame around a child view. The frame's background forms the selection ring and the child shows
 * the colour. Taps are resolved to a position through the attached RecyclerView, so the adapter
 * must be attached before a swatch is tapped.
 */
package app.ui.recycler;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of colour swatches; a tap reports the swatch's colour int and frames it in selectedColor.
 */
public class ColorAdapter
    extends BaseViewAdapter<ColorAdapter.ColorViewHolder> implements View.OnClickListener
{
    private static final int[] COLORS = {
        Color.WHITE, Color.BLACK, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA,
        Color.GRAY, 0xFFFF9800, 0xFF795548, 0xFF9C27B0
    };
    private RecyclerView recyclerView;
    private ImageAdapter.OnImageClickListener listener;
    /**
     * Starts at 0, so the first swatch is framed before any tap.
     */
    private int selectedPosition;
    /**
     * These are colour values passed straight to setBackgroundColor, not resource ids.
     */
    private int selectedColor, normalColor;

    public ColorAdapter(ImageAdapter.OnImageClickListener listener, int selectedColor, int normalColor)
    {
        this.listener = listener;
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
    }

    @Override
    public int getItemCount()
    {
        return COLORS.length;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View v)
    {
        int position = recyclerView.getChildAdapterPosition(v);
        int previous = selectedPosition;
        selectedPosition = position;
        // Both rows are rebound: the old one drops its ring and the new one shows it.
        notifyItemChanged(previous);
        notifyItemChanged(position);
        listener.onItemClick(COLORS[position]);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position)
    {
        holder.swatch.setBackgroundColor(COLORS[position]);
        holder.itemView.setBackgroundColor(position == selectedPosition ? selectedColor : normalColor);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Example: at density 2 the swatch is 80 px square with 10 px padding, leaving a 10 px
        // ring of the frame's colour round a 60 px colour patch.
        int size = Math.round(40 * parent.getResources().getDisplayMetrics().density);
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        frame.setPadding(size / 8, size / 8, size / 8, size / 8);
        View swatch = new View(parent.getContext());
        frame.addView(swatch, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frame.setOnClickListener(this);
        return new ColorViewHolder(frame, swatch);
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder
    {
        final View swatch;

        ColorViewHolder(View itemView, View swatch)
        {
            super(itemView);
            this.swatch = swatch;
        }
    }
}
