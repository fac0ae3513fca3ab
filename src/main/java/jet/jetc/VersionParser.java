package jet.jetc;

import guitools.Encoding;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Set;

import jet.util.IntSet;

/**
 * Parse a version stored in the given class file.
 *
 */
public class VersionParser
{

	/**
	 * Version pattern of CLS file(V8) was tokenized as to the file type.
	 */
	public static final int FILE_TYPE_CLS= 0;
	public static final int FILE_TYPE_CLX= 1;
	public static final int FILE_TYPE_XML= 2;
	public static final int FILE_TYPE_RPT= 3;
	public static final String FILE_TYPE_NAME_CLS= ".CLS";
	public static final String FILE_TYPE_NAME_CLX= ".CLX";
	public static final String FILE_TYPE_NAME_XML= ".CLS.XML";
	public static final String FILE_TYPE_NAME_RPT= ".RPT";
	public static final int MAJOR= 0;
	public static final int MINOR= 1;
	public static final int DOT3= 2;
	public static final int BUILDNUMBER= 3;
	public static final int SERVICEPACK= 4;
	public static final String NAME_MAJOR= "major";
	public static final String NAME_MINOR= "minor";
	public static final String NAME_DOT3= "dot3";
	public static final String NAME_BUILDNUMBER= "BuildNumber";
	public static final String NAME_SERVICEPACK= "ServicePack";



	/**
	 * @param jetcFile a full file path which represents a JetC File.
	 * @return the version info of the given jetcFile.
	 * @throws JetRptReportIOException
	 */
	public final int[] getVersionInfo(final String jetcFile) throws JetRptReportIOException
	{
		int[] versionInfo= null;

		//For V8, first determine the file type by extension name.
		String extName = jetcFile.toUpperCase();


		FileInputStream fis = null;
		// open V8 file
		try
		{
			fis = new FileInputStream(new File(jetcFile));
		}
		catch (FileNotFoundException e)
		{
			// A missing or unreadable path ends with an error code instead of returning null.
			throw new ReadFailureException(200078, new String[]{jetcFile}, e);
		}

		if(fis != null)
		{
			if(extName.endsWith(FILE_TYPE_NAME_XML))
			{
				versionInfo= readByFileType(fis, FILE_TYPE_XML);
			}
			else if(extName.endsWith(FILE_TYPE_NAME_RPT))
			{
				versionInfo= readByFileType(fis, FILE_TYPE_RPT);
			}
			else if(extName.endsWith(FILE_TYPE_NAME_CLS) || extName.endsWith(FILE_TYPE_NAME_CLX))
			{
				// A ".CLX" file is read with the CLS binary reader. Any other extension returns
				// null, and the stream is left open.
				versionInfo= readByFileType(fis, FILE_TYPE_CLS);
			}
		}


		return versionInfo; 
	}

	/**
	 * Read version information from the given input stream according to the given file type.
	 * @param is InputStream
	 * @param fileType FILE_TYPE_CLS | FILE_TYPE_XML | FILE_TYPE_CLX | FILE_TYPE_RPT
	 * @return int[]
	 * @throws JetRptReportIOException
	 */
	private final int[] readByFileType(InputStream is, int fileType) throws JetRptReportIOException
	{
		int[] versionInfo= null;
		if(is == null) 
			throw new ReadFailureException(65537);

		switch(fileType)
		{
		case FILE_TYPE_CLS:
		case FILE_TYPE_CLX:
		{
			try
			{
				versionInfo= readBinaryFile(is);
			}
			catch(IOException e)
			{
				throw new ReadFailureException(200079, e);
			}
			break;
		}
		case FILE_TYPE_XML:
		{
			//Read XML File
			try 
			{
				versionInfo= readXmlFile(is);
			}
			catch (IOException e)
			{
				throw new ReadFailureException(200081, e);
			}					
			break;
		}
		case FILE_TYPE_RPT:
		{
			//Read Property File
			try
			{
				versionInfo= readPropertyFile(is);
			}
			catch(IOException e)
			{
				throw new ReadFailureException(200080, e);
			}
			break;
		}
		}
		return versionInfo;
	}

