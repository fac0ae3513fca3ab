/*
 * Records whether nulls count as zero or as missing. The two flags are always opposites, because
 * each setter assigns the other flag the negation of its own.
 */
package jet.dataengine8.olap.query.calculatedmembers;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.NullHandling;

public class NullHandlingImpl implements NullHandling
{
    /**
     * The default is null-as-zero, already in the opposite state that the setters keep.
     */
    private boolean nullAsZero = true;
    private boolean nullAsMissing = false;

    /**
     * Package-private, so code outside this package cannot call it;
     * OrdinateOperatorImpl.createNullHandling builds one.
     */
    NullHandlingImpl()
    {

    }

    /* (non-Javadoc)
     * @see jet.dataengine.api.schema.olap.query.calculatedmembers.NullHandling#getNullAsZero()
     */
    public boolean getNullAsZero() throws DSException
    {

        return this.nullAsZero;
    }

    /* (non-Javadoc)
     * @see jet.dataengine.api.schema.olap.query.calculatedmembers.NullHandling#setNullAsZero(boolean)
     */
    public void setNullAsZero(boolean nullAsZero) throws DSException
    {
        // For example, setNullAsZero(false) leaves nullAsZero false and nullAsMissing true, the
        // same state that setNullAsMissing(true) produces.
        this.nullAsZero = nullAsZero;
        this.nullAsMissing = !this.nullAsZero;

    }

    /* (non-Javadoc)
     * @see jet.dataengine.api.schema.olap.query.calculatedmembers.NullHandling#getNullAsMissing()
     */
    public boolean getNullAsMissing() throws DSException
    {
        return this.nullAsMissing;
    }

    /*
     * (non-Javadoc)
     *
     * @see jet.dataengine.api.schema.olap.query.calculatedmembers.NullHandling#setNullAsMissing(boolean)
     */
    public void setNullAsMissing(boolean nullAsMissing) throws DSException
    {
        this.nullAsMissing = nullAsMissing;
        this.nullAsZero = !this.nullAsMissing;
    }

    /**
     * Reports only nullAsZero, which is enough because the other flag is always its opposite.
     */
    public String toString(){
        return "NullHandling: "+ (this.nullAsZero? "AsZero": "AsMissing");
    }
}
