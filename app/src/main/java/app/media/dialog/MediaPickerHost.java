/*
 * Holds weak references to the activity and fragment that open media screens, so keeping a host
 * does not keep either of them alive.
 */
package app.media.dialog;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.bratetia.library.media.picture.entity.LocalMedia;

import java.lang.ref.WeakReference;

public class MediaPickerHost {
    public final WeakReference<Activity> activityRef;
    public final WeakReference<Fragment> fragmentRef;

    public MediaPickerHost(Activity activity) {
        activityRef = new WeakReference<>(activity);
        // This constructor sets no fragment, so fragmentRef.get() returns null and
        // DoodleEditLauncher starts the editor from the activity.
        fragmentRef = new WeakReference<>(null);
    }

    public interface MediaPickerCallback {
        void onMediaSelected(LocalMedia localMedia);

        void onError(String errorMsg);

        void onCancel();
    }
}
