package jet.report.xls;

/**
 * The instances of the class are made through Chart.setChartTypeInfo(). The
 * instance ofthe class means the property of the chart type,through which you
 * can control: 1.Line type which connects HiValue and Low Value. 2.Symbol which
 * represents the point not having HiValue and LowValue.
 * <p>
 * 由根据AutoIndex取得的ChartInfo调用，用于为图表类型设置属性<br>
 * 此类为股份类型图表属性类
 */
public class StockInfo extends ChartTypeInfo{

    /**
     * Values for style. DROPLINE shares its value 0 with the symbol NONE.
     */
    public static final short DROPLINE = 0x0000;
    public static final short HILOLINE = 0x0001;
    public static final short SERIESLINE = 0x0002;

    public static final short NONE = 0x0000;
    public static final short SQUARE = 0x0001;
    public static final short DIAMOND = 0x0002;
    public static final short TRIANGLE = 0x0003;
    public static final short X = 0x0004;
    public static final short STAR = 0x0005;
    public static final short DOWJONES = 0x0006;
    public static final short DEVIATION = 0x0007;
    public static final short CIRCLE = 0x0008;
    public static final short PLUSSIGN = 0x0009;

    /**
     * Line style, you can use only --DROPLINE -- HILOLINE -- SERIESLINE
     */
    short style;

    /**
     * Symbol style,of this symbol style ,you can use: -- NONE -- SQUARE --
     * DIAMOND -- TRIANGLE -- X -- STAR -- DOWJONES -- DEVIATION -- CIRCLE --
     * PLUSSIGN
     */
    short markStyle;


    /**
     * The constructor. The symbol style starts as NONE.
     *
     * @param catCount
     * @param categoryFlag
     * @param info3d
     * @param style the line style
     */
    public StockInfo(short catCount, boolean categoryFlag, Info3D info3d, short style){
        super(catCount, categoryFlag, info3d);
        this.style = style;
        // 0 is NONE, so a new chart draws no symbols.
        this.markStyle = 0;
    }

    public int getChartType(){
        // Chart type code for stock charts.
        return 13;
    }

    /**
     * get the value of line style
     *
     * @return short the value of line style
     */
    public short getStyle(){
        return style;
    }

    /**
     * @param style set the value of line style,
     */
    public void setStyle(short style){
        this.style = style;
    }

    /**
     * @return short the value of symbol style
     */
    public short getMarkStyle(){
        return markStyle;
    }

    /**
     * @param markStyle set the value of symbol style,
     */
    public void setMarkStyle(short markStyle){
        this.markStyle = markStyle;
    }

    /**
     * The class(Stock type of chart) doesn't support shadow,so here you have to
     * make the overriding method.
     */
    public boolean hasShadow(){
        return false;
    }

}
