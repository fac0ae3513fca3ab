/*
 * Edits the layout model of a cross table report object. That model holds header fields along the
 * column and row axes, total text fields, titles, aggregation labels, aggregation infos, and one
 * aggregation field for each combination of header depths. One family of edits reads a
 * CrosstableInfo from the cross table, changes its row, column or summary lists, and rebuilds
 * every child through formatCrosstab, which also restyles, resizes and reapplies geometry. The
 * methods whose names end in 2 instead patch the existing children in place by shifting depth and
 * index numbers. They return vectors of removed objects and saved conditional formats, which their
 * undo counterparts read back in the same element order. Conditional formats are kept working by
 * renaming the names in their expressions to the qualify names built by
 * getAvailableRscListForConditionFM.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetStringList;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.mode.common.RptRenderer;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.AggFieldKey;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectLogic.crosstabLogic.CrosstableGeometryState;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.StringToolKit;

/**  
 *  The class <code>CrosstabLogicImpl</code> is the implementation class
 *  for  <code>CrosstabLogic</code> interface.
 *
 */

public class CrosstabLogicImpl extends DataContainerLogicImpl  implements CrosstabLogic{

	/**
	 * Bit flags that are tested against nameMode. Mode 1 names header and aggregation keys by
	 * business-logic column name, falling back to the field name. Mode 2 uses the field name
	 * alone.
	 */
	private static int BL_COLUMN_NAME_MODE=1;
	private static int FIELD_NAME_MODE=2;
	
	/**
	 * Selects the naming used for AggFieldKey entries and for default formats. It is private and
	 * is never reassigned in this class, so it stays 1 and the business-logic branch of every
	 * (nameMode & ...) test is the one taken.
	 */
	private static int nameMode=BL_COLUMN_NAME_MODE;
	
    /**
     * Cached Class objects for the field types this class creates. Each is filled by loadClass the
     * first time it is needed and reused afterwards. The six caches are static, so all instances
     * share them.
     */
    static Class class$jet$report$JetRptCTHdDBField;
    static Class class$jet$report$JetRptCTHdTextField;
    static Class class$jet$report$JetRptCTHdDBTitleField;
    static Class class$jet$report$JetRptCTHdLabelField;
    static Class class$jet$report$JetRptCTAggSpecialField;
    static Class class$jet$report$JetRptCTAggField;

    /**
     * Move Aggregation.
     *
     * the functions
     * moveAggregation
     * moveColumn
     * moveRow
     * rotateCrosstab
     * removeXXX
     * are used to modify crosstab according to CrosstableInfo.
     * Each of them only gets CrosstableInfo of the crosstab,. modifies
     * the Element concerned. After that, all these functions call
     * formatCrosstab to reformat the crosstab.
     */
    public JetRptCTCrossTab moveAggregation(JetRptCTCrossTab ct, int position1, int position2)
    {
        // Despite the name, the two entries are swapped rather than shifted: for summaries [A, B,
        // C], moveAggregation(ct, 0, 2) yields [C, B, A]. Equal positions return the cross table
        // untouched and skip the rebuild.
        if(position1 == position2)
        {
            return ct;
        } 
        else
        {
            CrosstableInfo ctn = CrosstableInfo.getCrosstableInfo(ct);
            // An index outside the list makes Vector.get or set throw before anything is written
            // back to the info.
            Vector newvfldfifs = ctn.getSummaryFldInfos();
            Object temp1 = newvfldfifs.get(position2);
            newvfldfifs.set(position2, newvfldfifs.get(position1));
            newvfldfifs.set(position1, temp1);
            // The edited list is stored back on the info and the whole cross table is rebuilt from
            // it, so every aggregation field is recreated with its new summary index.
            ctn.setsmrFldInfos(newvfldfifs);
            return formatCrosstab(ct, ctn);
        }
    }

    /**
     * Move Column.
     *
     * @see moveAggregation
     */
    public JetRptCTCrossTab moveColumn(JetRptCTCrossTab ct, int position1, int position2)
    {
        // Swaps the column headers at the two positions in the same way as moveAggregation, then
        // rebuilds. There is no early return for equal positions, so swapping a position with
        // itself leaves the list unchanged but still rebuilds every field.
        CrosstableInfo ctn = CrosstableInfo.getCrosstableInfo(ct);
        Vector columnFldInfos = ctn.getColumnFldInfos();
        Object temp1 = columnFldInfos.get(position2);
        columnFldInfos.set(position2, columnFldInfos.get(position1));
        columnFldInfos.set(position1, temp1);
        ctn.setColumnFldInfos(columnFldInfos);
        return formatCrosstab(ct, ctn);
    }

    /**
     * Move Row.
     *
     * @see moveAggregation
     */
    public JetRptCTCrossTab moveRow(JetRptCTCrossTab ct, int position1, int position2)
    {
        // Swaps two row headers and rebuilds. For rows [Region, City], moveRow(ct, 0, 1) gives
        // [City, Region], so City becomes the header at depth 0.
        CrosstableInfo ctn = CrosstableInfo.getCrosstableInfo(ct);
        Vector rowFldInfos = ctn.getRowFldInfos();
        Object temp1 = rowFldInfos.get(position2);
        rowFldInfos.set(position2, rowFldInfos.get(position1));
        rowFldInfos.set(position1, temp1);
        ctn.setRowFldInfos(rowFldInfos);
        return formatCrosstab(ct, ctn);
    }

    /**
     * Move a header between rows and columns.
     *
     * @see moveAggregation
     */
    public JetRptCTCrossTab pivotHeader(JetRptCTCrossTab ct, boolean isColumn, int from, int to)
    {
        // Takes header `from` off one axis and inserts it at index `to` on the other. Its
        // isXheader flag is flipped first, so the rebuilt database header field reports the axis
        // it now belongs to.
        CrosstableInfo newCtn = CrosstableInfo.getCrosstableInfo(ct);
        Vector rowFldInfos = newCtn.getRowFldInfos();
        Vector columnFldInfos = newCtn.getColumnFldInfos();
        Object temp1 = null;
        if(isColumn)
        {
            temp1 = (CTHdFldInfo)columnFldInfos.get(from);
        } 
        else
        {
            temp1 = (CTHdFldInfo)rowFldInfos.get(from);
        }
        ((CTHdFldInfo)temp1).set_isXheader(!((CTHdFldInfo)temp1).get_isXheader());
        if(isColumn)
        {
            // The header is removed by object and then inserted before the element currently at
            // `to`. A `to` equal to the target list size appends it.
            columnFldInfos.remove(temp1);
            rowFldInfos.insertElementAt((CTHdFldInfo)temp1, to);
        } 
        else
        {
            rowFldInfos.remove(temp1);
            columnFldInfos.insertElementAt((CTHdFldInfo)temp1, to);
        }
        newCtn.setRowFldInfos(rowFldInfos);
        newCtn.setColumnFldInfos(columnFldInfos);
        return formatCrosstab(ct, newCtn);
    }

    /**
     * Reset aggregation.
     *
     * @see moveAggregation
     */
    public JetRptCTCrossTab resetAggregation(JetRptCTCrossTab ct, CTSumFldInfo nFInfo, int position)
    {
        // Replaces the summary at `position` outright with the given info. The rebuilt aggregation
        // fields for that index therefore take their saved properties and conditional formats from
        // the new info.
        CrosstableInfo ctn = CrosstableInfo.getCrosstableInfo(ct);
        Vector newvfldfifs = ctn.getSummaryFldInfos();
        newvfldfifs.set(position, nFInfo);
        ctn.setsmrFldInfos(newvfldfifs);
        return formatCrosstab(ct, ctn);
    }

    /**
     * Reset colomn.
     *
     * @see moveAggregation
     */
    public JetRptCTCrossTab resetColumn(JetRptCTCrossTab ct, CTHdFldInfo nFInfo, int position)
    {
        CrosstableInfo ctn = CrosstableInfo.getCrosstableInfo(ct);
        Vector columnFldInfos = ctn.getColumnFldInfos();
        // Unlike resetAggregation, this keeps a duplicate of the existing header info and takes
        // only the field name, the business-logic column name and Format from nFInfo. Every other
        // setting carried by the duplicate stays as it was.
        CTHdFldInfo nInfo = ((CTHdFldInfo)columnFldInfos.get(position)).duplicate();
        nInfo.set_fldname(((CTHdFldInfo)nFInfo).get_fldname());
        nInfo.set_blColumnName(((CTHdFldInfo)nFInfo).get_blColumnName());
        // Format may arrive as a plain String or as a JetStringList, and both are written into the
        // duplicate's own Format list. A value of any other type leaves the duplicate's Format
        // unchanged.
        Object value = nFInfo.getProperty("Format");
        if((value instanceof String))
        {
            ((JetStringList)nInfo.getProperty("Format")).set((String)value);
        } 
        else
        {
            if((value instanceof JetStringList))
                ((JetStringList)nInfo.getProperty("Format")).set(((JetStringList)value).toUnitString());
        }
        columnFldInfos.set(position, nInfo);
        ctn.setColumnFldInfos(columnFldInfos);
        return formatCrosstab(ct, ctn);
    }

    /**
     * Reset row.
     *
     * @see moveAggregation
     */
    public JetRptCTCrossTab resetRow(JetRptCTCrossTab ct, CTHdFldInfo nFInfo, int position)
    {
        CrosstableInfo ctn = CrosstableInfo.getCrosstableInfo(ct);
        Vector rowFldInfos = ctn.getRowFldInfos();
        // Uses the same merge as resetColumn, on the row list: the existing row info is duplicated
        // and receives only the new names and Format.
        CTHdFldInfo nInfo = ((CTHdFldInfo)rowFldInfos.get(position)).duplicate();
        nInfo.set_fldname(((CTHdFldInfo)nFInfo).get_fldname());
        nInfo.set_blColumnName(((CTHdFldInfo)nFInfo).get_blColumnName());
        Object value = nFInfo.getProperty("Format");
        if((value instanceof String))
        {
            ((JetStringList)nInfo.getProperty("Format")).set((String)value);
        } 
        else
        {
            if((value instanceof JetStringList))
                ((JetStringList)nInfo.getProperty("Format")).set(((JetStringList)value).toUnitString());
        }
        rowFldInfos.set(position, nInfo);
        ctn.setRowFldInfos(rowFldInfos);
        return formatCrosstab(ct, ctn);
    }

    /**
     * Reset Special Aggregation.
     *
     * @see moveAggregation
     */
    public JetRptCTCrossTab resetSpecialAggregation(JetRptCTCrossTab ct, CTSpecialFldInfo nFInfo, int position)
    {
        // A special aggregation info is a CTSumFldInfo, so it replaces the summary at `position`
        // through the ordinary reset path.
        return resetAggregation(ct, nFInfo, position);
    }

    /**
     * Rotate cross table.
     *
     * @see moveAggregation
     */
    public JetRptCTCrossTab rotateCrosstab(JetRptCTCrossTab ct)
    {
        // Turns rows into columns and columns into rows. First the isXheader flag of every row and
        // column header is flipped, then the two lists trade places.
        CrosstableInfo ctn = CrosstableInfo.getCrosstableInfo(ct);
        Vector rowFldInfos = ctn.getRowFldInfos();
        Vector columnFldInfos = ctn.getColumnFldInfos();
        int i = 0;
        for(i = 0; i < rowFldInfos.size(); i++)
        {
            CTHdFldInfo temp = (CTHdFldInfo)rowFldInfos.get(i);
            temp.set_isXheader(!temp.get_isXheader());
        }
        for(i = 0; i < columnFldInfos.size(); i++)
        {
            CTHdFldInfo temp = (CTHdFldInfo)columnFldInfos.get(i);
            temp.set_isXheader(!temp.get_isXheader());
        }
        // The new column list is a clone of the old row vector, while the old column vector itself
        // becomes the row list.
        Vector templist = (Vector)rowFldInfos.clone();
        ctn.setRowFldInfos(columnFldInfos);
        ctn.setColumnFldInfos(templist);
        return formatCrosstab(ct, ctn);
    }

    /**
     * Set vertical layout.
     *
     * @see moveAggregation
     */
    public JetRptCTCrossTab setVerticalLayout(JetRptCTCrossTab ct, boolean vertical)
    {
        // Only the layout direction changes. The rebuild writes verticalLayout as the negation of
        // isHorizontal and lays summary labels along the other axis.
        CrosstableInfo ctn = CrosstableInfo.getCrosstableInfo(ct);
        ctn.setHorizontal(!vertical);
        return formatCrosstab(ct, ctn);
    }

    /**
     * Insert row.
     *
     *
     * @see moveAggregation
     */
    public JetRptCTCrossTab insertRow(JetRptCTCrossTab ct, CTHdFldInfo nInfo, int index)
    {
    	//add newInfo to rowfldInfos
        CrosstableInfo ctn = CrosstableInfo.getCrosstableInfo(ct);
        // Inserting a row header at `index` moves every row header at or after it one level
        // deeper, so row-side special aggregations (get_isX false) whose breakBy or refer is at or
        // after `index` follow it. With refer 1 and breakBy 2, inserting at 1 gives refer 2 and
        // breakBy 3. The value -1 means unset and is kept.
        Vector rowFldInfos = ctn.getRowFldInfos();
        rowFldInfos.insertElementAt(nInfo, index);
        ctn.setRowFldInfos(rowFldInfos);
        //change the refer and breakby for the CrossTabSpecialFldInfo
        Vector summaryList=ctn.getSummaryFldInfos();
        for(int i=0; i < summaryList.size(); i++) {
        	CTSumFldInfo temp=(CTSumFldInfo)summaryList.get(i);
        	if(temp instanceof CTSpecialFldInfo) {
        		CTSpecialFldInfo ctsF=(CTSpecialFldInfo)temp;
        		// Column-side special aggregations are skipped, since only row levels move.
        		if(!ctsF.get_isX()) {
        			int breakBy=ctsF.get_breakBy();
        			int refer=ctsF.get_refer();
        			if(breakBy==-1) {
        			//do nothing
        			}
        			else {
        				if(breakBy>=index) {
        					ctsF.set_breakBy(breakBy+1);
        				}
        				else {
        					//do nothing
        				}
        			}
        			if(refer==-1) {
        			//do nothing	
        			}
        			else {
        				if(refer>=index) {
        					ctsF.set_refer(refer+1);
        				}
        			}
        		}
        	}
        }
        return formatCrosstab(ct, ctn);
    }

    /**
     * Remove row.
     *
     * @see moveAggregation
     */
    public JetRptCTCrossTab removeRow(JetRptCTCrossTab ct, int position)
    {
    	//remove the row Head Info from the rowFldInfos
    	CrosstableInfo ctn=CrosstableInfo.getCrosstableInfo(ct);
        Vector rowFldInfos = ctn.getRowFldInfos();
        rowFldInfos.remove(position);
        ctn.setRowFldInfos(rowFldInfos);
        //drop the special aggregations which break by or refer to the removed row,
        //and shift the indexes of the others
        Vector delete=new Vector();
        // Example: removing row header 1 drops every row-side special aggregation whose breakBy or
        // refer is 1, and turns a refer of 3 into 2. Levels below 1 and the value -1 are
        // untouched.
        Vector summaryList=ctn.getSummaryFldInfos();
        for(int i=0; i < summaryList.size(); i++) {
        	CTSumFldInfo temp=(CTSumFldInfo)summaryList.get(i);
        	if(temp instanceof CTSpecialFldInfo) {
        		CTSpecialFldInfo ctsF=(CTSpecialFldInfo)temp;
        		if(!ctsF.get_isX()) {
        			int breakBy=ctsF.get_breakBy();
        			int refer=ctsF.get_refer();
        			if(breakBy==-1) {
        			//do nothing
        			}
        			else {
        				if(breakBy>=position) {
        					if(breakBy==position) {
        						delete.add(ctsF);
        						// After a breakBy match the refer check is skipped, so the same
        						// aggregation is not queued for deletion a second time when its
        						// refer also matches.
        						continue;
        					}
        					else{
        						ctsF.set_breakBy(breakBy-1);
        					}
        				}
        				else {
        					//do nothing
        				}
        			}
        			if(refer==-1) {
        			//do nothing	
        			}
        			else {
        				if(refer>=position) {
        					if(refer==position) {
        						delete.add(ctsF);
        					}
        					else {
        						ctsF.set_refer(refer-1);
        					}
        				}
        			}
        		}
        	}
        }
        // Deletion waits until the scan is over so the loop index over summaryList stays valid.
        // Each queued entry is removed by object.
        for(int i=0; i < delete.size(); i++) {
        	summaryList.remove(delete.get(i));
        }
        return formatCrosstab(ct, ctn);
    }

    /**
     * Insert column.
     *
     * @see moveAggregation
     */
    public JetRptCTCrossTab insertColumn(JetRptCTCrossTab ct, CTHdFldInfo nInfo, int index)
    {
    	// Column counterpart of insertRow. The header goes into the column list, and only
    	// column-side special aggregations (get_isX true) have their breakBy and refer moved when
    	// they are at or after `index`.
    	CrosstableInfo ctn=CrosstableInfo.getCrosstableInfo(ct);
        Vector columnFldInfos = ctn.getColumnFldInfos();
        columnFldInfos.insertElementAt(nInfo, index);
        ctn.setColumnFldInfos(columnFldInfos);
        Vector summaryList=ctn.getSummaryFldInfos();
        for(int i=0; i < summaryList.size(); i++) {
        	CTSumFldInfo temp=(CTSumFldInfo)summaryList.get(i);
        	if(temp instanceof CTSpecialFldInfo) {
        		CTSpecialFldInfo ctsF=(CTSpecialFldInfo)temp;
        		if(ctsF.get_isX()) {
        			int breakBy=ctsF.get_breakBy();
        			int refer=ctsF.get_refer();
        			if(breakBy==-1) {
        			//do nothing
        			}
        			else {
        				if(breakBy>=index) {
        					ctsF.set_breakBy(breakBy+1);
        				}
        				else {
        					//do nothing
        				}
        			}
        			if(refer==-1) {
        			//do nothing	
        			}
        			else {
        				if(refer>=index) {
        					ctsF.set_refer(refer+1);
        				}
        			}
        		}
        	}
        }
        return formatCrosstab(ct, ctn);
    }

    /**
     * Remove column.
     *
     * @see moveAggregation
     */
    public JetRptCTCrossTab removeColumn(JetRptCTCrossTab ct, int position)
    {
    	// Column counterpart of removeRow. Column-side special aggregations that break by or refer
    	// to the removed column header are deleted, and higher levels are pulled back by one:
    	// refer 2 becomes 1 when column 0 is removed.
    	CrosstableInfo ctn=CrosstableInfo.getCrosstableInfo(ct);
        Vector columnFldInfos = ctn.getColumnFldInfos();
        columnFldInfos.remove(position);
        ctn.setColumnFldInfos(columnFldInfos);
        Vector delete=new Vector();
        Vector summaryList=ctn.getSummaryFldInfos();
        for(int i=0; i < summaryList.size(); i++) {
        	CTSumFldInfo temp=(CTSumFldInfo)summaryList.get(i);
        	if(temp instanceof CTSpecialFldInfo) {
        		CTSpecialFldInfo ctsF=(CTSpecialFldInfo)temp;
        		if(ctsF.get_isX()) {
        			int breakBy=ctsF.get_breakBy();
        			int refer=ctsF.get_refer();
        			if(breakBy==-1) {
        			//do nothing
        			}
        			else {
        				if(breakBy>=position) {
        					if(breakBy==position) {
        						delete.add(ctsF);
        						continue;
        					}
        					else{
        						ctsF.set_breakBy(breakBy-1);
        					}
        				}
        				else {
        					//do nothing
        				}
        			}
        			if(refer==-1) {
        			//do nothing	
        			}
        			else {
        				if(refer>=position) {
        					if(refer==position) {
        						delete.add(ctsF);
        					}
        					else {
        						ctsF.set_refer(refer-1);
        					}
        				}
        			}
        		}
        	}
        }
        for(int i=0; i < delete.size(); i++) {
        	summaryList.remove(delete.get(i));
        }
        return formatCrosstab(ct, ctn);
    }

    /**
     * Insert aggragation.
     *
     * @see moveAggregation
     */
    public JetRptCTCrossTab insertAggregation(JetRptCTCrossTab ct, CTSumFldInfo nInfo, int index)
    {
    	CrosstableInfo ctn=CrosstableInfo.getCrosstableInfo(ct);
        Vector summaryFldInfos = ctn.getSummaryFldInfos();
        // A single summary with a null or empty aggregate function acts as an empty placeholder.
        // The new summary replaces it instead of being inserted beside it, and `index` is ignored
        // in that case.
        if(summaryFldInfos.size() == 1) {
        	CTSumFldInfo temp=(CTSumFldInfo)summaryFldInfos.get(0);
        	if((temp.get_aggFunc() == null) || (temp.get_aggFunc().length() == 0)) {
	    		summaryFldInfos.clear();
	        	summaryFldInfos.add(nInfo);
	        	return formatCrosstab(ct, ctn);
        	}
        }
        // Otherwise the summary is inserted before the element currently at `index`, so later
        // summaries move one place and their aggregation fields are rebuilt with index numbers one
        // higher.
        summaryFldInfos.insertElementAt(nInfo, index);
        ctn.setsmrFldInfos(summaryFldInfos);
        return formatCrosstab(ct, ctn);
    }

    /**
     * Remove aggragation.
     *
     * @see moveAggregation
     */
    public JetRptCTCrossTab removeAggregation(JetRptCTCrossTab ct, int position)
    {
        CrosstableInfo ctn = CrosstableInfo.getCrosstableInfo(ct);
        Vector summaryFldInfos = ctn.getSummaryFldInfos();
        // With a single summary, a request for position 1 is mapped to 0, so removeAggregation(ct,
        // 1) removes the only summary. Any other position is used as given.
        int removeNumber = position;
        if(summaryFldInfos.size() == 1 && position == 1) {
            removeNumber = 0;
        }
        summaryFldInfos.remove(removeNumber);
        ctn.setsmrFldInfos(summaryFldInfos);
        return formatCrosstab(ct, ctn);
    }

