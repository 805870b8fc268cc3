/*
 * Launches MediaImageEditActivity with the doodle parameters, both titles and the auto-finish
 * flag. It starts from the host's fragment while that fragment is still alive, and otherwise from
 * the host's activity. The result callback is kept in a static field so the editor side can reach
 * it after launch. Because there is only one field, each openEditor call that gets past its early
 * checks replaces any earlier callback.
 */
package app.media.dialog;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.bratetia.library.media.doodle.DoodleParams;
import com.bratetia.library.media.picture.tools.DoubleUtils;
import com.bratetia.module.media.view.MediaImageEditActivity;

import java.lang.ref.WeakReference;

public class DoodleEditLauncher {
    public static MediaPickerHost.MediaPickerCallback callback;
    public String titleLeft;
    public String titleRight;
    public boolean autoFinish = true;
    public final MediaPickerHost host;
    public final DoodleParams doodleParams;

    public DoodleEditLauncher(MediaPickerHost host) {
        this.host = host;
        doodleParams = new DoodleParams();
    }

    /**
     * Returns without doing anything on a fast double click or when the host activity has already
     * been collected; in those cases the stored callback is left untouched.
     */
    public void openEditor(MediaPickerHost.MediaPickerCallback callback) {
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }

        Activity activity = host.activityRef.get();
        if (activity == null) {
            return;
        }

        // Wrapping the callback in a WeakReference and calling get straight away yields the same
        // object, so the static field ends up holding an ordinary strong reference.
        DoodleEditLauncher.callback = new WeakReference<>(callback).get();

        Intent image = new Intent(host.activityRef.get(), MediaImageEditActivity.class);
        image.putExtra("key_doodle_params", doodleParams);
        image.putExtra("key_doodle_title_right", titleRight);
        image.putExtra("key_doodle_title_left", titleLeft);
        image.putExtra("key_auto_finish", autoFinish);

        WeakReference<Fragment> fragmentRef = host.fragmentRef;
        Fragment fragment;
        if (fragmentRef != null) {
            fragment = fragmentRef.get();
        } else {
            fragment = null;
        }

        if (fragment != null) {
            fragment.startActivity(image);
        } else {
            activity.startActivity(image);
        }
    }
}
