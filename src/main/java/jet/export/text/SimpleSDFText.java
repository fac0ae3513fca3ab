/*
 * Writes report pages as delimited text laid out on a grid: each object's RowIndex and ColumnIndex
 * properties give its cell, and nested subreports, cross-tabs, tabulars, table objects and
 * containers are expanded into sub-grids spliced in at their cell. publish either walks pages
 * through a CommEnumeration on the calling thread or, in fast-pass mode, runs this object on a
 * second thread that pulls pages until none remain, and joins it. For each body or section,
 * buildGrid makes a jagged Object[][] of results, writeGrid turns it into a String table and
 * writeRows emits one delimited line per row. Grid building shares per-template index caches,
 * obj_index maps that follow moved containers, and timing counters shown in trace output.
 */
package jet.export.text;

import com.mirevo.util.JRLog;

import guitools.Painter;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.TextParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExpException;
import jet.export.excel.ExportColumnedTool;
import jet.export.excel.reLayout.CSVTableLayout;
import jet.export.util.ExportUtil;
import jet.log.JRLoggingUtil;
import jet.udo.TextGeneratable;
import jet.udos.JHyperLinkRslt;
import jet.util.Propertiable;

/**
 * Runnable so that, in fast-pass mode, publish can hand page writing to a separate thread; run and
 * the other branch of publish both end up in writePage.
 */
class SimpleSDFText extends SDFTextBase implements Runnable {

	/**
	 * Cleared after the first loadTool call whether or not the tool loaded, so a failed load is
	 * not retried and columnedTool then stays null.
	 */
	private boolean toolNotLoaded = true;
	
	/**
	 * Set by publish only in fast-pass mode, just before the worker thread starts; run wraps it in
	 * textwriter.
	 */
	private BufferedOutputStream outStream;
	
	//Caches the RowIndex/ColumnIndex of each result template
	private Map rowIndexCache = new HashMap();
	/**
	 * Counterpart of rowIndexCache for ColumnIndex. Both caches are keyed by each result's
	 * template, so results made from one template share an index and the property is read only
	 * once; values are zero-based, one less than the property.
	 */
	private Map colIndexCache = new HashMap();
	
	/**
	 * Working lists for one cross-tab: crossTabGrid replaces them on each call and getRecord and
	 * colOf drain them, which is why they are fields rather than locals.
	 */
	private CellRow rowCells;
	private CellCol colCells;
	/**
	 * Sentinel compared by identity in crossTabGrid to tell whether a column search found a cell.
	 */
	private Cell emptyCell = new Cell();
	
	/**
	 * Created on the first table object and reused for every later one; free releases it.
	 */
	private CSVTableLayout tableLayout;
	
	/**
	 * Milliseconds spent copying grid rows while splicing sub-grids; only reported in the trace
	 * output of publish.
	 */
	private long copyTime = 0;
	
    /**
     * Stores the communicator that supplies pages and encoding, and reads the export options from
     * the parameter bean through getParameters.
     */
    SimpleSDFText(Communicator comm, TextParameter p) {
    	JRLog.trace(4, "Exporting to Columned CSV......");
        _commu = comm;
        getParameters(p);
    }
    
    /**
     * Body of the fast-pass worker thread: pulls pages by number from the communicator until it
     * returns null and writes each, checking for a stop request after every page fetched. Any
     * exception ends the export and is passed to each registered listener instead of being thrown,
     * since a thread body cannot throw checked exceptions.
     */
    public void run() {
    	
        String jrGUID = JRLoggingUtil.getNDC();
        if (jrGUID != null)
        {
            if (!jrGUID.equals(JRLoggingUtil.getNDC()))
                JRLoggingUtil.setNDC(jrGUID);
        }
    	
        // Fast-pass pages are numbered from 1; the post-increment moves to the next page on each
        // pass.
        int index = 1;
		DSPage page = null;
		String encoding;
		encoding = _commu.getEncoding();
		
		// Without an encoding from the communicator the text is written as UTF-8.
		if( encoding == null ) {
			encoding = "UTF-8";
			if( JRLog.isTrace(5) )
				JRLog.trace(5,5402006);
		}
		
        try {
            // An unsupported encoding name makes the OutputStreamWriter constructor throw, which
            // lands in the catch block below and is reported to the listeners.
            textwriter = new PrintWriter(new OutputStreamWriter(outStream, encoding));
        	while (true) {
				if ((page = _commu.getFastPassPage(index++)) != null){
					// On a stop request the text written so far is flushed and the thread returns
					// normally, with no error sent to listeners.
					if( _commu.isBeStopping() ) {
						textwriter.flush();
						onStopped();
						
						return;   
					} else {
						writePage(page,false);
		        	}
				} else {
					break;
				}
			}
        	// Flushes once all pages are written so buffered text reaches the stream before the
        	// thread ends and the join in publish returns.
        	textwriter.flush();
        } catch (Exception ex) {
        	// checkError flushes any pending text before the error is logged.
        	if( textwriter != null )
        		textwriter.checkError();
        	if( JRLog.isError(2) )
        		JRLog.error(2,ex);
        	
        	// With no listeners registered the error is only logged.
        	if( listeners == null )
        		return;            	
        	
        	// Each listener is told of the failure with the current thread, the exception and a
        	// fixed code of 1.
        	for( int k=0;k<listeners.length;k++ ) {
        		listeners[k].noteError(Thread.currentThread(),ex,
        				1,"");
        	}
        	
        	return;
        }
    }
    
    /**
     * Hook called after a stop request has flushed the writer; it has no body here.
     */
    private void onStopped() {
    }
    
    /**
     * Writes every page of the report to ost. Without fast pass, pages come from a CommEnumeration
     * on this thread, with a stop check before each; with fast pass, the stream is handed to run
     * on a new thread and this call waits for it with join, so both paths return only after the
     * pages are written or the export ends early.
     */
    protected void publish(BufferedOutputStream ost) throws IOException,JRStopEngineException {
    	if( !_commu.isFastPass() ) {
    		// begin is taken before super.publish, so the time reported in the trace includes its
    		// work.
    		long begin = System.currentTimeMillis();
        	boolean isTrace = JRLog.isTrace(4);
        	if( isTrace ) {
        		JRLog.indent("Export to Columned sdf text");
                JRLog.trace(4,4402101,new Timestamp(begin));
        	}
        	
        	super.publish(ost);
        	    	
	        // The enumeration yields the report's DSPage objects one at a time from the
	        // communicator.
	        CommEnumeration comment = new CommEnumeration(_commu);
	        
	        /**
	         *The value of pageTime should be deducted,
	         *the pageTime is used by getPage(not fast pass) method. 
	         */
	        long t1 = 0;
	        while( comment.hasMoreElements() ) {
	        	// Checked before each page, so a stop request takes effect between pages rather
	        	// than in the middle of one.
	        	ExportUtil.checkStop(_commu);
	        	// Only the nextElement call is timed; t1 sums the time spent obtaining pages so it
	        	// can be taken out of the reported export time.
	        	long pbegin = System.currentTimeMillis();
	        	DSPage page = (DSPage)comment.nextElement();
	        	
	        	t1 = t1 + System.currentTimeMillis() - pbegin;
	        	writePage(page, false);
	        }
	        textwriter.flush();
	        
	        if( isTrace ) {
		        long finish = System.currentTimeMillis();
		        JRLog.trace(4,4402102,new Timestamp(finish));
		        // Reported time excludes page fetching: for example 1000 ms overall with 300 ms in
		        // nextElement is logged as 700 ms.
		        JRLog.trace(4,4402103,new Long(finish-begin-t1));
		        /** Debug Performance*/
		        JRLog.trace(4,"Relayout times("+relayoutTime+")isTable("+isTable+")");
		        JRLog.trace(4,"To String times("+toStringTime+")");
		        JRLog.trace(4,"Get layout result times("+layoutTime+")copy time("+copyTime+")");
		        JRLog.trace(4,"Write objects times("+writeTime+")");
		        JRLog.deIndent("Export to Columned sdf text");
	        }
	        
    		if( JRLog.isAd() ) 
	           JRLog.print("Successed produce the Columned sdf text");  
        	
        } else {
			// Fast pass: run reads outStream, so it must be set before the thread starts.
			this.outStream = ost;
			Thread current = new Thread(this);
			current.start();
			try {
				// join keeps publish blocking until the worker has finished, as in the other
				// branch.
				current.join();
			} catch (InterruptedException ex) {
	        	// An interrupt while waiting is logged and reported to each listener, and publish
	        	// returns without waiting further.
	        	if( JRLog.isError(2) )
	        		JRLog.error(2,ex);
	        	
	        	if( listeners == null )
	        		return;            	
	        	
	        	for( int k=0;k<listeners.length;k++ ) {
	        		listeners[k].noteError(Thread.currentThread(),ex,
	        				1,"");
	        	}
	        	
	        	return;
			}	 	
        }
    }

    /**
     * layoutTime and writeTime split the time writeBody spends building grids from the time spent
     * turning them into text; they feed trace output only.
     */
    private long layoutTime = 0;
    private long writeTime = 0;

    /**
     * Lays out the sections and the body of the page whose templates have no row and column
     * indexes yet (a report that is not columned), as ColumnedXls does for linked reports.
     */
    protected void writePage(DSPage page, boolean flag) {
    	// The columned tool is loaded at most once; when it loaded, it is given the page before
    	// the base class writes it.
    	loadTool();
    	if( columnedTool != null )
    		columnedTool.setLinkRpCor(page);
    	super.writePage(page, flag);
    }
    
    /**
     * Lays the body out into a grid and writes it, timing the two steps into layoutTime and
     * writeTime. A body with no placeable objects yields a null grid, which writeGrid ignores.
     */
    protected void writeBody(
            DSBody body,
            int pageNo,
            boolean pageBreak)
	{
    	long start = System.currentTimeMillis();
    	Object[][] result = buildGrid(body);
    	long end = System.currentTimeMillis();
    	layoutTime = layoutTime + (end-start);

    	writeGrid(result);
    	long finish;
    	writeTime = writeTime + ((finish=System.currentTimeMillis()) - end);
    }    
    
    /** Debug Performance*/
    private boolean isTable = false;
    
