/*
 * Picks a model creator by the schema URI type: 0 builds XSDCreator, 1 XMLCreator, 2 DTDCreator.
 */
package jet.dataengine.xml;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.ModelCreator;
import jet.dataengine.api.datasource.xml.ModelCreatorFactory;
import jet.dataengine.api.datasource.xml.XMLModelSource;

public class ModelCreatorConcreteFactory extends ModelCreatorFactory {
	public ModelCreator build(XMLModelSource source) throws DSException{
		ModelCreatorImpl mc = null;
		switch (source.getURIInfo().getType()) {
			case 0 :
				mc = new XSDCreator(source);
			break;
			case 1 :
				mc = new XMLCreator(source);
			break;
			case 2 :
				mc = new DTDCreator(source);
			break;
			// Any other type falls through, so null is returned.
			default :

		}
		return mc;
	}

}
