package jet.util;

/**
 * The parts of a format version number: the major version in the high 16 bits, the minor in the
 * low 16 (65553 is 1.17).
 */
public class VersionTools
{
    public static int getMajorVersion(int version)
    {
        // The shift is arithmetic, so a negative version gives a negative major.
        return version >> 16;
    }

    public static int getMinorVersion(int version)
    {
        // Keeps the low 16 bits, 0 to 65535. 65553 is 0x10011, giving major 1 and minor 17.
        return version & 0xFFFF;
    }
}
