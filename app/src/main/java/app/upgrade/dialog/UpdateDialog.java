/*
 * Presents the update prompt as a DialogFragment whose title, content, icon and cancel visibility
 * live in a ViewState, so callers may set them before the view exists. setTitle and setContent
 * update the state and, once the view is inflated, the views too. onCreateView replays the whole
 * state into the freshly found views and wires both buttons.
 */
package app.upgrade.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetia.dgxqb.R;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.device.ScreenUtils;

public class UpdateDialog extends DialogFragment {

    public TextView cancelButton;
    public TextView updateButton;
    public TextView titleView;
    public TextView contentView;
    public ImageView iconView;

    /**
     * Fields other than title and content are read only in onCreateView, so changing them later
     * does not reach views already created.
     */
    public final ViewState state = new ViewState();

    /**
     * Does nothing when the fragment is detached or while the activity finishes;
     * dismissAllowingStateLoss still dismisses after the state has been saved.
     */
    public void onCancelClick(View v) {
        if (getActivity() == null || getActivity().isFinishing()) {
           return;
        }
        dismissAllowingStateLoss();
    }

    public void setContent(String content) {
        state.content = content;
        if (contentView != null) {
            contentView.setText(content);
            // Null or empty text hides the view, so its space collapses; setTitle follows the same
            // rule.
            contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        }
    }

    public void setTitle(String title) {
        state.title = title;
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.upgrade_fragment_dialog_update, container);
        iconView = view.findViewById(R.id.iv_icon);
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        updateButton = view.findViewById(R.id.bt_update);
        cancelButton = view.findViewById(R.id.bt_cancel);

        int resId = state.iconRes;
        if (iconView != null) {
            iconView.setImageResource(resId);
        }

        setTitle(state.title);
        setContent(state.content);

        boolean hideCancel = state.hideCancel;
        if (cancelButton != null) {
            cancelButton.setVisibility(hideCancel ? View.GONE : View.VISIBLE);
        }

        // The drawable is applied after iconRes, so when set it replaces the resource image.
        Drawable icon = state.icon;
        if (icon != null) {
            if (iconView != null) {
                iconView.setImageDrawable(icon);
            }
        }

        // Back presses and outside taps cannot cancel the dialog, which leaves closing to the
        // button handlers.
        setCancelable(false);
        // The field is read once per view creation, so updateClickListener must be assigned before
        // the view is created; a null value leaves the button without a listener.
        updateButton.setOnClickListener(updateClickListener);
        cancelButton.setOnClickListener(this::onCancelClick);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(null);

            WindowManager.LayoutParams lp = window.getAttributes();
            int sWidth = ScreenUtils.getScreenWidth();
            int padding = 60;
            // Width is the screen width minus 60dp in pixels: a 1080px screen at density 3.0 gives
            // 1080 - 180 = 900px.
            int horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, getResources().getDisplayMetrics());
            lp.width = sWidth - horizontalPadding;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.getDecorView().setPadding(0, 0, 0, 0);

            window.setAttributes(lp);
        }
    }

    public View.OnClickListener updateClickListener = null;

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // super.show runs only while manager.isStateSaved() returns false. Any exception from showing is
            // swallowed and nothing is shown.
            if (!manager.isStateSaved()) // FragmentManager 状态不允许时不显示
                super.show(manager, tag);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public static class ViewState {
        public int iconRes;
        public String title;
        public String content;
        public boolean hideCancel;
        public Drawable icon;
    }
}
