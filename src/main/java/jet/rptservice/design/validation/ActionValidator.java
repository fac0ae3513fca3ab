/*
 * Runs two checks on design input, chosen by the type of the validation context. The first check
 * is that every value given for a result data set is one of its column names. The second is that
 * an access controller grants a permission on every named resource. Each check returns the shared
 * NoError instance when it passes, or a ScheduleValidataionError holding a message key and
 * parameters. handleValidationError then turns that error into a ValidationException.
 */
package jet.rptservice.design.validation;

import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.security.acl.Permission;
import java.util.Arrays;
import java.util.List;

import jet.rptservice.security.AccessController;

public class ActionValidator extends Validator {

	/**
	 * Context types other than the two handled ones pass without any check.
	 */
	public ValidationError check(ValidationContext context) {
		if (context instanceof RSDValidationContext) {
			return checkRsdBounds((RSDValidationContext)context);
		} else if (context instanceof BLSecurityValidationContext) {
			return checkBlPermissions((BLSecurityValidationContext)context);
		} else {
			return NoError.getInstance();
		}
	}


	public void handleValidationError(ValidationError error) throws ValidationException {
		// NoError and error types other than ScheduleValidataionError are ignored, so only this
		// module's errors throw.
		if (error != NoError.getInstance() && error instanceof ScheduleValidataionError) {
			ScheduleValidataionError err = (ScheduleValidataionError)error;
			throw new ValidationException(err.getMsgKey(), err.getMsgParams(), err.getCause());
		}

	}
	
	
	private ValidationError checkRsdBounds(RSDValidationContext context) {
		String[] rsdColumnsNames = context.getColumnNames();
		String[] values = context.getValues();
		// Null or empty values pass even when the data set has no columns.
		if (values == null || values.length == 0) {
			return NoError.getInstance();
		}
		
		// Example: columns {A, B} with values {B, B} passes, but values {B, C} fails with key
		// 250031 and the data set name as its only parameter.
		if (containsAll(Arrays.asList(rsdColumnsNames), Arrays.asList(values))) {
			return NoError.getInstance();
		} else {
			return new ScheduleValidataionError(
					"out of data bound of rsd data of data set " + context.getDataSetName(), 
					250031, 
					new String[] {context.getDataSetName()}, 
					null);
		}
	}
	
	
	/**
	 * Stops at the first name the controller refuses. If the lookup throws InvalidResource, the
	 * same key 250032 is returned with the exception kept as cause. A null name array passes.
	 */
	private ValidationError checkBlPermissions(BLSecurityValidationContext context) {
		AccessController accessController = context.getAccessController();
		String[] blNames = context.getBlNames();
		Permission perm = context.getPermission();
		if (blNames != null) {
			for (int i = 0; i < blNames.length; i++) {
				try {
					if (!accessController.hasPermission(blNames[i], perm)) {
						return new ScheduleValidataionError(
								"no permission to access resource: " + blNames[i], 
								250032, 
								new String[] {blNames[i]}, 
								null);
					}
				} catch (InvalidResource ex) {
					return new ScheduleValidataionError(
							"no permission to access resource: " + blNames[i], 
							250032, 
							new String[] {blNames[i]}, 
							ex);
				}
			}
			return NoError.getInstance();
		} else {
			return NoError.getInstance();
		}
	}
	
	
	/**
	 * Each element of target is looked up with List.contains, so equals decides the match. An
	 * empty target gives true.
	 */
	private boolean containsAll(List source, List target) {
		for (int i = 0; i < target.size(); i++) {
			if (!source.contains(target.get(i))) {
				return false;
			}
		}
		return true;
	}
}
