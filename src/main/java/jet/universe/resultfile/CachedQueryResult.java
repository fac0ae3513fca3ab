/*
 * Writes a JDBC result set to a binary cache file and reads it back. The file starts with a
 * header: a marker text written as two-byte chars, then the ints 8 and 0, then the rows written by
 * ResultSetTool. loadResult checks that header and, when it matches, reads the rows from the same
 * stream. Otherwise it treats the file as the older format and opens it with a companion file
 * named with a ".desc" suffix that holds the column descriptions. main writes the contents of a
 * cache file out as an HTML file for inspection.
 */
package jet.universe.resultfile;

import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ResultSetMetaDataAdapterRelationMetaData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.util.RelationDisplayer;
import jet.datasource.JRColDesc;
import jet.datasource.JRResultSetException;
import jet.util.RAFile;

public final class CachedQueryResult{

	private CachedQueryResult(){
	}

	/**
	 * The header must be written exactly as loadResult reads it. Any change to the marker or to
	 * the two ints makes new files load as the old format. Missing-file, I/O and SQL failures are
	 * rethrown as DSException codes 6901, 6902 and 6903.
	 */
	public final static void saveResult(final ResultSet rset, String fileName) throws DSException{
		try{
			DataOutputStream dostream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));

			// output version number
			dostream.writeChars("Cached Query Result File,Version:");
			dostream.writeInt(8);
			dostream.writeInt(0);

			// output ResultSet
			ResultSetTool.writeResultSet(dostream, rset);

			// Closing flushes the buffered stream; without it the end of the file may never be
			// written.
			dostream.close();
		}catch(FileNotFoundException e){
			throw new DSException(6901, new Object[]{ e.getMessage() }, e);
		}catch(IOException e){
			throw new DSException(6902,
					new Object[]{ e.getMessage() }, e);
		}catch(SQLException e){
			throw new DSException(6903,
					new Object[]{ e.getMessage() }, e);
		}
	}

	public final static ResultSet loadResult(String fileName) throws DSException{
		DataInputStream distream = null;
		boolean headerLegal = false;
		try{
			distream = new DataInputStream(new BufferedInputStream(new FileInputStream(fileName)));

			//check version number

			char chars[] = new char["Cached Query Result File,Version:".length()];
			for(int i = 0; i < chars.length; i++){
				chars[i] = distream.readChar();
			}
			String str = new String(chars);
			int version = distream.readInt();
			int value = distream.readInt();
			// All three parts must match. A file shorter than the header raises EOFException, an
			// IOException, which leaves headerLegal false and sends the file down the old-format
			// path.
			headerLegal = str.equals("Cached Query Result File,Version:") && version == 8 &&
					value == 0;
		}catch(FileNotFoundException e){
			throw new DSException(6904, new Object[]{ e.getMessage() }, e);
		}catch(IOException e){
			headerLegal = false;
		}

		if(headerLegal){
			//the new version cache data file format
			ResultSet resultSet = null;
			try{

				//load resultset
				ResultSetTool resultSetTool = new ResultSetTool();
				// The stream sits just after the header here, so ResultSetTool starts reading rows
				// at the first byte after it.
				resultSet = resultSetTool.loadResultSet(distream);

			}catch(IOException e){
				throw new DSException(6906, new Object[]{ e.getMessage() }, e);
			}
			try{
				distream.close();
			}catch(IOException e){
				//do nothing
			}
			return resultSet;

		}else{
			try{
				distream.close();
			}catch(IOException e){
				//do nothing
			}
			// the old version cache data file, read with its ".desc" metadata file.
			return ColDesc2RelationMetaData(fileName);
		}
	}

	/**
	 * In the old format, column descriptions come from fileName + ".desc" and the data from
	 * fileName itself. The JRColDesc array is one longer than the descriptions and slot 0 stays
	 * null, so description i goes to slot i + 1. Example: 3 columns give an array of 4 filled at 1
	 * to 3. A failure to read .desc maps to 6908 and a failure to initialize maps to 6909.
	 */
	private static ResultSet ColDesc2RelationMetaData(String fileName) throws DSException{
		URecordModel rTemplate = null;
		RAFile ra = null;
		try{
			ra = new RAFile(fileName + ".desc", "r");
			rTemplate = URecordModel.read(ra);
			ra.close();
		}catch(IOException ioe){
			throw new DSException(6908, new Object[]{ ioe.getMessage() }, ioe);
		}

		ResultSetMetaDataAdapterRelationMetaData resultMetaData = new ResultSetMetaDataAdapterRelationMetaData(
				MetaDataTool.ColDesc2RelationMetaData(rTemplate.getColDescs()));
		// The same descriptions feed the JDBC metadata adapter, so the metadata matches the row
		// layout.
		UResultFileResultSet rf = new UResultFileResultSetWithMetaData(resultMetaData);
		String[] fileNames = { fileName };
		DbColDesc[] dcds = rTemplate.getColDescs();
		JRColDesc[] jrdcds = new JRColDesc[dcds.length + 1];
		for(int i = 1; i < jrdcds.length; i++){
			jrdcds[i] = new JRColDesc(dcds[i - 1].colName, dcds[i - 1].getSqlType(), dcds[i - 1].getPrecision(), dcds[i - 1].getScale(),
					dcds[i - 1].getNullable());
		}

		try{
			rf.initialize(jrdcds, fileNames);
		}catch(JRResultSetException jre){
			throw new DSException(6909, new Object[]{ jre.getMessage() }, jre);
		}
		return rf;

	}

	/**
	 * Skips the header without checking it, so it expects the new format. It then writes a layout
	 * of the rows of args[0] to args[0] + ".html". With no arguments it does nothing.
	 */
	public static void main(String[] args) throws DSException, IOException{
		if(args.length < 1){
			return;
		}
		String fileName = args[0];

		DataInputStream distream = new DataInputStream(new BufferedInputStream(new FileInputStream(fileName)));

		//skip the header

		char chars[] = new char["Cached Query Result File,Version:".length()];
		for(int i = 0; i < chars.length; i++){
			chars[i] = distream.readChar();
		}
		int i = distream.readInt();
		int value = distream.readInt();

		IRelationData relationData = ResultSetTool.loadIRelationData(distream);
		ARelation relation = relationData.createRelation();
		RelationDisplayer.layoutRelation(relation, fileName + ".html");
		relation.close();
		relationData.close();
		distream.close();
	}

}