	/**
	 * @param is InputStream
	 * @return int[] a version information if File format is PropertyFile, otherwise return null.
	 * @throws IOException
	 */
	private int[] readPropertyFile(InputStream is) throws IOException
	{
		int[] versionInfo= null;
		InputStreamReader inReader= new InputStreamReader(is);
		BufferedReader bufferedReader = new BufferedReader(inReader);
		String inLine= null;

		//Check whether the given file is matched to the valid format.
		while((inLine= bufferedReader.readLine())!= null)
		{
			// Lines are scanned until the report set marker appears; if it never appears the
			// result is null. The marker line itself is also parsed for keys.
			if(inLine.indexOf("jet.reportset.JetRptReportSet") != -1)
			{
				versionInfo= new int[5];
				break;
			}
		}

		if(versionInfo != null)
		{
			int count= 0;
			IntSet set= new IntSet();
			String keys= null;

			set.add(MAJOR);
			set.add(MINOR);
			set.add(DOT3);
			set.add(BUILDNUMBER);
			set.add(SERVICEPACK);

			do
			{
				if(set.contains(MAJOR))
				{
					keys= parseKeyValue(inLine, NAME_MAJOR);
					if(keys != null)
					{
						versionInfo[MAJOR]= Integer.parseInt(keys);
						set.remove(MAJOR);
						count = count + 1; //Increment
					}
				}
				if(set.contains(MINOR))
				{
					keys= parseKeyValue(inLine, NAME_MINOR);
					if(keys != null)
					{
						versionInfo[MINOR]= Integer.parseInt(keys);
						set.remove(MINOR);
						count = count + 1; //Increment
					}
				}
				if(set.contains(DOT3))
				{
					keys= parseKeyValue(inLine, NAME_DOT3);
					if(keys != null)
					{
						versionInfo[DOT3]= Integer.parseInt(keys);
						set.remove(DOT3);
						count = count + 1; //Increment
					}
				}
				if(set.contains(BUILDNUMBER))
				{
					keys= parseKeyValue(inLine, NAME_BUILDNUMBER);
					if(keys != null)
					{
						versionInfo[BUILDNUMBER]= Integer.parseInt(keys);
						set.remove(BUILDNUMBER);
						count = count + 1; //Increment
					}
				}
				if(set.contains(SERVICEPACK))
				{
					keys= parseKeyValue(inLine, NAME_SERVICEPACK);
					if(keys != null)
					{
						versionInfo[SERVICEPACK]= Integer.parseInt(keys);
						set.remove(SERVICEPACK);
						count = count + 1; //Increment
					}
				}

				// The loop stops once the five keys are found.
				if(count >= 5)
				{
					keys= null;
					break;
				}
				else
				{
					inLine= bufferedReader.readLine();
				}
			} while(inLine!= null);
		}
		bufferedReader.close();

		return versionInfo;
	}

