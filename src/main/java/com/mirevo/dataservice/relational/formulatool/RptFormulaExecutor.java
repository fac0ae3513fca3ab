/*
 * Evaluates compiled report formulas over rows of data, either directly against a report Record or
 * one tuple at a time against relational metadata. In the metadata path, init binds the output
 * columns first to choose which formulas to run. It then binds the input columns, creating a fresh
 * formula object and a descriptor tuple whose cells hold the referenced database fields followed
 * by the formula results in dependency order. Each execute call copies the needed input fields
 * into that shared tuple, schedules every non-global formula, and writes the output row from
 * formula cells or straight from the input. The Record-based constructor fills the callee and cell
 * arrays itself, so that exec can run the formulas in place.
 */
package com.mirevo.dataservice.relational.formulatool;

import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.extendproject.function.jreportformula.DSColDesc;
import com.mirevo.dataservice.relational.extendproject.function.jreportformula.DSTuple;
import com.mirevo.dataservice.relational.extendproject.function.jreportformula.FunctionBase;
import com.mirevo.dataservice.relational.extendproject.function.jreportformula.Parameter;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoSqlBlob;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.ArrayList;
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
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.DSLog;
import jet.formula.DataType;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.SymbolInfo;
import jet.util.HashVector;

/**
 * The formula map, parameter table, sorted formula list and name helpers are inherited from
 * FunctionBase. Per-row values live in resultTuple and javaFormula, so one execute call must
 * finish before the next starts.
 */
public class RptFormulaExecutor extends FunctionBase implements IFormulaExecutor {
    /**
     * Runtime class of the formula object given to the first constructor. createFormulaInstance
     * builds a fresh copy of it through its no-argument constructor, so the metadata path needs
     * that class to have one.
     */
    private Class                    formulaClass         = null;

    /**
     * The object that schedules formulas. Its environment is either the caller's Record or
     * resultTuple, and init replaces it with a new instance.
     */
    private JavaFormula              javaFormula          = null;

    /**
     * Set by bindInputMetaData. Column numbers read from it are 1-based.
     */
    private JRelationMetaData        inputMetaData        = null;

    /**
     * Set by bindOutputMetaData. copyGroupFields writes one value per column of it, in column
     * order.
     */
    private JRelationMetaData        outputMetaData       = null;

    /**
     * Fill the real dependent formula Callee No. into it
     */
    private int[]                    formulaCallees       = null;

    /* the formulas which need executed, in dependent order */
    private JetRptFormula[]          formulas             = null;

    /**
     * Fill the real dependent formula Cell index into it
     */
    private int[]                    formulaCellIndexes   = null;

    /**
     * Fill the real input tuple index of each needed db field into it
     */

    private int[]                    tupleColumnIndexes   = null;

    /**
     * result tuple cell index of each output column, or unmappedIndex if the column is not a formula
     */
    private int[]                    groupCellIndexes     = null;

    /**
     * input tuple index of each output column which is not a formula
     */
    private int[]                    groupTupleIndexes    = null;

    /**
     * usually be a DSTuple instance which contains all dependent functions results
     */
    private DSTuple                  resultTuple          = null;

    /**
     * Upper-cased input column names, where index i holds column i+1, so they can be matched
     * against the upper-cased field names that formulas reference.
     */
    private String[]                 columnNames;

     
    /**
     * Upper-cased names of the formulas to run. In the metadata path these are the output columns
     * that name a formula; in the Record path they are the filtered requested formulas.
     */
    protected String[]   executableFunctions  = null;

    /**
     * Output column names that are not formulas, collected by bindOutputMetaData.
     */
    protected String[]   needCopyFields       = null;

    /**
     * Marks an output column in groupCellIndexes that has no formula cell. It is the same value
     * that indexOfCell results are checked against for a missing cell.
     */
    private int                      unmappedIndex        = -1;
    /**
     * When false, check returns at once. The checks themselves are Java assertions, so they do
     * nothing unless the JVM runs with assertions enabled.
     */
    private boolean checkArguments = true;

    /**
     * Kept so that createFormulaInstance can reapply the same system fields to each new formula
     * object.
     */
    private SpecialFields            specialFields        = null;

    static DSLog log = DSLog.getDSLog(RptFormulaExecutor.class.getName());

    /**
     * Prepares the metadata path. init must still be called before execute, because resultTuple,
     * the index arrays and the formula list are only built there. The given formula object gets
     * the system fields and parameters now, but init later swaps it for a fresh instance of the
     * same class.
     */
    public RptFormulaExecutor(HashVector functions,
                              JavaFormula javaFormula, SpecialFields sysFields, Hashtable parameters) {
        this.functions = functions;
        sortAllFormulas();
        this.javaFormula = javaFormula;
        formulaClass = javaFormula.getClass();
        specialFields = sysFields;
        applySpecialFields(sysFields);
        this.javaFormula.setParameters(parameters);
    }

