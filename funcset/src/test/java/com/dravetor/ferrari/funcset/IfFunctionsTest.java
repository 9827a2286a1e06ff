/*
 * Checks the conditional functions: choosing between two values, putting a default in place of
 * null, testing for null and NaN, and padding or cutting a sequence to a given length.
 */
package com.dravetor.ferrari.funcset;

import com.dravetor.ferrari.funcset.base.ifx.If;
import com.dravetor.ferrari.funcset.base.ifx.IfNotEnough;
import com.dravetor.ferrari.funcset.base.ifx.IfNull;
import com.dravetor.ferrari.funcset.base.ifx.IsNan;
import com.dravetor.ferrari.funcset.base.ifx.IsNotNull;
import com.dravetor.ferrari.funcset.base.ifx.IsNull;

import java.util.Arrays;

import org.junit.Test;

import static com.dravetor.ferrari.funcset.TestIterator.of;
import static org.junit.Assert.assertEquals;

public class IfFunctionsTest {

    @Test
    public void conditionsAndNullChecks() {
        assertEquals("yes", new If().apply(true, "yes", "no"));
        assertEquals("no", new If().apply(false, "yes", "no"));
        assertEquals("def", new IfNull().apply(null, "def"));
        assertEquals("v", new IfNull().apply("v", "def"));
        assertEquals(Boolean.TRUE, new IsNull().apply(null));
        assertEquals(Boolean.FALSE, new IsNotNull().apply(null));
        assertEquals(Boolean.TRUE, new IsNan().apply(Double.NaN));
        // IsNan also accepts text, and "NaN" counts, while a null Double is not NaN.
        assertEquals(Boolean.TRUE, new IsNan().apply("NaN"));
        assertEquals(Boolean.FALSE, new IsNan().apply((Double) null));
    }

    /**
     * A null condition is not read as false; the call fails instead.
     */
    @Test(expected = NullPointerException.class)
    public void aNullConditionIsAnError() {
        new If().apply(null, "yes", "no");
    }

    @Test
    public void ifNotEnoughPadsOrCutsToTheLength() {
        // Two values are padded to 3 with the filler 0, three values are cut to 2, and a null list
        // becomes all filler.
        assertEquals(Arrays.asList(1, 2, 0), new IfNotEnough().apply(of(1, 2), 3, 0));
        assertEquals(Arrays.asList(1, 2), new IfNotEnough().apply(Arrays.asList(1, 2, 3), 2, 0));
        assertEquals(Arrays.asList(0, 0), new IfNotEnough().apply((java.util.List<Integer>) null, 2, 0));
    }
}
