/*
 * Static helpers for the bridge layer. One shows a confirm dialog before opening a URL in another
 * app. The others turn a map into an event JSON object and a JSON array into a list of strings.
 * None of them share state or need a call order.
 */
package app.bridge;

import com.bratetia.dgxqb.R;
import com.bratetia.library.uikit.dialog.DGDialogFragment;

import app.camera.OpenUrlDialogListener;
import app.util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WebDialogUtils {
    public static void showWebViewDownloadDialog(final androidx.appcompat.app.AppCompatActivity compatActivity, final String str) {
        // The text is formatted with the app name. The negative button gets a null listener and
        // relies on auto-dismiss, while the positive button hands the URL and activity to
        // OpenUrlDialogListener. The tag names the fragment in the activity's support fragment
        // manager.
        DGDialogFragment.create().setContent(compatActivity.getResources().getString(R.string.bridge_web_jump_to_third_party_format, new Object[]{AppUtils.getAppName()})).setAutoDismiss(true).setNegativeButton(R.string.common_permission_cancel, androidx.core.content.ContextCompat.getColor(compatActivity, R.color.colorGray), null).setPositiveButton(R.string.bridge_web_allow, new OpenUrlDialogListener(str, compatActivity)).build().show(compatActivity.getSupportFragmentManager(), "showWebViewDownloadStart");
    }

    /**
     * Wraps the whole map as one nested object under eventData, e.g. {a=1} becomes
     * {"eventData":{"a":1}}. Any Throwable, including the checked JSONException, is rethrown
     * unchanged through sneakyThrow.
     */
    public static final JSONObject toEventJson(Map<String, ?> map) {
        try {
            Intrinsics.checkNotNullParameter(map, "<this>");
            JSONObject put = new JSONObject().put("eventData", new JSONObject(map));
            Intrinsics.checkNotNullExpressionValue(put, "JSONObject().put(KEY_EVENT_DATA, JSONObject(this))");
            return put;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Each index is read with optString, so numbers become their text, e.g. [1,"a"] gives
     * ["1","a"]. An empty array skips the loop and returns an empty list.
     */
    public static final List<String> toStringList(JSONArray array) {
        ArrayList list = new ArrayList();
        int index = 0;
        int length = array.length();
        if (length > 0) {
            while (true) {
                int next = index + 1;
                String value = array.optString(index);
                Intrinsics.checkNotNullExpressionValue(value, "it.optString(index)");
                list.add(value);
                if (next >= length) {
                    break;
                }
                index = next;
            }
        }
        return list == null ? new ArrayList() : list;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
