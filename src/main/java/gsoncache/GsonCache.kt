package gsoncache

import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap

object GsonCache {
    /**
     * Shared Gson instances by name, such as "delegateGson" and "defaultGson".
     */
    val gsons: MutableMap<String, Gson> = ConcurrentHashMap()
}
