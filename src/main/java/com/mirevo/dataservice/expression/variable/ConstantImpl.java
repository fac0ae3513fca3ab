/*
 * Represents a constant in an expression, held either as text or as an object value, with a data
 * type, a null flag and a special-field mode in which it renders as its own name. Text is set with
 * setValue, and for time data types setDataType parses it into a java.util.Date object value;
 * setObjectValue supplies the object directly and turns parsing off. Equality and hashing both use
 * the name without regard to case, the value and the data type.
 */
package com.mirevo.dataservice.expression.variable;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.expression.impl.AVariableExpression;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IConstant;

/**
 * A class that represents a constant.
 */
public final class ConstantImpl extends AVariableExpression implements IConstant
{
    protected String strValue; //string value
    protected Object obValue; //object value
    /**
     * Stays true until setObjectValue is called; parsing in setDataType does not clear it, so
     * equals keeps comparing text for parsed values.
     */
    protected boolean needParse = true;
    protected boolean isNull = false;
    protected boolean isSpecialField = false;
    
    public ConstantImpl( String name ) throws ConditionException
    {
    	super( name );
    }
    
    public ConstantImpl( String name, boolean isSpecialField ) throws ConditionException
    {
        super( name );
        this.isSpecialField = isSpecialField;
        // A special field gets an empty text value so strValue is not null for it, while its
        // rendering uses the name instead.
        if( isSpecialField )
            setValue( "" );
    }
    
    public boolean isSpecialField( )
    {
        return isSpecialField;
    }
    
    public void setObjectValue( Object obValue ) throws ConditionException
    {
    	this.obValue = obValue;
    	needParse = false;
    }
    
    public boolean needParse()
    {
        return needParse;
    }
    
    /**
     * The null flag hides any stored value: both getters return null while it is set.
     */
    public Object getObjectValue() throws ConditionException
    {
        if( isNull ) return null;
    	return obValue;
    }
    
    public String getValue() throws ConditionException {
        if( isNull ) return null;
    	return strValue;
    }
    
    public void check() throws ConditionException {
    	//nothing
    }
    
    public int expressionType()
    {
        return 32770;
    }

    public String toExpString() throws ConditionException
    {
        StringBuffer sb = new StringBuffer();
        sb.append( "constant (" );
    	// Fills the text from the object value when none was set, so later getValue calls return
    	// that text too.
    	if( strValue == null )
    	    strValue = obValue.toString();
    	try
		{
    	    // A data type of 0, or one that Types.getDataTypeName rejects with
    	    // IllegalArgumentException, prints as UNKNOWN DATATYPE; text "5" with type 0 gives
    	    // "constant (UNKNOWN DATATYPE) - <5>".
    	    if( dataType == 0 )
    	    	sb.append("UNKNOWN DATATYPE");
    	    else
    	    	sb.append(Types.getDataTypeName(dataType));
		}
		catch( java.lang.IllegalArgumentException iae )
		{
			sb.append("UNKNOWN DATATYPE");
		}
        sb.append( ") -" );
        sb.append( " <" + strValue + ">" );
        return sb.toString();
    }

    public void setValue( String val ) throws ConditionException {
        if( val == null ) throw new ConditionException( 8263, new Object[]{"constant value is null" } );
        strValue = val;
    }
    
