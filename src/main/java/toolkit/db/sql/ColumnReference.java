package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.SqlTools;

/**
 * Column name with optional catalog, schema and table qualifiers, or a MODULE reference. It is
 * the data engine's column reference, so the value classes shared with the data engine take it.
 */
public
class ColumnReference extends jet.dataengine8.core.queryengine.sqltoolkit.ColumnReference{
    
    public ColumnReference(){
	modId = false;
	resolved = false;
    }
    
    /**
     * A MODULE column is never local; otherwise MappingName decides and sets localId.
     */
    public boolean isLocal(NameFinder nf){
	if(modId){
	    localId = false;
	}else{
	    super.isLocal(nf);
	}
	return localId;
    }
    
    public String toString(){
	if(modId){
	    return " MODULE." + tab + "." + col;
	}
	String mnString = col;
	// For type 1 or 2 the stored paramVal is printed instead of the qualified column name.
	if( !(type == 2 || type == 1) ){
	    if(tab != null){
		mnString = tab + "." + mnString;
	    }
	    if(sch != null){
		mnString = sch + "." + mnString;
	    }
	    if(cat != null){
		mnString = cat + "." + mnString;
	    }
	}else{
	    mnString = paramVal;
	}
	return mnString;
    }
    
    public String toFmlString(){
	if(modId){
	    return " MODULE." + tab + "." + col;
	}else{
	    // The name is quoted after any quotes it already carries are removed.
	    String unquoted = SqlTools.removeQuotes(name);
	    if(name != null){
		return "@\"" + unquoted + "\"";
	    }else{
		return col;
	    }
	}
    }
}
