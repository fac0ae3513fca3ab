/*
 * Holds the link property of a report object: its value is always a SubReportLinks, and linkType
 * decides whether that value links another report, a URL, a filter or a mail address. toString
 * writes a two-character type prefix followed by a payload. set(String) reads that format back,
 * sets the type and loads the payload into the shared SubReportLinks. For report and filter links,
 * setAsString splits the payload into a report name and sub-links. For URL and mail links,
 * setURLValue(String) splits it into column, stat column, prefix and postfix, which getURLValue
 * encodes again. getValue and getEditor hand out copies of the SubReportLinks rather than the live
 * object.
 */
package jet.report;

import com.mirevo.util.JRLog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditor;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetColumnable;
import jet.controls.JetCustomerProperty;
import jet.controls.JetObject;
import jet.util.DbValueComparer;
import jet.util.JStringToolKit;
import jet.util.LinkPar;

public class JetLink extends JetCustomerProperty implements JetColumnable{
	public static final int LINK_TYPE_REPORT = 0;
	public static final int LINK_TYPE_URL = 1;
	public static final int LINK_TYPE_FILTER = 2;
	public static final int LINK_TYPE_MAIL = 3;

	/**
	 * All four prefixes are two characters long, which set(String) relies on when it strips either
	 * the report or the filter prefix with RPTPREFIX.length().
	 */
	public static final String RPTPREFIX = "0:";
	public static final String URLPREFIX = "1:";
	public static final String FLTPREFIX = "2:";
	public static final String MAILPREFIX = "3:";

	/**
	 * One of the LINK_TYPE_ constants; it picks the format toString writes and the branch
	 * getInspValue takes, and getURLValue returns "" unless it is URL or mail.
	 */
	private int linkType;     //链接类型:内部报表,URL,FILTER,MAIL

	public JetLink(){
		super();
		// Every constructor installs a SubReportLinks whose owner points back here; the methods
		// below cast value to that type without checks.
		linkType = 0;   // default is report link
		this.value = new SubReportLinks();
		((SubReportLinks)this.value).owner = this;
	}

	public JetLink(JetObject obj,String name){
		super(obj,name);
		linkType = 0;
		this.value = new SubReportLinks();
		((SubReportLinks)this.value).owner = this;
	}

   public int getLinkType(){
   	return linkType;
   }

   public void setLinkType( int linkType ){
   	this.linkType = linkType;
   }

/**
 * 用于写入RPT, 给运行环境读.
 */
	public String toString(){
     SubReportLinks link = ((SubReportLinks)this.value);
	  // A report link whose file-name part (first element of parseRptName) is empty becomes "",
	  // meaning no link, while a filter link gets its prefix even with an empty name; an unknown
	  // type also gives "".
	  switch( linkType ){
		case LINK_TYPE_REPORT:
          String tmp = this.getString(link.rptName, link.links);
          String fileName = tmp == null ? null : JetRptField.parseRptName(tmp)[0];
		  if(tmp == null || fileName.length() == 0){
		  	return "";
		  }else{
		    return RPTPREFIX + tmp;	 //""表示不链接.
		  }
		case LINK_TYPE_URL:
    	  return URLPREFIX + getURLValue();
		case LINK_TYPE_FILTER:
		  return FLTPREFIX + this.getString(link.rptName, link.links);
		case LINK_TYPE_MAIL:
		  return MAILPREFIX + getURLValue();
	  }
	  return "";
	}