    /**
     * Prepares the Record path used by exec. formulas names the cells to fill, isCons picks which
     * of them run, and the record receives the results in place. Formulas in the dependency chain
     * that the record has no cell for get extra columns through a MappingRecord, so each one has
     * somewhere to write.
     */
    public RptFormulaExecutor(HashVector functions,
                              JavaFormula javaFormula, Record crrFmlRecord,
                              Hashtable pParams, String[] formulas,
                              SpecialFields fields, boolean isCons) {
    	// Runs before functions is assigned. check sets functions itself, because
    	// collectDbFieldNames and getParameterRef read that field.
    	check( functions,  javaFormula,  crrFmlRecord,  formulas,  pParams);
        this.functions = functions;
        sortAllFormulas();

        this.javaFormula = javaFormula;
        this.javaFormula.setParameters(pParams);
        applySpecialFields(fields);
        
        List list = new ArrayList();
        for(int i = 0;i < formulas.length;i++){
            // Keeps a name only when its isConstant() result differs from isCons. So isCons true
            // keeps the non-constant formulas and false keeps the constant ones. Kept names are
            // upper-cased to match the keys used for later lookups.
            if(isCons ^ ((JetRptFormula)this.functions.get(formulas[i])).isConstant())
                list.add(formulas[i].toUpperCase());
        }
        executableFunctions = new String[list.size()];
        list.toArray(executableFunctions);

        // The sorted list may hold names not in executableFunctions. The loop below treats each
        // such name as a dependency that needs a new column.
        ArrayList formulaSorted = sortFormulas(executableFunctions);  
        Record inputRecord = null;
        // The record is wrapped only when extra names are present; otherwise formulas write
        // straight into crrFmlRecord.
        if(formulaSorted.size() != executableFunctions.length){
            // Sized as the number of sorted names beyond the requested ones: for example, 5 sorted
            // and 3 requested give 2 new columns. This relies on every requested name appearing in
            // the sorted list.
            DbColDesc[] columns = new DbColDesc[formulaSorted.size() - executableFunctions.length];
            int colIndex = 0;
            for(int i = 0,size=formulaSorted.size();i < size;i++){
            	String formulaCell = (String)formulaSorted.get(i);
            	boolean existed = false;
            	// Matching is by exact string, so both lists must use the same upper-cased names.
            	for(int j = 0;j < executableFunctions.length;j++){
            		if(formulaCell.equals(executableFunctions[j])){
            			existed = true;
                        break;
            		}            			
            	}
            	if(!existed){
            		JetRptFormula formula = (JetRptFormula)this.functions.get(formulaCell);
                	// The new column takes the formula's SQL type, with zero precision, scale and
                	// nullable flag, and no currency flag.
                	columns[colIndex++] = new DbColDesc(formulaCell,                                                    
	                        DataType.FmlToSql(formula.formulainfo.formulatype.getDataType()),
	                        0, // Precise
	                        0, // Scale
	                        0, // nullable
	                        false // isCurrency
	                        );
            	}            		
            }
            // The cell indexes below are resolved against this wrapper, so the added dependency
            // columns can be found by name.
            inputRecord = new MappingRecord(crrFmlRecord,columns);
        }else
        	inputRecord = crrFmlRecord;
        
        // When isCons is true, constant formulas that already have a cell in the original record
        // are dropped. Only the ones that record cannot supply are left.
        if(isCons)
        	formulaSorted = filterConstantFormulas(formulaSorted, crrFmlRecord);
        // The three arrays are parallel: entry j holds the callee number, the formula object and
        // the cell index of the j-th formula in dependency order.
        formulaCallees = new int[formulaSorted.size()];
        this.formulas = new JetRptFormula[formulaSorted.size()];
        formulaCellIndexes = new int[formulaCallees.length];

        for (int j = 0; j < formulaCallees.length; j++) {
            String name = (String) formulaSorted.get(j);
            JetRptFormula jetFormula = (JetRptFormula) this.functions.get(name);
            formulaCallees[j] = jetFormula.formulainfo.callee;
            this.formulas[j] =  jetFormula;
            // Resolved on inputRecord, so the extra dependency columns from the MappingRecord get
            // real indexes.
            formulaCellIndexes[j] = inputRecord.indexOfCell(name);
        }

        // exec writes through javaFormula.getRecord(), so this environment must be the same record
        // whose indexes were just resolved.
        this.javaFormula.setEnvironment(inputRecord);
    }

    /**
     * Returns the names in their original order, keeping each non-constant formula and each
     * constant formula with no cell in crrFmlRecord. For example, sorted [A, B], where A is
     * constant and present in the record and B is constant but absent, gives [B].
     */
    private ArrayList filterConstantFormulas(ArrayList formulaSorted, Record crrFmlRecord) {
    	ArrayList list = new ArrayList();
        int size = formulaSorted.size();
        for(int i = 0; i < size; i++) {
            String name = (String) formulaSorted.get(i);
            JetRptFormula formula = (JetRptFormula)this.functions.get(name);
            
            if(!formula.isConstant() || crrFmlRecord.indexOfCell(name) < 0)
            	list.add(name);
        }
        
    	return list;
    }

