/*
 * A filter that differs from FilterImpl only in its element type and instance prefix.
 */
package jet.universe.businesslogic.impl;

public class Prefilter extends FilterImpl
{
    public Prefilter()
    {
        super();
        setElementType( 17 );
    }
    
    public String getInstancePrefix( ){
        return "Prefilter";
    } 
}
