/*
 * Stores a SQL where clause as a universe resource, either as raw text or as condition groups held
 * as JetSCGroup children. In the grouped (structured) mode the text is rebuilt from the groups
 * through PsqlQuery. setGroups and setWherePortion both clear the children and set the structured
 * flag, so whichever ran last decides the mode. Validation takes the mapping names out of the
 * stored text with DbTools and asks a query whether each one is usable in the parent database's
 * universe. Two static tables give property indices and one "General" property group, shared by
 * all instances.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.psql.JetSCGroup;
import jet.util.HashVector;

import toolkit.db.DbTools;
import toolkit.db.PsqlQuery;

/**将一段Where子句保存成Univese的资源对象。
 *
 */
public class JetUWherePortion extends JetUResourceContainer
{
    private static JRLogger logger = JRLogger.getLogger(JetUWherePortion.class.getName());
    /**
     * True after setGroups and false after setWherePortion; cloneEntity and getGroups choose
     * between child groups and plain text by this flag.
     */
    public JetBoolean structured = new JetBoolean(this, "Structured");
    /**
     * Holds the clause text in both modes; in structured mode setGroups regenerates it, so
     * validation always reads this text, not the groups.
     */
    public JetString wherePortion = new JetString(this, "WherePortion");
    public JetString queryName = new JetString(this, "QueryName");
    public JetString sourceName = new JetString(this, "DataSourceName");
    /**
     * Property name to index, shared by every instance through getIndecialMap.
     */
    private static final HashMap propertyIndices = new HashMap(6);
    private static final HashVector propertyGroups;



    /**
     * Runs once on class load. The "General" list order (Name first) differs from the index order
     * (Description is 0, Name is 2).
     */
    static
    {
        propertyIndices.put("Description", new Integer(0));
        propertyIndices.put("Structured", new Integer(1));
        propertyIndices.put("Name", new Integer(2));
        propertyIndices.put("DataSourceName", new Integer(3));
        propertyIndices.put("QueryName", new Integer(4));
        propertyIndices.put("WherePortion", new Integer(5));

        propertyGroups = new HashVector(1);
        Vector v1 = null;
        Vector v2 = null;
        String key = "General";
        v2 = new Vector(6);

        v2.add("Name");
        v2.add("Description");
        v2.add("Structured");
        v2.add("DataSourceName");
        v2.add("QueryName");
        v2.add("WherePortion");
        propertyGroups.put(key, v2);


    }

    public JetUWherePortion()
    {
        initDefaults();
    }


    /**
     * Sets only the text; unlike setWherePortion it neither clears children nor touches the
     * structured flag.
     */
    public JetUWherePortion(String name, String desc, String where)
    {
        super(name, desc);
        initDefaults();
        this.wherePortion.set(where);
    }

    private void initDefaults()
    {
        String gNamePro = "General";

    }
    
    /**
     * Goes through setGroups, so the new instance is structured and its text is derived from the
     * groups.
     */
    public JetUWherePortion(String name, String desc, Vector groups)
    {
        super(name, desc);
        initDefaults();
        this.setGroups(groups);
    }
    
    /**
     * Structured clones get a new outer vector with each inner group cloned; Vector.clone is
     * shallow, so the items inside each group stay shared. copyProperties runs after the
     * constructor has built the groups or text.
     */
    public JetUWherePortion cloneEntity()
    {
        JetUWherePortion clone = null;
        if (this.isStructured())
        {
            Vector src = this.getGroups();
            Vector vClone = null;

            // With no groups, null reaches the constructor and setGroups adds no children.
            if (src != null)
            {
                int size = src.size();
                vClone = new Vector(size);
                for (int j=0; j<size; j++)
                {
                    Vector group = (Vector)src.elementAt(j);
                    vClone.addElement((Vector)group.clone());
                } 
            }
            
            clone = new JetUWherePortion(this.getResourceName(), this.getDesc(),
                vClone);
        }
        else
            clone = new JetUWherePortion(this.getResourceName(), this.getDesc(),
                this.getWherePortion());
        
        JetObject.copyProperties(clone, this);
        return clone;
    }
    
    /**
     * removeall runs first, so a call replaces earlier groups instead of appending. Each element
     * must be a Vector, or the cast throws ClassCastException; each becomes one JetSCGroup child,
     * and the text is then regenerated from the same list.
     */
    public void setGroups(Vector groups)
    {
        this.removeall();
        this.structured.set(true);
        if (groups != null)
        {
            int size = groups.size();
            JetSCGroup scGroup = null;
            for (int i=0; i<size; i++)
            {                
                scGroup = new JetSCGroup((Vector)groups.elementAt(i));
                this.add(scGroup, -1);
            }  
        }    
        
        this.wherePortion.set(
            this.getWherePortionString(groups));
    }
    
