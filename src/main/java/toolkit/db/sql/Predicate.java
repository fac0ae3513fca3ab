package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;

import java.util.Vector;

/**
 *  This class is used to describe the where clause in SQL.  It contains the
 * following subclasses:
 * <UL>
 *  <LI> comparison predicate</LI>
 *  <LI> quantified predicate</LI>
 *  <LI> between predicate</LI>
 *  <LI> in predicate</LI>
 *  <LI> like predicate</LI>
 *  <LI> null predicate</LI>
 *  <LI> exists predicate</LI>
 *  <LI> unique predicate</LI>
 *  <LI> match predicate</LI>
 *  <LI> overlaps predicate</LI> 
 * </UL>
 */
public class Predicate 
{
	/**
	 * These codes pick the concrete class held in obj; each method below casts obj from type, so
	 * the two must always agree.
	 */
	public static final int COMPARISON = 0;
	public static final int QANTIFIED  = 1;
	public static final int BETWEEN    = 2;
	public static final int IN         = 3;
	public static final int LIKE       = 4;
	public static final int NULL       = 5;
	public static final int EXISTS     = 6;
	public static final int UNIQUE     = 7;
	public static final int MATCH      = 8;
	public static final int OVERLAPS   = 9;

	/**
	 * The default type is COMPARISON, so obj has to be a PredicateComparison unless setType is
	 * called.
	 */
	public int type     = COMPARISON;
	public boolean localId  = false;
	public boolean localResolved = false;
  public String  expression = null;
	public boolean expResolved        = false;
	public String  fmlExpression = null;
	public boolean fmlResolved        = false;
  public Object obj        = null;

	public void setType(int type)
	{this.type = type;}

	public int getType()
	{return type;}

  /**
	 * Method getExpression.
	 * @return the SQL text of the wrapped predicate
	 */
	public String getExpression()
	{
	  // The rendered text is also cached in the expression field. An unknown type leaves the
	  // previous value in place, which is null if nothing was rendered before.
	  switch(type)
	  {
    	case 0:  //COMPARISON
				expression=((PredicateComparison)obj).toString();
        break;
    	case 1:  //QANTIFIED
				expression=((PredicateQuantified)obj).toString();
        break;
    	case 2:  //BETWEEN
				expression=((PredicateBetween)obj).toString();
          break;
    	case 3:  //IN
				expression=((PredicateIn)obj).toString();
        break;
    	case 4:  //LIKE
				expression=((PredicateLike)obj).toString();
        break;
    	case 5:  //NULL
				expression=((PredicateNull)obj).toString();
        break;
    	case 6:  //EXISTS
				expression=((PredicateExists)obj).toString();
        break;
    	case 7:  //UNIQUE
				expression=((PredicateUnique)obj).toString();
        break;
    	case 8:  //MATCH
				expression=((PredicateMatch)obj).toString();
        break;
    	case 9:  //OVERLAPS
				expression=((PredicateOverlaps)obj).toString();
        break;
	    default:
        break;
	  }//switch(type)
   // Null is returned if no known type has been rendered yet.
   return expression;
	}//getExpression()

  /**
	 * Method isLocal.
	 * @param finder
	 * @return boolean
	 */
	public boolean isLocal(NameFinder finder)
	{
	  // A null finder returns the cached answer from the last resolving call, or false if none
	  // ran.
	  if(finder==null){
	     return localId;    
	  }
	  //else to resolve and return the localId
	  switch(type)
		{
    	case 0:  //COMPARISON
				localId=((PredicateComparison)obj).isLocal(finder);
        break;
    	case 1:  //QANTIFIED
				localId=((PredicateQuantified)obj).isLocal(finder);
        break;
    	case 2:  //BETWEEN
				localId=((PredicateBetween)obj).isLocal(finder);
          break;
    	case 3:  //IN
				localId=((PredicateIn)obj).isLocal(finder);
        break;
    	case 4:  //LIKE
				localId=((PredicateLike)obj).isLocal(finder);
        break;
    	case 5:  //NULL
				localId=((PredicateNull)obj).isLocal(finder);
        break;
    	case 6:  //EXISTS
				localId=((PredicateExists)obj).isLocal(finder);
        break;
    	case 7:  //UNIQUE
				localId=((PredicateUnique)obj).isLocal(finder);
        break;
    	case 8:  //MATCH
				localId=((PredicateMatch)obj).isLocal(finder);
        break;
    	case 9:  //OVERLAPS
				localId=((PredicateOverlaps)obj).isLocal(finder);
        break;
			default:
        break;
		}//switch(type)
		return localId;
	}//isLocal(,)

	/**
	 * Method getSTW.
	 * @param elements_Vector -- a vector of Object[] with [0]=MappingName, [1]=OperatorString, [2]=ValueString
	 */
	public void getSTW(Vector elements_Vector)
	{
		// Only comparison, LIKE and NULL predicates contribute simple column/operator/value
		// triples; every other type adds nothing.
		switch(type)
		{
			case COMPARISON:
				((PredicateComparison)obj).getSTW(elements_Vector);
				break;
			case LIKE:
				((PredicateLike)obj).getSTW(elements_Vector);
				break;
			case NULL:
				((PredicateNull)obj).getSTW(elements_Vector);
				break;
			default:
		  	break;
		}
	}//getSTW(,)

	/**
	 * @see java.lang.Object#toString()
		* @return String
	 */
	public String toString()
	{
		// toString shares getExpression's caching of the expression field.
		return getExpression();
	}//toString()

  /**
	 * Method toFmlString.
		* @return the formula text of the wrapped predicate
	 */
	public String toFmlString()
	{
		// Several wrapped types return null here, so callers must accept a null formula.
		switch(type)
		{
    	case 0:  //COMPARISON
				fmlExpression=((PredicateComparison)obj).toFmlString();
        break;
    	case 1:  //QANTIFIED
				fmlExpression=((PredicateQuantified)obj).toFmlString();
        break;
    	case 2:  //BETWEEN
				fmlExpression=((PredicateBetween)obj).toFmlString();
          break;
    	case 3:  //IN
				fmlExpression=((PredicateIn)obj).toFmlString();
        break;
    	case 4:  //LIKE
				fmlExpression=((PredicateLike)obj).toFmlString();
        break;
    	case 5:  //NULL
				fmlExpression=((PredicateNull)obj).toFmlString();
        break;
    	case 6:  //EXISTS
				fmlExpression=((PredicateExists)obj).toFmlString();
        break;
    	case 7:  //UNIQUE
				fmlExpression=((PredicateUnique)obj).toFmlString();
        break;
    	case 8:  //MATCH
				fmlExpression=((PredicateMatch)obj).toFmlString();
        break;
    	case 9:  //OVERLAPS
				fmlExpression=((PredicateOverlaps)obj).toFmlString();
        break;
	    default:
        break;
		}//switch(type)
		return fmlExpression;
	}//toFmlString()

}//Predicate
