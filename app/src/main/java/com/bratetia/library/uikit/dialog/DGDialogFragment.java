/*
 * Builds and shows a configurable dialog in one of two modes: a prompt (title, content, icon,
 * buttons) or an image banner with a close button. Builder collects settings, and build() wraps
 * them in a DGDialogConfig parcel stored in the fragment arguments, while click callbacks are
 * copied straight into fragment fields. onCreateView binds the views, reads the config back from
 * saved state or arguments, and fills the content through initDialog. onStart then sizes and dims
 * the dialog window through initBackground. Callbacks and the CharSequence content are kept only
 * in fields and are not written to any bundle; only the config is saved across recreation.
 */
package com.bratetia.library.uikit.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bratetia.library.uikit.R;
import com.bratetia.library.uikit.base.DGLottieView;
import com.bratetia.library.uikit.utils.DGDisplayHelper;
import com.bratetia.library.uikit.utils.DGResource;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * Dialog fragment whose look comes entirely from a DGDialogConfig; create() returns a Builder, and
 * showDialog or show put it on screen.
 */
public class DGDialogFragment extends DialogFragment {

    public static final String FRAGMENT_TAG = DGDialogFragment.class.getSimpleName();
    /**
     * 保存设置参数
     */
    private static final String DG_DIALOG_CONFIG = "dg_dialog_config";
    /**
     * Restored in onCreateView from saved state or arguments; initDialog returns early while this
     * is null.
     */
    private DGDialogConfig mConfig;
    private View.OnClickListener mOnBannerClickListener;
    /**
     * Called when the close icon is clicked, and in banner-window mode also on any dismissal that
     * was not preceded by a close or banner click.
     */
    private View.OnClickListener mOnCloseClickListener;

    /**
     * 按钮被点击时回调
     */
    private IDGDialogControlListener mIDGDialogControlListener;
    /**
     * Called only for buttons whose id equals DG_CONTROL_POSITIVE; mNegativeControlListener works
     * the same way with DG_CONTROL_NEGATIVE.
     */
    private IDGDialogControlListener mPositiveControlListener;
    private IDGDialogControlListener mNegativeControlListener;
    /**
     * positive 按钮的 id
     */
    private static final String DG_CONTROL_POSITIVE = "dg_control_positive";
    /**
     * negative 按钮的 id
     */
    private static final String DG_CONTROL_NEGATIVE = "dg_control_negative";
    /**
     * When non-null, replaces mConfig.content as the displayed text and turns on link handling; it
     * is read only in initPrompt during onCreateView, so it must be set before the view is
     * created.
     */
    private CharSequence mContentCharSequence;

    private LinearLayout llContent;
    private ScrollView svContent;
    private TextView tvTitle;
    private TextView tvContent;
    private LinearLayout llControl;
    private DGLottieView lavIcon;
    private ImageView ivLabel;
    private ImageView ivClose;
    private LinearLayout llContainer;
    private DGLottieView lavBanner;
    private CardView cvBanner;
    private View vHorizontalLine;

    /**
     * Set by the close and banner click handlers and reset in initBannerBackground, so the banner
     * dismiss listener can tell a click-driven dismissal from any other one and does not report a
     * close twice.
     */
    private boolean isViewClicked;

    /**
     * True only after showDialog's commitNowAllowingStateLoss path succeeded; hideDialog then
     * dismisses with dismissAllowingStateLoss to match.
     */
    private boolean isShowCommitNowAllowingStateLoss;

    public static Builder create() {
        return new Builder();
    }

