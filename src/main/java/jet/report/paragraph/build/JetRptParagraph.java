/*
 * Represents a report paragraph as the root of a tree of paragraph nodes: text segments, bookmarks
 * and nested style nodes, all held as container children. The constructor registers the
 * paragraph's layout, tab and character-style properties and marks each as not changeable by
 * others. getAllParagraphElements walks the children depth-first. It copies the paragraph's
 * default styles onto every text segment, then applies the values of each enclosing style node,
 * and returns the segments and bookmarks in order. Tab stops are kept in three parallel,
 * index-aligned vectors. startIndex and endIndex hold a range that equal() and the
 * infinite-left/right checks read.
 */
package jet.report.paragraph.build;

import java.awt.Color;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.convert.PropInfo;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.paragraph.com.ParaNode;
import jet.report.paragraph.com.ParaRootNode;
import jet.report.paragraph.com.ParaStyleNode;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.reportLogic.objectLogic.paragraphLogic.ParagraphConstant;
import jet.reportLogic.objectLogic.paragraphLogic.StyleTypeDef;
import jet.util.HashVector;

public class JetRptParagraph extends JetRptDataContainer implements ParaRootNode,Paragraph
{
    public JetEnumeration horiAlignment;
    public JetUnitNumber leftIndentation;
    public JetUnitNumber rightIndentation;
    public JetUnitNumber lineIndentation;
    public JetUnitNumber hangIndentation;
    public JetUnitNumber beforeSpacing;
    public JetUnitNumber afterSpacing;
    public JetUnitNumber lineSpacing;
    public JetBoolean lineSpacingType;
    public JetUnitNumber tabDefaultStop;
    public JetVector tabStopPosition;
    public JetVector tabAlignmentSet;
    public JetVector tabLeaderSet;
    //style
    public JetFont fontFace;
    public JetBoolean fontBold;
    public JetBoolean fontItalic;
    public JetUnitNumber fontSize;
    public JetColor colorFg;
    public JetColor colorUnderline;
    public JetColor colorStrikeOut;
    public JetBoolean haveUnderline;
    public JetBoolean haveStrikeOut;
    public JetEnumeration styleUnderLine;
    public JetEnumeration strikeOutStyle;
    public JetString urlAddress;
    public JetEnumeration ssScript;
    public JetBoolean horizontal;
    /** the margins of the rectangle, under the names the text object upgrade uses */
    public JetUnitNumber topMargin, bottomMargin, leftMargin, rightMargin;

