/*
 * Reads a block address table: five fixed section offsets, then offsets for subreports, fonts,
 * link reports and link ancestors. Each optional group is read only when input.getVersion() is at
 * least its threshold, and every count precedes its offsets, so the read order must match the
 * writer's field by field.
 */
package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataInput;

/**
 * RSTBlockAddressTableReader reads an RSTBlockAddressTable. 
 */
public class RSTBlockAddressTableReader extends RSTBlockAddressTable {
	
	protected RSTBlockAddressTableReader() {
	}

	/**
	 * Read RSTBlockAddressTable from a PJFDataInput object
	 * 
	 * @param input a PJFDataInput object
	 */
	protected void read(PJFDataInput input) throws IOException {
		declEntry = input.readLong();
		tmplEntry = input.readLong();
		dataDeclEntry = input.readLong();
		pagesetEntry = input.readLong();
		datasetEntry = input.readLong();
		
		// The change-by-formula-image offset is read only from version 262176 on; for older files
		// it keeps its default of 0.
		if (input.getVersion() >= 262176) {
			changByFLMImgEntry = input.readLong();
		}
		
		subReportCount = input.readInt();
		// With a count of zero or less no array is allocated and the field stays null.
		if(subReportCount > 0){
			subReportsEntry = new long[subReportCount];
			for(int i = 0; i < subReportCount; i++){
				subReportsEntry[i] =  input.readLong();
			}
		}
		
		// Older files leave fontsEntry at its inherited default of -1.
		if( input.getVersion() >= 131072) {
			fontsEntry = input.readLong();
		}
		
		if(input.getVersion() >= 131073) {
			linkReportCount = input.readInt();
			if(linkReportCount >0){
				linkReportsEntry = new long[linkReportCount];
				for(int i = 0; i < linkReportCount; i++){
					linkReportsEntry[i] =  input.readLong();
				}
			}
		}
		
		// Reuses linkReportCount from above, so for versions below 131073 the count is 0 and
		// nothing is read.
		if (input.getVersion() >= 262160 && linkReportCount > 0) {
			linkCommNLSEntry = new long[linkReportCount];
			for(int i = 0; i < linkReportCount; i++){
				linkCommNLSEntry[i] = input.readLong();
			}
		}
		
		if (input.getVersion() >= 131084) {
			linkAncestorCount = input.readInt();
			if(linkAncestorCount > 0){
				linkAncestorsEntry = new long[linkAncestorCount];
				for(int i = 0; i < linkAncestorCount; i++){
					linkAncestorsEntry[i] = input.readLong();
				}
			}
			
			linkTargetCount = input.readInt();
			linkTargetsEntry = input.readLong();
		}
	}
}
