/*
 * Builds a block address table in two passes over one output stream. skip writes each count and
 * zero placeholders for the offsets, recording where each placeholder sits; the caller then writes
 * the blocks and sets the inherited offset fields; fillBack seeks to each recorded position and
 * overwrites the zeros. The counts must be set before skip and stay the same until fillBack, and
 * each offset array must hold at least its count, or fillBack writes past the reserved slots or
 * throws ArrayIndexOutOfBoundsException.
 */
package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataOutput;

/**
 * RSTBlockAddressTableWriter writes an RSTBlockAddressTable. 
 */
public class RSTBlockAddressTableWriter extends RSTBlockAddressTable {
	/*
	 * This group of fields record addresses of block address table in the output stream
	 */
	protected long offdeclEntry;
	/**
	 * Each field holds a stream position recorded by skip; for arrays it is the position of the
	 * first slot, just after the count.
	 */
	protected long offtmplEntry;
	protected long offdataDeclEntry;
	protected long offpagesetEntry;
	protected long offdatasetEntry;	
	protected long offsubReportsEntry;	
	protected long offfontsEntry;	
	protected long offlinkReportsEntry;	
	protected long offlinkCommNLSEntry;	
	protected long offlinkAncestorsEntry;	
	protected long offlinkTargetsEntry;
	protected long offchangeByFMLImgEntry;
	
	protected RSTBlockAddressTableWriter(){
	}

	/**
	 * Writes placeholder entries and records their positions; fillBack writes the real values later.
	 */
	protected void skip(PJFDataOutput dataOut) throws IOException {
		offdeclEntry = dataOut.getPosition();
		dataOut.writeLong(0);
		
		offtmplEntry = dataOut.getPosition();
		dataOut.writeLong(0);
		
		offdataDeclEntry = dataOut.getPosition();
		dataOut.writeLong(0);
		
		offpagesetEntry = dataOut.getPosition();
		dataOut.writeLong(0);
		
		offdatasetEntry = dataOut.getPosition();
		dataOut.writeLong(0);
		
		offchangeByFMLImgEntry = dataOut.getPosition();
		dataOut.writeLong(0);
		
		// The count goes first, so the recorded position points at the first offset slot rather
		// than at the count.
		dataOut.writeInt(subReportCount); 
		offsubReportsEntry = dataOut.getPosition();
		for (int i = 0; i < subReportCount; i++) {
			dataOut.writeLong(0);
		}
		
		offfontsEntry = dataOut.getPosition();
		dataOut.writeLong(0);
		
		dataOut.writeInt(linkReportCount); 
		offlinkReportsEntry = dataOut.getPosition();
		for (int i = 0; i < linkReportCount; i++) {
			dataOut.writeLong(0);
		}
		
		// These slots use linkReportCount, one per link report, and are written even when that
		// count is zero (as zero slots).
		offlinkCommNLSEntry = dataOut.getPosition();
		for (int i = 0; i < linkReportCount; i++) {
			dataOut.writeLong(0);
		}
		
		dataOut.writeInt(linkAncestorCount);
		offlinkAncestorsEntry = dataOut.getPosition();
		for(int i = 0; i < linkAncestorCount; i++){
			dataOut.writeLong(0);
		}
		
		dataOut.writeInt(linkTargetCount);
		offlinkTargetsEntry = dataOut.getPosition();
		dataOut.writeLong(0);
	}

	/**
	 * The writes leave the stream just past the last slot filled, not at the end of the data, so
	 * the caller must seek back to the end before writing more.
	 */
	protected void fillBack(PJFDataOutput dataOut) throws IOException {
		dataOut.seek(offdeclEntry);
		dataOut.writeLong(declEntry);

		dataOut.seek(offtmplEntry);
		dataOut.writeLong(tmplEntry);
		
		dataOut.seek(offdataDeclEntry);
		dataOut.writeLong(dataDeclEntry);
		
		dataOut.seek(offpagesetEntry);
		dataOut.writeLong(pagesetEntry);
		
		dataOut.seek(offdatasetEntry);
		dataOut.writeLong(datasetEntry);
		
		dataOut.seek(offchangeByFMLImgEntry);
		dataOut.writeLong(changByFLMImgEntry);
		
		// With a zero count skip reserved no slots, so the seek is skipped as well.
		if(subReportCount != 0){
			dataOut.seek(offsubReportsEntry);
			for(int i = 0;i < subReportCount; i++) {
				dataOut.writeLong(subReportsEntry[i]);
			}
		}
		
		dataOut.seek(offfontsEntry);
		dataOut.writeLong(fontsEntry);
		
		if(linkReportCount != 0){
			dataOut.seek(offlinkReportsEntry);
			for(int i = 0;i < linkReportCount; i++) {
				dataOut.writeLong(linkReportsEntry[i]);
			}
			
			dataOut.seek(offlinkCommNLSEntry);
			for (int i = 0; i < linkReportCount; i++) {
				dataOut.writeLong(linkCommNLSEntry[i]);
			}
		}
		
		if(linkAncestorCount != 0){
			dataOut.seek((int)offlinkAncestorsEntry);
			for(int i = 0;i < linkAncestorCount; i++) {
				dataOut.writeLong(linkAncestorsEntry[i]);
			}
		}
		
		// skip always reserves one linkTargetsEntry slot, but with a zero count that slot keeps
		// the zero written by skip.
		if(linkTargetCount != 0){
			dataOut.seek((int)offlinkTargetsEntry);
			dataOut.writeLong(linkTargetsEntry);
		}
	}
	
}
