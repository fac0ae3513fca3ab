package toolkit.db;

import java.io.IOException;
import java.io.OptionalDataException;

/**
Reads and writes objects on Psql object streams
*/
public interface ObjectAccessor
{
  /**
   * The int passed to readObject comes from the caller; its meaning is left to implementations.
   */
  Object readObject(int unique, PsqlObjectInputStream ois)
      throws IOException,
             ClassNotFoundException,
             OptionalDataException;
  void writeObject(Object obj, PsqlObjectOutputStream oos) throws IOException;
}
