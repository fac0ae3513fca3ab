/*
 * Contract for a connection backed by one file: access to its name, path and File, and a separator
 * string that callers set and read back.
 */
package com.mirevo.dataservice.relational.datasource.file;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;

import java.io.File;

import jet.dataengine.api.DSException;

public interface JFileConnection extends JDSConnection {
	public String getFileName() throws DSException;
	public String getPath() throws DSException;
	public void setFileSeparator(String fileSeparator);
	public String getFileSeparator();
	public File getFile();
}
