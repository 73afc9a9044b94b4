package jet.server;

import java.util.Properties;

/**
 * The server properties as ServerEnvBuilder.mergeServerProperties reads, merges and stores them
 * in bin/server.properties: plain Properties.
 */
class MyProperties extends Properties {
}
