package jet.rptservice.pub;
