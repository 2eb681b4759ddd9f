package app.talsaria.text;

/**
 * Simple flag to show whether an EditText is updating the view.
 * 
 */
public class UpdateLock
  {
  
    /**
     * Public and mutable, so every holder shares one flag. It is not thread-safe.
     */
    public boolean locked;
    
    public UpdateLock(boolean locked)
      {
        this.locked = locked;
      }
    
  }
