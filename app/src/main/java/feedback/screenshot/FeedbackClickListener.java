package feedback.screenshot;

import android.app.Activity;
import android.view.View;

import com.bratetia.library.router.impl.DGRouter;
import com.bratetia.library.uikit.easyfloat.EasyFloat;

import org.json.JSONObject;

/**
 * 反馈页面点击事件处理
 */
public final class FeedbackClickListener implements View.OnClickListener {
    public final Activity activity;
    public final String url;
    public final JSONObject feedbackInfo;
    public final String tag;

    public FeedbackClickListener(Activity activity, String url, JSONObject feedbackInfo, String tag) {
        this.activity = activity;
        this.url = url;
        this.feedbackInfo = feedbackInfo;
        this.tag = tag;
    }

    @Override
    public final void onClick(View view) {
        // feedbackInfo goes as a JSON string under "feedback_info" and must not be null.
        DGRouter.with(activity).url(url).putString("feedback_info", feedbackInfo.toString()).forward();
        // The float with this tag is dismissed after routing, so it does not stay above the
        // feedback page.
        EasyFloat.Companion.dismiss(tag, true);
    }
}