    public JetRptParagraph()
    {
        super();
        // The four margin names point to the same property objects as the inherited margin fields,
        // so either name reads and writes one property; this must run after super(), which is
        // where those inherited fields get their values.
        topMargin = marginTop; bottomMargin = marginBottom; leftMargin = marginLeft; rightMargin = marginRight;
 
        horiAlignment=new JetEnumeration(this,PropertyNameConstant.getNameByID(979),2);
        leftIndentation=new JetUnitNumber(this,PropertyNameConstant.getNameByID(1074),0);
        rightIndentation=new JetUnitNumber(this,PropertyNameConstant.getNameByID(1075),0);
        lineIndentation=new JetUnitNumber(this,PropertyNameConstant.getNameByID(1077),0);
        hangIndentation=new JetUnitNumber(this,PropertyNameConstant.getNameByID(1076),0);
        beforeSpacing=new JetUnitNumber(this,PropertyNameConstant.getNameByID(1573),0);
        afterSpacing=new JetUnitNumber(this,PropertyNameConstant.getNameByID(1572),0);
        lineSpacing=new JetUnitNumber(this,PropertyNameConstant.getNameByID(1574),ParagraphConstant.SINGLE_LINE_SPACING);
        lineSpacingType=new JetBoolean(this,PropertyNameConstant.getNameByID(1575),true);

        tabStopPosition=new JetVector(this,PropertyNameConstant.getNameByID(1635));
        tabDefaultStop=new JetUnitNumber(this,PropertyNameConstant.getNameByID(1636),ParagraphConstant.DEFAULT_TABSTOPPOS);
        tabAlignmentSet=new JetVector(this,PropertyNameConstant.getNameByID(1633));
        tabLeaderSet=new JetVector(this,PropertyNameConstant.getNameByID(1634));

        // Style properties take their names from StyleTypeDef.TYPE_NAME by slot, so the slot used
        // here must match the slot getSegmentDefaultStyles and copyProperty look up.
        fontFace=new JetFont(this,StyleTypeDef.TYPE_NAME[0]);
        fontBold=new JetBoolean(this,StyleTypeDef.TYPE_NAME[1]);
        fontItalic=new JetBoolean(this,StyleTypeDef.TYPE_NAME[2]);
        fontSize=new JetUnitNumber(this,StyleTypeDef.TYPE_NAME[3],JRObjectTemplate.DEFAULT_FONTSIZE);

        colorFg=new JetColor(this,StyleTypeDef.TYPE_NAME[5],Color.black);//foreground
        colorUnderline=new JetColor(this,StyleTypeDef.TYPE_NAME[6],Color.black);//colorUnderline
        colorStrikeOut=new JetColor(this,StyleTypeDef.TYPE_NAME[7],Color.black);//colorStrikeOut
        haveUnderline=new JetBoolean(this,StyleTypeDef.TYPE_NAME[8],false);//bUnderline
        haveStrikeOut=new JetBoolean(this,StyleTypeDef.TYPE_NAME[10],false);//bStrikeOut
        styleUnderLine=new JetEnumeration(this,StyleTypeDef.TYPE_NAME[9],101);//underlineStyle
        strikeOutStyle=new JetEnumeration(this,StyleTypeDef.TYPE_NAME[11],89);//StrikeOutStyle
        urlAddress=new JetString(this,StyleTypeDef.TYPE_NAME[12]);//URL
        ssScript=new JetEnumeration(this,StyleTypeDef.TYPE_NAME[13],90);//super/subscript
        horizontal=new JetBoolean(this,PropertyNameConstant.getNameByID(978));

        // Enumerations get their current values here; the third JetEnumeration constructor
        // argument is the enumeration type, as copyProperty shows by passing getEnumerationType()
        // in that place.
        horiAlignment.setEditFlag(0);horiAlignment.set(new Integer(0));
        styleUnderLine.setEditFlag(0);styleUnderLine.set(new Integer(1));
        strikeOutStyle.setEditFlag(0);strikeOutStyle.set(new Integer(0));
        ssScript.setEditFlag(0);ssScript.set(new Integer(0));
        fontFace.set("TimesRoman");
        // The inherited position is set to 0 and all four border widths to 0.
        position.set(new Integer(0));
        position.setEditFlag(0);
        display.setEditFlag(0);
        bottomBorderWidth.set(0);
        topBorderWidth.set(0);
        leftBorderWidth.set(0);
        rightBorderWidth.set(0);

        // Each property field declared above, apart from the margin aliases, is marked as not
        // changeable by others.
        horiAlignment.setCanChangeByOthers(false);
        leftIndentation.setCanChangeByOthers(false);
        rightIndentation.setCanChangeByOthers(false);
        rightIndentation.setCanChangeByOthers(false); 
        lineIndentation.setCanChangeByOthers(false);
        hangIndentation.setCanChangeByOthers(false);
        beforeSpacing.setCanChangeByOthers(false);
        afterSpacing.setCanChangeByOthers(false);
        lineSpacing.setCanChangeByOthers(false);
        lineSpacingType.setCanChangeByOthers(false);
        tabStopPosition.setCanChangeByOthers(false);
        tabDefaultStop.setCanChangeByOthers(false);
        tabAlignmentSet.setCanChangeByOthers(false);
        tabLeaderSet.setCanChangeByOthers(false);
        fontFace.setCanChangeByOthers(false);
        fontBold.setCanChangeByOthers(false);
        fontItalic.setCanChangeByOthers(false);
        fontSize.setCanChangeByOthers(false);
        colorFg.setCanChangeByOthers(false);
        colorUnderline.setCanChangeByOthers(false);
        colorStrikeOut.setCanChangeByOthers(false);
        haveUnderline.setCanChangeByOthers(false);
        haveStrikeOut.setCanChangeByOthers(false);
        styleUnderLine.setCanChangeByOthers(false);
        strikeOutStyle.setCanChangeByOthers(false);
        urlAddress.setCanChangeByOthers(false);
        ssScript.setCanChangeByOthers(false);
        horizontal.setCanChangeByOthers(false);

        // backColor is created only if the superclass has not already made one; the four-argument
        // form with null and true is the same one copyProperty uses for the background style.
        if(backColor == null)
        {
            backColor=new JetColor(this,StyleTypeDef.TYPE_NAME[4],null,true);//background
        }        
        backColor.setCanChangeByOthers(false);
        
        this.setObjectType(262178);
    }
    @Override
    public String getInstancePrefix()
    {
    	return "Paragraph";
    }
    public int getNodeType()
    {
        return 4098;
    }
    /**
     * -1 marks an unset index; resetSEIndex puts both back to it.
     */
    private int startIndex=-1;
    private int endIndex=-1;

