package com.chen.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeToolTest {

    @Test
    public void time2TextIsWrittenAndReadBackInChinaTime() {
        // 2017-01-23 13:37:50.123 UTC is 21:37:50 in GMT+8
        long t = 1485178670123L;
        String[] row = new String[1];
        new StringArrayWriter(row).writeTime2(t);
        assertEquals("2017-01-23 21:37:50", row[0]);
        assertEquals(t - 123, new StringArrayReader(row).readTime2());
        assertEquals(0, TimeTool.paseTime2("no time"));
    }

    @Test
    public void dayOffsetStartsAtChinaMidnight() {
        long t = TimeTool.paseTime2("2017-01-23 00:00:05");
        assertEquals(5000, TimeTool.getTimeOff(t));
        assertEquals(86400000L - 5000, TimeTool.getTimeOff(t - 10000));
        assertEquals("2017-01-23", TimeTool.date(t));
        assertEquals("2017-01-22 23:59", TimeTool.time6(t - 10000));
    }

    @Test
    public void shiftTimeOfDayAndServerClock() {
        assertEquals((8 * 60 + 30) * 60000, TimeTool.parseTime("08:30"));
        TimeTool.setTimeDiff(3600000L);
        try {
            assertEquals(3600000L, TimeTool.currentTimeMillis() - TimeTool.localTime(), 1000);
        } finally {
            TimeTool.setTimeDiff(0);
        }
        assertEquals("1天1小时1分1秒", TimeTool.getTime(90061000L));
    }

    @Test
    public void lunarNewYear() {
        assertArrayEquals(new int[] { 2024, 1, 1 }, TimeTool.solarToLunar(2024, 2, 10));
        assertArrayEquals(new int[] { 2023, 12, 30 }, TimeTool.solarToLunar(2024, 2, 9));
    }
}
