/*
 * Runs compiled report formulas over input rows to produce computed output columns. The
 * constructor reads a formula declaration file, sorts the formulas and loads their compiled class.
 * setExecutableFunctions then names one formula per output column and checks its type.
 * initMetaData creates the formula instance, builds a cell tuple of the referenced input fields
 * followed by the formula cells, and hands that tuple and the parameters to the formula. Each
 * execute call copies the input fields into that shared cell tuple, runs the formulas in sorted
 * order and writes the output cells to the given output tuple; the tuple and index arrays are
 * reused and rewritten on every call.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.SqlTypes;
import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.extendproject.function.IExtendFunctionExecutor;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoSqlBlob;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbReal;
import jet.connect.DbRecordModel;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.dataengine.api.DSException;
import jet.formula.DataType;
import jet.formula.FormulaClassLoader;
import jet.formula.JavaFormula;
import jet.formula.SymbolInfo;

public class RptFormulaFunctionExecutor extends FunctionBase implements IExtendFunctionExecutor {

  /**
   * Compiled formula class defined by loadClass from the class file bytes; instantiateFormula
   * creates formula from it.
   */
  private Class loadedClass = null;
  /**
   * Instance of the loaded class, created in initMetaData; execute and setSpicalFields use it, so
   * they need initMetaData first.
   */
  private JavaFormula formula = null;

  /**
   * Input relation metadata, read by 1-based column number; createTuple picks the DB field cells
   * from it.
   */
  private JRelationMetaData metaData = null;
  /**
   * Output relation metadata kept by setExecutableFunctions; fillResult takes each output column's
   * type from it.
   */
  private JRelationMetaData outputMetaData = null;

  /**
   * Callee id of each formula in sorted order, passed to formula.schedule in execute.
   */
  private int[] formulaCallees = null;
  /**
   * Cell index in cellTuple where each sorted formula's result is stored, at the same position as
   * its callee in formulaCallees.
   */
  private int[] formulaCellIndexes = null;
  /**
   * 1-based input column number for each DB field cell, in the order those cells were added.
   * Example: input columns A, B, C with only B and C referenced give {2, 3}.
   */
  private int[] dbFieldIndexes = null;
  /**
   * Cell index of each executable function, in output column order, read by fillResult.
   */
  private int[] outputCellIndexes = null;
  /**
   * Working row shared with the formula as its environment: DB field cells first, then formula
   * cells.
   */
  private DSTuple cellTuple = null;
  /**
   * Upper-cased input column names; position i holds column i+1.
   */
  private String[] columnNames;

  /*
    * 需要系统进行运算的函数集合
    * Executable Functions:
    * A string array to store the executable functions only.
    * */
  protected String[] executableFunctions = null;

  /**
   * Leaves the formula class unloaded; className and classPath must be set before loadClass can
   * work.
   */
  public RptFormulaFunctionExecutor() {
  }

  /**
   * Loads the formula information from the given declare file and loads the formula class.
   */
  public RptFormulaFunctionExecutor(String workspacePath) throws DSException, FileNotFoundException {

    //==== Process the class name and class file path ======
    FunctionInfoXMLTransfer loader = new FunctionInfoXMLTransfer();
    // Opening the file can throw FileNotFoundException, which propagates as declared, so in is
    // non-null once the load starts.
    FileInputStream in = null;
    try {
      in = new FileInputStream(new File(workspacePath));
      loader.loadFormulaInfo(in);
    } catch (DSException ime) {
      // On a load failure the stream is closed before the DSException is rethrown; if closing
      // fails as well, a DSF5 error carrying the original message stack is thrown instead.
      try {
        in.close();
      } catch (IOException ie) {
        throw new DSException(DSException.ErrorType.ErrorInner,
                              DSException.ExceptionLevel.Fatal,
                              "DSF5", "Close file failed: " + workspacePath, true, ime.getMessageStack()
            );
      }
      throw ime;
    }
    // The stream is also closed on the success path; a close failure there becomes DSF6.
    try {
      in.close();
    } catch (IOException ie) {
      throw new DSException(DSException.ErrorType.ErrorInner,
                            DSException.ExceptionLevel.Fatal,
                            "DSF6","Close file failed: " + workspacePath,true,null
          );
    }

    // functions and the sort below are inherited; the sort must follow the load so that it sees
    // the loaded formulas.
    functions = loader.getFormulas();
    //Sort formulas.
    sortAllFormulas();

    // loadClass joins the class path and class name by plain concatenation, so the path must end
    // with a separator.
    className = loader.getClassName();
    classPath = loader.getClassPath();
    //loads formula class
    loadClass();
  }

  /**
   * Loads the formula class file from the class path.
   *
   * @throws DSException
   */
  public void loadClass() throws DSException {
    int len = 0;
    // Example: classPath "/ws/cls/" and className "Fml1" read "/ws/cls/Fml1.class"; a missing file
    // becomes DSF7.
    FileInputStream in = null;
    try {
      in = new FileInputStream(classPath + className + ".class");
    } catch (FileNotFoundException fe) {
      throw new DSException(DSException.ErrorType.ErrorInner,
                            DSException.ExceptionLevel.Fatal,
                            "DSF7",
                            "file not found: " + classPath + className + ".class",
                            true,
                            null
          );
    }
    byte[] classBytes = null;
    try {
      // The size comes from available() and the bytes from a single read; any IOException becomes
      // DSF8.
      len = in.available();
      classBytes = new byte[len];
      in.read(classBytes);
      in.close();
    } catch (IOException ie) {
      throw new DSException(DSException.ErrorType.ErrorInner,
                            DSException.ExceptionLevel.Fatal,
                            "DSF8",
                            "IOException encounted when read class file",
                            true,
                            null);
    }

    // Each call defines the bytes in a new FormulaClassLoader and replaces loadedClass; a
    // ClassNotFoundException becomes DSF9.
    FormulaClassLoader l = new FormulaClassLoader();
    try {
      loadedClass = l.defineClass(
          className,
          classBytes
          );
    } catch (ClassNotFoundException ce) {
      throw new DSException(DSException.ErrorType.ErrorInner,
                            DSException.ExceptionLevel.Fatal,
                            "DSF9",
                            "class not found: " + className,
                            true,null);
    }
  }

  /**
   * Get an instance of formula class loaded.
   *
   * @throws DSException
   */
  private void instantiateFormula() throws DSException {
    // Needs loadClass to have run. Class.newInstance uses the no-argument constructor; an
    // inaccessible or failing constructor gives DSF10 or DSF11, and the class must implement
    // JavaFormula for the cast.
    try {
      formula = (JavaFormula) loadedClass.newInstance();
    } catch (IllegalAccessException ae) {
      throw new DSException(DSException.ErrorType.ErrorInner,
                            DSException.ExceptionLevel.Fatal,
                            "DSF10",
                            "IllegalAccessException encountered during initialize class " + className,
                            true,
                            null);
    } catch (InstantiationException ie) {
      throw new DSException(DSException.ErrorType.ErrorInner,
                            DSException.ExceptionLevel.Fatal,
                            "DSF11",
                            "InstantiationException encountered during initialize class " + className,
                            true,
                            null);
    }
  }

  /**
   * Builds the cell row the formula works on and the index arrays that execute and fillResult use.
   * It reads executableFunctions, metaData and columnNames, so setExecutableFunctions and the
   * start of initMetaData must run first.
   */
  private DSTuple createTuple() throws DSException {
    // formulaSorted, inherited, lists cell names in the order their formulas run; it fixes both
    // the formula cell layout and the call order in execute.
    formulaSorted = sortFormulas(executableFunctions);


    //====== Creating Tuple =========
    ArrayList colDescs = new ArrayList();
    // Every input field name referenced by any executable function; a field used by several
    // functions still gets one cell.
    Set  reqColumns = new HashSet();

    for (int ii = 0; ii < executableFunctions.length; ii++) {
      String[] dbFieldsReference = getDBFieldRef(executableFunctions[ii]);
      for (int i = 0; i < dbFieldsReference.length; i++) {
        reqColumns.add(dbFieldsReference[i]);
      }
    }

    int count = 0;
    final List arrays = new ArrayList();
    final int columnCount = metaData.getColumnCount();
    // Input columns keep their metadata order, and unreferenced ones get no cell; matching uses
    // the upper-cased names in columnNames.
    for (int idx = 1; idx <= columnCount; idx++) {    // db field
      if (!(reqColumns.contains(columnNames[idx - 1]))) {
        continue;
      }
      int sqltype = SqlTypes.typeToSqlType(metaData.getColumnType(idx));

      // Remembers the 1-based input column so fillCell can read it later.
      arrays.add(new Integer(idx));

      // BLOB columns get precision 0; all others take precision from the metadata, along with
      // scale, nullability and currency.
      DSColDesc cd = new DSColDesc(
          columnNames[idx - 1],
          sqltype,
          (sqltype == java.sql.Types.BLOB) ? 0 : metaData.getPrecision(idx),
          metaData.getScale(idx),
          SqlTypes.typeIsNullableToSql(metaData.isNullable(idx)),
          metaData.isCurrency(idx));
      // Cells are numbered from 1 in the order added, so DB field cells come before every formula
      // cell.
      cd.setColIndex(++count);
      cd.isDBField = true;
      colDescs.add(cd);
    }
    // Copies the boxed column numbers into a plain array; the scratch list and set are then
    // cleared.
    dbFieldIndexes = new int[arrays.size()];
    for (int k = 0; k < dbFieldIndexes.length; k++) {
      dbFieldIndexes[k] = ((Integer) arrays.get(k)).intValue();
    }
    arrays.clear();
    reqColumns.clear();

    // formula
    SymbolInfo aSymbol = null;

    int c = formulaSorted.size();
    for (int i = 0; i < c; i++) {

      String cellName = (String) formulaSorted.get(i);

      // Looked up by cell name in the inherited functions map.
      DSFunction function = (DSFunction) functions.get(cellName);

      // Skip functions without formula information.
      if(function.formulainfo != null) {
        // The cell's SQL type comes from the formula's declared result type via DataType.FmlToSql,
        // along with its precision and scale.
        aSymbol = function.formulainfo.formulatype;

        // cell
        DSColDesc cd = new DSColDesc(cellName,
                                     DataType.FmlToSql(aSymbol.getDataType()),
                                     aSymbol.getPrecise(),
                                     aSymbol.getScale(),
                                     2);
        // Formula cells continue the numbering: with two DB field cells, the first formula cell
        // gets 3.
        cd.setColIndex(++count);
        cd.isDBField = false;
        colDescs.add(cd);
      }
    }

    DSColDesc[] colDescs2 = new DSColDesc[colDescs.size()];
    colDescs.toArray(colDescs2);

    // The record model keeps the descriptors in the order built; indexOfCell below finds cells in
    // it by name.
    DSTuple tuple = new DSTuple(new DbRecordModel(colDescs2,(Groupable)null));
    DbRecordModel recordModel = tuple.getRecordModel();

    // One callee and one result cell per sorted formula, at the same array position.
    formulaCallees = new int[formulaSorted.size()];
    formulaCellIndexes = new int[formulaCallees.length];
    for (int i = 0; i < formulaCallees.length; i++) {
      String cellName = (String) formulaSorted.get(i);
      DSFunction function = (DSFunction) functions.get(cellName);

      formulaCallees[i] = function.formulainfo.callee;
      formulaCellIndexes[i] = recordModel.indexOfCell(cellName);
    }

    // One entry per output column, in the order of the output metadata.
    outputCellIndexes = new int[executableFunctions.length];
    for (int idx = 0; idx < executableFunctions.length; idx++) {
      outputCellIndexes[idx] = recordModel.indexOfCell(executableFunctions[idx]);
    }

    return tuple;
  }

  /**
   * Prepares the executor for rows of the given input relation. It must follow
   * setExecutableFunctions, because createTuple reads executableFunctions. Column names are
   * upper-cased before createTuple compares them with the field references.
   */
  public void initMetaData(JRelationMetaData metaData) throws DSException {
    this.metaData = metaData;
    columnNames = new String[metaData.getColumnCount()];
    for (int idx = 0; idx < columnNames.length; idx++) {
      columnNames[idx] = metaData.getColumnName(idx + 1).toUpperCase();
    }
    // Each call creates a fresh formula instance; its environment and parameters are set only
    // after the cell tuple exists.
    instantiateFormula();
    cellTuple = createTuple();

    //====== Set Environment ======
    formula.setEnvironment(cellTuple);

    //====== Set Parameters ======
    formula.setParameters(getParameters());
  }

  /**
   * Makes each output column an executable function named by its upper-cased column name, keeps
   * the metadata for fillResult, and checks each function's type.
   */
  public void setExecutableFunctions(JRelationMetaData metaData) throws DSException {
    int c = metaData.getColumnCount();
    executableFunctions = new String[c];

    for(int idx = 0; idx < c; ++idx) {
      executableFunctions[idx] = metaData.getColumnName(idx+1).toUpperCase();
    }

    //====== Check DataType =========
    outputMetaData = metaData;
    // The formula's declared type, mapped to SQL, must equal the output column's SQL type;
    // otherwise a plain DSException() is thrown.
    for (int i = 0; i < c; i++) {
      DSFunction ds = (DSFunction)functions.get(executableFunctions[i]);
      if(DataType.FmlToSql(ds.formulainfo.formulatype.getDataType())
                != SqlTypes.typeToSqlType(metaData.getColumnType(i+1))) {
        throw new DSException();
      }
    }
  }

  /**
   * Stores the value on the Parameter of that name in the inherited parameters table. The table
   * handed to the formula is built from the values held when initMetaData runs.
   */
  public void setParameter(String name, DbValue dbValue)
  {
	  ((Parameter)parameters.get(name)).setValue(dbValue);
  }

  /**
   * Copies one input column of the row into one DB field cell, choosing the getter and the Db
   * value class by the cell's SQL type, and then sets the cell's null flag.
   */
  private void fillCell(ITuple ds, DbColDesc cd, DbValue column) throws DSException {
    try {
      // Looks up dbFieldIndexes at the cell's colIndex; the record model numbers the cells from 0,
      // the DB field cells first, like the array.
      int idx = dbFieldIndexes[cd.getColIndex()];

      // Each branch casts column to the Db value class for its type before assigning its value.
      switch (cd.sqlType) {
        case java.sql.Types.VARCHAR:
        case java.sql.Types.LONGVARCHAR:
        case java.sql.Types.CHAR:
          ((DbChar)column).value = ds.getString(idx);
          break;

        case java.sql.Types.BIGINT:
          ((DbBigInt)column).value = ds.getLong(idx);
          break;

        case java.sql.Types.INTEGER:
          ((DbInteger)column).value = ds.getInt(idx);
          break;

        case java.sql.Types.DECIMAL:
        case java.sql.Types.NUMERIC:
          ((DbDecimal)column).value = ds.getBigDecimal(idx);
          break;

        case java.sql.Types.DOUBLE:
          ((DbDouble)column).value = ds.getDouble(idx);
          break;

        case java.sql.Types.REAL:
        case java.sql.Types.FLOAT:

          // If getFloat throws a DSException, the value is read as a string and parsed; a
          // non-numeric string then throws NumberFormatException.
          try {
            ((DbReal)column).value = ds.getFloat(idx);
          } catch (DSException e) {
            ((DbReal)column).value =  Float.parseFloat(ds.getString(idx));
          }

          break;

        case java.sql.Types.BIT:
          ((DbBit)column).value = ds.getBoolean(idx);
          break;

        // TINYINT is read with getShort into a DbTinyInt.
        case java.sql.Types.TINYINT:
          ((DbTinyInt)column).value = ds.getShort(idx);
          break;

        case java.sql.Types.SMALLINT:
          ((DbSmallInt)column).value = ds.getShort(idx);
          break;

        case java.sql.Types.BINARY:
        case java.sql.Types.LONGVARBINARY:
          ((DbBinary)column).value = ds.getBytes(idx);
          break;

        case java.sql.Types.BLOB:
          // A null BLOB leaves the cell value unchanged, and only the null flag below is updated.
          if(ds.getBlob(idx) == null) break;
          // java.sql.Blob positions start at 1, so getBytes(1, length) reads the whole value; the
          // length is cast to int.
          Blob blob = new MirevoSqlBlob(ds.getBlob(idx));
          ((DbBinary)column).value = blob.getBytes(1, (int)blob.length());
          break;
        case java.sql.Types.DATE:
          // Dates, times and timestamps are stored as their getTime() value; a null read leaves
          // the previous value, and the null flag marks the cell.
          Date date = ds.getDate(idx);
          if(date != null)
          {
            ((DbDate)column).value = date.getTime();
          }
          break;

        case java.sql.Types.TIME:
          Time time = ds.getTime(idx);
          if(time != null)
          {
            ((DbTime)column).value = time.getTime();
          }
          break;

        case java.sql.Types.TIMESTAMP:
          Timestamp timestamp = ds.getTimeStamp(idx);
          if(timestamp != null)
          {
            ((DbTimestamp)column).value = timestamp.getTime();
          }
          break;

        // Any other type, CLOB included, fails with DSF13 naming the column.
        default:
          String msg = "Unsupported sql type : "+cd.getSqlType() + " of the column "+cd.colName;
          throw new DSException(DSException.ErrorType.ErrorInner,
                                DSException.ExceptionLevel.Fatal,
                                "DSF13", msg, true, null);
      }

      // The null flag is taken from ds.wasNull() after the typed read, so this check must stay
      // after the switch.
      if (ds.wasNull() == true) {
        column.bNull = true;
      }
      else {
        column.bNull = false;
      }

    } catch (SQLException se) {
      throw new DSException(DSException.ErrorType.ErrorInner,
                            DSException.ExceptionLevel.Fatal,
                            "DSF14", "SQLException encounted during retrieve data. column: "
                            + cd.colName+"\n"+se.toString(),
                            true,
                            null);
    }
  }

  /**
   * The argument is not read; the formula's system username field is set to the fixed string
   * "userName". The method needs initMetaData first, because formula is created there.
   */
  public void setSpicalFields(Object metalocaldata) {
    // Special fields.
    formula.__sys__USERNAME().set("userName");
  }