    /**
     * Create cross table
     */
    public JetRptCTCrossTab createCrossTable(CrosstableInfo ctn)
    {
        // Builds a new cross table from an info. Style inheritance and the style file are set
        // first and an optional filter expression is attached. Then formatCrosstab creates every
        // child field, and the computed geometry is applied.
        JetRptCTCrossTab result = new JetRptCTCrossTab();
        ((JetRptObject) result).setEditable();
        result.styleInherit.set(ctn.isStyleInherit());
        result.styleFile.set(ctn.getStyle());
        if(ctn.getFilter() != null)
        {
            setIExpression(result, ctn.getFilter());
        }
        formatCrosstab(result, ctn);
        // Geometry is recomputed from the fields just created, so the cross table's own width and
        // height follow from its contents.
        CrosstableGeometryState cts = new CrosstableGeometryState(result);
        applyGeometry(result, cts);
        return result;
    }

    /**
     * Rebuilds all fields of the cross table from the given info.
     */
    public JetRptCTCrossTab formatCrosstab(JetRptCTCrossTab ct, CrosstableInfo ctn)
    {
        // Rebuild order: build new header, title, total, label, aggregation-info and aggregation
        // fields from the info; remove the old fields and aggregation infos; add the new ones;
        // then reapply styles, size equalization, suppression flags, conditional formats, header
        // collapsing and geometry in that order. send_set_list holds every object to add.
        // send_apply_list holds those still needing the stylesheet because no saved properties
        // were applied to them.
        boolean hasSummaryLabel = hasSummaryLabel(ctn);
        boolean hasRowTitle = hasRowTitle(ctn);
        boolean hasColumnTitle = hasColumnTitle(ctn);
        // Title fields are created on both axes as soon as either axis has a titled header.
        // Summary labels appear when there is any title or any non-empty summary label.
        boolean hasTitle = hasRowTitle | hasColumnTitle;
        boolean hasCompileOrTitle = hasTitle | hasSummaryLabel;
        Vector rowFldInfos = ctn.getRowFldInfos();
        Vector columnFldInfos = ctn.getColumnFldInfos();
        Vector summaryFldInfos = ctn.getSummaryFldInfos();
        // Settings that belong to the cross table itself are copied from the info and then passed
        // one by one to the view logic through setProperty.
        ct.dataSet.setObject(ctn.getDataSet());
        ct.dataInherit.set(ctn.isInheritDataSet());
        ct.boundaryValue.set(ctn.getBoundary());
        ct.isTableStyle.set(ctn.isTableStyle());
        ct.hGap.setUnitValue(ctn.getHGap());
        ct.vGap.setUnitValue(ctn.getVGap());
        ct.columnTotalOnLeft.set(ctn.isColumnTotalOnLeft());
        ct.isOutSideAggTitle.set(ctn.isOutSetTitle());
        ct.repeatRowHeader.set(ctn.isRepeatColumnHeader());
        ct.rowTotalOnTop.set(ctn.isRowTotalOnTop());
        ct.repeatAgg.set(ctn.isRepeatAgg());       
        ObjectLogicFactory.getViewLogic().setProperty(ct, ct.repeatRowHeader, null);
        ObjectLogicFactory.getViewLogic().setProperty(ct, ct.repeatAgg, null);
        ObjectLogicFactory.getViewLogic().setProperty(ct, ct.isOutSideAggTitle, null);
        ObjectLogicFactory.getViewLogic().setProperty(ct, ct.rowTotalOnTop, null);
        ObjectLogicFactory.getViewLogic().setProperty(ct, ct.isTableStyle, null);
        ObjectLogicFactory.getViewLogic().setProperty(ct, ct.boundaryValue, null);
        ObjectLogicFactory.getViewLogic().setProperty(ct, ct.hGap, null);
        ObjectLogicFactory.getViewLogic().setProperty(ct, ct.vGap, null);
        ObjectLogicFactory.getViewLogic().setProperty(ct, ct.columnTotalOnLeft, null);
        // verticalLayout is the inverse of the info's horizontal flag; label placement and the
        // aggregation grid both depend on it.
        ct.verticalLayout.set(!ctn.isHorizontal());
        Vector send_apply_list = new Vector();
        Vector send_set_list = new Vector();
        JetRptCTHdDBField field1 = null;
        JetRptCTHdDBTitleField field2 = null;
        JetRptCTHdTextField field3 = null;
        // Column header level i yields three fields: a database header field at depth i, a total
        // text field at depth i and, when titles are on, a title field at depth i. All start 1037
        // high and 4800 wide.
        if(columnFldInfos.size() > 0)
        {
            for(int i = 0; i < columnFldInfos.size(); i++)
            {
                CTHdFldInfo hdcft_temp = (CTHdFldInfo)columnFldInfos.get(i);
                field1 = createHeaderDBField(i, hdcft_temp);
                field1.height.setUnitValue(1037);
                field1.width.setUnitValue(4800);
                field3 = createHeaderTextField(i, true);
                field3.height.setUnitValue(1037);
                field3.width.setUnitValue(4800);
                field2 = null;
                if(hasTitle)
                {
                    field2 = createTitleField(i, true, hdcft_temp.get_title());
                    field2.height.setUnitValue(1037);
                    field2.width.setUnitValue(4800);
                    send_set_list.add(field2);
                }
                send_set_list.add(field1);
                send_set_list.add(field3);
                // A newly added header that has not replaced another has no saved field
                // properties. Its own style values are therefore copied onto the header field, and
                // all of its fields go to the stylesheet list.
                if(hdcft_temp.isNew() && !hdcft_temp.isReplaced())
                {
                    copyStyleProperties(field1, hdcft_temp.getProperties());
                    if(field2 != null)
                        send_apply_list.add(field2);
                    send_apply_list.add(field1);
                    send_apply_list.add(field3);
                } 
                else
                {
                    // Existing headers get their saved properties back. applyHeaderProperties
                    // returns false when nothing was saved for that field kind, and only then does
                    // the title field go to the stylesheet list.
                    boolean titleOK = true;
                    if(field2 != null)
                        titleOK = applyHeaderProperties(hdcft_temp, (JetRptObject)field2);
                    if(!titleOK)
                        send_apply_list.add(field2);
                    else
                        field2 = null;
                    applyHeaderProperties(hdcft_temp, (JetRptObject)field1);
                    applyHeaderProperties(hdcft_temp, (JetRptObject)field3);
                    // Conditional formats saved on the header info are parked on the new database
                    // header field through tempSaveConditionalFormatInfoVectorForCrosstab.
                    saveHeaderConditionalFormats(hdcft_temp, field1);
                    // Saved properties may carry a zero size, so a column header with zero height,
                    // or a row header with zero width, is reset to the default.
                    if(field1.isXheader.get() && field1.height.get() == 0)
                    {
                        field1.height.setUnitValue(1037);
                    } 
                    else
                    if(!field1.isXheader.get() && field1.width.get() == 0)
                        field1.width.setUnitValue(4800);
                }
            }

        } 
        else
        {
            // With no column headers, a single depth-0 text field still stands on the column side.
            // Saved single-total properties are applied to it, or it goes to the stylesheet list
            // when there are none.
            field3 = createHeaderTextField(0, true);
            field3.height.setUnitValue(1037);
            field3.width.setUnitValue(4800);
            send_set_list.add(field3);
            boolean successful = applyTotalProperties(ctn.getColumnSingleTotalProperties(), field3);
            if(!successful)
                send_apply_list.add(field3);
        }
        // Row headers repeat the column procedure with isColumn false, including the single
        // depth-0 text field when there are no row headers.
        if(rowFldInfos.size() > 0)
        {
            for(int i = 0; i < rowFldInfos.size(); i++)
            {
                CTHdFldInfo hhtemp = (CTHdFldInfo)rowFldInfos.get(i);
                field1 = createHeaderDBField(i, hhtemp);
                field1.height.setUnitValue(1037);
                field1.width.setUnitValue(4800);
                field3 = createHeaderTextField(i, false);
                field3.height.setUnitValue(1037);
                field3.width.setUnitValue(4800);
                field2 = null;
                if(hasTitle)
                {
                    field2 = createTitleField(i, false, hhtemp.get_title());
                    field2.height.setUnitValue(1037);
                    field2.width.setUnitValue(4800);
                    send_set_list.add(field2);
                }
                send_set_list.add(field1);
                send_set_list.add(field3);
                if(hhtemp.isNew() && !hhtemp.isReplaced())
                {
                    copyStyleProperties(field1, hhtemp.getProperties());
                    if(field2 != null)
                        send_apply_list.add(field2);
                    send_apply_list.add(field1);
                    send_apply_list.add(field3);
                } 
                else
                {
                    boolean successful = true;
                    if(field2 != null)
                        successful = applyHeaderProperties(hhtemp, (JetRptObject)field2);
                    if(!successful)
                        send_apply_list.add(field2);
                    else
                        field2 = null;
                    applyHeaderProperties(hhtemp, (JetRptObject)field1);
                    applyHeaderProperties(hhtemp, (JetRptObject)field3);
                    saveHeaderConditionalFormats(hhtemp, field1);
                    if(field1.isXheader.get() && field1.height.get() == 0)
                    {
                        field1.height.setUnitValue(1037);
                    } 
                    else
                    if(!field1.isXheader.get() && field1.width.get() == 0)
                    {
                        field1.width.setUnitValue(4800);
                    }
                }
            }

        } 
        else
        {
            field3 = createHeaderTextField(0, false);
            field3.height.setUnitValue(1037);
            field3.width.setUnitValue(4800);
            send_set_list.add(field3);
            boolean successful = applyTotalProperties(ctn.getRowSingleTotalProperties(), field3);
            if(!successful)
            {
                send_apply_list.add(field3);
            }
        }
        // The data set passed on for format defaults comes from the info, not from a walk up the
        // containers.
        JetRptDataSet ds = ctn.getDataSet();
        // Each summary gets one aggregation info holding its function, field and label. It then
        // gets its labels and one aggregation field for every cell of the (columns + 1) by (rows +
        // 1) grid.
        if(summaryFldInfos.size() > 0)
        {
            for(int i = 0; i < summaryFldInfos.size(); i++)
            {
                CTSumFldInfo stinfo = (CTSumFldInfo)summaryFldInfos.get(i);
                send_set_list.add(createAggInfo(i, stinfo));
                JetRptCTHdLabelField field5 = null;
                // Labels run along the column axis in horizontal layout and along the row axis
                // otherwise, one for each depth from 0 to the header count. Depth 0 looks up saved
                // title properties under the key GRAND_TOTAL, and depth x uses the header info at
                // x - 1 as its key.
                if(hasCompileOrTitle)
                {
                    int x = 0;
                    if(ctn.isHorizontal())
                    {
                        for(x = 0; x < columnFldInfos.size() + 1; x++)
                        {
                            field5 = createLabelField(x, true, i, stinfo.get_label());
                            field5.height.setUnitValue(1037);
                            field5.width.setUnitValue(4800);
                            send_set_list.add(field5);
                            if(stinfo.isNew())
                                send_apply_list.add(field5);
                            else
                            {
                                boolean successful = false;
                                if(x > 0)
                                    successful = applyTitleProperties(stinfo, field5, (CTHdFldInfo)columnFldInfos.get(x - 1));
                                else
                                    successful = applyTitleProperties(stinfo, field5, "GRAND_TOTAL");
                                if(!successful)
                                    send_apply_list.add(field5);
                            }
                        }

                    } 
                    else
                    {
                        for(x = 0; x < rowFldInfos.size() + 1; x++)
                        {
                            field5 = createLabelField(x, false, i, stinfo.get_label());
                            field5.height.setUnitValue(1037);
                            field5.width.setUnitValue(4800);
                            send_set_list.add(field5);
                            if(stinfo.isNew())
                                send_apply_list.add(field5);
                            else
                            {
                                boolean successful = false;
                                if(x > 0)
                                    successful = applyTitleProperties(stinfo, field5, (CTHdFldInfo)rowFldInfos.get(x - 1));
                                else
                                    successful = applyTitleProperties(stinfo, field5, "GRAND_TOTAL");
                                if(!successful)
                                    send_apply_list.add(field5);
                            }
                        }

                    }
                }
                // The cell key lists the names of the first x column headers and the first y row
                // headers. With columns [Year, Quarter] and x = 2, vct is [Year, Quarter]; for x =
                // 0 it is empty. Saved aggregation properties and conditional formats are looked
                // up by this key.
                for(int x = 0; x < columnFldInfos.size() + 1; x++)
                {
                    for(int y = 0; y < rowFldInfos.size() + 1; y++)
                    {
                        Vector vct = new Vector();
                        Vector vrt = new Vector();
                        int xdepth = x;
                        int ydepth = y;
                        if(xdepth != 0)
                            if(columnFldInfos.size() > 0)
                            {
                                for(int n = 0; n <= xdepth - 1; n++)
                                {
                                    String temp = null;
                                    // Because nameMode is 1, the business-logic column name is
                                    // used, and the field name only when that name is null.
                                    if((nameMode & BL_COLUMN_NAME_MODE) != 0)
                                    {
                                        temp = ((CTHdFldInfo)columnFldInfos.get(n)).get_blColumnName();
                                        if(temp == null)
                                            temp = ((CTHdFldInfo)columnFldInfos.get(n)).get_fldname();
                                    } else
                                    if((nameMode & FIELD_NAME_MODE) != 0)
                                        temp = ((CTHdFldInfo)columnFldInfos.get(n)).get_fldname();
                                    vct.add(temp);
                                }

                            }
                        if(ydepth != 0)
                            if(rowFldInfos.size() > 0)
                            {
                                for(int n = 0; n <= ydepth - 1; n++)
                                {
                                    String temp = null;
                                    if((nameMode & BL_COLUMN_NAME_MODE) != 0)
                                    {
                                        temp = ((CTHdFldInfo)rowFldInfos.get(n)).get_blColumnName();
                                        if(temp == null)
                                            temp = ((CTHdFldInfo)rowFldInfos.get(n)).get_fldname();
                                    } else
                                    if((nameMode & FIELD_NAME_MODE) != 0)
                                    {
                                        temp = ((CTHdFldInfo)rowFldInfos.get(n)).get_fldname();
                                    }
                                    vrt.add(temp);
                                }

                            }
                        AggFieldKey fieldKey = new AggFieldKey(vct, vrt);
                        boolean needAdd = false;
                        // Special aggregations are placed only in the cells their type allows.
                        // Type 0 fills every cell when refer is -1; otherwise it fills only cells
                        // at or beyond refer on its own axis. Types 1 and 2 cover column depths x,
                        // or row depths y, from refer (or 0 when refer is -1) up to breakBy.
                        // Example: type 1 with refer 1 and breakBy 2 gets fields at x = 1 and x =
                        // 2 for every y. Any other type adds no field.
                        if((stinfo instanceof CTSpecialFldInfo))
                        {
                            CTSpecialFldInfo spstinfo = (CTSpecialFldInfo)stinfo;
                            if(spstinfo.get_type() == 0)
                            {
                                if(spstinfo.get_refer() == -1)
                                    needAdd = true;
                                else
                                if(spstinfo.get_isX())
                                {
                                    if((x < spstinfo.get_refer()))
                                        continue;
                                    needAdd = true;
                                } 
                                else
                                {
                                    if((y < spstinfo.get_refer()))
                                        continue;
                                    needAdd = true;
                                }
                            }
                            else
                            if(spstinfo.get_type() == 1)
                            {
                                if(spstinfo.get_refer() == -1)
                                {
                                    if((x > spstinfo.get_breakBy()))
                                        continue;
                                    needAdd = true;
                                } 
                                else
                                {
                                    if((x > spstinfo.get_breakBy()) || (x < spstinfo.get_refer()))
                                        continue;
                                    needAdd = true;
                                }
                            } 
                            else
                            if(spstinfo.get_type() == 2)
                            {
                                if(spstinfo.get_refer() == -1)
                                {
                                    if((y > spstinfo.get_breakBy()))
                                        continue;
                                    needAdd = true;
                                } else
                                {
                                    if((y > spstinfo.get_breakBy()) || (y < spstinfo.get_refer()))
                                        continue;
                                    needAdd = true;
                                }
                            }	
                            if(!needAdd)
                                continue;
                            JetRptCTAggSpecialField field4 = createSpecialAggField(xdepth, ydepth, i, (CTSpecialFldInfo)stinfo, ds);
                            field4.height.setUnitValue(1037);
                            field4.width.setUnitValue(4800);
                            // Format and alignments come from the info, or from data set defaults
                            // where the info has none.
                            applyFieldFormat(field4, ds, stinfo, ct);
                            send_set_list.add(field4);
                            // New special aggregations are styled from the stylesheet. Existing
                            // ones get the properties saved under this cell's key, and go to the
                            // stylesheet only when none were saved.
                            if(stinfo.isNew())
                                send_apply_list.add(field4);
                            else
                            {
                                boolean successful = true;
                                successful = applyAggProperties(stinfo, field4, fieldKey);
                                if(!successful)
                                    send_apply_list.add(field4);
                                saveAggConditionalFormats(stinfo, (JetRptCTAggField)field4, fieldKey);
                            }
                        } 
                        else
                        {
                            JetRptCTAggField field4 = createAggField(xdepth, ydepth, i, stinfo, ds);
                            field4.height.setUnitValue(1037);
                            field4.width.setUnitValue(4800);
                            applyFieldFormat(field4, ds, stinfo, ct);
                            send_set_list.add(field4);
                            // An ordinary aggregation that is new or has replaced another skips
                            // the saved properties and goes straight to the stylesheet list.
                            if(stinfo.isNew() || stinfo.isReplaced())
                                send_apply_list.add(field4);
                            else
                            {
                                boolean successful = true;
                                successful = applyAggProperties(stinfo, field4, fieldKey);
                                if(!successful)
                                    send_apply_list.add(field4);
                                saveAggConditionalFormats(stinfo, field4, fieldKey);
                            }
                        }
                    }
                }
            }
        } 
        else
        {
            // Without summaries, the grid shape is still built: one empty aggregation info (index
            // 0, all texts empty), one empty aggregation field for every cell, and empty labels
            // when titles exist. All of them go to the stylesheet list.
            int x = 0;
            send_set_list.add(createAggInfo(x, null));
            if(hasCompileOrTitle)
            {
                if(ctn.isHorizontal())
                {
                    for(x = 0; x < columnFldInfos.size() + 1; x++)
                    {
                        JetRptCTHdLabelField field5 = createLabelField(x, true, 0, "");
                        field5.height.setUnitValue(1037);
                        field5.width.setUnitValue(4800);
                        send_set_list.add(field5);
                        send_apply_list.add(field5);
                    }

                } 
                else
                {
                    for(x = 0; x < rowFldInfos.size() + 1; x++)
                    {
                        JetRptCTHdLabelField field5 = createLabelField(x, false, 0, "");
                        field5.height.setUnitValue(1037);
                        field5.width.setUnitValue(4800);
                        send_set_list.add(field5);
                        send_apply_list.add(field5);
                    }

                }
            }
            for(x = 0; x < columnFldInfos.size() + 1; x++)
            {
                for(int y = 0; y < rowFldInfos.size() + 1; y++)
                {
                    JetRptCTAggField field4 = createAggField(x, y, 0, null, ds);
                    field4.height.setUnitValue(1037);
                    field4.width.setUnitValue(4800);
                    send_set_list.add(field4);
                    send_apply_list.add(field4);
                }

            }

        }
        // A clone of the children is walked, so removals from the cross table do not shift this
        // loop. Only report fields and aggregation infos are dropped; other children are kept.
        Vector garbage = (Vector)ct.getChildren().clone();
        JetRptObject garb = null;
        int k = 0;
        for(k = 0; k < garbage.size(); k++)
        {
            garb = (JetRptObject)garbage.get(k);
            if(isFieldOrAggInfo(garb))
                basicComponentLogic.remove(garb);
        }

        for(k = 0; k < send_set_list.size(); k++)
        {
            JetRptObject dbmt = (JetRptObject)send_set_list.get(k);
            basicComponentLogic.add(ct, dbmt);
        }

        // Only the fields that received no saved properties are styled here.
        applyStyle(ct, send_apply_list, ct.styleList.get());
        // Aggregation widths and heights are made uniform along grid rows and columns before
        // headers are collapsed or restored and geometry is recomputed.
        equalizeFieldSizes(ct, columnFldInfos.size(), rowFldInfos.size(), summaryFldInfos.size());
        ObjectLogicFactory.getViewLogic().removeViewComponent(JetRptReport.getReport(ct), ct, true);
        // Sub-total and grand-total suppression flags from the info are written onto the total
        // text fields created above.
        setSuppressAllSubTotal(ct, true, ctn.isSuppressXHeaderSubTotal());
        setSuppressAllSubTotal(ct, false, ctn.isSuppressYHeaderSubTotal());
        setSuppressGroundTotal(ct, true, ctn.isSuppressXHeaderGroundTotal());
        setSuppressGroundTotal(ct, false, ctn.isSuppressYHeaderGroundTotal());
        refreshConditionalFormats(ct);
        adjustHeaderSizes(ct, ctn.isHorizontal(), hasRowTitle, hasColumnTitle, hasSummaryLabel);
        // A new CrosstabLogicImpl performs the call; applyGeometry uses only its arguments, so the
        // result matches calling it on this instance.
        CrosstableGeometryState cts = new CrosstableGeometryState(ct);
        (new CrosstabLogicImpl()).applyGeometry(ct, cts);
        return ct;
    }

    private boolean isFieldOrAggInfo(JetRptObject o)
    {
        // Marks the children that formatCrosstab discards and regenerates: every report field and
        // every aggregation info.
        return (o instanceof JetRptField) || (o instanceof JetRptCTAggInfo);
    }

