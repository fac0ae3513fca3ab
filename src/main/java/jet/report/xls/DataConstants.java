package jet.report.xls;

/**
 * Marks the records and properties that belong to the workbook's data stream.
 */
public interface DataConstants
{
}
