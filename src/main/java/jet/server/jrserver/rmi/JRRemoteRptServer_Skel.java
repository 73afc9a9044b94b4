/*
 * Receives remote calls for a report server object and turns each one into a direct Java call on
 * it. dispatch first works out which method the caller wants. It then reads that method's
 * arguments from the call's input stream, invokes the method on the target cast to
 * JRRemoteRptServer, and writes the result to the call's result stream. A caller may name the
 * method either by a 64-bit method hash sent with a negative operation number, or by an index into
 * the operations table sent with the interface hash. The operations table, the hash chain and the
 * switch cases share one numbering, so all three must change together when a method is added,
 * removed or renamed.
 */
package jet.server.jrserver.rmi;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.ExportedFileList;
import jet.server.api.WebPageOptions;
import jet.server.api.monitor.ClusterMonitor;
import jet.server.api.monitor.MonitorService;
import jet.server.api.rmi.RemoteCatalogInfo;
import jet.server.api.rmi.RemoteCompletedTaskTable;
import jet.server.api.rmi.RemoteLargeReportManager;
import jet.server.api.rmi.RemoteOndemandReportManager;
import jet.server.api.rmi.RemoteParameterRecorder;
import jet.server.api.rmi.RemoteProfileManager;
import jet.server.api.rmi.RemoteReportInfo;
import jet.server.api.rmi.RemoteResourceManager;
import jet.server.api.rmi.RemoteResultVersionTable;
import jet.server.api.rmi.RemoteRstResultInfo;
import jet.server.api.rmi.RemoteSecurityWebAdaptor;
import jet.server.api.rmi.RemoteTaskAuditor;
import jet.server.api.rmi.RemoteTempResultOwnerManager;
import jet.server.api.rmi.RemoteTriggerManager;
import jet.server.api.rmi.RemoteUserPreferenceManager;
import jet.server.api.rmi.RemoteUserSessionManager;
import jet.server.api.rmi.RemoteVersionAmountLimitTable;
import jet.server.api.rmi.admin.RemoteAdminService;
import jet.server.api.rmi.cluster.RemoteClusterService;
import jet.server.api.rmi.crd.RemoteCRDManager;
import jet.server.api.rmi.lc.RemoteAliasMappingManager;
import jet.server.api.rmi.nls.RemoteGlobalNLSLibrary;
import jet.server.api.rmi.ui.RemoteWebUIConfig;
import jet.server.intf.dhtml.RemoteDHTMLClientService;
import jet.server.intf.dhtml.RemoteDHtmlAPI;
import jet.server.intf.dhtml.RemoteFileAccessService;
import jet.server.intf.dhtml.RemoteHelpAPI;
import jet.server.service.rmi.RemoteServiceManager;

/**
 * Implements the java.rmi.server.Skeleton contract of dispatch plus getOperations. Both fields are
 * static constants, and the only per-call state lives in locals inside each switch case.
 */
