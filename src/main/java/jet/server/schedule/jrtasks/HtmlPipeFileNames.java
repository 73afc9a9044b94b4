package jet.server.schedule.jrtasks;

public interface HtmlPipeFileNames 
{
}
