/*
 * Turns a report crosstab definition into crosstab data and then into a display object for the
 * page. The report crosstab's children are sorted into cached arrays: row and column header fields
 * by depth, aggregate definitions by index, and aggregate fields by depth and layout slot. These
 * arrays answer the CTCrossTabDef queries that CTCrossTab makes. prepareFetchRecords must run
 * first, because it creates the CTCrossTab and its builder and binds record columns. Data then
 * arrives through fetchNewRecord or fetchDataFromCube, and finishFetchRecords closes the builder.
 * createJRObjectResult then fills a recycled JDSCrossTab with this crosstab. needNewSpace carries
 * a layout that did not fit from one createJRObjectResult call to the next.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.connect.Record;
import jet.crosstab.CTAggDef;
import jet.crosstab.CTAggregater;
import jet.crosstab.CTBuilder;
import jet.crosstab.CTCrossTab;
import jet.crosstab.CTCrossTabDef;
import jet.crosstab.CTHdrDef;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine8.dbbuffer.RecordFake;
import jet.datastream.JRObjectResult;
import jet.exception.UserException;
import jet.formula.Aggregation;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptSection;
import jet.rptservice.util.ReportTools;
import jet.udo.JRGroupListener;
import jet.util.DbDatasourceable;

/**
 * The CTCrossTab is created with this object as its definition, so the header, aggregate and
 * aggregater getters below are what the crosstab engine asks about layout.
 */
public class JCrossTabCreater implements CTCrossTabDef, JRGroupListener  {

	private CTBuilder builder;
    private CTCrossTab crossTab;
	private JetRptCTCrossTab reportCrossTab;
    private JRecordModel recordModel;
	private int useableWidth;
	private int useableHeight;
	private JDSCrossTab jdsCrossTab;
    private boolean logicMode;

    /**
     * Kept between createJRObjectResult calls. It is set when a build fails and the display object
     * asks for a new space, passed to the next display object, and cleared after a successful
     * build.
     */
    private boolean needNewSpace;
	
    /**
     * Filled by the first getAggregater call with the per-index aggregate entries (name strings or
     * mapped aggregations); later calls keep that first vector.
     */
    private Vector meaDimNames;
	public JCrossTabCreater(JetRptCTCrossTab reportCrossTab){
		this.reportCrossTab = reportCrossTab;
	}
	

	
	public int getSectionBranch(){
		return ((JetRptSection)reportCrossTab.getParent()).getBranchIdx();
	}
	
	public void setTemplate(JRObjectTemplate templete) {}




	/**
	 * Needs a prior prepareFetchRecords, because createCrossTab hands the display object the
	 * crossTab field built there. Returns the built display object, or null when build reports
	 * that the crosstab could not be placed in this space.
	 */
	public final JRObjectResult createJRObjectResult(JReportEngine engine,JetRptCTCrossTab crossTab,JRecord record) throws UserException{
		JDSCrossTab jdsCrossTab = createCrossTab(engine);
        jdsCrossTab.setNeedNewSpace(this.needNewSpace);
		if (jdsCrossTab.build(record)){
            if(this.needNewSpace) this.needNewSpace = false;
			return jdsCrossTab;
		}else{
            // remember that the cross tab must be continued in a new space
            if(jdsCrossTab.isNeedNewSpace()) this.needNewSpace = true;
            return null;
		}
	}
    
    // true when aggregations are kept as name strings instead of Aggregation objects
    private boolean stringAggMode;
    
