/*
 * Abstract JPolicy base: shares the mode strings DETAIL_STR and ALL_STR, and makes each concrete
 * subclass supply its own clone.
 */
package jet.acl;

import jet.controls.JetObject;
import jet.cs.jacl.JPolicy;

/**
 * abstract class of the RLS\CLS
 *
 */
public abstract class JetAbstractPolicy extends JetObject implements JPolicy {

    public static final String DETAIL_STR = "";
    public static final String ALL_STR = "ALL";

    public abstract Object clone();
}
