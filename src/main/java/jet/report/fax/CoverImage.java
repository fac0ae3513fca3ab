/*
 * Renders a fax cover page onto a fixed-size, one-bit-per-pixel image. The fields are filled
 * through the constructor or the setters. Each call to getCoverImage redraws the whole page onto
 * the same image, so fields changed between calls show up on the next call. drawCover lays out,
 * from top to bottom, a large "Fax" title, labelled rows for To/From, Fax/Phone, Date/Pages,
 * Company and Re, a row of four checkboxes, and finally the wrapped comments.
 */
package jet.report.fax;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import jet.ReportEnv;

class CoverImage
{
  /**
   * Page size in pixels; every layout position in drawCover is derived from these two values.
   */
  private int width = 1728;
  private int height = 2387;
  private int totalPage;
  /**
   * No method here changes scale, so the filled and clipped area always equals the full image
   * size.
   */
  private double scale = 1;
  private Image image = null;
  private String from = "";
  private String to = "";
  private String faxNum = "";
  private String phone = "";
  private String date = "";
  private String re = "";
  private String company = "";
  private String comments = "";
  private boolean urgent = false;
  private boolean forReview = false;
  private boolean pleaseComment = false;
  private boolean pleaseReply = false;

  /**
   * nameFont is used for labels and the title, valueFont for field values, and commentsFont for
   * the comments body. The checkbox captions use a fixed monospaced font instead.
   */
  private String nameFont = "SansSerif";
  private String valueFont = "SansSerif";
  private String commentsFont = "Monospaced";

  public CoverImage()
  {
    // A binary image keeps only black and white pixels, which matches the white fill and black
    // drawing used in drawCover.
    image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
  }
  public CoverImage(String faxNum,String from,String to,String company,String phone,String date,String re,
					String comments,boolean urgent,boolean forReview,boolean pleaseComment,boolean pleaseReply,int totalPage)
  {
	  this();
	  // A null argument leaves the empty-string default in place, so these strings are never null
	  // when drawn after constructor use alone.
	  if(faxNum!=null)
		  this.faxNum = faxNum;
	  if(from!=null)
		  this.from = from;
	  if(to!=null)
		  this.to = to;
	  if(company!=null)
		  this.company = company;
	  if(phone!=null)
		  this.phone = phone;
	  if(date!=null)
		  this.date = date;
	  if(re!=null)
		  this.re = re;
	  if(comments!=null)
		  this.comments = comments;
	  this.urgent = urgent;
	  this.forReview = forReview;
	  this.pleaseComment = pleaseComment;
	  this.pleaseReply = pleaseReply;
	  this.totalPage = totalPage;
  }

