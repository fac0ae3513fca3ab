package jet.formula.syntaxtree;

import java.util.ArrayList;

/**
 * This class represents a list of SelectCase statements; such a structure
 * holds all the SelectCase for the SelectStatement.
 * 
 */
public class SelectCaseList extends NonterminalSymbol
{
	private ArrayList selectCases   = new ArrayList();
	
	/**
	 * Constructs a new SelectCaseList object. The initial selectCase could
	 * be null.
	 * @param selectCase - the 1st select case that this list has. 
	 */
	public SelectCaseList(SelectCase selectCase)
	{
		// The symbol type code 19 marks a select case list.
		symbolType = 19;
		
		if (selectCase != null)
			selectCase.setParent(this);
			
		// A null first case is still added to the list, and setContext then fails on it.
		selectCases.add(selectCase);
	}
	
	/**
	 * Adds a new SelectCase to this list.
	 * @param newSelectCase - the select case to be added.
	 */
	public void addSelectCase(SelectCase newSelectCase)
	{
		// Null cases are stored as well, so every element must be non-null before setContext or
		// toString runs.
		selectCases.add(newSelectCase);
		
		// if it's not null.
		if (newSelectCase != null)
			newSelectCase.setParent(this);
	}
	
	/**
	 * Retrieves the ArrayList of SelectCases for this list.
	 * @return - the List type of selectcases.
	 */
	public ArrayList getSelectCases()
	{
		return selectCases;
	}
	
    /**
     * Sets the context of this object and of all its select cases.
     * @param context - the context of this symbol, syntax tree.
     * @param scope - scope of the current context
     */
    public void setContext(Symbol context, Symbol scope)
	{
		theContext = context;
		this.scope = scope;
		
		SelectCase temp = null;
		int size = selectCases.size();
		for (int i = 0; i < size; i++)
		{
			temp = (SelectCase)selectCases.get(i);
			temp.setContext(context, scope);
		}
	}

	/**
	 * Returns the String representation of this object.
	 * @param optimize - if this String should be optimized.
	 * @return - the String representation.
	 */
	public String toString(boolean optimize)
	{
		String retStr = "";
		SelectCase selectCase;
		
		for (int i = 0; i < selectCases.size(); i++)
		{
			selectCase = (SelectCase)selectCases.get(i);
			// Each case starts on its own line, so the output begins with a newline.
			retStr += "\n" + selectCase.toString(optimize);
		}
		
		return retStr;
	}
}
