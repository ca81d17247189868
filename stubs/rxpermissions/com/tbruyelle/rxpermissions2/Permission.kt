// Stand-in for RxPermissions' Permission (com.tbruyelle.rxpermissions2): no registry serves the library.
// Only the members the app reads.
package com.tbruyelle.rxpermissions2

/**
 * Lacks the library's shouldShowRequestPermissionRationale.
 */
class Permission(val name: String, val granted: Boolean)
