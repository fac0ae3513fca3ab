/*
 * Query field for a computed column whose value comes from an SQL expression instead of a table
 * column. Because of that, table name, table and default mapping name are all null. The expression
 * is taken from the selected column when the field is built.
 */
package jet.universe;

import java.util.HashMap;

import jet.controls.JetString;

import toolkit.db.PsqlSelColumn;

public class JetUCompColQueryField extends JetUQueryField implements JetUDBField{
    public JetString expr=new JetString(this,"Expression");
    public JetUCompColQueryField(){
    }

	public JetUCompColQueryField(String className, String classDesc, PsqlSelColumn col){
		super(className, classDesc, col);
		setExpression(col.getExpressionOfCompCol());
		currency.setEditFlag(3);
	}

    public String getDefaultMapingName(){
		return null;
	}

    public String getExpression(){
        return expr.get();
    }

    public void setExpression(String newValue){
        expr.set(newValue);
    }

    public String getTableName(){
        return null;
    }

    public JetUTableView getTable(){
    	return null;
    }


    /**
     * The copy carries only the expression; name, description and the other inherited properties
     * keep their defaults.
     */
    public JetUCompColQueryField copy(){
        JetUCompColQueryField tf=new JetUCompColQueryField();
        tf.setExpression(expr.get());
        return tf;
    }

    /**
     * The cast runs only when super.isSimilar returns true; a different field type then throws
     * ClassCastException.
     */
    public boolean isSimilar(JetUResourceEntity ob){
        return super.isSimilar(ob)&&expr.equal(((JetUCompColQueryField)ob).expr);
    }

	/**
	 * Property name to display index covering the inherited query field properties, with
	 * Expression at index 7.
	 */
	private static final HashMap propertyIndexMap=new HashMap(11);
	static{
		propertyIndexMap.put("DisplayWidth",new Integer(0));
		propertyIndexMap.put("Name",new Integer(1));
		propertyIndexMap.put("ColumnName",new Integer(2));
		propertyIndexMap.put("Array",new Integer(3));
		propertyIndexMap.put("Precision",new Integer(4));
		propertyIndexMap.put("Description",new Integer(5));
		propertyIndexMap.put("SQLType",new Integer(6));
		propertyIndexMap.put("Expression",new Integer(7));
		propertyIndexMap.put("GUIField",new Integer(8));
		propertyIndexMap.put("Scale",new Integer(9));
		propertyIndexMap.put("Nullable",new Integer(10));
	}
	public HashMap getIndecialMap(){
		return propertyIndexMap;
	}
}
