/*
 * Checks that a report object still matches its data set. Each name the object maps to must exist
 * among the data set's resources, and each property driven by another object must accept that
 * object's SQL type. check returns the first problem it finds as an error object, or the shared
 * NoError instance, and handleValidationError turns the two error kinds into matching exceptions.
 * The error and exception types are inner, non-static classes, so each is created through a
 * validator instance.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ListIterator;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class CommonDataMatchValidator extends Validator {
	protected ValidationError check(ValidationContext context) {
		JetRptObjectDataMatchValidationContext context1 = (JetRptObjectDataMatchValidationContext)context;
		Vector mapping_names = context1.getMappingNameList();
		DataSetLogic datasetlogic =ObjectLogicFactory.getDataSetLogic();
		Vector rsrcentity_names = datasetlogic.getResourceNames(context1.getJetRptDataSet(),0);
		// The names are normalized in the vector returned by getResourceNames, with trim and upper
		// case, so the lookup below ignores case and surrounding spaces; e.g. a resource ' Amount
		// ' matches a mapping name 'amount'.
		for(int i=0;i<rsrcentity_names.size();++i){
			rsrcentity_names.set(i,((String)rsrcentity_names.get(i)).trim().toUpperCase());
		}
		ListIterator itrte = mapping_names.listIterator();
		while(itrte.hasNext()){
			String mapping_name = (String)itrte.next();
			String mapping_nameuc = mapping_name.trim().toUpperCase();
			if(!rsrcentity_names.contains(mapping_nameuc)){
				// Stops at the first missing name and skips the property check below; the error
				// keeps the name as written, not its normalized form.
				return  new MappingNameNotFoundError(mapping_name);
			}
		}
		
		Hashtable ht = context1.getJetRptObject().getProperties();
		// Hashtable key order is unspecified, so when several properties mismatch, which one gets
		// reported is not fixed.
		Enumeration enm = ht.keys();
		while(enm.hasMoreElements()){
			Object key = enm.nextElement();
			JetProperty jrp = (JetProperty)ht.get(key);
			// Only properties whose value is changed by another object are checked; that object's
			// SQL type is looked up in the data set's current universe, data source and query.
			if(!jrp.isChangeByOther())continue;
			String  changebyObjName = jrp.getChangeByObjectName();
			int old_raw_datatype = datasetlogic.getDataSqlType(context1.getJetRptDataSet().getCurrentUniverse(), context1.getJetRptDataSet().getDataSourceName(), 
						context1.getJetRptDataSet().getQueryName(), false, changebyObjName);

			int[] acctype_valuearray = jrp.getMatchingSqlType();
			boolean flag = false;
			// Linear scan of the accepted types; an empty accepted array never matches, so such a
			// property always yields an error.
			for(int i=0;i<acctype_valuearray.length;++i){
				if(old_raw_datatype==acctype_valuearray[i]){
					flag = true;
					break;
				}
			}

			if(flag)continue;
			else return new PropertyChangeByObjectSqlTypeNotMatchError(jrp,old_raw_datatype,acctype_valuearray);
		}
		return NoError.getInstance();
	}
	


	/**
	 * Errors of any other type, including NoError, fall through without throwing.
	 */
	protected void handleValidationError(ValidationError error) throws ValidationException{
		if(error instanceof MappingNameNotFoundError){
			throw new MappingNameNotFoundException();
		}else if(error instanceof PropertyChangeByObjectSqlTypeNotMatchError){
			throw new PropertyChangeByObjectSqlTypeNotMatchException();
		}
	}

	
	//Errors
	
	public class MappingNameNotFoundError extends ValidationError{
		
		private String mappingName;
		
		public MappingNameNotFoundError(String mappingName) {
			super();
			this.mappingName = mappingName;
			this.errorMessage = mappingName+" not found.";
		}
		
		public final String getLostMappingName(){
			return mappingName;
		}
	}
	
	public class PropertyChangeByObjectSqlTypeNotMatchError extends ValidationError{
		
		
		private JetProperty property;
		private int             sqlType;
		private int[]           acceptedSqlTypes;
		
		public PropertyChangeByObjectSqlTypeNotMatchError(JetProperty property, int sqlType, int[] acceptedSqlTypes)
		{
			this.setProperty(property);
			this.setSqlType(sqlType);
			this.acceptedSqlTypes = (int[])acceptedSqlTypes.clone();
			// The message is built once here; e.g. accepted types 4 and 12 render as '[4,12]'.
			this.errorMessage = "The sql type of the changebyObject of "+property.getName()+" is "+ sqlType +
								", but the accepted  sql types is "
			                    + formatAcceptedSqlTypes(acceptedSqlTypes);
		}
		/**
		 * Joins the values with commas and wraps them in brackets; an empty array gives an empty
		 * string rather than '[]'.
		 */
		private  String formatAcceptedSqlTypes(int[] acceptedSqlTypes){
			String ret ="";
			for (int i = 0; i < acceptedSqlTypes.length; i++) {
				if(i < acceptedSqlTypes.length -1){
					ret = ret + acceptedSqlTypes[i] + "," ;
				}else{
					ret = ret +  acceptedSqlTypes[i];
				}
			}
			if (ret.length() > 0) {
				return "[" + ret + "]";
			}
			return "";
		}
		private void setProperty(JetProperty property) {
			this.property = property;
		}
		public JetProperty getProperty() {
			return property;
		}
		private void setSqlType(int sqlType) {
			this.sqlType = sqlType;
		}
		public int getSqlType() {
			return sqlType;
		}
		public int[] getMachingSqlType(){
			return this.acceptedSqlTypes;
		}
	}
	
	//Exceptions
	
	public class MappingNameNotFoundException extends ValidationException{
		private static final long serialVersionUID = 4444829994476404640L;

	}
	
	public class PropertyChangeByObjectSqlTypeNotMatchException extends ValidationException{

		private static final long serialVersionUID = 1561897312658090783L;

		
		
	}
	
}
