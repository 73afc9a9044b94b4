/*
 * Serves remote calls on a JRRemotePathInfo server object through the Java RMI skeleton protocol.
 * dispatch turns each incoming call into one of eighteen no-argument methods, invokes it and
 * writes the single result back. A call names its method in one of two ways: by a method hash,
 * which is resolved to an operation index, or by an index, which is accepted only with a matching
 * whole-interface hash. Every operation runs in the same order: release the input stream, call the
 * target, open the result stream for a normal return, then marshal the value. The static
 * operations table lists the method signatures in index order and is handed out only as copies.
 */
package jet.server.jrc;

import java.io.IOException;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class JRRemotePathInfo_Skel
  implements Skeleton
{
  /**
   * An entry's position in this array is its operation number in dispatch, so entry n names the
   * method called in case n. Reordering it without changing the switch and the hash mapping would
   * run the wrong method.
   */
  private static final Operation[] operations = { new Operation("java.lang.String getDescription()"), new Operation("java.lang.String getDisplayName()"), new Operation("java.lang.String getFileInfo()[]"), new Operation("java.lang.String getName()"), new Operation("java.lang.String getParentPath()"), new Operation("java.lang.String getPath()"), new Operation("java.lang.String getRealPath()"), new Operation("java.lang.String getUserID()"), new Operation("boolean isCatalog()"), new Operation("boolean isDir()"), new Operation("boolean isFile()"), new Operation("boolean isReport()"), new Operation("boolean isResourceNode()"), new Operation("boolean isRptReport()"), new Operation("boolean isSelfContainReport()"), new Operation("boolean isShared()"), new Operation("boolean isXmlCatalog()"), new Operation("boolean isXmlReport()") };
  /**
   * Hash of the whole remote interface that a call must carry when it names its operation by a
   * non-negative index. dispatch compares against this same value.
   */
  private static final long interfaceHash = -6755724459056722469L;

  /**
   * opnum is either an index into operations or negative, in which case hash identifies the
   * method. Any exception raised here, including one thrown by the target method, leaves this
   * method to its caller.
   */
  public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
    throws Exception
  {
    // A negative operation number means the client sent a method hash instead of an index
    if (opnum < 0) {
      // Each known method hash maps to that method's index. For example, opnum -1 with hash
      // 4317021808670581715L becomes 9, the isDir entry, and runs case 9. A hash not listed raises
      // UnmarshalException before the target is touched.
      if (hash == 6422245352532609268L)
        opnum = 0;
      else if (hash == -7835182114035863220L)
        opnum = 1;
      else if (hash == -8607170552216714868L)
        opnum = 2;
      else if (hash == 6317137956467216454L)
        opnum = 3;
      else if (hash == -4341793692768300417L)
        opnum = 4;
      else if (hash == -5251162632552855607L)
        opnum = 5;
      else if (hash == -1530182374082393226L)
        opnum = 6;
      else if (hash == -5477912357115186286L)
        opnum = 7;
      else if (hash == -6076081951897110918L)
        opnum = 8;
      else if (hash == 4317021808670581715L)
        opnum = 9;
      else if (hash == -5955942120143585345L)
        opnum = 10;
      else if (hash == -6761899801693091692L)
        opnum = 11;
      else if (hash == 8465555609534924683L)
        opnum = 12;
      else if (hash == -5529556295167924801L)
        opnum = 13;
      else if (hash == -8207457195597116788L)
        opnum = 14;
      else if (hash == 7266065340561120899L)
        opnum = 15;
      else if (hash == -3995163667061369179L)
        opnum = 16;
      else if (hash == -4488267200712604678L)
        opnum = 17;
      else
        throw new UnmarshalException("invalid method hash"); 
    }
    else if (hash != -6755724459056722469L) {
      // A non-negative index is used only if the interface hash matches, so a client compiled
      // against a different interface is refused rather than having its index mapped to the wrong
      // method.
      throw new SkeletonMismatchException("interface hash mismatch");
    }
    // A target of any other type fails here with ClassCastException.
    JRRemotePathInfo info = (JRRemotePathInfo)remote;
    switch (opnum)
    {
    case 0:
      // No operation takes arguments, so every case releases the input stream before running the
      // target.
      call.releaseInputStream();
      // If the target throws, the exception leaves dispatch here, before any result stream is
      // opened.
      String description = info.getDescription();
      try {
        // Passing true marks a normal return, and the stream is opened only after the value is in
        // hand.
        ObjectOutput out = call.getResultStream(true);
        // Strings are sent as objects, so a null result arrives as null on the client.
        out.writeObject(description);
      }
      catch (IOException e) {
        // Write failures become a MarshalException with the IOException as its cause, and every
        // case wraps them the same way.
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 1:
      call.releaseInputStream();
      String displayName = info.getDisplayName();
      try {
        ObjectOutput out = call.getResultStream(true);
        out.writeObject(displayName);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 2:
      call.releaseInputStream();
      // The array is serialized whole by writeObject, and a null array is sent as null.
      String[] fileInfo = info.getFileInfo();
      try {
        ObjectOutput out = call.getResultStream(true);
        out.writeObject(fileInfo);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 3:
      call.releaseInputStream();
      String name = info.getName();
      try {
        ObjectOutput out = call.getResultStream(true);
        out.writeObject(name);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 4:
      call.releaseInputStream();
      String parentPath = info.getParentPath();
      try {
        ObjectOutput out = call.getResultStream(true);
        out.writeObject(parentPath);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 5:
      call.releaseInputStream();
      String path = info.getPath();
      try {
        ObjectOutput out = call.getResultStream(true);
        out.writeObject(path);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 6:
      call.releaseInputStream();
      String realPath = info.getRealPath();
      try {
        ObjectOutput out = call.getResultStream(true);
        out.writeObject(realPath);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 7:
      call.releaseInputStream();
      String userID = info.getUserID();
      try {
        ObjectOutput out = call.getResultStream(true);
        out.writeObject(userID);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 8:
      call.releaseInputStream();
      // flag is declared in this case but lives in the scope of the whole switch, so cases 9 to 17
      // reuse it without redeclaring it.
      boolean flag = info.isCatalog();
      try {
        ObjectOutput out = call.getResultStream(true);
        // Boolean results are written as primitives with writeBoolean rather than as boxed
        // objects.
        out.writeBoolean(flag);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 9:
      call.releaseInputStream();
      flag = info.isDir();
      try {
        ObjectOutput out = call.getResultStream(true);
        out.writeBoolean(flag);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 10:
      call.releaseInputStream();
      flag = info.isFile();
      try {
        ObjectOutput out = call.getResultStream(true);
        out.writeBoolean(flag);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 11:
      call.releaseInputStream();
      flag = info.isReport();
      try {
        ObjectOutput out = call.getResultStream(true);
        out.writeBoolean(flag);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 12:
      call.releaseInputStream();
      flag = info.isResourceNode();
      try {
        ObjectOutput out = call.getResultStream(true);
        out.writeBoolean(flag);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 13:
      call.releaseInputStream();
      flag = info.isRptReport();
      try {
        ObjectOutput out = call.getResultStream(true);
        out.writeBoolean(flag);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 14:
      call.releaseInputStream();
      flag = info.isSelfContainReport();
      try {
        ObjectOutput out = call.getResultStream(true);
        out.writeBoolean(flag);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 15:
      call.releaseInputStream();
      flag = info.isShared();
      try {
        ObjectOutput out = call.getResultStream(true);
        out.writeBoolean(flag);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 16:
      call.releaseInputStream();
      flag = info.isXmlCatalog();
      try {
        ObjectOutput out = call.getResultStream(true);
        out.writeBoolean(flag);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 17:
      call.releaseInputStream();
      // This is the last entry of operations. A new operation needs a table entry, a hash mapping
      // and a case, all at the same index.
      flag = info.isXmlReport();
      try {
        ObjectOutput out = call.getResultStream(true);
        out.writeBoolean(flag);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    default:
      // Reached only for a non-negative index above 17 that passed the interface hash check,
      // because hash lookup yields only indexes 0 to 17.
      throw new UnmarshalException("invalid method number");
    }
  }

  public Operation[] getOperations()
  {
    // Returns a copy so callers cannot replace entries in the shared static table. The clone is
    // shallow, so the Operation objects themselves are the same instances.
    return (Operation[])operations.clone();
  }
}