    private void adjustHeaderSizes(JetRptCTCrossTab ct, boolean horizontal, boolean hasRowTitle, boolean hasColumnTitle, boolean hasSummaryLabel)
    {
        // Collapses title and label rows or columns that would hold nothing, and restores ones
        // collapsed earlier once there is content again. Horizontal layout works on the heights of
        // row title fields (isXheader false) and of labels. Vertical layout works on the widths of
        // column title fields and of labels.
        Vector children = ct.getChildren();
        for(int i = 0; i < children.size(); i++)
        {
            JetRptObject o = (JetRptObject)children.get(i);
            if(!(o instanceof JetRptCTHdTextField))
                continue;
            JetRptCTHdTextField tf = (JetRptCTHdTextField)o;
            if(horizontal)
            {
                // Example: in horizontal layout with no summary label and no row title, labels and
                // row title fields get height 0. Once a label exists again, any such field still
                // at height 0 goes back to 1037.
                if(!hasSummaryLabel && !hasRowTitle)
                {
                    if((tf instanceof JetRptCTHdDBTitleField) && !tf.isXheader.get())
                        tf.height.setUnitValue(0);
                    else
                    if(tf instanceof JetRptCTHdLabelField)
                        tf.height.setUnitValue(0);
                } 
                else
                if(tf.height.getUnit() == 0)
                {
                    if((tf instanceof JetRptCTHdDBTitleField) && !tf.isXheader.get())
                        tf.height.setUnitValue(1037);
                    else
                    if(tf instanceof JetRptCTHdLabelField)
                        tf.height.setUnitValue(1037);
                }
            } 
            else
            if(!hasSummaryLabel && !hasColumnTitle)
            {
                if((tf instanceof JetRptCTHdDBTitleField) && tf.isXheader.get())
                    tf.width.setUnitValue(0);
                else
                if(tf instanceof JetRptCTHdLabelField)
                    tf.width.setUnitValue(0);
            } 
            else
            if(tf.width.getUnit() == 0)
            {
                if((tf instanceof JetRptCTHdDBTitleField) && tf.isXheader.get())
                    tf.width.setUnitValue(4800);
                else
                if(tf instanceof JetRptCTHdLabelField)
                    tf.width.setUnitValue(4800);
            }
        }

    }

    private void refreshConditionalFormats(JetRptCTCrossTab ct)
    {
        // Rewrites the expressions of the conditional formats in the cross table so they refer to
        // names that are valid for each field's current position. Container type 2 selects
        // business-logic names for the candidate list.
        JetObject child = null;
        ConditionalFormattingLogic cfl = ObjectLogicFactory.getConditionalFormattingLogic();
        DataContainerLogic dcl = ObjectLogicFactory.getDataContainerLogic();
        boolean isDataType2 = false;
        if(dcl.getDataContainerType(ct) == 2)
            isDataType2 = true;
        Vector children = ct.getChildren();
        for(int i = 0; i < children.size(); i++)
        {
            child = (JetObject)children.get(i);
            if(!(child instanceof ConditionalFormatable))
                continue;
            ConditionalFormatable formatable = (ConditionalFormatable)child;
            if(!formatable.hasConditionalFormat())
                continue;
            List rscLst = getAvailableRscListForConditionFM((JetRptField)formatable, isDataType2);
            int halfSize = rscLst.size() / 2;
            for(int si = 0; si < halfSize; si++)
                rscLst.remove(si);

            JetRptConditionalFormatList confmlst = formatable.getConditionalFormatList();
            Vector formats = confmlst.getChildren();
            for(int j = 0; j < formats.size(); j++)
            {
                JetRptConditionalFormat format = (JetRptConditionalFormat)formats.get(j);
                try
                {
                    // A remapped copy replaces the expression only when some name changed. The
                    // report's conditional formatting is then flagged for recompilation.
                    IExpression bfriee = format.getIExpression(true);
                    IExpression icndiee = remapExpression(bfriee, rscLst);
                    if(icndiee != null)
                    {
                        format.setIExpression(icndiee);
                        JRLog.trace(6, (new StringBuffer("[ConditionalFormatting]Corsstab after action: (")).append(bfriee.toExpString()).append(") be converted to (").append(icndiee.toExpString()).append(")")
                            .toString());
                        formatable.getRptReport().getConditionalFormattingManager().forceRecompile(true);
                    }
                }
                catch(ConditionException e)
                {
                    // An expression that cannot be read removes the field's whole conditional
                    // format list, not just this one format.
                    cfl.removeConditionalFormatList(formatable);
                    JRLog.error(2, e);
                }
            }

        }

    }

    private IExpression remapExpression(IExpression originInee, List rscLst)
    {
        // Works on a clone, so the caller's expression is untouched when null comes back. Matched
        // names are renamed in place on the clone through findRequiredQualifyName.
        IExpression icndiee = null;
        try
        {
            icndiee = ExpressionToolKit.cloneExpression(originInee);
            boolean find = false;
            // Reference children are collected before formula children, and both kinds are renamed
            // the same way.
            Vector fcvct = ExpressionToolKit.getFormulaChildren(icndiee);
            Vector rci = ExpressionToolKit.getRefChildren(icndiee);
            Vector cdtl = new Vector();
            if(rci != null)
                cdtl.addAll(rci);
            if(fcvct != null)
                cdtl.addAll(fcvct);
            for(int i = 0; i < cdtl.size(); i++)
            {
                Object o = cdtl.get(i);
                if(o instanceof IReference)
                {
                    IReference rcdt = (IReference)cdtl.get(i);
                    String name = rcdt.getName().trim();
                    for(int j = 0; j < rscLst.size() && !((String)rscLst.get(j)).trim().equalsIgnoreCase(name); j++)
                    {
                        find = true;
                        ExpressionToolKit.rename(rcdt, findRequiredQualifyName(name, rscLst));
                    }

                    continue;
                }
                if(o instanceof IFormula)
                {
                    IFormula cmpt = (IFormula)cdtl.get(i);
                    String name = cmpt.getName().trim();
                    for(int j = 0; j < rscLst.size() && !((String)rscLst.get(j)).trim().equalsIgnoreCase(name); j++)
                    {
                        find = true;
                        ExpressionToolKit.rename(cmpt, findRequiredQualifyName(name, rscLst));
                    }

                }
            }

            // null tells refreshConditionalFormats that nothing was renamed and the existing
            // expression is kept.
            if(!find)
                icndiee = null;
        }
        catch(Throwable e)
        {
            // Any failure, including the Error that findRequiredQualifyName throws when no
            // candidate fits, is logged and also yields null.
            JRLog.error(2, e);
            icndiee = null;
        }
        return icndiee;
    }

    /**
     * Splits a qualify name of the form [table][column][type] into its three bracketed parts, each
     * trimmed. "[Region.City][Year][0]" gives Region.City, Year and 0, and "[][Year][]" gives an
     * empty first part. Parts beyond the third are ignored, and absent parts stay empty strings.
     */
    public static String[] splitCrosstabCFQualifyName(String orgQualifyName)
    {
        Pattern p = Pattern.compile("\\[(.*?)\\]");
        Matcher m = p.matcher(orgQualifyName);
        String table = "";
        String column = "";
        String type = "";
        int i = 0;
        for(; m.find(); i++)
        {
            if(i == 0)
                table = m.group(1);
            else
            if(i == 1)
                column = m.group(1);
            else
            if(i == 2)
                type = m.group(1);
        }

        table = table.trim();
        column = column.trim();
        type = type.trim();
        return (new String[] {
            table, column, type
        });
    }

    /**
     * Picks the candidate that may replace orgQualifyName. A name with a non-empty third part
     * matches the first candidate that also has one. Otherwise the last dot-separated segment of
     * its table part (or of its column part when the table part is empty) is compared
     * case-insensitively with the same segment of each candidate that has no third part. For
     * example, "[Region.City][][]" matches "[Country.City][][]" because both end in City.
     */
    private String findQualifyName(String orgQualifyName, List rscLst, boolean isStrict)
    {
        String type[] = splitCrosstabCFQualifyName(orgQualifyName);
        String table = type[0];
        String column = type[1];
        String type2 = type[2];
        String crosstabQualifyName = null;
        if(type2.length() > 0)
        {
            // The candidate's third-part value is not compared with the original's; any non-empty
            // one is accepted.
            for(int i = 0; i < rscLst.size(); i++)
            {
                String rsc = (String)rscLst.get(i);
                String type3[] = splitCrosstabCFQualifyName(rsc);
                if(type3[2].length() > 0)
                {
                    crosstabQualifyName = rsc;
                    break;
                }
            }

        } 
        else
        {
            String match = table;
            if(match.length() == 0)
                match = column;
            // splitString on "." yields the path segments, and only the last segment takes part in
            // the comparison.
            String target[] = StringToolKit.splitString(match, ".");
            String targetName = target[target.length - 1];
            for(int i = 0; i < rscLst.size(); i++)
            {
                String rsc = (String)rscLst.get(i);
                String type3[] = splitCrosstabCFQualifyName(rsc);
                if(type3[2].length() <= 0)
                {
                    String rscTable = type3[0];
                    if(rscTable.length() == 0)
                        rscTable = type3[1];
                    String rscTarget[] = StringToolKit.splitString(rscTable, ".");
                    String rscName = rscTarget[rscTarget.length - 1];
                    if(targetName.trim().equalsIgnoreCase(rscName.trim()))
                    {
                        crosstabQualifyName = rsc;
                        break;
                    }
                }
            }

        }
        // Strict lookups log and throw an Error when no candidate fits; lenient lookups return
        // null.
        if(crosstabQualifyName == null && isStrict)
        {
            StringBuffer sb = new StringBuffer("[ConditionalFormatting] Can't find available qualifyname in ");
            sb.append(rscLst);
            sb.append(" which can replace the original qualifyname which is: ");
            sb.append(orgQualifyName);
            JRLog.error(2, sb.toString());
            throw new Error(sb.toString());
        } else
        {
            return crosstabQualifyName;
        }
    }

    /**
     * This is the strict lookup used while remapping expressions, where an unmatched name aborts
     * the whole rewrite through the thrown Error.
     */
    private String findRequiredQualifyName(String orgQualifyName, List rscLst)
    {
        return findQualifyName(orgQualifyName, rscLst, true);
    }

    private void saveAggConditionalFormats(CTSumFldInfo info, JetRptCTAggField field, AggFieldKey key)
    {
        // Parks the conditional formats saved for this cell key on the new aggregation field.
        // Nothing happens when none were saved.
        Vector cfInfos = info.getConditionalFormatInfoVector(key);
        if(cfInfos.size() > 0)
            field.tempSaveConditionalFormatInfoVectorForCrosstab(cfInfos);
    }

    private void saveHeaderConditionalFormats(CTHdFldInfo info, JetRptCTHdDBField field)
    {
        // Header counterpart of saveAggConditionalFormats. The header info holds one format
        // vector, not one per key.
        Vector cfInfos = info.getConditionalFormatInfoVector();
        if(cfInfos.size() > 0)
            field.tempSaveConditionalFormatInfoVectorForCrosstab(cfInfos);
    }

    /**
     * Names of the style properties copied to newly added header fields.
     */
    private Vector getStylePropertyNames()
    {
        // These are the property names whose string values copyStyleProperties moves from a new
        // header info onto its database header field. Names absent from the info are skipped.
        Vector names = new Vector();
        names.add("SQLType");
        names.add("padding-right");
        names.add("RightLine");
        names.add("HorizontalAlignment");
        names.add("PatternStyle");
        names.add("Format");
        names.add("Precision");
        names.add("Bold");
        names.add("AutoFit");
        names.add("GUIField");
        names.add("padding-bottom");
        names.add("Array");
        names.add("Name");
        names.add("ShadowColor");
        names.add("BottomLine");
        names.add("padding-top");
        names.add("Description");
        names.add("BorderWidth");
        names.add("Background");
        names.add("Scale");
        names.add("DisplayWidth");
        names.add("VerticalAlignment");
        names.add("PatternColor");
        names.add("TopLine");
        names.add("FontSize");
        names.add("Underline");
        names.add("LeftLine");
        names.add("Nullable");
        names.add("FontFace");
        names.add("Alignment");
        names.add("padding-left");
        names.add("WordWrap");
        names.add("Italic");
        names.add("StrikeOut");
        names.add("BorderColor");
        names.add("Currency");
        names.add("Foreground");
        names.add("Shadow");
        return names;
    }

    private void copyStyleProperties(JetRptCTHdDBField field, Hashtable properties)
    {
        // Only non-blank String values are copied, through setUnitValue. Names the field does not
        // know, where nameToProperty returns null, are skipped.
        Vector names = getStylePropertyNames();
        for(int i = 0; i < names.size(); i++)
        {
            String name = (String)names.get(i);
            if(properties.containsKey(name))
            {
                JetProperty property = field.nameToProperty(name);
                Object value = properties.get(name);
                if(property != null && value != null && value instanceof String)
                {
                    String text = (String)value;
                    if(text.trim().length() > 0)
                        property.setUnitValue(text);
                }
            }
        }
    }

    /**
     * Lays the aggregation fields out in the grid they occupy in the cross table.
     */
    private JetRptCTAggField[][] getAggFieldGrid(JetRptCTCrossTab ct, int columnCount, int rowCount, int aggCount)
    {
        // Coordinates are reversed depths. Grid row 0 holds the deepest column level (xdepth =
        // columnCount), and xdepth 0 comes last. Columns are laid out the same way for ydepth.
        // With no summaries an empty grid is returned.
        if(aggCount == 0)
            return new JetRptCTAggField[0][0];
        boolean repeatAgg = ct.repeatAgg.get();
        boolean vertical = ct.verticalLayout.get();
        int boundary = ct.boundaryValue.get();
        Vector children = ct.getChildren();
        JetRptCTAggField[][] grid;
        // Wrapping applies when a boundary between 1 and aggCount - 1 is set and aggregations are
        // not repeated. Summaries are then split into bands of `boundary`: with aggCount 5 and
        // boundary 2, groups is 3 (2 + 2 + 1).
        if(boundary > 0 && boundary < aggCount && !repeatAgg)
        {
            int groups = aggCount / boundary;
            if(aggCount % boundary != 0)
                groups++;
            if(vertical)
            {
                grid = new JetRptCTAggField[groups * (columnCount + 1)][(rowCount + 1) * boundary];
                for(int i = 0; i < children.size(); i++)
                {
                    Object _child = children.get(i);
                    if(_child instanceof JetRptCTAggField)
                    {
                        JetRptCTAggField f = (JetRptCTAggField)_child;
                        int index = f.index.get();
                        int xdepth = f.xdepth.get();
                        int ydepth = f.ydepth.get();
                        // In vertical wrap, index / boundary picks the band inside a column level
                        // and index % boundary the slot inside a row level. Example: columnCount
                        // 1, rowCount 1, groups 3, boundary 2, index 3, xdepth 1 and ydepth 0 give
                        // row 3 * 0 + 1 = 1 and col 2 * 1 + 1 = 3, in a 6 by 4 grid.
                        int row = groups * (columnCount - xdepth) + index / boundary;
                        int col = boundary * (rowCount - ydepth) + index % boundary;
                        grid[row][col] = f;
                    }
                }
                return grid;
            }
            grid = new JetRptCTAggField[(columnCount + 1) * boundary][groups * (rowCount + 1)];
            for(int i = 0; i < children.size(); i++)
            {
                Object _child = children.get(i);
                if(_child instanceof JetRptCTAggField)
                {
                    JetRptCTAggField f = (JetRptCTAggField)_child;
                    int index = f.index.get();
                    int xdepth = f.xdepth.get();
                    int ydepth = f.ydepth.get();
                    // Horizontal wrap swaps the roles: index % boundary goes to the grid rows and
                    // index / boundary to the grid columns.
                    int row = boundary * (columnCount - xdepth) + index % boundary;
                    int col = groups * (rowCount - ydepth) + index / boundary;
                    grid[row][col] = f;
                }
            }
            return grid;
        }
        if(vertical)
        {
            // Vertical layout without wrapping has one grid row per column level and aggCount grid
            // columns per row level. With rowCount 1 and aggCount 3, index 1 at ydepth 0 lands in
            // col 3 * 1 + 1 = 4. With repeatAgg the summaries become the outer blocks instead: col
            // = 2 * 1 + 1 - 0 = 3.
            grid = new JetRptCTAggField[columnCount + 1][(rowCount + 1) * aggCount];
            for(int i = 0; i < children.size(); i++)
            {
                Object _child = children.get(i);
                if(_child instanceof JetRptCTAggField)
                {
                    JetRptCTAggField f = (JetRptCTAggField)_child;
                    int index = f.index.get();
                    int xdepth = f.xdepth.get();
                    int ydepth = f.ydepth.get();
                    int row = columnCount - xdepth;
                    int col = aggCount * (rowCount - ydepth) + index;
                    if(repeatAgg)
                        col = (rowCount + 1) * index + rowCount - ydepth;
                    grid[row][col] = f;
                }
            }
            return grid;
        }
        // Horizontal layout without wrapping mirrors this, with aggCount grid rows per column
        // level and one grid column per row level. repeatAgg reorders the row index in the same
        // way.
        grid = new JetRptCTAggField[(columnCount + 1) * aggCount][rowCount + 1];
        for(int i = 0; i < children.size(); i++)
        {
            Object _child = children.get(i);
            if(_child instanceof JetRptCTAggField)
            {
                JetRptCTAggField f = (JetRptCTAggField)_child;
                int index = f.index.get();
                int xdepth = f.xdepth.get();
                int ydepth = f.ydepth.get();
                int row = aggCount * (columnCount - xdepth) + index;
                if(repeatAgg)
                    row = (columnCount + 1) * index + columnCount - xdepth;
                grid[row][rowCount - ydepth] = f;
            }
        }
        return grid;
    }

    /**
     * Gives the aggregation fields of a grid row the same width, those of a grid column
     * the same height, and all aggregation labels the same size.
     */
    private void equalizeFieldSizes(JetRptCTCrossTab ct, int columnCount, int rowCount, int aggCount)
    {
        // Each size is the maximum found. With widths 4800 and 6000 in one grid row, both end at
        // 6000; heights are then equalized down each grid column. Empty grid cells are skipped in
        // both passes.
        JetRptCTAggField[][] grid = getAggFieldGrid(ct, columnCount, rowCount, aggCount);
        int rows = grid.length;
        // grid[0] is read only when the grid has rows, which is not the case with no summaries.
        if(rows > 0)
        {
            int cols = grid[0].length;
            for(int r = 0; r < rows; r++)
            {
                int maxWidth = 0;
                for(int c = 0; c < cols; c++)
                {
                    if(grid[r][c] != null)
                        maxWidth = Math.max(maxWidth, grid[r][c].width.get());
                }
                for(int c = 0; c < cols; c++)
                {
                    if(grid[r][c] != null)
                        grid[r][c].width.set(maxWidth);
                }
            }
            for(int c = 0; c < cols; c++)
            {
                int maxHeight = 0;
                for(int r = 0; r < rows; r++)
                {
                    if(grid[r][c] != null)
                        maxHeight = Math.max(maxHeight, grid[r][c].height.get());
                }
                for(int r = 0; r < rows; r++)
                {
                    if(grid[r][c] != null)
                        grid[r][c].height.set(maxHeight);
                }
            }
        }
        // Labels are equalized along one dimension only: widths in vertical layout and heights in
        // horizontal layout, each set to the largest value found.
        Vector children = ct.getChildren();
        int labelHeight = 0;
        int labelWidth = 0;
        for(int i = 0; i < children.size(); i++)
        {
            Object _child = children.get(i);
            if(_child instanceof JetRptCTHdLabelField)
            {
                JetRptCTHdLabelField f = (JetRptCTHdLabelField)_child;
                if(ct.verticalLayout.get())
                    labelWidth = Math.max(labelWidth, f.width.get());
                else
                    labelHeight = Math.max(labelHeight, f.height.get());
            }
        }
        for(int i = 0; i < children.size(); i++)
        {
            Object _child = children.get(i);
            if(_child instanceof JetRptCTHdLabelField)
            {
                JetRptCTHdLabelField f = (JetRptCTHdLabelField)_child;
                if(ct.verticalLayout.get())
                    f.width.set(labelWidth);
                else
                    f.height.set(labelHeight);
            }
        }
        ct.hGap.get();
        ct.vGap.get();
    }

    public DataSet getUsedDataSet(JetRptDataContainer container)
    {
        DataSet set = null;
        // Walks outward from the container through its enclosing data containers. The first one
        // that does not inherit its data set supplies it; if every level inherits, null is
        // returned.
        for(JetRptDataContainer current = container; current != null; current = getDataContainer(current, true))
        {
            if(!isInheritDataSet(current))
            {
                set = (DataSet)current.dataSet.getObject();
                break;
            }
        }
        return set;
    }

    /**
     * Names of the properties copied between cross table fields.
     */
    private Vector getPropertyNames(JetRptObject object)
    {
        // These are the names copyProperties moves from saved property tables or old fields onto
        // new fields. The object argument does not change the list.
        Vector names = new Vector();
        names.add("Width");
        names.add("Height");
        names.add("Background");
        names.add("Foreground");
        names.add("Style");
        names.add("id");
        names.add("class");
        names.add("padding-top");
        names.add("padding-bottom");
        names.add("padding-left");
        names.add("padding-right");
        names.add("BorderWidth");
        names.add("TopLine");
        names.add("BottomLine");
        names.add("LeftLine");
        names.add("RightLine");
        names.add("Shadow");
        names.add("BorderColor");
        names.add("ShadowColor");
        names.add("PatternColor");
        names.add("PatternStyle");
        names.add("FontFace");
        names.add("FontSize");
        names.add("Bold");
        names.add("Italic");
        names.add("StrikeOut");
        names.add("Underline");
        names.add("Format");
        names.add("MaxWidth");
        names.add("WordWrap");
        names.add("TransWhileToHtml");
        names.add("VerticalAlignment");
        names.add("HorizontalAlignment");
        names.add("ExportToDHTML");
        names.add("Suppressed");
        names.add("SuppressedIfNoRecords");
        names.add("RecordLocation");
        names.add("ExportToCSV");
        names.add("ExportToXLS");
        names.add("Link");
        names.add("EnableHyperlinkOnPDF");
        names.add("EnableHyperlinkOnExcel");
        names.add("EnableHyperlinkOnHTML");
        names.add("TransferStyle");
        names.add("GotoDetail");
        names.add("FilterOptions");
        names.add("DataMappingFile");
        names.add("SuppressedIfNull");
        names.add("DisplayNull");
        names.add("ValueDelimiter");
        names.add("CacheValue");
        names.add("ExportToPDF");
        names.add("ExternalCSSClassValue");
        names.add("ExternalID");
        names.add("ExternalStyle");
        names.add("ExternalAccessKey");
        names.add("ExternalDir");
        names.add("ExternalTabIndex");
        names.add("ExternalTitle");
        names.add("LongDesc");
        names.add("Lang");
        names.add("HrefLang");
        names.add("Abbr");
        names.add("Axis");
        names.add("Headers");
        names.add("Scope");
        return names;
    }