    /**
     * Runs the Record-path formulas in dependency order, so each formula can read values that its
     * dependencies wrote earlier in the same call. Global formulas are skipped, and their cells
     * keep whatever they held.
     */
    public void exec() {
        for (int j = 0; j < formulaCallees.length; j++) {
            if(!formulas[j].isGlobal())
            {
            	// Set before each schedule call, in step with the callee number passed to it.
            	javaFormula.setCurrentExecutingFormula(formulas[j]);
                DbValue value = javaFormula.schedule(formulaCallees[j]);
                // Writes through the environment record set in the constructor, so the cell
                // indexes must come from that same record.
                javaFormula.getRecord().getCell(formulaCellIndexes[j]).set(value);
            }
        }
    }

    /**
     * Uses assertions to check that every requested formula exists and has a cell. It also checks
     * that every database field they reference has a cell, and that every parameter they reference
     * is present as a DbValue.
     */
    private void check(HashVector functions, JavaFormula javaFormula,
                       Record crrFmlRecord,
                       String[] formulas, Hashtable pParams) {
    	if(!checkArguments) return;
    	
        assert functions != null;
        assert javaFormula != null;
        assert formulas != null;
        assert pParams != null;

        // Assigned here because the inherited helpers called below read this field, and the
        // constructor has not set it yet.
        this.functions = functions;
        for (int i = 0; i < formulas.length; i++) {
            assert functions.containsKey(formulas[i]);
            assert crrFmlRecord.indexOfCell(formulas[i]) != -1;
        }
        
        Set dbRefs = collectDbFieldNames(formulas);
        int nRefs = dbRefs.size();
        String[] ds = new String[nRefs];
        dbRefs.toArray(ds);

        for (int i = 0; i < nRefs; i++) {
            assert crrFmlRecord.indexOfCell(ds[i]) != -1;
        }

        for(int i = 0;i < formulas.length;i++){
            String[] ref = getParameterRef(formulas[i]);
            for(int j = 0;j < ref.length;j++){
                Object v = pParams.get(ref[j]);
                assert v != null;
                assert v instanceof DbValue;
            }
        }
    }

    /**
     * Replaces javaFormula with a new instance of the same class and reapplies the saved system
     * fields; bindInputMetaData sets the parameters afterwards. Reflection failures are wrapped as
     * DSException 7001 for access errors or 7002 for instantiation errors, naming className.
     */
    private void createFormulaInstance() throws DSException {
        try {
            javaFormula = (JavaFormula)formulaClass.newInstance();
            applySpecialFields(specialFields);
        }
        catch (IllegalAccessException ex) {
            throw new DSException(7001,
                                  new Object[] {className});
        }
        catch (InstantiationException ex1) {
            throw new DSException(7002,
                                  new Object[] {className});
        }
    }

