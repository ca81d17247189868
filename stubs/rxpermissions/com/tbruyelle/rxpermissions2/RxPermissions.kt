// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2.RxPermissions): no registry serves it.
// requestEach reports each permission as the system holds it for this app; it shows no dialog.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

/**
 * Denials come back at once, where the library would first ask the user.
 */
class RxPermissions(private val activity: FragmentActivity) {

    /** One Permission per name, in order, checked when subscribed. */
    fun requestEach(vararg permissions: String): Observable<Permission> =
        Observable.fromArray(*permissions).map {
            Permission(it, ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED)
        }
}
