package jet.universe;

public class DataCollection
{
}
