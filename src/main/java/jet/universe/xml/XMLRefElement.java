package jet.universe.xml;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.xml.MetadataContainerImpl;

/**
 * Element that stands for another element found by the same name.
 */
public class XMLRefElement
    extends XMLLocalElement
{
    // An XMLElement instance that the ref related to.
	private XMLElement referredElement;


	public XMLRefElement() {
		super();
	}


	/**
	 * @param name
	 */
	public XMLRefElement(String name) {
		super(name);
	}

	void initialize(){
		super.initialize();
		// Runs from the superclass constructor, before referredElement is assigned; it locks type
		// and list settings that come from the referred element.
		type.setEditFlag(0);
		array.setEditFlag(0);
		arraydelimiter.setEditFlag(0);
		def.setEditFlag(0);
		fix.setEditFlag(0);
	}

	/**
	 * Set the real referred <code>Element</code> instance.
	 * @param ref   The real referred <code>Element</code> instance.
	 */
	public void setReferdElement(XMLElement ref){
		this.referredElement=ref;
	}
	
	
	/**
	 * Return the real referred <code>Element</code> instance.
	 * @return The real referred <code>Element</code> instance.
	 * @throws DSException
	 */
	public XMLElement getReferdElement()throws DSException{
		// Resolved on first call by name and cached; a value set with setReferdElement is returned
		// without lookup.
		if(referredElement==null){
			JetContainable parent=this.getParent();
			// Throws if no MetadataContainerImpl is an ancestor, since the walk reaches a null
			// parent.
			while(!(parent instanceof MetadataContainerImpl)){
				parent=((JetObject)parent).getParent();
			}
			referredElement=((MetadataContainerImpl)parent).getEltNodeByName(getName());
			if(referredElement==null){
				// A failed lookup is not cached, so the next call searches again.
				throw new DSException(4095,new Object[]{name.get()});
			}
		}
		return referredElement;
	}

	
	/**
	 * Checks whether it is a reference node.
	 * @return  Always return <code>true</code>.
	 */
	public boolean isReference(){
		return true;
	}

	public String getInstancePrefix() {
		return "XMLRefElement";
	}

}
