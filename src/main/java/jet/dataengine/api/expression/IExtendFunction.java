package jet.dataengine.api.expression;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

/**
 * The <code>IExtendFunction</code> class's objects represent a function used by the extend operator.
 * 
 */
public interface IExtendFunction {
	 /**
	  * Function-type codes that functionType() returns. Callers compare against these ints
	  * directly, so keep the existing numbers when adding new kinds.
	  */
	 int EXTEND_JREPORTFORMULA_FUNCTION = 1;
	 int EXTEND_NATIVE_JAVA_FUNCTION = 2;
	 int EXTEND_RELATION_FUNTION= 3;
	 /**
	  * The name under which this function is registered for the extend operator.
	  */
	 public String getFunctionName() throws ConditionException;
	 /**
	  * Returns one of the EXTEND_* codes declared above.
	  */
	 public int functionType() throws ConditionException;
	 /**
	  * The attribute describing the column that the function produces.
	  */
	 public JAttribute  getResultAttribute()throws ConditionException;
	 /**
	  * Validates the function before use and reports any problem as a ConditionException.
	  */
	 public void check() throws ConditionException;
}
