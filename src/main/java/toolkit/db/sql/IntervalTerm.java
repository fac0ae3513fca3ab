package toolkit.db.sql;

/**
 * Placeholder term; it is never local and prints a fixed label.
 */
public
class IntervalTerm{
    public boolean isLocal(NameFinder nf){
	return false;
    }
    
    public String toString(){
	return "IntervalTerm";
    }
}
