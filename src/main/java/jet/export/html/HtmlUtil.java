package jet.export.html;

import com.mirevo.image.encoder.ImageFrame;
import com.mirevo.image.encoder.ImageFrameGrabber;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.export.util.ImageEncoder;
import jet.export.util.ImageGrabber;
import jet.ie.ChartProTextConverter;
import jet.util.FontSets;

/**
 * This class provides    tool functions .
 */
public class HtmlUtil {

    /**
    * Transfers a special string to a HTML string.
    *
    * @param text    the string to transfer.
    *
    * @return the transferred string.
    */
    public static String HTMLEncode(String text)
    {
      StringBuffer buf = new StringBuffer();
      HTMLEncode(text, buf);
      return buf.toString();
    }

   /**
    * prepares filename with valid chars
    * @param name the filename to be decorated
    * @return the escaped filename
    */
   public static String escapeFileName(String name)
   {
    char replace = '-';
    int ms = name.length();
    StringBuffer sb = new StringBuffer();
    for (int idx=0; idx<ms; idx++)
    {
      char c = name.charAt(idx);
      if (c=='\\' || c=='/' || c==':' || c=='*' || c=='?' || c=='\"' || c=='<' || c=='>' || c=='|')
        sb.append(replace);
      else
        sb.append(c);
    }
    return sb.toString();
   }

    /**
    * Transfers a special string to a HTML string.
    *
    * @param text    the string to transfer.
    * @param buf     the output StringBuffer
    *
    */
    public static void HTMLEncode(String text, StringBuffer buf)
    {
      if( text == null )
        return;

      for( int i=0; i < text.length(); i++ )
      {
        char c = text.charAt( i );

        switch( c )
        {
          case '"' :
            buf.append( "&quot;" );
            break;
          case '<' :
            buf.append( "&lt;" );
            break;
          case '>' :
            buf.append( "&gt;" );
            break;
          case '&' :
            buf.append( "&amp;" );
            break;
          case '\'' :
            buf.append( "&#39;" );
            break;
          case ' ' :
            buf.append( "&nbsp;" );
            break;
          case (char)169 :
            buf.append( "&copy;" );
            break;
          case (char)174 :
            buf.append( "&reg;" );
            break;
          default :
          	buf.append( c );
            break;
        }
      }
    }

   /**
    * Gets the pure file name without path information from a file full path and name.
    *
    * getFilename
    * @param filenameWithPath    the full path and file name.
    *
    * @return the pure file name.
    */
   public static String getFilename( String filenameWithPath )
    {
      return new File(filenameWithPath).getName();
    }

   /**
    * Gets the path from a file full path and file name.
    *
    * getFilePath
    * @param filenameWithPath    the file full path and name.
    *
    * @return the path of the file.
    */
   public static String getFilePath( String filenameWithPath )
    {
      String filename = HtmlUtil.getFilename( filenameWithPath );
      return filenameWithPath.substring( 0, filenameWithPath.lastIndexOf( filename ) );
    }

   /**
    * Gets the file name head without directory information.
    *
    * getFilenameHead
    * @param filenameWithPath    the full path and name of file.
    *
    * @return the file name head.
    */
   public static String getFilenameHead( String filenameWithPath )
   {
      final String HTML_ENDS = ".htm";

      String filenameHead =  HtmlUtil.getFilename( filenameWithPath );
      int idx = filenameHead.lastIndexOf( '.' );

      if( idx != -1 && idx != 0)
      {
         String tmp =  filenameHead.substring( idx ).toLowerCase();
         if ( tmp.equals(HTML_ENDS) || tmp.equals( HTML_ENDS + "l" ) )
         {
            filenameHead =  filenameHead.substring( 0, idx );
         }
      }

      return filenameHead;
   }

   /**
    * Gets the suitable English font name for "Font" property from a font name.
    *
    * getFontName
    * @param fontName    the short name of current font.
    *
    * @return the suitable English font name for "Font" property.
    */
   public static String getFontName( String fontName )
   {
      String sheetFontName = (String)fontNameMap.get( fontName.toLowerCase() );
      if (sheetFontName == null || sheetFontName.length() == 0)
      {
         sheetFontName = FontSets.getFont(fontName, Font.PLAIN, 16).getFontName(Locale.ENGLISH);
         fontNameMap.put(fontName, sheetFontName);
      }

      return sheetFontName;
   }

   /**
    * Gets the color string of a color object.
    *
    * getColorString
    * @param color    the object of color.
    *
    * @return    the color string of a color object.
    */
   public static String getColorString( Color color )
   {
      if ( color == null )
      {
         return null;
      }
      else
      {
         return Integer.toHexString( color.getRGB() ).substring( 2 );
      }
   }

