/*
 * Writes kept and unkept values through the SpUtil singleton, calls clearCache, and reads them
 * back to check that only a fixed set of keys survives.
 */
package com.ss.kuxiao.application.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpUtilTest {

    @Test
    public void clearCacheKeepsInstallAgreementAndAdvertisingAndDropsTheRest() {
        SpUtil sp = SpUtil.getInstance();
        sp.savaBoolean(SharedPreferanceKey.IS_INSTALL, true);
        sp.savaBoolean(SharedPreferanceKey.IS_TCP, true);
        sp.savaString(SharedPreferanceKey.ADVERTISING, "/ad.jpg");
        sp.savaInteger(SharedPreferanceKey.PICTUREID, 7);
        // "token" is outside the kept set, so after clearing it reads back as "", the value
        // getString gives for a key with nothing stored.
        sp.savaString("token", "abc");

        sp.clearCache();

        assertTrue(sp.getBoolean(SharedPreferanceKey.IS_INSTALL));
        assertTrue(sp.getBoolean(SharedPreferanceKey.IS_TCP));
        assertEquals("/ad.jpg", sp.getString(SharedPreferanceKey.ADVERTISING));
        assertEquals(7, sp.getInteger(SharedPreferanceKey.PICTUREID));
        assertEquals("", sp.getString("token"));
    }
}