    /**
     * Builds the cell grid for one container. Pass one keeps each exportable child that has a
     * zero-based row and column, and records expandable containers in panels sorted by row then
     * column. Pass two drops the kept children into an array sized by the largest indexes,
     * gathering children that share a cell into a Vector. Shared cells are then re-laid out by
     * pixel position, and finally each container is replaced by its own sub-grid, widening its row
     * and inserting rows below. Returns null when no child could be placed.
     */
    private Object[][] buildGrid(DSContainer container) {
    	int maxX = -1;
    	int maxY = -1;
    	int xIndex = 0;
    	int yIndex = 0;
    	
        Vector children = container.getChildren();
        Vector objects = new Vector();
        Vector panels = new Vector(5);
        Hashtable obj_index = new Hashtable(5);
        
        for (int i = 0; i < children.size(); i++) {
            // Children are resolved through getFactOject first, so the type and index checks below
            // apply to the returned object.
            JRObjectResult object = getFactOject((JRObjectResult) children.elementAt(i));
            
            int objectType = object.getObjectType();  

            boolean isPutIn = true;
            if (!canExportToCSV(object)) continue;
            // Bit 0x20 marks the container-like types; only those listed below are handled, the
            // rest are logged and skipped.
            if ((objectType & 0x20) == 32) {
                switch (objectType) {
                    // These types are expanded into sub-grids later, so besides taking a cell they
                    // are kept in panels with their position in obj_index.
                    case 33:
                    case 34:
                    case 37:
                    case 45:
                    case 46:
                    case 262179:
                    case 262181:
                        {
                            xIndex = rowIndexOf(object);
                            yIndex = colIndexOf(object);
                            
                            // A RowIndex or ColumnIndex of 0 or less becomes negative here; such
                            // containers are logged and left out. The break leaves only the
                            // switch, and isPutIn false keeps the object out of the grid.
                            if( xIndex < 0 || yIndex < 0 ) {
                            	if( JRLog.isError(2) ) {
                            		JRLog.error(2,2402107," "+objectType);
                            		JRLog.error(2,2402108,(xIndex+1) + " * "+(yIndex+1));
                            	}
                            	isPutIn = false;
                            	break;
                            }
                            
                            // Insertion sort on (row, column): the object goes before the first
                            // entry with a larger row, or the same row and a larger column. For
                            // example, with (0,2) and (1,0) already in panels, (0,1) is inserted
                            // first.
                            int insertAt = 0;
                            for( insertAt=0;insertAt<panels.size();insertAt++ ) {
                            	JRObjectResult obj = (JRObjectResult)panels.get(insertAt);
                            	
                            	int _x,_y;
                            	_x = rowIndexOf(obj);
                            	_y = colIndexOf(obj);
                            	
                            	if( xIndex < _x ) {
                            		panels.insertElementAt(object,insertAt);
                            		break;
                            	}else if( _x == xIndex && yIndex < _y ) {
                            		panels.insertElementAt(object,insertAt);
                            		break;
                            	}
                            }
                            // Nothing larger was found, so the object goes at the end; after an
                            // insert the size has grown and this test is false.
                            if( insertAt == panels.size() )
                            	panels.addElement(object);
                            
                            // The int[] is rewritten as rows and columns shift, so it holds the
                            // container's current cell in panel when the expansion step reads it.
                            obj_index.put(object,new int[]{xIndex,yIndex});
                            break;
                        }

                    // These types occupy a cell like any plain value and are not expanded.
                    case 36:
                    case 262178:
                        {
                            xIndex = rowIndexOf(object);
                            yIndex = colIndexOf(object);
                            
                            break;
                        }
                        
                    // continue here moves to the next child, so unhandled container types are
                    // never placed.
                    default:
                        if( JRLog.isAd() )
                            JRLog.print("Now, can not treat the object: " + object);
                       continue;
                }
            } else if ((objectType & 0x100) == 256) {
                // A field whose start line is -1 is not placed in the grid.
                if ((((DSField)object).getStartLine()) != -1) {
                	xIndex = rowIndexOf(object);
                	yIndex = colIndexOf(object);
                } else {
                    isPutIn = false;
                }
            } else if (objectType == 4096) {
            	xIndex = rowIndexOf(object);
            	yIndex = colIndexOf(object);
            } else if( object.getPropertyByName("RowIndex")!= null) {
                xIndex = rowIndexOf(object);
                yIndex = colIndexOf(object);
            } else {
                isPutIn = false;
            }
            
            if (isPutIn) {
                if (xIndex > maxX) {
                	maxX = xIndex;
                }
                if (yIndex > maxY) {
                	maxY = yIndex;
                }
                objects.addElement(object);
            }           
        }
        
        // No child had a usable position, so there is nothing to write for this container.
        if (maxX < 0 || maxY < 0) {
            return null;
        }
        
        // The grid is rectangular at this point: every row has maxY + 1 columns.
        Object[][] panel = new Object[maxX + 1][maxY + 1];
        
        /* Resolve the overlapping cells: objects placed in the same cell are collected
         * into a Vector instead of covering each other.
         */
        boolean hasMoreThanGo = false;
        List overlap=null;
        int minX=Integer.MAX_VALUE;
        int minY=Integer.MAX_VALUE;
        // Indexes come from the template caches, so they match pass one. The first object in a
        // cell is stored directly; the second turns the cell into a Vector and records the cell in
        // overlap once; any further ones are appended to that Vector.
        for( int i=0;i<objects.size();i++ ) {
        	JRObjectResult obj = (JRObjectResult)objects.elementAt(i);
        	xIndex = rowIndexOf(obj);
        	yIndex = colIndexOf(obj);
        	
        	// Non-container types are not checked for negative indexes in pass one, so they can
        	// reach here; they are logged and skipped.
        	if( xIndex < 0 || yIndex < 0 ) {
                if( JRLog.isError(2) ) {
                    JRLog.error(2,2402107," "+obj.getObjectType());
                    JRLog.error(2,2402108,(xIndex+1) + " * "+(yIndex+1));
                }
            } else {
	        	if( panel[xIndex][yIndex] == null )
	               panel[xIndex][yIndex] = obj;
	            else if( panel[xIndex][yIndex] instanceof Vector ) {
	               Vector v = (Vector) panel[xIndex][yIndex];
	               v.addElement(obj);
				   panel[xIndex][yIndex] = v;            	
	            }else {
	            	hasMoreThanGo = true;
	            	if( minX > xIndex ) minX = xIndex;
	            	if( minY > yIndex ) minY = yIndex;
	            	if( overlap == null )
	            		overlap = new ArrayList(2);
	            	overlap.add(new int[]{xIndex,yIndex});
	            	
	            	Vector v = new Vector();
	            	v.addElement(panel[xIndex][yIndex]);
	            	v.addElement(obj);
	            	panel[xIndex][yIndex] = v;             	
	            }
            }
        }
        
        /*** Re-arrange the table to seperate those overlap cells who place more than two objects. */
        if( hasMoreThanGo ) {
        	// Each shared cell is replaced by a sub-grid from buildCellGrid, adding addX rows and
        	// addY columns. Row old[0] keeps its left part, gets the sub-grid's first row at
        	// old[1] and its right part shifted by addY; the sub-grid's other rows fill new rows
        	// below; later rows move down by addX with their columns unchanged. Containers that
        	// move get their obj_index entry rewritten so the expansion step below finds them.
        	for (int m = 0; m < overlap.size(); m++)
            {
        		int[] old = (int[]) overlap.get(m);
        		Object[][] subPanel = buildCellGrid((Vector) panel[old[0]][old[1]]);
        		if (subPanel != null)
            	{
        			int addX = subPanel.length - 1;
        			// Every row of panel has the same stored width here, so panel[0].length serves
        			// for all rows.
        			int addY = subPanel[0].length - 1;
        			Object[][] newPanel = new Object[panel.length + addX][panel[0].length + addY];
        			for (int p = 0; p < old[0]; p++)
            		{
        				System.arraycopy(panel[p], 0, newPanel[p], 0, panel[p].length);
            		}
        			System.arraycopy(panel[old[0]], 0, newPanel[old[0]], 0, old[1]);
        			for (int p = 0; p < subPanel[0].length; p++)
            		{
        				newPanel[old[0]][old[1] + p] = subPanel[0][p];
        				if (isGridContainer(subPanel[0][p]))
        				{
        					obj_index.put(subPanel[0][p], new int[]{old[0], old[1] + p});
        				}
            		}
        			// Shared cells not yet processed move with the grid: on the same row and
        			// further right they shift by addY columns, on lower rows by addX rows. For
        			// example, with a 2x3 sub-grid at (1,1), a pending cell at (1,3) becomes (1,5)
        			// and one at (2,0) becomes (3,0).
        			for (int p = m + 1; p < overlap.size(); p++)
            		{
        				int[] curCor = (int[]) overlap.get(p);
        				if (curCor[0] == old[0])
                		{
        					if (curCor[1] > old[1])
        						overlap.set(p, new int[]{curCor[0], curCor[1] + addY});
                		}
        				else if (curCor[0] > old[0])
        				{
        					overlap.set(p, new int[]{curCor[0] + addX, curCor[1]});
        				}
            		}
        			for (int p = old[1] + 1; p < panel[old[0]].length; p++)
            		{
        				newPanel[old[0]][p + addY] = panel[old[0]][p];
        				if (isGridContainer(panel[old[0]][p]))
        				{
        					obj_index.put(panel[old[0]][p], new int[]{old[0], p + addY});
        				}
            		}
        			for (int p = 1; p < subPanel.length; p++)
            		{
        				for (int q = 0; q < subPanel[p].length; q++)
                		{
        					newPanel[old[0] + p][old[1] + q] = subPanel[p][q];
        					if (isGridContainer(subPanel[p][q]))
                			{
        						obj_index.put(subPanel[p][q], new int[]{old[0] + p, old[1] + q});
                			}
                		}
            		}
        			for (int p = old[0] + 1; p < panel.length; p++)
            		{
        				for (int q = 0; q < panel[p].length; q++)
                		{
        					newPanel[p + addX][q] = panel[p][q];
    	        			if (isGridContainer(panel[p][q]))
    	    				{
    	    					obj_index.put(panel[p][q], new int[]{p + addX, q});
    	    				}
                		}
            		}
        			panel = newPanel;
            	}
            }        	
        }
        
        //Process Table Object
        int Pcount = panels.size();
        // rowIndex is the running row count of panel as rows are inserted for sub-grids.
        int rowIndex = panel.length;
        // prevX and add let containers on the same grid row share inserted rows: add counts the
        // rows already inserted below the current row, so a later container there only adds rows
        // beyond those.
        int prevX = -1;
        int add = 0;
        if (Pcount != 0)
        {
            Object[][] subGrid = null;
            for (int i = 0; i < Pcount; i++)
            {
                //Here, xIndex realize the row Index of the replacement
                JRObjectResult curObj = (JRObjectResult) panels.elementAt(i);
                // The stored position reflects every shift made by earlier splices and by the
                // shared-cell re-layout.
                int[] cor = (int[]) obj_index.get(curObj);
                xIndex = cor[0];
                yIndex = cor[1];

                curObj = getFactOject(curObj);
                int objectType = curObj.getObjectType();
                subGrid = null;
                if ((objectType & 0x20) == 32)
                {
                    switch (objectType)
                    {
                        // Plain subreport: when the columned tool loaded it gets the subreport
                        // first, then its parts are stacked by reportGrid.
                        case 33:
                            loadTool();
                            if( columnedTool!= null )
                            	columnedTool.setSubCor((DSSubReport)curObj);
                            subGrid = reportGrid((DSSubReport) curObj, xIndex, yIndex);
                            break;
                        case 34:
                            subGrid = crossTabGrid((DSCrossTab) curObj);
                            break;
                        case 37:
                        case 45:
                        	// A Horizontal property of true lays the subreport's parts side by
                        	// side through collectSubReport; a missing property means stacked.
                        	boolean isHorizontal = false;
                        	Propertiable pHor = curObj.getPropertyByName("Horizontal");
                        	if (pHor != null)
                        	{
                        		isHorizontal = ((Boolean) pHor.getObject()).booleanValue();
                        	}
                        	if (isHorizontal)
                        	{
                        		subGrid = collectSubReport((DSSubReport) curObj, xIndex, yIndex);
                        	}
                        	else
                        	{
                                subGrid = reportGrid((DSSubReport) curObj, xIndex, yIndex);
                        	}
                            
                            break;
                        case 46:
                            subGrid = tabularGrid((DSTabular) curObj);
                            break;
                        case 262179:
                        	// Table layout time is added to relayoutTime and isTable is set, both
                        	// only for the trace output.
                        	long startTableTime = System.currentTimeMillis();
                        	subGrid = tableObjectGrid((DSTableObject) curObj, xIndex, yIndex);
                        	long endTableTime = System.currentTimeMillis();
                        	relayoutTime = relayoutTime + (endTableTime-startTableTime);
                        	isTable = true;
                            break;
                        case 262181:
                        	// Nested containers are laid out by a recursive buildGrid.
                        	subGrid = buildGrid((DSContainer) curObj);
                        	break;
                        default:
                            if( JRLog.isAd() )
                                JRLog.print("Now, can not treat this object" + curObj);
                            break;
                    }
                    
                }
                // A null sub-grid leaves the container object itself in its cell; writeGrid then
                // handles it as an other object.
                if (subGrid != null)
                {
                    long start = System.currentTimeMillis();
                    //					 Inserts correct values to table
                    if (subGrid.length == 1 && subGrid[0].length == 1)
                    {
                        // A 1x1 sub-grid simply replaces the container, with no reshaping.
                        panel[xIndex][yIndex] = subGrid[0][0];
                    }
                    else
                    {
                        // insCount is how many rows to insert. On a new grid row add restarts at 0
                        // and all extra rows are inserted; on the same row only the excess over
                        // add is. For example, a 3-row sub-grid in row 2 inserts 2 rows and leaves
                        // add at 2; a following 2-row sub-grid in row 2 inserts none, while a
                        // 5-row one would insert 2 and raise add to 4.
                        int insCount;
                        if (prevX == xIndex)
                        {
                            if (add < subGrid.length - 1)
                            {
                                insCount = subGrid.length - 1 - add;
                            }
                            else
                            {
                                insCount = 0;
                            }
                        }
                        else
                        {
                            add = 0;
                            insCount = subGrid.length - 1;
                        }
                        prevX = xIndex;
                        rowIndex += insCount;

                        // Rows are jagged: each is allocated with the width it needs.
                        Object[][] newPanel = new Object[rowIndex][];

                        //Move old contents to right position
                        if (insCount > 0)
                        {
                            // Rows below those already inserted for this grid row move down by
                            // insCount, and containers there get their row index raised to match.
                            for (int p = xIndex + 1 + add; p < panel.length; p++)
                            {
                                newPanel[p + insCount] = new Object[panel[p].length];
                                System.arraycopy(panel[p], 0, newPanel[p + insCount], 0, panel[p].length);
                                
                                for (int q = 0; q < panel[p].length; q++)
                                {
                                    if (panel[p][q] != null && obj_index.containsKey(panel[p][q]))
                                	{
                                		int[] index = (int[]) obj_index.get(panel[p][q]);
                                		index[0] = index[0] + insCount;
                                		obj_index.put(panel[p][q], index);
                                	}
                                }
                            }
                        }
                        else
                        {
                            // Nothing inserted: later rows keep their places, and rows reused for
                            // the sub-grid are rebuilt in the loop below.
                            for (int p = xIndex + 1; p < panel.length; p++)
                            {
                                newPanel[p + insCount] = new Object[panel[p].length];
                                System.arraycopy(panel[p], 0, newPanel[p + insCount], 0, panel[p].length);
                            }
                        }
                        // Rows above the container are copied unchanged.
                        for (int p = 0; p < xIndex; p++)
                        {
                            newPanel[p] = new Object[panel[p].length];
                            System.arraycopy(panel[p], 0, newPanel[p], 0, panel[p].length);
                        }

                        //Move tempContent to right position
                        for (int p = 0; p < subGrid.length; p++)
                        {
                            if (p == 0)
                            {
                                // The container's own row grows by the sub-grid's width less one:
                                // the left part is kept, the sub-grid's first row lands at yIndex
                                // and the right part shifts. For example, in a 4-column row with
                                // the container at column 1 and a 3-wide sub-grid, the row becomes
                                // 6 wide and old columns 2 and 3 move to 4 and 5; containers there
                                // get their column raised by 2.
                                newPanel[p + xIndex] = new Object[panel[xIndex + p].length
                                        + subGrid[p].length - 1];
                                if (yIndex != 0)
                                {
                                    System.arraycopy(panel[xIndex], 0, newPanel[xIndex], 0, yIndex);
                                }
                                if (panel[xIndex + p].length - yIndex - 1 > 0)
                                {
                                    System.arraycopy(panel[xIndex], yIndex + 1, newPanel[xIndex], subGrid[0].length
                                            + yIndex, (panel[xIndex + p].length - yIndex - 1));
                                }
                                for (int q = yIndex + 1; q < panel[xIndex].length; q++)
                                {
                                    if (panel[xIndex][q] != null && obj_index.containsKey(panel[xIndex][q]))
                                	{
                                    	int[] index = (int[]) obj_index.get(panel[xIndex][q]);
                                		index[1] = index[1] + subGrid[0].length - 1;
                                		obj_index.put(panel[xIndex][q], index);
                                	}
                                }
                            }
                            else
                            {
                            	// This row was inserted for an earlier container on the same grid
                            	// row: it is kept, widened to fit the sub-grid at yIndex, and its
                            	// old contents are copied over unless yIndex is 0.
                            	if (p <= add)
                            	{
                            		int len = panel[p + xIndex].length;
                            		if (len < yIndex + 1) len = yIndex + 1;
                            		newPanel[p + xIndex] = new Object[len + subGrid[p].length - 1];
                            		if (yIndex != 0)
                                    {
                                        System.arraycopy(panel[p + xIndex], 0, newPanel[p + xIndex], 0,
                                                panel[p + xIndex].length);
                                    }
                            	}
                            	else
                            	{
                            		// A newly inserted row holds only the sub-grid row, preceded
                            		// by yIndex empty cells.
                            		newPanel[p + xIndex] = new Object[subGrid[p].length
                                                + yIndex];
                            	}
                            }
                            // Every sub-grid row is written starting at the container's column.
                            System.arraycopy(subGrid[p], 0, newPanel[p
                                    + xIndex], yIndex, subGrid[p].length);
                        }
                        panel = newPanel;
                        // add now counts all rows inserted below this grid row.
                        add += insCount;
                    }
                    long finish = System.currentTimeMillis();
                    copyTime = copyTime + (finish-start);
                }
            }
        }

        return panel;
	}
    
