package jet.report.xls;

/**
 * The instances of the class are made through Chart.setChartTypeInfo(). The
 * instance ofthe class means the property of the chart type,through which you
 * can control: 1.Suface Type of chart : whether in normal or fill style.
 * <p>由根据AutoIndex取得的ChartInfo调用，用于为图表类型设置属性<br>
 * 此类为曲面区域类型图表属性类
 */
public class SurfaceInfo extends ChartTypeInfo{

    public static final short NORMAL = 0x0000;
    public static final short FILLSUFACE = 0x0001;

    /**
     * The style of the chart,,of which you can control whether the style is
     * normal or fill-style.
     */
    short style;

    boolean contour;

    /**
     * <p>
     * Constructor 1
     * </p>
     *
     * @param style the style of the surface
     * @param isContour whether the suface is top view or not
     */
    public SurfaceInfo(short style, boolean isContour){

        // Starts with no categories and its own 3D settings, which the contour view changes below.
        super((short)0, true, new Info3D());
        if (isContour){
            // Contour means looking straight down: no rotation, 90 degrees of elevation, no
            // perspective.
            this.info3d.setAnRot((short)0);
            this.info3d.setAnElev((short)90);
            this.info3d.setPcDist((short)0);
        }
        this.contour = isContour;

        this.style = style;
    }

    public int getChartType(){
        return 8;
    }

    /**
     * get the value of style,,of which you can control whether the style is --
     * normal or fill-style.
     */
    public short getStyle(){
        return style;
    }

    /**
     * set the value of style ,,,of which you can control whether the style is
     * -- normal or fill-style.
     */
    public void setStyle(short style){
        this.style = style;
    }

    /**
     * The class doesn't support shadow,so here you have to make the overriding
     * method.
     */
    public boolean hasShadow(){
        return false;
    }

    /**
     * Turning contour off puts back fixed view angles of 20, 15 and 30, not the ones set before it
     * was turned on.
     */
    public void setContour(boolean isContour){
        contour = isContour;
        if (isContour){
            info3d.setAnRot((short)0);
            info3d.setAnElev((short)90);
            info3d.setPcDist((short)0);
        }else{
            info3d.setAnRot((short)20);
            info3d.setAnElev((short)15);
            info3d.setPcDist((short)30);
        }
    }

    public boolean getContour(){
        return contour;
    }
}
