/*
 * Identifies a database by four non-empty strings (name, version, driver, driver version) and
 * maintains the FileList.xml catalog under the home path's DatabaseResource directory, which maps
 * versions to numbered resource files such as 3.xml. Each instance keeps its own fileList table,
 * filled by ensureFileList, which reads the catalog or seeds it and then registers this version.
 * getFileName, replaceVersion and remove read or edit that table and rewrite the catalog through
 * saveFileList. Because DBVersion does not override equals or hashCode, keys are matched by
 * walking the table with CompareTool.sameVersion, which compares the four parts trimmed and
 * case-insensitively.
 */
package jet.dataengine.util.dbresource.types;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jet.dataengine.api.DSException;
import jet.dataengine.api.EnvironmentPropertiesFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 数据库的版本关系,用于标识一个数据库所处的版本.
 * 由数据库名、数据库版本、驱动和驱动版本组成.
 *  描述:DB版本关系类
 *
 * <p>Title: 设置数据库版本信息</p>
 * <p>Description: 设置数据库版本信息</p>
 */

public class DBVersion {
	private String databaseName;
	private String databaseVersion;
	private String driver;
	private String driverVersion;
	private String resourceDir, homePath;
	/**
	 * Filled in the constructor in the order name, version, driver, driver version; CompareTool
	 * and the resource file header depend on this order.
	 */
	private String[] versionParts = new String[4];
	//版本清单为空时第一个资源文件的序号
	private final int firstFileNumber = 1;
	/**
	 * Catalog loaded for this instance, mapping DBVersion keys to resource file paths; it stays
	 * empty until ensureFileList runs.
	 */
	private Hashtable fileList = new Hashtable();
	/**
	 * Paths are built with the platform's separator; parseFileIndex depends on it.
	 */
	final String resourceDirName = File.separator + "DatabaseResource";
	final String fileListName = File.separator + "FileList.xml";
	/**
	 * Parser state shared by saveFileList and readFileList and overwritten on each call.
	 */
	private DocumentBuilderFactory factory;
	private DocumentBuilder builder;
	private Document document;

	public DBVersion(String databaseName, String databaseVersion, String driver,
					 String driverVersion) throws DSException {
		this.databaseName = databaseName;
		this.databaseVersion = databaseVersion;
		this.driver = driver;
		this.driverVersion = driverVersion;
		//数据校验
		check();
		versionParts[0] = this.databaseName;
		versionParts[1] = this.databaseVersion;
		versionParts[2] = this.driver;
		versionParts[3] = this.driverVersion;
		// Every path this object builds depends on the environment home path read once here.
		homePath = EnvironmentPropertiesFactory.getEnviromentProperties().getHomePath();
		resourceDir = homePath + resourceDirName;
	}

	/**
	 * 替换指定DBVersion版本内容为另一个版本的内容.如果清单中已有另一个版本则不作替换.
	 * @param Aversion DBVersion
	 * @throws DSException
	 */
	void replaceVersion(DBVersion Aversion) throws DSException {
		DBVersion changeKey = null;
		String changeValue = null;
		// If some entry already matches Aversion, nothing changes and the catalog is not
		// rewritten; otherwise the last entry matching this version is removed and its file path
		// is reinserted under Aversion.
		if (!fileList.isEmpty()) {
			Iterator it = fileList.keySet().iterator();
			while (it.hasNext()) {
				DBVersion curkey = (DBVersion) it.next();
				if (CompareTool.sameVersion(curkey, Aversion)) {
					return;
				} else if (CompareTool.sameVersion(this, curkey)) {
					changeValue = (String) fileList.get(curkey);
					changeKey = curkey;
				}
			}
			//如果找到相应的版本进行替换
			fileList.remove(changeKey);
			fileList.put(Aversion, changeValue);
		}
		//存替换之后fileList到磁盘
		saveFileList();
	}

	String[] getVersionParts() {
		return versionParts;
	}

	public Hashtable getMapping() {
		return null;
	}

	/**
	 * 把版本信息存到resourceDir的FileList.xml文件中.
	 * 保存的信息格式范例如下:
	 <?xml version="1.0" encoding="UTF-8"?>
	 <root>
	 <databaseinformation databasename="Oracle" databaseversion="9i" driver="OracleClass" driverversion="1.0">
	 <pathfilename filename="c:\xxx\1.xml"/>
	 </databaseinformation>
	 <databaseinformation databasename="Oracle" databaseversion="8i" driver="OracleClass" driverversion="1.0">
	 <pathfilename filename="c:\xxx\2.xml"/>
	 </databaseinformation>
	 </root>
	 * @throws DSException
	 */
	void saveFileList() throws DSException {
		//真正写文件是在此方法中.在内存操作完之后再在此方法中写入磁盘
		factory = DocumentBuilderFactory.newInstance();
		builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new DSException(2608, new String[] {e.getMessage()});
		}
		document = builder.newDocument();
		Element root = document.createElement("root");
		document.appendChild(root);

