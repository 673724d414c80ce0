/*
 * Feeds a grid of stickers from a list of drawable ids, one square StickerView per entry. getView
 * reuses convertView when given, finding its StickerView through the view's tag, and sizes the
 * cell from the screen width. It then starts a Glide bitmap load whose target is stored in the
 * StickerView's own tag. setStickerIds replaces the list that getCount, getItem and getView read.
 */
package app.ui.recycler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import app.editor.LayoutIds;
import app.editor.ViewIds;
import app.editor.util.ViewSettings;

import photosolutions.com.image.editor.view.StickerView;

public class StickerGridAdapter extends BaseAdapter
{
    private Context context;
    /**
     * May be set to null by setStickerIds; getCount and getItem treat null like an empty list.
     */
    private List<Integer> stickerIds;

    public StickerGridAdapter(Context c)
    {
        context = c;
        stickerIds = new ArrayList<>();
    }

    public void setStickerIds(List<Integer> ids)
    {
        stickerIds = ids;
    }

    @Override
    public int getCount()
    {
        if (stickerIds != null && !stickerIds.isEmpty())
            return stickerIds.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position)
    {
        if (stickerIds != null && !stickerIds.isEmpty())
            return stickerIds.get(position);
        else
            return null;
    }

    /**
     * The position itself serves as the id, so ids do not stay attached to an entry when the list
     * changes.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        StickerView stickerView = null;

        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(LayoutIds.stickerItem,
                parent, false);

            stickerView = (StickerView) convertView.findViewById(
                ViewIds.stickerView);

            // The tag lets a recycled cell skip findViewById on later calls.
            convertView.setTag(stickerView);
        }
        else
        {
            stickerView = (StickerView) convertView.getTag();
        }

        // Integer division: a 1080-pixel-wide screen gives 180-pixel cells, and a 1000-pixel one
        // gives 166.
        stickerView.getLayoutParams().width
            = ViewSettings.screenWidth / 6;

        stickerView.getLayoutParams().height
            = ViewSettings.screenWidth / 6;

        // BaseAdapter answers true here unless isEnabled is overridden.
        if (isEnabled(position))
        {
            StickerView stickerTarget = stickerView;

            // The cell's earlier load, kept in its tag, is dropped so it cannot land later.
            Glide.with(context).clear((Target<?>) stickerTarget.getTag());
            // This tag must hold only a Glide target or nothing, since the clear above casts it to
            // Target.
            stickerTarget.setTag(Glide.with(context)
                .asBitmap()
                .load(stickerIds.get(position))
                .into(new CustomTarget<Bitmap>()
                {
                    @Override
                    public void onResourceReady(Bitmap bitmap,
                                  Transition<? super Bitmap> transition)
                    {
                        stickerTarget.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder)
                    {
                    }
                }));
        }

        return convertView;
    }
}
