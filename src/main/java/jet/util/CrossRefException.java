/*
 * A SQLException subtype that carries only a message.
 */
package jet.util;

import java.sql.SQLException;

public class CrossRefException extends SQLException
{
    public CrossRefException(String error)
    {
        super(error);
    }
}
