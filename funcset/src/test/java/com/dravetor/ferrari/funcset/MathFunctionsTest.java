/*
 * Tests the aggregate and numeric functions over window columns and plain lists. Aggregates skip
 * null entries, and Sum, Max and Min keep the input's boxed type, promoting to Double when a
 * double is present. Overloads with a second argument return it as the default for an empty input.
 * Later tests cover signed logarithms, rounding, linear transforms and a constant.
 */
package com.dravetor.ferrari.funcset;

import com.dravetor.ferrari.funcset.base.MaxDigit;
import com.dravetor.ferrari.funcset.base.math.Abs;
import com.dravetor.ferrari.funcset.base.math.Avg;
import com.dravetor.ferrari.funcset.base.math.Floor;
import com.dravetor.ferrari.funcset.base.math.Log;
import com.dravetor.ferrari.funcset.base.math.Log10;
import com.dravetor.ferrari.funcset.base.math.Log2;
import com.dravetor.ferrari.funcset.base.math.Max;
import com.dravetor.ferrari.funcset.base.math.Min;
import com.dravetor.ferrari.funcset.base.math.Quantile;
import com.dravetor.ferrari.funcset.base.math.Round;
import com.dravetor.ferrari.funcset.base.math.Std;
import com.dravetor.ferrari.funcset.base.math.Sum;
import com.dravetor.ferrari.funcset.base.math.Var;
import com.dravetor.ferrari.funcset.base.process.Beta0;
import com.dravetor.ferrari.funcset.base.process.LinearTrans;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static com.dravetor.ferrari.funcset.TestIterator.of;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MathFunctionsTest {

    @Test
    public void aggregatesOverIteratorsSkipNullsAndKeepTheType() {
        // The null is skipped rather than counted as 0, and input made only of Integers gives an
        // Integer sum.
        assertEquals(Integer.valueOf(6), new Sum().apply(of(1, null, 2, 3)));
        // One double promotes the result: 1 + 2 + 3.5 = 6.5, as a Double.
        assertEquals(Double.valueOf(6.5), new Sum().apply(of(1, 2, 3.5d)));
        // Nulls are also left out of the count: (1 + 3) / 2 = 2, not 4 / 3.
        assertEquals(Double.valueOf(2.0), new Avg().apply(of((Number) 1, null, 3)));
        assertEquals(Integer.valueOf(9), new Max().apply(of(3, 9, null, 4)));
        assertEquals(Long.valueOf(-2L), new Min().apply(of(5L, -2L, 7L)));
        // Var is the population variance: the mean is 2.5, the squared deviations sum to 2.25 +
        // 0.25 + 0.25 + 2.25 = 5, and 5 / 4 = 1.25.
        assertEquals(1.25, new Var().apply(of((Number) 1, 2, 3, 4)), 1e-9);
        assertEquals(Math.sqrt(1.25), new Std().apply(of((Number) 1, 2, 3, 4)), 1e-9);
        // Quartile 2 of 1 to 4 is the median, halfway between 2 and 3.
        assertEquals(2.5, new Quantile().apply(of((Number) 1, 2, 3, 4), 2), 1e-9);
    }

    @Test
    public void averagesKeepTheWholeSum() {
        short big = 30000;
        // Three shorts of 30000 sum to 90000, more than a short can hold, so the average must not
        // be accumulated in the element type.
        assertEquals(Double.valueOf(30000), new Avg().apply(Arrays.<Number>asList(big, big, big)));
        assertEquals(Double.valueOf(30000), new Avg().apply(of((Number) big, big, big)));
        // Two ints of 2e9 sum to 4e9, which is past Integer.MAX_VALUE, and the mean must still be
        // 2e9.
        assertEquals(Double.valueOf(2e9), new Avg().apply(Arrays.<Number>asList(2000000000, 2000000000)));
        // a fraction followed by a whole number
        assertEquals(Double.valueOf(1.75), new Avg().apply(Arrays.<Number>asList(1.5, 2)));
        // The iterator form must give the same 1.75 as the list form, (1.5 + 2) / 2.
        assertEquals(Double.valueOf(1.75), new Avg().apply(of((Number) 1.5, 2)));
    }

    @Test
    public void aggregatesOverListsAndTheirDefaults() {
        assertEquals(Long.valueOf(5L), new Sum().apply(Arrays.asList(2L, 3L)));
        assertEquals(Integer.valueOf(7), new Sum().apply(new ArrayList<Integer>(), 7));
        assertEquals(Double.valueOf(0.5), new Avg().apply(new ArrayList<Number>(), 0.5));
        // An empty column with no default gives null, not 0 or NaN.
        assertNull(new Avg().apply(of()));
        assertEquals(Integer.valueOf(1), new Max().apply(of(), 1));
        assertEquals(Double.valueOf(1.5), new Min().apply(Arrays.asList(2.5, 1.5)));
        // An empty list has a variance of 0.0, unlike Avg, which gives null.
        assertEquals(Double.valueOf(0d), new Var().apply(new ArrayList<Number>()));
        // a single value or no spread has no standard deviation
        assertTrue(new Std().apply(Arrays.<Number>asList(3, 3)).isNaN());
        assertTrue(new Std().apply(3).isNaN());
        // With the null skipped, quartile 1 sits at position (4 - 1) × 0.25 = 0.75, so 1 + 0.75 ×
        // (2 - 1) = 1.75.
        assertEquals(1.75, new Quantile().apply(Arrays.<Number>asList(1, 2, null, 3, 4), 1), 1e-9);
        try {
            new Quantile().apply(Arrays.<Number>asList(1, 2), 4);
            fail("only quartiles 1 to 3");
        } catch (IllegalArgumentException expected) {
            assertEquals("the second args must be in [1,2,3]", expected.getMessage());
        }
    }

    @Test
    public void logarithmsAndRounding() {
        // log is ln(|x| + 1), signed, truncated, or scaled as text
        assertEquals(Integer.valueOf(2), new Log().apply(10));
        // The sign is put back on the result: ln(|-10| + 1) ≈ 2.398 truncates to 2, which then
        // becomes -2.
        assertEquals(Integer.valueOf(-2), new Log().apply(-10));
        // A second argument keeps that many decimals and returns text instead of an Integer.
        assertEquals("2.398", new Log().apply(10, 3));
        assertEquals(3.0, new Log2().apply(8.0), 1e-9);
        assertEquals(2.0, new Log10().apply("100"), 1e-9);
        // log2 of 0 gives null instead of negative infinity, and the text "abc" below gives null
        // as well.
        assertNull(new Log2().apply(0.0));
        assertNull(new Log10().apply("abc"));
        // Abs keeps the boxed type: Integer in, Integer out.
        assertEquals(Integer.valueOf(5), new Abs().apply(-5));
        assertEquals(Double.valueOf(2.5), new Abs().apply(-2.5));
        // Floor goes down, not toward zero, so -2.5 becomes -3.0.
        assertEquals(Double.valueOf(-3.0), new Floor().apply(-2.5));
        assertEquals(Arrays.asList(-3.0, null), new Floor().apply(Arrays.asList(-2.5, null)));
        // Halfway digits round up here: 2.345 becomes 2.35, and 1.05 below becomes 1.1.
        assertEquals(Double.valueOf(2.35), new Round().apply(2.345, 2));
        // An Integer has no decimals to round and comes back unchanged.
        assertEquals(Integer.valueOf(7), new Round().apply(7, 2));
        List<Double> rounded = new Round().apply(Arrays.asList(1.05, null, 2.0), 1);
        // Unlike Floor, the list form of Round drops null entries, so three inputs give two
        // results.
        assertEquals(Arrays.asList(1.1, 2.0), rounded);
    }

    @Test
    public void linearTransformsAndConstants() {
        // LinearTrans computes x × a + b: 2 × 3 + 1 = 7.
        assertEquals(Double.valueOf(7.0), new LinearTrans().apply(2, 3, 1));
        // The coefficients may be given as text: 2 × 3.25 + 1 = 7.5.
        assertEquals(Double.valueOf(7.5), new LinearTrans().apply(2, "3.25", "1"));
        // A fourth argument rounds the result: 2 × 1/3 = 0.666…, which gives 0.67 at two places.
        assertEquals(Double.valueOf(0.67), new LinearTrans().apply(2, 1.0 / 3, 0, 2));
        // In the list form a null input stays null, and 1 × 2 + 1 = 3.0.
        assertEquals(Arrays.asList(3.0, null), new LinearTrans().apply(Arrays.<Number>asList(1, null), 2, 1));
        assertNull(new LinearTrans().apply((Number) null, 2, 1));
        // Beta0 takes no arguments and gives 1.
        assertEquals(Integer.valueOf(1), new Beta0().apply());
        // max_digit declares its name only; it has no apply to call
        assertEquals("max_digit", new MaxDigit().getMethodSignature());
    }
}
