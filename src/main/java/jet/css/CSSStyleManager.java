package jet.css;

import com.mirevo.dom.css.JCSSStyleSheet;
import com.mirevo.dom.css.impl.JCSSStyleSheetImpl;
import com.mirevo.util.JRLog;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;

import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.css.CSSValue;

public class CSSStyleManager {
	static CSSStyleManager instance = null;

	CssStyleSheetManager styleSheetManager = CssStyleSheetManager.getCSSStyleSheetManager();

	CSSStyleManager(){}

  public static CSSStyleManager getCSSStyleManager() {

    if (instance == null)
      instance = new CSSStyleManager();
    return instance;

	}

	public String getStyleName(String name) {

		return (String) styleNames.get(name);

	}

	public CSSStyleSheet getCSSStyleSheet(Vector keys) {
	  String key = joinKeys(keys);
	  if (!styleNames.containsKey(key)) {

		  String cssFile = newStyleFileName();
			styleNames.put(key, cssFile);

			CSSStyleSheet sss = null;

			CSSStyleSheet css = null;
			int i;
			for(i=0; (css==null || css.getCssRules().getLength()==0) &&
			          i<keys.size(); i++)
			{
			  css = getCSSStyleSheetManager().getCSSStyleSheet(resolveStylePath((String)keys.get(i)));
			}

			if (css != null) {
				if (keys.size() > i)
				  sss = ((JCSSStyleSheet) css).duplate();
				else
					sss = css;

				for (int j=i; j<keys.size(); j++) {
					CSSStyleSheet src = getCSSStyleSheetManager().getCSSStyleSheet(resolveStylePath((String)keys.get(j)));
					if (src != null && src.getCssRules().getLength()!=0)
						((JCSSStyleSheetImpl)sss).mergeIngorePRI((JCSSStyleSheetImpl)src);
				}
			}

			if (sss != null) {
				styleSheetManager.putFileToStyle(new File(resolveStylePath(cssFile)), sss);
				styleSheetManager.putFileToMdTm(new File(resolveStylePath(cssFile)), new Long(new File(resolveStylePath(cssFile)).lastModified()));
			}
			return sss;
		} else {
			String cssFile = (String)styleNames.get(key);
			return styleSheetManager.getCSSStyleSheet(resolveStylePath(cssFile));
		}
	}

  private String separator = "\u0007";
  private String joinKeys( Vector keys )
  {
    String result = "";
    //combine the elements with a separator
    int num = keys.size();
    for ( int i = 0; i < num; i++ )
    {
      result += keys.elementAt( i );
      if ( i != num - 1 ) result += separator;
    }
    return result;
  }

  private String newStyleFileName( )
  {
    return "style" + styleNames.size() + ".css";
  }

	private String resolveStylePath( String filename )
	{
	  String fullname = filename;
	  String simplePath = filename.toLowerCase();
	  if( !( simplePath.endsWith( "<CSS>".toLowerCase() ) || simplePath.endsWith( "*".toLowerCase() ) ) )
	  {
		File f = new File( filename );
		if ( !f.isAbsolute() ) fullname = Env.stylePath + f.getName();
	  }
	  else
	  {
		fullname = CssStyleSheetManager.getSuportStyleFullPath( filename );
	  }

	  if ( fullname == null ) return null;
	  if ( fullname.endsWith( "*.css" ) ) return null;
	  if ( !( fullname.endsWith( ".css" ) || fullname.endsWith( "_stl.xsd" ) ) )
		fullname = fullname.concat( "_stl.xsd" );

	  JRLog.trace( 6, "Get full style name: " + fullname );
	  return fullname;
	}

  private static Hashtable styleNames = new Hashtable();

  public CssStyleSheetManager getCSSStyleSheetManager()
  {
    return styleSheetManager;
  }

  private static Vector declareValues = new Vector();


	public static CSSValue findDeclareValue(CSSValue cssVal){
    for (int i=0; i<declareValues.size(); i++){
      if (cssVal.getCssText().equals(((CSSValue)declareValues.get(i)).getCssText())){
        return (CSSValue)declareValues.get(i);
      }
    }
    return null;
  }
  public static void addDeclareValue(CSSValue cssVal){
    declareValues.add(cssVal);
  }
}
