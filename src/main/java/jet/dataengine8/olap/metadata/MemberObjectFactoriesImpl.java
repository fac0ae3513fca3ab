/*
 * A single shared factory that builds members and member lists for a dimension, naming each new
 * object after that dimension. Callers reach it through getInstance, and the private constructor
 * keeps the eagerly created instance the only one.
 */
package jet.dataengine8.olap.metadata;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.metadata.JMember;
import jet.dataengine.api.schema.olap.metadata.JMemberList;
import jet.dataengine.api.schema.olap.metadata.JMemberValue;
import jet.dataengine.api.schema.olap.metadata.MemberImpl;
import jet.dataengine.api.schema.olap.metadata.MemberListImpl;
import jet.dataengine.api.schema.olap.metadata.MemberObjectFactories;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CurrentMember;

public class MemberObjectFactoriesImpl extends NamedObjectSupport implements MemberObjectFactories {
    /**
     * Created once when the class loads, so getInstance needs no locking and returns the same
     * object on every call.
     */
    private static MemberObjectFactoriesImpl instance = new MemberObjectFactoriesImpl();

    public static MemberObjectFactoriesImpl getInstance() {
        return instance;
    }

    private MemberObjectFactoriesImpl() {

    }

    /**
     * Only the dimension's name is read, so a null dimension throws NullPointerException before
     * any member is built.
     */
    public JMember createMember(JDimension dimension) throws DSException {
        return new MemberImpl(dimension.getName());
    }

    public CurrentMember createCurrentMember(JDimension dimension) {
        throw new UnsupportedOperationException();
    }

    /**
     * Like createMember, the list takes the dimension's name and nothing else from the dimension.
     */
    public JMemberList createMemberList(JDimension dimension) throws DSException {
        return new MemberListImpl(dimension.getName());
    }

    public JMemberValue createMemberValue(JMember member, JAttribute attribute) throws DSException {
        throw new UnsupportedOperationException();
    }
}
