package jet.server.jrrmisvr;

public class ServiceLogger extends jet.server.log.ServiceLogger {
}
