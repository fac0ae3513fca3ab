/*
 * Represents a connection to one file on disk, holding its java.io.File plus a separator string
 * that callers may set; name, path and file are all read from that File.
 */
package com.mirevo.dataservice.relational.datasource.file;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.relational.datasource.ADSConnection;

import java.io.File;

import jet.dataengine.api.DSException;

public final class FileConnection extends ADSConnection implements JFileConnection {
	private File file = null;
	private String fileSeparator;
	protected FileConnection(String name, DataSchemaObjectType type) throws DSException{
		super(name, type);
	}
	public FileConnection(String name, File file) throws DSException {
		this(name, DataSchemaObjectType.FILECONNECTION);
		this.file = file;
	}
	public FileConnection(String name, String path) throws DSException{
		this(name, DataSchemaObjectType.FILECONNECTION);
		file = new File(path);
		// Unlike the File constructor, the path constructor checks existence and throws
		// DSException 2131 with the file's name when nothing is at that path.
		if(! file.exists())
			throw new DSException(2131, new String[]{file.getName()});
	}
	public String getFileName() throws DSException{
		return file.getName();
	}
	public String getPath() throws DSException{
		return file.getPath();
	}
	public void setFileSeparator(String separator){
		this.fileSeparator = separator;
	}
	public String getFileSeparator(){
		return fileSeparator;
	}
	public File getFile(){
		return file;
	}
	public int getType() {
		return 1;
	}
}
