package jet.server.util;

/**
 * What an Alarm calls back when its time comes.
 */
public interface AlarmHandler
{
}
