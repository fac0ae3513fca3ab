package jet.acl;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPolicyLinkException;

/**
 * column level security policy
 *
 */
public class JetCLSPolicy extends JetAbstractPolicy implements JPolicy {
    /**
     * mode: detail or all
     */
    private JetString policyMode;
    /**
     * JetVector: column name
     */
    private JetVector columns;

    /**
     * When true, the listed columns (or all of them in ALL mode) are denied; when false, they are
     * allowed.
     */
    private JetBoolean denied;

    /**
     * Constuctor method
     */
    public JetCLSPolicy() {
        // The fields must exist before any accessor runs. Their names match the keys of indexMap.
        initFields();
    }

    /**
     * Set policy mode
     * @param mode:String
     */
    public void setPolicyMode(String mode) {
        policyMode.set(mode);
    }

    /**
     * get policy mode
     * @return String
     */
    public String getPolicyMode() {
        return policyMode.get();
    }

    /**
     * set Columns
     * @param col : Vector
     */
    public void setColumns(Vector col) {
        columns.set(col);
    }

    /**
     * get Columns
     * @return Vector
     */
    public Vector getColumns() {
        return columns.get();
    }

    /**
     * set denied or grant column
     * @param denied:boolean
     */
    public void setDenied(boolean denied) {
        this.denied.set(denied);
    }

    /**
     * is denied ?
     * @return boolean
     */
    public boolean isDenied() {
        return denied.get();
    }

    /**
     * is this the all allow policy
     * @return boolean
     */
    public boolean isAllowAll() {
        // Only the mode and the denied flag decide this; the column list is ignored.
        return policyMode.get().equals(ALL_STR) && !isDenied();
    }

    /**
     * is this the all deny policy
     * @return boolean
     */
    public boolean isDenyAll() {
        return policyMode.get().equals(ALL_STR) && isDenied();
    }

    /**
     * set a all allow policy
     */
    public void setAllowAll() {
        setPolicyMode(ALL_STR);
        setDenied(false);
        // The list is cleared because ALL mode ignores it, and equals still compares columns.
        columns.clear();
    }

    /**
     * set a deny All policy
     */
    public void setDenyAll() {
        setPolicyMode(ALL_STR);
        setDenied(true);
        columns.clear();
    }

    /**
     * set a new policy
     * @param denied:boolean
     * @param columns:String vector
     */
    public void setDetail(boolean denied, Vector columns) {
        // DETAIL_STR mode means the policy applies only to the given columns.
        setPolicyMode(DETAIL_STR);
        setDenied(denied);
        setColumns(columns);
    }

    public String toString() {
        return "PolicyMode:" + getPolicyMode() + "  IsDenied:" + isDenied() + "  Columns:" + getColumns();
    }

    /**
     * equal
     * @param aAclEntry
     * @return boolean
     */
    public boolean equals(Object aAclEntry) {
        // Compares mode, denied flag and columns; the individual flag is not compared.
        if (!(aAclEntry instanceof JetCLSPolicy))
            return false;
        if (!((JetCLSPolicy) aAclEntry).getPolicyMode().equals(getPolicyMode()))
            return false;
        if (((JetCLSPolicy) aAclEntry).isDenied() != isDenied())
            return false;
        return AclTools.compareStringVector(getColumns(), ((JetCLSPolicy) aAclEntry).getColumns());
    }

    private boolean individual=false;

    public boolean isIndividual(){
        return individual;
    }

    public void setIndividual(boolean individual){
        this.individual=individual;
    }

    /**
     * JPolicy.
	 */
	public JPolicy unionJPolicies(Enumeration jPolicies) throws JPolicyLinkException{
		// Null elements are skipped. Every other element must be a JetCLSPolicy or a
		// JCLSPolicyCalculator, otherwise JPolicyLinkException is thrown. All are converted to
		// calculators and merged with this policy's calculator.
		Vector policy=new Vector();
		Object obj;
		//filter and check the entrance
		while(jPolicies.hasMoreElements()){
			obj=jPolicies.nextElement();
			if(obj==null)
			  continue;
			if(obj instanceof JetCLSPolicy)
			  policy.addElement(((JetCLSPolicy)obj).convertToCalculator());
			else if(obj instanceof JCLSPolicyCalculator)
			  policy.addElement(obj);
			else
			  throw new JPolicyLinkException(""); 
		}

		Enumeration calculatorEnum=policy.elements();
		return convertToCalculator().unionJPolicies(calculatorEnum);
	}
	
	public JPolicy intersectJPolicies(Enumeration jPolicies) throws JPolicyLinkException{
		return null;
	}

    /**
     * JPolicy.
     */
    public JPolicy union(JPolicy policy) throws JPolicyLinkException {
      // A null argument returns this policy unchanged rather than a calculator.
      if (policy == null)
        return this;
        if (policy instanceof JetCLSPolicy) {
            return JCLSPolicyCalculator.union(this.convertToCalculator(), ((JetCLSPolicy) policy).convertToCalculator());
        }
        else if (policy instanceof JCLSPolicyCalculator) {
            return JCLSPolicyCalculator.union(this.convertToCalculator(), (JCLSPolicyCalculator) policy);
        }
        // Reached only for policy types other than JetCLSPolicy and JCLSPolicyCalculator.
        throw new JPolicyLinkException("");
    }

    /**
     * JPolicy.
     */
    public JPolicy intersect(JPolicy policy) throws JPolicyLinkException {
        return null;
    }

    /**
     * copy
     * @return JetCLSPolicy
     */
    public Object clone() {
    	JetCLSPolicy rlsPolicy=new JetCLSPolicy();
        rlsPolicy.setPolicyMode(getPolicyMode());
        rlsPolicy.setDenied(isDenied());
        // The individual flag is carried over as well, because convertToCalculator passes it on.
        rlsPolicy.setIndividual(individual);
        rlsPolicy.setColumns(getColumns());
        return rlsPolicy;
    }

    /**
     * convert the JetCLSPolicy to JCLSPolicyCalculator
     * @return JCLSPolicyCalculator
     */
    public JCLSPolicyCalculator convertToCalculator() {
        JCLSPolicyCalculator calculator = new JCLSPolicyCalculator();
        // The policy fills only one slot of the calculator, chosen by its denied flag.
        if (this.isDenied()) {
            calculator.setDeniedPolicy(this);
        } else {
            calculator.setAllowedPolicy(this);
        }
        calculator.setIndividual(isIndividual());
        return calculator;
    }

    public String getInstancePrefix() {
        return "CLSPolicy";
    }

    /**
     * index map between name and index number of the filed.
     */
    private static final HashMap indexMap = new HashMap(3);
    
    static {
        // Indices follow insertion order: IsDenied 0, Columns 1, PolicyMode 2. Keys must equal the
        // field names used in initFields. The map is static and shared by every instance.
        int i = 0;
        indexMap.put("IsDenied", new Integer(i++));
        indexMap.put("Columns", new Integer(i++));
        indexMap.put("PolicyMode", new Integer(i++));
    }
    
    /**
     * return the map between name and index number of the filed.
     * @return:HashMap
     */
    public HashMap getIndecialMap(){
        return indexMap;
    }
    
    /**
     * init all filed include empty filed
     */
    private void initFields(){
    	policyMode = new JetString(this, "PolicyMode");
		columns = new JetVector(this, "Columns");
		denied = new JetBoolean(this, "IsDenied");
    }
}
