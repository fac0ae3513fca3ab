package jet;

/**
 * The environment of the report engine: the install paths of Env, the product version, and the
 * licence checks. No licence key is part of this code base, so the checks answer as an
 * unlicensed install does: checkEnv refuses, ie() (evaluation) is true, and the key counts as
 * changed. No setting, file or date passes them.
 */
public class ReportEnv extends Env
{
    /**
     * The version stamped into saved reports (see JetRptReportSet.beforeSave).
     */
    public static final int majorVersion = 9;
    /**
     * These are compile-time constants, so other classes keep the values they were compiled with
     * until they are compiled again.
     */
    public static final int minorVersion = 0;
    public static final int buildNumber = 900;
    public static final int servicepack = 0;
    public static final String internalBuildLable = "";

    /**
     * The check of the command line tools. Sets the install paths from the report home (or the
     * "reporthome" setting), then checks the licence. The first slot of the result is a code
     * that equals stamp.hashCode() % 126342217 + 126344669 only for a licensed install; the second
     * is the message to show otherwise. An unlicensed install always gets -1 and the refusal.
     */
    public static Object[] checkEnv(Object stamp, String home, int mode)
    {
        // The paths are set before the check fails, so callers can still find the install folders,
        // for instance to show the message.
        checkRptHome(home);
        return new Object[] { new Integer(-1), JResource.getMessage("ENV_UNLICENSED") };
    }

    /**
     * The check of embedding programs: null for a usable, licensed install, else the message
     * telling why not. Sets the install paths from the report home first.
     */
    public static String checkEnv(String home)
    {
        // A missing report home is reported before the licence.
        String msg = Env.checkEnv(home);
        if (msg != null)
            return msg;
        return JResource.getMessage("ENV_UNLICENSED");
    }

    /**
     * Whether this is an evaluation install: always, without a licence.
     */
    public static boolean ie()
    {
        return true;
    }

    /**
     * Whether the licence is a virtual (demo) one; there is no licence at all.
     */
    public static boolean isVirtualLicence()
    {
        return false;
    }

    /**
     * Whether the licence key differs from the one reports were saved with; without a key it
     * always does.
     */
    public static boolean isKeyChanged()
    {
        return true;
    }

    /**
     * The user id of the licence; 0 without one.
     */
    public static int getuid()
    {
        return 0;
    }

    /**
     * Whether saving in the XML and text forms is licensed; not without a licence.
     */
    public static boolean getTextFile()
    {
        return false;
    }

    /**
     * Whether the running program is the designer; the engine is not.
     */
    public static boolean isD()
    {
        return false;
    }

    public static String getVersion()
    {
        // This gives, for example, "Version 9.0 Build 900"; the service pack and the internal
        // label are not part of it.
        return "Version " + majorVersion + "." + minorVersion + " Build " + buildNumber;
    }
}
