/*
 * Shows messages and confirmations as read-only text in a 500x200 scrolling area inside a
 * JOptionPane option dialog with button labels from JDesgResource. The int constants carry the
 * same values as the JOptionPane constants, so they are passed straight to showOptionDialog.
 * getOptions builds button arrays whose order matches the returned answer codes. With the
 * CHECKFORMULA format, lines sharing the text up to the first ')' are merged before display.
 */
package guitools.swing.dialog;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import jet.JDesgResource;

public class ScrollOptionPane {

	/**
	 * These option, answer and message type values equal the JOptionPane constants of the same
	 * names.
	 */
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
	
	/**
	 * Format code for the five-argument showMessage; only this value triggers line merging.
	 */
	public static final int CHECKFORMULA = 0;

	public static void showMessage(Container container, Object message, String title,
			int messageType) {
		// Any message is shown through toString in a non-editable text area, so long text scrolls
		// instead of growing the dialog.
		JTextArea msg= new JTextArea();
		msg.setText(message.toString());
		msg.setMargin(new Insets(2,2,2,2));
		msg.setEditable(false);
		JScrollPane sPane = new JScrollPane(msg);
		sPane.setPreferredSize(new Dimension(500,200));
		sPane.setBorder(BorderFactory.createLoweredBevelBorder());
		
		// The option type passed is -1, which JOptionPane treats as DEFAULT_OPTION; the dialog has
		// a single OK button and its result is discarded.
		JOptionPane.showOptionDialog(container,  
				sPane, 
				title, 
				PLAIN_MESSAGE, 
				messageType,  
				null, 
				getOptions(DEFAULT_OPTION), 
				null);
	}

	public static void showMessage(Container container, Object message, String title, int messageType,
		int messageFormat) {
		String msg = message.toString();
		
		// Any other format shows the text as it is.
		if (messageFormat == CHECKFORMULA) {
			msg = mergeLines(message.toString());
		}
		showMessage(container, msg, title, messageType);
	}
	
	public static int showConfirm(Container container, Object message, String title,
		int optionType, int messageType) {
		JTextArea msg= new JTextArea();
		msg.setText(message.toString());
		msg.setMargin(new Insets(2,2,2,2));
		msg.setEditable(false);
		JScrollPane sPane = new JScrollPane(msg);
		sPane.setPreferredSize(new Dimension(500,200));
		sPane.setBorder(BorderFactory.createLoweredBevelBorder());
		// Returns the index of the clicked button in the options array, or -1 (CLOSED_OPTION) when
		// closed, e.g. for YES_NO_OPTION Yes gives 0 (YES_OPTION) and No gives 1 (NO_OPTION).
		return JOptionPane.showOptionDialog(container, 
				sPane,  
                title, 
                optionType, 
                messageType,  
                null, 
                getOptions(optionType), 
                null);
	}
	
	public static Object[] getOptions(int optionType) {
		switch(optionType) {
			case DEFAULT_OPTION:
				return new Object[] {JDesgResource.getMessage("BUTTON_OK")};
			case YES_NO_OPTION:
				return new Object[] {
			        JDesgResource.getMessage("BUTTON_YES"),
			        JDesgResource.getMessage("BUTTON_NO")};
			case YES_NO_CANCEL_OPTION:
				return new Object[] {
					JDesgResource.getMessage("BUTTON_YES"),
					JDesgResource.getMessage("BUTTON_NO"),
					JDesgResource.getMessage("BUTTON_CANCEL")};
			case OK_CANCEL_OPTION:
				return new Object[] {
					JDesgResource.getMessage("BUTTON_OK"),
					JDesgResource.getMessage("BUTTON_CANCEL")};
			// Unknown option types fall back to a single OK button.
			default:
			    return new Object[] {JDesgResource.getMessage("BUTTON_OK")};

		}
	}
	
    /**
	 * Merges lines that share the same prefix up to the first ')' into one
	 * entry per prefix.
	 * 
	 * @param message text with one entry per line
	 * @return merged text
	 */
	private static String mergeLines(String message) {
		final Hashtable map = new Hashtable();
		String formulas = "";
		// Text without a newline is returned unmerged.
		if (message.indexOf("\n") < 0) {
			return message;
		}
		// A trailing newline lets the loop consume the last line too.
		if (!message.endsWith("\n")) {
			message += "\n";
		}
		while (message.indexOf("\n") > -1) {
			int newline = message.indexOf("\n");
			String value = message.substring(0, newline + 1);
			message = message.substring(newline + 1);
			// The prefix includes the ')'; a line without one has an empty prefix and keeps the
			// whole line as its value.
			int paren = value.indexOf(")");
			String id = value.substring(0, paren + 1);
			String newValue = value.substring(paren + 1);
			if (map.containsKey(id)) {
				String oldValue = (map.get(id)).toString();
				// The stored value's trailing newline is dropped and the new remainder appended,
				// e.g. "A) x\nA) y\n" yields prefix "A)" with value " x y\n".
				oldValue = oldValue.substring(0, oldValue.length() - 1);
				map.put(id, oldValue + newValue);
			} else {
				map.put(id, newValue);
			}
		}
		// Hashtable key order is unspecified, so merged lines may come out in a different order
		// than in the input.
		Enumeration en = map.keys();
		while (en.hasMoreElements()) {
			String id = en.nextElement().toString();
			formulas += id + (map.get(id)).toString();
		}

		return formulas;
	}
}
