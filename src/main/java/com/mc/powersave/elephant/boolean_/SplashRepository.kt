package com.mc.powersave.elephant.boolean_

import com.mc.powersave.elephant.boolean_.abstract_.RemoteDataSource

/**
 * Holds a data source but exposes no operations.
 */
class SplashRepository(private val splashSJRemoteDataSource: RemoteDataSource) {
}
