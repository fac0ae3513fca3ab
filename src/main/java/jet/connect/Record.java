/*
 * Declares a row of DbValue cells that can be addressed by position, column name or column
 * descriptor. The refresh and update methods each come in a whole-row form and single-cell forms,
 * and the record index gives the row's position.
 */
package jet.connect;

import jet.util.DbValueable;

/**
 * A row of DbValue cells, reached by position, by column name or by column descriptor.
 */
public interface Record extends jet.util.DbRecordable
{
    public void setRecordIndex( int index );
    public int getRecordIndex();

    public DbValue getCell( int col );
    public DbValue getCell( DbColDesc desc );
    public DbValue getCell( String name );
    public DbValue[] getValueArray();
    public int size();
    public int indexOfCell( String name );

    public DbValueable getValue( int col );
    public DbValueable getValue( String name );

    public void refresh( boolean onlyRead );
    public void refresh( int index );
    public void refresh( String name );
    public void refresh( DbColDesc desc );

    public void update();
    public void update( int col );
    public void update( String name );
    public void update( DbColDesc desc );
}
