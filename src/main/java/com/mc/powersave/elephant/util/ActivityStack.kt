package com.mc.powersave.elephant.util

import android.app.Activity

/**
 * Live activities, in the order they were pushed. Each one is pushed on create (and again on
 * resume, which adds nothing) and removed when it is destroyed.
 */
class ActivityStack private constructor() {

    private val activities = ArrayList<Activity>()

    fun push(activity: Activity) {
        if (!activities.contains(activity)) {
            activities.add(activity)
        }
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    /**
     * Called for an activity that is being destroyed, so it only drops it from the stack.
     */
    fun finishActivity(activity: Activity) {
        removeActivity(activity)
    }

    /**
     * Finishes every activity on the stack and empties it.
     */
    fun finishAll() {
        val list = ArrayList(activities)
        activities.clear()
        list.forEach {
            if (!it.isFinishing) {
                it.finish()
            }
        }
    }

    companion object {
        private val instance = ActivityStack()

        @JvmStatic
        fun getInstance(): ActivityStack = instance
    }
}
