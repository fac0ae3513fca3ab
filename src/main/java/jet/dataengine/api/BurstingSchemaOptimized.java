/*
 * Splits bursting schemas into queues whose schemas can run one after another. First it puts
 * schemas into buckets that share the same bursting DataSets. Within each bucket, it wraps each
 * schema in a Schema and gathers Schemas into Entity objects by key match. It then sorts the
 * entities and groups them greedily into chains. Each chain becomes one BurstingSchemaQueue,
 * filled entity by entity, so schemas follow the chain order and keep their input order within
 * each entity.
 */
package jet.dataengine.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jet.reportLogic.objectInfo.bursting.BurstingSchema;

public class BurstingSchemaOptimized {

	public static BurstingSchemaQueue[] optimize(BurstingSchema[] lstSchema) {
		if (lstSchema == null || lstSchema.length == 0) {
			return new BurstingSchemaQueue[0];
		}
		// Find the schemas that have different DataSet.
		ArrayList lst = new ArrayList(lstSchema.length);
		// Each bucket is compared through its first schema only. A schema joins the first bucket
		// it matches, otherwise it opens a new bucket.
		for (int i = 0; i < lstSchema.length; i++) {
			boolean sameDS = false;
			for (int j = 0, len = lst.size(); j < len; j++) {
				ArrayList a = (ArrayList) lst.get(j);
				if (BurstingSchemaQueue.isEqualBurstingDataSet(lstSchema[i],
						(BurstingSchema) a.get(0))) {
					a.add(lstSchema[i]);
					sameDS = true;
					break;
				}
			}
			if (!sameDS) {
				ArrayList a = new ArrayList(lstSchema.length);
				a.add(lstSchema[i]);
				lst.add(a);
			}
		}
		
		// Optimize per DataSet
		ArrayList lstResult = new ArrayList(lstSchema.length);
		// Each bucket is grouped on its own, so a queue never mixes DataSets, which
		// BurstingSchemaQueue.check asserts.
		for (int i = 0, len = lst.size(); i < len; i++) {
			ArrayList a = (ArrayList) lst.get(i);
			Schema[] perSameDataSetSchema = new Schema[a.size()];
			for (int j = 0; j < perSameDataSetSchema.length; j++) {
				perSameDataSetSchema[j] = new Schema((BurstingSchema) a.get(j));
			}
			List[] result = groupSchemas(perSameDataSetSchema);
			for (int j = 0; j < result.length; j++){
				lstResult.add(result[j]);
			}
		}

		BurstingSchemaQueue[] t = new BurstingSchemaQueue[lstResult.size()];
		for (int i = 0; i < t.length; i++) {
			t[i] = new BurstingSchemaQueue();
			List lstEntity = (List) lstResult.get(i);
			for (int j = 0, len = lstEntity.size(); j < len; j++) {
				Entity entity = (Entity) lstEntity.get(j);
				Schema[] schemas = entity.getSchemas();
				for (int k = 0; k < schemas.length; k++) {
					t[i].addBurstingSchema(schemas[k].getBurstingSchema());
				}
			}
		}
		return t;
	}

	static List[] groupSchemas(Schema[] schemas) {
		Entity[] entities = addBurstingSchema(schemas);
		return groupEntities(entities, entities.length - 1);
	}

	/**
	 * Greedy first-fit over entities 0..start, built by recursing on 0..start-1, so the recursion
	 * depth equals the entity count. The entity at start joins the first group whose last entity
	 * it is compatible with, otherwise it opens a new group at the end. E.g. with sorted entities
	 * E0, E1 and E2, where E1 is compatible with E0 but E2 is not compatible with E1, the result
	 * is [[E0,E1],[E2]].
	 */
	private static List[] groupEntities(Entity[] entities /* sorted list */,
			int start) {
		// recursive algorithm

		if (start < 0)
			return new ArrayList[0];

		if (start == 0) {
			ArrayList[] result = new ArrayList[1];
			result[0] = new ArrayList(5);
			result[0].add(entities[0]);
			return result;
		}

		List[] group = groupEntities(entities, start - 1);

		for (int i = 0, iend = group.length; i < iend; i++) {
			int last = group[i].size() - 1;
			Entity current = entities[start];
			if (current.isCompatibleWith((Entity) group[i].get(last))) {
				group[i].add(entities[start]);
				return group;
			}
		}

		ArrayList list = new ArrayList(5);
		list.add(entities[start]);

		ArrayList[] result = new ArrayList[group.length + 1];

		System.arraycopy(group, 0, result, 0, group.length);

		result[group.length] = list;

		return result;

	}

	/**
	 * Puts each schema into the first entity whose first schema matches it, or into a new entity.
	 * It then sorts the entities by first-schema size, ascending. Arrays.sort on objects is
	 * stable, so entities of equal size keep the order in which they were found.
	 */
	private static Entity[] addBurstingSchema(Schema[] schemas) {
		ArrayList list = new ArrayList(schemas.length);
		findGroup: for (int i = 0; i < schemas.length; i++) {
			for (int j = 0, jend = list.size(); j < jend; j++) {
				Entity arr = (Entity) list.get(j);
				if (arr.matchesSchema(schemas[i])) {
					arr.add(schemas[i]);
					continue findGroup;
				}
			}
			list.add(new Entity(schemas[i]));
		}
		Entity[] ar = new Entity[list.size()];
		list.toArray(ar);
		Arrays.sort(ar);
		return ar;

	}

	/**
	 * Schemas that match this entity's first schema. Only that first schema is used for matching,
	 * sorting and compatibility.
	 */
	static class Entity implements Comparable {
		private Schema firstSchema;

		private ArrayList schemaList;

		Entity(Schema firstSchema) {
			schemaList = new ArrayList(3);
			this.firstSchema = firstSchema;
			this.schemaList.add(firstSchema);
		}

		Schema[] getSchemas() {
			Schema[] ss = new Schema[schemaList.size()];
			schemaList.toArray(ss);
			return ss;
		}

		void add(Schema biggerSchema) {
			schemaList.add(biggerSchema);
		}

		boolean matchesSchema(Schema schema) {
			return this.firstSchema.sameKeys(schema);
		}

		/**
		 * Compares by first-schema size, e.g. sizes 3 and 1 give 2, so the smaller entity sorts
		 * first.
		 */
		public int compareTo(Object o) {
			int result = this.firstSchema.size()
					- ((Entity) o).getSortKey();
			return result;
		}

		int getSortKey() {
			return this.firstSchema.size();
		}

		boolean isCompatibleWith(Entity entity) {
			Schema schema = entity.firstSchema;
			return firstSchema.strictlySupersetOf(schema);
		}
		
		public String toString() {
			return this.firstSchema.toString();
		}
	}

}