    // build DSTuple's descriptor
    private DSTuple buildDescriptorTuple() throws
            DSException {
        // Lays out the shared result tuple: first the input columns that formulas reference, in
        // input column order, then one cell for each sorted formula that has formula info. It also
        // fills tupleColumnIndexes, the formula arrays and the output mapping arrays. It therefore
        // needs bindOutputMetaData to have set executableFunctions and outputMetaData first.
        Set dbFieldRefs = null;
        List colTypeInfo = null;

        // Stores the order in the inherited formulaSorted field rather than in a local.
        formulaSorted = sortFormulas(executableFunctions);
        ArrayList list = new ArrayList();

        dbFieldRefs = collectDbFieldNames(executableFunctions);
        
        int realIndex = 0;
        colTypeInfo = new ArrayList();
        int nCols = inputMetaData.getColumnCount();
        int nSupportCalcCols = 0;
        for (int i = 1; i <= nCols; i++) {
            // Matching is by upper-cased name. Columns that no formula references are left out of
            // the tuple entirely.
            if (dbFieldRefs.contains(columnNames[i - 1])) {
                int colType = Types.typeToSQLType(inputMetaData.getColumnType(
                        i));

                // Keeps the 1-based input column number. For example, input columns A, B, C with
                // references to A and C record 1 and 3.
                nSupportCalcCols++;
                colTypeInfo.add( new Integer(i));

                // BLOB columns carry no precision
                DSColDesc desc = new DSColDesc(columnNames[i - 1],
                                               colType,
                                               (colType == 2004 ?
                                                0 : inputMetaData.getPrecision
                                                (i)),
                                              inputMetaData.getScale(i),
                		                      Types.typeIsNullableToSql(inputMetaData.isNullable(i)),
                                              inputMetaData.isCurrency(i));

                // colIndex counts from 1 here and continues across both the field descriptors and
                // the formula descriptors.
                desc.setColIndex(++realIndex);
                desc.isDBField = true;
                list.add(desc);
            }
        }
        // tupleColumnIndexes[k] is the input column of the k-th database field cell; for the
        // example above it is [1, 3].
        tupleColumnIndexes = new int[colTypeInfo.size()];
        for(int i = 0;i < tupleColumnIndexes.length;i++)
            tupleColumnIndexes[i] = ((Integer)colTypeInfo.get(i)).intValue();

        StringBuffer buffer = null;
        // A mismatch means some referenced field has no input column. The needed and supported
        // lists are then logged as error 7101, and the call fails only when assertions are on.
        if (nSupportCalcCols != dbFieldRefs.size()) {
            buffer = new StringBuffer();
            buffer.append("need Attribute :\n");

            String[] dbFieldRef = new String[dbFieldRefs.size()];
            dbFieldRefs.toArray(dbFieldRef);

            for (int i = 0; i < dbFieldRef.length; i++) {
                buffer.append("[").append(dbFieldRef[i]).append("] ");
            }

            buffer.append("\n");
            buffer.append("support Attribute :\n");

            for (int i = 0; i < colTypeInfo.size(); i++) {
                buffer.append("[").append(
                        columnNames[ ( (Integer) colTypeInfo.get(i)).intValue() -
                        1]).append("] ");
            }

            buffer.append("\n");

            log.error(
                    7101,
                    new Object[] {buffer.toString()});
            assert false : "intput metaData not support the calculate need ";
        }
        colTypeInfo.clear();
        dbFieldRefs.clear();
        
        int nCalcCols = 0;

        DSColDesc[] dbFieldDesc = null;
        nCalcCols = formulaSorted.size();
        for (int i = 0; i < nCalcCols; i++) {
            String name = (String) formulaSorted.get(i);
            JetRptFormula jetFormula = (JetRptFormula) this.functions.get(name);
            // Formulas without formula info get no cell in the tuple.
            if (jetFormula.formulainfo != null) {
                SymbolInfo type = jetFormula.formulainfo.formulatype;
                DSColDesc desc = new DSColDesc(name,                                                
                                               DataType.FmlToSql(
                                               type.getDataType()),
                                               type.getPrecise(),
                                               type.getScale(),
                                               2);

                // Formula cells continue the numbering after the database fields: for example, 3
                // and 4 after two field cells.
                desc.setColIndex(++realIndex);
                desc.isDBField = false;
                list.add(desc);
            }
        }

        dbFieldDesc = new DSColDesc[list.size()];
        list.toArray(dbFieldDesc);

        // The model built from these descriptors decides the final cell indexes, so every lookup
        // below goes through model.indexOfCell.
        DSTuple descTuple = new DSTuple(new DbRecordModel(dbFieldDesc,(Groupable)null));
        DbRecordModel model = (DbRecordModel) descTuple.getRecordModel();
        // These are the same parallel arrays as in the Record constructor, but here the indexes
        // refer to the descriptor tuple.
        formulaCallees = new int[formulaSorted.size()];
        this.formulas = new JetRptFormula[formulaCallees.length];
        formulaCellIndexes = new int[formulaCallees.length];

        for (int j = 0; j < formulaCallees.length; j++) {
            String name = (String) formulaSorted.get(j);
            JetRptFormula jetFormula = (JetRptFormula) this.functions.get(name);
            formulaCallees[j] = jetFormula.formulainfo.callee;
            this.formulas[j] =  jetFormula;
            formulaCellIndexes[j] = model.indexOfCell(name);
        }

        // A formula output column points at its cell in the tuple. Any other output column is
        // marked unmappedIndex and located in the input by name.
        int nOutputCols = outputMetaData.getColumnCount();
        groupCellIndexes = new int[nOutputCols];
        groupTupleIndexes = new int[nOutputCols];
        for (int i = 0; i < nOutputCols; i++) {
            String colName = outputMetaData.getColumnName(i + 1);
            if (functions.containsKey(colName.toUpperCase())) {
                groupCellIndexes[i] = model.indexOfCell(colName.toUpperCase());
            }
            else {
                //usually the field is attribute column
                groupCellIndexes[i] = unmappedIndex;
                // findColumn takes the name as given, while the formula lookup above used the
                // upper-cased form.
                groupTupleIndexes[i] = inputMetaData.findColumn(colName);
            }
        }
        return descTuple;
    }

    /**
     * Returns the union of the database field names the given formulas reference, with duplicates
     * merged. Being a HashSet, its iteration order is unspecified.
     */
    private Set collectDbFieldNames(String[] formulaName) {
        Set set = new HashSet();
        for (int i = 0; i < formulaName.length; i++) {
            String[] dbFieldRef = getDBFieldRef(formulaName[i]);
            for (int j = 0; j < dbFieldRef.length; j++) {
                set.add(dbFieldRef[j]);
            }
        }
        return set;
    }

    /**
     * Must follow bindOutputMetaData, because buildDescriptorTuple reads executableFunctions and
     * outputMetaData. It creates the fresh formula object before building the tuple, then makes
     * the tuple that object's environment and hands it a copy of the parameter table.
     */
    private void bindInputMetaData(JRelationMetaData inputMetaData) throws DSException {
        this.inputMetaData = inputMetaData;

        columnNames =
                new String[inputMetaData.getColumnCount()];

        for (int i = 0; i < columnNames.length; i++) {
            columnNames[i] = inputMetaData.getColumnName(i + 1).toUpperCase();
        }

        this.createFormulaInstance();
        this.resultTuple = this.buildDescriptorTuple();

        javaFormula.setEnvironment(this.resultTuple);
        javaFormula.setParameters((Hashtable)parameters.clone());
    }