    /**
     * True for containers of the types buildGrid expands into sub-grids; used to keep their
     * obj_index positions current when the shared-cell re-layout moves them.
     */
    private boolean isGridContainer(Object object)
	{
		if (object instanceof DSContainer)
		{
			switch (((JRVisiableResult) object).getObjectType())
			{
				case 33:
				case 34:
				case 37:
				case 45:
				case 46:
				case 262179:
                case 262181:
					return true;
				default:
			}
		}
		return false;
	}
	
	/**
	 * Lays out objects that share one grid cell by their pixel geometry: distinct (y, height)
	 * pairs become rows and distinct (x, width) pairs become columns, with nearby pairs merged
	 * into one track by countTracks. Returns null for a null Vector.
	 */
	private Object[][] buildCellGrid(Vector cells)
    {
    	if (cells == null) return null;
    	
    	Hashtable rows = new Hashtable(3);
    	Hashtable cols = new Hashtable(3);
    	
    	//Calculate the row and column count
    	for (int i = 0; i < cells.size(); i++)
    	{
    		JRVisiableResult curResult = (JRVisiableResult) cells.get(i);
    		int curX = curResult.getX();
    		int curY = curResult.getY();
    		int curWidth = curResult.getWidth();
    		int curHeight = curResult.getHeight();
    		
    		String rowKey = curY + "*" +curHeight;
    		String colKey = curX + "*" + curWidth;
    		// Keys are the pos*dim strings that pdiKey also builds, so countTracks can rewrite
    		// each entry under the same key.
    		if (rows.get(rowKey) == null)
        	{
    			rows.put(rowKey, new PDI(curY, curHeight));
        	}
    		if (cols.get(colKey) == null)
        	{
    			cols.put(colKey, new PDI(curX, curWidth));
        	}
    	}
    	
    	// countTracks replaces each PDI value with its Integer track index, which the lookups
    	// below rely on. For example, rows at y 0 height 20, y 8 height 10 and y 30 height 20 give
    	// two tracks: 8 falls before 0 + 20 / 2, 30 does not.
    	Object[][] grid = new Object[countTracks(rows)][countTracks(cols)];
    	for (int i = 0; i < cells.size(); i++)
    	{
    		JRVisiableResult curResult = (JRVisiableResult) cells.get(i);
    		int curX = curResult.getX();
    		int curY = curResult.getY();
    		int curWidth = curResult.getWidth();
    		int curHeight = curResult.getHeight();
    		
    		String rowKey = curY + "*" +curHeight;
    		String colKey = curX + "*" + curWidth;
    		int rowIndex = ((Integer) rows.get(rowKey)).intValue();
    		int colIndex = ((Integer) cols.get(colKey)).intValue();
    		// Objects that map to the same track pair share one slot, and the later one is stored.
    		grid[rowIndex][colIndex] = curResult;
    	}
    	rows.clear();
    	rows = null;
    	cols.clear();
    	cols = null;
    	return grid;
    }
    
