/*
 * Holds an operation code and its property table. Three string entries are read from the table
 * once at construction, while the view name is read from the table on each call.
 */
package jet.rptservice.design;

import java.util.Hashtable;

import jet.exception.InvalidParameterException;

/**
 *used for passing parameters when doing interaction
 */
public class ActionParameter {

    private int op;
    private String rptSetId = null;
    private String rptName = null;
    // the properties include other parameters of the action
    private Hashtable properties = null;
    private String engineKeyWord = null;


    /**
     * Creates new ActionParameter
     */
    public ActionParameter(int op, Hashtable properties) throws InvalidParameterException {
        // The table is kept, not copied, so entries put later change getViewName and getProperties
        // but not the three fields loaded here.
        this.op = op;
        this.properties = properties;
        loadFields(properties);
    }

    /**
     * @return the op code
     */
    public int getOp() {
        return op;
    }

    public String getRptSetId() {
        return rptSetId;
    }

    public String getRptName() {
        return rptName;
    }

	public String getViewName() {
		return (String) properties.get("view_name");
	}
    
    public Hashtable getProperties() {
        return properties;
    }

    public String getEngineKeyWord() {
        return engineKeyWord;
    }

    /**
     * A null table throws NullPointerException. A missing key leaves its field null, and a value
     * that is not a String throws ClassCastException.
     */
    private void loadFields(Hashtable properties) {
        this.rptSetId = (String) properties.get("rpt_set_id");
        this.rptName = (String) properties.get("rpt_name");
        this.engineKeyWord = (String) properties.get("engine_keyword");
    }
}
