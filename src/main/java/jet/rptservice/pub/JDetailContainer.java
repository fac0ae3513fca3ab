/*
 * Captures, from one master record, what is needed to filter the matching detail rows: a join
 * comparison, an optional list of extra filter conditions with their logic codes, and detail
 * parameter values keyed by name. The constructor reads column names and operator codes from the
 * master-detail description and clones the matching master cell values into comparers and the
 * parameter map. A part whose inputs are missing or have different lengths is logged and left
 * null.
 */
package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.reportset.DataSet;
import jet.util.DbValueComparer;

public class JDetailContainer {

	public final static int LOGIC_INVALID_VALUE = -1;
	public final static int LOGIC_AND = 0;
	public final static int LOGIC_OR = 1;
	public final static int LOGIC_END = 2;

	/**
	 * Detail column names are upper-cased here, in conditions and in parameter keys, so lookups
	 * must use upper-case names.
	 */
	private DbValueComparer join;
	private Vector conditions;
	/**
	 * Runs parallel to conditions: logics[i] holds the parsed logic code for the i-th condition.
	 */
	private int[] logics = null;
	private HashMap paramValues;
	private DataSet dataSet;

	public JDetailContainer(MasterDetailInfo masterDetailInfo, JRecord masterRecord){
		super();
		join = new DbValueComparer();
		join.columnName = masterDetailInfo.getDetailJoin().toUpperCase();
		join.operator = mapOperator(masterDetailInfo.getJoinOp());
		join.value = (DbValue)masterRecord.getCell(masterDetailInfo.getMasterJoin()).clone();

		//解析detail的过滤条件
		Vector masterFilters = masterDetailInfo.getMasterCols();
		Vector detailFilters = masterDetailInfo.getDetailCols();
		Vector operators = masterDetailInfo.getOps();
		Vector logicals = masterDetailInfo.getLogics();
		// All four vectors must be present and the same size; otherwise no conditions or logics
		// are built, though the join is still set.
		if(masterFilters == null || detailFilters == null || operators == null || logicals == null){
			JRLog.trace(6, "condition is null. " + masterFilters + "," + detailFilters + "," +
				operators + "," + logicals);
		}else{
			int size = masterFilters.size();
			if(detailFilters.size() != size || operators.size() != size || logicals.size() != size){
				JRLog.trace(6, "condition is invalid. size: " + size + "," +
					detailFilters.size() + "," + operators.size() + "," + logicals.size());
			}else{
				//logics
				logics = new int[size];
				for(int i = 0; i < size; i++){
					// Each logic entry must be a numeric string; a non-numeric entry makes
					// parseInt throw NumberFormatException out of the constructor.
					logics[i] = Integer.parseInt((String)logicals.elementAt(i));
				}

				conditions = new Vector();
				for(int i = 0; i < size; i++){
					DbValueComparer comparer = new DbValueComparer();
					comparer.columnName = ((String)detailFilters.elementAt(i)).toUpperCase();
					comparer.operator = mapOperator(Integer.parseInt((String)operators.elementAt(i)));
					comparer.value = (DbValue)masterRecord.getCell((String)masterFilters.elementAt(i)).clone();
					conditions.addElement(comparer);
				}
			}
		}

		//解析detail的参数设置
		Vector masterVec = masterDetailInfo.getParaInMaster();
		Vector detailVec = masterDetailInfo.getParaInDetail();
		// Parameters are handled separately from the filters, so a bad filter description does not
		// stop parameter values from being filled.
		if(masterVec == null || detailVec == null){
			JRLog.trace(6, "para in master(detail) is null. " + masterVec + "," + detailVec);
		}else{
			int size = masterVec.size();
			if(detailVec.size() != size){
				JRLog.trace(6, "para in master(detail) is invalid. size: " + size + "," +
					detailVec.size());
			}else{
				paramValues = new HashMap();
				for(int i = 0; i < size; i++){
					String masterName = (String)masterVec.elementAt(i);
					String detailName = ((String)detailVec.elementAt(i)).toUpperCase();
					DbValue dbValue = (DbValue)masterRecord.getCell(masterName).clone();
					// If two entries have the same detail name after upper-casing, the value from
					// the later master column wins.
					paramValues.put(detailName, dbValue);
				}
			}
		}
	}

	public DbValueComparer getJoin(){
		return join;
	}

	public Vector getCondition(){
		return conditions;
	}

	public int[] getLogics(){
		return logics;
	}

	public Map getParamValues(){
		return paramValues;
	}

	/**
	 * 转换operator 两个类中的值必须一一对应
	 * @param operator int
	 */
	private int mapOperator(int operator){
		// Any code outside 0 to 5 matches no case and stays -1.
		int dsOperator = -1;

		// Traced through the switch: 1 becomes 4, 4 becomes 1, and 5 becomes 0.
		switch(operator){
			case 0:
				dsOperator = 2;
				break;
			case 1:
				dsOperator = 4;
				break;
			case 2:
				dsOperator = 3;
				break;
			case 3:
				dsOperator = 5;
				break;
			case 4:
				dsOperator = 1;
				break;
			case 5:
				dsOperator = 0;
				break;
		}

		return dsOperator;
	}

	public void setDataSet(DataSet dataSet){
		this.dataSet = dataSet;
	}

	public DataSet getDataSet(){
		return dataSet;
	}
}
