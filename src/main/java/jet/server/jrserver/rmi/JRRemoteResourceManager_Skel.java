/*
 * Server-side RMI skeleton that turns an incoming remote call into a direct call on a
 * JRRemoteResourceManager and sends the outcome back to the caller. dispatch first works out which
 * method is wanted. A negative opnum is resolved through a per-method hash, and any other opnum is
 * used as an index once the interface hash matches. Either way the result is an index from 0 to 80
 * that matches the position of that method's signature in the operations table and the case of the
 * same number. That case reads the arguments from the call's input stream in the order the client
 * wrote them, releases that stream, invokes the server object, and opens the result stream to
 * write any return value. Stream failures are reported as UnmarshalException on the way in and
 * MarshalException on the way out, while the static operations table is shared by every call and
 * handed out only as a copy by getOperations.
 */
package jet.server.jrserver.rmi;

import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.SkeletonMismatchException;
import java.security.acl.Permission;
import java.util.Hashtable;

import jet.server.api.CatalogVersionRecord;
import jet.server.api.LCVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.ReportVersionRecord;
import jet.server.api.ResultVersionRecord;
import jet.server.api.VersionRecord;

/**
 * Skeleton class for remote resource manager.
 */
public final class JRRemoteResourceManager_Skel
	implements java.rmi.server.Skeleton {

	/** The array of <code>Operation</code> s for this skeleton */
	private static final Operation operations[] = { 
		//add folder
		new java.rmi.server.Operation("java.lang.String addFolder(java.lang.String, java.lang.String, java.util.Hashtable)"),
		//add resource
		new java.rmi.server.Operation("jet.server.api.VersionRecord addResource(java.lang.String, java.lang.String, java.util.Hashtable)"),
		new java.rmi.server.Operation("jet.server.api.VersionRecord addResource(java.lang.String, java.lang.String, java.util.Hashtable, java.util.Hashtable[])"),
		new java.rmi.server.Operation("jet.server.api.VersionRecord addResource(java.lang.String, java.lang.String, boolean, java.util.Hashtable, java.util.Hashtable[])"),
		//add resources to folder
		new java.rmi.server.Operation("void addResourcesToFolder(java.lang.String, java.lang.String, java.lang.String, boolean, java.util.Hashtable, java.util.Hashtable[])"),
		new java.rmi.server.Operation("void addResourcesToFolder(java.lang.String, java.lang.String, java.lang.String, boolean, boolean, java.util.Hashtable, java.util.Hashtable[])"),
		//add result in report
		new java.rmi.server.Operation("jet.server.api.VersionRecord addResultInReport(java.lang.String, java.lang.String, java.util.Hashtable)"),
		//check permission
		new java.rmi.server.Operation("boolean checkPermission(java.lang.String, java.lang.String, int, java.security.acl.Permission)"),
		new java.rmi.server.Operation("boolean checkPermission(java.lang.String, java.lang.String, java.security.acl.Permission)"),
		//create folder
		new java.rmi.server.Operation("java.lang.String createFolder(java.lang.String, java.lang.String, java.lang.String, java.util.Hashtable, java.util.Hashtable[])"),
		//get all roles
		new java.rmi.server.Operation("java.util.Vector getAllRoles(java.lang.String)"),
		//get all users
		new java.rmi.server.Operation("java.util.Vector getAllUsers(java.lang.String)"),
		//get archive path
		new java.rmi.server.Operation("java.lang.String getArchivePath(java.lang.String)"),
		//get catalog version
		new java.rmi.server.Operation("jet.server.api.CatalogVersionRecord getCatalogVersion(java.lang.String, java.lang.String, int)"),
		new java.rmi.server.Operation("java.util.Vector getCatalogVersions(java.lang.String, java.lang.String)"),
		//get catalogs in a path
		new java.rmi.server.Operation("java.util.Vector getCatalogsInPath(java.lang.String, java.lang.String)"),
		//get dashboards in a path
		new java.rmi.server.Operation("java.util.Vector getDashboardsInPath(java.lang.String, java.lang.String)"),
		//get custom field names
		new java.rmi.server.Operation("java.util.Vector getEnabledCustomFieldNames()"),
		//get extentions
		new java.rmi.server.Operation("java.lang.String getExtensions(java.lang.String)[]"),
		//get file system dirs
		new java.rmi.server.Operation("java.util.Vector getFileSysDirsInPath(java.lang.String, java.lang.String)"),
		new java.rmi.server.Operation("java.util.Vector getFileSysFilesInPath(java.lang.String, java.lang.String)"),
		//get folders in path
		new java.rmi.server.Operation("java.util.Vector getFoldersInPath(java.lang.String, java.lang.String)"),
		new java.rmi.server.Operation("java.lang.String getHistDir()"),
		new java.rmi.server.Operation("java.lang.String getHistFile(java.lang.String)"),
		//get images by catalog
		new java.rmi.server.Operation("java.util.Vector getImagesByCatalog(java.lang.String, java.lang.String)"),
		new java.rmi.server.Operation("java.lang.String getInheritedLinkedCatalog(java.lang.String, java.lang.String)"),
		new java.rmi.server.Operation("java.util.Hashtable getInheritedPermissions(java.lang.String, java.lang.String, int)[]"),
		//get LC version
		new java.rmi.server.Operation("jet.server.api.LCVersionRecord getLCVersion(java.lang.String, java.lang.String, int)"),
		new java.rmi.server.Operation("java.util.Vector getLCVersions(java.lang.String, java.lang.String)"),
		//get LCs In Path
		new java.rmi.server.Operation("java.util.Vector getLCsInPath(java.lang.String, java.lang.String)"),
		//get latest version number
		new java.rmi.server.Operation("int getLatestVersionNumber(java.lang.String)"),
		new java.rmi.server.Operation("int getLatestVersionNumber(java.lang.String, java.lang.String)"),
		new java.rmi.server.Operation("java.lang.String getLocalPath(java.lang.String)"),
		//get MIME type
		new java.rmi.server.Operation("java.lang.String getMIMEType(java.lang.String)"),
		//get path info
		new java.rmi.server.Operation("jet.server.api.PathInfo getPathInfo(java.lang.String, java.lang.String)"),
		//get permissions
		new java.rmi.server.Operation("java.util.Hashtable getPermissions(java.lang.String, java.lang.String, int)[]"),
		new java.rmi.server.Operation("java.lang.String getRealPath(java.lang.String, java.lang.String)"),
		new java.rmi.server.Operation("java.lang.String getRealPathOfNode(java.lang.String, java.lang.String)"),
		new java.rmi.server.Operation("java.lang.String getRealm()"),
		new java.rmi.server.Operation("java.lang.String getRealmDir()"),
		//get refered groups
		new java.rmi.server.Operation("java.util.Vector getReferGroups(java.lang.String)"),
		//get refered roles
		new java.rmi.server.Operation("java.util.Vector getReferRoles(java.lang.String)"),
		//get refered users
		new java.rmi.server.Operation("java.util.Vector getReferUsers(java.lang.String)"),
		new java.rmi.server.Operation("java.lang.String getRemoteHistDir()"),
		new java.rmi.server.Operation("java.lang.String getRemoteHistFile(java.lang.String)"),
		//get report version
		new java.rmi.server.Operation("jet.server.api.ReportVersionRecord getReportVersion(java.lang.String, java.lang.String, int)"),
		new java.rmi.server.Operation("java.util.Vector getReportVersions(java.lang.String, java.lang.String)"),
		//get reports
		new java.rmi.server.Operation("java.util.Vector getReports(java.lang.String, java.lang.String)"),
		new java.rmi.server.Operation("java.util.Vector getReportsInPath(java.lang.String, java.lang.String)"),
		new java.rmi.server.Operation("byte getResourceTreeInputStream(java.lang.String, java.lang.String[])[]"),
		//get result doc version *
		new java.rmi.server.Operation("jet.server.api.ResultVersionRecord getResultDocVersion(java.lang.String, java.lang.String, int)"),
		new java.rmi.server.Operation("java.util.Vector getResultDocVersions(java.lang.String, java.lang.String)"),
		new java.rmi.server.Operation("int getResultMaxVersionAmount(java.lang.String, java.lang.String)"),
		//get result version *
		new java.rmi.server.Operation("jet.server.api.ResultVersionRecord getResultVersion(java.lang.String, java.lang.String, int)"),
		new java.rmi.server.Operation("jet.server.api.ResultVersionRecord getResultVersionByNodeID(java.lang.String)"),
		new java.rmi.server.Operation("java.util.Vector getResultVersions(java.lang.String, java.lang.String)"),
		//get results In path
		new java.rmi.server.Operation("java.util.Vector getResultsInPath(java.lang.String, java.lang.String)"),
		//get roles by user
		new java.rmi.server.Operation("java.util.Vector getRolesByUser(java.lang.String, java.lang.String)"),
		new java.rmi.server.Operation("java.lang.String getRoot()"),
		new java.rmi.server.Operation("java.lang.String getSchedulePath()"),
		//get subnodes
		new java.rmi.server.Operation("java.util.Vector getSubnodes(java.lang.String, java.lang.String)"),
		new java.rmi.server.Operation("java.util.Vector getSubpaths(java.lang.String, java.lang.String)"),
		//get subpaths and catalogs
		new java.rmi.server.Operation("java.util.Vector getSubpathsAndCatalogs(java.lang.String, java.lang.String)"),
		new java.rmi.server.Operation("java.lang.String getTempDir()"),
		new java.rmi.server.Operation("java.lang.String getURLForCatalogReferedFile(java.lang.String, java.lang.String, java.lang.String, int)"),
		//get users by role
		new java.rmi.server.Operation("java.util.Vector getUsersByRole(java.lang.String, java.lang.String)"),
		//get version *
		new java.rmi.server.Operation("jet.server.api.VersionRecord getVersion(java.lang.String, java.lang.String, int)"),
		//is administrative user
		new java.rmi.server.Operation("boolean isAdminUser(java.lang.String)"),
		//is catalog linked
		new java.rmi.server.Operation("boolean isCatalogLinked(java.lang.String, java.lang.String)"),
		//is node exist
		new java.rmi.server.Operation("boolean isNodeExist(java.lang.String, java.lang.String)"),
		//load user resource aliases to memory
		new java.rmi.server.Operation("void loadUserResAliasToMem(java.lang.String)"),
		new java.rmi.server.Operation("java.lang.String refreshFolders(java.lang.String)"),
		//remove node
		new java.rmi.server.Operation("void removeNode(java.lang.String, java.lang.String)"),
		//remove version
		new java.rmi.server.Operation("void removeVersion(java.lang.String, java.lang.String)"),
		new java.rmi.server.Operation("void rmUserResAliasFromMem(java.lang.String)"),
		//set node properties
		new java.rmi.server.Operation("void setNodeProperties(java.lang.String, java.lang.String, int, java.util.Hashtable, java.util.Hashtable[])"),
		new java.rmi.server.Operation("void setNodeProperties(java.lang.String, java.lang.String, java.util.Hashtable, java.util.Hashtable[])"),
		//set permissions
		new java.rmi.server.Operation("void setPermissions(java.lang.String, java.lang.String, int, java.util.Hashtable[])"),
		//set result max version amount
		new java.rmi.server.Operation("void setResultMaxVersionAmount(java.lang.String, java.lang.String, int)"),
		//set result version properties
		new java.rmi.server.Operation("void setResultVersionProperties(java.lang.String, java.lang.String, int, java.util.Hashtable)"),
		new java.rmi.server.Operation("void setResultVersionViewed(java.lang.String, java.lang.String, int, java.lang.String, int)"),
	};

	/** Interface hash */
	private static final long interfaceHash = -3495259980638917984L;

	/** Constructor */
	public JRRemoteResourceManager_Skel() {
	}

	/**
	 * Entry point the RMI runtime uses for each incoming call on this skeleton: obj is the
	 * exported server object, call carries the argument and result streams, and opnum with hash
	 * names the method. Only stream failures are wrapped here. Any exception thrown by the server
	 * method itself is not caught and leaves dispatch as it was thrown, before the result stream
	 * is opened.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void dispatch(Remote obj, RemoteCall call, int opnum, long hash) throws Exception {
		//A negative operation number means the hash identifies
		//the requested method; otherwise the hash must match
		//the interface hash.
		if (opnum < 0) {
			// Each constant is compared exactly, and the index it selects is both the position of
			// the matching signature in operations and the case number below, so a hash and its
			// index must move together if the table is ever reordered. For example, a call
			// carrying this first constant gets opnum 0 and is served by case 0, addFolder.
			if (hash == 2109784306761380626L) {
				opnum = 0;
			} else if (hash == 6632746804689104832L) {
				// Indexes 1, 2 and 3 are the three addResource overloads. Each overload has its
				// own signature and so its own hash, which means the overload is settled here,
				// before any byte of the arguments is read, and each of the three cases reads a
				// different argument layout.
				opnum = 1;
			} else if (hash == 2155646814043568001L) {
				opnum = 2;
			} else if (hash == -6037581662525422881L) {
				opnum = 3;
			} else if (hash == 439263535732220144L) {
				// Indexes 4 and 5 are the two addResourcesToFolder overloads. They differ only by
				// a second boolean argument, so picking the wrong one would make the reads drift
				// by one byte, and keeping these hash-to-index pairs distinct is what keeps them
				// apart.
				opnum = 4;
			} else if (hash == -8156323515607657746L) {
				opnum = 5;
			} else if (hash == -833287371699300675L) {
				opnum = 6;
			} else if (hash == -1183466653472264929L) {
				// Indexes 7 and 8 are the two checkPermission overloads. Index 7 expects an int
				// between the strings and the Permission, and index 8 expects none.
				opnum = 7;
			} else if (hash == 448012358705042588L) {
				opnum = 8;
			} else if (hash == 1537588582718267668L) {
				opnum = 9;
			} else if (hash == -1016363434385059744L) {
				opnum = 10;
			} else if (hash == -1477600547153095326L) {
				opnum = 11;
			} else if (hash == 981137091352923388L) {
				opnum = 12;
			} else if (hash == -6791388156831268529L) {
				opnum = 13;
			} else if (hash == -1729644457970048406L) {
				opnum = 14;
			} else if (hash == -7052972585118381885L) {
				opnum = 15;
			} else if (hash == 6793355461610536362L) {
				opnum = 16;
			} else if (hash == -7030125925860620238L) {
				opnum = 17;
			} else if (hash == 3892001892321747319L) {
				opnum = 18;
			} else if (hash == 7282710360684201535L) {
				opnum = 19;
			} else if (hash == 1508153414841221514L) {
				opnum = 20;
			} else if (hash == -7121077036971369837L) {
				opnum = 21;
			} else if (hash == 1866468468134304940L) {
				opnum = 22;
			} else if (hash == 3122583936595081909L) {
				opnum = 23;
			} else if (hash == 5444512509537539869L) {
				opnum = 24;
			} else if (hash == -1011031451441190611L) {
				opnum = 25;
			} else if (hash == -4183116693143303260L) {
				opnum = 26;
			} else if (hash == 4060594639255851241L) {
				opnum = 27;
			} else if (hash == 918147991094071778L) {
				opnum = 28;
			} else if (hash == 3393754042166876762L) {
				opnum = 29;
			} else if (hash == -1897672612195975930L) {
				// Indexes 30 and 31 are both getLatestVersionNumber. Index 30 reads one String and
				// index 31 reads two, and both reply with a raw int.
				opnum = 30;
			} else if (hash == 5598095272000049029L) {
				opnum = 31;
			} else if (hash == 8103419673882319434L) {
				opnum = 32;
			} else if (hash == 5840346406434874990L) {
				opnum = 33;
			} else if (hash == 4948001687724872844L) {
				opnum = 34;
			} else if (hash == 4758214045099155689L) {
				opnum = 35;
			} else if (hash == -4033662247135891944L) {
				opnum = 36;
			} else if (hash == 802104663334762389L) {
				opnum = 37;
			} else if (hash == -1385538688090559061L) {
				opnum = 38;
			} else if (hash == 3610797037117652740L) {
				opnum = 39;
			} else if (hash == -4632917111864329080L) {
				opnum = 40;
			} else if (hash == -1802156486102163853L) {
				opnum = 41;
			} else if (hash == 2314129380092586432L) {
				opnum = 42;
			} else if (hash == 1230402825131499842L) {
				opnum = 43;
			} else if (hash == -4243498711376966909L) {
				opnum = 44;
			} else if (hash == 2203433239974939L) {
				opnum = 45;
			} else if (hash == -6973451387061277239L) {
				opnum = 46;
			} else if (hash == -4582978960300763613L) {
				opnum = 47;
			} else if (hash == -1617923583218603859L) {
				opnum = 48;
			} else if (hash == -6446516771247387235L) {
				opnum = 49;
			} else if (hash == 2549621106268607469L) {
				opnum = 50;
			} else if (hash == -5242157899048556342L) {
				opnum = 51;
			} else if (hash == 3404768282554649454L) {
				opnum = 52;
			} else if (hash == 6720608490897909011L) {
				opnum = 53;
			} else if (hash == -8667279025391757557L) {
				opnum = 54;
			} else if (hash == -812519242446403708L) {
				opnum = 55;
			} else if (hash == 7023143082713279699L) {
				opnum = 56;
			} else if (hash == -5725760319466115293L) {
				opnum = 57;
			} else if (hash == 4122516464372817493L) {
				opnum = 58;
			} else if (hash == 763186404191551181L) {
				opnum = 59;
			} else if (hash == -5618325893435649220L) {
				opnum = 60;
			} else if (hash == -8488766091553304040L) {
				opnum = 61;
			} else if (hash == -1912713698660615753L) {
				opnum = 62;
			} else if (hash == 2709401349213157380L) {
				opnum = 63;
			} else if (hash == 6066759213742812572L) {
				opnum = 64;
			} else if (hash == 4066285086890408176L) {
				opnum = 65;
			} else if (hash == -6052795590820964727L) {
				opnum = 66;
			} else if (hash == -3398355164986615324L) {
				opnum = 67;
			} else if (hash == -4526359927585971001L) {
				opnum = 68;
			} else if (hash == -7829369794461324370L) {
				opnum = 69;
			} else if (hash == -2059671597697701005L) {
				opnum = 70;
			} else if (hash == -6719020806393525066L) {
				opnum = 71;
			} else if (hash == -305203469676629544L) {
				opnum = 72;
			} else if (hash == -1264807477488625254L) {
				opnum = 73;
			} else if (hash == 2073570211773204150L) {
				opnum = 74;
			} else if (hash == -1411122467115756769L) {
				opnum = 75;
			} else if (hash == 619049782539227680L) {
				// Indexes 75 and 76 are the two setNodeProperties overloads. Only 75 carries an
				// int after the two strings, so the overload chosen here decides whether readInt
				// is called.
				opnum = 76;
			} else if (hash == -8196403855035072385L) {
				opnum = 77;
			} else if (hash == -5529304477226504818L) {
				opnum = 78;
			} else if (hash == 4710231486346602455L) {
				opnum = 79;
			} else if (hash == 2169867489038568565L) {
				// Index 80 is the last entry of operations and the highest case in the switch. Any
				// method added to the table needs a new constant and index here as well as a
				// matching case.
				opnum = 80;
			}
			else {
				// A hash that matches none of the constants is rejected before the server object
				// is cast and before any argument is read. This is the only way out of the
				// negative-opnum path other than an index from 0 to 80.
				throw new UnmarshalException("invalid method hash");
			}
		}
		else {
			// Calls that send an index instead of a method hash must send the interface hash with
			// it. A different value means the caller's view of the interface does not match this
			// table, so the index might name another method. The call therefore stops here and no
			// argument is read.
			if (hash != interfaceHash)
				throw new SkeletonMismatchException("interface hash mismatch");
		}

		// The cast happens only after the method has been identified. A bad hash is therefore
		// reported as such even when obj is of the wrong type, and an obj that does not implement
		// JRRemoteResourceManager fails here with ClassCastException.
		JRRemoteResourceManager server = (JRRemoteResourceManager) obj;
		// Each case declares its argument locals without initial values. This compiles only
		// because every catch clause below throws, so after the try each local is definitely
		// assigned. Changing a catch so that it falls through would leave those locals unassigned
		// and break compilation.
		switch (opnum)
		{
			// Wire layout: two serialized objects cast to String, then one serialized Hashtable.
			// The reply is a String written as an object, and a null result is sent as a null
			// reference that the caller reads back as null.
			case 0: // addFolder(String, String, Hashtable)
			{
				// Declare local variables
				String result;
				String $param_String_1;
				String $param_String_2;
				Hashtable $param_Hashtable_3;

				// Read and unmarshal arguments                
				try {
					// The stream is fetched inside the try so that an IOException raised while
					// obtaining it is reported in the same way as a failed read.
					ObjectInput in = call.getInputStream();
					// Each cast checks the type of the deserialized object, and a null passes any
					// cast. A value of another class throws ClassCastException, which neither
					// catch clause handles, so it leaves dispatch unwrapped rather than as
					// UnmarshalException.
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
					$param_Hashtable_3 = (Hashtable) in.readObject();
				} catch (java.io.IOException e) {
					// Covers truncated or corrupt input and reads that do not line up with what
					// the client wrote, for example an object read where a raw int was written.
					// The original exception is kept as the cause.
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					// Raised when the stream names a class that cannot be loaded on this side, for
					// example a Hashtable value whose class is absent here. It is reported as an
					// unmarshalling error like any I/O failure.
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					// Runs whether or not the reads succeed. After the last argument is read it
					// frees the input side of the call before the server method runs and before
					// the result stream is opened.
					call.releaseInputStream();
				}

				// Invoke method
				result = server.addFolder($param_String_1, $param_String_2, $param_Hashtable_3);

				// The result is written only after the server method has returned. If the method
				// throws, this block is never reached and nothing is written from this case.
				try {
					// Passing true marks the reply as a normal return, and writeObject then
					// serializes the String onto the stream that getResultStream returns.
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					// Failure while sending the reply, for example a connection that has closed or
					// a result that cannot be serialized. The server method has already run by
					// this point, so its effects are not undone.
					throw new MarshalException("error marshalling return", e);
				}

				// Without the break, control would fall into case 1 and try to read a second set
				// of arguments from a stream that has already been released.
				break;
			}
			// Same argument layout as case 0: String, String, Hashtable, each read as an object.
			// The reply is a VersionRecord written as an object, so whatever class the server
			// actually returns is what gets serialized.
			case 1: // addResource(String, String, Hashtable)
			{
				// Declare local variables
				VersionRecord result;
				String $param_String_1;
				String $param_String_2;
				Hashtable $param_Hashtable_3;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
					$param_Hashtable_3 = (Hashtable) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.addResource($param_String_1, $param_String_2, $param_Hashtable_3);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Like case 1 with a fourth argument, a Hashtable array read as one object. The array
			// arrives whole: it can be null, empty, or hold null elements, and nothing here checks
			// its length.
			case 2: // addResource(String, String, Hashtable, Hashtable[])
			{
				// Declare local variables
				VersionRecord result;
				String $param_String_1;
				String $param_String_2;
				Hashtable $param_Hashtable_3;
				Hashtable $param_Hashtable_4_arr[];

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
					$param_Hashtable_3 = (Hashtable) in.readObject();
					// The cast checks the runtime type of the whole array object. An Object[]
					// holding Hashtables would still fail this cast.
					$param_Hashtable_4_arr = (Hashtable []) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.addResource($param_String_1, $param_String_2, $param_Hashtable_3, $param_Hashtable_4_arr);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// The boolean sits between the two strings and the Hashtable, so the reads must keep
			// exactly that order. The reply is a VersionRecord.
			case 3: // addResource(String, String, boolean, Hashtable, Hashtable[])
			{
				// Declare local variables
				VersionRecord result;
				String $param_String_1;
				String $param_String_2;
				boolean $param_boolean_3;
				Hashtable $param_Hashtable_4;
				Hashtable $param_Hashtable_5_arr[];

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
					// readBoolean takes a raw primitive value instead of an object. If the client
					// had written it as an object, this read and every read after it would be
					// misaligned, and the usual result is an IOException reported as
					// UnmarshalException.
					$param_boolean_3 = in.readBoolean();
					$param_Hashtable_4 = (Hashtable) in.readObject();
					$param_Hashtable_5_arr = (Hashtable []) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.addResource($param_String_1, $param_String_2, $param_boolean_3, $param_Hashtable_4, $param_Hashtable_5_arr);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Void method with six arguments: three strings, a raw boolean, a Hashtable and a
			// Hashtable array. There is no result local, and only the normal-return marker is sent
			// back.
			case 4: // addResourcesToFolder(String, String, String, boolean, Hashtable, Hashtable[])
			{
				// Declare local variables
				String $param_String_1;
				String $param_String_2;
				String $param_String_3;
				boolean $param_boolean_4;
				Hashtable $param_Hashtable_5;
				Hashtable $param_Hashtable_6_arr[];

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
					$param_String_3 = (String) in.readObject();
					// The single raw boolean is read after all three strings. The stub must write
					// it at the same position with writeBoolean.
					$param_boolean_4 = in.readBoolean();
					$param_Hashtable_5 = (Hashtable) in.readObject();
					$param_Hashtable_6_arr = (Hashtable []) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				server.addResourcesToFolder($param_String_1, $param_String_2, $param_String_3, $param_boolean_4, $param_Hashtable_5, $param_Hashtable_6_arr);

				try {
					// Nothing is written because the method is void. Opening the result stream
					// with true is still what tells the caller the call finished normally, so this
					// line stays even though no value follows.
					call.getResultStream(true);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Same as case 4 with a second raw boolean right after the first. Swapping the two
			// reads would raise no error, because both are single booleans, but the server would
			// receive the flags the wrong way round.
			case 5: // addResourcesToFolder(String, String, String, boolean, boolean, Hashtable, Hashtable[])
			{
				// Declare local variables
				String $param_String_1;
				String $param_String_2;
				String $param_String_3;
				boolean $param_boolean_4;
				boolean $param_boolean_5;
				Hashtable $param_Hashtable_6;
				Hashtable $param_Hashtable_7_arr[];

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
					$param_String_3 = (String) in.readObject();
					$param_boolean_4 = in.readBoolean();
					// Second flag, read immediately after the first. Only the order of these two
					// reads tells them apart on the wire.
					$param_boolean_5 = in.readBoolean();
					$param_Hashtable_6 = (Hashtable) in.readObject();
					$param_Hashtable_7_arr = (Hashtable []) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				server.addResourcesToFolder($param_String_1, $param_String_2, $param_String_3, $param_boolean_4, $param_boolean_5, $param_Hashtable_6, $param_Hashtable_7_arr);

				try {
					// Void reply: only the normal-return marker is sent.
					call.getResultStream(true);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Argument layout as in cases 0 and 1: String, String, Hashtable. The reply is a
			// VersionRecord written as an object, and a null return is sent as null.
			case 6: // addResultInReport(String, String, Hashtable)
			{
				// Declare local variables
				VersionRecord result;
				String $param_String_1;
				String $param_String_2;
				Hashtable $param_Hashtable_3;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
					$param_Hashtable_3 = (Hashtable) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.addResultInReport($param_String_1, $param_String_2, $param_Hashtable_3);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings, then a raw int, then a java.security.acl.Permission object. The reply
			// is a primitive boolean, not an object.
			case 7: // checkPermission(String, String, int, Permission)
			{
				// Declare local variables
				boolean result;
				String $param_String_1;
				String $param_String_2;
				int $param_int_3;
				Permission $param_Permission_4;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
					// readInt takes four raw bytes, and the stub must have used writeInt at this
					// position for the Permission read that follows to line up.
					$param_int_3 = in.readInt();
					// The Permission is deserialized as the class the client sent, and the cast
					// only requires that class to implement the interface.
					$param_Permission_4 = (Permission) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.checkPermission($param_String_1, $param_String_2, $param_int_3, $param_Permission_4);

				try {
					// A boolean result is written with writeBoolean, so the caller must read it
					// with readBoolean. Writing it as an object would not match that read.
					call.getResultStream(true).writeBoolean(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Same as case 7 without the int: two strings, then the Permission as the third value.
			// The reply is again a raw boolean.
			case 8: // checkPermission(String, String, Permission)
			{
				// Declare local variables
				boolean result;
				String $param_String_1;
				String $param_String_2;
				Permission $param_Permission_3;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
					$param_Permission_3 = (Permission) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.checkPermission($param_String_1, $param_String_2, $param_Permission_3);

				try {
					// Raw boolean reply, matching the one in case 7.
					call.getResultStream(true).writeBoolean(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Three strings, a Hashtable, then a Hashtable array, all read as objects. The reply
			// is a String, which may be null.
			case 9: // createFolder(String, String, String, Hashtable, Hashtable[])
			{
				// Declare local variables
				String result;
				String $param_String_1;
				String $param_String_2;
				String $param_String_3;
				Hashtable $param_Hashtable_4;
				Hashtable $param_Hashtable_5_arr[];

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
					$param_String_3 = (String) in.readObject();
					$param_Hashtable_4 = (Hashtable) in.readObject();
					// The array is the last value read. A shorter stream fails here with an
					// IOException before the server method is called.
					$param_Hashtable_5_arr = (Hashtable []) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.createFolder($param_String_1, $param_String_2, $param_String_3, $param_Hashtable_4, $param_Hashtable_5_arr);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Single String argument. The reply is a Vector written as one object, so its elements
			// are serialized along with it and must be serializable.
			case 10: // getAllRoles(String)
			{
				// Declare local variables
				java.util.Vector result;
				String $param_String_1;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getAllRoles($param_String_1);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Same shape as case 10: one String in, and one Vector out as a serialized object.
			case 11: // getAllUsers(String)
			{
				// Declare local variables
				java.util.Vector result;
				String $param_String_1;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getAllUsers($param_String_1);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// One String in and one String out, both as objects. A null reply is passed through as
			// null.
			case 12: // getArchivePath(String)
			{
				// Declare local variables
				String result;
				String $param_String_1;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getArchivePath($param_String_1);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings, then a raw int read with readInt. The reply is a CatalogVersionRecord
			// written as an object.
			case 13: // getCatalogVersion(String, String, int)
			{
				// Declare local variables
				CatalogVersionRecord result;
				String $param_String_1;
				String $param_String_2;
				int $param_int_3;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
					// The int is the last value and is read as a primitive, so a negative or zero
					// value is passed to the server unchanged; nothing here checks its range.
					$param_int_3 = in.readInt();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getCatalogVersion($param_String_1, $param_String_2, $param_int_3);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings in and a Vector out. This is the most common layout in this switch,
			// shared by most of the list-returning cases below.
			case 14: // getCatalogVersions(String, String)
			{
				// Declare local variables
				java.util.Vector result;
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getCatalogVersions($param_String_1, $param_String_2);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings in and a Vector out, read and written as objects.
			case 15: // getCatalogsInPath(String, String)
			{
				// Declare local variables
				java.util.Vector result;
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getCatalogsInPath($param_String_1, $param_String_2);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings in and a Vector out, like case 15.
			case 16: // getDashboardsInPath(String, String)
			{
				// Declare local variables
				java.util.Vector result;
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getDashboardsInPath($param_String_1, $param_String_2);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// No arguments. releaseInputStream is called without getInputStream and without a try,
			// because there is nothing to read and so nothing that can fail while reading. The
			// reply is a Vector.
			case 17: // getEnabledCustomFieldNames()
			{
				// Declare local variables
				java.util.Vector result;

				// Read and unmarshal arguments                
				call.releaseInputStream();

				// Invoke method
				result = server.getEnabledCustomFieldNames();

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// One String in. The reply is a String array written as a single object, so the array
			// and its elements travel together, and a null array is sent as null.
			case 18: // getExtensions(String)
			{
				// Declare local variables
				String result[];
				String $param_String_1;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getExtensions($param_String_1);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings in and a Vector out.
			case 19: // getFileSysDirsInPath(String, String)
			{
				// Declare local variables
				java.util.Vector result;
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getFileSysDirsInPath($param_String_1, $param_String_2);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings in and a Vector out, with the same layout as case 19.
			case 20: // getFileSysFilesInPath(String, String)
			{
				// Declare local variables
				java.util.Vector result;
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getFileSysFilesInPath($param_String_1, $param_String_2);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings in and a Vector out.
			case 21: // getFoldersInPath(String, String)
			{
				// Declare local variables
				java.util.Vector result;
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getFoldersInPath($param_String_1, $param_String_2);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// No arguments: the input stream is only released and never read. The reply is a
			// String.
			case 22: // getHistDir()
			{
				// Declare local variables
				String result;

				// Read and unmarshal arguments                
				call.releaseInputStream();

				// Invoke method
				result = server.getHistDir();

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// One String in and one String out.
			case 23: // getHistFile(String)
			{
				// Declare local variables
				String result;
				String $param_String_1;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getHistFile($param_String_1);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings in and a Vector out.
			case 24: // getImagesByCatalog(String, String)
			{
				// Declare local variables
				java.util.Vector result;
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getImagesByCatalog($param_String_1, $param_String_2);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings in and a String out. A null result is sent as a null reference.
			case 25: // getInheritedLinkedCatalog(String, String)
			{
				// Declare local variables
				String result;
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getInheritedLinkedCatalog($param_String_1, $param_String_2);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings and a raw int in. The reply is a Hashtable array written as one object.
			case 26: // getInheritedPermissions(String, String, int)
			{
				// Declare local variables
				Hashtable result[];
				String $param_String_1;
				String $param_String_2;
				int $param_int_3;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
					$param_int_3 = in.readInt();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getInheritedPermissions($param_String_1, $param_String_2, $param_int_3);

				try {
					// The whole array is serialized in one call, including every Hashtable and its
					// entries. A value that is not serializable fails here as a MarshalException
					// after the server method has already run.
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings and a raw int in. The reply is an LCVersionRecord written as an object.
			case 27: // getLCVersion(String, String, int)
			{
				// Declare local variables
				LCVersionRecord result;
				String $param_String_1;
				String $param_String_2;
				int $param_int_3;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
					$param_int_3 = in.readInt();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getLCVersion($param_String_1, $param_String_2, $param_int_3);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings in and a Vector out.
			case 28: // getLCVersions(String, String)
			{
				// Declare local variables
				java.util.Vector result;
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getLCVersions($param_String_1, $param_String_2);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings in and a Vector out.
			case 29: // getLCsInPath(String, String)
			{
				// Declare local variables
				java.util.Vector result;
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getLCsInPath($param_String_1, $param_String_2);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// One String in. The reply is a raw int, so there is no null case: the server method
			// must return a number.
			case 30: // getLatestVersionNumber(String)
			{
				// Declare local variables
				int result;
				String $param_String_1;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getLatestVersionNumber($param_String_1);

				try {
					// writeInt sends four raw bytes, which the caller must read with readInt.
					call.getResultStream(true).writeInt(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Overload of case 30 with a second String argument. The reply is still a raw int.
			case 31: // getLatestVersionNumber(String, String)
			{
				// Declare local variables
				int result;
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getLatestVersionNumber($param_String_1, $param_String_2);

				try {
					call.getResultStream(true).writeInt(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// One String in and one String out.
			case 32: // getLocalPath(String)
			{
				// Declare local variables
				String result;
				String $param_String_1;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getLocalPath($param_String_1);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// One String in and one String out.
			case 33: // getMIMEType(String)
			{
				// Declare local variables
				String result;
				String $param_String_1;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getMIMEType($param_String_1);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings in. The reply is a PathInfo written as an object, so the class must be
			// serializable for this line not to raise MarshalException.
			case 34: // getPathInfo(String, String)
			{
				// Declare local variables
				PathInfo result;
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getPathInfo($param_String_1, $param_String_2);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings and a raw int in. The reply is a Hashtable array, the same shape as case
			// 26.
			case 35: // getPermissions(String, String, int)
			{
				// Declare local variables
				Hashtable result[];
				String $param_String_1;
				String $param_String_2;
				int $param_int_3;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
					$param_int_3 = in.readInt();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getPermissions($param_String_1, $param_String_2, $param_int_3);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings in and a String out.
			case 36: // getRealPath(String, String)
			{
				// Declare local variables
				String result;
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getRealPath($param_String_1, $param_String_2);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings in and a String out, the same layout as case 36.
			case 37: // getRealPathOfNode(String, String)
			{
				// Declare local variables
				String result;
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getRealPathOfNode($param_String_1, $param_String_2);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// No arguments: the input is only released. The reply is a String.
			case 38: // getRealm()
			{
				// Declare local variables
				String result;

				// Read and unmarshal arguments                
				call.releaseInputStream();

				// Invoke method
				result = server.getRealm();

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// No arguments. The reply is a String.
			case 39: // getRealmDir()
			{
				// Declare local variables
				String result;

				// Read and unmarshal arguments                
				call.releaseInputStream();

				// Invoke method
				result = server.getRealmDir();

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// One String in and a Vector out.
			case 40: // getReferGroups(String)
			{
				// Declare local variables
				java.util.Vector result;
				String $param_String_1;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getReferGroups($param_String_1);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// One String in and a Vector out.
			case 41: // getReferRoles(String)
			{
				// Declare local variables
				java.util.Vector result;
				String $param_String_1;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getReferRoles($param_String_1);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// One String in and a Vector out.
			case 42: // getReferUsers(String)
			{
				// Declare local variables
				java.util.Vector result;
				String $param_String_1;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getReferUsers($param_String_1);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// No arguments. The reply is a String.
			case 43: // getRemoteHistDir()
			{
				// Declare local variables
				String result;

				// Read and unmarshal arguments                
				call.releaseInputStream();

				// Invoke method
				result = server.getRemoteHistDir();

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// One String in and one String out.
			case 44: // getRemoteHistFile(String)
			{
				// Declare local variables
				String result;
				String $param_String_1;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getRemoteHistFile($param_String_1);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings and a raw int in. The reply is a ReportVersionRecord written as an
			// object.
			case 45: // getReportVersion(String, String, int)
			{
				// Declare local variables
				ReportVersionRecord result;
				String $param_String_1;
				String $param_String_2;
				int $param_int_3;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
					$param_int_3 = in.readInt();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getReportVersion($param_String_1, $param_String_2, $param_int_3);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings in and a Vector out.
			case 46: // getReportVersions(String, String)
			{
				// Declare local variables
				java.util.Vector result;
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getReportVersions($param_String_1, $param_String_2);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings in and a Vector out.
			case 47: // getReports(String, String)
			{
				// Declare local variables
				java.util.Vector result;
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getReports($param_String_1, $param_String_2);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings in and a Vector out.
			case 48: // getReportsInPath(String, String)
			{
				// Declare local variables
				java.util.Vector result;
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getReportsInPath($param_String_1, $param_String_2);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// A String and then a String array in. The reply is a byte array written as one
			// object, so the caller receives the whole buffer in a single reply rather than as a
			// stream.
			case 49: // getResourceTreeInputStream(String, String[])
			{
				// Declare local variables
				byte result[];
				String $param_String_1;
				String $param_String_2_arr[];

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					// The array is cast as a whole. It can be null or empty, and nothing here
					// looks at its elements.
					$param_String_2_arr = (String []) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getResourceTreeInputStream($param_String_1, $param_String_2_arr);

				try {
					// The entire byte array is serialized in one write, so the reply grows with
					// the size of the array the server returns.
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings and a raw int in. The reply is a ResultVersionRecord.
			case 50: // getResultDocVersion(String, String, int)
			{
				// Declare local variables
				ResultVersionRecord result;
				String $param_String_1;
				String $param_String_2;
				int $param_int_3;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
					$param_int_3 = in.readInt();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getResultDocVersion($param_String_1, $param_String_2, $param_int_3);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings in and a Vector out.
			case 51: // getResultDocVersions(String, String)
			{
				// Declare local variables
				java.util.Vector result;
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getResultDocVersions($param_String_1, $param_String_2);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings in. The reply is a raw int written with writeInt.
			case 52: // getResultMaxVersionAmount(String, String)
			{
				// Declare local variables
				int result;
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getResultMaxVersionAmount($param_String_1, $param_String_2);

				try {
					call.getResultStream(true).writeInt(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings and a raw int in. The reply is a ResultVersionRecord, the same type as
			// case 50.
			case 53: // getResultVersion(String, String, int)
			{
				// Declare local variables
				ResultVersionRecord result;
				String $param_String_1;
				String $param_String_2;
				int $param_int_3;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
					$param_int_3 = in.readInt();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getResultVersion($param_String_1, $param_String_2, $param_int_3);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// A single String in. The reply is a ResultVersionRecord written as an object.
			case 54: // getResultVersionByNodeID(String)
			{
				// Declare local variables
				ResultVersionRecord result;
				String $param_String_1;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getResultVersionByNodeID($param_String_1);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings in and a Vector out.
			case 55: // getResultVersions(String, String)
			{
				// Declare local variables
				java.util.Vector result;
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getResultVersions($param_String_1, $param_String_2);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings in and a Vector out.
			case 56: // getResultsInPath(String, String)
			{
				// Declare local variables
				java.util.Vector result;
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getResultsInPath($param_String_1, $param_String_2);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings in and a Vector out.
			case 57: // getRolesByUser(String, String)
			{
				// Declare local variables
				java.util.Vector result;
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getRolesByUser($param_String_1, $param_String_2);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// No arguments: the input stream is only released. The reply is a String.
			case 58: // getRoot()
			{
				// Declare local variables
				String result;

				// Read and unmarshal arguments                
				call.releaseInputStream();

				// Invoke method
				result = server.getRoot();

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// No arguments. The reply is a String.
			case 59: // getSchedulePath()
			{
				// Declare local variables
				String result;

				// Read and unmarshal arguments                
				call.releaseInputStream();

				// Invoke method
				result = server.getSchedulePath();

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings in and a Vector out.
			case 60: // getSubnodes(String, String)
			{
				// Declare local variables
				java.util.Vector result;
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getSubnodes($param_String_1, $param_String_2);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings in and a Vector out.
			case 61: // getSubpaths(String, String)
			{
				// Declare local variables
				java.util.Vector result;
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getSubpaths($param_String_1, $param_String_2);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings in and a Vector out.
			case 62: // getSubpathsAndCatalogs(String, String)
			{
				// Declare local variables
				java.util.Vector result;
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getSubpathsAndCatalogs($param_String_1, $param_String_2);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// No arguments. The reply is a String.
			case 63: // getTempDir()
			{
				// Declare local variables
				String result;

				// Read and unmarshal arguments                
				call.releaseInputStream();

				// Invoke method
				result = server.getTempDir();

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Three strings, then a raw int as the fourth value. The reply is a String.
			case 64: // getURLForCatalogReferedFile(String, String, String, int)
			{
				// Declare local variables
				String result;
				String $param_String_1;
				String $param_String_2;
				String $param_String_3;
				int $param_int_4;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
					$param_String_3 = (String) in.readObject();
					// The int comes after all three strings, so the stub must write it last with
					// writeInt.
					$param_int_4 = in.readInt();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getURLForCatalogReferedFile($param_String_1, $param_String_2, $param_String_3, $param_int_4);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings in and a Vector out.
			case 65: // getUsersByRole(String, String)
			{
				// Declare local variables
				java.util.Vector result;
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getUsersByRole($param_String_1, $param_String_2);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings and a raw int in. The reply is a VersionRecord.
			case 66: // getVersion(String, String, int)
			{
				// Declare local variables
				VersionRecord result;
				String $param_String_1;
				String $param_String_2;
				int $param_int_3;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
					$param_int_3 = in.readInt();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.getVersion($param_String_1, $param_String_2, $param_int_3);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// One String in. The reply is a raw boolean written with writeBoolean.
			case 67: // isAdminUser(String)
			{
				// Declare local variables
				boolean result;
				String $param_String_1;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.isAdminUser($param_String_1);

				try {
					call.getResultStream(true).writeBoolean(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings in and a raw boolean out.
			case 68: // isCatalogLinked(String, String)
			{
				// Declare local variables
				boolean result;
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.isCatalogLinked($param_String_1, $param_String_2);

				try {
					call.getResultStream(true).writeBoolean(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Two strings in and a raw boolean out, the same layout as case 68.
			case 69: // isNodeExist(String, String)
			{
				// Declare local variables
				boolean result;
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.isNodeExist($param_String_1, $param_String_2);

				try {
					call.getResultStream(true).writeBoolean(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Void method with one String argument. Only the normal-return marker is sent back.
			case 70: // loadUserResAliasToMem(String)
			{
				// Declare local variables
				String $param_String_1;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				server.loadUserResAliasToMem($param_String_1);

				try {
					// No value follows for a void method. The stream is opened only to signal a
					// normal return.
					call.getResultStream(true);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// One String in and one String out.
			case 71: // refreshFolders(String)
			{
				// Declare local variables
				String result;
				String $param_String_1;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				result = server.refreshFolders($param_String_1);

				try {
					call.getResultStream(true).writeObject(result);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Void method with two strings. Nothing but the normal-return marker is sent.
			case 72: // removeNode(String, String)
			{
				// Declare local variables
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				server.removeNode($param_String_1, $param_String_2);

				try {
					call.getResultStream(true);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Void method with two strings, the same layout as case 72.
			case 73: // removeVersion(String, String)
			{
				// Declare local variables
				String $param_String_1;
				String $param_String_2;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				server.removeVersion($param_String_1, $param_String_2);

				try {
					call.getResultStream(true);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Void method with one String argument.
			case 74: // rmUserResAliasFromMem(String)
			{
				// Declare local variables
				String $param_String_1;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				server.rmUserResAliasFromMem($param_String_1);

				try {
					call.getResultStream(true);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Void method: two strings, a raw int, a Hashtable and a Hashtable array, read in that
			// order.
			case 75: // setNodeProperties(String, String, int, Hashtable, Hashtable[])
			{
				// Declare local variables
				String $param_String_1;
				String $param_String_2;
				int $param_int_3;
				Hashtable $param_Hashtable_4;
				Hashtable $param_Hashtable_5_arr[];

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
					// The int sits between the strings and the Hashtable. It is the one read that
					// separates this overload's layout from case 76.
					$param_int_3 = in.readInt();
					$param_Hashtable_4 = (Hashtable) in.readObject();
					$param_Hashtable_5_arr = (Hashtable []) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				server.setNodeProperties($param_String_1, $param_String_2, $param_int_3, $param_Hashtable_4, $param_Hashtable_5_arr);

				try {
					call.getResultStream(true);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Void overload of case 75 without the int: two strings, a Hashtable and a Hashtable
			// array.
			case 76: // setNodeProperties(String, String, Hashtable, Hashtable[])
			{
				// Declare local variables
				String $param_String_1;
				String $param_String_2;
				Hashtable $param_Hashtable_3;
				Hashtable $param_Hashtable_4_arr[];

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
					$param_Hashtable_3 = (Hashtable) in.readObject();
					$param_Hashtable_4_arr = (Hashtable []) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				server.setNodeProperties($param_String_1, $param_String_2, $param_Hashtable_3, $param_Hashtable_4_arr);

				try {
					call.getResultStream(true);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Void method: two strings, a raw int, then a Hashtable array read as one object.
			case 77: // setPermissions(String, String, int, Hashtable[])
			{
				// Declare local variables
				String $param_String_1;
				String $param_String_2;
				int $param_int_3;
				Hashtable $param_Hashtable_4_arr[];

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
					$param_int_3 = in.readInt();
					$param_Hashtable_4_arr = (Hashtable []) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				server.setPermissions($param_String_1, $param_String_2, $param_int_3, $param_Hashtable_4_arr);

				try {
					call.getResultStream(true);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Void method: two strings, then a raw int as the last value.
			case 78: // setResultMaxVersionAmount(String, String, int)
			{
				// Declare local variables
				String $param_String_1;
				String $param_String_2;
				int $param_int_3;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
					$param_int_3 = in.readInt();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				server.setResultMaxVersionAmount($param_String_1, $param_String_2, $param_int_3);

				try {
					call.getResultStream(true);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Void method: two strings, a raw int, then a single Hashtable.
			case 79: // setResultVersionProperties(String, String, int, Hashtable)
			{
				// Declare local variables
				String $param_String_1;
				String $param_String_2;
				int $param_int_3;
				Hashtable $param_Hashtable_4;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
					$param_int_3 = in.readInt();
					$param_Hashtable_4 = (Hashtable) in.readObject();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				server.setResultVersionProperties($param_String_1, $param_String_2, $param_int_3, $param_Hashtable_4);

				try {
					call.getResultStream(true);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Void method whose reads alternate between objects and primitives: String, String,
			// int, String, int. Each int must be read with readInt at exactly its position.
			case 80: // setResultVersionViewed(String, String, int, String, int)
			{
				// Declare local variables
				String $param_String_1;
				String $param_String_2;
				int $param_int_3;
				String $param_String_4;
				int $param_int_5;

				// Read and unmarshal arguments                
				try {
					ObjectInput in = call.getInputStream();
					$param_String_1 = (String) in.readObject();
					$param_String_2 = (String) in.readObject();
					$param_int_3 = in.readInt();
					// An object read follows a primitive read. If the int before it had been
					// written as an object, this read would fail with an IOException.
					$param_String_4 = (String) in.readObject();
					// The last value is a second raw int. Like the first, it reaches the server
					// unchecked.
					$param_int_5 = in.readInt();
				} catch (java.io.IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}

				// Invoke method
				server.setResultVersionViewed($param_String_1, $param_String_2, $param_int_3, $param_String_4, $param_int_5);

				try {
					// Void reply: only the normal-return marker is sent.
					call.getResultStream(true);
				} catch (java.io.IOException e) {
					throw new MarshalException("error marshalling return", e);
				}

				break;
			}
			// Reached only through the interface-hash path, because the hash path always sets an
			// index from 0 to 80 or throws. Any index outside that range, such as 81, ends here
			// without reading the input stream.
			default:
				throw new UnmarshalException("invalid method number");
		}
	}

	/**
	 * Returns a fresh copy of the array each time, so callers cannot replace entries in the shared
	 * static table that defines the index order. The copy is shallow, and the Operation objects
	 * inside are the same instances.
	 */
	@Override
	public Operation[] getOperations() {
		return (Operation[]) operations.clone();
	}

}
