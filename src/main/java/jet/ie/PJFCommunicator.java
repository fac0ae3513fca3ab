/*
 * Serves an already stored report through the Communicator interface, passing almost every read
 * (header, pages, templates, record buffers, group trees, links, summaries) to the RSTBlockReader
 * given at construction. Data streams are created lazily per report index and cached in an array
 * sized to the reader's report count. Slot 0 holds the main DataStream and the other slots hold
 * DSSubStream instances. Linked reports get their own communicators, cached by position in this
 * instance and in a static table keyed by link key. Page lookups for printing run through the main
 * report first and then through each linked report in turn, while clearMem releases linked
 * communicators and streams.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.CommFinder;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSChartDataset;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSGroupList;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSSubStream;
import jet.datastream.DSTOC;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.DataStream;
import jet.datastream.DirtyFieldInParagraphManager;
import jet.datastream.FindResult;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.log.JRLogger;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.security.PageACL;
import jet.util.JFieldValueNLSManager;
import jet.util.RandomInputable;

public class PJFCommunicator implements Communicator{

    /**
     * Source of all report data; every delegating method reads through it, and close() closes it.
     */
    private final RSTBlockReader blockReader;
    private static final JRLogger 	logger = JRLogger.getLogger(PJFCommunicator.class.getName());

    /**
     * One slot per report in the block; getDataStream(int) fills a slot on first request and
     * clearMem empties all slots again.
     */
    DSDataStreamable[] dataStreams;

    private Hashtable cache = new Hashtable(10);
    private int       resolution = Unit.getResolution();

    CommFinder commFinder = new CommFinder();
    /**
     * Static, so shared by every instance: maps a link report key, as a string, to its
     * communicator, letting getLinkedComm resolve indexes above 256 to communicators stored
     * earlier by a positional lookup.
     */
    static Hashtable linkCommsByKey = new Hashtable();
    /**
     * Positional cache of linked communicators, where slot = linked reportIndex - 1; created on
     * first positional lookup with one null slot per link report.
     */
    Vector linkComms;
    /**
     * Set from report 0's header in getHeaderInfo, or through setPreDefinedCol.
     */
    boolean predefinedCol = false;
    /**
     * Records by key; addItemInRecMap keeps the first object stored under a key and ignores later
     * ones.
     */
    private Hashtable recMap = new Hashtable(3);

    private int pendingIndex = -1;
    private int preDefineCo = -1;
    private JFieldValueNLSManager fieldNLSManager = null;

    /**
     * Linked target strings start with one of these two prefixes; getLinkedPage and getLinkedInfo
     * strip them.
     */
    String prefixInteger = "Integer:";
    String prefixString = "String:";

    private DirtyFieldInParagraphManager dirtyFieldManager = null;

    public PJFCommunicator(RSTBlockReader blockReader){
	this.blockReader = blockReader;
	dataStreams      = new DSDataStreamable[blockReader.getReportCount()];
    }

    /**
     * A VersionException from the reader is logged at level 2 and not rethrown. Paper area,
     * printable area and the predefined-column flag are set only for report 0; the other fields
     * come from the header of the requested report.
     */
    @Override
    public ReportHeaderInfo getHeaderInfo(int reportIndex){
	RSTBlockHeader blockHeader = null;
	try{
	    blockHeader = blockReader.getRSTBlockHeader(reportIndex);
	}catch(VersionException ex)	{
	    if(JRLog.isError(2)){
		JRLog.error(2,ex);
	    }
	}
	ReportHeaderInfo headerInfo = new ReportHeaderInfo();
	PageDecl pageDecl = blockReader.getPageDecl();


	headerInfo.setPJFVersion(blockHeader.version);
	headerInfo.setUDTVersion(blockHeader.blockId);
	headerInfo.setUDTRevisionNo(blockHeader.magic);

	headerInfo.setie(blockHeader.compressed ? 1 : 0);
	headerInfo.background = blockHeader.transparent ? null : new Color(blockHeader.background);
	if(reportIndex==0){
	    headerInfo.setPaperArea(new Rectangle(0,0,pageDecl.width,pageDecl.height));
	    // The printable area is the paper minus the margins, e.g. width 850 with left and right
	    // margins of 50 gives x 50 and width 750.
	    headerInfo.setPrintableArea( 
					new Rectangle(pageDecl.leftmargin,pageDecl.topmargin,
					pageDecl.width -pageDecl.rightmargin -pageDecl.leftmargin,
					pageDecl.height -pageDecl.topmargin -pageDecl.bottommargin));
	    headerInfo.setPreDefinedCol( blockHeader.bPreDefineCo);
	    predefinedCol = blockHeader.bPreDefineCo;
	}
	headerInfo.setExcelBufSize(blockHeader.excelBufSize);
	headerInfo.setRootLabel(blockHeader.rootLabel);
	headerInfo.setRowsPerSheet(blockHeader.rowsPerSheet);
	headerInfo.setColWidthList(blockHeader.colWidthList);

	headerInfo.setEmbFonts(blockHeader.embFonts);
	return headerInfo;
    }
   
    @Override
    public Hashtable getTemplates(int reportIndex){
	return blockReader.getTemplates(reportIndex);
    }

    /**
     * Returns the buffer unchanged when it is a fake cursor or already has a groupable; otherwise
     * it attaches a DSGroupList sized to the group count at the leaf level for this report's local
     * page index. Because the groupable is then set, later calls return through the early exit.
     * With no group reader the buffer is returned ungrouped.
     */
    @Override
    public JDbBufferCursor getDbBuffer(int reportIndex){
	JDbBufferCursor recordBuffer = blockReader.getDBBuffer(reportIndex);
	
	if((recordBuffer instanceof FakeDbBufferCursor )
	   || recordBuffer.getRecordModel().getGroupable() != null){
	    return recordBuffer;
	}

	try{
	    GroupReader reader = this.getGroupReader(reportIndex);
	    if(reader == null)                    return recordBuffer;

	    int leafIndex = reader.getLeafGroupOrder(this.localPageIndex(reportIndex));
	    int groupCount = getGroupReader(reportIndex).eachLevelCount[leafIndex];

	    DSGroupList groupList = new DSGroupList(this,reportIndex,groupCount);
	    recordBuffer.getRecordModel().setGroupable(groupList);
	}catch(VersionException ex){
	    if(JRLog.isError(2)){
		JRLog.error(2,ex);
	    }
	}
	return recordBuffer;
    }

    /**
     * Always reads through the main stream in slot 0; synchronized on this instance, the same lock
     * as getDataStream. Returns null when the reader throws a VersionException.
     */
    @Override
    public synchronized DSPage getPage(int pageIndex) throws JRStopEngineException{
	try{
	    DataStream dataStream = (DataStream)getDataStream(0);
	    return blockReader.readDSPage(dataStream,pageIndex);
	}catch(VersionException ex){
	    if(JRLog.isError(2)){
		JRLog.error(2,ex);
	    }
	}
	return null;
    }

    @Override
    public int getPageNum(){
	return blockReader.getPageDecl().pageCount;
    }

    @Override
    public Locale getLocale(){
	return blockReader.getLocale();
    }

    @Override
    public String getEncoding(){
	return blockReader.getEncoding();
    }

    @Override
    public TimeZone getTimeZone(){
	return blockReader.getTimezone();
    }

    public void setResolution(int res){
	resolution = res;
    }
    
    public int getResolution(){
	return resolution;
    }
     
    public boolean isPreDefinedCol(){
	return predefinedCol;
    }

    public void setPreDefinedCol(boolean flag){
	predefinedCol = flag;
    }

    @Override
    public int getPhysicalTotalPageNum(){
	try{
	    return blockReader.getPhysicalTotalPageNum();
	}catch(VersionException e){
	    logger.error("get physical tatal page number error",e);
	    return 0;
	}
    }
    
    /**
     * Turns a count of 0, which getPhysicalTotalPageNum also returns on a read failure, into -1.
     */
    @Override
    public int getNumberOfPages(){
	int pageCount = getPhysicalTotalPageNum();
	return pageCount > 0 ? pageCount : -1;
    }

    public void close(){
	blockReader.close();
    }

    /**
     * Creates the stream for a slot on first request, a DataStream for slot 0 and a DSSubStream
     * for any other, and returns the cached one after that.
     */
    @Override
    public synchronized DSDataStreamable getDataStream(int idx){
	if(dataStreams[idx] == null){
	    if(idx == 0){
		dataStreams[idx] = new DataStream(this);
	    }else{
		dataStreams[idx] = new DSSubStream(this,idx);
	    }
	}
	return dataStreams[idx];
    }

    /**
     * Finds the slot holding the given stream by identity and returns the stream idx slots further
     * on, e.g. a stream in slot 2 with idx 1 gives slot 3. Returns null when the stream is not one
     * of this communicator's.
     */
    @Override
    public synchronized DSDataStreamable getDataStream(DSDataStreamable dataStream,int idx){
	for(int i = 0; i < dataStreams.length; i++){
	    if(dataStreams[i] == dataStream){
		return getDataStream(i+idx);
	    }
	}

	return null;
    }    

    /**
     * The property name is chosen by block version: 0x40001 and above read RunTimeInstName, older
     * blocks read Report. The value is looked up in the reader's sub-report name index, and -1 is
     * returned when it has no entry.
     */
    public int getSubIdx(DSTemplatible template){
	String reportKey = null;
	if(blockReader.getVersionNumber()>=0x40001){
	    reportKey = (String)template.getPropertyByName("RunTimeInstName").getObject();
	}else{
	    reportKey = (String)template.getPropertyByName("Report").getObject();
	}

	Integer integer = (Integer)blockReader.getSubNameIndex().get(reportKey); 
             
	if(integer != null)
	    return integer.intValue();
	else{
	    return -1;
	}
    }

    /**
     * Picks the leaf order from this report's local page index within its parallel segment; the
     * overload below takes the page index directly.
     */
    public DSLeafGroup getGroupBranch(int reportIndex, int branchIndex){
	try{
	    GroupReader reader = this.getGroupReader(reportIndex);
	    int leafIndex = reader.getLeafGroupOrder(this.localPageIndex(reportIndex));

	    return reader.getLeaf(leafIndex,branchIndex);
	}catch(VersionException ex){
	    if (JRLog.isError(2)) {
		JRLog.error(2, ex);
	    }
	    return null;
	}
    }

    public DSLeafGroup getGroupBranch(int reportIndex, int pageIndex, int branchIndex){
	try{
	    GroupReader reader = this.getGroupReader(reportIndex);
	    int leafIndex = reader.getLeafGroupOrder(pageIndex);

	    return reader.getLeaf(leafIndex,branchIndex);
	}catch(VersionException ex){
	    if (JRLog.isError(2)) {
		JRLog.error(2, ex);
	    }
	    return null;
	}
    }

    /**
     * Returns the reader's whole leaf table, or null when there is no group reader or the read
     * fails.
     */
    public DSLeafGroup[][] getAllGroupBranch(int reportIndex){
	try{
	    GroupReader reader = this.getGroupReader(reportIndex);
	    if(reader == null){
		return null;
	    }else{
		return reader.leafTable.leaves;
	    }
	}catch(VersionException ex){
	    if (JRLog.isError(2)) {
		JRLog.error(2, ex);
	    }
	    return null;
	}
    }

    @Override
    public DSPage getDrillDownPage(int reportIndex, 
				   int template,
				   int offset, 
				   short childReportId,
				   int pageIndex)throws JRStopEngineException{
	return commFinder.getDrillDownPage(this, reportIndex, template, offset, childReportId, pageIndex);
    }
    
    @Override
    public DSPage getDrillDownPage(int reportIndex,
				   int template,
				   int offset, 
				   short childReportId,
				   int pageIndex,
				   int branchIndex,
				   String tocEntry,
				   String destinationName)throws JRStopEngineException{
	return commFinder.getDrillDownPage(this, 
					   reportIndex, 
					   template, 
					   offset, 
					   childReportId, 
					   pageIndex, 
					   branchIndex, 
					   tocEntry, 
					   destinationName);
    }

    @Override
    public DSPage getDrillDownPage(int reportIndex,
				   int template,
				   int offset,
				   short childReportId,
				   int pageIndex,
				   JRObjectResult result)throws JRStopEngineException{
	return commFinder.getDrillDownPage(this, reportIndex, template, offset, childReportId, pageIndex, result);
    }

    /**
     * Index scheme: 0 is this communicator, 1 to 256 are linked reports by 1-based position, and
     * above 256 the value minus 257 selects a link key, e.g. 258 uses key 1, looked up in the
     * static table. With no link reports it always returns null. A positional lookup creates the
     * communicator on first use and stores it under both its position and its key.
     */
    @Override
    public Communicator getLinkedComm(int reportIndex){
	Communicator comm = null;

	if(blockReader.getLinkReortCount()==0){
	    return null;
	}
	if(reportIndex > 256){
	    long reportKey = blockReader.getLinkKey(reportIndex-257);
	    comm = (Communicator)linkCommsByKey.get(""+reportKey);
	}else if(reportIndex==0){
	    return this;
	}else{
	    reportIndex --;
	    if(linkComms==null){
		int len  = blockReader.getLinkReortCount();
		linkComms    = new Vector(len);
		linkComms.setSize(len);
	    }
	    // After setSize the vector is empty only when the reader reports no links, which has
	    // already returned null above.
	    if(!linkComms.isEmpty()){
		comm = (Communicator)linkComms.elementAt(reportIndex);
	    }
	    if(comm == null){
		try{
		    comm = blockReader.getLinkCommunicator(reportIndex);
		}catch(VersionException e){
		    logger.error("get link communicator error",e);
		}
		long reportKey = blockReader.getLinkReportsEntry(reportIndex);
		
		linkComms.setElementAt(comm, reportIndex);
		linkCommsByKey.put(""+reportKey,comm);
	    }
	}
	 
	return comm;
    }

    /**
     * A target such as "Integer:5" gives 5, a target with any other prefix gives 1, and an index
     * out of range or -1 gives -1.
     */
    public int getLinkedPage(int reportIndex){
	String[] targets = getLinkedTargets();
	if(reportIndex < targets.length && reportIndex != -1){
	    String target = targets[reportIndex];
	    if(target.startsWith(prefixInteger)){
		String str = target.substring(prefixInteger.length());
		return new Integer(str).intValue();
	    }else{
		return 1;
	    }

	}else{
	    return -1;
	}
    }
	
    /**
     * Drops the first prefixString.length() characters, e.g. "String:abc" gives "abc"; returns
     * null for an index out of range or -1.
     */
    public String getLinkedInfo(int reportIndex){
	String[] targets = getLinkedTargets();
	if(reportIndex < targets.length && reportIndex != -1){
	    String target = targets[reportIndex];
	    return target.substring(prefixString.length());
	}else{
	    return null;
	}
    }

    public Vector getLinkComms(){
	return this.linkComms;
    }

    public void saveTo(String path) throws VersionException{
	blockReader.saveTo(path);
    }

    /**
     * Page 0 is always main. Any other page is main only when there are at least two parallel
     * segments, the first starts at 0 and the page lies inside it, e.g. paraPos {0,4} and paraLen
     * {4,3} make pages 0 to 3 main.
     */
    public boolean isMain(int pageIndex){
	if(pageIndex == 0)
	    return true;
	ParallelInfo info = this.getParallelInfo();
	int[] paraPos = info.paraPos;
	if( paraPos != null && paraPos.length > 1 && paraPos[0] == 0 && pageIndex < info.paraLen[0]){
	    return true;
	}else{
	    return false;
	}
    }

    public DSTOC getDSTOC(){
	return blockReader.getDSTOC();
    }

    /**
     * Linked communicators are cleared first, then every stream slot is emptied, so later
     * getDataStream calls create fresh streams. Errors are logged so that one failure does not
     * stop the rest.
     */
    public void clearMem(){
	try{
	    clearLinkedComms();
	}catch(Exception e1){
	    logger.error("clear link error",e1);
	}

	for(int i = 0; i < dataStreams.length; i++){
	    try{
 		if(i == 0){
		    ((DSSubStream) dataStreams[0]).clearMem();
		}
	    }catch(Exception e){
		logger.error("clear datastream error",e);
	    }
	    dataStreams[i] = null;
	}	

	commFinder = null;
    }

    /**
     * pageIndex is zero-based while getPage takes pageIndex+1. Indexes past the main report's
     * pages are mapped into linked reports by subtracting a running total, e.g. 10 main pages, a
     * first link of 5 pages and pageIndex 12 give 12-10=2, so that link's getPage(3) is called. An
     * IndexOutOfBoundsException is thrown when the index is not below the physical total or no
     * stream is found.
     */
    public PageFormat getPageFormat(int pageIndex){
	PageFormat pFormat = new PageFormat();
	DataStream dataStream = null;
	if(pageIndex < this.getPhysicalTotalPageNum()){
	    Paper paper = new Paper();
	    int pageNum = this.getPageNum();
	    if(pageIndex < pageNum){
		try {
		    DSPage dsPage = this.getPage(pageIndex+1);
		    if(dsPage != null)
			dataStream = (DataStream)dsPage.getDataStream();
		} catch (JRStopEngineException ex) {
		    JRLog.error(2, ex);
		}
						
	    }else if(blockReader.getLinkReortCount() > 0){
		int total = pageNum;
		for (int i = 0; i < blockReader.getLinkReortCount(); i++) {
		    Communicator comm  = this.getLinkedComm(i+1);
		    if(comm == null)
			break;
		    if((pageIndex-total) < comm.getPageNum()){
			try {
			    DSPage dsPage = comm.getPage(pageIndex+1-total);
			    if(dsPage != null)
				dataStream = (DataStream)dsPage.getDataStream();
			} catch (JRStopEngineException ex) {
			    JRLog.error(2, ex);
			}
								
			break;
		    }
		    total += comm.getPageNum();
		}
						
	    }
	    if(dataStream == null)
		throw new IndexOutOfBoundsException();
	    Rectangle rec = dataStream.getPageArea();
	    Rectangle printableArea =  dataStream.getPrintableArea();
	    // Page and printable areas are stored in report units and converted to pixels at the
	    // current resolution.
	    paper.setSize(Unit.convertUnitToPixel(rec.width,resolution), Unit.convertUnitToPixel(rec.height,resolution));    
	    paper.setImageableArea(Unit.convertUnitToPixel(printableArea.x ,resolution), 
				   Unit.convertUnitToPixel(printableArea.y,resolution), 
				   Unit.convertUnitToPixel(printableArea.width,resolution), 
				   Unit.convertUnitToPixel(printableArea.height,resolution));
		
	    // Landscape is chosen when the page is wider than tall; on a PowerPC machine whose os.name
	    // is exactly "mac os" reverse landscape is used instead.
	    int orientation =   PageFormat.PORTRAIT;
	    if(rec.width > rec.height){
		if (System.getProperty("os.name").toLowerCase().equals("mac os") && System.getProperty("os.arch").toLowerCase().equals("powerpc"))
		    orientation =   PageFormat.REVERSE_LANDSCAPE;
		else
		    orientation =   PageFormat.LANDSCAPE;
	    }
		
	    pFormat.setPaper(paper);
	    pFormat.setOrientation(orientation);
	}else{
	    throw new IndexOutOfBoundsException();
	}

		
	return pFormat;
	
    }

    /**
     * Uses the same main-then-linked page mapping as getPageFormat and returns the DSPage itself
     * as the Printable, flagged as the last page where it applies. A missing page gives an
     * IndexOutOfBoundsException.
     */
    public Printable getPrintable(int pageIndex)throws IndexOutOfBoundsException{

	int pageNum = this.getPageNum();
	DSPage page = null;
	if(pageIndex < pageNum){
	    try {
		page = this.getPage(pageIndex+1);
	    } catch (JRStopEngineException ex) {
		JRLog.error(2, ex);
	    }
		
	}else if(blockReader.getLinkReortCount() > 0){
	    int total = pageNum;
	    for (int i = 0; i < blockReader.getLinkReortCount(); i++) {
		Communicator comm  = this.getLinkedComm(i+1);
		if(comm == null)
		    break;
		if((pageIndex-total) < comm.getPageNum()){
		    try {
			page = comm.getPage(pageIndex+1-total);
		    } catch (JRStopEngineException ex) {
			JRLog.error(2, ex);
		    }
		    break;
		}
		total += comm.getPageNum();
	    }
		
	}
	// A page is marked last when pageIndex+1 reaches the physical total.
	boolean isLast = pageIndex+1 >= this.getPhysicalTotalPageNum();
	if(page == null)
	    throw new IndexOutOfBoundsException();
	page.setLastPage(isLast);
		
	return page;
    }
	
    public boolean isEngineFinished(){
	return true;
    }

    public boolean isFastPass(){
	return false;
    }

    public synchronized DSPage getFastPassPage(int pageIndex){
	return null;
    }

    /**
     * The grouped path runs when the chart groups on x and either is at summary level or has no x
     * field; otherwise only the record index is added. It counts the leaf branch's depth i to the
     * root and then climbs i - groupLevel parents, e.g. depth 3 and groupLevel 1 climb two levels
     * to the chart's group.
     */
    public void makeChartDataset(int reportIndex, DSChartDataset cds){

	JRLog.indent("makeChartDataset");
	
	if((cds.getSLevel() || cds.x == null || cds.x.length() < 1) && cds.xGroup){
	    int branchIndex = cds.branchIndex;
	    DSLeafGroup branch = this.getGroupBranch(reportIndex, branchIndex, cds.leafIndex);
	    int i = 0;
	    DSLeafGroup rootBranch = branch;
	    while(branch.getParent()!=null){
		i++;
		branch = branch.getParent();
	    }
	    
	    branch = rootBranch;
	    int groupLevel = 0;
	    groupLevel = i - cds.groupLevel;
	    for(int j=0;j<groupLevel;j++){
		branch = branch.getParent();
	    }
	    
	    int logicalPos = cds.recordIndex;
	    // In a footer the record index points at the group's last record, so the start is index -
	    // size + 1, e.g. index 19 in a group of 10 gives 10.
	    if(cds.isFooter()){
		if(branchIndex < 0){
		    logicalPos = logicalPos - branch.sizeOfRecords() + 1;
		}else{
		    logicalPos = logicalPos - branch.sizeOfRecords(branchIndex) + 1;
		}
	    }
	    
	    // Adds the start position, then a name, a value and a record count for each child group. A
	    // boundary count is added for every child except the last. count tracks children skipped
	    // for the branch so that the z series indexes j-count stay dense.
	    if(cds.xGroup){
		Vector vGroups = branch.getChildren();
		cds.addXRecord(logicalPos);

		int pos = logicalPos;
		int count = 0;
		int groupCount = 0;
		if(vGroups != null && vGroups.size() >= 1){
		    groupCount = vGroups.size();
		}
		for(int j=0;j<groupCount;j++){
		    DSLeafGroup curBranch = (DSLeafGroup)vGroups.elementAt(j);
		    if(branchIndex != -1){
			curBranch = curBranch.get(branchIndex);
			if(!curBranch.getGroupModel().isChildBranch(branchIndex)){
			    count ++;
			    continue;
			}
		    }
		    cds.addXValue(new DbChar(curBranch.getDSGroupName()));
		    cds.addXGroupValue(curBranch.getGroupValue());
		    int nRecordCount = 0;
		    if(branchIndex != -1)
			nRecordCount = curBranch.sizeOfRecords(branchIndex);
		    else
			nRecordCount = curBranch.sizeOfRecords();
		    if(cds.b3D){
			// For 3D charts with z grouping, each sub-group except the last adds a value and a
			// record count, and the last adds only its value.
			if(cds.zGroup){
			    Vector curGroupsValue = curBranch.getChildren();
			    cds.addZRecord(j-count,pos-1);
			    for(int k=0;k<curGroupsValue.size()-1;k++){
				DSLeafGroup subGroup = (DSLeafGroup)curGroupsValue.elementAt(k);
				if(branchIndex != -1)
				    subGroup = subGroup.get(branchIndex);
				cds.addZValue(j-count,new DbChar(subGroup.getDSGroupName()),subGroup.getGroupValue());
				if(branchIndex != -1)
				    cds.addZRecord(j-count,subGroup.sizeOfRecords(branchIndex));
				else
				    cds.addZRecord(j-count,subGroup.sizeOfRecords());
						 
			    }
			    DSLeafGroup subGroup = (DSLeafGroup)curGroupsValue.lastElement();
			    if(branchIndex != -1)
				subGroup = subGroup.get(branchIndex);
			    cds.addZValue(j-count,new DbChar(subGroup.getDSGroupName()),subGroup.getGroupValue());
			}else{
			    // Without z grouping each x group gets one z series holding its start offset pos-1
			    // and its record count.
			    cds.addZRecord(j-count,pos-1);
			    cds.addZRecord(j-count,nRecordCount);
			}
		    }
		    pos += nRecordCount;
		    if(j != groupCount-1)
			cds.addXRecord(nRecordCount);
		}
	    }else{
		cds.addXRecord(logicalPos);
		if(branchIndex != -1)
		    cds.addXRecord(branch.sizeOfRecords(branchIndex));
		else
		    cds.addXRecord(branch.sizeOfRecords());
	    }
	    JRLog.deIndent("makeChartDataset");
	}else{
	    cds.addXRecord(cds.recordIndex);
	}
    }

    /**
     * Returns the offset of reportIndex inside the parallel segment that contains it, e.g. paraPos
     * {0,4} and paraLen {4,3} map 5 to 1. Returns 0 when no segment contains it or there is no
     * parallel info.
     */
    private int localPageIndex(int reportIndex){
	ParallelInfo info = this.getParallelInfo();
	int[] logicalPos = info.paraPos;
	
	if(logicalPos != null){
	    int[] reportLen = info.paraLen;
	    int   count = logicalPos.length;
	    for(int i =0 ;i<count;i++){
		if(reportIndex>= logicalPos[i] && reportIndex < logicalPos[i] + reportLen[i]){
		    return reportIndex - logicalPos[i];
		}
	    }
	    return 0;
	}else{
	    return 0;
	}
    }

    private GroupReader getGroupReader(int reportIndex) throws VersionException{ 
	return blockReader.getGroupTool(reportIndex);
    }

    private String[] getLinkedTargets(){
	return blockReader.getLinkedTargets();
    }

    private ParallelInfo getParallelInfo() {
	return blockReader.getParallelInfo();
    }

    /**
     * Clears each linked communicator, logging any failure and going on with the next, then drops
     * the positional vector; the static key table is left as it is.
     */
    private void clearLinkedComms() {
	if(linkComms!=null){
	    Communicator comm;
	    for(int i=0; i < linkComms.size(); i++){
		comm = (Communicator)linkComms.elementAt(i);
		try{
		    comm.clearMem();
		}catch(Exception e){
		    logger.error("clear linked communicator error",e);
		}
	    }
		
	    linkComms.removeAllElements();
	    linkComms=null;
	}
    }

    public boolean isPipeOnDemand(){
	return false;
    }

    public void addItemInRecMap(String key,Object obj){
	if(!recMap.containsKey(key))
	    recMap.put(key, obj);
    }
    public Object getRecord(String key){
	return recMap.get(key);
    }
    
    /**
     * Uses the field's own record when it has one. Otherwise it climbs the parents, passing over
     * paragraphs, text boxes, tabulars and cells whose dataInherit is true. The first such
     * container with dataInherit false supplies the record ID, and a DSBody reached first supplies
     * its own. The climb expects one of these before the top of the tree.
     */
    public JRecord getRecord(DSDBField dbField){
	JRecord rec = dbField.getRecord();
	if(rec != null)
	    return rec;
	DSContainer myp = (DSContainer)dbField.getParent();
			
	// walk up until a container that does not inherit data, or the body, is reached
	while(true){
	    if(myp instanceof DSParagraph || myp instanceof DSTextBox
	       || myp instanceof DSTabular ||myp instanceof DSTabularCell){
		myp.getTemplate();
		Object tmpobj = myp.getPropertyByName("dataInherit").getObject();
		if(!(Boolean)tmpobj)
		    break;
	    }else if(myp instanceof DSBody){
		return (JRecord)getRecord(((DSBody)myp).getRecID());
	    }
	    myp = (DSContainer)myp.getParent();
	}
	if(myp instanceof DSParagraph)
	    return (JRecord)getRecord(((DSParagraph)myp).getRecID());
	else if(myp instanceof DSTextBox)
	    return (JRecord) getRecord(((DSTextBox)myp).getRecID());
	else if(myp instanceof DSTabular)
	    return (JRecord)getRecord(((DSTabular)myp).getRecID());
	else if(myp instanceof DSTabularCell)
	    return (JRecord)getRecord(((DSTabularCell)myp).getRecID());
	else
	    return null;
    }

    public Vector getLeafGroupIndexes(int reportIndex){
	try{
	    return this.blockReader.getGroupTool(0).leafGroupIndexes;
	}catch(VersionException ex){
	    if (JRLog.isError(2)) {
		JRLog.error(2, ex);
	    }
	    return null;
	}
    }
    /**
     * Content, index columns, index pages and blobs are not supported here and throw Error.
     */
    public RandomInputable getContent() {
	throw new Error("getContent did not implemented at PJFCommunicator.");
    }
    public InputStream getIndexColumn(DbColDesc colIndex) {
	throw new Error();
    }
    public InputStream getIndexColumn(int colIndex) {
	throw new Error();
    }
    public InputStream getIndexPages(DbValue value) {
	throw new Error();
    }
    public void initFonts() throws IOException {
	// PJFCommunicator, ignore
    }
    /**
     * Search, record counts and record blocks are not served here: these return null or 0.
     */
    public FindResult findNext(String text, int startPageIndex, boolean wholeText, boolean breakWhenOver) {
	return null;
    }
    public FindResult findPrev(String text, int startPageIndex, boolean wholeText, boolean breakWhenOver) {
	return null;
    }
    public int sizeOfRecord(int pageIndex) {
	return 0;
    }
    public InputStream getRecordBlock(int pageIndex, int recordIndex) {
	return null;
    }
    public InputStream getBlob(int reportIndex, int col, long pos) {
	throw new Error();
    }
    public DSPage getDrillDownPage(int reportIndex, int template, int offset, short childReportId, int pageIndex, int branchIndex, String tocEntry, String destinationName, JRObjectResult objRet) {
	return null;
    }
    public Hashtable getParameterBuffer() {
	return null;
    }
    public boolean isBeStopping() {
	return false;
    }
    public void setBeStopping(boolean isStopping) {

    }

    public JFieldValueNLSManager getFieldNLSManager(){
	return fieldNLSManager;
    }

    public DirtyFieldInParagraphManager getDirtyFieldInParagraphLayoutManager() {
	return dirtyFieldManager;
    }

    public void setDirtyFieldInParagraphLayoutManager(DirtyFieldInParagraphManager dirtyFieldManager) {
	this.dirtyFieldManager = dirtyFieldManager;
    }

    public boolean isHighPrecision() {
	return blockReader.isHighPrecision();
    }

    @Override
    public int getFromEncoding() {
	return blockReader.getFromEncoding();
    }

    @Override
    public int getToEncoding() {
	return blockReader.getToEncoding();
    }

	public boolean chartInDirtyPages(int chartID){
		return false;
	}
    @Override
	public void waitFinished() {
    }

	public int getTotalPageNumber(int index){
		return 0;
	}

	public void makeChartStringValue(DSChartDataset chartDataSet) {
		
	}
	public boolean isFinish() {
		return true;
	}

	@Override
	public void setFieldNLSManager(JFieldValueNLSManager fieldNLSManager) {
		this.fieldNLSManager = fieldNLSManager;
		
	}

    public int getTotalRecordsOfQuery(int reportIndex, boolean isFetchComplete) {
	return 0;
    }

    public boolean totalRecordsNull(){
	return false;
    }

    @Override
	public PageACL getPageACL() {
		return null;
	}
        
    private Hashtable fldSummaryTable(){
	return blockReader.getFldSummaryInfoTable();
    }
    
    private Hashtable chartSummaryTable(){
	return blockReader.getChartSummaryInfoTable();
    }
    
    private Hashtable antithesesTable(){
	return blockReader.getAntithesesTable();
    }
    
    /**
     * Looks up the summary under the key "writeReportId_objId", e.g. report 2 mapped to 5 with
     * object 7 gives "5_7". Returns null when the reader has no field summary table.
     */
    public Hashtable getFldSummaryInfo(int reportID,int objId){
	Hashtable fdSummary = fldSummaryTable();
	int writeReportId = resolveSubIndex(reportID);
	if(fdSummary != null){
	    return (Hashtable)fdSummary.get((new Integer(writeReportId)).toString() + "_" 
					    + (new Integer(objId)).toString());
	}else{
	    return null;
	}
    }

    /**
     * Maps a sub-report index through the antitheses table, keyed by the index cast to Short. An
     * index with no entry, or a missing table, passes through unchanged.
     */
    private int resolveSubIndex(int subIdx){
	Hashtable antitheses = null;
	int function = subIdx;
	if((antitheses = antithesesTable())!= null){
	    Object idx = antitheses.get(new Short((short)subIdx));
	    if(idx != null){				
		function = ((Short)idx).intValue();
	    }
	}
	return function;
    }
    
    /**
     * Same key scheme and index mapping as getFldSummaryInfo, but reads the chart summary table.
     */
    public Hashtable getChartSummaryInfo(int reportID,int objId){
	Hashtable chartSummary = chartSummaryTable();
	int writeReportId = resolveSubIndex(reportID);
	if(chartSummary != null){
	    return (Hashtable)chartSummary.get((new Integer(writeReportId)).toString() + "_" 
					    + (new Integer(objId)).toString());
	}else{
	    return null;
	}
    }
	
    public Hashtable getparamsSting() {
    return blockReader.getParamsSting();
    }

}
