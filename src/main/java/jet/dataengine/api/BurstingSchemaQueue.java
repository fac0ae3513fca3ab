/*
 * Keeps bursting schemas in insertion order. When Java assertions are enabled, each add checks two
 * things: that the new schema uses the same DataSets as the first schema, and that it holds every
 * bursting key of the previous schema. Static helpers read a schema's key columns and compare
 * DataSet names.
 */
package jet.dataengine.api;

import java.util.ArrayList;

import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier;

/**
 * A queue of bursting schemas that all use the same bursting DataSets.
 * */
public class BurstingSchemaQueue {
	public void addBurstingSchema(BurstingSchema schema) {
		check(schema);
		this.schemas.add(schema);	
	}
	/**
	 * If check violated, it will throw AssertionError
	 * */
	private void check(BurstingSchema schema) {
		// The first schema is accepted unchecked. Later schemas are compared with the first for
		// DataSets and with the last for keys.
		if (this.schemas.isEmpty()) {
			return;
		}
		BurstingSchema first = (BurstingSchema) this.schemas.get(0);
		assert isEqualBurstingDataSet(first, schema):"Different BurstingDataSet can not put in one BurstingSchemaQueue";
		BurstingSchema last = (BurstingSchema) this.schemas.get(this.schemas.size() -1 );
		assert allKeysIn(last, schema);
	}
	/**
	 * true if all <code>a</code> var's keys are in <code>b</code>
	 * */
	private boolean allKeysIn(BurstingSchema a, BurstingSchema b) {
		String[] keysA = BurstingSchemaQueue.getBurstingKey(a);
		String[] keysB = BurstingSchemaQueue.getBurstingKey(b);
		boolean hasKey = false;
		// The match ignores case, and a with no keys yields true, e.g. keys {ID} are all in {id,
		// REGION}.
		for (int i = 0; i < keysA.length; i++) {
			hasKey = false;
			for (int j = 0; j < keysB.length; j++) {
				if (keysA[i].equalsIgnoreCase(keysB[j])) {
					hasKey = true;
				}
			}
			if (!hasKey) {
				return false;
			}
		}
		return true;
	}
	public BurstingSchema[] getBurstingSchemaQueue() {
		BurstingSchema[] result = new BurstingSchema[this.schemas.size()];
		this.schemas.toArray(result);
		return result;
	}
	private ArrayList schemas = new ArrayList();
	/**
	 * One key column per recipient mapping identifier, in identifier order.
	 */
	public static String[] getBurstingKey(BurstingSchema schema) {
		RecipientMappingIdentifier[] identifiers = schema.getBurstingRecipientSchema()
				.getRecipientMappingIdentifiers();
		String[] result = new String[identifiers.length];
		for (int i = 0; i < identifiers.length; i++) {
			result[i] = identifiers[i].getBurstingKeyColumn();
		}
		return result;
	}
	/**
	 * true if the both schema used the same DataSet
	 * */
	public static boolean isEqualBurstingDataSet(BurstingSchema a, BurstingSchema b) {
		String[] dsA = a.getBurstingDataSetNames();
		String[] dsB = b.getBurstingDataSetNames();
		// Order and case matter, so {A,B} and {B,A} count as different DataSets.
		if (dsA.length != dsB.length) return false;
		for (int i = 0; i < dsB.length; i++) {
			if (!dsA[i].equals(dsB[i])) {
				return false;
			}
		}
		return true;
	}
}
