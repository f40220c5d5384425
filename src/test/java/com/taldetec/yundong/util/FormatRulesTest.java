/*
 * Checks the formatting and response-envelope helpers on fixed inputs. Each test runs with UTC as
 * the default time zone, and the previous default is put back afterwards, because the expected
 * date strings are wall-clock times.
 */
package com.taldetec.yundong.util;

import com.taldetec.yundong.bean.JsonResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The shared rules that every list and countdown rests on: server dates, amounts, deadlines, the envelope. */
@RunWith(RobolectricTestRunner.class)
public class FormatRulesTest {
    /**
     * Holds the default zone from before a test until that test ends.
     */
    private TimeZone zone;

    @Before
    public void utc() {
        zone = TimeZone.getDefault();
        // Under any other default zone the expected date strings would be shifted by that zone's
        // offset.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void serverDatesInSecondsOrMillisecondsReadTheSameAndTextPassesThrough() {
        // The same instant given in seconds and in milliseconds formats to the same text.
        // Non-numeric text comes back unchanged and null becomes an empty string.
        assertEquals("2023-11-14 22:13:20", FormatUtil.formatDate("1700000000"));
        assertEquals("2023-11-14 22:13:20", FormatUtil.formatDate("1700000000000"));
        assertEquals("昨天", FormatUtil.formatDate("昨天"));
        assertEquals("", FormatUtil.formatDate(null));
        assertEquals("2023-11-14", FormatUtil.formatDateWithoutHms("1700000000"));
        // Text that is already a full date and time is cut down to its date part.
        assertEquals("2023-11-14", FormatUtil.formatDateWithoutHms("2023-11-14 22:13:20"));
    }

    @Test
    public void amountsRoundHalfUpToTheirPlaces() {
        // Zero keeps its trailing zeros. 1.23456 rounds up at the fifth place to 1.2346, and 2.499
        // rounds up to 2.50.
        assertEquals("0.0000", FormatUtil.retainFourPlaces(0));
        assertEquals("1.2346", FormatUtil.retainFourPlaces(1.23456));
        assertEquals("2.50", FormatUtil.retainTwoPlaces(2.499));
    }

    @Test
    public void deadlineCountsDownInMinutesAndSecondsAndSaysWhenItHasPassed() {
        // The extra 500 ms leaves room for the clock to move before the call, so the whole seconds
        // left still come out as 90, that is 01 minutes and 30 seconds.
        long inNinetySeconds = System.currentTimeMillis() + 90500;
        assertEquals("01分30秒后将自动撤单", FormatUtil.futureTimeDiffWithCurrentTime(inNinetySeconds));
        assertEquals("01:30", FormatUtil.futureTimeDiffWithCurrentTimeMmSs(inNinetySeconds));
        // A deadline that has passed gives fixed text in one form and 00:00 in the other, never a
        // negative count.
        assertEquals("订单即将自动撤单", FormatUtil.futureTimeDiffWithCurrentTime(System.currentTimeMillis() - 1000));
        assertEquals("00:00", FormatUtil.futureTimeDiffWithCurrentTimeMmSs(System.currentTimeMillis() / 1000 - 1));
    }

    @Test
    public void envelopeCountsOnlySuccessAndEmptyDataAsNoData() {
        // An empty data array counts as no data, and the literal msg "null" makes getShowMsg fall
        // back to the given default.
        JsonResult result = MyFunc.jsonParce("{\"success\":true,\"msg\":\"null\",\"data\":[]}", JsonResult.class);
        assertTrue(ResultUtils.jsonIsSuccess(result));
        assertFalse(ResultUtils.jsonObjNotNull(result));
        assertEquals("默认", ResultUtils.getShowMsg(result, "默认"));
        // The data object counts as present even though its records list is empty, and a failed
        // result still shows its own msg.
        result = MyFunc.jsonParce("{\"success\":false,\"msg\":\"余额不足\",\"data\":{\"records\":[]}}", JsonResult.class);
        assertFalse(ResultUtils.jsonIsSuccess(result));
        assertTrue(ResultUtils.jsonObjNotNull(result));
        assertEquals("余额不足", ResultUtils.getShowMsg(result));
        // Text that is not JSON parses to null, and a null result counts as not successful.
        assertNull(MyFunc.jsonParce("<html>", JsonResult.class));
        assertFalse(ResultUtils.jsonIsSuccess(null));
    }
}