    /**
     * The display object comes from the engine's recycler by object type, so every setting is
     * applied again here: sizes, logic mode, then the crosstab and this definition through init,
     * then locale, time zone and the empty flag. The result is also kept in jdsCrossTab for
     * getJDSCrossTab.
     */
    private JDSCrossTab createCrossTab(JReportEngine engine){
        JDSCrossTab jdsCrossTab = (JDSCrossTab)engine.getRecycler().recycleADSObject(reportCrossTab.getObjectType());
        jdsCrossTab.setUseableWidth(this.useableWidth);
        jdsCrossTab.setUseableHeight(this.useableHeight);
        jdsCrossTab.setLogicMode(logicMode);
        this.jdsCrossTab = jdsCrossTab;
		jdsCrossTab.init(engine,crossTab,this);
        jdsCrossTab.setReportCrossTab(reportCrossTab);
        jdsCrossTab.setLayoutWidth(this.useableWidth);
        jdsCrossTab.setLocale(engine.locale);
        jdsCrossTab.setTimeZone(engine.timeZone);
        jdsCrossTab.setEmpty(this.emptyCrosstab);
        return jdsCrossTab;
    }
   
    
    private boolean needCalSpFuc = false;
    /**
     * Variant for runs without a record. It switches getAggregater to string mode, builds a fresh
     * CTCrossTab and builder, and binds column widths with no record-model lookup.
     */
    public synchronized void prepareFetchRecords(){
    	stringAggMode=true;
        crossTab = new CTCrossTab(this);
        builder=crossTab.getBuilder();
        builder.setEmptyCrosstab(emptyCrosstab);
    	
        JDSCrossTab jdsCrossTab = new JDSCrossTab();
		jdsCrossTab.setReportCrossTab(reportCrossTab);
        // A scratch display object is created here only to ask the report crosstab whether this
        // layout is vertical.
        boolean isVerticalLayout = reportCrossTab.getVerticalLayout(jdsCrossTab,null);
        builder.setMeasureNum(this.getAggDefs().length);
        if (reportCrossTab.repeatAgg.get()) {
            builder.setMeasureTitleFirst(true);
        }
        builder.setVerticalLayout(isVerticalLayout);
        builder.init();
        // Reset before getXAggFields. That call may build the aggregate field tables and set the
        // flag when a special aggregate field exists, and the flag is handed to the builder at the
        // end.
        needCalSpFuc = false;
        
        builder.setLayout(reportCrossTab.bNRowTotalOnTop,reportCrossTab.bNColumnTotalOnLeft);
    	JetRptCTAggField xAggFields[][] = getXAggFields();
        // One slot per column-header depth and per X aggregate slot, each holding a single bound
        // value, the width. A present field gets index -1 and its own iNWidth as default; an empty
        // slot keeps the int default 0 as index and gets a default width of 0.
        int xBindValueRMIndex[][][] = new int[xAggFields.length][xAggFields[0].length][1];
        Object xBindValueDefaults[][][] = new Object[xAggFields.length][xAggFields[0].length][1];
        for (int i = 0; i < xAggFields.length; i++){
            for (int j = 0; j < xAggFields[i].length; j++){
                if (xAggFields[i][j] != null){
                    xBindValueRMIndex [i][j][0] = -1;
                    xBindValueDefaults[i][j][0] = new Integer(xAggFields[i][j].iNWidth);
                }else{
                    xBindValueDefaults[i][j][0] = new Integer(0);
                }
            }
        }

        builder.getXRoot().setColBindValueRMIndex(xBindValueRMIndex);
        builder.getXRoot().setColDefaultValues(xBindValueDefaults);


        JetRptCTAggField yAggFields[][] = getYAggFields();
        // The innermost row-side arrays have length zero, so no values are bound on the row side.
        int yBindValueRMIndex[][][] = new int[yAggFields.length][yAggFields[0].length][0];
        Object yBindValueDefaults[][][] = new Object[yAggFields.length][yAggFields[0].length][0];

        builder.getYRoot().setRowBindValueRMIndex(yBindValueRMIndex);
        builder.getYRoot().setRowDefaultValues(yBindValueDefaults);

        // Only depth 0 of each table is bound here, and with no record.
        builder.getXRoot().setColBindValues(null, xBindValueRMIndex[0], xBindValueDefaults[0]);
        builder.getYRoot().setRowBindValues(null, yBindValueRMIndex[0], yBindValueDefaults[0]);
        builder.setNeedCalSpFuc(needCalSpFuc);
    }
    
