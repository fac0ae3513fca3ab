package jet.datastream;

import chart.ChartPropertyValues;
import chart.data.ChartDataFilter;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetVector;
import jet.util.MiscTools;

public class JetChartPropertyValues extends ChartPropertyValues {

  // separates whole filters; the single filter entries use "\u0007"
  private static final String FILTER_DELIMITER = new StringBuffer().append(""+(char)("\u0007".charAt(0)+1)).toString();

  //----------------------------------------------------------------------------------------
  //
  // Constants 
  //
  //----------------------------------------------------------------------------------------

  public static final String AXIS_PREFIX = "Axis";
  public static final String WALL_PREFIX = "Wall";
  public static final String BACKGROUND_PREFIX = "Background";


  public static final String TEXTSTYLE_PREFIX = "Text";
  public static final String PENSTYLE_PREFIX = "Pen";
  public static final String FILLPATTERN_PREFIX = "Pattern";


  //----------------------------------------------------------------------------------------
  //
  // Methods 
  //
  //----------------------------------------------------------------------------------------


  public static String getFontSpecialEffect1String(ChartTextStyle labelStyle){
    String name = null;
    if(labelStyle.isEmbossed()) name = "Embossed";
    else if(labelStyle.isEngraved()) name = "Engraved";
    else if(labelStyle.isOutlined() && labelStyle.isShadowed()) name = "Shadowed & Outlined";
    else if(labelStyle.isOutlined()) name = "Outlined";
    else if(labelStyle.isShadowed()) name = "Shadowed";
    else name = "None";
    return name;
  }

  public static String getFontSpecialEffect2String(ChartTextStyle labelStyle){
    String name = null;
    if(labelStyle.isSuperscript()) name = "Superscript";
    else if(labelStyle.isSubscript()) name = "Subscript";
    else name = "None";
    return name;
  }


  public static void setFontSpecialEffect1(ChartTextStyle labelStyle, int selectionIndex){
    switch(selectionIndex){
      case 0: break;
      case 1: labelStyle.toggleEmbossed(); break;
      case 2: labelStyle.toggleEngraved(); break;
      case 3: labelStyle.toggleShadowed(); break;
      case 4: labelStyle.toggleOutlined(); break;
      case 5: {
                labelStyle.toggleShadowed();
                labelStyle.toggleOutlined();
                break;
              }
      default: break;
    }
  }

  public static void setFontSpecialEffect2(ChartTextStyle labelStyle, int selectionIndex){
    switch(selectionIndex){
      case 0: break;
      case 1: labelStyle.toggleSuperscript(); break;
      case 2: labelStyle.toggleSubscript(); break;
      default: break;
    }
  }
  

