/*
 * Static entry points over DBVersion, DBResourceImpl, LoadAndSaveXmlResource and ResourceContain
 * for opening, creating, renaming and deleting a version's type-mapping resource file. Operations
 * on a single version first have the DBVersion load the FileList.xml catalog through
 * ensureFileList, which also registers the version if it is absent. Only after that do they ask
 * for its file name, since getFileName searches the loaded catalog.
 */
package jet.dataengine.util.dbresource.types;

import java.io.File;
import java.util.Hashtable;

import jet.dataengine.api.DSException;

/**
 * 操作数据库资源的工厂类.通过此类取得、新建、修改和删除数据库资源
 * 提供对要操作的数据库地可能列符号和Java类符号的设置
 * <p>Title: 设置数据库资源</p>
 * <p>Description: 操作数据库资源</p>
 */
public class DBResourceFactory {
	/* 取得一个数据库版本
	 */
	public static DBVersion getDBVersion(String databaseName,
										 String databaseVersion,
										 String driver, String driverVersion) throws
			DSException {
		return new DBVersion(databaseName, databaseVersion, driver, driverVersion);
	}

	/**
	 * 打开指定的数据库类型与版本相对应的资源文件并取得该文件中的所有资源
	 * @param dbVersion DBVersion-要读取资源的数据库类型与版本号
	 * @return JDBResource-一个能操作数据库资源的对象.资源文件不存在时返回null
	 * @throws DSException
	 */
	public static JDBResource getDBResource(DBVersion dbVersion) throws DSException {
		DBResourceImpl resources = new DBResourceImpl(dbVersion);
		String fileName = dbVersion.getFileName();
		//判断此文件是否存在
		if (!(new File(fileName).exists())) {
			return null;
		}
		resources.load();
		return resources;
	}

	/**
	 * 取得一个新建的数据库资源.一般如果之前没有这个数据库的版本资源,
	 * 那么可以用此方法取得这个数据库的资源.
	 * @param dbVersion DBVersion-要读取资源的数据库类型与版本号
	 * @return JDBResource-一个能操作数据库资源的对象.
	 * @throws DSException
	 */

	public static JDBResource createDBResource(DBVersion dbVersion) throws DSException {
		dbVersion.getFileName();
		DBResourceCache dbCache = new DBResourceCache(dbVersion);
		return new DBResourceImpl(dbVersion, dbCache);
	}

	/**
	 * 更新数据库类型和版本号.当数据库更新版本后类型或版本号发生变化时,可以更新对应的版本资源.
	 * @param oldDB DBVersion-以前的数据库类型和版本号
	 * @param newDB DBVersion-当前数据库的类型和版本号
	 * @throws DSException
	 */
	public static void modifyDBResource(DBVersion oldDB, DBVersion newDB) throws
			DSException {
		//判断两个对象中的databaseName是否相等
		String oldDBName = oldDB.getDatabaseName();
		String newDBName = newDB.getDatabaseName();
		// Only the database name must match, trimmed and case-insensitively; the version and
		// driver parts may differ.
		if (!CompareTool.sameTextIgnoreCase(oldDBName, newDBName)) {
			throw new DSException(2603, new String[] {oldDB.getDatabaseName() + " and " +
									newDB.getDatabaseName() + " not equal"});
		} else {
			LoadAndSaveXmlResource resourceFactory = new LoadAndSaveXmlResource();
			//保证版本清单中有旧版本的记录
			oldDB.ensureFileList();
			ResourceContain contain = new ResourceContain(oldDB);
			contain.load();

			String fileName = oldDB.getFileName();
			//判读旧资源是否存在.
			if (!((new File(fileName)).exists())) {
				throw new DSException(2604);
			} else {
				//保证对资源的修改保存
				resourceFactory.loadResource(fileName).modify(newDB.getVersionParts());
				// The catalog entry is rekeyed to newDB but keeps its file path.
				oldDB.replaceVersion(newDB);
				contain.modify(newDB);
				resourceFactory.saveResource(fileName);
			}
		}
	}

	/**删除指定地数据库资源*/
	public static void remove(DBVersion dbVersion) throws DSException {
		ResourceContain contain = new ResourceContain(dbVersion);
		//先读入版本清单,以便找到此版本对应的资源文件
		dbVersion.ensureFileList();
		contain.load();

		String fileName = dbVersion.getFileName();
		File remFile = new File(fileName);
		// A version that was not yet in the catalog has just been registered with a fresh number
		// whose file does not exist, so it ends here.
		if (!(remFile.exists())) {
			throw new DSException(2605);
		} else {
			remFile.delete();
			dbVersion.remove();
			contain.remove();
		}
	}

	/**取得数据库类型为databaseName的所有版本 */
	public static DBVersion[] getDatabaseResource(String databaseName) throws
			DSException {
		return new ResourceContain().getVersions(databaseName);
	}

	/**取得所有的数据库资源*/
	public static Hashtable getAllDatabaseResource() throws DSException {
		return new ResourceContain().getAll();
	}
}
