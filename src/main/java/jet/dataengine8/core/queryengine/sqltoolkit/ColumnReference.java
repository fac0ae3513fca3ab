/*
 * Column reference parsed from SQL, with optional catalog, schema and table qualifiers, or a
 * MODULE-qualified reference when modId is set. Locality and the localId, type, paramVal and name
 * fields come from MappingName. SQL text is either the qualified column or the parameter value,
 * and formula text prefers the mapped name.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class ColumnReference extends MappingName
{

    public boolean modId = false;
    public String cat = null;
    public String sch = null;
    public String tab = null;
    public String col = null;

    public ColumnReference()
    {
        modId = false;
        resolved = false;
    }

    public boolean isLocal(NameFinder nf)
    {
        if ( modId )
        {
            // MODULE references are never local and bypass the inherited check.
            localId = false;
        }
        else
        {
            super.isLocal(nf);
        }
        return localId;
    }

    public String toString()
    {
        if ( modId )
        {
            return " MODULE." + tab + "." + col;
        }
        else
        {
            String result = col;

            // types 1 and 2 print the parameter value instead of the
            // qualified column name

            if ( type != 2 && type != 1 )
            {
                // Qualifiers are prepended outward: col x with tab t, sch s and cat c gives
                // c.s.t.x, and a null qualifier is skipped.
                if ( tab != null )
                { result = tab + "." + result; }
                if ( sch != null )
                { result = sch + "." + result; }
                if ( cat != null )
                { result = cat + "." + result; }
            }
            else
            {
                result = paramVal;
            }

            return result;
        }
    }

    public String toFmlString()
    {
        if ( modId )
        {
            return " MODULE." + tab + "." + col;
        }
        else
        {
            if ( name != null )
            {
                return "@\"" + name + "\"";
            }
            else
            {
                return col;
            }
        }
    }
    

}