public final class JRRemoteRptServer_Skel implements Skeleton
{
  /**
   * One entry per remote method, and an entry's index is the operation number of the matching case
   * in dispatch; for example, index 7 is "void dumpEnginesInfo()", served by case 7. Inserting an
   * entry shifts every later index, so the hash chain and the case labels must be renumbered with
   * it.
   */
  private static final Operation[] operations = { new Operation("boolean canAutoRefresh(java.lang.String)"), new Operation("java.lang.String copySchedules(java.lang.String[], java.lang.String)"), new Operation("void delScriptFile(java.lang.String)"), new Operation("java.lang.String deleteCRDSchedules(java.util.Vector, java.lang.String)"), new Operation("java.lang.String deleteSchedules(java.lang.String[], java.lang.String)"), new Operation("boolean disableScheduledTask(java.lang.String)"), new Operation("java.lang.String disableSchedules(java.lang.String[], java.lang.String)"), new Operation("void dumpEnginesInfo()"), new Operation("boolean enableScheduledTask(java.lang.String)"), new Operation("java.lang.String enableSchedules(java.lang.String[], java.lang.String)"), new Operation("jet.server.api.ExportedFileList exportResult(java.lang.String, java.lang.String, java.util.Properties)"), new Operation("java.lang.String exportResultToOneFormat(java.lang.String, java.lang.String, java.util.Properties)"), new Operation("java.lang.String exportScripts(java.lang.String, java.lang.String[])"), new Operation("java.util.Vector getActiveTasks()"), new Operation("java.util.Vector getActiveTasksByUser(java.lang.String)"), new Operation("jet.server.api.rmi.admin.RemoteAdminService getAdminService()"), new Operation("jet.server.api.rmi.lc.RemoteAliasMappingManager getAliasMappingManager()"), new Operation("int getBuildNumber()"), new Operation("jet.server.api.rmi.crd.RemoteCRDManager getCRDManager()"), new Operation("java.util.Properties getCRDTask(java.lang.String)"), new Operation("jet.server.api.rmi.RemoteCatalogInfo getCatalogInfo(java.lang.String, java.lang.String, int)"), new Operation("jet.server.api.monitor.ClusterMonitor getClusterMonitor()"), new Operation("jet.server.api.rmi.cluster.RemoteClusterService getClusterService()"), new Operation("jet.server.api.rmi.RemoteCompletedTaskTable getCompletedTaskTable()"), new Operation("java.util.GregorianCalendar getCurrentCalendar()"), new Operation("jet.server.intf.dhtml.RemoteDHTMLClientService getDHTMLClientService()"), new Operation("java.lang.String getDynamicClassDir()"), new Operation("java.util.List getEngineErrors(java.lang.String)"), new Operation("jet.server.intf.dhtml.RemoteFileAccessService getFileAccessService()"), new Operation("java.lang.String getFilenames(java.lang.String, int)"), new Operation("jet.server.api.rmi.nls.RemoteGlobalNLSLibrary getGlobalNLSLibrary()"), new Operation("jet.server.intf.dhtml.RemoteHelpAPI getHelpService()"), new Operation("java.lang.String getHomePath()"), new Operation("jet.server.api.rmi.RemoteLargeReportManager getLargeReportManager()"), new Operation("java.lang.String getLicenceExpiredDate()"), new Operation("java.util.Hashtable getMediaTray()"), new Operation("jet.server.api.monitor.MonitorService getMonitorService()"), new Operation("jet.server.api.rmi.RemoteOndemandReportManager getOndemandReportManager()"), new Operation("java.lang.String getPaperList()[]"), new Operation("jet.server.api.rmi.RemoteParameterRecorder getParameterRecorder()"), new Operation("java.util.Vector getPrinters()"), new Operation("jet.server.api.rmi.RemoteProfileManager getProfileManager()"), new Operation("jet.server.api.rmi.RemoteReportInfo getReportInfo(java.lang.String, java.lang.String, int, java.lang.String, int)"), new Operation("jet.server.api.rmi.RemoteReportInfo getReportInfo(java.lang.String, java.lang.String, int, java.lang.String, int, java.util.Hashtable)"), new Operation("jet.server.api.rmi.RemoteReportInfo getReportInfo(java.lang.String, java.lang.String, java.lang.String)"), new Operation("jet.server.api.rmi.RemoteResourceManager getResourceManager()"), new Operation("jet.server.api.rmi.RemoteResultVersionTable getResultVersionTable()"), new Operation("jet.server.api.rmi.RemoteRstResultInfo getRstResultInfo(java.lang.String)"), new Operation("java.util.Vector getSchedCRDTasks()"), new Operation("java.util.Vector getSchedCRDTasksByUser(java.lang.String)"), new Operation("java.util.Properties getScheduledTask(java.lang.String)"), new Operation("java.util.Vector getScheduledTasks()"), new Operation("java.util.Vector getScheduledTasksByUser(java.lang.String)"), new Operation("java.lang.String getScriptsList()[]"), new Operation("jet.server.api.rmi.RemoteSecurityWebAdaptor getSecurityWebAdaptor()"), new Operation("jet.server.service.rmi.RemoteServiceManager getServiceManager()"), new Operation("jet.server.intf.dhtml.RemoteDHtmlAPI getSimpleDHtmlService()"), new Operation("jet.server.api.rmi.RemoteTaskAuditor getTaskAuditor()"), new Operation("jet.server.api.rmi.RemoteTempResultOwnerManager getTempResultOwnerManager()"), new Operation("jet.server.api.rmi.RemoteTriggerManager getTriggerManager()"), new Operation("jet.server.api.rmi.RemoteUserPreferenceManager getUserDHTMLPreferenceManager()"), new Operation("jet.server.api.rmi.RemoteUserPreferenceManager getUserPreferenceManager()"), new Operation("jet.server.api.rmi.RemoteUserSessionManager getUserSessionManager()"), new Operation("jet.server.api.rmi.RemoteVersionAmountLimitTable getVersionAmountLimitTable()"), new Operation("jet.server.api.WebPageOptions getWebPageOptions()"), new Operation("jet.server.api.rmi.ui.RemoteWebUIConfig getWebUIConfig()"), new Operation("void init(java.util.Properties)"), new Operation("boolean isClusterEnable()"), new Operation("boolean isFreeVirtualAppliance()"), new Operation("boolean isHtmlPipeLine(java.lang.String)"), new Operation("boolean isRunningQueue()"), new Operation("boolean isScriptFileExist(java.lang.String)"), new Operation("boolean isStarted()"), new Operation("boolean isTaskQueueFull(int)"), new Operation("boolean isTempResultReady(java.lang.String)"), new Operation("java.lang.String loadScheduledFromFile(java.lang.String)"), new Operation("java.lang.String loadScriptFromFile(java.lang.String)"), new Operation("java.util.Properties parseScripts(java.lang.String)[]"), new Operation("void publishResultToVersion(java.lang.String, java.util.Properties)"), new Operation("boolean removeScheduledTask(java.lang.String)"), new Operation("void restart(java.util.Properties)"), new Operation("java.lang.String runReport(java.lang.String, java.lang.String, java.lang.String, java.util.Properties)"), new Operation("java.lang.String runReportNotWaitResult(java.lang.String, java.lang.String, java.lang.String, java.util.Properties)"), new Operation("java.lang.String runReportWithTimeouts(java.lang.String, java.lang.String, java.lang.String, java.util.Properties, long)"), new Operation("java.lang.String runTask(java.lang.String, java.util.Properties)"), new Operation("long runTestReport(java.util.Properties)"), new Operation("java.lang.String saveScheduledToFile(java.lang.String[], java.lang.String, boolean)"), new Operation("java.lang.String saveScheduledToScriptFile(java.lang.String[])"), new Operation("boolean saveScriptToFile(java.lang.String, java.lang.String)"), new Operation("void setJDBCConnection(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)"), new Operation("void setRefreshed(java.lang.String, boolean)"), new Operation("void setTempResultOwnerManager(jet.server.api.rmi.RemoteTempResultOwnerManager)"), new Operation("void setUserSessionManager(jet.server.api.rmi.RemoteUserSessionManager)"), new Operation("void shutdown()"), new Operation("void start()"), new Operation("boolean stopActiveTask(java.lang.String)"), new Operation("boolean stopActiveTaskByUser(java.lang.String, java.lang.String)"), new Operation("java.lang.String submitScheduledTask(java.lang.String, java.util.Properties)"), new Operation("java.lang.Object submitScheduledTasks(java.lang.String, java.util.Properties[])[]"), new Operation("java.lang.String waitTempResultReady(java.lang.String)") };
  /**
   * Holds the same value as the literal that dispatch compares against when a caller sends a
   * non-negative operation number.
   */
  private static final long interfaceHash = -536873700056175439L;

