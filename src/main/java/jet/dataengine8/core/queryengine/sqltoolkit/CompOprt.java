/*
 * Comparison operator of a SQL condition, with its source text in str, a type code, and optional
 * loj and roj strings placed to its left and right. SQL output pads those outer strings with
 * spaces, the STW form joins them with no spaces, and formula output swaps recognised types for
 * formula symbols.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class CompOprt {

    public static final int EQ  = 0;
    public static final int NE  = 1;
    public static final int GT  = 2;
    public static final int LT  = 3;
    public static final int GE  = 4;
    public static final int LE  = 5;
    public static final int Other = 6;

    public int type = Other;
    public String str = null;
    public String loj = null;
    public String roj = null;

    public boolean isLocal(NameFinder nf) { return false; }

    public String toString() {
        String ret = str;

        if( loj != null )
            ret = " " + loj + ret;
            
        if( roj != null )
            ret += roj + " ";

        return ret;
    }

    public String toSTWString() {
        String ret = str;

        if( loj != null )
            ret = loj + ret;
            
        if( roj != null )
            ret += roj;

        return ret;
    }

    // maps the operator type to its formula operator; Other keeps the SQL string
	public String toFmlString() {
		// loj and roj are not part of the formula form.
		String result = str;

		switch (type) {
			case EQ:
				{
					result = "==";
					break;
				}
			case NE:
				{
					result = "!=";
					break;
				}
			case GT:
				{
					result = ">";
					break;
				}
			case LT:
				{
					result = "<";
					break;
				}
			case GE:
				{
					result = ">=";
					break;
				}
			case LE:
				{
					result = "<=";
					break;
				}
			case Other:
				{
					result = str;
					break;
				}
		}
		return result;
	}
}
