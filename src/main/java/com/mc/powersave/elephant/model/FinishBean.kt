/*
 * Multi-type list item whose view type is fixed by the constructor argument.
 */
package com.mc.powersave.elephant.model

import com.chad.library.adapter.base.entity.MultiItemEntity

class FinishBean(private val type: Int) : MultiItemEntity {
    var aPositionEnum: String? = null
    var itemId: Int? = null;

    override val itemType: Int
        get() {
            return type
        }

    /**
     * With itemId unset and type 2, this yields "null==2".
     */
    override fun toString(): String {
        return "${itemId}==${itemType}"
    }
}
