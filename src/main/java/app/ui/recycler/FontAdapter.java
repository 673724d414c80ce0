/*
 * Lists font file names in a RecyclerView, drawing each name in its own typeface loaded from the
 * app's assets, and keeps one row highlighted as the selection. onClick resets the old highlighted
 * row if it is on screen, informs the listener, then records the tapped position and colors it.
 * onBindViewHolder repaints every bound row from selectedPosition, so rows that were off screen
 * come back with the right color.
 */
package app.ui.recycler;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.LayoutIds;
import app.editor.ViewIds;

public class FontAdapter
    extends BaseViewAdapter<FontAdapter.FontViewHolder>
    implements View.OnClickListener
{
    private String[] fontNames;
    private View selectedView;
    private RecyclerView recyclerView;
    private ImageAdapter.OnImageClickListener listener;
    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    private int selectedPosition;
    private int selectedColor, normalColor;
    private Activity activity;

    public FontAdapter(Activity a, String[] fontNames,
                       ImageAdapter.OnImageClickListener listener,
                       int deselectedColor, int selectedColor)
    {
        this.activity = a;
        this.listener = listener;
        this.normalColor = deselectedColor;
        this.selectedColor = selectedColor;

        this.fontNames = fontNames;
    }

    @Override
    public int getItemCount()
    {
        return fontNames.length;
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

        // Null when the previously selected row is not laid out; its color is then corrected by
        // onBindViewHolder when it is next bound.
        if (viewHolder != null)
        {
            View view = viewHolder.itemView;

            if (view != null)
            {
                view.setBackgroundColor(normalColor);
            }
        }

        // The listener runs before selectedPosition changes, so during the callback the adapter
        // still holds the previous selection.
        listener.onItemClick(adapterPosition);

        selectedPosition = adapterPosition;

        // Assigning a color
        v.setBackgroundColor(selectedColor);

        // Keeping the reference of selected view
        selectedView = v;
    }

    @Override
    public void onBindViewHolder(FontAdapter.FontViewHolder holder,
                                 int position)
    {
        holder.setFont(fontNames[position]);

        // For example, after a tap on row 4, row 4 gets selectedColor on rebind, and a recycled
        // view now showing row 1 is reset to normalColor.
        if (selectedPosition == position)
        {
            holder.itemView.setBackgroundColor(selectedColor);
        }
        else
        {
            holder.itemView.setBackgroundColor(normalColor);
        }
    }

    @Override
    public FontAdapter.FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext())
            .inflate(LayoutIds.fontItem, null);

        FontViewHolder fontViewHolder = new FontViewHolder(v);

        fontViewHolder.setListener(listener);
        v.setOnClickListener(this);

        return fontViewHolder;
    }

    public class FontViewHolder extends RecyclerView.ViewHolder
    {
        TextView textView;
        private String fontName;

        public FontViewHolder(View v)
        {
            super(v);
            textView = (TextView) v.findViewById(ViewIds.fontText);
        }

        public void setFont(String fontName)
        {
            this.fontName = fontName;

            // Loads a fresh Typeface on every bind, using the name as a file name under the assets
            // font folder, so "x.ttf" reads font/x.ttf.
            Typeface face = Typeface.createFromAsset(activity.getAssets(),
                    "font/" + fontName);

            textView.setTypeface(face);
        }

          void setListener(ImageAdapter.OnImageClickListener listener) {

          }
    }
}
