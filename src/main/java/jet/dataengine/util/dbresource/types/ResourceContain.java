/*
 * Keeps a list of database versions, grouped by database name, in a Hashtable of Vectors. The list
 * is mirrored to ResourceList.xml in the DatabaseResource folder under the environment's home
 * path. The no-argument constructor loads the file at once and adds nothing. The DBVersion
 * constructor only records a current version, and a later load() reads the file and then adds that
 * version. add, modify and remove change the table around the current version and rewrite the
 * whole file through saveToFile; loadFrom parses the file back into the same table.
 */
package jet.dataengine.util.dbresource.types;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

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

class ResourceContain {	
	private String dataDir;
	private String homePath;
	private Hashtable databases;
	/**
	 * Each call to saveToFile or loadFrom replaces these parser fields, so they hold only the last
	 * document built or read.
	 */
	private DocumentBuilderFactory factory;
	private DocumentBuilder builder;
	private Document document;
	/**
	 * Only the DBVersion constructor sets this. add, modify and remove all read its database name,
	 * so they need an instance built that way.
	 */
	private DBVersion currentVersion = null;
	// whether load() adds the current version after reading the list
	boolean addOnLoad = true;
	final String resourceDir = File.separator + "DatabaseResource";
	final String resourceListFile = File.separator + "ResourceList.xml";
	
	public ResourceContain() throws DSException {
		this.databases = new Hashtable();
		this.homePath = EnvironmentPropertiesFactory.getEnviromentProperties().getHomePath();
		this.dataDir= this.homePath +resourceDir;
		// The no-argument instance has no current version, so load must not call add here.
		addOnLoad = false;
		load();
	}
	
	public ResourceContain(DBVersion version) throws DSException {
		this.databases = new Hashtable();
		this.currentVersion = version;
		homePath = EnvironmentPropertiesFactory.getEnviromentProperties().getHomePath();
		this.dataDir = homePath+resourceDir;
	}

	
	// add(): add a new databaseVersion
	void add() throws DSException{
		String pdn = this.currentVersion.getDatabaseName();
		if(this.databases.containsKey(pdn)) {
			Vector v = (Vector)this.databases.get(pdn);
			int len = v.size();
			for(int i=0;i<len;i++) {
				DBVersion dbVersion = (DBVersion)v.get(i);
				// A version that is already listed ends the call without rewriting the file.
				if(CompareTool.sameVersion(dbVersion, this.currentVersion)) {
					return;
				}
			}
			v.add(this.currentVersion);
		} else {
			Vector v = new Vector();
			v.add(this.currentVersion);	
			this.databases.put(pdn,v);
		}
		saveToFile();
	}
	
	// modify(): modify the new dbReosurceVersion according old one
	void modify(DBVersion newVersion) throws DSException {
		String pdn = this.currentVersion.getDatabaseName();
		// A new version with a different database name is ignored, and nothing is saved.
		if(!CompareTool.sameTextIgnoreCase(pdn, newVersion.getDatabaseName())) return;
		if(this.databases.containsKey(pdn)) {
    		Vector v = (Vector)this.databases.get(pdn);
    		int len = v.size();
        	for(int i=0;i<len;i++) {
    			DBVersion dbv = (DBVersion)v.get(i);
    			// If the new version is already listed, the call returns before adding or saving.
    			// This holds even when an earlier pass has already taken the current version out
    			// of the vector.
    			if(CompareTool.sameVersion(dbv, newVersion)) return;
    			if(CompareTool.sameVersion(dbv, this.currentVersion)) {
    				v.remove(dbv);
    				// the vector shrank, so revisit this index
    				i--;
    				len--;
    			}
    		} 
        	// The new version is appended only after every copy of the current one is gone. When
        	// the name has no vector, nothing is appended, but the file is still rewritten below.
        	v.add(newVersion);
    	} 
		saveToFile();
	}
	
	
	// getAll():get all databaseVersions
	Hashtable getAll() throws DSException{
		// The live table is returned, so changes a caller makes to it reach the next save. An
		// empty table gives null.
		if(this.databases.isEmpty()) {
			return null;
		}
		return this.databases;
	}
	
