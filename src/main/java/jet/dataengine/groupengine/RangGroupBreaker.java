/*
 * Assigns each record to a range group. setProperties supplies operator codes, their operand
 * strings and one group name per operator plus a final fallback name. execOrderValue and
 * execGroupName then test the record's grouping cell against each operator in list order and take
 * the first match. They report that operator's position or its name, with position
 * operators.length and the last name standing for a record that matches none. Static helpers
 * convert operator codes to and from display names, give operand counts, turn operand values into
 * strings and check operand text against a SQL type.
 */
package jet.dataengine.groupengine;

import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.util.DSLog;

public class RangGroupBreaker implements GroupBreaker {
	
	public static final int BETWEEN = 0;
	public static final int IN = 1;
	public static final int GREATER = 2;
	public static final int LESS = 3;
	public static final int EQUAL = 4;
	/**
	 * Flag bit (the int sign bit) OR-ed onto a base code to negate it; the evaluators mask it off
	 * with 0x7fffffff to recover the base operator.
	 */
	public static final int NOT = 0x80000000;
	
	GroupModel model; 
	/**
	 * Parallel arrays indexed by operator position: operandStrings[i] holds the operands of
	 * operators[i], and groupNames needs one entry more than operators, its last slot naming
	 * records that match no operator.
	 */
	int[] operators;
	String[] groupNames;
	String[][] operandStrings;
	/**
	 * Result cells shared by every evaluation: each call overwrites them and returns them
	 * directly, so callers must copy a result before the next call.
	 */
	DbInteger orderIndex = new DbInteger(DbValue.INTEGER_DESC);
	DbChar groupNameCell = new DbChar(DbValue.CHAR_DESC);
	/**
	 * Created on the first compare by cloning the compared value, so it takes that value's type
	 * and is reused for all later operands.
	 */
	DbValue operandCell = null;
	private static DSLog logger = DSLog.getDSLog(RangGroupBreaker.class.getName());
	private static String separator = ",";
	
	public RangGroupBreaker( GroupModel model) {
		this.model = model;
	}		
	
	public static int getDefaultOperator() {
		return EQUAL;
	}
	
	/**
	 * IN and IN|NOT are left out here, although the name, presentation and count helpers accept
	 * them.
	 */
	public static  int[] getAvailableOperators() {
		return new int[]{
			BETWEEN,GREATER,LESS,EQUAL
			,BETWEEN | NOT,GREATER | NOT,LESS | NOT,EQUAL | NOT
		};
	}
	
	/**
	 * Unknown names throw; "<=" is stored as not-greater and ">=" as not-less, and
	 * getPresentationName maps them back to the same text.
	 */
	public static int getOperatorByName(String name){

		int operator = 0; 
		if (name.equals("between"))
			operator = BETWEEN;
		else if (name.equals("in"))
			operator = IN;
		else if (name.equals(">"))
			operator = GREATER;
		else if (name.equals("<"))
			operator = LESS;
		else if (name.equals("="))
			operator = EQUAL;
		else if (name.equals("not between"))
			operator = BETWEEN | NOT;
		else if (name.equals("not in"))
			operator = IN | NOT;
		else if (name.equals("<="))
			operator = GREATER | NOT;
		else if (name.equals(">="))
			operator = LESS | NOT;
		else if (name.equals("!="))
			operator = EQUAL | NOT;
		else
			throw new RuntimeException("Illegal operator name:" + name );
		return operator;
	}
	

	
	public static String getPresentationName(int operator){
		String result = null;
		switch( operator ){
			case BETWEEN : result = "between"; break;
			case IN      : result = "in"; break;
			case GREATER : result = ">"; break;
			case LESS    : result = "<"; break;
			case EQUAL   : result = "="; break;
			case BETWEEN | NOT   : result = "not between"; break;
			case IN | NOT        : result = "not in"; break;
			case GREATER | NOT   : result = "<="; break;
			case LESS | NOT      : result = ">="; break;
			case EQUAL | NOT   	 : result = "!="; break;
			default:throw new RuntimeException("Illegal operator type:"+operator);
		}
		return result;
	}

	
	/**
	 * IN counts as one operand because getStringForOprands joins its whole value list into a
	 * single string.
	 */
	public static int getOprandCount(int operator){
		int result = 0;
		switch( operator ){
			case BETWEEN : result = 2; break;
			case IN      : result = 1; break;
			case GREATER : result = 1; break;
			case LESS    : result = 1; break;
			case EQUAL   : result = 1; break;
			case BETWEEN | NOT   : result = 2; break;
			case IN | NOT        : result = 1; break;
			case LESS | NOT      : result = 1; break;
			case GREATER | NOT   : result = 1; break;
			case EQUAL | NOT   	 : result = 1; break;
			default:throw new RuntimeException("Illegal operator type:"+operator);
		}
		return result;
	}
	
