/*
 * Cuts the subject out of an image and lets the user refine the cut-out by hand. On start,
 * LoadImageTask reads a cached image downscaled to a longer side of 513 px and runs the mask model
 * on it. It also loads the full saved image into blurBitmap and shows it. enterZoomMode then
 * starts MaskingTask, which scales the model mask to full size and hands the cut-out to
 * loadBitmap. After that, touches become erase or restore strokes, lasso paths or colour fills on
 * maskBitmap through drawCanvas. Each finished edit is stored in parallel history lists, and undo,
 * redo and mode switches rebuild maskBitmap by replaying that history over originalBitmap.
 */
package com.zenlavo.auto.removebg.edit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zenlavo.ads.AdManager2;
import com.zenlavo.auto.removebg.R;
import com.zenlavo.auto.removebg.processing.BitmapUtils;
import com.zenlavo.auto.removebg.processing.MaskModelHelper;
import com.zenlavo.auto.removebg.utils.ImageUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

/**
 * Editing modes held in editMode are 1 erase brush, 2 restore brush, 3 colour pick, 4 flood fill
 * and 7 lasso. The touch listener, saveState and redrawAll all branch on these values, so a new
 * mode must be added to each of them.
 */
public class MainActivity extends AppCompatActivity {

    private LinearLayout widthContainer;
    private LinearLayout thresholdContainer;
    private BrushView brushView;
    private TouchImageView drawingView, blurView;
    private ImageButton  fitButton, shareButton, undoButton, redoButton;

    private TextView eraseButton, restoreButton, zoomButton;
    /**
     * Brush diameter in screen pixels. It is divided by the current zoom to get the stroke width
     * in bitmap pixels, and it stays between 20 and 170 through the width seek bar.
     */
    private float brushSize = 70.0f;
    private int strokeWidth, seedX, seedY;
    /**
     * touchState is 0 when idle, 1 while a single-finger edit is in progress and 5 after a pan or
     * pinch. undo, redo, resetZoom and shareImage only act when it is 0.
     */
    private int touchState, density, touchCount;
    private int editMode = 1;

    private Point screenSize;
    private boolean panMode, multiTouch, hasSelection, hasDrawn;
    /**
     * touchLimit is how many move events a stroke must pass before a second finger no longer
     * cancels it. offsetY is the vertical gap in screen pixels between the finger and the brush
     * point, so the brush is visible above the finger.
     */
    private int touchLimit = 20, offsetY = 250;
    /**
     * Per-channel colour tolerance in 0 to 255 units used by colorsSimilar. A flood fill resets it
     * to 25 before it runs.
     */
    private int threshold = 50;
    /**
     * Base image for replay. redrawAll starts every rebuild from this bitmap, and commitHistory
     * paints the oldest history step into it permanently.
     */
    private Bitmap originalBitmap;

    private Canvas drawCanvas;
    private ShaderView shaderView;
    /**
     * Maximum number of history entries kept. When saveState would go past it, the oldest entry is
     * committed into originalBitmap and then dropped.
     */
    private int historyLimit = 10;
    /**
     * strokeWidths, pathHistory, modeHistory and pointHistory are parallel lists: index j of each
     * describes the same edit. Every add and remove must touch all four together, or the replay in
     * redrawAll will mix widths and modes between edits.
     */
    private Vector<Integer> strokeWidths = new Vector<>();
    private float lastX = 0, lastY = 0;
    public float topOffset;
    /**
     * The stroke or lasso path currently being drawn, in bitmap coordinates. saveState moves it
     * into history and replaces it with a fresh Path.
     */
    private Path currentPath;
    /**
     * Pixels cleared by the current fill or colour pick. They are recorded so the change can be
     * replayed from history or undone pixel by pixel.
     */
    private Vector<Point> currentPoints;
    private Vector<Integer> modeHistory = new Vector<>();

    /**
     * Working bitmap that the user sees and edits. drawCanvas draws into it, and redrawAll
     * rebuilds it from originalBitmap plus history.
     */
    private Bitmap maskBitmap;
    private SeekBar offsetSeekBar = null;
    private Bitmap smallBitmap = null;
    /**
     * Raw model output for smallBitmap. It is computed once and then reused each time MaskingTask
     * builds a mask.
     */
    private int[] maskValues;

    private ArrayList<Path> pathHistory = new ArrayList<>();
    /**
     * Redo stacks that mirror the four history lists. undo pushes onto them, redo pops from their
     * ends, and any new edit clears them.
     */
    private Vector<Integer> undoneStrokeWidths = new Vector<>();
    private Vector<Integer> undoneModes = new Vector<>();
    private ArrayList<Path> undonePaths = new ArrayList<>();
    private ArrayList<Vector<Point>> undonePoints = new ArrayList<>();

    /**
     * Full-size image loaded from ImageUtils.getSavedBitmap. The restore brush paints its pixels
     * back through a shader, and revertLastRegion copies from it.
     */
    private Bitmap blurBitmap = null;
    public static Bitmap checkBitmap;
    private ArrayList<Vector<Point>> pointHistory = new ArrayList<>();

    private MaskingTask maskingTask;
    private boolean firstLoad = true;
    private ProgressDialog progressDialog;
    private String tempPath;

    private SeekBar thresholdSeekBar = null;
    private SeekBar widthSeekBar = null;

    /**
     * When true, startFloodFill first reverts the previous fill region before running the new
     * fill.
     */
    private boolean pendingRevert;

    /**
     * Must run before any touch handling, because startStroke and the fill methods write into
     * currentPath and currentPoints without checking them for null.
     */
    private void resetStrokeState() {
        currentPath = new Path();
        currentPoints = new Vector<>();
    }