   /**
    * Gets the background style tag string of a color object.
    *
    * getHtmlBgColorTags
    * @param bg the object of color.
    *
    * @return the background style tag string of a color object.
    */
   public static String getHtmlBgColorTags( Color bg)
   {
      if ( bg != null )
      {
         StringBuffer tagStr = new StringBuffer();
         tagStr.append ("background-color:#").append( getColorString( bg ) ).append(";");
         return new String(tagStr);
      }

      return "";
   }

   /**
    * Returns the file name without a case-insensitive .html or .htm ending; other names are
    * returned whole.
    */
   public static String getHtmlFileNameHeader( File reportFile )
   {
      String filename = reportFile.getName();
      int len = filename.length();
      String ends = filename.substring(filename.lastIndexOf('.') == -1 ? 0 : filename.lastIndexOf('.'), len);

      if (ends.equalsIgnoreCase( ".html") || ends.equalsIgnoreCase( ".htm") )
      {
         return filename.substring( 0, filename.lastIndexOf('.') );
      }
      else
      {
         return filename;
      }
   }

    /**
    * Creates chart obcject html element
    * @param viewerChartValue the Bundler contains chart parameters
    * @param absoluteX the abslute left position
    * @param absoluteY the abslute top position
    * @param width the chart width
    * @param height the chart height
    * @param drillDownPrefix link prefix
    * @param alt the alternate text of the applet
    * @return html string
    */
	public static String getAppletChartHtmlCodes(Map viewerChartValue, int absoluteX, int absoluteY, int width, int height, String drillDownPrefix,String alt)
        throws IOException
    {
        StringBuffer buf = new StringBuffer(1024);
        buf.append("<applet alt=\"" + alt + "\" code=\"jet.viewerchart1.appletChart.class\" archive=\"chart.jar\" ")
                .append(
            "style=\"position:absolute;left:" + absoluteX + "px;top:" + absoluteY +
                "px;width:" + width + "px; height:" + height + "px;\" ")
                .append(
            "width=\"" + width + "px\" height=\"" + height + "px\" ")
                .append(">");
        if (drillDownPrefix != null)
            buf.append("<param name=\"DrilldownPrefix\" value=\"" + drillDownPrefix +
                "\" />");
        buf.append("\t\t<param name=\"chartValue\" value=\"" + toChartText(
                viewerChartValue) + "\" />\n");
        buf.append("\t\t\tNo Java 2 SDK, Standard Edition v 1.3 support for APPLET!!\r\n");
		buf.append("\t</applet>\n");
        return buf.toString();
    }

    private static String toChartText(Map viewerChartValue) throws IOException
    {
        ChartProTextConverter textConverter = new ChartProTextConverter(
                viewerChartValue);
        textConverter.ziped(false);
        return textConverter.convert();
    }

   static final Map fontNameMap = new HashMap ();
   static {
      fontNameMap.put("default", "Arial" );	//$NON-NLS-1$
      fontNameMap.put("dialog", "Arial" );	//$NON-NLS-1$
      fontNameMap.put("sansserif", "Arial" );	//$NON-NLS-1$
      fontNameMap.put("serif", "'Times New Roman'" );	//$NON-NLS-1$
      fontNameMap.put("helvetica", "sansserif" );	//$NON-NLS-1$
      fontNameMap.put("timesroman", "serif" );	//$NON-NLS-1$
      fontNameMap.put("courier", "'Courier New'" );	//$NON-NLS-1$
      fontNameMap.put("dialoginput", "'Courier New'" );	//$NON-NLS-1$
      fontNameMap.put("zapfdingbats", "WingDings" );	//$NON-NLS-1$
   }


   /**
    * Returns -1 when the font is not TrueType, which tells the caller to take the style from the
    * object's properties instead.
    */
   public static int getFontStyle( String fontName )
   {
      if (FontSets.isTrueType(fontName))
      {
         return FontSets.getTrueTypeFontStyle(fontName);
      }
      else
      {
         return -1;
      }
   }

   /**
    * Returns a bit mask: 1 for bold, 2 for italic.
    */
   public int getRealFontStyle( JRObjectResult jro, String fontName )
   {
      int fontStyle = getFontStyle(fontName);
      int realFontStyle = 0;

      //a truetype face such as "Cambria-Bold" carries its own style, so take the style from the font itself.
      if ( fontStyle != -1 )
      {
         if ( (fontStyle & 1) == 1 )
         {
            realFontStyle |= 1;
         }

         if ( (fontStyle & 2) == 2  )
         {
            realFontStyle |= 2;
         }
      }
      else
      {
         if ( CCUtil.getBooleanPropertyByName(jro, "Bold" ))
            realFontStyle |= 1;

         if ( CCUtil.getBooleanPropertyByName(jro, "Italic" ) )
            realFontStyle |= 2;
      }

      return realFontStyle;
   }

