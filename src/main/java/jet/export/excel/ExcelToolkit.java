/*
 * Static helpers for the xls export. getY turns a result's Y into a coordinate relative to its
 * page, section or embedded subreport, and createKey packs two ints into one long that the
 * getFactor methods unpack. The other helpers encode images as PNG or JPEG, strip spaces, convert
 * colors, clamp negatives and pick font property names by result type.
 */
package jet.export.excel;

import java.awt.Color;
import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEncoder;
import jet.udos.JHyperLinkRslt;
import jet.util.JpegEncoder;
import jet.util.MessageDigestMaker;

/**
 * A toolkit class including several usual and custom util methods for the xls component.
 */
public class ExcelToolkit{


  /**
   * One digest maker, shared by every genImageKey call.
   */
  private static MessageDigestMaker Compress = new  MessageDigestMaker();

/**
  * 返回这个元素在EXCEL输出时的Y坐标
  */
    public static int getY(JRVisiableResult rslt,int height){
            int sl = 0;
            int sty = 0;

            if(rslt.getParent() instanceof DSPage){
                return rslt.getY() ;
            }else{

                if(rslt instanceof DSSection){
                    JRObjectResult parent = (JRObjectResult)((JRVisiableResult)rslt).getParent();
                    // Short-circuiting keeps the DSSubReport cast from running unless the parent
                    // type is 45, or 33 with Embedded set.
                    if((parent.getObjectType() == 45 ||
                        (parent.getObjectType() == 33 && CCUtil.getBooleanPropertyByName(rslt, "Embedded")))
                        && ((DSSubReport) parent).getStartLocation() != 0){
                        DSSubReport _sr = (DSSubReport) parent;
                        sl = _sr.getStartLocation();
                        int ty = Math.max(sty,rslt.getY()-sl);
                        if(ty >0){
                            return ty;
                        }else{
                            return 0;
                        }
                    }else{
                        return (rslt.getY() - height);
                    }

                }else if(rslt instanceof DSTable){
                    return rslt.getY();
                }else{
                    // A result that is neither a section nor a table maps to 0 when its start Y
                    // position is non-zero.
                    if(rslt.getStartYPos() == 0){
                        return (rslt.getY() - height);
                    }else{
                        if(!(rslt instanceof DSSection)){
                            return 0;
                        }
                        return sty;
                    }
                }

            }

    }

/**
 * 以两个int因子生成一个long型的key
 */
    public static long createKey(int factor1, int factor2){
        // createKey(2, 7) gives 2*2^32+7 = 8589934599. getFactor1FromKey shifts this back to 2,
        // and getFactor2FromKey keeps the low 32 bits, 7. factor2 is added as a signed int.
        return ((long)factor1<<32) + factor2;
    }

/**
 * 分解一个long型的key
 */
    public static int getFactor1FromKey(long l) {
        return (int)(l>>32);
    }
    public static int getFactor2FromKey( long key ){
        return (int)key;
    }

/**
 * 分别以PNG及JPG格式对一个image进行编码,编码成功以byte[]的方式返回
 */
    public static byte[] encodeImg( Image vm_img ) throws IOException{
      return new ImageEncoder().renderImageToPNG(vm_img);
    }
  public static byte[] encodeImg2( Image vm_img ) throws IOException{
            ByteArrayOutputStream _out = new ByteArrayOutputStream();
            JpegEncoder img_enc = new JpegEncoder(vm_img , 80 , _out);
            // The bytes are read from the stream only after Compress has written into it.
            img_enc.Compress();
            byte[] buf = _out.toByteArray();
            _out.close();
            return buf;
  }


/**
 * 去掉所有的空格.
 */
    public static String trimSpace( String s )  {
        String ret = s;
        int index = 0;
        // Each pass finds the next space, counts the run of spaces after it and cuts the whole
        // run. index stays put because the text after the cut shifts left. For example, "a  b c"
        // becomes "ab c", then "abc". Only ' ' is removed, so tabs stay, and a null s throws
        // NullPointerException.
        while( (index = ret.indexOf(' ',index)) != -1 ){
            int rev = 1;
            for (int i=index+1;i<ret.length();i++){
                if (ret.charAt(i)==' '){
                    rev++;
                }else{
                    break;
                }
            }
            ret = ret.substring(0,index) + ret.substring(index + rev);
        }
        return ret;
    }


/**
 * 变换color到excel中表示的十六进制数字
 */
  public static int calculateColor( Color rslt ) {
    // Masking drops the alpha byte, so opaque red 0xFFFF0000 becomes 0xFF0000.
    return rslt.getRGB()&0xffffff;
  }


 public static int checkIntValue( int tmpV ){
    // Negative values clamp to 0; 0 and positive values pass through unchanged.
    if(tmpV < 0){
      return 0;
    }else{
      return tmpV;
    }
  }


/**
 * FONT属性名常量
 */
    private final static String FONT_FACE = "FontFace";
    private final static String FONT_SIZE = "FontSize";
    private final static String FONT_BOLD = "Bold";
    private final static String FONT_ITALIC = "Italic";

  /**
   * Hyperlink results name their font properties in lower camel case, and all other results use
   * the constants above.
   */
  public static String getFontFacePropertyNamebyObject(JRVisiableResult rslt) {
    if (rslt instanceof JHyperLinkRslt){
      return "fontFace";
    }
    return FONT_FACE;
 }

  public static String getFontSizePropertyNamebyObject(JRVisiableResult rslt) {
    if (rslt instanceof JHyperLinkRslt){
      return "fontSize";
    }
    return FONT_SIZE;
 }

  public static String getFontBoldPropertyNamebyObject(JRVisiableResult rslt) {
    if (rslt instanceof JHyperLinkRslt){
      return "fontBold";
    }
    return FONT_BOLD;
 }

  public static String getFontItalicPropertyNamebyObject(JRVisiableResult rslt) {
    if (rslt instanceof JHyperLinkRslt){
      return "fontItalic";
    }
    return FONT_ITALIC;
 }

  public static void waitImage( Image vm_img )  {
      ExportUtil.waitImage( vm_img  );
  }


    public static int[] getContainerWH(DSContainer container){
        // Returns the same width and height whatever container is passed.
        return new int[]{5000 , 1600};
    }
    public static int genImageKey( Image image ){
        // The key is the int value of the shared digest of the image, passed through Math.abs.
        return Math.abs(Compress.generate(image).intValue());
    }

}
