/*
 * A DialogFragment whose content is built in code: a rounded translucent box holding a spinner and
 * two text lines. Setters store their values in fields. updateTexts pushes the texts into the
 * views whenever they exist, and onStart applies the window options, so values set before showing
 * take effect when the dialog appears. onDestroyView drops the view references, so later text
 * updates only store the values until the view is rebuilt.
 */
package com.bratetia.library.uikit;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bratetia.library.uikit.utils.DGResource;

/**
 * A loading indicator with an optional title and message. Shown with {@link #showLoading} and
 * closed with {@link #hideLoading}; setting the texts again while it shows updates it.
 */
public class DGLoadingDialog extends DialogFragment {

    private String mTitle;
    private String mMsg;
    /**
     * Dimming is on by default. It is read only in onStart, so a change while the dialog shows
     * waits for the next start.
     */
    private boolean mNeedMask = true;
    private boolean mOnTouchOutside;
    /**
     * Both view fields are null whenever no view exists, before onCreateView and after
     * onDestroyView.
     */
    private TextView mTitleView;
    private TextView mMsgView;

    public DGLoadingDialog setTitle(String title) {
        mTitle = title;
        // Safe before the view exists: updateTexts does nothing then, and onCreateView applies the
        // stored text later.
        updateTexts();
        return this;
    }

    public DGLoadingDialog setMsg(String msg) {
        mMsg = msg;
        updateTexts();
        return this;
    }

    /**
     * Whether the screen behind is dimmed.
     */
    public DGLoadingDialog setNeedMask(boolean needMask) {
        mNeedMask = needMask;
        return this;
    }

    /**
     * Whether a tap outside closes the dialog.
     */
    public DGLoadingDialog setOnTouchOutside(boolean onTouchOutside) {
        mOnTouchOutside = onTouchOutside;
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Applied at once if the dialog already exists; otherwise onStart applies the stored
            // value.
            dialog.setCanceledOnTouchOutside(onTouchOutside);
        }
        return this;
    }

    public boolean isOnTouchOutside() {
        return mOnTouchOutside;
    }

    /**
     * Shows the dialog under tag in a FragmentActivity; any other activity, or one finishing or
     * with its state saved, is ignored. Shown already, it stays as it is.
     */
    public void showLoading(Activity activity, String tag) {
        // isAdded makes a second call while the dialog shows a no-op.
        if (!(activity instanceof FragmentActivity) || activity.isFinishing() || isAdded()) {
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        // After the state is saved, showNow would throw IllegalStateException, so the dialog is
        // skipped instead.
        if (manager.isStateSaved()) {
            return;
        }
        // showNow commits synchronously, so isAdded is already true on return and an immediate
        // hideLoading closes the dialog.
        showNow(manager, tag);
    }

    public void hideLoading() {
        if (isAdded()) {
            // Allowing state loss lets hiding work even after onSaveInstanceState, though the
            // dismissal may not be kept in the saved state.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout box = new LinearLayout(inflater.getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = DGResource.dip2px(inflater.getContext(), 20);
        box.setPadding(padding, padding, padding, padding);
        box.setMinimumWidth(DGResource.dip2px(inflater.getContext(), 120));
        // 0xCC000000 is black at alpha 0xCC, about 80 percent opaque.
        box.setBackground(DGResource.createRectangleDrawable(0xCC000000, DGResource.dip2px(inflater.getContext(), 8)));
        box.addView(new ProgressBar(inflater.getContext()));
        mTitleView = new TextView(inflater.getContext());
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(16);
        mTitleView.setGravity(Gravity.CENTER);
        box.addView(mTitleView);
        mMsgView = new TextView(inflater.getContext());
        mMsgView.setTextColor(0xFFDDDDDD);
        mMsgView.setTextSize(13);
        mMsgView.setGravity(Gravity.CENTER);
        box.addView(mMsgView);
        // Fills in texts that were set before this view existed.
        updateTexts();
        return box;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // The dialog exists only from creation on, so its options are applied here rather than in
        // the setters.
        dialog.setCanceledOnTouchOutside(mOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the rounded box visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (!mNeedMask) {
                // FLAG_DIM_BEHIND is what dims the screen behind; clearing it leaves that screen
                // undimmed.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that text updates after the view is gone don't touch detached views.
        mTitleView = null;
        mMsgView = null;
    }

    private void updateTexts() {
        if (mTitleView != null) {
            mTitleView.setText(mTitle);
            // Null or empty text hides the line with GONE, so a title-only dialog leaves no blank
            // gap.
            mTitleView.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        }
        if (mMsgView != null) {
            mMsgView.setText(mMsg);
            mMsgView.setVisibility(TextUtils.isEmpty(mMsg) ? View.GONE : View.VISIBLE);
        }
    }
}
