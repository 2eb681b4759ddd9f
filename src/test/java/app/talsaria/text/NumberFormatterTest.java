/*
 * Checks NumberFormatter's French parsing: the comma is the decimal separator, trailing text is
 * ignored, and text with no leading number throws ParseException.
 */
package app.talsaria.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.text.ParseException;

import org.junit.Test;

public class NumberFormatterTest
{
    @Test
    public void parsingReadsTheLeadingFrenchNumberOnly() throws ParseException
    {
        assertEquals(12.5, NumberFormatter.parseDouble("12,5 €"), 0);
        // A period is not a separator, so parsing stops after 12.
        assertEquals(12, NumberFormatter.parseDouble("12.5"), 0);
        assertThrows(ParseException.class, () -> NumberFormatter.parseDouble("abc"));
        assertThrows(ParseException.class, () -> NumberFormatter.parseFloat(""));
    }
}
