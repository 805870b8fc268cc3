/*
 * Clickable text span for the user agreement link. A tap opens the privacy page with the user
 * agreement address, and the text is drawn in the given color without an underline.
 */
package app.launcher.listener;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bratetia.module.launcher.view.PrivacyActivity;

/**
 * 用户协议
 */
public class UserAgreementSpan extends ClickableSpan {
    public final int linkColor;

    public UserAgreementSpan(int linkColor) {
        this.linkColor = linkColor;
    }

    @Override
    public void onClick(View view) {
        // Uses the clicked view's context to start the privacy page.
        PrivacyActivity.start(view.getContext(),
                TextUtils.isEmpty("https://agreement.example/app/#/pages/login/agreement/index?current=0") ? ""
                : "https://agreement.example/app/#/pages/login/agreement/index?current=0");
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the default link style first, then the color and underline are overridden.
        super.updateDrawState(ds);
        ds.setColor(this.linkColor);
        ds.setUnderlineText(false);
    }
}
