package com.torlera.android.common.utils;

import com.torlera.android.common.helperlmp.CitySelectHelper;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.helperlmp.PriceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The rules that the lists and order screens show their numbers and order by: prices kept in
 * cents, the pinyin key that city lists sort and index by, distances in kilometres and the
 * nights and days of a stay.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityRulesTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void pricesInCentsShowAsYuan() {
        assertEquals("128.50", PriceFormatter.format(12850L));
        assertEquals("0.05", PriceFormatter.format(5L));
        assertEquals("128", PriceFormatter.formatCompact(12800L));
        assertEquals("128.5", PriceFormatter.formatPrice(12850L));
        assertEquals("128.50", PriceHelper.formatPrice(12850L));
    }

    @Test
    public void enteredYuanBecomeCents() {
        assertEquals(12850L, PriceFormatter.parse("128.5"));
        assertEquals(1L, PriceHelper.parseYuanToCents("0.01"));
        assertEquals(12800L, PriceFormatter.format(128.0));
    }

    @Test
    public void citiesSortAndIndexByPinyinInitials() {
        assertEquals("BJ", PinyinUtils.getSortKey("北京"));
        assertEquals("BEIJINGa", PinyinUtils.getPinyin("北京a"));

        List<String> cities = new ArrayList<>(Arrays.asList("上海", "北京", "广州", "成都"));
        Collections.sort(cities, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return PinyinUtils.getSortKey(a).compareTo(PinyinUtils.getSortKey(b));
            }
        });
        assertEquals(Arrays.asList("北京", "成都", "广州", "上海"), cities);

        assertEquals("B", CitySelectHelper.getAlpha("北京"));
        assertEquals("热门", CitySelectHelper.getAlpha("0"));
        assertEquals("#", CitySelectHelper.getAlpha(" "));
    }

    @Test
    public void distancesShowInKilometresToTwoPlaces() {
        assertEquals(1.23, NumberUtils.divide(1234.0, 1000.0, 2), 0);
        assertEquals(1.24, NumberUtils.divide(1235.0, 1000.0, 2), 0);
    }

    @Test
    public void staysCountNightsAndDays() {
        long checkIn = 1714543200000L;
        // Three nights, leaving two hours earlier in the day than arriving.
        long checkOut = checkIn + 3 * DAY - 2 * 60 * 60 * 1000L;
        assertEquals(3, DayCountUtils.countNights(checkIn, checkOut));
        assertEquals(4, DayCountUtils.countDays(checkIn, checkOut));
        // A day and a half rounds down to one night.
        assertEquals(1, DayCountUtils.countNights(checkIn, checkIn + DAY + DAY / 2));
        assertEquals(1, DayCountUtils.countDays(checkIn, checkIn));
    }
}
