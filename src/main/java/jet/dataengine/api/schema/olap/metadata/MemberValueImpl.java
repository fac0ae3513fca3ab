/*
 * Named holder for a single untyped value with a plain getter and setter; the value is null until
 * setValue is called.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.ANamedObject;

import jet.dataengine.api.DSException;

public class MemberValueImpl extends ANamedObject implements JMemberValue {

	private Object value;

	public MemberValueImpl(String name) throws DSException {
		super(name);
	}

	
	@Override
	public Object getValue() {
		return value;
	}

	
	@Override
	public void setValue(Object value) {
		this.value = value;

	}

}
