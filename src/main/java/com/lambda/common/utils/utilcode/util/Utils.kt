package com.lambda.common.utils.utilcode.util

import android.app.Application

object Utils {
    /**
     * The process's Application, found through ActivityThread, so no init call is needed.
     */
    @JvmStatic
    fun getApp(): Application =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
}
