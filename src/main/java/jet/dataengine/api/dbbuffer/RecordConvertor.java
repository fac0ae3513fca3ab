/*
 * Copies cell values from one record layout into another. It builds a fixed column-index mapping
 * once, then applies it to each pair of records through Refresh. The mapping, and for the model
 * constructor both layouts, go to the debug log.
 */
package jet.dataengine.api.dbbuffer;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.util.DSLog;
import jet.dataengine8.util.LogDebugTool;

public class RecordConvertor {
	static DSLog log= DSLog.getDSLog(RecordConvertor.class.getName());
	/**
	 * 转换的源头字段下标
	 */
	int[] sourceIndexes;
	/**
	 * 转换的目标字段下标
	 */
	int[] targetIndexes;
	/**
	 * Logs both models through dump(1) before building the mapping; the array constructor skips
	 * that dump.
	 */
	public RecordConvertor(JRecordModel source, JRecordModel distinct) {
		log.debug("create RecordConvert");
		log.debug("The Source MetaData:");
		source.dump(1);
		log.debug("The distinct MetaData");
		distinct.dump(1);
		buildMapping(source.getColDescs(), distinct.getColDescs());
	}
	public RecordConvertor(DbColDesc[] source, DbColDesc[] distinct) {
		buildMapping(source, distinct);
	}

	/**
	 * Unlike RecordComparator, unnamed columns are paired too, but only at the same index, so an
	 * unnamed slot 0 in both layouts maps 0 to 0; named columns pair by case-insensitive name.
	 * Example: source [null, ID, NAME] and target [null, NAME, AGE, ID] give sourceIndexes [0,1,2]
	 * and targetIndexes [0,3,1].
	 */
	private void buildMapping(DbColDesc[] source, DbColDesc[] distinct) {
		List sourceIntegers =new ArrayList();
		List distinctIntegers = new ArrayList();
		for(int i=0;i<source.length; i++){
			String leftColumnName = source[i].getColName();
			for(int j=0;j<distinct.length;j++){
				if(leftColumnName==null&&distinct[j].getColName()==null&&i==j){
					sourceIntegers.add(new Integer(i));
					distinctIntegers.add(new Integer(j));
				}else if(leftColumnName!=null&&distinct[j].getColName()!=null&&leftColumnName.equalsIgnoreCase(distinct[j].getColName())){
					sourceIntegers.add(new Integer(i));
					distinctIntegers.add(new Integer(j));
				}
			}
		}
		this.sourceIndexes = new int[sourceIntegers.size()];
		this.targetIndexes = new int[sourceIntegers.size()];
		for(int i=0;i<targetIndexes.length;i++){
			sourceIndexes[i]=((Integer)sourceIntegers.get(i)).intValue();
			targetIndexes[i]=((Integer)distinctIntegers.get(i)).intValue();
		}
		log.debug("The original MetaData convert mapping");
		log.debug(LogDebugTool.intArrayToStr(1, sourceIndexes));
		log.debug("The distinct MetaData convert mapping");
		log.debug(LogDebugTool.intArrayToStr(1, targetIndexes));
	}
	/**
	 * Sets each mapped target cell from its source cell with DbValue.set, leaving unmapped target
	 * cells as they were. It then copies the position and returns the same target object.
	 */
	public JRecord Refresh(JRecord source, JRecord distinct) {
		int n = sourceIndexes.length;
		for(int i=0;i<n;i++){
			DbValue sorValue = source.getCell(sourceIndexes[i]);
			DbValue distinctValue = distinct.getCell(targetIndexes[i]);
			distinctValue.set(sorValue);
		}
		distinct.setPosition(source.getPosition());
		return distinct;
	}
	
	/**
	 * Same copy for plain Records, but it carries over the record index rather than the position.
	 */
	public Record Refresh(Record source, Record distinct) {
		int n = sourceIndexes.length;
		for(int i=0;i<n;i++){
			DbValue sorValue = source.getCell(sourceIndexes[i]);
			DbValue distinctValue = distinct.getCell(targetIndexes[i]);
			distinctValue.set(sorValue);
		}
		distinct.setRecordIndex(source.getRecordIndex());
		return distinct;
	}
}