	/**
	 * @param is InputStream
	 * @return int[] a version information if File format is XMLFile, otherwise return null.
	 * @throws IOException
	 */
	private int[] readXmlFile(InputStream is) throws IOException
	{
		//Tokenize the description of this XmlFile.
		int[] versionInfo= null;
		InputStreamReader inReader= new InputStreamReader(is);
		BufferedReader bufferedReader = new BufferedReader(inReader);
		String inLine= null;

		//Check whether the given file is matched to the valid format.
		if((inLine= bufferedReader.readLine())!= null)
		{
			while(inLine!= null)
			{
				if(inLine.indexOf("<ReportSet") != -1)
				{
					versionInfo= new int[5];
					break;
				}
				else
				{
					inLine= bufferedReader.readLine();
				}
			}
		}

		// Key parsing starts on the line that holds "<ReportSet", because inLine still holds that
		// line.
		if(versionInfo != null)
		{
			int count= 0;
			IntSet set= new IntSet();
			String keys= null;

			set.add(MAJOR);
			set.add(MINOR);
			set.add(DOT3);
			set.add(BUILDNUMBER);
			set.add(SERVICEPACK);

			do
			{
				if(set.contains(MAJOR))
				{
					keys= parseXmlValue(inLine, NAME_MAJOR);
					if(keys != null)
					{
						versionInfo[MAJOR]= Integer.parseInt(keys);
						set.remove(MAJOR);
						count = count + 1; //Increment
					}
				}
				if(set.contains(MINOR))
				{
					keys= parseXmlValue(inLine, NAME_MINOR);
					if(keys != null)
					{
						versionInfo[MINOR]= Integer.parseInt(keys);
						set.remove(MINOR);
						count = count + 1; //Increment
					}
				}
				if(set.contains(DOT3))
				{
					keys= parseXmlValue(inLine, NAME_DOT3);
					if(keys != null)
					{
						versionInfo[DOT3]= Integer.parseInt(keys);
						set.remove(DOT3);
						count = count + 1; //Increment
					}
				}
				if(set.contains(BUILDNUMBER))
				{
					keys= parseXmlValue(inLine, NAME_BUILDNUMBER);
					if(keys != null)
					{
						versionInfo[BUILDNUMBER]= Integer.parseInt(keys);
						set.remove(BUILDNUMBER);
						count = count + 1; //Increment
					}
				}
				if(set.contains(SERVICEPACK))
				{
					keys= parseXmlValue(inLine, NAME_SERVICEPACK);
					if(keys != null)
					{
						versionInfo[SERVICEPACK]= Integer.parseInt(keys);
						set.remove(SERVICEPACK);
						count = count + 1; //Increment
					}
				}

				// As in the property reader, the five found keys end the loop.
				if(count >= 5)
				{
					keys= null;
					break;
				}
				else
				{
					inLine= bufferedReader.readLine();
				}
			} while(inLine!= null);
		}

		bufferedReader.close();
		return versionInfo;
	}

	private int[] readBinaryFile(InputStream is) throws InvalidJetCFileFormatException, IOException
	{
		DataInputStream dis = new DataInputStream(is);
		int status = 0;
		int length, bufSize = 256;
		int read = 0;
		int type = 0;

		// simple initialize block
		int numEntry = 0;
		int id_dictionary_offset = 0;
		int id_jetrpt = 0;
		int found = 0;

		//get the file encoding
		String encoding = null;

		// read file header info
		// ignore file id
		int file_id = dis.readInt();
		int version = dis.readInt();
		int file_length = dis.readInt();
		numEntry = dis.readInt();
		// numEntry must satisfy numEntry * 4 <= file_length, so the length table fits in the file
		// and the string data length below is never negative.
		if (file_length < 0 || numEntry < 0 || numEntry > file_length / 4)
			throw new InvalidJetCFileFormatException(200083);
		int string_section_length = file_length - numEntry * 4;
		int toc_pos = dis.readInt();
		// ignore jet version
		dis.readInt(); 
		// ignore accessLooksLimit
		dis.readInt();
		// ignore m_F1xResolution
		dis.readInt(); 

		// This checks the size against the bytes available without blocking; with a
		// FileInputStream that is the rest of the file.
		if (file_length > dis.available())
			throw new InvalidJetCFileFormatException(200083);

		// read the string table
		byte[] stringSection = new byte[numEntry * 4];
		byte[] stringData = new byte[string_section_length];
		dis.readFully(stringSection);
		dis.readFully(stringData);

		//read the data mapping between id and entry
		int i, offset = 0, index = 0;
		byte[] buf = new byte[bufSize];
		int[] keys = new int[5];
		int versionInfoCount= 0;
		// An id of -1 matches no table entry, so a key that is never seen leaves its value at 0;
		// the unused slot 4 starts at 0.
		keys[0] = -1;
		keys[1] = -1;
		keys[2] = -1;
		keys[3] = -1;
		keys[4] = 0;

		for (i = 0; i < numEntry; i++){
			// Each entry in the length table is a 4-byte big-endian length; the first byte keeps
			// its sign, so lengths at or above 0x80000000 come out negative and are rejected
			// below.
			length = ((stringSection[index++] << 8 | (stringSection[index++] & 0xFF))
				<< 8 | (stringSection[index++] & 0xFF) ) 
				<< 8 | (stringSection[index++] & 0xFF);
			// Each length must fit within the string data that has not been consumed yet, so the
			// arraycopy below cannot read past stringData.
			if (length < 0 || length > string_section_length - offset)
				throw new InvalidJetCFileFormatException(200083);
			if (buf.length < length )
				buf = new byte[length];
			System.arraycopy(stringData, offset, buf, 0, length);
			String str;
			// Versions below 65536 decode with the platform default charset; from 65536 on, entry
			// 0 names the encoding and every later entry is decoded with it.
			if (version < 65536) {
				str = new String(buf, 0, length);
			} else { 
				if (i > 0) {
					str = new String(buf, 0, length, encoding);
				} else {
					// From 65540 on, entry 0 is not decoded at all and the encoding is fixed to
					// "Unicode"; below that, entry 0 is decoded with the default charset and the
					// encoding comes from Encoding.getEncoding().
					if (version >= 65540) {
						encoding = "Unicode";
						str = encoding;
					} else {
						str = new String(buf, 0, length);
						encoding = Encoding.getEncoding();
					}
				}
			}

			// check jetrpt
			if (str.equals("jet.reportset.JetRptReportSet")){
				found = 1;
				versionInfoCount++;
			}

			//record the ids of the version keys
			if(str.equals(NAME_MAJOR))
			{
				keys[MAJOR] = i;
				versionInfoCount++;
			}
			else if(str.equals(NAME_MINOR))
			{
				keys[MINOR] = i;
				versionInfoCount++;
			}
			else if(str.equals(NAME_DOT3))
			{
				keys[DOT3] = i;
				versionInfoCount++;
			}
			else if(str.equals(NAME_BUILDNUMBER))
			{
				keys[BUILDNUMBER] = i;
				versionInfoCount++;
			}
			else if(str.equals(NAME_SERVICEPACK))
			{
				keys[SERVICEPACK] = i;
				versionInfoCount++;
			}

			// The report set marker and the five keys found end the scan early.
			if(versionInfoCount >= 6)
			{
				break;
			}

			offset += length;
		}

		// not a report set
		if (found == 0)
			return null;

		// The offset table comes right after the string data, so the stream must be positioned
		// here when it is read.
		return readBinaryTable(dis, keys, toc_pos);
	}

