/*
 * Holds a timestamp as whole milliseconds in the inherited value field plus the fractional second
 * in nanos, with bNull marking SQL NULL. Every setter that takes a full Timestamp runs
 * normalizeMillis, so value ends up without the fractional milliseconds that nanos already
 * carries, and toUtilDate adds them back. Equality and ordering check the parent's value first and
 * then nanos.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import jet.datasource.JRHierarchicalDataset;

public class DbTimestamp extends DbDateTime {

    /**
     * Nanoseconds of the fractional second as Timestamp.getNanos returns them, 0 to 999,999,999,
     * so it includes the milliseconds part.
     */
    public int nanos;

    //------------------------------------------------------------------
    //Constructors
    //
    //------------------------------------------------------------------
	public DbTimestamp()
	{
		super();
	}
	
	public DbTimestamp(java.sql.Timestamp timestamp)
	{
		super();
		this.value = timestamp.getTime();
		this.nanos = timestamp.getNanos();
		normalizeMillis();
		bNull = false;
	}

public DbTimestamp(DbColDesc desc)
{
	super(desc);
}

    public void setNanos( int val ){ nanos = val; }
    public int getNanos(){  return nanos; }

    /**
     * Adds the whole milliseconds held in nanos back onto value; nanos 123,456,789 adds 123 ms.
     */
    public java.util.Date toUtilDate(){ return new java.util.Date( value + nanos/1000000L ); }

    // Set the long milliseconds value for this Timestamp object
    // Param: millis -long date value in milliseconds
    public void set(long millis, int naonos){ value = millis; nanos = naonos; bNull = false; normalizeMillis( );}
    public java.sql.Timestamp getTimestamp()
    {
         java.sql.Timestamp tts = new java.sql.Timestamp( value );
         tts.setNanos( nanos );
         return tts;
    }

    public void setTimestamp( java.sql.Timestamp val )
    { 	this.set( val );
    }

    public void set( java.sql.Timestamp val )
    {
        value = val.getTime();
        nanos = val.getNanos();
        bNull = false;
        normalizeMillis( );
    }

    public void set(ResultSet rs, int colIdx) throws SQLException
    {
        java.sql.Timestamp dt = rs.getTimestamp(colIdx);
        if (dt != null)
        {
            // When the column is NULL only bNull changes, yet normalizeMillis still runs on the
            // earlier value and nanos.
            bNull = rs.wasNull();
            value = dt.getTime();
            nanos = dt.getNanos();
        }
        else
        bNull = true;
        normalizeMillis();
    }
    public void set( JRHierarchicalDataset dataset ,int colIdx ) throws SQLException

    {

         java.sql.Timestamp dt =  dataset.getTimestamp( colIdx );

         if ( dt != null )

         {

             bNull = dataset.wasNull();

             value = dt.getTime();

             nanos = dt.getNanos();

         }

         else

         bNull = true;

         normalizeMillis();

    }

    public String toString()
    {
        if (bNull)
            return "NULL";
        else
            return getTimestamp( ).toString();
     }

    public Object clone()
    {
        DbTimestamp retVal = new DbTimestamp(this.desc);
        retVal.bNull = this.bNull;
        retVal.value = this.value;
        retVal.nanos = this.nanos;
        normalizeMillis();
        return retVal;
    }

    public boolean equals( DbValue source )
    {
        // Two values with the same null state that are both NULL are equal; a non-null value
        // equals only a DbTimestamp with the same nanos and an equal parent value.
        if( this == source ) return true;
        if( source.bNull != bNull ) return false;
        if( this.bNull ) return true;

        if( source instanceof DbTimestamp )
        {
            DbTimestamp dts = (DbTimestamp)source;
            return (this.nanos == dts.nanos) && super.equals( source );
        }

        return false ;
    }

    public int compareTo( DbValue source )
    {
        DbTimestamp dts = (DbTimestamp)source;
        // The parent ordering decides first and nanos only break ties between non-null values;
        // source must be a DbTimestamp.
        int ret = super.compareTo( source );
        if( ret == 0 && !this.bNull )
        {
            if( this.nanos < dts.nanos ) ret = -1;
            else if( this.nanos > dts.nanos ) ret = 1;
        }

        return ret ;
    }

    public void set( DbValue source )
    {
        this.value = ( (DbTimestamp)source ).value;
        this.nanos = ( (DbTimestamp)source ).nanos;
        this.bNull = source.bNull;
        normalizeMillis( );
    }
    
    public void setValue(DbValue source)
    {
    	// Sources of other types are passed to the parent's setValue.
    	if(source instanceof DbTimestamp)
    		set(source);
    	else
    		super.setValue(source);
    }

    public void setValue(String val){
        // Timestamp.valueOf expects yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
        // IllegalArgumentException otherwise.
        java.sql.Timestamp temp = java.sql.Timestamp.valueOf( val );
        value = temp.getTime();
        nanos = temp.getNanos();
        bNull = false;
        normalizeMillis( );
    }

    // Removes the nanosecond part from the millis when it was counted there as well
    private void normalizeMillis()
    {
        // If value minus the milliseconds held in nanos is a whole second, value is taken to
        // include them and they are removed: value ending in .123 s with nanos 123,000,000 gives
        // 123 ms off, leaving a whole second; value ending in .000 with those nanos stays as is.
        if ( ( (  value - nanos/1000000 ) % 1000 ) == 0 )
            value -= nanos/1000000;
    }

    public String toFormatString( String format )
    {
        // The pattern is applied by SimpleDateFormat, which formats the Timestamp as a Date built
        // from value and nanos.
        SimpleDateFormat dateFormat = new SimpleDateFormat( format );
        Timestamp timestamp = new Timestamp( value );
        timestamp.setNanos( nanos );
        return dateFormat.format( timestamp );
    }
}
