/*
 * Compares dot-separated version strings part by part as integers, so 1.10 counts as newer than
 * 1.9.
 */
package com.mc.powersave.elephant.util

class VersionUtils {

    companion object VersionComparator {
        /**
         * 判断更新版本 是否 当前版本
         * @param curVersion 当前版本
         * @param updateVersion 更新版本
         * @return true:更新版本高于当前版本，false:不是更高版本
         */
        fun isNewerThan(curVersion: String?, updateVersion: String?): Boolean {
            if (curVersion == null || updateVersion == null) {
                return false
            }
            val curVers = curVersion.split("\\.".toRegex()).toTypedArray()
            val updateVers = updateVersion.split("\\.".toRegex()).toTypedArray()

            // Only the update version's parts are walked: 1.2 against 1.2.1 returns true at the
            // third part, while 1.2.1 against 1.2 ends the loop and returns false.
            for (i in updateVers.indices) {
                // missing parts of the current version count as 0
                val curVer = if (i < curVers.size) Integer.parseInt(curVers[i]) else 0
                // A non-numeric part makes parseInt throw NumberFormatException, which this method
                // does not catch.
                val updateVer = Integer.parseInt(updateVers[i])

                if (updateVer > curVer) {
                    return true
                } else if (updateVer < curVer) {
                    return false
                }
            }
            return false
        }
    }

}
