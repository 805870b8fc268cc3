/*
 * Opens the image named in the launch extras inside a doodle view subclass and lets the user draw,
 * annotate and recolour it. Every toolbar child and the undo, redo, close and done buttons go to
 * one onClick dispatcher. Tool and colour choice go through selectControl and selectColor, which
 * track the highlighted views. The inner view's overrides read those choices and keep pen sizes,
 * the selected item and the undo/redo tints in step. An image load error and a cancel are reported
 * through the static callback on DoodleEditLauncher, which is cleared once the screen finishes.
 */
package com.bratetia.module.media.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetia.dgxqb.R;
import com.bratetia.library.media.doodle.DoodleColor;
import com.bratetia.library.media.doodle.DoodleOnTouchGestureListener;
import com.bratetia.library.media.doodle.DoodleParams;
import com.bratetia.library.media.doodle.DoodlePen;
import com.bratetia.library.media.doodle.DoodleShape;
import com.bratetia.library.media.doodle.DoodleText;
import com.bratetia.library.media.doodle.DoodleTouchDetector;
import com.bratetia.library.media.doodle.DoodleView;
import com.bratetia.library.media.doodle.IDoodleListener;
import com.bratetia.library.media.doodle.core.IDoodleColor;
import com.bratetia.library.media.doodle.core.IDoodleItem;
import com.bratetia.library.media.doodle.core.IDoodlePen;
import com.bratetia.library.uikit.utils.DGResource;

import app.media.dialog.DismissDialogListener;
import app.media.dialog.DoodleEditLauncher;
import app.media.dialog.InputDialogClickListener;
import app.media.dialog.MediaPickerHost;
import app.media.dialog.ViewDialogClickListener;
import app.media.editor.EditActivityListener;
import app.media.editor.EditGestureListener;
import app.media.editor.SaveImageRunnable;
import app.media.editor.SelectionListener;
import app.media.editor.TextClickListener;
import app.media.editor.DoodleEventListener;
import app.util.AppUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import java.util.HashMap;
import java.util.Map;

