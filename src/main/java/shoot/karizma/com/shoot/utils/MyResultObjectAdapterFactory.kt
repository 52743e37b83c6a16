/*
 * Gson factory used for DataModel, DataModelSeasons and DataModelTables. It reads the whole JSON
 * tree first, strips a lone "result" wrapper, and then hands the tree to Gson's normal adapter for
 * the type.
 */
package shoot.karizma.com.shoot.utils

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import shoot.karizma.com.shoot.model.DataModel
import shoot.karizma.com.shoot.model.DataModelSeasons
import shoot.karizma.com.shoot.model.DataModelTables

/**
 * Reads the sports payloads: a cloud-function answer {"result": X} is read as X, and an
 * unwrapped X (the live socket's "data") as it is.
 */
class MyResultObjectAdapterFactory : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // For other types it returns null, so Gson falls back to its usual adapters.
        if (type.rawType != DataModel::class.java && type.rawType != DataModelSeasons::class.java
                && type.rawType != DataModelTables::class.java) return null
        // getDelegateAdapter skips this factory, which prevents the read from recursing into
        // itself.
        val delegate = gson.getDelegateAdapter(this, type)
        val elements = gson.getAdapter(JsonElement::class.java)
        return object : TypeAdapter<T>() {
            // Writing is passed through unchanged; no "result" wrapper is added.
            override fun write(out: JsonWriter, value: T) = delegate.write(out, value)

            override fun read(reader: JsonReader): T {
                var tree = elements.read(reader)
                // Unwraps only an object whose sole key is "result": {"result":{...}} becomes the
                // inner value, while {"result":1,"x":2} is kept whole.
                if (tree.isJsonObject && tree.asJsonObject.size() == 1 && tree.asJsonObject.has("result"))
                    tree = tree.asJsonObject.get("result")
                return delegate.fromJsonTree(tree)
            }
        }
    }
}
