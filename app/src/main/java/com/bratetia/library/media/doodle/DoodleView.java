package com.bratetia.library.media.doodle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.bratetia.library.media.doodle.core.IDoodle;
import com.bratetia.library.media.doodle.core.IDoodleColor;
import com.bratetia.library.media.doodle.core.IDoodleItem;
import com.bratetia.library.media.doodle.core.IDoodlePen;
import com.bratetia.library.media.doodle.core.IDoodleShape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows an image fitted and centered, with the doodle items drawn over it in image coordinates.
 * Items can be undone and redone; save() draws the image and items into a new bitmap of the
 * image's size and hands it to the listener.
 */
@SuppressLint("ViewConstructor")
public class DoodleView extends FrameLayout implements IDoodle {
    /** Default pen size, in unit sizes. */
    public static final float DEFAULT_SIZE = 6;

    private final Bitmap bitmap;
    private final IDoodleListener listener;
    private final List<IDoodleItem> items = new ArrayList<>();
    private final List<IDoodleItem> redoItems = new ArrayList<>();
    private DoodleTouchDetector touchDetector;
    private IDoodlePen pen = DoodlePen.BRUSH;
    private IDoodleShape shape = DoodleShape.HAND_WRITE;
    private IDoodleColor color = new DoodleColor(Color.RED);
    private float size = -1;
    private boolean editMode;
    private boolean drawableOutside;
    private boolean ready;
    private float minScale = 0.25f;
    private float maxScale = 5f;
    private float zoomerScale;
    /** Fit of the image into the view, and its centering offset. */
    private float centerScale = 1f;
    private float centerTranslationX;
    private float centerTranslationY;
    /** The user's zoom and pan on top of the fit. */
    private float scale = 1f;
    private float translationX;
    private float translationY;

    public DoodleView(Context context, Bitmap bitmap, boolean optimizeDrawing, IDoodleListener listener) {
        super(context);
        this.bitmap = bitmap;
        this.listener = listener;
        setWillNotDraw(false);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setDefaultTouchDetector(DoodleTouchDetector touchDetector) {
        this.touchDetector = touchDetector;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchDetector != null ? touchDetector.onTouchEvent(event) : super.onTouchEvent(event);
    }

    /** Without an exact width the view is as wide as the image is at the view's height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && bitmap.getHeight() > 0) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int width = Math.round(height * (float) bitmap.getWidth() / bitmap.getHeight());
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int contentWidth = w - getPaddingLeft() - getPaddingRight();
        int contentHeight = h - getPaddingTop() - getPaddingBottom();
        if (contentWidth <= 0 || contentHeight <= 0) {
            return;
        }
        centerScale = Math.min(contentWidth / (float) bitmap.getWidth(), contentHeight / (float) bitmap.getHeight());
        centerTranslationX = getPaddingLeft() + (contentWidth - bitmap.getWidth() * centerScale) / 2;
        centerTranslationY = getPaddingTop() + (contentHeight - bitmap.getHeight() * centerScale) / 2;
        if (size < 0) {
            size = DEFAULT_SIZE * getUnitSize();
        }
        if (!ready) {
            ready = true;
            listener.onReady(this);
        }
        refresh();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(centerTranslationX + translationX, centerTranslationY + translationY);
        canvas.scale(getAllScale(), getAllScale());
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (!drawableOutside) {
            canvas.clipRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        for (IDoodleItem item : items) {
            item.draw(canvas);
        }
        canvas.restore();
    }

    /** Image pixels per screen pixel at the fitted size. */
    @Override
    public float getUnitSize() {
        return 1f / centerScale;
    }

    public float getAllScale() {
        return centerScale * scale;
    }

    /** Image x of a view x. */
    public float toX(float touchX) {
        return (touchX - centerTranslationX - translationX) / getAllScale();
    }

    /** Image y of a view y. */
    public float toY(float touchY) {
        return (touchY - centerTranslationY - translationY) / getAllScale();
    }

    /** Zooms to scale (kept within the min and max), keeping the view point pivotX, pivotY still. */
    public void setDoodleScale(float newScale, float pivotX, float pivotY) {
        newScale = Math.max(minScale, Math.min(maxScale, newScale));
        float imageX = toX(pivotX);
        float imageY = toY(pivotY);
        scale = newScale;
        translationX = pivotX - centerTranslationX - imageX * getAllScale();
        translationY = pivotY - centerTranslationY - imageY * getAllScale();
        refresh();
    }

    public float getDoodleScale() {
        return scale;
    }

    public void setDoodleTranslation(float x, float y) {
        translationX = x;
        translationY = y;
        refresh();
    }

    public float getDoodleTranslationX() {
        return translationX;
    }

    public float getDoodleTranslationY() {
        return translationY;
    }

    public void setDoodleMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setDoodleMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /** Magnification of the touch zoomer; kept for the params, this view shows no zoomer. */
    public void setZoomerScale(float zoomerScale) {
        this.zoomerScale = zoomerScale;
    }

    public float getZoomerScale() {
        return zoomerScale;
    }

    /** Whether strokes may be drawn outside the image. */
    public void setIsDrawableOutside(boolean drawableOutside) {
        this.drawableOutside = drawableOutside;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        refresh();
    }

    @Override
    public void setSize(float size) {
        this.size = size;
    }

    @Override
    public float getSize() {
        return size;
    }

    @Override
    public void setPen(IDoodlePen pen) {
        this.pen = pen;
    }

    @Override
    public IDoodlePen getPen() {
        return pen;
    }

    @Override
    public void setShape(IDoodleShape shape) {
        this.shape = shape;
    }

    @Override
    public IDoodleShape getShape() {
        return shape;
    }

    @Override
    public void setColor(IDoodleColor color) {
        this.color = color;
    }

    @Override
    public IDoodleColor getColor() {
        return color;
    }

    /** A new item ends the redo history. */
    @Override
    public void addItem(IDoodleItem item) {
        items.remove(item);
        items.add(item);
        redoItems.clear();
        refresh();
    }

    @Override
    public void removeItem(IDoodleItem item) {
        if (item != null && items.remove(item)) {
            refresh();
        }
    }

    @Override
    public List<IDoodleItem> getAllItem() {
        return Collections.unmodifiableList(new ArrayList<>(items));
    }

    public int getItemCount() {
        return items.size();
    }

    public int getRedoItemCount() {
        return redoItems.size();
    }

    /** Takes back the last item; false when there is none. */
    public boolean undo() {
        if (items.isEmpty()) {
            return false;
        }
        redoItems.add(items.remove(items.size() - 1));
        refresh();
        return true;
    }

    /** Puts back up to times undone items; false when there is none. */
    public boolean redo(int times) {
        if (redoItems.isEmpty()) {
            return false;
        }
        for (int i = 0; i < times && !redoItems.isEmpty(); i++) {
            items.add(redoItems.remove(redoItems.size() - 1));
        }
        refresh();
        return true;
    }

    public void clear() {
        items.clear();
        redoItems.clear();
        refresh();
    }

    @Override
    public void refresh() {
        invalidate();
    }

    @Override
    public void save() {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, null);
        for (IDoodleItem item : items) {
            item.draw(canvas);
        }
        listener.onSaved(this, result, this::refresh);
    }
}