  public static ChartFillPattern mapFillPattern(String str) {
    ChartFillPattern pattern = null;
    switch (str.charAt(0)) {
    case 'c':
    case 'C':
      String colorStr = str.substring(1, 9);
      Color color = null;
      if (!colorStr.equals("No_Color")) {
        color = MiscTools.mapStringToColor(colorStr);
      }
      pattern = new ChartColorPattern(color);
      float alpha = (float) Integer.valueOf(str.substring(9)).intValue() / 100f;
      ( (ChartColorPattern) pattern).setAlpha(alpha);
      break;
    case 'T':
    case 't':
      String patStr = null;
      if (str.charAt(1) != '0') {
        patStr = str.substring(1, 3);
      }
      else {
        patStr = str.substring(1, 3);
      }
      int pat = Integer.valueOf(patStr);
      colorStr = str.substring(3, 11);
      Color foreground = null;
      if (!colorStr.equals("No_Color")) {
        foreground = MiscTools.mapStringToColor(colorStr);
      }
      colorStr = str.substring(11, 19);
      Color background = null;
      if (!colorStr.equals("No_Color")) {
        background = MiscTools.mapStringToColor(colorStr);
      }
      pattern = new ChartTexturePattern(pat, new ChartColorPattern(foreground), new ChartColorPattern(background));
      alpha = (float) Integer.valueOf(str.substring(19)).intValue() / 100f;
      ( (ChartTexturePattern) pattern).setAlpha(alpha);
      break;
    case 'G':
    case 'g':
      pat = Integer.valueOf(str.substring(1, 3));
      colorStr = str.substring(3, 11);
      Color startColor = null;
      if (!colorStr.equals("No_Color")) {
        startColor = MiscTools.mapStringToColor(colorStr);
      }
      colorStr = str.substring(11, 19);
      Color endColor = null;
      if (!colorStr.equals("No_Color")) {
        endColor = MiscTools.mapStringToColor(colorStr);
      }
      float x1 = (float) Integer.valueOf(str.substring(19,22)).intValue() / 100f;
      float y1 = (float) Integer.valueOf(str.substring(22,25)).intValue() / 100f;
      y1 = 1.0f - y1;
      float x2 = (float) Integer.valueOf(str.substring(25,28)).intValue() / 100f;
      float y2 = (float) Integer.valueOf(str.substring(28,31)).intValue() / 100f;
      y2 = 1.0f - y2;

      String alphaStr = str.substring(31);


      pattern = new ChartGradientPattern(pat);
      ( (ChartGradientPattern) pattern).setStartColor(new ChartColorPattern(startColor));
      ( (ChartGradientPattern) pattern).setEndColor(new ChartColorPattern(endColor));
      ( (ChartGradientPattern) pattern).setStartPoint(new Point2D.Float(x1, y1));
      ( (ChartGradientPattern) pattern).setEndPoint(new Point2D.Float(x2, y2));

      alpha = (float) Integer.valueOf(alphaStr).intValue() / 100f;
      ( (ChartGradientPattern) pattern).setAlpha(alpha);
      break;
    case 'n':
    case 'N':
    default:
      pattern = null;
    }
    return pattern;
  }


  public static String mapPatternString(ChartFillPattern pattern) {
    String patternString = "";
    if (pattern == null) {
      patternString += "n";
    }
    else if (pattern instanceof ChartColorPattern) {
      patternString += "c";
      Color c = ( (ChartColorPattern) pattern).getColor();
      if (c != null) {
        patternString += MiscTools.mapColorToString(c);
      }
      else {
        patternString += "No_Color";
      }

    }
    else if (pattern instanceof ChartTexturePattern) {
      patternString += "t";
      ChartTexturePattern texturePattern = (ChartTexturePattern) pattern;
      int pat = texturePattern.getPattern();
      String patternStr = "";
      if (pat < 10) {
        patternStr = "0";
      }
      patternStr += String.valueOf(new Integer(pat));
      Color foreground = null;
      foreground = texturePattern.getForeground().getColor();
      if (foreground != null) {
        patternStr += MiscTools.mapColorToString(foreground);
      }
      else {
        patternStr += "No_Color";
      }
      Color background = null;
      background = texturePattern.getBackground().getColor();
      if (background != null) {
        patternStr += MiscTools.mapColorToString(background);
      }
      else {
        patternStr += "No_Color";
      }
      patternString += patternStr;

    }
    else if (pattern instanceof ChartGradientPattern) {
      patternString += "g";
      ChartGradientPattern gradientPattern = (ChartGradientPattern) pattern;
      int pat = gradientPattern.getPattern();
      String patternStr = "";
      if (pat < 10) {
        patternStr = "0";
      }
      patternStr += String.valueOf(new Integer(pat));
      Color c1 = gradientPattern.getStartColor().getColor();
      if (c1 != null) {
        patternStr += MiscTools.mapColorToString(c1);
      }
      else {
        patternStr += "No_Color";
      }
      Color c2 = gradientPattern.getEndColor().getColor();
      if (c2 != null) {
        patternStr += MiscTools.mapColorToString(c2);
      }
      else {
        patternStr += "No_Color";
      }
      int x1 = (int)(100.0 * gradientPattern.getStartPoint().getX());
      int x2 = (int)(100.0 * gradientPattern.getEndPoint().getX());
      int y1 = (int)(100.0 * (1.0-gradientPattern.getStartPoint().getY()));
      int y2 = (int)(100.0 * (1.0-gradientPattern.getEndPoint().getY()));
      String x1str = "";
      String y1str = "";
      String x2str = "";
      String y2str = "";
      if( x1 < 10){
        x1str = "00";
      } else if ( x1 < 100){
        x1str = "0";
      }
      x1str += String.valueOf(new Integer(x1));

      if( x2 < 10){
        x2str = "00";
      } else if ( x2 < 100){
        x2str = "0";
      }
      x2str += String.valueOf(new Integer(x2));

      if( y1 < 10){
        y1str = "00";
      } else if ( y1 < 100){
        y1str = "0";
      }
      y1str += String.valueOf(new Integer(y1));

      if( y2 < 10){
        y2str = "00";
      } else if ( y2 < 100){
        y2str = "0";
      }
      y2str += String.valueOf(new Integer(y2));

      patternString += patternStr+x1str+y1str+x2str+y2str;
    }
    if (pattern != null) {
      String alphaStr = "";
      int alphaInt = (int) (pattern.getAlpha() * 100.0f);
      if (alphaInt < 10) {
        alphaStr = "00";
      }
      else if (alphaInt < 100) {
        alphaStr = "0";
      }
      alphaStr += String.valueOf(new Integer(alphaInt));

      patternString += alphaStr;
    }
    return patternString;
  }


