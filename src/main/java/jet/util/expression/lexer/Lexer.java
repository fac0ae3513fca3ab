/*
 * Splits characters from a pushback reader into TLPar, TRPar, TOperand, TOp, TAnd and TOr tokens,
 * then EOF, by walking static transition tables with longest-match rules. peek and next share a
 * one-token cache, both filling it through getToken and the filter hook. getToken reads characters
 * into text, tracks line and column, and when no transition applies pushes back whatever was read
 * past the last accepting point. The line and pos fields are zero-based, while tokens get
 * one-based values.
 */
package jet.util.expression.lexer;

import java.io.IOException;
import java.io.PushbackReader;

import jet.util.expression.node.EOF;
import jet.util.expression.node.TAnd;
import jet.util.expression.node.TLPar;
import jet.util.expression.node.TOp;
import jet.util.expression.node.TOperand;
import jet.util.expression.node.TOr;
import jet.util.expression.node.TRPar;
import jet.util.expression.node.Token;

public class Lexer
{
    /**
     * One-token lookahead cache: null means the next call must scan; filled by peek, emptied by
     * next.
     */
    protected Token token;
    /**
     * Selects the row of transitions and acceptActions that getToken uses; only INITIAL, with id
     * 0, exists.
     */
    protected State state = State.INITIAL;

    private PushbackReader in;
    private int line;
    private int pos;
    /**
     * Set right after a carriage return so that a following line feed does not count a second line
     * break.
     */
    private boolean cr;
    /**
     * Sticky end-of-input flag: once the reader returns -1, readChar stops reading until
     * unreadFrom or unread clears it.
     */
    private boolean eof;
    /**
     * Characters consumed by the current getToken call; cleared at the start of each call and
     * reused.
     */
    private final StringBuffer text = new StringBuffer();

    public Lexer(PushbackReader in)
    {
        this.in = in;
    }

    public Token peek()
        throws LexerException, IOException
    {
        // Loops because filter may leave token null to drop a token, in which case another one is
        // scanned.
        while(this.token == null)
        {
            this.token = getToken();
            filter();
        }
        return this.token;
    }

    public Token next()
        throws LexerException, IOException
    {
        while(this.token == null)
        {
            this.token = getToken();
            filter();
        }
        Token result = this.token;
        // Emptying the cache makes the following call scan fresh input instead of returning this
        // token again.
        this.token = null;
        return result;
    }

    /**
     * Hook run after each scanned token; empty here, so every token passes through unchanged.
     */
    protected void filter()
        throws LexerException, IOException
    {
    }

    /**
     * Runs the automaton, remembering the latest accepting state with its text length and
     * position; when a character has no transition or input ends, it returns the token for that
     * accept and pushes back the rest. Example: if four characters were read but the last accept
     * came after two, unreadFrom(2) returns the last two and pos and line go back to their values
     * after the second.
     */
    protected Token getToken()
        throws IOException, LexerException
    {
        int last = 0;

        // Snapshot of where this token starts, used for the token's position and the error message
        // while the fields advance per character.
        int pos = this.pos;
        int line = this.line;

        // -1 means no accepting state has been reached yet in this scan.
        int accept = -1;
        int accept_token = -1;
        int accept_length = -1;
        int accept_pos = -1;
        int accept_line = -1;

        int[][][] transition = Lexer.transitions[this.state.id()];
        int[] accept_list = Lexer.acceptActions[this.state.id()];
        text.setLength(0);

        while(true)
        {
            int ch = readChar();

            if(ch != -1)
            {
                switch(ch)
                {
                // Line feed counts a new line unless it directly follows a carriage return, so a
                // CR LF pair counts once.
                case 10 : 
                    if(this.cr)
                        this.cr = false;
                    else
                    {
                        this.line = this.line + 1;
                        this.pos = 0;
                    }
                    break;
                // Carriage return always starts a new line and arms cr for a possible line feed
                // right after it.
                case 13 : 
                    this.line = this.line + 1;
                    this.pos = 0;
                    this.cr = true;
                    break;
                default:
                    this.pos = this.pos + 1;
                    this.cr = false;
                    break;
                }
                text.append((char) ch);

                // follow the transition table; values below -1 redirect to another state
                do
                {
                    // Each row holds sorted {low, high, next} ranges searched by binary search; no
                    // match leaves last at -1. A next below -1 means searching row -2 - next again
                    // with the same character, so -5 redirects to row 3.
                    int base;
                    if(last < -1)
                        base = -2 - last;
                    else
                        base = last;
                    last = -1;

                    int[][] list = transition[base];
                    int min = 0;
                    int max = list.length - 1;

                    while(min <= max)
                    {
                        int mid = (min + max) / 2;

                        if(ch < list[mid][0])
                            max = mid - 1;
                        else
                            if(ch <= list[mid][1])
                            {
                                last = list[mid][2];
                                break;
                            }
                            else
                                min = mid + 1;
                    }
                }
                while(last < -1);
            }
            else
                last = -1;

            // A value of 0 or more means the character was taken; a negative value ends the scan,
            // including at end of input.
            if(last >= 0)
            {
                // acceptActions gives the token kind for an accepting row, or -1; recording it and
                // reading on is what yields the longest match.
                if(accept_list[last] != -1)
                {
                    accept = last;
                    accept_token = accept_list[last];
                    accept_length = this.text.length();
                    accept_pos = this.pos;
                    accept_line = this.line;
                }
            }
            else
            {
                // No accepting prefix: leftover text is an error reported at the token's start,
                // while empty text means end of input, and since eof stays set, later calls return
                // EOF again.
                if(accept == -1)
                {
                    if(this.text.length() > 0)
                    {
                        throw new LexerException(
                            "[" + (line + 1) + "," + (pos + 1) + "]"
                            + " Unknown token: "
                            + this.text);
                    }
                    else
                        return new EOF(line + 1, pos + 1);
                }
                else
                {
                    // Each case builds its token at the start position, pushes back characters
                    // read past the accepted length, and rolls the position back to just after the
                    // token.
                    switch(accept_token)
                    {
                    case 0: 
                        {
                            Token token = newLPar(line + 1, pos + 1);
                            unreadFrom(accept_length);
                            this.pos = accept_pos;
                            this.line = accept_line;
                            return token;
                        }
                    case 1: 
                        {
                            Token token = newRPar(line + 1, pos + 1);
                            unreadFrom(accept_length);
                            this.pos = accept_pos;
                            this.line = accept_line;
                            return token;
                        }
                    case 2: 
                        {
                            Token token = newOperand(line + 1, pos + 1);
                            unreadFrom(accept_length);
                            this.pos = accept_pos;
                            this.line = accept_line;
                            return token;
                        }
                    case 3: 
                        {
                            Token token = newOp(line + 1, pos + 1);
                            unreadFrom(accept_length);
                            this.pos = accept_pos;
                            this.line = accept_line;
                            return token;
                        }
                    case 4: 
                        {
                            Token token = newAnd(line + 1, pos + 1);
                            unreadFrom(accept_length);
                            this.pos = accept_pos;
                            this.line = accept_line;
                            return token;
                        }
                    case 5: 
                        {
                            Token token = newOr(line + 1, pos + 1);
                            unreadFrom(accept_length);
                            this.pos = accept_pos;
                            this.line = accept_line;
                            return token;
                        }
                    }
                }
            }
        }
    }

