package feedback.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratetia.dgxqb.R;
import com.bratetia.library.uikit.easyfloat.interfaces.OnInvokeView;

import org.json.JSONObject;

/**
 * 悬浮内容视图触发接口的一个实现
 */
public final class ScreenshotFloatInvoker implements OnInvokeView {
    public final Bitmap thumbBitmap;
    public final Activity activity;
    public final String url;
    public final JSONObject feedbackInfo;
    public final String tag;

    public ScreenshotFloatInvoker(Bitmap thumbBitmap, Activity activity, String url, JSONObject feedbackInfo, String tag) {
        this.thumbBitmap = thumbBitmap;
        this.activity = activity;
        this.url = url;
        this.feedbackInfo = feedbackInfo;
        this.tag = tag;
    }

    @Override
    public final void invoke(View view) {
        ImageView screenView = (ImageView) view.findViewById(R.id.dg_riv_screen);
        ViewGroup.LayoutParams layoutParams = screenView.getLayoutParams();
        Bitmap bitmap = thumbBitmap;
        // A null bitmap gives the image a height of zero. The width keeps its layout value.
        layoutParams.height = bitmap == null ? 0 : bitmap.getHeight();
        screenView.setImageBitmap(thumbBitmap);
        // Tapping the float opens the feedback page.
        view.setOnClickListener(new FeedbackClickListener(activity, url, feedbackInfo, tag));
    }
}
