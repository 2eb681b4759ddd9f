/*
 * Text watcher that hands each changed text to the subclass's parseValue. It treats an empty field
 * as "0" and logs any failure instead of letting it propagate.
 */
package app.talsaria.text;

import java.text.ParseException;

public abstract class ParsingWatcher extends SimpleTextWatcher
  {
    
    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
      {
        final String textValue = s.toString();
        // An empty field becomes "0", so clearing it still updates the target, to zero.
        final String inputValue = (textValue.length() == 0) ? "0" : textValue;

        try
          {
            parseValue(inputValue);
          }
        catch (final Throwable t)
          {
            // Throwable is caught, so even runtime errors in parseValue only print a stack trace.
            t.printStackTrace();
          }
      }

    public abstract void parseValue(String inputValue) throws ParseException;

  }
