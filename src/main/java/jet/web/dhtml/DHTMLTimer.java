/*
 * Background thread that calls service.scan() every five minutes (5 * 60 * 1000 ms) until cancel()
 * clears the flag and interrupts the sleep; the interrupted sleep skips that scan, and errors from
 * scans are ignored.
 */
package jet.web.dhtml;

public class DHTMLTimer extends Thread
{
    DHTMLService service;
    long scan = 5 * 60 * 1000;
    boolean sleep;

    public DHTMLTimer(DHTMLService service)
    {
        this.service = service;
    }

    public void run()
    {
        sleep = true;
        while (loop())
        {
            try
            {
                Thread.sleep(scan);
                service.scan();
            }
            catch (Throwable ex)
            {
            }
        }
    }

    public void cancel()
    {
        synchronized (this)
        {
            sleep = false;
            interrupt();
        }
    }

    public boolean loop()
    {
        synchronized (this)
        {
            return sleep;
        }
    }
}
