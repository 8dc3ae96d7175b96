/*
 * Relays ad events to the Cocos JavaScript layer. Each callback casts the SDKWrapper context to
 * Cocos2dxActivity, which throws ClassCastException for any other context, and queues its work on
 * the GL thread. That work builds a call to the method named adType on window["UMNativeSdk"] and
 * evaluates it.
 */
package com.torvotia.general;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Platform implements IPlatfrom {
    // 带回调
    @Override
    public void callback(String adType, String message) {
        ((Cocos2dxActivity) SDKWrapper.getInstance().getContext()).runOnGLThread(() -> evalCallback(adType, message));
    }

    // 带回调参数
    @Override
    public void callback(String adType, String message, String extra) {
        ((Cocos2dxActivity) SDKWrapper.getInstance().getContext()).runOnGLThread(() -> evalCallbackWithArg(adType, message, extra));
    }

    // 参数回调cocos js
    private static void evalCallbackWithArg(String adType, String message, String extra) {
        // Example: adType onReward, message ok and extra 3 give
        // window["UMNativeSdk"].onReward("ok","3" );
        String jsSrc = "window[\"UMNativeSdk\"]." + adType + "(\"" + message + "\",\"" + extra + "\" );";
        Cocos2dxJavascriptJavaBridge.evalString(jsSrc);
    }

    // 无参数回调cocos js
    private static void evalCallback(String adType, String message) {
        String jsSrc = "window[\"UMNativeSdk\"]." + adType + "(\"" + message + "\");";
        Cocos2dxJavascriptJavaBridge.evalString(jsSrc);
    }
}