    /**
     * Record-driven variant with the same setup, except that header, sort and width bindings are
     * looked up in this record's model by bindRecordIndexes. It leaves stringAggMode as it is, so
     * getAggregater maps aggregations unless the no-record variant switched string mode on
     * earlier.
     */
    public synchronized void prepareFetchRecords(JRecord record){
        crossTab = new CTCrossTab(this);
        builder=crossTab.getBuilder();
        builder.setEmptyCrosstab(emptyCrosstab);
        if (record instanceof RecordFake)
        	builder.setFakeRecord(true);
        
        JDSCrossTab jdsCrossTab = new JDSCrossTab();
		jdsCrossTab.setReportCrossTab(reportCrossTab);
        boolean isVerticalLayout = reportCrossTab.getVerticalLayout(jdsCrossTab,record);
        builder.setMeasureNum(this.getAggDefs().length);
        if (reportCrossTab.repeatAgg.get()) {
            builder.setMeasureTitleFirst(true);
        }
        builder.setVerticalLayout(isVerticalLayout);
        builder.init();
        needCalSpFuc = false;
        // Runs after builder.init and before setNeedCalSpFuc, because it reaches getXAggFields,
        // which may set needCalSpFuc.
        bindRecordIndexes(record);
        builder.setNeedCalSpFuc(needCalSpFuc);
        builder.setLayout(reportCrossTab.bNRowTotalOnTop,reportCrossTab.bNColumnTotalOnLeft);
    }

    /**
     * Needs the builder created by prepareFetchRecords.
     */
    public synchronized void fetchNewRecord(Record record){
    	builder.addRecord(record);
    }

    /**
     * Cube path: the empty flag, the report's data set and the engine from setEngine are handed to
     * the builder before it reads the cursor.
     */
    public synchronized void fetchDataFromCube(CubeCursor cc) throws UserException{
    	builder.setEmptyCrosstab(emptyCrosstab);
		this.builder.setDataSet(ReportTools.getDataSet(this.reportCrossTab));
		this.builder.setEngine(engine);
    	builder.fetchDataFromCube(cc);
    }
    
    public synchronized void fetchDataFromCube(){
    	builder.fetchDataFromCube();
    }
    
    public void finishFetchRecords(){
        builder.finish();
    }

	public DbDatasourceable getDataSrc() {
		throw new RuntimeException("Not implemented yet");
	}
    
    
    private CTHdrDef rowDefs[] = null;
    private CTHdrDef colDefs[] = null;
    private CTAggDef aggDefs[] = null;
    private JetRptCTAggField xAggFields[][] = null;
    private JetRptCTAggField yAggFields[][] = null;

    private JetRptCTAggSpecialField aggSpecFields[][][] = null;
    private JetRptCTAggField branchAggFields[][] = null;
	
	/**
	 * Built once from the report crosstab's children and then cached. Each non-X header field is
	 * stored at its iNDepth, so the array is in depth order; a depth with no field stays null, and
	 * a repeated depth keeps the last field. Example: row headers at depths 0 and 2 give a
	 * length-3 array with null at index 1.
	 */
	public CTHdrDef[] getRowDefs(){
	    if (rowDefs != null)
	        return rowDefs;
	    Vector vec = new Vector();

        Vector children = reportCrossTab.getChildren();
        for (int i = 0; i < children.size(); ++i){
            Object child = children.elementAt(i);
            if (child instanceof JetRptCTHdDBField){
                JetRptCTHdDBField hdrDBField = (JetRptCTHdDBField)child;
                if (hdrDBField.bNIsXHeader == false){
                    int depth = hdrDBField.iNDepth;
                    if (depth >= vec.size())
                        vec.setSize(depth + 1);
                    vec.setElementAt(hdrDBField, depth);
                }
            }
        }
        
        rowDefs = new CTHdrDef[vec.size()];
        vec.copyInto(rowDefs);
	    return rowDefs;
	}

	/**
	 * Same as getRowDefs, but collects the X (column) header fields.
	 */
	public CTHdrDef[] getColDefs(){
	    if (colDefs != null)
	        return colDefs;
	    Vector vec = new Vector();

        Vector children = reportCrossTab.getChildren();
        for (int i = 0; i < children.size(); ++i){
            Object child = children.elementAt(i);
            if (child instanceof JetRptCTHdDBField){
                JetRptCTHdDBField hdrDBField = (JetRptCTHdDBField)child;
                if (hdrDBField.bNIsXHeader == true){
                    int depth = hdrDBField.iNDepth;
                    if (depth >= vec.size())
                        vec.setSize(depth + 1);
                    vec.setElementAt(hdrDBField, depth);
                }
            }
        }
        
        colDefs = new CTHdrDef[vec.size()];
        vec.copyInto(colDefs);
	    return colDefs;
	}