    public int getStartIndex()
    {
        return startIndex;
    }

    public int getEndIndex()
    {
        return endIndex;
    }

    /**
     * Pre-increments and returns the new value, so the first call after a reset yields 0.
     */
    public int increaseStartIndex()
    {
        startIndex++;
        return startIndex;
    }

    public int increaseEndIndex()
    {
        endIndex++;
        return endIndex;
    }

    public void setStartIndex(int i)
    {
        startIndex=i;
    }

    public void setEndIndex(int i)
    {
        endIndex=i;
    }

    public void resetSEIndex()
    {
        startIndex=-1;
        endIndex=-1;
    }

    public boolean isInfiniteLeft() 
    {
        // True only when the range starts at 0 and the first child is a ParaNode that reports
        // itself infinite on the left; an empty paragraph gives false.
        if(startIndex!=0) return false;
        ParaNode child=firstChildNode();
        if(child!=null) return child.isInfiniteLeft();
        else return false;
    }

    public boolean isInfiniteRight() 
    {
        // Compares with the last child index, length()-1; with no children that is -1, so an unset
        // endIndex passes this test, but the null last child still gives false.
        if(endIndex!=length()-1) return false;
        ParaNode child=lastChildNode();
        if(child!=null) return child.isInfiniteRight();
        else return false;
    }

    public boolean equal(ParaNode node) 
    {
        // Matches on end index, start index and node type only; children and properties are not
        // compared.
        int i=0;
        if(node.getEndIndex()==getEndIndex()) i++;
        if(node.getStartIndex()==getStartIndex()) i++;
        if(node.getNodeType()==getNodeType()) i++;
        if(i==3) return true;
        else return false;
    }

 	public boolean equals(Object node) {
 		// The result can be true only when node is this very object; the nested checks then run
 		// equal() and compare the children list with itself.
 		if(node == this)
 		{
 			if(node instanceof Paragraph)
 			{//if true , the node is a paragraph!
 				if(node instanceof ParaRootNode)
 				{
 					ParaRootNode root = (ParaRootNode)node;
 					if(equal(root))
 					{
 						//both are equaled
 						return root.getChildrenList().equals(getChildrenList()) ;
 					}
 					else
 					{
 						return false;
 					}
 				}
 				else 
 				{
 					return false;
 				}
 			}
 			else
 			{
 				return false;
 			}
 		}
 		else
 		{
 			return false;
 		}
 	}

    public boolean isIncludePosition(boolean front, int pos) 
    {
        // A root paragraph reports no position as included.
        return false;
    }

    public ParaNode childAt(int index) 
    {
        // Returns null for an index outside 0..length()-1 and for a child that is not a ParaNode.
        if((index<0)||(index>=length())) return null;
        Object ob=getChildren().get(index);
        if(ob instanceof ParaNode)
            return (ParaNode)ob;
        else
            return null;
    }
    /**
     * Null when there are no children or the first element is not a ParaNode; lastChildNode
     * follows the same rule for the last element.
     */
    private ParaNode firstChildNode()
    {
        if(length()<1) return null;
        if(getChildren().firstElement() instanceof ParaNode)
            return (ParaNode)getChildren().firstElement();
        else
            return null;
    }
    private ParaNode lastChildNode()
    {
        if(length()<1) return null;
        if(getChildren().lastElement() instanceof ParaNode)
            return (ParaNode)getChildren().lastElement();
        else
            return null;
    }

    public int length() 
    {
        return getChildren().size();
    }

    public void clear() 
    {
        getChildren().removeAllElements();
    }

