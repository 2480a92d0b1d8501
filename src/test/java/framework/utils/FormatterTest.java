/*
 * Checks that Formatter.doubleToString rounds to exactly three decimals and groups thousands with
 * commas, and that toHTMLString prints null as an empty string.
 */
package framework.utils;

import static org.junit.Assert.*;

import org.junit.Test;

public class FormatterTest {
    @Test
    public void formatsDoublesWithThreeDecimalsAndUkGroupingAndNullAsEmpty() {
        assertEquals("1,234,567.891", Formatter.doubleToString(1234567.8912));
        assertEquals("-1,234.500", Formatter.doubleToString(Double.valueOf(-1234.5)));
        assertEquals("", Formatter.toHTMLString(null));
        assertEquals("42", Formatter.toHTMLString(Integer.valueOf(42)));
    }

    @Test
    public void roundsToThreeDecimalsAndShowsSmallValuesAsZero() {
        // -0.0004 rounds to zero and prints with no minus sign, while -0.0006 rounds away from
        // zero to "-0.001".
        assertEquals("0.000", Formatter.doubleToString(-0.0004));
        assertEquals("0.001", Formatter.doubleToString(0.0006));
        assertEquals("-0.001", Formatter.doubleToString(-0.0006));
        // Rounding carries into the integer part: 1.9996 becomes "2.000".
        assertEquals("2.000", Formatter.doubleToString(1.9996));
    }
}
