/*
 * Carries two export settings, a high-precision flag and an export style group name, and equals
 * any RuntimeInfo whose getters report the same pair. The static factories build an instance
 * either from fixed defaults or by copying another RuntimeInfo through its getters.
 */
package jet.util;

import jet.log.JRLogger;

/**
 * This class is a lightweight <code>RuntimeInfo</code> that only contains very 
 * very little information, and is used to control engine export behaviour such 
 * as highPrecision and exportStyleGroup.
 */
public class EngineRuntimeInfo implements RuntimeInfo {

	/**
	 * The no-arg constructor leaves this false, whereas createDefaultRuntimeInfo sets it true.
	 */
	private boolean highPrecision = false;
	private String exportStyleGroup = null;

	private static final boolean defaultHighPrecision = true;	
	private static final String defaultExportStyleGroup = null; 

	public void setHighPrecision(boolean highPrecision) {
		this.highPrecision = highPrecision;
	}

	public boolean isHighPrecision() {
		return highPrecision;
	}

	public EngineRuntimeInfo(boolean highPrecision) {
		this.highPrecision = highPrecision;
	}
	
	public EngineRuntimeInfo() {
	}
	
	public void setExportStyleGroup(String exportStyleGroup) {
		this.exportStyleGroup = exportStyleGroup;
	}	
	
	public String getExportStyleGroup() {
		// An empty name is reported as null, so equals and toString treat "" and null alike.
		if ("".equals(exportStyleGroup))
			return null;
		
		return exportStyleGroup;
	}
		
	private boolean objectsEqual(Object ob1, Object ob2) {		
		if (ob1 != null)  
			return ob1.equals(ob2);
		else 
			return (ob2 == null);
			
	}
		
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
        if (obj == null) 
            return false;
        // Any RuntimeInfo implementation can match, since only the interface getters are compared.
        if (!(obj instanceof RuntimeInfo)) 
            return false;
		RuntimeInfo rhs = (RuntimeInfo) obj;
		
		if (highPrecision != rhs.isHighPrecision()) 
			return false;		
		if (!objectsEqual(getExportStyleGroup(), rhs.getExportStyleGroup()))
			return false;		
		return true;
	}
		
	public int hashCode() {
		// Both settings feed the hash, so instances differing only in the flag get different
		// values.
		return  (highPrecision ? 0 : 1) ^  
		        (exportStyleGroup == null ? 0 : exportStyleGroup.hashCode());		

	}
	
    public String toString() {
        return "highPrecision: " + (highPrecision ? "true " : "false ")
        	+ "exportStyleGroup: " + getExportStyleGroup();
    }
		
	/**
	 * Creates a <code>EngineRuntimeInfo</code> with default parameters.
	 */
	public static EngineRuntimeInfo createDefaultRuntimeInfo() {
       EngineRuntimeInfo info = new EngineRuntimeInfo(); 
       info.setHighPrecision(defaultHighPrecision);
       info.setExportStyleGroup(defaultExportStyleGroup);
       return info;
	}
	
	/**
	 * Creates a <code>EngineRuntimeInfo</code> with the parameters given in <code>info</code>.
	 */
	public static EngineRuntimeInfo createEngineRuntimeInfo(RuntimeInfo info) {
		// A null source throws at once instead of falling back to defaults.
		if (info == null)
			throw new NullPointerException();
	    EngineRuntimeInfo rtInfo = new EngineRuntimeInfo(); 
	    rtInfo.setHighPrecision(info.isHighPrecision());
	    rtInfo.setExportStyleGroup(info.getExportStyleGroup());
	    return rtInfo;
	}
	
	static private JRLogger logger = JRLogger.getLogger(EngineRuntimeInfo.class.getName());
	
}