    private boolean applyTotalProperties(Hashtable properties, JetRptCTHdTextField field)
    {
        // An empty table returns false, so the caller styles the field from the stylesheet
        // instead.
        if(properties.size() <= 0)
            return false;
        copyProperties(properties, field, getPropertyNames(field));
        // A saved renderer is stored under the key RENDERER_PROPERTY_NAME. The field is switched
        // to a renderer of the same type, and each saved render property is copied onto the new
        // renderer.
        RptRenderer renderer = (RptRenderer)properties.get("RENDERER_PROPERTY_NAME");
        if(renderer != null)
        {
            RptRenderer newRenderer = ObjectLogicFactory.getModeRendererLogic().changeRenderer(field, renderer.getRenderType());
            for(JetProperty property : (Collection<JetProperty>)renderer.getRenderProperties().values())
                newRenderer.setRenderValueByProperty(property);
            return true;
        }
        return true;
    }

    private boolean applyHeaderProperties(CTHdFldInfo info, JetRptObject object)
    {
        // The property table is chosen by field kind, checked in this order: database header
        // fields use the info's own properties, title fields its title properties, and other text
        // fields its total properties.
        Vector names = getPropertyNames(object);
        Hashtable properties = null;
        if(object instanceof JetRptCTHdDBField)
            properties = info.getProperties();
        else
        if(object instanceof JetRptCTHdDBTitleField)
            properties = info.getTitleFieldProperties();
        else
        if(object instanceof JetRptCTHdTextField)
            properties = info.getTotalFieldProperties();
        // Returns false when nothing was saved for this kind, which tells the caller to style the
        // field from the stylesheet. Here the properties are copied before the renderer is
        // switched.
        if(properties.size() == 0)
            return false;
        copyProperties(properties, object, names);
        RptRenderer renderer = (RptRenderer)properties.get("RENDERER_PROPERTY_NAME");
        if(renderer != null)
        {
            RptRenderer newRenderer = ObjectLogicFactory.getModeRendererLogic().changeRenderer(object, renderer.getRenderType());
            for(JetProperty property : (Collection<JetProperty>)renderer.getRenderProperties().values())
                newRenderer.setRenderValueByProperty(property);
            return true;
        }
        return true;
    }

    private boolean applyAggProperties(CTSumFldInfo info, JetRptCTAggField field, AggFieldKey key)
    {
        // Properties are keyed by the cell's AggFieldKey, so each aggregation cell restores its
        // own saved look. Here the renderer is switched before the properties are copied.
        Vector names = getPropertyNames(field);
        Hashtable properties = info.getAggFieldProperties(key);
        if(properties.size() == 0)
            return false;
        RptRenderer renderer = (RptRenderer)properties.get("RENDERER_PROPERTY_NAME");
        if(renderer != null)
        {
            RptRenderer newRenderer = ObjectLogicFactory.getModeRendererLogic().changeRenderer(field, renderer.getRenderType());
            for(JetProperty property : (Collection<JetProperty>)renderer.getRenderProperties().values())
                newRenderer.setRenderValueByProperty(property);
        }
        copyProperties(properties, field, names);
        return true;
    }

    private boolean applyTitleProperties(CTSumFldInfo info, JetRptCTHdLabelField field, Object key)
    {
        // The key is either the header info of the level the label sits at, or the string
        // GRAND_TOTAL for depth 0.
        Vector names = getPropertyNames(field);
        Hashtable properties = info.getTitleFieldProperties(key);
        if(properties.size() == 0)
            return false;
        copyProperties(properties, field, names);
        return true;
    }

    private void copyProperties(Hashtable properties, JetRptObject object, Vector names)
    {
        // For each listed name present in the table and known to the target: a source marked as
        // changed by another object passes that link to the target; otherwise the source's value
        // is copied through its unit string.
        for(int i = 0; i < names.size(); i++)
        {
            String name = (String)names.get(i);
            if(properties.containsKey(name))
            {
                JetProperty target = object.nameToProperty(name);
                JetProperty source = (JetProperty)properties.get(name);
                if(source != null && target != null)
                {
                    if(source.isChangeByOther())
                        target.setChangeByObject(source.getChangeByObject());
                    else
                        target.setUnitValue(source.toUnitString());
                }
            }
        }
    }

    private JetRptCTHdDBField createHeaderDBField(int depth, CTHdFldInfo info)
    {
        // Creates a database header field through the simple component logic. It copies the info's
        // column name, sort order, axis, business-logic column name, background and dimension name
        // onto it, together with the given depth.
        JetRptCTHdDBField field = (JetRptCTHdDBField)ObjectLogicFactory.getSimpleComponentLogic().createField(
            class$jet$report$JetRptCTHdDBField == null
            ? (class$jet$report$JetRptCTHdDBField = loadClass("jet.report.JetRptCTHdDBField"))
            : class$jet$report$JetRptCTHdDBField, 0);
        field.setEditable();
        field.nameToProperty("ColumnName").set(info.get_fldname());
        field.sortOrder.set(info.get_sortOrder());
        field.isXheader.set(info.get_isXheader());
        field.depth.set(depth);
        field.bgColor.set(info.get_bgColor());
        field.blColumnName.set(info.get_blColumnName());
        field.dimensionName.set(info.get_dimensionName());
        return field;
    }

    private JetRptCTHdTextField createHeaderTextField(int depth, boolean isColumn)
    {
        // Total text fields carry scope "Column" or "Row" to match their axis, and the header
        // depth they belong to.
        JetRptCTHdTextField field = (JetRptCTHdTextField)ObjectLogicFactory.getSimpleComponentLogic().createField(
            class$jet$report$JetRptCTHdTextField == null
            ? (class$jet$report$JetRptCTHdTextField = loadClass("jet.report.JetRptCTHdTextField"))
            : class$jet$report$JetRptCTHdTextField, "", 0);
        field.setEditable();
        field.isXheader.set(isColumn);
        field.depth.set(depth);
        if(isColumn)
            field.scope.set("Column");
        else
            field.scope.set("Row");
        return field;
    }

    private JetRptCTHdDBTitleField createTitleField(int depth, boolean isColumn, String title)
    {
        // The title text comes from the header info's title; size is preset to the defaults used
        // throughout this class.
        JetRptCTHdDBTitleField field = (JetRptCTHdDBTitleField)ObjectLogicFactory.getSimpleComponentLogic().createField(
            class$jet$report$JetRptCTHdDBTitleField == null
            ? (class$jet$report$JetRptCTHdDBTitleField = loadClass("jet.report.JetRptCTHdDBTitleField"))
            : class$jet$report$JetRptCTHdDBTitleField, "", 0);
        field.setEditable();
        field.depth.set(depth);
        field.isXheader.set(isColumn);
        field.text.set(title);
        field.width.setUnitValue(4800);
        field.height.setUnitValue(1037);
        return field;
    }

    private JetRptCTAggInfo createAggInfo(int index, CTSumFldInfo info)
    {
        // Stores function, relative field, label, summary index, business-logic name and MDM name
        // from the info.
        JetRptCTAggInfo aggInfo = new JetRptCTAggInfo();
        aggInfo.setEditable();
        if(info != null)
        {
            aggInfo.aggFunc.set(info.get_aggFunc());
            aggInfo.field.set(info.get_relativeField());
            aggInfo.label.set(info.get_label());
            aggInfo.index.set(index);
            aggInfo.blColumnName.set(info.get_blColumnName());
            aggInfo.mDMName.set(info.get_MDMName());
        }
        else
        {
            // With a null info every text is empty and the index is 0. isBlankMeasure treats such
            // an info as no measure.
            aggInfo.aggFunc.set("");
            aggInfo.field.set("");
            aggInfo.label.set("");
            aggInfo.index.set(0);
            aggInfo.blColumnName.set("");
            aggInfo.mDMName.set("");
        }
        return aggInfo;
    }

    private JetRptCTHdLabelField createLabelField(int depth, boolean isColumn, int index, String label)
    {
        // A label knows its axis, its depth along that axis, and the summary index whose label
        // text it shows.
        JetRptCTHdLabelField field = (JetRptCTHdLabelField)ObjectLogicFactory.getSimpleComponentLogic().createField(
            class$jet$report$JetRptCTHdLabelField == null
            ? (class$jet$report$JetRptCTHdLabelField = loadClass("jet.report.JetRptCTHdLabelField"))
            : class$jet$report$JetRptCTHdLabelField, "", 0);
        field.setEditable();
        field.isXheader.set(isColumn);
        field.depth.set(depth);
        field.index.set(index);
        field.text.set(label);
        field.width.setUnitValue(4800);
        field.height.setUnitValue(1037);
        return field;
    }

    /**
     * Sets format and alignments of an aggregation field, using the data set defaults
     * where the summary info has none.
     */
    private void applyFieldFormat(JetRptCTAggField field, DataSet set, CTSumFldInfo info, JetRptCTCrossTab ct)
    {
        // Values set on the info win. For each of format, vertical alignment and horizontal
        // alignment that is null or empty, the data set logic is asked for a default based on the
        // field name and the aggregate function.
        String format = (String)info.getProperty("Format");
        String vAlignment = (String)info.getProperty("VerticalAlignment");
        String hAlignment = (String)info.getProperty("HorizontalAlignment");
        if(format == null || vAlignment == null || hAlignment == null)
        {
            try
            {
                if(info != null && set != null)
                {
                    String fieldName = "";
                    // With nameMode 1, the business-logic name mapped to its reference name is
                    // preferred when one is set; otherwise the relative field name is used.
                    if((nameMode & BL_COLUMN_NAME_MODE) != 0)
                    {
                        if(info.get_blColumnName() != null && !info.get_blColumnName().equals(""))
                            fieldName = getRefMappingName(info.get_blColumnName(), ct);
                        else
                            fieldName = info.get_relativeField();
                    }
                    else
                    if((nameMode & FIELD_NAME_MODE) != 0)
                        fieldName = info.get_relativeField();
                    // The measure's own aggregate function takes precedence. The info's function
                    // is used only when the lookup yields null.
                    String aggFunction = getMeasureAggFunction(info.get_blColumnName(), ct);
                    if(aggFunction == null)
                        aggFunction = info.get_aggFunc();
                    if(set != null && !fieldName.equals(""))
                    {
                        if(hAlignment == null || hAlignment.equals(""))
                            hAlignment = ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(set, fieldName, aggFunction);
                        if(vAlignment == null || vAlignment.equals(""))
                            vAlignment = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(set, fieldName, aggFunction);
                        if(format == null || format.equals(""))
                            format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(set, fieldName, aggFunction);
                    }
                }
            }
            catch(Exception e)
            {
                // A failure while looking up defaults leaves horizontal alignment as Right when it
                // was still empty. Other values stay as they were.
                if(hAlignment == null || hAlignment.equals(""))
                    hAlignment = "Right";
            }
        }
        field.format.set(format);
        field.VAlignment.setUnitValue(vAlignment);
        field.HAlignment.setUnitValue(hAlignment);
    }

    private JetRptCTAggSpecialField createSpecialAggField(int xdepth, int ydepth, int index, CTSpecialFldInfo info, DataSet set)
    {
        // Copies type, function, breakBy, refer, referIndex and axis from the special info, along
        // with the cell depths and summary index.
        JetRptCTAggSpecialField field = (JetRptCTAggSpecialField)ObjectLogicFactory.getSimpleComponentLogic().createField(
            class$jet$report$JetRptCTAggSpecialField == null
            ? (class$jet$report$JetRptCTAggSpecialField = loadClass("jet.report.JetRptCTAggSpecialField"))
            : class$jet$report$JetRptCTAggSpecialField, "", 0);
        field.setEditable();
        field.xdepth.set(xdepth);
        field.ydepth.set(ydepth);
        field.index.set(index);
        field.type.set(info.get_type());
        field.function.set(info.get_function());
        field.breakBy.set(info.get_breakBy());
        field.refer.set(info.get_refer());
        field.referIndex.set(info.get_referIndex());
        field.isXheader.set(info.get_isX());
        return field;
    }

    private JetRptCTAggField createAggField(int xdepth, int ydepth, int index, CTSumFldInfo info, DataSet set)
    {
        // Only the cell depths and the summary index are stored here. Format and alignment are
        // applied separately by applyFieldFormat.
        JetRptCTAggField field = (JetRptCTAggField)ObjectLogicFactory.getSimpleComponentLogic().createField(
            class$jet$report$JetRptCTAggField == null
            ? (class$jet$report$JetRptCTAggField = loadClass("jet.report.JetRptCTAggField"))
            : class$jet$report$JetRptCTAggField, "", 0);
        field.setEditable();
        field.xdepth.set(xdepth);
        field.ydepth.set(ydepth);
        field.index.set(index);
        return field;
    }

    public JetRptCTCrossTab setSuppressAllSubTotal(JetRptCTCrossTab ct, boolean isColumn, boolean suppress)
    {
        // The exact-class test excludes subclasses such as label and title fields, so only plain
        // total text fields are touched. Every one of them on the requested axis with a depth
        // other than 0 gets the flag.
        Vector children = ct.getChildren();
        for(int i = 0; i < children.size(); i++)
        {
            Object _child = children.elementAt(i);
            if((class$jet$report$JetRptCTHdTextField == null
                ? (class$jet$report$JetRptCTHdTextField = loadClass("jet.report.JetRptCTHdTextField"))
                : class$jet$report$JetRptCTHdTextField) == _child.getClass())
            {
                JetRptCTHdTextField f = (JetRptCTHdTextField)_child;
                if(isColumn)
                {
                    if(f.isXheader.get() && f.depth.get() != 0)
                        f.suppressAggreate.set(suppress);
                }
                else
                if(!f.isXheader.get() && f.depth.get() != 0)
                    f.suppressAggreate.set(suppress);
            }
        }
        return ct;
    }

    public JetRptCTCrossTab setSuppressGroundTotal(JetRptCTCrossTab ct, boolean isColumn, boolean suppress)
    {
        // Depth 0 is the grand-total level. Only the first matching field on the axis is set
        // before the method returns.
        Vector children = ct.getChildren();
        for(int i = 0; i < children.size(); i++)
        {
            Object _child = children.elementAt(i);
            if((class$jet$report$JetRptCTHdTextField == null
                ? (class$jet$report$JetRptCTHdTextField = loadClass("jet.report.JetRptCTHdTextField"))
                : class$jet$report$JetRptCTHdTextField) == _child.getClass())
            {
                JetRptCTHdTextField f = (JetRptCTHdTextField)_child;
                if(isColumn)
                {
                    if(f.isXheader.get() && f.depth.get() == 0)
                    {
                        f.suppressAggreate.set(suppress);
                        return ct;
                    }
                }
                else
                if(!f.isXheader.get() && f.depth.get() == 0)
                {
                    f.suppressAggreate.set(suppress);
                    return ct;
                }
            }
        }
        return ct;
    }

    private void applyStyle(JetRptCTCrossTab ct, Vector fields, Vector styleList)
    {
        // When the cross table inherits style, its parent's style names are applied to the given
        // fields. Otherwise its own style list is applied, but only when a CSS file is named, the
        // name is not None*.css, and the list is not empty.
        String cssFileName = ObjectLogicFactory.getViewLogic().getCSSFileName(ct);
        if(ObjectLogicFactory.getViewLogic().isStyleInherit(ct))
        {
            Vector styleNameList = ObjectLogicFactory.getViewLogic().getStyleNameList((JetRptObject)ct.getParent());
            for(int i = 0; i < fields.size(); i++)
                ObjectLogicFactory.getViewLogic().applyStyle(fields.elementAt(i), styleNameList, true);
            return;
        }
        if(cssFileName != null && cssFileName.trim().length() != 0 && !cssFileName.equals("None*.css")
            && styleList != null && styleList.size() > 0)
        {
            for(int i = 0; i < fields.size(); i++)
                ObjectLogicFactory.getViewLogic().applyStyle(fields.elementAt(i), styleList, true);
        }
    }

    private boolean hasSummaryLabel(CrosstableInfo ctn)
    {
        // True as soon as one summary has a non-empty label.
        Vector summaryFldInfos = ctn.getSummaryFldInfos();
        for(int i = 0; i < summaryFldInfos.size(); i++)
        {
            CTSumFldInfo info = (CTSumFldInfo)summaryFldInfos.get(i);
            if(info.get_label() != null && info.get_label().length() > 0)
                return true;
        }
        return false;
    }

    private boolean hasColumnTitle(CrosstableInfo ctn)
    {
        // True as soon as one column header has a non-empty title.
        Vector columnFldInfos = ctn.getColumnFldInfos();
        for(int i = 0; i < columnFldInfos.size(); i++)
        {
            CTHdFldInfo info = (CTHdFldInfo)columnFldInfos.get(i);
            if(info.get_title() != null && info.get_title().length() > 0)
                return true;
        }
        return false;
    }

    private boolean hasRowTitle(CrosstableInfo ctn)
    {
        // True as soon as one row header has a non-empty title.
        Vector rowFldInfos = ctn.getRowFldInfos();
        for(int i = 0; i < rowFldInfos.size(); i++)
        {
            CTHdFldInfo info = (CTHdFldInfo)rowFldInfos.get(i);
            if(info.get_title() != null && info.get_title().length() > 0)
                return true;
        }
        return false;
    }

    public boolean IsCubeableCrosstab(JetRptCTCrossTab ct)
    {
        // A cross table with its own data set and no typed filter expression among its children
        // qualifies. Inheriting a data set, or having none, does not.
        if(!ct.dataInherit.get() && ct.dataSet.getObject() != null)
        {
            Vector children = ct.getChildren();
            for(int i = 0; i < children.size(); i++)
            {
                if(children.get(i) instanceof JetRptTypedFilterExpression)
                    return false;
            }
            return true;
        }
        return false;
    }

    public JetRptCTCrossTab createCrossTable(Vector rowFldInfos, Vector columnFldInfos, Vector summaryFldInfos, boolean vertical, int boundary)
    {
        // Wraps the three lists in a new info with null as the first two constructor arguments,
        // sets the boundary and the layout, then builds through createCrossTable(CrosstableInfo).
        CrosstableInfo ctn = new CrosstableInfo(null, null, rowFldInfos, columnFldInfos, summaryFldInfos);
        ctn.setBoundary(boundary);
        ctn.setHorizontal(!vertical);
        return createCrossTable(ctn);
    }

    public int getCrosstabHeight(JetRptCTCrossTab ct)
    {
        // Sizes are computed from the current fields by a fresh geometry state; nothing is written
        // back.
        return new CrosstableGeometryState(ct).getCrosstabHeight();
    }

    public int getCrosstabWidth(JetRptCTCrossTab ct)
    {
        return new CrosstableGeometryState(ct).getCrosstabWidth();
    }

    public String getDimensionNameByMappingName(String mappingName, Hashtable names)
    {
        // Returns the name already assigned to mappingName, or assigns the next one built from the
        // current table size: with two entries, the new name is dimeansion3. The caller owns the
        // table and keeps it between calls so that names stay stable.
        if(names.containsKey(mappingName))
            return (String)names.get(mappingName);
        int size = names.size();
        String name = new StringBuffer().append("dimeansion").append(String.valueOf(size + 1)).toString();
        names.put(mappingName, name);
        return name;
    }

    public String getMDMNameByMappingName(String mappingName, String function, Hashtable names)
    {
        // Names are keyed by mapping name and function joined with ~@MF~, so one mapping used with
        // two functions gets two names. A new name is MDMName followed by size + 1.
        String key = new StringBuffer().append(mappingName).append("~@MF~").append(function).toString();
        if(names.containsKey(key))
            return (String)names.get(key);
        int size = names.size();
        String name = new StringBuffer().append("MDMName").append(String.valueOf(size + 1)).toString();
        names.put(key, name);
        return name;
    }

    public boolean isBlankDimension(JetRptCTCrossTab ct)
    {
        // True when no database header field exists on either axis.
        Vector children = ct.getChildren();
        for(int i = 0; i < children.size(); i++)
        {
            if(children.get(i) instanceof JetRptCTHdDBField)
                return false;
        }
        return true;
    }

    public boolean isBlankMeasure(JetRptCTCrossTab ct)
    {
        // True when no aggregation info names a relative field or a non-empty business-logic
        // column, as with the placeholder from createAggInfo(x, null).
        Vector children = ct.getChildren();
        for(int i = 0; i < children.size(); i++)
        {
            Object _child = children.get(i);
            if(_child instanceof JetRptCTAggInfo && (!((JetRptCTAggInfo)_child).getRelativeField().equals("")
                || ((JetRptCTAggInfo)_child).blColumnName.get() != null
                && !((JetRptCTAggInfo)_child).blColumnName.get().equals("")))
                return false;
        }
        return true;
    }

    public boolean isBlankStructureCrosstab(JetRptCTCrossTab ct)
    {
        // Only the measure side is checked.
        return isBlankMeasure(ct);
    }

    public boolean isSuppressAllSubTotal(JetRptCTCrossTab ct, boolean isColumn)
    {
        // Returns the flag of the first plain total text field on the axis with a depth other than
        // 0, or false if there is none. setSuppressAllSubTotal writes the same value to all of
        // them.
        boolean result = false;
        Vector children = ct.getChildren();
        for(int i = 0; i < children.size(); i++)
        {
            Object _child = children.elementAt(i);
            if((class$jet$report$JetRptCTHdTextField == null
                ? (class$jet$report$JetRptCTHdTextField = loadClass("jet.report.JetRptCTHdTextField"))
                : class$jet$report$JetRptCTHdTextField) == _child.getClass())
            {
                JetRptCTHdTextField f = (JetRptCTHdTextField)_child;
                if(isColumn)
                {
                    if(f.isXheader.get() && f.depth.get() != 0)
                        return f.suppressAggreate.get();
                }
                else
                if(!f.isXheader.get() && f.depth.get() != 0)
                    return f.suppressAggreate.get();
            }
        }
        return result;
    }

    public boolean isSuppressGroundTotal(JetRptCTCrossTab ct, boolean isColumn)
    {
        // Returns the flag of the first depth-0 plain total text field on the axis, or false if
        // there is none.
        boolean result = false;
        Vector children = ct.getChildren();
        for(int i = 0; i < children.size(); i++)
        {
            Object _child = children.elementAt(i);
            if((class$jet$report$JetRptCTHdTextField == null
                ? (class$jet$report$JetRptCTHdTextField = loadClass("jet.report.JetRptCTHdTextField"))
                : class$jet$report$JetRptCTHdTextField) == _child.getClass())
            {
                JetRptCTHdTextField f = (JetRptCTHdTextField)_child;
                if(isColumn)
                {
                    if(f.isXheader.get() && f.depth.get() == 0)
                        return f.suppressAggreate.get();
                }
                else
                if(!f.isXheader.get() && f.depth.get() == 0)
                    return f.suppressAggreate.get();
            }
        }
        return result;
    }