	/**
	 * Provides a functionality to read the version info from the CLs file.
	 * <p>This operation should use the key id for Major | Minor | Dot3 | BuildNumber | ServicePack in finding
	 * its value.</p>
	 * @param is DataInputStream
	 * @param keys ids of the version keys in the string table
	 * @param toc_size
	 * @return	int[] the values found for the key ids, 0 where a key has no value;
	 * 					null if the table does not start with the version entry
	 * @throws IOException
	 * @throws InvalidJetCFileFormatException
	 */
	private int[] readBinaryTable(final DataInputStream is, final int[] keys, final int toc_size) 
	throws IOException, InvalidJetCFileFormatException
	{
		/*
		 * read the Offset Table:
		 *	byte 0
		 *	byte Offset Table
		 */

		final int TABLE_ENTRY_SIZE = 20;
		final int[] value = new int[5];

		int index, offset = 0, readValue, id, count, default_offset = TABLE_ENTRY_SIZE;
		// entries other than the version entry are not skipped
		int skip = 0;

		// The table must have at least the leading zero byte and must fit in the remaining stream,
		// so buf is never sized from a negative or oversized value.
		if (toc_size < 1 || toc_size > is.available())
			throw new InvalidJetCFileFormatException(200083);

		byte[] buf = new byte[toc_size];
		is.readFully(buf);

		if ( buf[offset++] != 0){
			throw new InvalidJetCFileFormatException(200082);
		}

		try
		{
			while (true)
			{
				// Each entry holds a 4-byte index, a 4-byte default offset and a flag byte; a flag
				// of 1 marks the version entry, whose 4-byte length follows.
				index = ((buf[offset++] << 8 | (buf[offset++] & 0xFF)) << 8 | (buf[offset++] & 0XFF)) << 8 | (buf[offset++] & 0xFF);
				default_offset = ((buf[offset++] << 8 | (buf[offset++] & 0xFF)) << 8 | (buf[offset++] & 0XFF)) << 8 | (buf[offset++] & 0xFF);
				if (buf[offset++] == 1)
				{
					readValue = ((buf[offset++] << 8 | (buf[offset++] & 0xFF)) << 8 | (buf[offset++] & 0XFF)) << 8 | (buf[offset++] & 0xFF);
					// Each id/value pair takes 9 bytes: a 4-byte id, one type byte and a 4-byte
					// value, so count is readValue / 9, for example 45 / 9 = 5 pairs.
					count = readValue / (TABLE_ENTRY_SIZE / 2 -1) ;
					while (count-- > 0){
						id = ((buf[offset++] << 8 | (buf[offset++] & 0xFF)) << 8 | (buf[offset++] & 0XFF)) << 8 | (buf[offset++] & 0xFF);
						// the value follows one type byte
						index = ((buf[offset + 1] << 8 | (buf[offset + 2] & 0xFF)) << 8 | (buf[offset + 3] & 0XFF)) << 8 | (buf[offset + 4] & 0xFF);

						//Gets a value by the key id.
						if(id == keys[MAJOR])
						{
							value[MAJOR]= index;
						}
						else if(id == keys[MINOR])
						{
							value[MINOR]= index;
						}
						else if(id == keys[DOT3])
						{
							value[DOT3]= index;
						}
						else if(id == keys[BUILDNUMBER])
						{
							value[BUILDNUMBER]= index;
						}
						else if(id == keys[SERVICEPACK])
						{
							value[SERVICEPACK]= index;
						}
						offset += 5;
					}
					is.close();
					return value;
				}

				// skip is never raised, so the first entry must be the version entry, otherwise
				// the result is null.
				if (skip <= 0)
					return null;

			}//End of while
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			throw new InvalidJetCFileFormatException(200083, e);
		}
	}

