/*
 * Runs one permission request, activity launch or capture as a headless fragment. show attaches a
 * new instance carrying a PickRequest, onCreate reads its requestType and launches the matching
 * Activity Result contract, and each callback object is handed this fragment so it can report
 * back. The request lives only in a plain field, so onCreate does nothing when it is null.
 * removeSelf clears the request's result and detaches the fragment, and both notifyFailure and the
 * exception path in onCreate end with it. The three capture launchers are registered at
 * construction, and this class itself never launches them.
 */
package app.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bratetia.library.uikit.dialog.DGDialogFragment;
import com.bratetia.module.base.R;

import app.util.AppUtils;

public final class PermissionRequestFragment extends Fragment {

    public static final int RESULT_NONE = 0;

    /**
     * TakePicture writes to the Uri passed to launch; the video and audio contracts below send
     * that Uri as EXTRA_OUTPUT in the same way.
     */
    public final ActivityResultLauncher<Uri> pickLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), new TakePictureCallback(this));
    public final ActivityResultLauncher<Uri> videoLauncher = registerForActivityResult(new VideoCaptureContract(), new TakeVideoCallback(this));
    public final ActivityResultLauncher<Uri> audioLauncher = registerForActivityResult(new AudioCaptureContract(), new TakeAudioCallback(this));

    /**
     * show sets this right after construction and before the transaction commits, so it is already
     * in place when onCreate runs.
     */
    public PickRequest request;

    /**
     * Does nothing unless activity is a FragmentActivity. Any earlier instance under the tag
     * ActionChooser is removed in the same transaction that adds the new one, so repeated calls
     * leave one fragment under that tag. Container id 0 adds it without a view.
     */
    public static void show(Activity activity, PickRequest request) {
        if(activity instanceof androidx.fragment.app.FragmentActivity) {
            androidx.fragment.app.FragmentManager manager;
            androidx.fragment.app.Fragment chooser;
            chooser = ((androidx.fragment.app.FragmentActivity)activity).getSupportFragmentManager().findFragmentByTag("ActionChooser");
            manager = ((androidx.fragment.app.FragmentActivity)activity).getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction ft = manager.beginTransaction();
            if(chooser != null) {
                ft.remove(chooser);
            }
            chooser = new PermissionRequestFragment();
            ((PermissionRequestFragment)chooser).request = request;
            ft.add(0, chooser, "ActionChooser");
            // commit would throw once the activity has saved its state, so commitAllowingStateLoss
            // is used then. It still attaches the fragment, but the transaction is lost if that
            // state is later restored.
            if(manager.isStateSaved()) {
                ft.commitAllowingStateLoss();
            } else {
                ft.commit();
            }
        }
    }

    /**
     * request.result is cleared first, and this happens even when no activity is attached and the
     * fragment cannot be removed. The removal uses the same commit choice as show.
     */
    public final void removeSelf() {
        final Activity activity = getActivity();
        if(request != null) request.result = null;
        if(activity != null) {
            androidx.fragment.app.FragmentManager manager = ((androidx.fragment.app.FragmentActivity)activity).getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction ft = manager.beginTransaction();
            ft.remove(this);
            if(manager.isStateSaved()) {
                ft.commitAllowingStateLoss();
            } else {
                ft.commit();
            }
        }
    }

    /**
     * Only a result found as a UriResultListener receives onError. The fragment is removed whether
     * or not one was found.
     */
    public final void notifyFailure(String message) {
        final PermissionCallback callback = request.findResult(UriResultListener.class);
        if(callback != null) {
            callback.onError(message);
        }
        removeSelf();
    }

    /**
     * Returns silently when no activity is attached. The message is formatted with the app name,
     * the negative button has no listener, the positive one uses ConfirmDialogListener.INSTANCE,
     * and auto-dismiss is on.
     */
    public final void showDeniedDialog() {
        final Activity activity = getActivity();
        if(activity == null) return;
        final Resources resources = activity.getResources();
        DGDialogFragment.create()
                .setContent(resources.getString(R.string.common_permission_title_format, AppUtils.getAppName()))
                .setAutoDismiss(true)
                .setNegativeButton(R.string.common_permission_cancel, ContextCompat.getColor(activity, R.color.colorGray), null)
                .setPositiveButton(R.string.common_permission_setting, ConfirmDialogListener.INSTANCE)
                .build()
                .showDialog(activity, "showDeniedPermissions");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PickRequest request = this.request;
        if(request != null) {
            try {
                // Type 1 asks for every permission in request.permissions, 2 starts request.intent
                // for a result, 3 asks for CAMERA, 4 asks for CAMERA and RECORD_AUDIO together,
                // and 5 asks for RECORD_AUDIO. Any other value launches nothing and leaves the
                // fragment attached. Cases 3 to 5 also hand the request to their callback.
                switch (request.requestType) {
                    case 1: {
                        String[] participants = request.permissions.toArray(new String[] {});
                        // An empty permission list here, or a null intent in case 2, launches
                        // nothing, so no callback is pending and the fragment stays attached.
                        if(participants.length > 0) {
                            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new PermissionsResultCallback(this)).launch(participants, null);
                        }
                        break;
                    }
                    case 2: {
                        android.content.Intent intent = request.intent;
                        if(intent != null) {
                            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new PickResultCallback(this)).launch(intent, null);
                        }
                        break;
                    }
                    case 3:
                        registerForActivityResult(new ActivityResultContracts.RequestPermission(), new CameraPermissionCallback(this, request)).launch("android.permission.CAMERA", null);
                        break;
                    case 4:
                        registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new VideoPermissionCallback(this, request)).launch(new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, null);
                        break;
                    case 5:
                        registerForActivityResult(new ActivityResultContracts.RequestPermission(), new AudioPermissionCallback(this, request)).launch("android.permission.RECORD_AUDIO", null);
                        break;
                }
            } catch(Exception e) {
                // Any exception from registering or launching is reported through onError with a
                // fixed prefix plus the exception message, and then the fragment removes itself.
                // One such case is ActivityNotFoundException when no app handles request.intent.
                final PermissionCallback callback = request.findResult(PermissionCallback.class);
                if(callback != null) {
                    callback.onError("调用失败：" + e.getMessage());
                }
                removeSelf();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Launches ACTION_VIDEO_CAPTURE and keeps the input Uri so parseResult can return it even when
     * the camera app sends back no data.
     */
    public static class VideoCaptureContract extends ActivityResultContract<Uri, Uri> {

        public Uri pendingUri;

        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Uri input) {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // pendingUri belongs to the contract instance, so each launch overwrites it and
            // parseResult reports the most recent one.
            pendingUri = input;
            if(pendingUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, pendingUri);
            }
            return intent;
        }

        @Nullable
        @Override
        public ActivityResultContract.SynchronousResult<Uri> getSynchronousResult(@NonNull Context context, Uri input) {
            // Returning null means every launch goes to an activity, with no immediate result.
            return null;
        }

        /**
         * Returns null unless the result is RESULT_OK. The Uri passed to createIntent wins over
         * intent.getData(), which is read only when the intent is non-null.
         */
        @Override
        public Uri parseResult(int resultCode, @Nullable Intent intent) {
            Uri out = null;
            if(resultCode == android.app.Activity.RESULT_OK) {
                out = pendingUri != null ? pendingUri : (intent != null ? intent.getData() : null);
            }
            return out;
        }
    }

    /**
     * Same flow as VideoCaptureContract, but with RECORD_SOUND_ACTION: the input Uri is stored
     * and, when non-null, passed as EXTRA_OUTPUT.
     */
    public static class AudioCaptureContract extends ActivityResultContract<Uri, Uri> {

        public Uri pendingUri;

        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Uri input) {
            Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
            pendingUri = input;
            if(pendingUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, pendingUri);
            }
            return intent;
        }

        @Nullable
        @Override
        public ActivityResultContract.SynchronousResult<Uri> getSynchronousResult(@NonNull Context context, Uri input) {
            return null;
        }

        @Override
        public Uri parseResult(int resultCode, @Nullable Intent intent) {
            // Same rule as the video contract: null unless RESULT_OK, then pendingUri, falling
            // back to the returned intent's data.
            Uri out = null;
            if(resultCode == android.app.Activity.RESULT_OK) {
                out = pendingUri != null ? pendingUri : (intent != null ? intent.getData() : null);
            }
            return out;
        }
    }

    public interface PermissionsResultListener extends PermissionCallback {
        void onPermissionsResult(String[] permissions, int[] grantResults, Bundle extras);
    }

    public interface UriResultListener extends PermissionCallback {
        void onUriResult(Uri uri);
    }

    public interface IntentResultListener extends PermissionCallback {
        void onIntentResult(int resultCode, Intent data);
    }

    /**
     * Base for the listener types a request result may implement: onError receives messages such
     * as the one built in onCreate's catch, and this class never calls onCancel. The three
     * sub-interfaces add the success callback for permission, Uri and intent results.
     */
    public interface PermissionCallback {
        void onError(String message);

        void onCancel();
    }

}
