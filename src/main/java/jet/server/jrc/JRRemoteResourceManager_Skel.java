/*
 * Unpacks incoming remote calls for a resource-manager server object, runs the matching method on
 * it, and writes the outcome back to the caller. The remoting runtime hands dispatch an open call,
 * an operation number and a hash. dispatch turns these into an index into the static operations
 * table. The switch case for that index then reads the method's arguments from the call's input
 * stream in declared order, releases the stream, calls the JRRemoteResourceManager implementation
 * and writes any return value to the result stream. The table order, the hash-to-index chain and
 * the case numbers must all agree, because a caller may name a method either by index or by method
 * hash.
 */
package jet.server.jrc;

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
import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.CatalogVersionRecord;
import jet.server.api.LCVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.ReportVersionRecord;
import jet.server.api.ResultVersionRecord;
import jet.server.api.VersionRecord;
import jet.server.util.ui.UITree;

/**
 * Implements the java.rmi.server.Skeleton contract by supplying dispatch and getOperations. It
 * holds no instance fields, and all of its fixed data lives in the two static fields. Concurrent
 * dispatch calls on one instance therefore share nothing here; they share only whatever state the
 * target object itself keeps.
 */
public final class JRRemoteResourceManager_Skel
    implements java.rmi.server.Skeleton
{

    /**
     * Signature table of the remote methods, indices 0 to 89, in the same order as the switch
     * cases in dispatch and the hash chain that maps method hashes to indices. Entries are sorted
     * by method name, and overloads of one name take consecutive slots; for example, the three
     * addResource variants sit at 1, 2 and 3. Inserting, removing or reordering an entry shifts
     * every later index, so a caller sending operation numbers would reach a different method
     * unless the hash chain and the cases move with it.
     */
    private static final java.rmi.server.Operation[] operations = {
        new java.rmi.server.Operation("java.lang.String addFolder(java.lang.String, java.lang.String, java.util.Hashtable)"),
        new java.rmi.server.Operation("jet.server.api.VersionRecord addResource(java.lang.String, java.lang.String, java.util.Hashtable, int)"),
        new java.rmi.server.Operation("jet.server.api.VersionRecord addResource(java.lang.String, java.lang.String, java.util.Hashtable, java.util.Hashtable[], int)"),
        new java.rmi.server.Operation("jet.server.api.VersionRecord addResource(java.lang.String, java.lang.String, boolean, java.util.Hashtable, java.util.Hashtable[], int)"),
        new java.rmi.server.Operation("void addResourcesToFolder(java.lang.String, java.lang.String, java.lang.String, boolean, java.util.Hashtable, java.util.Hashtable[])"),
        new java.rmi.server.Operation("java.lang.String addResourcesToFolder(java.lang.String, java.lang.String, java.lang.String, boolean, boolean, java.util.Hashtable, java.util.Hashtable[])"),
        new java.rmi.server.Operation("jet.server.api.VersionRecord addResultInReport(java.lang.String, java.lang.String, java.util.Hashtable, int)"),
        new java.rmi.server.Operation("boolean checkPermission(java.lang.String, int, java.lang.String, java.security.acl.Permission)"),
        new java.rmi.server.Operation("boolean checkPermission(java.lang.String, java.lang.String, java.security.acl.Permission)"),
        new java.rmi.server.Operation("java.lang.String createFolder(java.lang.String, java.lang.String, java.lang.String, java.util.Hashtable, java.util.Hashtable[])"),
        new java.rmi.server.Operation("boolean deleteArchivePath(java.lang.String)"),
        new java.rmi.server.Operation("void deleteInvalidDynamicNodes(java.lang.String, java.util.Vector)"),
        new java.rmi.server.Operation("java.util.Vector getAllInvalidDynamicNodes(java.lang.String)"),
        new java.rmi.server.Operation("java.util.Vector getAllRoles(java.lang.String)"),
        new java.rmi.server.Operation("java.util.Vector getAllUsers(java.lang.String)"),
        new java.rmi.server.Operation("java.lang.String getArchivePath(java.lang.String)"),
        new java.rmi.server.Operation("java.lang.String getArchivePath(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("jet.server.api.CatalogVersionRecord getCatalogVersion(java.lang.String, java.lang.String, int)"),
        new java.rmi.server.Operation("java.util.Vector getCatalogVersions(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("java.util.Vector getCatalogsInPath(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("java.util.Vector getDashboardsInPath(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("java.util.Vector getEnabledCustomFieldNames()"),
        new java.rmi.server.Operation("java.lang.String getExtensions(java.lang.String)[]"),
        new java.rmi.server.Operation("java.util.Vector getFileSysDirsInPath(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("java.util.Vector getFileSysFilesInPath(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("java.util.Vector getFoldersInPath(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("java.lang.String getFontPath()"),
        new java.rmi.server.Operation("java.lang.String getHistDir()"),
        new java.rmi.server.Operation("java.lang.String getHomePath()"),
        new java.rmi.server.Operation("java.util.Vector getImagesByCatalog(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("java.lang.String getInheritedLinkedCatalog(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("java.util.Hashtable getInheritedPermissions(java.lang.String, java.lang.String, int)[]"),
        new java.rmi.server.Operation("jet.server.api.LCVersionRecord getLCVersion(java.lang.String, java.lang.String, int)"),
        new java.rmi.server.Operation("java.util.Vector getLCVersions(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("java.util.Vector getLCsInPath(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("int getLatestVersinNumber(java.lang.String)"),
        new java.rmi.server.Operation("int getLatestVersinNumber(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("java.lang.String getMIMEType(java.lang.String)"),
        new java.rmi.server.Operation("jet.server.api.PathInfo getPathInfo(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("java.util.Hashtable getPermissions(java.lang.String, java.lang.String, int)[]"),
        new java.rmi.server.Operation("java.lang.String getRealPath(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("java.lang.String getRealPath(java.lang.String, java.lang.String, int)"),
        new java.rmi.server.Operation("java.lang.String getRealPathOfNode(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("java.lang.String getRealm()"),
        new java.rmi.server.Operation("java.lang.String getRealmDir()"),
        new java.rmi.server.Operation("java.util.Vector getReferGroups(java.lang.String)"),
        new java.rmi.server.Operation("java.util.Vector getReferRoles(java.lang.String)"),
        new java.rmi.server.Operation("java.util.Vector getReferUsers(java.lang.String)"),
        new java.rmi.server.Operation("jet.server.api.ReportVersionRecord getReportVersion(java.lang.String, java.lang.String, int)"),
        new java.rmi.server.Operation("java.util.Vector getReportVersions(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("java.util.Vector getReports(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("java.util.Vector getReportsInPath(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("jet.server.api.ResultVersionRecord getResultDocVersion(java.lang.String, java.lang.String, int)"),
        new java.rmi.server.Operation("java.util.Vector getResultDocVersions(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("int getResultMaxVersionAmount(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("jet.server.api.ResultVersionRecord getResultVersion(java.lang.String, java.lang.String, int)"),
        new java.rmi.server.Operation("jet.server.api.ResultVersionRecord getResultVersionByNodeID(java.lang.String)"),
        new java.rmi.server.Operation("java.util.Vector getResultVersions(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("java.util.Vector getResultsInPath(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("java.util.Vector getRolesByUser(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("java.lang.String getRoot()"),
        new java.rmi.server.Operation("java.lang.String getRptRealPath(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("java.lang.String getRptRealPath(java.lang.String, java.lang.String, int)"),
        new java.rmi.server.Operation("java.lang.String getRptRealPath(java.lang.String, java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("java.util.Vector getRptRefResource(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("java.lang.String getSchedulePath()"),
        new java.rmi.server.Operation("java.util.Vector getSubnodes(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("java.util.Vector getSubpaths(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("java.util.Vector getSubpathsAndCatalogs(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("java.lang.String getTempDir()"),
        new java.rmi.server.Operation("jet.server.util.ui.UITree getUiTree(java.lang.String, java.lang.String[])"),
        new java.rmi.server.Operation("java.util.Vector getUsersByRole(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("jet.server.api.VersionRecord getVersion(java.lang.String, java.lang.String, int)"),
        new java.rmi.server.Operation("boolean isAdminUser(java.lang.String)"),
        new java.rmi.server.Operation("boolean isCatalogLinked(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("boolean isNodeExist(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("boolean isShared(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("boolean isShared(java.lang.String, java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("void loadUserResAliasToMem(java.lang.String)"),
        new java.rmi.server.Operation("void publishResultToVersion(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.util.Properties, java.util.Properties, java.lang.String, int)"),
        new java.rmi.server.Operation("jet.server.util.ui.UITree refreshFolders(java.lang.String)"),
        new java.rmi.server.Operation("void removeNode(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("void removeVersion(java.lang.String, int)"),
        new java.rmi.server.Operation("void rmUserResAliasFromMem(java.lang.String)"),
        new java.rmi.server.Operation("void setNodeProperties(java.lang.String, java.lang.String, int, java.util.Hashtable, java.util.Hashtable[])"),
        new java.rmi.server.Operation("void setNodeProperties(java.lang.String, java.lang.String, java.util.Hashtable, java.util.Hashtable[])"),
        new java.rmi.server.Operation("void setPermissions(java.lang.String, java.lang.String, int, java.util.Hashtable[])"),
        new java.rmi.server.Operation("void setResultMaxVersionAmount(java.lang.String, java.lang.String, int)"),
        new java.rmi.server.Operation("void setResultVersionProperties(java.lang.String, java.lang.String, int, java.util.Hashtable)"),
        new java.rmi.server.Operation("void setResultVersionViewed(java.lang.String, java.lang.String, int, java.lang.String, int)")
    };

    /**
     * Hash for the interface as a whole, the same value that dispatch compares against when the
     * caller sends a non-negative operation number. A caller built against a different method set
     * carries another hash and is refused with SkeletonMismatchException, instead of having its
     * index applied to the wrong method.
     */
    private static final long interfaceHash = -6949003764869068236L;

    /**
     * No-argument constructor with nothing to initialise, so every instance behaves identically
     * and the runtime can create one reflectively and reuse it for all calls.
     */
    public JRRemoteResourceManager_Skel() {
    }

    /**
     * Routes one remote call to the target object. The runtime passes the exported object and the
     * open call, plus either an operation number with the interface hash or a negative number with
     * a method hash. Exceptions thrown by the target method are not caught and leave dispatch
     * unchanged, so the runtime reports them to the caller as an exceptional return. Only stream
     * failures are wrapped: as UnmarshalException while reading arguments and as MarshalException
     * while writing the result.
     */
    public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
        throws Exception
    {
        // Starts as the caller's operation number and is replaced by the matching index when a
        // method hash is given. For example, opnum -1 with hash 2109784306761380626L yields 0,
        // which the switch routes to addFolder. In index mode nothing checks the range before the
        // switch, so a number such as 90 passes the interface-hash test and ends at the default
        // case.
        int method = opnum;
        // A negative operation number means the caller identifies the method by its hash
        if(opnum < 0)
            if(hash == 2109784306761380626L)
                method = 0;
            else
            if(hash == 3984298460828954854L)
                method = 1;
            else
            if(hash == 2981940095412002705L)
                method = 2;
            else
            if(hash == 7818219519896217956L)
                method = 3;
            else
            if(hash == 439263535732220144L)
                method = 4;
            else
            if(hash == 3654813725632414837L)
                method = 5;
            else
            if(hash == -6229248198666894102L)
                method = 6;
            else
            if(hash == 6132972856513464055L)
                method = 7;
            else
            if(hash == 448012358705042588L)
                method = 8;
            else
            if(hash == 1537588582718267668L)
                method = 9;
            else
            if(hash == 9036020787138735012L)
                method = 10;
            else
            if(hash == 9185901076606351551L)
                method = 11;
            else
            if(hash == 3334080323034894084L)
                method = 12;
            else
            if(hash == -1016363434385059744L)
                method = 13;
            else
            if(hash == -1477600547153095326L)
                method = 14;
            else
            if(hash == 981137091352923388L)
                method = 15;
            else
            if(hash == 4080267237351857910L)
                method = 16;
            else
            if(hash == -6791388156831268529L)
                method = 17;
            else
            if(hash == -1729644457970048406L)
                method = 18;
            else
            if(hash == -7052972585118381885L)
                method = 19;
            else
            if(hash == 6793355461610536362L)
                method = 20;
            else
            if(hash == -7030125925860620238L)
                method = 21;
            else
            if(hash == 3892001892321747319L)
                method = 22;
            else
            if(hash == 7282710360684201535L)
                method = 23;
            else
            if(hash == 1508153414841221514L)
                method = 24;
            else
            if(hash == -7121077036971369837L)
                method = 25;
            else
            if(hash == 6774524214085641799L)
                method = 26;
            else
            if(hash == 1866468468134304940L)
                method = 27;
            else
            if(hash == 4733239179264737357L)
                method = 28;
            else
            if(hash == 5444512509537539869L)
                method = 29;
            else
            if(hash == -1011031451441190611L)
                method = 30;
            else
            if(hash == -4183116693143303260L)
                method = 31;
            else
            if(hash == 4060594639255851241L)
                method = 32;
            else
            if(hash == 918147991094071778L)
                method = 33;
            else
            if(hash == 3393754042166876762L)
                method = 34;
            else
            if(hash == -4542884968586933660L)
                method = 35;
            else
            if(hash == 2709457258294989597L)
                method = 36;
            else
            if(hash == 5840346406434874990L)
                method = 37;
            else
            if(hash == 4948001687724872844L)
                method = 38;
            else
            if(hash == 4758214045099155689L)
                method = 39;
            else
            if(hash == -4033662247135891944L)
                method = 40;
            else
            if(hash == 3597112912615265381L)
                method = 41;
            else
            if(hash == 802104663334762389L)
                method = 42;
            else
            if(hash == -1385538688090559061L)
                method = 43;
            else
            if(hash == 3610797037117652740L)
                method = 44;
            else
            if(hash == -4632917111864329080L)
                method = 45;
            else
            if(hash == -1802156486102163853L)
                method = 46;
            else
            if(hash == 2314129380092586432L)
                method = 47;
            else
            if(hash == 2203433239974939L)
                method = 48;
            else
            if(hash == -6973451387061277239L)
                method = 49;
            else
            if(hash == -4582978960300763613L)
                method = 50;
            else
            if(hash == -1617923583218603859L)
                method = 51;
            else
            if(hash == 2549621106268607469L)
                method = 52;
            else
            if(hash == -5242157899048556342L)
                method = 53;
            else
            if(hash == 3404768282554649454L)
                method = 54;
            else
            if(hash == 6720608490897909011L)
                method = 55;
            else
            if(hash == -8667279025391757557L)
                method = 56;
            else
            if(hash == -812519242446403708L)
                method = 57;
            else
            if(hash == 7023143082713279699L)
                method = 58;
            else
            if(hash == -5725760319466115293L)
                method = 59;
            else
            if(hash == 4122516464372817493L)
                method = 60;
            else
            if(hash == 6452023053185599237L)
                method = 61;
            else
            if(hash == 1879786517288070114L)
                method = 62;
            else
            if(hash == -7655707319131638682L)
                method = 63;
            else
            if(hash == -2083694605820267520L)
                method = 64;
            else
            if(hash == 763186404191551181L)
                method = 65;
            else
            if(hash == -5618325893435649220L)
                method = 66;
            else
            if(hash == -8488766091553304040L)
                method = 67;
            else
            if(hash == -1912713698660615753L)
                method = 68;
            else
            if(hash == 2709401349213157380L)
                method = 69;
            else
            if(hash == 2632321623939134629L)
                method = 70;
            else
            if(hash == 4066285086890408176L)
                method = 71;
            else
            if(hash == -6052795590820964727L)
                method = 72;
            else
            if(hash == -3398355164986615324L)
                method = 73;
            else
            if(hash == -4526359927585971001L)
                method = 74;
            else
            if(hash == -7829369794461324370L)
                method = 75;
            else
            if(hash == -5629661623204047375L)
                method = 76;
            else
            if(hash == 5944648348015894597L)
                method = 77;
            else
            if(hash == -2059671597697701005L)
                method = 78;
            else
            if(hash == -8425484437127571818L)
                method = 79;
            else
            if(hash == -7262883923689078667L)
                method = 80;
            else
            if(hash == -305203469676629544L)
                method = 81;
            else
            if(hash == -1083920479939979810L)
                method = 82;
            else
            if(hash == 2073570211773204150L)
                method = 83;
            else
            if(hash == -1411122467115756769L)
                method = 84;
            else
            if(hash == 619049782539227680L)
                method = 85;
            else
            if(hash == -8196403855035072385L)
                method = 86;
            else
            if(hash == -5529304477226504818L)
                method = 87;
            else
            if(hash == 4710231486346602455L)
                method = 88;
            else
            if(hash == 2169867489038568565L)
                method = 89;
            else
                throw new UnmarshalException("invalid method hash");
        else
        if(hash != -6949003764869068236L)
            throw new SkeletonMismatchException("interface hash mismatch");
        // Reached once method holds an index. In hash mode that happens after a matching method
        // hash, and the interface hash is then not compared, because the trailing else pairs with
        // the opnum test. In index mode it happens after the interface hash matched. If the
        // runtime hands in an object of another type, the cast fails with ClassCastException
        // before any argument is read.
        JRRemoteResourceManager manager = (JRRemoteResourceManager)remote;
        // Every case follows one protocol: read the arguments in the exact order and form the
        // caller wrote them, release the input stream, invoke the target, then open the result
        // stream with true and write the value if there is one. Reading in another order, or with
        // readObject where readInt was written, misaligns the rest of the stream and fails the
        // call.
        switch(method)
        {
        // addFolder, index 0: two Strings and a Hashtable in, a String out. The Hashtable arrives
        // as one serialized object, so its entire contents are rebuilt on this side before the
        // target sees them.
        case 0:
        {
            String str1;
            String str2;
            Hashtable table;
            try
            {
                // Fetching the input stream sits inside the try, so a failure while opening it is
                // reported like any other argument error.
                ObjectInput in = call.getInputStream();
                // The cast checks what was actually deserialized. An object of another class
                // raises ClassCastException, which neither catch clause handles, so it leaves
                // dispatch as is rather than as UnmarshalException. A serialized null passes the
                // cast and reaches the target as null.
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
                table = (Hashtable)in.readObject();
            }
            catch(IOException e)
            {
                // Wrapping keeps the low-level cause and signals that the failure happened before
                // the target ran, so addFolder has not been invoked and has changed nothing.
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                // ClassNotFoundException arises when the stream names a class this server cannot
                // load, such as a Hashtable value of an unknown type. It is reported the same way
                // as a broken stream.
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                // Placed in finally so the stream is released whether the reads succeed or throw.
                // Releasing it before the target runs lets the transport free the inbound side
                // while a possibly long call is in progress.
                call.releaseInputStream();
            }
            // Runs only after every argument has decoded. An exception from addFolder skips the
            // result-stream block and leaves dispatch directly.
            String result = manager.addFolder(str1, str2, table);
            try
            {
                // true requests a normal-return header. Exceptional returns are produced by the
                // runtime when dispatch throws, so this line only runs on success.
                ObjectOutput out = call.getResultStream(true);
                // Sent with writeObject, so a null String result reaches the caller as null.
                out.writeObject(result);
            }
            catch(IOException e)
            {
                // Any IOException here occurs after addFolder has already finished. The caller
                // then sees a MarshalException even though the folder may exist on the server.
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // First addResource overload, index 1: String, String, Hashtable and int, returning a
        // VersionRecord. The int follows the Hashtable as primitive data, in parameter order.
        case 1:
        {
            String str1;
            String str2;
            Hashtable table;
            int number;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
                table = (Hashtable)in.readObject();
                // The caller must have written this value with writeInt at exactly this position.
                // A boxed Integer or a different position misreads the stream, and the failure
                // surfaces as UnmarshalException.
                number = in.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // The VersionRecord goes back through writeObject, so its class and everything it
            // references must be serializable. If not, the write fails as MarshalException after
            // the resource has already been added.
            VersionRecord result = manager.addResource(str1, str2, table, number);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // Second addResource overload, index 2: a Hashtable array is inserted between the single
        // Hashtable and the int. Overloads differ only by index or method hash, which is why each
        // gets its own slot and case.
        case 2:
        {
            String str1;
            String str2;
            Hashtable table;
            Hashtable tables[];
            int number;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
                table = (Hashtable)in.readObject();
                // The whole array is a single serialized object. A null array reads as null, and
                // null elements inside it are kept as nulls.
                tables = (Hashtable[])in.readObject();
                number = in.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            VersionRecord result = manager.addResource(str1, str2, table, tables, number);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // Third addResource overload, index 3: a boolean sits directly after the two Strings,
        // followed by the Hashtable, the Hashtable array and the int.
        case 3:
        {
            String str1;
            String str2;
            Hashtable table;
            Hashtable tables[];
            int number;
            boolean option;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
                // Read between the Strings and the Hashtable because the signature places it
                // there. The order of the local declarations above has no effect; only the order
                // of these reads must match what the caller wrote.
                option = in.readBoolean();
                table = (Hashtable)in.readObject();
                tables = (Hashtable[])in.readObject();
                number = in.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // The arguments are passed in signature order, with the flag third, even though the
            // locals were declared in a different order.
            VersionRecord result = manager.addResource(str1, str2, option, table, tables, number);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // addResourcesToFolder, index 4: three Strings, a boolean, a Hashtable and a Hashtable
        // array. This overload returns nothing.
        case 4:
        {
            String str1;
            String str2;
            String str3;
            boolean option;
            Hashtable table;
            Hashtable tables[];
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
                str3 = (String)in.readObject();
                option = in.readBoolean();
                table = (Hashtable)in.readObject();
                tables = (Hashtable[])in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // Void target: once it returns without throwing, only the completion signal remains to
            // be sent.
            manager.addResourcesToFolder(str1, str2, str3, option, table, tables);
            try
            {
                // Opening the result stream with true still sends a normal-return header with no
                // payload. That header is what tells the waiting caller that the call completed,
                // so it is needed even though the returned stream is discarded.
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // addResourcesToFolder overload with two booleans, index 5. Unlike index 4, it returns a
        // String.
        case 5:
        {
            String str1;
            String str2;
            String str3;
            boolean option1;
            boolean option2;
            Hashtable table;
            Hashtable tables[];
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
                str3 = (String)in.readObject();
                // The two flags are read back to back and share the same wire form. Swapping these
                // reads would silently swap their meanings, with no error raised.
                option1 = in.readBoolean();
                option2 = in.readBoolean();
                table = (Hashtable)in.readObject();
                tables = (Hashtable[])in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // Flags go to the target in read order: the first boolean read becomes the fourth
            // parameter and the second becomes the fifth.
            String result = manager.addResourcesToFolder(str1, str2, str3, option1, option2, table, tables);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // addResultInReport, index 6. It has the same argument shape as index 1 (String, String,
        // Hashtable, int) and the same result type, so only the index or the method hash keeps the
        // two apart.
        case 6:
        {
            String str1;
            String str2;
            Hashtable table;
            int number;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
                table = (Hashtable)in.readObject();
                number = in.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // Its VersionRecord result is marshalled exactly as in index 1.
            VersionRecord result = manager.addResultInReport(str1, str2, table, number);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // checkPermission, index 7: a String, an int, another String and a
        // java.security.acl.Permission, returning a primitive boolean.
        case 7:
        {
            String str1;
            String str2;
            int number;
            Permission permission;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                // The int is read second, between the two Strings, to match the parameter order,
                // even though the locals list it later.
                number = in.readInt();
                str2 = (String)in.readObject();
                // Permission is an interface. The object read must belong to a serializable class
                // that implements it and that this server can load; otherwise
                // ClassNotFoundException becomes UnmarshalException.
                permission = (Permission)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            boolean result = manager.checkPermission(str1, number, str2, permission);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                // The boolean is written as primitive data with writeBoolean rather than as a
                // boxed object, so the caller must read it with readBoolean.
                out.writeBoolean(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // checkPermission overload without the int, index 8: two Strings, then the Permission
        // object, then a boolean back. A caller that mixes up index 7 and index 8 misaligns the
        // stream at the second read.
        case 8:
        {
            String str1;
            String str2;
            Permission permission;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
                permission = (Permission)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // Same Permission deserialization rules as index 7 apply to the object passed here.
            boolean result = manager.checkPermission(str1, str2, permission);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeBoolean(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // createFolder, index 9: three Strings, a Hashtable and a Hashtable array, returning a
        // String.
        case 9:
        {
            String str1;
            String str2;
            String str3;
            Hashtable table;
            Hashtable tables[];
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
                str3 = (String)in.readObject();
                table = (Hashtable)in.readObject();
                // The array comes last, as the signature requires. A shorter payload from the
                // caller runs off the end here and surfaces as UnmarshalException.
                tables = (Hashtable[])in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // Only reached when all five values decoded. A partial payload never produces a
            // half-created folder through this path.
            String result = manager.createFolder(str1, str2, str3, table, tables);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // deleteArchivePath, index 10: one String in, a primitive boolean out.
        case 10:
        {
            String str1;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // The boolean is produced entirely by the target. This case only relays it and adds no
            // interpretation of true or false.
            boolean result = manager.deleteArchivePath(str1);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeBoolean(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // deleteInvalidDynamicNodes, index 11: a String and a Vector in, nothing out.
        case 11:
        {
            String str1;
            Vector vector;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                // The Vector and every element in it are deserialized here. One element of a class
                // this server cannot load fails the whole call with UnmarshalException before the
                // target runs.
                vector = (Vector)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            manager.deleteInvalidDynamicNodes(str1, vector);
            try
            {
                // Normal-return header only, as in every void case.
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getAllInvalidDynamicNodes, index 12: one String in, a Vector out. Every element of the
        // result is serialized with it, so all elements must be serializable for the reply to go
        // out.
        case 12:
        {
            String str1;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Vector result = manager.getAllInvalidDynamicNodes(str1);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getAllRoles, index 13. Like indices 12 and 14, it reads one String and writes back one
        // Vector object, so only the method number separates these three on the wire.
        case 13:
        {
            String str1;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Vector result = manager.getAllRoles(str1);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getAllUsers, index 14. A null Vector returned by the target is sent as null, not as an
        // empty list.
        case 14:
        {
            String str1;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Vector result = manager.getAllUsers(str1);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getArchivePath with one String, index 15. The two-String overload is index 16, so a
        // caller sending the wrong index hands this case too few or too many objects.
        case 15:
        {
            String str1;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // Whatever remains unread after the single String is ignored, because the stream is
            // released right after this read.
            String result = manager.getArchivePath(str1);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getArchivePath overload with two Strings, index 16. If the caller wrote only one String,
        // the second readObject runs out of data and the call fails as UnmarshalException.
        case 16:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            String result = manager.getArchivePath(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getCatalogVersion, index 17: two Strings and a trailing int, returning a
        // CatalogVersionRecord written as an object.
        case 17:
        {
            String str1;
            String str2;
            int number;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
                // The int is the last item, read as primitive data after both String objects.
                number = in.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // A null record from the target is legal on the wire and arrives at the caller as
            // null.
            CatalogVersionRecord result = manager.getCatalogVersion(str1, str2, number);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getCatalogVersions, index 18: two Strings in, a Vector out.
        case 18:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Vector result = manager.getCatalogVersions(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getCatalogsInPath, index 19: two Strings in, a Vector out; this wire shape is shared by
        // many cases below.
        case 19:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Vector result = manager.getCatalogsInPath(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getDashboardsInPath, index 20: two Strings in, a Vector out.
        case 20:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Vector result = manager.getDashboardsInPath(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getEnabledCustomFieldNames, index 21, which takes no arguments.
        case 21:
        {
            // With no arguments there is nothing to read. The stream is released immediately,
            // without getInputStream and without the unmarshalling try block, so this case can
            // never raise UnmarshalException.
            call.releaseInputStream();
            Vector result = manager.getEnabledCustomFieldNames();
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getExtensions, index 22: one String in, a String array out.
        case 22:
        {
            String str1;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // The array travels as one object carrying its length and elements. A null array is
            // sent as null, and an empty array stays empty.
            String result[] = manager.getExtensions(str1);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getFileSysDirsInPath, index 23: two Strings in, a Vector out.
        case 23:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Vector result = manager.getFileSysDirsInPath(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getFileSysFilesInPath, index 24: same two-String-to-Vector shape as index 23.
        case 24:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Vector result = manager.getFileSysFilesInPath(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getFoldersInPath, index 25: two Strings in, a Vector out.
        case 25:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Vector result = manager.getFoldersInPath(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getFontPath, index 26: no arguments, a String out.
        case 26:
        {
            // Released straight away because a no-argument call has no payload to read.
            call.releaseInputStream();
            String result = manager.getFontPath();
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getHistDir, index 27: no arguments, a String out.
        case 27:
        {
            call.releaseInputStream();
            String result = manager.getHistDir();
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getHomePath, index 28: no arguments, a String out.
        case 28:
        {
            call.releaseInputStream();
            String result = manager.getHomePath();
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getImagesByCatalog, index 29: two Strings in, a Vector out.
        case 29:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Vector result = manager.getImagesByCatalog(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getInheritedLinkedCatalog, index 30: two Strings in, a String out.
        case 30:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            String result = manager.getInheritedLinkedCatalog(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getInheritedPermissions, index 31: two Strings and an int in, a Hashtable array out.
        case 31:
        {
            String str1;
            String str2;
            int number;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
                number = in.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // The array goes out through writeObject. Every key and value in each table is
            // serialized as well, so one unserializable entry fails the reply with
            // MarshalException.
            Hashtable result[] = manager.getInheritedPermissions(str1, str2, number);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getLCVersion, index 32: two Strings and an int in, an LCVersionRecord out.
        case 32:
        {
            String str1;
            String str2;
            int number;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
                number = in.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            LCVersionRecord result = manager.getLCVersion(str1, str2, number);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getLCVersions, index 33: two Strings in, a Vector out.
        case 33:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Vector result = manager.getLCVersions(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getLCsInPath, index 34: two Strings in, a Vector out.
        case 34:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Vector result = manager.getLCsInPath(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getLatestVersinNumber with one String, index 35, returning a primitive int.
        case 35:
        {
            String str1;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            int result = manager.getLatestVersinNumber(str1);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                // Written with writeInt as four bytes of primitive data, with no object header, so
                // the caller must read it with readInt.
                out.writeInt(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getLatestVersinNumber overload with two Strings, index 36. It has the same int reply as
        // index 35 and differs only in the extra String read.
        case 36:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            int result = manager.getLatestVersinNumber(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeInt(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getMIMEType, index 37: one String in, a String out.
        case 37:
        {
            String str1;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            String result = manager.getMIMEType(str1);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getPathInfo, index 38: two Strings in, a PathInfo out.
        case 38:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            PathInfo result = manager.getPathInfo(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                // PathInfo must be serializable for this write to succeed. Otherwise the caller
                // gets MarshalException even though the lookup itself worked.
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getPermissions, index 39: two Strings and an int in, a Hashtable array out. It has the
        // same shape as index 31 and is told apart only by index or method hash.
        case 39:
        {
            String str1;
            String str2;
            int number;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
                number = in.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Hashtable result[] = manager.getPermissions(str1, str2, number);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getRealPath with two Strings, index 40, returning a String.
        case 40:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            String result = manager.getRealPath(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getRealPath overload with an added int, index 41. The int is read as primitive data
        // after the two Strings.
        case 41:
        {
            String str1;
            String str2;
            int number;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
                number = in.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            String result = manager.getRealPath(str1, str2, number);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getRealPathOfNode, index 42: two Strings in, a String out.
        case 42:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            String result = manager.getRealPathOfNode(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getRealm, index 43: no arguments, a String out.
        case 43:
        {
            call.releaseInputStream();
            String result = manager.getRealm();
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getRealmDir, index 44: no arguments, a String out.
        case 44:
        {
            call.releaseInputStream();
            String result = manager.getRealmDir();
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getReferGroups, index 45: one String in, a Vector out.
        case 45:
        {
            String str1;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Vector result = manager.getReferGroups(str1);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getReferRoles, index 46: one String in, a Vector out.
        case 46:
        {
            String str1;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Vector result = manager.getReferRoles(str1);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getReferUsers, index 47: one String in, a Vector out.
        case 47:
        {
            String str1;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Vector result = manager.getReferUsers(str1);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getReportVersion, index 48: two Strings and an int in, a ReportVersionRecord out.
        case 48:
        {
            String str1;
            String str2;
            int number;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
                number = in.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            ReportVersionRecord result = manager.getReportVersion(str1, str2, number);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getReportVersions, index 49: two Strings in, a Vector out.
        case 49:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Vector result = manager.getReportVersions(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getReports, index 50: two Strings in, a Vector out.
        case 50:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Vector result = manager.getReports(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getReportsInPath, index 51: two Strings in, a Vector out.
        case 51:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Vector result = manager.getReportsInPath(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getResultDocVersion, index 52: two Strings and an int in, a ResultVersionRecord out.
        case 52:
        {
            String str1;
            String str2;
            int number;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
                number = in.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            ResultVersionRecord result = manager.getResultDocVersion(str1, str2, number);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getResultDocVersions, index 53: two Strings in, a Vector out.
        case 53:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Vector result = manager.getResultDocVersions(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getResultMaxVersionAmount, index 54: two Strings in, a primitive int out. Its
        // counterpart setResultMaxVersionAmount at index 87 takes the same two Strings plus the
        // int.
        case 54:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            int result = manager.getResultMaxVersionAmount(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                // Primitive int reply, written with writeInt, as in index 35.
                out.writeInt(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getResultVersion, index 55: two Strings and an int in, a ResultVersionRecord out.
        case 55:
        {
            String str1;
            String str2;
            int number;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
                number = in.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            ResultVersionRecord result = manager.getResultVersion(str1, str2, number);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getResultVersionByNodeID, index 56: a single String in, a ResultVersionRecord out.
        case 56:
        {
            String str1;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            ResultVersionRecord result = manager.getResultVersionByNodeID(str1);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getResultVersions, index 57: two Strings in, a Vector out.
        case 57:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Vector result = manager.getResultVersions(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getResultsInPath, index 58: two Strings in, a Vector out.
        case 58:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Vector result = manager.getResultsInPath(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getRolesByUser, index 59: two Strings in, a Vector out.
        case 59:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Vector result = manager.getRolesByUser(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getRoot, index 60: no arguments, a String out.
        case 60:
        {
            call.releaseInputStream();
            String result = manager.getRoot();
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getRptRealPath with two Strings, index 61, returning a String.
        case 61:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            String result = manager.getRptRealPath(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getRptRealPath overload with an int third, index 62. Index 63 has a String in that
        // position, so the third item is read with readInt here and with readObject there.
        case 62:
        {
            String str1;
            String str2;
            int number;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
                number = in.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            String result = manager.getRptRealPath(str1, str2, number);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getRptRealPath overload with three Strings, index 63. If a caller sent index 63 while
        // writing an int third, the readObject would fail and the call would end as
        // UnmarshalException.
        case 63:
        {
            String str1;
            String str2;
            String str3;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
                str3 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            String result = manager.getRptRealPath(str1, str2, str3);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getRptRefResource, index 64: two Strings in, a Vector out.
        case 64:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Vector result = manager.getRptRefResource(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getSchedulePath, index 65: no arguments, a String out.
        case 65:
        {
            call.releaseInputStream();
            String result = manager.getSchedulePath();
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getSubnodes, index 66: two Strings in, a Vector out.
        case 66:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Vector result = manager.getSubnodes(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getSubpaths, index 67: two Strings in, a Vector out.
        case 67:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Vector result = manager.getSubpaths(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getSubpathsAndCatalogs, index 68: two Strings in, a Vector out.
        case 68:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Vector result = manager.getSubpathsAndCatalogs(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getTempDir, index 69: no arguments, a String out.
        case 69:
        {
            call.releaseInputStream();
            String result = manager.getTempDir();
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getUiTree, index 70: a String and a String array in, a UITree out.
        case 70:
        {
            String str1;
            String strings[];
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                // The String array is one serialized object. A null or empty array reaches the
                // target unchanged.
                strings = (String[])in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            UITree result = manager.getUiTree(str1, strings);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                // The UITree and its whole object graph are serialized here, so the reply size
                // grows with the tree that the target builds.
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getUsersByRole, index 71: two Strings in, a Vector out.
        case 71:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Vector result = manager.getUsersByRole(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getVersion, index 72: two Strings and an int in, a VersionRecord out.
        case 72:
        {
            String str1;
            String str2;
            int number;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
                number = in.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            VersionRecord result = manager.getVersion(str1, str2, number);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // isAdminUser, index 73: one String in, a primitive boolean out written with writeBoolean.
        case 73:
        {
            String str1;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            boolean result = manager.isAdminUser(str1);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeBoolean(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // isCatalogLinked, index 74: two Strings in, a primitive boolean out.
        case 74:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            boolean result = manager.isCatalogLinked(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeBoolean(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // isNodeExist, index 75: two Strings in, a primitive boolean out.
        case 75:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            boolean result = manager.isNodeExist(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeBoolean(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // isShared with two Strings, index 76, returning a primitive boolean.
        case 76:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            boolean result = manager.isShared(str1, str2);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeBoolean(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // isShared overload with three Strings, index 77. It differs from index 76 only by the
        // extra readObject.
        case 77:
        {
            String str1;
            String str2;
            String str3;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
                str3 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            boolean result = manager.isShared(str1, str2, str3);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeBoolean(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // loadUserResAliasToMem, index 78: one String in, nothing out. It pairs with
        // rmUserResAliasFromMem at index 83, which has the same wire shape.
        case 78:
        {
            String str1;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            manager.loadUserResAliasToMem(str1);
            try
            {
                // Empty normal return confirms that the target finished without throwing.
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // publishResultToVersion, index 79, the longest argument list here: five Strings, two
        // Properties, a String and an int, returning nothing.
        case 79:
        {
            String str1;
            String str2;
            String str3;
            String str4;
            String str5;
            Properties props1;
            Properties props2;
            String str6;
            int number;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
                str3 = (String)in.readObject();
                str4 = (String)in.readObject();
                str5 = (String)in.readObject();
                props1 = (Properties)in.readObject();
                props2 = (Properties)in.readObject();
                str6 = (String)in.readObject();
                // The int is read last, after nine objects. If any earlier read fails, the values
                // already read are discarded and the target is never called, so no partial publish
                // happens through this path.
                number = in.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // Arguments are passed in read order. The two Properties objects keep their positions,
            // so swapping the reads above would swap them without any error.
            manager.publishResultToVersion(str1, str2, str3, str4, str5, props1, props2, str6, number);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // refreshFolders, index 80: one String in, a UITree out, serialized as in index 70.
        case 80:
        {
            String str1;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            UITree result = manager.refreshFolders(str1);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // removeNode, index 81: two Strings in, nothing out.
        case 81:
        {
            String str1;
            String str2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            manager.removeNode(str1, str2);
            try
            {
                // A MarshalException here comes after the node was removed, so the caller cannot
                // assume that a failed reply means nothing changed.
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // removeVersion, index 82: a String and an int in, nothing out.
        case 82:
        {
            String str1;
            int number;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                number = in.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            manager.removeVersion(str1, number);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // rmUserResAliasFromMem, index 83: one String in, nothing out.
        case 83:
        {
            String str1;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            manager.rmUserResAliasFromMem(str1);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // setNodeProperties with an int, index 84: two Strings, an int, a Hashtable and a
        // Hashtable array. The int comes before both tables, as in the signature.
        case 84:
        {
            String str1;
            String str2;
            int number;
            Hashtable table;
            Hashtable tables[];
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
                // The int is read third, between the String objects and the Hashtable object. The
                // caller must write it at that point for the following object reads to line up.
                number = in.readInt();
                table = (Hashtable)in.readObject();
                tables = (Hashtable[])in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            manager.setNodeProperties(str1, str2, number, table, tables);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // setNodeProperties overload without the int, index 85: two Strings, then the Hashtable
        // and the Hashtable array.
        case 85:
        {
            String str1;
            String str2;
            Hashtable table;
            Hashtable tables[];
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
                table = (Hashtable)in.readObject();
                tables = (Hashtable[])in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            manager.setNodeProperties(str1, str2, table, tables);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // setPermissions, index 86: two Strings, an int and a Hashtable array, with no single
        // Hashtable and no result.
        case 86:
        {
            String str1;
            String str2;
            int number;
            Hashtable tables[];
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
                number = in.readInt();
                tables = (Hashtable[])in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            manager.setPermissions(str1, str2, number, tables);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // setResultMaxVersionAmount, index 87: two Strings and an int, returning nothing.
        case 87:
        {
            String str1;
            String str2;
            int number;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
                number = in.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            manager.setResultMaxVersionAmount(str1, str2, number);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // setResultVersionProperties, index 88: two Strings, an int and a single Hashtable,
        // returning nothing.
        case 88:
        {
            String str1;
            String str2;
            int number;
            Hashtable table;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
                number = in.readInt();
                table = (Hashtable)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            manager.setResultVersionProperties(str1, str2, number, table);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // setResultVersionViewed, index 89: String, String, int, String, int, returning nothing.
        // The primitives and objects alternate, so the reads must follow that exact sequence.
        case 89:
        {
            String str1;
            String str2;
            int number1;
            String str3;
            int number2;
            try
            {
                ObjectInput in = call.getInputStream();
                str1 = (String)in.readObject();
                str2 = (String)in.readObject();
                // First int, read between the second and third Strings.
                number1 = in.readInt();
                str3 = (String)in.readObject();
                // Second int, read last. Reversing the order of these primitive reads against the
                // String read would misalign the stream.
                number2 = in.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            manager.setResultVersionViewed(str1, str2, number1, str3, number2);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // Reached in index mode when opnum lies outside 0 to 89 but the interface hash matched.
        // Hash mode cannot get here, because its chain only assigns indices 0 to 89 and throws for
        // any other hash.
        default:
            throw new UnmarshalException("invalid method number");
        }
    }

    /**
     * Returns the signatures in index order, so entry i describes what case i of dispatch reads
     * and returns.
     */
    public java.rmi.server.Operation[] getOperations()
    {
        // Cloning hands out a new array, so a caller that replaces entries cannot alter the shared
        // static table. Array clone is shallow, however, so the Operation objects themselves are
        // shared.
        return (java.rmi.server.Operation[])operations.clone();
    }
}
