package com.mc.powersave.elephant.ui.mulcall

/**
 * style is the number sent back to the caller, resource its preview image; isCheck shows iv_bg.
 */
class StyleItem(var style: Int, var resource: Int, var isCheck: Boolean)
