/*
 * Keeps a process-wide, lazily loaded list of UDSDriver entries and tells registered listeners
 * when it changes. The first call to an accessor runs initialize, which adds the built-in
 * CatalogQuery driver, reads more drivers one per line from jrdata.drv in ReportEnv.binPath, and
 * then notifies listeners. Add and remove calls change the shared list in memory and notify
 * listeners. Save writes each non-default driver back to the file, and rollback drops in-memory
 * changes by rebuilding the list from the file. All state is held in static fields with no
 * synchronization.
 */
package jet.universe.dsdriver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import jet.ReportEnv;
import jet.log.JRLogger;

public class UDSDriverManager {
    protected static final String strDriverFile = "jrdata.drv";
    /**
     * Set once initialize has built the list; rollback leaves it unchanged.
     */
    protected static boolean bLoad = false;
    protected static Vector vecDrivers = new Vector();
    protected static Vector listeners = new Vector();
    private static JRLogger logger;
    static Class class$jet$universe$dsdriver$UDSDriverManager;
    static final boolean $assertionsDisabled = !(class$jet$universe$dsdriver$UDSDriverManager == null ? (class$jet$universe$dsdriver$UDSDriverManager = class$("jet.universe.dsdriver.UDSDriverManager")) : class$jet$universe$dsdriver$UDSDriverManager).desiredAssertionStatus();

    public UDSDriverManager() {
    }

    /**
     * Lines that fail to parse are skipped, and a missing or unreadable file adds nothing. Appends
     * to the list without clearing it, so callers clear or seed the list first.
     */
    protected static void Load() {
        File f = new File(ReportEnv.binPath, "jrdata.drv");
        try {
            BufferedReader reader = new BufferedReader(new FileReader(f));
            String strDriver;
            while((strDriver = reader.readLine()) != null)
                try {
                    vecDrivers.addElement(new UDSDriver(strDriver));
                }
                catch(UDSDriverFormatException _ex) { }
            reader.close();
        }
        catch(FileNotFoundException _ex) {
            return;
        }
        catch(IOException _ex) {
            return;
        }
    }

    /**
     * Calls initialize first so the file is not overwritten with an empty list when nothing has
     * been loaded yet. The default driver is skipped because it is added in code on every load;
     * I/O errors are only logged.
     */
    protected static void Save() {
        initialize();
        File f = new File(ReportEnv.binPath, "jrdata.drv");
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(f));
            int l = vecDrivers.size();
            for(int i = 0; i < l; i++) {
                UDSDriver driver = (UDSDriver)vecDrivers.elementAt(i);
                if(driver.defaultDriver)
                    continue;
                writer.write(driver.getDriver());
                // Separates entries with newlines and writes none after the last entry.
                if(i + 1 < l)
                    writer.newLine();
            }

