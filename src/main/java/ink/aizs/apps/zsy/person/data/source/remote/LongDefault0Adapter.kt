/*
 * Gson deserializer for Longs: null, "" or "null" yield 0L; anything else goes through asLong, so
 * "42" gives 42 and "abc" ends as JsonSyntaxException.
 */
package ink.aizs.apps.zsy.person.data.source.remote

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException

import java.lang.reflect.Type

/**
 * 服务器返回 "" 或 null 的 long 字段解析为 0
 */
class LongDefault0Adapter : JsonDeserializer<Long> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Long {
        try {
            // If asString throws for a non-primitive element, the error is ignored and asLong
            // decides the result.
            if (json.isJsonNull || json.asString == "" || json.asString == "null") return 0L
        } catch (ignore: Exception) {
        }
        try {
            return json.asLong
        } catch (e: NumberFormatException) {
            throw JsonSyntaxException(e)
        }
    }
}
