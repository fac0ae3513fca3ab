/*
 * Feeds a prebuilt token list to the Parser as a lexer. The constructor numbers the tokens by
 * position, inserts a blank constant after each single-condition operator and adds an end-of-input
 * token. getToken then moves through the list by taking the last token's position plus one.
 */
package jet.util.expression;

import java.util.ArrayList;
import java.util.List;

import jet.util.expression.lexer.LexerException;
import jet.util.expression.node.EOF;
import jet.util.expression.node.Token;


public class ListLexer implements Lexer {
	/**
	 * token holds a peeked token until next takes it; lasttoken is the token read from the list
	 * last.
	 */
	protected Token token;
	protected Token lasttoken;
	private List tokens = null;
	
	public ListLexer(List tList) {
		  tokens = new ArrayList();
		  Token tk;
		  int pos = 0;
		  for(int i =0;i< tList.size();i++) {
			  tk = (Token)tList.get(i);
			  // Positions must equal list indexes, because getToken finds each next token by
			  // position; an inserted blank takes the following index.
			  tk.setLine(0);
			  tk.setPos(pos);
			  tokens.add(tk);
			  // single-operand conditions get a blank constant as their right operand
			  if (tk.getType() == 288358401 ||
			  (tk.getType() == 288358402)) {
			  	 tk = (Token)ElementFactory.createElement(32770," ");
			  	 tk.setLine(0);
			  	 pos++;
			  	 tk.setPos(pos);
			  	 tokens.add(tk);
			  }
			  pos++;
		  } 
		  tokens.add(ElementFactory.createElement(ExpressionUtil.EOF,""));
	}
	
    public void filter()
    		throws LexerException
    {    	
    }
    public Token peek()
            throws LexerException
        {
    	    
            // Repeated peeks return the same token until next clears it.
            while(this.token == null)
            {
                this.token = getToken();
                filter();
            }
            return this.token;
        }
         
     public Token next()
                 throws LexerException
       {
                 while(token == null)
                 {
                     token = getToken();
                     filter();
                 }
                 Token result = token;
                 token = null;
                 return result;
       }
     
     protected Token getToken()
                 throws LexerException
       {
       	   // The first call reads index 0. After that, an index equal to the list size returns the
       	   // previous token again, and a larger index returns a new EOF.
       	   int pos = 0;
       	   if (lasttoken != null) {
       	   	  pos = ((Token)lasttoken).getPos() + 1;
       	   	  if (pos > tokens.size())
       	   	  	 return new EOF();
       	   }
       	   if ( pos < tokens.size())	  
       		   lasttoken  = (Token)tokens.get(pos);
           return lasttoken;
           
       } 

}
