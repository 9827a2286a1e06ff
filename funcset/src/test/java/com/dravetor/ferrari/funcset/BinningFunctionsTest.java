/*
 * Checks the binning functions, which turn a raw amount, hour, mode value, time interval, limit
 * share or run of addresses into a coarse value. Each is called with single values, with window
 * columns built by TestIterator.of, and in some cases with plain lists. The tests for
 * HxTradeLimitPer and HxAddrTrans also expect an IllegalArgumentException naming the columns when
 * the column lengths disagree.
 */
package com.dravetor.ferrari.funcset;

import com.dravetor.ferrari.funcset.base.custom.AmtBin;
import com.dravetor.ferrari.funcset.base.custom.HourBin;
import com.dravetor.ferrari.funcset.base.custom.HxAddrTrans;
import com.dravetor.ferrari.funcset.base.custom.HxAmtBin;
import com.dravetor.ferrari.funcset.base.custom.HxMagint;
import com.dravetor.ferrari.funcset.base.custom.HxTimeIntervalBin;
import com.dravetor.ferrari.funcset.base.custom.HxTradeLimitPer;

import java.util.Arrays;

import org.junit.Test;

import static com.dravetor.ferrari.funcset.TestIterator.of;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class BinningFunctionsTest {

    @Test
    public void amountBins() {
        // The expected bins show that AmtBin does not simply round down: 56 maps up to 60, while
        // 199 maps down to 150.
        assertEquals("60", new AmtBin().apply(56.0));
        assertEquals("150", new AmtBin().apply(199.0));
        assertEquals("500", new AmtBin().apply(456.0));
        assertEquals("2000", new AmtBin().apply(1520.0));
        assertEquals("10000", new AmtBin().apply(12345.0));
        // HxAmtBin goes the other way, taking text and returning a Double: 3456 gives 3000 and 0.2
        // gives 0.5.
        assertEquals(Double.valueOf(3000), new HxAmtBin().apply("3456"));
        assertEquals(Double.valueOf(0.5), new HxAmtBin().apply("0.2"));
        // Over a column, an empty string gives 0.0 and a negative amount gives -1.0 instead of
        // throwing, and 250000 lands in the 100000 bin.
        assertEquals(Arrays.asList(100000.0, 0.0, -1.0), new HxAmtBin().apply(of("250000", "", "-3")));
    }

    @Test
    public void hourAndModeBins() {
        // Late hours get a lower bin than midday: 23 is bin 1 and 12 is bin 4.
        assertEquals(Integer.valueOf(1), new HourBin().apply("23"));
        assertEquals(Integer.valueOf(4), new HourBin().apply("12"));
        // An empty hour string does not fail; in a column it yields bin 1, the same as hour 23.
        assertEquals(Arrays.asList(1, 5), new HourBin().apply(of("", "8")));
        // HxMagint tolerates the leading space and leading zero in " 021" and gives 1, while "05"
        // and null in a column both give 0.
        assertEquals(Integer.valueOf(1), new HxMagint().apply(" 021"));
        assertEquals(Arrays.asList(0, 0), new HxMagint().apply(of("05", null)));
    }

    @Test
    public void timeIntervalBins() {
        // 9000 maps to 7200 but 45 maps to 41, so the bins do not have a fixed width.
        assertEquals(Long.valueOf(7200), new HxTimeIntervalBin().apply(9000L));
        assertEquals(Long.valueOf(41), new HxTimeIntervalBin().apply(45L));
        // neighbouring values, newest first, then the 60-day bin for the oldest
        assertEquals(Arrays.asList(3600L, 5184000L), new HxTimeIntervalBin().apply(of(10000L, 5000L)));
        // The list overload must return the same two bins as the iterator overload above, so the
        // two code paths are checked against each other.
        assertEquals(Arrays.asList(3600L, 5184000L), new HxTimeIntervalBin().apply(Arrays.asList(10000L, 5000L)));
    }

    @Test
    public void tradeLimitShares() {
        // HxTradeLimitPer divides the first argument by the second: 300 / 1000 = 0.3.
        assertEquals(Double.valueOf(0.3), new HxTradeLimitPer().apply("300", "1000"));
        // A zero limit does not raise an error: 300 against 0 gives 6, and a negative amount gives
        // -1.
        assertEquals(Double.valueOf(6), new HxTradeLimitPer().apply("300", "0"));
        assertEquals(Double.valueOf(-1), new HxTradeLimitPer().apply("-5", "100"));
        try {
            new HxTradeLimitPer().apply(of("1", "2"), of("10"));
            fail("lengths differ");
        } catch (IllegalArgumentException expected) {
            assertEquals("Inconsistent length of col_2 and col_3", expected.getMessage());
        }
    }

    /**
     * The result pairs each row with the next one: CN/BJ to US/NY is a change of country, US/NY to
     * US/LA is a change of city only, and the last row has no successor and gives 0.0.
     */
    @Test
    public void addressTransitionsOverTime() {
        // a change of country over 3600 s gives 93600 / 3600, of city 50400 / 3600
        assertEquals(Arrays.asList(26.0, 14.0, 0.0),
                new HxAddrTrans().apply(Arrays.<Number>asList(3600, 3600, 3600), Arrays.asList("CN", "US", "US"),
                        Arrays.asList("BJ", "NY", "LA")));
        // The three column lengths are 1, 2 and 1, so the message names all three columns.
        try {
            new HxAddrTrans().apply(Arrays.<Number>asList(1), Arrays.asList("CN", "US"), Arrays.asList("BJ"));
            fail("lengths differ");
        } catch (IllegalArgumentException expected) {
            assertEquals("Inconsistent length of col_1 col_2 and col_3", expected.getMessage());
        }
    }
}
