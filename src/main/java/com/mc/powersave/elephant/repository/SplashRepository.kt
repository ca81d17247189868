/*
 * Keeps a remote data source but defines no operations of its own.
 */
package com.mc.powersave.elephant.repository

import com.mc.powersave.elephant.repository.remote.RemoteDataSource

class SplashRepository(private val splashSJRemoteDataSource: RemoteDataSource) {
}
