/*
 * Modal OK/Cancel prompt whose constructor lays out a label and two buttons and then shows itself,
 * blocking the caller until the dialog is disposed. Callers read isOK afterward: only the OK
 * button sets it, while Cancel or closing the window leaves it false.
 */
package jet.client.api;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

class WaitUserDlg extends Dialog implements ActionListener, WindowListener {

    private Button okButton = new Button("OK");

    private Button cancelButton = new Button("Cancel");

    private boolean okPressed = false;

    public WaitUserDlg(Frame owner, String title) {
        super(owner, true);
        setTitle(title);

        Label wait_label = new Label(title);
        // With Dialog's default BorderLayout, adding without a constraint puts the label in the
        // centre between the two buttons.
        add(wait_label);

        okButton.addActionListener(this);

        add(okButton, BorderLayout.WEST);

        cancelButton.addActionListener(this);

        add(cancelButton, BorderLayout.EAST);

        setLocation(120, 150);

        addWindowListener(this);

        pack();

        show();

    }

    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();

        if (source == okButton) {
            okPressed = true;
            dispose();
        } else if (source == cancelButton) {
            dispose();
        }
    }

    public boolean isOK() {
        return okPressed;
    }

    public void windowClosed(WindowEvent we) {

    }

    /**
     * Without this handler the window's close button would do nothing on an AWT Dialog.
     */
    public void windowClosing(WindowEvent we) {
        dispose();
    }

    public void windowDeiconified(WindowEvent we) {

    }

    public void windowIconified(WindowEvent we) {

    }

    public void windowOpened(WindowEvent we) {

    }

    public void windowActivated(WindowEvent we) {

    }

    public void windowDeactivated(WindowEvent we) {

    }
}