    public Vector getChildrenList() 
    {
        return getChildren();
    }

    public int indexOf(ParaNode node, int length) 
    {
        // Searches the whole children list by equals() and gives the same result as indexOf(node),
        // -1 when absent.
        return getChildren().indexOf(node);
    }

    public int indexOf(ParaNode node) 
    {
        return getChildren().indexOf(node);
    }

    public ParaNode parent() 
    {
        // As the root node, a paragraph has no parent.
        return null;
    }

	public Hashtable getAllProperties()
	{
        return getProperties();
		
	}

    public void setTABStopPositionInfo(int pos, int align, int leader) 
    {
        // Appends one stop as strings to three vectors, which must stay the same length so that
        // index i in each describes one stop; no sorting or duplicate check is done, so a repeated
        // position becomes a separate entry.
        tabStopPosition.add(pos+"");
        tabLeaderSet.add(leader+"");
        tabAlignmentSet.add(align+"");
    }

    public int[] getTABStopPositions() 
    {
        // Each getter converts its vector to ints; index i of the three arrays belongs to the same
        // stop.
        return tabStopPosition.toIntArray();
    }

    public int[] getTABAlignments() 
    {
        return tabAlignmentSet.toIntArray();
    }

    public int[] getTABLeaders() 
    {
        return tabLeaderSet.toIntArray();
    }

    /**
     * Removes the tab stop at the given index and returns its position, alignment and leader,
     * or -1 for each if the index is out of range.
     */
    public int[] removeTabStopPositionSettings(int index) 
    {
        // The bound comes from the position vector alone and is used for all three, so the vectors
        // must already be aligned.
        int tabLength = tabStopPosition.toIntArray().length;
        if((index>=0)&&(index<tabLength))
        {
            // Values are read before any removal because each removal shifts later entries down;
            // e.g. with positions [720,1440] and index 0, 720 is read, then 1440 moves to index 0.
            int position=(tabStopPosition.toIntArray())[index];
            int leader=(tabLeaderSet.toIntArray())[index];
            int align=(tabAlignmentSet.toIntArray())[index];
            // The same index is removed from all three vectors so the remaining stops stay
            // aligned.
            tabStopPosition.get().remove(index);
            tabAlignmentSet.get().remove(index);
            tabLeaderSet.get().remove(index);
            return new int[]{position,align,leader};
        }else
        {
            return new int[]{-1,-1,-1};
        }
    }

    public Vector getAllParagraphElements() 
    {
        Hashtable defaultStyles=(java.util.Hashtable)getSegmentDefaultStyles();
        // pil works as a stack: slot 0 holds the map of default style copies, and later slots hold
        // one {name, value} pair per enclosing style node.
        Vector pil=new Vector();
        pil.add(defaultStyles);
        int childNodeNum=getChildrenList().size();
        Vector textVector=new Vector();
        for(int i=0;i<childNodeNum;i++)
        {
            ParaNode child=this.childAt(i);
            addNodeElements(textVector,pil,child);
        }
        // Clearing defaultStyles removes nothing from the segments, because properties added to
        // them come from a further copyProperty call rather than from this map.
        pil.clear();
        defaultStyles.clear();
        return textVector;
    }

