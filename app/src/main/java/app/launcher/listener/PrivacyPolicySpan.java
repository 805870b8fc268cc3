/*
 * Clickable text span for the privacy policy link. A tap opens the privacy page with the policy
 * agreement address, and the text is drawn in the given color without an underline.
 */
package app.launcher.listener;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bratetia.module.launcher.view.PrivacyActivity;

/**
 * 隐私协议
 */
public class PrivacyPolicySpan extends ClickableSpan {
    public final int linkColor;

    public PrivacyPolicySpan(int linkColor) {
        this.linkColor = linkColor;
    }

    @Override
    public void onClick(View view) {
        // Uses the clicked view's context to start the privacy page.
        PrivacyActivity.start(view.getContext(),
                TextUtils.isEmpty("https://agreement.example/app/#/pages/login/agreement/index?current=1") ? ""
                : "https://agreement.example/app/#/pages/login/agreement/index?current=1");
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the default link style first, and the two settings below then override its
        // color and underline.
        super.updateDrawState(ds);
        ds.setColor(linkColor);
        ds.setUnderlineText(false);
    }
}