	/**
	 * 把内部的报表名或者URL地址取出来，用在界面的插入框内。
	 * 回送道内容为: 
	 * 内部报表：报表名  不带路径  例如： aa.rpt
	 * URL：前缀 + 字段名
	 * Filter: 报表名  不带路径  例如： aa.rpt
	 * Mail:   包括前后缀, Mail to:前缀 subject后缀
	 */
	public String getInspValue(){
	   String str            = "";
   	   String blColumnName   = "";

	   // Report and filter show only the file-name part of rptName; URL and mail put the stat
	   // column, when one is set, in place of the plain column between the prefix and, for mail
	   // only, the postfix.
	   switch( linkType ){
		case LINK_TYPE_REPORT:
		case LINK_TYPE_FILTER:
		  str = this.getReportName();
          return str == null ? "" : JetRptField.parseRptName(str)[0];
		case LINK_TYPE_URL:
		  blColumnName   = this.getBLColumnName();
          if( blColumnName != null && blColumnName.length() > 0 ){
          	 str = blColumnName;
          }else{
             str = this.getColumnName();
          }
		  return this.getURLPrefix() + str ;
		case LINK_TYPE_MAIL:
		  blColumnName   = this.getBLColumnName();
          if( blColumnName != null && blColumnName.length() > 0 ){
          	 str = blColumnName;
          }else{
             str = this.getColumnName();
          }
		  return this.getURLPrefix() + str + this.getURLPostfix();
	  }
	  return "";
	}

	/**
	 * 从URL、MAIL链接转换成一个字符串。用于保存。
	 * 格式为: <前缀长度><字段 LinkPar.BL_DELIM 统计字段>前缀后缀
	 * 没有字段时前缀长度为-1.
	 */
	public String getURLValue(){
	  // Report and filter links carry no URL, so the encoding is empty for them; the URL setters
	  // below rebuild urlValue through this method, so the link type must be set first if urlValue
	  // is to be filled.
	  if( linkType != LINK_TYPE_MAIL && linkType != LINK_TYPE_URL ){
	  	return "";
	  }
      SubReportLinks link = (SubReportLinks)this.value;
	  String urlValue    = link.urlPrefix;
	  String prefix      = urlValue == null ? "" : urlValue.trim();

          urlValue           = link.urlPostfix;
	  String postfix     = urlValue == null ? "" : urlValue.trim();

	  String colRef      = link.urlColumnName;      //类似: FIELD1
	  String statColRef  = link.urlBLColumnName;    //类似: 求和
	  // -1 marks that no column is referenced; setURLValue(String) then reads all text after the
	  // field block as prefix and leaves the postfix empty.
	  int prefixLen      = -1;

	  if( colRef != null && colRef.length() > 0 ){
	  	  prefixLen      = prefix.length();
	  }

          // Only the prefix length is stored, so the postfix is whatever follows it. Example:
          // prefix "a?id=" (5 chars), column FIELD1, no stat column, postfix "&x=1" give
          // "<5><FIELD1" + BL_DELIM + ">a?id=&x=1". Prefix and postfix are trimmed first, so their
          // outer spaces are lost.
          String field      = prefix + postfix;
	  String value         = "<" + prefixLen +">";
	  value               += "<" + (colRef == null ? "" : colRef) + LinkPar.BL_DELIM
	                         + (statColRef == null ? "" : statColRef) + ">";
	  value               += field;
	  return value;
	}