  public static ChartFillPattern[] mapPatterns(JetVector vec){
    return mapPatterns(vec.get());
  }

  public static ChartFillPattern[] mapPatterns(Vector vec){
    ChartFillPattern patterns[] = null;
    if(vec != null) {
      int len = vec.size();
      patterns = new ChartFillPattern[len];
      for(int i = 0; i < len; i++){
        patterns[i] = mapFillPattern((String)vec.get(i));
      }
    }
    return patterns;
  }


  public static ChartFillPattern[] mapPatterns(String s){
    StringTokenizer st =  new StringTokenizer(s, "\u0007");
    int len = st.countTokens();
    ChartFillPattern patterns[] = null;

    if(s == null || len <= 0){
      return patterns;
    }
    patterns = new ChartFillPattern[len];
    for(int i = 0; i < len; i++){
      patterns[i] = mapFillPattern(st.nextToken());
    }
    return patterns;
  }

  public static String mapPatternList(ChartFillPattern pattern[]) {
    String s = "";
    if (pattern != null) {
      for (int i = 0; i < pattern.length; i++) {
        if (i != 0)
          s += "\u0007";
        s += mapPatternString(pattern[i]);
      }
    }
    return s;

  }


  public static ChartDataFilter mapChartDataFilter(JetVector vec){
    return mapChartDataFilter(vec.get());
  }

  public static ChartDataFilter mapChartDataFilter(Vector vec){
    ChartDataFilter filter = null;
    if(vec != null && vec.size() > 0){
      int len = vec.size();
      filter = new ChartDataFilter();
      Vector v = new Vector();
      for(int i = 0; i < len; i++){
        String s = (String)vec.get(i);
        Object o[] = new Object[2];
        o[0] = new Integer(Integer.valueOf(s.substring(0,1)).intValue());
        o[1] = s.substring(1);
        v.add(o);
      }
      filter.setFilters(v);
    }

    return filter;
  }

  public static ChartDataFilter mapChartDataFilter(String str) {
    StringTokenizer st = new StringTokenizer(str, "\u0007");
    int len = st.countTokens();
    ChartDataFilter filter = null;
    if (str == null || len <= 0) {
      return filter;
    }
    filter = new ChartDataFilter();
    Vector v = new Vector();
    for (int i = 0; i < len; i++) {
      String s = st.nextToken();
      Object o[] = new Object[2];
      o[0] = new Integer(Integer.valueOf(s.substring(0, 1)).intValue());
      o[1] = s.substring(1);

      v.add(o);
    }
    filter.setFilters(v);
    return filter;
  }


  public static String mapFilterString(ChartDataFilter filter) {
    String filterString = "";
    if (filter != null) {
      for (int i = 0; i < filter.getFilters().size(); i++) {
        if (i != 0) {
          filterString += "\u0007";
        }
        Object[] o = (Object[]) filter.getFilters().get(i);
        filterString += o[0].toString() + o[1].toString();
      }
    }
    return filterString;
  }


