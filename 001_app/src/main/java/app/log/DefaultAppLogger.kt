package app.log

import e.i.a.e_2

internal class DefaultAppLogger : AppLogger {

    /**
     * Each construction registers another adapter; it returns true for any priority and tag, so
     * nothing is filtered out.
     */
    init {
        // Adapter that accepts every priority and tag
        e_2.a.b.add(object : e.i.a.a() {
            override fun a(priority: Int, tag: String?): Boolean {
                return true
            }
        })
    }

    override fun info(message: String, vararg args: Any?) {
        e_2.a.b(4, null, message, *args)
    }

    override fun error(t: Throwable?, message: String, vararg args: Any?) {
        e_2.a.b(6, t, message, *args)
    }

    override fun debugObject(o: Any?) {
        e_2.a.b(
            3,
            null,
            when (o) {
                // A null object still logs the text "null" rather than being skipped.
                null -> "null"
                is BooleanArray -> o.contentToString()
                is ByteArray -> o.contentToString()
                is ShortArray -> o.contentToString()
                is CharArray -> o.contentToString()
                is IntArray -> o.contentToString()
                is LongArray -> o.contentToString()
                is FloatArray -> o.contentToString()
                is DoubleArray -> o.contentToString()
                is Array<*> -> o.contentDeepToString()
                else -> {
                    // An array that matched none of the typed branches above prints a fixed notice
                    // instead of its contents.
                    if (o.javaClass.isArray)
                        "Couldn't find a correct type for the object"
                    else
                        o.toString()
                }

            }
        )
    }

    override fun debug(message: String, vararg args: Any?) {
        e_2.a.b(3, null, message, *args)
    }

    override fun error(message: String, vararg args: Any?) {
        e_2.a.b(6, null, message, *args)
    }

}
