package jet.formula;

/**
 * A global variable that a compiled formula class registers: its name, the scope it lives in and
 * its formula data type.
 */
public class GlobalVariable
{
    public String name;
    public int scope;
    public int dataType;

    /**
     * The values are kept as given and the fields stay public, so they can be changed afterwards.
     */
    public GlobalVariable(String name, int scope, int dataType)
    {
        this.name = name;
        this.scope = scope;
        this.dataType = dataType;
    }
}