    public void setDataType( int dt ) throws ConditionException
    {
        // The text must be set before this call because it is parsed here, while constants given
        // an object value skip parsing. Each type code tries a longer pattern and then a shorter
        // one; if both fail a ConditionException is thrown before dataType is assigned, so the old
        // type stays.
        if(Types.isTimeType(dt) && needParse())
		{
	    	SimpleDateFormat formatter = new SimpleDateFormat();
	    	// For type code 92, "12:30:45" fails HH:mm:ss.SSS for lack of milliseconds and is then
	    	// parsed with HH:mm:ss.
	    	if(dt == 92) 
	    	{
				formatter.applyPattern("HH:mm:ss.SSS");
				try 
				{
				    obValue = formatter.parse(strValue);
				} catch( ParseException e ){
					formatter.applyPattern("HH:mm:ss");
			    	try 
					{
			    	    obValue = formatter.parse(strValue);
					}
			    	catch( ParseException pe ) 
					{
					    throw new ConditionException( 8264, new Object[]{
							"Error occurs when formatting strings of date type. Detail: " + pe.getMessage() 
							    + ". The data type: " + Types.getDataTypeName( dt )} );
					}
				}
			}
			else if( dt == 93 )
			{
				formatter.applyPattern("yyyy-MM-dd HH:mm:ss.SSS");
				try 
				{ 
				    obValue = formatter.parse(strValue);
				}
				catch( ParseException e ){
					formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
					try 
					{ 
					    obValue = formatter.parse(strValue);
					}
					catch( ParseException pe ){
					    throw new ConditionException(8272, new Object[]{
							"Error occurs when formatting strings of date type. Detail: " + pe.getMessage() 
 							    + ". The data type: " + Types.getDataTypeName( dt )} );
				   }
				}
			}
			else if( dt == 91 )
			{
				// The first pattern needs a time zone after the date; plain date text such as
				// "2000-01-31" falls through to the second pattern.
				formatter.applyPattern("yyyy-MM-dd z");
				try 
				{ 
				    obValue = formatter.parse(strValue);					   	
				} catch( ParseException e ){
					formatter.applyPattern("yyyy-MM-dd");
					try 
					{
					    obValue = formatter.parse(strValue);
					} 
					catch( ParseException pe ){
					    throw new ConditionException(8273, new Object[]{
							"Error occurs when formatting strings of date type. Detail: " + pe.getMessage() 
    							    + ". The data type: " + Types.getDataTypeName( dt )} );
				    }
				}
			}
	    }
        dataType = dt;
		
    }

    public String toString()
    {
    	if( isNull ) return "NULL";
        if( strValue == null )
            return "<" + obValue.toString() + ">";
        else
            return "<" + strValue + ">";
    }

    public boolean equals( Object obj ) { 
    	if( obj instanceof IConstant ) { 
    	    if( ((IConstant)obj).isSpecialField() != isSpecialField ) return false;
    		try {
				// After the special-field flags match, names are compared without regard to case;
				// a constant that still needs parsing compares texts, otherwise object values, and
				// the data types must match as well. A ConditionException from the other
				// constant's getters ends in false when assertions are disabled.
				if( name.equalsIgnoreCase( ((IConstant)obj).getName() ) ) {
					if( this.needParse() ){
						if( this.strValue.equals( ((IConstant)obj).getValue() ) ) {
						    return dataType == ((IConstant)obj).getDataType();
						}
					} else {
						if( this.obValue.equals( ((IConstant)obj).getObjectValue() ) ) 
						    return dataType == ((IConstant)obj).getDataType();
					}
				}
			} catch (ConditionException e) {
				assert false: "can't get constant value";
			} 
    	}
    	return false;
    }
    
    public int hashCode() {        
        // Uses the text when present, else the object value, and upper-cases the name to line up
        // with the case-insensitive name test in equals; the result is also stored in the
        // inherited hashCode field.
        Object hashObject = (strValue == null) ? obValue : strValue;
        hashCode = 17;
        hashCode = 37 * hashCode + name.toUpperCase().hashCode();
        hashCode = 37 * hashCode + hashObject.hashCode();
        hashCode = 37 * hashCode + dataType;
        return hashCode;        
    }
    
    public void setNull( boolean isNull )
    {
        this.isNull = isNull;
    }
    
    public boolean isNull()
    {
        return isNull;
    }

    public String getStringValue( boolean forParameter ) throws ConditionException
    {
        // Order matters: a special field renders as its name even when null-flagged, then the null
        // flag renders as "Null", and an object-only value is cast to IExpression and rendered
        // through it.
        if( isSpecialField ) return name;

        if( isNull ) return "Null";
        
        if( strValue == null ) 
            return ((IExpression)obValue).getStringValue( forParameter );
        else
            return strValue;
    }
    
    private boolean all = false;
    public boolean isAll()
    {
        return all ;
    }

    public void setIsAll( boolean b )
    {
        all = b;
    }
    
}
