package jet.reportLogic.objectLogic.crosstabLogic;

import java.util.Vector;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.objectInfo.CrosstableInfo;

/**
 * The structure of a crosstab as it stands: the row headers, column headers and aggregations
 * (summaries, special ones included), read from the crosstab at construction.
 */
public class CrosstableStructureState {
	/** the row header fields (CTHdFldInfo), from the outer one in */
	public Vector vecRow;

	/** the column header fields (CTHdFldInfo), from the outer one in */
	public Vector vecColumn;

	/** the aggregations (CTSumFldInfo, CTSpecialFldInfo), in their order */
	public Vector vecSum;

	/**
	 * Lists the info does not have become empty Vectors, so the three fields are never null after
	 * construction and callers can loop over them without checks.
	 */
	public CrosstableStructureState(JetRptCTCrossTab ct) {
		CrosstableInfo info = CrosstableInfo.getCrosstableInfo(ct);
		vecRow = info.getRowFldInfos() == null ? new Vector() : info.getRowFldInfos();
		vecColumn = info.getColumnFldInfos() == null ? new Vector() : info.getColumnFldInfos();
		vecSum = info.getSummaryFldInfos() == null ? new Vector() : info.getSummaryFldInfos();
	}
}