    /**
     * Applies the sizes held by the geometry state to the cross table and its fields.
     */
    private JetRptCTCrossTab applyGeometry(JetRptCTCrossTab ct, CrosstableGeometryState cts)
    {
        // Copies sizes from the geometry state onto the cross table and its children. Header
        // fields are sized by axis and depth, labels by summary index, aggregation fields by
        // xdepth for width and ydepth for height together with index, and plain total text fields
        // (exact class) by axis and depth.
        ct.width.setUnitValue(cts.getCrosstabWidth());
        ct.height.setUnitValue(cts.getCrosstabHeight());
        Vector children = ct.getChildren();
        for(int i = 0; i < children.size(); i++)
        {
            if(children.elementAt(i) instanceof JetRptCTHdDBField)
            {
                JetRptCTHdDBField f = (JetRptCTHdDBField)children.elementAt(i);
                if(f.isXheader.get())
                {
                    f.height.setUnitValue(cts.getColCTDBFieldHeight(f.depth.get()));
                    f.width.setUnitValue(cts.getColCTDBFieldWidth(f.depth.get()));
                }
                else
                {
                    f.width.setUnitValue(cts.getRowCTDBFieldWidth(f.depth.get()));
                    f.height.setUnitValue(cts.getRowCTDBFieldHeight(f.depth.get()));
                }
            }
            else
            if(children.elementAt(i) instanceof JetRptCTHdLabelField)
            {
                JetRptCTHdLabelField f = (JetRptCTHdLabelField)children.elementAt(i);
                // Labels take only one dimension from the state: width in vertical layout and
                // height in horizontal layout.
                if(ct.verticalLayout.get())
                    f.width.setUnitValue(cts.getVerticalAggTitleWidth(f.index.get()));
                else
                    f.height.setUnitValue(cts.getHorizontalAggTitleHeight(f.index.get()));
            }
            else
            if(children.elementAt(i) instanceof JetRptCTAggField)
            {
                JetRptCTAggField f = (JetRptCTAggField)children.elementAt(i);
                f.width.setUnitValue(cts.getAggFieldWidth(f.xdepth.get(), f.index.get()));
                f.height.setUnitValue(cts.getAggFieldHeight(f.ydepth.get(), f.index.get()));
            }
            else
            if(children.elementAt(i).getClass() == (class$jet$report$JetRptCTHdTextField == null
                ? (class$jet$report$JetRptCTHdTextField = loadClass("jet.report.JetRptCTHdTextField"))
                : class$jet$report$JetRptCTHdTextField))
            {
                JetRptCTHdTextField f = (JetRptCTHdTextField)children.elementAt(i);
                if(f.isXheader.get())
                {
                    f.height.setUnitValue(cts.getColHeaderTextHeight(f.depth.get()));
                    f.width.setUnitValue(cts.getColCTTextFieldWidth(f.depth.get()));
                }
                else
                {
                    f.width.setUnitValue(cts.getRowHeaderTextWidth(f.depth.get()));
                    f.height.setUnitValue(cts.getRowCTTextFieldHeight(f.depth.get()));
                }
            }
        }
        return ct;
    }

    public JetRptCTCrossTab setCrosstabHeight(JetRptCTCrossTab ct, int height)
    {
        // Each size setter follows the same pattern: build a geometry state from the current
        // fields, change one value in it, then push every size back onto the fields.
        CrosstableGeometryState cts = new CrosstableGeometryState(ct);
        cts.setCrosstableHeight(height);
        return applyGeometry(ct, cts);
    }

    public JetRptCTCrossTab setCrosstabWidth(JetRptCTCrossTab ct, int width)
    {
        CrosstableGeometryState cts = new CrosstableGeometryState(ct);
        cts.setCrosstableWidth(width);
        return applyGeometry(ct, cts);
    }

    public JetRptCTCrossTab setHeightOfAggField(JetRptCTCrossTab ct, int xdepth, int index, int height)
    {
        CrosstableGeometryState cts = new CrosstableGeometryState(ct);
        cts.setAggFieldHeight(xdepth, index, height);
        applyGeometry(ct, cts);
        return ct;
    }

    public JetRptCTCrossTab setHeightOfAggTitle(JetRptCTCrossTab ct, int index, int height)
    {
        CrosstableGeometryState cts = new CrosstableGeometryState(ct);
        cts.setHorizontalAggTitleHeight(index, height);
        applyGeometry(ct, cts);
        return ct;
    }

    public JetRptCTCrossTab setHeightOfColumnDBHDField(JetRptCTCrossTab ct, int depth, int height)
    {
        CrosstableGeometryState cts = new CrosstableGeometryState(ct);
        cts.setColCTDBFieldHeight(depth, height);
        applyGeometry(ct, cts);
        return ct;
    }

    public JetRptCTCrossTab setRepeatAggregation(JetRptCTCrossTab ct, boolean repeat)
    {
        // The flag is set before the state is built, so the new geometry follows the repeated
        // layout.
        ct.repeatAgg.set(repeat);
        applyGeometry(ct, new CrosstableGeometryState(ct));
        return ct;
    }

    public JetRptCTCrossTab setWidthOfAggField(JetRptCTCrossTab ct, int xdepth, int index, int width)
    {
        CrosstableGeometryState cts = new CrosstableGeometryState(ct);
        cts.setAggFieldWidth(xdepth, index, width);
        applyGeometry(ct, cts);
        return ct;
    }

    public JetRptCTCrossTab setWidthOfAggTitle(JetRptCTCrossTab ct, int index, int width)
    {
        CrosstableGeometryState cts = new CrosstableGeometryState(ct);
        cts.setVerticalAggTitleWidht(index, width);
        applyGeometry(ct, cts);
        return ct;
    }

    public JetRptCTCrossTab setWidthOfRowDBHDField(JetRptCTCrossTab ct, int depth, int width)
    {
        CrosstableGeometryState cts = new CrosstableGeometryState(ct);
        cts.setRowCTDBFieldWidth(depth, width);
        applyGeometry(ct, cts);
        return ct;
    }

    /**
     * Collects the names a conditional format of the given field may refer to,
     * each plain name followed by its qualify name.
     */
    public List getAvailableRscListForConditionFM(JetRptField field, boolean useBLName)
    {
        // Names are built for the cross table the field is bound to. For an aggregation field the
        // list starts with the summary's name and the cell's full qualify name. It then holds, for
        // each row level and each column level, the header name followed by the qualify name of
        // that level.
        JetRptCTCrossTab ct = (JetRptCTCrossTab)getBindDataContainer(field);
        List rscLst = new Vector();
        CrosstableInfo ctn = CrosstableInfo.getCrosstableInfo(ct);
        if(field instanceof JetRptCTAggField)
        {
            JetRptCTAggField aggField = (JetRptCTAggField)field;
            int index = aggField.index.get();
            int xdepth = aggField.xdepth.get();
            int ydepth = aggField.ydepth.get();
            Vector columnFldInfos = ctn.getColumnFldInfos();
            Vector rowFldInfos = ctn.getRowFldInfos();
            String rowPart;
            // The row part joins the first ydepth row header names with dots inside one pair of
            // brackets. With rows [Region, City] and ydepth 2 it is [Region.City]; it is [] when
            // ydepth is 0.
            if(ydepth != 0)
            {
                rowPart = "[";
                for(int i = 0; i < ydepth; i++)
                {
                    CTHdFldInfo info = (CTHdFldInfo)rowFldInfos.get(i);
                    if(i == ydepth - 1)
                    {
                        // With useBLName, the bracketed path uses business-logic names mapped to
                        // their reference names, while the plain entries added to the list use the
                        // business-logic names directly.
                        if(!useBLName)
                            rowPart = new StringBuffer().append(rowPart).append(info.get_fldname()).append("]").toString();
                        else
                            rowPart = new StringBuffer().append(rowPart).append(getRefMappingName(info.get_blColumnName(), ct)).append("]").toString();
                    }
                    else
                    if(!useBLName)
                        rowPart = new StringBuffer().append(rowPart).append(info.get_fldname()).append(".").toString();
                    else
                        rowPart = new StringBuffer().append(rowPart).append(getRefMappingName(info.get_blColumnName(), ct)).append(".").toString();
                }
            }
            else
            {
                rowPart = "[]";
            }
            String headerPart;
            if(xdepth != 0)
            {
                headerPart = new StringBuffer().append(rowPart).append("[").toString();
                for(int i = 0; i < xdepth; i++)
                {
                    CTHdFldInfo info = (CTHdFldInfo)columnFldInfos.get(i);
                    if(i == xdepth - 1)
                    {
                        if(!useBLName)
                            headerPart = new StringBuffer().append(headerPart).append(info.get_fldname()).append("]").toString();
                        else
                            headerPart = new StringBuffer().append(headerPart).append(getRefMappingName(info.get_blColumnName(), ct)).append("]").toString();
                    }
                    else
                    if(!useBLName)
                        headerPart = new StringBuffer().append(headerPart).append(info.get_fldname()).append(".").toString();
                    else
                        headerPart = new StringBuffer().append(headerPart).append(getRefMappingName(info.get_blColumnName(), ct)).append(".").toString();
                }
            }
            else
            {
                headerPart = new StringBuffer().append(rowPart).append("[]").toString();
            }
            // The full qualify name is row part, column part, then summary index. Rows [Region,
            // City], columns [Year], ydepth 2, xdepth 1 and index 0 give [Region.City][Year][0].
            String qualifyName = new StringBuffer().append(headerPart).append("[").append(index).append("]").toString();
            String aggName;
            if(useBLName)
                aggName = ctn.getSummaryFldInfo(index).get_blColumnName();
            else
                aggName = ctn.getSummaryFldInfo(index).get_relativeField();
            rscLst.add(aggName);
            rscLst.add(qualifyName);
            // Continuing the example, the list then holds Region, [Region][][], City and
            // [Region.City][][], followed by Year and [][Year][].
            if(ydepth != 0)
            {
                for(int i = 0; i < ydepth; i++)
                {
                    String name = "[";
                    for(int j = 0; j <= i; j++)
                    {
                        CTHdFldInfo info = (CTHdFldInfo)rowFldInfos.get(j);
                        if(j == i)
                        {
                            if(!useBLName)
                            {
                                rscLst.add(info.get_fldname());
                                name = new StringBuffer().append(name).append(info.get_fldname()).append("]").toString();
                            }
                            else
                            {
                                rscLst.add(info.get_blColumnName());
                                name = new StringBuffer().append(name).append(getRefMappingName(info.get_blColumnName(), ct)).append("]").toString();
                            }
                        }
                        else
                        if(!useBLName)
                            name = new StringBuffer().append(name).append(info.get_fldname()).append(".").toString();
                        else
                            name = new StringBuffer().append(name).append(getRefMappingName(info.get_blColumnName(), ct)).append(".").toString();
                    }
                    rscLst.add(new StringBuffer().append(name).append("[][]").toString());
                }
            }
            if(xdepth != 0)
            {
                for(int i = 0; i < xdepth; i++)
                {
                    String name = "[][";
                    for(int j = 0; j <= i; j++)
                    {
                        CTHdFldInfo info = (CTHdFldInfo)columnFldInfos.get(j);
                        if(j == i)
                        {
                            if(!useBLName)
                            {
                                rscLst.add(info.get_fldname());
                                name = new StringBuffer().append(name).append(info.get_fldname()).append("]").toString();
                            }
                            else
                            {
                                rscLst.add(info.get_blColumnName());
                                name = new StringBuffer().append(name).append(getRefMappingName(info.get_blColumnName(), ct)).append("]").toString();
                            }
                        }
                        else
                        if(!useBLName)
                            name = new StringBuffer().append(name).append(info.get_fldname()).append(".").toString();
                        else
                            name = new StringBuffer().append(name).append(getRefMappingName(info.get_blColumnName(), ct)).append(".").toString();
                    }
                    rscLst.add(new StringBuffer().append(name).append("[]").toString());
                }
            }
        }
        else
        if(field instanceof JetRptCTHdDBField)
        {
            // A database header field adds its own name and a qualify name holding the path up to
            // its depth. A column header Quarter at depth 1 under Year gives [][Year.Quarter][],
            // and a row header at depth 0 gives [Region][][].
            JetRptCTHdDBField dbField = (JetRptCTHdDBField)field;
            int depth = dbField.depth.get();
            String qualifyName;
            if(dbField.isXheader.get())
            {
                String name = "[][";
                // At depth 0 the field's own columnName or blColumnName is used instead of the
                // header info list.
                if(depth != 0)
                {
                    Vector columnFldInfos = ctn.getColumnFldInfos();
                    for(int i = 0; i <= depth; i++)
                    {
                        CTHdFldInfo info = (CTHdFldInfo)columnFldInfos.get(i);
                        if(i == depth)
                        {
                            if(!useBLName)
                            {
                                rscLst.add(info.get_fldname());
                                name = new StringBuffer().append(name).append(info.get_fldname()).append("]").toString();
                            }
                            else
                            {
                                rscLst.add(info.get_blColumnName());
                                name = new StringBuffer().append(name).append(getRefMappingName(info.get_blColumnName(), ct)).append("]").toString();
                            }
                        }
                        else
                        if(!useBLName)
                            name = new StringBuffer().append(name).append(info.get_fldname()).append(".").toString();
                        else
                            name = new StringBuffer().append(name).append(getRefMappingName(info.get_blColumnName(), ct)).append(".").toString();
                    }
                }
                else
                if(!useBLName)
                {
                    rscLst.add(dbField.columnName.get());
                    name = new StringBuffer().append(name).append(dbField.columnName.get()).append("]").toString();
                }
                else
                {
                    rscLst.add(dbField.blColumnName.get());
                    name = new StringBuffer().append(name).append(getRefMappingName(dbField.blColumnName.get(), ct)).append("]").toString();
                }
                qualifyName = new StringBuffer().append(name).append("[]").toString();
            }
            else
            {
                String name = "[";
                if(depth != 0)
                {
                    Vector rowFldInfos = ctn.getRowFldInfos();
                    for(int i = 0; i <= depth; i++)
                    {
                        CTHdFldInfo info = (CTHdFldInfo)rowFldInfos.get(i);
                        if(i == depth)
                        {
                            if(!useBLName)
                            {
                                rscLst.add(info.get_fldname());
                                name = new StringBuffer().append(name).append(info.get_fldname()).append("]").toString();
                            }
                            else
                            {
                                rscLst.add(info.get_blColumnName());
                                name = new StringBuffer().append(name).append(getRefMappingName(info.get_blColumnName(), ct)).append("]").toString();
                            }
                        }
                        else
                        if(!useBLName)
                            name = new StringBuffer().append(name).append(info.get_fldname()).append(".").toString();
                        else
                            name = new StringBuffer().append(name).append(getRefMappingName(info.get_blColumnName(), ct)).append(".").toString();
                    }
                }
                else
                if(!useBLName)
                {
                    rscLst.add(dbField.columnName.get());
                    name = new StringBuffer().append("[").append(dbField.columnName.get()).append("]").toString();
                }
                else
                {
                    rscLst.add(dbField.blColumnName.get());
                    name = new StringBuffer().append("[").append(getRefMappingName(dbField.blColumnName.get(), ct)).append("]").toString();
                }
                qualifyName = new StringBuffer().append(name).append("[][]").toString();
            }
            rscLst.add(qualifyName);
        }
        JRLog.trace(6, new StringBuffer().append("[ConditionalFormatting] getAvailableRscListForConditionFM : ").append(rscLst).toString());
        return rscLst;
    }

    /**
     * Returns the reference mapping name of a business logic node, or null when
     * the data set has no business logic.
     */
    private String getRefMappingName(String blQualifyName, JetRptObject object)
    {
        // Resolves the business-logic node through the data set's universe, data source and query,
        // then reads the node's reference mapping name.
        JetRptReport report = JetRptReport.getReport(object);
        DataSet dataSet = ReportTools.getDataSet(object);
        JetUUniverse currentUniverse = dataSet.getCurrentUniverse();
        String dataSourceName = dataSet.getDataSourceName();
        String queryName = dataSet.getQueryName();
        JetUQueriable queriable = currentUniverse.getQueriableByResourceName(dataSourceName, queryName);
        JBusinessLogic businessLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
        if(businessLogic == null)
            return null;
        String name = businessLogic.getName();
        return ((DataElementInfo)new Scope(report, currentUniverse, dataSourceName, queryName, name)
            .getBLNodeByBLQualifyName(blQualifyName)).getRefMappingName();
    }

    /**
     * Returns the aggregate function of a business logic measure, or null when
     * it cannot be found.
     */
    private String getMeasureAggFunction(String blQualifyName, JetRptObject object)
    {
        try
        {
            // Same lookup as getRefMappingName, but reads the measure's aggregate function. Any
            // exception, including a node that is not a measure, yields null.
            JetRptReport report = JetRptReport.getReport(object);
            DataSet dataSet = ReportTools.getDataSet(object);
            JetUUniverse currentUniverse = dataSet.getCurrentUniverse();
            String dataSourceName = dataSet.getDataSourceName();
            String queryName = dataSet.getQueryName();
            JetUQueriable queriable = currentUniverse.getQueriableByResourceName(dataSourceName, queryName);
            JBusinessLogic businessLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
            if(businessLogic == null)
                return null;
            String name = businessLogic.getName();
            return ((MeasureInfo)new Scope(report, currentUniverse, dataSourceName, queryName, name)
                .getBLNodeByBLQualifyName(blQualifyName)).getAggFunction();
        }
        catch(Exception e)
        {
            return null;
        }
    }

    private Vector buildConditionalFormatInfos(JetRptConditionalFormatList crosstabCdtflst, List rscLst)
        throws ConditionException
    {
        // Rebuilds each conditional format of a field as a ConditionalFormatInfo whose expression
        // names are replaced by matching qualify names. Borders, font, font color and background
        // are copied unchanged.
        Vector conditionalFormatInfos = new Vector(0);
        Vector crosstabFormats = crosstabCdtflst.getChildren();
        for(int i = 0; i < crosstabFormats.size(); i++)
        {
            JetRptConditionalFormat crosstabForamt = (JetRptConditionalFormat)crosstabFormats.get(i);
            // Each expression is cloned, so renaming leaves the live format untouched.
            IExpression original = ExpressionToolKit.cloneExpression(crosstabForamt.getIExpression(false));
            Vector vfmls = ExpressionToolKit.getFormulaChildren(original);
            Vector Vtr = ExpressionToolKit.getRefChildren(original);
            Vector vfmls_Vtr = new Vector();
            if(Vtr != null)
                vfmls_Vtr.addAll(Vtr);
            if(vfmls != null)
                vfmls_Vtr.addAll(vfmls);
            for(int j = 0; j < vfmls_Vtr.size(); j++)
            {
                Object originObj = vfmls_Vtr.get(j);
                if(originObj instanceof IReference)
                {
                    IReference firee = (IReference)originObj;
                    String orgQualifyName = firee.getName().trim();
                    String qualifyName = findQualifyName(orgQualifyName, rscLst, false);
                    // One unmatched name, or a child that is neither a reference nor a formula,
                    // turns the whole result into an empty vector, not just this format.
                    if(qualifyName == null)
                    {
                        Vector vector = new Vector(0);
                        return vector;
                    }
                    ExpressionToolKit.rename(firee, qualifyName);
                    continue;
                }
                if(originObj instanceof IFormula)
                {
                    IFormula fmi = (IFormula)originObj;
                    String orgQualifyName = fmi.getName().trim();
                    String qualifyName = findQualifyName(orgQualifyName, rscLst, false);
                    if(qualifyName == null)
                    {
                        Vector vector = new Vector(0);
                        return vector;
                    }
                    ExpressionToolKit.rename(fmi, qualifyName);
                } else
                {
                    Vector vector = new Vector(0);
                    return vector;
                }
            }

            ConditionalFormatInfo conditionalFormatInfo = new ConditionalFormatInfo(original, crosstabForamt.getTopBorder(), crosstabForamt.getBottomBorder(), crosstabForamt.getLeftBorder(), crosstabForamt.getRightBorder(), crosstabForamt.getFontFace(), crosstabForamt.getFontSize(), crosstabForamt.isBold(), crosstabForamt.isItalic(), crosstabForamt.isUnderline(), crosstabForamt.getFontColor(), crosstabForamt.getBgColor());
            conditionalFormatInfos.add(conditionalFormatInfo);
        }

        return conditionalFormatInfos;
    }

    private boolean isQualifyNameIn(Object originObj, List rscLst)
        throws ConditionException
    {
        // Compares trimmed names case-insensitively with the candidates. Objects that are neither
        // references nor formulas count as absent.
        String crossTabName = null;
        if(originObj instanceof IReference)
            crossTabName = ((IReference)originObj).getName().trim();
        else
        if(originObj instanceof IFormula)
            crossTabName = ((IFormula)originObj).getName().trim();
        if(crossTabName != null)
        {
            for(int i = 0; i < rscLst.size(); i++)
                if(((String)rscLst.get(i)).trim().equalsIgnoreCase(crossTabName))
                    return true;

            return false;
        } 
        else
        {
            return false;
        }
    }

    private boolean allReferencesAvailable(JetRptConditionalFormatList crosstabCdtflst, List rscLst)
        throws ConditionException
    {
        // True only when every reference and formula name in every format is already a candidate,
        // meaning no rewrite is needed. An empty format list counts as available.
        Vector formats = crosstabCdtflst.getChildren();
        for(int i = 0; i < formats.size(); i++)
        {
            JetRptConditionalFormat crosstabFormat = (JetRptConditionalFormat)formats.get(i);
            IExpression original = ExpressionToolKit.cloneExpression(crosstabFormat.getIExpression(false));
            Vector crosstabFormulas = ExpressionToolKit.getFormulaChildren(original);
            Vector crosstabRefs = ExpressionToolKit.getRefChildren(original);
            Vector refAndFmlList = new Vector();
            if(crosstabRefs != null)
                refAndFmlList.addAll(crosstabRefs);
            if(crosstabFormulas != null)
                refAndFmlList.addAll(crosstabFormulas);
            for(int j = 0; j < refAndFmlList.size(); j++)
            {
                Object originObj = refAndFmlList.get(j);
                if(!isQualifyNameIn(originObj, rscLst))
                    return false;
            }

        }

        return true;
    }