    Token newLPar(int line, int pos)
    {
        return new TLPar(line, pos);
    }

    Token newRPar(int line, int pos)
    {
        return new TRPar(line, pos);
    }

    Token newOperand(int line, int pos)
    {
        return new TOperand(line, pos);
    }

    Token newOp(int line, int pos)
    {
        return new TOp(line, pos);
    }

    Token newAnd(int line, int pos)
    {
        return new TAnd(line, pos);
    }

    Token newOr(int line, int pos)
    {
        return new TOr(line, pos);
    }

    private int readChar()
        throws IOException
    {
        if(this.eof)
            return -1;

        int result = this.in.read();
        if(result == -1)
            this.eof = true;

        return result;
    }

    /**
     * Pushes characters from index onward back in reverse order so the reader yields them in their
     * original order; clearing eof lets them be read even after input ended.
     */
    private void unreadFrom(int index)
        throws IOException
    {
        int count = this.text.length();

        for(int i = count - 1; i >= index; i--)
        {
            this.eof = false;
            this.in.unread(this.text.charAt(i));
        }
    }

    /**
     * Returns a whole token to the input and resets line and pos to its start, turning its
     * one-based position back to zero-based. Its text must fit in the reader's pushback buffer,
     * since PushbackReader.unread throws IOException when full.
     */
    protected void unread(Token token)
        throws IOException
    {
        String text = token.getTextValue();
        for(int i = text.length() - 1; i >= 0; i--)
        {
            this.eof = false;
            this.in.unread(text.charAt(i));
        }

        this.pos = token.getPos() - 1;
        this.line = token.getLine() - 1;
    }

    /**
     * The private constructor limits instances to the constants declared here.
     */
    public static class State
    {
        public static final State INITIAL = new State(0);

        private int stateId;
        private State(int stateId)
        {
            this.stateId = stateId;
        }
    
        public int id()
        {
            return this.stateId;
        }
    }

    /**
     * Indexed by state id, then automaton row, then sorted {low, high, next} character ranges; an
     * empty row has no outgoing transitions.
     */
    private static int[][][][] transitions = { 
        { { {38, 38, 1},  {40, 40, 2},  {41, 41, 3},  {111, 111, 4},  {114, 114, 5},  {124, 124, 6} }, 
        { }, 
        { }, 
        { }, 
        { {112, 112, 7} }, 
        { {101, 101, 8} }, 
        { }, 
        { {101, 101, 9} }, 
        { {108, 108, 10} }, 
        { {114, 114, 11} }, 
        { {97, 97, 12} }, 
        { {97, 97, 13} }, 
        { {116, 116, 14} }, 
        { {110, 110, 15} }, 
        { {105, 105, 16} }, 
        { {100, 100, 17} }, 
        { {111, 111, 18} }, 
        { }, 
        { {110, 110, 19} }, 
        { } 
        } 
    }; 

    /**
     * Per state id, maps each automaton row to the token kind that the switch in getToken handles,
     * or -1 when the row does not accept.
     */
    private static int[][] acceptActions = { 
        { -1, 4, 0, 1, -1, -1, 5, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 2, -1, 3, } 
    };
}
