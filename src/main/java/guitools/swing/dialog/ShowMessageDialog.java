/*
 * Shows localized Swing message, confirm and input dialogs. Message text is first wrapped by
 * wrapText, then shown in a JOptionPane when shorter than MAX characters or handed to
 * ScrollOptionPane otherwise. Button labels come from getOptions through JDesgResource. The int
 * constants hold the same values as their JOptionPane namesakes, so they pass straight through to
 * it.
 */
package guitools.swing.dialog;

import java.awt.Container;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import jet.JDesgResource;

public class ShowMessageDialog {

	/**
	 * Character count of the unwrapped message at or above which the scrolling pane is used; a
	 * 400-character message already goes there.
	 */
	public static final int MAX=400;
	
	public static final int DEFAULT_OPTION = -1;
    public static final int YES_NO_OPTION = 0;
    public static final int YES_NO_CANCEL_OPTION = 1;
    public static final int OK_CANCEL_OPTION = 2;

    public static final int YES_OPTION = 0;
    public static final int NO_OPTION = 1;
    public static final int CANCEL_OPTION = 2;
    public static final int OK_OPTION = 0;
    public static final int CLOSED_OPTION = -1;

    public static final int ERROR_MESSAGE = 0;
    public static final int INFORMATION_MESSAGE = 1;
    public static final int WARNING_MESSAGE = 2;
    public static final int QUESTION_MESSAGE = 3;
    public static final int PLAIN_MESSAGE = -1;

	public static void showMessageDialog(Container parentComponent,Object message) {

		showMessageDialog(parentComponent,message,JDesgResource.getMessage("MESSAGE"),INFORMATION_MESSAGE);
	}
	public static void showMessageDialog(Container parentComponent,Object message,String title) {

		showMessageDialog(parentComponent,message,title,INFORMATION_MESSAGE);
	}	
	
	
	public static void showMessageDialog(Container parentComponent,Object message,String title,int messageType) {                                 
   
        StringBuffer b=wrapText(new StringBuffer(),(String)message);
        // The null test avoids calling toString on null; wrapText has already turned a null
        // message into empty text.
        if(message==null || message.toString().length()<MAX){
       		JOptionPane.showOptionDialog(parentComponent, b, title, DEFAULT_OPTION, messageType, null, getOptions(DEFAULT_OPTION),null);
       	}else{
       		ScrollOptionPane.showMessage(parentComponent,b,title,messageType);
       	}
    }
    
    public static int showConfirmDialog(Container parentComponent,Object message,String title,int optionType) {
    	
    	return showConfirmDialog(parentComponent,message,title,QUESTION_MESSAGE,optionType);
    }
    
    /**
     * Returns the index of the pressed button in the getOptions array, which lines up with the
     * answer constants: for YES_NO_OPTION, Yes gives 0 (YES_OPTION) and No gives 1 (NO_OPTION),
     * and on the JOptionPane path closing the window gives -1 (CLOSED_OPTION).
     */
    public static int showConfirmDialog(Container parentComponent,Object message,String title,int messageType,int optionType) {
    	int conf;
    	 StringBuffer b=wrapText(new StringBuffer(),(String)message);       
        // There is no null test here, so message must be non-null.
        if(message.toString().length()<MAX){
        	  conf = JOptionPane.showOptionDialog(parentComponent, b, title, optionType,messageType, null, getOptions(optionType),null);
        }else{
        	   
			 	   conf =ScrollOptionPane.showConfirm(parentComponent, b, title, optionType, messageType);
        }
        return conf;
                                          
    }
    
