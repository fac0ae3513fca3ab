package jet.rptservice.manager;
