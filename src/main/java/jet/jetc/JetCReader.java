/*
 * Reads a binary Jet file, or for names ending in .cls.xml or .cat.xml an XML file, into a tree of
 * JetObject instances and returns the root. A header gives the sizes of three consecutive blocks:
 * a string-length table, the string bytes and the object data. Optional tagged sections follow,
 * such as a catalog name or formula bytes. The object data refers to class, instance and property
 * names only by index into the decoded string table, so readHeader must run before readStrings,
 * and readStrings before readObjects. Header values, the string table and the encoding are held in
 * fields, so one reader keeps the state of its last read, and each read runs inside synchronized
 * (this).
 */
package jet.jetc;

import guitools.Encoding;
import guitools.toolkit.Unit;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import jet.JResource;
import jet.controls.BytedProperty;
import jet.controls.Integerable;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.export.xml.LoadXSDException;
import jet.export.xml.XMLToObject;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetRptArea;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptDataSource;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptParamLink;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.report.JetRptTable;
import jet.reportset.JetRptReportSet;
import jet.util.LinkPar;
import jet.util.convertRTF;

import timer.Clocker;

/**
 * <P>
 * 本类物件代表一个jet二进制文件的解析程序。
 *
 */
public class JetCReader
{
	/**
	 * Number of strings, and of 4-byte entries in the length table, as read by readHeader.
	 */
	private int stringCount;

	/**
	 * After readHeader this holds only the string bytes: the stored value also counts the 4-byte
	 * length table, which is subtracted.
	 */
	private int stringDataSize;

	/**
	 * Byte length of the object block that readObjects reads in one piece.
	 */
	private int objectDataSize;

	/**
	 * Format version from the header. Many branches below compare against it to convert values
	 * from older layouts.
	 */
	private int version = 0;

	/**
	 * Used to choose the XML path and to prefix error messages. It is left as set by the last read
	 * or constructor.
	 */
	private String fileName = null;

	/**
	 * String table decoded by readStrings. Object and property records index into it.
	 */
	private String[] strings;

	private int buildNumber;

	/**
	 * Charset for strings after the first in newer files. readStrings and readUniverseName set it.
	 */
	private String encoding = null;

	/**
	 * Header value passed to a JetRptReportSet root after a full read.
	 */
	private int innerType = 0;

	/**
	 * When true, a property the object does not define is created as a JetString, so its value is
	 * kept instead of going through the fallback setters.
	 */
	private boolean createMissing = false;

	private static JRLogger logger = JRLogger.getLogger(JetCReader.class
			.getName());

	/**
	 * 预设的建构者。
	 * <BR>
	 */
	public JetCReader()
	{}

	/**
	 * 依照指定的档名建构一个物件。
	 * 
	 * @param fileName
	 *            来源档名。
	 */
	public JetCReader(String fileName)
	{
		// Only sets the default name. Reading still goes through read(String), which replaces it.
		this.fileName = fileName;
	}

	/**
	 * 依照指定的档名建构一个物件，并指定是否开启編辑模式。
	 * 
	 * @param fileName
	 *            来源档名。
	 * @param editable
	 *            是否开放編辑模式
	 */
	public JetCReader(String fileName, boolean editable)
	{
		this.fileName = fileName;
		// When editable, every object created by readObjects gets setEditable(), and old report
		// panels also get their naming counts rebuilt.
		this.editable = editable;
	}

	/**
	 * @param createMissing
	 *            为 true 时，物件没有的属性以 <code>JetString</code> 建立。
	 */
	public JetCReader(boolean createMissing)
	{
		// Leaves fileName null, so streams given to this reader are always parsed as binary.
		this.createMissing = createMissing;
	}

	/**
	 * 开启編辑模式。开启編辑模式后，经由本<code>JetCReader</code>物件读取的所有物件都会设为可編辑。
	 */
	public void setEditable()
	{
		// The flag stays set for all later reads on this instance. The XML path also calls this.
		editable = true;
	}

	/**
	 * Declared after its use. Field initializers still run before any constructor body, so the
	 * editable constructor's assignment survives.
	 */
	private boolean editable = false;

	/**
	 * 从jetc档取得公式区段的二进制数据。
	 * 
	 * @param formula
	 *            jet二进制档的档名
	 * @return 公式区段的二进制数据，如果档案版本过旧或没有该区段，传回null值。
	 */
	public byte[] getFormula(String formula) throws ReadFailureException
	{
		// Returns null when the file is older than version 9 or has no section 7.
		return (byte[]) read(formula, false, true);
	}

