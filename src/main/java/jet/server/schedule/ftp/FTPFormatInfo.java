package jet.server.schedule.ftp;

public class FTPFormatInfo 
{
}
