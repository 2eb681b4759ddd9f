/*
 * Gives empty versions of all three TextWatcher callbacks, so subclasses override only the ones
 * they need, as ParsingWatcher does with onTextChanged.
 */
package app.talsaria.text;

import android.text.Editable;
import android.text.TextWatcher;

public class SimpleTextWatcher implements TextWatcher
  {
    
    @Override
    public void afterTextChanged(final Editable s)
      {
      } // noop
    
    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
      {
      } // noop
    
    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
      {
      } // noop
    
  }
