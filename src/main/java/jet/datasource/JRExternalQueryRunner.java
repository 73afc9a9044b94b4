package jet.datasource;

/**
 * Runs the queries of reports outside the engine; the servlet hands one to the engines that run
 * the reports (JRServlet.setExternalQueriable).
 */
public interface JRExternalQueryRunner {

}
