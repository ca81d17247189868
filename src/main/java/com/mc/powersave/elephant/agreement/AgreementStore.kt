/*
 * Keeps the user's agreement choice as a boolean in the app_config preferences. It reads false
 * until setAgreementAccepted(true) is called.
 */
package com.mc.powersave.elephant.agreement

import com.mc.powersave.elephant.util.SpUtils

object AgreementStore {

    fun isAgreementAccepted(): Boolean {
        return SpUtils.getInstance("app_config").getBoolean(
            "agreement_status",
            false
        )
    }

    fun setAgreementAccepted(accepted: Boolean) {
        SpUtils.getInstance("app_config").putBoolean(
            "agreement_status",
            accepted
        )
    }
}
