package jet.rptservice.design;

public class ActionExecutor {
}