	/**
	 * Allows you to remove unnecessary character sequence which prefixed the ROOT character like: < or </.
	 * @param xmlLine one line of the file which has been read.
	 * @param keys a key of parsed target
	 * @return String a remainder of value when stringLine focuses on the specified location in itself.
	 */
	private String parseXmlValue(String xmlLine, String keys)
	{
		String value= null;
		int idx = xmlLine.indexOf(keys);
		if(idx != -1)
		{
			// The value starts one character after the key, which skips the closing '>', and runs
			// up to the next '<'; if there is no '<', substring throws.
			value= xmlLine.substring(idx + keys.length()+ 1, xmlLine.indexOf("<", idx + keys.length()));
		}
		return value;
	}

	/**
	 * Allows you to remove unnecessary character sequence which is not target value like: = / ; ,
	 * @param propLine one line of the file which has been read.
	 * @param keys a key of parsed target
	 * @return String a remainder of value when stringLine focuses on the specified location in itself.
	 */
	private String parseKeyValue(String propLine, String keys)
	{	
		String value= null;
		int idx = propLine.indexOf(keys);
		if(idx != -1)
		{
			int keyIdx = propLine.indexOf("=", idx + keys.length());
			// This takes the text between the first '=' after the key and the next ';'. A key that
			// also matches inside a longer word, or a missing '=' or ';', gives a wrong slice or
			// throws.
			value= propLine.substring(keyIdx + 1, propLine.indexOf(";",keyIdx)).trim();
		}
		return value;
	}

	private void printVersions(HashMap map)
	{
		int[] versionInfo= null;
		for(String file : (Set<String>) map.keySet())
		{
			versionInfo= (int[])map.get(file);
			System.out.println("\n-------------------");
			System.out.println("File :: " + file);
			if(versionInfo != null) 
			{
				// A null entry means no report set marker was found, and it is printed as V723.
				System.out.println("File Ver : V8 ");
				System.out.println("major : \t" + versionInfo[MAJOR]);
				System.out.println("minor : \t" + versionInfo[MINOR]);
				System.out.println("dot3 : \t\t" + versionInfo[DOT3]);
				System.out.println("BuildNumber : \t" + versionInfo[BUILDNUMBER]);
				System.out.println("ServicePack : \t" + versionInfo[SERVICEPACK]);
			}
			else
			{
				System.out.println("File Ver : V723 ");
			}
		}
	}

