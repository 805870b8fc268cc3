package app.permission

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.util.AppUtils

/**
 * Asks for runtime permissions. What is already granted answers at once; the rest is asked through
 * a headless fragment on the context's activity. onGranted gets what was granted, onDenied what
 * was refused; a context without an activity can't ask, so what is missing is denied.
 */
class PermissionRequest2(private val context: Context) {

    private val permissions = mutableListOf<String>()

    fun addPermissions(vararg names: String): PermissionRequest2 {
        permissions.addAll(names)
        return this
    }

    fun request(callback: ActionCallback) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            callback.onGranted(permissions.toMutableList(), true)
            return
        }
        val activity = AppUtils.getActivity(context) as? FragmentActivity
        if (activity == null) {
            callback.onDenied(missing.toMutableList(), false)
            return
        }
        val fragment = RequestFragment()
        fragment.permissions = permissions.toTypedArray()
        fragment.callback = callback
        activity.supportFragmentManager.beginTransaction().add(fragment, RequestFragment.TAG).commitAllowingStateLoss()
    }

    /** Launches the system request once and removes itself with the answer. */
    class RequestFragment : Fragment() {
        var permissions: Array<String> = emptyArray()
        var callback: ActionCallback? = null

        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            val granted = permissions.filter { result[it] == true || ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED }
            val denied = permissions.filter { it !in granted }
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            val answer = callback ?: return@registerForActivityResult
            if (granted.isNotEmpty()) {
                answer.onGranted(granted.toMutableList(), denied.isEmpty())
            }
            if (denied.isNotEmpty()) {
                answer.onDenied(denied.toMutableList(), denied.none { shouldShowRequestPermissionRationale(it) })
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Recreated by the system without its request: nothing to ask.
            if (callback == null) {
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
                return
            }
            launcher.launch(permissions)
        }

        companion object {
            const val TAG = "PermissionRequest2"
        }
    }
}