	/**
	 * Each string is the element's toString; BETWEEN reads the first two elements and the
	 * single-operand cases read only the first, ignoring the rest.
	 */
	public static  String[] getStringForOprands(int operator, Vector v){
		String[] result = new String[getOprandCount(operator)];
		switch( operator ){
			case BETWEEN :
			case BETWEEN | NOT   : 
				result[0] = v.elementAt(0).toString();
				result[1] = v.elementAt(1).toString();
				break;
			case IN : 
			case IN | NOT        : 
				// Joins every element with the separator, e.g. values 1, 2, 3 give "1,2,3"; an
				// empty vector leaves result[0] null.
				for( int i = 0; i < v.size(); i++)
					result[0] = (i > 0 ? result[0] + separator : "") + v.elementAt(i).toString();
				break;
			case GREATER :
			case LESS   :
			case EQUAL  :
			case LESS | NOT      : 
			case GREATER | NOT   : 
			case EQUAL | NOT   	 : 
				result[0] = v.firstElement().toString(); break;
			default:throw new RuntimeException("Illegal operator type:"+operator);
		}
		return result;
	}

	/**
	 * Returns whether s is valid operand text for the JDBC type; a date, time or number that fails
	 * to parse is logged and gives false, while an unlisted type throws.
	 */
	public static boolean checkString(int sqlType,String s){
		boolean result = false;
			switch (sqlType) {
				case java.sql.Types.CHAR :
				case java.sql.Types.VARCHAR :
				case java.sql.Types.LONGVARCHAR :
					// Text must be wrapped in double quotes with none inside: "ab" with its quotes
					// passes, while "a"b" fails because its second quote, at index 2, is not the
					// last character.
					result = s.length() > 1 && s.indexOf('"') == 0 && s.indexOf('"',1) == s.length() - 1;
					break;
				case java.sql.Types.DATE :
					try {
						result = new java.text.SimpleDateFormat("yyyy-MM-dd").parse(s) != null;
					} catch( java.text.ParseException e){
						logger.error(4074, e);
					}
					break;
				case java.sql.Types.TIME :
					try {
						result = new java.text.SimpleDateFormat("hh:mm:ss").parse(s) != null;
					} catch( java.text.ParseException e){
						logger.error(4075, e);
					}
					break;
				case java.sql.Types.TIMESTAMP :
					try {
						result = new java.text.SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(s) != null;
					} catch( java.text.ParseException e){
						logger.error(4076, e);
					}
					break;
				case java.sql.Types.BIT :
					result = s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false");
					break;
				case java.sql.Types.TINYINT :
				case java.sql.Types.SMALLINT :
				case java.sql.Types.INTEGER :
				case java.sql.Types.BIGINT :
					// Every integer type, BIGINT included, is checked with Integer.parseInt, so
					// only values within int range pass.
					try {
						java.lang.Integer.parseInt(s);
						result = true;
					} catch ( NumberFormatException e ){
						logger.error(4072, e);
					}
					break;
				case java.sql.Types.DECIMAL :
				case java.sql.Types.NUMERIC :
				case java.sql.Types.REAL :
				case java.sql.Types.FLOAT :
				case java.sql.Types.DOUBLE :
					try {
						java.lang.Double.valueOf(s);
						result = true;
					} catch ( NumberFormatException e ){
						logger.error(4073, e);
					}
					break;
					
				default :
					throw new RuntimeException("Unknown sqlType : " + sqlType ); 
			}
		return result;
	}
	
