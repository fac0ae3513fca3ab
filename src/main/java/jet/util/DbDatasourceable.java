package jet.util;

/**
 * Work with JDBC-style ResultSet API.
 * Use reset to reinitialize the datasource.
 *
 */
public interface DbDatasourceable
{
    /**
     * Reinitializes the datasource.
     */
    public void reset();
    
    /**
     * Returns a DbRecordable; reset reinitializes the datasource.
     */
    public DbRecordable fetch();
}
