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
 * Asks for runtime permissions: answers at once when all are granted, otherwise prompts through a
 * headless fragment of the context's activity.
 */
class PermissionRequest2(private val context: Context) {
    private val permissions = mutableListOf<String>()

    fun addPermissions(vararg names: String): PermissionRequest2 {
        permissions.addAll(names)
        return this
    }

    fun permissions(vararg names: String): PermissionRequest2 = addPermissions(*names)

    fun request(callback: ActionCallback) {
        val denied = permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        val activity = AppUtils.getActivity(context) as? FragmentActivity
        when {
            denied.isEmpty() -> callback.onGranted(permissions.toMutableList(), true)
            activity == null -> callback.onDenied(denied.toMutableList(), denied.size == permissions.size)
            else -> {
                val fragment = RequestFragment()
                fragment.permissions = permissions.toTypedArray()
                fragment.callback = callback
                activity.supportFragmentManager.beginTransaction().add(fragment, "permission_request2")
                    .commitAllowingStateLoss()
            }
        }
    }

    class RequestFragment : Fragment() {
        var permissions: Array<String> = emptyArray()
        var callback: ActionCallback? = null

        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            val denied = permissions.filter { result[it] != true }
            if (denied.isEmpty()) {
                callback?.onGranted(permissions.toMutableList(), true)
            } else {
                callback?.onDenied(denied.toMutableList(), denied.size == permissions.size)
            }
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (callback == null) {
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            } else {
                launcher.launch(permissions)
            }
        }
    }
}