	/**
	 * Returns the position of the first operator the record's value satisfies, or operators.length
	 * when none does. For example, with operators {LESS 10, BETWEEN 10 and 20}, a value of 15
	 * gives 1 and 25 gives 2. The branches mirror execGroupName so that an index and a name refer
	 * to the same operator.
	 */
	public DbValue execOrderValue(Record record) {
		DbValue dv;
		// With the debug cursor on, the cell index is the second entry of this group's level-map
		// array; otherwise the special function, and failing that the column, selects the cell.
		if( model.dataBuffer.useDebugCursor){
			dv = record.getCell(((int[])model.dataBuffer.cubeInfo.levelMap.get(model.groupIndex))[1]);
		} else if( model.specFunc != null )
			dv = record.getCell(model.specFunc);
				else dv = record.getCell(model.colDesc);
		// Preset to the fallback index so that leaving the loop without a match reports "others".
		orderIndex.set(operators.length);
		for (int i = 0; i < operators.length; i++) {
			{
				boolean not = false;
				// Mask off the NOT bit to choose the base test, and keep the negation in a
				// separate flag.
				int clearNot = operators[i] & 0x7fffffff;
				if ((operators[i] & 0x80000000) != 0)
					not = true;
					
					switch (clearNot) {
						case BETWEEN :
							// lower bound <= value <= upper bound
							int r0 = compareOperand(i, 0, dv);
							// compareOperand returns value.compareTo(operand), and only exactly 0
							// or 1 (value >= lower), then 0 or -1 (value <= upper), count as in
							// range. With NOT, an in-range value breaks out without matching and
							// an out-of-range one matches.
							if (r0 == 0 || r0 == 1) {
								int r1 = compareOperand(i, 1, dv);
								if (r1 == 0 || r1 == -1) {
									if (!not) {
										orderIndex.set(i);
										return orderIndex;
									}
									break;
             					}
							}
							if (not) {
								orderIndex.set(i);
								return orderIndex;
							}
						break;

						case EQUAL :
							if (compareOperand(i, 0, dv) == 0) {
								if (!not) {
									orderIndex.set(i);
									return orderIndex;
								}
							} else if (not) {
								orderIndex.set(i);
								return orderIndex;
							}
						break;

						case GREATER :
							if (compareOperand(i, 0, dv) == 1) {
								if (!not) {
									orderIndex.set(i);
									return orderIndex;
								}
							} else if (not) {
								orderIndex.set(i);
								return orderIndex;
							}
						break;

						case IN :
							// With NOT, a hit on any listed operand clears the flag so the
							// operator does not match; only a value equal to none of them matches
							// NOT IN.
							for (int j = 0; j < operandStrings[i].length; j++) {

								if (compareOperand(i, j, dv) == 0) {
									if (!not) {
										orderIndex.set(i);
										return orderIndex;
									}
									not = false;
									break;
								}
							}
							if (not) {
								orderIndex.set(i);
								return orderIndex;
							}
						break;

						case LESS :
							if (compareOperand(i, 0, dv) == -1) {
								if (!not) {
									orderIndex.set(i);
									return orderIndex;
								}
							} else if (not) {
								orderIndex.set(i);
								return orderIndex;
							}
						break;

						default :
							throw new RuntimeException("Error operator : " + operators[i]);
					}

			}

		}
		return orderIndex;
	}