            writer.close();
        }
        catch(FileNotFoundException e) {
            logger.debug(e);
        }
        catch(IOException e) {
            logger.debug(e);
        }
    }

    /**
     * The default driver is added before Load so it comes first in the list, ahead of the file
     * entries. bLoad is set before listeners run, so a listener that calls back into the manager
     * does not start a second load.
     */
    protected static void initialize() {
        if(!bLoad) {
            try {
                vecDrivers.addElement(new UDSDriver("CatalogQuery"));
            }
            catch(UDSDriverFormatException e) {
                logger.debug(e);
            }
            Load();
            bLoad = true;
            DriverChanged();
        }
    }

    /**
     * Rebuilds the list the same way initialize does, discarding additions and removals that were
     * not saved.
     */
    public static void rollback() {
        vecDrivers.removeAllElements();
        try {
            vecDrivers.addElement(new UDSDriver("CatalogQuery"));
        }
        catch(UDSDriverFormatException e) {
            logger.debug(e);
        }
        Load();
        DriverChanged();
    }

    public static void addDriver(UDSDriver driver) {
        initialize();
        vecDrivers.addElement(driver);
        DriverChanged();
    }

    public static void removeDriver(UDSDriver driver) {
        initialize();
        vecDrivers.removeElement(driver);
        DriverChanged();
    }

    /**
     * Looks the driver up by name, ignoring case; if none matches, nothing is removed, null is
     * returned and listeners are still notified.
     */
    public static UDSDriver removeDriver(String driverName) {
        initialize();
        UDSDriver driver = getDriverByName(driverName);
        vecDrivers.removeElement(driver);
        DriverChanged();
        return driver;
    }

    /**
     * Returns the shared list itself, so changes made through it bypass listener notification.
     */
    public static Vector getDrivers() {
        initialize();
        return vecDrivers;
    }

    public static Vector getDriverStrings() {
        Vector drivers = getDrivers();
        Vector result = new Vector();
        int l = drivers.size();
        for(int i = 0; i < l; i++)
            result.addElement(((UDSDriver)drivers.elementAt(i)).getDriver());

        return result;
    }

    /**
     * Compares schemes ignoring case; drivers with a null scheme never match.
     */
    public static Vector getDriversByScheme(String strScheme) {
        initialize();
        Vector result = new Vector();
        int l = vecDrivers.size();
        for(int i = 0; i < l; i++) {
            UDSDriver driver = (UDSDriver)vecDrivers.elementAt(i);
            if(strScheme.equalsIgnoreCase(driver.getScheme()))
                result.addElement(driver);
        }

        return result;
    }

    public static Vector getDriverStringsByScheme(String strScheme) {
        Vector drivers = getDriversByScheme(strScheme);
        Vector result = new Vector();
        int l = drivers.size();
        for(int i = 0; i < l; i++)
            result.addElement(((UDSDriver)drivers.elementAt(i)).getDriver());

        return result;
    }

    public static Vector getDriverNamesByScheme(String strScheme) {
        Vector drivers = getDriversByScheme(strScheme);
        Vector result = new Vector();
        int l = drivers.size();
        for(int i = 0; i < l; i++)
            result.addElement(((UDSDriver)drivers.elementAt(i)).getDriverName());

        return result;
    }

    /**
     * Returns the first driver whose name equals strDriverName ignoring case, or null.
     */
    public static UDSDriver getDriverByName(String strDriverName) {
        if(!$assertionsDisabled && strDriverName == null)
            throw new AssertionError("Illegal arguement");
        initialize();
        int l = vecDrivers.size();
        for(int i = 0; i < l; i++) {
            UDSDriver driver = (UDSDriver)vecDrivers.elementAt(i);
            if(strDriverName.equalsIgnoreCase(driver.getDriverName()))
                return driver;
        }

        return null;
    }

    /**
     * Duplicates are refused by equals comparison, so each registered listener is called once per
     * change.
     */
    public static void addDSDriverManagerListener(UDSDriverManagerListener listener) {
        if(!listeners.contains(listener))
            listeners.addElement(listener);
    }

    public static void removeDSDriverManagerListener(UDSDriverManagerListener listener) {
        if(listeners.contains(listener))
            listeners.removeElement(listener);
    }

    /**
     * Calls listeners in registration order on the caller's thread.
     */
    public static void DriverChanged() {
        int l = listeners.size();
        for(int i = 0; i < l; i++) {
            UDSDriverManagerListener listener = (UDSDriverManagerListener)listeners.elementAt(i);
            listener.DriverChanged();
        }

    }

    static Class class$(String x0) {
        try {
            return Class.forName(x0);
        }
        catch(ClassNotFoundException x1) {
            throw new NoClassDefFoundError(x1.getMessage());
        }
    }

    static {
        bLoad = false;
        vecDrivers = new Vector();
        listeners = new Vector();
        logger = JRLogger.getLogger((class$jet$universe$dsdriver$UDSDriverManager == null ? (class$jet$universe$dsdriver$UDSDriverManager = class$("jet.universe.dsdriver.UDSDriverManager")) : class$jet$universe$dsdriver$UDSDriverManager).getName());
    }

}
