/*
 * Checks that Platform turns both callback forms into one JavaScript call on the game's
 * UMNativeSdk object, read back from the evalString lines that the Cocos bridge logs.
 */
package com.torvotia.general;

import static org.junit.Assert.assertEquals;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    @Test
    public void evaluatesBothCallbackFormsInTheGame() {
        // Platform reaches the game through SDKWrapper, so the activity is set up and handed over
        // first.
        SDKWrapper.getInstance().init(Robolectric.buildActivity(Cocos2dxActivity.class).setup().get());
        Platform platform = new Platform();
        platform.callback("onInterClose", "ok");
        platform.callback("onReward", "ok", "3");
        // The expected text keeps each form's exact punctuation, including the space before the
        // closing parenthesis in the three-argument form.
        assertEquals(List.of("evalString: window[\"UMNativeSdk\"].onInterClose(\"ok\");",
                "evalString: window[\"UMNativeSdk\"].onReward(\"ok\",\"3\" );"),
                AdSDKTest.logs("Cocos2dxJavascriptJavaBridge"));
    }
}
