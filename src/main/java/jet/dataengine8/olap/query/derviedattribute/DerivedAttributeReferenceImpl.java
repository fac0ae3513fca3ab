/*
 * Holds a reference from a dimension view to a derived attribute, together with an ordinate
 * operator. The view passed to the constructor is both the owner and the ordinate returned by
 * getOrdinate. It also supplies the name and qualified name, each with a "_DerivedAttRef" suffix.
 * The derived attribute and the operator stay null until their setters are called.
 */
package jet.dataengine8.olap.query.derviedattribute;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;
import jet.dataengine.api.schema.olap.query.derviedattribute.DerivedAttribute;
import jet.dataengine.api.schema.olap.query.derviedattribute.DerivedAttributeReference;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public class DerivedAttributeReferenceImpl extends NamedObjectSupport implements DerivedAttributeReference
{
	private DimensionView owner;
	private DerivedAttribute derivedAttribute;
	private OrdinateOperator ordinateOperator;
	                 
	public DerivedAttributeReferenceImpl(DimensionView owner)
	{
		super(owner.getQualifyName()+"_DerivedAttRef",owner.getName()+"_DerivedAttRef");
		this.owner = owner;
		
	}
	public DerivedAttribute getDerivedAttribute() throws DSException {	
		return  derivedAttribute;
	}

	public void setDerivedAttribute(DerivedAttribute derivedAttribute) throws DSException {
		this.derivedAttribute = derivedAttribute;
	}

	public DimensionView getOwner() throws DSException {	
		return owner;
	}
	
	/**
	 * Returns the owning view itself, typed as an Ordinate. There is no separate ordinate field,
	 * so the result is always the same object as getOwner.
	 */
	public Ordinate getOrdinate() throws DSException {		
		return owner;
	}
	public void setOrdinateOperator(OrdinateOperator ordinateOperator)
			throws DSException {
           this.ordinateOperator = ordinateOperator;
	}
	public OrdinateOperator getOrdinateOperator() throws DSException {
		return ordinateOperator;
	}

}
