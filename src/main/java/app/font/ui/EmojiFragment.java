/*
 * Shows a six-column GridView of drawables filled on demand by loadItems. A tap passes the tapped
 * item, cast to Integer, to the host's addStickerImage, so the host must be an EditorActivity.
 * loadItems must come after onCreateView, because it uses the adapter built there.
 */
package app.font.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.editor.EditorActivity;
import app.ui.recycler.StickerGridAdapter;

/**
 * A grid of emoji; a tap puts the emoji on the editor canvas as a sticker.
 */
public class EmojiFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final int EMOJI_COUNT = 30;
    private GridView grid;
    private StickerGridAdapter adapter;
    /**
     * Set by loadItems, so a caller can check isLoaded and fill the grid only once.
     */
    private boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        grid = new GridView(getActivity());
        grid.setNumColumns(6);
        adapter = new StickerGridAdapter(getActivity());
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        return grid;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** The emoji are the drawables s1 to s30. */
    public void loadItems() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 1; i <= EMOJI_COUNT; i++) {
            // Looks up each drawable by name in the app's package; a name with no matching
            // drawable yields id 0.
            ids.add(getResources().getIdentifier("s" + i, "drawable", getActivity().getPackageName()));
        }
        adapter.setStickerIds(ids);
        adapter.notifyDataSetChanged();
        loaded = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((EditorActivity) getActivity()).addStickerImage((Integer) adapter.getItem(position));
    }
}
