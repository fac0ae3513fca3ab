package jet.datastream;

/**
 * Marks a report object template that has a record location: where the records of its
 * formulas are taken (0 its own section, 1 the first page header, 2 the first page footer).
 */
public interface RecordLocation {
}
