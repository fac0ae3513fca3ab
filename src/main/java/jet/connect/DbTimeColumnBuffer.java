/*
 * Keeps each row's DbTime value in the array inherited from DbLongColumnBuffer, copying in with
 * updateCell and back out with refreshFromCell; file storage is left to the parent.
 */
package jet.connect;

public class DbTimeColumnBuffer extends DbLongColumnBuffer
{
    public DbTimeColumnBuffer( DbColDesc desc, int bufferSize )
    {
        super( desc, bufferSize );
    }

    public void updateCell( int rowIndex, DbValue value )
    {
        buffer[rowIndex] = ((DbTime)value).get();
    }


    public void refreshFromCell( int rowIndex, DbValue value )
    {
        ((DbTime)value).set(buffer[rowIndex]);
    }
}
