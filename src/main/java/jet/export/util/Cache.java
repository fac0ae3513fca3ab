/*
 * Contract for a store of temporary files: a directory, fresh files and clearing.
 */
package jet.export.util;

import java.io.File;
import java.io.IOException;

public interface Cache
{
    public abstract File getTemporaryPath();
    public abstract File getNextTemporaryFile()
        throws IOException;
    public abstract void clear();
}
