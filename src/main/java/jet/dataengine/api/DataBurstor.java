/*
 * Splits one data relation into per-key blocks. Each block is written to its own temporary file,
 * tagged with the recipients that match its key, and linked into a circular list that starts at a
 * caller-supplied head. burst walks the input rows once, keeping an open buffer per schema while
 * that schema's key columns stay equal; when the key changes it flushes the buffer through
 * appendDataBlockSet, which gets its file from nextBurstFile. Recipients are looked up in
 * KeyComparator maps built from the recipient relations before the walk. close or finalize deletes
 * the numbered subdirectories this instance created, and releaseDataBlock unlinks and closes one
 * block by id.
 */
package jet.dataengine.api;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.RecordImplCompareAble;
import jet.dataengine8.dbbuffer.RecordModel;
import jet.dataengine8.util.RelationDisplayer;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier;

public class DataBurstor
{
	// log
	DSLog log = DSLog.getDSLog(DataBurstor.class.getName());

	/**
	 * 默认每个子目录的最大文件数。
	 */
	public static int DEFAULT_MAXFILENUMBER = 3000;

	/**
	 * 每个子目录的最大文件数。
	 */
	private final int maxFileNumber;

	/**
	 * 当前文件计数器。
	 */
	private int fileCounter;

	/**
	 * 临时目录。
	 */
	private File tempDir;

	/**
	 * 文件扩展名。
	 */
	private static String fileExtension = "dat";

	/**
	 * 文件缺省前缀。
	 */
	private static String filePrefix = "Burst";

	/**
	 * 已创建的子目录记录。
	 */
	private List burstFiles = new ArrayList();

	/**
	 * 当前目录。
	 */
	private File currentDir;

	/**
	 * 头结点
	 */
	private DataBlockSet blockSet;

	/**
	 * 子目录计数器。
	 */
	private static int dirCounter = 0;

	/**
	 * Single block holding either the whole input (single-block mode) or every collected row when
	 * collectAll is set; it is never linked into the ring.
	 */
	private DataBlockSet normalResult;

	/**
	 * Static, so the shared dirCounter and directory creation are serialized across all instances,
	 * not just within one.
	 */
	private static final Object lock = new Object();

	/**
	 * 默认构造函数。
	 */
	public DataBurstor()
	{
		this(DEFAULT_MAXFILENUMBER);
	}

	/**
	 * @param maxFiles
	 *            最大文件数，超过此数存入临时目录下的子目录。
	 */
	public DataBurstor(int maxFiles)
	{
		// The temp directory comes from an environment-properties object created for this call.
		this(maxFiles, EnvironmentPropertiesFactory.getEnviromentProperties()
				.getTemporaryPath());
	}

	/**
	 * @param maxFiles
	 *            最大文件数，超过此数存入临时目录下的子目录。
	 * @param tempPath
	 *            临时文件目录。
	 */
	public DataBurstor(int maxFiles, String tempPath)
	{
		maxFileNumber = maxFiles;
		// Starting the counter at the maximum makes the first nextBurstFile call create a
		// subdirectory before any file name is issued; otherwise currentDir would still be null.
		fileCounter = maxFiles;
		tempDir = new File(tempPath);
	}