	/**
	 * 传回类库的名称，如果档案里面并没有类库名称，传回null值。
	 * <BR>
	 * 
	 * @param fileName
	 *            档名。
	 * @return 类库的名称，如果档案里面并没有类库名称，传回null值。
	 * @throws ReadFailureException
	 */
	public String getUniverseName(String fileName) throws ReadFailureException
	{
		// Only the header and the start of the string table are read. Objects are not built.
		return (String) read(fileName, true, false);
	}

	public String getUniverseName(DataInputStream dis)
			throws ReadFailureException
	{
		// Clearing the name forces the binary path and an empty prefix in error messages.
		fileName = null;
		return (String) read(dis, true, false);
	}

	/**
	 * <P>
	 * 读取jet二进制档，传回根物件。
	 * <BR>
	 * 
	 * @param fileName
	 *            档名。
	 * @return 根物件。
	 * @throws ReadFailureException
	 *             读取jet二进制档案失败。错误代码如下:<BR>
	 *             200030 {0} 读取jet二进制档失败，试图读取的档案并不存在。插入讯息物件的第一个成员为档名。<BR>
	 *             200031 {0} 读取jet二进制档失败，试图关闭档案失败。插入讯息物件的第一个成员为档名。<BR>
	 *             200032 {0} {1} {2} 读取jet二进制档的过程中，发生I/O例外。插入讯息物件的第一个成员为档名，第二个成员为
	 *             例外名称，第三个成员为例外讯息。<BR>
	 *             200033 {0} {1} {2} 读取jet二进制档失败，目前档案的版本无法被目前程式辨认。插入讯息物件的第一个成员为档名，第二个成员为
	 *             例外名称，第三个成员为例外讯息。
	 */
	public JetObject read(String fileName) throws ReadFailureException
	{
		return (JetObject) read(fileName, false, false);
	}