	/**
	 * Runs the same tests as execOrderValue but reports the matching operator's name, or
	 * groupNames[operators.length] when nothing matches; it leaves orderIndex untouched.
	 */
	public DbValue execGroupName(Record record) {
		DbValue dv;
		if( model.dataBuffer.useDebugCursor){
			dv = record.getCell(((int[])model.dataBuffer.cubeInfo.levelMap.get(model.groupIndex))[1]);
		} else if( model.specFunc != null )
			dv = record.getCell(model.specFunc);
				else dv = record.getCell(model.colDesc);
		// Preset to the fallback name so a record that matches no operator gets it.
		groupNameCell.set(groupNames[operators.length]);
		for( int i = 0; i < operators.length; i++){
			{
				boolean not = false;
				int clearNot = operators[i] & 0x7fffffff ;
				if( ( operators[i] & 0x80000000 ) != 0)
					not = true;
				switch( clearNot ){
					case BETWEEN :
						// lower bound <= value <= upper bound
						int r0 = compareOperand(i,0,dv);
						if( r0 == 0 || r0 == 1 ){
							int r1 = compareOperand(i,1,dv);
							if( r1 == 0 || r1 == -1 ){
								if( !not ){
									groupNameCell.set(groupNames[i]);
									return groupNameCell;
								}
								break;
							} 
						}
						if( not ){
							groupNameCell.set(groupNames[i]);
							return groupNameCell;
						}
					break;

					case EQUAL :
						if( compareOperand(i,0,dv) == 0 ){
							if( !not ) {
								groupNameCell.set(groupNames[i]);
								return groupNameCell;
							}
						} else if( not ){
							groupNameCell.set(groupNames[i]);
							return groupNameCell;
						}
					break;

					case GREATER :
						if( compareOperand(i,0,dv) == 1 ){
							if( !not ) {
								groupNameCell.set(groupNames[i]);
								return groupNameCell;
							}
						} else if( not ){
							groupNameCell.set(groupNames[i]);
							return groupNameCell;
						}
					break;

					case IN :
						for( int j = 0; j < operandStrings[i].length; j++){
							
							if( compareOperand(i,j,dv) == 0 ){
								if( !not ){
									groupNameCell.set(groupNames[i]);
									return groupNameCell;
								}
								not = false;
								break;
							}
						}
						if( not ){
							groupNameCell.set(groupNames[i]);
							return groupNameCell;
						}
					break;

					case LESS :
						if( compareOperand(i,0,dv) == -1 ){
							if( !not ) {
								groupNameCell.set(groupNames[i]);
								return groupNameCell;
							}
						} else if( not ){
							groupNameCell.set(groupNames[i]);
							return groupNameCell;
						}
					break;

					default : throw new RuntimeException("Error operator : " + operators[i]);
				}
				
			}
			
		}
		return groupNameCell;
	}
	
	/**
	 * Returns the shared order cell as the latest execOrderValue call left it, not a copy.
	 */
	public DbValue getLastOrderValue(){
		return orderIndex;
	}
	
	public String otherName() {
		return groupNames[operators.length];
	}

	/**
	 * When others are hidden, a record whose computed group name equals the fallback name is
	 * discarded.
	 */
	public boolean isDiscard(Record record) {
		if( !model.showOthers ){
			if( groupNames[operators.length].equals(execGroupName(record).toString()) ) return true;
		}
		return false;
	}

	/**
	 * Synchronized because operandCell is one shared cell: it is loaded with the operand text,
	 * converted by setValue according to its type, then compared. The first call finds operandCell
	 * null and creates it by cloning value.
	 */
	private final synchronized int compareOperand( int opNO, int index,DbValue value ){
		try {
			operandCell.setValue(operandStrings[opNO][index]);	
		} catch(NullPointerException e ){
			operandCell = (DbValue)value.clone();
			operandCell.setValue(operandStrings[opNO][index]);	
		}
		return value.compareTo(operandCell);
	}
	
	/**
	 * Must be called before any evaluation; the arrays are kept as given, and groupNames must be
	 * one longer than operators.
	 */
	public void setProperties(int[] operators,String[] groupNames,String[][] operandStrings){
		this.operators = operators;
		this.groupNames = groupNames;
		this.operandStrings = operandStrings;

	}
}
