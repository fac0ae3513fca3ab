/*
 * Builds the RTF text for one text field. Geometry, borders, fill, alignment and the paragraph
 * value are all forwarded to an owned RtfTextBox. reset() creates or clears the text box and the
 * fill, and marks both alignments as unset with -2. The setters then fill in the state, and
 * getContents() pushes the vertical offset and the value into the box before appending the box's
 * RTF to the field buffer. drawFourBorder() widens the box's position by half a border line on the
 * side the text is aligned to.
 */
package jet.export.rtf.imp;

import java.awt.Color;

import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.Paragraph;
import jet.export.rtf.api.writer.TextFieldWriter;

public class RtfTextField extends RtfField implements TextFieldWriter {

    /**
     * Created or reset by reset(); setBounds and every other setter forward to it, so it must
     * exist before they are called.
     */
    private RtfTextBox textBox;
    private boolean drawable;
    private FillInfo fillInfo;

    /**
     * -2 means unset: getContents then keeps the paragraph's own alignment. 0 is left and 1 is
     * right.
     */
    private byte horAlignment;
    /**
     * -2 means unset; 1 centres and 2 bottom-aligns in computeTextY. 0 and unset both give a zero
     * offset.
     */
    private byte verAlignment;
    private Paragraph value;
    private float ascentDescent;

    public RtfTextField(int x, int y, int w, int h, GlobalDoc doc) {
        super(doc);
        setBounds(x, y, w, h);
    }

    /**
     * When all four sides share a style, the left line stands for the whole box border; otherwise
     * the box gets no border line of its own.
     */
    public void setBorderInfo(LineInfo left, LineInfo top,
                              LineInfo right, LineInfo bottom) {
        super.setBorderInfo(left, top, right, bottom);
        if (isSameStyle()) {
            textBox.setBorderLine(left);
        } else {
            textBox.setBorderLine(null);
        }
    }

    public byte getFieldType() {
        return 0;
    }

    protected void drawFourBorder() {
        super.drawFourBorder();
        long leftAdd = 0l;
        long topAdd = 0l;
        long rightAdd = 0l;
        long bottomAdd = 0l;
        if (horAlignment == 0) {
            if ((left != null) && (!left.isNoLine())) {
                leftAdd = left.getLineWidth() / 2;
            }
        } else if (horAlignment == 1) {
            if ((right != null) && (!right.isNoLine())) {
                rightAdd = right.getLineWidth() / 2;
            }
        }
        if (verAlignment == 0) {
            if ((top != null) && (!top.isNoLine())) {
                topAdd = top.getLineWidth() / 2;
            }
        } else if (verAlignment == 2) {
            if ((bottom != null) && (!bottom.isNoLine())) {
                bottomAdd = bottom.getLineWidth() / 2;
            }
        }
        textBox.buildPositionProps(leftAdd, topAdd, rightAdd, bottomAdd);
    }

    /**
     * Only a drawable field emits its text box, and value must be set by then. The vertical offset
     * has to be given to the box before addValue, because the box's contents are taken right
     * after. The whole field buffer is returned, so text drawn earlier by the superclass stays in
     * front.
     */
    public String getContents() {
        if (drawable) {
            if (horAlignment != -2) {
                value.setAlignment(horAlignment);
            }
            textBox.setSpacing(computeTextY());
            textBox.addValue(value);
            fieldBuf.append(textBox.getContents());
            drawingBorder();
        }
        return fieldBuf.toString();
    }

	/**
	 * Vertical offset of the text for the current vertical alignment.
     */
    private int computeTextY() {
        // Centred: with h=1000 and ascentDescent=400, the offset is (1000-400)/2 = 300.
        if (verAlignment == 1) {
            return (int) ((h - ascentDescent) / 2d);
        } else if (verAlignment == 2) {
            // Bottom-aligned: the bottom line width is divided by 1270 before it is subtracted.
            // For example, h=1000, ascentDescent=400 and a 12700-wide bottom line give 1000-400-10
            // = 590.
            long dBottom = 0;
            if ((bottom != null) && (!bottom.isNoLine())) {
                dBottom = bottom.getLineWidth() / 1270l;
            }
            return (int) (h - ascentDescent - dBottom);
        }
        return 0;
    }

    /**
     * Existing text box and fill objects are reused rather than replaced. The alignments go back
     * to -2 and the value to null, so a reused field carries nothing over from its last use.
     */
    public void reset() {
        super.reset();
        if (textBox == null) {
            textBox = new RtfTextBox(globalDoc);
        } else {
            textBox.reset();
        }
        if (fillInfo == null) {
            fillInfo = new FillInfo();
        } else {
            fillInfo.clear();
        }
        drawable = true;
        value = null;
        horAlignment = -2;
        verAlignment = -2;
    }

    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
        textBox.setPosition(x, y, w, h);
    }

    public void setValue(Paragraph value) {
        this.value = value;
    }

   	/**
   	 * Wraps the color in a reusable FillInfo.
     */
    public void setBackGround(Color color) {
        // A null color is ignored. The field's FillInfo is reused unless it reports that it cannot
        // be, in which case a fresh one replaces it before the color is set.
        if (color != null) {
            if ((fillInfo == null) || (!fillInfo.canBeReuse())) {
                fillInfo = new FillInfo();
            }
            fillInfo.setFillColor(color);
            setBackGround(fillInfo);
        }
    }

   	/**
   	 * Applies the fill to the text box.
     */
    public void setBackGround(FillInfo fillInfo) {
        textBox.setFillInfo(fillInfo);
    }

    public void setHorAlignment(byte horAlignment) {
        this.horAlignment = horAlignment;
    }

    public void setVerAlignment(byte verAlignment) {
        this.verAlignment = verAlignment;
    }

	/**
	 * use self border.
	 */
    protected void drawBoxBorder(LineInfo lineInfo) {}

    /**
     * Text height used by computeTextY to place centred and bottom-aligned text.
     */
    public void setAsAndDescent(float ascentDescent) {
        this.ascentDescent = ascentDescent;
    }

}
