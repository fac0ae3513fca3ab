/*
 * Base for image-only AWT components: it holds a two-slot image array, sizes itself to the first
 * image plus a 3-pixel border, and paints that image centered on a control-colored background.
 * setGif, setImage and setImages replace the array and then call finished and repaint, so the size
 * follows the current image. A static table shared by all instances caches arrays by name; in this
 * code only the fallback stored under "Default" is put there. The disabled image is built lazily
 * the first time the control paints while disabled. Subclasses supply pressed and keep their own
 * state in armed and mouseDown.
 */
package guitools.toolkit;

import guitools.DisableFilter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.util.Hashtable;

import jet.log.JRLogger;

/**
 * This is the class just support the Gif buttons
 */
public abstract class GifControl extends Component {
  /**
   * Indexes into the image array: slot 0 is drawn when enabled and slot 1 when disabled;
   * IMAGECOUNT is the length setImages requires.
   */
  public static final int ENABLE = 0;
  public static final int DISABLE = 1;
  public static final int IMAGECOUNT = 2;
  
  /**
   * Cached arrays are shared, so a disabled image that drawImage stores into one is seen by every
   * control holding it.
   */
  protected static Hashtable gifImgs = new Hashtable();
  String gifName;
  
  Image[] images;
  
  boolean armed;
  
  boolean mouseDown;
  
  String actionCommand;
  private static JRLogger log = JRLogger.getLogger(GifControl.class.getName());
  
  public GifControl() {
    this("");
  }

  public GifControl(String img) {
     setGif(img);
  }
  
  public GifControl(Image img) { 
    setImage(img); 
  } 
  
  public Dimension getPreferredSize() {
    return computeSize(images, null, null, 0, 3);
  }
  
  /**
   * An anonymous Component serves as image observer because this static method has no instance;
   * images[0] must be non-null whenever images is. A 16x16 image with no text and border 3 gives
   * 22x22; no images gives 6x6.
   */
  static Dimension computeSize(Image[] images, String text, Font font, int offset, int border) {
    Dimension ps = new Dimension();
    
    if(images != null) {
      Component c = new Component() {};
      ps.width = images[0].getWidth(c);
      ps.height = images[0].getHeight(c);
    }
    if(font != null && text != null && text.length() > 0) {
      FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
      ps.width += (images != null ? offset : 0) + fm.stringWidth(text);
      ps.height = Math.max(ps.height, fm.getAscent() + fm.getDescent());
    }
    
    ps.width += border * 2;
    ps.height += border * 2;
    return ps;
  }
  
  public void setEnabled(boolean b) { 
    // Enabling an already enabled control skips both calls; any other change repaints so drawImage
    // picks the other slot.
    if(!isEnabled() || !b) {
       super.setEnabled(b);
       repaint(); 
    }
  }
  
  public void paint(Graphics g) { 
    Dimension size = getSize(); 
    if((size.width > 0) && (size.height > 0)) { 
      g.setColor(SystemColor.control);
      g.fillRect(0, 0, size.width, size.height);
      if(images != null && images[0] != null) {
        drawImage(g,
          (size.width - images[0].getWidth(this)) / 2,
          (size.height - images[0].getHeight(this)) / 2);
      }   
    } 
  } 
  
  protected void drawImage(Graphics g, int x, int y) {
    if(images == null) {
      return;
    }
    // Crops to the image's own size, filters with the current background and waits for the result;
    // if that fails, slot 1 stays null and nothing is drawn while disabled.
    if(!isEnabled() && images[1] == null && images[0] != null) {
      int w = images[0].getWidth(this);
      int h = images[0].getHeight(this);
      ImageProducer producer = new FilteredImageSource(images[0].getSource(), new CropImageFilter(0, 0, w, h));
      producer = new FilteredImageSource(producer, new DisableFilter(w, h, getBackground()));
      images[1] = createImage(producer);
      MediaTracker tracker = new MediaTracker(this);
      tracker.addImage(images[1], 1);
      try {
        tracker.waitForID(1);
      } catch(InterruptedException e){
       if(log.isErrorEnabled()) {
          log.error("", e);
       }
      }
      if (tracker.isErrorID(1)) {
        images[1] = null;
      }
    }
    int index = ((isEnabled()) ? 0 : 1);
    if (images[index] != null) {
      g.drawImage(images[index], x, y, this);
    }
  }
  
  /**
   * A null or empty name becomes "Default". Only a cache miss under another name loads through the
   * toolkit, blocking until done. If the size is known it finishes there; a failed load, a cache
   * hit or "Default" falls through to setImage(null), which keeps the current array and only
   * resizes and repaints.
   */
  public synchronized void setGif(String name) {
    if((name == null) || (name.length() == 0)) {
       name = "Default";
    } 
     gifName = name;
     images = (Image[])gifImgs.get(name);
     if((images == null) && (name.equals("Default") == false)) {
        images = new Image[IMAGECOUNT];
        images[ENABLE] = getToolkit().getImage(name);
        MediaTracker mt = new MediaTracker(this);
        mt.addImage(images[ENABLE], ENABLE);
        try {
           mt.waitForID(ENABLE);
        } catch (InterruptedException e) {
             if(log.isErrorEnabled()) {
                log.error("", e);
             }
        }
        int w = images[ENABLE].getWidth(this);
        int h = images[ENABLE].getHeight(this);
        if((w != -1) && (h != -1)) {
           finished();
           repaint();
           return;
        }
    } 
    setImage(null);
  } 
  
  /**
   * A width or height of -1 means not yet loaded; such an image is swapped for the shared
   * "Default" array, created once from getDefaultImage. A null image leaves images unchanged.
   */
  public void setImage(Image img) { 
    if(img != null) {
      images = new Image[IMAGECOUNT];
      images[ENABLE] = img;
      int w = images[ENABLE].getWidth(this);
      int h = images[ENABLE].getHeight(this);
      if((w == -1) || (h == -1)) {
        images = (Image[])gifImgs.get("Default");
        if(images == null) {
           images = new Image[IMAGECOUNT];
           images[ENABLE] = getDefaultImage();
           gifImgs.put("Default", images);
        }
      }
    }
    finished();
    repaint();
  } 
  
  public Image getImage(){ 
    return (images == null) ? getDefaultImage() : images[ENABLE]; 
  } 
  
  /**
   * Arrays of any other length are ignored, but the control is still resized and repainted.
   */
  public void setImages(Image[] imgs) {
    if((imgs != null) && (imgs.length == IMAGECOUNT)) {
      images = imgs;
    }
    finished();
    repaint();
  }
  
  public String getGif(){ 
    return gifName; 
  } 
  
  public boolean isImageOk() { 
    return (images != null); 
  } 
  public void setActionCommand(String a) { 
    actionCommand = a; 
  } 
  
  public String getActionCommand() { 
    return actionCommand; 
  } 
  
  protected void finished() {
     Dimension ps = getPreferredSize();
     setSize(ps);
  }
  
  protected abstract void pressed(boolean an);

  /**
   * Each call builds a new 16x16 image from a zero-filled pixel array.
   */
  protected Image getDefaultImage() {
    int height = 16;
    int width = 16;
    Image image = null;
    int[] pixels = new int[height * width];
    MemoryImageSource mis = new MemoryImageSource(width, height, pixels, 0, width);
    Toolkit tk = Toolkit.getDefaultToolkit();
    image =  tk.createImage(mis);
    return image; 
  }
}