    private void addNodeElements(Vector textVector,Vector pil, ParaNode child) 
    {
        // Text segments take the styles in pil before being collected; bookmarks are collected
        // unchanged; any other type is treated as a style node.
        int type=child.getNodeType();
        if(type==257)//Text segment
        {
            applyStylesToSegment((JetRptParaTextSegment)child,pil);
            textVector.add(child);
        }else if(type==258)//bookmark
        {
            textVector.add(child);
        }else//style
        {
            ParaStyleNode style=(ParaStyleNode)child;
            String styleName=style.getStyleName();
            String styleValue=style.getStyleStringValue();
            // The pair is pushed before visiting the style's children and removed at the saved
            // index afterwards, so it applies only to that subtree; e.g. for a Bold style
            // containing a FontSize style containing a segment, pil is [defaults, Bold pair,
            // FontSize pair] when the segment is reached, while a sibling of the Bold node sees
            // only [defaults].
            int oldSize=pil.size();
            pil.add(new String[]{styleName,styleValue});
            int childSize=style.getChildrenList().size();
            for(int i=0;i<childSize;i++)
            {
                addNodeElements(textVector,pil,style.childAt(i));
            }
            pil.remove(oldSize);
        }
    }
    private void applyStylesToSegment(JetRptParaTextSegment segment,Vector pil)
    {
        // Styles are applied in two passes: first every default from slot 0, then each enclosing
        // pair from outermost to innermost, so an inner style's value overwrites an outer one with
        // the same name.
        Hashtable segStyles=segment.getProperties();
        //apply the defaults styles to the segments
        Iterator iterator=((Hashtable)pil.get(0)).entrySet().iterator();
        while(iterator.hasNext())
        {
            Map.Entry entry=(Map.Entry)iterator.next();
            String key=(String)entry.getKey();
            JetProperty def=(JetProperty)entry.getValue();
            JetProperty p=(JetProperty)segStyles.get(key);
            // An existing segment property takes the default's value; a missing one gets a
            // detached copy added, and a property class copyProperty does not handle yields null
            // and is skipped.
            if(p!=null)//set current value for the style
            {
                p.setObject(def.getObject());
            }else //add the style as a child of the segment
            {
                JetProperty property=copyProperty(def,key);
                if(property!=null)
                {
                    segment.add(property);
                }
            }
        }
        //apply the current styles to the segment by enveloping
        int size=pil.size();
        for(int i=1;i<size;i++)
        {
            String[] names=(String[])pil.get(i);
            // Only names found in the segStyles table fetched at the start are set, and others are
            // skipped; unit numbers take the string through setUnitValue and other types through
            // set.
            JetProperty p=(JetProperty)segStyles.get(names[0]);
            if(p!=null)
            {
                if(p instanceof JetUnitNumber)
                {
                    p.setUnitValue(names[1]);
                }else
                {
                    p.set(names[1]);
                }
            }
        }  
    }
    public Map getSegmentDefaultStyles() 
    {
        // Walks StyleTypeDef.TYPE_NAME in order and copies each matching paragraph property into a
        // new table keyed by that name; the loop stops at the first name the paragraph lacks, so
        // later names are not copied even if present.
        Hashtable map=new Hashtable();
        Hashtable styles=getAllProperties();
        int length=StyleTypeDef.TYPE_NAME.length;
        for(int i=0;i<length;i++)
        {
            String key=StyleTypeDef.TYPE_NAME[i];
            JetProperty tempObj=(JetProperty)styles.get(key);
            if(tempObj==null) break;
            //try to copy style and put the style into map
            JetProperty property=copyProperty(tempObj,key);
            if(property!=null)
            {
                map.put(key,property);
            }
        }
        return map;
    }

    private JetProperty copyProperty(JetProperty newStyle, String newStyleName) 
    {
        // Builds a detached copy, with a null owner, of the same property class as newStyle and
        // carrying its name and value; returns null for any other class.
        if(newStyle instanceof JetColor)//copy color
        {
            JetColor color=null;
            if(newStyleName.equals(StyleTypeDef.TYPE_NAME[4])) {
                color=new JetColor(null,newStyleName,null,true);//background
            }
            else {
                color=new JetColor(null,newStyleName);
            }
            color.set(((JetColor)newStyle).get());
            return color;
        }else if(newStyle instanceof JetUnitNumber)//copy a unit number property
        {
            JetUnitNumber unit=new JetUnitNumber(null,newStyle.getName(),0);
            unit.set(((JetUnitNumber)newStyle).get());
            return unit;
        }else if(newStyle instanceof JetEnumeration)//copy an enumeration property
        {
            // The copy is built with the source's enumeration type before its value is set.
            JetEnumeration enumeration=new JetEnumeration(null,newStyle.getName(),((JetEnumeration)newStyle).getEnumerationType());
            enumeration.setObject(((JetEnumeration)newStyle).getObject());
            return enumeration;
        }else if(newStyle instanceof JetString)//copy the string property
        {
            JetString string=new JetString(null,newStyle.getName(),"");
            string.set(((JetString)newStyle).get());
            return string;
        }else if(newStyle instanceof JetBoolean)
        {
            JetBoolean b=new JetBoolean(null,newStyle.getName());
            b.set(((JetBoolean)newStyle).get());
            return b;
        }else if(newStyle instanceof JetFont)
        {
            JetFont font=new JetFont(null,newStyle.getName());
            // The font's list is copied before its selected value is set.
            font.setList(((JetFont)newStyle).getList());
            font.set(((JetFont)newStyle).get());
            return font;
        }
        else
        {
            return null;
        }
    }
    /**
	 * A paragraph can be browsed
	 */
	public boolean canBeBrowse()
	{
		return true;
	}
	
