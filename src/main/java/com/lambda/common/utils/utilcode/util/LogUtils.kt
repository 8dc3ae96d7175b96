package com.lambda.common.utils.utilcode.util

import android.util.Log

object LogUtils {
    /**
     * Logs the contents, joined by spaces, at the given android.util.Log priority.
     */
    @JvmStatic
    fun log(type: Int, tag: String, vararg contents: Any?) {
        Log.println(type, tag, contents.joinToString(" "))
    }
}
