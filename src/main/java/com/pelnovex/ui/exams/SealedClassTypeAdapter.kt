package com.pelnovex.ui.exams

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import kotlin.reflect.KClass

/**
 * Writes a value of a sealed class as {"type": subclass name, "data": its fields}, and reads it
 * back as that subclass; an object subclass gives its single instance.
 */
class SealedClassTypeAdapter<T>(private val kclass: KClass<*>, private val gson: Gson) : TypeAdapter<T>() {

    override fun write(out: JsonWriter, value: T?) {
        if (value == null) {
            out.nullValue()
            return
        }
        val json = JsonObject()
        json.addProperty("type", value::class.qualifiedName)
        // Object subclasses carry no data, and read hands back their objectInstance, so equality
        // with the singleton holds.
        if (value::class.objectInstance == null) json.add("data", gson.toJsonTree(value))
        gson.toJson(json, out)
    }

    @Suppress("UNCHECKED_CAST")
    override fun read(reader: JsonReader): T? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val json = gson.fromJson<JsonObject>(reader, JsonObject::class.java)
        val type = json.get("type").asString
        // If no sealed subclass has this qualified name, for example after a rename, first throws
        // NoSuchElementException.
        val subclass = kclass.sealedSubclasses.first { it.qualifiedName == type }
        return (subclass.objectInstance ?: gson.fromJson(json.get("data"), subclass.java)) as T
    }
}