	/**
	 * 把getURLValue()存入的String值分解到其他成员.
	 * @param urlValue:类似  <前缀长度><字段 LinkPar.BL_DELIM 统计字段>前缀后缀
	 * 不改变pcs.
	 */
	public void setURLValue( String urlValue ){
          SubReportLinks link = (SubReportLinks)this.value;

	  // Null or blank input clears every URL part and leaves urlValue "".
	  if( urlValue == null || urlValue.trim().length() == 0){
	      link.urlValue = "";
	  	  link.urlColumnName     = "";
	  	  link.urlBLColumnName   = "";
		  link.urlPrefix         = "";
		  link.urlPostfix        = "";
		  return;
	  }

          link.urlValue = urlValue;

	  // The number between the first '<' and the first '>' is the prefix length; text that is not
	  // a number there throws NumberFormatException.
	  int lenOfPrefix = new Integer(
	  		  		urlValue.substring(
						urlValue.indexOf("<") + 1,
						urlValue.indexOf(">")
					)).intValue();

	  //字段分解
	  int posOf_     = urlValue.indexOf("><") + 2;
          // The field block starts after the first "><" and ends at the next '>'; for
          // "<5><FIELD1...>a?id=&x=1" posOf_ is 4.
          int posOf_grt  = urlValue.indexOf(">",posOf_); 
          String blURL   = urlValue.substring(posOf_,posOf_grt);
	  String[] parts = JStringToolKit.splitString( blURL, LinkPar.BL_DELIM );
	  link.urlColumnName = parts[0];
	  // The stat column is only written when the block holds a second, delimiter-separated part.
	  if( parts.length > 1 ){
          	link.urlBLColumnName = parts[1];
	  }

	  //前缀、后缀分解 	(lenOfPrefix == -1)表示没有字段。
	  if( lenOfPrefix == -1){
	  	  // Without a column, all text after the field block becomes the prefix.
	  	  if( (posOf_grt + 1) <= urlValue.length() ){
          	link.urlPrefix  = urlValue.substring( posOf_grt + 1);
          	link.urlPostfix = "";
		  }
	  }else{
	      // With lenOfPrefix 5 in the example, urlPrefix is the 5 characters after the block's '>'
	      // ("a?id=") and urlPostfix the rest ("&x=1").
	      link.urlPrefix  = urlValue.substring( posOf_grt + 1 ,
		  								posOf_grt + 1 + lenOfPrefix);
		  if( posOf_grt + lenOfPrefix + 1 <= urlValue.length() ){
             link.urlPostfix = urlValue.substring( posOf_grt + lenOfPrefix + 1 );
		  }
	  }

	  //把prefix\postfix全空的转为空URL.
	  int nLen = 0;
	  // If column, stat column, prefix and postfix are all blank after trimming, urlValue becomes
	  // "" so that isEmpty treats the link as empty.
	  nLen += link.urlColumnName   == null ? 0: link.urlColumnName.trim().length();; 
	  nLen += link.urlBLColumnName == null ? 0: link.urlBLColumnName.trim().length();
	  nLen += link.urlPrefix       == null ? 0: link.urlPrefix.trim().length();
	  nLen += link.urlPostfix      == null ? 0: link.urlPostfix.trim().length();

	  if( nLen == 0 ){
          link.urlValue = "";  //把内容空的URLValue改成空.
	  }
	}

	/**
	 * 设置URL.
	 * 此时可能需要取Prefix\Postfix
	 */
	public void setURLValue( String prefix, String colRef, String statColRef, String postfix){
          // Parts are stored as given and urlValue is rebuilt from them, so the stored encoding
          // follows the current parts.
          SubReportLinks link = (SubReportLinks)this.value;
	  link.urlPrefix         = prefix;
 	  link.urlColumnName     = colRef;
	  link.urlBLColumnName   = statColRef;
	  link.urlPostfix        = postfix;
          link.urlValue = this.getURLValue();
	}

        /**
         * Each single-part setter rebuilds urlValue the same way; while the type is report or
         * filter the rebuilt value is "".
         */
        public void setURLColumnName( String columnName ){
               ((SubReportLinks)this.value).urlColumnName = columnName;
               ((SubReportLinks)this.value).urlValue = this.getURLValue();
        }

        public void setURLBlColumnName( String blColumnName ){
               ((SubReportLinks)this.value).urlBLColumnName = blColumnName;
               ((SubReportLinks)this.value).urlValue = this.getURLValue();
        }

        public void setURLPrefix( String prefix ){
               ((SubReportLinks)this.value).urlPrefix = prefix;
               ((SubReportLinks)this.value).urlValue = this.getURLValue();
        }

        public void setURLPostfix( String postfix ){
               ((SubReportLinks)this.value).urlPostfix = postfix;
               ((SubReportLinks)this.value).urlValue = this.getURLValue();
        }

        public String getURLPrefix(){
               return ((SubReportLinks)this.value).urlPrefix;
        }

        public String getURLPostfix(){
               return ((SubReportLinks)this.value).urlPostfix;
        }

        public String getColumnName(){
               return ((SubReportLinks)this.value).urlColumnName;
        } 

        public String getBLColumnName(){
               return ((SubReportLinks)this.value).urlBLColumnName;
        }

