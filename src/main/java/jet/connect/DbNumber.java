/*
 * Abstract base for numeric cell values: subclasses supply the typed accessors and
 * setValue(DbNumber), and compare and the generic setter are built on them.
 */
package jet.connect;

public abstract class DbNumber extends DbValue{

    public DbNumber() {
    }

    public DbNumber(DbColDesc desc) {
        super(desc);
    }

    /**
     * Same SQL type uses compareTo directly; otherwise a null sorts below any non-null and two
     * nulls are equal, else both sides are compared as doubles, so an int 3 and a double 3.0
     * compare as 0.
     */
    public int compare(DbNumber value) {
        if(desc.sqlType == value.desc.sqlType)
            return compareTo(value);
        if(value.bNull) {
            if(bNull)
                return 0;
            else
                return 1;
        }
        if(bNull) {
            if(value.bNull)
                return 0;
            else
                return -1;
        }
        double d0 = doubleValue(),
               d1 = value.doubleValue();
        if(d0 == d1)
            return 0;
        if(d0 < d1)
            return -1;
        else
            return 1;
    }

    public abstract void setValue(DbNumber value);

    /**
     * Non-numeric values are passed on in their string form.
     */
    public void setValue(DbValue value) {
        if(value instanceof DbNumber){
            setValue( (DbNumber) value);
        }else{
            setValue(value.toString());
        }
    }

    public abstract byte      byteValue();

    public abstract short     shortValue();

    public abstract int       intValue();

    public abstract long      longValue();

    public abstract float     floatValue();

    public abstract double    doubleValue();
}
