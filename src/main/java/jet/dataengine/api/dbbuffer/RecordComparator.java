/*
 * Decides whether two records agree on every column their two models share by name.
 */
package jet.dataengine.api.dbbuffer;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbColDesc;
import jet.connect.DbValue;

public class RecordComparator { 
	private int[] leftIndexes;
	private int[] rightIndexes;
	/**
	 * Pairs columns whose names match ignoring case. Null names are skipped, and a name that
	 * matches twice yields a pair for each match. Example: left [null, ID, NAME] and right [null,
	 * NAME, ID] give leftIndexes [1,2] and rightIndexes [2,1].
	 */
	public RecordComparator(JRecordModel left, JRecordModel right) {
		DbColDesc[] leftDescs = left.getColDescs();
		DbColDesc[] rightDescs = right.getColDescs();
		List leftIntegers =new ArrayList();
		List rightIntegers = new ArrayList();
		for(int i=0;i<leftDescs.length; i++){
			String leftColumnName = leftDescs[i].getColName();
			for(int j=0;j<rightDescs.length;j++){
				if(leftColumnName!=null&&rightDescs[j].getColName()!=null&&leftColumnName.equalsIgnoreCase(rightDescs[j].getColName())){
					leftIntegers.add(new Integer(i));
					rightIntegers.add(new Integer(j));
				}
			}
		}
		this.leftIndexes = new int[leftIntegers.size()];
		this.rightIndexes = new int[leftIntegers.size()];
		for(int i=0;i<rightIndexes.length;i++){
			leftIndexes[i]=((Integer)leftIntegers.get(i)).intValue();
			rightIndexes[i]=((Integer)rightIntegers.get(i)).intValue();
		}
	}
	/**
	 * Compares each pair with DbValue.compareTo and stops at the first nonzero result; with no
	 * shared columns it returns true.
	 */
	public boolean equal(JRecord leftRecord, JRecord rightRecord) {
		int n = leftIndexes.length;
		for(int i=0;i<n;i++){
			DbValue leftValue = leftRecord.getCell(leftIndexes[i]);
			DbValue rightValue = rightRecord.getCell(rightIndexes[i]);
			int result = leftValue.compareTo(rightValue);
			if(result != 0)return false;
		}
		return true;
	}

}
