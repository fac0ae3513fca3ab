/*
 * Callback that receives int messages through notifyMessage. The seven START_ constants, numbered
 * 1 to 7, name stages ranging from catalog loading to running reports.
 */
package jet.rptservice.api;

public interface ScheduleListener {
    int START_LOAD_CATALOG = 1;
    int START_LOAD_REPORT_SET = 2;
    int START_PARSE_REPORT = 3;
    int START_PREPARE_PARAMETERS = 4;
    int START_PREPARE_ENGINE_ENV = 5;
    int START_PREPARE_RAW_DATA_QUERIES = 6;
    int START_RUN_REPORTS = 7;

    void notifyMessage(int message);
}
