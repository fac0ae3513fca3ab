/*
 * Adds computed columns to an input relation, row by row. Construction checks the inputs and
 * requires the output metadata to list the input columns first and then the extension columns,
 * matched by alias. Each tuple keeps its own input tuple and record. On each init it copies the
 * input row into the record, writes in matching constant formula values, runs the formula executor
 * over the record and copies the record into a readable tuple. Closing the relation drops its
 * references and closes the input relation. Cancelling only sets a flag that getIOTime reports.
 */
package com.mirevo.dataservice.relational.localrelation.extend;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.ATuple;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.formulatool.FormulaExecutorFactory;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;
import com.mirevo.dataservice.relational.localrelation.util.LocalToolkit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.atapter.RelationalToolkit;
import jet.dataengine8.core.queryengine.impl.SimpleTuple;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.RecordImpl;
import jet.dataengine8.dbbuffer.RecordModel;

public final class ExtendRelatioinData extends ARelationData implements
                                                    JCancelListener {

  private DSLog            logger              = DSLog.getDSLog(ExtendRelatioinData.class.getName());
  /**
   * Set by cancel and read only by getIOTime; running tuples do not check it.
   */
  private boolean          cancelled           = false;
  private IRelationData    inputData;
  private JRelationMetaData  inputMetaData;
  private JRelationMetaData  outputMetaData;
  private String[]           extendNames;
  private JAttribute[]       extendMetas;
  private IExpressionExecutorEnv executorEnv;

  /**
   * Constant formula results taken from the executor environment at initialization, possibly null
   * or empty; every tuple copies them into its record by matching column names.
   */
  private DbValue[]          constantValues;
  
  private long               ioTime;

  private final int          columnCount         = -1;
  

  /**
   * @param name
   *            the relation name
   */
  public ExtendRelatioinData(String name, IExtendInformation information,
      IRelationData inputData, JRelationMetaData extendMetaData,
      IExpressionExecutorEnv env) throws DSException {
    super(name);
    initialize(information, inputData, extendMetaData, env);
  }


  /**
   * Each failed check throws IllegalArgumentException, in order: input data, extend names, extend
   * metas, result metadata, input metadata, then the executor environment.
   */
  private void initialize(IExtendInformation information,
      IRelationData inputData, JRelationMetaData resultMetaData,
      IExpressionExecutorEnv executorEnv) throws DSException {
    logger.debug("Extend data init start");
    // check input extend data
    if (inputData == null) {
      throw new IllegalArgumentException("input relation data was null");
    } 
    this.inputData = inputData;
    
    // check extend names
    if (information.getExtendNames() == null) {
      throw new IllegalArgumentException("input extend names was null");
    }
    // An empty names array is rejected here, so at least one extension column always exists.
    if (information.getExtendNames().length < 1) {
      throw new IllegalArgumentException("no string in input extend names");
    }
    this.extendNames = information.getExtendNames();
    
    // check metadata
    if (information.getExtendMetas() == null) {
      throw new IllegalArgumentException("input extend metas was null");
    }
    // Every extend meta must be a FormulaMapping; an empty metas array passes this loop but then
    // fails the length check below, because names has at least one entry.
    for (int i = 0; i < information.getExtendMetas().length; i++) {
      if (!(information.getExtendMetas()[i] instanceof FormulaMapping)) {
        throw new IllegalArgumentException("extendMetas must be FormulaMapping, just support formuls extension");
      }
    }
    if (information.getExtendNames().length != information.getExtendMetas().length) {
      throw new IllegalArgumentException(
          "extendMetas length not equals with extend names, "
              + "extendMetas : " + information.getExtendMetas().length
              + " extend names : " + information.getExtendNames().length);
    }
    this.extendMetas = information.getExtendMetas();

    if (resultMetaData == null) {
      throw new IllegalArgumentException("output relation metadata was null");
    }
    if (inputData.getMetaData() == null) {
      throw new IllegalArgumentException("input relation metadata was null");
    }
    this.inputMetaData = inputData.getMetaData();
    // Runs before outputMetaData is assigned, so a mismatch leaves no output metadata set.
    checkMetaData(resultMetaData, this.inputMetaData, this.extendMetas);
    this.outputMetaData = resultMetaData;
    
    if (executorEnv == null) {
      throw new IllegalArgumentException("executor environments was null");
    }
    this.executorEnv = executorEnv;
    // May be null; buildMappings treats null or empty as having no constants.
    this.constantValues = executorEnv.getConstantFormulaValues();
    
    logger.debug("Extend data init end");
  }

  /*
   * The output metadata must start with the parent columns followed by the
   * extension columns, matched by alias name
   */
  private void checkMetaData(JRelationMetaData resultMetaData,
      JRelationMetaData parentMetaData, JAttribute[] extendContent)
      throws DSException {
    LocalToolkit.logMetaData(logger, 8600, "output metadata: ", resultMetaData);
    LocalToolkit.logMetaData(logger, 8601, "input relation metadata: ",
        parentMetaData);
    LocalToolkit.logMetaData(logger, 8602, "input extend cols: ", extendContent);
    // The 1-based output position is shared by both loops, so extension columns are checked right
    // after the input columns. For example, with 3 input columns and 2 extensions, output columns
    // 1 to 3 must carry the input aliases and 4 to 5 the extension aliases. Output columns past
    // that are not checked.
    int index = 1;
    for (int i = 1; i <= parentMetaData
        .getColumnCount(); i++, index++) {
      JAttribute col = parentMetaData.getAttribute(i);
      // The alias comparison here is case-sensitive, while constant matching in buildMappings
      // ignores case.
      if (!col.getAliasName().equals(
          resultMetaData.getAttribute(index).getAliasName()))
        throw new IllegalArgumentException(
            "can match input relation metadata col : " + col.getAliasName()
                + " with output relation metadata col : "
                + resultMetaData.getAttribute(index).getAliasName());
    }
    for (int i = 0; i < extendContent.length; i++, index++) {
      JAttribute col = extendContent[i];
      if (!col.getAliasName().equals(
          resultMetaData.getAttribute(index).getAliasName()))
        throw new IllegalArgumentException(
            "can match extend relation metadata col : " + col.getAliasName()
                + " with output relation metadata col : "
                + resultMetaData.getAttribute(index).getAliasName());
    }

  }

  /**
   * @return ITuple: Extend Tuple
   * @see ATuple
   */
  protected ITuple createTupleReal() throws DSException {
    // Each call builds a separate tuple with its own input tuple, record and formula executor;
    // only metadata, environment and constants are shared.
    return new ExtendTuple();
  }

  /**
   * @see ARelationData#onClose()
   */
  protected void onClose() throws DSException {
    this.executorEnv = null;
    if (extendMetas != null) {
      // Each array is cleared while holding a lock on that array itself, then the field is
      // dropped.
      synchronized (extendMetas) {
        for (int i = 0; i < extendMetas.length; i++)
          extendMetas[i] = null;
        this.extendMetas = null;
      }
    }

    if (extendNames != null) {
      synchronized (extendNames) {
        for (int i = 0; i < extendNames.length; i++)
          extendNames[i] = null;
        this.extendNames = null;
      }
    }

    this.outputMetaData = null;
    if (inputData != null) {
      synchronized (inputData) {
        // The input relation is closed only if it is still open, so an input that was closed
        // elsewhere is not closed twice.
        if (!inputData.isClosed())
          inputData.close();
        inputData = null;
      }
    }
  }

  public void cancel(CancelEvent cancelEvent) throws DSException {
    // A null event throws IllegalStateException; any other event just sets the flag, with no
    // effect on rows already being read.
    if (cancelEvent == null) {
      throw new IllegalStateException("CancelEvent was null");
    }
    this.cancelled = true;
  }

  public JRelationMetaData getMetaData() throws DSException {
    return outputMetaData;
  }

  public IRowID createRowID() throws DSException {
    // Row IDs and emptiness come straight from the input relation, since extension adds columns
    // but never rows.
    return inputData.createRowID();
  }

  public int getType() throws DSException {
    return 67108880;
  }

  public boolean isEmpty() throws DSException {
    return inputData.isEmpty();
  }

  /**
   * inner ExtendTuple class
   */
  private class ExtendTuple extends ATuple {

    private IFormulaExecutor formulaExecutor;
    private Record           record;
    private ITuple           dependTuple;
    private SimpleTuple      simpleTuple;
    private RelationalToolkit toolkit;
    /**
     * Parallel to constantIndexes: entry k is a 0-based cell in the record, and constantIndexes[k]
     * is the position of the constant value copied into it.
     */
    private int[] recordIndexes;
    private int[] constantIndexes;
    private boolean hasConstants;
    
    public ExtendTuple() throws DSException {
      // The record is built from the output metadata before the executor is created because the
      // executor is bound to this record; buildMappings runs last because it reads outputMetaData
      // and constantValues.
      this.dependTuple = inputData.createTuple();
      this.simpleTuple = new SimpleTuple(outputMetaData);
      this.record = new RecordImpl(new RecordModel(MetaDataTool
          .getCols(outputMetaData)));
      formulaExecutor = FormulaExecutorFactory.getFormulaExecutor(
          executorEnv.getJavaFormulaTranscript(), executorEnv.getContainer(),
          record, executorEnv.getSpecialFields());
      this.toolkit = new RelationalToolkit();
      buildMappings();
    }
    
    private void buildMappings() throws DSException {
      if (constantValues == null || constantValues.length < 1) {
        this.hasConstants = false;
        return;
      }
      
      List tmpRecordMapping = new ArrayList();
      List tmpConstantMapping = new ArrayList();
      // For each output column, the first constant whose column name equals its alias, ignoring
      // case, is taken; the break keeps it to one constant per column. For example, output columns
      // A, B, C with constants named c and x give recordIndexes [2] and constantIndexes [0], where
      // i - 1 turns column 3 into cell 2.
      for (int i = 1; i <= outputMetaData.getColumnCount(); i++) {
        for (int j = 0; j < constantValues.length; j++) {
          if (outputMetaData.getAttribute(i).getAliasName().equalsIgnoreCase(constantValues[j].getColDesc().getColName())) {
            tmpRecordMapping.add(new Integer(i - 1));
            tmpConstantMapping.add(new Integer(j));
            break;
          }
        }
      }
      // When no column matches, hasConstants keeps its default false and the index arrays stay
      // null.
      if (tmpRecordMapping.size() <= 0) return;
      this.hasConstants = true;
      
      // Both lists are added to together, so their sizes always match when this check is reached.
      if (tmpRecordMapping.size() != tmpConstantMapping.size()) {
        throw new IllegalStateException("internal error, tmpRecordMapping.size() != tmpConstantMapping.size()");
      }
      this.recordIndexes = new int[tmpRecordMapping.size()];
      for (int i = 0; i < tmpRecordMapping.size(); i++) {
        this.recordIndexes[i] = ((Integer)tmpRecordMapping.get(i)).intValue();
      }
      this.constantIndexes = new int[tmpConstantMapping.size()];
      for (int i = 0; i < tmpConstantMapping.size(); i++) {
        this.constantIndexes[i] = ((Integer)tmpConstantMapping.get(i)).intValue();
      }
    }

    public ITuple getDependTuple() {
      return dependTuple;
    }

    public void init(int rowIndex) throws DSException {
      // The order matters: input values go into the record first, constants then overwrite any
      // same-named cells, the formulas run on that record, and only then is the result copied into
      // simpleTuple for the getters.
      this.simpleTuple.refresh();
      this.dependTuple.init(rowIndex);
      this.toolkit.refreshTuple2Record(inputMetaData, dependTuple, record);
      if (this.hasConstants)
        copyConstants(record, constantValues);
      formulaExecutor.exec();
      this.toolkit.refreshRecord2Tuple(outputMetaData, record, this.simpleTuple);
    }
    
    private void copyConstants(Record record2, DbValue[] constantValues2) {
      // Values are written in place through the record's value array, so the record's cell objects
      // are reused across rows rather than replaced.
      if (this.recordIndexes.length <= 0) return;
      DbValue[] cells = record2.getValueArray();
      for (int i = 0; i < this.recordIndexes.length; i++) {
        cells[this.recordIndexes[i]].set(constantValues2[this.constantIndexes[i]]);
      }
    }
    public JRelationMetaData getMetaData() throws DSException {
      return outputMetaData;
    }

    public boolean isNull(int columnIndex) throws DSException {
      return this.simpleTuple.isNull(columnIndex);
    }

    public boolean wasNull() throws DSException {
      return this.simpleTuple.wasNull();
    }

    /**
     * The input tuple is closed and dropped here.
     */
    public void close() throws DSException {
      // Closes the input tuple and the inner tuple and nulls the fields; any later init or getter
      // call on this tuple would fail on them.
      this.dependTuple.close();
      this.dependTuple = null;
      this.simpleTuple.close();
      this.simpleTuple = null;
      this.formulaExecutor = null;
      this.record = null;

    }

    /**
     * Every getter reads simpleTuple, so it returns the row set by the latest init, using
     * simpleTuple's index convention.
     */
    public int dataType(int index) throws DSException {
      return this.simpleTuple.dataType(index);
    }

    public BigDecimal getBigDecimal(int index) throws DSException {
      return this.simpleTuple.getBigDecimal(index);
    }

    public Blob getBlob(int index) throws DSException {
      return this.simpleTuple.getBlob(index);
    }

    public boolean getBoolean(int index) throws DSException {
      return this.simpleTuple.getBoolean(index);
    }

    public byte getByte(int index) throws DSException {
      return this.simpleTuple.getByte(index);
    }

    public byte[] getBytes(int index) throws DSException {
      return this.simpleTuple.getBytes(index);
    }

    public Clob getClob(int index) throws DSException {
      return this.simpleTuple.getClob(index);
    }

    public Date getDate(int index) throws DSException {
      return this.simpleTuple.getDate(index);
    }

    public double getDouble(int index) throws DSException {
      return this.simpleTuple.getDouble(index);
    }

    public float getFloat(int index) throws DSException {
      return this.simpleTuple.getFloat(index);
    }

    public int getInt(int index) throws DSException {
      return this.simpleTuple.getInt(index);
    }

    public long getLong(int index) throws DSException {
      return this.simpleTuple.getLong(index);
    }

    public Object getObject(int index) throws DSException {
      return this.simpleTuple.getObject(index);
    }

    public short getShort(int index) throws DSException {
      return this.simpleTuple.getShort(index);
    }

    public String getString(int index) throws DSException {
      return this.simpleTuple.getString(index);
    }

    public Time getTime(int index) throws DSException {
      return this.simpleTuple.getTime(index);
    }

    public Timestamp getTimeStamp(int index) throws DSException {
      return this.simpleTuple.getTimeStamp(index);
    }

    public Array getArray(int index) throws DSException {
      return this.simpleTuple.getArray(index);
    }

    public IRelationData getRelationData(int index) throws DSException {
      return this.simpleTuple.getRelationData(index);
    }

  }


  public long getIOTime() {
    // Returns -1 once any cancel event has been received, otherwise the stored ioTime.
    if (cancelled)
      return -1;
    return ioTime;
  }

}