	/**
	 * @param relations
	 *            数据结果。
	 * @param keys
	 *            用于burst的key。
	 * @param recipientRelations
	 *            接收者数据结果。
	 * @param schemas
	 *            burst schema数组。
	 * @param headSet
	 *            DataBlockSet链表。
	 * @param collectAll
	 *            是否需要汇总。
	 * @param singleBlock
	 *            是否是单块。
	 */
	public void burst(IRelationData[] relations, String[] keys,
			IRelationData[] recipientRelations, BurstingSchema[] schemas,
			DataBlockSet headSet, boolean collectAll,
			DataBlockSetIDGenerator generator, boolean singleBlock)
	{
		// In single-block mode the whole first relation becomes one file with no key split, and
		// the ring is left empty by pointing the head at itself; recipient relations and
		// collectAll are not used.
		if (singleBlock)
		{
			DataBlock[] blocks = new DataBlock[1];
			File temp = nextBurstFile();
			try
			{
				blocks[0] = new DataBlock(new ResultSetAdapterRelationData(
						relations[0]), keys[0], temp);
			} catch (DSException x)
			{
				throw new RuntimeException(x);
			}
			normalResult = new DataBlockSet(generator.getNextID(), null, null,
					blocks, schemas[0].getName());
			this.blockSet = headSet;
			blockSet.setNext(blockSet);		}
		else
			burst(relations, keys, recipientRelations, schemas, headSet,
					collectAll, generator);
	}

