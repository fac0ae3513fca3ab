/*
 * Looks up enumeration properties on four shared chart component instances, chosen by a numeric
 * component id. It translates between choice names and their Integer codes using each
 * enumeration's Hashtable.
 */
package jet.report.chart;

import java.util.Hashtable;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;

public class ToolForXML{

	/**
	 * The four instances are created once, when the class loads; the methods here only read their
	 * property tables.
	 */
	private static JetRptChartPlatform chartPlatform = new JetRptChartPlatform();
	
	private static JetRptChartPaper chartPaper = new JetRptChartPaper();

	private static JetRptChartLegend chartLegend = new JetRptChartLegend();
	
	private static JetRptChartLabel chartLabel = new JetRptChartLabel();
	
	public static boolean isChartEnumerationProperty(int componentId, String propertyName){
		return (chartComponentById(componentId).getProperties().get(propertyName)
				instanceof JetEnumeration);
	}

	public static Integer getChartEnumerationValue(int componentId, String propertyName, String key){
		// Returns null when the key is not a choice of that enumeration.
		return (Integer)((JetEnumeration)chartComponentById(componentId).getProperties().get(propertyName))
				.getEnumerationSet().get(key);
	}
	
	public static String getChartEnumerationKey(int componentId, String propertyName, Integer value){
		Hashtable hashtable = ((JetEnumeration)chartComponentById(componentId).getProperties().get(propertyName))
				.getEnumerationSet();
		// The inverse map is rebuilt on every call; if two names share one code, the one stored
		// last in iteration order wins.
		Hashtable inverseMap = new Hashtable();
		invertMap(hashtable, inverseMap);
		return (String)inverseMap.get(value);
	}
	
	private static JetObject chartComponentById(int componentId){
		JetRptChartComponent component = null;
		// Only ids 69 to 72 select a component; any other id returns null, and the callers above
		// then fail with a NullPointerException.
		switch(componentId){
			case 69:
				component = chartLabel;
				break;
			case 70:
				component = chartLegend;
				break;
			case 71:
				component = chartPlatform;
				break;
			case 72:
				component = chartPaper;
				break;
		}
		return component;
	}
	
	private static void invertMap(Hashtable hashtable, Hashtable inverseMap){
		Object key = null;
		for(Object object : hashtable.keySet()){
			key = object;
			inverseMap.put(hashtable.get(key), key);
		}
	}

}