	private void exportVersions(HashMap map, String outputFile)
	{
		try
		{
			FileWriter fw= new FileWriter(new File(outputFile));
			PrintWriter pw= new PrintWriter(fw);

			int[] versionInfo= null;
			for(String file : (Set<String>) map.keySet())
			{
				versionInfo= (int[])map.get(file);
				pw.println("\n-------------------");
				pw.println("File :: " + file);
				if(versionInfo != null)
				{
					pw.println("File Ver : V8 ");
					pw.println("major : \t" + versionInfo[MAJOR]);
					pw.println("minor : \t" + versionInfo[MINOR]);
					pw.println("dot3 : \t\t" + versionInfo[DOT3]);
					pw.println("BuildNumber : \t" + versionInfo[BUILDNUMBER]);
					pw.println("ServicePack : \t" + versionInfo[SERVICEPACK]);
				}
				else
				{
					pw.println("File Ver : V723 ");
				}
			}
			pw.close();
			fw.close();
			System.out.println(".....export to file " + outputFile);
		}
		catch(IOException ie)
		{
			ie.printStackTrace();
		}
	}

	/**
	 * Collects all the files which have a target extension name and each of version info.
	 */
	private HashMap collectVersions(File path, boolean isRecursive) throws JetRptReportIOException
	{
		HashMap mapper= new HashMap();
		collect(path, isRecursive, mapper);
		return mapper;
	}

	private void collect(File path, boolean isRecursive, HashMap mapper) throws JetRptReportIOException
	{
		File[] files= null;
		String fileName= null;

		// A path that is not a file is listed. Files in subdirectories are collected only when
		// isRecursive is true, and a directory whose name has a matching extension is also passed
		// to getVersionInfo.
		if(!path.isFile())
		{
			files= path.listFiles();
			// listFiles returns null when the path does not exist or cannot be listed: nothing is
			// collected.
			for(int count= 0; files != null && count < files.length; count++)
			{
				if(files[count].isDirectory())
				{
					if(isRecursive)
					{
						collect(files[count], isRecursive, mapper);
					}
				}

				fileName= files[count].getAbsolutePath();
				if(fileName.toUpperCase().endsWith(FILE_TYPE_NAME_CLS) || fileName.toUpperCase().endsWith(FILE_TYPE_NAME_XML) ||
						fileName.toUpperCase().endsWith(FILE_TYPE_NAME_CLX) || fileName.toUpperCase().endsWith(FILE_TYPE_NAME_RPT))						
				{
					mapper.put(fileName, getVersionInfo(fileName));
				}
			}
		}
		else
		{
			fileName= path.getAbsolutePath();
			if(fileName.toUpperCase().endsWith(FILE_TYPE_NAME_CLS) || fileName.toUpperCase().endsWith(FILE_TYPE_NAME_XML) ||
					fileName.toUpperCase().endsWith(FILE_TYPE_NAME_CLX) || fileName.toUpperCase().endsWith(FILE_TYPE_NAME_RPT))						
			{
				mapper.put(fileName, getVersionInfo(fileName));
			}
		}
	}

	public static void main(String[] args) throws JetRptReportIOException
	{
		/*
		 * @parameter1 Path name of target file(s)
		 * @parameter2 true=recursive/false=not-recursive
		 * @parameter3 Output File Name
		 */
		VersionParser parser= new VersionParser();

		// With one argument the scan is recursive; with a second argument only "true", in any
		// case, turns recursion on; with three arguments the output goes to the named file. Any
		// other number of arguments does nothing.
		if(args.length == 1)
		{
			parser.printVersions(parser.collectVersions(new File(args[0]),true));
		}
		else if(args.length == 2)
		{
			if(args[1].equalsIgnoreCase("true"))
			{
				parser.printVersions(parser.collectVersions(new File(args[0]),true));
			}
			else
			{
				parser.printVersions(parser.collectVersions(new File(args[0]),false));
			}
		}
		else if(args.length ==3)
		{
			if(args[1].equalsIgnoreCase("true"))
			{
				parser.exportVersions(parser.collectVersions(new File(args[0]),true), args[2]);
			}
			else
			{
				parser.exportVersions(parser.collectVersions(new File(args[0]),false), args[2]);
			}
		}
		System.out.println("\n........... ACCOMPLISH !!");
		System.exit(0);
	}
}