	/**
	 * @param relations
	 *            数据结果。
	 * @param keys
	 *            用于burst的key。
	 * @param recipientRelations
	 *            接收者数据结果。
	 * @param schemas
	 *            burst schema数组。
	 * @param headSet
	 *            DataBlockSet链表。
	 * @param collectAll
	 *            是否需要汇总。
	 */
	public void burst(IRelationData[] relations, String[] keys,
			IRelationData[] recipientRelations, BurstingSchema[] schemas,
			DataBlockSet headSet, boolean collectAll,
			DataBlockSetIDGenerator generator)
	{
		// Debug-only dumps of the input and of each recipient table as HTML files in the temp dir;
		// a DSException here is dropped so the dump cannot stop the burst.
		if (log.isDebugEnabled())
		{
			try
			{
				RelationDisplayer.layoutRelation(
						relations[0].createRelation(), tempDir
								.getAbsolutePath()
								+ File.separatorChar + "burstTables.html");

				for (int i = 0; i < recipientRelations.length; i++)
				{
					RelationDisplayer.layoutRelation(recipientRelations[i]
							.createRelation(), tempDir.getAbsolutePath()
							+ File.separatorChar
							+ "recipientTable_"
							+ i
							+ ".html");
				}
			} catch (DSException x)
			{}
		}
		blockSet = headSet;
		// jniField is always the tail of the ring being built; each appended set goes after it and
		// becomes the new tail.
		DataBlockSet jniField = blockSet;
		try
		{
			// 初始化一些相关的对象
			List keyNames = this.createKeyNames(schemas);
			DbBufferDataAdapterRelation input = new DbBufferDataAdapterRelation(
					relations[0], true, new DbValue[0]);
			RecordModelInfo oldModelInfo = new RecordModelInfo(input
					.getRecordModel().getColDescs());
			JDbBufferCursor inputCursor = input.createCursor();
			JRecord oldRecord = inputCursor.createRecord();
			// oldKeyRecords[i] holds the key of schema i's currently open block, while
			// newKeyRecords receives the current row's key.
			JRecord[] oldKeyRecords = createKeyRecords(relations[0]
					.getMetaData(), keyNames);
			// Comparators and recipient creators are indexed like schemas, so recipientRelations
			// needs an entry for every schema index the loop uses.
			KeyComparator[] comparator = createKeyComparators(
					recipientRelations, this.createRecipientColumnNames(schemas));
			RecipientCreator[] recipients = createRecipientCreators(
					recipientRelations, schemas);
			JRecord[] newKeyRecords = createKeyRecords(relations[0]
					.getMetaData(), keyNames);
			RecordConvertor[] conv = createConvertors(oldRecord
					.getRecordModel(), oldKeyRecords);
			// 循环变量
			boolean[] beginSes = new boolean[schemas.length];
			DbBufferDataImpl[] dataSes = new DbBufferDataImpl[schemas.length];
			ArrayList recipientSets = new ArrayList();
			int lastIndex = schemas.length - 1;
			for (int i = 0; i < dataSes.length; i++)
			{
				dataSes[i] = new DbBufferDataImpl(oldModelInfo, 0, 0);
				recipientSets.add(null);
			}
			// 初始化汇总数据Session
			DbBufferDataImpl allDataSession = null;
			if (collectAll)
			{
				allDataSession = new DbBufferDataImpl(oldModelInfo, 0, 0);
			}
			// 开始循环
			while (inputCursor.next())
			{
				oldRecord.setPosition(inputCursor.getPosition());
				oldRecord.refresh();
					// collect data.
				if (collectAll)
				{
					allDataSession.addRecord(oldRecord);
				}
				// A fresh array is built for every row because opening a session stores
				// newKeyRecords[i] into oldKeyRecords[i]; reusing the same objects would overwrite
				// the stored key with the next row's values.
				newKeyRecords = createKeyRecords(relations[0].getMetaData(),
						keyNames);
				conv[lastIndex].Refresh(oldRecord, newKeyRecords[lastIndex]);
				// Fast path: when the last schema's block is open and its key is unchanged, the
				// row goes into every open session without comparing the other schemas' keys. With
				// one schema and keys A, A, B, the second A takes this path.
				if (beginSes[lastIndex]
						&& recordsEqual(newKeyRecords[lastIndex],
								oldKeyRecords[lastIndex]))
				{
					for (int i = 0; i < dataSes.length; i++)
					{
						if (beginSes[i])
							dataSes[i].addRecord(oldRecord);
					}
					continue;
				}
				// Reaching here with the last schema open means its key changed, so its block is
				// written and linked first; in the A, A, B example, B flushes the two-row A block.
				if (beginSes[lastIndex]) // test lastIndex : recorder key not
				// equal or this is last record.
				{
					appendDataBlockSet(oldKeyRecords[lastIndex], jniField,
							dataSes[lastIndex], keys[0],
							generator.getNextID(),
							(Recipient[]) recipientSets.get(lastIndex),
							schemas[lastIndex]);
					jniField = jniField.getNext();
					beginSes[lastIndex] = false;
				}
				// An unchanged key extends the schema's block; a changed one flushes it and marks
				// the schema closed, so the next loop can reopen it starting with this row.
				for (int i = 0; i < schemas.length - 1; i++)
				{// schema's first record have the lowest index
					conv[i].Refresh(oldRecord, newKeyRecords[i]);
					if (beginSes[i]
							&& recordsEqual(newKeyRecords[i], oldKeyRecords[i]))
					{
						dataSes[i].addRecord(oldRecord);
					}
					else if (beginSes[i])
					{
						appendDataBlockSet(oldKeyRecords[i], jniField,
								dataSes[i], keys[0], generator.getNextID(),
								(Recipient[]) recipientSets.get(i), schemas[i]);
						jniField = jniField.getNext();
						beginSes[i] = false;
					}
				}
				// Every closed schema tries to open a block at this row. As a result, each run of
				// consecutive rows sharing a key becomes one block, and a key that appears again
				// later starts a separate block.
				for (int i = 0; i < schemas.length; i++)
				{
					if (!beginSes[i])
					{
						// A key value that matches no recipients opens no session; its rows
						// are skipped for that schema.
						JRecord[] tempRecipient = comparator[i]
								.getRecipient(newKeyRecords[i]);
						if (tempRecipient == null)
							continue;
						// Recipients from every matching recipient row are concatenated, starting
						// from an empty array.
						Recipient[] recipient = new Recipient[0];
						for (int j = 0; j < tempRecipient.length; j++)
							recipient = mergeRecipients(
									recipient,
									recipients[i]
											.createRecipient(tempRecipient[j]));
						recipientSets.set(i, recipient);
						beginSes[i] = true;
						oldKeyRecords[i] = newKeyRecords[i];
						// The previous buffer is closed and replaced, and the current row becomes
						// the first record of the new block.
						dataSes[i].close();
						dataSes[i] = new DbBufferDataImpl(oldModelInfo, 0, 0);
						dataSes[i].addRecord(oldRecord);
					}
				}
			}
			// add positing data block and close sesion for last record.
			for (int i = 0; i < beginSes.length; i++)
			{
				// After the last row, any still-open block is flushed; in the A, A, B example this
				// writes the one-row B block.
				if (beginSes[i])
				{
					appendDataBlockSet(oldKeyRecords[i], jniField,
							dataSes[i], keys[0], generator.getNextID(),
							(Recipient[]) recipientSets.get(i), schemas[i]);
					jniField = jniField.getNext();
				}
			}
			// Closes the ring: for the example it runs head, A, B and back to head; with no blocks
			// the head points to itself.
			jniField.setNext(blockSet);
			relations[0].close();
			for (int i = 0; i < recipientRelations.length; i++)
			{
				recipientRelations[i].close();
			}
			if (collectAll)
			{
				allDataSession.finish();
				DataBlock[] blocks = new DataBlock[1];
				File temp = nextBurstFile();
				// The collected session holds every input row in input order, including rows that
				// opened no block for lack of recipients, and it gets a null key and null
				// recipients.
				blocks[0] = new DataBlock(new ResultSetAdapterRelationData(
						allDataSession.getRd()), keys[0], temp);
				normalResult = new DataBlockSet(generator.getNextID(), null,
						null, blocks, schemas[0].getName());
			}
		} catch (Throwable x)
		{
			// On any failure the head is pointed at itself and the tail is linked back to the head
			// before the error is rethrown unchecked.
			blockSet.setNext(blockSet);
			jniField.setNext(blockSet);
			throw new RuntimeException(x);
		}
	}

