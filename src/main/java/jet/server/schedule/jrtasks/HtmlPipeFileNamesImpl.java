package jet.server.schedule.jrtasks;

public class HtmlPipeFileNamesImpl implements HtmlPipeFileNames, java.io.Serializable
{
}
