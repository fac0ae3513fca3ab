/*
 * Writes one communicator's reports into a PJFDataOutput: the main report at index 0, then its
 * subreports. After the reports it appends shared fonts, linked reports (each written by a nested
 * RSTBlockWriter), link targets and image names. Each report gets an address table whose offsets
 * are not known when the table's place is passed. The methods record positions into the current
 * table (pageTable) and the main report's table (recordTable), seeking back to fill placeholders
 * once the data after them exists. Subreport tables are filled back as each report ends, but the
 * main table only after links and images, so write must keep its steps in this order.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.datastream.DataStream;
import jet.ie.io.PJFDataOutput;
import jet.log.JRLogger;
import jet.rptengine.JCommunicator;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.util.ImageLoader;
import jet.util.JFieldValueNLSManager;

public class RSTBlockWriter {
	public static final boolean ISFAKE = true;
	private final JCommunicator communicator;
	private final boolean zipped;
	private final int reportCount;
	private PJFDataOutput out = null;
	private final RSTWriteTool writeTool;
	private final GroupWriter[] groupWriters;
	private RSTBlockAddressTableWriter pageTable;
	private RSTBlockAddressTableWriter recordTable;
	private static JRLogger logger = JRLogger.getLogger(RSTBlockWriter.class.getName());
	private String catalogPath;
    public RSTBlockWriter(JCommunicator communicator, boolean isZipRst) {
    	this.communicator = communicator;
    	this.zipped = isZipRst;
    	// The communicator's waitFinished is called before reportCount is read, so the count and
    	// the GroupWriter array are taken only after it returns.
    	waitForReports();
    	reportCount = this.communicator.reportCount();
    	writeTool = new RSTWriteTool();
    	groupWriters = new GroupWriter[reportCount];
    	for(int i=0;i<reportCount;i++)
    	{
    		groupWriters[i] = new GroupWriter();
    	}
    }

    public void write(PJFDataOutput output) throws VersionException, JRStopEngineException {
        out = output;
        // the results' templates by the index each page gives them
        RSTWriteTool.indexTemplates(communicator);
    	RSTBlockHeader header = RSTWriteTool.creatHeader(communicator);
        ParallelInfo pInfo = RSTWriteTool.creatParallelInfo(communicator);
        Vector fonts = new Vector();
        try{
        // For each report: header, table, template, record declaration, recordset, then fill back;
        // only the main report (index 0) also writes parallel info, the page declaration and the
        // pageset.
        for(int index=0;index<reportCount;index++)
        {
            writeHeader(header);
            if(index == 0)
            	writeParallelInfo(pInfo);
            pageTable = createAddressTable(index);
            // The main report's table doubles as recordTable, which collects subreport, link and
            // image offsets until fillBackRecordTable writes them.
            if(index == 0)
            	recordTable = pageTable;
            if(index == 0)
            	writePageDecl();
            // Appending resumes at the end of out, whatever position the steps before it left.
            out.seek(out.length());
            writeTemplate(fonts, index);
            writeRecordDecl(index);
            if(index == 0)
            	writePageset();
            writeRecordset(index);
            fillRecordDeclEntry(index);
        }
        // Fonts collected by writeTemplate across all reports are written once, after the loop.
        writeTool.writeFonts(fonts, out);
        writeLinks();
        saveImageNames(communicator.getListOfPicName());
        long endOfReports = output.getPosition();
        // The main table is filled back last, after writeLinks and saveImageNames have stored
        // their offsets in recordTable; the position is then restored to the end of the written
        // data.
        fillBackRecordTable();
        output.seek(endOfReports);
        }catch(DSException e){
			if (JRLog.isError(2))
				JRLog.error(2, 2407003, e);
			throw new VersionException(407003,e);
        }catch(IOException e){
			if (JRLog.isError(2))
				JRLog.error(2, 2407004, e);
			throw new VersionException(407004,e);
        }
    }
    private void saveImageNames(List images){
    	try {
			// Records where the image mapping starts; an IOException here is only logged, not
			// rethrown, so write goes on.
			recordTable.changByFLMImgEntry = out.getPosition();
			ImageLoader.saveChgByMapping(out, this.catalogPath, images);
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407214, e);
		}
    }
	private void writeHeader(RSTBlockHeader header) throws VersionException  {
		try	{
			RSTWriteTool.writeBlockHeader(header, out);
		} catch (IOException e)	{
			if (JRLog.isError(2))
				JRLog.error(2, 2407005, e);
			throw new VersionException(407005,e);
		}
	}

	private void writeParallelInfo(ParallelInfo pInfo) throws VersionException  {
		try {
			RSTWriteTool.writeParallelInfo(pInfo, out);
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407006, e);			
			throw new VersionException(407006,e);
		}
	}

	private RSTBlockAddressTableWriter createAddressTable(int reportIndex) 
	    throws VersionException,
	    JRStopEngineException      
	{
		try {
			// Only the main report's table holds subreport, link and ancestor arrays; for
			// reportCount 3 it gets two subreport slots, and a single report gets none.
			boolean isMainReport = reportIndex == 0;
			Vector linkComms;
			RSTBlockAddressTableWriter writer = new RSTBlockAddressTableWriter();
			if (isMainReport)
			{
				int count = reportCount - 1;
				if (reportCount != 1) {
					writer.subReportCount = count;
					writer.subReportsEntry = new long[count];
				}
				linkComms = communicator.getLinkComms();
				if (linkComms != null && linkComms.size() != 0) {
					writer.linkReportCount = linkComms.size();
					writer.linkReportsEntry =
						new long[linkComms.size()];
					writer.linkCommNLSEntry =
						new long[linkComms.size()];
				}
				Vector linkAns = communicator.getLinkAncestors();
				if (linkAns != null && linkAns.size() != 0) {
					writer.linkAncestorCount = linkAns.size();
					writer.linkAncestorsEntry =
						new long[linkAns.size()];
				}
				String[] linkTgts = communicator.getLinkTargets();
				if (linkTgts != null && linkTgts.length != 0) {
					writer.linkTargetCount = linkTgts.length;
				}
			}
			// Counts and arrays are set before skip(out) is called; their values are filled in by
			// later steps and written by fillBack.
			writer.skip(out);
			return writer;
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407007, e);			
			throw new VersionException(407007,e);
		}
	}
	private void writePageDecl() throws VersionException
	{
		try	{
			// The page declaration's offset is kept only in the main report's table, since
			// writePageDecl runs only for index 0.
			pageTable.declEntry = out.getPosition();
			RSTWriteTool.writePageDecl(RSTWriteTool.createPageDecl(communicator), out);
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407007, e);			
			throw new VersionException(407007,e);
		}
	}

    //write template data, collecting the fonts used into the given vector
	private void writeTemplate(Vector fonts, int reportIndex) throws VersionException {
		try {
			pageTable.tmplEntry = out.getPosition();
			// A tplIndex of -1 writes the templates inline and adds their fonts to the vector; any
			// other value is written alone.
			int tplIndex = communicator.getTplIndex(reportIndex);
			out.writeInt(tplIndex);
			if (tplIndex == -1) {
				RSTWriteTool.writeTemplate(communicator.getTemplates(reportIndex), out, fonts);
			}
			if(JRLog.isTrace(5))
				JRLog.trace(5,5407003,new Object[]{new Integer(reportCount),new Long(out.getPosition()-pageTable.tmplEntry)});
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407008, e);
			throw new VersionException(407008,e);
		}
	}

	/*
	write record declaration
	*/
	private void writeRecordDecl(int reportIndex) throws VersionException {
		try {
            pageTable.dataDeclEntry = out.getPosition();
            JDbBufferCursor cursor = communicator.getDbBuffer(reportIndex);
            // A fake cursor (or none: a report without data) has no data, so only the true flag is written for it.
            if (cursor != null && !(cursor instanceof FakeDbBufferCursor))
            {
                out.writeBoolean(false);
                RSTWriteTool.writeRecordDecl(writeTool.createRecordDecl(cursor), out);
                // With -1 the group model is written here, taking the first collected group as the
                // root, and this report's GroupWriter keeps that model for writeRecordset.
                int refBuffer = communicator.getRefDatabufferIndex(reportIndex);
                out.writeInt(refBuffer);
                if (refBuffer == -1) { //not refer to other
                    //get the model for group.
                    Vector groups = GroupWriter.collectGroups(communicator.getSubRoots(reportIndex));
                    Group rootGroup = (Group)groups.get(0);
                    this.groupWriters[reportIndex].setRootModel(rootGroup.getGroupModel());
                    this.groupWriters[reportIndex].writeModel(groups, out);
                }
            } else
                out.writeBoolean(true);
        } catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407009, e);
			throw new VersionException(407009,e);
		}
	}

	private void writePageset() throws VersionException, JRStopEngineException
	{
		try{
			pageTable.pagesetEntry = out.getPosition();
			// One zero long is reserved per page, so three pages reserve 24 bytes; these are then
			// overwritten with the page start offsets that writePageset returns.
			for(int i = 0;i < communicator.getPageNum();i++)
				out.writeLong(0l);
			// Only the first data stream is used, as the pageset is written only for the main
			// report.
			long[] pageStart = RSTWriteTool.writePageset((DataStream)communicator.getDataStream(0), out, communicator, this.zipped);
			long currentPosition = out.getPosition();
	        out.seek(pageTable.pagesetEntry);
	        for(int i = 0; i < pageStart.length;i++)
	        	out.writeLong(pageStart[i]);
			if(JRLog.isTrace(5))
				JRLog.trace(5,5407004,new Long(currentPosition-pageTable.pagesetEntry));
	        out.seek(currentPosition);
		}catch(IOException e){
			if (JRLog.isError(2))
				JRLog.error(2, 2407010, e);
			throw new VersionException(407010,e);
		}
	}
	/*
	 * write the recordset of the report, preceded by its group data
	 * and followed by filling back their entries
	 */
	private void writeRecordset(int reportIndex) throws DSException, VersionException 
	{
	    try {
            pageTable.datasetEntry = out.getPosition();
            JDbBufferCursor cursor = communicator.getDbBuffer(reportIndex);
            if (cursor != null && !(cursor instanceof FakeDbBufferCursor)) {
                // Layout: a false flag, a short, a long for the group data offset, a long for the
                // recordset offset, another short, then the buffer reference and any group data;
                // both longs stay zero until they are filled back below.
                out.writeBoolean(false);
                out.writeShort(0);
				long modelEntryPos = out.getPosition();
				out.writeLong(0);
                long setEndEntryPos = out.getPosition();
                out.writeLong(0);
                out.writeShort(0);
				long groupDataEntry = out.getPosition();
				int refBuffer = communicator.getRefDatabufferIndex(reportIndex);
				out.writeInt(refBuffer);
				if (refBuffer == -1) {
					this.groupWriters[reportIndex].writeData(out);
					this.groupWriters[reportIndex].fillBack(out);
				}
	            // The GroupWriter is released here; this report does not use it again.
	            this.groupWriters[reportIndex] = null;
				long recordSetPos = out.getPosition();
                RSTWriteTool.writeRecordset(cursor,out,zipped);
				long tmp = out.getPosition();
				// modelEntryPos receives groupDataEntry, and setEndEntryPos receives recordSetPos,
				// the recordset's start; the position then returns to the recordset's end.
				out.seek(modelEntryPos);
                out.writeLong(groupDataEntry);
                out.seek(setEndEntryPos);
                out.writeLong(recordSetPos);
                out.seek(tmp);
				if (JRLog.isTrace(5))
					JRLog.trace(5,5407005,new Object[]{new Integer(reportIndex),new Long(tmp-pageTable.datasetEntry)});
			} else {
				if (JRLog.isTrace(5))
					JRLog.trace(5,5407006,new Integer(reportIndex));
			    out.writeBoolean(true);	
			}
        } catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407011, e);
			throw new VersionException(407011,e);
		}
	}
	/**
	 * fill back the report entry and record the 
	 * entry of the next report
	 * @throws VersionException
	 */
    private void fillRecordDeclEntry(int reportIndex)
		throws VersionException
	{
        // The local reportCount is the number of subreports. For reportCount 3 (local 2), the ends
        // of reports 0 and 1 become subReportsEntry[0] and [1], the starts of the reports after
        // them; report 2 records nothing.
        int reportCount = this.reportCount-1;
        try {
            long currentPosition = out.getPosition();
            if (reportCount != 0) {
                // Subreport tables are written now; the main report's table waits for
                // fillBackRecordTable.
                if (reportIndex != 0)
                    pageTable.fillBack(out);
                if (reportIndex < reportCount)
                    recordTable.subReportsEntry[reportIndex] = currentPosition;
            }
            // fillBack may move the position, so it is restored to this report's end.
            out.seek(currentPosition);
        } catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407013, e);
			throw new VersionException(407013,e);
		}
    }

	private void writeLinks() throws VersionException, JRStopEngineException  {
		try	{
			RSTBlockWriter writer;
			Vector linkComms = communicator.getLinkComms();
			if (linkComms != null && linkComms.size() != 0)	{
				for (int i = 0; i < linkComms.size(); i++){
					JCommunicator comm = (JCommunicator) linkComms.elementAt(i);
					// Each link report is appended at the end of out by a nested writer, and its
					// start offset goes to linkReportsEntry[i].
					recordTable.linkReportsEntry[i] = out.length();
					comm.setLinkReportsEntry(out.length());
					writer = new RSTBlockWriter(comm, this.zipped);
					writer.setCatalogPath(this.catalogPath);
					writer.write(out);
                    // After the link report come a flag and, when the link has a field NLS
                    // manager, a one-entry table under the key "linkReport"; linkCommNLSEntry[i]
                    // points at the flag.
                    recordTable.linkCommNLSEntry[i] = out.getPosition();
                    JFieldValueNLSManager mng = comm.getFieldNLSManager();
                    if(mng != null) {
                        this.out.writeBoolean(true);
			            Hashtable table = new Hashtable(1);
			            table.put("linkReport", mng);
			            RSTWriteTool.writeNLSManagers(this.out, table);
                    } else this.out.writeBoolean(false);
                    out.seek(out.length());
					// After writing, the communicator's entry is again the start of that link report,
					// which later ancestor entries record.
					comm.setLinkReportsEntry(recordTable.linkReportsEntry[i]);
				}
				if (JRLog.isTrace(5))
					JRLog.trace(5,5407008,new Long(out.getPosition()-recordTable.linkReportsEntry[0]));
			}
			Vector linkAns = communicator.getLinkAncestors();
			if (linkAns != null && linkAns.size() != 0)	{
				for(int i=0;i<linkAns.size();i++){
					JCommunicator comm = (JCommunicator) linkAns.elementAt(i);
					// Ancestor offsets are copied from each ancestor communicator's stored link
					// report entry.
					recordTable.linkAncestorsEntry[i] = comm.getLinkReportsEntry();
				}
			}
			String[] linkTgts = communicator.getLinkTargets();
			if(linkTgts == null)return;
			int count = linkTgts.length;
			if(count < 1)return;
			// Link target names are appended as UTF strings at the end of out, and
			// linkTargetsEntry records where the first one begins; with no targets nothing is
			// written.
			out.seek(out.length());
			recordTable.linkTargetsEntry = out.getPosition();
			for(int i=0;i<count;i++)
				out.writeUTF(linkTgts[i]);
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407016, e);
			throw new VersionException(407016,e);
		}
	}
	
	private void fillBackRecordTable() throws VersionException {
		try {
			recordTable.fillBack(out);
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407002, e);
			throw new VersionException(
				407002,
				e);
		}
	}
	public void setCatalogPath(String path){
		this.catalogPath = path;
		
	}
    private void waitForReports() {
    	communicator.waitFinished();
    }
}
