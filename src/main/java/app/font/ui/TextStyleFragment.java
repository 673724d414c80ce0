/*
 * Provides a text-entry panel where the user types text and picks a color and a font from two
 * horizontal lists, then either discards the text or hands it to the host editor activity as a
 * sticker. onCreate captures the host activity, onCreateView inflates the layout, and bindViews
 * wires the buttons and both lists. The list click listeners restyle the shared EditText as items
 * are chosen.
 */
package app.font.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.EditorActivity;
import app.editor.LayoutIds;
import app.editor.ViewIds;
import app.editor.ColorIds;
import app.ui.recycler.ColorAdapter;
import app.ui.recycler.FontAdapter;
import app.ui.recycler.ImageAdapter;

import java.io.IOException;

public class TextStyleFragment extends Fragment implements View.OnClickListener {

  private Context context;

  /**
   * Host activity cast to EditorActivity; the button handlers report back through it.
   */
  private EditorActivity listener;

  /**
   * Asset file names backing the font list; a list position indexes straight into this array.
   */
  private String[] fontNames;

  private RecyclerView colorList;
  private RecyclerView fontList;

  private EditText editText;

  private boolean closing;
  /**
   * Elapsed-realtime timestamp of the last accepted click; it starts at 0, so the first click
   * passes.
   */
  private long lastClickTime = 0;

  /**
   * Lists the entries of the assets folder "font", returning null when the listing throws.
   */
  private String[] listFontNames() {
    try {
      return context.getAssets().list("font");
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  private static void hideKeyboard(Context context, View windowToken) {
    InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    manager.hideSoftInputFromWindow(windowToken.getWindowToken(), 0);
  }

  private void setupColorList() {
    int selectedColor = getResources().getColor(ColorIds.selectedItem);
    int normalColor = getResources().getColor(ColorIds.normalItem);
    LinearLayoutManager manager = new LinearLayoutManager(context);
    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
    ImageAdapter.OnImageClickListener listener = new ImageAdapter.OnImageClickListener() {
      @Override
      public void onItemClick(int item) {
        // The adapter passes a color int as item, and it is applied directly as the text color.
        editText.setTextColor(item);
        editText.invalidate();
      }
    };
    ColorAdapter adapter = new ColorAdapter(listener, selectedColor, normalColor);
    colorList.setLayoutManager(manager);
    colorList.setAdapter(adapter);
    colorList.setItemAnimator(new DefaultItemAnimator());
  }

  private void setupFontList() {
    fontNames = listFontNames();

    int selectedColor = getResources().getColor(ColorIds.selectedItem);
    int normalColor = getResources().getColor(ColorIds.normalItem);
    LinearLayoutManager manager = new LinearLayoutManager(context);
    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
    ImageAdapter.OnImageClickListener listener = new ImageAdapter.OnImageClickListener() {
      @Override
      public void onItemClick(int item) {
        // Item is the clicked position; the "font/" prefix matches the folder listed by
        // listFontNames, and the typeface is loaded from assets on every click.
        String fontName = fontNames[item];
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/" + fontName);
        editText.setTypeface(typeface);
      }
    };
    FontAdapter adapter = new FontAdapter(getActivity(), fontNames, listener, normalColor, selectedColor);
    fontList.setLayoutManager(manager);
    fontList.setAdapter(adapter);
    fontList.setItemAnimator(new DefaultItemAnimator());
  }

  /**
   * Views must be found before the setup calls, because those configure colorList and fontList and
   * their listeners write to editText.
   */
  private void bindViews(View view) {
    colorList = view.findViewById(ViewIds.colorList);
    fontList = view.findViewById(ViewIds.fontList);
    clearButton = view.findViewById(ViewIds.clearButton);
    doneButton = view.findViewById(ViewIds.doneButton);
    editText = view.findViewById(ViewIds.textInput);
    clearButton.setOnClickListener(this);
    doneButton.setOnClickListener(this);
    setupColorList();
    setupFontList();
  }

  public void hide() {
    // Only this flag records closing; nothing in this class resets it.
    closing = true;
    FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
    FragmentTransaction transaction = manager.beginTransaction();
    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    transaction.show(this);
    transaction.commit();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before onCreateView, since the list setup reads context; the cast throws
    // ClassCastException unless the host is an EditorActivity.
    context = getActivity();
    listener = (EditorActivity) getActivity();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(LayoutIds.textStyleFragment, container, false);
    // If inflation yields no view, binding is skipped and the superclass result is returned.
    if (view != null) {
      bindViews(view);
    } else {
      return super.onCreateView(inflater, container, savedInstanceState);
    }
    return view;
  }

  @Override
  public void onClick(View view) {
    // Ignore clicks that come within 500 ms of the previous one
    if ((SystemClock.elapsedRealtime() - lastClickTime) < 500) {
      return;
    }
    // The timestamp updates only on accepted clicks; with clicks at 10,000, 10,300 and 10,600 ms,
    // the second is dropped (300 < 500) and the third passes (600 ≥ 500).
    lastClickTime = SystemClock.elapsedRealtime();
    int id = view.getId();
    if (id == ViewIds.clearButton) {
      listener.showMainMenu();
      editText.setText("");
      hideKeyboard(getContext(), getActivity().getWindow().getDecorView());
    } else if (id == ViewIds.doneButton) {
      // The sticker is requested while the field still holds the typed text; clearing and hiding
      // the keyboard follow.
      listener.addTextSticker(editText);
      listener.showMainMenu();
      editText.setText("");
      hideKeyboard(getContext(), getActivity().getWindow().getDecorView());
    }
  }

  /**
   * Package-private buttons assigned in bindViews, both routed to onClick.
   */
  ImageView clearButton;
  ImageView doneButton;

  /**
   * Reports whether hide has been called on this instance.
   */
  public boolean isClosing() {
    return closing;
  }
}