	/**
	 * One convertor per schema, each projecting a full input row onto that schema's key-column
	 * record.
	 */
	private RecordConvertor[] createConvertors(JRecordModel data,
			JRecord[] keys)
	{
		RecordConvertor[] convertors = new RecordConvertor[keys.length];
		for (int i = 0; i < convertors.length; i++)
		{
			convertors[i] = new RecordConvertor(data, keys[i].getRecordModel());
		}
		return convertors;
	}

	private RecipientCreator[] createRecipientCreators(
			IRelationData[] relations, BurstingSchema[] schemas)
			throws DSException
	{
		RecipientCreator[] result = new RecipientCreator[relations.length];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = new RecipientCreator(relations[i], schemas[i]
					.getBurstingRecipientSchema());
		}
		return result;
	}

	/**
	 * Each comparator reads its whole recipient relation up front, keyed by the recipient column
	 * names at the same list index.
	 */
	private KeyComparator[] createKeyComparators(
			IRelationData[] recipientRelations, List cols)
			throws DSException
	{
		KeyComparator[] comp = new KeyComparator[recipientRelations.length];
		for (int i = 0; i < comp.length; i++)
		{
			comp[i] = new KeyComparator(recipientRelations[i], (String[]) cols
					.get(i));
		}
		return comp;
	}

	/**
	 * Returns a new array with old's entries first, then modified's; its length is the sum, so
	 * merging into an empty array simply copies.
	 */
	private Recipient[] mergeRecipients(Recipient[] old, Recipient[] modified)
	{
		// FIXME 检查是否有重复，如email、fax等
		ArrayList tempRe = new ArrayList();
		for (int i = 0; i < old.length; i++)
			tempRe.add(old[i]);
		for (int i = 0; i < modified.length; i++)
			tempRe.add(modified[i]);
		Recipient[] result = new Recipient[old.length + modified.length];
		tempRe.toArray(result);
		return result;
	}

	/**
	 * @param schemas
	 * @return 每个schema的bursting key列名数组。
	 */
	private List createKeyNames(BurstingSchema[] schemas)
	{
		String temp = "";
		// key burst
		List result = new ArrayList();
		// Each entry holds one schema's bursting-key column names in identifier order;
		// createRecipientColumnNames uses the same order, so key column k pairs with recipient
		// column k.
		for (int j = 0; j < schemas.length; j++)
		{
			RecipientMappingIdentifier[] identifiers = schemas[j]
					.getBurstingRecipientSchema()
					.getRecipientMappingIdentifiers();
			String[] keys = new String[identifiers.length];
			for (int i = 0; i < identifiers.length; i++)
			{
				keys[i] = identifiers[i].getBurstingKeyColumn();
				temp += keys[i] + ",";
			}
			log.debug("Data Bursting key: [" + temp + "]");
			result.add(keys);
		}
		return result;
	}

	/**
	 * @param schemas
	 * @return 每个schema的接收者列名数组。
	 */
	private List createRecipientColumnNames(BurstingSchema[] schemas)
	{
		String temp = "";
		// key burst
		List result = new ArrayList();
		// Built in the same schema and identifier order as createKeyNames; lookups then compare a
		// data-side key record against a recipient-side one built from these names.
		for (int j = 0; j < schemas.length; j++)
		{
			RecipientMappingIdentifier[] identifiers = schemas[j]
					.getBurstingRecipientSchema()
					.getRecipientMappingIdentifiers();
			String[] keys = new String[identifiers.length];
			for (int i = 0; i < identifiers.length; i++)
			{
				keys[i] = identifiers[i].getRecipientColumn();
				temp += keys[i] + ",";
			}
			log.debug("Recipient Bursting key: [" + temp + "]");
			result.add(keys);
		}
		return result;
	}

	/**
	 * 将DataSession写入文件，并添加到DataBlockSet链表 此处要求上一个DataBlockSet的next属性本身未链接到下一个
	 * DataBlockSet 的next属性，是单向链接，否则无法找到上一个 DataBlockSet.
	 * 
	 * @param record
	 * @param last
	 * @param dataSession
	 * @param key
	 * @param id
	 * @param recipients
	 * @param schema
	 * @throws DSException
	 */
	private void appendDataBlockSet(JRecord record, DataBlockSet last,
			DbBufferDataImpl dataSession, String key, int id,
			Recipient[] recipients, BurstingSchema schema)
			throws DSException
	{
		// add new blockset
		dataSession.finish();
		// The session is finished before its data is wrapped, and each block gets its own file;
		// the key string is whatever the caller passes, which burst always takes from keys[0].
		DataBlock[] blocks = new DataBlock[1];
		File temp = nextBurstFile();
		blocks[0] = new DataBlock(new ResultSetAdapterRelationData(dataSession
				.getRd()), key, temp);
		DataBlockSet dbSet = new DataBlockSet(id, record, recipients, blocks,
				schema.getName());
		if (log.isDebugEnabled())
		{
			String keyStr = dbSet.getKeyStr();
			String recip = "";
			for (int i = 0; i < recipients.length; i++)
			{
				recip += " " + recipients[i].toString();
			}
			log.debug("DataBlockSet :  id = " + id + " key= " + keyStr
					+ " recipients= " + recip + "  size = "
					+ dataSession.getcurrentEnd());
		}
		// Overwrites last's next link, so the ring stays open until burst closes it after the
		// walk.
		last.setNext(dbSet);
	}

	/**
	 * 获取下一个临时文档。
	 * 
	 * @return 新的临时文件名。
	 */
	private File nextBurstFile()
	{
		File result = null;
		synchronized (lock)
		{

			// When the current directory already holds maxFileNumber files, or on first use, a new
			// Burst<n> subdirectory is made, skipping names that already exist. With 3000,
			// Burst0.dat to Burst2999.dat fill one directory and the 3001st call opens the next.
			if (fileCounter == maxFileNumber)
			{ // 用完了
				// 建立新的目录
				currentDir = new File(tempDir.getAbsolutePath()
						+ File.separatorChar + filePrefix + (dirCounter++));
				while (currentDir.exists())
					currentDir = new File(tempDir.getAbsolutePath()
							+ File.separatorChar + filePrefix + (dirCounter++));
				currentDir.mkdirs();
				burstFiles.add(currentDir);
				fileCounter = 0;
			}
			String filename = filePrefix + fileCounter + "." + fileExtension;
			File temp = new File(currentDir, filename);
			// This method only builds the path and marks it for deletion at JVM exit; it does not
			// create the file.
			temp.deleteOnExit();
			fileCounter++;
			result = temp;
		}
		return result;
	}

	/**
	 * 比对两个record是否相等。
	 * 
	 * @param jrecord
	 * @param oldRecord
	 */
	private boolean recordsEqual(JRecord jrecord, JRecord oldRecord)
	{
		// Equality is whatever the key records' equals defines; KeyComparator's HashMap relies on
		// the same records for lookup.
		return jrecord.equals(oldRecord);
	}

	/**
	 * @param metaData
	 * @param keys
	 * @throws DSException
	 */
	private JRecord[] createKeyRecords(JRelationMetaData metaData, List keys)
			throws DSException
	{
		JRecord[] result = new JRecord[keys.size()];
		for (int i = 0; i < keys.size(); i++)
		{

			// Metadata column names use 1-based indices while cols is 0-based, hence index + 1.
			// Matching ignores case and takes the first hit; a name with no match leaves a null
			// descriptor in that slot.
			DbColDesc[] cols = MetaDataTool.getCols(metaData);
			String[] key = (String[]) keys.get(i);
			DbColDesc[] newCols = new DbColDesc[key.length];
			for (int j = 0; j < key.length; j++)
			{
				int size = metaData.getColumnCount();
				for (int index = 0; index < size; index++)
				{
					if ((metaData.getColumnName(index + 1))
							.equalsIgnoreCase(key[j]))
					{
						newCols[j] = cols[index];
						break;
					}
				}
			}
			// Each schema gets a comparable record built only from its key columns, in key-name
			// order.
			result[i] = new RecordImplCompareAble(newCols);
		}
		return result;
	}

	/**
	 * 根据keyName 创建 record.
	 * 
	 * @param metaData
	 * @param keyNames
	 * @throws DSException
	 */
	JRecord createKeyRecord(JRelationMetaData metaData, String[] keyNames)
			throws DSException
	{
		// Same column matching as createKeyRecords, but for a single name array; KeyComparator
		// calls it once per recipient row.
		DbColDesc[] cols = MetaDataTool.getCols(metaData);
		DbColDesc[] newCols = new DbColDesc[keyNames.length];
		for (int i = 0; i < keyNames.length; i++)
		{
			int size = metaData.getColumnCount();
			for (int index = 0; index < size; index++)
			{
				if ((metaData.getColumnName(index + 1))
						.equalsIgnoreCase(keyNames[i]))
				{
					newCols[i] = cols[index];
					break;
				}
			}
		}
		return new RecordImplCompareAble(newCols);
	}

	/**
	 * Walks the ring from the head's successor until it returns to the head, unlinking the first
	 * set with the given id and closing it. A missing id is only logged, and a DSException from
	 * closing is dropped.
	 */
	public void releaseDataBlock(int id)
	{
		try
		{
			DataBlockSet pre = this.blockSet;
			DataBlockSet current = this.blockSet.getNext();
			do
			{
				if (current.getId() == id)
				{
					pre.setNext(current.getNext());
					current.close();
					return;
				}
				pre = current;
				current = current.getNext();
			} while (current != blockSet);
			log.debug("realease ID[" + id + "] not found");
		} catch (DSException x)
		{}
	}

	/**
	 * Deletes only the subdirectories this instance created, with their files; normalResult and
	 * the ring objects are left as they are.
	 */
	public void close()
	{
		deleteBurstFiles();
	}

	protected void finalize()
	{
		deleteBurstFiles();
	}

	private void deleteBurstFiles()
	{
		int length = burstFiles.size();
		for (int i = 0; i < length; i++)
		{
			File temp = (File) burstFiles.get(i);
			deleteDirectory(temp);
		}
	}

	/**
	 * 递归方式删除某目录。
	 * 
	 * @param dir
	 */
	public static void deleteDirectory(File dir)
	{
		// A null, missing or non-directory path throws IllegalArgumentException, so a recorded
		// directory that has already been removed throws here.
		if (dir == null || !dir.isDirectory())
		{
			throw new IllegalArgumentException("Argument " + dir
					+ " is not a directory. ");
		}
		// Entries are deleted before their parent, since File.delete removes a directory only when
		// it is empty.
		File[] entries = dir.listFiles();
		int sz = entries.length;
		for (int i = 0; i < sz; i++)
		{
			if (entries[i].isDirectory())
			{
				deleteDirectory(entries[i]);
			}
			else
			{
				entries[i].delete();
			}
		}
		dir.delete();
	}

	/**
	 * Null until a single-block burst, or a burst with collectAll, has completed.
	 */
	public DataBlockSet getNormalResult()
	{
		return normalResult;
	}

	/**
	 * Index from recipient key values to the recipient rows carrying them, built once in the
	 * constructor by reading the entire recipient relation.
	 */
	class KeyComparator
	{
		/**
		 * Each value is a single JRecord for a key seen once, promoted to a List when the key
		 * repeats.
		 */
		HashMap keyMap = new HashMap();

		KeyComparator(IRelationData relation, String[] keyName)
				throws DSException
		{
			DbBufferDataAdapterRelation input = new DbBufferDataAdapterRelation(
					relation, true, new DbValue[0]);
			JDbBufferCursor cursor = input.createCursor();
			JRecord oldRecord = cursor.createRecord();
			JRecord oldKeyRecord = createKeyRecord(relation.getMetaData(),
					keyName);
			RecordConvertor oldCon = new RecordConvertor(oldRecord
					.getRecordModel(), oldKeyRecord.getRecordModel());
			JRecord newRecord = cursor.createRecord();
			RecordModelInfo modelInfo = new RecordModelInfo(newRecord
					.getRecordModel().getColDescs());
			RecordModel model = new RecordModel(modelInfo);
			RecordConvertor converter = new RecordConvertor(model,
					model);
			while (cursor.next())
			{
				// Each row is copied into its own record because newRecord is reused by the
				// cursor; storing newRecord would leave every entry showing the last row.
				RecordImplCompareAble oRecord = new RecordImplCompareAble(model);
				newRecord.setPosition(cursor.getPosition());
				newRecord.refresh();
				converter.Refresh(newRecord, oRecord);
				// A fresh key record per row, since it becomes a HashMap key and must keep its
				// values.
				JRecord oKeyRecord = createKeyRecord(relation.getMetaData(),
						keyName);
				oldCon.Refresh(oRecord, oKeyRecord);
				if (keyMap.containsKey(oKeyRecord))
				{
					Object accords = keyMap.get(oKeyRecord);
					if (accords instanceof JRecord)
					{
						List multi = new ArrayList();
						multi.add(accords);
						multi.add(oRecord);
						keyMap.put(oKeyRecord, multi);
					}
					else
					{
						((List) accords).add(oRecord);
					}
				}
				else
				{
					keyMap.put(oKeyRecord, oRecord);
				}
			}
		}

		/**
		 * Returns null for an unknown key, otherwise the matching rows in the order they were
		 * read.
		 */
		public JRecord[] getRecipient(JRecord requestKey)
		{
			Object result = keyMap.get(requestKey);
			if (result == null)
				return null;
			if (result instanceof JRecord)
			{
				JRecord[] obs = new JRecord[1];
				obs[0] = (JRecord) result;
				return obs;
			}
			else
			{
				List record = (List) result;
				JRecord[] records = new JRecord[record.size()];
				record.toArray(records);
				return records;
			}
		}
	}
}
