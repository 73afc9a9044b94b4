package jet.server.schedule.jrtasks;

public class UserTaskProxy extends JRTask
{
}
