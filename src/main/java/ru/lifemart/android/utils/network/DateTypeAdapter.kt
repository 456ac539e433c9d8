package ru.lifemart.android.utils.network

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.time.OffsetDateTime
import java.util.Date
import javax.inject.Inject

/**
 * Reads and writes dates in ISO-8601, written in UTC. It handles JSON null itself: Gson asks the
 * adapter registered last first, so NullableTypeAdapterFactory never wraps this one.
 */
class DateTypeAdapter @Inject constructor() : TypeAdapter<Date>() {
    override fun write(writer: JsonWriter, value: Date?) {
        writer.value(value?.toInstant()?.toString())
    }

    override fun read(reader: JsonReader): Date? {
        if (reader.peek() == JsonToken.NULL) return null.also { reader.nextNull() }
        return Date.from(OffsetDateTime.parse(reader.nextString()).toInstant())
    }
}
