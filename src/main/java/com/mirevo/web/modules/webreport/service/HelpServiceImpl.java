/*
 * Resolves help IDs to HTML file paths through a Hyperlink index, which init loads from
 * Hyperlink.txt under the report home and points at ReportEnv.helpPath. getHelpPath turns an ID
 * into a server-relative path, and getRealPath maps such a path onto the help directory on disk.
 * Both rely on init having run, and stop drops the index.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.HelpService;
import com.mirevo.web.service.Logger;

import html.Hyperlink;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import jet.JException;
import jet.ReportEnv;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;

/**
 * 帮助服务类 给出制定帮助ID的关联HTML文件路径
 */
final public class HelpServiceImpl implements HelpService, ManagedService {
    private static HelpServiceImpl instance;

    public static HelpServiceImpl getInstance() {
        synchronized (HelpServiceImpl.class) {
            if (instance == null)
                instance = new HelpServiceImpl();
        }
        return instance;
    }

    /**
     * As in getInstance, only an object built while instance is null registers itself.
     */
    public HelpServiceImpl() {
        synchronized (HelpServiceImpl.class) {
            if (instance != null)
                return;
            instance = this;
        }
    }

    public String getRemoteClass() {
        return "com.mirevo.web.modules.webreport.service.RemoteHelpServiceImpl";
    }


    private Hyperlink hyperlink;

    /**
     * Returns null before init, after stop, or for an unknown ID, and an unknown ID is logged as a
     * warning rather than thrown; if the index gives "a.htm", the result is "/a.htm".
     */
    final public String getHelpPath(String id) {
        if (hyperlink == null) {
            return null;
        }
        try {
            String hs = hyperlink.getFilename(id);
            if (hs == null)
                throw new RuntimeException("Can not find hyperlink ID:" + id);
            return "/" + hs;
        } catch (Exception ex) {
            Logger.logW(new WRException(65538, ex));
            return null;
        }
    }

    /**
     * Drops the first five characters, the length of "help/", without checking them:
     * "help/x/y.htm" becomes "x/y.htm", its slashes become the platform separator, and the result
     * is appended to ReportEnv.helpPath.
     */
    final public String getRealPath(String wr_help_path) {
        String path =
                wr_help_path.substring("help/".length()).replace("/", File.separator);
        return ReportEnv.helpPath + path;
    }

    public ServiceSummary getSummary() {
        return null;
    }

    public String getType() {
        return HelpService.class.getName();
    }

    public void init(ServiceEnv env) throws JException {
        if (env == null) {
            throw new NullPointerException();
        }

        String idxFile = env.getReportHome() + "Hyperlink.txt";
        try {

            hyperlink = new Hyperlink(idxFile);
            hyperlink.setDirectory(ReportEnv.helpPath);
        } catch (FileNotFoundException fe) {
            Logger.logE(new WRException(65538, fe));
            throw new JException("Can not found help index file: " + idxFile, fe);
        } catch (IOException ie) {
            Logger.logE(new WRException(65537, ie));
            throw new JException(ie.getMessage(), ie);
        }
    }

    public void start() {
        Logger.logI("A-0-HelpService.start");
    }

    public void stop() {
        Logger.logI("B-*-HelpService.stop ...");
        hyperlink = null;
        instance = null;
    }
}
