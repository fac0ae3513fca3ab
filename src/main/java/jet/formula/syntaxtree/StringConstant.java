/*
 * A string literal constant that keeps its text alongside a DbChar holding the same text, and
 * prints the text inside double quotes.
 */
package jet.formula.syntaxtree;

import jet.connect.DbChar;

public class StringConstant extends Constant
    {
    private String text;

    public StringConstant( String _text )
        {
        type = 2;
        text = _text;

        dataType = 5;
        theDbValue = new DbChar( text );
        }

    public void setValue( String _value )
        {
        // The text and the DbChar are updated together so that printing and evaluation agree.
        text = _value;

        ((DbChar)theDbValue).set( text );
        }

    public String value()
        {
        return "\"" + text + "\"";
        }

    public String toString( boolean replace )
        {
        return "\"" + text + "\"";
        }

    public String createJavaCode()
        {
        return "\"" + text + "\"";
        }
    }
