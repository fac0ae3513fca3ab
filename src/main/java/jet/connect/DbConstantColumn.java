package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
    This class defines column whose cells do not change (constants).
*/
public class DbConstantColumn  extends DbColumn
{
    DbValue value;

    /**
        Initializes a new instance of the class.
        @param desc a column property.
    */
    public DbConstantColumn(DbColDesc desc)
    {
        super(desc);
    }

    public void updateCell(int n, DbValue value)
    {
    }
    public void refreshFromCell(int n, DbValue value)
    {
    }
    public void updateValue(int n, DbValue value)
    {
        // Only the first value is kept, as a clone; later updates and the cell index are ignored.
        if (this.value == null)
            this.value = (DbValue)value.clone();
    }
    public void refreshValue(int n, DbValue value)
    {
        // Before any update the destination value is left unchanged.
        if (this.value != null)
            value.set(this.value);
    }
    /**
     * Always non-null regardless of the stored value.
     */
    public boolean isNull(int n)
    {
        return false;
    }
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