     public static Object showInputDialog(Container parentComponent, Object message,String title, int messageType,Icon icon, Object[] selectionValues, Object initialSelectionValue) {
        JOptionPane pane;
        // The pane is built by hand so it carries the localized OK and Cancel labels; index 0 of
        // those options is the OK label tested below.
        pane = new JOptionPane(message, messageType,OK_CANCEL_OPTION,icon,getOptions(OK_CANCEL_OPTION),null);
        pane.setWantsInput(true);
        pane.setSelectionValues(selectionValues);
        pane.setInitialSelectionValue(initialSelectionValue);
        JDialog dialog = pane.createDialog(parentComponent, title);
        pane.selectInitialValue();
        // The dialog from createDialog is modal, so show blocks until it closes.
        dialog.show();
        Object v= pane.getInputValue();
        // Identity comparison works because equal string literals are the same interned object.
        // The result is null when no input value was set or the OK button was not pressed.
        if (v == UNINITIALIZED_VALUE || pane.getValue() != pane.getOptions()[0])
            return null;
        else
            return v;
    }

     public static final Object UNINITIALIZED_VALUE = "uninitializedValue";
	
	/**
	 * Returns a new array of localized labels for an option type; unknown types get a single OK
	 * button, like DEFAULT_OPTION.
	 */
	public static Object[] getOptions(int option){
	
		switch(option){
		
			case DEFAULT_OPTION: return new Object[]{JDesgResource.getMessage("BUTTON_OK")};
			case YES_NO_OPTION : return new Object[]{JDesgResource.getMessage("BUTTON_YES"),JDesgResource.getMessage("BUTTON_NO")};
			case YES_NO_CANCEL_OPTION : return new Object[]{JDesgResource.getMessage("BUTTON_YES"),JDesgResource.getMessage("BUTTON_NO"),JDesgResource.getMessage("BUTTON_CANCEL")};
			case OK_CANCEL_OPTION : return new Object[]{JDesgResource.getMessage("BUTTON_OK"),JDesgResource.getMessage("BUTTON_CANCEL")};
			default : return new Object[]{JDesgResource.getMessage("BUTTON_OK")};
		}	
	
	}

        // Splits long messages into lines of about 120 characters, preferring
        // existing newlines and breaks after ". " or ", ".
        private static StringBuffer wrapText(StringBuffer buf,String message){
	        	if(message==null){
		        	return new StringBuffer("");
		        }
	        	// Worked example: a 200-character message with no newline and ", " at index 130 is
	        	// cut at 120, the cut is extended through that comma and space to 132 characters,
	        	// a newline is added, and the remaining 68 characters are appended after the loop.
	        	while(message.length()>120){ 
		        	String newMessage=null; 
		        	String line=null;
		          int newLine=message.indexOf("\n");
		          // A newline within the first 121 characters ends the line there, and the newline
		          // stays with that line.
		          if(newLine!=-1&&newLine<=120){
			          line=message.substring(0,newLine+1);
			          newMessage=message.substring(newLine+1);
			          buf.append(line);
		          }else{
		             line=message.substring(0,120);
		             newMessage=message.substring(120);
		             int index;
			    			      	
			      	if(newMessage.indexOf(". ")==-1){
			      	  index=newMessage.indexOf(", ");
			      	}else if(newMessage.indexOf(", ")!=-1){
			      		index=Math.min(newMessage.indexOf(", "),newMessage.indexOf(". "));	
			      	}else{
			      			index=newMessage.indexOf(". ");
			      	}
			      	if(index!=-1){
			      		line=new StringBuffer().append(line).append(newMessage.substring(0,index+2)).toString();
			      		newMessage=newMessage.substring(index+2);
			      		buf.append(line);
			      		// No extra newline is added when the extended line already holds one.
			      		if(line.indexOf("\n")==-1){
			      			buf.append("\n");
			      		}
			      		
			      	}else{
  			      	   // With no break point left, the whole remainder goes on this one line and
  			      	   // newMessage becomes empty, which ends the loop.
  			      	   buf.append(new StringBuffer().append(line).append(newMessage).toString());
			      		 newMessage=newMessage.substring(newMessage.length());
			      	}

		          } 
    			  message=newMessage;
				}
				// Appends the rest, 120 characters or fewer, unwrapped.
				buf.append(message);
				return buf;
	}



}
