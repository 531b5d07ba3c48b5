/*
 * Gson adapter for Strings: read turns a JSON null into "" and passes other values through
 * nextString, while write still emits null, so the mapping is one-way.
 */
package ink.aizs.apps.zsy.person.data.source.remote

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * 服务器返回 null 的字符串字段解析为 ""
 */
class StringNullAdapter : TypeAdapter<String>() {
    override fun read(reader: JsonReader): String {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return ""
        }
        return reader.nextString()
    }

    override fun write(writer: JsonWriter, value: String?) {
        if (value == null) writer.nullValue() else writer.value(value)
    }
}
