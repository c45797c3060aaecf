/*
 * Pins down the small validation, click-guard, date and arithmetic helpers by feeding each fixed
 * inputs and comparing exact results. Robolectric is needed because the click guard is timed by
 * advancing the main looper's clock, and the version check reads the manifest of the running
 * Application.
 */
package com.ss.kuxiao.application.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void idCardNeedsRegionDateAndCheckDigit() {
        // The final check character X is accepted in either case.
        assertTrue(IDCardValidate.validate_effective("11010519491231002X"));
        assertTrue(IDCardValidate.validate_effective("11010519491231002x"));
        assertTrue(IDCardValidate.validate_effective("320583199003070017"));
        assertFalse(IDCardValidate.validate_effective("320583199003070018")); // wrong check digit
        assertFalse(IDCardValidate.validate_effective("320583199002300011")); // 30 February
        assertFalse(IDCardValidate.validate_effective("99058319900307001X")); // no such region
        // Seventeen characters: rejected on length alone.
        assertFalse(IDCardValidate.validate_effective("32058319900307001"));
    }

    @Test
    public void mobileAndPasswordRules() {
        // A valid number has exactly 11 digits starting with 1, and the second digit matters, so a
        // 12 prefix fails. A +86 country prefix is not stripped, so it fails too.
        assertTrue(StringUtil.isMobileNO("13812345678"));
        assertTrue(StringUtil.isMobileNO("19912345678"));
        assertFalse(StringUtil.isMobileNO("12812345678"));
        assertFalse(StringUtil.isMobileNO("1381234567"));
        assertFalse(StringUtil.isMobileNO("+8613812345678"));
        // isSpecialChar is false for plain letters and digits, but true for an underscore or for
        // non-Latin characters.
        assertFalse(StringUtil.isSpecialChar("abc123"));
        assertTrue(StringUtil.isSpecialChar("abc_123"));
        assertTrue(StringUtil.isSpecialChar("密码123"));
    }

    @Test
    public void fastClickWindowIsPerKey() {
        // The first call for key 9001 records its time and is not fast, and an immediate repeat
        // is. Key 9002 keeps its own record, so it passes. After FAST_CLICK_MILLIS - 1 ms a repeat
        // of 9001 is still fast. One more millisecond reaches the full window, and the call passes
        // again.
        assertFalse(Utils.isFastClick(9001));
        assertTrue(Utils.isFastClick(9001));
        assertFalse(Utils.isFastClick(9002));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Utils.FAST_CLICK_MILLIS - 1));
        assertTrue(Utils.isFastClick(9001));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(Utils.isFastClick(9001));
    }

    @Test
    public void dateHelpers() throws Exception {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2026, Calendar.MARCH, 7, 15, 42, 10);
        long millis = c.getTimeInMillis();
        // The boolean flag adds hours and minutes to the day.
        assertEquals("2026-03-07", DateFormatUtils.long2Str(millis, false));
        assertEquals("2026-03-07 15:42", DateFormatUtils.long2Str(millis, true));
        // The picker's timestamp reduced to its day.
        c.set(2026, Calendar.MARCH, 7, 0, 0, 0);
        assertEquals(c.getTime(), StringUtil.longToDate(millis, "yyyy-MM-dd"));
        assertEquals("2026-03-07", TimeUtils.dateToStr(c.getTime(), "yyyy-MM-dd"));
        assertEquals(millis, TimeUtils.getTimeStamp("2026-03-07 15:42:10", "yyyy-MM-dd HH:mm:ss"));
        // Text that does not match the pattern gives 0 rather than an exception.
        assertEquals(0, TimeUtils.getTimeStamp("soon", "yyyy-MM-dd HH:mm:ss"));
        // getTimeString drops the seconds.
        assertEquals("2026-01-01 10:00", TimeUtils.getTimeString("2026-01-01 10:00:00"));
        // (86400 + 90) s is one day plus 90 s, which is 1 day, 0 hours, 1 minute and 30 seconds,
        // and the inner zero is still shown. 59999 ms truncates to 59 s, and with no whole minute
        // the larger units are left out.
        assertEquals("1天0小时1分30秒", TimeUtils.formatDuring((86400 + 90) * 1000L));
        assertEquals("59秒", TimeUtils.formatDuring(59999));
    }

    @Test
    public void subtractsWithoutBinaryNoise() {
        // A delta of 0 demands exact doubles. Plain 100 - 99.9 gives 0.09999999999999432, so sub
        // has to return the double nearest the decimal result, 0.1.
        assertEquals(0.1, Utils.sub(100, 99.9), 0);
        assertEquals(0.3, Utils.sub(20.5, 20.2), 0);
    }

    @Test
    public void versionNameComesFromTheManifest() {
        assertEquals("1.0.0", VersionUtil.getVersionName(RuntimeEnvironment.getApplication()));
    }
}