    /**
     * Aggregate definitions placed by iNIndex and cached. Gaps stay null, and a duplicate index
     * keeps the last definition.
     */
    public CTAggDef[] getAggDefs(){
        if (aggDefs != null)
            return aggDefs;
        Vector vec = new Vector();

        Vector children = reportCrossTab.getChildren();
        for (int i = 0; i < children.size(); ++i){
            Object child = children.elementAt(i);
            if (child instanceof JetRptCTAggInfo){
                JetRptCTAggInfo aggInfo = (JetRptCTAggInfo)child;
                int index = aggInfo.iNIndex;
                if (index >= vec.size())
                    vec.setSize(index + 1);
                vec.setElementAt(aggInfo, index);
            }
        }
        
        aggDefs = new CTAggDef[vec.size()];
        vec.copyInto(aggDefs);
		return aggDefs;
	}
    
    private Vector specialFields = new Vector();
    /**
     * Special aggregate fields placed by iNIndex. The list is gathered lazily with an isEmpty
     * check, so a crosstab that has none rescans the children on every call.
     */
    Vector getSpecialFields() {
    	if (specialFields.isEmpty()){
        Vector children = reportCrossTab.getChildren();
        for (int i = 0; i < children.size(); ++i){
            Object specAggField = children.elementAt(i);
            if (specAggField instanceof JetRptCTAggSpecialField){
            	JetRptCTAggSpecialField spf = (JetRptCTAggSpecialField)specAggField;
                int index = spf.iNIndex;
            	if (index >=specialFields.size())
            		specialFields.setSize(index + 1);
            	specialFields.setElementAt(spf, index);
            }
        }
    	}
    	return specialFields;
    }
    
    /**
     * True only when a special field sits at this index; an index past the end of the list counts
     * as not special.
     */
    private boolean isSpecialAgg(int i){
    	Vector specialFields = getSpecialFields();
    	if (i>= specialFields.size())
    		return false;
    	return specialFields.elementAt(i)!= null;
    }

	/**
	 * Aggregate fields without the special ones, in child order, rebuilt on every call.
	 */
	public Vector getNormalAggFlds() {
		Vector normalAggF = new Vector();
        Vector children = reportCrossTab.getChildren();
        for (int i = 0; i < children.size(); ++i){
            Object aggField = children.elementAt(i);
            if (aggField instanceof JetRptCTAggField && !(aggField instanceof JetRptCTAggSpecialField))
            	normalAggF.add(aggField);
        }
        return normalAggF;
	}
    
    private JetRptCTAggField[][] getXAggFields(){
        if (xAggFields == null)
            buildAggFields();
        return xAggFields;
    }

    private JetRptCTAggField[][] getYAggFields(){
        if (yAggFields == null)
            buildAggFields();
        return yAggFields;
    }
    public JetRptCTAggSpecialField[][][] getAggSpecFields(){
        if (aggSpecFields == null)
        	buildAggSpecFields();
        return aggSpecFields;
    }
    
    /**
     * Three-level table indexed by X depth (0 up to the column header count), Y depth (0 up to the
     * row header count) and aggregate index. Each special field's iNXDepth, iNYDepth and iNIndex
     * must fit within these sizes.
     */
    private void buildAggSpecFields() {
        int aggNum = this.getAggDefs().length;
        aggSpecFields = new JetRptCTAggSpecialField[getColDefs().length+1][getRowDefs().length+1][aggNum];
        Vector children = reportCrossTab.getChildren();
        for (int i = 0; i < children.size(); ++i){
            Object child = children.elementAt(i);
            if (child instanceof JetRptCTAggSpecialField){
                JetRptCTAggSpecialField aggField = (JetRptCTAggSpecialField)child;
                int depthX = aggField.iNXDepth;
                int depthY = aggField.iNYDepth;
                int index = aggField.iNIndex;
                aggSpecFields[depthX][depthY][index] = aggField;
            }
        }
		
	}