    /**
     * Lays a horizontal subreport's parts side by side: each section (bit 0x200), body, nested
     * subreport or other container becomes a grid appended to the right by concatGrids. Nested
     * subreports are still stacked internally by reportGrid. Returns null if nothing produced a
     * grid.
     */
    private Object[][] collectSubReport(DSSubReport subReport, int rowIndex, int colIndex)
	{
		Object[][] grid = null;
		Vector children = subReport.getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			JRObjectResult curResult = (JRObjectResult) children.elementAt(i);
			curResult = getFactOject(curResult);
			int objType = curResult.getObjectType();
			if (!canExportToCSV(curResult)) continue;
			if ((objType & 0x200) == 512)
			{
				grid = concatGrids(grid, (buildGrid((DSSection) curResult)));
			}
			else if (objType == 262177)
			{
				grid = concatGrids(grid, (buildGrid((DSBody) curResult)));
			}
			else if (curResult instanceof DSSubReport)
			{
				grid = concatGrids(grid, reportGrid((DSSubReport) curResult, rowIndex, colIndex));
			}
			else if ((objType & 0x20) == 32)
			{
				grid = concatGrids(grid, (buildGrid((DSContainer) curResult)));
			}
		}
		return grid;
	}
    
    /**
     * Builds the grid of a tabular: its cells are placed by RowIndex and ColumnIndex, then each
     * cell's own grid is spliced in at the cell's position, widening that row and inserting rows
     * below as needed. obj_index tracks each pending cell's current position through those shifts.
     */
    private Object[][] tabularGrid(DSTabular tabular)
	{
		List children = tabular.getChildren();
		int size = children.size();

		int xIndex = 0;
		int yIndex = 0;
       	Vector cells = new Vector();
		Hashtable obj_index = new Hashtable();
		
		// Starting at 0 makes the view at least 1x1 even when no cell has a valid index.
		int maxX = 0;
		int maxY = 0;
		
		for (int i = 0; i < size; i++)		
		{
			DSTabularCell child = (DSTabularCell) children.get(i);
			if (!canExportToCSV(child)) continue;
			xIndex = rowIndexOf(child);
			yIndex = colIndexOf(child);
			
			if( xIndex >= 0 && yIndex >= 0 ) {
				if (xIndex > maxX) maxX = xIndex;
				if (yIndex > maxY) maxY = yIndex;
				// Cells are kept ordered by row only; within a row they keep the tabular's child
				// order, since a cell goes before the first entry with a strictly greater row.
				int insertAt = 0;
				for( insertAt=0;insertAt<cells.size();insertAt++ ) {
					JRObjectResult obj = (JRObjectResult)cells.get(insertAt);
					
					int _x;
					_x = ((int[])obj_index.get(obj))[0];
					
					if( xIndex < _x ) {
						cells.add(insertAt,child);
						break;
					}
				}
				if( insertAt == cells.size() )
					cells.add(child);
	            obj_index.put(child,new int[]{xIndex,yIndex});				
			} else {
				// Cells with a RowIndex or ColumnIndex of 0 or less are logged and left out.
				if( JRLog.isError(2))
					JRLog.error(2,2402109,xIndex+" * "+yIndex);
			}
		}
		
		Object[][] view = new Object[maxX+1][maxY+1];
		int ccount = cells.size();
		children.clear();
		
		for( int i=0;i<ccount;i++ ) {
			int[] index = (int[])obj_index.get((DSTabularCell)cells.get(i));
			xIndex = index[0];
			yIndex = index[1];
			
			// Each cell is first put at its own position, so that splicing in earlier cells moves
			// it along with its row and updates its obj_index entry.
			if( view[xIndex][yIndex] == null )
				view[xIndex][yIndex] = cells.get(i);
			else if( view[xIndex][yIndex] instanceof Vector )
				((Vector)view[xIndex][yIndex]).add(cells.get(i));
			else {
				Vector v = new Vector(2);
				v.add(view[xIndex][yIndex]);
				v.add(cells.get(i));
			}
		}
		
		Object[][] newView = null;
		DSTabularCell cell = null;
		int[] cellPos = null;
		int _add = -1;
		int lastX = -1;
		for( int i=0;i<ccount;i++ ) {
			cell = (DSTabularCell)cells.get(i);
			// remove returns the cell's current position and keeps later splices from adjusting it
			// again.
			cellPos = (int[])obj_index.remove(cell);
			
			xIndex = cellPos[0];
			yIndex = cellPos[1];
			
			// _add is the most extra rows an earlier cell on the same row already opened;
			// it resets to -1 on a new row so the first cell there always takes the growing
			// branch.
			if( lastX != xIndex )
				_add = -1;
			
			// Cells whose grid is null or empty are skipped without changing lastX or _add.
			Object[][] paperTemp = cellGrid(cell);
			if( paperTemp == null || paperTemp.length == 0 )
				continue;
			
			lastX = xIndex;
			// add is how many rows this cell's grid needs below its own row.
			int add = paperTemp.length-1;
			
			/* Insert the cell into the result view. */
			if( add <= _add ) {
				/* Start to insert to the result view. */
				newView = new Object[view.length][];
				// Enough rows were already opened by an earlier cell in this grid row, so the view
				// keeps its height. Rows above are copied; the cell's row is widened and later
				// entries shift right; the next add rows are rebuilt as their first yIndex cells
				// plus the sub-grid row; rows past them are reused as they are.
				for( int k=0; k<xIndex; k++ ) {
					newView[k] = new Object[view[k].length];
					System.arraycopy(view[k],0,newView[k],0,view[k].length);
				}
				
				for( int k=0;k<=add;k++ ) {
					int j = xIndex+k;
					if( k == 0 ) {
						newView[j] = new Object[view[j].length + paperTemp[k].length - 1];
						/* Copy all the elements before the position into the result array. */
						System.arraycopy(view[j],0,newView[j],0,yIndex);
					
						System.arraycopy(paperTemp[k], 0, newView[j],yIndex, paperTemp[k].length);
						
						/* Copy the rest of the array, from the yIndex to the end of the view array. */
						for( int q=yIndex+1;q<view[j].length;q++ ) {
							Object obj = view[j][q];
							if( obj == null )
								continue;
							if( obj_index.containsKey(obj) ) {
								int[] _index = (int[])obj_index.get(obj);
								_index[1]  = _index[1] + paperTemp[0].length-1;
								obj_index.put(obj,_index);
							}
							newView[j][q+paperTemp[k].length-1] = obj;
						}
					} else {
						int width = yIndex + paperTemp[k].length;
						newView[j] = new Object[width];
						System.arraycopy(view[j],0,newView[j],0,yIndex);
						System.arraycopy(paperTemp[k], 0, newView[j], yIndex, paperTemp[k].length);
					}
				}
				
				for( int k=xIndex+add+1;k<view.length;k++ )
					newView[k] = view[k];
			} else {
				// _nAdd is the number of new rows: all of add on the first cell of a grid row
				// (_add -1) or after a one-row cell (_add 0), otherwise only the excess over _add.
				// For example, a first 3-row cell gives _nAdd 2, and a later 4-row cell in the
				// same row gives 1.
				int _nAdd = -1;
				if( _add > 0 )
					_nAdd = add - _add;
				else
					_nAdd = add;
				newView = new Object[view.length+_nAdd][];
				
				for( int k=0;k<xIndex;k++ ) {
					newView[k] = new Object[view[k].length];
					System.arraycopy(view[k],0,newView[k],0,view[k].length);
				}
				
				// No extra rows opened yet in this grid row: the cell's row is widened, _nAdd
				// fresh rows hold the rest of the sub-grid, and every later row moves down by
				// _nAdd with its cells' row indexes raised.
				if( _add <= 0 ) {
					for( int k=0;k<=_nAdd;k++ ) {
						int j = xIndex+k;
						if( k == 0 ) {
							newView[j] = new Object[view[j].length+paperTemp[k].length - 1];
							System.arraycopy(view[j],0,newView[j],0,yIndex);
							System.arraycopy(paperTemp[k],0,newView[j],yIndex,paperTemp[k].length);
							
							for( int q=yIndex+1;q<view[j].length;q++ ) {
								Object obj = view[j][q];
								if( obj == null )
									continue;
								if( obj_index.containsKey(obj) ) {
									int[] _index = (int[])obj_index.get(obj);
									_index[1] = _index[1] + paperTemp[0].length - 1;
									obj_index.put(obj,_index);
								}
								newView[j][q+paperTemp[k].length - 1] = obj;
							}
						} else {
							newView[xIndex+k] = new Object[yIndex+paperTemp[k].length];
							System.arraycopy(paperTemp[k], 0,newView[j], yIndex, paperTemp[k].length);
						}
					}
					/* When _add <= 0, the following rows move down by _nAdd. */
					for( int k=xIndex+1;k<view.length;k++ ) {
						int _y = view[k].length;
						newView[k+_nAdd] = new Object[view[k].length];
						System.arraycopy(view[k],0,newView[k+_nAdd],0,view[k].length);
						for( int j=0;j<_y;j++ ) {
							Object obj = view[k][j];
							if( obj == null  )
								continue;
							
							if( obj_index.containsKey(obj) ) {
								int[] _index = (int[])obj_index.get(obj);
								_index[0] = _index[0] + _nAdd;
								obj_index.put(obj,_index);
							}
						}
					}
				} else {
					/* When _add > 0, only the rows beyond _add are new. */
					for( int k=0;k<=_add;k++ ) {
						// Rows up to _add below the cell's row already exist: they are rebuilt
						// keeping their first yIndex cells, then new rows take sub-grid rows _add
						// + 1 to add, and rows past the old block move down by add - _add.
						int j = xIndex + k;
						if( k == 0 ) {
							newView[j] = new Object[view[j].length + paperTemp[k].length-1];
							System.arraycopy(view[j],0,newView[j],0,yIndex);
							System.arraycopy(paperTemp[k],0,newView[j],yIndex,paperTemp[k].length);
							for( int q=yIndex+1;q<view[j].length;q++ ) {
								Object obj = view[j][q];
								if( obj == null )
									continue;
								
								if( obj_index.containsKey(obj) ) {
									int[] _index = (int[])obj_index.get(obj);
									_index[1] = _index[1] + paperTemp[0].length-1;
									obj_index.put(obj,_index);	
								}
								newView[j][q+paperTemp[k].length - 1] = obj;
							}
						} else {
							newView[xIndex+k] = new Object[yIndex+paperTemp[k].length];
							System.arraycopy(view[j],0,newView[j],0,yIndex);
							System.arraycopy(paperTemp[k],0,newView[j],yIndex,paperTemp[k].length);
						}
					}
					
					for( int k=_add+1;k<=add;k++ ) {
						newView[xIndex+k] = new Object[yIndex+paperTemp[k].length];
						System.arraycopy(paperTemp[k],0,newView[xIndex+k],yIndex,paperTemp[k].length);
					}
					
					for( int k=xIndex+_add+1;k<view.length;k++ ) {
						int _y = view[k].length;
						int newX = k+add-_add;
						newView[newX] = new Object[view[k].length];
						
						System.arraycopy(view[k],0,newView[newX],0,view[k].length);
						
						for( int j=0;j<_y;j++ ) {
							Object obj = view[k][j] ;
							if( obj == null )
								continue;
							
							if( obj_index.containsKey(obj) ) {
								int[] _index = (int[])obj_index.get(obj);
								_index[0] = _index[0] + add - _add;
								obj_index.put(obj,_index);
							}
						}
					}
				}
			}
		
			// _add keeps the largest extra-row count seen so far in this grid row.
			view = newView;
			if( add > _add )
				_add = add;
		}
		cells.clear();
		children = null;
		cells = null;
		obj_index = null;
		newView = null;
		cell = null;
		cellPos = null;
		return view;
	}
	
	/**
	 * A tabular cell is laid out as a container, so its grid comes from buildGrid.
	 */
	private Object[][] cellGrid(DSTabularCell cell) {
		return buildGrid(cell);
    }
	
	private long relayoutTime = 0;
	
	/**
	 * Table objects are laid out by the shared CSVTableLayout: each is registered, then its grid
	 * is read back with getTableObject.
	 */
	private Object[][] tableObjectGrid(DSTableObject tableObject, int rowIndex, int colIndex) {
		if( true ) {
			if( tableLayout == null )
				tableLayout = new CSVTableLayout();
			tableLayout.register(tableObject);

			return tableLayout.getTableObject(tableObject);
		} else {
			List rows=tableObject.getChildren(), row;
			int xIndex=0;
			int yIndex=0;
			Object obj=null;
			ArrayList xIndexList=new ArrayList();
			ArrayList yIndexList=new ArrayList();
			ArrayList cellList=new ArrayList();
			Hashtable xCR=new Hashtable();
			Hashtable yCR=new Hashtable();
			CRInfor infor;
			Propertiable pHor = tableObject.getPropertyByName("Horizontal");
			boolean isHorizontal = ((Boolean) pHor.getObject()).booleanValue();
			for (int i = 0, j = rows.size(); i < j; i++)
			{
				obj = rows.get(i);
				if (!(obj instanceof DSTableRow) || !canExportToCSV((JRObjectResult) obj)) continue;
				row = ((DSTableRow)obj).getChildren();
				
				for (int m = 0; m < row.size(); m++)
	            {
					obj = row.get(m);
	                if (!canExportToCSV((JRObjectResult) obj)) continue;
					
					if (isHorizontal)
					{
						xIndex = ((JRVisiableResult)((DSTableCell) obj).getParent()).getX();
						yIndex = ((DSTableCell) obj).getY();
					}
					else
					{
						xIndex = ((DSTableCell) obj).getX();
						yIndex = ((JRVisiableResult)((DSTableCell) obj).getParent()).getY();
					}
	                
					Integer xRow = new Integer(xIndex);
					Integer yRow = new Integer(yIndex);
					
					infor = (CRInfor) xCR.get(xRow);
					CRInfor yInfor = (CRInfor) yCR.get(yRow);
					if (infor == null)
					{
						infor = new CRInfor();
						xCR.put(xRow, infor);
					}
					if (yInfor == null)
					{
						yInfor = new CRInfor();
						yCR.put(yRow, yInfor);
					}
					
					if (registerCell((DSTableCell) obj, infor, yInfor))
                    {
						cellList.add(obj);
						if (!xIndexList.contains(xRow)) xIndexList.add(xRow);
						if (!yIndexList.contains(yRow)) yIndexList.add(yRow);	
                    }
	            }
			}
			
			int[] xTag = new int[xIndexList.size()];
			int[] yTag = new int[yIndexList.size()];
			
			int cur_xTag;
			if (xIndexList.size() > 0)
			{
				int xRT = 0;
				for (int m = 0; m < xIndexList.size(); m ++)
				{
					cur_xTag = ((Integer) xIndexList.get(m)).intValue();
					int k = 0;
					while ((k < xRT) && !((xTag[k] == -1) || xTag[k] > cur_xTag))
					{
						k++;
					}
					System.arraycopy(xTag, k, xTag, k + 1, xRT - k);
					xTag[k] = cur_xTag;
					xRT++;
				}
			}
			
			int cur_yTag;
			int yRT = 0;
			if (yIndexList.size() > 0)
			{
				for (int m = 0; m < yIndexList.size(); m ++)
				{
					cur_yTag = ((Integer) yIndexList.get(m)).intValue();
					int k = 0;
					while ((k < yRT) && !((yTag[k] == -1) || yTag[k] > cur_yTag))
					{
						k++;
					}
					System.arraycopy(yTag, k, yTag, k + 1, yRT - k);
					yTag[k] = cur_yTag;
					yRT++;
				}
			}
			Hashtable xDis = new Hashtable(xTag.length); 
			Hashtable yDis = new Hashtable(yTag.length); 
			int xEle = 0;
			int yEle = 0;
			
			Integer nIndex;
			for (int m = 0; m < xTag.length; m++)
			{
				nIndex = new Integer(xTag[m]);
				infor = (CRInfor) xCR.get(nIndex);
				if(infor != null)
				{
					xDis.put(nIndex, new Integer(xEle));
					infor.finish();
					xEle += infor.count;
				}
			}
			for (int m = 0; m < yTag.length; m++)
			{
				nIndex = new Integer(yTag[m]);
				infor = (CRInfor) yCR.get(nIndex); 
				if(infor != null)
				{
					yDis.put(nIndex, new Integer(yEle));
					infor.finish();
					yEle += infor.count;
				}
			}
			
			Object[][] view = new Object[yEle][xEle];
			List curCells;
			JRObjectResult objResult;
			for (int m = 0; m < cellList.size(); m++)
			{
				DSTableCell curCell = (DSTableCell) cellList.get(m);
				int curX = 0;
				int curY = 0;
				if (isHorizontal)
				{
					curX = ((JRVisiableResult)(curCell.getParent())).getX();
					curY = curCell.getY();
				}
				else
				{
					curX = curCell.getX();
					curY = ((JRVisiableResult)(curCell.getParent())).getY();
				}
				
				Integer xRow = new Integer(curX);
				Integer yRow = new Integer(curY);
				
				CRInfor horCor = (CRInfor) xCR.get(xRow);
				CRInfor verCor = (CRInfor) yCR.get(yRow);
				int cor_x = ((Integer) xDis.get(xRow)).intValue();
				int cor_y = ((Integer) yDis.get(yRow)).intValue();
				curCells = ((DSTableCell) curCell).getChildren();
				for (int p = 0; p < curCells.size(); p++)
	            {
					objResult = (JRObjectResult) curCells.get(p);
					if (!canExportToCSV(objResult)) continue;
					JRVisiableResult jrVObject = (JRVisiableResult) objResult;
					PDI vertPad = new PDI(jrVObject.getY(), jrVObject.getHeight());
					PDI horiPad = new PDI(jrVObject.getX(), jrVObject.getWidth());
					int yNum = verCor.positionOf(vertPad);
					int xNum = horCor.positionOf(horiPad);
					view[cor_y + yNum][cor_x + xNum] = getValue(jrVObject);
	            }
			}
			return view;		
		}
	}
	
	private boolean registerCell(DSTableCell cell, CRInfor xCor, CRInfor yCor)
	{
		List children = cell.getChildren();
		
		xCor.resetCollecting();
		yCor.resetCollecting();
		
		if (children == null) return false;
		int childrenSize = children.size(); 
		
		if (childrenSize == 0) return false;
		
		if (childrenSize == 1)
		{
			if (canExportToCSV((JRObjectResult) children.get(0)))
           {
           	JRVisiableResult objCR = (JRVisiableResult) children.get(0);
               int dX = objCR.getX();
               int dY = objCR.getY();
               int dW = objCR.getWidth();
               int dH = objCR.getHeight();
               xCor.register(new PDI(dX, dW), 1);
               yCor.register(new PDI(dY, dH), 1);
               return true;
           }
           else
           {
           	return false;
           }
		}
		
		JRVisiableResult curObject;
		Vector objList = new Vector(childrenSize);
		int rows = 0;
		int cols = 0;
		Hashtable rowTab = new Hashtable(childrenSize);
		Hashtable colTab = new Hashtable(childrenSize);
		//Calculate the row and column count
        for (int i = 0; i < childrenSize; i++)
        {
        	JRObjectResult jro = (JRObjectResult) children.get(i);
        	if (!canExportToCSV(jro)) continue;
       	curObject = (JRVisiableResult) jro;
           int x = curObject.getX();
           int y = curObject.getY();
           int width = curObject.getWidth();
           int height = curObject.getHeight();
           String rowKey = y + "*" + height;
           String colKey = x + "*" + width;
           objList.add(curObject);

           if (rowTab.get(rowKey) == null)
           {
               rowTab.put(rowKey, new PDI(y, height));
           }

           if (colTab.get(colKey) == null)
           {
               colTab.put(colKey, new PDI(x, width));
           }
        }
        rows = countTracks(rowTab);
        cols = countTracks(colTab);
        rowTab.clear();
        rowTab = null;
        colTab.clear();
        colTab = null;
        
        for (int i = 0; i < objList.size(); i++)
        {
       	JRVisiableResult tempObj = (JRVisiableResult) objList.get(i);
           int x = tempObj.getX();
           int y = tempObj.getY();
           int width = tempObj.getWidth();
           int height = tempObj.getHeight();
           if (i == 0)
           {
               xCor.register(new PDI(x, width), cols);
               yCor.register(new PDI(y, height), rows);
           }
           else
           {
               if (rows > 1)
               {
                   yCor.register(new PDI(y, height));
               }
               if (cols > 1)
               {
                   xCor.register(new PDI(x, width));
               }
           }
        }
        return true;
    }
	
	/**
	 * Places add to the right of source. A null or empty add returns source as is; a null source
	 * returns a copy of add padded to its widest row. Otherwise the new width is source's
	 * first-row width plus add's widest row, and the height is the larger of the two. For example,
	 * a 2x3 source and an add with rows 2, 1 and 2 wide give a 3x5 grid, add starting at column 3.
	 */
	private Object[][] concatGrids(Object[][] source, Object[][] add)
	{
		if (add == null || add.length == 0) return source;
		int addMaxY=-1;
		for (int y = 0; y < add.length; y++)
		{
			if (addMaxY < add[y].length)
				addMaxY = add[y].length;
		}
		if (source == null)
		{
			Object[][] newImage = new Object[add.length][addMaxY];
			for (int m = 0; m < add.length; m++)
			{
				System.arraycopy(add[m], 0, newImage[m], 0, add[m].length);
			}
			return newImage;
		}
		else
		{
			Object[][] oldImage = source;
			int newX = oldImage[0].length;
			int newY = oldImage.length;
			if (add.length > newY) newY = add.length;
			Object[][] newImage = new Object[newY][newX + addMaxY];
			for (int p = 0; p < oldImage.length; p++)
			{
				System.arraycopy(oldImage[p], 0, newImage[p], 0, oldImage[p].length);
			}
			for (int p = 0; p < add.length; p++)
			{
				System.arraycopy(add[p], 0, newImage[p], newX, add[p].length);
			}
			return newImage;
		}
	}
	
	/**
	 * Turns a table of distinct PDIs into track indexes and returns the track count, 0 for an
	 * empty table. The PDIs are insertion-sorted by position, larger size first on ties; a PDI
	 * joins the current track when its position is below that track's first PDI position plus half
	 * its size, otherwise it opens a new track. The table is then refilled with the same keys
	 * mapped to Integer indexes.
	 */
	private int countTracks(Hashtable rowTable)
    {
		if (rowTable.size() == 0) return 0;
        PDI[] obj = new PDI[rowTable.size()];
        PDI tempPDI;
        int tr = 0;
        int k = 0;
        Enumeration toTraversal = rowTable.elements();
        while (toTraversal.hasMoreElements())
        {
            tempPDI = (PDI) toTraversal.nextElement();
            k = 0;
            // Advances past entries with a smaller position, or the same position and a size not
            // below tempPDI's.
            while ((k < tr) && !((tempPDI.pos < obj[k].pos) || (tempPDI.pos == obj[k].pos && tempPDI.dim > obj[k].dim)))
            {
                k++;
            }
            System.arraycopy(obj, k, obj, k + 1, tr - k);
            obj[k] = tempPDI;
            tr++;
        }
        int halfElement;
        // halfElement is the midpoint of the current track's first PDI; a later PDI starting
        // before it belongs to the same track.
        halfElement = obj[0].pos + obj[0].dim / 2;
        rowTable.clear();
        k = 0;
        rowTable.put(pdiKey(obj[0]), new Integer(k));
        for (int q = 0; q < tr; q ++)
        {
            if (obj[q].pos < halfElement)
            {
                rowTable.put(pdiKey(obj[q]), new Integer(k));
            }
            else
            {
                rowTable.put(pdiKey(obj[q]), new Integer(++k));
                halfElement = obj[q].pos + obj[q].dim / 2;
            }
        }
        return k + 1;
    }
	
	/**
	 * Builds the same pos*dim key used when the tables were filled, so rewritten entries replace
	 * the originals.
	 */
	private String pdiKey(PDI pdi) {
		return pdi.pos + "*" + pdi.dim;
	}
	
	private TextValue getValue(JRVisiableResult obj) {
		TextValue tv = null;
		
		if( (obj.getObjectType() & 0x100) == 256 ) {
			tv = new TextValue(((DSField) obj).toStringPipe()); 
		}
		
		return tv;
	}
    
    private long toStringTime = 0;
    
    /**
     * Turns a grid into text rows and writes them. Pass one finds the widest row and, per grid
     * row, the size of its largest Vector cell; their sum gives the extra output rows. Pass two
     * writes each value into output, spreading a Vector's elements down successive rows in its
     * column, and marks rows that got a value in hasValue for writeRows.
     */
    private void writeGrid(Object[][] panels) {
    	// A null or empty grid writes nothing.
    	if( panels == null ) return;
    	
    	if( panels.length == 0 )
    		return;
    	
    	int rows = panels.length;
    	int addRow = 0;
    	int cols = 0;
    	
    	for( int k=0;k<rows;k++ ) {
    		int sub = 0;
    		/* Rows may have different column counts. */
        	if( cols < panels[k].length )
        		cols = panels[k].length;
        	
    		for( int p=0;p<panels[k].length;p++ ) {
    			if( panels[k][p] instanceof Vector ) {
    				Vector sub_v = (Vector)panels[k][p];
    				if( sub_v.size() > sub )
    					sub = sub_v.size();
    			}
    		}
    		addRow = addRow + sub;
    	}
    	
    	String[][] output = new String[rows + addRow][cols];
    	String value = "";
    	boolean[] hasValue = new boolean[rows+addRow];   	
    	Vector cell_v = null;
    	int width = -1;
    	int addCol = 0;
    	for( int curAt=0;curAt<rows;curAt++ ) {
			// The output row is the grid row plus the largest Vector size met so far. For example,
			// if row 0 holds a 2-element Vector it fills output rows 0 and 1, and grid row 1 is
			// then written at output row 3.
			int insAt = curAt + addCol;
			width = panels[curAt].length;
    		for( int k=0;k<width;k++ ) {
	    		Object obj = panels[curAt][k];
	    		if( obj == null ) continue;
	    		
	    		if( obj instanceof TextValue ) {
	    			output[insAt][k] = ((TextValue)obj).text;
	    			hasValue[insAt] = true;
	    		} else if( obj instanceof DSField ) {
	    			DSField field = (DSField)obj;
					long begin = System.currentTimeMillis();
	    			value = field.toStringPipe();
					toStringTime += System.currentTimeMillis()-begin;
	    			int[][] pos = field.getLineBreakPos();
	    			if( pos != null ) {
	    				value = Painter.adjustString(value);				
						// For type 257 a start line outside pos leaves the cell empty and clears
						// the row's flag, and a negative end line keeps the whole text. The end
						// line is capped at the last entry: with pos {{0,5},{6,4},{11,3}}, start 1
						// and end 5, the text kept is substring(6, 14).
						if( field.getObjectType() == 257 ) {
							int start = field.getStartLine();
							if (start < 0 || start >= pos.length)
							{
								hasValue[insAt] = false;
								continue;
							}
							int end = field.getEndLine();
							if (end >= 0)
							{
								int ind = Math.min(pos.length - 1, end) < 0 ? 0 : Math.min(pos.length - 1, end);
								value = value.substring(pos[start][0], pos[ind][0] + pos[ind][1]);
							}
						}else if(value.length() > 50) {
	    					int start = field.getStartLine();
	    					int end = field.getEndLine();
	    					
	    					if( end < 0 ) {
	    						JRLog.error(2,2405109,new Object[]{new Integer(value.length()),new Integer(end)});
	    						hasValue[insAt] = false;
	    						continue;
	    					}
	    					
	    					int ind = Math.min(pos.length - 1, end)<0?0:Math.min(pos.length - 1, end);
	    					value = value.substring(pos[start][0], pos[ind][0] + pos[ind][1]);
	    				} else if (field.getStartLine() > 0) {
	    					continue;
	    				}
	    			} 
	    			
	    			output[insAt][k] = value;
	    			hasValue[insAt] = true;
	    		} else if( obj instanceof Vector ) {
	    			cell_v = (Vector)obj;
	    			int size;
	    			if( (size=cell_v.size()) > addCol )
	    				addCol = size;
	    			
	    			// Vector elements go one per output row from insAt down, in the same column;
	    			// only TextValue and DSParagraph elements are written, others are logged.
	    			for( int p=0;p<cell_v.size();p++ ) {
	    				Object cellObj = cell_v.get(p);
	    				if( cellObj instanceof TextValue ) {
	    					output[insAt+p][k] = ((TextValue)cellObj).text;
	    					hasValue[insAt+p] = true;
	    				} else if( cellObj instanceof DSParagraph ) {
	    					output[insAt+p][k] = getParagraphValue(((DSParagraph)cellObj));
	    					hasValue[insAt+p] = true;
	    				} else {
	    					JRLog.print("********************** this : "+output[insAt+p][k]);
	    				}
	    			}
	    		} else if (obj instanceof DSParagraph) {
	    			output[insAt][k] = getParagraphValue(((DSParagraph)obj));
	    			hasValue[insAt] = true;
	    		} else {
	    			// Other objects are written through TextGeneratable.toText or a hyperlink's
	    			// displayValue property; anything else is logged and its cell left empty.
	    			String tValue = null;
	    			if (obj instanceof TextGeneratable)
	    			{
	    				tValue = ((TextGeneratable) obj).toText();
	    			}
	    			else if (obj instanceof JHyperLinkRslt)
	    			{
	    				tValue = (String) ((JHyperLinkRslt) obj).getPropertyByName("displayValue").getObject();
	    			}
	    			else
	    			{
	    				JRLog.print("********************** this : "+obj);
	    			}
	    			if (tValue != null)
	    			{
	    				output[insAt][k] = tValue;
		    			hasValue[insAt] = true;
	    			}
              	}
	    	}
    	}
    	
    	writeRows(output,hasValue);
   } 
   
   	/**
   	 * Sections are laid out and written like bodies, without the timing.
   	 */
   	protected void writeSection(DSSection section,int pageNo,boolean pageBreak) {
   		Object[][] table = buildGrid(section);
   		writeGrid(table);
   	}
   	
	/**
	 * Returns the zero-based row index: the RowIndex property less one, read once per template and
	 * cached. A paragraph with a value of 0 or less is moved to row 0; other objects keep the
	 * negative index, which callers treat as not placeable.
	 */
	private int rowIndexOf(JRObjectResult object) {
		int index = 0;
		
		Integer i = (Integer)rowIndexCache.get(object.getTemplate());
		if( i != null )
			index = i.intValue();
		else {
			index = ((Integer)object.getPropertyByName("RowIndex").getObject()).intValue() - 1;

			if( index < 0 && object instanceof DSParagraph )
				index = 0;
			
			i = new Integer(index);
			rowIndexCache.put(object.getTemplate(),i);
		}
		return index;
	}
	
	/**
	 * Column counterpart of rowIndexOf, using the ColumnIndex property and colIndexCache with the
	 * same paragraph rule.
	 */
	private int colIndexOf(JRObjectResult object) {
		int index = 0;
		
		Integer i = (Integer)colIndexCache.get(object.getTemplate());
		if( i != null )
			index = i.intValue();
		else {
			index = ((Integer)object.getPropertyByName("ColumnIndex").getObject()).intValue() - 1;
	
			if( index < 0 && object instanceof DSParagraph )
				index = 0;
			
			i = new Integer(index);
			colIndexCache.put(object.getTemplate(),i);
		}
		
		return index;
	}
    
    /**
     * Writes the text table as one line per row, buffering all lines and printing them at once.
     * With isCompress, rows whose flag is false are skipped. Between cells the delimiter is
     * written when useDelimiter is on, and each value is quoted and passed through prepareText as
     * the quote and CSV options require. With isRepeat and no compression, an empty cell takes the
     * value from the row above.
     */
    private void writeRows(String[][] rows, boolean[] flags) {
		int rowLen = rows.length;
		int lastOne = 0;
    	StringBuffer writeString = new StringBuffer(512);
    	for( int curAt=0;curAt<rowLen;curAt++ ) {
	    	Object[] toWrite = null;
			
	    	toWrite = rows[curAt];
	    	int size = toWrite.length;
	    	
	    	lastOne = size - 1;
	    	if( isCompress && !flags[curAt] )
	    		continue;
	    	
	    	String textValue = null;
	    	for( int insAt=0;insAt<size;insAt++ ) {
	    		textValue = rows[curAt][insAt];
	    		// The delimiter before a middle column is written here; the last column writes its
	    		// own only when it has a value. With a comma and no quotes, {a, null, c} gives
	    		// a,,c while {a, b, null} gives a,b.
	    		if( insAt!=0 && insAt!=lastOne && useDelimiter )
            		writeString.append(delimiter);
	    		/**
	    		 * Get the right value
	    		 * @see isRepeat
	    		 */
	    		if( insAt == lastOne ) {
		    		// An empty last column is dropped, delimiter and all, unless isRepeat fills it
		    		// from the row above.
		    		if( textValue  == null ) {
	    				if( isRepeat ) {
		    				if( !isCompress )
		    					if( curAt > 1 )
		    						textValue = rows[curAt-1][insAt];
		    			} else 
		    				continue;
		    		}
		    		
            		if( textValue != null ) {
            			
	            		if( useDelimiter && insAt != 0 ) {
	            			writeString.append(delimiter);
	            		}
	            		if( useQuoteMark )
	            			writeString.append(quoteMark);
	            		
	            		if( useQuoteMark || isCSV )
	            			textValue = prepareText(textValue);
	            		
	            		writeString.append(textValue);
	            		
	            		if( useQuoteMark )
		            		writeString.append(quoteMark);
		            }
	
	    			continue;
	    		} else {
	            	// First and middle columns are quoted even when empty, so an empty quoted cell
	            	// shows as two quote marks.
	            	if( useQuoteMark )
	            		writeString.append(quoteMark);
	            }
	    		
	    		if( textValue != null ) {
	            	if( useQuoteMark || isCSV ) {
	            		textValue = prepareText(textValue);
	            	}
	            	
	            	writeString.append(textValue);
	            } else if (isRepeat) {
	            	if( !isCompress  ) {
	            		// The test curAt > 1 means values are repeated only from the third row on.
	            		if( curAt > 1 )
	            			textValue = rows[curAt-1][insAt];
	            		
	            		if( textValue  != null ) {
		            		if( useQuoteMark || isCSV )
		            			textValue = prepareText(textValue);
		            		
		            		writeString.append(textValue);
	            		}
	            	}
	            } 
	            
	            if( useQuoteMark )
	        		writeString.append(quoteMark);     	
	    	}
	    	// Each written row ends with the separator from addLineSeparator; skipped rows add
	    	// nothing.
	    	addLineSeparator(writeString);
    	}
    	
    	textwriter.print(writeString.toString());
    }
    
    /** Stacks the grids of the subreport's sections, bodies and nested
    * subreports one below the other.
    *
    * @param subReport - The subReport to lay out.
    */
    private Object[][] reportGrid(DSSubReport subReport, int rowIndex, int colIndex)
    {
        // Sections (bit 0x200), bodies and nested subreports of types 33, 37 and 45 are appended
        // below the grid built so far; rows keep their own widths, so the result is jagged.
        // Children whose grid is null add nothing, and the result is null if none produced rows.
        Object[][] grid = null;
        Vector children = subReport.getChildren();
        JRObjectResult curObj;
        for (int i = 0; i < children.size(); i++)
        {
            curObj = (JRObjectResult) children.elementAt(i);
            curObj = getFactOject(curObj);
            int objectType = curObj.getObjectType();
            if (!canExportToCSV(curObj)) continue;
            if ((objectType & 0x200) == 512)
            {
                // The first grid produced is taken as is; later ones are copied row by row below
                // it, with the copying timed into copyTime.
                if (grid == null)
                	grid = buildGrid((DSSection) curObj);
                else
                {
                    Object[][] secGrid = buildGrid((DSSection) curObj);
                    if (secGrid != null)
                	{
                    	long start = System.currentTimeMillis();
                        Object[][] oldImage = grid;
                        int oldRow = oldImage.length;
                        int newRow = secGrid.length;
                        grid = new Object[oldRow + newRow][];
                        for (int m = 0; m < oldRow; m++)
                        {
                            grid[m] = new Object[oldImage[m].length];
                            System.arraycopy(oldImage[m], 0, grid[m], 0, oldImage[m].length);
                        }
                        for (int m = 0; m < newRow; m++)
                        {
                            grid[m + oldRow] = new Object[secGrid[m].length];
                            System.arraycopy(secGrid[m], 0, grid[m + oldRow], 0, secGrid[m].length);
                        }
                        long finish = System.currentTimeMillis();
                        copyTime = copyTime + (finish-start);
                	}
                }
            }
            else if (objectType == 262177)
            {
            	Object[][] addGrid = buildGrid((DSBody) curObj);
                if (addGrid != null)
            	{
            		long start = System.currentTimeMillis();
            		if (grid != null)
            		{
                        Object[][] oldImage = grid;
                        int oldRow = oldImage.length;
                        int newRow = addGrid.length;
                        grid = new Object[oldRow + newRow][];
                        for (int m = 0; m < oldRow; m++)
                        {
                            grid[m] = new Object[oldImage[m].length];
                            System.arraycopy(oldImage[m], 0, grid[m], 0, oldImage[m].length);
                        }
                        for (int m = 0; m < newRow; m++)
                        {
                            grid[m + oldRow] = new Object[addGrid[m].length];
                            System.arraycopy(addGrid[m], 0, grid[m + oldRow], 0, addGrid[m].length);
                        }
            		}
            		else
            		{
            			grid = addGrid;
            		}
                    long finish = System.currentTimeMillis();
                    copyTime = copyTime + (finish-start);
            	}
            }
            else if (objectType == 33 || objectType == 37 || objectType == 45)
            {
            	Object[][] addGrid = reportGrid((DSSubReport) curObj, rowIndex, colIndex);
            	if (addGrid != null)
            	{
            		long start = System.currentTimeMillis();
            		if (grid != null)
            		{
                        Object[][] oldImage = grid;
                        int oldRow = oldImage.length;
                        int newRow = addGrid.length;
                        grid = new Object[oldRow + newRow][];
                        for (int m = 0; m < oldRow; m++)
                        {
                            grid[m] = new Object[oldImage[m].length];
                            System.arraycopy(oldImage[m], 0, grid[m], 0, oldImage[m].length);
                        }
                        for (int m = 0; m < newRow; m++)
                        {
                            grid[m + oldRow] = new Object[addGrid[m].length];
                            System.arraycopy(addGrid[m], 0, grid[m + oldRow], 0, addGrid[m].length);
                        }
            		}
            		else
            		{
            			grid = addGrid;
            		}
                    long finish = System.currentTimeMillis();
                    copyTime = copyTime + (finish-start);
            	}
            }
        }
        return grid;
    }
    
    /**
     * Wraps text that is already final, so writeGrid writes it without the field handling.
     */
    private class TextValue {
    	String text;
    	
    	TextValue(String t) {
    		text = t;
    	}
    }
    
    /**
     * Lays a cross-tab's fields out by geometry. Fields are sorted into rowCells by y then x and
     * into colCells by x then y; getRecord then groups them into rows and colOf into columns, each
     * taking the first remaining cell and drawing in its neighbours. Each row's cells are placed
     * at the column that holds them, never left of a cell already placed in that row, and the
     * result becomes TextValue text.
     */
    private Object[][] crossTabGrid(DSCrossTab xTab) {
    	rowCells = new CellRow(1024);
    	colCells = new CellCol(1024);
    	
    	/* Put all the elements into the Cell row and col array. */
    	Vector children = xTab.getChildren();
    	JRObjectResult toPut;
    	for( int k=0;k<children.size();k++ ) {
    		toPut = (JRObjectResult)children.elementAt(k);
    		if( toPut instanceof DSField ) {
    			DSField field = (DSField)toPut;
				// Every cell gets the same fixed height rather than the field's own, and kind 0.
				Cell cell = new Cell(0,
    				field.getX(),
    				field.getY(),
    				field.getWidth(),
    				13653,
    				field);
				rowCells.insert(cell);
				colCells.insert(cell);
    		}
    	}
    	
    	/* Process all the elements into a table board array. */
    	int maxY = 0;
    	
    	Cell cell;
    	TableRow tableRow = new TableRow(1024);
    	TableCol tableCol = new TableCol(16);
    	
    	// getRecord removes the cells it groups, so each pass takes the topmost remaining cell and
    	// the loop ends when all are grouped.
    	while( rowCells.count > 0 ) {
    		cell = rowCells.cells[0];
    		rowCells.delete(0);
    		tableRow.add(getRecord(cell));
    	}
    	
    	// Same for columns: colOf removes the cells it groups, starting from the leftmost
    	// remaining one.
    	while( colCells.count > 0 ) {
    		cell = colCells.cells[0];
    		colCells.delete(0);
    		tableCol.add(colOf(cell));
    	}
    	
    	// Each result row starts with one slot per column and is doubled when a row needs more.
    	JRObjectResult[][] resultTable = new JRObjectResult[tableRow.count][tableCol.count];
    	
    	CellRow cellRow;
    	CellCol cellCol;
    	
    	/* Make the record view array. */
    	for( int p=0;p<tableRow.count;p++ ) {
    		cellRow = tableRow.rows[p];
    		// implement_flag is the next free slot in this result row.
    		int implement_flag = 0;
    		/* For every cell in the cellRow, make the view. */
    		for( int k=0;k<cellRow.count;k++ ) {
    			cell = cellRow.cells[k];
    			Cell flag = emptyCell;
    			// For every column total collection,find the current record cell's position.
    			for( int q=0;q<tableCol.count;q++ ) {
    				cellCol = tableCol.cols[q];
    				Cell find = emptyCell;
    				for( int j=0;j<cellCol.count;j++ ) {
    					Cell colTo = cellCol.cells[j];
    					/* If the cell is equals to the cell in the column, remove it from cellCol. */
    					if( cell.equals(colTo) ) {
    						/* A column at or before the current position is appended at the
    						 * current position, growing the row if needed.
    						 */
    						if( q <= implement_flag ) {
    							// A column at or left of the next free slot cannot be used as is,
    							// so the cell takes the next free slot instead. For example, cells
    							// found in columns 0, 2 and 2 land in slots 0, 2 and 3.
    							if( implement_flag == resultTable[p].length ) {
    								JRObjectResult[] newResult = new JRObjectResult[resultTable[p].length+resultTable[p].length];
    								System.arraycopy(resultTable[p],0,newResult,0,resultTable[p].length);
    								resultTable[p] = newResult;
    							}
        						resultTable[p][implement_flag++] = (JRVisiableResult)colTo.value;
    						} else {
    							resultTable[p][q] = (JRVisiableResult)colTo.value;
    							implement_flag = q;
    							implement_flag++;
    						}
    						find = colTo;
    						tableCol.cols[q].delete(j);
    						break;
    					}
    				}
    				
    				if( find != emptyCell )
    					break;
    			}
    		}
    		// maxY is the widest row, which sets the width of the text grid.
    		maxY = maxY > implement_flag?maxY:implement_flag;
    	}
    	
    	/* Convert the record view array into text values. */
		int xLen = resultTable.length;
		// Empty slots stay null, which writeGrid skips.
		TextValue[][] paperTem = new TextValue[xLen][maxY];
		for( int i=0;i<xLen;i++ ) {
			int yLen = resultTable[i].length;
			
			for( int j=0;j<yLen;j++ ) {
				if( resultTable[i][j] == null )
					continue;
				paperTem[i][j] = new TextValue(((DSField) resultTable[i][j]).toStringPipe());
			}
		}
        return paperTem;
    }
    
    
    /**
     * Groups the record and every remaining cell whose y lies between record.y and record.y + 576
     * into one row, sorted by x. The caller has already removed the record; cells are scanned from
     * the end so deleting one does not shift cells still to be scanned.
     */
    private CellRow getRecord(Cell record) {
    	int end_y = record.y + 576;
    	CellRow cellRow = new CellRow(16);
    	Cell local;
    	cellRow.add(record);
    	for( int k = rowCells.count; --k >=0;) {
    		local = rowCells.cells[k];
    		if( local.y >= record.y && local.y <= end_y ) {
    			rowCells.delete(k);
    			
    			/* Insert the cell into the correct position where it should be in the cellRow. */
    			int q = cellRow.count;
	    		// The new cell is inserted just after the last cell with a smaller x, which puts
	    		// it ahead of cells with an equal x.
	    		while( --q >=0 ) {
    				Cell toCompare = cellRow.cells[q];
    				if( toCompare != null && toCompare.x < local.x )
    					break;
    			}
    			
    			cellRow.insertAt(local,++q);
    			cellRow.updateMaxHeight(local.height);
    		}
    	}
    	return cellRow;
    }
    
    private CellCol colOf(Cell record) {
    	// Groups the record and every remaining cell whose x lies between record.x and record.x
    	// plus half its width into one column, sorted by y. For example, a record at x 100 with
    	// width 80 draws in cells with x from 100 to 140.
    	int toAdd = record.width / 2;
    	int end_x = record.x + toAdd;
    	CellCol cellCol = new CellCol(1024);
    	Cell local;
    	cellCol.add(record);
    	for( int k=0;k < colCells.count;k++ ) {
    		local = colCells.cells[k];
    		if( local.x >= record.x && local.x <= end_x ) {
    			// k-- after the delete makes the next pass look at the cell that moved into this
    			// slot.
    			colCells.delete(k--);
    		
    			/* Insert the cell into the correct position where it should be in the cellCol. */
    			int q = 0;
	    		// Inserts before the first cell lower on the page, so cells with an equal y keep
	    		// their order of arrival.
	    		while( q < cellCol.count ) {
    				Cell toCompare = cellCol.cells[q];
    				if( toCompare.y > local.y )
    					break;
    				q++;
    			}
    		
    			cellCol.insertAt(local,q);
    			cellCol.updateMaxWidth(local.width);
    		}
    	}
    	return cellCol;
    }
    
    /**
     * A 2-D CellGrid contains the position info and the cell item data.
     * 
     * This data structure is use for processed the board style data, like cross-tab report.
     * Through this CellGrid Data structure, now you can retrieve the cell beside by sort the 
     * position of x or y of the cell.
     */
    class Cell {
    	/**
    	 * Position and size of one cross-tab field, with the field itself held in value.
    	 */
    	int x;			//Cell x
    	int y;			//Cell y
    	int width;
    	int height;
    	int spanX;		//Span x
    	int spanY;		//Span y
    	
    	Object value;
    	
    	int kind;
    	
    	Cell() {}
    	
    	Cell(int kind, int x, int y, int width, int height, Object value) {
    		this.kind = kind;
    		this.x = x;
    		this.y = y;
    		this.width  = width;
    		this.height = height;
    		this.value = value;
    	}
    	
    }
    
    /**
     * Growable array of cells kept in page order, y then x, when filled through insert; add and
     * insertAt leave the order to the caller.
     */
    class CellRow {
    	int count;
    	Cell[] cells;
    	
    	int maxHeight;
    	
    	CellRow(int max) {
    		this.cells = new Cell[max];
    	}
    	
    	void insert(Cell cell) {
    		// Capacity doubles when the array is full.
    		if( count == cells.length ) {
    			Cell[] temp = new Cell[count+count];
    			System.arraycopy(cells,0,temp,0,count);
    			cells = temp;
    		}
    		
    		int pos;
    		// search gives the insertion slot; -1 means the cell was merged into an existing one
    		// and is not added.
    		pos = search(cell);
    		if( pos == 0 ) {
    			System.arraycopy(cells,0,cells,1,count);
    			cells[0] = cell;
    			count++;
    		} else if( pos == count )
    			cells[count++] = cell;
    		else if( pos == -1 )
    			return;
    		else {
    			System.arraycopy(cells,pos,cells,pos+1,count-pos);
    			cells[pos] = cell;
    			count++;
    		}
    	}
    	
    	void insertAt(Cell cell, int index) {
    		if( count == cells.length ) {
    			Cell[] temp = new Cell[count+count];
    			System.arraycopy(cells,0,temp,0,count);
    			cells = temp;
    		}
    		
    		if( index == count ) { 
    			cells[count++] = cell;
    		} else if( index == 0 ) {
    			System.arraycopy(cells,0,cells,1,count);
    			cells[0] = cell;
    			count++;
    		} else {
    			System.arraycopy(cells,index,cells,index+1,count-index);
    			cells[index] = cell;
    			count++;
    		}
    	}
    	
    	/**
    	 * Scans from the end for the insertion slot of cell in (y, x) order: past cells with a
    	 * larger y, then within the same y back past cells with a larger x. A cell with the same y
    	 * and x goes after the existing one when both spans are 0. Returns 0 if every cell lies
    	 * below it. For example, inserting (y 10, x 30) into (10,0), (10,50), (20,0) returns slot
    	 * 1.
    	 */
    	int search(Cell cell) {
    		int pos = count;
    		int oldPos;
    		int k = pos;
    		Cell compare;
    		
    		compare = cell;
    		
    		while( k-- >0 ) {
    			if( compare.y == cells[k].y ) {
    				if( compare.x < cells[k].x ) {
    					oldPos = k;
    					while( --oldPos >=0 ) {
    						if( compare.y != cells[oldPos].y )
    							break;
    						if( compare.x >= cells[oldPos].x )
    							break;
    					}
    					k = oldPos;
    				} else if( compare.x == cells[k].x ) {
    					cells[k].spanX = compare.spanX >cells[k].spanX?compare.spanX:cells[k].spanX;
    					cells[k].spanY = compare.spanY >cells[k].spanY?compare.spanY:cells[k].spanY;
    					if( cells[k].spanX != 0 || cells[k].spanY != 0 ) {
    						if( cells[k].value instanceof Vector ) {
    							Vector v = (Vector)cells[k].value;
    							v.addElement(compare.value);
    							cells[k].value = v;
    						} else {
    							Vector v = new Vector();
    							v.addElement(cells[k].value);
    							v.addElement(compare.value);
    							cells[k].value = v;
    							cells[k].kind = 3;
    						}
    						return -1;
    					}
    				}
    				break;
    			} else if( cells[k].y < compare.y )
    				break;
    		}
    			
    		return k+1;
    	}
    	
    	void add(Cell cell) {
    		if( count == cells.length ) {
    			Cell[] temp = new Cell[count+count];
    			System.arraycopy(cells,0,temp,0,count);
    			cells = temp;
    		}
    		cells[count++] = cell;
    	}
    	
    	/**
    	 * Removes the entry at the given index, shifting later ones left and clearing the freed
    	 * last slot; an index at or past count is ignored.
    	 */
    	void delete(int count_) {
    		if( count > count_ )
    			System.arraycopy(cells,count_+1,cells,count_,count-count_-1);
    		else
    			return;
    		cells[count-1] = null;
    		count--;
    	}
    	
    	/**
    	 * Nulls every used slot and resets count so free can release the cells.
    	 */
    	void clearAll() {
    		if( count > 0 ) {
    			do {
    				cells[--count] = null;
    			}while( count > 0 );
    		}
    	}
    	
    	void updateMaxHeight(int height) {
    		if( this.maxHeight < height )
    			this.maxHeight = height;
    	}
    }
    
    /**
     * Mirror of CellRow ordered by x then y, used to group cells into columns.
     */
    class CellCol {
    	int count;
    	Cell[] cells;
    	
    	int maxWidth;
    	CellCol(int max) {
    		this.cells = new Cell[max];
    	}
    	
    	void insert(Cell cell) {
    		if( count == cells.length ) {
    			Cell[] temp = new Cell[count+count];
    			System.arraycopy(cells,0,temp,0,count);
    			cells = temp;
    		}
    		
    		int pos;
    		pos = search(cell);
    		if( pos == 0 ) {
    			System.arraycopy(cells,0,cells,1,count);
    			cells[0] = cell;
    			count++;
    		} else if( pos == count )
    			cells[count++] = cell;
    		else if( pos == -1 )
    			return;
    		else {
    			System.arraycopy(cells,pos,cells,pos+1,count-pos);
    			cells[pos] = cell;
    			count++;
    		}
    	}
    	
    	void insertAt(Cell cell, int index) {
    		if( count == cells.length ) {
    			Cell[] temp = new Cell[count+count];
    			System.arraycopy(cells,0,temp,0,count);
    			cells = temp;
    		}
    		
    		if( index == count ) { 
    			cells[count++] = cell;
    		} else if( index == 0 ) {
    			System.arraycopy(cells,0,cells,1,count);
    			cells[0] = cell;
    			count++;
    		} else {
    			System.arraycopy(cells,index,cells,index+1,count-index);
    			cells[index] = cell;
    			count++;
    		}
    	}
    	
    	/**
    	 * Same scan as CellRow.search with x and y swapped.
    	 */
    	int search(Cell cell) {
    		int pos = count;
    		int k = pos;
    		int oldPos;
    		Cell compare;
    		
    		compare = cell;
    		
    		while( k-- >0 ) {
    			if( compare.x == cells[k].x ) {
    				if( compare.y < cells[k].y ) {
    					oldPos = k;
    					while( --oldPos >=0 ) {
    						if( compare.x != cells[oldPos].x )
    							break;
    						if( compare.y >= cells[oldPos].y )
    							break;
    					}
    					k = oldPos;
    				} else if( compare.y == cells[k].y ) {
    					cells[k].spanX = compare.spanX >cells[k].spanX?compare.spanX:cells[k].spanX;
    					cells[k].spanY = compare.spanY >cells[k].spanY?compare.spanY:cells[k].spanY;
    					if( cells[k].spanX != 0 || cells[k].spanY != 0 ) {
    						if( cells[k].value instanceof Vector ) {
    							Vector v = (Vector)cells[k].value;
    							v.addElement(compare.value);
    							cells[k].value = v;
    						} else {
    							Vector v = new Vector();
    							v.addElement(cells[k].value);
    							v.addElement(compare.value);
    							cells[k].value = v;
    							cells[k].kind = 3;
    						}
    						return -1;
    					}
    				}
    				break;
    			} else if( cells[k].x < compare.x )
    				break;
    		}
    			
    		return k+1;
    	}
    	
    	void add(Cell cell) {
    		if( count == cells.length ) {
    			Cell[] temp = new Cell[count+count];
    			System.arraycopy(cells,0,temp,0,count);
    			cells = temp;
    		}
    		cells[count++] = cell;
    	}
    	
    	void delete(int count_) {
    		if( count > count_ )
    			System.arraycopy(cells,count_+1,cells,count_,count-count_-1);
    		else
    			return;
    		cells[count-1] = null;
    		count--;
    	}
    	
    	void clearAll() {
    		if( count > 0 ) {
    			do {
    				cells[--count] = null;
    			}while( count > 0 );
    		}
    	}
    	
    	void updateMaxWidth(int width) {
    		if( this.maxWidth < width )
    			this.maxWidth = width;
    	}
    }
    
    /**
     * Growable list of the row groups made by getRecord, in the order they were built; capacity
     * doubles when full.
     */
    class TableRow {
    	int count;
    	CellRow[] rows;
    	
    	TableRow(int max) {
    		this.rows = new CellRow[max];
    	}
    	
    	void add(CellRow row) {
    		if( count == rows.length ) {
    			CellRow[] temp = new CellRow[count+count];
    			System.arraycopy(rows,0,temp,0,count);
    			rows = temp;
    		}
    		rows[count++] = row;
    	}
    }
    
    /**
     * Growable list of the column groups made by colOf, from left to right; capacity doubles when
     * full.
     */
    private class TableCol {
    	int count;
    	CellCol[] cols;
    	
    	TableCol(int max) {
    		this.cols = new CellCol[max];
    	}
    	
    	void add(CellCol col) {
    		if( count == cols.length ) {
    			CellCol[] temp = new CellCol[count+count];
    			System.arraycopy(cols,0,temp,0,count);
    			cols = temp;
    		}
    		cols[count++] = col;
    	}
    }
    
    /**
     * Loads the columned-report tool by class name through ClassLoad on first use and keeps the
     * instance in columnedTool. Later calls do nothing, even when the load failed.
     */
    private void loadTool() {
    	if (toolNotLoaded) {
			columnedTool = (ExportColumnedTool) new ClassLoad().load();
			toolNotLoaded = false;
    	}
    }
    
    private ExportColumnedTool columnedTool = null;
 
    /**
     * ClassLoader with the default parent, used only to find the tool class by name; loadClass
     * asks the parent before searching itself.
     */
    private class ClassLoad extends ClassLoader
	{
		private ClassLoad()
		{
		}
		
		Object load()
		{
			Object tool = null;
			try
			{
				// newInstance needs an accessible no-argument constructor; any failure is logged
				// and leaves tool null.
				tool = loadClass("jet.export.excel.ColumnedRptTool").newInstance();
			}
			catch (Exception ex)
			{		
				if (JRLog.isError(2))
				{
					JRLog.error(2, 2402110);
				}
				
			}
			return tool;
		}
	}
    
    public List exportToFile(String str) throws ExpException {
		return null;
	}

	public void exportToStream(OutputStream usr) throws ExpException {
	}
	
	/**
	 * After super.free, drops the cross-tab work lists, the sentinel cell and the tool, and frees
	 * the table layout before dropping it.
	 */
	protected void free() {
		super.free();
		
		if( rowCells!=null ) {
			rowCells.clearAll();
			rowCells = null;
		}
		
		if( colCells!=null ) {
			colCells.clearAll();
			colCells = null;
		}
		
		emptyCell = null;
		columnedTool = null;
		if (tableLayout != null)
		{
			tableLayout.free();
			tableLayout = null;
		}
	}

	private class CRInfor
	{
		int count;
		ArrayList primary;
		Hashtable byIndex;
		boolean collecting;
		ArrayList current;
		ArrayList tracks;
		Hashtable positions;
		
		private CRInfor()
		{
			count = 0;
			byIndex = new Hashtable();
			collecting = false;
			tracks = new ArrayList();
		}
		
		void register(PDI style, int count)
		{
			if (count > this.count)
			{
				this.count = count;
				primary = new ArrayList();
				primary.add(style);
				collecting = true;
			}
			Integer nCount = new Integer(count);
			current = (ArrayList) byIndex.get(nCount);
			if(current == null)
			{
				current = new ArrayList(4);
				byIndex.put(nCount, current);
			}
			if (!current.contains(style))
				current.add(style);
		}
		
		void register(PDI style)
		{
			if (collecting)
			{
				primary.add(style);
			}
			if (!current.contains(style))
				current.add(style);
		}
		
		void resetCollecting()
		{
			collecting = false;
		}
		
		void finish()
		{
			if (count == 1) {
				;
			} else {
				// Fill in the given tracking
				PDI obj;
				int mCount;
				for (int i = 0; i < primary.size(); i ++)
				{
					obj = (PDI) primary.get(i);
					mCount = 0;
					for (int k = 0; ((k < tracks.size()) && !(((PDI) tracks.get(k)).pos > obj.pos)); k ++)
					{
						mCount ++;
					}
					tracks.add(mCount, obj);
				}
				positions = new Hashtable();
				
				Integer nIndex;
				for (int i = 0; i < tracks.size(); i++)
				{
					obj = (PDI) tracks.get(i);
					nIndex = new Integer(i);
					positions.put(obj.pos + "*" + obj.dim, nIndex);
				}
				
				PDI track;
				for (int k = 1; k <= count; k ++)
				{
					nIndex = new Integer(k);
					ArrayList list = (ArrayList) byIndex.get(nIndex);
					if (list == null) continue;
					for (int m = 0; m < list.size(); m ++)
					{
						obj = (PDI) list.get(m);
						if (positions.containsKey(obj.pos + "*" + obj.dim)) continue;
						mCount = 0;
						for (mCount = 0; mCount < tracks.size(); mCount ++)
						{
							track = (PDI) tracks.get(mCount);
							if (obj.pos == track.pos)
							{
								positions.put(obj.pos + "*" + obj.dim, new Integer(mCount));
								break;
							}
							if ((obj.pos > track.pos) && (obj.pos < (track.pos + track.dim / 2)))
							{
								positions.put(obj.pos + "*" + obj.dim, new Integer(mCount));
								break;
							}
						}
						if (mCount == tracks.size())
						{
							int[] randomg = new int[mCount];
							for (int q = 0; q < mCount; q ++)
							{
								track = (PDI) tracks.get(q);
								randomg[q] = Math.abs(obj.pos - track.pos);
								int tmpI = Math.abs(obj.pos + obj.dim - track.pos);
								if (randomg[q] > tmpI)
								{
									randomg[q] = tmpI;
								}
								tmpI = Math.abs(obj.pos - track.pos - track.dim);
								if (randomg[q] > tmpI)
								{
									randomg[q] = tmpI;
								}
								tmpI = Math.abs(obj.pos + obj.dim - track.pos - track.dim);
								if (randomg[q] > tmpI)
								{
									randomg[q] = tmpI;
								}
							}
							int tmpI = 0;
							int mPos = Integer.MAX_VALUE;
							for (int q = 0; q < mCount; q ++)
							{
								if (randomg[q] < mPos)
								{
									tmpI = q;
									mPos = randomg[q];
								}
							}
							positions.put(obj.pos + "*" + obj.dim, new Integer(tmpI));
						}
					}
				}
			}
			byIndex.clear();
			byIndex = null;
		}
		
		int positionOf(PDI style)
		{
			if (count == 1)
				return 0;
			else
				return ((Integer) positions.get(style.pos + "*" + style.dim)).intValue();
		}
	}
	
	/**
	 * A position and a size along one axis, used as a track by buildCellGrid and countTracks.
	 * equals compares both fields; the constant hashCode stays consistent with it.
	 */
	private class PDI
	{
		int pos;
		int dim;
		
		PDI(int pos, int dim)
		{
			this.pos = pos;
			this.dim = dim;
		}
		
		public boolean equals(Object obj)
		{
			if (obj instanceof PDI)
			{
				PDI tmp = (PDI) obj;
				if ((tmp.pos == pos) && (tmp.dim == dim))
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}
		
		public int hashCode()
		{
			return 0;
		}
	}
	
}