    /**
     * Splits the output columns into formulas to run and fields to copy, by checking each
     * upper-cased name against the formula map and keeping each formula's 1-based output position.
     * It then asserts that each formula's SQL type equals its column's type.
     */
    private void bindOutputMetaData(JRelationMetaData outputMetaData) throws DSException {
        int nOutput = outputMetaData.getColumnCount();
        List executables = new ArrayList();
        List indexes = new ArrayList();
        List needcopy = new ArrayList();

        for (int i = 0; i < nOutput; i++) {
            String colName = outputMetaData.getColumnName(i + 1).
                             toUpperCase();

            if (this.functions.containsKey(colName)) {
                executables.add(colName);
                indexes.add(new Integer(i + 1));
            }
            else {
                //usually the field is attribute column
                needcopy.add(colName);
            }
        }

        int nColumns = executables.size();
        executableFunctions = new String[nColumns];
        executables.toArray(executableFunctions);

        nColumns = needcopy.size();
        needCopyFields = new String[nColumns];
        needcopy.toArray(needCopyFields);

        this.outputMetaData = outputMetaData;

        for (int i = 0; i < executableFunctions.length; i++) {
            int formulaColType = DataType.FmlToSql(
                    ( (JetRptFormula) functions.
                     get(executableFunctions[i])).formulainfo.formulatype.
                    getDataType());
            int colType = Types.typeToSQLType(outputMetaData.getColumnType((
                    Integer) indexes.get(i)));

            // indexes holds positions in the same order as executableFunctions, so entry i pairs
            // each formula with its own column.
            assert formulaColType == colType :
                    "col index - "
                    + i + "\nformula type - "
                    + formulaColType +
                        "\nmetadata sql type - "
                    + colType;
        }
    }

    /**
     * Looks the key up as given, without upper-casing, and updates the stored Parameter in place.
     * A missing key causes a NullPointerException, and a value of another type causes a
     * ClassCastException.
     */
    public void setParameter(String key, DbValue value) {
        Parameter v = (Parameter) parameters.get(key);
        v.setValue(value);
    }

    /**
     * The record model numbers the descriptors from 0, database-field cells first, so colIndex
     * indexes tupleColumnIndexes directly.
     */
    private void copyTupleValue(ITuple inputTuple, DbColDesc colDesc, DbValue value) throws DSException {
        // index is the 1-based input column that buildDescriptorTuple recorded for this database
        // field cell.
        int index = tupleColumnIndexes[colDesc.getColIndex()];
        
        // Each case writes into the DbValue subtype expected for that SQL type, so a cell of any
        // other subtype fails the cast.
        switch (colDesc.sqlType) {
        case -7: // BIT
            ((DbBit) value).value = inputTuple.getBoolean(index);
            break;
        case -6: // TINYINT
            ((DbTinyInt) value).value = inputTuple.getByte(index);
            break;
        case 5: // SMALLINT
            ((DbSmallInt) value).value = inputTuple.getShort(index);
            break;
        case 4: // INTEGER
            ((DbInteger) value).value = inputTuple.getInt(index);
            break;
        case -5: // BIGINT
            ((DbBigInt) value).value = inputTuple.getLong(index);
            break;
        case 2: // NUMERIC
        case 3: // DECIMAL
            ((DbDecimal) value).value = inputTuple.getBigDecimal(index);
            break;
        case 6: // FLOAT
        case 7: { // REAL
            // If the tuple cannot give a float, the value is read as text and parsed, so a
            // non-numeric string throws NumberFormatException.
            try {
                ((DbReal) value).value = inputTuple.getFloat(index);
            }
            catch (DSException e) {
                ((DbReal) value).value = Float.parseFloat(inputTuple.getString(index));
            }
        }
            break;
        case 8: // DOUBLE
            ((DbDouble) value).value = inputTuple.getDouble(index);
            break;
        case 1: // CHAR
        case 12: // VARCHAR
        case -1: // LONGVARCHAR
            ((DbChar) value).value = inputTuple.getString(index);
            break;
            /**
             * key define: blob data is convert to byte[] now,it is bad if blob data is too bigger
             */
        case -2: // BINARY
        case -4: // LONGVARBINARY
            ((DbBinary) value).value = inputTuple.getBytes(index);
            break;
        case 2004: { // BLOB
            // The whole blob is read into memory, and its length is cast to int, so only sizes up
            // to Integer.MAX_VALUE fit. A null blob leaves the cell's previous bytes in place.
            com.mirevo.api.datatypes.Blob blob = inputTuple.getBlob(index);
            if(blob!=null) {
                Blob sqlBlob = new MirevoSqlBlob(blob);
                try {
                    ((DbBinary) value).value = sqlBlob.getBytes(1, (int) sqlBlob.length());
                }catch(SQLException e){
                    // SQL errors while reading become DSException 7006, carrying the column name
                    // and the error text.
                    throw new DSException(7006, new Object[] {colDesc.colName, e.toString()});
                }
            }
        }
            break;

        case 91: { // DATE
            // A null date, time or timestamp leaves the cell's old millisecond value in place;
            // only the bNull flag set below marks it as null.
            com.mirevo.api.datatypes.Date date = inputTuple.getDate(index);
            if(date != null) {
                ((DbDate) value).value = date.getTime();
            }
        }
        	break;
        case 92: { // TIME
            com.mirevo.api.datatypes.Time time = inputTuple.getTime(index);
            if(time!=null) {
                ((DbTime) value).value = time.getTime();
            }
        }
        	break;
        case 93: { // TIMESTAMP
            com.mirevo.api.datatypes.Timestamp timeStamp = inputTuple.getTimeStamp(index);
            if(timeStamp != null){
                ((DbTimestamp) value).value = timeStamp.getTime();
            }
        }
        	break;
        // Any other type, such as CLOB, is rejected with DSException 7005, naming the type number
        // and the column.
        default:
            throw new DSException(7005,
                        new Object[] {Integer.toString(colDesc.getSqlType()), colDesc.colName});
        }
        // wasNull refers to the last read; for BLOB this comes after the MirevoSqlBlob read.
        if(inputTuple.wasNull())
        	value.bNull = true;
        else
        	value.bNull = false;
    }

