/*
 * Binds a relational attribute to the dimension view that owns it, with an optional ordinate
 * operator. The owner serves both as owner and as the ordinate. The object's names are the owner's
 * names with _AttrRef appended.
 */
package jet.dataengine8.olap.query.querycoremodel;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;
import jet.dataengine.api.schema.olap.query.querycoremodel.AttributeReference;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public class AttributeReferenceImpl extends NamedObjectSupport implements AttributeReference
{
	private JAttribute attribute;
	private OrdinateOperator ordinateOperator;
	private DimensionView owner;
	
	public AttributeReferenceImpl( DimensionView owner )
	{
		// Derives both names from the owner, so an owner named Region gives Region_AttrRef. A null
		// owner throws NullPointerException here.
		super( owner.getQualifyName() + "_AttrRef", owner.getName() + "_AttrRef" );
		this.owner = owner;
	}

	public void setAttribute( JAttribute attribute ) throws DSException
	{
		this.attribute = attribute;
	}

	public JAttribute getAttribute( ) throws DSException
	{
		return this.attribute;
	}

	/**
	 * The owning dimension view doubles as the ordinate.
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
