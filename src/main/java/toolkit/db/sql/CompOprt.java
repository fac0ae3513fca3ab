/*
 * A comparison operator whose raw text is in str, with optional left and right parts loj and roj.
 * It renders three ways: SQL text with spaces around those parts, a compact form without them, and
 * a formula form chosen by type.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

public
class CompOprt{
    public static final int EQ = 0;
    public static final int NE = 1;
    public static final int GT = 2;
    public static final int LT = 3;
    public static final int GE = 4;
    public static final int LE = 5;
    public static final int Other = 6;

    public int type = Other;
    public String str = null;
    
    public String loj = null;
    public String roj = null;

    public boolean isLocal(NameFinder nf){
	return false;
    }

    public String toString(){
	String th = str;
	if(loj != null){
	    // With str "=", loj "L" and roj "R" this gives " L=R "; toSTWString gives "L=R".
	    th = " " + loj + th ;
	}
	if(roj != null){
	    th = th + roj + " ";
	}
	return th;
    }

    public String toSTWString(){
	String th = str;
	if(loj != null){
	    th = loj + th ;
	}
	if(roj != null){
	    th = th + roj;
	}
	return th;
    }

    public String toFmlString(){
	String th = str;
	// Fixed types map to formula symbols, so EQ becomes "==" whatever str holds; Other, or any
	// unknown type, keeps str.
	switch(type){
	case EQ:
	    th = "==";
	    break;
	case NE:
	    th = "!=";
	    break;
	case GT:
	    th = ">";
	    break;
	case LT:
	    th = "<";
	    break;
	case GE:
	    th = ">=";
	    break;
	case LE:
	    th = "<=";
	    break;
	case Other:
	    th = str;
            break;
	}
	return th;
    }
}
