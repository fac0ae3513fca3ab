package jet.connect;

/**
    The class for storing data date values.
*/
public class DbDateColumnBuffer extends DbLongColumnBuffer
{
    /**
        Initializes a new instance of the class
        @param desc a column property.
        @param size a size of buffer.
    */
    public DbDateColumnBuffer(DbColDesc desc, int size)
    {
        super(desc, size);
    }
    /**
     * Stores dates as epoch milliseconds in the inherited long array, so the file format matches a
     * BIGINT column.
     */
    public void updateCell(int n, DbValue value)
    {
        buffer[n] = ((DbDate)value).get();
    }
    public void refreshFromCell(int n, DbValue value)
    {
        ((DbDate)value).set(buffer[n]);
    }
}
