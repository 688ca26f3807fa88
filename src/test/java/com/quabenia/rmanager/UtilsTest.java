/*
 * Tests, under Robolectric, the Utils helpers for menu time ranges, weekday numbers, money
 * rounding, number checks and dates, plus the bytes Pos writes to a printer stream. Expectations
 * that depend on today's time or weekday are computed from Calendar, so the tests pass at any
 * moment.
 */
package com.quabenia.rmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.quabenia.rmanager.utils.Pos;
import com.quabenia.rmanager.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of utils.Utils that menus, payments and the keypads rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * Turns minutes since midnight into HH:MM, e.g. 605 gives "10:05" and 1440 gives "24:00".
     */
    private static String hm(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    @Test
    public void isContainTimeMatchesNowAgainstTheMenuRanges() {
        Calendar c = Calendar.getInstance();
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        // The window runs from two minutes before now to three minutes after, clamped to 00:00 and
        // 24:00, so a minute that ticks over during the test still falls inside.
        String inside = hm(Math.max(0, now - 2)) + "-" + hm(Math.min(1440, now + 3));
        // From 00:10 on, the range ends five minutes before now; earlier, it starts five minutes
        // after now, so it never ends up empty.
        String outside = now >= 10 ? "00:00-" + hm(now - 5) : hm(now + 5) + "-24:00";

        assertTrue(Utils.isContainTime("00:00-24:00"));
        assertTrue(Utils.isContainTime(inside));
        assertFalse(Utils.isContainTime(outside));
        // Ranges are separated by ';', a trailing ';' is accepted, and one matching range is
        // enough.
        assertFalse(Utils.isContainTime(outside + ";"));
        assertTrue(Utils.isContainTime(outside + ";" + inside + ";"));
        assertFalse(Utils.isContainTime(""));
    }

    @Test
    public void getWeekNumbersMondayOneToSundaySeven() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so index 0 is unused, Sunday maps to
        // "7" and Monday (2) to "1".
        String[] byCalendarDay = {null, "7", "1", "2", "3", "4", "5", "6"};
        String expected = byCalendarDay[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)];
        assertEquals(expected, Utils.getWeek());
        assertTrue("1,2,3,4,5,6,7".contains(Utils.getWeek()));
    }

    @Test
    public void moneyIsRoundedHalfUp() {
        // Neither 2.675 nor 1.005 is exact in binary, so these cases require rounding half up on
        // the decimal value as written.
        assertEquals(2.68f, Utils.round(2.675f, 2), 0f);
        assertEquals(0.13f, Utils.round(0.125f, 2), 0f);
        assertEquals(1.01f, Utils.round(1.005, 2), 0f);
        assertEquals(3f, Utils.round(2.5, 0), 0f);
        assertEquals(12.34f, Utils.round(12.344, 2), 0f);

        assertEquals("12.50", Utils.stringToDealMoneyString(12.5f));
        assertEquals("0.00", Utils.stringToDealMoneyString(0));
        assertEquals("2.68", Utils.stringToDealMoneyString(2.675f));
    }

    @Test
    public void numberChecksOfTheKeypads() {
        assertTrue(Utils.isNumeric("12"));
        assertTrue(Utils.isNumeric("4.5"));
        assertFalse(Utils.isNumeric(""));
        assertFalse(Utils.isNumeric("4.5x"));
        assertFalse(Utils.isNumeric("#"));

        assertTrue(Utils.isDoubleOrFloat("3.14"));
        assertTrue(Utils.isDoubleOrFloat(".5"));
        assertTrue(Utils.isDoubleOrFloat("7"));
        assertFalse(Utils.isDoubleOrFloat(""));
        assertFalse(Utils.isDoubleOrFloat("1.2.3"));
        assertFalse(Utils.isDoubleOrFloat("a"));
    }

    @Test
    public void changeTotalRoundsASumOfPricesToTheNearest5Cents() {
        // The sum is exactly 9.35 in decimal, already on a 5-cent step; the tolerance absorbs
        // float error.
        assertEquals(9.35f, com.quabenia.rmanager.utils.Test.changeTotal(4.5f + 3.2f + 1.65f), 0.001f);
    }

    @Test
    public void posOnAStreamWritesItsEncodingTheQrLengthAndEveryBitmapBand() throws Exception {
        // Port 0 gets a free port, so the socket constructor has a listener to connect to.
        try (ServerSocket printer = new ServerSocket(0)) {
            new Pos("127.0.0.1", printer.getLocalPort(), "GB2312").closeIOAndSocket();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Pos pos = new Pos(out, "UTF-8");
        pos.print("\u20ac");
        // ESC @ comes first, then the UTF-8 bytes of the euro sign.
        assertArrayEquals(new byte[] {0x1B, '@', (byte) 0xE2, (byte) 0x82, (byte) 0xAC}, out.toByteArray());

        out.reset();
        pos.qrCode("x".repeat(300));
        // GS ( k, then 303 (300 data bytes and 3 function bytes) as 47 + 1 * 256
        assertArrayEquals(new byte[] {0x1D, '(', 'k', 47, 1, 49, 80, 48, 'x'}, Arrays.copyOf(out.toByteArray(), 9));

        out.reset();
        Bitmap logo = Bitmap.createBitmap(384, 50, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLACK);
        pos.draw2PxPoint(logo);
        byte[] image = out.toByteArray();
        // Bands are 24 dots tall, so 50 rows make 3 bands: 5 header bytes, 3 bytes per column and
        // a closing line feed (10) each, plus 3 leading bytes.
        assertEquals(3 + 3 * (5 + 384 * 3 + 1), image.length);
        // the last band holds rows 48 and 49 only: the top two dots of each column
        assertArrayEquals(new byte[] {(byte) 0xC0, 0, 0, 10}, Arrays.copyOfRange(image, image.length - 4, image.length));
    }

    @Test
    public void datesAreShownWithDashes() {
        assertEquals("", Utils.dateToFormatter(""));
        assertEquals("2024-03-05", Utils.dateToFormatter("20240305"));
        // This only holds if getTodayFormat pads 3 and 5 to "03" and "05".
        assertEquals("2024-03-05", Utils.dateToFormatter("2024" + Utils.getTodayFormat(3) + Utils.getTodayFormat(5)));
        // getToday is the undashed form, so adding and then removing the dashes gives it back.
        assertEquals(Utils.getToday(), Utils.dateToFormatter(Utils.getToday()).replace("-", ""));
    }
}
