package com.mc.powersave.elephant.diary

/**
 * 文本回调接口
 */
interface TextCallback {
    /**
     * @param text 文本内容
     */
    fun onText(text: String)
}
