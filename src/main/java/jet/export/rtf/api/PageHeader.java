package jet.export.rtf.api;

/**
 * The header of the pages.
 */
public interface PageHeader extends PHeadFooter
{
}
