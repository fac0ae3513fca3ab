package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
    The class used as class for grouping field.
    This class defines grouping column.
*/

public class DbGroupColumnBuffer extends DbColumn
{
    /**
    Initializes a new instance of the class
    @param desc a column property.
    */
    public DbGroupColumnBuffer(DbColDesc desc)
    {
        super(desc);
    }

    /**
     * All cell operations are no-ops; values of a grouping field are not stored here.
     */
    public void updateCell(int n, DbValue value)
    {
    }
    public void refreshFromCell(int n, DbValue value)
    {
    }
    public void updateValue(int n, DbValue value)
    {
    }
    public void refreshValue(int n, DbValue value)
    {
    }
    /**
     * Grouping columns hold no cells, so null checks fail with an Error instead of answering.
     */
    public boolean isNull(int n)
    {
        throw new Error("This function can not be call");
    }
    /**
     * Writes nothing, so grouping columns add no bytes to the column file.
     */
    public void writeToFile(DataOutput os) throws IOException
    {
    }
    public void readFromFile(DataInput is) throws IOException
    {
    }
    public void reset()
    {
    }
}