	private Object read(String fileName, boolean universe, boolean formula)
			throws ReadFailureException
	{
		final String PROMPT = "fileName != null";

		// A null name fails fast with IllegalArgumentException rather than a ReadFailureException.
		checkArgument(PROMPT, fileName != null);

		this.fileName = fileName;

		InputStream is = null;

		try
		{
			// The stream is assigned inside the call expression, so the finally block can close it
			// even when parsing throws.
			return read((is = new FileInputStream(fileName)), universe,
					formula);
		} catch (FileNotFoundException e)
		{
			// Only a missing file is caught here. Parse failures arrive already wrapped by the
			// stream overload.
			String message = JResource.getMessage("JET_1", fileName);

			if (logger.isFatalEnabled())
			{
				logger.fatal(message, e);
			}

			throw new ReadFailureException(
					200030, new String[]
					{
						message
					}, e);
		} finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				} catch (IOException e)
				{
					// A close failure throws from finally, which replaces the value or exception
					// the try block produced.
					throw new ReadFailureException(
							200031,
							new String[]
							{ JResource.getMessage("JET_2", fileName) }, e);
				}
			}
		}
	}

	public JetObject read(DataInputStream dis) throws ReadFailureException
	{
		return (JetObject) read(dis, false, false);
	}

	public JetObject read(InputStream is) throws ReadFailureException
	{
		return (JetObject) read(is, false, false);
	}

	private Object read(InputStream is, boolean universe,
			boolean formula) throws ReadFailureException
	{
		// The timer is only reported on paths that fall through to the end. Universe and formula
		// reads return early and skip it.
		Clocker timer = new Clocker();

		timer.reset();
		
		checkArgument("is != null", is != null);

		JetObject jo = null;

		// For XML names the stream argument is not read. XMLToObject loads by file name, and the
		// reader becomes editable for later reads too.
		if (fileName != null
				&& (fileName.endsWith(".cls.xml")||fileName.endsWith(".cat.xml")))
		{
			synchronized (this)
			{
				try
				{
					jo = XMLToObject.toObject(fileName);

					setEditable();
				} catch (LoadXSDException ex)
				{
					throw new ReadFailureException(
							200022, new String[]
							{ ex.getMessage(), }, ex);
				}
			}
		} else
		{
			DataInputStream dis = new DataInputStream(is);

			// Prefix such as "a.rpt: " for log and error messages, or empty when no name is known.
			String prompt = fileName == null ? "" : new StringBuffer().append(
					fileName).append(": ").toString();

			synchronized (this)
			{
				try
				{
					// The header must be consumed first. It sets version and the block sizes that
					// every branch below depends on.
					readHeader(dis);

					if (universe)
					{
						// readUniverseName handles both older and newer string layouts. This check
						// only excludes the oldest versions.
						if (version >= 7)
						{
							return readUniverseName(dis, true);
						} else
						{
							return null;
						}
					} else if (formula)
					{
						if (version >= 9)
						{
							return readFormula(dis);
						} else
						{
							return null;
						}
					} else
					{
						readStrings(dis);

						jo = readObjects(dis);

						// After the object block, the stream is scanned for section 5. If found,
						// its text becomes the root's CatalogName, decoded with the encoding
						// readStrings chose.
						byte[] catalog = readSection((byte) 5, dis);

						if (catalog != null)
						{
							String catName = null;

							if (encoding != null)
							{
								catName = new String(catalog, encoding);
							} else
							{
								catName = new String(catalog);
							}

							JetProperty prop = jo
									.nameToProperty("CatalogName");

							if (prop != null)
							{
								prop.set(catName);
							}
						}
					}
				} catch (IOException ex)
				{
					if (logger.isFatalEnabled())
					{
						logger.fatal(prompt, ex);
					}

					// Each checked failure maps to its own code, 200032 to 200038, with the
					// prefix, exception class and message as arguments.
					throw new ReadFailureException(
							200032, new String[]
							{ prompt, ex.getClass().getName(), ex.getMessage() },
							ex);
				} catch (InvalidJetCVersionException ex)
				{
					if (logger.isFatalEnabled())
					{
						logger.fatal(prompt, ex);
					}

					throw new ReadFailureException(
							200033, new String[]
							{ prompt, ex.getClass().getName(), ex.getMessage() },
							ex);
				} catch (InvalidJetCFileFormatException ex)
				{
					if (logger.isFatalEnabled())
					{
						logger.fatal(prompt, ex);
					}

					throw new ReadFailureException(
							200034, new String[]
							{ prompt, ex.getClass().getName(), ex.getMessage() },
							ex);
				} catch (ClassNotFoundException ex)
				{
					if (logger.isFatalEnabled())
					{
						logger.fatal(prompt, ex);
					}

					throw new ReadFailureException(
							200035,
							new String[]
							{ prompt, ex.getClass().getName(), ex.getMessage() },
							ex);
				} catch (InstantiationException ex)
				{
					if (logger.isFatalEnabled())
					{
						logger.fatal(prompt, ex);
					}

					throw new ReadFailureException(
							200036,
							new String[]
							{ prompt, ex.getClass().getName(), ex.getMessage() },
							ex);
				} catch (IllegalAccessException ex)
				{
					if (logger.isFatalEnabled())
					{
						logger.fatal(prompt, ex);
					}

					throw new ReadFailureException(
							200037,
							new String[]
							{ prompt, ex.getClass().getName(), ex.getMessage() },
							ex);
				} catch (InvalidPropertyValueException ex)
				{
					if (logger.isFatalEnabled())
					{
						logger.fatal(prompt, ex);
					}

					throw new ReadFailureException(
							200038,
							new String[]
							{ prompt, ex.getClass().getName(), ex.getMessage() },
							ex);
				}
			} // synchronized
		} // else
		
		// Reached only by full reads, XML or binary.
		timer.output("Load " + (fileName != null ? fileName : ""));

		// The header version is copied onto the root. An XML root gets whatever version the
		// previous binary read left in the field, or 0.
		if (jo instanceof JetRootable)
		{
			((JetRootable) jo).setVersion(version);
			
			if (jo instanceof JetRptReportSet)
			{
				((JetRptReportSet) jo).setInnerType(innerType);
			}
		}

		return jo;
	}

	/**
	 * Gets the version attribute of the JetCReader object
	 * 
	 * @return The version value
	 */
	public int getVersion()
	{
		return version;
	}

	/**
	 * Gets the buildNumber attribute of the JetCReader object
	 * 
	 * @return The buildNumber value
	 */
	public int getBuildNumber()
	{
		return buildNumber;
	}

	/**
	 * 读取指定档案的表头。
	 * 
	 * @param fileName
	 *            档名
	 */
	public void readHeader(String fileName) throws IOException,
			InvalidJetCVersionException, InvalidJetCFileFormatException
	{
		FileInputStream fis = null;

		try
		{
			fis = new FileInputStream(fileName);

			readHeader(new DataInputStream(fis));
		} finally
		{
			if (fis != null)
			{
				fis.close();
			}
		}
	}

	/**
	 * 从资料流读取表头。
	 * 
	 * @param dis
	 *            资料流
	 */
	public void readHeader(DataInputStream dis) throws IOException,
			InvalidJetCVersionException, InvalidJetCFileFormatException
	{
		// 表头的第一个整数是JetC档的识别码。
		if (dis.readInt() != -87098658)
		{
			throw new InvalidJetCFileFormatException(200039);
		}

		// The value is later reported split into its high and low 16 bits. For example 65545 reads
		// as 1 and 9.
		version = dis.readInt();

		// Files newer than 65553 are rejected before any further field is read.
		if (version > 65553)
		{
			throw new InvalidJetCVersionException(200040, new String[]
			{ String.valueOf(version >> 16), String.valueOf(version & 0xFFFF) }, null);
		}

		stringDataSize = dis.readInt();

		stringCount = dis.readInt();

		// For example, a stored 100 with 5 strings leaves 80 bytes of text after the 20-byte
		// length table.
		stringDataSize -= (stringCount * 4);

		objectDataSize = dis.readInt();

		// This header word is read only to keep the stream aligned.
		dis.readInt();

		buildNumber = dis.readInt();

		innerType = dis.readInt();
	}

	/**
	 * 从二进制档读取字串组。第一个字串在新版本中是编码名称。
	 * 
	 * @param dis
	 *            资料流
	 */
	private void readStrings(DataInputStream dis) throws IOException,
			UnsupportedEncodingException
	{
		int cursor = 0;

		// Length table: one signed big-endian int per string, decoded by hand below.
		byte[] length = new byte[stringCount * 4];

		byte[] data = new byte[stringDataSize];

		String[] strs = new String[stringCount];

		dis.readFully(length);

		dis.readFully(data);

		int data_len = 0;

		int index = 0;

		// Scratch buffer reused for each string and replaced by a larger one when a string exceeds
		// its size.
		byte[] buff = new byte[256];

		for (int i = 0; i < stringCount; i++)
		{
			data_len = (((((length[index++] << 8) | (length[index++] & 0xFF)) << 8) | (length[index++] & 0xFF)) << 8)
					| (length[index++] & 0xFF);

			if (buff.length < data_len)
				buff = new byte[data_len];

			System.arraycopy(data, cursor, buff, 0, data_len);

			// Before version 65536 every string uses the platform default charset.
			if (version < 65536)
			{
				strs[i] = new String(buff, 0, data_len);
			} else
			{ // version >= 65536
				// In newer files string 0 is not text of the model. It determines the charset, and
				// every later string is decoded with it.
				if (i > 0)
				{
					strs[i] = new String(buff, 0, data_len, encoding);
				} else
				{
					// Below 65540 the stored name is kept in the table, but decoding uses the
					// process-wide Encoding setting. From 65540 the stored bytes are ignored and
					// BinaryJetC.encoding is used for both.
					if (version < 65540)
					{
						encoding = new String(buff, 0, data_len);

						strs[i] = encoding;

						encoding = Encoding.getEncoding();
					} else
					{
						encoding = BinaryJetC.encoding;

						strs[i] = encoding;
					}
				}
			}

			// Strings are packed back to back, so each offset is the sum of the preceding lengths.
			cursor += data_len;
		}

		strings = strs;
	}

	/**
	 * 读取物件资料部份，建立物件树并传回根物件。
	 * 
	 * @param dis
	 *            资料流
	 * @return 根物件
	 */
	private JetObject readObjects(DataInputStream dis) throws IOException,
			UnsupportedEncodingException, InvalidJetCFileFormatException,
			ClassNotFoundException, InstantiationException,
			IllegalAccessException, InvalidPropertyValueException
	{
		// Depth of the open object. objects[level - 1] is the current parent, and objects[0] the
		// root.
		int level = 0;

		int objectsSize = 20;

		JetObject[] objects = new JetObject[objectsSize];

		int classNameIndex;

		int instNameIndex;

		byte[] data = new byte[objectDataSize];

		dis.readFully(data);

		// 跳过表头。
		int cursor = 1;

		JetObject jo = null;

		// The first byte of the object block must be 0, so cursor starts at 1.
		if (data[0] != 0)
		{
			throw new InvalidJetCFileFormatException(200041);
		}

		// For versions below 65553, Link properties of JetRptArea objects are rewritten into the
		// link-parameter text built further down.
		boolean hasBox = version < 65553;

		Hashtable namingCount = null;

		boolean isPanel = false;

		try
		{
			while (true)
			{
				// 根物件先存物件名称再存类别名称，子物件则相反。
				instNameIndex = (((((data[cursor++] << 8) | (data[cursor++] & 0xFF)) << 8) | (data[cursor++] & 0xFF)) << 8)
						| (data[cursor++] & 0xFF);

				classNameIndex = (((((data[cursor++] << 8) | (data[cursor++] & 0xFF)) << 8) | (data[cursor++] & 0xFF)) << 8)
						| (data[cursor++] & 0xFF);

				// The two indices are read in a fixed order, so which one names the class depends
				// on depth.
				String className = level == 0 ? strings[classNameIndex]
						: strings[instNameIndex];

				// The class is loaded without initialization and must be a JetObject. Anything
				// else is rejected as format error 200041 before instantiation.
				Class objectClass = Class.forName(className, false,
						JetCReader.class.getClassLoader());

				if (!JetObject.class.isAssignableFrom(objectClass))
				{
					throw new InvalidJetCFileFormatException(200041);
				}

				jo = (JetObject) objectClass.newInstance();

				boolean convertText = hasBox && jo instanceof JetRptArea;

				if (editable)
				{
					jo.setEditable();
				}
				
				// 旧版本的子报表不使用 cache。
				if (version <= 65549 && jo instanceof JetRptSubReport)
				{
					((JetRptSubReport)jo).cache.set(false);
				}

				if (level == 0)
				{
					if (jo instanceof JetRootable)
					{
						// A non-rootable root gets no instance name from the file.
						jo.setInstName(strings[instNameIndex]);
					}

					if (strings[classNameIndex]
							.equals("jet.report.JetRptReportPanel"))
					{
						// Only panels older than 65543 read in editable mode rebuild naming counts
						// from the objects actually loaded.
						isPanel = version < 65543;

						if (editable && isPanel)
						{
							namingCount = new Hashtable();
						}
					}
				} else
				{
					jo.setInstName(strings[classNameIndex]);

					((JetContainable) objects[level - 1]).add(jo);
				}

				if (namingCount != null)
				{
					String instName = jo.getInstName();

					Object countObj = namingCount.get(instName);

					// Counts start at 0 on a name's first occurrence. For example, three objects
					// named Label give Label the value 2.
					int count = countObj != null ? ((Integer) countObj)
							.intValue() + 1 : 0;

					namingCount.put(instName, new Integer(count));
				}

				// The parent stack grows 20 slots at a time. Depth 20 grows it to 40.
				if (level >= objectsSize)
				{
					JetObject[] newArray = new JetObject[objectsSize + 20];

					System.arraycopy(objects, 0, newArray, 0, objectsSize);

					objectsSize += 20;

					objects = newArray;
				}

				objects[level++] = jo;

				// 解析属性值。
				int data_len;

				int propName;

				properties: while (true)
				{
					// Each record starts with a tag byte. -1 closes the current object, 2 ends its
					// properties before its children, 1, 6, 10 and 11 carry property values, 3
					// carries naming counts, and other tags are skipped by their length.
					switch (data[cursor++])
					{
					case -1:
					{
						// After closing a child, parsing continues with the parent's remaining
						// records. Closing the root returns it.
						level--;

						if (level > 0)
						{
							jo = objects[level - 1];
						} else
						{
							return objects[0];
						}

						break;
					}
					case 1:
					{
						data_len = (((((data[cursor++] << 8) | (data[cursor++] & 0xFF)) << 8) | (data[cursor++] & 0xFF)) << 8)
								| (data[cursor++] & 0xFF);

						// 属性值数量。
						data_len /= 9;

						for (int j = 0; j < data_len; j++)
						{
							propName = (((((data[cursor++] << 8) | (data[cursor++] & 0xFF)) << 8) | (data[cursor++] & 0xFF)) << 8)
									| (data[cursor++] & 0xFF);

							String pName = strings[propName];

							boolean isLink = convertText && pName.equals("Link");

							JetProperty prop = jo
									.nameToProperty(strings[propName]);

							if (prop == null && createMissing)
							{
								prop = new JetString(jo, strings[propName]);
							}

							// cursor stays on the type byte while branching, and the value is read
							// at offsets 1 to 4. The cursor += 5 at the end of the entry advances
							// past both.
							byte type = data[cursor];

							int value;

							value = ((((((data[cursor + 1] << 8) | (data[cursor + 2] & 0xFF)) << 8) | (data[cursor + 3] & 0xFF)) << 8) | (data[cursor + 4] & 0xFF));

							if (type == 4)
							{
								// Before 65539, FontSize, BorderSize and LabelWidth are converted
								// from pixels. Other JetUnitNumber values are scaled: at version
								// 65537 or lower by 5760/120, so 3 becomes 144, otherwise by
								// 5760/65535.
								if (version < 65539)
								{
									if (prop != null
											&& (pName.equals("FontSize")
													|| pName.equals("BorderSize") || pName
													.equals("LabelWidth")))
									{
										value = Unit.convertPixelToUnit(value);
									} else if (prop != null
											&& prop instanceof JetUnitNumber)
									{
										if (version <= 65537)
										{
											value = (int) Math.round(value
													* (double) 5760 / 120);
										} else if (version <= 65540)
										{
											value = (int) Math.round(value
													* (double) 5760 / 65535);
										}
									}
								} else if (version <= 65540)
								{
									if (prop != null
											&& prop instanceof JetUnitNumber)
									{
										value = (int) Math.round(value
												* (double) 5760 / 65535);
									}
								}

								// Integer values without a property fall back to name-based
								// setters on the few object types that accept them. Other types
								// drop the value.
								if (prop != null)
								{
									((Integerable) prop).setInt(value);
								} else if (jo instanceof JRObjectTemplate)
								{
									((JRObjectTemplate) jo).setInt(pName,
											value, version);
								} else if (jo instanceof JetRptBreakContainer)
								{
									((JetRptBreakContainer) jo).setInt(pName,
											value, version);
								} else if (jo instanceof JetRptParamLink)
								{
									((JetRptParamLink) jo).setInt(pName, value);
								} else if (jo instanceof JetRptCTAggInfo)
								{
									((JetRptCTAggInfo) jo).setInt(pName, value);
								} 
							} else if (data[cursor] == 5)
							{
								// Type 5 holds float bits. Unit numbers are converted from units
								// to pixels before being set.
								float f = Float.intBitsToFloat(value);

								if (prop instanceof JetUnitNumber)
								{
									((JetUnitNumber) prop).set(Unit
											.convertUnitToPixel(f));
								} else if (prop != null)
								{
									((JetNumber) prop).set(f);
								}
							} else if (prop instanceof JetReference)
							{
								// For references, type 2 clears the target and type 1 names it
								// through the string table. Any other type throws 200029.
								if (data[cursor] == 2)
								{
									((JetReference) prop).setReference(null);
								} else if (data[cursor] == 1)
								{
									((JetReference) prop).set(strings[value]);
								} else
								{
									throw new InvalidPropertyValueException(
											200029, new String[]
											{ prop.getName(), strings[value] },
											null);
								}
							} else if (data[cursor] == 3)
							{
								// Type 3 values load into a property's change-by. An old area's
								// Link becomes "1:<0><" plus the trimmed, upper-cased string, then
								// the delimiter and ">".
								if (isLink)
								{
									prop.setUnitValue(new StringBuffer()
											.append("1:<0><")
											.append(strings[value].trim()
													.toUpperCase())
											.append(LinkPar.BL_DELIM).append(">")
											.toString());
								} else if (prop != null)
								{
									prop.loadFullChangeBy(strings[value]);
								} else if (jo instanceof JRObjectTemplate)
								{
									((JRObjectTemplate) jo).setChangeBy(pName,
											strings[value]);
								} else if (jo instanceof JetRptBreakContainer)
								{
									((JetRptBreakContainer) jo).setChangeBy(
											pName, strings[value]);
								}
							} else if (prop != null && version < 65539
									&& (pName.equals("LineWidth") || pName.equals("BorderWidth")))
							{
								// Old files store these widths as decimal pixel text, which is
								// parsed and converted to units.
								value = Unit.convertPixelToUnit(Integer
										.parseInt(strings[value]));

	    						((JetUnitNumber) prop).setUnitValue(value);
							} else if (version < 65539
								&& (pName.equals("LineWidth") || pName.equals("BorderWidth")))
							{
								// Without a property the raw pixel number is passed with the
								// version to a template object to interpret.
								value = Integer.parseInt(strings[value]);

								if (jo instanceof JRObjectTemplate)
								{
		    						((JRObjectTemplate)jo).setInt(pName, value, version);
								}
							}
							else if (prop != null)
							{
								if (isLink)
								{
									// An old area's plain Link becomes "1:<-1><", the delimiter,
									// ">" and then the stored string.
									prop.setUnitValue(new StringBuffer()
											.append("1:<-1><")
											.append(LinkPar.BL_DELIM)
											.append(">").append(strings[value])
											.toString());
								} else
								{
									// 此版本的 RTF 属性需先转换。
									if (version == 65545 && prop.getName().equals("RTFProperty"))
									{
										// The converted text is written back into the string
										// table, so later entries using the same index get it
										// already converted.
										strings[value] = convertRTF.convert(strings[value]);
									}
									
									prop.setUnitValue(strings[value]);
								}
							} else if (pName.endsWith("_by"))
							{
								// An unknown name ending in "_by" sets the change-by of its base
								// name. For example, "Color_by" targets "Color".
								String name = pName.substring(0,
										pName.length() - 3);

								if (jo instanceof JRObjectTemplate)
								{
									((JRObjectTemplate) jo).setChangeBy(name,
											strings[value]);
								} else if (jo instanceof JetRptBreakContainer)
								{
									((JetRptBreakContainer) jo).setChangeBy(
											name, strings[value]);
								}
							} else if (pName.equals("TopAttach")
									|| pName.equals("BottomAttach"))
							{
								if (jo instanceof JetRptGeometryObject)
								{
									((JetRptGeometryObject) jo).setTempName(
											pName, strings[value]);
								} else if (jo instanceof JetRptTable)
								{
									((JetRptTable) jo).setTempName(pName,
											strings[value]);
								}
							} else
							{
								// Remaining unknown names are stored raw on the types that accept
								// them by name. Other objects drop them.
								if (jo instanceof JRObjectTemplate)
								{
									((JRObjectTemplate) jo).setPrimUnit(pName,
											strings[value]);
								} else if (jo instanceof JetRptBreakContainer)
								{
									((JetRptBreakContainer) jo).setPrimUnit(
											pName, strings[value]);
								} else if (jo instanceof JetRptDataSource)
								{
									((JetRptDataSource) jo).setPrimUnit(pName,
											strings[value]);
								} else if (jo instanceof JetRptSubLink)
								{
									((JetRptSubLink) jo).setPrimUnit(pName,
											strings[value]);
								} else if (jo instanceof JetRptCTAggInfo)
								{
									((JetRptCTAggInfo) jo).setPrimUnit(pName,
											strings[value]);
								}
							}

							cursor += 5;
						}

						break;
					}
					case 3:
					{
						data_len = (((((data[cursor++] << 8) | (data[cursor++] & 0xFF)) << 8) | (data[cursor++] & 0xFF)) << 8)
								| (data[cursor++] & 0xFF);

						// NamingCount 项目的数量。
						data_len /= 8;

						// The counts read here go to the root as a JetRootable. A table rebuilt
						// while loading an old panel takes precedence over them.
						if (data_len > 0)
						{
							Hashtable namingCounts = new Hashtable();

							for (int j = 0; j < data_len; j++)
							{
								int name = (((((data[cursor++] << 8) | (data[cursor++] & 0xFF)) << 8) | (data[cursor++] & 0xFF)) << 8)
										| (data[cursor++] & 0xFF);

								int count = (((((data[cursor++] << 8) | (data[cursor++] & 0xFF)) << 8) | (data[cursor++] & 0xFF)) << 8)
										| (data[cursor++] & 0xFF);

								namingCounts.put(strings[name], new Integer(
										count));
							}

							((JetRootable) jo)
									.setNamingCount(namingCount != null ? namingCount
											: namingCounts);
						}

						break;
					}
					case 2:
					{
						// 其后是子物件，回到外层读取下一个物件。
						if (level > 0)
						{
							// A parent's children follow. Breaking out makes the outer loop read
							// the next object header at the deeper level.
							break properties;
						}

						return objects[0];
					}
					case 6:
					{
						int nbytes = (((((data[cursor++] << 8) | (data[cursor++] & 0xFF)) << 8) | (data[cursor++] & 0xFF)) << 8)
								| (data[cursor++] & 0xFF);

						propName = (((((data[cursor++] << 8) | (data[cursor++] & 0xFF)) << 8) | (data[cursor++] & 0xFF)) << 8)
								| (data[cursor++] & 0xFF);

						// The length includes the 4-byte name index. For example, 10 leaves 6
						// payload bytes.
						nbytes -= 4;

						byte[] bytes = new byte[nbytes];

						System.arraycopy(data, cursor, bytes, 0, nbytes);

						cursor += nbytes;

						JetProperty prop = jo
								.nameToProperty(strings[propName]);

						// Bytes are consumed even when the property is missing or not
						// BytedProperty, so the cursor stays aligned.
						if (prop instanceof BytedProperty)
						{
							((BytedProperty) prop).setByteArray(bytes);
						}

						break;
					}
					case 10:
					case 11:
					{
						// The tag itself selects the meaning of the 8 bytes that follow: 10 for a
						// long, 11 for double bits.
						byte type = data[cursor - 1];

						// The 4-byte length word is skipped, because this record always has a name
						// index plus 8 value bytes.
						cursor += 4;

						propName = (((((data[cursor++] << 8) | (data[cursor++] & 0xFF)) << 8) | (data[cursor++] & 0xFF)) << 8)
								| (data[cursor++] & 0xFF);

						JetProperty prop = jo
								.nameToProperty(strings[propName]);

						if (prop != null)
						{
							// Big-endian 64-bit assembly, widening each byte to long before
							// shifting so the top bytes are kept.
							long l = (((
											(((long) data[cursor++] << 8) | 
											(long) (data[cursor++] & 0xFF)) << 8) | 
											(long) (data[cursor++] & 0xFF)) << 8)
									| (long) (data[cursor++] & 0xFF);

							l = (l << 8) | (long) (data[cursor++] & 0xFF);

							l = (l << 8) | (long) (data[cursor++] & 0xFF);

							l = (l << 8) | (long) (data[cursor++] & 0xFF);

							l = (l << 8) | (long) (data[cursor++] & 0xFF);

							if (type == 10)
							{
								if (prop instanceof JetUnitNumber)
								{
									((JetUnitNumber) prop).set(Unit
											.convertUnitToPixel(l));
								} else
								{
									((JetNumber) prop).set(l);
								}
							} else
							{
								if (prop instanceof JetUnitNumber)
								{
									((JetUnitNumber) prop).set(Unit
											.convertUnitToPixel(Double
													.longBitsToDouble(l)));
								} else
								{
									((JetNumber) prop).set(Double
											.longBitsToDouble(l));
								}
							}
						} else
						{
							// With no matching property the 8 value bytes are skipped unread.
							cursor += 8;
						}

						break;
					}
					default:
					{
						data_len = (((((data[cursor++] << 8) | (data[cursor++] & 0xFF)) << 8) | (data[cursor++] & 0xFF)) << 8)
								| (data[cursor++] & 0xFF);

						// 略过未定义之资料型别。
						cursor += data_len;
					}
					}
				}
			}
		} catch (ArrayIndexOutOfBoundsException ex)
		{
			if (logger.isFatalEnabled())
			{
				logger.fatal("", ex);
			}

			// Truncated data or an index outside the string table surfaces here as format error
			// 200042.
			throw new InvalidJetCFileFormatException(200042, ex);
		}
	}

	private byte[] readFormula(DataInputStream dis) throws IOException
	{
		// Called right after readHeader, so skipping the length table, strings and objects lands
		// on the first tagged section.
		int header = stringCount * 4 + stringDataSize
				+ objectDataSize;

		dis.skip(header);

		return readSection((byte) 7, dis);
	}

	private String readUniverseName(DataInputStream dis, boolean backward)
			throws IOException
	{
		int header = stringCount * 4 + stringDataSize
				+ objectDataSize;

		// Newer files need the first string's length to set the encoding. The remainder of the
		// length table and that string's bytes are consumed, and those bytes are subtracted from
		// the skip.
		if (version >= 65536)
		{
			byte[] buffer = new byte[4];

			dis.readFully(buffer);

			int strLen = (((((buffer[0] << 8) | (buffer[1] & 0xFF)) << 8) | (buffer[2] & 0xFF)) << 8) | (buffer[3] & 0xFF);

			dis.skip(stringCount * 4 - 4);

			buffer = new byte[strLen];

			dis.readFully(buffer);

			if (version >= 65540)
			{
				encoding = BinaryJetC.encoding;
			} else
			{
				encoding = Encoding.getEncoding();
			}

			header = header - stringCount * 4 - strLen;
		}

		// After this skip the stream sits at the first tagged section, where the catalog name is
		// searched for.
		dis.skip(header);

		byte[] buffer = readSection((byte) 5, dis);

		if (buffer != null)
		{
			if (encoding != null)
			{
				return new String(buffer, encoding);
			} else
			{
				return new String(buffer);
			}
		} else
		{
			return null;
		}
	}

	private byte[] readSection(byte sectionName, DataInputStream dis)
			throws IOException
	{
		byte[] buffer = new byte[5];

		while (dis.available() > 0)
		{
			dis.readFully(buffer);

			// Section header: 1 id byte, then a big-endian length that counts its own 4 bytes. For
			// example, 12 means 8 data bytes follow.
			int len = ((((buffer[1] << 8) | (buffer[2] & 0xFF)) << 8) | (buffer[3] & 0xFF))
					<< 8 | (buffer[4] & 0xFF);

			len -= 4;

			if (buffer[0] == sectionName)
			{
				byte[] data = new byte[len];

				dis.readFully(data);

				return data;
			} else
			{
				dis.skip(len);
			}
		}

		// Null when the stream reports no more available bytes before a matching id is found.
		return null;
	}

	private void checkArgument(String prompt, boolean condition)
	{
		if (!condition)
		{
			// The prompt is the condition that failed, for example "is != null".
			throw new IllegalArgumentException(prompt);
		}
	}

}
