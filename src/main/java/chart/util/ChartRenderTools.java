package chart.util;

import chart.ChartLabel;
import chart.ChartPropertyValues;
import chart.data.ChartDataFilter;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class ChartRenderTools {
  public static final int NORTH = 0;
  public static final int EAST = 1;
  public static final int SOUTH = 2;
  public static final int WEST = 3;
  public static final int NONE = 4;
  public static final int margine = 0;


  public static String platformKey = "CHARTPLATFORM";
  public static String paperKey = "CHARTCOORDINATEPAPER";
  public static String legendKey = "CHARTLEGEND";
  public static String labelKey = "CHARTLABEL";
  public static String CategoryKey = "CATEGORIES";
  public static String SeriesKey = "SERIES";
  public static String ValueKey = "VALUES";

  public static final String DELIM = "\u0007";
  private static final String SECONDARY_DELIM = new StringBuffer().append("").append((char)(DELIM.charAt(0) + 1)).toString();

  public ChartRenderTools(){
  }

  public static Rectangle2D getStringBounds(String text,
                                            FontRenderContext context,
                                            Font font){
    if(text != null && text.length() > 0){
      Rectangle2D r2d = font.getStringBounds(text,context);
      LineMetrics lm = font.getLineMetrics(text,context);

      r2d.setRect(r2d.getX(),r2d.getY(),Math.ceil(r2d.getWidth()),lm.getHeight());
      return r2d;
    }
    else
      return (new Rectangle2D.Float());
  }

  public static Rectangle2D getStringBounds(String text,
                                            Font font){
    if(text != null && text.length() != 0){
      FontRenderContext context = new FontRenderContext(font.getTransform(),false,true);
      return font.getStringBounds(text,context);
    }
    else
      return (new Rectangle2D.Float());
  }

  public static Rectangle cutRectangle(Rectangle source,Rectangle cutter,int position){
    Rectangle r = new Rectangle();

    switch(position){
      case NORTH:
        r.x = source.x + margine;
        r.y = source.y + cutter.height + margine;
        r.width = source.width - margine;
        r.height = source.height - cutter.height - margine;

        break;
      case SOUTH:
        r.x = source.x + margine;
        r.y = source.y + margine;
        r.width = source.width - margine;
        r.height = source.height - cutter.height - margine;

        break;
      case WEST:
        r.x = cutter.x + cutter.width + margine;
        r.y = source.y + margine;
        r.width = source.width - margine - cutter.width;
        r.height = source.height - margine;

        break;
      case EAST:
        r.x = source.x + margine;
        r.y = source.y + margine;
        r.width = source.width - margine - cutter.width;
        r.height = source.height - margine;

        break;
    }

    return r;
  }

  public static Vector getCoordFromPath(GeneralPath path){
    int x = 0;
    int y = 0;

    Point p = null;
    Vector returnVec = new Vector();
    PathIterator iterator = path.getPathIterator(new AffineTransform());
    float coordinates[] = new float[6];

    while(!iterator.isDone()){
      iterator.currentSegment(coordinates);

      x = (int)coordinates[0];
      y = (int)coordinates[1];

      p = new Point();
      p.setLocation(x,y);

      returnVec.add(p);
      iterator.next();
    }

    return returnVec;
  }

  public static Rectangle calculateTitleAutoPos(Rectangle source,ChartLabel label,int position){
    int width = 0;
    int height = 0;
    int textHeight = 0;
    int textWidth = 0;
    int gap = 0;
    Rectangle rectangle = null;
    String labelText = label.getText();

    if(labelText == null || labelText.length() == 0)
      labelText = "Title";

    Rectangle2D r2d = getStringBounds(labelText,label.getChartTextStyle().getFont());
    textWidth = (int)r2d.getWidth();
    textHeight = (int)r2d.getHeight();
    height = textHeight;
    width = textWidth;

    if(label.getIcon() != null && !label.getIcon().isNoIcon()){
      int iconHeight = label.getIconHeight();
      int iconWidth = label.getIconWidth();
      gap = (int)label.getIconTextGap();

      // grow the text extent by the icon, depending on where the icon sits
      switch(label.getIconAlignment()){
        case 0:
        case 2:
        case 3:
        case 5:
          width += gap + iconHeight;
          height += iconWidth;

          break;
        case 1:
        case 4:
          height = height > iconWidth ? height : iconWidth;
          width += iconHeight;

          break;
        case 6:
        case 7:
          width = width > iconHeight ? width : iconHeight;
          height += gap + iconWidth;

          break;
      }
    }

    rectangle = new Rectangle();

    switch(position){
      case ChartRenderTools.NORTH:
        rectangle.width = width + margine * 2 + 6;
        rectangle.height = height + margine * 2 + 6;
        rectangle.x = source.x +(source.width - rectangle.width) / 2 ;
        rectangle.y = source.y + margine;

        break;
      case ChartRenderTools.SOUTH:
        rectangle.width = width + margine * 2 + 12;
        rectangle.height = height + margine * 2 + 6;
        rectangle.x = source.x +(source.width - rectangle.width) / 2 ;
        rectangle.y = source.y + source.height - rectangle.height - margine;

        break;
      case ChartRenderTools.EAST:
        rectangle.width = height + margine * 2 + 6;
        rectangle.height = width + margine * 2 + 12;
        rectangle.x = source.x + source.width - rectangle.width - margine;
        rectangle.y = source.y + (source.height - rectangle.height) / 2;

        break;
      case ChartRenderTools.WEST:
        rectangle.width = height + margine * 2 + 6;
        rectangle.height = width + margine * 2 + 12;
        rectangle.x = source.x + margine;
        rectangle.y = source.y + (source.height - rectangle.height) / 2;

        break;
    }

    return rectangle;
  }

  public static ChartDataFilter mapChartDataFilter(String filterString){
    if(filterString == null || filterString.equals(""))
      return null;

    StringTokenizer st = new StringTokenizer(filterString,ChartRenderTools.DELIM);
    int countToken = st.countTokens();
    ChartDataFilter chartDataFilter = null;

    if(filterString != null && countToken > 0){
      chartDataFilter = new ChartDataFilter();
      Object object[];
      Vector vector = new Vector();
      String token;

      for(int i = 0;i < countToken;i++){
        token = st.nextToken();
        object = new Object[2];
        object[0] = new Integer(Integer.valueOf(token.substring(0,1)).intValue());
        object[1] = token.substring(1);

        vector.add(object);
      }

      chartDataFilter.setFilters(vector);

      return chartDataFilter;
    }
    else
      return chartDataFilter;
  }

  public static ChartDataFilter[] mapChartDataFilters(String filterString){
    StringTokenizer st = new StringTokenizer(filterString,SECONDARY_DELIM);
    int countToken = st.countTokens();
    ChartDataFilter[] chartDataFilter = null;

    if(filterString != null && countToken > 0){
      chartDataFilter = new ChartDataFilter[countToken];

      for(int i = 0;i < countToken;i++){
        chartDataFilter[i] = mapChartDataFilter(st.nextToken());
      }
    }

    return chartDataFilter;
  }

  public static String mapFilterString(ChartDataFilter filter){
    String filterString = "";

    if(filter != null){
      for(int j = 0;j < filter.getFilters().size();j++){
        if(j != 0)
          filterString += ChartRenderTools.DELIM;

        Object object[] = (Object[])filter.getFilters().get(j);

        filterString += object[0].toString();
        filterString += object[1].toString();
      }

      return filterString;
    }
    else
      return filterString;
  }

  public static String mapChartDataFilterList(ChartDataFilter[] filters){
    String filterString = "";

    if(filters != null){

      for(int i = 0;i < filters.length;i++){
        if(i != 0)
          filterString += SECONDARY_DELIM;

        filterString += mapFilterString(filters[i]);
      }

      return filterString;
    }
    else
      return filterString;
  }

  public static ChartFillPattern mapFillPattern(String patternString){
    ChartFillPattern chartFillPattern = null;

    switch(patternString.charAt(0)){
      case 'n':
      case 'N':
        return null;

      case 'c':
      case 'C':
        String sColor = patternString.substring(1,9);
        Color color = sColor.equals("No_Color") ? null : mapStringToColor(sColor);

        chartFillPattern = new ChartColorPattern(color);
        float fAlpha = Integer.valueOf(patternString.substring(9)).intValue() / 100F;

        ((ChartColorPattern)chartFillPattern).setAlpha(fAlpha);

        break;
      case 't':
      case 'T':
        int textPattern;
        String szpattern;

        if(patternString.charAt(1) != '0'){
          szpattern = patternString.substring(1,3);
          textPattern = Integer.valueOf(szpattern).intValue();
        }
        else
          textPattern = Integer.valueOf(patternString.substring(1,3)).intValue();

        sColor = patternString.substring(3,11);
        color = sColor.equals("No_Color") ? null : mapStringToColor(sColor);

        Color backgroundColor = patternString.substring(11,19).
            equals("No_Color") ? null : mapStringToColor(patternString.substring(11,19));

        chartFillPattern = new ChartTexturePattern(textPattern,new ChartColorPattern(color),new ChartColorPattern(backgroundColor));
        fAlpha = Integer.valueOf(patternString.substring(19)).intValue() / 100F;
        ((ChartTexturePattern)chartFillPattern).setAlpha(fAlpha);

        break;
      case 'g':
      case 'G':
        int gradientPattern = Integer.valueOf(patternString.substring(1,3)).intValue();

        sColor = patternString.substring(3,11);
        color = sColor.equals("No_Color") ? null : mapStringToColor(sColor);
        sColor = patternString.substring(11,19);
        backgroundColor = sColor.equals("No_Color") ? null : mapStringToColor(sColor);

        float x1 = Integer.valueOf(patternString.substring(19,22)).intValue() / 100F;
        float y1 = 1F - Integer.valueOf(patternString.substring(22,25)).intValue() / 100F;
        float x2 = Integer.valueOf(patternString.substring(25,28)).intValue() / 100F;
        float y2 = 1F - Integer.valueOf(patternString.substring(28,31)).intValue() / 100F;
        String stralpha = patternString.substring(31);

        chartFillPattern = new ChartGradientPattern(gradientPattern);
        ((ChartGradientPattern)chartFillPattern).setStartColor(new ChartColorPattern(color));
        ((ChartGradientPattern)chartFillPattern).setEndColor(new ChartColorPattern(backgroundColor));
        ((ChartGradientPattern)chartFillPattern).setStartPoint(new Point2D.Float(x1,y1));
        ((ChartGradientPattern)chartFillPattern).setEndPoint(new Point2D.Float(x2,y2));
        float a = Integer.valueOf(stralpha).intValue() / 100F;

        ((ChartGradientPattern)chartFillPattern).setAlpha(a);

        break;
    }

    return chartFillPattern;
  }

  public static ChartFillPattern[] mapPatterns(String patternString){
    StringTokenizer st = new StringTokenizer(patternString,ChartRenderTools.DELIM);
    int countToken = st.countTokens();
    ChartFillPattern[] chartFillPattern = null;

    if(patternString != null && countToken > 0){
      chartFillPattern = new ChartFillPattern[countToken];

      for(int i = 0;i < countToken;i++){
        chartFillPattern[i] = mapFillPattern(st.nextToken());
      }

      return chartFillPattern;
    }
    else
      return chartFillPattern;
  }

  public static String mapPatternString(ChartFillPattern pattern){
    String patternString = "";

    if(pattern == null)
      patternString += "n";
    else if(pattern instanceof ChartColorPattern){
      patternString += "c";

      Color color = ((ChartColorPattern)pattern).getColor();

      if(color != null)
        patternString += mapColorToString(color);
      else
        patternString += "No_Color";

    }
    else if(pattern instanceof ChartTexturePattern){
      patternString += "t";

      ChartTexturePattern textPattern = (ChartTexturePattern)pattern;
      int iPattern = textPattern.getPattern();

      String str = "";

      if(iPattern < 10)
        str = "0";

      patternString += str + String.valueOf(new Integer(iPattern));
      Color color = textPattern.getForeground().getColor();

      if(color != null)
        patternString += mapColorToString(color);
      else
        patternString += "No_Color";

      color = textPattern.getBackground().getColor();

      if(color != null)
        patternString += mapColorToString(color);
      else
        patternString += "No_Color";

    }
    else if(pattern instanceof ChartGradientPattern){
      patternString += "g";

      ChartGradientPattern gradientPattern = (ChartGradientPattern)pattern;
      int iPattern = gradientPattern.getPattern();

      String str = "";
      String str1 = "";
      String str2 = "";
      String str3 = "";
      String str4 = "";

      if(iPattern < 10)
        str = "0";

      patternString += str + String.valueOf(new Integer(iPattern));

      Color color = gradientPattern.getStartColor().getColor();

      if(color != null)
        patternString += mapColorToString(color);
      else
        patternString += "No_Color";

      color = gradientPattern.getEndColor().getColor();

      if(color != null)
        patternString += mapColorToString(color);
      else
        patternString += "No_Color";

      int x1 = (int)(gradientPattern.getStartPoint().getX() * 100.0);
      int y1 = (int)((1 - gradientPattern.getStartPoint().getY()) * 100.0);
      int x2 = (int)(gradientPattern.getEndPoint().getX() * 100.0);
      int y2 = (int)((1 - gradientPattern.getEndPoint().getY()) * 100.0);

      if(x1 < 10)
        str1 = "00";
      else if(x1 < 100)
        str1 = "0";

      patternString += str1 + String.valueOf(new Integer(x1));

      if(y1 < 10)
        str2 = "00";
      else if(y1 < 100)
        str2 = "0";

      patternString += str2 + String.valueOf(new Integer(y1));

      if(x2 < 10)
        str3 = "00";
      else if(x2 < 100)
        str3 = "0";

      patternString += str3 + String.valueOf(new Integer(x2));

      if(y2 < 10)
        str4 = "00";
      else if(y2 < 100)
        str4 = "0";

      patternString += str4 + String.valueOf(new Integer(y2));
    }

    if(pattern != null){
      int alpha = (int)(pattern.getAlpha() * 100);

      String str = "";

      if(alpha < 10)
        str = "00";
      else if(alpha < 100)
        str = "0";

      patternString += str + String.valueOf(new Integer(alpha));
    }

    return patternString;
  }

  public static String mapPatternList(ChartFillPattern[] patterns){
    String patternString = "";

    if(patterns != null){

      for(int i = 0;i < patterns.length;i++){
        if(i != 0)
          patternString += ChartRenderTools.DELIM;

        patternString += mapPatternString(patterns[i]);
      }

      return patternString;
    }
    else
      return patternString;
  }

  public static String mapColorToString(Color color){
     return "0x" + Integer.toHexString(0x1000000 | (color.getRGB() & 0xFFFFFF)).substring(1);
  }

  public static Color mapStringToColor(String hexString){
    if(hexString.length() > 2 && hexString.substring(0,2).equals("0x"))
      return new Color(Integer.parseInt(hexString.substring(2),16));
    else
      return new Color(Integer.parseInt(hexString));
  }

  public static void setFontSpecialEffect1(ChartTextStyle style,int type){
    switch (type) {
      case 0:
      default:
        return;

      case 1:
        style.toggleEmbossed();

        break;
      case 2:
        style.toggleEngraved();

        break;
      case 3:
        style.toggleShadowed();

        break;
      case 4:
        style.toggleOutlined();

        break;
      case 5:
        style.toggleShadowed();
        style.toggleOutlined();
    }
  }

  public static void setFontSpecialEffect2(ChartTextStyle style,int type){
    switch(type){
      case 0:
      default:
        break;
      case 1:
        style.toggleSuperscript();
        break;
      case 2:
        style.toggleSubscript();
        break;
    }
  }

  public static float[] mapRotationMatrix(String str){
    StringTokenizer st = new StringTokenizer(str,ChartRenderTools.DELIM);
    int countToken = st.countTokens();
    float[] rotationMatrix = null;

    if(str != null && countToken > 0){
      rotationMatrix = new float[countToken];

      for(int i = 0;i < countToken;i++){
        rotationMatrix[i] = Float.parseFloat(st.nextToken());
      }

      return rotationMatrix;
    }
    else
      return rotationMatrix;
  }

  public static float[][] formatMinorTickMark(float[][] points,float[][] underPoints,float displacement){
    if(points == null || underPoints == null)
      return null;

    int length = points.length;
    int firstSharedIndex = 0;
    int lastSharedIndex = 0;
    float[][] coordinates;

    if(firstSharedIndex == 0 && lastSharedIndex == 0)
      coordinates = new float[length - 1][2];
    else if(firstSharedIndex != 0 && lastSharedIndex != 0){
      coordinates = new float[length + 1][2];

      coordinates[length - 1] = interpolatePoint(points[0],underPoints[0],displacement);
      coordinates[length] = interpolatePoint(points[length - 1],underPoints[1],displacement);
    }
    else{
      coordinates = new float[length][2];

      if(firstSharedIndex != 0)
        coordinates[length - 1] = interpolatePoint(points[0],underPoints[0],displacement);
      else{
        coordinates[length - 1] = interpolatePoint(points[length - 1],underPoints[1],displacement);
      }
    }

    for(int i = 0;i < length - 1;i++){
      coordinates[i][0] = (points[i][0] + points[i + 1][0]) / 2F;
      coordinates[i][1] = (points[i][1] + points[i + 1][1]) / 2F;
    }

    return coordinates;
  }

  // point on the segment from point1 to point2 that lies displacement short of point2
  private static float[] interpolatePoint(float[] point1,float[] point2,float displacement){
    float[] point = new float[2];
    float width = (float)Math.sqrt(Math.pow((point1[1] - point2[1]),2) + Math.pow((point1[0] - point2[0]),2));

    float temp = (float)(width - displacement) / (float)width;

    point[0] = point1[0] + temp * (point2[0] - point1[0]);
    point[1] = point1[1] + temp * (point2[1] - point1[1]);

    return point;
  }

  public static ChartDataFilter constructPercentFilter(ChartDataFilter filterOld,boolean boolTwoDigit){
    ChartDataFilter filterNew = null;

    if(filterOld != null && filterOld.getFilters().size() != 0){
      filterNew = new ChartDataFilter((Vector)(((Vector)filterOld.getFilters()).clone()));
      List vecs = filterNew.getFilters();

      int num = vecs.size();

      for(int i = 0;i < num;i++){
        Object[] obj = (Object[])vecs.get(i);

        int ifuncType = ((Integer)obj[0]).intValue();

        // 1 is the percentage filter type
        if(ifuncType == 1){
          obj = new Object[2];
          obj[0] = new Integer(1);

          if(boolTwoDigit)
            obj[1] = "0.00\u0025";
          else
            obj[1] = "0\u0025";

          vecs.set(i,obj);
        }
      }

      filterNew.init();

      return filterNew;
    }

    filterNew = new ChartDataFilter();

    if(boolTwoDigit)
      ChartPropertyValues.addFilter(filterNew,1,"0.00\u0025");
    else
      ChartPropertyValues.addFilter(filterNew,1,"0\u0025");

    return filterNew;
  }
}