  /**
   * @return the report name followed by ';' and the LinkPar string of each link,
   * as read back by setAsString.
   */
  public static final String getString(String reportName, Vector links) {
    // A null report name adds nothing, not even the ';'.
    String str = reportName == null ? "" : reportName + ";";

    int size = links.size();
    for (int i = 0; i < size; i++) {
      JetRptSubLink link = (JetRptSubLink) links.elementAt(i);
      // Null BL columns are written as empty strings, and the operator name becomes its code
      // through DbValueComparer; setAsString maps that code back through strOper.
      String blLeft = link.blMainColumn.get() == null ? ""
          : link.blMainColumn.get();
      String blRight = link.blSubColumn.get() == null ? ""
          : link.blSubColumn.get();
      LinkPar lp = new LinkPar(link.sNMainColumn, blLeft,
          DbValueComparer.getOperatorForName(link.sNOperator),
          link.sNSubColumn, blRight);
      // Link strings are appended with no separator of their own; setAsString later cuts this tail
      // at each '}'.
      str += lp.toString();
    }
    return str;
  }
/**
 * Replaces the value object directly: unlike set(String) it fires no change event and sets neither
 * linkType nor the new object's owner.
 */
public void set(jet.report.SubReportLinks n){
  this.value = n;
}

public void set(String str){
  // old and sLink are the same object, because parsing updates the existing SubReportLinks in
  // place; str must not be null.
  Object old = this.value;
  SubReportLinks sLink = (SubReportLinks)this.value;

	// Mail keeps rptName while URL clears it; both then split the payload into column, stat
	// column, prefix and postfix.
	if(str.startsWith(MAILPREFIX)||str.startsWith(URLPREFIX)){
		if( str.startsWith(MAILPREFIX) ){
			linkType = LINK_TYPE_MAIL;
			sLink.urlValue = str.substring(MAILPREFIX.length()); //3:
		}else if( str.startsWith(URLPREFIX) ){
			linkType = LINK_TYPE_URL;
			sLink.urlValue = str.substring(URLPREFIX.length());  //1:
			sLink.rptName = null;
		}
		setURLValue( sLink.urlValue );

	}else{ //报表\过滤器.
		// Text with no known prefix is parsed as a report spec and keeps the current linkType and
		// isFiltered.
		if( str.startsWith(RPTPREFIX) || str.startsWith(FLTPREFIX)){
		   if(str.startsWith(RPTPREFIX)){
			  linkType = LINK_TYPE_REPORT;
		   }
	       if(str.startsWith(FLTPREFIX)){
			  linkType = LINK_TYPE_FILTER;
		   }
		   sLink.isFiltered = str.startsWith(FLTPREFIX);
		   // Both prefixes are two characters, so this strips either one, e.g. "2:a.rpt;" becomes
		   // "a.rpt;".
		   str = str.substring(RPTPREFIX.length());  //0:
		}
		sLink.urlValue   = null;
		// setAsString clears and refills sLink.links; rptName ends up null when str holds no
		// token, as with "".
		String []strs = setAsString(str, sLink.links);
		sLink.rptName = strs[0];
	}

    // The property now counts as set, and both notifications fire only after the value is fully
    // updated.
    this.isnull = false;
    this.propertyChanged(new PropertyChangeEvent(this, getName(), old, sLink));
    this.propertyChanged();
}
		
  /**
   * Example: "a.rpt;X}Y}" returns {"a.rpt"} and leaves two links in the vector, parsed from "X"
   * and "Y".
   */
  public static final String[] setAsString(String line, Vector links){
    StringTokenizer sk = new StringTokenizer(line, ";");
    String[] strs = new String[1];
    // The vector is emptied before parsing, so the caller's links end up holding only what line
    // describes.
    links.removeAllElements();
    if (sk.hasMoreElements()) strs[0] = sk.nextToken();
    while (sk.hasMoreElements()) {
      // The '}' delimiter stays in effect for the rest of the loop; the first such token begins
      // with the ';' that ended the report name.
      String tmp = sk.nextToken("}");
      if (tmp.charAt(0) == ';') {
        // drop the ';' left in front of the token after switching delimiters
        tmp = tmp.substring(1);
      }
      LinkPar lk = new LinkPar(tmp);
      JetRptSubLink link = new JetRptSubLink();
      link.blMainColumn.set(lk.blLeft);
      link.blSubColumn.set(lk.blRight);
      link.sNMainColumn = lk.left;
      link.sNSubColumn = lk.right;
      // lk.oper indexes strOper, turning the numeric operator back into the name that getString
      // converted.
      link.sNOperator = DbValueComparer.strOper[lk.oper];
      links.addElement(link);
    }
    return strs;
  }