    /**
     * Lays the aggregates out as a grid. A boundary value between 1 and the aggregate count caps
     * how many aggregates go in one run, and the layout direction decides whether runs go along X
     * or Y. A field is put in the X table only at Y depth 0, and in the Y table only at X depth 0,
     * in the slot whose start index equals its iNIndex.
     */
    private void buildAggFields(){
    	int aggNum = this.getAggDefs().length;
		int xAgg = 0,yAgg = 0;
		boolean isVertical = this.reportCrossTab.bNVerticalLayout;
		int boundary = this.reportCrossTab.iNBoundaryValue;
		// Example: 5 aggregates with boundary 2 give effectAggNum 2; a boundary of 0 or of 7 gives
		// 5.
		int effectAggNum = Math.min(aggNum, boundary<=0||boundary>aggNum?aggNum:boundary);
		// With that example, vertical gives xAgg = ceil(5/2) = 3 with xIndex 0, 2, 4; horizontal
		// gives xAgg 2 with xIndex 0, 1.
		xAgg = isVertical?(int) Math.ceil(((double)aggNum)/effectAggNum):effectAggNum;
        
		int xIndex[] = new int[xAgg];
		int rowNum = getColDefs().length+1;
		for (int i=0;i<xIndex.length;i++){
			xIndex[i] = isVertical?i*effectAggNum:i;
		}
		xAggFields = new JetRptCTAggField[rowNum][xAgg];
		
		
        // Mirrors X: vertical gives yAgg 2 with yIndex 0, 1; horizontal gives yAgg 3 with yIndex
        // 0, 2, 4.
        yAgg = isVertical?effectAggNum:(int) Math.ceil(((double)aggNum)/effectAggNum);
        int colNum = getRowDefs().length+1;
		int yIndex[] = new int[yAgg];
		for (int i=0;i<yIndex.length;i++){
			yIndex[i] = isVertical?i:i*effectAggNum;
		}
		yAggFields = new JetRptCTAggField[colNum][yAgg];
        Vector children = reportCrossTab.getChildren();
       
        for (int i = 0; i < children.size(); ++i){
            Object child = children.elementAt(i);
            if (child instanceof JetRptCTAggField){
            	// Set as a side effect of building; prepareFetchRecords hands it to the builder
            	// afterwards.
            	if (child instanceof JetRptCTAggSpecialField)
            		needCalSpFuc = true;
                JetRptCTAggField aggField = (JetRptCTAggField)child;
                int depthX = aggField.iNXDepth;
                int depthY = aggField.iNYDepth;
                int index = aggField.iNIndex;
                // Only a field whose index is a slot's start index is stored; the other indexes in
                // a run are not placed in these tables.
                if (depthY==0)
                	for (int j=0;j<xAgg;j++){
                        if (index==xIndex[j]){
                        	xAggFields[depthX][j] = aggField;
                        }
                	}
                if (depthX==0)
                	for (int j=0;j<yAgg;j++){
                        if (index==yIndex[j]){
                        	yAggFields[depthY][j] = aggField;
                        }
                	}
            }
        }
	}
	
    public int whenAggregate(){
        return 0;
    }
	
