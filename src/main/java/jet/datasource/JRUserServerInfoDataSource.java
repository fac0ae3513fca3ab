package jet.datasource;

/**
 * A user data source that needs information of the report server.
 */
public interface JRUserServerInfoDataSource extends JRUserDataSource
{
}
