package jet.universe.businesslogic.joinpathtools.graph;
