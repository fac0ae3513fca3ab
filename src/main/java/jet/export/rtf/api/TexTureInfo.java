/*
 * Declares an empty final class with no fields or methods.
 */
package jet.export.rtf.api;

public final class TexTureInfo
{
}
