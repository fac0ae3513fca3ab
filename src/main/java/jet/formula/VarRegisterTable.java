package jet.formula;

import java.util.Hashtable;

/**
 * The symbols of one formula while its Java code is generated: its variables, and the free
 * symbols (database fields and other names it reads) that the code must load.
 */
public class VarRegisterTable
{
    public Hashtable variables = new Hashtable();
    /**
     * Both tables are keyed by name and start empty in each new instance.
     */
    public Hashtable freeSymbols = new Hashtable();
}