    /**
     * Ignores its argument and sets the user name system field to the literal text userName.
     */
    public void setSpicalFields(Object fields) {
        this.javaFormula.__sys__USERNAME(new DbChar("userName"));
    }

    /**
     * Runs all selected formulas for one input row. It copies the referenced fields into
     * resultTuple, schedules the non-global formulas in dependency order, then writes the output
     * row. It returns the same output object it was given, and init must have run first.
     */
    public ITuple execute(ITuple tuple, AAdditionTuple output)
            throws DSException {

        DSColDesc[] desc = (DSColDesc[])this.resultTuple.
                           getRecordModel().getColDescs();

        // Only the first tupleColumnIndexes.length descriptors are database fields, because
        // buildDescriptorTuple adds them before the formula cells.
        int columnCount = tupleColumnIndexes.length;
        for(int i = 0;i < columnCount;i++){
        	// Cells are reused across rows, so each call overwrites the previous row's values.
        	copyTupleValue(tuple,desc[i],resultTuple.getCell(desc[i].getColIndex()));        	
        }
        for (int j = 0; j < formulaCallees.length; j++) {
            // Global formulas are not scheduled here, so their cells keep values from earlier
            // rows.
            if(!formulas[j].isGlobal())
            {
                javaFormula.setCurrentExecutingFormula(formulas[j]);
                DbValue value = javaFormula.schedule(formulaCallees[j]);
                // Results go into resultTuple, where later formulas and copyGroupFields read them.
                this.resultTuple.setCell(formulaCellIndexes[j],value);
            }
        }

        // Runs after all formulas, so the output columns see this row's results.
        copyGroupFields(tuple, output);
        return output;
    }

    
    /**
     * Appends one value per output column, in column order. Non-formula columns are read from the
     * input tuple at groupTupleIndexes, and formula columns from the resultTuple cell at
     * groupCellIndexes. Nulls are detected with wasNull for input reads, and with a null cell or
     * bNull for formula cells.
     */
    private void copyGroupFields(ITuple inputTuple,AAdditionTuple output) throws DSException {
        int count = groupCellIndexes.length;
        for (int i = 0; i < count; i++) {
            // The raw column type from outputMetaData is switched on here, whereas
            // bindOutputMetaData converts it with Types.typeToSQLType before comparing.
            int colType = outputMetaData.getColumnType(i + 1);

            
            if (groupCellIndexes[i] == unmappedIndex) {//column come from metadata
                switch (colType) {
                case -6: { // TINYINT
                    byte value = inputTuple.getByte(groupTupleIndexes[i]);
                    if (inputTuple.wasNull()) {
                        output.putNull(colType);
                    } else {
                        // TINYINT input values are widened and written with putShort.
                        output.putShort(value);
                    }
                }

                    break;
                case 5: { // SMALLINT
                    short value = inputTuple.getShort(groupTupleIndexes[i]);
                    if (inputTuple.wasNull()) {
                        output.putNull(colType);
                    } else {
                        output.putShort(value);
                    }
                }
                    break;
                case 4: { // INTEGER
                    int value = inputTuple.getInt(groupTupleIndexes[i]);
                    if (inputTuple.wasNull()) {
                        output.putNull(colType);
                    } else {
                        output.putInt(value);
                    }
                }
                    break;
                case -5: { // BIGINT
                    long value = inputTuple.getLong(groupTupleIndexes[i]);
                    if (inputTuple.wasNull()) {
                        output.putNull(colType);
                    } else {
                        output.putLong(value);
                    }
                }
                    break;
               
                // Only DECIMAL is listed, so NUMERIC and other unlisted types reach the default
                // case.
                case 3: { // DECIMAL
                    BigDecimal value = inputTuple.getBigDecimal(
                            groupTupleIndexes[i]);
                    if (inputTuple.wasNull()) {
                        output.putNull(colType);
                    } else {
                        output.putBigDecimal(value);
                    }
                }
                    break;
                case 6: { // FLOAT
                    float value = inputTuple.getFloat(
                            groupTupleIndexes[i]);
                    if (inputTuple.wasNull()) {
                        output.putNull(colType);
                    } else {
                        output.putFloat(value);
                    }
                }
                    break;
                case 8: { // DOUBLE
                    double value = inputTuple.getDouble(
                            groupTupleIndexes[i]);
                    if (inputTuple.wasNull()) {
                        output.putNull(colType);
                    } else {
                        output.putDouble(value);
                    }
                }
                    break;
                case 12: { // VARCHAR
                    String value = inputTuple.getString(
                            groupTupleIndexes[i]);
                    if (inputTuple.wasNull()) {
                        output.putNull(colType);
                    } else {
                        output.putString(value);
                    }
                }

                    break;
                case -2: { // BINARY
                    byte[] value = inputTuple.getBytes(
                            groupTupleIndexes[i]);
                    if (inputTuple.wasNull()) {
                        output.putNull(colType);
                    } else {
                        output.putBytes(value);
                    }
                }
                    break;
                case 2004: { // BLOB
                    com.mirevo.api.datatypes.Blob blob = inputTuple.getBlob(
                            groupTupleIndexes[i]);
                    if (inputTuple.wasNull()) {
                        output.putNull(colType);
                    } else {
                        output.putBlob(blob);
                    }
                }
                    break;
                case 2005: { // CLOB
                    Clob clob = inputTuple.getClob(
                            groupTupleIndexes[i]);
                    if (inputTuple.wasNull()) {
                        output.putNull(colType);
                    } else {
                        output.putClob(clob);
                    }
                }
                    break;
                case 91: { // DATE
                    Date date = inputTuple.getDate(
                            groupTupleIndexes[i]);
                    if (inputTuple.wasNull()) {
                        output.putNull(colType);
                    } else {
                    	output.putDate(date);
                    }
                }
                    break;
                case 92: { // TIME
                    Time time  = inputTuple.getTime(
                    		groupTupleIndexes[i]);
                    if (inputTuple.wasNull()) {
                        output.putNull(colType);
                    } else {
                    	output.putTime(time);
                    }
                }
                    break;
                case 93: { // TIMESTAMP
                    Timestamp timeStamp = inputTuple.getTimeStamp(
                    		groupTupleIndexes[i]);
                    if (inputTuple.wasNull()) {
                    	output.putNull(colType);
                    } else {
                    	output.putTimeStamp(timeStamp);
                    }
                }
                    break;                
                case -7: { // BIT
                    boolean value = inputTuple.getBoolean(groupTupleIndexes[i]);
                    if (inputTuple.wasNull()) {
                        output.putNull(colType);
                    } else {
                        output.putBoolean(value);
                    }
                }
                    break;
                // Unlisted types fail the assertion when assertions are on; otherwise the column
                // is written as null.
                default:
                    assert false;
                    output.putNull(colType);
                }
            } else {
                switch (colType) {                
                case -7: { // BIT
                    DbBit v = (DbBit) resultTuple.getCell(groupCellIndexes[i]);
                    if(v == null || v.bNull)
                        output.putNull(colType);
                    else
                        output.putBoolean(v.value);
                }
                    break;
                // With assertions off, TINYINT falls through to the SMALLINT case and is read as a
                // DbSmallInt.
                case -6: // TINYINT
                    assert false;                    
                case 5: { // SMALLINT
                    DbSmallInt v = (DbSmallInt) resultTuple.getCell(groupCellIndexes[
                            i]);
                    if (v == null || v.bNull)
                        output.putNull(colType);
                    else
                        output.putShort(v.shortValue());
                }
                     break;
                case 4: { // INTEGER
                    DbInteger v = (DbInteger) resultTuple.getCell(groupCellIndexes[
                            i]);
                    if (v == null || v.bNull)
                        output.putNull(colType);
                    else
                        output.putInt(v.intValue());
                }
                    break;
                case -5: { // BIGINT
                    DbBigInt v = (DbBigInt) resultTuple.getCell(groupCellIndexes[i]);
                    if (v == null || v.bNull)
                        output.putNull(colType);
                    else
                        output.putLong(v.longValue());
                }
                    break;
                case 3: { // DECIMAL
                    DbDecimal v = (DbDecimal) resultTuple.getCell(groupCellIndexes[
                            i]);
                    if (v == null || v.bNull)
                        output.putNull(colType);
                    else
                        output.putBigDecimal(v.value);
                }
                    break;
                case 6: { // FLOAT
                    DbReal v = (DbReal) resultTuple.getCell(groupCellIndexes[i]);
                    if (v == null || v.bNull)
                        output.putNull(colType);
                    else
                        output.putFloat(v.floatValue());
                }
                    break;
                case 8: { // DOUBLE
                    // Read as the general DbNumber, so any numeric cell subtype can supply a
                    // double.
                    DbNumber v = (DbNumber) resultTuple.getCell(groupCellIndexes[i]);
                    if (v == null || v.bNull)
                        output.putNull(colType);
                    else
                        output.putDouble(v.doubleValue());
                }
                    break;
                case 12: { // VARCHAR
                    DbChar v = (DbChar) resultTuple.getCell(groupCellIndexes[i]);
                    if (v == null || v.bNull)
                        output.putNull(colType);
                    else
                        output.putString(v.value);
                }
                    break;
                // With assertions off, these types fall through to the DATE case.
                case -2: // BINARY
                case 2004: // BLOB
                case 2005: // CLOB
                    assert false;
                // Formula date, time and timestamp cells hold millisecond values, which are
                // wrapped in the Mirevo date types for output.
                case 91: { // DATE
                    DbDate v = (DbDate) resultTuple.getCell(groupCellIndexes[i]);
                    if (v == null || v.bNull)
                        output.putNull(colType);
                    else
                        output.putDate(new MirevoDate(v.value));
                }
                    break;
                case 92: { // TIME
                    DbTime v = (DbTime) resultTuple.getCell(groupCellIndexes[i]);
                    if (v == null || v.bNull)
                        output.putNull(colType);
                    else
                        output.putTime(new MirevoTime(v.value));
                }
                    break;
                case 93: { // TIMESTAMP
                    DbTimestamp v = (DbTimestamp) resultTuple.getCell(groupCellIndexes[i]);
                    if (v == null || v.bNull)
                        output.putNull(colType);
                    else
                        output.putTimeStamp(new MirevoTimeStamp(v.value));
                }
                    break;
                // Any other formula column type is written as null.
                default: output.putNull(colType); break;
                }
            }
        }
    }

