package com.mc.powersave.elephant.ui.mulcall.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.mc.powersave.elephant.ui.mulcall.TimerState
import java.lang.reflect.Type

/**
 * Reads every stored TimerState back as the same subtype: Idle and Finished as their objects.
 */
val gson: Gson = GsonBuilder()
    .registerTypeHierarchyAdapter(TimerState::class.java, TimerStateAdapter())
    .create()

/**
 * Writes the subtype under "type" next to the data class fields, e.g.
 * {"type":"Running","tick":3,"people":"..."}.
 */
private class TimerStateAdapter : JsonSerializer<TimerState>, JsonDeserializer<TimerState> {
    // A plain Gson for the fields, so this adapter does not call itself.
    private val plain = Gson()
    private val types = mapOf(
        "Idle" to TimerState.Idle::class.java,
        "Start" to TimerState.Start::class.java,
        "Running" to TimerState.Running::class.java,
        "Pause" to TimerState.Pause::class.java,
        "Paused" to TimerState.Paused::class.java,
        "Finish" to TimerState.Finish::class.java,
        "Finished" to TimerState.Finished::class.java
    )

    override fun serialize(src: TimerState, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val json = when (src) {
            TimerState.Idle, TimerState.Finished -> JsonObject()
            else -> plain.toJsonTree(src).asJsonObject
        }
        json.addProperty("type", types.entries.first { it.value == src.javaClass }.key)
        return json
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): TimerState {
        val tag = json.asJsonObject.get("type")?.asString
        return when (val type = types[tag]) {
            null -> throw JsonParseException("unknown TimerState: $tag")
            TimerState.Idle::class.java -> TimerState.Idle
            TimerState.Finished::class.java -> TimerState.Finished
            else -> plain.fromJson<TimerState>(json, type as Type)
        }
    }
}
