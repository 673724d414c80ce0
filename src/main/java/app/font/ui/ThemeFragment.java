/*
 * Shows three circular tab swatches above a horizontal circular thumbnail list, and sets the host
 * editor activity's overlay image to the thumbnail picked. onCreate stores the activity as both
 * context and host. onCreateView inflates the layout, and bindViews fills the entries, builds the
 * swatches and sets up the recycler in that order, because both of the later steps read entries.
 * Swatch clicks set selected and hand the adapter that tab's ids and its index as a mode.
 * Thumbnail clicks read the id from the entry selected points to at that moment. commitTransaction
 * shows the fragment through the activity's fragment manager and records that in shown, which
 * isShown reports.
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
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import app.editor.DrawableIds;
import app.editor.EditorActivity;
import app.editor.LayoutIds;
import app.editor.ResourceIds;
import app.editor.ViewIds;
import app.ui.recycler.CircleThumbnailAdapter;

import java.util.ArrayList;

public class ThemeFragment extends Fragment implements View.OnClickListener {
	private CircleThumbnailAdapter adapter;
	private Context context;
	private ArrayList<ThemeEntry> entries;
	private EditorActivity host;
	private RecyclerView recycler;
	/**
	 * Set only by commitTransaction; nothing shown here resets it to false.
	 */
	private boolean shown = false;
	/**
	 * Index into entries shared by the swatch and thumbnail listeners; 0 means the first list is
	 * shown at start.
	 */
	private int selected = 0;
	private LinearLayout swatchContainer;
	/**
	 * Each array starts with the empty item at position 0; the three lengths differ (22, 24 and 21
	 * items).
	 */
	private int[] defaultColors = {DrawableIds.itemNone, DrawableIds.themeFirst1, DrawableIds.themeFirst2, DrawableIds.themeFirst3, DrawableIds.themeFirst4, DrawableIds.themeFirst5, DrawableIds.themeFirst6, DrawableIds.themeFirst7, DrawableIds.themeFirst8, DrawableIds.themeFirst9, DrawableIds.themeFirst10, DrawableIds.themeFirst11, DrawableIds.themeFirst12, DrawableIds.themeFirst13, DrawableIds.themeFirst14, DrawableIds.themeFirst15, DrawableIds.themeFirst16, DrawableIds.themeFirst17, DrawableIds.themeFirst18, DrawableIds.themeFirst19, DrawableIds.themeFirst20, DrawableIds.themeFirst21};
	private int[] secondColors = {DrawableIds.itemNone, DrawableIds.themeSecond1, DrawableIds.themeSecond2, DrawableIds.themeSecond3, DrawableIds.themeSecond4, DrawableIds.themeSecond5, DrawableIds.themeSecond6, DrawableIds.themeSecond7, DrawableIds.themeSecond8, DrawableIds.themeSecond9, DrawableIds.themeSecond10, DrawableIds.themeSecond11, DrawableIds.themeSecond12, DrawableIds.themeSecond13, DrawableIds.themeSecond14, DrawableIds.themeSecond15, DrawableIds.themeSecond16, DrawableIds.themeSecond17, DrawableIds.themeSecond18, DrawableIds.themeSecond19, DrawableIds.themeSecond20, DrawableIds.themeSecond21, DrawableIds.themeSecond22, DrawableIds.themeSecond23};
	private int[] thirdColors = {DrawableIds.itemNone, DrawableIds.themeThird1, DrawableIds.themeThird2, DrawableIds.themeThird3, DrawableIds.themeThird4, DrawableIds.themeThird5, DrawableIds.themeThird6, DrawableIds.themeThird7, DrawableIds.themeThird8, DrawableIds.themeThird9, DrawableIds.themeThird10, DrawableIds.themeThird11, DrawableIds.themeThird12, DrawableIds.themeThird13, DrawableIds.themeThird14, DrawableIds.themeThird15, DrawableIds.themeThird16, DrawableIds.themeThird17, DrawableIds.themeThird18, DrawableIds.themeThird19, DrawableIds.themeThird20};

	/**
	 * Pairs a swatch icon with the drawable ids its thumbnail list shows.
	 */
	public static class ThemeEntry {
		int iconRes;
		int[] colorIds;

		ThemeEntry(int iconId, int[] colors) {
			this.iconRes = iconId;
			this.colorIds = colors;
		}
	}

	private void buildSwatches() {
		int swatchSize = (int) this.context.getResources().getDimension(ResourceIds.swatchSize);
		// Clearing first keeps a rebuild from duplicating swatches.
		this.swatchContainer.removeAllViews();
		for (int i = 0; i < this.entries.size(); i++) {
			CircleImageView circlePreview = new CircleImageView(this.context);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(swatchSize, swatchSize);
			params.gravity = Gravity.CENTER;
			circlePreview.setLayoutParams(params);
			circlePreview.setPadding(5, 5, 5, 5);
			// Gives each swatch its entry index as view id.
			circlePreview.setId(i);
			ThemeEntry entry = this.entries.get(i);
			circlePreview.setImageResource(entry.iconRes);
			// Copy of the loop index captured by the listener, which runs after the loop ends.
			final int idx = i;
			circlePreview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Set before the guard, so a swatch at index 3 or later would still change
					// which entry thumbnail clicks read, without changing the list on screen.
					ThemeFragment.this.selected = idx;
					// Only the three entries built by populateEntries can swap the list.
					if (idx < 3) {
						ThemeEntry selectedEntry = ThemeFragment.this.entries.get(idx);
						int[] colorIds = selectedEntry.colorIds;
						if (colorIds != null) {
							ThemeFragment.this.adapter.setImageIds(colorIds);
							// The tab index, 0 to 2, is passed as the adapter's mode alongside the
							// new ids.
							ThemeFragment.this.adapter.setMode(idx);
							// Rebinds all items, since the whole id array was replaced.
							ThemeFragment.this.adapter.notifyDataSetChanged();
						}
					}
				}
			});
			this.swatchContainer.addView(circlePreview);
		}
	}

	private void bindViews(View rootView) {
		this.swatchContainer = (LinearLayout) rootView.findViewById(ViewIds.swatchContainer);
		this.recycler = (RecyclerView) rootView.findViewById(ViewIds.themeRecycler);
		populateEntries();
		// Swatches must exist before the recycler only in the sense that both need entries filled
		// first.
		buildSwatches();
		setupRecycler();
	}

	public void commitTransaction() {
		// Flag is set before the commit, which runs asynchronously on the fragment manager.
		this.shown = true;
		// Assumes the context stored in onCreate is a FragmentActivity; the transaction only shows
		// this fragment and does not add it.
		FragmentTransaction transaction = ((FragmentActivity) this.context).getSupportFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.show(this);
		transaction.commit();
	}

	private void setupRecycler() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		// Opens on the current selection's list, which is the first tab on a fresh fragment.
		ThemeEntry initialEntry = this.entries.get(this.selected);
		this.adapter = new CircleThumbnailAdapter(this.context, initialEntry.colorIds, new CircleThumbnailAdapter.OnCircleThumbnailClickListener() {
				@Override
				public void onItemClick(int index) {
					// position 0 is the empty entry
					if (index > 0) {
						// Example: with selected 1 and index 5, this reads secondColors[5],
						// themeSecond5, and passes it to setOverlayImage.
						ThemeEntry entry = ThemeFragment.this.entries.get(ThemeFragment.this.selected);
						int[] colorIds = entry.colorIds;
						int colorId = colorIds[index];
						ThemeFragment.this.host.setOverlayImage(colorId);
					} else {
						// The empty item restores overlayDefault rather than passing an id from
						// the array.
						ThemeFragment.this.host.setOverlayImage(DrawableIds.overlayDefault);
					}
				}
			});
		this.recycler.setLayoutManager(layoutManager);
		this.recycler.setAdapter(this.adapter);
		this.recycler.setItemAnimator(new DefaultItemAnimator());
	}

	private void populateEntries() {
		this.entries = new ArrayList<>();
		this.entries.add(new ThemeEntry(DrawableIds.themeTabFirst, this.defaultColors));
		this.entries.add(new ThemeEntry(DrawableIds.themeTabSecond, this.secondColors));
		this.entries.add(new ThemeEntry(DrawableIds.themeTabThird, this.thirdColors));
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.context = getActivity();
		// The cast throws ClassCastException if the host activity is not EditorActivity.
		this.host = (EditorActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
		View rootView = inflater.inflate(LayoutIds.layoutTheme, viewGroup, false);
		// A null inflation skips binding and falls back to the base Fragment view.
		if (rootView != null) {
			bindViews(rootView);
			return rootView;
		}
		return super.onCreateView(inflater, viewGroup, bundle);
	}

	public boolean isShown() {
		return this.shown;
	}

	@Override
	public void onClick(View v) {
	}
}
