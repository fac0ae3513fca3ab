/*
 * Checks that a display field's field name and its marked properties refer to resources that exist
 * in the report's data set. Names on both sides are compared after uppercasing. The first name
 * that is missing is returned as MappingNameNotFoundError, and handleValidationError turns that
 * error into its exception.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class DisplayFieldInfoCommonDataMatchValidator extends Validator {
	public class MappingNameNotFoundError extends ValidationError{
		private String lostMappingName;
		public final String getLostMappingName(){
			return lostMappingName;
		}
		public MappingNameNotFoundError(String lostMappingName){
			this.lostMappingName = lostMappingName;
			errorMessage = lostMappingName + " not found.";
		}
	}
	public class MappingNameNotFoundException extends ValidationException{
		private static final long serialVersionUID = 4444829994476404640L;
		
	}
	public class PropertyChangeByObjectSqlTypeNotMatchError extends ValidationError{
		/**
		 * The message lists the mapping name, the object's type code and the accepted codes in
		 * brackets.
		 */
		public PropertyChangeByObjectSqlTypeNotMatchError(String mappingName, int objectSqlDataType, int[] acceptedSqlDataTypes){
			errorMessage = "The sql type of the changebyObject of " + mappingName + " is " + objectSqlDataType +
					", but the accepted  sql types is " + formatAcceptedSqlTypes(acceptedSqlDataTypes);
		}
		
		/**
		 * Joins the codes with commas and brackets the result: {3, 5} becomes "[3,5]", and an
		 * empty array gives an empty string with no brackets.
		 */
		private String formatAcceptedSqlTypes(int[] acceptedSqlDataTypes){
			String types = "";
			for(int i=0; i<acceptedSqlDataTypes.length; i++){
				if(i < acceptedSqlDataTypes.length - 1)
					types = types + acceptedSqlDataTypes[i] + ",";
				else
					types = types + acceptedSqlDataTypes[i];
			}
			if(types.length() > 0)
				return "[" + types + "]";
			return "";
		}
	}
	
	public class PropertyChangeByObjectSqlTypeNotMatchException extends ValidationException{
		private static final long serialVersionUID = 1561897312658090783L;
		
	}
	
	protected ValidationError check(ValidationContext context) {
		DisplayFieldInfoDataMatchValidationContext dmvc = (DisplayFieldInfoDataMatchValidationContext)context;
		// The data set's resource names are trimmed and uppercased in the returned list, so that
		// later lookups are case-insensitive.
		Vector mappingNameList = ObjectLogicFactory.getDataSetLogic().getResourceNames(dmvc.getJetRptDataSet(), 0);
		for(int i=0; i< mappingNameList.size(); i++){
			mappingNameList.set(i, ((String)mappingNameList.get(i)).trim().toUpperCase());
		}
		String mappingName = dmvc.getDisplayFieldInfo().getFieldName();
		// A null or blank field name is skipped; any other name must appear among the data set's
		// names.
		if(mappingName != null){
			mappingName = mappingName.trim().toUpperCase();
			if(!mappingName.equals("") && !mappingNameList.contains(mappingName)){
				return new MappingNameNotFoundError(mappingName);
			}
		}
		// Each mark entry whose value is true names a property whose string value must also be a
		// data-set resource name.
		Set propertyKeys = dmvc.getDisplayFieldInfo().getMarks().entrySet();
		for(Iterator itr = propertyKeys.iterator(); itr.hasNext(); ){
			Map.Entry entry = (Map.Entry)itr.next();
			String name = (String)entry.getKey();
			boolean exist = (Boolean)entry.getValue();
			if(exist){
				String value = (String)dmvc.getDisplayFieldInfo().getProperty(name);
				// The property value is uppercased but not trimmed before lookup, unlike the field
				// name above.
				if(!mappingNameList.contains(value.toUpperCase())){
					return new MappingNameNotFoundError(value);
				}
			}
		}
		
		return NoError.getInstance();
	}
	@Override
	protected void handleValidationError(ValidationError error)
			throws ValidationException {
		// Each known error type becomes its paired exception; any other error returns without
		// throwing.
		if(error instanceof MappingNameNotFoundError){
			throw new MappingNameNotFoundException();
		}else if(error instanceof PropertyChangeByObjectSqlTypeNotMatchError){
			throw new PropertyChangeByObjectSqlTypeNotMatchException();
		}
	}

}
