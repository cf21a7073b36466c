package me.zephyr.arch.app

/** Components by their type: find gives null for a type that none was registered under. */
class ComponentRegistry {
    private val components = LinkedHashMap<Class<*>, Any>()

    fun register(type: Class<*>, component: Any) {
        components[type] = component
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> find(type: Class<T>): T? = components[type] as T?
}
