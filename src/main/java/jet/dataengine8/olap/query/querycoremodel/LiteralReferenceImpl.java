/*
 * Binds a constant literal to the dimension view that owns it, with an optional ordinate operator.
 * The owner doubles as the ordinate.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;
import jet.dataengine.api.schema.olap.query.querycoremodel.Constant;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.LiteralReference;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public class LiteralReferenceImpl extends NamedObjectSupport implements
		LiteralReference
{
	private Constant literal;
	private OrdinateOperator ordinateOperator;
	private DimensionView owner;
	
	/**
	 * Leaves the owner null, and there is no owner setter, so getOwner and getOrdinate return null
	 * for such an object.
	 */
	public LiteralReferenceImpl( ){}
	
	public LiteralReferenceImpl( DimensionView owner )
	{
		// Names come from the owner with _LiteralRef appended, so Region becomes
		// Region_LiteralRef. A null owner throws NullPointerException.
		super( owner.getQualifyName() + "_LiteralRef", owner.getName() + "_LiteralRef" );
		this.owner = owner;
	}

	public void setLiteral( Constant literal ) throws DSException
	{
		this.literal = literal;
	}

	public Constant getLiteral( ) throws DSException
	{
		return this.literal;
	}

	/**
	 * Returns the owner as the ordinate.
	 */
	public Ordinate getOrdinate() throws DSException
	{
		return this.owner;
	}

	public void setOrdinateOperator( OrdinateOperator ordinateOperator )
			throws DSException
	{
		this.ordinateOperator = ordinateOperator;
	}

	public OrdinateOperator getOrdinateOperator( ) throws DSException
	{
		return this.ordinateOperator;
	}

	public DimensionView getOwner() throws DSException
	{
		return this.owner;
	}

	

}
