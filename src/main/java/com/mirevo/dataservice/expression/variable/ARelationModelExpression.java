/*
 * Base for expressions that stand for a relation model within a relational schema, carrying an
 * alias, a data type and a locality flag. The constructor requires a schema, a model and an alias,
 * and result metadata is built from the model's attributes on first request and then cached.
 * Subclasses supply expressionType, which toExpString and toString pass to ExpressionToolKit to
 * label the expression as XML, RDB or unknown.
 */
package com.mirevo.dataservice.expression.variable;

import com.mirevo.dataservice.ANamedObject;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationModelExpression;
import com.mirevo.dataservice.api.expression.relational.op.IRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;
import com.mirevo.dataservice.relational.RelationMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;

public abstract class ARelationModelExpression extends ANamedObject implements IRelationModelExpression
{
    /**
     * Cache filled by getResultMetaData; once it is non-null it is returned as is, so a subclass
     * that sets it first bypasses the build from attributes.
     */
    protected JRelationMetaData metaData;
    private  JRelationalSchema relationalSchema;
    private  JRelationModel relationModel;
    private  int dataType; 
    private  boolean local;
    private  String asName;
    
    public ARelationModelExpression( String name, String asName, JRelationalSchema rs, JRelationModel rm ) 
        throws ConditionException, DSException
    {
        super( name );
        // Checks run in the order schema, model, alias, so with several null arguments only the
        // first missing one is reported, each with its own error code.
        if( rs == null )            
            throw new ConditionException( 8410, new Object[]{"relation schema was null" } );
        else
            relationalSchema = rs;
        if( rm == null )
            throw new ConditionException( 8411, new Object[]{"relation model was null" } );
        else
            relationModel = rm;
        if( asName == null )
            throw new ConditionException( 8413, new Object[]{"relation as name was null" } );
        else
            this.asName = asName;
        // New expressions start with Integer.MAX_VALUE as data type until setDataType replaces it,
        // and are local by default.
        dataType = Integer.MAX_VALUE;
        local = true;
    }

    public JRelationMetaData getResultMetaData() throws ConditionException
    {
        // Later changes to the model's attributes are not picked up once the cache is filled.
        if( metaData == null )
        {            
            if( relationModel.getAttributes()  == null ){
                throw new ConditionException( 8412, new Object[]{"get attributes from relation model was null" } );
            }
            metaData = new RelationMetaData( relationModel.getAttributes() );                        
        }
        return metaData;
    }
    
    public boolean isLocal()
    {
        return local;
    }
    
    public void setIsLocal( boolean isLocal )
    {
        local = isLocal;
    }

    public int getDataType()
    {
        return dataType;
    }

    public void setDataType( int dataType ) throws ConditionException
    {
    	this.dataType = dataType;
    }    

    public String getAsName()
    {
        return asName;
    }
    
    public JRelationalSchema getRelationalSchema()
    {
        return relationalSchema;
    }
    
    public JRelationModel getRecordModel()
    {
        return relationModel;
    }

    /**
     * A model expression has no sub-expression or operator, so both accessors return null.
     */
    public IRelationExpression getExpression()
    {
        return null;
    }
    
    public IRelationOperator getOperator()
    {
        return null;
    }

    /**
     * For a model named orders whose metadata has aliases id and total and whose type is classed
     * as RDB, the result is "RDB RelationModel Exp - orders [id, total]"; this builds the metadata
     * if missing, so it can throw.
     */
    public String toExpString() throws ConditionException
    {
        StringBuffer sb = new StringBuffer();
        if( ExpressionToolKit.isXMLRelationModelExp(expressionType()) )
        	sb.append("XML RelationModel Exp");
        else if( ExpressionToolKit.isRDBRelationModelExp(expressionType()) )
        	sb.append("RDB RelationModel Exp");
        else
        	sb.append("UNKNOWN RelationModel Exp");
        sb.append(" - " + this.name + " [");
        appendColumnNames( sb );
        sb.append("]");
        return sb.toString();
    }
        
    private void appendColumnNames( StringBuffer sb ) throws ConditionException
    {
        this.metaData = getResultMetaData();
        try
        {
	        // Columns are addressed from 1 up to getColumnCount inclusive, with the separator
	        // after every column except the last; a DSException is rethrown as a
	        // ConditionException keeping the same error key.
	        for( int i = 1; i <= metaData.getColumnCount(); i++ )
	        {
	            sb.append( metaData.getAttribute( i ).getAliasName() );
	            if( i < metaData.getColumnCount() )
	                sb.append( ", " );
	        }
        }
        catch( DSException e )
        {
            throw new ConditionException( e.getErrorKey(), e );
        }
    }        
    
    /**
     * Unlike toExpString, this uses only the type label and the name, so it never touches the
     * metadata.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        if( ExpressionToolKit.isXMLRelationModelExp(expressionType()) )
        	sb.append("XML_RM@");
        else if( ExpressionToolKit.isRDBRelationModelExp(expressionType()) )
        	sb.append("RDB_RM@");
		else
			sb.append("UNKNOWN_RM@");
        sb.append(this.name);
        return sb.toString();
    }

    protected  boolean isParenthesized = false;
    /**
     * The error flag and its description are set separately; neither setter changes the other.
     */
    private String errorDescription;
    private boolean error;
    
    public boolean isParenthesized()
    {
        return isParenthesized;
    }

    public void parenthesize( boolean parenthesized )
    {
        this.isParenthesized = parenthesized;
    }
    
    public String getErrorDescription(){
       return this.errorDescription;
    }
    
    public boolean isError(){
       return error;
    }
    
    /**
     * @param errorDescription The errorDescription to set.
     */
    public void setErrorDescription(String errorDescription) {
       this.errorDescription = errorDescription;
    }
    
    /**
     * @param error The error flag to set.
     */
    public void setIsError(boolean error) {
       this.error = error;
    }
}
