package jet.datastream.render;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import jet.connect.DbValue;
import jet.datastream.DSField;
import jet.export.util.ImageTool;

/**
 * <p>Title: JET SDK</p>
 *
 *
 * <p>Description: Generate an image in the document</p>
 *
 */

public class RenderImage extends Render
{
    private boolean fromURL = false;
    private Image image;
    private DbValue value;
    private String url;
    private boolean originalSize = false;
    private boolean constraintProportion = false;
    protected int renderX;
    protected int renderY;

    
    /*The following are parameters of scaling and clipping.*/
    protected int scaleMode;
    protected float maxRatio;
    protected Dimension drawSize;
    protected float ratio;
    //Image original size * resolution ratio
    protected int imgWidth;
    protected int imgHeight;
    protected int imageType;
    /**
     * Default Constructor.
     */
    public RenderImage(DSField dsField)
    {
        this.dsField = dsField;
        resolution = dsField.getResolution();
    }


    /**
     * Loads the image unless it comes from a URL, then works out the position and size. The image
     * must be set before this for the URL case, because no image means nothing is laid out.
     */
    public void locate()
    {

        if (!fromURL)
        {
            int mediaType = ((Integer) dsField.getPropertyByName("MediaType").
                             getObject()).intValue();
            Object[] array = RenderGraphicsToolkit.createImage(value, mediaType);
            // A null result from createImage leaves every size field unchanged from earlier.
            if (array == null)
                return;

            image = (Image) array[0];
            if (image != null)
                imageType = ( (Integer) array[1]).intValue();
            else
                imageType = -100;
        }

        if (image == null)
            return;

        Box box = new Box(); //padding box

        ratio = ImageTool.getResolutionRatio(resolution);
        // The pixel size is scaled by the resolution ratio. For example, a 200 by 100 image at a
        // ratio of 0.5 gives 100 by 50.
        imgWidth = (int) (image.getWidth(null) * ratio);
        imgHeight = (int) (image.getHeight(null) * ratio);
        //imgWidth and imgHeight is image original size * resolution ratio


        calculatePadding(box);


        // Auto-fit grows the field to the image's natural size instead of scaling the image to the
        // box.
        if (isAutoFit)
        {
            // override x, y, height, width
           
            x = box.x;
            y = box.y;
            width = Unit.convertPixelToUnit(imgWidth, resolution);
            height = Unit.convertPixelToUnit(imgHeight, resolution);
            drawSize = new Dimension(width, height);

            super.autoFit(box);
        }
        else
        {
            // originalSize forces scale mode 5 and, as a side effect, overwrites whatever scale
            // mode was set before.
            if (originalSize)
                scaleMode = 5;
            drawSize = ImageTool.getScalingSize(width, height,
                                        Unit.convertPixelToUnit(imgWidth, resolution),
                                        Unit.convertPixelToUnit(imgHeight, resolution),
                                        scaleMode, maxRatio);


            // Clip scaling only applies to images that are not rotated; a rotated image is just
            // capped at the box size.
            if(getRotation()==0)
            {
              int[] clipSize = RenderUtil.getClipScaleRect(width,
                                                           height, box.
                  boxWidth
                  , box.boxHeight, image, scaleMode, maxRatio);

              width = clipSize[0];
              height = clipSize[1];

            }else
            {
              //if rotation, no need implementing clip scale;
              clampToSize(new Dimension(box.boxWidth,box.boxHeight));
            }

            // Places the result inside the padding box using the final width and height.
            super.calculateCoordinate(box);

        }

    }

    /**
     * Shrinks each side independently to at most d. Aspect ratio is not kept.
     */
    private void clampToSize(Dimension d)
    {
        this.width = this.width>d.width?d.width:this.width;
        this.height = this.height>d.height?d.height:this.height;
    }

    protected void calculateAutoSize()
    {

    }

    /**
     * Returns padding box rect for image dispay.
     * @param box jet.datastream.render.Render.Box
     */
    protected void calculatePadding(jet.datastream.render.Render.Box box)
    {
        super.calculatePadding(box);
        x = box.x;
        y = box.y;

        width = ((Integer)dsField.getPropertyByName("Image_Display_Width").getObject()).intValue();
        height =((Integer) dsField.getPropertyByName("Image_Display_Height").
                                                  getObject()).intValue();
        if(originalSize){
            width = Unit.convertPixelToUnit(imgWidth,resolution);
            height = Unit.convertPixelToUnit(imgHeight,resolution);
        }
    }


    protected void paintConcreteRender(Graphics g, int x, int y, int w, int h)
    {
        paintImage(g, x, y, w, h);
    }

  private void paintImage(Graphics g, int x, int y, int w, int h)
    {

        // A missing image is shown as a red 10-pixel cross at the field origin rather than left
        // blank.
        if (image == null)
        {
            drawPlaceholder(g, x, y);
        }
        else
        {
            imageEngine.setResolusion(resolution);
            imageEngine.drawImage(g,imageObserver,dsField);
        }



    }


    private void drawPlaceholder(Graphics g, int x, int y)
    {
        g.setColor(java.awt.Color.red);
        // Draw a red cross in the room of Image when an image
        // doesn't exist and can't be shown its correct content
        g.drawLine(x, y, x + 10, y + 10);
        g.drawLine(x + 10, y, x, y + 10);
    }



    public Image getImage()
    {
        return image;
    }

    /**
     * Get whether the image's original width/height ratio is maintained in display
     * @return true: maintains the ratio of original image
     */
    public boolean isConstraintProportion()
    {
        return constraintProportion;
    }

    public void setConstraintProportion(boolean constraintProportion)
    {
        this.constraintProportion = constraintProportion;
    }

    /**
     * Get whether the image source is a url path
     * @return boolean
     */
    public boolean isFromURL()
    {
        return fromURL;
    }

    /**
     * Set whether the image source is a url path
     * @param fromURL boolean
     */
    public void setFromURL(boolean fromURL)
    {
        this.fromURL = fromURL;
    }

    /**
     * Get whether its size is original
     * @return boolean
     */
    public boolean isOriginalSize()
    {
        return originalSize;
    }

    /**
     * Set whether its size is original
     * @param origSize boolean
     */
    public void setOriginalSize(boolean origSize)
    {
        originalSize = origSize;
    }


    /**
     * Returns the url path of the image source
     * @return java.lang.String path
     */
    public String getUrl()
    {
        return url;
    }

    /**
     * Sets the url of the image source.
     * @param url java.lang.String path
     */
    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
    * Returns the Image value type.
    * @return DbValue value
    */
    public DbValue getValue()
    {
        return value;
    }

    /**
    * Sets the Image value type.
    * @param value DbValue value
    */
    public void setValue(DbValue value)
    {
        this.value = value;
    }

    /**
     * Sets the image source.
     * @param image Image
     */
    public void setImage(Image image)
    {
        this.image = image;
    }


    public String getAlt()
    {
      return  RenderUtil.getStringPropertyByName(dsField,"Alt");
    }

    public Dimension getdrawSize()
    {
        return drawSize;
    }

    public void setRender(Dimension renderSize)
    {
        this.drawSize = renderSize;
    }


    public float getMaxRatio()
    {
        return maxRatio;
    }

    public void setMaxRatio(float maxRatio)
    {
        this.maxRatio = maxRatio;
    }

    public int getScaleMode()
    {
        return scaleMode;
    }

    public void setScaleMode(int scaleMode)
    {
        this.scaleMode = scaleMode;
    }


    public int getImageType()
    {
        return imageType;
    }

    public void setImageType(int imageType)
    {
        this.imageType = imageType;
    }
}