   /**
    * Writes image file to file specified by filePath.
    * @param filePath the image file name with path except the type suffix
    * @param image the image object to be written
    * @param imageFormat the format of image to be writen
    * @return the image file name or <code>null</code> if the image is <code>null</code>
    */
   static String writeImageFile( String filePath, Image image, int imageFormat ) throws IOException
   {
      String imagePath = null;

      if(image != null)
      {
         byte[] imageBuffer;
         String imageSuffix;
         ImageEncoder imageEncoder = new ImageEncoder();

         // 4: gif, 0: jpeg, 3: png; any other value lets the image decide
         if(imageFormat!=4
            &&imageFormat!=0
            &&imageFormat!=3)
         {
            imageFormat = imageFormatFor(image);
         }

         switch(imageFormat)
         {
            case 3:
               imageBuffer = imageEncoder.renderImageToPNG(image);
               imageSuffix = ".png";
               break;
            case 4:
               imageBuffer = imageEncoder.renderImageToGif(image);
               imageSuffix = ".gif";
               break;
            default:
               imageBuffer = imageEncoder.renderImageToJpeg(image);
               imageSuffix = ".jpg";
               break;
         }

         imagePath = filePath + imageSuffix;

         // An exception inside the constructor or while writing still closes the stream through
         // finally, and the file may be left partly written.
         BufferedOutputStream stream = new BufferedOutputStream( new FileOutputStream(imagePath) );

         try
         {
            stream.write(imageBuffer);
         } catch (IOException e)
         {
            throw e;
         }finally{
            stream.close();
         }
      }
      return imagePath;
   }

   /**
    * Checks image data and character to finish a image format guess.
    * @param image the image object to be checked
    * @return the guessed image format: 3 for png, 0 for jpeg, 4 for gif
    */
   static int imageFormatFor(Image image)
   {
      Vector frameVector = new Vector();
      ImageFrameGrabber grabber = new ImageFrameGrabber();
      if ( !grabber.startGrab(image, frameVector) ) return 0;
      //determine image's color model channel
      int channelMax = 0;
      for ( int i = 0; i < frameVector.size(); i++ )
      {
         ImageFrame frame = (ImageFrame)frameVector.elementAt(i);
         channelMax = Math.max( frame.model.getPixelSize(), channelMax );
      }
      ImageGrabber g = new ImageGrabber(image);
      if(channelMax > 8 && g.hasAlpha())
      {
         return 3;
      }
      else if(channelMax > 8 && frameVector.size() ==1)
         return 0;
      return 4;
   }

   /**
    * URL-encodes the parts of a text that lie between URL delimiter characters.
    * @param text    the string.
    *
    * @return the encoded string.
    */
   static String urlEncodeText(String text) throws UnsupportedEncodingException
   {
      StringBuffer buf = new StringBuffer();
      StringBuffer buff = new StringBuffer ();
      String link;
      int length = text.length();
      for (int ls = 0; ls < length; ls++)
      {
         char c = text.charAt(ls);
         switch (c)
         {
         case '&':
         case '/':
         case '<':
         case '>':
         case '(':
         case ')':
         case '{':
         case '}':
         case '\'':
         case ':':
         case ';':
         case '?':
         case '=':
         case '\"':
         case ',':
         case ' ':
            buff.append(URLEncoder.encode(buf.toString(), "utf-8"));
            buff.append(c);
            buf = new StringBuffer ();
            break;
         default:
            buf.append (c);
            break;
         }
      }
      buff.append(buf);
      link = buff.toString();
      return link;
   }

   /**
    * Copy resoruce file to file specified by fileName.
    * @param filePath    the resource file path
    * @param fileName    the name of the file to write
    */
      static void copyResourceToFile(String filePath, String fileName) throws  IOException
      {

         // A missing resource makes the input stream null, and the failure only appears on the
         // first read.
         BufferedInputStream  src = new BufferedInputStream(ClassLoader.getSystemResourceAsStream( filePath ));

         BufferedOutputStream buf = null;

         synchronized(src)
         {
            buf  =  new BufferedOutputStream(new FileOutputStream(fileName));

            try
            {
               copySrc2Dex(src, buf);
            }
            catch (IOException e)
            {
               throw e;
            }finally
            {
               // If src.close throws, buf is left open.
               src.close();
               buf.close();
            }
         }

      }

      protected static void copySrc2Dex(BufferedInputStream src, BufferedOutputStream buf) throws IOException
      {
         int size = 10240;

         byte[] b = new byte[size];

         while((size = src.read(b)) != -1) buf.write(b, 0, size);
      }

}