    /**
     * Stores the key upper-cased. updateParameter and setParameter use the key as given, so
     * callers must pass the upper-cased form to reach a parameter added here.
     */
    public void addParameter(String key, DbValue value) {
        parameters.put(key.toUpperCase(), value);
    }

    /**
     * Replaces the entry and hands the formula object a fresh shallow copy of the whole table, so
     * entries added or replaced since the last copy take effect.
     */
    public void updateParameter(String key, DbValue value) {
      parameters.put(key, value);
     javaFormula.setParameters((Hashtable) parameters.clone());
    }


    /**
     * Returns a shallow copy: the table is new, but its values are shared with the original.
     */
    protected Hashtable getParameters() {
        Hashtable result = new Hashtable();
        
        result = (Hashtable) parameters.clone();       
        
        return  result;
    }

    /**
     * Requires every column of metaData to name a formula, throwing DSException 7007 otherwise,
     * and asserts that each formula's SQL type matches its column. Returns the database field
     * names those formulas reference, without duplicates and in HashSet order.
     */
    public String[] getDependentAllAttribute(JRelationMetaData metaData) throws DSException {
        int nCols = metaData.getColumnCount();

        String[] columns = new String[nCols];

        for (int i = 0; i < nCols; i++) {
            columns[i] = metaData.getColumnName(i+1).toUpperCase();
        }

        for (int i = 0; i < nCols; i++) {
            JetRptFormula jetFormula = (JetRptFormula) functions.get(columns[i]);
            if (jetFormula == null) {
                throw new DSException(7007);
            } else {
                int formulaColType = DataType.FmlToSql(
                        jetFormula.formulainfo.formulatype.getDataType());
                int colType = Types.typeToSQLType(metaData.getColumnType(i + 1));
                assert formulaColType == colType : "attribute data type is not correct";
            }
        }

        Set set = collectDbFieldNames(columns);
        String[] allAttribute = new String[set.size()];
        set.toArray(allAttribute);
        return allAttribute;
    }

