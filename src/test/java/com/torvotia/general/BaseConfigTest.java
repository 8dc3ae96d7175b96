/*
 * Checks BaseConfig's placement ids, which come from BuildConfig and are also found in the shared
 * preferences, and its rule for which ids count as absent.
 */
package com.torvotia.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvotia.general.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseConfigTest {

    @Test
    public void servesBuildIdsAndCountsBlankOneNullAndOverrideAsAbsent() {
        assertEquals(BuildConfig.BANNER_PLACEMENT_ID, BaseConfig.getId("BANNER_PLACEMENT_ID"));
        // By this point BuildConfig's reward id can also be read from the preferences.
        assertEquals(BuildConfig.REWARD_VIDEO_PLACEMENT_ID, SPUtils.getString("REWARD_VIDEO_PLACEMENT_ID"));
        assertFalse(BaseConfig.idIsNull("BANNER_PLACEMENT_ID"));
        // NATIVE_PLACEMENT_ID counts as absent, as does a name that BaseConfig does not know.
        assertTrue(BaseConfig.idIsNull("NATIVE_PLACEMENT_ID"));
        assertTrue(BaseConfig.idIsNull("UNKNOWN_ID"));
        // A value of 1 saved under a placement name also counts as absent.
        SPUtils.put("SPLASH_PLACEMENT_ID", "1");
        assertTrue(BaseConfig.idIsNull("SPLASH_PLACEMENT_ID"));

        // setIdAllNull makes every id count as absent, while getId still returns the build value.
        // It is reset so that later tests see normal ids.
        BaseConfig.setIdAllNull(true);
        assertTrue(BaseConfig.idIsNull("BANNER_PLACEMENT_ID"));
        assertEquals(BuildConfig.BANNER_PLACEMENT_ID, BaseConfig.getId("BANNER_PLACEMENT_ID"));
        BaseConfig.setIdAllNull(false);
    }
}