		// With an empty table no file is written, so the existing catalog on disk is left as it
		// was.
		if (!fileList.isEmpty()) {
			Iterator it = fileList.keySet().iterator();
			while (it.hasNext()) {
				DBVersion curkey = (DBVersion) it.next();
				Element t1 = document.createElement("databaseinformation");
				t1.setAttribute("databasename", curkey.getDatabaseName());
				t1.setAttribute("databaseversion", curkey.getDatabaseVersion());
				t1.setAttribute("driver", curkey.getDriver());
				t1.setAttribute("driverversion", curkey.getDriverVersion());
				root.appendChild(t1);
				Element pathName = document.createElement("pathfilename");
				pathName.setAttribute("filename", (String) fileList.get(curkey));
				//把pathName加入到当前的版本信息中
				t1.appendChild(pathName);
			}
			TransformerFactory tranFactory = TransformerFactory.newInstance();
			Transformer transformer;
			try {
				transformer = tranFactory.newTransformer();
				DOMSource source = new DOMSource(document);
				File listFile = new File(resourceDir, fileListName);
				//文件存在则先删除,不存在则创建新的文件
				if (listFile.exists())
					listFile.delete();
				else
					listFile.createNewFile();
				StreamResult result = new StreamResult(listFile);
				transformer.transform(source, result);
			} catch (TransformerConfigurationException e1) {
				throw new DSException(2609,
									  new String[] {e1.getMessage()});
			} catch (TransformerException e2) {
				throw new DSException(2610,
									  new String[] {e2.getMessage()});
			} catch (IOException e3) {
				throw new DSException(2611,
									  new String[] {e3.getMessage()});
			}
		}
	}

	private Hashtable readFileList(String fileName) throws DSException {
		factory = DocumentBuilderFactory.newInstance();
		try {
			// DOCTYPE declarations are refused, so a catalog containing one fails with error 2613.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder = factory.newDocumentBuilder();
			document = builder.parse(fileName);
		} catch (ParserConfigurationException pce) {
			throw new DSException(2612,
								  new String[] {pce.getMessage()});
		} catch (SAXException se) {
			throw new DSException(2613,
								  new String[] {se.getMessage()});
		} catch (IOException ioe) {
			throw new DSException(2614,
								  new String[] {ioe.getMessage()});
		}
		//拿到文档的根元素
		Element rootElement = document.getDocumentElement();
		NodeList rowList = rootElement.getElementsByTagName("databaseinformation");
		DBVersion row = null;
		String fileName2 = null;
		// The list is read afresh, so a second read does not add its entries again.
		fileList.clear();
		for (int i = 0; i < rowList.getLength(); i++) {
			Element element = (Element) rowList.item(i);
			// Each row is validated by the DBVersion constructor, so a missing attribute, read as
			// an empty string, aborts the read with a DSException.
			row = new DBVersion(element.getAttribute("databasename"),
								element.getAttribute("databaseversion"),
								element.getAttribute("driver"),
								element.getAttribute("driverversion"));
			NodeList pathList = element.getElementsByTagName("pathfilename");
			// If a row holds several pathfilename elements, the last one wins.
			for (int a = 0; a < pathList.getLength(); a++) {
				Element pathNameElement = (Element) pathList.item(a);
				fileName2 = pathNameElement.getAttribute("filename");
			}
			fileList.put(row, fileName2);
		}
		return fileList;
	}

	//取出给定版本的文件名
	String getFileName() throws DSException {
		// Returns the path of the last catalog entry matching this version, or an empty string
		// when nothing matches or the catalog is not loaded.
		String fileName = "";
		if (!fileList.isEmpty()) {
			Iterator it = fileList.keySet().iterator();
			while (it.hasNext()) {
				DBVersion curkey = (DBVersion) it.next();
				//并判断是否是匹配版本的资源
				if (CompareTool.sameVersion(curkey, this)) {
					fileName = (String) fileList.get(curkey);
				}
			}
			return fileName;
		} else {
			return fileName;
		}
	}

	void ensureFileList() throws DSException {
		File listFile = new File(resourceDir, fileListName);
		// Creates the directory and an empty catalog on first use.
		if (!(listFile.exists())) {
			if (!listFile.getParentFile().exists()) {
				listFile.getParentFile().mkdirs();
			}
			try {
				listFile.createNewFile();
			} catch (IOException e) {
				throw new DSException(2615, new String[] {e.getMessage()});
			}
		}
		try {
			FileInputStream in = new FileInputStream(listFile);
			int available = in.available();
			in.close();
			// A zero-length catalog is not parsed: this version is registered as 1.xml and written
			// out, e.g. home path /app gives /app/DatabaseResource/1.xml on a slash-separated
			// platform.
			if (available == 0) {
				//FileList.xml为空时,把本版本作为第一个资源文件登记到清单中
				String newFileName = homePath + resourceDirName + File.separator + firstFileNumber + ".xml";
				fileList.put(this, newFileName);
				saveFileList();
				return;
			}
		} catch (IOException ioe) {
			throw new DSException(2616,
								  new String[] {ioe.getMessage()});
		}
		//把在resourceDir下的文件FileList.xml的信息读出到fileList中
		fileList = readFileList(resourceDir + fileListName);
		//清单中没有本版本时加入
		add();
	}

	/**比较此件DBVersion是否已存在,如果有则不加,反之*/
	void add() throws DSException {
		// Registers this version under the next free number when no entry matches, e.g. entries
		// 1.xml and 3.xml give 4.xml. Nothing happens for an empty table, which ensureFileList
		// handles separately.
		boolean must = true;
		int maxNumber = 0;
		String fileName = null;
		if (!fileList.isEmpty()) {
			Iterator it = fileList.keySet().iterator();
			while (it.hasNext()) {
				DBVersion curkey = (DBVersion) it.next();
				//清单中如果有则不需要
				if (CompareTool.sameVersion(curkey, this)) {
					must = false;
					// Stopping here leaves maxNumber partial, which has no effect because no file
					// name is built when a match exists.
					break;
				}
				int curNumber = parseFileIndex( (String) fileList.get(curkey));
				if (maxNumber < curNumber)
					maxNumber = curNumber;
			}
			if (must) {
				fileName = homePath + resourceDirName + File.separator + (maxNumber + 1) + ".xml";
				fileList.put(this, fileName);
				saveFileList();
			}
		}
	}

	/**分解出其中相应的资源目录序列号*/
	private int parseFileIndex(String fileName) {
		StringBuffer buffer = new StringBuffer(fileName);
		// Takes the text between the last separator and the last dot, e.g.
		// /app/DatabaseResource/12.xml gives 12; a non-numeric name throws NumberFormatException.
		String maxNumber = buffer.substring(buffer.lastIndexOf(File.separator) + 1,
											buffer.lastIndexOf("."));
		return (new Integer(maxNumber)).intValue();
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public String getDatabaseVersion() {
		return databaseVersion;
	}

	public String getDriver() {
		return driver;
	}

	public String getDriverVersion() {
		return driverVersion;
	}

	/**
	 * 取出此DBVersion对象代名字符串
	 * @return String
	 */
	public String getResourceName() {
		// Parts are concatenated without separators, e.g. Oracle, 9i, OracleClass, 1.0 gives
		// Oracle9iOracleClass1.0.
		String resourceName = databaseName + databaseVersion + driver +
							  driverVersion;
		return resourceName;
	}

	/**是否为null或空的校验*/
	private void check() throws DSException {
		if (databaseName == null || databaseName.length() < 1) {
			throw new DSException(2617,
								  new String[] {databaseName + "is null"});
		}
		if (databaseVersion == null || databaseVersion.length() < 1) {
			throw new DSException(2618,
								  new String[] {databaseVersion + " is null"});
		}
		if (driver == null || driver.length() < 1) {
			throw new DSException(2619,
								  new String[] {driver + "is null"});
		}
		if (driverVersion == null || driverVersion.length() < 1) {
			throw new DSException(2620,
								  new String[] {driverVersion + " is null"});
		}
	}

	/**
	 * 删除此DBVersion类在fileList中的一项记录如果在fileList中有相应的间(key)匹配就删除
	 * @throws DSException
	 */
	void remove() throws DSException {
		if (!fileList.isEmpty()) {
			// Every matching entry is dropped through the iterator, which allows removal during
			// the walk.
			Iterator it = fileList.keySet().iterator();
			while (it.hasNext()) {
				DBVersion curkey = (DBVersion) it.next();
				if (CompareTool.sameVersion(this, curkey)) {
					it.remove();
				}
			}
			// Removing the last entry deletes FileList.xml itself, so the next ensureFileList
			// starts over from an empty catalog and numbers again from 1.
			if (fileList.isEmpty())
				new File(resourceDir, fileListName).delete();
			else
				saveFileList();
		}
	}

	public String toString() {
		String str = "";
		// Lists each catalog entry as resource name, colon and path, one per line.
		if (!fileList.isEmpty()) {
			Iterator it = fileList.keySet().iterator();
			while (it.hasNext()) {
				DBVersion curkey = (DBVersion) it.next();
				str = str + curkey.getResourceName() + ":" + fileList.get(curkey) + "\n";
			}
			return str;
		} else {
			return str;
		}
	}
}
