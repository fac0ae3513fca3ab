/*
 * Pairs a bursting schema with the bursting keys derived from it and compares schemas by those
 * keys with equals, ignoring order.
 */
package jet.dataengine.api;

import jet.reportLogic.objectInfo.bursting.BurstingSchema;

class Schema {

	private final String[] burstingKeys;
	private BurstingSchema bursting;

	Schema(BurstingSchema bursting) {

		this.bursting = bursting;
		this.burstingKeys = BurstingSchemaQueue.getBurstingKey(bursting);
	}

	BurstingSchema getBurstingSchema() {

		return bursting;
	}

	int size() {

		return burstingKeys.length;
	}

	/**
	 * True only when this has more keys and holds every key of sub, so {a,b,c} over {a,c} is true
	 * but {a,b} over {a,b} is false.
	 */
	boolean strictlySupersetOf(Schema sub) {

		if (burstingKeys.length <= sub.size())
			return false;
		for (int i = 0, n = sub.burstingKeys.length; i < n; i++) {
			boolean found = false;
			for (int j = 0, m = burstingKeys.length; j < m; j++) {
				if (sub.burstingKeys[i].equals(burstingKeys[j])) {
					found = true;
					break;
				}
			}
			if (!found)
				return false;
		}

		return true;
	}

	/**
	 * Needs equal key counts and every key of this found somewhere in o.
	 */
	boolean sameKeys(Schema o) {

		String key1[] = this.burstingKeys;
		String key2[] = o.burstingKeys;
		if (key1.length != key2.length)
			return false;
		for (int i = 0; i < key1.length; i++) {
			boolean same = false;
			for (int j = 0; j < key2.length; j++) {
				if (key1[i].equals(key2[j])) {
					same = true;
					break;
				}
			}
			if (!same)
				return false;
		}
		return true;
	}

	/**
	 * for debug
	 */
	public String toString() {
		// Joins keys with ", ", so {a,b} prints "[a, b]".
		switch (burstingKeys.length) {
			case 0 :
				return "[]";
			case 1 :
				StringBuffer b = new StringBuffer();
				b.append('[').append(burstingKeys[0]).append(']');
				return b.toString();
			default :
				b = new StringBuffer();
				b.append('[').append(burstingKeys[0]);
				for (int i = 1; i < burstingKeys.length; i++) {
					b.append(", ").append(burstingKeys[i]);
				}
				b.append(']');
				return b.toString();
		}
	}
}
