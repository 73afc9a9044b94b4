package jet.datasource;

/**
 * Supplies the data of an XML or hierarchical data source of a report sheet as a stream; set on
 * the engine for the sheet (JREngineContext.setXmlStreamFactory, setHDSStreamFactory).
 */
public interface InputStreamFactory {

}
