package jet.server.jrc.version;

public class VersionFolderManager
{
}
