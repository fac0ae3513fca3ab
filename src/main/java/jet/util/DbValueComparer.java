/*
 * Holds one filter condition made of a column name, an operator code and a value. It tests that
 * condition against records or single values, or renders it as SQL text. compare(Record) finds the
 * named cell and passes it to compare(DbValue). That method matches IN by string tokens and maps a
 * three-way comparison result onto every other operator. getValueString quotes the value when its
 * SQL type needs quotes, and canCompare reports whether two java.sql.Types codes fall in the same
 * family.
 */
package jet.util;

import java.sql.Types;
import java.util.StringTokenizer;

import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetObject;

/**
 * Class <b>DbValueComparer</b> provides such as field operator value.
 * It will be used for the pre filtering sql.
 * 
 */

public class DbValueComparer {

  
    // operators
    public static final String[] opers={"Equal,NotEquals,Less,Great,LessEqual,GreatEqual,IN"};
   
    /**
     * The codes run 0 to 6 in steps of one and index strOper in the same order, so the two must
     * stay aligned.
     */
    public static final int EQUALS = 0;
    public static final int NOTEQUALS = EQUALS + 1;
    public static final int LESS = NOTEQUALS + 1;
    public static final int GREAT = LESS + 1;
    public static final int LESSEQUALS = GREAT + 1;
    public static final int GREATEQUALS = LESSEQUALS + 1;
    public static final int IN = GREATEQUALS + 1;
    
    public static final String[] strOper ={"=","<>","<",">","<=",">=","IN"};
    
    /**
     * columnname
     */ 
    public String columnName;
    /**
     * Right-hand operand of the condition; for IN, its string form carries the list to match.
     */
    public DbValue value;
    /**
     * =, <>, <, > , >=, <=
     */
    public int operator;
    private int appendPosition=-1;

    /**
     * get operator
     * @param operName name of operator
     * @return index of operator
     */
    public static int getOperatorForName(String operName)
    {
        // Maps each ordering symbol to its mirror: "<" gives GREAT, ">" gives LESS, "<=" gives
        // GREATEQUALS and ">=" gives LESSEQUALS. "=", "<>" and IN in any case map directly, and
        // any other text throws a RuntimeException.
        if (operName.equals("="))
            return EQUALS;
        if( operName.equals("<>"))
            return NOTEQUALS;
        if( operName.equals("<"))
            return GREAT;
        if (operName.equals(">"))
            return LESS;
        if (operName.equals("<="))
            return GREATEQUALS;
        if( operName.equals(">="))
            return LESSEQUALS;
        if( operName.equalsIgnoreCase("IN"))
            return IN;
        
        throw new RuntimeException();
    }
    
    //left and right is different
    public static int getOperatorForNameLeft( String operName){
        
        // Unlike getOperatorForName, each symbol maps to its own constant, e.g. "<" gives LESS;
        // unknown text throws.
        if( operName.equals("="))
            return EQUALS;
        if( operName.equals("<>"))
            return NOTEQUALS;
        if( operName.equals(">"))
            return GREAT;
        if( operName.equals("<"))
            return LESS;
        if( operName.equals(">="))
            return GREATEQUALS;
        if( operName.equals("<="))
            return LESSEQUALS;
        if( operName.equalsIgnoreCase("IN"))
              return IN;
        
       throw new RuntimeException();        
    }
    
    /**
     * check if this record qualifying this condition
     * @param record the Record for compare
     * @return  true if qualifying this record
     */ 
    public boolean compare(Record record)
    {
        // A record without the column never qualifies, whatever the operator.
        int index = record.indexOfCell(columnName);
        if (index == -1)
            return false;
        return compare(record.getCell(index));
    }