	/**
	 * Builds one entry per aggregate index. In string mode an entry is the based field, or the
	 * upper-cased relative field when there is none, followed by the function name. Otherwise an
	 * entry is Aggregation.mapCode for that function and field. Special aggregates get null. Null
	 * function and relative-field strings on the report objects are replaced with empty strings as
	 * a side effect.
	 */
	public CTAggregater getAggregater(){
        JCTAggregater aggregater = new JCTAggregater();
        Vector effectiveChildren = new Vector();

        Vector children = reportCrossTab.getChildren();
        for (int i = 0; i < children.size(); ++i){
            Object child = children.elementAt(i);
            if (child instanceof JetRptCTAggInfo){
                JetRptCTAggInfo aggInfo = (JetRptCTAggInfo)child;
                int index = aggInfo.iNIndex;
                if (index >= effectiveChildren.size())
                    effectiveChildren.setSize(index + 1);
                String basedField = aggInfo.getBasedField();
                if(basedField != null && !basedField.equals("")){
                	if(!stringAggMode){
                		if (aggInfo.sNFunction == null)
                			aggInfo.sNFunction = "";
                		if (aggInfo.sNRelativeField == null)
                			aggInfo.sNRelativeField = "";
		                effectiveChildren.setElementAt(isSpecialAgg(index)?null:Aggregation.mapCode(aggInfo.sNFunction, basedField,
		                                                                 "", true), index);
                	}
                	else{
                		if (aggInfo.sNFunction == null)
                			aggInfo.sNFunction = "";
                		if (aggInfo.sNRelativeField == null)
                			aggInfo.sNRelativeField = "";
		                effectiveChildren.setElementAt(isSpecialAgg(index)?null:new StringBuffer().append(basedField).append(aggInfo.sNFunction).toString(),index);
                	}                		
                }	
                else{
                	if(!stringAggMode){
		                if (aggInfo.sNFunction == null)
		                	aggInfo.sNFunction = "";
		                if (aggInfo.sNRelativeField == null)
		                	aggInfo.sNRelativeField = "";
		                effectiveChildren.setElementAt(isSpecialAgg(index)?null:Aggregation.mapCode(aggInfo.sNFunction, aggInfo.sNRelativeField.toUpperCase(),
                                                                 "", true), index);
                	}
                	else{
                		if (aggInfo.sNFunction == null)
                			aggInfo.sNFunction = "";
			 				if (aggInfo.sNRelativeField == null)
			 					aggInfo.sNRelativeField = "";
                		// Example: relative field "sales" with function "Sum" gives the key
                		// "SALESSum".
                		effectiveChildren.setElementAt(isSpecialAgg(index)?null:new StringBuffer().append(aggInfo.sNRelativeField.toUpperCase()).append(aggInfo.sNFunction).toString(),index);
                	}
                }
            }
        }

        // The entries are cast to Aggregation[] here, so this loop runs only when mapCode results
        // were stored; they are added in index order.
        if(!this.stringAggMode)
	        for (int i = 0; i < effectiveChildren.size(); ++i){
	            Aggregation agg[] = (Aggregation[])effectiveChildren.elementAt(i);
	            aggregater.addAggs(agg);
	        }
        
        if(meaDimNames==null)
        	meaDimNames = effectiveChildren;
        
        // Needs the builder from prepareFetchRecords. The count includes null and special slots.
        this.builder.setAggNum(effectiveChildren.size());
        
        return aggregater;
	}

	public Object getXTotalDesc(){
		return "Total";
	}
	
	public Object getYTotalDesc(){
		return "Total";
	}
	