	public byte[] toByteArray(){
          // Both this and setByteArray use the platform default charset.
          return this.toString().getBytes();
	}

	public void setByteArray(byte[] bytes){
          this.set(new String(bytes));
	}

	public String getReportName(){
       return ((SubReportLinks)this.value).rptName;
	}

	public PropertyEditor getEditor(){
	  try{
          // The editor class is loaded by name at run time; if loading or creating it fails, the
          // error is logged and null is returned.
          PropertyEditor jle = (PropertyEditor)Class.forName("jet.report.ide.dialog.LinkPanel").newInstance();   	  	 
          SubReportLinks sLink  = new SubReportLinks();
          SubReportLinks sLink2 = (SubReportLinks)this.value;   	  	 

          sLink.rptName    = sLink2.rptName;
          sLink.owner      = this;
          // The editor gets a copy so its edits do not touch this property; Vector.clone is
          // shallow, so the JetRptSubLink elements are shared.
          sLink.links      = (Vector)sLink2.links.clone();
          sLink.urlValue   = sLink2.urlValue;
          sLink.isFiltered = sLink2.isFiltered;

	      sLink.urlBLColumnName = sLink2.urlBLColumnName;
	      sLink.urlColumnName   = sLink2.urlColumnName;
	      sLink.urlPostfix	    = sLink2.urlPostfix;
	      sLink.urlPrefix   	= sLink2.urlPrefix;

          jle.setValue(sLink);
          return jle;
	  }catch(Exception ex){
			JRLog.trace( 6, 6200000, ex);
      	return null;
	  }
	}

    public SubReportLinks getLink(){
       return ((SubReportLinks)this.value);
	}

	public Object getValue(){
		  // Builds the same kind of copy as getEditor: fields copied, the links vector cloned
		  // shallowly, and owner set to this.
		  SubReportLinks sLink1  = new SubReportLinks();
          SubReportLinks sLink2 = (SubReportLinks)this.value;   	  	 

          sLink1.rptName    = sLink2.rptName;
          sLink1.owner      = this;

		  sLink1.urlBLColumnName = sLink2.urlBLColumnName;
		  sLink1.urlColumnName   = sLink2.urlColumnName;
 	      sLink1.urlPostfix	     = sLink2.urlPostfix;
    	  sLink1.urlPrefix   	 = sLink2.urlPrefix;

          sLink1.links      = (Vector)sLink2.links.clone(); //get子报表的链接.	
          sLink1.urlValue   = sLink2.urlValue;
          sLink1.isFiltered = sLink2.isFiltered;
		  
		  return sLink1;
	}

	public Object getObject(){
		return this.getValue();
	}

	//是否内/外部报表连接.
	public boolean linkReport(){
	  return ( linkType == LINK_TYPE_REPORT || linkType == LINK_TYPE_FILTER );
	}

	/**
	   * is it a empty link.
	   */
  public boolean isEmpty() {
        // Empty means no file-name part in rptName and no urlValue; a report link with sub-links
        // but no name still counts as empty.
        SubReportLinks link = (SubReportLinks)this.value;
        return     ( ( link.rptName == null || JetRptField.parseRptName(link.rptName)[0].length() == 0 ) &&
                      ( link.urlValue == null || link.urlValue.length() == 0 )
                   );
    }

  	public boolean isFiltered() {
  		// Decided by linkType alone, not by the isFiltered field that set(String) fills.
  		return linkType == JetLink.LINK_TYPE_FILTER;
    }

    public int getPropType() {
        return 13;
    }

}
