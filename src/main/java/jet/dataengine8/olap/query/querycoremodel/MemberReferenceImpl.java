/*
 * Binds a dimension member to the dimension view that owns it, with an optional ordinate operator.
 * The owner doubles as the ordinate.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JMember;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.MemberReference;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;

/**
 * Unlike the attribute and literal references, this carries no name and accepts a null owner
 * without error.
 */
public class MemberReferenceImpl implements MemberReference
{
	private JMember member;
	private DimensionView owner;
	private OrdinateOperator ordinateOperator;
	
	
	public MemberReferenceImpl( DimensionView owner )
	{
		super( );
		this.owner = owner;
	}

	public void setMember( JMember member ) throws DSException
	{
		this.member = member;
	}

	public JMember getMember( ) throws DSException
	{
		return this.member;
	}

	/**
	 * Returns the owner view, which is null if null was passed to the constructor.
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

}