	/**
	 * Looks up header and sort field names as column positions in the record model and gives them
	 * to the builder's X (column) and Y (row) roots. A header field that is not found gives -1 and
	 * is logged when that error level is on. A null or empty sort field name gives -1 without a
	 * lookup.
	 */
	private void bindRecordIndexes(JRecord record){
        JRecordModel recordModel = record.getRecordModel();
        CTHdrDef     hdrDefs[] = null;
        int           hdrIndexes[] = null, sortIndexes[] = null;
        String       fieldName = null;

        hdrDefs = this.getColDefs();
        hdrIndexes = new int[hdrDefs.length];
        sortIndexes = new int[hdrDefs.length];
        for (int i = 0; i < hdrIndexes.length; i++){
            hdrIndexes[i] = recordModel.indexOfCell(hdrDefs[i].getFldName());
            if (hdrIndexes[i] == -1 && JRLog.isError(2))
                JRLog.error(2, 2300010, new Object[]{new Integer(i), hdrDefs[i].getFldName()});
            fieldName = hdrDefs[i].getSortFldName();
            if (fieldName == null || fieldName.length() <= 0)
                sortIndexes[i] = -1;
            else
                sortIndexes[i] = recordModel.indexOfCell(fieldName);
        }
        builder.getXRoot().setHdrRMIndex(hdrIndexes);
        builder.getXRoot().setHdrSortRMIndex(sortIndexes);

        hdrDefs = this.getRowDefs();
        hdrIndexes  = new int[hdrDefs.length];
        sortIndexes = new int[hdrDefs.length];
        for (int i = 0; i < hdrIndexes.length; i++){
            hdrIndexes[i] = recordModel.indexOfCell(hdrDefs[i].getFldName());
            if (hdrIndexes[i] == -1 && JRLog.isError(2))
                JRLog.error(2, 2300011, new Object[]{new Integer(i), hdrDefs[i].getFldName()});
            fieldName = hdrDefs[i].getSortFldName();
            if (fieldName == null || fieldName.length() <= 0)
                sortIndexes[i] = -1;
            else
                sortIndexes[i] = recordModel.indexOfCell(fieldName);
        }

        builder.getYRoot().setHdrRMIndex(hdrIndexes);
        builder.getYRoot().setHdrSortRMIndex(sortIndexes);

        JetRptCTAggField xAggFields[][] = getXAggFields();
        int xBindValueRMIndex[][][] = new int[xAggFields.length][xAggFields[0].length][1];
        Object xBindValueDefaults[][][] = new Object[xAggFields.length][xAggFields[0].length][1];
        for (int i = 0; i < xAggFields.length; i++){
            for (int j = 0; j < xAggFields[i].length; j++){
                if (xAggFields[i][j] != null){
                	// The width can come from a record column named by cFWidth, upper-cased for
                	// the lookup. Without one, the index is -1 and the fixed iNWidth default
                	// applies.
                	if (xAggFields[i][j].cFWidth!=null)
                		xBindValueRMIndex [i][j][0] = recordModel.indexOfCell(xAggFields[i][j].cFWidth.toUpperCase());
                	else
                		xBindValueRMIndex [i][j][0] = -1;
                    xBindValueDefaults[i][j][0] = new Integer(xAggFields[i][j].iNWidth);
                }else{
                    xBindValueDefaults[i][j][0] = new Integer(0);
                }
            }
        }

        builder.getXRoot().setColBindValueRMIndex(xBindValueRMIndex);
        builder.getXRoot().setColDefaultValues(xBindValueDefaults);

        JetRptCTAggField yAggFields[][] = getYAggFields();
        int yBindValueRMIndex[][][] = new int[yAggFields.length][yAggFields[0].length][0];
        Object yBindValueDefaults[][][] = new Object[yAggFields.length][yAggFields[0].length][0];

        builder.getYRoot().setRowBindValueRMIndex(yBindValueRMIndex);
        builder.getYRoot().setRowDefaultValues(yBindValueDefaults);

        // Unlike the no-record variant, the current record is passed, so depth-0 widths can be
        // read from it.
        builder.getXRoot().setColBindValues(record, xBindValueRMIndex[0], xBindValueDefaults[0]);
        builder.getYRoot().setRowBindValues(record, yBindValueRMIndex[0], yBindValueDefaults[0]);
    }

    public void setRecordModel(JRecordModel recordModel) {
        this.recordModel = recordModel;
    }

    public void setUseableHeight(int useableHeight) {
        this.useableHeight = useableHeight;
    }

    public void setUseableWidth(int useableWidth) {
        this.useableWidth = useableWidth;
    }

    public JDSCrossTab getJDSCrossTab() {
        return this.jdsCrossTab;
    }


    public void setLogicMode(boolean logicMode) {
        this.logicMode = logicMode;
    }



    public boolean isNeedNewSpace() {
        return this.needNewSpace;
    }

    public void setNeedNewSpace(boolean needNewSpace) {
        this.needNewSpace = needNewSpace;
    }

    public Vector getMeaDimNames() {
        return this.meaDimNames;
    }


    /**
     * Read only by fetchDataFromCube(CubeCursor), so set it before that call.
     */
    private JReportEngine engine;
    public void setEngine(JReportEngine engine) {
		this.engine = engine;
	}
    

    /**
     * Passed to the builder in both prepare variants and in the cube fetch, and to each display
     * object in createCrossTab.
     */
    private boolean emptyCrosstab;

	public void setEmptyCrosstab(boolean isEmptyCT) {
		this.emptyCrosstab = isEmptyCT;
	}




}
