/*
 * Declares a field that shows one paragraph, with horizontal and vertical alignment codes and a
 * float passed to setAsAndDescent.
 */
package jet.export.rtf.api;

public interface TextField extends Field
{
	 		//horizontal alignmnet
		    byte HOR_AL_LEFT = 0;
		    /**
		     * Right is 1 and center is 2, the same codes TableCell uses for its horizontal
		     * alignment.
		     */
		    byte HOR_AL_RIGHT = 1;
		    byte HOR_AL_CENTER = 2;
		    byte HOR_AL_JUSTIFY = 3;
		    byte HOR_AL_DISTRIBUTE = 4;
		    
		    //vertical alignment
		    byte VER_AL_TOP = 0;
		    byte VER_AL_CENTER = 1;
		    byte VER_AL_BOTTOM = 2;

		    void setValue(Paragraph paragraph);
		    void setHorAlignment(byte byte0);
		    void setVerAlignment(byte byte0);
		    void setAsAndDescent(float f);
		}