public class MediaImageEditActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * 涂鸦编辑参数
     */
    public DoodleParams doodleParams;

    /**
     * Last stroke size per pen. setPen stores the outgoing pen's size and restores the incoming
     * pen's size, but only while no item is selected.
     */
    public final Map<IDoodlePen, Float> penSizes = new HashMap<>();
    public ImageView ivUndo;
    public ImageView ivRedo;
    public View colorDisableView;
    public ViewGroup colorContainer;
    public FrameLayout doodleContainer;
    /**
     * Colour swatch currently scaled up; getCurrentColor reads its tag. Null until onCreate picks
     * the default swatch.
     */
    public View selectedColorView;
    /**
     * Tool icon currently highlighted. Its id decides tinting and whether the colour row is
     * blocked.
     */
    public View selectedControlView;
    public DoodleView doodleView;
    public ImageView textControl;
    public DoodleOnTouchGestureListener touchListener;
    /**
     * Read from the key_auto_finish extra and defaults to true when the key is absent.
     */
    public boolean autoFinish = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_activity_image_edit);

        // The launching intent must carry extras holding key_doodle_params, because every later
        // step reads these parameters.
        doodleParams = getIntent().getExtras().getParcelable("key_doodle_params");

        ivUndo = findViewById(R.id.iv_control_back);
        ivRedo = findViewById(R.id.iv_control_forward);
        colorDisableView = findViewById(R.id.v_color_disable);
        colorContainer = findViewById(R.id.ll_paint_color);
        doodleContainer = findViewById(R.id.fl_doodle);
        textControl = findViewById(R.id.iv_control_text);
        ViewGroup penSizeContainer = findViewById(R.id.ll_paint_size);
        ViewGroup controlContainer = findViewById(R.id.ll_control);

        colorDisableView.setOnClickListener(this);
        ivUndo.setOnClickListener(this);
        ivRedo.setOnClickListener(this);

        // Each swatch and each tool routes to onClick, which tells them apart by view id or by
        // membership in colorContainer.
        int count = colorContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            colorContainer.getChildAt(i).setOnClickListener(this);
        }
        count = controlContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            controlContainer.getChildAt(i).setOnClickListener(this);
        }

        // If the bitmap cannot be loaded, the error goes to the shared callback and the screen
        // closes before doodleView exists. The return is needed because the code below
        // dereferences the bitmap and the view.
        Bitmap bp = AppUtils.getBitmap(doodleParams.mImagePath);
        if (bp == null) {
            MediaPickerHost.MediaPickerCallback callback =
                    DoodleEditLauncher.callback;
            if (null !=callback) {
                callback.onError("图片资源不存在");
            }
            finish();
            return;
        }


        // Built as an inner class so its overrides can reach touchListener, penSizes and the
        // undo/redo icons of this activity.
        doodleView = new TintedDoodleView(this, bp, doodleParams.mOptimizeDrawing, new DoodleEventListener(this));

        // The gesture listener and the detector wrap the same view, so touches on the view reach
        // the listener, which owns the selected item.
        touchListener = new EditGestureListener(this, doodleView, new SelectionListener(this));
        DoodleTouchDetector detector = new DoodleTouchDetector(getApplicationContext(), touchListener);
        doodleView.setDefaultTouchDetector(detector);
        doodleView.setIsDrawableOutside(doodleParams.mIsDrawableOutside);

        // The view wraps its width and fills the container's height, centred horizontally.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        // 1dp of padding on every side of the image.
        int margin = DGResource.dip2px(this, 1.0f);
        doodleView.setPadding(margin, margin, margin, margin);
        doodleContainer.addView(doodleView, params);

        doodleView.setDoodleMinScale(doodleParams.mMinScale);
        doodleView.setDoodleMaxScale(doodleParams.mMaxScale);

        Bundle bundle = getIntent().getExtras();

        View ivClose = findViewById(R.id.iv_close);
        TextView tvClose = findViewById(R.id.tv_close);
        View ivDone = findViewById(R.id.iv_done);
        TextView tvDone = findViewById(R.id.tv_done);

        ivClose.setOnClickListener(this);
        tvClose.setOnClickListener(this);
        ivDone.setOnClickListener(this);
        tvDone.setOnClickListener(this);


        // A non-empty title turns the close or done control into a text button; otherwise the icon
        // version shows.
        String titleLeft = bundle.getString("key_doodle_title_left");
        String titleRight = bundle.getString("key_doodle_title_right");
        autoFinish = bundle.getBoolean("key_auto_finish", true);

        if (!TextUtils.isEmpty(titleLeft)) {
            tvClose.setText(titleLeft);
            ivClose.setVisibility(View.GONE);
            tvClose.setVisibility(View.VISIBLE);
        } else {
            ivClose.setVisibility(View.VISIBLE);
            tvClose.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(titleRight)) {
            tvDone.setText(titleRight);
            tvDone.setVisibility(View.VISIBLE);
            ivDone.setVisibility(View.GONE);
        } else {
            tvDone.setVisibility(View.GONE);
            ivDone.setVisibility(View.VISIBLE);
        }

        // The second swatch is the default colour and the first tool is the default tool. Colour
        // must come first, because selectControl tints the tool from doodleView.getColor() and
        // casts it to DoodleColor. selectColor skips tinting here because no tool is highlighted
        // yet.
        selectColor(colorContainer.getChildAt(1));
        selectControl(controlContainer.getChildAt(0));

        // generate runs on AsyncTask.THREAD_POOL_EXECUTOR, in parallel with other AsyncTasks
        // instead of queueing behind them.
        new Palette.Builder(bp).generate(new EditActivityListener(this));


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared callback is cleared once this screen is finishing, so nothing is reported to
        // it after the screen is gone; a rotation's new screen still reports to it.
        if (isFinishing()) {
            DoodleEditLauncher.callback = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("key_doodle_params", doodleParams);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        doodleParams = savedInstanceState.getParcelable("key_doodle_params");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While an item is in edit mode, Back only leaves edit mode and consumes the key.
        // Otherwise it goes to the default handling, which ends in onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && doodleView.isEditMode()) {
            doodleView.setEditMode(false);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Close goes through onBackPressed, so it reports a cancel just as the Back key does.
        if (id == R.id.iv_close || id == R.id.tv_close) {
            onBackPressed();
            return;
        }

        // With an item selected, the item is deselected, edit mode ends and the button is
        // disabled. Saving then waits 300 ms through SaveImageRunnable. With nothing selected, the
        // view saves at once.
        if (id == R.id.iv_done || id == R.id.tv_done) {
            if (touchListener.getSelectedItem() != null) {
                touchListener.setSelectedItem(null);
                doodleView.setEditMode(false);
                v.setEnabled(false);
                v.postDelayed(new SaveImageRunnable(this, v), 300);
            } else {
                doodleView.save();
            }
            return;
        }

        // Every other click first leaves edit mode. Through the override, that deselects the item
        // and re-applies the current pen.
        doodleView.setEditMode(false);

        if (id == R.id.iv_control_brush) {
            // Brush, arrow, hollow rectangle and hollow circle all use the BRUSH pen and differ
            // only in shape. The eraser draws freehand.
            doodleView.setPen(DoodlePen.BRUSH);
            doodleView.setShape(DoodleShape.HAND_WRITE);
            selectControl(v);
        } else if (id == R.id.iv_control_text) {
            doodleView.setPen(DoodlePen.TEXT);
            selectControl(v);
        } else if (id == R.id.iv_control_arrow) {
            doodleView.setPen(DoodlePen.BRUSH);
            doodleView.setShape(DoodleShape.ARROW);
            selectControl(v);
        } else if (id == R.id.iv_control_hollow_rect) {
            doodleView.setPen(DoodlePen.BRUSH);
            doodleView.setShape(DoodleShape.HOLLOW_RECT);
            selectControl(v);
        } else if (id == R.id.iv_control_hollow_circle) {
            doodleView.setPen(DoodlePen.BRUSH);
            doodleView.setShape(DoodleShape.HOLLOW_CIRCLE);
            selectControl(v);
        } else if (id == R.id.iv_control_eraser) {
            doodleView.setPen(DoodlePen.ERASER);
            doodleView.setShape(DoodleShape.HAND_WRITE);
            selectControl(v);
        } else if (id == R.id.iv_control_xianduan) {
            //线段
            selectControl(v);
        } else if (id == R.id.iv_control_back) {
            doodleView.undo();
        } else if (id == R.id.iv_control_forward) {
            // Redoes one step at a time.
            doodleView.redo(1);
        } else if (colorContainer.indexOfChild(v) >= 0) {
            selectColor(v);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the cancel goes to the shared callback if one
        // is set.
        super.onBackPressed();
        MediaPickerHost.MediaPickerCallback callback =
                DoodleEditLauncher.callback;
        if (null !=callback) {
            callback.onCancel();
        }
    }

    /**
     * The swatch tag is parsed as a colour string; for example a tag of "#00FF00" gives
     * 0xFF00FF00. Red is returned when no swatch is selected, it has no tag, or parsing throws (a
     * non-string tag or a bad format).
     */
    public final int getCurrentColor() {
        if (selectedColorView == null || selectedColorView.getTag() == null) {
            return Color.RED;
        }
        try {
            return Color.parseColor((String) selectedColorView.getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Color.RED;
    }

    /**
     * A null view or the already selected swatch is ignored. Otherwise the old swatch returns to
     * scale 1 and the new one grows to 1.3. The colour is pushed to doodleView, whose override
     * also recolours a selected item. The tool icon takes the colour unless it is the eraser or
     * xianduan.
     */
    public final void selectColor(View v) {
        if (v == null || v.equals(selectedColorView)) {
            return;
        }
        if (selectedColorView != null) {
            selectedColorView.setScaleX(1.0f);
            selectedColorView.setScaleY(1.0f);
        }
        selectedColorView = v;
        selectedColorView.setScaleX(1.3f);
        selectedColorView.setScaleY(1.3f);
        int currentColor = getCurrentColor();
        doodleView.setColor(new DoodleColor(currentColor));
        if (selectedControlView != null
                && selectedControlView.getId() != R.id.iv_control_eraser
                && selectedControlView.getId() != R.id.iv_control_xianduan
        ) {
            ((ImageView) selectedControlView)
                    .setImageTintList(ColorStateList.valueOf(currentColor));
        }
    }

    /**
     * v must be non-null, and every control must be an ImageView because of the casts. The old
     * tool goes back to scale 1 and the default tint. The new one grows to 1.2 and takes the
     * drawing colour, or black for the eraser and xianduan. The eraser shows colorDisableView over
     * the colour row.
     */
    public final void selectControl(View v) {
        if (v.equals(selectedControlView)) {
            return;
        }
        if (selectedControlView != null) {
            selectedControlView.setScaleX(1.0f);
            selectedControlView.setScaleY(1.0f);
            ((ImageView) selectedControlView)
                    .setImageTintList(ColorStateList.valueOf(
                            ContextCompat.getColor(MediaImageEditActivity.this, R.color.media_doodle_control_default)
                    ));
        }
        selectedControlView = v;
        selectedControlView.setScaleX(1.2f);
        selectedControlView.setScaleY(1.2f);
        IDoodleColor currentColor = doodleView.getColor();
        int doodleColor = selectedControlView.getId() != R.id.iv_control_eraser
                && selectedControlView.getId() != R.id.iv_control_xianduan
                ? ((DoodleColor) (currentColor)).getColor() : Color.BLACK;
        ((ImageView) selectedControlView)
                .setImageTintList(ColorStateList.valueOf(
                        doodleColor
                ));
        if (selectedControlView.getId() == R.id.iv_control_eraser) {
            colorDisableView.setVisibility(View.VISIBLE);
        } else {
            colorDisableView.setVisibility(View.GONE);
        }
    }

    /**
     * Overrides that mirror the item and redo counts into the undo/redo icon tints. They also push
     * colour and size changes to whatever item touchListener has selected.
     */
    public class TintedDoodleView extends DoodleView {
        public TintedDoodleView(Context context, Bitmap bitmap, boolean optimizeDrawing, IDoodleListener listener) {
            super(context, bitmap, optimizeDrawing, listener);
        }

        @Override
        public void addItem(IDoodleItem doodleItem) {
            super.addItem(doodleItem);
            // Only text items stay editable after they are added. The undo tint turns enabled as
            // soon as the item count is positive.
            doodleItem.setDoodleEditable(doodleItem instanceof DoodleText);

            ivRedo.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),
                            getRedoItemCount() > 0 ? R.color.media_doodle_control_enable : R.color.media_doodle_control_disable)));
            ivUndo.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),
                            getItemCount() > 0 ? R.color.media_doodle_control_enable : R.color.media_doodle_control_disable)));
        }

        @Override
        public void clear() {
            super.clear();

            // Clearing drops the selection and greys both undo and redo.
            touchListener.setSelectedItem(null);

            ColorStateList list = ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.media_doodle_control_disable));
            ivUndo.setImageTintList(list);
            ivRedo.setImageTintList(list);
        }

        @Override
        public void setColor(IDoodleColor color) {
            // The pen is read before the colour change. A selected item is recoloured with a copy
            // of the new colour only when the pen is not eraser, bitmap, copy or mosaic.
            IDoodlePen currentPen = getPen();
            super.setColor(color);

            DoodleColor item = (color instanceof DoodleColor) ? (DoodleColor) color : null;
            if (item != null &&
                    (currentPen != DoodlePen.ERASER &&
                            currentPen != DoodlePen.BITMAP &&
                            currentPen != DoodlePen.COPY &&
                            currentPen != DoodlePen.MOSAIC)) {
                if (touchListener.getSelectedItem() != null) {
                    touchListener.getSelectedItem().setColor(getColor().copy());
                }
            }
        }

        @Override
        public void setEditMode(boolean editMode) {
            // A repeated call with the same state does nothing. Leaving edit mode recentres the
            // view and, with nothing selected, re-applies the current pen so its size and swatch
            // colour are restored. The selection is cleared last.
            if (editMode == isEditMode()) {
                return;
            }

            super.setEditMode(editMode);

            if (!editMode) {
                touchListener.center();
                if (touchListener.getSelectedItem() == null) {
                    IDoodlePen currentPen = getPen();
                    setPen(currentPen);
                }
                touchListener.setSelectedItem(null);
            }
        }

        @Override
        public void setPen(IDoodlePen pen) {
            // The old pen is read before super.setPen so its size can be stored. For example, a
            // brush at 20 switching to an eraser stores 20 for BRUSH. The eraser keeps 20 until it
            // has a saved size of its own, and returning to BRUSH restores 20.
            IDoodlePen currentPen = getPen();
            super.setPen(pen);

            if (touchListener.getSelectedItem() == null) {
                penSizes.put(currentPen, getSize());
                Float penSize = penSizes.get(pen);
                if (penSize != null) {
                    doodleView.setSize(penSize);
                }
            }

            // Brush and text pens are recoloured from the highlighted swatch, so a pen switch
            // never keeps the eraser's colour.
            if (pen == DoodlePen.BRUSH || pen == DoodlePen.TEXT) {
                doodleView.setColor(new DoodleColor(getCurrentColor()));
            }
        }

        @Override
        public void setSize(float size) {
            super.setSize(size);

            // A size change also resizes the selected item.
            if (touchListener.getSelectedItem() != null) {
                touchListener.getSelectedItem().setSize(getSize());
            }
        }

        @Override
        public boolean undo() {
            // The selection is cleared before undoing, then both tints are recomputed from the new
            // item and redo counts.
            touchListener.setSelectedItem(null);
            boolean b = super.undo();

            ivRedo.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),
                            getRedoItemCount() > 0 ? R.color.media_doodle_control_enable : R.color.media_doodle_control_disable)));
            ivUndo.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),
                            getItemCount() > 0 ? R.color.media_doodle_control_enable : R.color.media_doodle_control_disable)));
            return b;
        }

        @Override
        public boolean redo(int times) {
            // After redo both tints follow the counts; redo greys out once getRedoItemCount
            // reaches 0.
            boolean b = super.redo(times);
            ivRedo.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),
                            getRedoItemCount() > 0 ? R.color.media_doodle_control_enable : R.color.media_doodle_control_disable)));
            ivUndo.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),
                            getItemCount() > 0 ? R.color.media_doodle_control_enable : R.color.media_doodle_control_disable)));
            return b;
        }
    }

    /**
     * Does nothing if the activity is finishing. A null text opens an empty field for a new item.
     * Otherwise the field is prefilled with the existing text. TextClickListener receives the item
     * and the x and y position, and the done listener passes it the EditText.
     */
    public static void showTextDialog(final MediaImageEditActivity activity, final DoodleText text, final float x, final float y) {
        if (activity.isFinishing()) {
            return;
        }

        String s = text == null ? null : text.getText();

        TextClickListener textClickListener = new TextClickListener(activity, text, x, y);

        // A translucent, title-less dialog. SOFT_INPUT_ADJUST_RESIZE resizes its window when the
        // keyboard opens.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();

        ViewGroup dialogView = (ViewGroup) View.inflate(activity, R.layout.media_dialog_doodle_create_text, null);

        // A tap on the dialog's root view dismisses the dialog.
        dialogView.setOnClickListener(new DismissDialogListener(dialog));

        dialog.setContentView(dialogView);

        EditText et = dialogView.findViewById(R.id.doodle_selectable_edit);
        View cancel = dialogView.findViewById(R.id.doodle_text_cancel_btn);
        TextView done = dialogView.findViewById(R.id.doodle_text_enter_btn);

        et.setText(s == null ? "" : s);
        et.requestFocus();

        cancel.setOnClickListener(new ViewDialogClickListener(dialog, null, cancel));

        done.setOnClickListener(new InputDialogClickListener(dialog, textClickListener, done, et));
    }
}
