/*
 * Shows three circular tab swatches above a horizontal thumbnail list of drawable ids for the
 * selected tab, and passes the picked thumbnail to the host editor activity as a background
 * preview. onCreate stores the activity as both context and host before any view exists.
 * onCreateView inflates the layout, and bindViews then fills the entries, builds the swatches and
 * sets up the recycler, in that order. Swatch clicks change selected and swap the adapter's ids,
 * and thumbnail clicks read the id from the entry that selected points to at that moment, so both
 * listeners depend on that shared index.
 */
package app.font.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import app.editor.ColorIds;
import app.editor.DrawableIds;
import app.editor.EditorActivity;
import app.editor.LayoutIds;
import app.editor.ResourceIds;
import app.editor.ViewIds;
import app.ui.recycler.ThumbnailAdapter;

import java.util.ArrayList;

public class PaletteFragment extends Fragment implements View.OnClickListener {
    private Context context;
    /**
     * Swatch view ids equal positions in this list, which the swatch click handler relies on.
     */
    private ArrayList<PaletteEntry> entries;
    private EditorActivity host;
    private RecyclerView recycler;
	/**
	 * Index into entries for the highlighted swatch; starts at 0, so the first list shown is
	 * defaultColors.
	 */
	private int selected;
	private LinearLayout swatchContainer;
    private ThumbnailAdapter adapter;

	/**
	 * Position 0 of each array is the empty item, which thumbnail clicks treat as clearing the
	 * preview.
	 */
	private int[] defaultColors = new int[]{DrawableIds.itemNone};

    private int[] secondColors = new int[]{DrawableIds.itemNone};

    private int[] thirdColors = new int[]{DrawableIds.itemNone};

	/**
	 * Pairs a swatch icon with the drawable ids its thumbnail list shows.
	 */
	public static class PaletteEntry {
		int iconRes;
		int[] colorIds;

		PaletteEntry(int iconId, int[] colors) {
			this.iconRes = iconId;
			this.colorIds = colors;
		}
	}

	public PaletteFragment() {
		this.selected = 0;
	}

	private void buildSwatches() {
		int swatchSize = (int) this.context.getResources().getDimension(ResourceIds.swatchSize);
		// Clearing first keeps a rebuild from adding a second set of swatches with the same ids.
		this.swatchContainer.removeAllViews();
		for (int i = 0; i < this.entries.size(); i++) {
			CircleImageView circlePreview = new CircleImageView(this.context);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(swatchSize, swatchSize);
			params.gravity = Gravity.CENTER;
			circlePreview.setLayoutParams(params);
			circlePreview.setPadding(5, 5, 5, 5);
			// The id doubles as the entry index, because onClick below looks up every swatch with
			// findViewById(j) for j from 0 to size minus 1.
			circlePreview.setId(i);
			circlePreview.setBorderWidth(5);
			PaletteEntry entry = this.entries.get(i);
			circlePreview.setImageResource(entry.iconRes);
			if (i == this.selected) {
				circlePreview.setBorderColor(getResources().getColor(ColorIds.selectedColor));
			} else {
				circlePreview.setBorderColor(getResources().getColor(ColorIds.unselectedColor));
			}
			// Copy of the loop index for the listener, which runs after the loop has moved on.
			int idx = i;
			circlePreview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Resets every border before highlighting the clicked swatch, so exactly one
					// stays marked.
					for (int j = 0; j < PaletteFragment.this.entries.size(); j++) {
						CircleImageView iv = (CircleImageView) PaletteFragment.this.swatchContainer.findViewById(j);
						iv.setBorderColor(PaletteFragment.this.getResources().getColor(ColorIds.unselectedColor));
					}
					PaletteFragment.this.selected = idx;
					circlePreview.setBorderColor(PaletteFragment.this.getResources().getColor(ColorIds.selectedColor));
					PaletteEntry selectedEntry = PaletteFragment.this.entries.get(idx);
					int[] colorIds = selectedEntry.colorIds;
					PaletteFragment.this.adapter.setImageIds(colorIds);
					// Rebinds every visible item, since the whole id array was replaced.
					PaletteFragment.this.adapter.notifyDataSetChanged();
				}
			});
			this.swatchContainer.addView(circlePreview);
		}
	}

	private void bindViews(View rootView) {
		this.swatchContainer = (LinearLayout) rootView.findViewById(ViewIds.swatchContainer);
		this.recycler = (RecyclerView) rootView.findViewById(ViewIds.recycler);
		// Entries must exist before swatches and recycler, which both read them.
		populateEntries();
		buildSwatches();
		setupRecycler();
	}

	private void setupRecycler() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		// Uses the current selection so a rebuilt view opens on the last chosen tab.
		PaletteEntry initialEntry = this.entries.get(this.selected);
		this.adapter = new ThumbnailAdapter(this.context, initialEntry.colorIds, new ThumbnailAdapter.OnThumbnailClickListener() {
			@Override
			public void onItemClick(int index) {
                // position 0 is the empty entry
                if (index> 0) {
				// Reads selected at click time, so with selected 0 and index 0 the else branch
				// sends -1.
				PaletteEntry entry = PaletteFragment.this.entries.get(PaletteFragment.this.selected);
				int[] colorIds = entry.colorIds;
				int colorId = colorIds[index];
				PaletteFragment.this.host.previewBackgroundImage(colorId);
			} else {
                    PaletteFragment.this.host.previewBackgroundImage(-1);
            }
            }
		});
		this.recycler.setLayoutManager(layoutManager);
		this.recycler.setAdapter(this.adapter);
		this.recycler.setItemAnimator(new DefaultItemAnimator());
	}

	private void populateEntries() {
		this.entries = new ArrayList<>();
		this.entries.add(new PaletteEntry(DrawableIds.paletteTabFirst, this.defaultColors));
		this.entries.add(new PaletteEntry(DrawableIds.paletteTabSecond, this.secondColors));
		this.entries.add(new PaletteEntry(DrawableIds.paletteTabThird, this.thirdColors));
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The cast throws ClassCastException if the fragment is attached to any activity other
		// than EditorActivity.
		this.context = getActivity();
		this.host = (EditorActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
		View rootView = inflater.inflate(LayoutIds.layoutPalette, viewGroup, false);
		// A null inflation falls back to the base Fragment view, skipping all binding.
		if (rootView != null) {
			bindViews(rootView);
			return rootView;
		}
		return super.onCreateView(inflater, viewGroup, bundle);
	}

	@Override
	public void onClick(View v) {
	}
}
