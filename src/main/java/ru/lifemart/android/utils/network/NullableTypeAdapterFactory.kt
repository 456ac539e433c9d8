package ru.lifemart.android.utils.network

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import javax.inject.Inject

/** Makes each adapter after it pass JSON null through as null. */
class NullableTypeAdapterFactory @Inject constructor() : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> = gson.getDelegateAdapter(this, type).nullSafe()
}
