/*
 * Defines a report polyline: a geometry object with line color, style and width, plus a
 * Coordinates string of comma-separated integers. The constructor sets the defaults and locks
 * Coordinates against change by BL, by formula or by other properties. parsePointsInUnit turns
 * that string into an int array, and getIndecialMap and getPropGrpsDesc describe the object's
 * properties to the report framework.
 */
package jet.report;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetString;
import jet.util.HashVector;

public class JetRptPolyLine extends JetRpt2DGeometryObject {
                // properties
    protected JetColor lineColor;
    protected JetRptLineStyle lineStyle;
    protected JetRptLineWidth lineWidth;
    protected JetString points;

	public JetRptPolyLine() {
	  super();
		setObjectType(393238);
		lineColor = new JetColor( this,"LineColor");
        lineStyle = new JetRptLineStyle( this,"LineStyle");
        lineWidth = new JetRptLineWidth( this,"LineWidth");
        points = new JetString( this,"Coordinates");
        lineColor.set(Color.black);
        lineStyle.set(new Integer(1));
        
        // Coordinates can only be set directly; no business logic, formula or other property may
        // change it.
        points.setCanChangeByBL(false);
		points.setCanChangeByFmtt(false);
		points.setCanChangeByOthers(false);

	}

	public String getInstancePrefix() {
        return "PolyLine";
    }

    /**
     * The map is static, so it is built on the first call and then shared by every polyline; the
     * four line properties are numbered after the parent's entries.
     */
    private static HashMap indecialMapCache = null;
    public HashMap getIndecialMap() {
        if( indecialMapCache!=null ) return indecialMapCache;

        indecialMapCache = new HashMap();
        HashMap parentMap = super.getIndecialMap();
        indecialMapCache.putAll( parentMap );

        int n=parentMap.size();
        indecialMapCache.put( "LineStyle",new Integer(n++));
        indecialMapCache.put( "LineColor",new Integer(n++));
        indecialMapCache.put( "LineWidth",new Integer(n++));
		indecialMapCache.put( "Coordinates",new Integer(n++));
		return indecialMapCache;
    }

    /**
     * For example, "10, 20,x,40" gives four tokens. 10 and 20 parse, "x" throws, the error is
     * logged and the loop stops, so the result is [10, 20, 0, 0]. An empty string gives an empty
     * array.
     */
    public int[] parsePointsInUnit() {
        StringTokenizer st = new StringTokenizer( points.get(), new String(","));
        int[] size = new int[ st.countTokens() ];

        try {
            for( int i=0; i<size.length; i++ ) {
                String token = st.nextToken();
                size[i] = (new Integer(token.trim())).intValue();
            }
        } catch( NumberFormatException nfe) {
            if( JRLog.isError( 2))
                JRLog.error( 2, nfe);
        }

        return size;
    }
    private static final HashVector propGroupsDesc = new HashVector(5);    
    static{        
        String key="Others";
        Vector vec=new Vector(1);
        vec.add("Invisible");
        propGroupsDesc.put(key,vec);
        
        key="LineProperty";
        vec=new Vector(3);
        vec.add("LineColor");
        vec.add("LineStyle");
        vec.add("LineWidth");
        propGroupsDesc.put(key,vec);
        
        key="Accessibility";
        vec=new Vector(5);
        vec.add("ExternalCSSClassValue");
        vec.add("ExternalID");
        vec.add("ExternalStyle");
        vec.add("Lang");
        vec.add("ExternalTitle");
        propGroupsDesc.put(key,vec);
    }
    
	public  HashVector getPropGrpsDesc() {
		// Groups are offered only for an editable object; otherwise null is returned.
		if(bEditable)
		     return propGroupsDesc;
		return null;
	}    
    
}
