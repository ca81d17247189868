/*
 * Keeps every diary entry in one Gson JSON array under the MMKV key diary. Each write loads the
 * whole list, edits it in memory and writes it back through persist, with priority serving as an
 * entry's identity.
 */
package com.mc.powersave.elephant.diary

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mc.powersave.elephant.util.MmkvUtils

/**
 * 日记本本地持久化工具，统一管理日记列表的增删改查
 */
object DiaryStore {

    /**
     * 读取所有日记本
     * @return 日记本列表
     */
    @JvmStatic
    fun load(): ArrayList<DiaryEntry> {
        val json = MmkvUtils.getString("diary")
        // This covers both a missing value and the empty string that persist writes for an empty
        // list.
        if (TextUtils.isEmpty(json)) {
            return ArrayList()
        }
        val type = object : TypeToken<List<DiaryEntry>>() {}.type
        return Gson().fromJson(json, type)
    }

    /**
     * 保存日记本，若存在相同 priority 则覆盖
     * @param item 日记本对象
     */
    fun save(item: DiaryEntry) {
        val list = load()
        // Removing and then appending moves an updated entry to the end, so priorities [1, 2, 3]
        // saving 2 become [1, 3, 2].
        list.removeAll { it.priority == item.priority }
        list.add(item)
        persist(list)
    }

    /**
     * 删除指定 priority 的日记本
     * @param item 日记本对象
     */
    fun remove(item: DiaryEntry) {
        val list = load()
        list.removeAll { it.priority == item.priority }
        persist(list)
    }

    /** 将列表持久化到本地存储 */
    private fun persist(list: List<DiaryEntry>) {
        // An empty list is written as an empty string rather than [], which load reads back as no
        // entries.
        if (list.isEmpty()) {
            MmkvUtils.put("diary", "")
        } else {
            MmkvUtils.put("diary", Gson().toJson(list))
        }
    }
}
