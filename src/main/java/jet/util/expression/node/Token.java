package jet.util.expression.node;

import java.util.List;

import jet.util.expression.Element;

/**
 * A token of a filter expression: its kind (operand, operator, and, or, parentheses, end), its
 * element type and text, the values of a list operand, and its place in the token list.
 */
public abstract class Token extends Node implements Element
{
    private int type;
    private String textValue;
    /**
     * Null until setChildren is called.
     */
    private List children;
    /**
     * -1 until setFlag is called.
     */
    private int flag = -1;
    private int line;
    private int pos;

    public Token()
    {
    }

    /**
     * The no-argument constructor leaves line and pos at 0.
     */
    public Token(int line, int pos)
    {
        this.line = line;
        this.pos = pos;
    }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getTextValue() { return textValue; }
    public void setTextValue(String textValue) { this.textValue = textValue; }
    public List getChildren() { return children; }
    public void setChildren(List children) { this.children = children; }
    public int getFlag() { return flag; }
    public void setFlag(int flag) { this.flag = flag; }
    public int getLine() { return line; }
    public void setLine(int line) { this.line = line; }
    public int getPos() { return pos; }
    public void setPos(int pos) { this.pos = pos; }

    public String toString()
    {
        // Gives "" for null text, so Parser messages read "found: " rather than "found: null".
        return textValue == null ? "" : textValue;
    }
}
