/*
 * A named filter that stores at most one UFilterExpression and converts between it and the
 * data-engine IExpression form. setFilter converts an incoming IExpression with IExpression2Jet
 * and stores it through add, which replaces any earlier expression; a null clears it instead.
 * getFilter checks that the stored expression's table mappings exist in the enclosing JetUDatabase
 * and that its qualified names exist in the business logic, then converts back with
 * Jet2IExpression. The database and universe are found lazily by walking up the parent chain and
 * are cached after the first lookup.
 */
package jet.universe.businesslogic.impl;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.universe.JetUDatabase;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.convert.IExpression2Jet;
import jet.universe.businesslogic.filter.convert.Jet2IExpression;

public class FilterImpl extends BLNodeImpl implements
    FilterInfo,
    JetContainable{

    /**
     * Title property, registered in the constructor; getTitle and setTitle read and write through
     * it.
     */
    private JetString titleProp = new JetString( this,"title" );

    protected  FilterImpl(){
        addProperty( titleProp );
        expression2Jet = new IExpression2Jet();
        jet2IExpr = new Jet2IExpression();
    }
    
    /**
     * Climbs from the business logic's parent through JetObject parents until a JetUDatabase is
     * found, and returns null if the chain ends first.
     */
    private JetUDatabase getDatabase(){
        JetContainable parent = ((BusinessLogic)getBusinessLogic()).getParent();
        while( parent != null ){
            if( parent instanceof JetUDatabase ){
                return (JetUDatabase)parent;
            }
            
            parent = ((JetObject)parent).getParent();
        }
        return null;
    }

    private Vector expressions = new Vector();

    private IExpression2Jet expression2Jet ;
    private Jet2IExpression jet2IExpr ;

    private JetUUniverse    universe;
    private JetUDatabase    database;
    /**
     * Caches both references; the universe is read from the found database, so the filter must sit
     * under a database when this runs.
     */
    private void initDatabase(){
        database = getDatabase();    
        universe = database.getUniverse();
    }
    
    /**
     * For name Orders and title Active this yields: 'Orders' in Filter 'Active' can't be found.
     */
    private String missingMessage( String name ){
        return "'" + name + "' in Filter '" + getTitle() + 
        "' can't be found";
    }
    
    /**
     * Collects one message per missing reference, separated by newlines; an empty string means
     * every table mapping and every qualified name resolved.
     */
    private String checkReferences( UFilterExpression ufe ){
        Vector missingTableNames = new Vector();
        String errorMsg = "";
        if( database == null ) initDatabase();
            
        String[] tables = ufe.getReferencedMappingNames();
        for( int i=0; i<tables.length; i++ ){
            String tableName = tables[ i ];
            // Table names are upper-cased before lookup, and the first argument to
            // getResourceByName is null.
            if( database.getResourceByName( null, tableName.toUpperCase() ) == null ){
                if( errorMsg.length() > 0 )
                    errorMsg += "\n";
                errorMsg += missingMessage( tableName );
            }
        }
        
        String[] qualifyNames = ufe.getReferencedQualifyNames();
        for( int i=0; i<qualifyNames.length; i++ ){
            String sql = qualifyNames[ i ];
            // Qualified names are resolved through the business logic, and unresolved ones add a
            // message in the same way as missing tables.
            BLNode node = getBusinessLogic().get( sql );
            if( node == null ){
                if( errorMsg.length() > 0 )
                    errorMsg += "\n";
                errorMsg += missingMessage( sql );
                
                missingTableNames.add( errorMsg );
            }
        }
        
        return errorMsg;
    }

    /**
     * Returns null when no expression is stored; otherwise only element 0 is validated and
     * converted, which is the only one add allows.
     */
    public IExpression getFilter( ) throws ConditionException {
        if( expressions.size() == 0 )
            return null;
        else{
            if( database == null ) initDatabase();
            UFilterExpression expression = ( UFilterExpression )expressions.elementAt( 0 );
                
            String errorMsg = checkReferences( expression );
            // Any missing reference stops conversion with ConditionException code 8495, carrying
            // the joined messages.
            if( errorMsg.length() > 0 )
                throw new ConditionException( 8495,
                    new String[]{ errorMsg });
                
            // Conversion is given the universe, the database's resource name and the business
            // logic, which it uses to resolve references.
            return jet2IExpr.convert( expression, universe, database.getResourceName(),
                getBusinessLogic() );
        }
    }


    public void setFilter( IExpression expr ) throws ConditionException {
        if( expr == null ) {
            expressions.removeAllElements( );
        }else{
            UFilterExpression expression = expression2Jet.convert( expr );
            add( expression );  
        }
    }

    public void setTitle( String title ){
        titleProp.set(title);
    }

    public String getTitle(){
        return titleProp.get();
    }

    /**
     * Only UFilterExpression objects are accepted, and anything else raises RuntimeException. Any
     * existing expression is dropped first, so the list never holds more than one.
     */
    public JetObject add( JetObject object ){
        if( !( object instanceof UFilterExpression ) )
            throw new RuntimeException( "unspported object type: " +
                                        object.getClass().getName() );
        if( expressions.size() > 0 )
            expressions.removeAllElements();
        object.setParent( this );
        expressions.add( object );
        return object;
    }

    public JetObject remove( JetObject object ){
        throw new RuntimeException( "unspported method!" );
    }

    public void broadcast( JetObject object, int attrib ){
        throw new RuntimeException( "unspported method!" );
    }

    public Vector getChildren(){
        return expressions;
    }

    /**
     * Resolves each referenced table mapping, upper-cased, to a database resource entity; names
     * that don't resolve are skipped rather than reported.
     */
    public Vector getReferredResourceEntities(){
        Vector referredEntityVector = new Vector();
        if( expressions.size() == 0 )
            return referredEntityVector;
        if( database == null )
            initDatabase();
        UFilterExpression expression = ( UFilterExpression )expressions.elementAt( 0 );
        String[] tableNames = expression.getReferencedMappingNames();
        for( int i = 0; i < tableNames.length; i++ ){
            String tableName = tableNames[ i ];
            JetUResourceEntity entity = database.getResourceByName( null, tableName.toUpperCase() );
            if( entity != null )
                referredEntityVector.add( entity );
        }
        return referredEntityVector;
    }

    /**
     * Keeps only the referenced qualified names that resolve to a DataElement in the business
     * logic; all others are skipped.
     */
    public Vector getReferredDataElements(){
        Vector referredDimensionOrMeasureVector = new Vector();
        if( expressions.size() == 0 )
            return referredDimensionOrMeasureVector;
        if( database == null )
            initDatabase();
        UFilterExpression expression = ( UFilterExpression )expressions.elementAt( 0 );
        String[] sqls = expression.getReferencedQualifyNames();
        for( int i = 0; i < sqls.length; i++ ){
            String sql = sqls[ i ];
            BLNode node = getBusinessLogic().get( sql );
            if( node != null && node instanceof DataElement )
                referredDimensionOrMeasureVector.add( node );
        }
        return referredDimensionOrMeasureVector;
    }

    /**
     * Passes the rename of a referenced full name to the stored expression, and does nothing when
     * none is stored.
     */
    public void updateReferenceName( String fullNameOld, String fullNameNew ){
        if( expressions.size() == 0 )
            return;
        UFilterExpression expression = ( UFilterExpression )expressions.elementAt( 0 );
        expression.updateReferenceName( fullNameOld, fullNameNew );
    }
	
	/**
	 * Fixed table of property name to index, returned by getIndecialMap and shared by all
	 * instances.
	 */
	private static final java.util.HashMap indexMap = new java.util.HashMap( 4 ) ;
 	static{
 		indexMap.put("name", new Integer( 0 ));
 		indexMap.put("title", new Integer( 1 ));
 		indexMap.put("BLElementType", new Integer( 2 ));
 		indexMap.put("Description", new Integer( 3 ));
 		
 		
 	}
 	public java.util.HashMap getIndecialMap(){
 		return indexMap;	
 	}
 	
 	
}