  public void setCompany(String company)
  {
	  this.company = company;
  }
  public void setFrom(String from)
  {
	  this.from = from;
  }
  public void setTo(String to)
  {
	  this.to = to;
  }
  public void setFaxNmu(String faxNum)
  {
	  this.faxNum = faxNum;
  }
  public void setPhone(String phone)
  {
	  this.phone = phone;
  }
  public void setComments(String comments)
  {
	  this.comments = comments;
  }
  public void setDate(String date)
  {
	  this.date = date;
  }
  public void setRe(String re)
  {
	  this.re = re;
  }  
  public void setTotalPage(int totalPage)
  {
	  this.totalPage = totalPage;
  }
  public void setNameFont(String nameFont)
  {
	  this.nameFont = nameFont;
  }
  public void setValueFont(String valueFont)
  {
	  this.valueFont = valueFont;
  }
  public void setCommentsFont(String commentsFont)
  {
	  this.commentsFont = commentsFont;
  }
  /**
   * Draws before returning, so the image returned always reflects the current fields; the same
   * Image object is returned on every call.
   */
  public Image getCoverImage()
  {
	  this.drawCover();
	  return image;
  }
  private void drawCover()
  {
	// With width 1728: dx is 172 and w is 1384. contactX1 is 345 (second column, values),
	// contactX3 is 806 (third column, labels), contactX2 is 959 (fourth column, values), and
	// tItemX is 369 (the wider Company value).
	int dx = width/10;
    int startX = dx, w = width - 2 * dx;
    int contactX1 = startX + w/8;
    int contactX3 = contactX1 + w/3;
    int contactX2 = contactX3 + w/9;
    int tItemX = startX + w/7;
    int startY = height / 6;

    int scaledWidth  = (int) (this.width  * this.scale);
    int scaledHeight = (int) (this.height * this.scale);

    Graphics g = this.image.getGraphics();

    // Nicer rendering where Graphics2D is available
    if (g instanceof Graphics2D)
    {
      Graphics2D g2d = (Graphics2D) g;
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			    RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
			    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g = (Graphics)g2d;
    }

    // Fill in the background color
    g.setColor(Color.white);
    g.fillRect(0, 0, scaledWidth, scaledHeight);
    g.clipRect(0, 0, scaledWidth, scaledHeight);
    g.setColor(Color.black);

    // The base font size follows from the usable width; for w 1384 this gives (int)(1384/34.8) =
    // 39.
    int size = (int) ((float)w / (15 * 2.32f));
    Font ft0 = new Font(this.nameFont, Font.BOLD, size),
		 ft1 = new Font(this.valueFont, Font.PLAIN, size),
	     ft2  = new Font(this.nameFont, Font.BOLD, 5 * size);
    // Top margin: height/6 is 397 for height 2387, but it is capped at 200. The title baseline
    // then lands at 200 + 6*39 = 434.
    int fm = this.height / 6;
    if(fm > 200)
		fm = 200;
    startY = fm + 6 * size;
    g.setFont(ft2);
    g.drawString("Fax", (int) (0.5 * startX) ,startY);
    startY = startY + 3 * size;
    int itemValueX = contactX1;
    g.setFont(ft0);
    g.drawString("To:",startX, startY);
    g.setFont(ft1);
    g.drawString(this.to,itemValueX,startY);
    itemValueX = contactX3;
    g.setFont(ft0);
    g.drawString("From:",itemValueX,startY);
    itemValueX = contactX2;
    g.setFont(ft1);
    g.drawString(this.from,itemValueX,startY);
    // Each row ends with a rule a third of a font size below its baseline, and the next baseline
    // sits two font sizes lower. With size 39, the first row at 551 gets a rule at 564 and the
    // next row at 642.
    startY = startY + size/3;
    g.drawLine(startX, startY,startX + w, startY);
    startY = startY + 2 * size;
    itemValueX = startX;
    g.setFont(ft0);
    g.drawString("Fax:",itemValueX,startY);
    itemValueX = contactX1;
    g.setFont(ft1);
    g.drawString(this.faxNum,itemValueX,startY);
    itemValueX = contactX3;
    g.setFont(ft0);
    g.drawString("Phone:",itemValueX,startY);
    itemValueX = contactX2;
    g.setFont(ft1);
    g.drawString(this.phone,itemValueX,startY);
    startY = startY + size/3;
    g.drawLine(startX, startY,startX + w, startY);
    startY = startY + 2 * size;
    itemValueX = startX;
    g.setFont(ft0);
    g.drawString("Date:",itemValueX,startY);
    itemValueX = contactX1;
    g.setFont(ft1);
    g.drawString(this.date,itemValueX,startY);
    itemValueX = contactX3;
    g.setFont(ft0);
    g.drawString("Pages:",itemValueX,startY);
    itemValueX = contactX2;
    g.setFont(ft1);
    g.drawString(String.valueOf(this.totalPage),itemValueX,startY);
    startY = startY + size/3;
    g.drawLine(startX, startY,startX + w, startY);
    startY = startY + 2 * size;
    itemValueX = startX;
    g.setFont(ft0);
    g.drawString("Company:",itemValueX,startY);
    itemValueX = tItemX;
    g.setFont(ft1);
    g.drawString(this.company,itemValueX,startY);
    startY = startY + size/3;
    g.drawLine(startX, startY,startX + w, startY);
    startY = startY + 2 * size;
    itemValueX = startX;
    g.setFont(ft0);
    g.drawString("Re:",itemValueX,startY);
    itemValueX = contactX1;
    g.setFont(ft1);
    g.drawString(this.re,itemValueX,startY);
    startY = startY + size/3;
    g.drawLine(startX, startY,startX + w, startY);
    startY = startY + 2 * size;
    itemValueX = startX;
    // Checkbox captions use four fifths of the base size; for 39 this is 32, with ty = 26 as the
    // caption baseline offset.
    int fontSize = size - size/5 ;
    g.setFont(new Font("Monospaced", Font.BOLD, fontSize));
    // A NullPointerException anywhere in this block is logged and the rest of the block is
    // skipped, so drawing resumes at the Comments heading without the rule below the checkboxes.
    try{
        Image im1 = new ImageIcon(ReportEnv.templatePath+"check.jpg").getImage() ,
              im2 = new ImageIcon(ReportEnv.templatePath+"uncheck.jpg").getImage();
      int ty = fontSize - fontSize/5;
      if(this.urgent){
          g.drawImage(im1,itemValueX,(int)(startY+0.2*fontSize), null);
      }else{
          g.drawImage(im2,itemValueX,(int)(startY+0.2*fontSize), null);
      }
      // Each caption starts one font size to the right of its box. The next box is placed by a
      // fixed multiple of the font size: with 32 and 26, the boxes sit at x 172, 460, 830 and
      // 1252.
      itemValueX = itemValueX + fontSize ;
      g.drawString("Urgent",itemValueX,startY + ty);
      itemValueX = itemValueX + fontSize*8;
      if(this.forReview){
          g.drawImage(im1,itemValueX,(int)(startY+0.2*fontSize), null);
      }else{
          g.drawImage(im2,itemValueX,(int)(startY+0.2*fontSize), null);
      }
      itemValueX = itemValueX + fontSize ;
      g.drawString("For Review",itemValueX,startY + ty);
      itemValueX = itemValueX + ty*13 ;
      if(this.pleaseComment){
          g.drawImage(im1,itemValueX,(int)(startY+0.2*fontSize), null);
      }else{
          g.drawImage(im2,itemValueX,(int)(startY+0.2*fontSize), null);
      }
      itemValueX = itemValueX + fontSize ;
      g.drawString("Please Comment",itemValueX,startY + ty);
      itemValueX = itemValueX + ty*15 ;
      if(this.pleaseReply){
          g.drawImage(im1,itemValueX,(int)(startY+0.2*fontSize), null);
      }else{
          g.drawImage(im2,itemValueX,(int)(startY+0.2*fontSize), null);
      }
      g.drawString("Please Reply",itemValueX + fontSize,startY + ty);
      startY = startY + 2 * fontSize;
      g.drawLine(startX, startY,startX + w, startY);
      im1 = null;
      im2 = null;
    }catch(NullPointerException ex) {
        if (JRLog.isError(2))
            JRLog.error(2, ex);
    }
    startY =  startY + 2 * fontSize;
    g.setFont(ft0);
    g.drawString("Comments:",startX,startY);
    startY = startY + 2 * fontSize;
    // Comments longer than 20 characters are drawn one point smaller.
    if(this.comments.length()>20)
      fontSize-- ;
    g.setFont(new Font(this.commentsFont, Font.PLAIN, fontSize));
    // GraphicTool receives width minus startX as the width limit for the comment text.
    new GraphicTool().renderString(g,this.comments,startX,startY,width-startX);
    // Disposing only releases the graphics context; the drawing stays in the image.
    g.dispose();
  }

}
