/*
 * Tests the string and collection functions: splitting text into lists or key-value maps, joining
 * and concatenating, cutting and cleaning strings, mapping values, and bucketing. It also builds
 * sets, pairs, running sequences and word segments from window columns. Most functions are called
 * with a single value or a TestIterator column and also with a plain list, and the exact error
 * messages for bad arguments are checked.
 */
package com.dravetor.ferrari.funcset;

import com.dravetor.ferrari.funcset.base.ConcatStr;
import com.dravetor.ferrari.funcset.base.FePair;
import com.dravetor.ferrari.funcset.base.FeSet;
import com.dravetor.ferrari.funcset.base.Seq;
import com.dravetor.ferrari.funcset.base.SubString;
import com.dravetor.ferrari.funcset.base.SubTail;
import com.dravetor.ferrari.funcset.base.process.Bucketize;
import com.dravetor.ferrari.funcset.base.process.Combine;
import com.dravetor.ferrari.funcset.base.process.Contains;
import com.dravetor.ferrari.funcset.base.process.EliminateChar;
import com.dravetor.ferrari.funcset.base.process.FormatString;
import com.dravetor.ferrari.funcset.base.process.Join;
import com.dravetor.ferrari.funcset.base.process.Length;
import com.dravetor.ferrari.funcset.base.process.Mapping;
import com.dravetor.ferrari.funcset.base.process.Split;
import com.dravetor.ferrari.funcset.base.process.SplitByKey;
import com.dravetor.ferrari.funcset.base.process.Top;
import com.dravetor.ferrari.funcset.base.process.Trim;
import com.dravetor.ferrari.funcset.base.process.WordSeg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import static com.dravetor.ferrari.funcset.TestIterator.of;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class TextFunctionsTest {

    @Test
    public void splittingIntoListsAndMaps() {
        // Empty pieces are dropped, so the double comma in "a,b,,c" yields no empty string.
        assertEquals(Arrays.asList("a", "b", "c"), new Split().apply("a,b,,c", ","));
        // A separator written as a hex code splits "a|b" at the pipe.
        assertEquals(Arrays.asList("a", "b"), new Split().apply("a|b", "0x7c"));
        // A third argument converts each piece to the named type, and the space before 22 does not
        // stop it becoming 22.
        assertEquals(Arrays.asList(1, 22), new Split().apply("1, 22", ",", "int"));
        // A null separator leaves the text whole, in a one-element list.
        assertEquals(Arrays.asList("x"), new Split().apply("x", null));
        try {
            // decimal is an alias of FeLong, but it is not a type name that Split knows.
            new Split().apply("1", ",", "decimal");
            fail("unknown type");
        } catch (IllegalArgumentException expected) {
            assertEquals("can't find platformType: [decimal]", expected.getMessage());
        }
        Map<String, String> kv = new LinkedHashMap<String, String>();
        kv.put("a", "1");
        kv.put("na", "2");
        kv.put("c", "na");
        // A missing key or value is filled with "na": ":2" gets the key na, and "c:" gets the
        // value na. Map equality ignores the LinkedHashMap's order.
        assertEquals(kv, new SplitByKey().apply("a:1;:2;c:", ";", ":"));
        // a repeated key makes the whole map null
        assertNull(new SplitByKey().apply("a:1;a:2", ";", ":"));
    }

    @Test
    public void joiningAndConcatenating() {
        // The arguments are the separator, a null replacement, then the values. With a null
        // replacement nulls are skipped; with "?" the replacement is written in their place.
        assertEquals("a-b", new Join().apply("-", null, of("a", null, "b")));
        assertEquals("a-?-b", new Join().apply("-", "?", Arrays.asList("a", null, "b")));
        // ConcatStr puts its third argument between the first two.
        assertEquals("a|b", new ConcatStr().apply("a", "b", "|"));
        // A null part and a null separator add nothing, which leaves "b".
        assertEquals("b", new ConcatStr().apply(null, "b", null));
        // The column form pairs values by position: a with x gives a:x, a missing right side
        // leaves just b, and two nulls give the empty string.
        assertEquals(Arrays.asList("a:x", "b", ""), new ConcatStr().apply(of("a", "b", null), of("x", null, null), ":"));
        try {
            new ConcatStr().apply(of("a", "b"), of("x"), ":");
            fail("lengths differ");
        } catch (IllegalArgumentException expected) {
            assertEquals("Inconsistent length of col_1 and col_2.", expected.getMessage());
        }
        // With iterators Combine returns the single string 1-x, while the list form below returns
        // every pairing, with the left values outermost.
        assertEquals("1-x", new Combine().apply(of(1, 2), of("x")));
        assertEquals(Arrays.asList("1-a", "1-b", "2-a", "2-b"),
                new Combine().apply(new ArrayList<Object>(Arrays.asList(1, 2)), new ArrayList<Object>(Arrays.asList("a", "b"))));
        // FormatString fills a Java format pattern, and a mismatch such as %d with a string gives
        // null rather than an exception.
        assertEquals("id-7", new FormatString().apply("%s-%d", "id", 7));
        assertNull(new FormatString().apply("%d", "x"));
    }

    @Test
    public void cuttingAndCleaningStrings() {
        // Start 1 and end 3 of abcd give bc, yet equal bounds 1 and 1 still give one character, b.
        assertEquals("bc", new SubString().apply("abcd", 1, 3));
        assertEquals("b", new SubString().apply("abcd", 1, 1));
        // Bounds past the end give the empty string instead of throwing.
        assertEquals("", new SubString().apply("ab", 5, 6));
        // With only a start, the rest of the text is returned, and null gives the empty string.
        assertEquals(Arrays.asList("cd", ""), new SubString().apply(of("abcd", null), 2));
        try {
            // An end below the start throws.
            new SubString().apply("abcd", 3, 1);
            fail("end before start");
        } catch (IllegalArgumentException expected) {
            assertEquals("Illegal ArgumentException", expected.getMessage());
        }
        assertEquals("cd", new SubTail().apply("abcdef", 2, 4));
        // Text too short for the range gives the empty string.
        assertEquals("", new SubTail().apply("ab", 2, 4));
        assertEquals("a b", new Trim().apply("  a b "));
        assertEquals(Integer.valueOf(3), new Length().apply("abc"));
        assertEquals(Boolean.TRUE, new Contains().apply("abc", "bc"));
        // Contains on null is false, not null.
        assertEquals(Boolean.FALSE, new Contains().apply(null, "bc"));
        // The characters to remove are separated by |, and each may be written as a hex code, here
        // for the space, so "a-b c" becomes abc.
        assertEquals("abc", new EliminateChar().apply("a-b c", "-|0x20"));
        // The "." is removed literally; read as a regular expression it would have removed every
        // character.
        assertEquals(Arrays.asList("ab"), new EliminateChar().apply(Arrays.asList("a.b"), "."));
    }

    @Test
    public void mappingAndBucketing() {
        // Entries are separated by commas and written as label=value|value, and the one entry
        // without = is the label for anything unmatched.
        String param = "low=1|2, high=9, other";
        assertEquals("low", new Mapping().apply("2", param));
        assertEquals("other", new Mapping().apply("5", param));
        // Labels can be numbers: 1 maps to 7 and 2 maps to 8.
        assertEquals(Arrays.asList(7, 8), new Mapping().apply(Arrays.asList(1, 2), "7=1, 8=2"));
        // With no default, an unmatched value comes back as it is.
        assertEquals(Integer.valueOf(3), new Mapping().apply(3, "7=1"));
        try {
            // Two entries without = would mean two defaults, which is rejected.
            new Mapping().apply("x", "a, b");
            fail("two defaults");
        } catch (IllegalArgumentException expected) {
            assertEquals("Illegal Argument : mapping param is illegal.", expected.getMessage());
        }
        // buckets of 0..100 in 4 and 10: below min is 0, at or above max is n + 1
        assertEquals(Arrays.asList("4_2", "10_4"), new Bucketize().apply(30, "0", "100", "4 10", "1"));
        // The null input produces no entry, so three inputs give two labels.
        assertEquals(Arrays.asList("4_0", "4_5"), new Bucketize().apply(Arrays.<Number>asList(-1, null, 100), "0", "100", "4", "1"));
    }

    @Test
    public void collectionsOfWindowValues() {
        // Top returns the n largest values in descending order, 9 then 5.
        assertEquals(Arrays.asList(9, 5), new Top().apply(new ArrayList<Integer>(Arrays.asList(1, 9, 5)), 2));
        // The count may be given as text with spaces, so " 1 " is read as 1.
        assertEquals(Arrays.asList(9.5), new Top().apply(new ArrayList<Double>(Arrays.asList(1.0, 9.5)), " 1 "));
        // The duplicate a is dropped, and the result is compared as a set because no order is
        // asserted.
        assertEquals(new HashSet<String>(Arrays.asList("a", "b")), new HashSet<String>(new FeSet().apply(of("a", "b", "a"))));
        List<String> uniq = new FeSet().apply(Arrays.asList("x", "x"));
        assertEquals(Arrays.asList("x"), uniq);
        // FePair takes the first value as the key and joins it to each value that follows.
        assertEquals(Arrays.asList("k_a", "k_b"), new FePair().apply(of("k", "a", "b"), "_"));
        // An empty list gives an empty result.
        assertTrue(new FePair().apply(Arrays.asList(), "_").isEmpty());
        // Seq builds running prefixes: each entry joins all the values so far with >.
        assertEquals(Arrays.asList("a", "a>b", "a>b>c"), new Seq().apply(of("a", "b", "c"), ">"));
    }

    @Test
    public void wordSegmentationOfAChineseSentence() {
        // WordSeg splits Chinese text with no spaces into words, here four.
        assertEquals(Arrays.asList("我", "来到", "北京", "清华大学"), new WordSeg().apply("我来到北京清华大学"));
        // In list form the words from each element are collected into one flat list.
        assertEquals(Arrays.asList("北京", "上海"), new WordSeg().apply(Arrays.asList("北京", "上海")));
        // Null text gives null.
        assertNull(new WordSeg().apply((String) null));
    }
}
