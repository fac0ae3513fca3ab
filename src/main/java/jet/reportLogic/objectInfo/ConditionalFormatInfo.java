/*
 * Holds one conditional format: a condition expression, four border values, font face, size and
 * style flags, and font and background colors. The constructor assigns every value through its
 * setter, so setting the expression is trace-logged there as well. No value is validated or
 * defaulted, and getters return what was stored.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import java.awt.Color;

import jet.dataengine.api.expression.IExpression;

public class ConditionalFormatInfo {
    /**
     * Stored as given, with no null check; what it evaluates against is decided by its users.
     */
    private IExpression expression;

    /**
     * The border values are stored as plain ints with no range check.
     */
    private int topBorder;
    private int bottomBorder;
    private int leftBorder;
    private int rightBorder;

    private String fontFace;
    private int fontSize;
    private boolean bold;
    private boolean italic;
    private boolean underline;

    /**
     * Either color may be null, since no default is applied.
     */
    private Color fontColor;
    private Color bgColor;

    public ConditionalFormatInfo(IExpression expression, int topBorder, int bottomBorder, int leftBorder,
                                 int rightBorder, String fontFace, int fontSize, boolean bold, boolean italic,
                                 boolean underline, Color fontColor,Color bgColor) {
        setIExpression(expression);
        setTopBorder(topBorder);
        setBottomBorder(bottomBorder);
        setLeftBorder(leftBorder);
        setRightBorder(rightBorder);
        setFontFace(fontFace);
        setFontSize(fontSize);
        setBold(bold);
        setItalic(italic);
        setUnderline(underline);
        setFontColor(fontColor);
        setBgColor(bgColor);
    }

    /**
     * Logs at trace level 6 on every call, including the call made from the constructor.
     */
    public void setIExpression(IExpression expression){
        JRLog.trace(6, "[ConditionalFormatting] UI set IExpression as: " + expression);
        this.expression = expression;
    }
    public IExpression getIExpression(){
        return expression;
    }

    public void setTopBorder(int topBorder) {
        this.topBorder = topBorder;
    }
    public int getTopBorder() {
        return topBorder;
    }

    public void setBottomBorder(int bottomBorder) {
        this.bottomBorder = bottomBorder;
    }
    public int getBottomBorder() {
        return bottomBorder;
    }

    public void setLeftBorder(int leftBorder) {
        this.leftBorder = leftBorder;
    }
    public int getLeftBorder() {
        return leftBorder;
    }

    public void setRightBorder(int rightBorder) {
        this.rightBorder = rightBorder;
    }
    public int getRightBorder() {
        return rightBorder;
    }

    public void setFontFace(String fontFace) {
        this.fontFace = fontFace;
    }
    public String getFontFace() {
        return fontFace;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
    public int getFontSize() {
        return fontSize;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }
    public boolean isBold() {
        return bold;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }
    public boolean isItalic() {
        return italic;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }
    public boolean isUnderline() {
        return underline;
    }

    public void setFontColor(Color fontColor) {
        this.fontColor = fontColor;
    }
    public Color getFontColor() {
        return fontColor;
    }

    public void setBgColor(Color bgColor) {
        this.bgColor = bgColor;
    }
    public Color getBgColor() {
        return bgColor;
    }
}