/**
 * Processes one input row after setExecutableFunctions and initMetaData have run, and returns
 * outTuple itself once it is filled.
 */
public ITuple execute(ITuple inTuple, AAdditionTuple outTuple) throws DSException {
    DSColDesc[] cds = (DSColDesc[])cellTuple.getRecordModel().getColDescs();
    // The first dbFieldIndexes.length descriptors are the DB field cells, because createTuple
    // added them before any formula cell.
    int convertNumber = dbFieldIndexes.length;
    for (int i = 0; i < convertNumber; i++)
    {
      fillCell(inTuple, cds[i], cellTuple.getCell(cds[i].getColIndex()));
    }
    // Formulas run in sorted order, and each result is stored into its cell of the shared tuple
    // before the next call.
    for(int i = 0; i < formulaCallees.length; i++)
    {
      DbValue dbValue = formula.schedule(formulaCallees[i]);
      cellTuple.setCell(formulaCellIndexes[i], dbValue);
    }
    // Output values are read from the cells only after every formula has run.
    fillResult(outTuple);
    return outTuple;
  }

  /**
   * Appends one value per output column to result, in output order, and picks the put method by
   * that column's type. A missing cell, or one flagged null, becomes putNull with that type.
   */
  private void fillResult(AAdditionTuple result) throws DSException {
    int columnEndIdx = outputCellIndexes.length;
    for (int i = 0; i < columnEndIdx; i++) {
      // add a column
      int columnType = outputMetaData.getColumnType(i+1);
      switch(columnType) {
        case java.sql.Types.VARCHAR:
        case java.sql.Types.CHAR:
        case java.sql.Types.LONGVARCHAR:

          // Each branch casts the cell to the Db value class for its type.
          DbChar dbchar = (DbChar)cellTuple.getCell(outputCellIndexes[i]);
          if (dbchar == null || dbchar.bNull) {
            result.putNull(columnType);
          }
          else{
            result.putString(dbchar.value);
          }
          break;

        case java.sql.Types.BIGINT:
          DbNumber bi = (DbBigInt)cellTuple.getCell(outputCellIndexes[i]);
          if (bi == null || bi.bNull) {
            result.putNull(columnType);
          }
          else{
            result.putLong(bi.longValue());
          }
          break;

        case java.sql.Types.INTEGER:
          DbNumber di = (DbInteger)cellTuple.getCell(outputCellIndexes[i]);
          if (di == null || di.bNull) {
            result.putNull(columnType);
          }
          else{
            result.putInt(di.intValue());
          }
          break;

        // DOUBLE reads the cell as any DbNumber and converts it with doubleValue.
        case java.sql.Types.DOUBLE:
          DbNumber dou = (DbNumber)cellTuple.getCell(outputCellIndexes[i]);
          if (dou == null || dou.bNull) {
            result.putNull(columnType);
          }
          else{
            result.putDouble(dou.doubleValue());
          }
          break;

        case java.sql.Types.DECIMAL:
        case java.sql.Types.NUMERIC:
          DbDecimal dd = (DbDecimal)cellTuple.getCell(outputCellIndexes[i]);
          if (dd == null || dd.bNull) {
            result.putNull(columnType);
          }
          else{
            result.putBigDecimal(dd.value);
          }
          break;

        case java.sql.Types.FLOAT:
        case java.sql.Types.REAL:
          DbNumber f = (DbReal)cellTuple.getCell(outputCellIndexes[i]);
          if (f == null || f.bNull) {
            result.putNull(columnType);
          }
          else{
            result.putFloat(f.floatValue());
          }
          break;

        case java.sql.Types.BIT:
          DbBit b = (DbBit)cellTuple.getCell(outputCellIndexes[i]);
          if (b == null || b.bNull) {
            result.putNull(columnType);
          }
          else{
            result.putBoolean(b.value);
          }
          break;

        // TINYINT, BINARY, BLOB and CLOB outputs each throw a plain DSException.
        case java.sql.Types.TINYINT:
          throw new DSException();

        case java.sql.Types.SMALLINT:
          DbNumber sin = (DbSmallInt)cellTuple.getCell(outputCellIndexes[i]);
          if (sin == null || sin.bNull) {
            result.putNull(columnType);
          }
          else{
            result.putShort(sin.shortValue());
          }
          break;

        case java.sql.Types.BINARY:
          throw new DSException();

        case java.sql.Types.BLOB:
          throw new DSException();

        case java.sql.Types.CLOB:
          throw new DSException();

        // Date, time and timestamp cell values are wrapped in a new MirevoDate, MirevoTime or
        // MirevoTimeStamp.
        case java.sql.Types.DATE:
          DbDate date = (DbDate)cellTuple.getCell(outputCellIndexes[i]);
          if (date == null || date.bNull)
            result.putNull(columnType);
          else
            result.putDate(new MirevoDate(date.value));

          break;

        case java.sql.Types.TIME:
          DbTime time = (DbTime)cellTuple.getCell(outputCellIndexes[i]);
          if (time == null || time.bNull)
            result.putNull(columnType);
          else
            result.putTime(new MirevoTime(time.value));

          break;

        case java.sql.Types.TIMESTAMP:
          DbTimestamp timestamp = (DbTimestamp)cellTuple.getCell(outputCellIndexes[i]);
          if (timestamp == null || timestamp.bNull)
            result.putNull(columnType);
          else
            result.putTimeStamp(new MirevoTimeStamp(timestamp.value));

          break;

        default:
          // Types with no case here are always output as null.
          result.putNull(columnType);
      }
    }
  }

  /**
   * get formula parameters
   * @return parameter values keyed by parameter name
   */
  protected Hashtable getParameters() {
    // A new table maps each parameter name to its current value. Hashtable rejects null values, so
    // every parameter needs a value by the time initMetaData calls this.
    Hashtable result = new Hashtable();
    Parameter parameter = null;
    Enumeration enums = parameters.elements();
    while (enums.hasMoreElements()) {
      parameter = (Parameter) enums.nextElement();
      result.put(parameter.getName(), parameter.getValue());
    }
    return result;
  }
}
