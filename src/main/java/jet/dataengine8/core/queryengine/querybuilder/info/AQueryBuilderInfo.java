package jet.dataengine8.core.queryengine.querybuilder.info;

/**
 * Base class used to contain information query builder needed
 * 
 */
public class AQueryBuilderInfo {

}
