package framework.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 
 * Formatter for a few simple data types
 * 
 */
public final class Formatter {
  /**
   * Formats a value with three decimals and UK separators; values whose
   * magnitude is below 0.0005 are shown as zero.
   */
  public static final String doubleToString(double dig) {
    // A new format object is built on each call because DecimalFormat is not thread-safe.
    DecimalFormat df = new DecimalFormat("#,##0.000;-#,##0.000", new DecimalFormatSymbols(Locale.UK));
    // Small values are mapped to 0.0 so they print as "0.000", never "-0.000"; for example,
    // -0.0004 gives "0.000".
    return df.format((Math.abs(dig)< 0.0005? 0.0 : dig));
  }
  
  /**
   * Formats a <tt>Double</tt> value like {@link #doubleToString(double)}.
   */
  public static final String doubleToString(Double dig) {
    // A null argument throws NullPointerException.
    return doubleToString(dig.doubleValue());
  }
  
  public static final String toHTMLString(Object o) {
    return o == null ? "" : o.toString();
  }
}
