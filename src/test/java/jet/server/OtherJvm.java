package jet.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A second JVM of a test: a main class on the test's class path and boot class path, with the
 * system properties given; its output is read line by line and its input written.
 */
public class OtherJvm
{
    private final Process process;
    /**
     * Lines waiting for nextLine; output keeps every line for the failure message, lines nextLine
     * has taken included.
     */
    private final LinkedBlockingQueue lines = new LinkedBlockingQueue();
    private final StringBuffer output = new StringBuffer();

    /**
     * @param properties system properties, "name=value"
     */
    public OtherJvm(String[] properties, String mainClass, String[] args) throws Exception
    {
        List cmd = new ArrayList();
        // The same java as this JVM.
        cmd.add(new File(System.getProperty("java.home"), "bin" + File.separator + "java").getPath());
        for (Iterator it = java.lang.management.ManagementFactory.getRuntimeMXBean().getInputArguments().iterator(); it.hasNext();)
        {
            String arg = (String) it.next();
            // Only the boot class path options are passed on; other JVM options are not.
            if (arg.startsWith("-Xbootclasspath"))
                cmd.add(arg);
        }
        for (int i = 0; i < properties.length; i++)
            cmd.add("-D" + properties[i]);
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(mainClass);
        cmd.addAll(Arrays.asList(args));
        // Error output is merged, so error lines also reach nextLine and output.
        process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        Thread reader = new Thread()
        {
            public void run()
            {
                try
                {
                    String line;
                    while ((line = out.readLine()) != null)
                    {
                        output.append(line).append('\n');
                        lines.add(line);
                    }
                }
                catch (Exception e)
                {
                }
            }
        };
        // A daemon, so the reader never keeps the test JVM alive.
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * The next line that starts with the prefix, within a minute; an AssertionError with what the
     * JVM printed otherwise.
     */
    public String nextLine(String prefix) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end)
        {
            // Waits only for what is left of the minute; lines without the prefix are dropped
            // here, so a later call never sees them.
            String line = (String) lines.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (line != null && line.startsWith(prefix))
                return line;
        }
        throw new AssertionError("no line " + prefix + " from the other JVM, which printed:\n" + output);
    }

    public PrintWriter input()
    {
        // Flushes on each println, so every line reaches the process at once.
        return new PrintWriter(process.getOutputStream(), true);
    }

    public String output()
    {
        return output.toString();
    }

    public void destroy() throws InterruptedException
    {
        // Waits at most ten seconds and does not throw if the process is still alive.
        process.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
    }
}