    private Vector backupConditionalFormats(JetRptCTCrossTab ct)
    {
        // For each field whose formats name something that is no longer a candidate, the field and
        // its old format infos are recorded as a pair, and its formats are replaced with remapped
        // ones. Fields that need no change are not recorded, so undo code restores only what
        // changed.
        Object child = null;
        Vector conditionalFormatings = ct.getChildren();
        Vector restoreData = new Vector();
        ConditionalFormattingLogic cfl = ObjectLogicFactory.getConditionalFormattingLogic();
        DataContainerLogic dcl = ObjectLogicFactory.getDataContainerLogic();
        boolean isDataType2 = false;
        if(dcl.getDataContainerType(ct) == 2)
            isDataType2 = true;
        for(int i = 0; i < conditionalFormatings.size(); i++)
        {
            child = conditionalFormatings.get(i);
            if(!(child instanceof ConditionalFormatable))
                continue;
            ConditionalFormatable formatable = (ConditionalFormatable)child;
            if(!formatable.hasConditionalFormat())
                continue;
            List rscLst = getAvailableRscListForConditionFM((JetRptField)formatable, isDataType2);
            int halfSize = rscLst.size() / 2;
            for(int si = 0; si < halfSize; si++)
                rscLst.remove(si);

            JetRptConditionalFormatList confmlst = formatable.getConditionalFormatList();
            try
            {
                if(!allReferencesAvailable(confmlst, rscLst))
                {
                    restoreData.add(formatable);
                    Vector oldFormat = cfl.getConditionalFormatting(formatable);
                    restoreData.add(oldFormat);
                    Vector newConditionalFormatInfos = buildConditionalFormatInfos(confmlst, rscLst);
                    cfl.removeConditionalFormatList(formatable);
                    cfl.setConditionalFormatting(formatable, newConditionalFormatInfos);
                }
            }
            catch(ConditionException e)
            {
                // A format that cannot be read removes the field's whole list, and nothing is
                // recorded for that field.
                JRLog.error(2, e);
                cfl.removeConditionalFormatList(formatable);
            }
        }

        return restoreData;
    }

    public Vector doDrill2(JetRptCTCrossTab ct, boolean isColumn, String value, String format, int depth)
    {
        // Sets the new business-logic column and format on the first database header field on the
        // requested axis at `depth`, then remaps the conditional formats. The returned pairs are
        // what undoDrill2 takes.
        Vector children = ct.getChildren();
        for(int i = 0; i < children.size(); i++)
        {
            Object _child = children.get(i);
            if(!(_child instanceof JetRptCTHdDBField))
                continue;
            JetRptCTHdDBField element = (JetRptCTHdDBField)_child;
            if(element.isXheader.get() != isColumn)
                continue;
            if(element.depth.get() != depth)
                continue;
            element.format.set(format);
            element.blColumnName.set(value);
            break;
        }

        Vector restoreData = backupConditionalFormats(ct);
        return restoreData;
    }

    public void undoDrill2(JetRptCTCrossTab ct, boolean isColumn, String value, String format, int depth, Vector restoreData)
    {
        // The caller passes back the previous value and format. After they are set, each saved
        // (field, formats) pair is reinstated, and a pair that fails removes that field's list.
        Vector children = ct.getChildren();
        for(int i = 0; i < children.size(); i++)
        {
            Object _child = children.get(i);
            if(!(_child instanceof JetRptCTHdDBField))
                continue;
            JetRptCTHdDBField element = (JetRptCTHdDBField)_child;
            if(element.isXheader.get() != isColumn)
                continue;
            if(element.depth.get() != depth)
                continue;
            element.format.set(format);
            element.blColumnName.set(value);
            break;
        }

        ConditionalFormattingLogic cfl = ObjectLogicFactory.getConditionalFormattingLogic();
        // restoreData alternates field and format vector, hence the step of 2.
        for(int i = 0; i < restoreData.size(); i += 2)
        {
            ConditionalFormatable fb = (ConditionalFormatable)restoreData.get(i);
            Vector oldCdtfmInfs = (Vector)restoreData.get(i + 1);
            try
            {
                cfl.setConditionalFormatting(fb, oldCdtfmInfs);
            }
            catch(ConditionException e)
            {
                JRLog.error(2, (new StringBuffer("[undoDrill on Crosstab] ")).append(e.getMessage()).toString());
                cfl.removeConditionalFormatList(fb);
            }
        }

    }