  /**
   * Every case follows the same three steps: unmarshal the arguments in declaration order, invoke
   * the server method, and marshal the result. Exceptions thrown by the server method itself are
   * not caught here; they leave dispatch for the RMI runtime to handle, before any result stream
   * has been requested.
   */
  @Override
  public void dispatch(Remote obj, RemoteCall call, int opnum, long hash) throws Exception
  {
    // A negative operation number means the method is identified by its hash
    if (opnum < 0) {
      // A hash match only rewrites opnum, and on this path the interface-hash check in the outer
      // else branch is skipped. Worked example: opnum -1 with hash -5694343683790042576L sets
      // opnum to 0, so case 0 reads one String and calls canAutoRefresh.
      if (hash == -5694343683790042576L) {
        opnum = 0;
      }
      else if (hash == 5703505309761937846L) {
        opnum = 1;
      }
      else if (hash == -5310032577058839260L) {
        opnum = 2;
      }
      else if (hash == 4142912241191633898L) {
        opnum = 3;
      }
      else if (hash == 760089898685805297L) {
        opnum = 4;
      }
      else if (hash == 6174674054828636903L) {
        opnum = 5;
      }
      else if (hash == -4602267484187528492L) {
        opnum = 6;
      }
      else if (hash == -671709160635892887L) {
        opnum = 7;
      }
      else if (hash == -6253519317661031351L) {
        opnum = 8;
      }
      else if (hash == 49615954538039136L) {
        opnum = 9;
      }
      else if (hash == -7521841158497447354L) {
        opnum = 10;
      }
      else if (hash == -1740929555808652541L) {
        opnum = 11;
      }
      else if (hash == -4306347161865651682L) {
        opnum = 12;
      }
      else if (hash == 1622941035342807968L) {
        opnum = 13;
      }
      else if (hash == 2629567481327683253L) {
        opnum = 14;
      }
      else if (hash == -1837225352890970747L) {
        opnum = 15;
      }
      else if (hash == 7201932991596097989L) {
        opnum = 16;
      }
      else if (hash == 2264855860086830681L) {
        // Maps to case 17, the one method in the table whose result goes back as a primitive int.
        opnum = 17;
      }
      else if (hash == -7767346442544524903L) {
        opnum = 18;
      }
      else if (hash == -1554922068746981524L) {
        opnum = 19;
      }
      else if (hash == 3116677582434135613L) {
        opnum = 20;
      }
      else if (hash == 4346388468167255701L) {
        opnum = 21;
      }
      else if (hash == -2829648259966761284L) {
        opnum = 22;
      }
      else if (hash == 3929699832999061818L) {
        opnum = 23;
      }
      else if (hash == 3433729221725856899L) {
        opnum = 24;
      }
      else if (hash == 9151595104007981020L) {
        opnum = 25;
      }
      else if (hash == 6180279443191570200L) {
        opnum = 26;
      }
      else if (hash == -1016300884163438040L) {
        opnum = 27;
      }
      else if (hash == -3010661720863150932L) {
        opnum = 28;
      }
      else if (hash == -824952302715409840L) {
        opnum = 29;
      }
      else if (hash == -8498665031995466474L) {
        opnum = 30;
      }
      else if (hash == -2904482664591971479L) {
        opnum = 31;
      }
      else if (hash == 4733239179264737357L) {
        opnum = 32;
      }
      else if (hash == -5245545611980383192L) {
        opnum = 33;
      }
      else if (hash == 3965878593590258792L) {
        opnum = 34;
      }
      else if (hash == -8177964923021697663L) {
        opnum = 35;
      }
      else if (hash == 6458795953846122135L) {
        opnum = 36;
      }
      else if (hash == -484948066511386962L) {
        opnum = 37;
      }
      else if (hash == 6975682269255590479L) {
        opnum = 38;
      }
      else if (hash == -7940869888942708585L) {
        opnum = 39;
      }
      else if (hash == 539482996771646308L) {
        opnum = 40;
      }
      else if (hash == -6802991335504219286L) {
        opnum = 41;
      }
      else if (hash == -7473615671874872164L) {
        // The three getReportInfo overloads share a name, so only their distinct hashes, mapped
        // here to 42, 43 and 44, tell them apart; dispatch never inspects argument values to
        // choose between them.
        opnum = 42;
      }
      else if (hash == -7339496992774545904L) {
        // Maps to case 43, the getReportInfo overload that carries a Hashtable as its sixth
        // argument.
        opnum = 43;
      }
      else if (hash == -1803592627588285629L) {
        // Maps to case 44, the getReportInfo overload that takes three Strings and no ints.
        opnum = 44;
      }
      else if (hash == -86975666317725871L) {
        opnum = 45;
      }
      else if (hash == -7576141810766221306L) {
        opnum = 46;
      }
      else if (hash == -6892129776459526561L) {
        opnum = 47;
      }
      else if (hash == -7886883972407545711L) {
        opnum = 48;
      }
      else if (hash == -4920154480243081086L) {
        opnum = 49;
      }
      else if (hash == -865063714001054359L) {
        opnum = 50;
      }
      else if (hash == -7003088016358670006L) {
        opnum = 51;
      }
      else if (hash == 4801512345164202109L) {
        opnum = 52;
      }
      else if (hash == -764201931368904988L) {
        opnum = 53;
      }
      else if (hash == 8655071146429649930L) {
        opnum = 54;
      }
      else if (hash == 2405579926097021353L) {
        opnum = 55;
      }
      else if (hash == -8516625136159330472L) {
        opnum = 56;
      }
      else if (hash == -2715372186750269388L) {
        opnum = 57;
      }
      else if (hash == -6448425706990134801L) {
        opnum = 58;
      }
      else if (hash == 6420706396962660197L) {
        opnum = 59;
      }
      else if (hash == 5995303154498106694L) {
        opnum = 60;
      }
      else if (hash == -7623652401899071538L) {
        opnum = 61;
      }
      else if (hash == -7134220333682310099L) {
        opnum = 62;
      }
      else if (hash == 8746337988286200898L) {
        opnum = 63;
      }
      else if (hash == -190856256824500671L) {
        opnum = 64;
      }
      else if (hash == 5174315757033121977L) {
        opnum = 65;
      }
      else if (hash == -228157247527385419L) {
        opnum = 66;
      }
      else if (hash == -525837301390693730L) {
        opnum = 67;
      }
      else if (hash == 6740187454699459913L) {
        opnum = 68;
      }
      else if (hash == -8497637197329482780L) {
        opnum = 69;
      }
      else if (hash == -4124261787220461527L) {
        opnum = 70;
      }
      else if (hash == -2994267789189518493L) {
        opnum = 71;
      }
      else if (hash == 5627842141695884950L) {
        opnum = 72;
      }
      else if (hash == 3317702356665547768L) {
        opnum = 73;
      }
      else if (hash == -6834917444068485244L) {
        opnum = 74;
      }
      else if (hash == 842750940536906040L) {
        opnum = 75;
      }
      else if (hash == 7548387367190458565L) {
        opnum = 76;
      }
      else if (hash == -6904007973327821887L) {
        opnum = 77;
      }
      else if (hash == -8186283982648489978L) {
        opnum = 78;
      }
      else if (hash == -7694896350354022259L) {
        opnum = 79;
      }
      else if (hash == -4214236503493896304L) {
        opnum = 80;
      }
      else if (hash == 8461833011577836371L) {
        opnum = 81;
      }
      else if (hash == 1600842158503678178L) {
        opnum = 82;
      }
      else if (hash == 6778294719307976038L) {
        opnum = 83;
      }
      else if (hash == 5468466586343831883L) {
        opnum = 84;
      }
      else if (hash == 2172482430911617310L) {
        opnum = 85;
      }
      else if (hash == 185312100929665000L) {
        opnum = 86;
      }
      else if (hash == 6003214807174842623L) {
        opnum = 87;
      }
      else if (hash == 6707211438213106873L) {
        opnum = 88;
      }
      else if (hash == 3219507889725661105L) {
        opnum = 89;
      }
      else if (hash == -7932204639922154467L) {
        opnum = 90;
      }
      else if (hash == -5488942576376972654L) {
        opnum = 91;
      }
      else if (hash == -6789201563094390957L) {
        opnum = 92;
      }
      else if (hash == -7207851917985848402L) {
        opnum = 93;
      }
      else if (hash == -8025343665958530775L) {
        opnum = 94;
      }
      else if (hash == 631335738223011357L) {
        opnum = 95;
      }
      else if (hash == 144945378420582451L) {
        opnum = 96;
      }
      else if (hash == -1800163050646540557L) {
        opnum = 97;
      }
      else if (hash == 6547857723120984454L) {
        opnum = 98;
      }
      else if (hash == -8209667260787122281L) {
        opnum = 99;
      }
      else
        throw new UnmarshalException("invalid method hash");
    }
    else {
      // With a non-negative opnum the caller indexes the operations table directly, so its
      // interface hash must equal this one. If it differs, the caller's numbering may not line up
      // with these cases, and SkeletonMismatchException stops the call before any case runs.
      // Example: opnum 17 with a matching hash reaches getBuildNumber.
      if (hash != -536873700056175439L) {
        throw new SkeletonMismatchException("interface hash mismatch");
      }
    }

    // Every case calls through this one reference. If the runtime pairs this skeleton with an
    // object of another type, the cast throws ClassCastException before anything is read.
    JRRemoteRptServer server = (JRRemoteRptServer)obj;
    // After resolution, opnum is either 0 to 99 from the hash chain, or any non-negative number
    // that came with a matching interface hash. Anything above 99 falls to default.
    switch (opnum)
    {
    // Takes one String and returns a boolean written as a primitive, so the caller must read the
    // reply with readBoolean, not readObject.
    case 0:
    {
      String $param_String_1;
      // Both checked read failures, a broken stream or an argument class the server cannot load,
      // are wrapped as UnmarshalException with the cause kept. A null argument arrives as null and
      // passes the String cast.
      try
      {
        ObjectInput in = call.getInputStream();
        // If the stream holds an object of another class, the cast throws ClassCastException. That
        // is neither of the caught types, so it leaves dispatch unwrapped.
        $param_String_1 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        // Releasing in finally frees the input stream even when unmarshalling fails. It also
        // happens before the server method runs, so a long call does not keep the stream held.
        call.releaseInputStream();
      }

      // If canAutoRefresh throws, control leaves dispatch here, before getResultStream is called,
      // so no normal-return header has been written.
      boolean $result_22 = server.canAutoRefresh($param_String_1); //Get return value
      try {
          // Passing true asks for a stream whose header marks a normal return, and the stream must
          // be obtained before any value is written to it.
          ObjectOutput out = call.getResultStream(true);
          out.writeBoolean($result_22); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // copySchedules reads a String array first and then a String, in the order the caller wrote
    // them. The array travels as one serialized object, so a null or empty array reaches the
    // server method as such.
    case 1:
    {
      // These locals stay unassigned if reading fails, and the compiler accepts that only because
      // every catch block ends by throwing.
      String[] $param_arrayOf_String_1;
      String $param_String_2;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_arrayOf_String_1 = (String[]) in.readObject();
          $param_String_2 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      String $result_8 = server.copySchedules($param_arrayOf_String_1, $param_String_2);

      try {
          ObjectOutput out = call.getResultStream(true);
          // A null result is written as a null reference, which the caller reads back as null.
          out.writeObject($result_8); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // delScriptFile takes one String and returns nothing.
    case 2:
    {
      String $param_String_1;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      // The reply for this void method is only the header that getResultStream(true) writes; no
      // value follows it.
      server.delScriptFile($param_String_1);
      try {
          call.getResultStream(true);
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // deleteCRDSchedules takes a raw Vector and then a String. Unlike deleteSchedules, it uses no
    // String array, and the Vector's elements are not type-checked by this cast; any
    // deserializable content passes.
    case 3:
    {
      Vector $param_Vector_1;
      String $param_String_2;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_Vector_1 = (Vector)in.readObject();
          $param_String_2 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      String $result_8 = server.deleteCRDSchedules($param_Vector_1, $param_String_2);
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_8); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // deleteSchedules uses the same layout as copySchedules, disableSchedules and enableSchedules:
    // a String array, then a String, with a String result. Only the server method called differs.
    case 4:
    {
      String[] $param_arrayOf_String_1;
      String $param_String_2;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_arrayOf_String_1 = (String[])in.readObject();
          $param_String_2 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      String $result_8 = server.deleteSchedules($param_arrayOf_String_1, $param_String_2);
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_8); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // disableScheduledTask takes one String and returns a primitive boolean, mirroring
    // enableScheduledTask in case 8.
    case 5:
    {
      String $param_String_1;
      try
      {
        ObjectInput in = call.getInputStream();
        $param_String_1 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      boolean $result_22 = server.disableScheduledTask($param_String_1); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeBoolean($result_22); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // disableSchedules uses the batch layout of case 4: a String array, then a String, with the
    // result sent back through writeObject.
    case 6:
    {
      String[] $param_arrayOf_String_1;
      String $param_String_2;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_arrayOf_String_1 = (String[])in.readObject();
          $param_String_2 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      String $result_8 = server.disableSchedules($param_arrayOf_String_1, $param_String_2);
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_8); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // This method has no arguments, so nothing is read. The input stream is released at once,
    // before dumpEnginesInfo runs, and the reply is only the normal-return header. Without locals,
    // the case needs no braces.
    case 7:
      call.releaseInputStream();

      server.dumpEnginesInfo();

      try {
          call.getResultStream(true);
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;

    // enableScheduledTask uses the same one-String, boolean-reply shape as case 5.
    case 8:
    {
      String $param_String_1;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      boolean $result_22 = server.enableScheduledTask($param_String_1); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeBoolean($result_22); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // enableSchedules, the batch counterpart of case 8, uses the array-then-String layout shared
    // with cases 1, 4 and 6.
    case 9:
    {
      String[] $param_arrayOf_String_1;
      String $param_String_2;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_arrayOf_String_1 = (String[])in.readObject();
          $param_String_2 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      String $result_8 = server.enableSchedules($param_arrayOf_String_1, $param_String_2);
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_8); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // exportResult reads two Strings and then a Properties.
    case 10:
    {
      String $param_String_1;
      String $param_String_2;
      Properties $param_Properties_3;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
          $param_String_2 = (String)in.readObject();
          $param_Properties_3 = (Properties)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      // The ExportedFileList is serialized with writeObject. If it is not serializable, writing
      // fails with NotSerializableException, an IOException, which reaches the caller as
      // MarshalException even though the export itself ran.
      ExportedFileList $result_26 = server.exportResult($param_String_1, $param_String_2, $param_Properties_3); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_26); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // exportResultToOneFormat takes the same three arguments as exportResult in case 10, but sends
    // back a single String instead of a file list.
    case 11:
    {
      String $param_String_1;
      String $param_String_2;
      Properties $param_Properties_3;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
          $param_String_2 = (String)in.readObject();
          $param_Properties_3 = (Properties)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      String $result_8 = server.exportResultToOneFormat($param_String_1, $param_String_2, $param_Properties_3); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_8); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // exportScripts puts its String first and the String array second, the reverse of the schedule
    // batch operations, so the two read calls must stay in this order.
    case 12:
    {
      String $param_String_1;
      String[] $param_arrayOf_String_2;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
          $param_arrayOf_String_2 = (String[])in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      String $result_8 = server.exportScripts($param_String_1, $param_arrayOf_String_2); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_8); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getActiveTasks has no arguments and returns a Vector that is serialized whole, elements
    // included; a null Vector goes out as a null reference.
    case 13:
    {
      call.releaseInputStream();

      Vector $result_6 = server.getActiveTasks(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_6); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getActiveTasksByUser adds one String argument to the reply shape of case 13.
    case 14:
    {
      String $param_String_1;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      Vector $result_6 = server.getActiveTasksByUser($param_String_1); //Get return value
        try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject($result_6); //Return object
        } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
        }
      break;
    }

    // getAdminService returns a service object with writeObject. If that object is an exported
    // remote object, RMI marshalling sends its stub rather than a copy, so the caller's later
    // calls on it come back to this server.
    case 15:
    {
      call.releaseInputStream();

      RemoteAdminService $result_27 = server.getAdminService(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_27); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getAliasMappingManager uses the same no-argument accessor shape as case 15, with the
    // returned object written through writeObject.
    case 16:
    {
      call.releaseInputStream();

      RemoteAliasMappingManager $result_28 = server.getAliasMappingManager(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_28); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getBuildNumber is the only method here that returns an int. writeInt puts four raw bytes
    // after the header, so the caller must read with readInt.
    case 17:
    {
      call.releaseInputStream();

      int $result_3 = server.getBuildNumber(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeInt($result_3); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getCRDManager is a no-argument accessor whose returned manager is marshalled like the
    // service objects in cases 15 and 16.
    case 18:
    {
      call.releaseInputStream();

      RemoteCRDManager $result_36 = server.getCRDManager(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_36); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getCRDTask takes one String and returns a Properties, the same layout getScheduledTask uses
    // in case 50.
    case 19:
    {
      String $param_String_1;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      Properties $result_9 = server.getCRDTask($param_String_1); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_9); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getCatalogInfo reads two Strings with readObject and then an int with readInt. Object and
    // primitive reads must follow the caller's write order exactly, or every later read sees the
    // wrong bytes.
    case 20:
    {
      String $param_String_1;
      String $param_String_2;
      int $param_int_3;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
          $param_String_2 = (String)in.readObject();
          // readInt cannot raise ClassNotFoundException, but the catch is shared with the two
          // readObject calls above it.
          $param_int_3 = in.readInt();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      RemoteCatalogInfo $result_29 = server.getCatalogInfo($param_String_1, $param_String_2, $param_int_3); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_29); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getClusterMonitor has no arguments; its monitor object is written with writeObject as soon
    // as the call returns.
    case 21:
    {
      call.releaseInputStream();
      ClusterMonitor $result_43 = server.getClusterMonitor(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_43); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getClusterService is a no-argument accessor and follows the same reply path as
    // getClusterMonitor in case 21.
    case 22:
    {
      call.releaseInputStream();
      RemoteClusterService $result_30 = server.getClusterService(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_30); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getCompletedTaskTable has no arguments, and its table object goes back through writeObject.
    case 23:
    {
      call.releaseInputStream();
      RemoteCompletedTaskTable $result_31 = server.getCompletedTaskTable(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_31); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getCurrentCalendar returns a GregorianCalendar, which is serializable and not remote, so the
    // caller receives a copy captured when it is written, not a live view.
    case 24:
    {
      call.releaseInputStream();
      GregorianCalendar $result_11 = server.getCurrentCalendar(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_11); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getDHTMLClientService is a no-argument accessor whose returned service is marshalled with
    // writeObject.
    case 25:
    {
      call.releaseInputStream();
      RemoteDHTMLClientService $result_37 = server.getDHTMLClientService(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_37); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getDynamicClassDir has no arguments and returns a String.
    case 26:
    {
      call.releaseInputStream();
      String $result_8 = server.getDynamicClassDir(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_8); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getEngineErrors takes one String and returns a List. Whatever concrete List class the server
    // returns must be serializable here and loadable by the caller.
    case 27:
    {
      String $param_String_1;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      List $result_12 = server.getEngineErrors($param_String_1); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_12); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getFileAccessService is a no-argument accessor, with its service object written through
    // writeObject.
    case 28:
    {
      call.releaseInputStream();
      RemoteFileAccessService $result_38 = server.getFileAccessService(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_38); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getFilenames reads a String with readObject and then an int with readInt, a shorter form of
    // the mixed layout in case 20.
    case 29:
    {
      String $param_String_1;
      int $param_int_2;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
          $param_int_2 = in.readInt();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      String $result_8 = server.getFilenames($param_String_1, $param_int_2); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_8); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getGlobalNLSLibrary has no arguments, and its library object is written back with
    // writeObject.
    case 30:
    {
      call.releaseInputStream();
      RemoteGlobalNLSLibrary $result_32 = server.getGlobalNLSLibrary(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_32); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getHelpService is a no-argument accessor returning the help service object.
    case 31:
    {
      call.releaseInputStream();
      RemoteHelpAPI $result_39 = server.getHelpService(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_39); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getHomePath has no arguments and returns a String through writeObject.
    case 32:
    {
      call.releaseInputStream();
      String $result_40 = server.getHomePath(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_40); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getLargeReportManager is a no-argument accessor whose manager object goes back with
    // writeObject.
    case 33:
    {
      call.releaseInputStream();
      RemoteLargeReportManager $result_33 = server.getLargeReportManager(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_33); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getLicenceExpiredDate has no arguments and returns a String, not a date type, so any parsing
    // is left to the caller.
    case 34:
    {
      call.releaseInputStream();
      String $result_8_1 = server.getLicenceExpiredDate(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_8_1); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getMediaTray returns a Hashtable that is serialized with all its keys and values. Every
    // entry must be serializable, or the reply fails as MarshalException.
    case 35:
    {
      call.releaseInputStream();
      Hashtable $result_13 = server.getMediaTray(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_13); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getMonitorService is a no-argument accessor with its service object written through
    // writeObject.
    case 36:
    {
      call.releaseInputStream();
      MonitorService $result_41 = server.getMonitorService(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_41); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getOndemandReportManager has no arguments; the returned manager is marshalled like the other
    // accessors.
    case 37:
    {
      call.releaseInputStream();
      RemoteOndemandReportManager $result_34 = server.getOndemandReportManager(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_34); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getPaperList returns a String array as one object, which is why its table signature ends in
    // ()[] rather than listing the array on the return type.
    case 38:
    {
      call.releaseInputStream();
      String[] $result_7 = server.getPaperList(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_7); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getParameterRecorder is a no-argument accessor, and the recorder object goes back with
    // writeObject.
    case 39:
    {
      call.releaseInputStream();
      RemoteParameterRecorder $result_24 = server.getParameterRecorder(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_24); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getPrinters has no arguments and returns a Vector serialized with its elements.
    case 40:
    {
      call.releaseInputStream();
      Vector $result_6 = server.getPrinters(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_6); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getProfileManager is a no-argument accessor returning the profile manager object.
    case 41:
    {
      call.releaseInputStream();
      RemoteProfileManager $result_45 = server.getProfileManager(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_45); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // This is the five-argument getReportInfo. It reads String, String, int, String and int, with
    // each int read by readInt between the object reads.
    case 42:
    {
      String $param_String_1;
      String $param_String_2;
      int $param_int_3;
      String $param_String_4;
      int $param_int_5;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
          $param_String_2 = (String)in.readObject();
          $param_int_3 = in.readInt();
          $param_String_4 = (String)in.readObject();
          $param_int_5 = in.readInt();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      RemoteReportInfo $result_16 = server.getReportInfo($param_String_1, $param_String_2, $param_int_3, $param_String_4, $param_int_5); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_16); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // This overload reads the same five values as case 42, then a Hashtable last. A caller built
    // for case 42 that somehow reaches this case would fail on the sixth read.
    case 43:
    {
      String $param_String_1;
      String $param_String_2;
      int $param_int_3;
      String $param_String_4;
      int $param_int_5;
      Hashtable $param_Hashtable_6;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
          $param_String_2 = (String)in.readObject();
          $param_int_3 = in.readInt();
          $param_String_4 = (String)in.readObject();
          $param_int_5 = in.readInt();
          // A null Hashtable is accepted by the cast and passed to getReportInfo as null.
          $param_Hashtable_6 = (Hashtable)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      RemoteReportInfo $result_16 = server.getReportInfo($param_String_1, $param_String_2, $param_int_3, $param_String_4, $param_int_5, $param_Hashtable_6); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_16); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // This getReportInfo overload reads three Strings and no primitives.
    case 44:
    {
      String $param_String_1;
      String $param_String_2;
      String $param_String_3;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
          $param_String_2 = (String)in.readObject();
          $param_String_3 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      RemoteReportInfo $result_16 = server.getReportInfo($param_String_1, $param_String_2, $param_String_3); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_16); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getResourceManager is a no-argument accessor, with its manager object written through
    // writeObject.
    case 45:
    {
      call.releaseInputStream();
      RemoteResourceManager $result_44 = server.getResourceManager(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_44); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getResultVersionTable has no arguments, and the table object is returned with writeObject.
    case 46:
    {
      call.releaseInputStream();
      RemoteResultVersionTable $result_35 = server.getResultVersionTable(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_35); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getRstResultInfo takes one String and returns a result-info object through writeObject.
    case 47:
    {
      String $param_String_1;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      RemoteRstResultInfo $result_42 = server.getRstResultInfo($param_String_1); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_42); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getSchedCRDTasks has no arguments and returns a Vector, the unfiltered counterpart of case
    // 49.
    case 48:
    {
      call.releaseInputStream();
      Vector $result_6 = server.getSchedCRDTasks(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_6); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getSchedCRDTasksByUser adds one String argument to the reply shape of case 48.
    case 49:
    {
      String $param_String_1;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      Vector $result_6 = server.getSchedCRDTasksByUser($param_String_1); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_6); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getScheduledTask takes one String and returns a Properties, the same layout as getCRDTask in
    // case 19.
    case 50:
    {
      String $param_String_1;
      try
      {
        ObjectInput in = call.getInputStream();
        $param_String_1 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      Properties $result_9 = server.getScheduledTask($param_String_1); //Get return value
        try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject($result_9); //Return object
        } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
        }
      break;
    }

    // getScheduledTasks has no arguments and returns a Vector, the counterpart of
    // getScheduledTasksByUser in case 52.
    case 51:
    {
      call.releaseInputStream();
      Vector $result_6 = server.getScheduledTasks(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_6); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getScheduledTasksByUser takes one String and returns a Vector.
    case 52:
    {
      String $param_String_1;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      Vector $result_6 = server.getScheduledTasksByUser($param_String_1); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_6); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getScriptsList has no arguments and returns a String array written as a single object.
    case 53:
    {
      call.releaseInputStream();
      String[] $result_7 = server.getScriptsList(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_7); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getSecurityWebAdaptor is a no-argument accessor, and the adaptor object goes back with
    // writeObject.
    case 54:
    {
      call.releaseInputStream();
      RemoteSecurityWebAdaptor $result_14 = server.getSecurityWebAdaptor(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_14); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getServiceManager has no arguments; its manager object is written through writeObject.
    case 55:
    {
      call.releaseInputStream();
      RemoteServiceManager  $result_10 = server.getServiceManager(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_10); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getSimpleDHtmlService is a no-argument accessor returning a DHTML API object.
    case 56:
    {
      call.releaseInputStream();
      RemoteDHtmlAPI $result_17 = server.getSimpleDHtmlService(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_17); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getTaskAuditor has no arguments, and the auditor object is returned with writeObject.
    case 57:
    {
      call.releaseInputStream();
      RemoteTaskAuditor $result_18 = server.getTaskAuditor(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_18); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getTempResultOwnerManager is the read side of setTempResultOwnerManager in case 91; it takes
    // no arguments.
    case 58:
    {
      call.releaseInputStream();
      RemoteTempResultOwnerManager $result_19 = server.getTempResultOwnerManager(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_19); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getTriggerManager is a no-argument accessor, with the trigger manager written back with
    // writeObject.
    case 59:
    {
      call.releaseInputStream();
      RemoteTriggerManager $result_46 = server.getTriggerManager(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_46); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getUserDHTMLPreferenceManager returns the same declared type as case 61, but it is a
    // separate method with its own hash and case.
    case 60:
    {
      call.releaseInputStream();
      RemoteUserPreferenceManager $result_21 = server.getUserDHTMLPreferenceManager(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_21); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getUserPreferenceManager has no arguments and returns a preference manager object.
    case 61:
    {
      call.releaseInputStream();
      RemoteUserPreferenceManager $result_47 = server.getUserPreferenceManager(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_47); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getUserSessionManager is the read side of setUserSessionManager in case 92.
    case 62:
    {
      call.releaseInputStream();
      RemoteUserSessionManager $result_24_1 = server.getUserSessionManager(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_24_1); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getVersionAmountLimitTable has no arguments, and its table object goes back with
    // writeObject.
    case 63:
    {
      call.releaseInputStream();
      RemoteVersionAmountLimitTable $result_15 = server.getVersionAmountLimitTable(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_15); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getWebPageOptions has no arguments and returns a WebPageOptions object through writeObject.
    case 64:
    {
      call.releaseInputStream();
      WebPageOptions $result_48 = server.getWebPageOptions(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_48); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // getWebUIConfig is a no-argument accessor returning the web UI configuration object.
    case 65:
    {
      call.releaseInputStream();
      RemoteWebUIConfig $result_49 = server.getWebUIConfig(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_49); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // init takes one Properties and returns nothing, so a successful reply is just the
    // normal-return header.
    case 66:
    {
      Properties $param_Properties_1;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_Properties_1 = (Properties)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      server.init($param_Properties_1);

      try {
          call.getResultStream(true);
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    // isClusterEnable has no arguments and returns a primitive boolean.
    case 67:
    {
      call.releaseInputStream();
      boolean $result_22_2 = server.isClusterEnable(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeBoolean($result_22_2); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // isFreeVirtualAppliance has no arguments and writes its answer with writeBoolean.
    case 68:
    {
      call.releaseInputStream();
      boolean $result_22_1 = server.isFreeVirtualAppliance(); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeBoolean($result_22_1); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // isHtmlPipeLine takes one String and returns a primitive boolean.
    case 69:
    {
      String $param_String_1;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      boolean $result_22 = server.isHtmlPipeLine($param_String_1); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeBoolean($result_22); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // isRunningQueue has no arguments; the input stream is released before the check runs.
    case 70:
    {
      call.releaseInputStream();

      boolean $result_22 = server.isRunningQueue(); //Get return value

      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeBoolean($result_22); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // isScriptFileExist takes one String and returns a boolean through writeBoolean.
    case 71:
    {
      String $param_String_1;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      boolean $result_22 = server.isScriptFileExist($param_String_1); //Get return value

      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeBoolean($result_22); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // isStarted has no arguments and returns a boolean.
    case 72:
    {
      call.releaseInputStream();

      boolean $result_22 = server.isStarted(); //Get return value

      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeBoolean($result_22); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // isTaskQueueFull reads only a primitive int, and readInt cannot throw ClassNotFoundException,
    // so this case catches IOException alone.
    case 73:
    {
      int $param_int_1;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_int_1 = in.readInt();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      boolean $result_22 = server.isTaskQueueFull($param_int_1); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeBoolean($result_22); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // isTempResultReady takes one String and returns a boolean. waitTempResultReady in case 99
    // takes the same single String but returns a String.
    case 74:
    {
      String $param_String_1;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      boolean $result_22 = server.isTempResultReady($param_String_1); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeBoolean($result_22); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // loadScheduledFromFile takes one String and returns a String.
    case 75:
    {
      String $param_String_1;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      String $result_8 = server.loadScheduledFromFile($param_String_1); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_8); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // loadScriptFromFile uses the same one-String, String-reply shape as case 75.
    case 76:
    {
      String $param_String_1;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      String $result_8 = server.loadScriptFromFile($param_String_1); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_8); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // parseScripts takes one String and returns a Properties array. The whole array, null slots
    // included, is serialized as a single object.
    case 77:
    {
      String $param_String_1;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      Properties[] $result_25 = server.parseScripts($param_String_1); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_25); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // publishResultToVersion reads a String and then a Properties, and its reply carries no value.
    case 78:
    {
      String $param_String_1;
      Properties $param_Properties_2;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
          $param_Properties_2 = (Properties)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      server.publishResultToVersion($param_String_1, $param_Properties_2);

      try {
          call.getResultStream(true);
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // removeScheduledTask takes one String and returns a primitive boolean.
    case 79:
    {
      String $param_String_1;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      boolean $result_22 = server.removeScheduledTask($param_String_1); //Get return value

      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeBoolean($result_22); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // restart takes one Properties, like init in case 66. The empty normal-return reply is written
    // only after restart returns.
    case 80:
    {
      Properties $param_Properties_1;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_Properties_1 = (Properties)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      server.restart($param_Properties_1);

      try {
          call.getResultStream(true);
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // runReport reads three Strings and then a Properties, and returns a String.
    case 81:
    {
      String $param_String_1;
      String $param_String_2;
      String $param_String_3;
      Properties $param_Properties_4;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
          $param_String_2 = (String)in.readObject();
          $param_String_3 = (String)in.readObject();
          $param_Properties_4 = (Properties)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      String $result_8 = server.runReport($param_String_1, $param_String_2, $param_String_3, $param_Properties_4); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_8); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // runReportNotWaitResult shares its four-argument layout with runReport in case 81. Only the
    // server method called differs.
    case 82:
    {
      String $param_String_1;
      String $param_String_2;
      String $param_String_3;
      Properties $param_Properties_4;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
          $param_String_2 = (String)in.readObject();
          $param_String_3 = (String)in.readObject();
          $param_Properties_4 = (Properties)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      String $result_8 = server.runReportNotWaitResult($param_String_1, $param_String_2, $param_String_3, $param_Properties_4); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_8); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // runReportWithTimeouts reads the same four values as case 81, then a long read by readLong as
    // eight raw bytes.
    case 83:
    {
      String $param_String_1;
      String $param_String_2;
      String $param_String_3;
      Properties $param_Properties_4;
      long $param_long_5;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
          $param_String_2 = (String)in.readObject();
          $param_String_3 = (String)in.readObject();
          $param_Properties_4 = (Properties)in.readObject();
          $param_long_5 = in.readLong();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      String $result_8 = server.runReportWithTimeouts($param_String_1, $param_String_2, $param_String_3, $param_Properties_4, $param_long_5); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_8); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // runTask reads a String and then a Properties, and returns a String.
    case 84:
    {
      String $param_String_1;
      Properties $param_Properties_2;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
          $param_Properties_2 = (Properties)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      String $result_8 = server.runTask($param_String_1, $param_Properties_2); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_8); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // runTestReport takes one Properties and returns a long. writeLong sends eight raw bytes, so
    // the caller must read with readLong.
    case 85:
    {
      Properties $param_Properties_1;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_Properties_1 = (Properties)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      long $result_23 = server.runTestReport($param_Properties_1); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeLong($result_23); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // saveScheduledToFile reads a String array, a String, and then a boolean with readBoolean,
    // which consumes one raw byte after the two objects.
    case 86:
    {
      String[] $param_arrayOf_String_1;
      String $param_String_2;
      boolean $param_boolean_3;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_arrayOf_String_1 = (String[])in.readObject();
          $param_String_2 = (String)in.readObject();
          $param_boolean_3 = in.readBoolean();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }
      String $result_8 = server.saveScheduledToFile($param_arrayOf_String_1, $param_String_2, $param_boolean_3); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_8); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // saveScheduledToScriptFile takes only a String array and returns a String.
    case 87:
    {
      String[] $param_arrayOf_String_1;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_arrayOf_String_1 = (String[])in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      String $result_8 = server.saveScheduledToScriptFile($param_arrayOf_String_1); //Get return value
      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_8); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // saveScriptToFile reads two Strings and returns a primitive boolean.
    case 88:
    {
      String $param_String_1;
      String $param_String_2;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
          $param_String_2 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      boolean $result_22_1 = server.saveScriptToFile($param_String_1, $param_String_2); //Get return value

      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeBoolean($result_22_1); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // setJDBCConnection reads six Strings in order and returns nothing. Each String is taken
    // positionally, so swapping two writes on the caller's side would pass them to the wrong
    // parameters without any error here.
    case 89:
    {
      String $param_String_1;
      String $param_String_2;
      String $param_String_3;
      String $param_String_4;
      String $param_String_5;
      String $param_String_6;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
          $param_String_2 = (String)in.readObject();
          $param_String_3 = (String)in.readObject();
          $param_String_4 = (String)in.readObject();
          $param_String_5 = (String)in.readObject();
          $param_String_6 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      server.setJDBCConnection($param_String_1, $param_String_2, $param_String_3, $param_String_4, $param_String_5, $param_String_6);

      try {
          call.getResultStream(true);
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // setRefreshed reads a String and then a boolean with readBoolean, and sends back an empty
    // normal reply.
    case 90:
    {
      String $param_String_1;
      boolean $param_boolean_2;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
          $param_boolean_2 = in.readBoolean();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      server.setRefreshed($param_String_1, $param_boolean_2);

      try {
          call.getResultStream(true);
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // setTempResultOwnerManager receives a manager object through readObject. If the caller sent
    // an exported remote object, it arrives as a stub for it.
    case 91:
    {
      RemoteTempResultOwnerManager $param_RemoteTempResultOwnerManager_20;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_RemoteTempResultOwnerManager_20 = (RemoteTempResultOwnerManager)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      server.setTempResultOwnerManager($param_RemoteTempResultOwnerManager_20);

      try {
          call.getResultStream(true);
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // setUserSessionManager reads one manager object, the write side of getUserSessionManager in
    // case 62, and returns nothing.
    case 92:
    {
      RemoteUserSessionManager $param_RemoteUserSessionManager_24;
      try
      {
        ObjectInput in = call.getInputStream();
        $param_RemoteUserSessionManager_24 = (RemoteUserSessionManager)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      server.setUserSessionManager($param_RemoteUserSessionManager_24);
        try {
            call.getResultStream(true);
        } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
        }
      break;
    }

    // shutdown has no arguments. Its normal-return header is written only after shutdown returns,
    // so the caller hears back only once that call has finished.
    case 93:
      call.releaseInputStream();

      server.shutdown();

      try {
          call.getResultStream(true);
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;

    // start has no arguments, and its reply, like that of shutdown, is only the normal-return
    // header.
    case 94:
      call.releaseInputStream();

      server.start();

      try {
          call.getResultStream(true);
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;

    // stopActiveTask takes one String and returns a primitive boolean.
    case 95:
    {
      String $param_String_1;
      try
      {
        ObjectInput in = call.getInputStream();
        $param_String_1 = (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      boolean $result_22_2 = server.stopActiveTask($param_String_1);

      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeBoolean($result_22_2); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // stopActiveTaskByUser reads two Strings and returns a boolean, extending case 95 by one
    // argument.
    case 96:
    {
        String $param_String_1;
        String $param_String_2;
        try
        {
            ObjectInput in = call.getInputStream();
            $param_String_1 = (String)in.readObject();
            $param_String_2 = (String)in.readObject();
        } catch (IOException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } catch (ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } finally {
          call.releaseInputStream();
        }

        boolean $result_22_3 = server.stopActiveTaskByUser($param_String_1, $param_String_2);

        try {
            ObjectOutput out = call.getResultStream(true);
            out.writeBoolean($result_22_3); //Return object
        } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
        }
      break;
    }

    // submitScheduledTask reads a String and then a Properties, and returns a String.
    case 97:
    {
      String $param_String_1;
      Properties $param_Properties_2;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
          $param_Properties_2 = (Properties)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      String $result_8 = server.submitScheduledTask($param_String_1, $param_Properties_2); //Get return value
        try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject($result_8); //Return object
        } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
        }
      break;
    }

    // submitScheduledTasks reads a String and a Properties array, and returns an Object array.
    // Every element of that array must be serializable, or the reply fails as MarshalException.
    case 98:
    {
      String $param_String_1;
      Properties[] $param_arrayOf_Properties_2;
      try
      {
          ObjectInput in = call.getInputStream();
          $param_String_1 = (String)in.readObject();
          $param_arrayOf_Properties_2 = (Properties[])in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      } finally {
        call.releaseInputStream();
      }

      Object[] $result_10 = server.submitScheduledTasks($param_String_1, $param_arrayOf_Properties_2); //Get return value

      try {
          ObjectOutput out = call.getResultStream(true);
          out.writeObject($result_10); //Return object
      } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
      }
      break;
    }

    // waitTempResultReady takes one String and returns a String, the same one-argument layout as
    // isTempResultReady in case 74.
    case 99:
    {
        String $param_String_1;
        try
        {
            ObjectInput in = call.getInputStream();
            $param_String_1 = (String)in.readObject();
        } catch (IOException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } catch (ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } finally {
          call.releaseInputStream();
        }

        String $result_8 = server.waitTempResultReady($param_String_1); //Get return value
        try {
            ObjectOutput out = call.getResultStream(true);
            out.writeObject($result_8); //Return object
        } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
        }
      break;
    }

    // Only a non-negative opnum above 99 that passed the interface-hash check gets here, because
    // every hash match sets 0 to 99 and an unmatched hash has already thrown. Example: opnum 100
    // with a matching hash ends here.
    default:
      throw new UnmarshalException("invalid method number");
    }
  }

  /**
   * Returns a copy of the table, so callers that reorder or replace its entries cannot disturb the
   * numbering dispatch relies on. The copy is shallow, so the Operation objects themselves are
   * shared.
   */
  @Override
  public Operation[] getOperations() {
    return (Operation[]) operations.clone();
  }
}