    /**
     * Builds one control button as a single-line, 16sp, middle-ellipsized TextView. The text color
     * comes from colorInt when it is non-zero, otherwise from the color string with a blue
     * fallback. The background is a RippleDrawable whose content and mask share one rounded shape,
     * so the ripple stays inside the rounded corners.
     */
    private TextView createButton(DGDialogConfig.Button button, float topLeftRadius, float topRightRadius) {
        TextView tv = new TextView(getContext());
        tv.setMaxLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setText(button.text);
        if (button.colorInt != 0) {
            tv.setTextColor(button.colorInt);
        } else {
            tv.setTextColor(DGResource.getColor(button.color, "#2163E0"));
        }
        tv.setGravity(Gravity.CENTER);
        //按钮颜色
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_activated},
                new int[]{}
        };
        int bgColor = DGResource.getColor(button.bgColor, "#FFFFFF");
        int pressedColor = DGResource.getColor(button.highlightBgColor, "#E8E8E8");
        int[] colors = new int[]{
                pressedColor,
                pressedColor,
                pressedColor,
                bgColor
        };
        ColorStateList sl = new ColorStateList(states, colors);
        // RoundRectShape takes corner pairs clockwise from top-left, so the top corners stay
        // square and the values passed as topRightRadius and topLeftRadius land on the
        // bottom-right and bottom-left corners.
        float[] radius = new float[]{0, 0, 0, 0, topRightRadius, topRightRadius, topLeftRadius, topLeftRadius};
        RoundRectShape shape = new RoundRectShape(radius, null, null);
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setShape(shape);
        drawable.getPaint().setColor(bgColor);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        ShapeDrawable maskDrawable = new ShapeDrawable();
        maskDrawable.setShape(shape);
        maskDrawable.getPaint().setColor(pressedColor);
        maskDrawable.getPaint().setStyle(Paint.Style.FILL);
        // The color list only tints the ripple, with the pressed color in pressed, focused or
        // activated states; the drawable fills the resting background in bgColor.
        tv.setBackground(new RippleDrawable(sl, drawable, maskDrawable));
        return tv;
    }

    /**
     * Plain colored View used as a separator; its size comes from the layout params the caller
     * passes to addView.
     */
    private View createLine(int color) {
        View view = new View(getContext());
        view.setBackgroundColor(color);
        return view;
    }

    /**
     * Chooses the window setup by whether bannerImage is empty, independent of mConfig.style,
     * which only decides the content built in initDialog.
     */
    private void initBackground() {
        if (TextUtils.isEmpty(mConfig.bannerImage)) {
            initNormalBackground();
        } else {
            initBannerBackground();
        }
    }

    /**
     * Loads the banner image twice. The first load starts at the configured size and fills the
     * view; once the bitmap arrives, its size is fitted to the screen and initBannerWithSize
     * reloads it at that size. The card and close icon are shown before the image is loaded.
     */
    @SuppressLint("CheckResult")
    private void initBanner(String bannerImage) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Builder defaults width and height to MATCH_PARENT (-1), which is not positive, so the
        // view starts at maxWidth by maxHeight, for example 864 by 1404 on a 1080x2340 screen.
        int width = mConfig.width <= 0 ? mConfig.maxWidth : mConfig.width;
        int height = mConfig.height <= 0 ? mConfig.maxHeight : mConfig.height;
        lavBanner.getLayoutParams().width = width;
        lavBanner.getLayoutParams().height = height;
        cvBanner.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        Glide.with(context).asBitmap()
                .load(bannerImage)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // A positive configured size wins; otherwise the bitmap's own pixel size
                        // is the starting target.
                        int targetWidth = mConfig.width > 0 ? mConfig.width : resource.getWidth();
                        int targetHeight = mConfig.height > 0 ? mConfig.height : resource.getHeight();
                        // Reserves 56dp of vertical space (24 + 16 + 16), the same amount
                        // initBannerWithSize adds back to the window height.
                        int margin = DGResource.dip2px(24 + 16 + 16);
                        int height = DGDisplayHelper.getScreenHeight() - margin;
                        // The available box is screen height minus the reserve, capped by
                        // maxHeight minus the reserve, and screen width capped by maxWidth.
                        if (mConfig.maxHeight - margin > 0) {
                            height = Math.min(height, mConfig.maxHeight - margin);
                        }
                        int width = DGDisplayHelper.getScreenWidth();
                        if (mConfig.maxWidth > 0) {
                            width = Math.min(width, mConfig.maxWidth);
                        }
                        // Shrinks only when the target overflows the box. Example: box 800x1200
                        // and image 1000x1000 give heightRatio 1.2 and widthRatio 0.8; the size is
                        // first clamped to 800x1000, then height becomes (int)(1000 * 0.8) = 800,
                        // giving 800x800.
                        if (height < targetHeight || width < targetWidth) {
                            // Skips scaling when either target side is zero, which would otherwise
                            // divide by zero in the ratios.
                            if (targetHeight > 0 && targetWidth > 0) {
                                float heightRatio = height * 1.0f / targetHeight;
                                float widthRatio = width * 1.0f / targetWidth;
                                targetWidth = Math.min(width, targetWidth);
                                targetHeight = Math.min(height, targetHeight);
                                if (heightRatio > widthRatio) {
                                    targetHeight = (int) (targetHeight * widthRatio);
                                } else if (heightRatio < widthRatio) {
                                    targetWidth = (int) (targetWidth * heightRatio);
                                }
                            }
                        }
                        int finalTargetWidth = targetWidth;
                        int finalTargetHeight = targetHeight;
                        // 按计算后的尺寸重新加载 Banner
                        lavBanner.post(() -> initBannerWithSize(finalTargetWidth, finalTargetHeight, bannerImage));
                        // Returning false lets Glide still deliver this first bitmap to lavBanner.
                        return false;
                    }
                })
                .into(lavBanner);
    }

    /**
     * Window setup for banner mode: clears the window background, caps the width by maxWidth, the
     * screen width and a positive configured width, wraps the height, shifts the window by
     * contentTopOffset, and sets the dim from the mask color's alpha. It also installs the dismiss
     * listener that reports non-click dismissals to the close callback.
     */
    private void initBannerBackground() {
        Dialog dialog = getDialog();
        isViewClicked = false;
        int maskColor = DGResource.getColor(mConfig.maskColor, "#59000000");
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Example: maxWidth 864 on a 1080-wide screen gives 864; the default width of -1 is
            // not positive, so 864 stays, while a width of 600 would narrow it to 600.
            int width = mConfig.maxWidth > 0 ? Math.min(mConfig.maxWidth, DGDisplayHelper.getScreenWidth(getContext())) : ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = mConfig.width > 0 && width > 0 ? Math.min(mConfig.width, width) : width;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.horizontalMargin = 0;
            layoutParams.verticalMargin = 0;
            layoutParams.y = mConfig.contentTopOffset;
            layoutParams.dimAmount = DGResource.alpha(maskColor);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(layoutParams);
            dialog.setOnDismissListener(dialog1 -> {
                // The fragment's own dismiss handling still runs, so the fragment is removed.
                onDismiss(dialog1);
                // A dismissal after a close or banner click already ran its own callback, so only
                // other dismissals reach the close listener here.
                if (!isViewClicked && mOnCloseClickListener != null) {
                    mOnCloseClickListener.onClick(getView());
                }
            });
        }
    }

    /**
     * 使用指定 size 加载远程 Banner
     */
    public final void initBannerWithSize(int width, int height, String bannerImage) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            int topEdgeDistance = DGResource.dip2px(16 + 16 + 24);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = width;
            layoutParams.height = topEdgeDistance + height;
            window.setAttributes(layoutParams);
        }
        ViewGroup.LayoutParams layoutParams = lavBanner.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        lavBanner.setLayoutParams(layoutParams);
        cvBanner.setRadius(mConfig.cornerRadius);
        // A non-positive size falls back to WRAP_CONTENT for the card.
        cvBanner.getLayoutParams().height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        cvBanner.getLayoutParams().width = width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
        CenterCrop transformation = new CenterCrop();
        ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(bannerImage)
                .override(width, height))
                .optionalTransform(transformation))
                .into(lavBanner);
    }

    /**
     * Rebuilds the control row from scratch. With no buttons, both the row and the horizontal line
     * above it are hidden. More than two buttons stack vertically as full-width rows; one or two
     * share the row horizontally with equal weight.
     */
    private void initButtons(int buttonHeight, DGDialogConfig.Button[] buttons) {
        llControl.removeAllViews();
        if (buttons == null || buttons.length == 0) {
            llControl.setVisibility(View.GONE);
            vHorizontalLine.setVisibility(View.GONE);
            return;
        }
        llControl.setVisibility(View.VISIBLE);
        int separatorWidth = DGResource.dip2px(0.5f);
        int separatorColor = DGResource.getColor(mConfig.separatorColor, "#EBEBEB");
        LinearLayout.LayoutParams layoutParams;
        LinearLayout.LayoutParams separatorLayoutParams;
        // Vertical layout puts a 0.5dp separator before every button, the first included, and
        // hides the top line. For 3 buttons the children are separator, button, separator, button,
        // separator, button.
        if (buttons.length > 2) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
            separatorLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, separatorWidth);
            vHorizontalLine.setVisibility(View.GONE);
            llControl.setOrientation(LinearLayout.VERTICAL);
            llControl.addView(createLine(separatorColor), separatorLayoutParams);
        } else {
            // A zero width with weight 1 splits the row evenly; separators here are 0.5dp wide and
            // as tall as a button, so two buttons give button, separator, button.
            layoutParams = new LinearLayout.LayoutParams(0, buttonHeight, 1);
            separatorLayoutParams = new LinearLayout.LayoutParams(separatorWidth, buttonHeight);
            vHorizontalLine.setVisibility(View.VISIBLE);
            llControl.setOrientation(LinearLayout.HORIZONTAL);
        }
        vHorizontalLine.setBackgroundColor(separatorColor);
        float cornerRadius = mConfig.cornerRadius;
        int buttonsCount = buttons.length;
        for (int i = 0; i < buttonsCount; i++) {
            // In a horizontal row the first button gets the left radius and the last gets the
            // right one, so a single button gets both; in a vertical stack only the last button
            // gets them. createButton applies these to the bottom corners.
            float topLeftRadius = llControl.getOrientation() == LinearLayout.HORIZONTAL ? 0 == i ? cornerRadius : 0 : (buttonsCount - 1 == i ? cornerRadius : 0);
            float topRightRadius = llControl.getOrientation() == LinearLayout.HORIZONTAL ? (buttonsCount - 1 == i ? cornerRadius : 0) : buttonsCount - 1 == i ? cornerRadius : 0;
            if (i > 0) {
                llControl.addView(createLine(separatorColor), separatorLayoutParams);
            }
            DGDialogConfig.Button button = buttons[i];
            TextView buttonView = createButton(button, topLeftRadius, topRightRadius);
            final int buttonIndex = i;
            // Order on click: auto-dismiss first, then the general listener, then the positive or
            // negative listener whose id matches. The listeners still run after the dismiss.
            buttonView.setOnClickListener((v) -> {
                if (mConfig.autoDismiss) {
                    hideDialog();
                }
                if (mIDGDialogControlListener != null) {
                    mIDGDialogControlListener.onClick(buttonIndex, button, DGDialogFragment.this);
                }
                if (TextUtils.equals(DG_CONTROL_POSITIVE, button.id) && mPositiveControlListener != null) {
                    mPositiveControlListener.onClick(buttonIndex, button, DGDialogFragment.this);
                }
                if (TextUtils.equals(DG_CONTROL_NEGATIVE, button.id) && mNegativeControlListener != null) {
                    mNegativeControlListener.onClick(buttonIndex, button, DGDialogFragment.this);
                }
            });
            llControl.addView(buttonView, layoutParams);
        }
    }

    /**
     * Runs once from onCreateView after the config is read. Style 1 builds only the banner; any
     * other value shows the container and fills prompt, icon and buttons in that order.
     */
    private void initDialog() {
        if (mConfig == null) {
            return;
        }
        // maskClosable decides whether back press and outside taps may cancel the dialog.
        setCancelable(mConfig.maskClosable);
        if (mConfig.style == 1) {
            initBanner(mConfig.bannerImage);
        } else {
            llContainer.setVisibility(View.VISIBLE);
            initPrompt();
            initIcon(mConfig.icon, mConfig.iconRes, mConfig.iconWidth, mConfig.iconHeight);
            initButtons(mConfig.buttonHeight, mConfig.buttons);
        }
    }

    /**
     * Shows the icon only when there is a context, both sizes are positive, and a URL or resource
     * is given. Builder leaves iconWidth and iconHeight at 0, so the icon stays hidden until both
     * are set. The bottom spacing drops to 0 when there is neither title nor content.
     */
    private void initIcon(String icon, int iconRes, int width, int height) {
        Context context = getContext();
        boolean invalidSize = width <= 0 | height <= 0;
        if (context == null || invalidSize) {
            return;
        }
        if (TextUtils.isEmpty(icon) && iconRes == 0) {
            return;
        }
        lavIcon.setVisibility(View.VISIBLE);
        boolean isEmptyContent = TextUtils.isEmpty(mConfig.content) && TextUtils.isEmpty(mConfig.title);
        int spacing = isEmptyContent ? 0 : mConfig.iconTextSpacing;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lavIcon.getLayoutParams();
        layoutParams.bottomMargin = spacing;
        int configWidth = mConfig.width;
        int maxWidth = mConfig.maxWidth;
        int targetWidth = configWidth > 0 ? Math.min(configWidth, maxWidth) : maxWidth;
        CenterCrop centerCrop = new CenterCrop();
        GranularRoundedCorners roundedCorners = null;
        // When the dialog's target width fits within the requested icon width, the icon is widened
        // to the dialog's width with wrapped height. If it is also the only content, its top
        // corners get cornerRadius. Otherwise the icon keeps the requested width and height.
        if (targetWidth <= width && targetWidth > 0) {
            layoutParams.width = targetWidth + 1;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            int radius = mConfig.cornerRadius;
            if (isEmptyContent) {
                roundedCorners = new GranularRoundedCorners(radius, radius, 0, 0);
            }
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
        }
        lavIcon.setLayoutParams(layoutParams);
        // A non-zero resource id takes priority over the icon URL.
        Object model = iconRes != 0 ? Integer.valueOf(iconRes) : icon;
        RequestBuilder<Drawable> request = Glide.with(context)
                .as(Drawable.class)
                .load(model);
        // With rounded corners the crop is applied together with the rounding, so the rounding
        // follows the cropped bounds; otherwise only an optional center crop is used.
        request = roundedCorners != null ? request.transform(centerCrop, roundedCorners) : request.optionalTransform(centerCrop);
        request.into(lavIcon);
    }

    /**
     * Window setup for the prompt mode. It paints the container as a rounded rectangle in the
     * background color and removes the window background and animations. It sizes the window, sets
     * the dim from the mask alpha, and limits the window height when the content outgrows
     * maxHeight.
     */
    private void initNormalBackground() {
        llContainer.setBackground(DGResource.createRectangleDrawable(DGResource.getColor(mConfig.backgroundColor, Color.WHITE), mConfig.cornerRadius));
        int maskColor = DGResource.getColor(mConfig.maskColor, "#59000000");
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(null);
            // 修改弹窗动画
            window.setWindowAnimations(0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            int width = mConfig.maxWidth > 0 ? Math.min(mConfig.maxWidth, DGDisplayHelper.getScreenWidth(getContext())) : ViewGroup.LayoutParams.MATCH_PARENT;
            width = mConfig.width > 0 && width > 0 ? Math.min(mConfig.width, width) : width;
            // When maxHeight is not positive this becomes WRAP_CONTENT (-2), so the later positive
            // checks skip any height limit.
            int maxDialogHeight = mConfig.maxHeight > 0 ? Math.min(mConfig.maxHeight, DGDisplayHelper.getScreenHeight(getContext())) : ViewGroup.LayoutParams.WRAP_CONTENT;
            // Builder's default height of -1 is not positive, so the window wraps its content
            // unless a positive height is set, for example 1000 capped to 1404.
            int height = mConfig.height > 0 && maxDialogHeight > 0 ? Math.min(mConfig.height, maxDialogHeight) : ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.horizontalMargin = 0;
            layoutParams.verticalMargin = 0;
            layoutParams.y = -mConfig.contentTopOffset;
            layoutParams.dimAmount = DGResource.alpha(maskColor);
            // A fully transparent mask also clears the dim flag, so the window behind is not
            // dimmed at all.
            if (layoutParams.dimAmount == 0f) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(layoutParams);
            if (llContainer.getVisibility() == View.VISIBLE) {
                // The listener stays attached and runs on every layout pass. Example: a max height
                // of 1200 and content measuring 1500 set the window height to 1200, and the scroll
                // view inside takes the rest.
                llContainer.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    // 内容超出最大高度时限制弹窗高度
                    if (maxDialogHeight > 0 && v.getHeight() > maxDialogHeight) {
                        layoutParams.height = maxDialogHeight;
                        window.setAttributes(layoutParams);
                    }
                });
            }
        }
    }

    private void initPrompt() {
        // Integer.MIN_VALUE is the Builder's marker for an unset top padding, resolved here to
        // 25dp with a title or 30dp without one.
        int paddingTop = mConfig.headerPaddingTop == Integer.MIN_VALUE ? DGResource.dip2px(TextUtils.isEmpty(mConfig.title) ? 30 : 25) : mConfig.headerPaddingTop;
        llContent.setPadding(mConfig.headerPaddingLeft, paddingTop, mConfig.headerPaddingRight, mConfig.headerPaddingBottom);
        // Content is centered when there is no title and start-aligned under a title; the
        // title-to-content spacing is used only when a title exists.
        int gravity = Gravity.CENTER;
        int spacing = 0;
        if (TextUtils.isEmpty(mConfig.title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            gravity = Gravity.START;
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(mConfig.title);
            tvTitle.setTextColor(DGResource.getColor(mConfig.titleColor, "#171819"));
            spacing = mConfig.titleContentSpacing;
        }
        if (!TextUtils.isEmpty(mConfig.content) || mContentCharSequence != null) {
            tvContent.setVisibility(View.VISIBLE);
            // The grey or dark color computed here is only the fallback passed along with the
            // configured contentColor.
            String color = TextUtils.isEmpty(mConfig.title) && TextUtils.isEmpty(mConfig.icon) ? "#171819" : "#656C74";
            tvContent.setGravity(gravity);
            tvContent.setTextColor(DGResource.getColor(mConfig.contentColor, color));
            tvContent.setText(mContentCharSequence == null ? mConfig.content : mContentCharSequence);
            if (mContentCharSequence != null) {
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            }
            svContent.setPadding(0, spacing, 0, 0);
        } else {
            // Hiding the scroll view hides the content area as a whole when there is neither a
            // string nor a CharSequence.
            svContent.setVisibility(View.GONE);
        }
        // The label image is only ever shown here, never hidden, so it keeps the layout's own
        // visibility when no resource is set.
        if (mConfig.labelIconRes != 0) {
            ivLabel.setImageResource(mConfig.labelIconRes);
            ivLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dismisses only while the activity exists and is not finishing; otherwise nothing happens.
     * The state-loss variant matches a dialog shown through commitNowAllowingStateLoss, and plain
     * dismiss is retried if the chosen call throws.
     */
    public void hideDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                if (isShowCommitNowAllowingStateLoss) {
                    super.dismissAllowingStateLoss();
                } else {
                    super.dismiss();
                }
            } catch (Exception e) {
                super.dismiss();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dg_ui_dialog_fragment, container);
        llContainer = view.findViewById(R.id.ll_container);
        llContent = view.findViewById(R.id.ll_content);
        svContent = view.findViewById(R.id.sv_content);
        tvTitle = view.findViewById(R.id.tv_title);
        tvContent = view.findViewById(R.id.tv_content);
        llControl = view.findViewById(R.id.ll_control);
        lavIcon = view.findViewById(R.id.lav_icon);
        ivLabel = view.findViewById(R.id.iv_label);
        ivClose = view.findViewById(R.id.iv_close);
        lavBanner = view.findViewById(R.id.lav_banner);
        cvBanner = view.findViewById(R.id.cv_banner);
        vHorizontalLine = view.findViewById(R.id.v_horizontal);

        // 关闭按钮点击事件处理
        ivClose.setOnClickListener(v -> {
            // Marked before dismissing so the banner dismiss listener sees the click and does not
            // also report a close.
            isViewClicked = true;
            if (mConfig.autoDismiss) {
                hideDialog();
            }
            if (mOnCloseClickListener != null) {
                mOnCloseClickListener.onClick(v);
            }
        });

        lavBanner.setOnClickListener(v -> {
            isViewClicked = true;
            if (mConfig.autoDismiss) {
                hideDialog();
            }
            if (mOnBannerClickListener != null) {
                mOnBannerClickListener.onClick(v);
            }
        });
        // Saved state wins because onSaveInstanceState writes the config there; on first creation
        // it is null, so the arguments set by build() are used.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(DG_DIALOG_CONFIG)) {
            mConfig = savedInstanceState.getParcelable(DG_DIALOG_CONFIG);
        }
        initDialog();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the config is persisted; callbacks and mContentCharSequence are not restored after
        // recreation.
        outState.putParcelable(DG_DIALOG_CONFIG, mConfig);
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs on every start, so the window attributes and dismiss listener are applied again each
     * time the fragment becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        initBackground();
    }

    /**
     * Must be called before the view is created; later calls have no effect on the text already
     * shown.
     */
    public void setContentCharSequence(CharSequence contentCharSequence) {
        mContentCharSequence = contentCharSequence;
    }

    /**
     * Mutable settings holder with defaults from its constructor. Setters taking an Integer ignore
     * null and keep the current value. build() passes the whole builder to DGDialogConfig and
     * copies the callbacks into the new fragment.
     */
    public static class Builder {

        public View.OnClickListener mOnCloseClickListener;
        /**
         * 控制区域按钮配置
         */
        public List<DGDialogConfig.Button> buttons;
        /**
         * 配置是否点击交互后关闭, 默认点击交互后将会关闭弹窗，
         * 如果设置为 false 则会一直显示
         */
        public boolean autoDismiss = true;
        /**
         * 背景颜色
         */
        public String backgroundColor;
        /**
         * 遮罩颜色
         */
        public String maskColor;
        /**
         * 遮罩点击区域是否可关闭内容弹窗
         */
        public boolean maskClosable;
        /**
         * 圆角
         */
        public int cornerRadius;
        /**
         * 标题
         */
        public String title;
        /**
         * 提示内容
         */
        public String content;
        /**
         * 自定义图标
         */
        public String icon;
        /**
         * 自定义图标资源
         */
        public int iconRes;
        /**
         * 宽
         */
        public int width;
        /**
         * 高
         */
        public int height;
        /**
         * 最大高度，默认占屏幕高度 0.6 倍
         */
        public int maxHeight;
        /**
         * 最大宽度，默认占屏幕宽度 0.8 倍
         */
        public int maxWidth;
        /**
         * 图标宽
         */
        public int iconWidth;
        /**
         * 图标高
         */
        public int iconHeight;
        /**
         * 标签图标
         */
        public int labelIconRes;
        /**
         * 主体左边内边距
         */
        public int headerPaddingLeft;
        /**
         * 主体右边内边距
         */
        public int headerPaddingRight;
        /**
         * 主体上边内边距
         */
        public int headerPaddingTop;
        /**
         * 主体下边内边距
         */
        public int headerPaddingBottom;
        /**
         * 标题内容间距
         */
        public int titleContentSpacing;
        /**
         * 标题颜色
         */
        public String titleColor;
        /**
         * 内容颜色
         */
        public String contentColor;
        /**
         * 分割线颜色
         */
        public String separatorColor;
        /**
         * 配置 positive 按钮
         */
        public DGDialogConfig.Button positiveButton;
        /**
         * 配置 negative 按钮
         */
        public DGDialogConfig.Button negativeButton;
        /**
         * 描述内容和 icon 的间距
         */
        public int iconTextSpacing;
        /**
         * 整体弹窗内容区域距离顶部的偏移距离
         */
        public int contentTopOffset;
        /**
         * 弹窗 z 轴层级
         */
        public int zIndex;
        /**
         * Height of each control button in pixels; 50dp by default.
         */
        public int buttonHeight;
        /**
         * 0-常规 1-带图弹窗 默认常规
         */
        public int style;
        /**
         * 自定义图片
         */
        public String bannerImage;
        /**
         * 按钮被点击时回调
         */
        public IDGDialogControlListener mIDGDialogControlListener;
        /**
         * positive 按钮的点击回调
         */
        public IDGDialogControlListener mPositiveControlListener;
        /**
         * negative 按钮的点击回调
         */
        public IDGDialogControlListener mNegativeControlListener;
        public View.OnClickListener mOnBannerClickListener;

        /**
         * Width and height default to MATCH_PARENT (-1), which the sizing code treats as unset
         * because it only uses positive values. maxWidth and maxHeight are computed from the
         * screen when the builder is created; a 1080x2340 screen gives 864 and 1404.
         */
        public Builder() {
            this.autoDismiss = true;
            this.cornerRadius = DGResource.dip2px(8);
            this.width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // 默认占屏幕高度 0.6 倍
            this.maxHeight = (int) (DGDisplayHelper.getScreenHeight() * 0.6f);
            // 默认占屏幕宽度 0.8 倍
            this.maxWidth = (int) (DGDisplayHelper.getScreenWidth() * 0.8f);
            this.headerPaddingLeft = DGResource.dip2px(25);
            this.headerPaddingRight = DGResource.dip2px(25);
            // Integer.MIN_VALUE 表示使用默认值：有标题时 25，无标题时 30
            this.headerPaddingTop = Integer.MIN_VALUE;
            this.headerPaddingBottom = DGResource.dip2px(20);
            this.titleContentSpacing = DGResource.dip2px(15);
            this.iconTextSpacing = DGResource.dip2px(10);
            this.backgroundColor = "#FFFFFF";
            this.maskColor = "#59000000";
            this.titleColor = "#171819";
            this.contentColor = "#171819";
            this.separatorColor = "#EBEBEB";
            this.zIndex = 1;
            this.buttonHeight = DGResource.dip2px(50);
            this.style = 0;
        }

        /**
         * Each call creates a new fragment and config, so one builder can produce several dialogs
         * with the same settings.
         */
        public DGDialogFragment build() {
            Bundle bundle = new Bundle();
            bundle.putParcelable(DG_DIALOG_CONFIG, new DGDialogConfig(this));
            DGDialogFragment fragment = new DGDialogFragment();
            fragment.setArguments(bundle);
            fragment.mIDGDialogControlListener = mIDGDialogControlListener;
            fragment.mOnBannerClickListener = mOnBannerClickListener;
            fragment.mOnCloseClickListener = mOnCloseClickListener;
            fragment.mPositiveControlListener = mPositiveControlListener;
            fragment.mNegativeControlListener = mNegativeControlListener;
            return fragment;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setBannerClickListener(View.OnClickListener bannerClickListener) {
            mOnBannerClickListener = bannerClickListener;
            return this;
        }

        public Builder setBannerImage(String bannerImage) {
            this.bannerImage = bannerImage;
            return this;
        }

        /**
         * An empty call keeps any earlier list. The array is cloned so that later changes by the
         * caller do not reach the builder's fixed-size list.
         */
        public Builder setButton(DGDialogConfig.Button... buttons) {
            if (buttons.length > 0) {
                this.buttons = Arrays.asList(buttons.clone());
            }
            return this;
        }

        /**
         * Stores the caller's list as given, including null.
         */
        public Builder setButton(List<DGDialogConfig.Button> buttons) {
            this.buttons = buttons;
            return this;
        }

        /**
         * Null leaves the default of 50dp in place; the other Integer setters below follow the
         * same rule.
         */
        public Builder setButtonHeight(Integer buttonHeight) {
            if (null != buttonHeight) {
                this.buttonHeight = buttonHeight;
            }
            return this;
        }

        public Builder setCloseClickListener(View.OnClickListener closeClickListener) {
            this.mOnCloseClickListener = closeClickListener;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setContent(int contentRes) {
            this.content = DGResource.getString(contentRes);
            return this;
        }

        public Builder setContentColor(String contentColor) {
            this.contentColor = contentColor;
            return this;
        }

        public Builder setContentTopOffset(Integer contentTopOffset) {
            if (null != contentTopOffset) {
                this.contentTopOffset = contentTopOffset;
            }
            return this;
        }

        public Builder setCornerRadius(Integer cornerRadius) {
            if (null != cornerRadius) {
                this.cornerRadius = cornerRadius;
            }
            return this;
        }

        public Builder setHeaderPaddingBottom(Integer headerPaddingBottom) {
            if (null != headerPaddingBottom) {
                this.headerPaddingBottom = headerPaddingBottom;
            }
            return this;
        }

        public Builder setHeaderPaddingLeft(Integer headerPaddingLeft) {
            if (null != headerPaddingLeft) {
                this.headerPaddingLeft = headerPaddingLeft;
            }
            return this;
        }

        public Builder setHeaderPaddingRight(Integer headerPaddingRight) {
            if (null != headerPaddingRight) {
                this.headerPaddingRight = headerPaddingRight;
            }
            return this;
        }

        public Builder setHeaderPaddingTop(Integer headerPaddingTop) {
            if (null != headerPaddingTop) {
                this.headerPaddingTop = headerPaddingTop;
            }
            return this;
        }

        public Builder setHeight(Integer height) {
            if (height != null) {
                this.height = height;
            }
            return this;
        }

        public Builder setIDGDialogControlListener(IDGDialogControlListener IDGDialogControlListener) {
            mIDGDialogControlListener = IDGDialogControlListener;
            return this;
        }

        public Builder setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public Builder setIconHeight(Integer iconHeight) {
            if (null != iconHeight) {
                this.iconHeight = iconHeight;
            }
            return this;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setIconTextSpacing(Integer iconTextSpacing) {
            if (null != iconTextSpacing) {
                this.iconTextSpacing = iconTextSpacing;
            }
            return this;
        }

        public Builder setIconWidth(Integer iconWidth) {
            if (null != iconWidth) {
                this.iconWidth = iconWidth;
            }
            return this;
        }

        public Builder setLabelIconRes(int labelIconRes) {
            this.labelIconRes = labelIconRes;
            return this;
        }

        public Builder setMaskClosable(boolean maskClosable) {
            this.maskClosable = maskClosable;
            return this;
        }

        public Builder setMaskColor(String maskColor) {
            this.maskColor = maskColor;
            return this;
        }

        public Builder setMaxHeight(Integer maxHeight) {
            if (null != maxHeight) {
                this.maxHeight = maxHeight;
            }
            return this;
        }

        /**
         * Scales are fractions of the current screen size; for example, 0.9 and 0.5 on a 1080x2340
         * screen give maxWidth 972 and maxHeight 1170.
         */
        public Builder setMaxSizeScale(float widthRatio, float heightRatio) {
            this.maxHeight = (int) (DGDisplayHelper.getScreenHeight() * heightRatio);
            this.maxWidth = (int) (DGDisplayHelper.getScreenWidth() * widthRatio);
            return this;
        }

        public Builder setMaxWidth(Integer maxWidth) {
            if (null != maxWidth) {
                this.maxWidth = maxWidth;
            }
            return this;
        }

        /**
         * Uses the theme's primary color for the button text.
         */
        public Builder setNegativeButton(String text, IDGDialogControlListener controlListener) {
            return setNegativeButton(text, DGResource.getColorPrimary(), controlListener);
        }

        public Builder setNegativeButton(int textRes, IDGDialogControlListener controlListener) {
            return setNegativeButton(textRes, DGResource.getColorPrimary(), controlListener);
        }

        /**
         * The button carries the negative id, and that id is what routes its clicks to
         * controlListener once build() copies the listener into the fragment.
         */
        public Builder setNegativeButton(String text, int color, IDGDialogControlListener controlListener) {
            this.negativeButton = new DGDialogConfig.Button(DG_CONTROL_NEGATIVE, text, color);
            this.mNegativeControlListener = controlListener;
            return this;
        }

        public Builder setNegativeButton(int textRes, int color, IDGDialogControlListener controlListener) {
            return setNegativeButton(DGResource.getString(textRes), color, controlListener);
        }

        public Builder setPositiveButton(String text, IDGDialogControlListener controlListener) {
            return setPositiveButton(text, DGResource.getColorPrimary(), controlListener);
        }

        public Builder setPositiveButton(int textRes, IDGDialogControlListener controlListener) {
            return setPositiveButton(textRes, DGResource.getColorPrimary(), controlListener);
        }

        /**
         * Same as the negative variant but tagged with the positive id and listener.
         */
        public Builder setPositiveButton(String text, int color, IDGDialogControlListener controlListener) {
            this.positiveButton = new DGDialogConfig.Button(DG_CONTROL_POSITIVE, text, color);
            this.mPositiveControlListener = controlListener;
            return this;
        }

        public Builder setPositiveButton(int textRes, int color, IDGDialogControlListener controlListener) {
            return setPositiveButton(DGResource.getString(textRes), color, controlListener);
        }

        public Builder setSeparatorColor(String separatorColor) {
            this.separatorColor = separatorColor;
            return this;
        }

        /**
         * 1 selects the banner content in initDialog; any other value builds the prompt.
         */
        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleRes) {
            this.title = DGResource.getString(titleRes);
            return this;
        }

        public Builder setTitleColor(String titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setTitleContentSpacing(Integer titleContentSpacing) {
            if (null != titleContentSpacing) {
                this.titleContentSpacing = titleContentSpacing;
            }
            return this;
        }

        public Builder setWidth(Integer width) {
            if (null != width) {
                this.width = width;
            }
            return this;
        }

        public Builder setzIndex(Integer zIndex) {
            if (null != zIndex) {
                this.zIndex = zIndex;
            }
            return this;
        }
    }

    /**
     * 状态已保存时不显示，并忽略显示时的异常
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            if (manager.isStateSaved()) {
                return;
            }
            super.show(manager, tag);
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    public void showDialog(Activity activity, String tag) {
        // Activities that are not a FragmentActivity are ignored and nothing is shown.
        if (activity instanceof FragmentActivity) {
            FragmentActivity activityX = (FragmentActivity) activity;
            showDialog(activityX.getSupportFragmentManager(), tag);
        }
    }

    /**
     * First tries a synchronous add that is allowed after state is saved. The two DialogFragment
     * fields are set beforehand through reflection. If a field lookup or the commit throws, it
     * falls back to show(), which skips showing when state is saved.
     */
    public void showDialog(FragmentManager manager, String tag) {
        isShowCommitNowAllowingStateLoss = false;
        try {
            // 通过反射重置弹窗的显示状态
            Field mDismissField = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissField.setAccessible(true);
            mDismissField.set(this, false);
            Field mShownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.set(this, true);
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitNowAllowingStateLoss();
            // Set only after the commit succeeds, so a failed attempt leaves hideDialog using the
            // plain dismiss.
            isShowCommitNowAllowingStateLoss = true;
        } catch (Exception e) {
            try {
                // 反射方式失败时改用 show
                show(manager, tag);
            } catch (IllegalStateException illegalStateException) {
                e.getMessage();
            }
        }
    }
}