    /**
     * check if a value (a cell, or a summary of the records) qualifies this condition
     */
    public boolean compare(DbValue rValue)
    {
    	int realC=0;
        if(operator==IN)
        {
        	// A leading "(" marks a list such as "('A','B')". The parentheses are cut off, the
        	// text is split on commas, and each token loses its first and last character, giving A
        	// and B, which are compared to rValue's string.
        	String val=value.toString();
        	if(val.startsWith("(")){
        		val=val.substring(1,val.length()-1);
        		StringTokenizer comma=new StringTokenizer(val,",");
            	String value=rValue.toString();
            	while(comma.hasMoreTokens()){
            		String token=comma.nextToken();
            		token=token.substring(1,token.length()-1);
            		if(token.equals(value))return true;
            	}
        	}
        	else
        	{
        		// Otherwise the roles swap: rValue's string is split on "|" and each piece is
        		// compared to the value, so a cell "A|B|C" matches the value "B".
        		StringTokenizer comma=new StringTokenizer(rValue.toString(),"|");
            	while(comma.hasMoreTokens()){
            		String token=comma.nextToken();
            		if(token.equals(val))return true;
            	}
            	return false;
        	}        	
        	return false;
        }
        else
        {
        	// When rValue is a DbNumber, value must be one too, or the cast throws
        	// ClassCastException.
        	if (rValue instanceof DbNumber)
        	{
        		realC = ((DbNumber)rValue).compare((DbNumber)value);
        	}
        	else
        	{
        		realC = rValue.compareTo(value);
        	}
        }
        boolean retRes;
        // realC describes rValue against value, so LESS means the cell is below the condition
        // value; a result other than EQUAL, LESS or GREATER satisfies only NOTEQUALS.
        switch (operator)
        {
        case EQUALS :
            retRes = realC == DbValueable.EQUAL;
            break;
        case NOTEQUALS :
            retRes = realC != DbValueable.EQUAL;
            break;
        case LESS :
            retRes = realC == DbValueable.LESS;
            break;
        case GREAT  :
            retRes = realC == DbValueable.GREATER;
            break;
        case LESSEQUALS  :
            retRes = realC == DbValueable.EQUAL || realC == DbValueable.LESS;
            break;
        case GREATEQUALS  :
            retRes = realC == DbValueable.EQUAL || realC == DbValueable.GREATER;
            break;
        // Reached only for codes outside 0 to 6, since IN has already returned above.
        default :
            throw new Error("Unknow operator " + operator);
        }
        return retRes;
    }
    
    /**
     * get column name
     * @return column name
     */ 
    public String getColumnName()
    {
    	return columnName;
    }
    
    /**
     * get operator string
     */ 
    public String getOperString()
    {
    	// Throws ArrayIndexOutOfBoundsException when operator is outside 0 to 6.
    	return strOper[operator];
    }
    
    /**
     * get value compare to
     * @return DbValue value
     */ 
    public DbValue getValue()
    {
    	return value;
    }
    
    /**get value string to take part in SQL
     * @return value string
     */
    public String getValueString()
    {
    	String retV=value.toString();
        if (JetObject.isNeedQuotes(value.getSqlType()))
        {
            StringBuffer val = new StringBuffer(retV);
            // Doubles each single quote. For "a'b'c", the quote at 1 is doubled and delta becomes
            // 1; the next quote, found at 3 in the unmodified text, is inserted at 4, giving
            // 'a''b''c'. Types that need no quotes come back unchanged.
            int index = retV.indexOf('\'');
            int delta = 0;
            while (index != -1)
            {
                val.insert(index+delta,'\'');
                index = retV.indexOf('\'',++index);
                delta++;
            }
            retV = new String(val);
            index = retV.indexOf('\"');
            delta = 0;
            while (index != -1)
            {
                val.insert(index+delta,'\"');
                index = retV.indexOf('\"',++index);
                delta++;
            }
            return "'" + retV + "'";
        }
        return retV;
    }
    
    /**check if this two type can compute
     * @param type1 type1
     * @param type2 type2
     * @return true if can compute 
     */
    public static boolean canCompare(int type1,int type2)
    {
    	// Types match only within one family (date/time, character, numeric, or BIT with BIT), so
    	// DATE with TIMESTAMP is true, INTEGER with VARCHAR is false, and any other type1 gives
    	// false.
    	switch(type1)
		{
    		case Types.TIME:  
    		case Types.TIMESTAMP:
    		case Types.DATE:
    			return (type2==Types.TIME||
    					type2==Types.TIMESTAMP||
    					type2==Types.DATE)?true:false;
    		
    		case Types.CHAR:
    		case Types.LONGVARCHAR:
    		case Types.VARCHAR:
    			return (type2==Types.VARCHAR||
    					type2==Types.CHAR||
    					type2==Types.LONGVARCHAR)?true:false;
    		
    		case Types.BIGINT :
    		case Types.DECIMAL :
    		case Types.DOUBLE :
    		case Types.FLOAT:
    		case Types.INTEGER :
    		case Types.NUMERIC :
    		case Types.REAL :
    		case Types.SMALLINT :
    		case Types.TINYINT: 
    			return (type2==Types.TINYINT||
    					type2==Types.SMALLINT||
    					type2==Types.REAL||
    					type2==Types.NUMERIC||
    					type2==Types.INTEGER||
    					type2==Types.FLOAT||
    					type2==Types.DOUBLE||
    					type2==Types.DECIMAL||
    					type2==Types.BIGINT)?true:false;
    		
    		case Types.BIT:
				return type2==Types.BIT?true:false;
				
			default:
				return false;
		}
    }
    
    public String toString()
    {
        // The value appears in its SQL form, as getValueString returns it.
        return "dbvaluecom:"+columnName+" "+getOperString()+" "+getValueString();
    }
}
