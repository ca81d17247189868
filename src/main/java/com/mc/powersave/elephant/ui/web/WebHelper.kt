/*
 * Starts DXH5Activity with the key, title and type extras that it reads back under the same ARG
 * names. It also holds the app page address whose origin DXH5Activity checks before injecting the
 * token.
 */
package com.mc.powersave.elephant.ui.web

import android.content.Context
import android.content.Intent

object  WebHelper {
   const val VIP_URL = "https://app.example/yql?version=0.3"//购买会员web
    const val ARG_URL = "url"
    const val ARG_TITLE = "title"
    const val ARG_TYPE = "type"
    /**
     * type defaults to 0, which makes the activity refetch the agreement list before loading.
     */
    fun showWeb(context : Context?, url : String?, title: String?, type : Int = 0) {
        val intent = Intent()
        intent.putExtra(ARG_URL, url)
        intent.putExtra(ARG_TITLE, title)
        intent.putExtra(ARG_TYPE, type)
        intent.setClass(context!!, DXH5Activity::class.java)
        context.startActivity(intent)
    }
    interface WebLodCallBack{
        fun loadBefore(url: String?)
        fun loadComplete(url: String?)
        fun loadError(url: String?)
    }
    class SimpleWebLodCallBack : WebLodCallBack {
        override fun loadBefore(url: String?) {

        }

        override fun loadComplete(url: String?) {

        }

        override fun loadError(url: String?) {

        }
    }
}
