/*
 * Holds the in-memory type mapping of one database version together with that version's four name
 * parts, which the XML saver writes into the resource file header; modify swaps the parts without
 * touching the mapping.
 */
package jet.dataengine.util.dbresource.types;

import jet.dataengine.api.DSException;

/**
 * <p>Title: 异构数据源</p>
 *
 * <p>Description: 缓存一个数据库版本的类型映射</p>
 */
class DBResourceCache {
	private Mapping mapping;
	private DBVersion version;
	private String[] versionParts;

	public DBResourceCache(DBVersion version) {
		this.version = version;
		this.versionParts = version.getVersionParts();
		mapping = new Mapping();
	}

	String[] getVersionParts() {
		return versionParts;
	}

	/**
	 * Only the parts change; the version field keeps the original DBVersion.
	 */
	void modify(String[] versionParts) {
		this.versionParts = versionParts;
	}

	Mapping getMapping() {
		return mapping;
	}

	void remove(String databaseTypeName, int databaseType) throws DSException {
		if (mapping == null) {
			throw new DSException(2601);
		}
		mapping.remove(databaseTypeName, databaseType);
	}

	int[] get(String databaseTypeName, int databaseType) throws DSException {
		if (mapping == null)
			throw new DSException(2602);
		return mapping.get(databaseTypeName, databaseType);
	}

	void add(int databaseType, String databaseTypeName, int jdbcType, int isNull,
			int precision, int scale, int length) {
		// Arguments are forwarded in Mapping's order: type, name, JDBC type, length, precision,
		// scale, nullability.
		mapping.add(databaseType, databaseTypeName, jdbcType, length, precision, scale,
					isNull);
	}

	/**
	 * Parts are joined with no separator, e.g. {"Oracle","9i","D","1"} gives "Oracle9iD1" followed
	 * by a newline.
	 */
	private String joinParts(String parts[]) {
		String str = "";
		final int partlength = parts.length;
		for (int i = 0; i < partlength; i++) {
			str = str + parts[i];
		}
		str = str + "\n";
		return str;
	}

	public String toString() {
		if (mapping != null)
			return joinParts(getVersionParts()) + ":" + mapping + "\n";
		return "";
	}
}