    /**
     * Returns null, not an empty vector, when the flag is off or no JetSCGroup child has a
     * non-null group. Children of other types are skipped; e.g. two JetSCGroup children, one with
     * a null group, give a one-element vector.
     */
    public Vector getGroups()
    {
        Vector vGroup = null;
        if (this.structured.get())
        {
            Vector children = this.getChildren();
            int size = children.size();
            JetSCGroup child = null;
            for (int i=0; i<size; i++)
            {
                JetObject jo = (JetObject)children.elementAt(i);
                if (jo instanceof JetSCGroup)
                {
                    child = (JetSCGroup)jo;
                    
                    Vector group = child.getGroup();
                    if (group != null)
                    {
                        if (vGroup == null)
                            vGroup = new Vector();
                        vGroup.addElement(group);
                    }
                }
            }
        }
        return vGroup;
    }

    /**
     * Leaves no children and the flag off, so getGroups returns null afterwards.
     */
    public void setWherePortion(String where)
    {
        this.removeall();
        this.structured.set(false);
        this.wherePortion.set(where);
    }

    public String getWherePortion()
    {
        return this.wherePortion.get();
    }

    public String getQueryName()
    {
        return this.queryName.get();
    }
    
    public void setQueryName(String name)
    {
        this.queryName.set(name);
    }
    
    public String getSourceName()
    {
        return this.sourceName.get();
    }
    
    public void setSourceName(String name)
    {
        this.sourceName.set(name);
    }
    
    public boolean isStructured()
    {
        return this.structured.get();
    }
    
    /**
     * setGroups calls this to derive the text; being protected, a subclass can change how groups
     * become text.
     */
    protected String getWherePortionString(Vector groups)
    {
        return PsqlQuery.getStringOfWPGroups(groups);
    }
    
    /**
     * The parent is cast to JetUDatabase; any other parent type throws ClassCastException.
     */
    public JetUDatabase getDatabase()
    {
        return (JetUDatabase)this.getParent();
    }
    
    /**
     * True exactly when the check finds no rejected mapping name.
     */
    public boolean isValidToQuery(JetUQuery query)
    {
        return JetUWherePortion.checkIfWhereportionValidToQuery(
            this.getDatabase(), query, this.wherePortion.get()).isEmpty();      
    }

    /**
     * Returns the rejected names, each one checked on its own. A null query returns an empty
     * vector and so counts as valid. Grammar errors, a missing formula reference field and a
     * missing entity all mark the name as rejected instead of propagating. A name listed twice in
     * the text can be reported twice.
     */
    public static Vector checkIfWhereportionValidToQuery(JetUDatabase database, JetUQuery query, String wherePortion)
    {
        Vector v = new Vector();

        if (query == null)
            return v;

        Vector vMappingNames = DbTools.getMappingNamesInRawSql(wherePortion);
        String tabName = null;
        String mappingName = null;
        int formulaCount = 1;
        int size = vMappingNames.size();

        for (int i = 0; i < size; i++)
        {
            mappingName = (String) vMappingNames.elementAt(i);
            try
            {
                if (!query.isFieldValidToQuery(
                    database.getUniverse(), 
                    mappingName, 
                    database.getResourceName()))
                    v.addElement(mappingName);
            }
            catch (FormulaHasGrammarError ex)
            {
                v.addElement(mappingName);
            }
            catch (CannotFindFrmlRefFld ex)
            {
                v.addElement(mappingName);
            }
            catch (CannotFindEntity ex)
            {
                v.addElement(mappingName);
            }

        }
        return v;
    }
    
    /**
     * A null clause yields an empty vector, so callers can iterate without a null check.
     */
    public Vector getMappingFields()
    {
        String where = this.getWherePortion();
        
        if (where == null)
            return new Vector();
        
        return DbTools.getMappingNamesInRawSql(where);        
    }

    /**
     * The class-name test comes first, so the casts run only when it holds (&& short-circuits).
     * The last test looks up the query named by the other instance's queryName in this database; a
     * null result counts as valid.
     */
    public boolean isSimilar(JetUResourceContainer other)
    {
        return this.getClass().getName().equals(other.getClass().getName()) &&
            name.equal(((JetUWherePortion)other).name) &&
            this.wherePortion.equal(((JetUWherePortion)other).wherePortion) &&
            this.isValidToQuery(
                this.getDatabase().GetQueryByResourceName(
                ((JetUWherePortion)other).queryName.get()));
    }

    /**
     * Compares name, text, query name and source name; the description and the structured flag are
     * not compared.
     */
    public boolean isEqual(JetUResourceContainer other)
    {
        return this.getClass().getName().equals(other.getClass().getName()) &&
            name.equal(((JetUWherePortion)other).name) &&
            this.wherePortion.equal(((JetUWherePortion)other).wherePortion) &&
            this.queryName.equal(((JetUWherePortion)other).queryName) &&
            this.sourceName.equal(((JetUWherePortion)other).sourceName);
    }
    
    public String getInstancePrefix()
    {
        return "WherePortion";
    }


    /**
     * Built from hashCode, so two equal resources usually print differently.
     */
    public String toString()
    {
        return "JetUWherePortion" + this.hashCode();
    }


    public HashMap getIndecialMap()
    {
        return JetUWherePortion.propertyIndices;
    }


    public HashVector getPropGrpsDesc()
    {
        return JetUWherePortion.propertyGroups;
    }
}