	/**
	 * Binds output before input, because the input step builds the tuple from the formulas chosen
	 * for the output. A null input becomes empty metadata, so any formula that references a
	 * database field then fails the support check. outputMetaData must be non-null, since it is
	 * dumped.
	 */
	public void init(JRelationMetaData inputMetaData, JRelationMetaData outputMetaData) throws DSException {
    	if(inputMetaData == null)
    		inputMetaData = new RelationMetaData(new JAttribute[0]);

        log.debug("init the RPTFormulaExecutor");
    	log.debug("input Metadata:");
    	inputMetaData.dump();
    	log.debug("output Metadata:");
    	outputMetaData.dump();
    	
    	bindOutputMetaData(outputMetaData);
        bindInputMetaData(inputMetaData);
    }

	/**
	 * A null argument changes nothing. Otherwise each of the 14 system fields is pushed into the
	 * current formula object, which is why createFormulaInstance calls this again for each new
	 * instance.
	 */
	private void applySpecialFields(SpecialFields fields){
		if(fields == null) return;
		
		javaFormula.__sys__USERNAME(fields.getUserName());
		javaFormula.__sys__PRINTDATE(fields.getPrintDate());
		javaFormula.__sys__PRINTTIME(fields.getPrintTime());
		javaFormula.__sys__FETCHDATE(fields.getFetchDate());
		javaFormula.__sys__FETCHTIME(fields.getFetchTime());
		javaFormula.__sys__MODIFIEDDATE(fields.getModifiedDate());
		javaFormula.__sys__MODIFIEDTIME(fields.getModifiedTime());
		javaFormula.__sys__RECORDNUMBER(fields.getRecordNumber());
		javaFormula.__sys__GROUPNAME(fields.getGroupName());
		javaFormula.__sys__GROUPNUMBER(fields.getGroupNumber());
		javaFormula.__sys__TOTALGROUPNUMBER(fields.getTotalGroupNumber());
		javaFormula.__sys__PAGENUMBER(fields.getPageNumber());
		javaFormula.__sys__TOTALPAGENUMBER(fields.getTotalPageNumber());
		javaFormula.__sys__SQLSTATEMENT(fields.getSQLStatement());
	}

	
}
