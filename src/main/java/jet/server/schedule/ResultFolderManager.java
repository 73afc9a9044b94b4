package jet.server.schedule;

public class ResultFolderManager 
{
}
