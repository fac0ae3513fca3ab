package jet.dataengine.util.dbresource.types;

import java.sql.Types;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.dataengine.api.DSException;

/**
 * Implements the JDBResource operations on a DBResourceCache, validating JDBC type codes before
 * entries reach the cache and persisting through LoadAndSaveXmlResource. The one-argument
 * constructor leaves the cache null until the package-level load parses the version's file. The
 * two-argument form takes a supplied cache and hands it to the saver, so save writes that cache.
 * Both constructors run ensureFileList before getFileName, so the catalog is loaded and the
 * version registered.
 */
public class DBResourceImpl implements JDBResource {
	private DBResourceCache cache;
	private DBVersion version;
	private ResourceContain resourceContain;
	private LoadAndSaveXmlResource xmlResource;
	private String fileName;

	public DBResourceImpl(DBVersion dbVersion) throws DSException {
		version = dbVersion;
		version.ensureFileList();
		fileName = dbVersion.getFileName();
		xmlResource = new LoadAndSaveXmlResource();
		resourceContain = new ResourceContain();
		resourceContain.load();
	}

	public DBResourceImpl(DBVersion dbVersion, DBResourceCache dbCache) throws DSException {
		cache = dbCache;
		version = dbVersion;
		version.ensureFileList();
		fileName = dbVersion.getFileName();
		xmlResource = new LoadAndSaveXmlResource();
		//添加对cache修改内容的支持
		xmlResource.setCache(cache);
		resourceContain = new ResourceContain(dbVersion);
		//保证这一步以防止当dbversion改变mofity文件时在resourceContain中没有记录.
		resourceContain.load();
	}

	public void save() throws DSException {
		xmlResource.saveResource(fileName);
	}

	/** 校验是否为标准的JDBC数据类型*/
	private void check(int jdbcType) throws DSException {
		switch (jdbcType) {
		case Types.ARRAY:
		case Types.BIGINT:
		case Types.BINARY:
		case Types.BIT:
		case Types.BLOB:
		case Types.BOOLEAN:
		case Types.CHAR:
		case Types.CLOB:
		case Types.DATALINK:
		case Types.DATE:
		case Types.DECIMAL:
		case Types.DISTINCT:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.INTEGER:
		case Types.JAVA_OBJECT:
		case Types.LONGVARBINARY:
		case Types.LONGVARCHAR:
		case Types.NULL:
		case Types.NUMERIC:
		case Types.OTHER:
		case Types.REAL:
		case Types.REF:
		case Types.SMALLINT:
		case Types.STRUCT:
		case Types.TIME:
		case Types.TIMESTAMP:
		case Types.TINYINT:
		case Types.VARBINARY:
		case Types.VARCHAR:
			return;
		default: throw new DSException(2606, new String[] {jdbcType +
								 ":isn't standard jdbc2.0 type"});
		}
	}

	public int[] get(String databaseTypeName, int databaseType) throws DSException {
		return cache.get(databaseTypeName, databaseType);
	}

	public Object[][] getAllMapping() throws DSException {
		Hashtable cache_R = cache.getMapping().getTable();
		int rowIndex = 0;
		// One row per stored mapping entry, sized by the mapping's count, which this loop relies
		// on equalling the entries across all type vectors; column 7 is never filled and stays
		// null.
		Object[][] rtnStr = new Object[cache.getMapping().getCount()][8];
		if (!cache_R.isEmpty()) {
			Iterator keys = cache_R.keySet().iterator();
			while (keys.hasNext()) {
				Integer tempKey = (Integer) keys.next();
				Vector tempV = (Vector) cache_R.get(tempKey);
				final int tempVlength = tempV.size();
				for (int v = 0; v < tempVlength; v++) {
					Mapping.NamingT it = (Mapping.NamingT) tempV.get(v);
					rtnStr[rowIndex][0] = tempKey;
					rtnStr[rowIndex][1] = it.getName();
					boolean isNull = false;
					// Column 2 is true whenever the stored nullability is nonzero, e.g. 1
					// (NULL_FORBIDNULL) gives true.
					if (it.getNullable() == 0)
						isNull = false;
					else
						isNull = true;
					rtnStr[rowIndex][2] = new Boolean(isNull);
					rtnStr[rowIndex][3] = new Integer(it.getJdbcType());
					rtnStr[rowIndex][4] = new Integer(it.getLength());
					rtnStr[rowIndex][5] = new Integer(it.getPrecision());
					rtnStr[rowIndex][6] = new Integer(it.getScale());
					rowIndex++;
				}
			}
		} else {
			// An empty mapping is reported as error 2607 rather than returned as an empty array.
			throw new DSException(2607);
		}
		return rtnStr;
	}

	public void set(int databaseType, String databaseTypeName, int jdbcType, int isNull, int precision, int scale, int length) throws
				DSException {
		// Validation comes first, so a rejected type leaves the cache unchanged.
		check(jdbcType);
		cache.add(databaseType, databaseTypeName, jdbcType, isNull, precision, scale,
				  length);
	}

	public void remove(String databaseTypeName, int databaseType) throws DSException {
		cache.remove(databaseTypeName, databaseType);
	}

	public String toString() {
		return cache.toString();
	}

	void load() throws DSException {
		version.ensureFileList();
		resourceContain.load();
		xmlResource.loadResource(fileName);
		// Replaces any earlier cache with the one the saver just built from the file.
		cache = xmlResource.getCache();
	}
}
