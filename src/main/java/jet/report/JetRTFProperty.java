/*
 * Keeps the RTF text of a report object and parses it only when needed. set stores the raw text
 * and drops any parsed tree. get parses the text once with RTFParser, using the parent's children,
 * and caches the resulting RtfDest as the property object. toString returns the raw text while
 * nothing is parsed, and otherwise writes the parsed tree back out as RTF.
 */
package jet.report;

import jet.log.JRLogger;
import jet.textobj.rtf.RTFParser;

public class JetRTFProperty extends jet.controls.JetProperty {
	/**
	 * Raw RTF as last set; it is kept after parsing, but toString then regenerates output from the
	 * parsed tree.
	 */
	private String text = null;
	private static JRLogger logger = JRLogger.getLogger(JetRTFProperty.class.getName());

public JetRTFProperty() {
	super();
}

/**
 * @param obj jet.controls.JetObject
 * @param name java.lang.String
 */
public JetRTFProperty(jet.controls.JetObject obj, String name) {
	super(obj, name);
}
/**
 * 请大家使用这个函数而不要使用setObject.
 * 设置RTF文本, 解析在get()中进行.
 */
public void set( String rtfText ){
   String old = this.text;
   this.text = rtfText;
   // Dropping the parsed value makes the next get() parse the new text.
   this.value = null;
   this.isnull = (this.text == null);
   this.propertyChanged(new java.beans.PropertyChangeEvent(
      this, this.getName(), old, rtfText));
   this.propertyChanged();
}

/**
 * 设定解析过的RTF内容.
 * @param value jet.textobj.RtfDest
 */
public void setValue( jet.textobj.RtfDest value ){
   this.setObject( value );
}

/**
 * 获取解析过的RTF内容.
 */
public jet.textobj.RtfDest get(){

   // Parses at most once per text, because the result is cached through setValue; on failure the
   // error is logged, null is returned and the next call tries again.
   if( this.getObject() == null && this.text != null ){
      RTFParser parser = null;
      try{
          java.util.Vector nonearr = new java.util.Vector(1);
          // The parser receives a one-element vector holding the parent's children; a parent that
          // is not a JetContainable throws a ClassCastException, which is caught and logged.
          nonearr.addElement( ((jet.controls.JetContainable)this.getParent()).getChildren() );
          // StringBufferInputStream passes on only the low eight bits of each character.
          parser = new RTFParser( new java.io.StringBufferInputStream(this.text), nonearr);
          this.setValue( parser.rtf() );
      }catch( Exception ex ){
          if (logger.isErrorEnabled())
              logger.error( "", ex);
      }
   }
   return (jet.textobj.RtfDest)this.getObject();
}

public String toString(){
     
     // Unparsed text is returned as it is, so printing does not force a parse.
     if( this.getObject() == null && this.text != null){
     	return this.text;
     }

     jet.textobj.RtfDest rtfDest = this.get();

	 if( rtfDest == null ){
	 	return null;
	 }

     java.io.ByteArrayOutputStream bout  = new java.io.ByteArrayOutputStream();
     java.io.DataOutputStream      outs  = new java.io.DataOutputStream(bout);
     String output = null;

     try{
          rtfDest.toRTF(outs);
     }catch( java.io.IOException ex ){
        if (logger.isErrorEnabled())
            logger.error( "", ex);
     }
     output = bout.toString();
     return output;
}

/**
 * Unlike toString, this forces a parse first and returns null when parsing fails, even if text is
 * set.
 */
public String toUnitString(){
	if( this.get() == null ){
		return null;
	}
	return this.toString();
}


static {
       // Loading this class registers a JetTxtFieldImpl with FieldDest.
       jet.textobj.FieldDest.setFieldImpl(new JetTxtFieldImpl());
   }
}
