/*
 * Editable component for a paint board whose int status picks how paintExterior decorates it:
 * slashed edges (1), a slashed fill under the content (2), a green outline with blue resize
 * handles (3), or plain content (4). Handles are bits of a nine-bit mask, top-left 0x01 through
 * bottom-right 0x80 plus 0x100 for the body. getEdCtrls supplies the mask, paintExterior draws it,
 * inBlackBlock hit-tests it and getEditorCursor turns the hit into a cursor. Status 4 clears the
 * mask, which turns off editing and selection too.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import jet.controls.editor.PropertyAtomicDoAction;


public class EComponent extends TComponent implements EditablePeer{




      protected int status=0;
      /**
       * Corner-mark bits drawn by paintMarks: 0x01 top-left, 0x02 top-right, 0x04 bottom-left and
       * 0x08 bottom-right; the default 15 shows all four.
       */
      protected int curPos=15;
      
	
      protected Editable editable;

      public int getStatus(){
		return status;
      }
      public void setStatus(int st){
		// Status changes only on a board and when selectable or leaving content editing (4). The
		// board is told before the field changes.
		if(tpb!=null&&(status==4||canBeSelected())){
			((EditablePaintBoard)tpb).setStatus(this,st);
			status=st;
		}
       }


    public Editable getEditable(){
		return editable;
    }

    public void setEditable(Editable ed){ editable=ed;}

    /**
     * Acts only while editable and tpb are set: the editable then takes the component's
     * board-mapped bounds, or is shrunk to 0 by 0 and hidden when editing is off.
     */
    public void updateEditableBounds(){
    	if(editable!=null&&tpb!=null){
    		if(canBeEdited()){
       			editable.setBounds(mapBoundsToBoard());
    		}else{
    			editable.setSize(0,0);
    			editable.setVisible(false);
    		}
    	}
    }

    public int getEdCtrls(){
    	return status==4?0:0x1ff;
    }

    public int getCurPosMarks(){ return curPos;}

    /**
     * Only the low four corner bits are kept, so 0x13 stores 3.
     */
    public void setCurPosMarks(int mark) { curPos=mark&0x0F; }

    public void paintExterior(Graphics g,int wd,int ht,int ctrls){
      // Handle positions use the size before the decrement: for wd 100, middle handles start at 48
      // and right handles at 95, so each 5-pixel square ends on the last pixel.
      int wd2=wd/2-2;
      int ht2=ht/2-2;
      int wd4=wd-5;
      int ht4=ht-5;
      wd--;
      ht--;
      switch(status){
         	case 3 :{
	         g.setColor(Color.green);
	         g.drawRect(0,0,wd,ht);
	         	g.setColor(Color.blue);
	         	if((ctrls&0x1ff)!=0){
                  if((ctrls&0x01)!=0) g.fillRect(0,0,5,5);
				  if((ctrls&0x02)!=0) g.fillRect(wd2,0,5,5);
				  if((ctrls&0x04)!=0) g.fillRect(wd4,0,5,5);
				  if((ctrls&0x08)!=0) g.fillRect(0,ht2,5,5);
				  if((ctrls&0x10)!=0) g.fillRect(wd4,ht2,5,5);
				  if((ctrls&0x20)!=0) g.fillRect(0,ht4,5,5);
				  if((ctrls&0x40)!=0) g.fillRect(wd2,ht4,5,5);
                  if((ctrls&0x80)!=0) g.fillRect(wd4,ht4,5,5);
                  }
                  break;
                  }
            case 4 : {
            	paint(g);
            	break;
            	}
            case 2 :{
            	// The eraser flag is saved, cleared around the slash and content painting, then
            	// restored; when it was set, the background is filled first.
            	boolean enl=eraser;
            	eraser=false;
            	if(enl){
            		g.setColor(getBackground());
            		g.fillRect(0,0,wd,ht);
            	}
            	drawSlashPattern(g,0,0,wd,ht,8);
            	paint(g);
            	eraser=enl;
            	break;
            }
         	case 1: {
         		drawSlashSide(g,0,0,wd,ht,8);
       			break;
       		}
      }
 	}

    public void paintMarks(Graphics g){
		Dimension d= getSize();
		d.width--;
		d.height--;
    	if((curPos&0x0F)!=0){
    		g.setColor(Color.black);
    		if((curPos&0x01)!=0){
    			g.drawLine(0,0,2,0);
    			g.drawLine(0,1,0,2);
   			}
   			if((curPos&0x02)!=0){
                                g.drawLine(d.width-2,0,d.width,0);
				g.drawLine(d.width,1,d.width,2);
                        }

   			if((curPos&0x04)!=0){
    			g.drawLine(0,d.height-2,0,d.height);
   				g.drawLine(1,d.height,2,d.height);
   			}
   			if((curPos&0x08)!=0){
   				g.drawLine(d.width,d.height-2,d.width,d.height);
					g.drawLine(d.width-2,d.height,d.width-1,d.height);
   			} 			
   		}
    }

    /**
     * Uses the same handle geometry as paintExterior, taken from the current size, so hits match
     * the drawn squares. Handles are tested in order and the first hit's bit is returned; when
     * 0x100 is set, any other point returns 256, otherwise the result is 0.
     */
    public int inBlackBlock(int x,int y,int ctrls){
		Dimension d=getSize();
		int wd2=d.width/2-2;
		int ht2=d.height/2-2;
		int wd4=d.width-5;
		int ht4=d.height-5;
        if((ctrls&0x1ff)!=0){

			 if((ctrls&0x01)!=0&&x>=0&&x<5&&y>=0&&y<5 )return 1;
			 if((ctrls&0x02)!=0&&x>=wd2&&x<wd2+5&&y>=0&&y<5) return 2;
			 if((ctrls&0x04)!=0&&x>=wd4&&x<wd4+5&&y>=0&&y<5) return 4;
			 if((ctrls&0x08)!=0&&x>=0&&x<5&&y>=ht2&&y<ht2+5) return 8;
			 if((ctrls&0x10)!=0&&x>=wd4&&x<wd4+5&&y>=ht2&&y<ht2+5) return 16;
			 if((ctrls&0x20)!=0&&x>=0&&x<5&&y>=ht4&&y<ht4+5) return 32;
			 if((ctrls&0x40)!=0&&x>=wd2&&x<wd2+5&&y>=ht4&&y<ht4+5) return 64;
			 if((ctrls&0x80)!=0&&x>=wd4&&x<wd4+5&&y>=ht4&&y<ht4+5) return 128;
			 if((ctrls&0x100)!=0) return 256;
                  
        }
       return 0;          
    }

    /**
     * Maps handle bits to java.awt.Cursor ids: corners to NW, NE, SW and SE resize, edges to N, S,
     * W and E resize, and the body bit 256 to MOVE; any other value keeps the current cursor.
     */
    public Cursor getEditorCursor(int bas){
		switch(bas){
		  case 1: return Cursor.getPredefinedCursor(6);
		  case 2: return Cursor.getPredefinedCursor(8);
		  case 4: return Cursor.getPredefinedCursor(7);
		  case 8: return Cursor.getPredefinedCursor(10);
		  case 16: return Cursor.getPredefinedCursor(11);
		  case 32: return Cursor.getPredefinedCursor(4);
		  case 64: return Cursor.getPredefinedCursor(9);
		  case 128: return Cursor.getPredefinedCursor(5);
		  case 256: return Cursor.getPredefinedCursor(13);
		}
		return getCursor();                 
    }


    /**
     * Snaps the bounds through the parent's alignRect when the parent is a Grid.
     */
    public void updateBoundsWithGrid(){
		Container c=getParent();
		if(c instanceof Grid){
			Rectangle r=getBounds();
			((Grid)c).alignRect(r);
			setBounds(r);
		}
     }
   public boolean canBeSelected(){
      return canBeEdited();
   }

    public boolean canBeMultiSelect(){
         return true;
    }


    public boolean canBeEdited(){
        return (getEdCtrls()&0x1ff)!=0;
     }
    public boolean canBeEditedContent(){
         return false;
    }

    public Object getOwner(){
         return null;
    }



	
	/**
	 * Draws diagonals every step pixels: one end walks along the top and then down the right edge,
	 * the other down the left and then along the bottom. For a 20 by 20 area with step 8 the lines
	 * are (8,0)-(0,8), (16,0)-(0,16), (20,4)-(4,20), (20,12)-(12,20) and a final point at (20,20).
	 */
	protected void drawSlashPattern(Graphics g,int x,int y,int w,int h,int step){
			g.setColor(getForeground());
			int x1=x; int y1=y; int x2=x; int y2=y;
			int r=x+w; int b=y+h;
			int dx=step; int dy=step;
			while(x1<r||x2<r||y1<b||y2<b){
				x1+=dx;
				if(x1>r){ y1=y1+(y1==y?x1-r:(y1+dy>b?b-y1:dy)); x1=r;}
				y2+=dy;
				if(y2>b){ x2=x2+(x2==x?y2-b:(x2+dx>r?r-x2:dx)); y2=b;}
				
				g.drawLine(x1,y1,x2,y2);
			}
	}
	/**
	 * Follows the same walk as drawSlashPattern but draws only a stub of step/2 pixels at each
	 * end, 4 pixels for step 8.
	 */
	protected void drawSlashSide(Graphics g,int x,int y,int w,int h,int step){
			g.setColor(getForeground());
			int x1=x; int y1=y; int x2=x; int y2=y;
			int r=x+w; int b=y+h;
			int dx=step; int dy=step;
			int shift=dx>>1;
			while(x1<r||x2<r||y1<b||y2<b){
				x1+=dx;
				if(x1>r){ y1=y1+(y1==y?x1-r:(y1+dy>b?b-y1:dy)); x1=r;}
				y2+=dy;
				if(y2>b){ x2=x2+(x2==x?y2-b:(x2+dx>r?r-x2:dx)); y2=b;}
				
				g.drawLine(x1,y1,x1-shift,y1+shift);
				g.drawLine(x2+shift,y2-shift,x2,y2);
			}
	}
	
	public void propertiesChanged(PropertyAtomicDoAction patomdo){
	}	
	

}
