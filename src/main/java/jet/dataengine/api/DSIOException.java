package jet.dataengine.api;

import java.io.IOException;

/**
 * Exception IO.
 */
public class DSIOException extends DSException {
  /**
   * Constructor.
   * @param name String
   * @param ex IOException
   */
  public DSIOException(String name, IOException ex) {
    // Uses message key 2096, which becomes 102096 after the DSException offset, with the name as
    // the only argument.
    super(2096,
          new String[] {name},
          ex);
  }
  
}
