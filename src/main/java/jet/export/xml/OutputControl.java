/*
 * Drives XML export setup: generateOutput builds an OutputReport bound to this control and gives
 * it an XSSerializer for the schema plus a fresh DOM document. The serializer is shared state. One
 * loaded earlier through setExistXSFile or setExistXSInputStream is reused; otherwise a new one is
 * built from an empty document. setOutputFile writes into the report, so generateOutput must run
 * first. saveSchemaFile needs both a serializer and the directory and base name that setOutputFile
 * derives.
 */
package jet.export.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Stack;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.log.JRLogger;
import jet.xml.XMLTools;
import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public abstract class OutputControl {

	OutputReport report;
	String fileBaseName;
	String outputDir;
	Stack outputs = new Stack();
	static String encoding = "UTF8";
	static String notation = null;
	Communicator communicator = null;
	public static String fileExt = ".xml";
	static String schemaExt = ".xsd";
	XSSerializer serializer = null;
	String version = "1.1";

	protected static final String DEFKEY_CLSXMLXSD = "resource/images/" + "XReport.gif";
	protected static final String DEFKEY_CATXMLXSD = "resource/images/" + "XCatalog.gif";
	protected static final String DEFKEY_JETUPREJION = "resource/images/" + "XJetUPrejoins.gif";
	protected static final String DEFKEY_ACL = "resource/images/" + "xAcl.gif";

	/**
	 * Stack extends Vector, so the outputs stack itself is returned, and callers see and change
	 * that same object.
	 */
	public Vector getOutputs() {
		return outputs;
	}

	void generate() {
		generateOutput(false);
	}

	public boolean setExistXSFile(String fileOfSchema) {
		return setExistXSFile(fileOfSchema, false);
	}

	void generateOutput(boolean onlyData) {
		report = new OutputReport(this);
		report.setOnlyData(onlyData);
		// A new serializer is built only when none has been loaded, so one set by setExistXSFile
		// or setExistXSInputStream survives this call and keeps the onlyData it was created with.
		if (serializer == null) {
			Document doc = XMLTools.createDocument();
			serializer = new XSSerializer(doc, onlyData, version);
			serializer.setNotation(notation);
		}
		report.setSchema(serializer);

		// The report gets its own document, separate from the one handed to a newly built
		// serializer.
		Document doc = XMLTools.createDocument();
		report.setDocument(doc);
	}

	public boolean setExistXSFile(String fileOfSchema, boolean onlyData) {
		boolean previousStatus = false;
		XSSerializer newSerializer = null;
		// A null or empty path returns false with nothing logged, and the current serializer is
		// kept.
		if (fileOfSchema != null && fileOfSchema.length() > 0) {
			try {
				newSerializer = XSSerializer.setExistXSFile(fileOfSchema, onlyData);
			} catch (IOException e) {
				if (logger.isErrorEnabled())
					logger.error("", e);
			}
			if (newSerializer != null) {
				// This local shadows the static field, which is why the comparison names
				// OutputControl.notation explicitly. A schema is accepted only when its notation
				// matches that field, ignoring case; while the field is null, equalsIgnoreCase
				// returns false and every schema is rejected.
				String notation = newSerializer.getNotation();
				if (notation == null || !notation.equalsIgnoreCase(OutputControl.notation)) {
					if (logger.isErrorEnabled())
						logger.error("Set Existed Schema File\nThis schema file has error Notation Public ID : " + notation + " !");
				} else {
					previousStatus = true;
					serializer = newSerializer;
					// An ExportToXML instance takes its data-only mode from the accepted schema
					// rather than from the argument.
					if (this instanceof jet.export.xml.ExportToXML) {
						((jet.export.xml.ExportToXML) this).onlyData = newSerializer.isOnlyData();
					}
				}
			} else {
				if (logger.isErrorEnabled())
					logger.error("Set Existed Schema File\nFail to set schema file to " + fileOfSchema);
			}
		}
		return previousStatus;
	}

	public boolean setExistXSInputStream(InputStream xsInputStream) {
		return setExistXSInputStream(xsInputStream, false);
	}

	/**
	 * Uses the same acceptance rule as setExistXSFile, but has no null or empty check on the input
	 * before calling XSSerializer.
	 */
	public boolean setExistXSInputStream(InputStream xsInputStream, boolean onlyData) {
		boolean previousStatus = false;
		XSSerializer newSerializer = null;
		try {
			newSerializer = XSSerializer.setExistXSInputStream(xsInputStream, onlyData);
		} catch (IOException e) {
			if (logger.isErrorEnabled())
				logger.error("", e);
		}
		if (newSerializer != null) {
			String notation = newSerializer.getNotation();
			if (notation == null || !notation.equalsIgnoreCase(OutputControl.notation)) {
				if (logger.isErrorEnabled())
					logger.error("Set Existed Schema File\nThis schema file has error Notation Public ID : " + notation + " !");
			} else {
				previousStatus = true;
				serializer = newSerializer;
				if (this instanceof jet.export.xml.ExportToXML) {
					((jet.export.xml.ExportToXML) this).onlyData = newSerializer.isOnlyData();
				}
			}
		} else {
			if (logger.isErrorEnabled())
				logger.error("Set Existed Schema File\nFail to set schema from inputStream");
		}
		return previousStatus;
	}

	private static void writeNodeTo(Node doc, OutputStreamWriter os) throws java.io.IOException {
		XMLWriter writer = new XMLWriter();
		writer.setOutput(os);
		writer.writeNode(doc);
	}

	/**
	 * Adds pending nodes to the schema, writes it to outputDir/fileBaseName.xsd in the static
	 * encoding, and returns that path.
	 */
	String saveSchemaFile() throws FileNotFoundException, java.io.IOException {
		serializer.addAllNodes();
		File result = new File(outputDir, fileBaseName + schemaExt);
		OutputStreamWriter fos = new OutputStreamWriter(new FileOutputStream(result), encoding);
		OutputControl.writeNodeTo(serializer.getSchemaNode(), fos);
		fos.close();
		return result.getPath();
	}

	/**
	 * For example, "out/report.xml" gives directory "out" and base name "report", which also
	 * becomes the report's imagePath. The suffix test is case-sensitive, so "report.XML" keeps its
	 * full name.
	 */
	public void setOutputFile(String result) {
		String strs[] = splitPath(result);
		String name = strs[1];
		if (name.endsWith(fileExt))
			fileBaseName = name.substring(0, name.length() - fileExt.length());
		else
			fileBaseName = name;
		outputDir = strs[0];
		report.outputPath = outputDir;
		report.imagePath = fileBaseName;
	}

	// Splits a path into its directory (defaulting to the working directory) and file name.
	private static String[] splitPath(String result) {
		File f = new File(result);
		String name = f.getName();
		String dir = f.getParent();
		if (dir == null)
			dir = System.getProperty("user.dir");
		return new String[] { dir, name };
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so the
	 * method can be called from a static field initializer.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

	protected final static String ATTR_SERIAL = "Serial";
	protected int serial = 0;

	/**
	 * Static fields initialize in source order, and outputControlClass has no initializer of its
	 * own, so the class object stored here is not reset when the next line runs.
	 */
	private static JRLogger logger = JRLogger.getLogger((OutputControl.outputControlClass == null ? (OutputControl.outputControlClass = classForName("jet.export.xml.OutputControl")) : OutputControl.outputControlClass).getName());
	static Class outputControlClass;
	public static final int INPUTSTREAM_CAT = 1;
	public static final int INPUTSTREAM_CATXML = 2;
	public static final int INPUTSTREAM_CATXSD = 3;
	public static final int INPUTSTREAM_ACLXML = 4;
	public static final int INPUTSTREAM_PREJIONXML = 5;
	public static final int INPUTSTREAM_CLS = 6;
	public static final int INPUTSTREAM_RPT = 7;
	public static final int INPUTSTREAM_CLX = 8;
	public static final int INPUTSTREAM_CLSXML = 9;

}
