/*
 * Holds the settings for an XML export: an output file name, a schema file and a data-only flag,
 * each set and read through plain accessors, with copy giving a new instance that carries the same
 * three values.
 */
package jet.bean;

import java.io.Serializable;

/**
 * <p> Description: the parameter of export xml
 */
public class XmlParameter implements Serializable {
	private String xmlFileName;

	private String schemaFile;

	/**
	 * False until setOnlyData is called.
	 */
	private boolean isOnlyData;	

	/**
	 * Set the name.
	 */
	public void setXmlFileName(String str) {
		this.xmlFileName = str;		
	}
	
	public void setSchemaFile(String str) {
		this.schemaFile = str;
	}	

	public void setOnlyData(boolean b) {
		this.isOnlyData = b;
	}	

	public String getXmlFileName() {
		return xmlFileName;
	}
	
	public String getSchemaFile() {
		return schemaFile;
	}	

	public boolean isOnlyData() {
		return this.isOnlyData;
	}

	/**
	 * clone
	 */

	public XmlParameter copy() {
		// Each field is assigned by hand, so a field added to the class needs its own line here or
		// the copy keeps that field's default value.
		XmlParameter para = new XmlParameter();	
		para.xmlFileName=this.xmlFileName;
		para.schemaFile=this.schemaFile;
		para.isOnlyData = this.isOnlyData;
		return para;
	}

}
