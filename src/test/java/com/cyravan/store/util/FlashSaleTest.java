/*
 * Checks that filtering a sales programme keeps each switched-on sale whose end is still ahead,
 * whether it has started or not, and drops any list left without one.
 */
package com.cyravan.store.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class FlashSaleTest {

    @Test
    public void keepsTheActiveSalesNotEndedYet() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Times an hour or two either side of now give the same outcome whenever the test runs.
        long now = System.currentTimeMillis();
        String past = format.format(new Date(now - 7200 * 1000));
        String earlier = format.format(new Date(now - 3600 * 1000));
        String later = format.format(new Date(now + 3600 * 1000));
        String future = format.format(new Date(now + 7200 * 1000));
        FlashSale ended = new FlashSale("1", earlier, past, true);
        FlashSale running = new FlashSale("2", later, earlier, true);
        FlashSale switchedOff = new FlashSale("3", future, later, false);
        // Both of coming's times lie ahead, so it has not started, yet it is kept; the middle
        // list, holding only the ended sale, is expected to vanish from the result.
        FlashSale coming = new FlashSale("4", future, later, true);

        List<List<FlashSale>> active = FlashSale.getActiveSalesFromProgram(Arrays.asList(
                Arrays.asList(ended, running, switchedOff), Arrays.asList(ended), Arrays.asList(coming)));

        assertEquals(Arrays.asList(Arrays.asList(running), Arrays.asList(coming)), active);
    }
}
