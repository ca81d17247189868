/*
 * Shows no layout: it looks up a launch intent for a fixed browser package, starts it if found,
 * and always finishes.
 */
package com.mc.powersave.elephant.ui.home

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class DXBrowserActivity:AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = packageManager.getLaunchIntentForPackage("com.heytap.browser")
        // The launch intent is null when that package is not installed or has no launcher entry,
        // and then nothing is started.
        if (intent != null) {
            startActivity(intent)
        }
        finish()
    }

}
