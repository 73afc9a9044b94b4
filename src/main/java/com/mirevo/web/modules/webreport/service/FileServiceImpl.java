/*
 * Keeps a process-wide table of open random-access files and gives callers an opaque Handle for
 * each, so later calls can seek, read, write and close by handle alone. openHandle opens a
 * RandomAccessFile inside FileStreamImpl and stores it in streams under a fresh handle. Every
 * per-handle method looks the stream up through getFileStream, and close removes the entry before
 * closing it. On stop, every open stream is closed and the shared instance is cleared, so the next
 * getInstance builds a new service.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.modules.webreport.FileHandle;
import com.mirevo.web.modules.webreport.FileService;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;

import jet.JException;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;

final public class FileServiceImpl implements FileService, ManagedService {
    /**
     * Shared instance, set by the first constructor call and reset to null by stop.
     */
    private static FileServiceImpl instance;

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls receive the same
     * object.
     */
    public static FileServiceImpl getInstance() {
        synchronized (FileServiceImpl.class) {
            if (instance == null)
                instance = new FileServiceImpl();
        }
        return instance;
    }

    /**
     * Only an object built while instance is null gets a stream table and becomes the shared
     * instance; any later construction returns early, before streams is set.
     */
    public FileServiceImpl() {
        synchronized (FileServiceImpl.class) {
            if (instance != null)
                return;

            streams = new HashMap();

            instance = this;
        }
    }

    /**
     * Names the remote wrapper as text, so renaming that class is not caught at compile time; that
     * wrapper casts its service back to this class.
     */
    public String getRemoteClass() {
        return "com.mirevo.web.modules.webreport.service.RemoteFileServiceImpl";
    }

    private ServiceEnv env;

    /**
     * Maps each Handle to its FileStream, and every lookup or change locks on the map itself.
     */
    private HashMap streams;

    public String getType() {
        return FileService.class.getName();
    }

    public ServiceSummary getSummary() {
        return null;
    }

    public void init(ServiceEnv env) throws JException {
        this.env = env;
    }

    public void start() {
        Logger.logI("A-0-FileService.start");
    }

    public void stop() {
        Logger.logI("B-*-FileService.stop ...");
        // Each close failure is swallowed so that one bad stream does not stop the rest from
        // closing, and it.remove drops the entry without breaking the iteration.
        for (Iterator it = streams.keySet().iterator(); it.hasNext(); ) {
            FileService.Handle handle = (FileService.Handle) it.next();
            FileStream fs = (FileStream) streams.get(handle);
            try {
                fs.close();
            } catch (IOException ioe) {
            }
            it.remove();
        }

        streams = null;
        instance = null;
    }

    public boolean exists(String path) {
        return new File(path).exists();
    }

    public Handle open(String path, String mode) throws FileNotFoundException {
        return openHandle(path, mode);
    }

    /**
     * Each per-handle call holds the map lock only for the lookup, and the I/O runs outside it; an
     * unknown handle raises FileNotFoundException.
     */
    public long length(Handle handle) throws IOException {
        return getFileStream(handle).length();
    }

    public long getpos(Handle handle) throws IOException {
        return getFileStream(handle).getpos();
    }

    public void seek(Handle handle, long pos) throws IOException {
        getFileStream(handle).seek(pos);
    }

    public byte[] read(Handle handle, int len) throws IOException {
        return getFileStream(handle).read(len);
    }

    public void write(Handle handle, byte[] data) throws IOException {
        getFileStream(handle).write(data);
    }

    public void close(Handle handle) throws IOException {
        FileStream fs;

        // Because the entry is removed under the lock, a second close of the same handle finds
        // nothing and throws instead of closing the file twice.
        synchronized (streams) {
            if (!streams.containsKey(handle))
                throw new FileNotFoundException(handle.toString());

            fs = (FileStream) streams.remove(handle);
        }

        fs.close();
    }

    /**
     * Returns the stream itself; its handle is registered but never given to the caller, so the
     * entry stays in streams until stop.
     */
    public FileStream openEx(String path, String mode) throws FileNotFoundException {
        return getFileStream(openHandle(path, mode));
    }

    private Handle openHandle(String path, String mode) throws FileNotFoundException {
        // The file is opened before the lock is taken, which keeps file I/O out of the critical
        // section, and a failed open leaves no entry behind; mode follows RandomAccessFile, such
        // as "r" or "rw".
        FileStream fs = new FileStreamImpl(path, mode);

        synchronized (streams) {
            Handle handle = new FileHandle(Tools.getUniqueID());

            streams.put(handle, fs);

            return handle;
        }
    }

    public FileStream getFileStream(Handle handle) throws FileNotFoundException {
        synchronized (streams) {
            if (!streams.containsKey(handle))
                throw new FileNotFoundException(handle.toString());

            return (FileStream) streams.get(handle);
        }
    }

    private class FileStreamImpl implements FileStream {
        private RandomAccessFile file = null;

        public FileStreamImpl(String path, String mode)
                throws FileNotFoundException {
            file = new RandomAccessFile(path, mode);
        }

        public void close() throws IOException {
            file.close();
            file = null;
        }

        public long length() throws IOException {
            return file.length();
        }

        public void seek(long pos) throws IOException {
            file.seek(pos);
        }

        public long getpos() throws IOException {
            return file.getFilePointer();
        }

        public byte[] read(int len) throws IOException {
            // The request is clamped to the bytes left: with length 100, position 90 and len 32,
            // rlen is 10 and a 10-byte buffer is read; at end of file the result is empty.
            long rlen = length() - getpos();
            byte[] buff;

            if (rlen > len)
                buff = new byte[len];
            else
                buff = new byte[(int) rlen];

            file.read(buff);

            return buff;
        }

        public void write(byte[] data) throws IOException {
            file.write(data);
        }
    }
}
