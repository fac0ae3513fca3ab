package jet.util;

import jet.connect.Db;

/**
 * A collection of type codes that supplements java.sql.Types for datatypes.
 *
 */
public class DbExtends extends Db
{
    public static final int SQL_EXTENDS = -1000;
    /**
     * SQL_CURRENCY equals Types.DECIMAL; RPT_BOOLEAN equals Types.BIT.
     */
    public static final int SQL_CURRENCY = 3;

    public static final int RPT_BOOLEAN = -7;
}
