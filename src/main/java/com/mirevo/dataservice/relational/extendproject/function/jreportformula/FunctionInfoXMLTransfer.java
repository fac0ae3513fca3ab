/*
 * Moves a compiled formula set's metadata between a parser's in-memory maps and an XML document,
 * and builds an executor from the loaded maps. The maps are filled either from a parser or from a
 * stream. Saving writes a Formulas root with one formula element per function, each carrying its
 * FormulaInfo, symbol type and referenced group-by names, formulas, aggregations, DB fields and
 * parameters. Loading reverses this and also rebuilds the DB field and parameter maps from the
 * types recorded on each reference, so a reloaded set needs no parser. getFormulaExecutor then
 * hands those maps, plus class name and path, to an executor that loads the class.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.formula.FormulaInfo;
import jet.formula.SymbolInfo;
import jet.util.HashVector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class FunctionInfoXMLTransfer {
	/**
	 * Function map keyed by name and also indexable by position, as saveFormulaInfo reads it:
	 * get(i) gives the i-th name and get(name) gives the function.
	 */
	private HashVector functions = new HashVector();
	private Hashtable dbFields = new Hashtable();
	private Hashtable     parameters = new Hashtable();
	private String className = null;
	private String classPath  = null;
	/**
	 * Written as versionID; when a loaded file lacks that attribute the current value is kept,
	 * which is zero for a fresh object.
	 */
	private long version;

	public String getClassName(){
		return this.className;
	}

	public String getClassPath(){
		return this.classPath;
	}

	public FunctionInfoXMLTransfer(){
	}

	/**
	 * Saving reads each function's formulainfo, so functions taken from a parser that has not
	 * filled it are skipped with a console message.
	 */
	public void loadFromParser(FunctionParser parser){
		this.functions = parser.getFunctions();
		this.dbFields = parser.getAllDBFields();
		this.parameters = parser.getAllParameters();
		this.classPath = parser.getClassPath();

		this.className = parser.getClassName();
		this.version = parser.getVersion();

	}

	public void saveFormulaInfo(OutputStream os) {
		Document doc = ParserToolKit.newDocument();
		Element root = doc.createElement("Formulas");
		root.setAttribute("className", className);
		root.setAttribute("classPath", classPath);
		root.setAttribute("versionID", String.valueOf(version));

		Element formula = null;
		FormulaInfo fi = null;
		Element finfo = null;
		Element si = null;
		Element refField = null;
		Element refFormula = null;
		Element call = null;

		// A function is written only when it, its formulainfo and its formula type all exist;
		// otherwise a line naming it is printed and the function is left out of the XML.
		int len = functions.size();

		for (int i=0 ; i<len ; i++){
			String name = (String)functions.get(i);
			DSFunction fml = (DSFunction)functions.get(name);

			if (fml==null)
				System.out.println("null formula ..." + name);
			else{
				if (fml.formulainfo==null)
					System.out.println("null formula info ..." + name);
				else{
					if (fml.formulainfo.formulatype==null)
						System.out.println("null formula symbol info ..." + name);
					else{
						formula = doc.createElement("formula");
						formula.setAttribute("name", name);
						formula.setAttribute("expression", fml.getExpression());
						// The formula type is written here and again inside SymbolInfo;
						// loadFormulaInfo reads only the SymbolInfo copy.
						formula.setAttribute("type", String.valueOf(fml.formulainfo.formulatype.getDataType()));

						SymbolInfo fii =null;

						if (fml.formulainfo != null){
							fi = fml.formulainfo;
							finfo = doc.createElement("FormulaInfo");
							finfo.setAttribute("isGlobal", fi.isGlobal?"true":"false");
							finfo.setAttribute("isGroupby" , fi.isGroupby?"true":"false");
							finfo.setAttribute("callee" , String.valueOf(fi.callee));

							if (fi.formulatype != null){
								fii = fi.formulatype;
								// Only symbol name, attr, isSum, data type, precise and scale are
								// kept; loading rebuilds the SymbolInfo with an empty second
								// argument and fixed 1s for the other two, so other values there
								// do not survive a save and load.
								si = doc.createElement("SymbolInfo");
								si.setAttribute("name", fii.getSymName());
								si.setAttribute("attr", String.valueOf(fii.getAttr()));
								si.setAttribute("isSum", fii.isSum?"true":"false");
								si.setAttribute("type", String.valueOf(fii.getDataType()));
								si.setAttribute("precise", String.valueOf(fii.getPrecise()));
								si.setAttribute("scale", String.valueOf(fii.getScale()));
								finfo.appendChild(si);
							}

							Vector v = fi.GroupbyNames;
							if (v != null){
								for (int ii=0 ; ii<v.size() ; ii++){
									String s = (String)v.get(ii);
									refField = doc.createElement("GroupByName");
									refField.setAttribute("name", s);
									finfo.appendChild(refField);
								}
							}

							v = fi.refFormula;
							if (v != null){
								for (int ii=0 ; ii<v.size() ; ii++){
									String s = (String)v.get(ii);
									refFormula = doc.createElement("refFormula");
									refFormula.setAttribute("name", s);
									finfo.appendChild(refFormula);
								}
							}

							v = fi.refAggregation;
							if (v != null){
								for (int ii=0 ; ii<v.size() ; ii++){
									String s = (String)v.get(ii);
									call = doc.createElement("refAggregation");
									call.setAttribute("name", s);
									finfo.appendChild(call);
								}
							}

							v = fi.refDBfield;
							if (v != null){
								for (int ii=0 ; ii<v.size() ; ii++){
									String s = (String)v.get(ii);

									// Each referenced DB field and parameter is saved with its SQL
									// type taken from the maps, which lets loadFormulaInfo rebuild
									// those maps from the XML alone; the name has to be present in
									// the map.
									FormulaDBField db = (FormulaDBField)this.dbFields.get(s);
									refField = doc.createElement("DBField");
									refField.setAttribute("name", s);
									refField.setAttribute("type", String.valueOf(db.getType()));
									finfo.appendChild(refField);
								}
							}

							v = fi.refParameter;
							if (v != null){
								for (int ii=0 ; ii<v.size() ; ii++){
									String s = (String)v.get(ii);
									Parameter ds = (Parameter)this.parameters.get(s);
									refField = doc.createElement("parameter");
									refField.setAttribute("name", s);
									refField.setAttribute("type", String.valueOf(ds.getType()));
									finfo.appendChild(refField);
								}
							}


							formula.appendChild(finfo);
						}
						root.appendChild(formula);
					}
				}
			}
		}
		doc.appendChild(root);

		// A write failure is passed to the caller as an unchecked exception, so a truncated stream
		// is not taken for success.
		try {
			ParserToolKit.toStream(doc, os);
		}
		catch (IOException e) {
			throw new RuntimeException("An IOException encounted when writing XML file: " + e.getMessage(), e);
		}
	}

	public void loadFormulaInfo(InputStream is) throws DSException {
		Document doc = null;

		try {
			// Parse failures become fatal DSExceptions: DSF15 for malformed XML and DSF16 for read
			// errors.
			doc = ParserToolKit.parseToDOM1(is);
		}
		catch (SAXException e) {
			throw new DSException(DSException.ErrorType.ErrorInner, DSException.ExceptionLevel.Fatal, "DSF15",
				"An SAXException encounted when parsing XML file: " + e.getMessage(), true, null);
		}
		catch (IOException e) {
			throw new DSException(DSException.ErrorType.ErrorInner, DSException.ExceptionLevel.Fatal, "DSF16",
				"An IOException encounted when reading XML file: " + e.getMessage(), true, null);
		}

		NodeList list = doc.getChildNodes();
		Node formulas = null;
		// Only the first top-level node named Formulas is used; its className and classPath
		// attributes are required, and versionID is optional.
		for(int i=0; i<list.getLength(); i++){
			Node node = list.item(i);

			if(node.getNodeName().equals("Formulas")){
				formulas = list.item(i);
				NamedNodeMap attrs = formulas.getAttributes();
				this.className =attrs.getNamedItem("className").getNodeValue();
				this.classPath = attrs.getNamedItem("classPath").getNodeValue();
				if (attrs.getNamedItem("versionID")!=null){
					this.version = Long.parseLong(attrs.getNamedItem("versionID").getNodeValue());
				}
				break;
			}
		}

		// A document without a Formulas root is not a formula file and is reported as DSF17.
		if (formulas == null)
			throw new DSException(DSException.ErrorType.ErrorInner, DSException.ExceptionLevel.Fatal, "DSF17",
				"Error format in XML file of formula infomation: root node not found!", true, null);

		NodeList children = formulas.getChildNodes();
		NodeList ChildNodes = null;
		DSFunction fml = null;
		int flen = children.getLength();
		for (int i=0 ; i<flen ; i++){	// formulas list
			Node formula = children.item(i);	// formula node
			if (formula.getNodeName().equals("formula")){
				NamedNodeMap attr = formula.getAttributes();
				// The saved type attribute of the formula element is not read back; the type comes
				// from the SymbolInfo child.
				fml = new DSFunction(attr.getNamedItem("name").getNodeValue(),
									 attr.getNamedItem("expression").getNodeValue(), null);
				FormulaInfo fi = null;
				ChildNodes = formula.getChildNodes();
				int len = ChildNodes.getLength();
				for (int j=0 ; j<len ; j++){	// formula info list
					Node info = ChildNodes.item(j);
					if (info.getNodeName().equals("FormulaInfo")){	// get an formulainfo

						attr = info.getAttributes();
						fi = new FormulaInfo();
						fi.isGlobal =attr.getNamedItem("isGlobal").getNodeValue().equals("true");
						fi.isGroupby = attr.getNamedItem("isGroupby").getNodeValue().equals("true");
						fi.callee = Integer.parseInt(attr.getNamedItem("callee").getNodeValue());

						fml.formulainfo = fi;

						NodeList v = info.getChildNodes();
						int vi = v.getLength();
						for (int ii=0 ; ii<vi ; ii++){	// formulainfo list
							// Whitespace text nodes between elements have no attributes, so attr
							// is null for them, but none of the name checks below match such nodes
							// and attr is not used.
							Node nd = v.item(ii);
							attr = nd.getAttributes();
							if (nd.getNodeName().equals("SymbolInfo")){
								String name = attr.getNamedItem("name").getNodeValue();
								int type = Integer.parseInt(attr.getNamedItem("type").getNodeValue());
								int attr2 = Integer.parseInt(attr.getNamedItem("attr").getNodeValue());
								boolean isSum = attr.getNamedItem("isSum").getNodeValue().equals("true");
								int precise = Integer.parseInt(attr.getNamedItem("precise").getNodeValue());
								int scale = Integer.parseInt(attr.getNamedItem("scale").getNodeValue());
								fi.formulatype = new SymbolInfo(name, "", type, 1, attr2, 1, isSum, precise, scale);
							}
							if (nd.getNodeName().equals("GroupByName")){
								if (fi.GroupbyNames == null)
									fi.GroupbyNames = new Vector();
								fi.GroupbyNames.add(attr.getNamedItem("name").getNodeValue());
							}
							if (nd.getNodeName().equals("refFormula")){
								if (fi.refFormula==null)
									fi.refFormula = new Vector();
								fi.refFormula.add(attr.getNamedItem("name").getNodeValue());
							}
							if (nd.getNodeName().equals("refAggregation")){
								if (fi.refAggregation == null)
									fi.refAggregation = new Vector();
								fi.refAggregation.add(attr.getNamedItem("name").getNodeValue());
							}
							if (nd.getNodeName().equals("DBField")){
								if (fi.refDBfield == null){
									fi.refDBfield = new Vector();
								}
								String name = attr.getNamedItem("name").getNodeValue();
								int type = Integer.parseInt(attr.getNamedItem("type").getNodeValue());
								fi.refDBfield.add(name);
								FormulaDBField fdb = new FormulaDBField(name, type);
								// Entries go into DB field and parameter maps shared by all
								// formulas and keyed by name, so a field referenced by several
								// formulas ends up as one entry built from the last reference
								// read.
								this.dbFields.put(name, fdb);
							}

							if (nd.getNodeName().equals("parameter")){
								if (fi.refParameter == null){
									fi.refParameter = new Vector();
								}
								String name = attr.getNamedItem("name").getNodeValue();
								int type = Integer.parseInt(attr.getNamedItem("type").getNodeValue());
								fi.refParameter.add(name);
								Parameter param = new Parameter(name, type);
								this.parameters.put(name, param);
							}
						}	// formulainfo list
						// The function is stored only when it has a FormulaInfo child, so a
						// formula element without one is dropped; the maps are not cleared first,
						// so loading into a used object adds to what it holds.
						this.functions.put(fml.getName(), fml);
					}
				}	// formula info list
			}
		}	// formulas list
	}

	public RptFormulaFunctionExecutor getFormulaExecutor() throws DSException{
		// An empty function map gives null rather than an executor, so callers must check for it.
		if (functions.size() == 0) return null;

		RptFormulaFunctionExecutor executor = new RptFormulaFunctionExecutor();
		executor.setDBFields(this.dbFields);
		executor.setParameters(this.parameters);
		executor.setFunctions(this.functions);

		executor.setClassName(this.className);
		executor.setClassPath(this.classPath);

		// loadclass
		executor.loadClass();

		return executor;
	}

	/**
	 * Returns the field itself, so changes made by the caller affect later saves and executors.
	 */
	public HashVector getFormulas(){
		return this.functions;
	}
}