	// getVersions(): get all the related databases
	DBVersion[] getVersions(String pdn) throws DSException {
		if(!this.databases.isEmpty()) {
			if(this.databases.containsKey(pdn)) {
				Vector v = (Vector)this.databases.get(pdn);
        		int len = v.size();
        		// The array is a new copy of the vector, but its DBVersion objects are the same
        		// ones held in the table.
        		DBVersion[] dbv = new DBVersion[len];
    			for(int i=0;i<len;i++) {
    				dbv[i] = (DBVersion)v.get(i);
    			}
    			return dbv;
			}
			throw new DSException(2634,
					new String[]{pdn+"is not exsit!"});
		}
		throw new DSException(2635);
	}
	

	
	// saveToFile():save databaseResource into xml
	void saveToFile() throws DSException {
		factory = DocumentBuilderFactory.newInstance();
		builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new DSException(2636, new String[]{e.getMessage()});
		}
		document = builder.newDocument();
		// Output shape: a root element, then one database element per name with a databasename
		// attribute, then one databaseinfo element per version with databasename, databaseversion,
		// driver and driverversion attributes. loadFrom reads back exactly these element and
		// attribute names.
		Element root = document.createElement("root");
		document.appendChild(root);
		// With no databases only the empty root is written, so the file on disk is cleared.
		if(!this.databases.isEmpty()) {
    		Set databaseElements = this.databases.keySet();
			java.util.Iterator i = databaseElements.iterator();
			while (i.hasNext()) {
				String databaseName = (String) i.next();
				Element elDatabaseName = document.createElement("database");
				elDatabaseName.setAttribute("databasename", databaseName);
				root.appendChild(elDatabaseName);
				Vector v = (Vector) this.databases.get(databaseName);
				int len = v.size();
				for (int j = 0; j < len; j++) {
					DBVersion dbVersion = (DBVersion)v.get(j);
					Element elemDBresourceInfo = document.createElement("databaseinfo");
					elemDBresourceInfo.setAttribute("databasename",dbVersion.getDatabaseName());
					elemDBresourceInfo.setAttribute("databaseversion", dbVersion.getDatabaseVersion());
					elemDBresourceInfo.setAttribute("driver", dbVersion.getDriver());
					elemDBresourceInfo.setAttribute("driverversion", dbVersion.getDriverVersion());
					elDatabaseName.appendChild(elemDBresourceInfo);
				}
			} 
		}
			TransformerFactory tFactory = TransformerFactory.newInstance();
			try {
				Transformer transformer = tFactory.newTransformer();
				DOMSource source = new DOMSource(document);
				File xmlFile = new File(this.dataDir,this.resourceListFile);
				// An existing file is deleted and a missing one is created empty. In both cases
				// the transform below writes the full document to that path.
				if(xmlFile.exists()) {
					xmlFile.delete();
				} else {
					xmlFile.createNewFile();
				}
				StreamResult result = new StreamResult(xmlFile);
				transformer.transform(source, result);
			} catch (TransformerConfigurationException e) {
				throw new DSException(2637,
						new String[] { e.getMessage() });
			} catch (TransformerException e) {
				throw new DSException(2638, new String[] { e
						.getMessage() });
			} catch (IOException e) {
				throw new DSException(2639, new String[] { e
						.getMessage() });
			}
	}

	// loadFrom(): load the database versions from the given xml file
	private Hashtable loadFrom(String parsePath) throws DSException {
		factory = DocumentBuilderFactory.newInstance();
		try {
			// the resource list never needs a DOCTYPE, so none is accepted
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder = factory.newDocumentBuilder();
			document = builder.parse(parsePath);
		} catch (ParserConfigurationException e1) {
			throw new DSException(2640, new String[]{e1.getMessage()});
		} catch (SAXException e2) {
			throw new DSException(2641, new String[]{e2.getMessage()});
		} catch (IOException e3) {
			throw new DSException(2642, new String[]{e3.getMessage()});
		}
    	Element root = document.getDocumentElement();
		Vector vDatabaseResource = null;
		int count = 0;
		// getElementsByTagName matches elements at any depth below the root, in document order.
		NodeList list = root.getElementsByTagName("database");
		int temp = list.getLength();
		Element element = null;
		String database_name;
		Vector vv = null;
		for (int i = 0; i < temp; i++) {
			// A new vector is made for each database element. If a name appears twice in the file,
			// only its last group is kept, because put replaces the earlier one.
			vv = new Vector();
			element = (Element) list.item(i);
			database_name = element.getAttribute("databasename");
			NodeList rList = element.getElementsByTagName("databaseinfo");
			count = rList.getLength();
			for (int j = 0; j < count; j++) {
				// element is reused for the inner rows. The outer loop reads it again from list on
				// each pass, so no database is skipped.
				element = (Element) rList.item(j);
				DBVersion version = new DBVersion(element.getAttribute("databasename")
						,element.getAttribute("databaseversion") 
						,element.getAttribute("driver")
						,element.getAttribute("driverversion"));
				vv.add(version);
			}   
			// Entries go into the existing table, so names already held but missing from the file
			// are kept.
			this.databases.put(database_name,vv);
		}
		return this.databases;
	}
	
	// load(): load from DatabaseResource\ResourceList.xml, creating the file if missing
	void load() throws DSException {
		try {
			File elementPath = new File(this.dataDir,this.resourceListFile);
			// A missing file and its folder are created so the size check below has a file to
			// open.
			if(!elementPath.exists()) {
				if(!elementPath.getParentFile().exists()) {
					elementPath.getParentFile().mkdirs();
				}
				elementPath.createNewFile();
			}
			FileInputStream f = new FileInputStream(elementPath);
			// A file with no bytes is not parsed, because an empty document makes the parser
			// throw.
			int available = f.available();
			f.close();
			if(available ==0) {
				// On an empty file a versioned instance still runs add, which writes the first
				// version into the file.
				if(this.addOnLoad) {
					add();
				}
				return;
			} 
			// The string path joins the folder and the file name, which starts with a separator,
			// so it names the same file as the File object built above.
			this.databases = loadFrom(this.dataDir+this.resourceListFile);
			if(this.addOnLoad) {
				add();
			}
		} catch (FileNotFoundException e) {
			throw new DSException(2643,
					new String[]{e.getMessage()});
		} catch(IOException e1) {
			throw new DSException(2644,
					new String[]{e1.getMessage()});
		}
	}
	
	public String toString() {
		String nToS = "";
		if(!this.databases.isEmpty()) {
			// The order follows Hashtable enumeration, not insertion order. Each version is
			// printed with its own toString on its own line.
			Enumeration e = this.databases.elements();
			while(e.hasMoreElements()) {
				Vector v = (Vector)e.nextElement();
				int len = v.size();
				for(int i=0;i<len;i++) {
					nToS = nToS + v.get(i) + "\n";
				}
			}
		}
		return nToS;
	}

	void remove() throws DSException {
		String pdn = this.currentVersion.getDatabaseName();
		if(this.databases.containsKey(pdn)) {
    		Vector v = (Vector)this.databases.get(pdn);
    		DBVersion dbv = null;
    		int len = v.size();
    		// The current version, when it is the last of its name, drops the whole key. The vector
    		// is still searched and the match removed from it, and the file is rewritten either way.
    		if(len ==1 && CompareTool.sameVersion(this.currentVersion, (DBVersion)v.get(0))) {
    			this.databases.remove(pdn);
    		}
        	for(int i=0;i<len;i++) {
    			DBVersion dbVersion = (DBVersion)v.get(i);
    			if(CompareTool.sameVersion(this.currentVersion, dbVersion))
    			   dbv = dbVersion;
    		} 
        	v.remove(dbv);
    	} 
		// The file is rewritten even when the database name was not listed.
		saveToFile();
	}

}