  public static ChartDataFilter[] mapChartDataFilters(String str) {
    StringTokenizer st = new StringTokenizer(str, FILTER_DELIMITER);
    int len = st.countTokens();
    ChartDataFilter[] filters = null;
    if (str == null || len <= 0) {
      return filters;
    }
    filters = new ChartDataFilter[len];
    for (int i = 0; i < len; i++) {
      filters[i] = mapChartDataFilter(st.nextToken());
    }
    return filters;
  }

  public static String mapChartDataFilterList(ChartDataFilter filters[]) {
    String str = "";
    if (filters != null) {
      for (int i = 0; i < filters.length; i++) {
        if (i != 0) {
         str += FILTER_DELIMITER;
        }
        str += mapFilterString(filters[i]);
      }
    }
    return str;
  }

  public static int[] mapIconStyles(String s){
    int count = s.length()/2;
    int[] styles = null;
    if(count > 0) styles = new int[count];
    for(int i = 0; i < count; i++){
      styles[i] = Integer.valueOf(s.substring(i*2,i*2+2));
    }
    return styles;
  }

  public static String mapIconStyleList(int[] styles){
    String list = "";
    if( styles != null ){
      for(int i = 0; i < styles.length; i++){
        if(styles[i] < 10) list+="0";
        list += styles[i];
      }
    }
    return list;
  }



  public static int[] mapValueLabelPositions(String s){
    StringTokenizer st =  new StringTokenizer(s, "\u0007");
    int len = st.countTokens();
    int positions[] = new int[len];

    if(s == null || len <= 0){
      return positions;
    }

    for(int i = 0; i < len; i++){
      positions[i] = ((Integer)VALUELABEL_POSITION_ENUMERATIONS.get(st.nextToken())).intValue();
    }
    return positions;
  }

  public static String mapValueLabelPositionList(int[] positions){
    String list = "";
    if(positions != null){
      for(int i = 0; i < positions.length; i++){
        if(i != 0) list+="\u0007";
        list += VALUELABEL_POSITION_INTEGERS.get(new Integer(positions[i]));
      }
    }
    return list;
  }

  public static String getDefaultPatternString(){
    ChartFillPattern[] pats = new ChartFillPattern[COLORLENGTH];
    for(int i = 0; i < COLORLENGTH; i++){
      pats[i] = new ChartColorPattern(new Color(DEFAULTCOLORS[i]));
    }
    return mapPatternList(pats);
  }

  public static String getDefaultAreaPatternString(){
    ChartFillPattern[] pats = new ChartFillPattern[COLORLENGTH];
    for(int i = 0; i < COLORLENGTH; i++){
      pats[i] = new ChartColorPattern(new Color(DEFAULTCOLORS[i]));
      pats[i].setAlpha(1.0f);
    }
    return mapPatternList(pats);
  }

  
  public static void addFilter(ChartDataFilter filter, int decimals, int thousandSep){
    String pattern = "";
    if(decimals > 0 && thousandSep > 0){
      if(filter == null) filter = new ChartDataFilter();
      for(int i = 0; i < decimals; i++){
        if(i == thousandSep) pattern += ".";
        pattern += "#";
      }
    }
    ChartPropertyValues.addFilter(filter, 1, formatDigitGroups(pattern));
  }

  // groups the integer part in threes with "," and keeps the decimal part as is
  private static String formatDigitGroups(String dp){
    int dpi = dp.indexOf(".");
    String dps = "";
    if(dpi == -1){
      dp = dp;
    } else {
      dps = dp.substring(dpi, dp.length());
      dp = dp.substring(0, dpi);     
    }
    String str = "";
    int len = dp.length();
    for(int i = 0; i < len; i++){
      if(i%3 == 0 && i != 0){
        str += ",";
      }
      str += "#";
    }
    char chars[] = str.toCharArray();
    int strLen = str.length();
    char newChars[] = new char[strLen];
    for(int i = 0; i < strLen; i++){
      newChars[i] = chars[strLen-1-i];
    }
    return new String(newChars)+dps;
  }


}
