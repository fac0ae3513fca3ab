/*
 * Implements SuppressOrdinateMemberFilter without any state. The setter, the getter and the
 * factory method for the qualified edge member reference each throw UnsupportedOperationException.
 * As a result, no edge member reference can be stored in or obtained from this class.
 */
package jet.dataengine8.olap.query.edgefilters;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.edgefilters.QualifiedEdgeMemberReference;
import jet.dataengine.api.schema.olap.query.edgefilters.SuppressOrdinateMemberFilter;

/**
 * todo implement SuppressOrdinateMemberFilterImpl
 *
 */
public class SuppressOrdinateMemberFilterImpl implements SuppressOrdinateMemberFilter{

	public void setEdgeMember(QualifiedEdgeMemberReference edgeMember)
			throws DSException {
		throw new UnsupportedOperationException();
	}

	public QualifiedEdgeMemberReference getEdgeMember() throws DSException {
		throw new UnsupportedOperationException();
	}

	public QualifiedEdgeMemberReference createQualifiedEdgeMemberReference()
			throws DSException {
		throw new UnsupportedOperationException();
	}

}
