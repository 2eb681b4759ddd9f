/*
 * Formats and parses numbers with one shared French-locale NumberFormat, so the decimal separator
 * is a comma: 10.15 formats as "10,15".
 */
package app.talsaria.text;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * NumberFormatter handles formatting and parsing of strings to numbers in local syntax.
 * 
 */
public class NumberFormatter
  {
    
    // french locale decimal format
    private static final NumberFormat numberFormat = NumberFormat.getInstance(Locale.FRANCE);
    
    public static String format(final double value)
      {
        return numberFormat.format(value);
      }
    
    public static String formatDecimal(final BigDecimal value)
      {
        return format(value.doubleValue());
      }
    
    public static double parseDouble(final String value) throws ParseException
      {
        // parse reads the longest leading number and ignores the rest, throwing ParseException
        // only when no number starts the text; the Long or Double it returns is widened to double.
        return numberFormat.parse(value).doubleValue();
      }
    
    public static float parseFloat(final String value) throws ParseException
      {
        // Same parsing as parseDouble, narrowed to float.
        return numberFormat.parse(value).floatValue();
      }

  }
