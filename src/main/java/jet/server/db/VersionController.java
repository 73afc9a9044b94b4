package jet.server.db;

/**
 * The versions kept by a data service (JRDataService.getVersionController gives none).
 */
public interface VersionController {

}