    /**
     * Hands gestures to drawingView as pan and zoom. Because panMode is true, the touch listener
     * routes every event to the views and records no edit.
     */
    public void enterPanMode() {
        drawingView.setPan(true);
        blurView.setPan(false);
        panMode = true;
        highlightTool(3);
        brushView.setMode(0);
        brushView.invalidate();
    }

    /**
     * Empties both the history and the redo stacks and disables both buttons. loadBitmap calls it
     * so that old edits are never replayed onto a new base image.
     */
    public void clearHistory() {
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);

        pointHistory.clear();
        undonePoints.clear();
        pathHistory.clear();
        strokeWidths.clear();
        modeHistory.clear();
        undonePaths.clear();
        undoneStrokeWidths.clear();
        undoneModes.clear();
    }

    /**
     * Drops only the redo stacks. A new edit makes the undone steps unreachable, so they are
     * discarded here.
     */
    public void clearRedoStacks() {
        redoButton.setEnabled(false);

        undonePoints.clear();
        undonePaths.clear();
        undoneStrokeWidths.clear();
        undoneModes.clear();
    }

    /**
     * Every button is reset to the normal background first, so exactly one tool is highlighted for
     * state 1 to 3 and none for any other value.
     */
    public void highlightTool(int state) {
        eraseButton.setBackgroundResource(R.drawable.crop_buttons);
        restoreButton.setBackgroundResource(R.drawable.crop_buttons);
        zoomButton.setBackgroundResource(R.drawable.crop_buttons);

        if (state == 1)
            eraseButton.setBackgroundResource(R.drawable.crop_buttons1);
        else if (state == 2)
            restoreButton.setBackgroundResource(R.drawable.crop_buttons1);
        else if (state == 3)
            zoomButton.setBackgroundResource(R.drawable.crop_buttons1);
    }

    /**
     * Converts the touch to bitmap coordinates and opens the path there. For example, with viewX
     * 600, transform.x 100 and zoom 2, x is (600 - 100) / 2 = 250. With viewY 900, offsetY 250 and
     * transform.y 50, y is (900 - 250 - 50) / 2 = 300.
     */
    private void startStroke(TouchImageView imageView, Bitmap mask, float viewX, float viewY) {

        float zoom = getZoom();
        viewY -= offsetY;

        // Starting a new stroke discards the redo stacks, because their entries no longer follow
        // the current history.
        if (undonePaths.size() > 0)
            clearRedoStacks();

        PointF transform = getImageTransform();
        float translatedX = viewX - transform.x;
        float translatedY = viewY - transform.y;

        int x = (int) (translatedX / zoom);
        int y = (int) (translatedY / zoom);

        currentPath.moveTo(x, y);
        // Brush size is fixed in screen pixels, so the width in bitmap pixels shrinks as zoom
        // grows. For example, a brush of 70 at zoom 2 gives a width of 35.
        strokeWidth = (int) (brushSize / zoom);
    }

    /**
     * Scans the whole bitmap, not just a connected region. Every pixel similar to oldColor is set
     * to newColor and its position is added to currentPoints, so disconnected areas of a similar
     * colour are cleared too.
     */
    public void replaceColor(Bitmap croppedImage, int oldColor, int newColor) {
        int w = croppedImage.getWidth();
        int h = croppedImage.getHeight();
        int pixel;
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                pixel = croppedImage.getPixel(x, y);
                if (colorsSimilar(pixel, oldColor)) {
                    croppedImage.setPixel(x, y, newColor);
                    currentPoints.add(new Point(x, y));
                }
            }
        }
        drawingView.invalidate();
    }

    // Transparent pixels never match; otherwise each RGB channel must lie within the threshold.
    public boolean colorsSimilar(int color1, int color2) {
        if (color1 == 0 || color2 == 0)
            return false;
        if (color1 == color2)
            return true;

        // Example with threshold 25: red 200 against 220 differs by 20 and passes, but if blue
        // differs by 30 the colours do not match. Alpha is not compared.
        int dr = Math.abs(Color.red(color1) - Color.red(color2));
        int dg = Math.abs(Color.green(color1) - Color.green(color2));
        int db = Math.abs(Color.blue(color1) - Color.blue(color2));

        return dr <= threshold && dg <= threshold && db <= threshold;
    }

    /**
     * Colour-pick tap. The tapped mask pixel becomes the target, and replaceColor clears every
     * similar pixel in the image. The y coordinate is corrected by topOffset rather than offsetY.
     */
    private void magicWandAt(float viewX, float viewY) {
        int tmpColor;
        hasSelection = false;

        float zoom = getZoom();
        viewY -= topOffset;

        PointF transform = getImageTransform();
        float translatedX = viewX - transform.x;
        float translatedY = viewY - transform.y;

        int x = (int) (translatedX / zoom);
        int y = (int) (translatedY / zoom);

        // Taps that fall outside the bitmap are ignored, which keeps getPixel from throwing.
        if (x < 0 || x >= maskBitmap.getWidth() || y < 0 || y >= maskBitmap.getHeight())
            return;

        tmpColor = maskBitmap.getPixel(x, y);
        // Tapping an already transparent pixel does nothing. The edit is recorded only if at least
        // one pixel was cleared.
        if (tmpColor != 0) {
            seedX = x;
            seedY = y;
            replaceColor(maskBitmap, tmpColor, 0);

            if (currentPoints.size() != 0) {
                hasSelection = true;
                if (undonePaths.size() > 0)
                    clearRedoStacks();
                saveState();
            }
        }
    }

    /**
     * Flood-fill tap. It converts the tap to bitmap coordinates using topOffset, remembers the
     * seed point, and starts the fill. Taps outside the bitmap are ignored.
     */
    private void floodFillAt(float viewX, float viewY) {
        hasSelection = false;
        float zoom = getZoom();
        viewY -= topOffset;

        PointF transform = getImageTransform();
        float translatedX = viewX - transform.x;
        float translatedY = viewY - transform.y;

        int x = (int) (translatedX / zoom);
        int y = (int) (translatedY / zoom);

        if (x < 0 || x >= maskBitmap.getWidth() || y < 0 || y >= maskBitmap.getHeight())
            return;

        hasSelection = true;
        seedX = x;
        seedY = y;

        pendingRevert = false;
        startFloodFill();
    }

    /**
     * The fill runs in a posted runnable on the main thread. The 100 ms delay lets the progress
     * dialog appear first, and touches are blocked until the second runnable clears the flag.
     */
    private void startFloodFill() {
        thresholdContainer.setVisibility(View.GONE);
        showProgress(getString(R.string.please_wait));
        // Block touches while the fill runs
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        thresholdSeekBar.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (pendingRevert)
                    revertLastRegion();

                // The seed pixel's current colour is the target. If it is already transparent,
                // floodFill sets hasSelection to false and nothing is saved.
                int tmpColor = maskBitmap.getPixel(seedX, seedY);

                floodFill(maskBitmap, new Point(seedX, seedY), tmpColor, 0);

                // hasSelection is still true only when the target was not transparent. In that
                // case the cleared pixels are stored as a mode-6 history entry.
                if (hasSelection) {
                    saveState();
                    clearRedoStacks();
                    undoButton.setEnabled(true);
                    redoButton.setEnabled(false);
                }

                new Handler().postDelayed(new HideProgressRunnable(), 100);
            }

            // Posted a further 100 ms later to close the dialog, re-enable the threshold bar and
            // restore touch input. The threshold panel is shown again only in fill mode.
            class HideProgressRunnable implements Runnable {
                @Override
                public void run() {
                    dismissProgress();

                    if (editMode == 4) {
                        thresholdContainer.setVisibility(View.VISIBLE);
                    }
                    thresholdSeekBar.setEnabled(true);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        }, 100);
    }

    // Scanline fill: clears each matching run left and right, queueing matching pixels above and below.
    private void floodFill(Bitmap croppedImage, Point node, int targetColor, int replacementColor) {
        // Every pixel is compared with the seed colour, not with its neighbour. Because cleared
        // pixels become 0 and colorsSimilar never matches 0, a pixel is cleared at most once, and
        // any queued duplicate is skipped when it is polled.
        int tmpColor;

        // A transparent seed has nothing to fill, so the selection is marked empty.
        if (targetColor == 0) {
            hasSelection = false;
            return;
        }

        Queue<Point> queue = new LinkedList<>();
        queue.add(node);

        while (queue.size() > 0) {

            Point p = queue.poll();
            tmpColor = croppedImage.getPixel(p.x, p.y);

            if (colorsSimilar(tmpColor, targetColor)) {

                // Each run is cleared in two sweeps. e goes left starting at p itself, and w goes
                // right starting one pixel past p, so p is not handled twice.
                Point w = new Point(p.x + 1, p.y);
                Point e = new Point(p.x, p.y);
                while ((e.x >= 0) && (colorsSimilar(tmpColor = croppedImage.getPixel(e.x, e.y), targetColor))) {

                    croppedImage.setPixel(e.x, e.y, replacementColor);
                    currentPoints.add(new Point(e.x, e.y));

                    // Matching pixels above and below the run are queued as seeds for later runs.
                    // The bounds checks keep getPixel inside the bitmap.
                    if ((e.y > 0) && colorsSimilar(croppedImage.getPixel(e.x, e.y - 1), targetColor)) queue.add(new Point(e.x, e.y - 1));
                    if ((e.y < croppedImage.getHeight() - 1) && colorsSimilar(croppedImage.getPixel(e.x, e.y + 1), targetColor))
                        queue.add(new Point(e.x, e.y + 1));
                    e.x--;
                }

                while ((w.x < croppedImage.getWidth()) && colorsSimilar(tmpColor = croppedImage.getPixel(w.x, w.y), targetColor)) {
                    croppedImage.setPixel(w.x, w.y, replacementColor);
                    currentPoints.add(new Point(w.x, w.y));

                    if ((w.y > 0) && colorsSimilar(croppedImage.getPixel(w.x, w.y - 1), targetColor)) queue.add(new Point(w.x, w.y - 1));
                    if ((w.y < croppedImage.getHeight() - 1) && colorsSimilar(croppedImage.getPixel(w.x, w.y + 1), targetColor))
                        queue.add(new Point(w.x, w.y + 1));
                    w.x++;
                }
            }
        }
    }

    /**
     * Extends the open path to the new touch point. It also counts move events up to touchLimit;
     * when the count reaches the limit, multiTouch is set and a second finger can no longer cancel
     * the stroke.
     */
    private void continueStroke(TouchImageView imageView, Bitmap mask, float viewX, float viewY) {
        int x, y;
        if (touchCount < touchLimit) {
            touchCount++;
            if (touchCount == touchLimit)
                multiTouch = true;
        }

        float zoom = getZoom();
        viewY -= offsetY;

        PointF transform = getImageTransform();
        float translatedX = viewX - transform.x;
        float translatedY = viewY - transform.y;

        x = (int) (translatedX / zoom);
        y = (int) (translatedY / zoom);

        // hasDrawn is set once any point of the stroke lands strictly inside the bitmap. A stroke
        // that stays entirely off the image is then never saved to history.
        if (!hasDrawn) {
            if (x > 0 && x < mask.getWidth() && y > 0 && y < mask.getHeight()) {
                hasDrawn = true;
            }
        }
        currentPath.lineTo(x, y);
    }

    /**
     * Appends the finished edit to the four history lists, enables undo and disables redo.
     */
    private void saveState() {

        if (pathHistory.size() >= historyLimit) {
            // Bake the oldest step into the base bitmap before dropping it
            commitHistory();
            // Index 0 is removed from all four lists together, only after commitHistory has
            // painted that entry into originalBitmap, so later replays still include its effect.
            pointHistory.remove(0);
            pathHistory.remove(0);
            modeHistory.remove(0);
            strokeWidths.remove(0);
        }

        // Both fill modes are stored as 6: a list of cleared pixels
        if (editMode == 1)
            modeHistory.add(1);
        else if (editMode == 2)
            modeHistory.add(2);
        else if (editMode == 4 || editMode == 3)
            modeHistory.add(6);
        else if (editMode == 7)
            modeHistory.add(7);

        // The stored path and point list are handed over and replaced with new objects, so later
        // strokes cannot change an entry that is already in history.
        strokeWidths.add(strokeWidth);
        pathHistory.add(currentPath);
        currentPath = new Path();
        pointHistory.add(currentPoints);
        currentPoints = new Vector<>();

        if (pathHistory.size() > 0) {
            undoButton.setEnabled(true);
            redoButton.setEnabled(false);
        }
    }


    /**
     * Draws the whole accumulated path on every move event. Erase uses SRC with a transparent
     * colour, which replaces the pixels under the stroke with full transparency. Restore paints
     * blurBitmap through a shader; the shader and the canvas share the origin, so each restored
     * pixel comes from the same position in the source.
     */
    private void drawStroke() {
        Paint paint = new Paint();

        if (editMode == 1) {
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        } else if (editMode == 2) {
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            BitmapShader bitmapShader = new BitmapShader(blurBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setColor(Color.WHITE);
            paint.setShader(bitmapShader);
        }
        drawCanvas.drawPath(currentPath, paint);
        drawingView.invalidate();
    }

    /**
     * Applies the lasso. A copy of the mask is kept, the canvas is cleared, the path is filled
     * with a default paint, and the copy is drawn with SRC_IN. Only the part of the image inside
     * the lasso survives, and everything outside it becomes transparent.
     */
    private void applyPathMask() {
        Bitmap tmpBitmap = maskBitmap.copy(maskBitmap.getConfig(), true);
        new Canvas(tmpBitmap).drawBitmap(maskBitmap, 0, 0, null);

        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        drawCanvas.drawPath(currentPath, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        drawCanvas.drawBitmap(tmpBitmap, 0, 0, paint);
        drawingView.invalidate();
    }


    /**
     * Rebuilds maskBitmap from originalBitmap by replaying every history entry in order, so undo
     * and redo only move entries between lists. With plainCutout true the restore tint is not added and
     * the view is not invalidated, leaving a plain cut-out in maskBitmap.
     */
    public void redrawAll(boolean plainCutout) {
        // Rebuilding always starts from a cleared canvas and the base image, so the replay below
        // gives the same result no matter what maskBitmap held before.
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawCanvas.drawBitmap(originalBitmap, 0, 0, null);

        for (int j = 0; j < pathHistory.size(); j++) {
            int tmpS = strokeWidths.get(j).intValue();
            int tmpMode = modeHistory.get(j).intValue();

            Paint paint = new Paint();
            if (tmpMode == 1) {
                paint.setColor(Color.TRANSPARENT);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                paint.setStrokeWidth(tmpS);
                drawCanvas.drawPath(pathHistory.get(j), paint);
            } else if (tmpMode == 2) {
                paint.setStrokeWidth(tmpS);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                BitmapShader bitmapShader = new BitmapShader(blurBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setColor(Color.WHITE);
                paint.setShader(bitmapShader);
                drawCanvas.drawPath(pathHistory.get(j), paint);
            } else if (tmpMode == 7) {

                Bitmap tmpBitmap = maskBitmap.copy(maskBitmap.getConfig(), true);
                new Canvas(tmpBitmap).drawBitmap(maskBitmap, 0, 0, null);
                Canvas tcanvas = new Canvas(maskBitmap);
                tcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                paint = new Paint();
                tcanvas.drawPath(pathHistory.get(j), paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                tcanvas.drawBitmap(tmpBitmap, 0, 0, paint);

            } else if (tmpMode == 6) {
                Vector<Point> tmpPoints = pointHistory.get(j);
                for (int i = 0; i < tmpPoints.size(); i++) {
                    Point point = tmpPoints.get(i);
                    maskBitmap.setPixel(point.x, point.y, 0);
                }
            }
        }

        if (!plainCutout) {

            // In restore mode the full source image is drawn, then a translucent red layer (alpha
            // 150), then the cut-out on top. Areas that can be restored appear tinted red around
            // the kept subject.
            if (editMode == 2) {
                Bitmap tmpBitmap = maskBitmap.copy(maskBitmap.getConfig(), false);
                drawCanvas.drawBitmap(blurBitmap, 0, 0, null);

                drawCanvas.drawColor(Color.argb(150, 255, 0, 20));
                drawCanvas.drawBitmap(tmpBitmap, 0, 0, null);
            }

            drawingView.invalidate();
        }
    }

    /**
     * Paints only history entry 0 into originalBitmap, using the same per-mode drawing as
     * redrawAll. saveState calls it just before removing that entry, so the entry's effect stays
     * in every later rebuild.
     */
    public void commitHistory() {

        Canvas canvas = new Canvas(originalBitmap);
        int iterations = (1);

        for (int j = 0; j < iterations; j++) {
            int tmpS = strokeWidths.get(j).intValue();
            int tmpMode = modeHistory.get(j).intValue();

            Paint paint = new Paint();
            if (tmpMode == 1) {
                paint.setColor(Color.TRANSPARENT);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                paint.setStrokeWidth(tmpS);
                canvas.drawPath(pathHistory.get(j), paint);
            } else if (tmpMode == 2) {
                paint.setStrokeWidth(tmpS);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                BitmapShader bitmapShader = new BitmapShader(blurBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setColor(Color.WHITE);
                paint.setShader(bitmapShader);
                canvas.drawPath(pathHistory.get(j), paint);
            } else if (tmpMode == 7) {
                Bitmap tmpBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
                new Canvas(tmpBitmap).drawBitmap(originalBitmap, 0, 0, null);
                Canvas tcanvas = new Canvas(originalBitmap);
                tcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                paint = new Paint();
                paint.setAntiAlias(true);
                tcanvas.drawPath(pathHistory.get(j), paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                tcanvas.drawBitmap(tmpBitmap, 0, 0, paint);
            } else if (tmpMode == 6) {
                Vector<Point> tmpPoints = pointHistory.get(j);
                for (int i = 0; i < tmpPoints.size(); i++) {
                    Point point = tmpPoints.get(i);
                    originalBitmap.setPixel(point.x, point.y, 0);
                }
            }
        }
    }


    /**
     * Builds the cut-out in the background. The model mask for smallBitmap is scaled to the full
     * image size, and every pixel where the scaled mask is 0 is cleared.
     */
    private class MaskingTask extends AsyncTask<Integer, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(getString(R.string.processing));
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {

            // This local variable shadows the activity field of the same name, so the field is not
            // changed on the worker thread.
            Bitmap originalBitmap;

            originalBitmap = ImageUtils.getSavedBitmap(MainActivity.this);
            try {
                if (originalBitmap != null) {

                    Bitmap orgbitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);

                    Bitmap maskbitmap = BitmapUtils.createMaskBitmap(maskValues, smallBitmap);

                    if (orgbitmap == null)
                        return null;
                    // Scaling without filtering keeps each mask pixel either exactly 0 or its
                    // original value, which keeps the zero test below a plain yes or no. For
                    // example, a 513 by 385 mask stretched to 2052 by 1540 maps each mask pixel to
                    // a 4 by 4 block.
                    Bitmap scalefinebmp = Bitmap.createScaledBitmap(maskbitmap, orgbitmap.getWidth(),
                            orgbitmap.getHeight(), false);

                    int imagewidth = orgbitmap.getWidth();
                    int imageheight = orgbitmap.getHeight();

                    // Keep only the pixels covered by the scaled mask
                    for (int x = 0; x < imagewidth; x++) {
                        for (int y = 0; y < imageheight; y++) {
                            if (scalefinebmp.getPixel(x, y) != 0) {
                                orgbitmap.setPixel(x, y, orgbitmap.getPixel(x, y));
                            } else {
                                orgbitmap.setPixel(x, y, 0);
                            }
                        }
                    }
                    return orgbitmap;
                }

            } catch (OutOfMemoryError e) {
                return null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            super.onPostExecute(bmp);
            // Skips all UI work once the activity is finishing or destroyed, because the views and
            // dialog may no longer be usable.
            if (isFinishing()) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (isDestroyed()) {
                    return;
                }
            }
            dismissProgress();
            if (bmp != null) {
                loadBitmap(bmp);
                // Erase mode is selected automatically only after the first successful mask. Later
                // runs keep the user's current tool.
                if (firstLoad) {
                    setEraseMode();
                    firstLoad = false;
                }
                resetZoom();
            } else {
                Toast.makeText(MainActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * A single dialog is created on first use and reused. It cannot be cancelled, so the user must
     * wait until dismissProgress is called.
     */
    private void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    private void dismissProgress() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Connects drawingView to the magnifier view and passes it the working bitmap, brush size and
     * touch offset. It is called again on every loadBitmap, so the view always points at the
     * current maskBitmap.
     */
    private void setupTouchImage() {
        shaderView = (ShaderView) findViewById(R.id.shaderView);
        drawingView.setShaderView(shaderView);
        drawingView.setBitmap(maskBitmap);
        drawingView.setRadius(brushSize);
        drawingView.setOffset(offsetY);
        checkBitmap = ImageUtils.getBitmapFromDrawable(MainActivity.this, R.drawable.check3);
    }

    /**
     * Shared by both image views. It converts each event to bitmap coordinates for the magnifier,
     * then either forwards the event for pan and zoom or turns it into an edit for the current
     * mode.
     */
    class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int actionPoint = event.getAction();
            float zoom = getZoom();

            PointF transform = getImageTransform();

            double translatedX = event.getX() - transform.x;
            double translatedY = event.getY() - offsetY - transform.y;

            translatedX /= zoom;
            translatedY /= zoom;

            int bmpX = (int) (float) translatedX;
            int bmpY = (int) (float) translatedY;

            drawingView.updateShaderView(bmpX, bmpY, event.getRawX(), event.getRawY(), true);

            // A pan applies in pan mode, or when more than one finger touches before touchLimit
            // moves have passed. Any stroke already started is discarded: redrawAll rebuilds the
            // image from history without it, and the lasso outline is cleared.
            if (panMode || (event.getPointerCount() != 1 && !multiTouch)) {
                if (touchCount > 0) {
                    if (editMode == 1 || editMode == 2) {
                        redrawAll(false);
                        currentPath.reset();
                    } else if (editMode == 7) {
                        brushView.path.reset();
                        brushView.invalidate();
                    }
                    touchCount = 0;
                }

                drawingView.onTouchEvent(event);
                blurView.onTouchEvent(event);
                // State 5 keeps the ending UP event from committing anything, because edits are
                // committed only when touchState is 1.
                touchState = 5;
            } else {
                if (actionPoint == MotionEvent.ACTION_DOWN) {
                    hasDrawn = false;
                    drawingView.onTouchEvent(event);
                    blurView.onTouchEvent(event);
                    touchState = 1;
                    touchCount = 0;
                    multiTouch = false;
                    // Brush and lasso modes open currentPath here. Fill and colour-pick modes act
                    // only when the finger lifts.
                    if (editMode == 1 || editMode == 2 || editMode == 7) {
                        startStroke((TouchImageView) v, maskBitmap, event.getX(), event.getY());
                    }
                    if (editMode == 7)
                        brushView.startStroke(event.getX(), event.getY());
                    setBrushPosition(event.getX(), event.getY());
                } else if (actionPoint == MotionEvent.ACTION_MOVE) {
                    if (touchState == 1) {
                        lastX = event.getX();
                        lastY = event.getY();
                        if (editMode == 7)
                            brushView.lineTo(event.getX(), event.getY());
                        setBrushPosition(lastX, lastY);
                        if (editMode == 1 || editMode == 2 || editMode == 7) {
                            continueStroke((TouchImageView) v, maskBitmap, lastX, lastY);
                            // The lasso only draws its outline in brushView while moving. Its
                            // effect on the image is applied when the finger lifts.
                            if (editMode != 7)
                                drawStroke();
                        }
                    }

                } else if (actionPoint == MotionEvent.ACTION_UP || actionPoint == MotionEvent.ACTION_POINTER_UP) {
                    if (touchState == 1) {
                        if (editMode == 4) {

                            // Each fill starts from a tolerance of 25, and the slider is moved to
                            // match so the UI shows the value in use.
                            threshold = 25;
                            thresholdSeekBar.setProgress(threshold);

                            floodFillAt(event.getX(), event.getY());

                        } else if (editMode == 3) {

                            magicWandAt(event.getX(), event.getY());

                        } else if ((editMode == 1 || editMode == 2 || editMode == 7) && touchCount > 0) {
                            if (editMode == 7) {

                                brushView.path.reset();
                                brushView.invalidate();
                                if (hasDrawn)
                                    applyPathMask();

                            }
                            if (hasDrawn)
                                saveState();
                        }
                    }

                    multiTouch = false;
                    touchCount = 0;
                    touchState = 0;
                }
            }

            // After any lift, the view is redrawn and the magnifier is switched off, whatever mode
            // is active.
            if (actionPoint == MotionEvent.ACTION_UP
                    || actionPoint == MotionEvent.ACTION_POINTER_UP) {
                touchState = 0;
                drawingView.invalidate();
                drawingView.updateShaderView(bmpX, bmpY, event.getRawX(), event.getRawY(), false);

            }
            return true;
        }
    }

    /**
     * Saves the edited image, then opens the next screen after the interstitial finishes. A weak
     * reference lets the activity be collected while the task runs, and each step checks that it
     * still exists and is not finishing.
     */
    private static class SaveAndOpenTask extends AsyncTask<Bitmap, Void, Void> {
        private WeakReference<MainActivity> activityRef;

        SaveAndOpenTask(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MainActivity activity = activityRef.get();

            if (activity != null && !activity.isFinishing()) {
                activity.showProgress(activity.getString(R.string.please_wait));
            }
        }

        @Override
        protected Void doInBackground(Bitmap... params) {
            MainActivity activity = activityRef.get();

            if (activity != null && !activity.isFinishing()) {
                ImageUtils.saveBitmap(activity, params[0]);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            MainActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.dismissProgress();

                // The next screen is started only from the ad callback, so navigation waits until
                // the interstitial is closed or not shown.
                Intent in = new Intent(activity, AdvanceEditActivity.class);
                AdManager2.getInstance().showInterstitial(activity, new AdManager2.AdCallback() {

                    @Override
                    public void onComplete() {
                        activity.startActivity(in);
                    }
                });

            }
        }
    }

    /**
     * Makes a mutable ARGB copy as the new base image and a blank bitmap of the same size as the
     * working image. drawCanvas is rebound to that bitmap, history is cleared, and the views are
     * reconnected.
     */
    public void loadBitmap(Bitmap bmp) {
        originalBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);

        maskBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        drawCanvas = new Canvas(maskBitmap);
        drawCanvas.drawBitmap(originalBitmap, 0, 0, null);
        drawingView.setImageBitmap(maskBitmap);

        clearHistory();
        setupTouchImage();
        drawingView.setVisibility(View.VISIBLE);
    }

    public void setEraseMode() {

        // The width panel slides in only when it is fully hidden.
        if (widthContainer.getVisibility() == View.GONE) {
            Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_up1);
            widthContainer.startAnimation(slide);
            widthContainer.setVisibility(View.VISIBLE);
        }
        thresholdContainer.setVisibility(View.INVISIBLE);
        // Leaving restore mode removes the red tint. With history, the image is replayed; without
        // it, the working image is redrawn from the base image.
        if (editMode == 2) {
            editMode = 1;
            if (pathHistory.size() > 0) {
                redrawAll(false);
            } else {
                drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                drawCanvas.drawBitmap(originalBitmap, 0, 0, null);
                drawingView.invalidate();
            }
        }
        drawingView.setPan(false);
        blurView.setPan(false);
        panMode = false;
        editMode = 1;
        highlightTool(1);
        brushView.setMode(1);
        brushView.invalidate();
    }

    /**
     * Entering restore mode puts the tinted source under the current cut-out. If the mode is
     * already restore, the tint is not added a second time. With no image loaded, the method
     * returns before changing any mode state.
     */
    public void setRestoreMode() {

        widthContainer.setVisibility(View.VISIBLE);
        if (editMode != 2) {
            if (maskBitmap == null)
                return;
            // Show the source image under a red tint behind the current cut-out
            Bitmap tmpBitmap = maskBitmap.copy(maskBitmap.getConfig(), false);
            drawCanvas.drawBitmap(blurBitmap, 0, 0, null);

            drawCanvas.drawColor(Color.argb(150, 255, 0, 20));
            drawCanvas.drawBitmap(tmpBitmap, 0, 0, null);
        }
        drawingView.setPan(false);
        blurView.setPan(false);
        panMode = false;
        editMode = 2;
        highlightTool(2);
        brushView.setMode(1);
        brushView.invalidate();
    }

    public void resetZoom() {

        // Zoom is reset only when no gesture is in progress, so a fit request does not jump the
        // view in the middle of a stroke.
        if (touchState == 0) {
            drawingView.resetZoom();
            blurView.resetZoom();
        }
    }

    /**
     * Saves a copy of the current cut-out and moves on to the next screen. In restore mode the
     * tint is removed first with redrawAll(true), and then drawn again once the copy has been
     * taken.
     */
    public void shareImage() {
        if (touchState == 0) {

            if (editMode == 2) {
                redrawAll(true);
            }
            Bitmap bmp = maskBitmap;
            if (bmp != null) {
                bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
                new SaveAndOpenTask(MainActivity.this).execute(bmp);
            }
            // The copy is taken, so the restore tint goes back on for when the user returns.
            if (editMode == 2) {
                redrawAll(false);
            }
        }

    }

    /**
     * Moves the newest undone entry back onto the end of the four history lists and replays the
     * image. Redo is disabled when the last undone entry is taken.
     */
    public void redo() {
        if (touchState == 0) {
            hasSelection = false;
            int total = undonePaths.size();
            if (total != 0) {

                if (total == 1) {
                    redoButton.setEnabled(false);
                }
                pointHistory.add(undonePoints.remove(total - 1));

                pathHistory.add(undonePaths.remove(total - 1));
                modeHistory.add(undoneModes.remove(total - 1));
                strokeWidths.add(undoneStrokeWidths.remove(total - 1));

                if (!undoButton.isEnabled()) {
                    undoButton.setEnabled(true);
                }
                redrawAll(false);
            }
        }
    }


    /**
     * Undoes the newest fill by copying the source pixels back at each cleared point, instead of
     * replaying all history. It acts only when that entry has mode 6, and the history must not be
     * empty, since index -1 would throw.
     */
    public void revertLastRegion() {

        int index = pathHistory.size() - 1;
        int tmpMode = modeHistory.get(index);

        if (tmpMode == 6) {
            Vector<Point> tmpPoints = pointHistory.get(index);
            for (int j = 0; j < tmpPoints.size(); j++) {
                Point point = tmpPoints.get(j);
                maskBitmap.setPixel(point.x, point.y, blurBitmap.getPixel(point.x, point.y));
            }
            pointHistory.remove(index);
            pathHistory.remove(index);
            modeHistory.remove(index);
            strokeWidths.remove(index);
        }
    }

    /**
     * Must run before setListeners and before any method that uses the views. The threshold panel
     * starts hidden.
     */
    public void findViews() {
        widthContainer = findViewById(R.id.widthcontainer);

        thresholdContainer = findViewById(R.id.thresholdcontainer);
        thresholdContainer.setVisibility(View.INVISIBLE);

        drawingView = findViewById(R.id.drawingImageView);
        blurView = findViewById(R.id.blurImageView);
        brushView = findViewById(R.id.brushContainingView);
        fitButton = findViewById(R.id.fitBtn);
        shareButton = findViewById(R.id.shareBtn);
        undoButton = findViewById(R.id.undoBtn);
        redoButton = findViewById(R.id.redoBtn);
        eraseButton = findViewById(R.id.eraseBtn);
        restoreButton = findViewById(R.id.restoreBtn);
        zoomButton = findViewById(R.id.zoomBtn);
        offsetSeekBar = findViewById(R.id.offsetSeekBar);

        widthSeekBar = findViewById(R.id.widthSeekBar);
        thresholdSeekBar = findViewById(R.id.thresholdSeekBar);

    }

    public void setListeners() {

        fitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetZoom();
            }
        });

        undoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                undo();
            }
        });

        redoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                redo();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                shareImage();
            }
        });

        eraseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setEraseMode();
            }
        });

        restoreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setRestoreMode();
            }
        });
        zoomButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                enterPanMode();
            }
        });

    }

    /**
     * Starts the masking task and switches to fill mode with panning enabled, which hides the
     * brush and both slider panels. If the previous mode was restore, the image is replayed
     * without the tint first.
     */
    public void enterZoomMode() {
        maskingTask = new MaskingTask();
        maskingTask.execute(3);

        brushView.setMode(0);
        thresholdContainer.setVisibility(View.GONE);
        widthContainer.setVisibility(View.GONE);

        if (editMode != 4) {
            hasSelection = false;
        }
        if (editMode == 2) {
            editMode = 4;
            redrawAll(false);
        }

        editMode = 4;
        drawingView.setPan(true);
        blurView.setPan(false);
        panMode = true;
        brushView.invalidate();
    }

    /**
     * Stores the screen size for the first brush position. topOffset is 66 dp, using density
     * truncated to an int: a density of 2.75 becomes 2, which gives 132 px.
     */
    public void measureDisplay() {

        Display display = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);
        density = (int) getResources().getDisplayMetrics().density;

        topOffset = 66 * density;
        Rect rectgle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
    }

    public PointF getImageTransform() {
        return drawingView.getTransform();
    }

    public float getZoom() {
        return drawingView.getCurrentZoom();
    }

    /**
     * Back shows the interstitial first, and only then asks whether to leave.
     */
    @Override
    public void onBackPressed() {
        AdManager2.getInstance().showInterstitial(this, new AdManager2.AdCallback() {

            @Override
            public void onComplete() {
                confirmExit();
            }
        });
    }

    /**
     * Order matters here: stroke state and view lookups come before anything that uses them.
     * measureDisplay must run before setBrushPosition reads screenSize. The image loads in the
     * background while listeners are attached.
     */
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        resetStrokeState();
        findViews();

        measureDisplay();

        setListeners();
        LoadImageTask loadTask = new LoadImageTask();
        loadTask.execute();

        setBrushPosition(screenSize.x / 2, screenSize.y / 2);
        drawingView.setOnTouchListener(new TouchListener());
        blurView.setOnTouchListener(new TouchListener());

        // The slider covers 0 to 150 and maps to brush sizes 20 to 170. The starting size of 70
        // puts it at 50.
        widthSeekBar.setMax(150);
        widthSeekBar.setProgress((int) (brushSize - 20));
        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brushSize = 20 + progress;
                updateRadius();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The touch offset ranges from 0 to 350 px and starts at 250.
        offsetSeekBar.setMax(350);
        offsetSeekBar.setProgress(offsetY);
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                offsetY = progress;
                updateOffset();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Places the brush circle at the touch point. The circle radius is half the brush size, and
     * the current offset is recorded so updateOffset can move the circle by the change.
     */
    public void setBrushPosition(float x, float y) {
        brushView.pathOffsetY = offsetY;
        brushView.centerX = x;
        brushView.centerY = y;
        brushView.circleRadius = (brushSize / 2.0f);
        brushView.invalidate();
    }


    /**
     * Moves the circle by the change in offset only. For example, going from 250 to 300 moves the
     * circle down 50 px.
     */
    public void updateOffset() {
        float nowOffset = offsetY - brushView.pathOffsetY;
        brushView.centerY += nowOffset;
        brushView.pathOffsetY = offsetY;
        brushView.invalidate();
        drawingView.setOffset(offsetY);
    }


    public void updateRadius() {
        brushView.circleRadius = (brushSize / 2.0f);
        brushView.invalidate();
        drawingView.setRadius(brushSize);
    }


    /**
     * Frees every bitmap, including the static checkBitmap, and closes the dialog so it does not
     * outlive the window.
     */
    @Override
    protected void onDestroy() {

        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }

        if (smallBitmap != null) {
            smallBitmap.recycle();
            smallBitmap = null;
        }

        if (blurBitmap != null) {
            blurBitmap.recycle();
            blurBitmap = null;
        }

        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }

        if (checkBitmap != null) {
            checkBitmap.recycle();
            checkBitmap = null;
        }

        dismissProgress();
        super.onDestroy();
    }


    /**
     * Asks before leaving. Yes cancels any running masking task and closes the screen; No only
     * closes the dialog. It is not shown when the activity is finishing or destroyed.
     */
    public void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(getString(R.string.warning));
        builder.setMessage(getString(R.string.warning_message));
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (maskingTask != null) {
                    maskingTask.cancel(true);
                }
                MainActivity.this.finish();
            }
        });
        Dialog alertDialog = builder.create();

        if (isFinishing())
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                return;
            }
        }

        alertDialog.show();
    }

    /**
     * Moves the newest history entry onto the redo stacks and rebuilds the image from what
     * remains. Undo is disabled when the last entry is removed.
     */
    public void undo() {
        if (touchState == 0) {
            hasSelection = false;
            int total = pathHistory.size();
            if (total != 0) {

                if (total == 1) {
                    undoButton.setEnabled(false);

                }
                undonePoints.add(pointHistory.remove(total - 1));
                undonePaths.add(pathHistory.remove(total - 1));
                undoneModes.add(modeHistory.remove(total - 1));
                undoneStrokeWidths.add(strokeWidths.remove(total - 1));

                if (!redoButton.isEnabled()) {
                    redoButton.setEnabled(true);
                }
                redrawAll(false);
            }
        }
    }


    /**
     * Prepares the inputs in the background: it reads the cached image downscaled for the model,
     * loads the model if needed, computes maskValues once, and loads the full saved image. That
     * full image is returned and shown first; enterZoomMode then starts the masking pass.
     */
    private class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            showProgress(getString(R.string.please_wait));
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            File tempFile = new File(getCacheDir(), "temp.png");
            tempPath = tempFile.getAbsolutePath();

            if (!TextUtils.isEmpty(tempPath)) {
                smallBitmap = BitmapUtils.decodeSampledBitmap(tempPath, 513, 513);
                if (smallBitmap == null)
                    return null;

                // Scale so the longer side is 513 px
                int scaledWidth = smallBitmap.getWidth();
                int scaledHeight = smallBitmap.getHeight();
                // For example, 800 by 600 gives a factor of 513 / 800 = 0.64125, so the size
                // becomes 513 by 385, since 600 times the factor is 384.75, which rounds to 385.
                float scaleFactor = 513.0f / Math.max(smallBitmap.getWidth(), smallBitmap.getHeight());
                scaledWidth = Math.round(scaledWidth * scaleFactor);
                scaledHeight = Math.round(scaledHeight * scaleFactor);

                smallBitmap = BitmapUtils.resizeBitmap(smallBitmap, scaledWidth, scaledHeight);

                blurBitmap = ImageUtils.getSavedBitmap(MainActivity.this);

                // If the model cannot be loaded, null is returned and the error toast is shown.
                if (!MaskModelHelper.isModelLoaded() && !MaskModelHelper.loadModel(getBaseContext())) {
                    return null;
                }

                if (smallBitmap == null) {
                    Log.e("PotraitBlur", "Null Bitmap");
                    return null;
                }

                // Model output is kept in the field, so it is computed only once for this
                // activity.
                if (maskValues == null) {
                    maskValues = MaskModelHelper.runModel(smallBitmap);
                }

            }

            return blurBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (isFinishing()) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (isDestroyed()) {
                    return;
                }
            }
            dismissProgress();
            // loadBitmap shows the full image, and enterZoomMode starts MaskingTask to replace it
            // with the cut-out.
            if (result != null) {
                loadBitmap(result);
                enterZoomMode();

            } else {
                Toast.makeText(MainActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
