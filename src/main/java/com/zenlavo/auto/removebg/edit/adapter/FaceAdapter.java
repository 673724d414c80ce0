package com.zenlavo.auto.removebg.edit.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.zenlavo.auto.removebg.R;

/**
 * The background choices: colour picker, camera and gallery, then the backgrounds. While locked,
 * only the first five backgrounds show at full strength.
 */
public class FaceAdapter extends ImageItemAdapter {
    private static final int FREE_ITEMS = 8;
    private static final int[] WORDS = {R.string.tv_colour, R.string.tv_camera, R.string.tv_gallery};
    private final int[] ids;
    private boolean unlocked;
    private FaceClickListener itemClickListener;

    public interface FaceClickListener {
        void onItemClick(int position, int resId);
    }

    public FaceAdapter(Context context, int[] ids, boolean unlocked) {
        super(context);
        this.ids = ids;
        this.unlocked = unlocked;
    }

    public void setItemClickListener(FaceClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ids.length;
    }

    @Override
    protected void bind(ImageView view, int position) {
        view.setImageResource(ids[position]);
        view.setAlpha(unlocked || position < FREE_ITEMS ? 1f : 0.4f);
    }

    @Override
    protected CharSequence word(int position) {
        return position < WORDS.length ? context.getString(WORDS[position]) : null;
    }

    @Override
    protected void onItemClick(int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, ids[position]);
        }
    }
}
