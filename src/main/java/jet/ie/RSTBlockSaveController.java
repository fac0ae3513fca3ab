/*
 * Writes a report result file as a sequence of blocks into a random-access file. setFileName
 * creates the file and writes the leading tags, and then report infos, attach infos and the zip
 * flag are appended in the order their setters are called. Each setCommunicators call appends one
 * report block, keyed by its index and report name. The first such call also reserves an
 * eight-byte slot that saveRSTFile later fills with the offset of the key table. saveRSTFile must
 * come last: it writes that key table and the NLS managers gathered by setNLSManager, then closes
 * the file.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import jet.datastream.Communicator;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.rptengine.JCommunicator;
import jet.security.PageFilter;
import jet.util.JFieldValueNLSManager;
import jet.util.RAFile;

public class RSTBlockSaveController extends AbstractRSTExporter {
	private boolean fileNameSet = false;
	private PJFDataOutput output = null; 
	private RAFile dataFile;
	private long countPosition;
	private Hashtable entries = new Hashtable();
	private boolean needsCountSlot = true;
	public RSTBlockSaveController(String rstFileName) {
		this.setFileName(rstFileName);
	}

	/**
	 * Leaves output null, so setFileName must be called before any method that writes.
	 */
	public RSTBlockSaveController() {
	}

	public void setFileName(String rstFileName) {
		super.setFileName(rstFileName);
		// A second call throws, since the file has already been opened and tagged.
		if (!fileNameSet) {
			File f;
			try {
				f = new File(_fileName);
				// Any existing file is deleted first, so writing starts from a new file.
				if (f.exists()) {
					f.delete();
				}
				dataFile = new RAFile(f, "rw");
				output = new PJFDataOutput(new FileBlockOutputStream(dataFile));
				output.write(PJF_TAG);
				this.writePjfTag(output);
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException("The rst file cannot be created: " + _fileName, e);
			}
			fileNameSet = true;
		} else {
			throw new RuntimeException(
				"The rst filename has been set!");
		}
	}
	
	public void setReportInfos(Map infos) {
		super.setReportInfos(infos);
		if (_mapInfo != null)
			{try{
				RSTWriteTool.writeMapInfo(_mapInfo, output);
			}catch(IOException e){e.printStackTrace();}}
		else {
			if (JRLog.isError(2))
				JRLog.error(2, 2407001);
		}
	}
	
	public void setReportAttachInfos(Map infos) {
		super.setReportAttachInfos(infos);
		try{
			if (_attachInfo != null)
				RSTWriteTool.writeMapInfo(_attachInfo, output);
			else if (JRLog.isError(2))
				JRLog.error(2, 2407001);
		}catch(IOException e){
			if (JRLog.isError(2))
				JRLog.error(2, 2407005);
		}
	}
	
	public void zipRST(boolean isZipRST) {
		super.zipRST(isZipRST);
		try	{
			output.writeBoolean(_isZipRst);
		} catch (IOException e)	{
			if (JRLog.isError(2))
				JRLog.error(2, 2407005);
		}
	}
		
	public synchronized void setCommunicators(
		String index,
		String reportName,
		Communicator communicator)
		throws VersionException {
		try{
			if(this.needsCountSlot){
				// The slot is reserved only once, just before the first report block; saveRSTFile
				// later overwrites it with the key table's offset.
				this.countPosition = this.output.getPosition();
				this.output.writeLong(0);
				this.needsCountSlot = false;
			}
			// Each length comes before its string, so different pairs cannot join into the same
			// key: index "1" and name "ab" give "112ab", while "11" and "ab" give "2112ab".
			String key = new StringBuffer().append(index.length()).append(index).append(reportName.length()).append(reportName).toString();

			// A repeated key replaces the earlier offset in entries, but the earlier block stays
			// in the file.
			entries.put(key, new Long(this.output.getPosition()));

			JCommunicator jCommuicator;
			if(communicator instanceof PageFilter)
			{
				jCommuicator = new ConvertToJCommunicator((PageFilter)communicator);
			}
			else
			{
				jCommuicator = (JCommunicator) communicator;
			}
			RSTBlockWriter writer = new RSTBlockWriter(jCommuicator, this._isZipRst);
			writer.setCatalogPath(_catalogPath);
			// A zero long is written as a placeholder before the block and overwritten once the
			// block's end is known; for startPos 100 and endPos 600 the stored size is 496.
			long startPos = output.getPosition();
			output.writeLong(0);
			writer.write(output);
			long endPos = output.getPosition();
			long size = endPos - startPos - 4;
			output.seek(startPos);
			output.writeLong(size);
			output.seek(endPos);
		}
		catch(Exception e){
			if (JRLog.isError(2))
				JRLog.error(2, 2407004, e);
			throw new VersionException(
				407004,
				e);
		}
	}

	public void setNLSManager(
		String index,
		String reportName,
		JFieldValueNLSManager nlsManager)
	{
		if(nlsManager == null) return;
		String key = new StringBuffer().append(index.length()).append(index).append(reportName.length()).append(reportName).toString();
		// Uses the same key form as setCommunicators, so each manager matches the key of its
		// report block.
		this._nlsManager.put(key,nlsManager);
	}

	public void saveRSTFile() throws VersionException {
		try {
			// This offset, where the key table begins, is the value later written into the
			// reserved count slot.
			long endPosition = output.getPosition();
			output.writeInt(this.entries.size());
			// Hashtable enumeration order is unspecified, so the key and offset pairs are written
			// in no set order.
			Enumeration keys = this.entries.keys();
			while(keys.hasMoreElements())
			{
				String key = (String)keys.nextElement();
				long entry = ((Long)this.entries.get(key)).longValue();
				this.output.writeUTF(key);
				this.output.writeLong(entry);
			}
			long currentPosition = output.getPosition();
			output.seek(this.countPosition);
			output.writeLong(endPosition);
			output.seek(currentPosition);
			// The NLS managers follow the key table, and the file is closed only after they are
			// written.
			RSTWriteTool.writeNLSManagers(this.output, this._nlsManager);
			dataFile.close();
			output.close();
			if(JRLog.isTrace(4))
				JRLog.trace(4,4401012);
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407002);
			throw new VersionException(
				407002,
				e);
		}
	}

	private void writePjfTag(DataOutput output) throws IOException{
		output.writeInt(262416);
		output.writeLong(1311768467294899695L);
		output.writeInt(4386);
	}
	
}
