/*
 * Holds one simple column, operator and value condition, set once by the package-private
 * constructor and read through the SimpleTableWhere getters.
 */
package jet.universe.psql;

import com.mirevo.interfaces.query.SimpleTableWhere;

public class SimpleTableWhereImpl implements SimpleTableWhere{
	private String column = null;
	private String operator = null;
	private String value = null;

	SimpleTableWhereImpl(String col,String op,String val){
		column = col;
		operator = op;
		value= val;
	}

	public String getColumn(){
		return column;
	}

	public String getOperator(){
		return operator;
	}

	public String getValue(){
		return value;
	}

	/**
	 * Renders as [column operator value], for example [NAME = x]; a null part prints as null.
	 */
	public String toString(){
		StringBuffer p = new StringBuffer("[");
		p.append(column).append(" ").append(operator).append( " ").append(value).append("]");
		return p.toString();
	}
}
