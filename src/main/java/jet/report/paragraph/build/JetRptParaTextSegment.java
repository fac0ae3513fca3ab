/*
 * Holds one run of paragraph text, plus an optional start/end range inside it. It works out the
 * run's effective styles in layers: the base properties, then the paragraph's segment defaults,
 * then styles added through add(), then values from enclosing style nodes up to the node of type
 * 4098. getStyles(true), getProperties and nameToProperty all go through fillAllStyles, which
 * keeps the merged result in the inherited properties field. The text helpers return null instead
 * of throwing on bad ranges, and correctSEIndex narrows the range so it skips whitespace or tabs
 * at its edges. Two static tables give a property index map and, only when editable, property
 * groups.
 */
package jet.report.paragraph.build;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.log.JRLogger;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.paragraph.com.ParaNode;
import jet.report.paragraph.com.ParaRootNode;
import jet.report.paragraph.com.ParaStyleNode;
import jet.report.paragraph.com.ParaTextNode;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.reportLogic.objectLogic.paragraphLogic.TextSegment;
import jet.util.HashVector;

public class JetRptParaTextSegment 
        	extends JRObjectTemplate
        	implements ParaTextNode, TextSegment
{
    /**
     * The run's text, kept as a named JetString property owned by this object; every text method
     * reads and writes it through get and set.
     */
    private JetString segmentText;
    /**
     * -1 marks an unset bound; resetSEIndex restores both bounds to -1, and correctSEIndex treats
     * a start of -1 as a range open to the left.
     */
    private int startIndex = -1;
    private int endIndex = -1;
    /** The style properties given through add(), by name; they win over inherited styles. */
    private Hashtable ownStyles = new Hashtable();
    
    public static JRLogger logger=JRLogger.getLogger(JetRptParaTextSegment.class.getName());
    
    /**
     * Starts with empty text, a fixed object type and flow display, position and float values
     * taken from the enumeration tables.
     */
    public JetRptParaTextSegment(){
        super();
        segmentText = new JetString(this,PropertyNameConstant.getNameByID(1643),"");
        setObjectType(524291);
        display.set(EnumerationConstant.FLOW_DISPLAY[1]);
        position.set(EnumerationConstant.FLOW_POSITION[0]);
        Float.set(EnumerationConstant.FLOW_FLOAT[2]);
    }


    public JetRptParaTextSegment( String Text ) {
        this();
        segmentText.set( Text );
    }
    
    /**
     * A negative begin is clamped to 0, and a negative end means "to the end of the text". For
     * text "abc", substring(-2, 2) gives "ab", while substring(2, 5) gives null because the end is
     * past the length.
     */
    public String substring( int beginIndex, int endIndex ) {
        if( beginIndex < 0 ) {
            beginIndex = 0;
        }
        if( endIndex < 0 ) {
            return substring( beginIndex );
        }
        String s = segmentText.get();
        if( beginIndex <= endIndex && endIndex <= s.length() ) {
            return s.substring( beginIndex, endIndex );
        }
        return null;
    }


    /**
     * A begin equal to the length gives ""; a begin past the length gives null.
     */
    public String substring( int beginIndex ) {
        if( beginIndex < 0 ) {
            beginIndex = 0;
        }
        
        String s = segmentText.get();
        if( beginIndex <= s.length() ) {
            return s.substring( beginIndex );
        }
        return null;
    }


    /**
     * With bln true, positions 1..length count as inside; with bln false, 0..length-1 count. For
     * length 3, pos 3 is inside only when bln is true, and pos 0 only when it is false.
     */
    public boolean isIncludePosition( boolean bln, int pos ) {
        int len = length();
        if( bln ) {
            if( len >= pos && pos > 0 ) {
                return true;
            }
        } else {
            if( len > pos && pos >= 0 ) {
                return true;
            }
        }
        return false;
    }


    /** Gives the segment a style property of its own (a copy of a paragraph default). */
    public void add(JetProperty property)
    {
        addProperty(property);
        // Keyed by property name, so adding a second property with the same name replaces the
        // first in the own-style layer.
        ownStyles.put(property.getName(), property);
    }

    public void setNewText(String text)
    {
        segmentText.set(text);
    }

    /**
     * Null text gives -1, so isInfiniteRight then holds only when endIndex is also -1.
     */
    public int length() {
        String s = segmentText.get();
        if( s == null )
            return -1;
        else
            return s.length();
    }

    public int getNodeType() {
        return 257;
    }

    /** A run of text takes the styles of its paragraph: no conditional format of its own. */
    public boolean canDoConditionalFormatting() {
        return false;
    }


    public int getStartIndex() {
        return startIndex;
    }


    public int getEndIndex() {
        return endIndex;
    }


    /**
     * Returns the new value; starting from the unset -1, the first call gives 0.
     */
    public int increaseStartIndex() {
        startIndex++;
        return startIndex;
    }


    public int increaseEndIndex() {
        endIndex++;
        return endIndex;
    }


    public void setStartIndex( int value ) {
        startIndex = value;
    }


    public void setEndIndex( int value ) {
        endIndex = value;
    }


    public void resetSEIndex() {
        endIndex = startIndex = -1;
    }


    public boolean isInfiniteLeft() {
        if( startIndex == 0 )
            return true;
        else
            return false;
    }


    /**
     * True when the range reaches the end of the text, that is, endIndex equals length().
     */
    public boolean isInfiniteRight() {
        if( endIndex == length() )
            return true;
        else
            return false;
    }


    public boolean equal( jet.report.paragraph.com.ParaNode node ) {
        return false;
    }


    /**
     * Two text nodes are equal when their start, end and text all match; anything that is not a
     * ParaTextNode is never equal.
     */
    public boolean equals( java.lang.Object obj ) {
        if( obj instanceof ParaTextNode ) {
            ParaTextNode node = ( ParaTextNode )obj;
            if( node.getStartIndex() != startIndex )
                return false;
            if( node.getEndIndex() != endIndex )
                return false;
            if( node.getNodeText().compareTo( getNodeText() ) != 0 )
                return false;
            return true;
        } else {
            return false;
        }
    }

    
    /**
     * Where the value goes depends on startIndex. With text "abc" and value "X": start 1 inserts
     * to give "aXbc", start -1 appends to give "abcX", and start 3 or more replaces the text with
     * "X". A null or empty value leaves the text unchanged.
     */
    public void appendString( String value ) {
        if (value == null || value.length() == 0) {
            return;
        }
        StringBuffer stringBuffer = new StringBuffer(segmentText.get());
        int contentLength = stringBuffer.length();
        if (startIndex >= 0 && startIndex < contentLength) {
            stringBuffer.insert(startIndex, value);
        } else if (startIndex < contentLength) {
            stringBuffer.append(value);
        } else {
            stringBuffer = new StringBuffer(value);
        }
        segmentText.set(stringBuffer.toString());
    }


    public jet.report.paragraph.com.ParaNode parent() 
    {
      // Null when the container is not a ParaNode, which also ends the ancestor walks in getRoot
      // and addParentStyles.
      if (this.getParent() instanceof ParaNode)
      {
        return (ParaNode)this.getParent();
      }
      return null;
    }
    
    
    /**
     * Get the parent root node by traversing the parent nodes. If the parentNode or the first-ancestor is null, null will be returned. 
     * @return the parent root node if existed, null otherwise.
     */
    private ParaRootNode getRoot()
    {
      // Climbs to the first ancestor whose node type is 4098 and returns it cast to ParaRootNode;
      // gives null if the chain ends first.
      ParaNode parentNode = this.parent();
      while (parentNode != null)
      {
        if (parentNode.getNodeType() == 4098)
        {
          return (ParaRootNode)parentNode;
        }        
        parentNode = parentNode.parent();
      }      
      return null;
    
    }


    public java.lang.String getNodeText() 
    {
        return segmentText.get();
    }


    /**
     * Builds a new table in the same layer order as fillAllStyles but without the base properties.
     * The parent step sets values on the property objects in the table rather than putting new
     * ones in.
     */
    public java.util.Hashtable getNodeStyles() 
    {
        Hashtable table = new Hashtable();
        this.addSegmentDefaultStyles(table);
        table.putAll(ownStyles);
        this.addParentStyles(table);        
        return table;
    }


    /**
     * Changes the range in place. The result tells whether any text other than whitespace or tabs
     * is left in it.
     */
    public boolean correctSEIndex() {
        String text = segmentText.get();
        // A proper range is shrunk so it has no leading or trailing whitespace. For text "a  bc
        // d" with start 1 and end 7, the part "  bc  " moves start to 3; the recursive call then
        // sees "bc  " and sets end to 5. A range that is all whitespace returns false.
        if(endIndex > startIndex && startIndex >= 0){
            String sub = text.substring(startIndex, endIndex);
            String trimed = sub.trim();
            if(trimed.length() ==  0){
                return false;
            }
            int trimedStart = sub.indexOf( trimed );
            if(trimedStart == 0){
                int subLen = sub.length();
                int trimedLen = trimed.length();
                if(subLen == trimedLen){
                    return true;
                } else {
                    endIndex = startIndex + trimedLen;
                    return true;
                }
            } else {
                startIndex += trimedStart;
                return correctSEIndex();
            }
        } else if(startIndex == -1){
            // With no start, only the end moves: it backs up over tab characters. Reaching 0 means
            // only tabs came before it, so the result is false.
            while(endIndex > 0){
                if(text.charAt(endIndex - 1) == '\t'){
                    endIndex--;
                } else {
                    return true;
                }
            }
            return false;
        } else {
            // The remaining cases (an empty or inverted range, or a start below -1) move the start
            // forward over tab characters. The result is false if the start reaches the end of the
            // text.
            while(startIndex < length()){
                if(text.charAt(startIndex) == '\t'){
                    startIndex ++;
                } else {
                    return true;
                }
            }
            return false;
        }
    }
    
    
    /**
     * In browse mode, return false.
     */
    public boolean canBeBrowse()
    {
      return false;
    }


	public String getInstancePrefix() {
		return "TextSegment";
	}

    public String getText() {
        return segmentText.get();
    }

    /**
     * Splits the text at tab characters; an empty part is stored as null.
     */
    public Vector getTextVector()
    {
      // For "a\t\tb\t" this yields "a", null, "b", null. The trailing null comes from the final
      // check, because the last piece is empty and so is not added. Empty text gives an empty
      // vector.
      String text = segmentText.get();
      int nPosTab = -1;
      Vector textVector = new Vector();
      while (true)
      {
        nPosTab = text.indexOf('\t');
        if (nPosTab >= 0)
        {
          if (nPosTab == 0)
          {
            textVector.add(null);
          }
          else
          {
            textVector.add(text.substring(0, nPosTab));
          }
          // Drops everything up to and including the tab, so the next search starts after it.
          text = text.substring(nPosTab + 1);
        }
        else // no tab found
        {
          if (text.length() != 0)
          {
            textVector.add(text);
          }
          //if last character is tab, a null object should be added.
          if (segmentText.get().endsWith("\t"))
          {
            textVector.add(null);
          }
          break;
        }
      }
      return textVector;
    }
    
    /**
     * If merging throws, because an ancestor is not a ParaStyleNode or the root is not a
     * Paragraph, the error is logged and the unmerged base properties are returned.
     */
    public Hashtable getStyles(boolean bInherit)
    {
    	if( bInherit ) {
    	    try {
    	        return fillAllStyles();
    	    } catch( NullPointerException npex ) {
    	        logger.error("Error on get textsegment styles", npex);
    	    } catch( ClassCastException ccex ) {
    	        logger.error("Error on get textsegment styles", ccex);
            }
    	}
    	return this.getStyles();
    }
    
    /**
     * Goes to the superclass directly, since this class's getProperties now returns merged styles
     * and calling it from here would recurse.
     */
    public Hashtable getStyles(){
        return super.getProperties();
    }
    
    /**
     * Overridden so anything asking this object for its properties gets the merged, inherited
     * styles.
     */
    public Hashtable getProperties()
    {
        return getStyles(true);
    }

    public JetProperty nameToProperty( String name ) {
        return ( JetProperty )getStyles(true).get(name);
    }


    /**
     * Layers are applied in order, each later one overwriting by name: base properties, then
     * paragraph segment defaults, then own styles, then values from parent style nodes. The merged
     * table is stored in the properties field, so entries from earlier calls stay there.
     */
    public Hashtable fillAllStyles(){
        Hashtable table = null;
        if( this.properties == null ){
            table = this.properties = super.getProperties();
        } else {
            table = this.properties;
            table.putAll(super.getProperties());
        }
        addSegmentDefaultStyles( table );
        table.putAll(ownStyles);
        addParentStyles( table );
        return table;
    }
    
    public String toString() {
        return segmentText.get();
    }


    /**
     * Add the default styles for paragraph text segment
     */
    private Hashtable addSegmentDefaultStyles(Hashtable table)
    {
      // With no root of type 4098 above this segment, no defaults are added.
      ParaRootNode rootNode = this.getRoot();
      
      if (rootNode != null)
      {
        table.putAll(((Paragraph)rootNode).getSegmentDefaultStyles());
      }

      return table;
    }
    
    private Hashtable addParentStyles(Hashtable table)
    {
        ParaNode parentNode = this.parent();
        // Starts with the own-style names already marked as applied, so own styles keep their
        // values. As the walk goes outward, the nearest style node for a name wins. For example, a
        // parent setting red and a grandparent setting blue leave red.
        HashSet applied = new HashSet(ownStyles.keySet());
        
        while(parentNode != null && parentNode.getNodeType() != 4098)
        {
            ParaStyleNode styleNode = (ParaStyleNode)parentNode;
            String name = styleNode.getStyleName();
            String value = styleNode.getStyleStringValue();
            JetProperty prop = (JetProperty)(table.get(name));
            // A style is applied only when the segment already has a property of that name and
            // neither an own style nor a nearer style node set it; unknown style names are ignored.
            // Unit-aware properties parse the value with its unit.
            if(prop != null && applied.add(name))
            {
                if(prop instanceof JetUnitNumber)
                {
                    prop.setUnitValue(value);
                } else {
                    prop.set(value);
                }
            }
            parentNode = parentNode.parent();
        }
        
        return table;
    }
    
    /**
     * Maps each property name to its position in insertion order, from 0 to 39; the trailing
     * numbers mark some of the positions.
     */
    private final static HashMap indexMap = new HashMap(37);
    static
    {
      int idx = 0;
      indexMap.put("SuppressedIfNoRecords", new Integer(idx++)); //0
      indexMap.put("class", new Integer(idx++)); //1
      indexMap.put("ObjectIndex", new Integer(idx++)); //2
      indexMap.put("Suppressed", new Integer(idx++)); 
      indexMap.put("RTFID", new Integer(idx++)); 
      indexMap.put("Style", new Integer(idx++));  //5
      indexMap.put("Width", new Integer(idx++)); 
      indexMap.put("Height", new Integer(idx++)); 
      indexMap.put("Name_", new Integer(idx++)); 
      indexMap.put("ExportToCSV", new Integer(idx++)); 
      indexMap.put("float", new Integer(idx++)); //10
      indexMap.put("refMode", new Integer(idx++)); 
      indexMap.put("clear", new Integer(idx++)); 
      indexMap.put("ColumnIndex", new Integer(idx++)); 
      indexMap.put("DisplayName", new Integer(idx++)); 
      indexMap.put("id", new Integer(idx++)); //15
      indexMap.put("Background", new Integer(idx++)); 
      indexMap.put("Invisible", new Integer(idx++)); 
      indexMap.put("WebStyleName", new Integer(idx++)); 
      indexMap.put("Text", new Integer(idx++)); 
      indexMap.put("position", new Integer(idx++)); //20
      indexMap.put("z-order", new Integer(idx++)); 
      indexMap.put("UDOResultName", new Integer(idx++)); 
      indexMap.put("ExternalCSSClassValue", new Integer(idx++)); 
      indexMap.put("AnchorDispValue", new Integer(idx++)); 
      indexMap.put("RowIndex", new Integer(idx++)); //25
      indexMap.put("RecordLocation", new Integer(idx++)); 
      indexMap.put("TOCAnchor", new Integer(idx++)); 
      indexMap.put("UDORenderName", new Integer(idx++)); 
      indexMap.put("WebStyleGroup", new Integer(idx++)); 
      indexMap.put("ExportToDHTML", new Integer(idx++)); //30
      indexMap.put("ExportToXLS", new Integer(idx++)); 
      indexMap.put("UDOName", new Integer(idx++)); 
      indexMap.put("Y", new Integer(idx++)); 
      indexMap.put("display", new Integer(idx++)); 
      indexMap.put("X", new Integer(idx++)); //35
      indexMap.put("StyleName", new Integer(idx++)); 
      indexMap.put("Lang", new Integer(idx++)); 
      indexMap.put("ExternalStyle", new Integer(idx++)); 
      indexMap.put("ExternalID", new Integer(idx++)); //39
    }
    /**
     * Property indecial map
     * @return the property index map of the text segment
     */
    public HashMap getIndecialMap()
    {
      // Returns the shared static map itself, so a change made through it is seen by every
      // segment.
      return this.indexMap;
    }
    
    
    
    /**
     * Maps each of five group names to the property names shown under it; every name listed also
     * appears in the index map.
     */
    private static final HashVector propertyGroups;
    

    static
    {
      propertyGroups = new HashVector(5);
      String stylePropGroup = "Geometry";
      Vector styleProps = new Vector(4);
      styleProps.add("X");
      styleProps.add("Y");
      styleProps.add("Width");
      styleProps.add("Height");
      propertyGroups.put(stylePropGroup, styleProps);
      
      stylePropGroup = "Color";
      styleProps = new Vector(1);
      styleProps.add("Background");
      propertyGroups.put(stylePropGroup, styleProps);
      
      stylePropGroup = "CSS";
      styleProps = new Vector(3);
      styleProps.add("Style");
      styleProps.add("class");
      styleProps.add("ExternalCSSClassValue");
      propertyGroups.put(stylePropGroup, styleProps);
      
      stylePropGroup = "Others";
      styleProps = new Vector(8);
      styleProps.add("position");
      styleProps.add("ExportToDHTML");
      styleProps.add("Invisible");
      styleProps.add("Suppressed");
      styleProps.add("SuppressedIfNoRecords");
      styleProps.add("RecordLocation");
      styleProps.add("ExportToCSV");
      styleProps.add("ExportToXLS");
      propertyGroups.put(stylePropGroup, styleProps);
      
      stylePropGroup = "Excel";
      styleProps = new Vector(2);
      styleProps.add("ColumnIndex");
      styleProps.add("RowIndex");
      propertyGroups.put(stylePropGroup, styleProps);
      
    }
    
    /**
     * Groups are offered only while the inherited bEditable flag is set; otherwise the result is
     * null.
     */
    public HashVector getPropGrpsDesc()
    {
      if (bEditable)
      {
        return propertyGroups;
      }
      else
      {
        return null;
      }
    }
    
}
