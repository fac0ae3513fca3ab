/*
 * Lists the chart border styles None, Raised, Recess, Shadow and Solid with codes 0 to 4,
 * selecting 0.
 */
package jet.report;

import jet.controls.JetObject;

public class JetRptChartBorderStyle extends jet.controls.JetEnumeration{

	public JetRptChartBorderStyle(){
		addBorderStyle();
	}
	
	/**
	 * Passes type 13 and selects 0 without calling addBorderStyle.
	 */
	public JetRptChartBorderStyle(JetObject parent,String id){
		super(parent,id,13);
		set(new Integer(0));
	}

	public JetRptChartBorderStyle(JetObject parent, String id,int type){
		super(parent, id, type);
	}


	public void addBorderStyle(){
		add("None",new Integer(0));
		add("Raised",new Integer(1));
		add("Recess",new Integer(2));
		add("Shadow",new Integer(3));
		add("Solid",new Integer(4));
		set(new Integer(0));
	}
}
