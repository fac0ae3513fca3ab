/*
 * Wraps the SunX509 trust manager so that a chain it rejects can still be accepted by the user
 * through a modal Swing dialog. Both trust checks ask the wrapped manager first; on rejection they
 * consult static grant and deny state, then show CertDlg, whose buttons set flags that are read
 * once its modal show returns. Grant Once remembers the leaf certificate in static fields shared
 * by all instances, while Grant always adds the whole chain to the keystore loaded in the
 * constructor and writes it to the remembered path. ViewCert, opened from CertDlg, shows fields of
 * any certificate in the chain.
 */
package jet.net2.www.http;

import com.sun.net.ssl.TrustManager;
import com.sun.net.ssl.TrustManagerFactory;
import com.sun.net.ssl.X509TrustManager;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.net.ssl.SSLException;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class defines a TrustManager that relaxes the strictest SSL policy by
 * allowing the user to accept/deny a certificate that the basic manager
 * rejects.
 *
 * The basic manager will be the SunX509 implementation of
 * {@link com.sun.net.ssl.X509TrustManager}.
 *
 * The user may grant a certificate once or store it in the keystore named by
 * <code>javax.net.ssl.trustStore</code> (accessed with
 * <code>javax.net.ssl.trustStorePassword</code>); after storing, these
 * system properties point to that keystore.
 *
 * If the system property <code>RelaxedX509TrustManager</code> is set to
 * <code>false</code>, earlier grant-once and deny decisions are cleared.
 */
class RelaxedX509TrustManager implements X509TrustManager {
    /**
     * The trust manager will be the SUN/JDK implementation
     *
     */
    private TrustManager trustManager = null;

    /**
     * Static, so a deny or grant-once decision outlives the instance and applies to every manager
     * created later in the JVM until the RelaxedX509TrustManager property resets it; grantedAlways
     * and grantedCertificate are set by the Grant Once button.
     */
    private static boolean grantedAlways = false;
    private static X509Certificate grantedCertificate = null;
    private static boolean denied = false;

    /**
     * The password to access trusted certificates in the keystore.
     */
    private char[] trustStorePassword;

    /**
     * The path of the keystore with trusted certificates.
     */
    private String trustStorePath;
    /**
     * The path to the keystore file that is written if a new
     * certificate has been granted and the user wants to store it.
     */
    private static String savedStorePath = null;
    /**
     * The password to access the writeable keystore if a new certificate has
     * been granted and the user wants to store it.
     */
    private static char[] savedStorePassword;

    /**
     * The input stream to access trusted certificates.
     */
    private FileInputStream trustStoreStream = null;
    /**
     * The trusted certificates keystore.
     */
    private KeyStore keyStore = null;