    public Vector removeAggregation2(JetRptCTCrossTab ct, int position)
    {
        // Removes a summary by patching children instead of rebuilding. The first element of the
        // result tells undoRemoveAggregation2 which case ran. For the last remaining summary it is
        // that summary's info, followed by field and format pairs. Otherwise the result is
        // [keep_index, pairs of removed object and its conditional formats].
        ConditionalFormattingLogic cdtflgc = ObjectLogicFactory.getConditionalFormattingLogic();
        Vector restoreData = new Vector(0);
        Vector children = ct.getChildren();
        CrosstableInfo ctn = CrosstableInfo.getCrosstableInfo(ct);
        Vector summaryFldInfos = ctn.getSummaryFldInfos();
        int removeNumber = position;
        // The last summary is emptied rather than removed. Every aggregation info loses its
        // function, field and names, and aggregation fields lose their conditional formats, so the
        // grid keeps one blank measure. An already empty summary returns an empty vector.
        if(position == 0 && summaryFldInfos.size() == 1)
        {
            CTSumFldInfo sumFld = (CTSumFldInfo)summaryFldInfos.get(0);
            if(sumFld.get_aggFunc().equals(""))
                return restoreData;
            restoreData.add(sumFld);
            for(int i = 0; i < children.size(); i++)
            {
                Object _child = children.get(i);
                if(_child instanceof JetRptCTAggInfo)
                {
                    JetRptCTAggInfo element = (JetRptCTAggInfo)_child;
                    element.aggFunc.set("");
                    element.field.set("");
                    element.blColumnName.set("");
                    element.mDMName.set("");
                    continue;
                }
                if(_child instanceof JetRptCTAggField)
                {
                    ConditionalFormatable cdtfm = (JetRptCTAggField)_child;
                    if(cdtfm.hasConditionalFormat())
                    {
                        Vector cdtfmInfs = new Vector(0);
                        try
                        {
                            cdtfmInfs = cdtflgc.getConditionalFormatting(cdtfm);
                            restoreData.add(cdtfm);
                            restoreData.add(cdtfmInfs);
                        }
                        catch(ConditionException e)
                        {
                            e.printStackTrace();
                        }
                        cdtflgc.removeConditionalFormatList(cdtfm);
                    }
                }
            }

            return restoreData;
        } else
        {
            Vector remove_index = new Vector();
            Vector keep_index = new Vector();
            // Special aggregations whose referIndex is the removed summary go with it. Every other
            // summary index is kept.
            remove_index.add(new Integer(removeNumber));
            for(int i = 0; i < summaryFldInfos.size(); i++)
            {
                CTSumFldInfo sumFldInfo = (CTSumFldInfo)summaryFldInfos.get(i);
                if((sumFldInfo instanceof CTSpecialFldInfo) && ((CTSpecialFldInfo)sumFldInfo).get_referIndex() == removeNumber)
                    remove_index.add(new Integer(i));
                else
                if(i != removeNumber)
                    keep_index.add(new Integer(i));
            }

            // Removed objects are paired with their formats, or with an empty vector for infos and
            // labels, so restore loops can walk the list in steps of 2.
            for(int i = 0; i < children.size(); i++)
            {
                Object _child = children.get(i);
                if(_child instanceof JetRptCTAggField)
                {
                    JetRptCTAggField element = (JetRptCTAggField)_child;
                    if(remove_index.contains(new Integer(element.index.get())))
                    {
                        Vector cdtfmInfs = new Vector(0);
                        try
                        {
                            cdtfmInfs = cdtflgc.getConditionalFormatting(element);
                            restoreData.add(element);
                            restoreData.add(cdtfmInfs);
                        }
                        catch(ConditionException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    continue;
                }
                if(_child instanceof JetRptCTAggInfo)
                {
                    JetRptCTAggInfo element = (JetRptCTAggInfo)_child;
                    if(remove_index.contains(new Integer(element.index.get())))
                    {
                        restoreData.add(element);
                        restoreData.add(new Vector(0));
                    }
                    continue;
                }
                if(!(_child instanceof JetRptCTHdLabelField))
                    continue;
                JetRptCTHdLabelField element = (JetRptCTHdLabelField)_child;
                if(remove_index.contains(new Integer(element.index.get())))
                {
                    restoreData.add(element);
                    restoreData.add(new Vector(0));
                }
            }

            BasicComponentLogic basicCompLogic = ObjectLogicFactory.getBasicComponentLogic();
            // Objects are taken off the cross table only after the scan has finished.
            for(int i = 0; i < restoreData.size(); i += 2)
                basicCompLogic.remove((JetObject)restoreData.get(i));

            // Survivors are renumbered in ascending order to 0, 1, 2 and so on. With four
            // summaries and position 1 removed, keep_index is [0, 2, 3]: 2 becomes 1, then 3
            // becomes 2. Going upward means no field already holds a target number when it is
            // written.
            Collections.sort(keep_index);
            for(int i = 0; i < keep_index.size(); i++)
            {
                int oldNumber = ((Integer)keep_index.get(i)).intValue();
                int newNumber = i;
                if(oldNumber == newNumber)
                    continue;
                for(int j = 0; j < children.size(); j++)
                {
                    Object _child = children.get(j);
                    if(_child instanceof JetRptCTAggField)
                    {
                        JetRptCTAggField element = (JetRptCTAggField)_child;
                        if(element.index.get() == oldNumber)
                            element.index.set(newNumber);
                        if(element instanceof JetRptCTAggSpecialField)
                        {
                            JetRptCTAggSpecialField f = (JetRptCTAggSpecialField)element;
                            // referIndex is renumbered together with index, so special
                            // aggregations keep pointing at the same summary.
                            if(f.referIndex.get() == oldNumber)
                                f.referIndex.set(newNumber);
                        }
                        continue;
                    }
                    if(_child instanceof JetRptCTAggInfo)
                    {
                        JetRptCTAggInfo element = (JetRptCTAggInfo)_child;
                        if(element.index.get() == oldNumber)
                            element.index.set(newNumber);
                        continue;
                    }
                    if(!(_child instanceof JetRptCTHdLabelField))
                        continue;
                    JetRptCTHdLabelField element = (JetRptCTHdLabelField)_child;
                    if(element.index.get() == oldNumber)
                        element.index.set(newNumber);
                }

            }

            refreshConditionalFormats(ct);
            CrosstableGeometryState cts = new CrosstableGeometryState(ct);
            (new CrosstabLogicImpl()).applyGeometry(ct, cts);
            Vector ret = new Vector(2);
            ret.add(keep_index);
            ret.add(restoreData);
            return ret;
        }
    }

    public void undoRemoveAggregation2(JetRptCTCrossTab ct, Vector restoreData)
    {
        // An empty vector means nothing was removed.
        if(restoreData.size() == 0)
            return;
        ConditionalFormattingLogic cfl = ObjectLogicFactory.getConditionalFormattingLogic();
        Object firstElement = restoreData.get(0);
        Vector children = ct.getChildren();
        // A leading CTSumFldInfo marks the emptied-last-summary case. The first aggregation info
        // found gets the old function, field and names back, then the saved formats, which start
        // at element 1, are restored. This path returns before the refresh and geometry steps
        // further down.
        if((firstElement instanceof CTSumFldInfo))
        {
            CTSumFldInfo oldinfo = (CTSumFldInfo)firstElement;
            int j = 0;
            do
            {
                if(j >= children.size())
                    break;
                Object _child = children.get(j);
                if(_child instanceof JetRptCTAggInfo)
                {
                    JetRptCTAggInfo element = (JetRptCTAggInfo)_child;
                    element.aggFunc.set(oldinfo.get_aggFunc());
                    element.field.set(oldinfo.get_relativeField());
                    element.blColumnName.set(oldinfo.get_blColumnName());
                    element.mDMName.set(oldinfo.get_MDMName());
                    break;
                }
                j++;
            } while(true);
            for(int i = 1; i < restoreData.size(); i += 2)
            {
                ConditionalFormatable _field = (ConditionalFormatable)restoreData.get(i);
                Vector cdtfmInfs = (Vector)restoreData.get(i + 1);
                try
                {
                    cfl.setConditionalFormatting(_field, cdtfmInfs);
                }
                catch(ConditionException e)
                {
                    e.printStackTrace();
                }
            }

            return;
        } else
        {
            Vector keep_index = (Vector)restoreData.get(0);
            Vector removed_list = (Vector)restoreData.get(1);
            // Renumbering is undone from the highest kept position down. For keep_index [0, 2, 3],
            // 2 goes back to 3 before 1 goes back to 2, so the two moves never collide.
            for(int i = keep_index.size() - 1; i >= 0; i--)
            {
                int oldNumber = ((Integer)keep_index.get(i)).intValue();
                int newNumber = i;
                if(newNumber == oldNumber)
                    continue;
                for(int j = 0; j < children.size(); j++)
                {
                    Object _child = children.get(j);
                    if(_child instanceof JetRptCTAggField)
                    {
                        JetRptCTAggField element = (JetRptCTAggField)_child;
                        if(element.index.get() == newNumber)
                            element.index.set(oldNumber);
                        if(element instanceof JetRptCTAggSpecialField)
                        {
                            JetRptCTAggSpecialField f = (JetRptCTAggSpecialField)element;
                            if(f.referIndex.get() == newNumber)
                                f.referIndex.set(oldNumber);
                        }
                        continue;
                    }
                    if(_child instanceof JetRptCTAggInfo)
                    {
                        JetRptCTAggInfo element = (JetRptCTAggInfo)_child;
                        if(element.index.get() == newNumber)
                            element.index.set(oldNumber);
                        continue;
                    }
                    if(!(_child instanceof JetRptCTHdLabelField))
                        continue;
                    JetRptCTHdLabelField element = (JetRptCTHdLabelField)_child;
                    if(element.index.get() == newNumber)
                        element.index.set(oldNumber);
                }

            }

            BasicComponentLogic basicCompLogic = ObjectLogicFactory.getBasicComponentLogic();
            // Removed objects are re-added, and their formats are reapplied where some were saved.
            for(int i = 0; i < removed_list.size(); i += 2)
            {
                JetObject _f = (JetObject)removed_list.get(i);
                basicCompLogic.add(ct, _f);
                if(_f instanceof ConditionalFormatable)
                {
                    ConditionalFormatable fb = (ConditionalFormatable)_f;
                    Vector oldCdtfmInfs = (Vector)removed_list.get(i + 1);
                    if(oldCdtfmInfs.size() > 0)
                        try
                        {
                            cfl.setConditionalFormatting(fb, oldCdtfmInfs);
                        }
                        catch(ConditionException e)
                        {
                            e.printStackTrace();
                        }
                }
            }

        }
        refreshConditionalFormats(ct);
        CrosstableGeometryState cts = new CrosstableGeometryState(ct);
        (new CrosstabLogicImpl()).applyGeometry(ct, cts);
    }

    public void insertAggregation2(JetRptCTCrossTab ct, CTSumFldInfo nInfo, int position)
    {
        // Adds one summary's children in place instead of rebuilding.
        Vector children = ct.getChildren();
        CrosstableInfo ctn = CrosstableInfo.getCrosstableInfo(ct);
        Vector summaryFldInfos = ctn.getSummaryFldInfos();
        // A single empty placeholder summary is filled instead. Every aggregation info takes the
        // new function, field and names, and every aggregation field is reformatted, without
        // creating any fields.
        if(summaryFldInfos.size() == 1)
        {
            CTSumFldInfo temp = (CTSumFldInfo)summaryFldInfos.get(0);
            if(temp.get_aggFunc().equals(""))
            {
                DataSet into_ds = getUsedDataSet(ct);
                for(int i = 0; i < children.size(); i++)
                {
                    Object _child = children.get(i);
                    if(_child instanceof JetRptCTAggInfo)
                    {
                        JetRptCTAggInfo element = (JetRptCTAggInfo)_child;
                        element.aggFunc.set(nInfo.get_aggFunc());
                        element.field.set(nInfo.get_relativeField());
                        element.blColumnName.set(nInfo.get_blColumnName());
                        element.mDMName.set(nInfo.get_MDMName());
                        continue;
                    }
                    if(_child instanceof JetRptCTAggField)
                    {
                        JetRptCTAggField element = (JetRptCTAggField)_child;
                        applyFieldFormat(element, into_ds, nInfo, ct);
                    }
                }

                return;
            }
        }
        // When the summary is not appended at the end, every index and referIndex at or after
        // position moves up by one to make room: inserting at 1 among [0, 1, 2] gives [0, 2, 3]
        // before the new index 1 is used.
        if(summaryFldInfos.size() != position)
        {
            for(int i = 0; i < children.size(); i++)
            {
                Object _child = children.get(i);
                if(_child instanceof JetRptCTAggField)
                {
                    JetRptCTAggField element = (JetRptCTAggField)_child;
                    if(element.index.get() >= position)
                        element.index.set(element.index.get() + 1);
                    if(element instanceof JetRptCTAggSpecialField)
                    {
                        JetRptCTAggSpecialField f = (JetRptCTAggSpecialField)element;
                        if(f.referIndex.get() >= position)
                            f.referIndex.set(f.referIndex.get() + 1);
                    }
                    continue;
                }
                if(_child instanceof JetRptCTAggInfo)
                {
                    JetRptCTAggInfo element = (JetRptCTAggInfo)_child;
                    if(element.index.get() >= position)
                        element.index.set(element.index.get() + 1);
                    continue;
                }
                if(!(_child instanceof JetRptCTHdLabelField))
                    continue;
                JetRptCTHdLabelField element = (JetRptCTHdLabelField)_child;
                if(element.index.get() >= position)
                    element.index.set(element.index.get() + 1);
            }

        }
        Vector send_list = new Vector();
        JetRptCTHdLabelField headField = null;
        boolean hasSummaryLabel = hasSummaryLabel(ctn);
        boolean hasTitle = hasRowTitle(ctn) | hasColumnTitle(ctn);
        boolean hasCompileOrTitle = hasTitle | hasSummaryLabel;
        Vector columnFldInfos = ctn.getColumnFldInfos();
        Vector rowFldInfos = ctn.getRowFldInfos();
        DataSet into_ds = getUsedDataSet(ct);
        // The new aggregation info takes index position, matching the numbering shifted above.
        JetRptCTAggInfo field = createAggInfo(position, nInfo);
        send_list.add(field);
        JetRptCTAggField agField = null;
        // New labels copy the height of an existing label at the same depth in horizontal layout,
        // or its width in vertical layout, so they line up. Defaults are used when no such label
        // is found.
        if(hasCompileOrTitle)
            if(ctn.isHorizontal())
            {
                for(int i = 0; i < columnFldInfos.size() + 1; i++)
                {
                    headField = createLabelField(i, true, position, nInfo.get_label());
                    int h = 1037;
                    JetRptObject child = null;
                    for(int j = 0; j < children.size(); j++)
                    {
                        child = (JetRptObject)children.get(j);
                        if((child instanceof JetRptCTHdLabelField) && ((JetRptCTHdLabelField)child).depth.get() == i)
                        {
                            h = ((JetRptCTHdLabelField)child).height.getUnit();
                            break;
                        }
                    }

                    headField.height.setUnitValue(h);
                    headField.width.setUnitValue(4800);
                    send_list.add(headField);
                }

            } 
            else
            {
                for(int i = 0; i < rowFldInfos.size() + 1; i++)
                {
                    JetRptCTHdLabelField f = createLabelField(i, false, position, nInfo.get_label());
                    int w = 4800;
                    JetRptObject child = null;
                    for(int l = 0; l < children.size(); l++)
                    {
                        child = (JetRptObject)children.get(l);
                        if((child instanceof JetRptCTHdLabelField) && ((JetRptCTHdLabelField)child).depth.get() == i)
                        {
                            w = ((JetRptCTHdLabelField)child).width.getUnit();
                            break;
                        }
                    }

                    f.height.setUnitValue(1037);
                    f.width.setUnitValue(w);
                    send_list.add(f);
                }

            }
        // One aggregation field is created per cell of the (columns + 1) by (rows + 1) grid.
        // Horizontal layout takes the height of an existing field at the same ydepth, and vertical
        // layout the width of one at the same xdepth.
        int x = 0;
        do
        {
            if(x >= columnFldInfos.size() + 1)
                break;
            for(int y = 0; y < rowFldInfos.size() + 1; y++)
            {
                int y2 = y;
                int h = 1037;
                int w = 4800;
                JetRptObject child = null;
                agField = createAggField(x, y2, position, nInfo, into_ds);
                if(ctn.isHorizontal())
                {
                    for(int l = 0; l < children.size(); l++)
                    {
                        child = (JetRptObject)children.get(l);
                        if(child instanceof JetRptCTAggField)
                        {
                            JetRptCTAggField temp = (JetRptCTAggField)child;
                            if(temp.ydepth.get() == y2)
                            {
                                h = temp.height.getUnit();
                                break;
                            }
                        }
                    }

                } 
                else
                {
                    for(int l = 0; l < children.size(); l++)
                    {
                        child = (JetRptObject)children.get(l);
                        if(child instanceof JetRptCTAggField)
                        {
                            JetRptCTAggField temp = (JetRptCTAggField)child;
                            if(temp.xdepth.get() == x)
                            {
                                w = temp.width.getUnit();
                                break;
                            }
                        }
                    }

                }
                agField.height.setUnitValue(h);
                agField.width.setUnitValue(w);
                applyFieldFormat(agField, into_ds, nInfo, ct);
                send_list.add(agField);
            }

            x++;
        } while(true);
        // Every new object is added, and all of them are then styled from the stylesheet.
        BasicComponentLogic basicCompLogic = ObjectLogicFactory.getBasicComponentLogic();
        for(int k = 0; k < send_list.size(); k++)
            basicCompLogic.add(ct, (JetObject)send_list.get(k));

        Vector send_apply_list = send_list;
        applyStyle(ct, send_apply_list, ct.styleList.get());
        // Conditional formats are remapped because summary indexes inside qualify names have
        // shifted.
        refreshConditionalFormats(ct);
        CrosstableGeometryState cts = new CrosstableGeometryState(ct);
        (new CrosstabLogicImpl()).applyGeometry(ct, cts);
    }

    public void undoInsertAggregation2(JetRptCTCrossTab ct, int position)
    {
        CrosstableInfo ctn = CrosstableInfo.getCrosstableInfo(ct);
        Vector summaryFldInfos = ctn.getSummaryFldInfos();
        // Position is mapped the same way as in removeAggregation: with one summary, position 1
        // becomes 0. removeAggregation2 then empties or removes that summary.
        int removeNumber = position;
        if(summaryFldInfos.size() == 1 && summaryFldInfos.size() == 1 && position == 1)
            removeNumber = 0;
        removeAggregation2(ct, removeNumber);
    }

    private Vector removeHeader(JetRptCTCrossTab ct, boolean isColumn, int position)
        throws ConditionException
    {
        // Removes header level `position` from one axis by deleting its fields and shifting deeper
        // depths down. Returns [removed pairs, conditional format backup, restore data of each
        // aggregation removal] for restoreHeader.
        CrosstableInfo ctn = CrosstableInfo.getCrosstableInfo(ct);
        Vector columnFldInfos = ctn.getColumnFldInfos();
        Vector rowFldInfos = ctn.getRowFldInfos();
        Vector undoTrashCan = new Vector();
        Vector children = ct.getChildren();
        ConditionalFormattingLogic cfl = ObjectLogicFactory.getConditionalFormattingLogic();
        Vector afterUndoList = new Vector(0);
        Vector aggRemovedList = new Vector();
        // Special aggregations on this axis (type 1 for columns, type 2 for rows) that break by or
        // refer to the removed level are gathered by summary index, each index once.
        for(int i = 0; i < children.size(); i++)
        {
            Object _child = children.get(i);
            if(_child instanceof JetRptCTAggSpecialField)
            {
                JetRptCTAggSpecialField f = (JetRptCTAggSpecialField)_child;
                if(isColumn && f.type.get() == 1 || !isColumn && f.type.get() == 2)
                {
                    int breakBy = f.breakBy.get();
                    int refer = f.refer.get();
                    if(breakBy == position || refer == position)
                    {
                        Integer temp = new Integer(f.index.get());
                        if(!aggRemovedList.contains(temp))
                            aggRemovedList.add(temp);
                    }
                }
            }
        }

        // Summaries are removed from the highest index down, so no removal renumbers a summary
        // still waiting. afterUndoList keeps each removal's undo data in that order.
        Collections.sort(aggRemovedList);
        for(int j = aggRemovedList.size() - 1; j >= 0; j--)
            afterUndoList.add(removeAggregation2(ct, ((Integer)aggRemovedList.get(j)).intValue()));

        for(int i = 0; i < children.size(); i++)
        {
            Object _child = children.get(i);
            if(_child instanceof JetRptCTAggField)
            {
                JetRptCTAggField f = (JetRptCTAggField)_child;
                // Ordinary aggregation fields sit one depth beyond the header they belong to, so
                // level `position` matches depth position + 1. Axis special fields use depth
                // position itself.
                JetNumber index = isColumn ? f.xdepth : f.ydepth;
                if(f instanceof JetRptCTAggSpecialField)
                {
                    JetRptCTAggSpecialField sf = (JetRptCTAggSpecialField)f;
                    int type = sf.type.get();
                    int refer = sf.refer.get();
                    int breakBy = sf.breakBy.get();
                    if(isColumn && type == 1 || !isColumn && type == 2)
                    {
                        // Axis special aggregations keep their range consistent. A removed level
                        // at or before refer pulls refer, and breakBy when set, down by one. A
                        // removed level inside (refer, breakBy] pulls down only breakBy: refer 1,
                        // breakBy 3 and position 2 give breakBy 2.
                        if(position <= refer)
                        {
                            sf.refer.set(refer - 1);
                            if(breakBy != -1)
                                sf.breakBy.set(breakBy - 1);
                        } 
                        else
                        if(position > refer && position <= breakBy)
                            sf.breakBy.set(breakBy - 1);
                        if(index.get() == position)
                        {
                            undoTrashCan.add(f);
                            undoTrashCan.add(cfl.getConditionalFormatting(f));
                        } else
                        if(index.get() > position)
                            index.set(index.get() - 1);
                    } 
                    else
                    if(index.get() == position + 1)
                    {
                        undoTrashCan.add(f);
                        undoTrashCan.add(cfl.getConditionalFormatting(f));
                    } else
                    if(index.get() > position + 1)
                        index.set(index.get() - 1);
                } 
                else
                if(index.get() == position + 1)
                {
                    undoTrashCan.add(f);
                    undoTrashCan.add(cfl.getConditionalFormatting(f));
                } else
                if(index.get() > position + 1)
                    index.set(index.get() - 1);
            } 
            else
            if(_child instanceof JetRptCTHdLabelField)
            {
                // Labels on this axis follow the same depth + 1 rule as ordinary aggregation
                // fields.
                JetRptCTHdLabelField f = (JetRptCTHdLabelField)_child;
                if(f.isXheader.get() == isColumn)
                    if(f.depth.get() == position + 1)
                    {
                        undoTrashCan.add(f);
                        undoTrashCan.add(new Vector(0));
                    } else
                    if(f.depth.get() > position + 1)
                        f.depth.set(f.depth.get() - 1);
            } 
            else
            if(_child instanceof JetRptCTHdDBField)
            {
                // Database header fields and title fields sit at the header's own depth.
                JetRptCTHdDBField f = (JetRptCTHdDBField)_child;
                if(f.isXheader.get() == isColumn)
                    if(f.depth.get() == position)
                    {
                        undoTrashCan.add(f);
                        undoTrashCan.add(cfl.getConditionalFormatting(f));
                    } else
                    if(f.depth.get() > position)
                        f.depth.set(f.depth.get() - 1);
            } 
            else
            if(_child instanceof JetRptCTHdDBTitleField)
            {
                JetRptCTHdDBTitleField f = (JetRptCTHdDBTitleField)_child;
                if(f.isXheader.get() == isColumn)
                    if(f.depth.get() == position)
                    {
                        undoTrashCan.add(f);
                        undoTrashCan.add(new Vector(0));
                    } else
                    if(f.depth.get() > position)
                        f.depth.set(f.depth.get() - 1);
            } 
            else
            if((_child instanceof JetRptCTHdTextField) && !(_child instanceof JetRptCTHdDBTitleField) && !(_child instanceof JetRptCTHdLabelField))
            {
                JetRptCTHdTextField f = (JetRptCTHdTextField)_child;
                if(f.isXheader.get() == isColumn)
                {
                    int index = isColumn ? columnFldInfos.size() : rowFldInfos.size();
                    if(index > 1)
                        if(position == index - 1)
                        {
                            if(f.depth.get() == position)
                            {
                                undoTrashCan.add(f);
                                undoTrashCan.add(new Vector(0));
                            }
                        } else
                        if(f.depth.get() == position + 1)
                        {
                            undoTrashCan.add(f);
                            undoTrashCan.add(new Vector(0));
                        } else
                        if(f.depth.get() > position + 1)
                            f.depth.set(f.depth.get() - 1);
                }
            }
        }

        BasicComponentLogic basicCompLogic = ObjectLogicFactory.getBasicComponentLogic();
        // Fields are removed after the scan. Their formats stay in undoTrashCan for restoreHeader.
        for(int k = 0; k < undoTrashCan.size(); k += 2)
            basicCompLogic.remove((JetObject)undoTrashCan.get(k));

        // Remaining formats may name the removed header, so they are remapped and the old ones are
        // kept for undo.
        Vector restoreData = backupConditionalFormats(ct);
        CrosstableGeometryState cts = new CrosstableGeometryState(ct);
        (new CrosstabLogicImpl()).applyGeometry(ct, cts);
        Vector ret = new Vector(3);
        ret.add(undoTrashCan);
        ret.add(restoreData);
        ret.add(afterUndoList);
        return ret;
    }

    private void restoreHeader(JetRptCTCrossTab ct, boolean isColumn, int position, Vector restoreData)
    {
        // Reverses removeHeader. Depths are pushed back up using the same thresholds, the removed
        // fields are re-added with their formats, the backed-up formats replace the remapped ones,
        // and the aggregation removals are undone last.
        CrosstableInfo ctn = CrosstableInfo.getCrosstableInfo(ct);
        Vector columnFldInfos = ctn.getColumnFldInfos();
        Vector rowFldInfos = ctn.getRowFldInfos();
        Vector children = ct.getChildren();
        for(int i = 0; i < children.size(); i++)
        {
            Object _child = children.get(i);
            if(_child instanceof JetRptCTAggField)
            {
                JetRptCTAggField f = (JetRptCTAggField)_child;
                JetNumber index = isColumn ? f.xdepth : f.ydepth;
                // Special aggregation cells on this axis sit at the header position itself.
                int start = position + 1;
                if(f instanceof JetRptCTAggSpecialField)
                {
                    int type = ((JetRptCTAggSpecialField)f).type.get();
                    if(isColumn && type == 1 || !isColumn && type == 2)
                        start = position;
                }
                if(index.get() >= start)
                    index.set(index.get() + 1);
            } 
            else
            if(_child instanceof JetRptCTHdLabelField)
            {
                JetRptCTHdLabelField f = (JetRptCTHdLabelField)_child;
                if(f.isXheader.get() == isColumn && f.depth.get() >= position + 1)
                    f.depth.set(f.depth.get() + 1);
            } 
            else
            if(_child instanceof JetRptCTHdDBField)
            {
                JetRptCTHdDBField f = (JetRptCTHdDBField)_child;
                if(f.isXheader.get() == isColumn && f.depth.get() >= position)
                    f.depth.set(f.depth.get() + 1);
            } 
            else
            if(_child instanceof JetRptCTHdDBTitleField)
            {
                JetRptCTHdDBTitleField f = (JetRptCTHdDBTitleField)_child;
                if(f.isXheader.get() == isColumn && f.depth.get() >= position)
                    f.depth.set(f.depth.get() + 1);
            } 
            else
            if((_child instanceof JetRptCTHdTextField) && !(_child instanceof JetRptCTHdDBTitleField) && !(_child instanceof JetRptCTHdLabelField))
            {
                JetRptCTHdTextField f = (JetRptCTHdTextField)_child;
                if(f.isXheader.get() != isColumn)
                    continue;
                int index = isColumn ? columnFldInfos.size() : rowFldInfos.size();
                // Text fields shift only when the axis still has at least one header.
                if(index >= 1 && f.depth.get() >= position + 1)
                    f.depth.set(f.depth.get() + 1);
            }
        }

        ConditionalFormattingLogic cfl = ObjectLogicFactory.getConditionalFormattingLogic();
        Vector removedList = (Vector)restoreData.get(0);
        Vector afterRestoreList = (Vector)restoreData.get(1);
        BasicComponentLogic basicCompLogic = ObjectLogicFactory.getBasicComponentLogic();
        for(int i = 0; i < removedList.size(); i += 2)
            basicCompLogic.add(ct, (JetObject)removedList.get(i));

        // Formats are set in a second pass, after every removed object has been re-added.
        for(int i = 0; i < removedList.size(); i += 2)
        {
            Object _field = removedList.get(i);
            if(_field instanceof ConditionalFormatable)
            {
                Vector oldCdtfmInfs = (Vector)removedList.get(i + 1);
                try
                {
                    cfl.setConditionalFormatting((ConditionalFormatable)_field, oldCdtfmInfs);
                }
                catch(ConditionException e)
                {
                    e.printStackTrace();
                }
            }
        }

        for(int i = 0; i < afterRestoreList.size(); i += 2)
        {
            Object _field = afterRestoreList.get(i);
            if(_field instanceof ConditionalFormatable)
            {
                Vector cdtfmInfs = (Vector)afterRestoreList.get(i + 1);
                try
                {
                    cfl.setConditionalFormatting((ConditionalFormatable)_field, cdtfmInfs);
                }
                catch(ConditionException e)
                {
                    e.printStackTrace();
                }
            }
        }

        refreshConditionalFormats(ct);
        Vector aggRemovedList = (Vector)restoreData.get(2);
        // Aggregation removals are undone in the reverse of their order in removeHeader, lowest
        // summary index first, so each undo sees the numbering its own removal left behind.
        for(int i = aggRemovedList.size() - 1; i >= 0; i--)
        {
            Vector aggRestoreData = (Vector)aggRemovedList.get(i);
            undoRemoveAggregation2(ct, aggRestoreData);
        }

        CrosstableGeometryState cts = new CrosstableGeometryState(ct);
        (new CrosstabLogicImpl()).applyGeometry(ct, cts);
    }

    public Vector removeRow2(JetRptCTCrossTab ct, int position)
    {
        // A ConditionException is printed and null is returned.
        Vector ret = null;
        try
        {
            ret = removeHeader(ct, false, position);
        }
        catch(ConditionException e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    public void undoRemoveRow2(JetRptCTCrossTab ct, int position, Vector restoreData)
    {
        // The restore data must be the vector that removeRow2 returned for the same position.
        restoreHeader(ct, false, position, restoreData);
    }

    public Vector removeColumn2(JetRptCTCrossTab ct, int position)
    {
        Vector ret = null;
        try
        {
            ret = removeHeader(ct, true, position);
        }
        catch(ConditionException e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    public void undoRemoveColumn2(JetRptCTCrossTab ct, int position, Vector restoreData)
    {
        restoreHeader(ct, true, position, restoreData);
    }

    private Vector insertHeader(JetRptCTCrossTab ct, boolean isColumn, CTHdFldInfo nInfo, int position)
    {
        // Inserts a header level at `position` on one axis in place. Deeper depths and axis
        // special ranges are shifted up, aggregation fields for the new level are created, then
        // label, header, title and total text fields, and finally properties and styles are
        // applied. Returns every added object.
        Vector children = ct.getChildren();
        CrosstableInfo ctn = CrosstableInfo.getCrosstableInfo(ct);
        Vector summaryFldInfos = ctn.getSummaryFldInfos();
        Vector columnFldInfos = ctn.getColumnFldInfos();
        Vector rowFldInfos = ctn.getRowFldInfos();
        boolean isHorizontal = ctn.isHorizontal();
        boolean hasSummaryLabel = hasSummaryLabel(ctn);
        boolean hasTitle = hasRowTitle(ctn) | hasColumnTitle(ctn);
        boolean hasCompileOrTitle = hasTitle | hasSummaryLabel;
        Vector send_list = new Vector(10);
        DataSet into_ds = getUsedDataSet(ct);
        for(int i = 0; i < children.size(); i++)
        {
            Object _child = children.get(i);
            if(_child instanceof JetRptCTAggField)
            {
                JetRptCTAggField f = (JetRptCTAggField)_child;
                JetNumber index = isColumn ? f.xdepth : f.ydepth;
                if(f instanceof JetRptCTAggSpecialField)
                {
                    JetRptCTAggSpecialField sf = (JetRptCTAggSpecialField)f;
                    int type = sf.type.get();
                    int refer = sf.refer.get();
                    int breakBy = sf.breakBy.get();
                    if(isColumn && type == 1 || !isColumn && type == 2)
                    {
                        // Unlike the removal path, refer and breakBy are also written back into
                        // the summary infos, found by the field's summary index. Inserting at or
                        // before refer moves refer, and breakBy when set, up by one; inserting
                        // inside (refer, breakBy] moves only breakBy.
                        if(position <= refer)
                        {
                            sf.refer.set(refer + 1);
                            ((CTSpecialFldInfo)summaryFldInfos.get(sf.index.get())).set_refer(refer + 1);
                            if(breakBy != -1)
                            {
                                sf.breakBy.set(breakBy + 1);
                                ((CTSpecialFldInfo)summaryFldInfos.get(sf.index.get())).set_breakBy(breakBy + 1);
                            }
                        } else
                        if(position > refer && position <= breakBy)
                        {
                            sf.breakBy.set(breakBy + 1);
                            ((CTSpecialFldInfo)summaryFldInfos.get(sf.index.get())).set_breakBy(breakBy + 1);
                        }
                        if(index.get() >= position)
                            index.set(index.get() + 1);
                    } 
                    else
                    if(index.get() >= position + 1)
                        index.set(index.get() + 1);
                } 
                else
                if(index.get() >= position + 1)
                    index.set(index.get() + 1);
            } 
            else
            if(_child instanceof JetRptCTHdLabelField)
            {
                JetRptCTHdLabelField f = (JetRptCTHdLabelField)_child;
                if(f.isXheader.get() == isColumn && f.depth.get() >= position + 1)
                    f.depth.set(f.depth.get() + 1);
            } 
            else
            if(_child instanceof JetRptCTHdDBField)
            {
                JetRptCTHdDBField f = (JetRptCTHdDBField)_child;
                if(f.isXheader.get() == isColumn && f.depth.get() >= position)
                    f.depth.set(f.depth.get() + 1);
            } 
            else
            if(_child instanceof JetRptCTHdDBTitleField)
            {
                JetRptCTHdDBTitleField f = (JetRptCTHdDBTitleField)_child;
                if(f.isXheader.get() == isColumn && f.depth.get() >= position)
                    f.depth.set(f.depth.get() + 1);
            } 
            else
            if((_child instanceof JetRptCTHdTextField) && !(_child instanceof JetRptCTHdDBTitleField) && !(_child instanceof JetRptCTHdLabelField))
            {
                JetRptCTHdTextField f = (JetRptCTHdTextField)_child;
                if(f.isXheader.get() == isColumn)
                {
                    int index = isColumn ? columnFldInfos.size() : rowFldInfos.size();
                    if(index > 1 && f.depth.get() >= position + 1)
                        f.depth.set(f.depth.get() + 1);
                }
            }
        }

        boolean isDataType2 = false;
        if(ObjectLogicFactory.getDataContainerLogic().getDataContainerType(ct) == 2)
            isDataType2 = true;
        JetRptObject child = null;
        int h = 1037;
        int w = 4800;
        // For every summary, a line of new fields runs across the other axis, one for each depth
        // from 0 to that axis's header count. On this axis, ordinary fields sit at position + 1.
        int index = isColumn ? rowFldInfos.size() + 1 : columnFldInfos.size() + 1;
        for(int i = 0; i < summaryFldInfos.size(); i++)
        {
            int k = 0;
            for(k = 0; k < index; k++)
            {
                int xindex = isColumn ? position + 1 : k;
                int yindex = isColumn ? k : position + 1;
                w = 4800;
                h = 1037;
                // Sizes come from existing aggregation fields: the height of one at the same
                // ydepth when a column level is inserted, or the width of one at the same xdepth
                // when a row level is inserted.
                if(isColumn)
                {
                    for(int l = 0; l < children.size(); l++)
                    {
                        child = (JetRptObject)children.get(l);
                        if(child instanceof JetRptCTAggField)
                        {
                            JetRptCTAggField temp = (JetRptCTAggField)child;
                            if(temp.ydepth.get() == yindex)
                            {
                                h = temp.height.getUnit();
                                break;
                            }
                        }
                    }

                } 
                else
                {
                    for(int l = 0; l < children.size(); l++)
                    {
                        child = (JetRptObject)children.get(l);
                        if(child instanceof JetRptCTAggField)
                        {
                            JetRptCTAggField temp = (JetRptCTAggField)child;
                            if(temp.xdepth.get() == xindex)
                            {
                                w = temp.width.getUnit();
                                break;
                            }
                        }
                    }

                }
                CTSumFldInfo smInfo = (CTSumFldInfo)summaryFldInfos.get(i);
                if((smInfo instanceof CTSpecialFldInfo))
                {
                    CTSpecialFldInfo smspInfo = (CTSpecialFldInfo)smInfo;
                    int type = smspInfo.get_type();
                    int refer = smspInfo.get_refer();
                    int breakBy = smspInfo.get_breakBy();
                    boolean need_add = false;
                    // Type 0 specials get a field at every k. Axis specials get one only when
                    // position is inside their range: up to breakBy when refer is -1, from refer
                    // when breakBy is -1, otherwise between the two. Their field sits at depth
                    // position, not position + 1. Specials of the other axis are skipped.
                    if(type == 0)
                    {
                        need_add = true;
                    } 
                    else
                    if(isColumn && type == 1 || !isColumn && type == 2)
                    {
                        if(refer == -1 && position <= breakBy)
                            need_add = true;
                        else
                        if(breakBy == -1 && position >= refer)
                            need_add = true;
                        else
                        if(position >= refer && position <= breakBy)
                            need_add = true;
                        xindex = isColumn ? position : k;
                        yindex = isColumn ? k : position;
                    } else
                    {
                        continue;
                    }
                    if(need_add)
                    {
                        JetRptCTAggSpecialField field = createSpecialAggField(xindex, yindex, i, (CTSpecialFldInfo)smInfo, into_ds);
                        field.height.setUnitValue(h);
                        field.width.setUnitValue(w);
                        applyFieldFormat(field, into_ds, (CTSumFldInfo)smInfo, ct);
                        send_list.add(field);
                    }
                } 
                else
                {
                    JetRptCTAggField field = createAggField(xindex, yindex, i, (CTSumFldInfo)smInfo, into_ds);
                    field.height.setUnitValue(h);
                    field.width.setUnitValue(w);
                    applyFieldFormat(field, into_ds, (CTSumFldInfo)smInfo, ct);
                    send_list.add(field);
                }
            }

        }

        JetRptCTHdLabelField headField = null;
        // New labels are needed only when labels run along the axis being extended: row levels in
        // vertical layout, or column levels in horizontal layout.
        if(hasCompileOrTitle)
            if(!isHorizontal && !isColumn)
            {
                for(int i = 0; i < summaryFldInfos.size(); i++)
                {
                    headField = createLabelField(position + 1, false, i, ((CTSumFldInfo)summaryFldInfos.get(i)).get_label());
                    h = 1037;
                    JetRptObject existing = null;
                    for(int k = 0; k < children.size(); k++)
                    {
                        existing = (JetRptObject)children.get(k);
                        if((existing instanceof JetRptCTHdLabelField) && ((JetRptCTHdLabelField)existing).depth.get() == position + 1)
                        {
                            h = ((JetRptCTHdLabelField)existing).height.getUnit();
                            break;
                        }
                    }

                    headField.height.setUnitValue(h);
                    headField.width.setUnitValue(4800);
                    send_list.add(headField);
                }

            } else
            if(isHorizontal && isColumn)
            {
                for(int i = 0; i < summaryFldInfos.size(); i++)
                {
                    headField = createLabelField(position + 1, true, i, ((CTSumFldInfo)summaryFldInfos.get(i)).get_label());
                    w = 4800;
                    for(int k = 0; k < children.size(); k++)
                    {
                        child = (JetRptObject)children.get(k);
                        if((child instanceof JetRptCTHdLabelField) && ((JetRptCTHdLabelField)child).depth.get() == position + 1)
                        {
                            w = ((JetRptCTHdLabelField)child).width.getUnit();
                            break;
                        }
                    }

                    headField.width.setUnitValue(w);
                    headField.height.setUnitValue(1037);
                    send_list.add(headField);
                }

            }
        // The header field is new, so the info's style values are copied onto it directly.
        JetRptCTHdDBField head_field_db = createHeaderDBField(position, nInfo);
        copyStyleProperties(head_field_db, nInfo.getProperties());
        head_field_db.height.setUnitValue(1037);
        head_field_db.width.setUnitValue(4800);
        send_list.add(head_field_db);
        if(hasTitle)
        {
            JetRptCTHdDBTitleField head_field_title = createTitleField(position, isColumn, ((CTHdFldInfo) (nInfo)).get_title());
            send_list.add(head_field_title);
        }
        // The total text field depth depends on the header count read at the start: 1 for a single
        // header, position when position equals that count, and position + 1 otherwise.
        index = isColumn ? columnFldInfos.size() : rowFldInfos.size();
        if(index >= 1)
        {
            JetRptCTHdTextField textfield = null;
            if(index == 1)
                textfield = createHeaderTextField(1, isColumn);
            else
            if(index == position)
                textfield = createHeaderTextField(position, isColumn);
            else
                textfield = createHeaderTextField(position + 1, isColumn);
            send_list.add(textfield);
        }
        // Each new aggregation field copies the properties listed by getCopiedPropertyNames from
        // an existing field of the same summary. Children are scanned from last to first; the
        // first match is replaced only by one that is deeper in both xdepth and ydepth.
        for(int i = 0; i < send_list.size(); i++)
        {
            Object obj = send_list.get(i);
            if(obj instanceof JetRptCTAggField)
            {
                JetRptCTAggField pre_fld = null;
                JetRptCTAggField temp_fld = (JetRptCTAggField)obj;
                for(int k = children.size() - 1; k >= 0; k--)
                {
                    Object _child = children.get(k);
                    if(_child instanceof JetRptCTAggField)
                    {
                        JetRptCTAggField temp_child = (JetRptCTAggField)_child;
                        if(temp_child.index.get() == temp_fld.index.get())
                            if(pre_fld == null)
                                pre_fld = temp_child;
                            else
                            if(temp_child.xdepth.get() > pre_fld.xdepth.get() && temp_child.ydepth.get() > pre_fld.ydepth.get())
                                pre_fld = temp_child;
                    }
                }

                if(pre_fld != null)
                {
                    Vector setlist = getCopiedPropertyNames();
                    int l = 0;
                    do
                    {
                        if(l >= setlist.size())
                            break;
                        String nm = (String)setlist.get(l);
                        JetProperty np = temp_fld.getProperty(nm);
                        np.setUnitValue(pre_fld.getProperty(nm).toUnitString());
                        l++;
                    } while(true);
                }
            }
        }

        BasicComponentLogic basicCompLogic = ObjectLogicFactory.getBasicComponentLogic();
        for(int i = 0; i < send_list.size(); i++)
        {
            Object _field = send_list.get(i);
            basicCompLogic.add(ct, (JetObject)_field);
        }

        Vector send_apply_list = send_list;
        applyStyle(ct, send_apply_list, ct.styleList.get());
        refreshConditionalFormats(ct);
        CrosstableGeometryState cts = new CrosstableGeometryState(ct);
        (new CrosstabLogicImpl()).applyGeometry(ct, cts);
        return send_apply_list;
    }

    private Vector getCopiedPropertyNames()
    {
        // Format is the only property carried over from a neighbouring aggregation field.
        Vector returns = new Vector(10);
        returns.add("Format");
        return returns;
    }

    private void discardHeader(JetRptCTCrossTab ct, boolean isColumn, int position)
    {
        // Removes a header without keeping undo data. The undo methods for header insertion use
        // it.
        try
        {
            removeHeader(ct, isColumn, position);
        }
        catch(ConditionException e)
        {
            e.printStackTrace();
        }
    }

    public void insertRow2(JetRptCTCrossTab ct, CTHdFldInfo nInfo, int position)
    {
        // The list returned by insertHeader is not needed, since undoing only requires the
        // position.
        insertHeader(ct, false, nInfo, position);
    }

    public void undoInsertRow2(JetRptCTCrossTab ct, int position)
    {
        discardHeader(ct, false, position);
    }

    public void insertColumn2(JetRptCTCrossTab ct, CTHdFldInfo nInfo, int position)
    {
        insertHeader(ct, true, nInfo, position);
    }

    public void undoInsertColumn2(JetRptCTCrossTab ct, int position)
    {
        discardHeader(ct, true, position);
    }

    public Vector pivotHeader2(JetRptCTCrossTab ct, boolean isColumn, int from, int to)
    {
        // Moves a header to the other axis as a removal followed by an insertion. The info's
        // isXheader flag is flipped before insertHeader builds the new fields, and the removed
        // fields' saved properties are then copied onto the new ones.
        CrosstableInfo newCtn = CrosstableInfo.getCrosstableInfo(ct);
        Vector columnFldInfos = newCtn.getColumnFldInfos();
        Vector rowFldInfos = newCtn.getRowFldInfos();
        CTHdFldInfo newHeaderInfo = isColumn ? (CTHdFldInfo)columnFldInfos.get(from) : (CTHdFldInfo)rowFldInfos.get(from);
        newHeaderInfo.set_isXheader(!newHeaderInfo.get_isXheader());
        Vector restoreData = null;
        try
        {
            // If removal throws, restoreData stays null; the insertion still happens and property
            // copying is skipped.
            restoreData = removeHeader(ct, isColumn, from);
        }
        catch(ConditionException e)
        {
            e.printStackTrace();
        }
        Vector deleted = restoreData;
        Vector added = insertHeader(ct, !isColumn, newHeaderInfo, to);
        if(deleted != null)
            restoreElementProperties(added, deleted, isColumn);
        refreshConditionalFormats(ct);
        // Undo data is [isColumn, from, to, removeHeader result], read back in the same order by
        // undoPivotHeader2.
        Vector undoData = new Vector(4);
        undoData.add(new Boolean(isColumn));
        undoData.add(new Integer(from));
        undoData.add(new Integer(to));
        undoData.add(restoreData);
        return undoData;
    }

    private void restoreElementProperties(Vector newList, Vector oldList, boolean isColumn)
    {
        ConditionalFormattingLogic cfl = ObjectLogicFactory.getConditionalFormattingLogic();
        // Matches each added object with a removed one from the first element of removeHeader's
        // result, stepping over format vectors by 2. Aggregation fields must have the same summary
        // index and crossed depths. With isColumn true, a new field's xdepth is compared with the
        // old field's ydepth; otherwise its ydepth is compared with the old xdepth.
        Vector list = (Vector)oldList.get(0);
        for(int i = 0; i < newList.size(); i++)
        {
            Object _child = newList.get(i);
            if(_child instanceof JetRptCTAggField)
            {
                JetRptCTAggField f = (JetRptCTAggField)_child;
                for(int j = 0; j < list.size(); j += 2)
                {
                    Object obj = list.get(j);
                    if(obj instanceof JetRptCTAggField)
                    {
                        JetRptCTAggField of = (JetRptCTAggField)obj;
                        if(f.index.get() != of.index.get() || (!isColumn || f.xdepth.get() != of.ydepth.get()) && (isColumn || f.ydepth.get() != of.xdepth.get()))
                            continue;
                        // The view component is removed before properties are copied. Conditional
                        // formats follow when the old field had any.
                        ObjectLogicFactory.getViewLogic().removeViewComponent(JetRptReport.getReport(f), f, true);
                        copyProperties(of.getProperties(), (JetRptObject)f, getPropertyNames((JetRptObject)f));
                        Vector oldCdtfmInfs = (Vector)list.get(j + 1);
                        if(oldCdtfmInfs != null && oldCdtfmInfs.size() > 0)
                            try
                            {
                                cfl.setConditionalFormatting(f, oldCdtfmInfs);
                            }
                            catch(ConditionException e)
                            {
                                e.printStackTrace();
                            }
                    }
                }

                continue;
            }
            // Database header, title and plain text fields take properties from the first removed
            // object of their own kind. Labels take them from every removed label with the same
            // summary index.
            if(_child instanceof JetRptCTHdDBField)
            {
                JetRptCTHdDBField f = (JetRptCTHdDBField)_child;
                for(int j = 0; j < list.size(); j += 2)
                {
                    Object obj = list.get(j);
                    if(obj instanceof JetRptCTHdDBField)
                    {
                        JetRptCTHdDBField of = (JetRptCTHdDBField)obj;
                        ObjectLogicFactory.getViewLogic().removeViewComponent(JetRptReport.getReport(f), f, true);
                        copyProperties(of.getProperties(), (JetRptObject)f, getPropertyNames((JetRptObject)f));
                        Vector oldCdtfmInfs = (Vector)list.get(j + 1);
                        if(oldCdtfmInfs != null && oldCdtfmInfs.size() > 0)
                            try
                            {
                                cfl.setConditionalFormatting(f, oldCdtfmInfs);
                            }
                            catch(ConditionException e)
                            {
                                e.printStackTrace();
                            }
                        break;
                    }
                }

                continue;
            }
            if(_child instanceof JetRptCTHdDBTitleField)
            {
                JetRptCTHdDBTitleField f = (JetRptCTHdDBTitleField)_child;
                for(int j = 0; j < list.size(); j += 2)
                {
                    Object obj = list.get(j);
                    if(obj instanceof JetRptCTHdDBTitleField)
                    {
                        JetRptCTHdDBTitleField of = (JetRptCTHdDBTitleField)obj;
                        ObjectLogicFactory.getViewLogic().removeViewComponent(JetRptReport.getReport(f), f, true);
                        copyProperties(of.getProperties(), (JetRptObject)f, getPropertyNames((JetRptObject)f));
                        break;
                    }
                }

                continue;
            }
            if(_child instanceof JetRptCTHdLabelField)
            {
                JetRptCTHdLabelField f = (JetRptCTHdLabelField)_child;
                for(int j = 0; j < list.size(); j += 2)
                {
                    Object obj = list.get(j);
                    if(obj instanceof JetRptCTHdLabelField)
                    {
                        JetRptCTHdLabelField of = (JetRptCTHdLabelField)obj;
                        if(f.index.get() == of.index.get())
                        {
                            ObjectLogicFactory.getViewLogic().removeViewComponent(JetRptReport.getReport(f), f, true);
                            copyProperties(of.getProperties(), (JetRptObject)f, getPropertyNames((JetRptObject)f));
                        }
                    }
                }

                continue;
            }
            if(!(_child instanceof JetRptCTHdTextField))
                continue;
            JetRptCTHdTextField f = (JetRptCTHdTextField)_child;
            for(int j = 0; j < list.size(); j += 2)
            {
                Object obj = list.get(j);
                if(!(obj instanceof JetRptCTHdTextField) || (obj instanceof JetRptCTHdLabelField) || (obj instanceof JetRptCTHdDBTitleField))
                    continue;
                JetRptCTHdTextField of = (JetRptCTHdTextField)obj;
                ObjectLogicFactory.getViewLogic().removeViewComponent(JetRptReport.getReport(f), f, true);
                copyProperties(of.getProperties(), (JetRptObject)f, getPropertyNames((JetRptObject)f));
                break;
            }

        }

    }

    public void undoPivotHeader2(JetRptCTCrossTab ct, Vector restoreData)
    {
        // Reverses pivotHeader2: the header inserted at `to` on the other axis is discarded, then
        // the original level is restored at `from` from the saved removal data.
        boolean isColumn = ((Boolean)restoreData.get(0)).booleanValue();
        int from = ((Integer)restoreData.get(1)).intValue();
        int to = ((Integer)restoreData.get(2)).intValue();
        Vector list = (Vector)restoreData.get(3);
        discardHeader(ct, !isColumn, to);
        restoreHeader(ct, isColumn, from, list);
    }

    private Vector moveHeader(JetRptCTCrossTab ct, boolean isColumn, int pre, int aft)
    {
        // Undo data is [pre, aft, isColumn, conditional format backup]. The backup slot starts
        // empty and stays that way when nothing moves.
        Vector restoreData = new Vector(3);
        restoreData.add(new Integer(pre));
        restoreData.add(new Integer(aft));
        restoreData.add(new Boolean(isColumn));
        restoreData.add(new Vector(0));
        int position1 = pre;
        int position2 = aft;
        // Equal positions return before any info is read.
        if(position2 == position1)
            return restoreData;
        CrosstableInfo ctn = CrosstableInfo.getCrosstableInfo(ct);
        Vector columnFldInfos = ctn.getColumnFldInfos();
        Vector rowFldInfos = ctn.getRowFldInfos();
        Vector children = ct.getChildren();
        // Positions past the last header are clamped to it: with three headers, a move from 5 to 0
        // becomes a move from 2 to 0.
        int k = isColumn ? columnFldInfos.size() : rowFldInfos.size();
        if(position1 >= k)
            position1 = k - 1;
        if(position2 >= k)
            position2 = k - 1;
        if(position2 == position1)
            return restoreData;
        // Only database header fields on the axis are renumbered. The moved one takes position2,
        // and those in between shift toward the gap: with four headers, moving 0 to 2 gives 0 → 2,
        // 1 → 0 and 2 → 1, while 3 stays.
        JetRptCTHdDBField movedField = null;
        for(int i = 0; i < children.size(); i++)
        {
            Object _child = children.get(i);
            if(_child instanceof JetRptCTHdDBField)
            {
                JetRptCTHdDBField f = (JetRptCTHdDBField)_child;
                if(f.isXheader.get() != isColumn)
                    continue;
                int index = f.depth.get();
                if(index == position1)
                {
                    movedField = f;
                    f.depth.set(position2);
                    continue;
                }
                if(f == movedField)
                    continue;
                if(position1 > position2)
                {
                    if(index >= position2 && index < position1)
                        f.depth.set(index + 1);
                    continue;
                }
                if(index > position1 && index <= position2)
                    f.depth.set(index - 1);
            }
        }

        // Conditional formats are remapped for the new order, and the old ones are kept for undo.
        restoreData.set(3, backupConditionalFormats(ct));
        return restoreData;
    }

    private void undoMoveHeader(JetRptCTCrossTab ct, Vector restoreData)
    {
        // The stored positions are read swapped, so moveHeader moves the header back from aft to
        // pre. The old formats are then reinstated pair by pair.
        int position2 = ((Integer)restoreData.get(0)).intValue();
        int position1 = ((Integer)restoreData.get(1)).intValue();
        boolean isColumn = ((Boolean)restoreData.get(2)).booleanValue();
        Vector list = (Vector)restoreData.get(3);
        ConditionalFormattingLogic cfl = ObjectLogicFactory.getConditionalFormattingLogic();
        moveHeader(ct, isColumn, position1, position2);
        for(int i = 0; i < list.size(); i += 2)
        {
            Object _field = list.get(i);
            if(_field instanceof ConditionalFormatable)
            {
                Vector cdtfmInfs = (Vector)list.get(i + 1);
                try
                {
                    cfl.setConditionalFormatting((ConditionalFormatable)_field, cdtfmInfs);
                }
                catch(ConditionException e)
                {
                    e.printStackTrace();
                }
            }
        }

    }

    public Vector moveRow2(JetRptCTCrossTab ct, int position1, int position2)
    {
        // Row and column moves share moveHeader, and the axis is stored in the undo data so one
        // undo routine serves both.
        return moveHeader(ct, false, position1, position2);
    }

    public Vector moveColumn2(JetRptCTCrossTab ct, int position1, int position2)
    {
        return moveHeader(ct, true, position1, position2);
    }

    public void undoMoveRow2(JetRptCTCrossTab ct, Vector restoreData)
    {
        undoMoveHeader(ct, restoreData);
    }

    public void undoMoveColumn2(JetRptCTCrossTab ct, Vector restoreData)
    {
        undoMoveHeader(ct, restoreData);
    }

    public Vector rotateCrosstab2(JetRptCTCrossTab ct)
    {
    	// Swaps the axes in place. Labels run along one axis and keep their orientation, so when
    	// the axes have different header counts, labels are added for the extra depths the longer
    	// axis brings, or removed for depths that no longer exist.
    	CrosstableInfo ctn=CrosstableInfo.getCrosstableInfo(ct);
        Vector summaryFldInfos = ctn.getSummaryFldInfos();
        Vector columnFldInfos = ctn.getColumnFldInfos();
        Vector rowFldInfos = ctn.getRowFldInfos();
        boolean isHorizontal = ctn.isHorizontal();
        Vector children = ct.getChildren();
        int rsize = rowFldInfos.size();
        int csize = columnFldInfos.size();
        Vector added_list = new Vector(0);
        Vector removed_list = new Vector(0);
        boolean headerLabelExist = false;
        for(int i = 0; i < children.size(); i++)
        {
            Object _child = children.get(i);
            if(_child instanceof JetRptCTHdLabelField)
            {
                headerLabelExist = true;
                break;
            }
        }

        // Example: in horizontal layout with three row headers and one column header, labels at
        // depths 3 and 2 are added for each summary. Labels are added only when some label already
        // exists.
        if(rsize != csize && headerLabelExist)
            if(isHorizontal)
            {
                if(rsize > csize)
                {
                    int diff = rsize - csize;
                    int begin = rsize;
                    for(int i = 0; i < diff; i++)
                    {
                        for(int j = 0; j < summaryFldInfos.size(); j++)
                        {
                            JetRptCTHdLabelField headField = createLabelField(begin, true, j, ((CTSumFldInfo)summaryFldInfos.get(j)).get_label());
                            headField.height.setUnitValue(1037);
                            headField.width.setUnitValue(4800);
                            added_list.add(headField);
                        }

                        begin--;
                    }

                }
            } else
            if(csize > rsize)
            {
                int diff = csize - rsize;
                int begin = csize;
                for(int i = 0; i < diff; i++)
                {
                    for(int j = 0; j < summaryFldInfos.size(); j++)
                    {
                        JetRptCTHdLabelField headField = createLabelField(begin, false, j, ((CTSumFldInfo)summaryFldInfos.get(j)).get_label());
                        headField.height.setUnitValue(1037);
                        headField.width.setUnitValue(4800);
                        added_list.add(headField);
                    }

                    begin--;
                }

            }
        JetRptObject obj = null;
        // Database header, title and text fields change axis by flipping isXheader, and
        // aggregation fields trade xdepth and ydepth. Labels are only checked for removal.
        for(int i = 0; i < children.size(); i++)
        {
            obj = (JetRptObject)children.get(i);
            if(obj instanceof JetRptCTHdDBField)
            {
                JetRptCTHdDBField field = (JetRptCTHdDBField)obj;
                field.isXheader.set(!field.isXheader.get());
                continue;
            }
            if(obj instanceof JetRptCTHdDBTitleField)
            {
                JetRptCTHdDBTitleField field = (JetRptCTHdDBTitleField)obj;
                field.isXheader.set(!field.isXheader.get());
                continue;
            }
            if(obj instanceof JetRptCTHdLabelField)
            {
                JetRptCTHdLabelField field = (JetRptCTHdLabelField)obj;
                // In horizontal layout with more column headers than row headers, labels at depths
                // rsize + 1 to csize are removed. Vertical layout does the same with the roles
                // reversed.
                if(rsize != csize)
                    if(isHorizontal)
                    {
                        if(csize > rsize)
                        {
                            int diff = csize - rsize;
                            int begin = csize;
                            if(field.depth.get() <= begin && field.depth.get() > begin - diff)
                                removed_list.add(field);
                        }
                    } 
                    else
                    if(rsize > csize)
                    {
                        int diff = rsize - csize;
                        int begin = rsize;
                        if(field.depth.get() <= begin && field.depth.get() > begin - diff)
                            removed_list.add(field);
                    }
                continue;
            }
            if(obj instanceof JetRptCTHdTextField)
            {
                JetRptCTHdTextField field = (JetRptCTHdTextField)obj;
                field.isXheader.set(!field.isXheader.get());
                continue;
            }
            if(obj instanceof JetRptCTAggField)
            {
                JetRptCTAggField field = (JetRptCTAggField)obj;
                int xdepth = field.xdepth.get();
                int ydepth = field.ydepth.get();
                field.xdepth.set(ydepth);
                field.ydepth.set(xdepth);
            }
        }

        // restoreData is [true, added labels], [false, removed labels], or empty when the label
        // set did not change.
        Vector restoreData = new Vector(0);
        BasicComponentLogic basicCompLogic = ObjectLogicFactory.getBasicComponentLogic();
        if(added_list.size() > 0)
        {
            for(int i = 0; i < added_list.size(); i++)
                basicCompLogic.add(ct, (JetObject)added_list.get(i));

            Vector send_apply_list = added_list;
            applyStyle(ct, send_apply_list, ct.styleList.get());
            restoreData.add(new Boolean(true));
            restoreData.add(added_list);
        } 
        else
        if(removed_list.size() > 0)
        {
            for(int i = 0; i < removed_list.size(); i++)
                basicCompLogic.remove((JetObject)removed_list.get(i));

            restoreData.add(new Boolean(false));
            restoreData.add(removed_list);
        }
        return restoreData;
    }

    public void undoRotateCrosstab2(JetRptCTCrossTab ct, Vector restoreData)
    {
        // Rotating a second time restores the axes and depths. An empty record needs nothing more,
        // and labels added by the first rotation disappear through the second rotation's removal
        // step.
        if(restoreData.size() == 0)
        {
            rotateCrosstab2(ct);
            return;
        }
        boolean isAdd = ((Boolean)restoreData.get(0)).booleanValue();
        Vector labelSet = (Vector)restoreData.get(1);
        // For removed labels, the second rotation adds fresh labels. Those are taken off again so
        // that the original label objects can be re-added.
        if(!isAdd)
        {
            Vector afterList = (Vector)rotateCrosstab2(ct).get(1);
            BasicComponentLogic basicCompLogic = ObjectLogicFactory.getBasicComponentLogic();
            for(int i = 0; i < afterList.size(); i++)
                basicCompLogic.remove((JetRptCTHdLabelField)afterList.get(i));

            for(int i = 0; i < labelSet.size(); i++)
                basicCompLogic.add(ct, (JetRptCTHdLabelField)labelSet.get(i));

        } else
        {
            rotateCrosstab2(ct);
        }
    }

	/**
	 * Fills the Class caches. A class that cannot be found is reported as a NoClassDefFoundError
	 * carrying the original message.
	 */
	static Class loadClass(String className) {
		try {
			Class clazz = Class.forName(className);
			return clazz;
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