	public String getStyleDefValueString(String key)
    {
	     // Returns null when no property has this name; for a unit number the result is its unit
	     // followed by ".0", otherwise the property's toString().
	     PropInfo property=(JetProperty)getPropertyByName(key);
	     if(property==null) return null;
	     if(property instanceof JetUnitNumber)
	     {
	         return ((JetUnitNumber)property).getUnit()+".0";
	     }
	     else
	     {
	         return property.toString();
	     }
    }
	
	public boolean isStyleProperty(String key)
	{
	    // Linear, case-sensitive scan of StyleTypeDef.TYPE_NAME.
	    for(int i=0;i<StyleTypeDef.TYPE_NAME.length;i++)
	    {
	        if((StyleTypeDef.TYPE_NAME[i]).equals(key))
	            return true;
	    }
	    return false;
	}
	public String[] getDefaultStyleNameArray()
	{
	    // Returns the shared array itself, so writing to it changes the names every paragraph
	    // uses.
	    return StyleTypeDef.TYPE_NAME;
	}

	/**
	 * Maps each attribute name to its position in the static block below, counting from 0 in
	 * insertion order; adding, removing or reordering a line shifts the number of every name after
	 * it, and one static map serves all paragraphs.
	 */
	private static final HashMap attributeIndexMap=new HashMap(92);
	static
	{
        int index=0;
        attributeIndexMap.put("UnderlineStyle",new Integer(index++));
        attributeIndexMap.put("border-bottom-width",new Integer(index++));
        attributeIndexMap.put("RTFID",new Integer(index++));
        attributeIndexMap.put("Suppressed",new Integer(index++));
        attributeIndexMap.put("SuppressedIfNoRecords",new Integer(index++));
        attributeIndexMap.put("ChildStyle",new Integer(index++));
        attributeIndexMap.put("AnchorDispValue",new Integer(index++));
        attributeIndexMap.put("padding-top",new Integer(index++));
        attributeIndexMap.put("StrikeoutlineColor",new Integer(index++));
        attributeIndexMap.put("UDORenderName",new Integer(index++));
        attributeIndexMap.put("ExportToXLS",new Integer(index++));
        attributeIndexMap.put("TAB_Alignment",new Integer(index++));
        attributeIndexMap.put("padding-bottom",new Integer(index++));
        attributeIndexMap.put("LeftLine",new Integer(index++));
        attributeIndexMap.put("ExportToCSV",new Integer(index++));
        attributeIndexMap.put("UnderlineColor",new Integer(index++));
        attributeIndexMap.put("border-right-width",new Integer(index++));
        attributeIndexMap.put("DisplayName",new Integer(index++));
        attributeIndexMap.put("clear",new Integer(index++));
        attributeIndexMap.put("margin-right",new Integer(index++));
        attributeIndexMap.put("Width",new Integer(index++));
        attributeIndexMap.put("Shadow",new Integer(index++));
        attributeIndexMap.put("SupersubScript",new Integer(index++));
        attributeIndexMap.put("Bold",new Integer(index++));
        attributeIndexMap.put("StrikeoutStyle",new Integer(index++));
        attributeIndexMap.put("Horizontal",new Integer(index++));
        attributeIndexMap.put("Spacing_After",new Integer(index++));
        attributeIndexMap.put("Invisible",new Integer(index++));
        attributeIndexMap.put("HorizontalAlignment",new Integer(index++));
        attributeIndexMap.put("BorderColor",new Integer(index++));
        attributeIndexMap.put("Background",new Integer(index++));
        attributeIndexMap.put("FontSize",new Integer(index++));
        attributeIndexMap.put("padding-left",new Integer(index++));
        attributeIndexMap.put("ObjectIndex",new Integer(index++));
        attributeIndexMap.put("FontFace",new Integer(index++));
        attributeIndexMap.put("TAB_StopPosition",new Integer(index++));
        attributeIndexMap.put("TopLine",new Integer(index++));
        attributeIndexMap.put("ShadowColor",new Integer(index++));
        attributeIndexMap.put("Y",new Integer(index++));
        attributeIndexMap.put("float",new Integer(index++));
        attributeIndexMap.put("X",new Integer(index++));
        attributeIndexMap.put("Alignment",new Integer(index++));
        attributeIndexMap.put("padding-right",new Integer(index++));
        attributeIndexMap.put("border-left-color",new Integer(index++));
        attributeIndexMap.put("border-top-color",new Integer(index++));
        attributeIndexMap.put("margin-top",new Integer(index++));
        attributeIndexMap.put("UDOName",new Integer(index++));
        attributeIndexMap.put("z-order",new Integer(index++));
        attributeIndexMap.put("LinkOrBookMark",new Integer(index++));
        attributeIndexMap.put("BottomLine",new Integer(index++));
        attributeIndexMap.put("TOCAnchor",new Integer(index++));
        attributeIndexMap.put("refMode",new Integer(index++));
        attributeIndexMap.put("margin-left",new Integer(index++));
        attributeIndexMap.put("Height",new Integer(index++));
        attributeIndexMap.put("BorderWidth",new Integer(index++));
        attributeIndexMap.put("TAB_Leader",new Integer(index++));
        attributeIndexMap.put("margin-bottom",new Integer(index++));
        attributeIndexMap.put("StrikeOut",new Integer(index++));
        attributeIndexMap.put("Indentation_Left",new Integer(index++));
        attributeIndexMap.put("Spacing_Before",new Integer(index++));
        attributeIndexMap.put("Indentation_hang",new Integer(index++));
        attributeIndexMap.put("position",new Integer(index++));
        attributeIndexMap.put("Spacing_type",new Integer(index++));
        attributeIndexMap.put("border-left-width",new Integer(index++));
        attributeIndexMap.put("border-bottom-color",new Integer(index++));
        attributeIndexMap.put("Name_",new Integer(index++));
        attributeIndexMap.put("border-top-width",new Integer(index++));
        attributeIndexMap.put("ExternalCSSClassValue",new Integer(index++));
        attributeIndexMap.put("UDOResultName",new Integer(index++));
        attributeIndexMap.put("Italic",new Integer(index++));
        attributeIndexMap.put("id",new Integer(index++));
        attributeIndexMap.put("Underline",new Integer(index++));
        attributeIndexMap.put("Style",new Integer(index++));
        attributeIndexMap.put("Spacing_line",new Integer(index++));
        attributeIndexMap.put("TAB_defaultStop",new Integer(index++));
        attributeIndexMap.put("Indentation_line",new Integer(index++));
        attributeIndexMap.put("Indentation_Right",new Integer(index++));
        attributeIndexMap.put("RightLine",new Integer(index++));
        attributeIndexMap.put("Foreground",new Integer(index++));
        attributeIndexMap.put("RecordLocation",new Integer(index++));
        attributeIndexMap.put("WebStyleGroup",new Integer(index++));
        attributeIndexMap.put("dataInherit",new Integer(index++));
        attributeIndexMap.put("display",new Integer(index++));
        attributeIndexMap.put("border-right-color",new Integer(index++));
        attributeIndexMap.put("WebStyleName",new Integer(index++));
        attributeIndexMap.put("ColumnIndex",new Integer(index++));
        attributeIndexMap.put("RunTimeInstName",new Integer(index++));
        attributeIndexMap.put("StyleName",new Integer(index++));
        attributeIndexMap.put("dataSet",new Integer(index++));
        attributeIndexMap.put("class",new Integer(index++));
        attributeIndexMap.put("RowIndex",new Integer(index++));
        attributeIndexMap.put("ExportToDHTML",new Integer(index++));
        attributeIndexMap.put("Lang",new Integer(index++));
        attributeIndexMap.put("ExternalStyle",new Integer(index++));
        attributeIndexMap.put("ExternalID",new Integer(index++));       

    }
    public HashMap getIndecialMap() 
    {
        // Returns the shared static map itself, so a change made by a caller is seen by every
        // paragraph.
        return attributeIndexMap;
    }

    public HashVector getPropGrpsDesc() 
    {         return null; 
    }
    
}
