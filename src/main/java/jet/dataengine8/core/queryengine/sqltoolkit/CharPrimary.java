/*
 * Tags a character operand by type and keeps it in obj: a ValueExpressionPrimary for ValuePrimary,
 * or literal or function text as a String for the other types. Only ValuePrimary defers locality,
 * mapping name and string value to the wrapped primary. Literals give their text as string value,
 * a string function gives none, and none of the String types is local.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class  CharPrimary {

    public static final int ValuePrimary    = 0;
    public static final int StringLit       = 1;
    public static final int NStringLit      = 2;
    public static final int StringFunc      = 3;

    /**
     * Must agree with what obj holds, since every method casts obj according to this code and a
     * mismatch throws ClassCastException.
     */
    public int type = ValuePrimary;

    public Object obj = null;


  public CharPrimary() {
        type = ValuePrimary;
    }

    public boolean isLocal(NameFinder nf) {
        switch ( type ) {
            case ValuePrimary:
                return ((ValueExpressionPrimary)obj).isLocal(nf);

            case StringLit:
            case NStringLit:
            case StringFunc:
                return false;

            default:
                return false;
        }
    }


    public MappingName getMappingName() {
        switch ( type ) {
            case ValuePrimary:
                return ((ValueExpressionPrimary)obj).getMappingName();

            case StringLit:
            case NStringLit:
            case StringFunc:
                return null;

            default:
                return null;
        }
    }

    public String getStringValue() {
        switch ( type ) {
            case ValuePrimary:
                return ((ValueExpressionPrimary)obj).getStringValue();

            case StringLit:
            case NStringLit:
              return (String)obj;

            case StringFunc:
                return null;

            default:
                return null;
        }
    }

    public String toString(){
        switch ( type ) {
            case ValuePrimary:
                return ((ValueExpressionPrimary)obj).toString();

            case StringLit:
            case NStringLit:
              return (String)obj;

            case StringFunc:
                return (String)obj;

            default:
                // An unknown type renders a marker text rather than throwing, so the bad node
                // shows up in the output string.
                return "Error in CharPrimary!!";
        }
    }
    public String toFmlString(){
        switch ( type ) {
            case ValuePrimary:
                return ((ValueExpressionPrimary)obj).toFmlString();

            case StringLit:
            case NStringLit:
              return (String)obj;

            case StringFunc:
                return (String)obj;

            default:
                return "Error in CharPrimary!!";
        }
    }
}