    /**
     * Reads the truststore properties, remembers them statically when a path is given, obtains the
     * SunX509 manager and loads the keystore that the trust checks and getAcceptedIssuers extend;
     * throws SSLException when no basic manager is available.
     */
    RelaxedX509TrustManager()
        throws Exception {
        trustStorePath = System.getProperty("javax.net.ssl.trustStore");
        String pwd = System.getProperty("javax.net.ssl.trustStorePassword");

        // An empty path makes the existence test below fail and the FileInputStream throw
        // FileNotFoundException, which leads to an empty keystore.
        if (trustStorePath == null) trustStorePath = "";
        // Without a password property a fixed default is used, both to read the store and, once
        // remembered, to write it.
        if (pwd == null) trustStorePassword = "TRUSTSTORE_PASSWORD".toCharArray();
        else trustStorePassword = pwd.toCharArray();

        // Only a configured path is remembered for saving; if none was ever given, savedStorePath
        // stays null, which keeps the Grant always button disabled.
        if (trustStorePath != "") {
            savedStorePath = trustStorePath;
            savedStorePassword = trustStorePassword;
        }
        // make sure that trustStore properties are suitable
        try {
            // When the configured file is absent the properties are removed so the factory below
            // does not look for a missing store; a SecurityException from these calls is ignored
            // and the properties stay as they are.
            File testTrustStore = new File(trustStorePath);
            if (!testTrustStore.exists()) {
                Properties props = System.getProperties();
                props.remove("javax.net.ssl.trustStore");
                props.remove("javax.net.ssl.trustStorePassword");
                System.setProperties(props);
            }
        } catch (SecurityException se) {}

        try {
            TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance("SunX509", "SunJSSE");
            // A null KeyStore makes the factory use its default trust source, which depends on the
            // properties adjusted above.
            trustManagerFactory.init((KeyStore) null);
            trustManager = trustManagerFactory.getTrustManagers()[0];
        } catch (Exception e) {
            Properties props = System.getProperties();
            props.remove("javax.net.ssl.trustStore");
            props.remove("javax.net.ssl.trustStorePassword");
            System.setProperties(props);
        }

        if (trustManager == null) {
            throw new SSLException(
                "Could not get default TrustManager instance.");
        }
        try {
            // The same file is opened separately from the basic manager; a missing file leaves the
            // stream null.
            trustStoreStream = new FileInputStream(trustStorePath);
        } catch (FileNotFoundException ex) {
            trustStoreStream = null;
        }
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream initialises an empty keystore, so granted certificates
            // can still be added and stored later; only a KeyStoreException leaves keyStore null,
            // which turns the dialog off in isClientTrusted, while other load failures propagate
            // out of the constructor.
            keyStore.load(trustStoreStream, trustStorePassword);
        } catch (KeyStoreException kse) {
            keyStore = null;
        }
    }

    /**
     * Returns whether a server is trusted.
     *
     * @param chain the server's full certificate chain
     * @return whether the chain is trusted
     */
    public boolean isServerTrusted(X509Certificate[] chain) {
        // Servers and clients are judged the same way, so a rejected server chain also reaches the
        // dialog.
        return isClientTrusted(chain);
    }

    /**
     * Returns whether a chain is trusted, asking the user when the basic
     * manager rejects it.
     *
     * @param chain the full certificate chain
     * @return whether the chain is trusted
     */
    public boolean isClientTrusted(X509Certificate[] chain) {
        boolean trusted = false;
        // The basic manager answers first; the static state and the dialog are consulted only when
        // it rejects the chain.
        if (((X509TrustManager) trustManager).isClientTrusted(chain)) {
            trusted = true;
        } else {
            // SSLClient sets this property to false when the host or port changes; it is removed
            // once read, so each change resets an earlier deny and grant-once decision just once.
            if ("false".equals(System.getProperty
                                ("RelaxedX509TrustManager"))) {
                Properties props = System.getProperties();
                props.remove("RelaxedX509TrustManager");
                System.setProperties(props);
                denied = false;
                grantedAlways = false;
            }
            // A deny applies to every rejected chain, not only the one denied, until the reset
            // above.
            if (denied) return false;
            // we can't retrieve the truststore, don't do this policy
            if (keyStore == null || chain == null || chain.length == 0) {
                // A null or empty chain is refused without asking, since chain[0] is needed below.
                return false;
            }
            // Grant once is matched on the leaf certificate alone, so a chain whose first entry
            // equals the granted one passes without checking the rest of the chain.
            if (grantedAlways && chain[0].equals(grantedCertificate)) return true;

            try {
                // The modal show blocks until the dialog is disposed, after which its flags hold
                // the user's choice; closing the window sets no flag, so trusted stays false,
                // denied stays unset and the dialog can appear again on the next rejection.
                CertDlg certDialog = new CertDlg(new Frame(), chain);
                certDialog.setModal(true);
                certDialog.show();
                // userGranted is set by Grant Once and userSavedCertificate by Grant always; with
                // neither set the result stays false.
                if (!certDialog.userGranted) {
                    if (certDialog.userSavedCertificate) {
                        // Each certificate is added under its subject DN string as alias, so a
                        // later certificate with the same subject replaces the earlier entry.
                        for (int i = 0; i < chain.length; i++) {
                            keyStore.setCertificateEntry
                                (chain[i].getSubjectDN().toString(), chain[i]);
                        }
                        // Missing parent directories of the saved path are created; a separator at
                        // index 0, a path in the root, needs none.
                        int separator =
                            savedStorePath.lastIndexOf(File.separator);
                        if (separator > 0) {
                            File dir = new File(savedStorePath.
                                substring(0, separator));
                            if (!dir.exists()) dir.mkdirs();
                        }
                        // savedStorePath is non-null here because the Grant always button is
                        // enabled only when it is set.
                        FileOutputStream fos = new FileOutputStream
                            (savedStorePath);
                        keyStore.store(fos, savedStorePassword);
                        fos.close();
                        // The properties now name the written store, so managers created later,
                        // which read them in their constructor, load the saved certificates.
                        Properties props = System.getProperties();
                        props.put("javax.net.ssl.trustStore", savedStorePath);
                        props.put("javax.net.ssl.trustStorePassword",
                                  new String(savedStorePassword));
                        System.setProperties(props);
                        trusted = true;
                    }
                } else {
                    trusted = true;
                    // Kept in static fields so later rejections of the same leaf certificate are
                    // accepted without a dialog.
                    grantedAlways = true;
                    grantedCertificate = chain[0];
                }
            } catch (Exception e) {
                // Every assignment of true follows the calls that can throw, so any failure, such
                // as writing the store, is printed and the method returns false.
                e.printStackTrace();
            }
        }

        return trusted;
    }

    /**
     * Returns the default trustManager's accepted issuers together with the
     * certificates of the keystore.
     *
     * @return the accepted issuers
     */
    public X509Certificate[] getAcceptedIssuers() {
        // The basic manager's issuers are the result on their own when no keystore was loaded.
        X509Certificate[] globalCerts =
            ((X509TrustManager) trustManager).getAcceptedIssuers();
        X509Certificate[] acceptedIssuers = globalCerts;

        if (keyStore != null) {
            try {
                Enumeration aliases = keyStore.aliases();
                Vector certificates = new Vector();
                while (aliases.hasMoreElements()) {
                    Object o = aliases.nextElement();
                    certificates.add(keyStore.getCertificate(o.toString()));
                }
                // Keystore certificates are appended after the basic manager's issuers; for
                // example 3 global and 2 stored certificates give len 5, with indices 0 to 2
                // copied from globalCerts and 3 to 4 taken from the iterator in alias order.
                int len = globalCerts.length + certificates.size();
                acceptedIssuers = new X509Certificate[len];
                Iterator i = certificates.iterator();
                for (int j = 0; j < len; j++) {
                    if (j < globalCerts.length) {
                        acceptedIssuers[j] = globalCerts[j];
                    } else {
                        acceptedIssuers[j] =
                            (X509Certificate) i.next();
                    }
                }
            } catch (KeyStoreException e) {}
        }

        return acceptedIssuers;
    }

    /**
     * Modal warning for one rejected chain; its button handlers record the choice in userGranted,
     * userSavedCertificate or the outer static denied, then dispose so the waiting show call in
     * isClientTrusted returns.
     */
    class CertDlg
        extends          JDialog
        implements       ActionListener,
                         WindowListener {

        JLabel issuedToLabel;

        JLabel issuerLabel;

        JLabel validityLabel;

        JButton grantAlwaysButton;

        JButton denyButton;

        JButton viewButton;

        JButton grantOnceButton;

        boolean userGranted = false;

        boolean userSavedCertificate = false;

        private Frame    ownerFrame;

        private X509Certificate[] certificates;

        private boolean expired = false;

        private boolean notYetValid = false;

        /**
         * The layout must be built before populate, which fills and wires the components it
         * creates.
         */
        CertDlg(Frame ownerFrame, X509Certificate[] certificates) {
            this.certificates = certificates;
            this.ownerFrame = ownerFrame;
            buildLayout(ownerFrame);
            populate();
        }

        private void buildLayout(Frame ownerFrame) {
            setTitle("Sercurity Warning");
            // With no layout manager every component is placed by its own setBounds numbers, so
            // moving or resizing one means editing those values.
            getContentPane().setLayout(null);
            setResizable(false);
            setSize(500, 250);
            setLocationRelativeTo(ownerFrame);

            JLabel untrustedCertLabel =
                new JLabel("The certificate sent by the server is unknown and"
                    + " not trustable!");
            untrustedCertLabel.setBounds(5, 5, 400, 20);
            JLabel issuedToJLabel = new JLabel("The certificate is issued to");
            issuedToJLabel.setBounds(5, 30, 150, 20);
            // Its text is replaced by populate with the leaf certificate's common name.
            issuedToLabel = new JLabel("ISSUED TO");
            issuedToLabel.setBounds(155, 30, 160, 20);
            validityLabel =
                new JLabel("The Certificate does not expire and is still valid.");
            validityLabel.setBounds(5, 55, 300, 20);
            issuerLabel = new JLabel(
                "The Certificate is issued by a company that is not trusted.");
            issuerLabel.setBounds(5, 80, 350, 20);
            JLabel question = new JLabel(
                "Do you want to grant this certificate?");
            question.setBounds(5, 115, 250, 20);

            grantOnceButton = new JButton("Grant Once");
            grantOnceButton.setBounds(5, 145, 110, 25);
            grantAlwaysButton = new JButton("Grant always");
            grantAlwaysButton.setBounds(120, 145, 120, 25);
            denyButton = new JButton("Deny");
            denyButton.setBounds(245, 145, 70, 25);
            viewButton = new JButton("View Certificate");
            viewButton.setBounds(320, 145, 130, 25);

            getContentPane().add(viewButton);
            getContentPane().add(denyButton);
            getContentPane().add(grantOnceButton);
            getContentPane().add(grantAlwaysButton);
            getContentPane().add(untrustedCertLabel);
            getContentPane().add(issuedToJLabel);
            getContentPane().add(question);
            getContentPane().add(validityLabel);
            getContentPane().add(issuedToLabel);
            getContentPane().add(issuerLabel);
        }

        private void populate() {
            String issuedTo = certificates[0].getSubjectDN().getName();
            issuedTo = issuedTo.substring(issuedTo.indexOf("CN=") + 3);
            int comma = issuedTo.indexOf(",");
            issuedToLabel.setText(comma < 0 ? issuedTo : issuedTo.substring(0, comma));
            try {
                // checkValidity throws on the first problem it finds, setting the matching flag,
                // or none when the certificate is within its validity period.
                certificates[0].checkValidity();
            } catch (CertificateExpiredException cee) {
                expired = true;
            } catch (CertificateNotYetValidException cnve) {
                notYetValid = true;
            }
            if (expired) {
                if (notYetValid) {
                    validityLabel.setText(
                        "The Certificate is expired and is not valid.");
                } else {
                    validityLabel.setText(
                        "The Certificate is expired and is valid.");
                }
            } else {
                if (notYetValid) {
                    validityLabel.setText(
                        "The Certificate is not expired and is not valid.");
                } else {
                    validityLabel.setText(
                        "The Certificate is not expired and is valid.");
                }
            }
            issuerLabel.setFont(
                issuerLabel.getFont().deriveFont(Font.BOLD));
            validityLabel.setFont(
                validityLabel.getFont().deriveFont(Font.BOLD));
            grantAlwaysButton.addActionListener(this);
            // Grant always needs a file to write, so it is enabled only once some manager has
            // remembered a truststore path.
            grantAlwaysButton.setEnabled(savedStorePath != null);
            denyButton.addActionListener(this);
            viewButton.addActionListener(this);
            grantOnceButton.addActionListener(this);
            // Registered for window events so windowClosed disposes the dialog.
            addWindowListener(this);
        }

        /**
         * Each deciding button disposes the dialog, releasing the modal show in isClientTrusted;
         * View opens a further modal dialog and leaves this one open.
         */
        public void actionPerformed(ActionEvent event) {
            Object source = event.getSource();
            if (source == grantAlwaysButton) {
                userSavedCertificate = true;
                dispose();
            } else if (source == denyButton) {
                denied = true;
                dispose();
            } else if (source == viewButton) {
                new ViewCert(ownerFrame, certificates);
            } else if (source == grantOnceButton) {
                userGranted = true;
                dispose();
            }
        }

        /**
         * Modal detail viewer in which a combo chooses the chain entry and a list chooses the
         * field, and updateValue writes that field of that certificate into the text area.
         */
        class ViewCert
            extends JDialog
            implements ActionListener {

            private JPanel topPanel = new JPanel();

            private JPanel fieldPanel = new JPanel();

            private JPanel valuePanel = new JPanel();

            private JComboBox certCombo = new JComboBox();

            private JList fieldList = new JList();

            private JTextArea valueArea = new JTextArea();

            private JButton okButton = new JButton("OK");

            private Frame    ownerFrame;

            private X509Certificate[] certificates;

            private final String fieldNames[] = {
                "Version", "Serial Number",
                "Signature Algorithm",
                "Issuer",
                "Validity Period",
                "Subject",
                "Signature",
                "Certificate Fingerprint"
            };

            private int selectedIndex = 0;

            /**
             * Shows itself modally from the constructor, so creating it blocks until OK or a
             * window close.
             */
            ViewCert(Frame ownerFrame, X509Certificate[] certificates) {
                this.certificates = certificates;
                this.ownerFrame = ownerFrame;
                buildLayout(ownerFrame);
                initContents();
                setModal(true);
                show();
            }

            private void buildLayout(Frame ownerFrame) {
                setTitle("Certificate Details");
                getContentPane().setLayout(null);
                setResizable(true);
                setSize(410, 460);
                setLocationRelativeTo(ownerFrame);

                topPanel.setBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(),
                    "Certificate"));
                topPanel.setBounds(10, 10, 380, 60);
                topPanel.setLayout(new BorderLayout());
                topPanel.add(certCombo);
                fieldPanel.setBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(),
                    "Field"));
                fieldPanel.setLayout(new BorderLayout());
                fieldPanel.setBounds(10, 80, 380, 150);
                JScrollPane s1 = new JScrollPane(fieldList);
                fieldPanel.add(s1);
                fieldList.setSelectionMode(ListSelectionModel
                    .SINGLE_SELECTION);
                valuePanel.setBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(),
                    "Value"));
                valuePanel.setLayout(new BorderLayout());
                valuePanel.setBounds(10, 240, 380, 150);
                JScrollPane s2 = new JScrollPane(valueArea);
                valuePanel.add(s2);
                okButton.setBounds(160, 400, 90, 25);
                getContentPane().add(topPanel);
                getContentPane().add(fieldPanel);
                getContentPane().add(valuePanel);
                getContentPane().add(okButton);
            }

            private void initContents() {
                for (int i = 0; i < certificates.length; i++) {
                    String issuedTo =
                        certificates[i].getSubjectDN().getName();
                    issuedTo = issuedTo.substring(issuedTo.indexOf("CN=") + 3);
                    int comma = issuedTo.indexOf(",");
                    // Entries are numbered from 1 in chain order, so entry 1 is the leaf
                    // certificate.
                    certCombo.addItem((i + 1) + ". " +
                        (comma < 0 ? issuedTo : issuedTo.substring(0, comma)));
                }
                // The combo listener is added only after the items, because adding the first item
                // selects it and would call updateValue while the field list still has no
                // selection.
                certCombo.addItemListener(new ItemListener() {
                        public void itemStateChanged(ItemEvent event) {
                            updateValue();
                        }
                    });
                fieldList.setListData(fieldNames);
                fieldList.addListSelectionListener(new ListSelectionListener() {
                        public void valueChanged(ListSelectionEvent event) {
                            refreshValue();
                        }
                    });
                // Selecting the first field already fires refreshValue through the listener; the
                // direct call repeats it.
                fieldList.setSelectedIndex(0);
                updateValue();
                okButton.addActionListener(this);
            }

            public void actionPerformed(ActionEvent event) {
                if (event.getSource() == okButton) dispose();
            }

            /**
             * Digests the given bytes with the named algorithm and prefixes the name, for example
             * "MD5: " followed by colon-separated hex; an unknown algorithm throws to the handler
             * in updateValue.
             */
            private String fingerprint(
                byte[] buf, String algorithm)
                throws Exception {
                MessageDigest md =
                    MessageDigest.getInstance(algorithm);

                md.update(buf);
                byte[] result = md.digest();

                return new String(algorithm + ": " +
                    toHex(result));
            }

            /**
             * Two lowercase hex digits per byte, joined by colons: bytes 0x0A and 0xFF give 0a:ff;
             * the & 0xff turns a signed byte such as -1 into 255 so it prints as ff.
             */
            private String toHex(byte[] buf) {
                StringBuffer sb = new StringBuffer();

                for (int i = 0; i < buf.length; i++) {
                    if (i != 0) sb.append(":");

                    String s = Integer.toHexString(buf[i] & 0xff);

                    if (s.length() == 1) sb.append("0");

                    sb.append(s);
                }
                return sb.toString();
            }

            private void refreshValue() {
                updateValue();
            }

            /**
             * Reads both selections on each call, so it serves the combo and the list alike; it
             * needs the field list to have a selection.
             */
            private void updateValue() {
                selectedIndex = certCombo.getSelectedIndex();
                String fieldName = (String) fieldList.getSelectedValue();

                if (fieldName.equals("Version"))
                    valueArea.setText(
                        String.valueOf(certificates[selectedIndex]
                            .getVersion()));
                else if (fieldName.equals("Serial Number"))
                    valueArea.setText(
                        toHex(certificates[selectedIndex]
                            .getSerialNumber().toByteArray()));
                else if (fieldName.equals("Signature Algorithm"))
                    valueArea.setText(
                        certificates[selectedIndex].getSigAlgName());
                else if (fieldName.equals("Issuer"))
                    valueArea.setText(
                        certificates[selectedIndex].getIssuerDN().getName());
                else if (fieldName.equals("Validity Period"))
                    valueArea.setText(
                        certificates[selectedIndex].getNotBefore().toString()
                            + " - " +
                            certificates[selectedIndex].getNotAfter().toString());
                else if (fieldName.equals("Subject"))
                    valueArea.setText(
                        certificates[selectedIndex].getSubjectDN().getName());
                else if (fieldName.equals("Signature"))
                    valueArea.setText(
                        toHex(certificates[selectedIndex].getSignature()));
                else if (fieldName.equals("Certificate Fingerprint"))
                    try {
                        // Both fingerprints go on separate lines; if encoding or either digest
                        // fails, the area shows the reason instead.
                        valueArea.setText(
                            fingerprint(
                                certificates[selectedIndex].getEncoded(),
                                "MD5") + "\n" +
                            fingerprint(
                                certificates[selectedIndex].getEncoded(),
                                "SHA1"));
                    } catch (Exception e) {
                        valueArea.setText("Couldn't calculate fingerprints" +
                            " of the certificate.\nReason: " +
                            e.getMessage());
                    }
            }
        }

        public void windowActivated(WindowEvent event) {}

        /**
         * A window close only disposes and records no choice, so isClientTrusted treats it as not
         * granted.
         */
        public void windowClosed(WindowEvent event) {
            dispose();
        }

        public void windowClosing(WindowEvent event) {}

        public void windowDeactivated(WindowEvent event) {}

        public void windowDeiconified(WindowEvent event) {}

        public void windowIconified(WindowEvent event) {}

        public void windowOpened(WindowEvent event) {}

    }

}
