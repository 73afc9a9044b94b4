/*
 * Builds a tree of report resource nodes from a properties table that maps slash-separated full
 * names to real paths, plus a settings table keyed fullName.Suffix, and writes both tables back on
 * export. Declared nodes are found by walking name segments from the root. Below a node whose real
 * path is a directory or catalog, lookups go on through java.io.File, MIMETypeTable and JRptUtil
 * to resolve undeclared directories, files, catalogs and reports. Listings are strings: a name
 * with trailing flag digits, or a tag such as (R), (C), (D), (F) or (Rpt), with H for hidden,
 * before the name. Each load replaces rootNode and invalidResources.
 */
package jet.server.resource;

import guitools.toolkit.JDebug;
import guitools.toolkit.StringSorter;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.ExProperties;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.api.exception.UnknownResource;
import jet.server.log.ServiceLogger;
import jet.server.util.MIMETypeTable;
import jet.util.WildcardMatcher;

/**
 * Two name forms are in play: plain paths such as /a/b/c, accepted by getResourceNode,
 * getFormatedSubnodeNames and the virtual-node checks, and formatted paths such as
 * (R)/(R)a/(D)b/(F)c, which getFormatedSubnodeNames writes into its buffer argument and
 * getNodeInfo parses back.
 */
public class ResourceTreeMan
{
	/**
	 * Suffixes that keyOf joins to a node's full name to form settings-table keys; applyProperties
	 * reads them on load and exportNode writes them, so both sides must keep the same strings for
	 * a saved table to round-trip.
	 */
	private final static String DEFAULT_REACHABLE_KEY = "DefaultReachable";
	private final static String REACHABLE_EXCP_KEY = "ReachableOfExcpFiles";
	private final static String EXCP_FILES_KEY = "ExcpFiles";
	/**
	 * Written only when a node's needSort is false, because applyProperties treats a missing key
	 * as true.
	 */
	private final static String NEED_SORT_KEY = "needSort";
	/**
	 * Holds a child's position among its siblings; exportSubnodes writes it only for children of a
	 * node that does not need sorting, and applyProperties uses it to reorder siblings on load.
	 */
	private final static String ORDER_KEY = "oRdiDx";
	private final static String MAP_SHARED_DISK_KEY = "MapSharedDisk";
	private final static String DESCRIPTION_KEY = "Description";
	
	/**
	 * Set once in the constructor, before the first load, and used for extension lookups and
	 * catalog-type checks throughout.
	 */
	private MIMETypeTable mimeTypeTable = null;
	/**
	 * Never null after construction: loadResources either builds a root through findOrCreateNode
	 * or falls back to initRoot.
	 */
	private RptResourceRoot rootNode = null;
	
	/**
	 * Null when the last load rejected no key, since loadResources drops the previous instance and
	 * creates a new one only on the first rejection.
	 */
	private InvalidResources invalidResources;
	
	/**
	 * List types for the formatted listings: addSubNodeEntries and addDirectoryContents switch on
	 * them, and any other value adds no file-system entries, leaving only declared children.
	 */
	public static final int FORMATEDNODE_CATRPT = 0;
	public static final int FORMATEDNODE_WORKING = 1;
	public static final int FORMATEDNODE_ALL = 2;

	// formatted node type:
	// Cataloge(C), Directory(D), Normal(F), Resource(R), and Report(Rpt)
	// ==================================================================
	
	
	public ResourceTreeMan( MIMETypeTable mimeTypeTable, ExProperties rscTable, 
							ExProperties legacyTable )
	{
		// The table must be set before loading, because loadResources passes it to JRptUtil to
		// check nodes beneath catalog nodes.
		this.mimeTypeTable = mimeTypeTable;
		loadResources( rscTable, legacyTable );
	}

	public InvalidResources getInvalidResources()
	{
		return this.invalidResources;
	}

	public RptResourceRoot getResourceRoot()
	{
		return rootNode;
	}
	
	public MIMETypeTable getMIMETypeTable()
	{
		return mimeTypeTable;
	}
	
	/**
	 * Returns the rejected keys of this load, or null when every key was accepted; the tree seen
	 * by the other methods is replaced at the same time.
	 */
	public InvalidResources reloadResource( ExProperties rscTable, ExProperties legacyTable )
	{
		loadResources( rscTable, legacyTable);
		
		return invalidResources;
	}
	
	public RptResourceNode getResourceNode( String fullName )
	{
		// Only plain names rooted at "/" are resolved; "/" alone yields the root because the
		// tokenizer produces no segments, and repeated slashes are ignored since StringTokenizer
		// skips empty tokens.
		if( fullName == null || fullName.startsWith( "/" ) == false )
			return null;
		
		
		StringTokenizer fullNameSt = new StringTokenizer( fullName, "/" );
		RptResourceNode curNode = rootNode, buff;
		
		while( fullNameSt.hasMoreElements() )
		{			
			// Only declared child nodes are matched, so a name that reaches into files under a
			// node's real path returns null here.
			buff = curNode.getRscByName( (String)fullNameSt.nextElement() );
			if( buff == null )
				return null;
			else 
				curNode = buff;
		}
		
		return curNode;
	}	

	public String getRscNodeReferInfo( RptResourceNode rscNode )
	{
		// Declared children count as sub nodes only for nodes that are not catalog nodes; a
		// directory on disk sets the flag below regardless.
		boolean bHasSubNodes = rscNode.hasRscSubNodes() ? !rscNode.isCatNode() 
														: false;

		// First character: 0 when the node has no usable real file, 1 for a directory, 2 for any
		// other file.
		String rsc = "0"; // a resource node(R) by default
		
		if( rscNode.getRealPath() != null )
		{
			File realFile = rscNode.getFile();
			// A real path with no File behind it keeps the code 0, as if no path were set.
			if( realFile != null )
			{
				if( realFile.isDirectory() )
				{
					bHasSubNodes = true;
					rsc = "1"; // a directory
				}
				else
					rsc = "2"; // a file
			}
		}
		
		// Examples: a node whose real path is a directory gives "11"; a node without a real path
		// but with declared children gives "01"; a plain file without declared children gives
		// "20".
		return rsc + (bHasSubNodes ? "1" : "0");
	}
	
	public String getRscNodeInfo( RptResourceNode rscNode )
	{
		JDebug.INFO( "" );
		JDebug.INFO( "Get Resource node info..." );
		
		boolean bHasSubNodes = false;
		// Unlike getRscNodeReferInfo, a catalog node counts as having sub nodes here even when it
		// has no declared children.
		if( rscNode.hasRscSubNodes() || rscNode.isCatNode() )
		{
			JDebug.INFO( " The resource node has sub nodes, or it is catalog." );
			
			bHasSubNodes = true;
		}
		
		// Stays the default for directories and for files without a dot in their name.
		String mimeType = "application/octet-stream";
		String realPath = rscNode.getRealPath();
		JDebug.INFO( " The real path of this resource node..." + realPath );
				
		if( realPath != null )
		{
			File realFile = rscNode.getFile();
			JDebug.INFO( " The file this node refers to..." + realFile );
			if( realFile != null )
			{
				if( realFile.isDirectory() )
				{
					bHasSubNodes = true;
					JDebug.INFO( " The file is directory." );
				}
				else
				{
					String fileName = realFile.getName();
					int iExt = fileName.lastIndexOf( "." );
					if( iExt != -1 )
					{
						// The extension keeps its leading dot, since the substring starts at the
						// dot; "a.b.txt" gives ".txt".
						String ext = realFile.getName().substring( iExt );
						mimeType = mimeTypeTable.getMimeType( ext );						
					}
				}
			}
			
			// Examples: a directory yields "application/octet-stream1"; a node without a real path
			// yields just "0" or "1", whose MIME part is empty and so matches no non-empty
			// requested type.
			return mimeType + ( bHasSubNodes ? "1" : "0" );
		}
		
		return bHasSubNodes ? "1" : "0";
	}
	
	public void getSubRscNodsInType( RptResourceNode rscNode, String mimeType, Vector ret )
	{
		// rscNode must refer to a directory
		Vector subRsc = rscNode.getRscNodes();		
		String typeInfo;
		// Walks declared children only; a null vector from getRscNodes is treated as no children.
		int rscNum = ( subRsc == null ) ? 0 : subRsc.size(), len;
		
		boolean bHasSubNodes = false;
		boolean bTypeMatches = false;
		RptResourceNode rsc = null;
		
		for( int i = 0; i < rscNum; i++ )
		{
			rsc = (RptResourceNode)subRsc.elementAt( i );
			
			typeInfo = getRscNodeInfo( rsc );
			// len indexes the trailing flag digit; everything before it is the MIME type, possibly
			// empty.
			len = typeInfo.length() - 1;
			bHasSubNodes = (typeInfo.charAt( len ) == '1');
			bTypeMatches = typeInfo.substring( 0, len ).equals( mimeType );

			// A child is listed if it can be expanded or its type equals the requested one; the
			// two-flag entries are compared with flagCount 2 so the name part is matched exactly.
			if( bHasSubNodes == true || bTypeMatches == true ) 
				if( containsName( ret, rsc.getName(), 2 ) == false )
				{
					// Entry format is name plus two flags, has-children then type-matches.
					// The comparison strips exactly those two flag characters.
					ret.addElement( rsc.getName() + (bHasSubNodes ? "1" : "0")
									  	+ (bTypeMatches ? "1" : "0") );
				}
			
		}	// end of for
	}
	
	// The information inculdes directories/catalogs/files
	// in file system and virtual resourec nodes.
	public void getSubpathsAndFilesInType( RptResourceNode rscNode, String mimeType, Vector ret )
	{
		// Lists declared children first, each with three flags, then adds entries found on disk
		// under the node's real file; because declared entries come first, an on-disk item sharing
		// a declared name is dropped by containsName.
		JDebug.INFO( "" );
		JDebug.INFO( "RptResourceManager.getSubpathsAndFilesInType()" );
		JDebug.INFO( " rscNode..." + rscNode.getFullName() );
		JDebug.INFO( " mimeType.." + mimeType );

		Vector subRsc = rscNode.getRscNodes();		
		String typeInfo;
		int rscNum = ( subRsc == null ) ? 0 : subRsc.size(), len;

		boolean bHasSubNodes = false, bReachable;
		boolean bTypeMatches = false;
		RptResourceNode rsc = null;

		JDebug.INFO( " number of sub rsc nodes..." + rscNum );
		JDebug.INFO( " Retruning the sub res node info..." );
		for( int i = 0; i < rscNum; i++ )
		{
			rsc = (RptResourceNode)subRsc.elementAt( i );

			typeInfo = getRscNodeInfo( rsc );
			len = typeInfo.length() - 1;
			bHasSubNodes = (typeInfo.charAt( len ) == '1');
			bTypeMatches = typeInfo.substring( 0, len ).equals( mimeType );
			// A child whose type is "application/x-jrreport" is listed even when it neither
			// matches the requested type nor has sub nodes.
			bReachable = typeInfo.substring( 0, len ).equals( "application/x-jrreport" );

			JDebug.INFO( "  " + rsc.getText() + " = " + typeInfo );
			JDebug.INFO( "  dir..." + bHasSubNodes );
			JDebug.INFO( "  mime type match..." + bTypeMatches );
			
			// Every entry added by this loop ends in "1" as its third flag, whichever of the three
			// conditions let it in.
			if( bHasSubNodes == true || bTypeMatches == true || bReachable == true)
			{
				if( containsName( ret, rsc.getName() ) == false )
				{
					// 1st char: if has sub nodes
					// 2cn char: if has same mime type
					// 3rd char: reachability
					ret.addElement(rsc.getName() + (bHasSubNodes ? "1" : "0")
						  	+ (bTypeMatches ? "1" : "0") + "1" );
				}
				else
				{
					JDebug.INFO(" The rsc name has been included." );
				}
			}

		}	// end of for
		
		// Nodes without a real file contribute declared children only.
		File realFile = rscNode.getFile();
		if( realFile != null )
			getSubpathsAndFilesInType( realFile, mimeType, rscNode, ret );
	}	// end of SubpathAndFilesInType()
	
	// realFile can be a file or directory	
	public void getSubpathsAndFilesInType( File realFile, String mimeType, 
										   RptResourceNode rscNode, Vector ret )
	{
		JDebug.INFO( "" );
		JDebug.INFO( "RptResourceManager.getSubpathsAndFilesInType()" );
		JDebug.INFO( " file......." + realFile );
		JDebug.INFO( " mimeType..." + mimeType );
		JDebug.INFO( " rscNode...." + ( rscNode == null ? "null" : rscNode.getFullName()) );
		
		// A plain file, catalogs included, adds nothing here; only directory contents are listed.
		if( realFile.isDirectory() )
		{
			JDebug.INFO( " The file is directory." );
			// Extensions registered for mimeType; null leaves the file loop below without
			// iterations.
			String mimeDirapp[] = mimeTypeTable.getExts( mimeType );
			String files[] = null;
			int filesNum;

			// 2: files only
			files = realFile.list( new WildcardMatcher( "*.clx", true, 2 ));
			filesNum = (files == null) ? 0 : files.length;
			// The bare flag string "120" is added once per call, however many matching files
			// exist; having no name part, containsName reads it as the empty name.
			if(filesNum > 0)
				ret.addElement("120");
						
			// 4: directories only
			String dirs[] = realFile.list( new WildcardMatcher( "*", true, 4 ) );
			// Sub directories get the flags "100"; when rscNode is given, a directory is included
			// only if the node reports it reachable.
			int dirsNum = ( dirs == null ? 0 : dirs.length );

			JDebug.INFO( " Adding sub directories..." );
			for( int j = 0; j < dirsNum; j++)
			{
				JDebug.INFO( "  " + dirs[j] );

				if( containsName( ret, dirs[j] ) == false
					&& ( rscNode == null || rscNode.isVrtFileReachable( dirs[j] ) == true ) )
				{
					ret.addElement( dirs[j] + "100" );
				}	
				else
				{
					JDebug.INFO( "  The name of the directory has been included" );					
				}
			}	// end of for
			
			// dirsNum is reused here as the number of extensions to scan.
			dirsNum = ( mimeDirapp == null ) ? 0 : mimeDirapp.length;
			
			JDebug.INFO( " Adding files that matches mime type..." );
			for( int i = 0; i < dirsNum; i++ )
			{
				JDebug.INFO( "  ext..." + mimeDirapp[i] );
				
				// there could be some duplicate names
				files = realFile.list( new WildcardMatcher( "*" + mimeDirapp[i], true, 2 ));
				// A file already listed, whether through another extension or as a declared node,
				// is skipped by containsName.
				filesNum = (files == null) ? 0 : files.length;
				
				for( int j = 0; j < filesNum; j++)
				{
					JDebug.INFO( "   " + files[j] );

					// 3nd parameter "rscNode" is used to check reachability. if it is "null",
					// indicates there is no virtual resource node belongs to that directory
					// and all the sub resourch nodes is reachable
					if( containsName( ret, files[j] ) == false
						&& ( rscNode == null || rscNode.isVrtFileReachable( files[j] ) == true ) )
					{
						// 110: 1st bit-can be mimic as a directory
						//      2nd bit-the same mime type
						//      3rd bit-it is reachable
						ret.addElement( files[j] + "110" );
					}	
					else
					{
						JDebug.INFO( "   The file name has been included" );					
					}
				}	// end of for
			}	// end of for
		}
	}	// end of getSubpathsAndFilesInType()
	
	// rscNode refers to a directory. it is used to get sub resource nodes that refer to
	// files or directories
	public void getSubRscRefFileOrDir( RptResourceNode rscNode, Vector ret )
	{
		// Only declared children are inspected; nothing on disk is listed.
		Vector subRsc = rscNode.getRscNodes();
		String info;
		int rscNum = ( subRsc == null ) ? 0 : subRsc.size();

		RptResourceNode rsc = null;

		for( int i = 0; i < rscNum; i++ )
		{
			rsc = (RptResourceNode)subRsc.elementAt( i );

			// if rsc refers to a directory or a file, indicate reachability
			info = getRscNodeReferInfo( rsc );
			// The code's first character is '1' only for a directory and its second is '1' when
			// the child has sub nodes, so plain files ("20") and childless nodes without real
			// files ("00") are left out; a child r pointing at a directory becomes "r11".
			if( ( info.charAt( 0 ) == '1' || info.charAt( 1 ) == '1') 
				&& containsName( ret, rsc.getName(), 2 ) == false )
			{
				ret.addElement( rsc.getName() + info );
			}
		}	// end of for		
	}	

	// rscNode must refer to a directory. Both Phyiscal resource nodes that refers 
	// to file or directories and virtual nodes are included. Their children information
	// are not included
	public void getSubpathsAndFileSysDirs( RptResourceNode rscNode, Vector ret )
	{
		// Same selection as getSubRscRefFileOrDir, but with a third flag so the entries share the
		// three-flag format with the directory entries added afterwards.
		Vector subRsc = rscNode.getRscNodes();
		String info;
		int rscNum = ( subRsc == null ) ? 0 : subRsc.size();
		
		RptResourceNode rsc = null;

		for( int i = 0; i < rscNum; i++ )
		{
			rsc = (RptResourceNode)subRsc.elementAt( i );
			
			// if rsc refers to a directory or a file, indicate reachability
			info = getRscNodeReferInfo( rsc );
			if( ( info.charAt( 0 ) == '1' || info.charAt( 1 ) == '1') 
				&& containsName( ret, rsc.getName() ) == false )
			{
				ret.addElement( rsc.getName() + info + "1" );
			}
		}	// end of for
		
		// Only nodes with a real file go on to list sub directories from disk.
		File realFile = rscNode.getFile();
		if( realFile != null )	// non-virtual resource nodes
			getSubpathsAndFileSysDirs( realFile, rscNode, ret );
	}
	
	// realFile can be a file or directory	
	public void getSubpathsAndFileSysDirs( File realFile, RptResourceNode rscNode, Vector ret )
	{
		// the 2nd parameter "rscNode" is used to check reachability. if it is 
		// "null", indicates there is no virtual resource node belongs to that 
		// directory and all the sub resource nodes is reachable
		if( realFile.isDirectory() )
		{			
			// 4: directories only
			String dirs[] = realFile.list( new WildcardMatcher( "*", true, 4 ) );
			// Only directories are listed; files under the real path never appear in this listing.
			int dirsNum = ( dirs == null ? 0 : dirs.length );
			
			for( int j = 0; j < dirsNum; j++)
			{
				// A directory already present under a declared name is skipped, so declared nodes
				// take precedence over same-named directories.
				if( containsName( ret, dirs[j] ) == false
					&& ( rscNode == null || rscNode.isVrtFileReachable( dirs[j] ) == true ) )					
				{
					// 110: 1st bit-the item is part of resource tree hierarchy
					//      2nd bit-the item is a directory
					//      3rd blt-the item is a reachable item
					ret.addElement( dirs[j] + "110" );
				}
			}	// end of for		
		}
	}	// end of getSubpathsAndFileSysDirs()
	
	// get the node info of the node whose name is formated by method 
	// getFormatedSubnodeNames()
	public NodeInfo getNodeInfo( String fullFmtdName )
	throws UnknownMIMEType
	{
		// Parses a formatted path and returns what it points to, or null when any part is missing
		// or of the wrong kind. Tokens tagged R walk declared nodes; the first other tag switches
		// to walking files beneath the last declared node, checking at each step that the tag
		// matches what is on disk. The result holds the last declared node reached, the item's
		// name, its tag with H when hidden, and its path relative to that node's file.
		JDebug.INFO( "" );
		JDebug.INFO( "Getting node info..." );
		
		JDebug.INFO( " fullFmtdName..." + fullFmtdName );
		
		StringTokenizer tokens = new StringTokenizer( fullFmtdName, "/" );
		String token = null, tag = null, name = "/";
		int lastIndexOfParenthese = -1;
		RptResourceNode rsrcNode = rootNode;
		File file = null;
		boolean isReachableNode = true;
		boolean isFirst = true;
		
		JDebug.INFO( " Searching to the last RptResourceNode..." );
		
		while( tokens.hasMoreElements()){
			token = (String) tokens.nextElement();
			
			JDebug.INFO( "  token    = " + token );
			JDebug.INFO( "  first    = " + isFirst );
			
			// getFormatedSubnodeNames starts its output with "(R)/", so the first token is "(R)"
			// and names the root itself; "(R)/(R)a/(D)b/(F)c" yields the tokens "(R)", "(R)a",
			// "(D)b" and "(F)c".
			if(isFirst){
				isFirst = false;
				continue;
			}
			lastIndexOfParenthese = token.indexOf( ')' );
			// Precondition: each later token must contain ')'; for "(DH)b" the tag is "DH" and the
			// name "b", while a token without ')' makes substring throw.
			tag = token.substring( 1, lastIndexOfParenthese );
			name = token.substring( lastIndexOfParenthese + 1 );
			
			JDebug.INFO( "  lastIndexOfParenthese   = " + lastIndexOfParenthese );
			JDebug.INFO( "  tag                     = " + tag);
			JDebug.INFO( "  name                    = " + name );
						
			// Once a non-R tag is seen, later tokens are no longer looked up as declared nodes,
			// even if they are tagged R.
			if( !tag.equals( "R" )){// if the tag is not "R", indicate it is virtual node				
				JDebug.INFO( "  Break because of meeting Virtual resource node." );
				break;
			}
						
			RptResourceNode buff = rsrcNode.getRscByName( name );
			
			JDebug.INFO( "  The resource node got..." + buff );
			
			// Any R-tagged name that is not a declared child makes the whole path unknown.
			if( buff == null )
				return null;
			else
				rsrcNode = buff;
		} // end of while

		// Entered only when the walk stopped on a virtual token; token, tag and name still
		// describe that token. When every token was tagged R, control skips to the final R result.
		if(tag != null && !tag.equals( "R" )) //  search for the last resource node beneath it.
		{
			JDebug.INFO( " Searing for virtual resource node..." );
			// file starts at the last declared node's real file; each C or D step moves it one
			// level down, and F or Rpt steps check against it.
			file = rsrcNode.getFile(); // probably it is a file or directory or catalog
			// Reachability is decided once, for the first virtual name under the last declared
			// node; deeper items inherit it for the H suffix of their node type.
			isReachableNode = rsrcNode.isVrtFileReachableAtLast( name );
			// 1 or 0 for the first virtual item; reset to -1 once the walk goes deeper, because
			// only the first level is checked against the declared node.
			int inner_isReachableNode = isReachableNode ? 1 : 0;
			// Collects the virtual names joined with "/", giving the path relative to the last
			// declared node's file, such as "b/c" for "(D)b/(F)c".
			StringBuffer vrtRscName = new StringBuffer();
			vrtRscName.append( name );
			
			// Loop thrupw each virtual node and its parent, until its parent resource
			// node is met or an error occurs
			while( true )
			{
				JDebug.INFO( "" );
				JDebug.INFO( "  file                     = " + file);
				JDebug.INFO( "  reachable                = " + isReachableNode );
				JDebug.INFO( "  unknownReachable         = " + inner_isReachableNode );
				JDebug.INFO( "  token                    = " + token );
				JDebug.INFO( "  lastIndexOfParenthese    = " + lastIndexOfParenthese );
				JDebug.INFO( "  tag                      = " + tag );
				JDebug.INFO( "  name                     = " + name );
				
				if( file == null )
				{
					JDebug.INFO( "  Return null, because file is null." );
					return null;
				}
				
				// Rejects any name with a ".." segment, so the walk cannot climb above the
				// declared node's file.
				if( hasParentSegment( name ) )
				{
					JDebug.INFO( "  Return null, because the name refers to a parent directory." );
					return null;
				}
				
				// startsWith lets hidden tags such as "CH" take the same branch; hidden status is
				// carried by isReachableNode, not by the tag.
				if( tag.startsWith( "C" ))// Catalog
				{
					JDebug.INFO( "  The current node should be catalog." );
					
					if( file.isDirectory() == false )
					{
						JDebug.INFO( "  Return null, bacause parent file is not a directory." );
						return null; 
					}
					
					file = new File( file, name );
	 
					// The catalog test passes only the name to the MIME table, after the existence
					// check on disk.
					if( file.exists() == false 
					|| mimeTypeTable.mimeCheck( "application/x-jrcatalog", name ) == false )
					{
						JDebug.INFO( "  Return null, because the catalog file does not exists or it is not a catalog at all." );
						return null;
					}
				
					// A catalog with tokens after it continues the loop with file pointing at the
					// catalog, where the next token is expected to be a report.
					if( tokens.hasMoreElements() == false )
					{
						NodeInfo nf = new NodeInfo();
						nf.nodetype = "C" + (isReachableNode ? "" : "H");
						nf.name = name;
						nf.fullFmtdName = fullFmtdName;
						nf.rscNode = rsrcNode; // the last resource node meeted
						nf.reachable = inner_isReachableNode;
						nf.relativePath = vrtRscName.toString();							

						JDebug.INFO( "  Return catalog node info..." + nf );
						return nf;
					}
				}
				else if( tag.startsWith( "Rpt" )) // Report
				{
					JDebug.INFO( "  The current node should be a report." );
					
					// A report must be the last token and belong to the catalog held in file,
					// which is either the catalog reached by a C step or the last declared node's
					// own file.
					if( mimeTypeTable.mimeCheck( "application/x-jrcatalog", file.getName()) == false
					|| JRptUtil.isRptBelongsToCat( file, name, mimeTypeTable ) == false
					|| tokens.hasMoreElements() == true )
					{
						JDebug.INFO( "  Return null, because the parent file is not a catalog file, or it is not report belogns to that catalog, or there are still tokens after it." );
						return null;
					}
					
					NodeInfo nf = new NodeInfo();
					nf.nodetype = "Rpt" + (isReachableNode ? "" : "H");
					nf.name = name;
					nf.fullFmtdName = fullFmtdName;
					nf.rscNode = rsrcNode; // the last resource node meeted
					nf.reachable = inner_isReachableNode;
					nf.relativePath = vrtRscName.toString();
					
					JDebug.INFO( "  Return report node info..." + nf );
					return nf;
				}
				else if( tag.startsWith( "D" ))// Directory
				{
					JDebug.INFO( "  The current node should be directory..." );
					
					// D and F steps require the current file to be a directory; a catalog reached
					// by a C step fails here.
					if( file.isDirectory() == false )
					{
						JDebug.INFO( "  Return null, because the parent file is not a directory." );
						return null;
					}
					
					// Unlike F, a directory may be followed by more tokens; the loop then
					// continues one level deeper.
					file = new File( file, name );
	 
					if( file.exists() == false 
					|| file.isDirectory() == false )
					{
						JDebug.INFO( "  Return null, because the node deos not exists or it is not a diretory at all." );
						return null;
					}
				
					if( tokens.hasMoreElements() == false )
					{
						NodeInfo nf = new NodeInfo();
						nf.nodetype = "D" + (isReachableNode ? "" : "H");
						nf.name = name;
						nf.fullFmtdName = fullFmtdName;
						nf.rscNode = rsrcNode; // the last resource node meeted
						nf.reachable = inner_isReachableNode;
						nf.relativePath = vrtRscName.toString();								

						JDebug.INFO( "  Return directory node info..." + nf );
						return nf;
					}
				}
				else if(  tag.startsWith( "F" )) // Normal file
				{
					JDebug.INFO( "  The current node should be a normal file." );
				
					if( file.isDirectory() == false )
					{
						JDebug.INFO( "  Return null, because the parent file is not a directory." );						
						return null;
					}

					// A separate variable is used because a plain file ends the walk; it must
					// exist, not be a directory, and be the last token.
					File buffer = new File( file, name );
					if( buffer.exists() == false 
					|| buffer.isDirectory() == true
					|| tokens.hasMoreElements() == true )
					{
						JDebug.INFO( "  Return null, because the file does not exists, or the file is not a normal file, or there are still tokens after it." );
						return null;
					}
					
					NodeInfo nf = new NodeInfo();
					nf.nodetype = "F" + (isReachableNode ? "" : "H");
					nf.name = name;
					nf.fullFmtdName = fullFmtdName;
					nf.rscNode = rsrcNode; // the last resource node meeted
					nf.reachable = inner_isReachableNode;
					nf.relativePath = vrtRscName.toString();
					
					JDebug.INFO( "  Return normal file info..." + nf );
					return nf;
				}
			
				// Reached only after a C or D step with tokens left, or for a tag that none of the
				// branches recognise.
				token = (String) tokens.nextElement(); // move to the next token				
				lastIndexOfParenthese = token.indexOf( ')' );
				tag = token.substring( 1, lastIndexOfParenthese );
				name = token.substring( lastIndexOfParenthese + 1 );
				
				// reachability of deeper nodes is unknown
				inner_isReachableNode = -1;
				vrtRscName.append( "/" + name );
			} // end of while		
		}
		
		// when get there, means the current node refers to a formated resource node,
		// and the name is just like the normal resource node name
		NodeInfo nf = new NodeInfo();		
		// Only declared nodes were matched; reachable and relativePath are left as NodeInfo sets
		// them.
		nf.nodetype = "R";
		nf.name = name;
		nf.fullFmtdName = fullFmtdName;
		nf.rscNode = rsrcNode;
		
		JDebug.INFO( " Return RptResourceNode Info..." + nf );
		
		return nf; 
	}
	
	
	// *****************************************************************************
	// Return the formated name of each sub node, and the part of rscNodeName
	// that just refers to a resource node
	// *****************************************************************************
	public Vector getFormatedSubnodeNames( String rscNodeName, int type, 
										   StringBuffer rscName )
						throws UnknownResource, IOException, UnknownMIMEType
	{
		// Turns a plain path such as /a/b/c into its formatted form, appended to rscName, and
		// returns the formatted entries under it. Declared segments become (R)name; the rest are
		// resolved on disk below the last declared node as directories, a catalog, a report in
		// that catalog, or a final file, each tagged with H when the first undeclared segment is
		// not reachable. rscName is appended to only on successful returns, so a thrown
		// UnknownResource leaves it unchanged.
		JDebug.INFO( "" );
		JDebug.INFO( "RptResourceNode.getFormatedSubnodeNames()..." );
		JDebug.INFO( " resoruce node name..." + rscNodeName );
		JDebug.INFO( " list type............" + type );
		
		// Plain names must start with "/" and contain no ".." segment; anything else is rejected
		// before the tree or disk is touched.
		if( rscNodeName == null || rscNodeName.startsWith( "/" ) == false
			|| hasParentSegment( rscNodeName ) )
			throw new UnknownResource( rscNodeName );
		
		StringBuffer tmpRet = new StringBuffer( "(R)/" );
		StringTokenizer pieces = new StringTokenizer( rscNodeName, "/" );
		String tmp = null;
		
		RptResourceNode curParent = rootNode,
						curNode = curParent;

		JDebug.INFO( " Searching Resource Node..." );
		JDebug.INFO( "  cur parent node..." + curParent.getText() );
		JDebug.INFO( "  cur node..." + curNode.getText() );

		int index = 0;
		boolean first = true;
		int count = pieces.countTokens();
		while( pieces.hasMoreElements() )
		{
			tmp = (String) pieces.nextElement();
			
			JDebug.INFO( "  token..." + tmp );
			
			curNode = curParent.getRscByName( tmp );
			
			// On the first mismatch tmp holds the undeclared segment and curParent the last
			// declared node; for "/x/y" with x undeclared, the slash after "(R)" is removed and
			// the disk walk appends "/(D)x" and "/(F)y", giving "(R)/(D)x/(F)y".
			if( curNode == null )
			{
				// if none sub resource node found, get rid of "/"
				if( pieces.hasMoreElements() && first == true )
					tmpRet.deleteCharAt( 3 );
				break;
			}
			else
			{
				JDebug.INFO( "  current node... " + curNode.getText() );
				
				curParent = curNode;
				
				if( index < count )
				{
					if( first )
					{
						// The first declared segment follows the root's "(R)/" directly; later
						// ones bring their own slash, so "/a/b" gives "(R)/(R)a/(R)b".
						tmpRet.append( "(R)" + tmp );
						first = false;
					}
					else
					{
						tmpRet.append( "/(R)" + tmp );
					}
					
					index ++;
				}
			}
		}
		
		JDebug.INFO( " The Resouce Node found out..." 
					 + (curNode == null ? "null" : curNode.getFullName()));
		JDebug.INFO( " tmpRet..." + tmpRet );
		
		// Every segment matched a declared node, including "/" alone, which lists the root's
		// entries.
		if( curNode != null ) // indicate rscNodeName refers to a resource node. i.e current 
		{						// node
			Vector subsubRscNodes = new Vector( 0 );
			addSubNodeEntries( curNode, subsubRscNodes, type );			
			
			rscName.append( tmpRet.toString() );
			
			return subsubRscNodes;
		}
		else					// rscNodeName refers to a formated node, and the 
		{						// resource node whose name equals to the part of
			// lastToken keeps the first undeclared segment, the name whose reachability is asked
			// of curParent when listing a catalog or directory.
			String lastToken = tmp;	// rscNodeName before lastToken refers to it 
			Vector subReportNames = new Vector( 0 );
		
			// Asked once for the first undeclared segment; all tags appended below use this same
			// flag, so a hidden first level marks everything beneath it hidden too.
			boolean isReachable = curParent.isVrtFileReachable( tmp );
			// Undeclared segments are looked up on disk only under a directory node or, for a
			// report, under a catalog node; any other node makes the name unknown.
			if( curParent.isDirectory()) // indicate curParent is a directory
			{
				JDebug.INFO( " The last found out Resource Node rerfers to a directory..." );
				File realFile = curParent.getFile();

				File file = new File( realFile, tmp ); // assume token is underground
				
				JDebug.INFO( " current file...(" + realFile + ", " + tmp + ")" );
				
				// The loop goes down one segment per pass; it ends by returning, by throwing, or
				// when a segment is missing on disk.
				while( file.exists() == true )
				{
					JDebug.INFO( " The current file exists..." );
					
					// indicate that the last node to be searched( the last node can be sub
					// node of the node rscNodeName indicates, or it is not ) is a catalog 
					// file 
					if( mimeTypeTable.mimeCheck( "application/x-jrcatalog", file.getName()) == true )
					{
						JDebug.INFO( " The current file is a catalog file..." );
						
						// A catalog's tag is appended before the next segment is checked; the
						// exception thrown on a failed check keeps the partial text out of
						// rscName.
						tmpRet.append( (isReachable ? "/(C)" : "/(CH)") + file.getName() );

						if( pieces.hasMoreElements()) 
						{
							tmp = (String) pieces.nextElement();
							
							JDebug.INFO( " next token..." + tmp );
							
							tmpRet.append( (isReachable ? "/(Rpt)" : "/(RptH)") + tmp );

							if( JRptUtil.isRptBelongsToCat( file, tmp, mimeTypeTable ) == true )
							{
								JDebug.INFO( " The token is the report of that catalog..." );
								
								// A report must be the final segment; anything after it makes the
								// whole name unknown.
								if( pieces.hasMoreElements()) // if the token is the last one
									throw new UnknownResource( rscNodeName );

								rscName.append( tmpRet );
								
								return subReportNames;
							}
							else
							{
								throw new UnknownResource( rscNodeName );
							}
						}
						else
						{
							JDebug.INFO( " There is no more tokens..." );
							
							// A catalog as the final segment returns its reports, filtered by the
							// list type and the reachability of lastToken.
							addCatalogEntries( file, curParent, lastToken, type, subReportNames );
							
							
							rscName.append( tmpRet );
							
							return subReportNames;
						}
					}
					else // it is not a catalog file
					{
						JDebug.INFO( " The current file is not a catalog file..." );
						
						if( pieces.hasMoreElements() ) // if is not end. i.e. must refers to directory
						{
							// The current segment is appended before descending; the next
							// segment is appended once its kind is known.
							tmpRet.append( (isReachable ? "/(D)" : "/(DH)") + tmp );

							// A directory in the middle of the path is tagged before descending;
							// the next segment's tag is chosen on the following pass once its kind
							// is known.
							tmp = (String) pieces.nextElement();
							
							JDebug.INFO( " The next token..." + tmp );
							JDebug.INFO( " Current File...(" + file + ", " + tmp + ")");
							
							file = new File( file, tmp );
						}
						else // current file refers to the last node
						{
							JDebug.INFO( " There isn't next token" );
							
							// A final directory returns its contents; a final plain file returns
							// an empty list.
							if( file.isDirectory())
							{
								JDebug.INFO( " The current file is directory..." );
								
								addDirectoryEntries( file, curParent, lastToken, type, subReportNames );
								
								tmpRet.append( (isReachable ? "/(D)" : "/(DH)") + tmp );
								
								rscName.append( tmpRet );
								return subReportNames;
							}
							else
							{
								tmpRet.append( (isReachable ? "/(F)" : "/(FH)") + tmp );
							}
		
							rscName.append( tmpRet );
							
							return subReportNames;
						}
					}
				}

				// if expand to here, means the last node does not exist, so ...
				JDebug.INFO( " The current file does not exits" );
				
				// Reached when the current segment does not exist under the file walked so far.
				throw new UnknownResource( rscNodeName );
			}
			else if( curParent.isCatNode() )
			{
				JDebug.INFO( " The last found out resource node refers to a catalog file..." );
				
				// Under a catalog node only one more segment is allowed, and it must be a report
				// in that catalog.
				if( JRptUtil.isRptBelongsToCat( curParent.getFile(), tmp, mimeTypeTable ) == true )					
				{
					if( pieces.hasMoreElements() ) // if is the last token
						throw new UnknownResource( rscNodeName );

					tmpRet.append( (isReachable ? "/(Rpt)" : "/(RptH)") + tmp );

					rscName.append( tmpRet );
					
					return subReportNames;
				}
				else
				{
					throw new UnknownResource( rscNodeName );
				}				
			}
			else
			{
				throw new UnknownResource( rscNodeName );
			}
		}
	}	// end of getFormatedSubnodeNames()

/**
 * strNode is the formated resource node name.
 */
public Vector getFmtdSbndNmsOfSpcNd( String strNode, int type )
			throws jet.server.api.exception.UnknownResource, IOException, UnknownMIMEType
{
	// Lists the entries below a formatted path: a declared node lists its children, a catalog its
	// reports and a directory its contents, while a file or report yields an empty vector.
	JDebug.INFO("");
	JDebug.INFO("Getting formated sub nodes name of specified node." );
	JDebug.INFO(" rscNodeName..." + strNode );
	JDebug.INFO(" type.........." + type );

	NodeInfo info = getNodeInfo( strNode );
	if( info != null )
	{
		Vector ret = new Vector();
		if( info.nodetype.equals( "R" ))
			addSubNodeEntries( info.rscNode, ret, type );
		else
		{
			String nodeType = info.nodetype;
			if( nodeType.startsWith( "C" )) // a catalog
			{
				String subpath = info.relativePath;
				
				JDebug.INFO( " subpath..." + subpath );

				// The item's file is rebuilt from the last declared node's real file plus the
				// relative path that getNodeInfo collected.
				File file = new File( info.rscNode.getFile(), subpath );
								
				// True when the node type is exactly "C", meaning not hidden; a hidden catalog
				// lists its reports only for FORMATEDNODE_ALL, tagged (RptH).
				addFileEntries( file, nodeType.equals( "C" ), type, ret );
			}
			else if( nodeType.startsWith( "D" )) // a directory
			{
				String subpath = info.relativePath;
				
				JDebug.INFO( " subpath..." + subpath );

				File file = new File( info.rscNode.getFile(), subpath );
				
				// Same rule for directories: "D" means reachable, while "DH" lets contents through
				// only for FORMATEDNODE_ALL.
				addDirectoryContents( file, nodeType.equals( "D" ), type, ret );
				return ret;
			}
		}
		
		return ret;
	}
	else
		throw new jet.server.api.exception.UnknownResource( strNode );
}

public Vector getFmtdSbndNmsOfSpcRscNd( String resourceNodeName, int type )
			throws jet.server.api.exception.UnknownResource, IOException, UnknownMIMEType
{
	JDebug.INFO("");
	JDebug.INFO("Getting formated name of sub nodes of the resource node" );
	JDebug.INFO(" Resource Node name..." + resourceNodeName );
	JDebug.INFO(" list type............" + type );

	// Only declared nodes are accepted; names reaching below a node's real path throw
	// UnknownResource.
	RptResourceNode rscNode = getResourceNode( resourceNodeName );
	if( rscNode != null )
	{
		Vector ret = new Vector( 0 );
		addSubNodeEntries( rscNode, ret, type );
		
		return ret;
	}
	else
		throw new jet.server.api.exception.UnknownResource( resourceNodeName );
}

/**
 * Checks that a plain path names an item of the given kind ('C', 'D', 'F' or 'R') and lists its
 * entries. When the last segment is a declared node, the item is looked up by that node's text
 * under its parent's file; otherwise the undeclared remainder is resolved under the last declared
 * node. Only catalogs and directories fill the result; files and reports are validated and return
 * an empty vector.
 */
public Vector getFmtdSbndNmsOfSpcVrtNd( String name, char type, int listType )
			throws jet.server.api.exception.UnknownResource, 
			IllegalArgumentException, UnknownMIMEType, IOException
{
	JDebug.INFO("");
	JDebug.INFO("Getting formated name of the sub nodes of specified type of Virtual Resource Node..." );
	JDebug.INFO(" name..........." + name );
	JDebug.INFO(" virtual type..." + type );
	JDebug.INFO(" list type......" + listType );

	if( name == null || name.startsWith( "/" ) == false || hasParentSegment( name ) )
		throw new jet.server.api.exception.UnknownResource( name );
	
	StringTokenizer pieces = new StringTokenizer( name, "/" );
	String tmp = null;
	
	RptResourceNode curParent = rootNode,
					curNode = curParent;
	
	// Walks declared nodes as far as they go; afterwards curNode is null exactly when some segment
	// was not declared.
	while( pieces.hasMoreElements() )
	{
		tmp = (String) pieces.nextElement();
		
		curNode = curParent.getRscByName( tmp );
		
		if( curNode == null )
			break;
		else
			curParent = curNode;
	}

	JDebug.INFO( " parent node..." + curParent.getFullName());
	JDebug.INFO( " current node..." + (curNode == null ? "null" : curNode.getFullName()) );
	
	Vector ret = new Vector( 0 );
	if( curNode != null ) // rscNodeName refers to the virtual resource node
	{
		// The declared node's parent supplies the directory or catalog in which the node's text is
		// looked up on disk.
		RptResourceNode parNode = (RptResourceNode)curNode.getParent();
		
		switch( type )
		{
		case 'C': // Catalog
			if( parNode.isDirectory())
			{
				JDebug.INFO( " parent node is directory." );
				
				String catalogName = curNode.getText();
				File catFile = new File( parNode.getFile(), catalogName );
				
				JDebug.INFO( " catalog file ?" + catFile );
				if( catFile.exists() == true && mimeTypeTable.mimeCheck( "application/x-jrcatalog", catalogName ) == true )
				{
					JDebug.INFO( " the virtual node is a catalog file" );
					
					addCatalogEntries( catFile, parNode, catalogName, listType, ret );
				}
				else
				{
					JDebug.INFO( " The virutal node does not exists or it is not a catalog file" );
					throw new jet.server.api.exception.UnknownResource( name );
				}
			}
			else
			{
				JDebug.INFO( " parent node is not a directory" );
				throw new jet.server.api.exception.UnknownResource( name );
			}
			break;
		case 'D': // Directory
			if( parNode.isDirectory() )
			{
				JDebug.INFO( " The parent node is a directory" );
				
				String dirName = curNode.getText();
				File dirFile = new File( parNode.getFile(), dirName );
				
				if( dirFile.exists() == true && dirFile.isDirectory() == true )
				{
					JDebug.INFO( " The virtual node is a directory." );
					
					addDirectoryEntries( dirFile, parNode, dirName, listType, ret );
				}
				else
				{
					JDebug.INFO( " The virtual node does not exists or it is not a directory." );
					throw new jet.server.api.exception.UnknownResource( name );
				}
			}
			else
			{
				JDebug.INFO( " The parent node is not a directory" );
				throw new jet.server.api.exception.UnknownResource( name );
			}
			break;
		case 'F': // Normal File
			if( parNode.isDirectory() )
			{			
				JDebug.INFO( " The parent node is a directory" );
				File buffer = new File( parNode.getFile(), curNode.getText());
				if( !(buffer.exists() == true && buffer.isDirectory() == false) )
				{
					JDebug.INFO( " The virtual node does not exists or is not a file." );
					throw new jet.server.api.exception.UnknownResource( name );
				}					
			}
			else
			{
				JDebug.INFO( " The parent node is not a directory." );
				throw new jet.server.api.exception.UnknownResource( name );
			}
			
			// nothing needs to be done for nodes with type 'F'
			
			break;
		case 'R': // report
			// A report must be a declared child of a catalog node and be one of that catalog's
			// reports.
			if( parNode.isCatNode() )
			{
				JDebug.INFO( " The parent node is a catalog node" );
				if( JRptUtil.isRptBelongsToCat( parNode.getFile(), curNode.getText(), mimeTypeTable ) == false )
				{
					JDebug.INFO( " The virtual node is not a report belong to the parent catalog" );
					throw new jet.server.api.exception.UnknownResource( name );
				}
			}
			else
			{
				JDebug.INFO( " The parent node is not a catalog node" );
				throw new jet.server.api.exception.UnknownResource( name );
			}
			break;
		default:
			IllegalArgumentException e = new IllegalArgumentException( "Internal Error. Unknown type of Virtual Resource Node '" + type + "'" );
			JDebug.WARNING( e );
			throw e;
		} // end of switch
	}
	else
	{
		switch( type )
		{
		case 'C': // Catalog
			if( curParent.isDirectory())
			{
				JDebug.INFO("The parent node is a directory.");
				
				// The segments after the first undeclared one are joined, so "/r/x/y" with r
				// declared looks for the catalog "x/y" under r's file.
				String subpath = getRemainingPath( pieces );
				String catalogName = tmp;
				if( subpath.length() != 0 )
					catalogName = catalogName + "/" + subpath;
				
				JDebug.INFO( " subpath..." + catalogName );
				File catFile = new File( curParent.getFile(), catalogName );
				
				if( catFile.exists() == true 
					&& mimeTypeTable.mimeCheck( "application/x-jrcatalog", catFile.getName()) == true )
				{
					JDebug.INFO( " The virtual node is a catalog." );
					
					// Reachability is asked for the first undeclared segment, not the catalog's
					// own name, when the catalog lies deeper.
					addCatalogEntries( catFile, curParent, tmp, listType, ret );
				}
				else
				{
					JDebug.INFO( " The virtual node does not exists or it is not a catalog." );
					throw new jet.server.api.exception.UnknownResource( name );
				}
			}
			else
			{
				JDebug.INFO("The parent node is NOT a directory.");
				throw new jet.server.api.exception.UnknownResource( name );
			}
			break;
		case 'D': // Directory
			if( curParent.isDirectory() )
			{
				JDebug.INFO( " The parent node is directory" );

				// The directory path is the first undeclared segment plus the rest; "/r/x/y"
				// checks r's file joined with "x/y".
				String dirName = tmp + "/" + getRemainingPath( pieces );
				
				File dirFile = new File( curParent.getFile(), dirName );
				
				JDebug.INFO( " subpath..." + dirName );
				if( dirFile.exists() == true 
					&& dirFile.isDirectory() == true )
				{
					JDebug.INFO( " The virtual node is a directory." );
					
					addDirectoryEntries( dirFile, curParent, tmp, listType, ret );
				}
				else
				{
					JDebug.INFO( " The virtual node does not exists or it is not a directory." );
					throw new jet.server.api.exception.UnknownResource( name );
				}
			}
			else
			{
				JDebug.INFO( " The parent node is not a directory." );
				throw new jet.server.api.exception.UnknownResource( name );
			}
			break;
		case 'F': // Normal File
			if( curParent.isDirectory())
			{
				JDebug.INFO( " The Parent node is a directory" );
				
				String fullVrtNodeName = tmp + "/" + getRemainingPath( pieces );
				File buffer = new File( curParent.getFile(), fullVrtNodeName );
				
				JDebug.INFO( " subpath..." + fullVrtNodeName );
				if( !( buffer.exists() == true && buffer.isDirectory() == false ))
				{
					JDebug.INFO( " The virtual resource node does not exists or it is not a file." );
					throw new jet.server.api.exception.UnknownResource( name );
				}
			}				
			else
			{
				JDebug.INFO( " The parent node is not a directory." );
				throw new jet.server.api.exception.UnknownResource( name );
			}

			break;
		case 'R': // Report
			if( curParent.isDirectory() )
			{
				JDebug.INFO("The parent node is a directory.");
				
				// Under a directory a report needs at least two undeclared segments: all but the
				// last name a catalog path and the last names the report.
				StringBuffer tmpCatFileName = new StringBuffer( tmp );
								
				JDebug.INFO( "  The backup token..." + tmp );

				if( pieces.hasMoreElements() ) // still tokens
				{					
					JDebug.INFO( "  Has more tokens..." );
					
					// Example: "/r/x/k/rep" with r declared builds the catalog path "x/k" under
					// r's file and checks for the report "rep" in it.
					tmp = (String) pieces.nextElement();
					
					while( pieces.hasMoreElements() )
					{
						tmpCatFileName.append( "/" + tmp );
						tmp = (String) pieces.nextElement();
					}
					
					File catFile = new File( curParent.getFile(), tmpCatFileName.toString());

					JDebug.INFO( "  catalog file ?..." + catFile );

					if( catFile.exists() == true 
						&& mimeTypeTable.mimeCheck( "application/x-jrcatalog", catFile.getName()) == true )
					{
						JDebug.INFO( "  It is a catalog file..." + catFile );						
						if( JRptUtil.isRptBelongsToCat( catFile, tmp, mimeTypeTable ) == false )
						{
							JDebug.INFO( "  The virtual node is not a report of that catalog" );
							throw new jet.server.api.exception.UnknownResource( name );
						}
					}
					else
					{
						JDebug.INFO( "  It is not a catalog file..." + catFile );
						throw new jet.server.api.exception.UnknownResource( name );
					}
				}
				else
				{
					JDebug.INFO(" Even if the virtual node was a report, parent node is not a catalog file");
					throw new jet.server.api.exception.UnknownResource( name );
				}
			}
			else if( curParent.isCatNode() )
			{
				JDebug.INFO(" Parent node is a catalog" );
				// Under a catalog node the undeclared segment must be the last and be a report of
				// that catalog.
				if( pieces.hasMoreElements() == false )
				{
					JDebug.INFO(" No more tokens..." );
					
					if( JRptUtil.isRptBelongsToCat( curParent.getFile(), tmp, mimeTypeTable ) == false )
					{
						JDebug.INFO(" The virtual node is not a report belong to the catalog." );
						throw new jet.server.api.exception.UnknownResource( name );
					}	
				}
				else
				{
					JDebug.INFO(" Extra token founded." );
					throw new jet.server.api.exception.UnknownResource( name );
				}
			}
			else
			{
				JDebug.INFO(" Parent node is neither directory nor catalog file." );
				throw new jet.server.api.exception.UnknownResource( name );
			}
			
			break;
		default:
			IllegalArgumentException e = new IllegalArgumentException( "Internal Error. Unknown type of Virtual Resource Node '" + type + "'" );
			JDebug.WARNING( e );
			throw e;
		} // end of switch(type)
	}

	// Empty unless a catalog or directory was listed.
	return ret;
}
/**
 * Finds the resource node that is the parent of the virtual node named
 * fullNameOfVrtName. The last part of the name is appended to
 * alreadySearchedRscNodeName.
 * @param fullNameOfVrtName java.lang.String
 * @param alreadySearchedRscNodeName java.lang.StringBuffer
 */
public RptResourceNode getRptRscNodeAsParent( String fullNameOfVrtName, 
											  StringBuffer alreadySearchedRscNodeName )
			throws UnknownMIMEType
{
	JDebug.INFO( "" );
	JDebug.INFO( "(RptResoruceManager) Getting parent of virtual node '"
				 + fullNameOfVrtName + "', and whose parent is RptResourceNode " );
		
	JDebug.INFO( " fullNameOfVrtName..." + fullNameOfVrtName );

	// Example: "/a/b" gives the parent "/a" and appends "b"; "/b" gives the parent "/" and appends
	// "b"; "/" alone returns null.
	int lastIndexOfSlash = fullNameOfVrtName.lastIndexOf( "/" );

	JDebug.INFO( " lastIndexOfSlash..." + lastIndexOfSlash );
	
	String parent = null;
	if( lastIndexOfSlash == 0 ) // i.e. the first cahr is slash
	{
		if( fullNameOfVrtName.length() == 1 ) // only one character in the parameter
			return null;
			
		parent = "/";
		// The buffer is appended to before the parent is checked, so it holds the last segment
		// even when null is returned.
		alreadySearchedRscNodeName.append( fullNameOfVrtName.substring( 1 ));
	}
	else
	{
		parent = fullNameOfVrtName.substring( 0, lastIndexOfSlash );
	
		alreadySearchedRscNodeName.append( fullNameOfVrtName.substring( lastIndexOfSlash + 1 ) );
	}
	
	JDebug.INFO( " parent........" + parent );
	JDebug.INFO( " retNodeName..." + alreadySearchedRscNodeName.toString() );

	// The parent part must be a declared node; deeper virtual parents are not resolved.
	RptResourceNode parentNode = getResourceNode( parent );
	if( parentNode == null )
		 return null;
	else
	{
		if( parentNode.isDirectory() )
		{
			JDebug.INFO( " The resource node is a directory." );
			// The filter pattern is the buffer's whole content, so any text the caller left in it
			// becomes part of the pattern.
			FilenameFilter filter = new WildcardMatcher( alreadySearchedRscNodeName.toString(), true );

			String[] buff = parentNode.getFile().list( filter );
			
			JDebug.INFO( " files..." + (buff == null ? "null" : ("" + buff.length)) );
			
			// The parent is returned when at least one directory entry passes the filter.
			if( buff != null && buff.length > 0 )
				return parentNode;
		}
		else if( parentNode.isCatNode() == true )
		{
		    // determine whether fullNameOfVrtName is one of the sub report names
		    // of rscNode's catalog file referred to
			JDebug.INFO( " the resource node is a catalog file." );
			// For a catalog node the last segment must be one of its reports.
			if( JRptUtil.isRptBelongsToCat( parentNode.getFile(), alreadySearchedRscNodeName.toString(), mimeTypeTable ) == true )
				return parentNode;			
		}
	}
	
	return null;
}

/**
 * Returns 1 if the virtual node is set reachable, 0 if it is not, and -1 if
 * that is unknown. UnknownResource is thrown if the node does not exist.
 * @param rscFullName java.lang.String
 * @param type char
 * @return int
 */
public int doesVrtNodeSetReachable( String rscFullName, char type ) 
	throws jet.server.api.exception.UnknownResource, UnknownMIMEType, IllegalArgumentException
{
	JDebug.INFO("");
	JDebug.INFO("Checking if vritual node is set reachable..." );
	JDebug.INFO(" rscFullName..." + rscFullName );
	JDebug.INFO(" type.........." + type );
	
	// -1 is kept for items that are validated but lie deeper than one level below the declared
	// node that decides reachability.
	int ret = -1;
	if( rscFullName == null || rscFullName.startsWith( "/" ) == false
		|| hasParentSegment( rscFullName ) )
		throw new jet.server.api.exception.UnknownResource( rscFullName );
	
	// The walk and branches follow getFmtdSbndNmsOfSpcVrtNd; each branch either throws or leaves
	// ret at 1, 0 or -1.
	StringTokenizer pieces = new StringTokenizer( rscFullName, "/" );
	String tmp = null;
	
	RptResourceNode curParent = rootNode, curNode = curParent;
	
	while( pieces.hasMoreElements() )
	{
		tmp = (String) pieces.nextElement();
		
		curNode = curParent.getRscByName( tmp );
		
		if( curNode == null )
			break;
		else
			curParent = curNode;
	}

	JDebug.INFO( " parent node..." + curParent.getFullName());
	JDebug.INFO( " current node..." + (curNode == null ? "null" : curNode.getFullName()) );
	
	if( curNode != null ) // rscNodeName refers to the virtual resource node
	{
		RptResourceNode parNode = (RptResourceNode)curNode.getParent();
		
		switch( type )
		{
		case 'C': // Catalog
			if( parNode.isDirectory())
			{
				JDebug.INFO( " parent node is directory." );
				
				String catalogName = curNode.getText();
				File catFile = new File( parNode.getFile(), catalogName );
				
				JDebug.INFO( " catalog file ?" + catFile );
				if( catFile.exists() == true && mimeTypeTable.mimeCheck( "application/x-jrcatalog", catalogName ) == true )
				{
					JDebug.INFO( " the virtual node is a catalog file" );
					
					// A declared virtual node is asked of its parent, using the node's own text.
					if( parNode.isVrtFileReachable( catalogName ) == true )
						ret = 1;
					else
						ret = 0;
				}
				else
				{
					JDebug.INFO( " The virutal node does not exists or it is not a catalog file" );
					throw new jet.server.api.exception.UnknownResource( rscFullName );
				}
			}
			else
			{
				JDebug.INFO( " parent node is not a directory" );
				throw new jet.server.api.exception.UnknownResource( rscFullName );
			}
			break;
		case 'D': // Directory
			if( parNode.isDirectory() )
			{
				JDebug.INFO( " The parent node is a directory" );
				
				String dirName = curNode.getText();
				File dirFile = new File( parNode.getFile(), dirName );
				
				if( dirFile.exists() == true && dirFile.isDirectory() == true )
				{
					JDebug.INFO( " The virtual node is a directory." );
					
					if( parNode.isVrtFileReachable( dirName ) == true )
						ret = 1;
					else
						ret = 0;
				}
				else
				{
					JDebug.INFO( " The virtual node does not exists or it is not a directory." );
					throw new jet.server.api.exception.UnknownResource( rscFullName );
				}
			}
			else
			{
				JDebug.INFO( " The parent node is not a directory" );
				throw new jet.server.api.exception.UnknownResource( rscFullName );
			}
			break;
		case 'F': // Normal File
			if( parNode.isDirectory() )
			{			
				JDebug.INFO( " The parent node is a directory" );
				File buffer = new File( parNode.getFile(), curNode.getText());
				if( buffer.exists() == true && buffer.isDirectory() == false )
				{
					if( parNode.isVrtFileReachable( curNode.getText() ) == true )
						ret = 1;
					else
						ret = 0;
				}
				else
				{
					JDebug.INFO( " The virtual node does not exists or is not a file." );
					throw new jet.server.api.exception.UnknownResource( rscFullName );
				}					
			}
			else
			{
				JDebug.INFO( " The parent node is not a directory." );
				throw new jet.server.api.exception.UnknownResource( rscFullName );
			}
			
			break;
		case 'R': // report
			if( parNode.isCatNode() )
			{
				JDebug.INFO( " The parent node is a catalog node" );
				if( JRptUtil.isRptBelongsToCat( parNode.getFile(), curNode.getText(), mimeTypeTable ) == false )
				{
					JDebug.INFO( " The virtual node is not a report belong to the parent catalog" );
					throw new jet.server.api.exception.UnknownResource( rscFullName );
				}
				else
				{
					if( parNode.isVrtFileReachable( curNode.getText() ) == true )
						ret = 1;
					else
						ret = 0;
				}
			}
			else
			{
				JDebug.INFO( " The parent node is not a catalog node" );
				throw new jet.server.api.exception.UnknownResource( rscFullName );
			}
			break;
		default:
			IllegalArgumentException e = new IllegalArgumentException( "Internal Error. Unknown type of Virtual Resource Node '" + type + "'" );
			JDebug.WARNING( e );
			throw e;
		} // end of switch
	}
	else
	{
		switch( type )
		{
		case 'C': // Catalog
			if( curParent.isDirectory())
			{
				JDebug.INFO("The parent node is a directory.");
				
				String subpath = getRemainingPath( pieces );
				String catalogName = tmp;
				if( subpath.length() != 0 )
					catalogName = catalogName + "/" + subpath;
				
				JDebug.INFO( " subpath..." + catalogName );
				File catFile = new File( curParent.getFile(), catalogName );
				
				if( catFile.exists() == true 
					&& mimeTypeTable.mimeCheck( "application/x-jrcatalog", catFile.getName()) == true )
				{
					JDebug.INFO( " The virtual node is a catalog." );
					
					// Reachability is recorded only for a catalog directly under the last declared
					// node; a deeper one is validated but left at -1.
					if( subpath.length() == 0 )
					{
						JDebug.INFO( " It is the node under the parent resource node" );
						if( curParent.isVrtFileReachable( tmp ) == true ) // determine if this node is reachable
							ret = 1;
						else
							ret = 0;
					}	
				}
				else
				{
					JDebug.INFO( " The virtual node does not exists or it is not a catalog." );
					throw new jet.server.api.exception.UnknownResource( rscFullName );
				}
			}
			else
			{
				JDebug.INFO("The parent node is NOT a directory.");
				throw new jet.server.api.exception.UnknownResource( rscFullName );
			}
			break;
		case 'D': // Directory
			if( curParent.isDirectory() )
			{
				JDebug.INFO( " The parent node is directory" );

				String subpath = getRemainingPath( pieces );
				// Joined without a trailing slash when no segments remain, giving "x" rather than
				// "x/".
				String dirName = tmp + (subpath.length() == 0 ? "" : ("/")) + subpath;
				
				File dirFile = new File( curParent.getFile(), dirName );
				
				JDebug.INFO( " subpath..." + dirName );
				if( dirFile.exists() == true 
					&& dirFile.isDirectory() == true )
				{
					JDebug.INFO( " The virtual node is a directory." );

					if( subpath.length() == 0 )
					{
						JDebug.INFO( " And it is the virtual node under parent resource node" );
						if( curParent.isVrtFileReachable( tmp ) == true ) // determine if this node is reachable
							ret = 1;
						else
							ret = 0;						
					}
				}
				else
				{
					JDebug.INFO( " The virtual node does not exists or it is not a directory." );
					throw new jet.server.api.exception.UnknownResource( rscFullName );
				}
			}
			else
			{
				JDebug.INFO( " The parent node is not a directory." );
				throw new jet.server.api.exception.UnknownResource( rscFullName );
			}
			break;
		case 'F': // Normal File
			if( curParent.isDirectory())
			{
				JDebug.INFO( " The Parent node is a directory" );
				
				String subpath = getRemainingPath( pieces );
				String fullVrtNodeName = tmp + (subpath.length() == 0 ? "" : ("/")) + subpath;
				File buffer = new File( curParent.getFile(), fullVrtNodeName );
				
				JDebug.INFO( " subpath..." + fullVrtNodeName );
				if( buffer.exists() == true && buffer.isDirectory() == false )
				{
					if( subpath.length() == 0 )
					{
						JDebug.INFO( " And it is the virtual node under that parent resource node." );
						if( curParent.isVrtFileReachable( tmp ) == true )
							ret = 1;
						else
							ret = 0;
					}
				}
				else
				{
					JDebug.INFO( " The virtual resource node does not exists or it is not a file." );
					throw new jet.server.api.exception.UnknownResource( rscFullName );
				}
			}				
			else
			{
				JDebug.INFO( " The parent node is not a directory." );
				throw new jet.server.api.exception.UnknownResource( rscFullName );
			}
			break;
		case 'R': // Report
			if( curParent.isDirectory() )
			{
				JDebug.INFO("The parent node is a directory.");
				
				StringBuffer tmpCatFileName = new StringBuffer( tmp );
								
				JDebug.INFO( "  The backup token..." + tmp );

				if( pieces.hasMoreElements() ) // still tokens
				{					
					JDebug.INFO( "  Has more tokens..." );
					
					tmp = (String) pieces.nextElement();
					
					while( pieces.hasMoreElements() )
					{
						tmpCatFileName.append( "/" + tmp );
						tmp = (String) pieces.nextElement();
					}
					
					File catFile = new File( curParent.getFile(), tmpCatFileName.toString());

					JDebug.INFO( "  catalog file ?..." + catFile );

					if( catFile.exists() == true 
						&& mimeTypeTable.mimeCheck( "application/x-jrcatalog", catFile.getName()) == true )
					{
						JDebug.INFO( "  It is a catalog file..." + catFile );						
						// A report inside a catalog found in a directory is validated only, so the
						// result stays -1.
						if( JRptUtil.isRptBelongsToCat( catFile, tmp, mimeTypeTable ) == false )
						{
							JDebug.INFO( "  The virtual node is not a report of that catalog" );
							throw new jet.server.api.exception.UnknownResource( rscFullName );
						}
						
						
					}
					else
					{
						JDebug.INFO( "  It is not a catalog file..." + catFile );
						throw new jet.server.api.exception.UnknownResource( rscFullName );
					}
				}
				else
				{
					JDebug.INFO( " Even if the virtual node was a report, parent node is not a catalog file" );
					throw new jet.server.api.exception.UnknownResource( rscFullName );
				}
			}
			else if( curParent.isCatNode() )
			{
				JDebug.INFO( " Parent node is a catalog" );
				if( pieces.hasMoreElements() == false )
				{
					JDebug.INFO( " No more tokens..." );
					
					if( JRptUtil.isRptBelongsToCat( curParent.getFile(), tmp, mimeTypeTable ) == false )
					{
						JDebug.INFO( " The virtual node is not a report belong to the catalog." );
						throw new jet.server.api.exception.UnknownResource( rscFullName );
					}	
					else
					{
						// Only for a report directly under a catalog node does this branch return
						// 0 or 1.
						if( curParent.isVrtFileReachable( tmp ) == true )
							ret = 1;
						else
							ret = 0;						
					}
				}
				else
				{
					JDebug.INFO( " Extra token founded." );
					throw new jet.server.api.exception.UnknownResource( rscFullName );
				}
			}
			else
			{
				JDebug.INFO( " Parent node is neither directory nor catalog file." );
				throw new jet.server.api.exception.UnknownResource( rscFullName );
			}
			
			break;
		default:
			IllegalArgumentException e = new IllegalArgumentException( "Internal Error. Unknown type of Virtual Resource Node '" + type + "'" );
			JDebug.WARNING( e );
			throw e;
		} // end of switch
	}

	return ret;
}

/**
 * Create new resource nodes for each part of newRsrcName and declare them
 * as a chain of subnodes of parent
 * @param parent RptResourceNode
 * @param newRsrcName java.lang.String
 * @param isFinal boolean
 * @return RptResourceNode the last created node
 */
public RptResourceNode declare( RptResourceNode parent, String newRsrcName, boolean isFinal )
	throws IOException
{
	// resourceNodeName must be the normal form of resource name
	StringTokenizer pieces = new StringTokenizer( newRsrcName, "/" );
	// Creates one new node per segment of newRsrcName, each a child of the one before, and returns
	// the deepest; existing children are never reused, and a clashing name gets a numeric suffix.
	String nodeName;
	RptResourceNode parNode = parent;
	
	while( pieces.hasMoreElements() )
	{
		nodeName = (String)pieces.nextElement();
		File realNodeFile = parNode.getFile();
		// For a catalog node, new nodes take their real paths from the directory containing the
		// catalog file.
		if( parNode.isCatNode())
			realNodeFile = new File( realNodeFile.getParent() );
		
		// If the parent has no file, File(File, String) with a null parent treats the name as a
		// path on its own, so the canonical path is resolved against the working directory.
		String newNodeRealName = new File( realNodeFile, nodeName ).getCanonicalPath();

		// append digits until the name is not used by another sub node
		String newNodeName = nodeName;
		if( parNode.getRscByName( nodeName ) != null )
		{
			int times = 0;
			// Suffixes accumulate: if "a" and "a0" are taken, the next tries are "a01", then
			// "a012", and so on until a free name is found.
			for( newNodeName = nodeName + times; parNode.getRscByName( newNodeName ) != null; newNodeName = newNodeName + times )
				times++;
		}

		// The real path is computed but nothing is created on disk.
		RptResourceNode sub = new RptResourceNode( newNodeName, newNodeRealName, isFinal );
		parNode.insert( sub, -1 );

		// The next segment is created under the node just made, so "x/y" yields the chain parent,
		// x, y.
		parNode = sub;
	}
	return parNode;
}

/**
 * 
 * @param parent RptResourceNode
 * @param newRsrcName java.lang.String
 * @return RptResourceNode
 */
public RptResourceNode declare( RptResourceNode parent, String newRsrcName, String newRsrcRealPath, boolean isFinal )
	throws IOException
{
	// Creates the directory on disk when it is missing, then adds a single child named newRsrcName
	// with the canonical path.
	File realNodeFile = new File( newRsrcRealPath );
	
	// newly created directory
	if( realNodeFile.exists() == false )
		realNodeFile.mkdirs();
	
	String newNodeRealName = realNodeFile.getCanonicalPath();
	
	// When the name is already taken no node is added and the method returns parent itself, not
	// the existing child.
	if( parent.getRscByName( newRsrcName ) == null ) // if its sub node does not exists
	{
		RptResourceNode node = new RptResourceNode( newRsrcName, newNodeRealName, isFinal );
		parent.insert( node, -1 );
		
		parent = node;
	}
	
	return parent;
}

public void export( ExProperties rscTable, ExProperties legacyTable )
{
	// The root is exported with order -1, so no position key is written for it.
	exportNode( rscTable, legacyTable, rootNode, -1 );		
	exportSubnodes( rscTable, legacyTable, rootNode );		
}

private void initRoot()
{
	// An empty root without a real path, used when the table is null or yields no node.
	rootNode = new RptResourceRoot( this, null, false );	
}

private void loadResources( ExProperties rscTable, ExProperties legacyTable )
{
	JDebug.INFO( "" );
	JDebug.INFO( "*** Load Resource..." );
	
	// The previous list is emptied and dropped; a reference a caller still holds sees the clear.
	if( invalidResources != null ){
		invalidResources.clear();
		invalidResources = null;
	}
	
	JDebug.INFO( " Resource Properties..." + rscTable );
	
	if( rscTable == null )
		initRoot();
	else
	{
		int size = rscTable.size();
		// Keys are copied out so they can be sorted; the walk below starts each key from the
		// previous node, so it relies on parents sorting before their children.
		String keys[] = new String[( size )];
		Enumeration enum_data = rscTable.propertyNames();
		for( int i = 0; i < size; i++ )
		{
			keys[i] = (String)enum_data.nextElement();
		}
		StringSorter.sortString( keys ); //resorted keys[];
		
		RptResourceNode last_node = null;
		String last_path = null;
		RptResourceNode last_parent = null;		

		boolean isIgnore = false;
		for( int i = 0; i < size; i++ )
		{
			String fullName = keys[i];

			if( last_node != null )
			{
				// Climbs from the previously loaded node until its full name plus "/" prefixes the
				// current key; after "/a/b", the key "/c" climbs past "/a/b/" and "/a/" to the
				// root and creates c under it.
				last_parent = last_node;
				
				// The added "/" stops "/ab" from being treated as a child of "/a"; a full name of
				// "/" is used as it is.
				last_path = last_parent.getFullName();
				if( last_path.equals( "/" ) == false )
					last_path += "/";
									
				while( fullName.startsWith( last_path ) == false )
				{
					last_parent = (RptResourceNode)last_parent.getParent();

					// the table may not be correct, so should ignore
					// this item.
					if( last_parent == null )
						break;
					
					last_path = last_parent.getFullName();
					if( last_path.equals( "/" ) == false )
						last_path += "/";						
				}
				
				// last_parent is null once the climb passes the top without finding a prefix, as
				// for a key not starting with "/".
				if( last_parent != null )
				{
					// The remainder may span several segments when intermediate keys are absent;
					// findOrCreateNode creates those intermediate nodes without real paths.
					String last_name = fullName.substring( last_path.length());

					last_node = findOrCreateNode( last_parent, last_name );
				}
				else
				{
					// the table is not correct. this node can not be created
					isIgnore = true;
				}
			}
			else
			{
				// first time here
				if( fullName.startsWith( "/" ))
					last_node = findOrCreateNode( null, fullName );
				else
					isIgnore = true;
			}
			
			// Rejected names are recorded with code 1 and get no node; later keys still load.
			if( isIgnore == true ){
				isIgnore = false;
				
				if( invalidResources == null ){					
					invalidResources = new InvalidResources();
				}				
				invalidResources.add( keys[i], (short) 1 ); // invalid name
			}
			else
			{
				// An empty or missing value means no real path; a non-empty one is made canonical,
				// and if that fails the error is logged and the path is kept as given.
				String realPath = rscTable.getProperty(keys[i]);
				if( (realPath != null && realPath.length() > 0) )
				{
					File file = new File(realPath);
					try {
						realPath = file.getCanonicalPath();
					} catch (IOException e) {
						ServiceLogger.logError(e, 3);
					}
				} else {
					realPath = null;
				}				
				
				if( realPath != null )
				{
					String realName = realPath;

					// Beneath a catalog node a child's real path must name a report of that
					// catalog.
					RptResourceNode parent = (RptResourceNode)last_node.getParent();
					if( parent != null )
					{
						if( parent.isCatNode()
							&& JRptUtil.isRptBelongsToCat( parent.getRealPath(),
				 			 						   realName, mimeTypeTable ) == false )
						{
							isIgnore = true;
						}
					}				
				}
				if( isIgnore  ){
					isIgnore = false;
					
					if( invalidResources == null ){					
						invalidResources = new InvalidResources();
					}
					invalidResources.add( keys[i], (short) 2 ); // invalid real path
					
					// With code 2 the node stays in the tree without a real path, but its settings
					// are still applied.
					applyProperties( last_node, legacyTable, (RptResourceNode)last_node.getParent() );
				} else {
					last_node.setRealPath( realPath );

					applyProperties( last_node, legacyTable, (RptResourceNode)last_node.getParent() );					
				}					
				
				JDebug.INFO( " buff.name     = " + last_node.getText() );
				JDebug.INFO( " buff.realpath = " + last_node.getRealPath() );				
			}// end of else			
		} // end of for
		
		// Happens when no key started with "/", so the loaded tree is just an empty root.
		if( last_node == null )
			initRoot();
	} // end of else
}

/**
 * Finds or creates the chain of nodes named by path under parent. If parent
 * is null, a new root is created.
 * @param parent RptResourceNode
 */
private RptResourceNode findOrCreateNode( RptResourceNode parent, String path )
{
	// Returns the node named by path under parent, creating each missing segment as a node without
	// a real path; an empty path or "/" returns parent itself, and a null parent first replaces
	// rootNode with a fresh root.
	StringTokenizer sub_paths = new StringTokenizer( path, "/" );	

	// create the root if necessary
	if( parent == null )
	{
		rootNode = new RptResourceRoot( this, null, false );
		parent = rootNode;
	}	

	RptResourceNode buff;
	String sub_path;
	RptResourceNode child = null;	

	while( sub_paths.hasMoreElements() )
	{
		sub_path = (String)sub_paths.nextElement(); // may be directory name or file name

		buff = parent.getRscByName( sub_path );

		if( buff == null ) // the node does not exists, create it
		{
			child = new RptResourceNode( sub_path, null, false );			
			parent.insert( child, -1 ); // parent.count increases 1
		}
		else
		{
			child = buff;
		}

		parent = child;
	}
	
	return parent;
}

/**
 * 
 * @param child RptResourceNode.
 * @param legacyTable jet.cs.ExProperties
 */
private void applyProperties( RptResourceNode child, ExProperties legacyTable, RptResourceNode parent )
{
	// Without a settings table the node keeps whatever defaults RptResourceNode gives it.
	if( legacyTable == null )
		return;

	String fullName = child.getFullName();
	// Defaults when a key is absent: default reachability 0, shared-disk mapping false,
	// description null.
	child.setDefReachableOfSubnodes( legacyTable.getProperty( keyOf( fullName, DEFAULT_REACHABLE_KEY ), 0 ) );
	child.setMapSharedDisk( legacyTable.getProperty( keyOf( fullName, MAP_SHARED_DISK_KEY ), false ) );
	child.setDescription( legacyTable.getProperty( keyOf( fullName, DESCRIPTION_KEY ), null ) );	
	
	boolean isExcpReachable = legacyTable.getProperty( keyOf( fullName, REACHABLE_EXCP_KEY ), false );
	// Also defaulted: exception files reachable false, needSort true, and order -1, which leaves
	// the child's position unchanged.
	boolean need_sotred = legacyTable.getProperty( keyOf( fullName, NEED_SORT_KEY ), true );
	String excpFiles_str = legacyTable.getProperty( keyOf( fullName, EXCP_FILES_KEY ), null );
	int order = legacyTable.getProperty( keyOf( fullName, ORDER_KEY ), -1);
	Vector excpFiles = null;
	if( excpFiles_str != null )
	{
		// The exception list is comma-separated, so "x,y" becomes the names x and y; empty items
		// are dropped by StringTokenizer.
		StringTokenizer tokens = new StringTokenizer( excpFiles_str, "," );
		excpFiles = new Vector();
		while( tokens.hasMoreElements() )
			excpFiles.addElement( tokens.nextElement() );
	}

	// Skipped for the root, whose parent is null, and when no order was saved.
	if (parent != null && order >= 0 ){
		Vector v = parent.getRscNodes();
		// The child is taken out before scanning so it is not compared with itself, then put back
		// before the first sibling with a greater order, or at the end.
		v.removeElement (child);
		
		int size = (v == null) ? 0 : v.size();
		int i=0;
		for (; i<size; i++) {
			// Example: siblings with orders 1 and 3 and a child with order 2 end up as 1, 2, 3; a
			// sibling with an equal order stays in front.
			if (order < ((RptResourceNode)v.elementAt (i)).getOrder()){
				v.insertElementAt (child, i);
				child.setOrder (order);
				break;
			}
		}
		
		if (i >= size) {
			v.addElement  (child);
			child.setOrder (order);
		}
	}
	
	child.setReachableFiles( excpFiles, isExcpReachable );

	// needSort is only ever turned off here, never set back to true.
	if( need_sotred == false )	
		child.setNeedSort( false );
}

/**
 * 
 * @param rscTable jet.cs.ExProperties.
 * @param node RptResourceNode.
 */
private void exportSubnodes( ExProperties rscTable, ExProperties legacyTable, RptResourceNode node )
{
	Vector sub_nodes = node.getRscNodes();
	int size = ( sub_nodes == null ) ? 0 : sub_nodes.size();
	RptResourceNode buff = null;
	// When the parent sorts its children, positions are not saved (-1); otherwise each child's
	// index is written as its order.
	boolean need_sorted = node.needSort();
	for( int i = 0; i < size; i++ )
	{
		buff = (RptResourceNode)sub_nodes.elementAt( i );
		exportNode( rscTable, legacyTable, buff, (need_sorted ? -1 : i) );
		// Depth-first: each node is written before its own children.
		exportSubnodes( rscTable, legacyTable, buff );
	}
}

/**
 * 
 * @param rscTable jet.cs.ExProperties
 * @param legacyTable jet.cs.ExProperties
 * @param node RptResourceNode
 */
private void exportNode( ExProperties rscTable, ExProperties legacyTable, RptResourceNode node, int order )
{
	String fullName = node.getFullName();
		
	// A missing real path is stored as the empty string, which loadResources reads back as no
	// path.
	rscTable.put( fullName, ( node.getRealPath() == null ? "" : node.getRealPath() ) );
	legacyTable.setProperty( keyOf( fullName, DEFAULT_REACHABLE_KEY ), node.getDefReachableOfSubnodes() );
	legacyTable.setProperty( keyOf( fullName, REACHABLE_EXCP_KEY ), node.isExcpFilesReachable() );
	legacyTable.setProperty( keyOf( fullName, MAP_SHARED_DISK_KEY ), node.isMapSharedDisk() );
	legacyTable.setProperty( keyOf( fullName, DESCRIPTION_KEY ), node.getDescription() );
	// Written only when false, matching the load-time default of true.
	if( node.needSort() == false )
		legacyTable.setProperty( keyOf( fullName, NEED_SORT_KEY ), false );
	
	if (order >= 0){
		legacyTable.setProperty( keyOf( fullName, ORDER_KEY ), order);
	}
	
	Vector excpFiles = node.getExcpFiles();
	int size = ( excpFiles == null ) ? 0 : excpFiles.size();
	StringBuffer excpFiles_str;
	// Names are joined with commas, the form applyProperties splits; an empty or null list writes
	// no key.
	if( size > 0 )
	{
		excpFiles_str = new StringBuffer();		
		for( int i = 0; i < size; i++ )
		{
			excpFiles_str.append( excpFiles.elementAt( i ));
			if( i < size - 1 )
				excpFiles_str.append( "," );
		}
		legacyTable.setProperty( keyOf( fullName, EXCP_FILES_KEY ), excpFiles_str.toString());
	}
}

/**
 * Find the last resource node whose name is the first part of fullName.
 * The part of fullName that is not represented by a resource node is
 * appended to nodeNameNotRepresentedByResourceNode.
 */
RptResourceNode findExistingNode( RptResourceNode firstParNode, String fullName,
										StringBuffer nodeNameNotRepresentedByResourceNode )
{				
	// Example: "/a/b/c" with a and b declared under firstParNode returns b and appends "/c"; if
	// every segment is declared the appended text is empty.
	String leafName = fullName;
	String nodename = null;
	StringTokenizer nodes = new StringTokenizer(leafName, "/");							
	RptResourceNode node = null;

	while (nodes.hasMoreElements()) 
	{
		nodename = (String) nodes.nextElement();
		node = firstParNode.getRscByName (nodename);
		if (node == null)
			break;
		else {		
			firstParNode = node;
			// Cuts the text up to and including the matched segment, so the leading "/" of the
			// next segment remains.
			leafName = leafName.substring(leafName.indexOf(nodename) + nodename.length());
		}						
	}
	
	if( nodeNameNotRepresentedByResourceNode != null )
		nodeNameNotRepresentedByResourceNode.append( leafName );
		
	return firstParNode;
} 

private String keyOf( String nodeName, String property )
{
	// The node "/a" with the description suffix gives "/a.Description"; a root named "/" gives
	// "/.Description".
	return nodeName + "." + property;
}

// true if one of the '/' or '\' separated parts of path is ".."
private static boolean hasParentSegment( String path )
{
	// Both separators are split on, so "a\..\b" is caught as well; only a segment exactly equal to
	// ".." counts, not "..." or "a..".
	StringTokenizer parts = new StringTokenizer( path, "/\\" );
	while( parts.hasMoreTokens() )
	{
		if( parts.nextToken().equals( ".." ) )
			return true;
	}
	return false;
}

/**
 * is name is equal to any string in ret, ignoring the last 3 flag characters.
 * @param ret java.util.Vector
 * @param name java.lang.String
 * @return boolean
 */
private boolean containsName( Vector ret, String name )
{
	int vectorSize = ret.size();
	String element = null;
	
	for( int i = 0; i < vectorSize; i++ )
	{
		element = (String)ret.elementAt( i );
		
		// Each entry must have at least three characters, or substring throws; the bare "120"
		// entry compares as the empty name.
		if( element.substring( 0, element.length() - 3 ).equals( name ))
			return true;
	}
	
	return false;
}

// is name equal to any string in ret, ignoring the last flagCount characters
private boolean containsName( Vector ret, String name, int flagCount )
{
	for( int i = 0; i < ret.size(); i++ )
	{
		String element = (String)ret.elementAt( i );
		// Used with flagCount 2 for entries that carry only two flags.
		if( element.substring( 0, element.length() - flagCount ).equals( name ))
			return true;
	}
	return false;
}

private void addSubNodeEntries( RptResourceNode rscNode, Vector ret, int type )
			throws UnknownMIMEType, IOException
{
	// Declared children come first as "(R)" entries in their stored order, unsorted; file-system
	// entries follow and are not checked against these names.
	Vector subRscNodes = rscNode.getRscNodes();
	int rscNodesSize = ( subRscNodes == null ) ? 0 : subRscNodes.size();
	
	JDebug.INFO( " Adding sub Resource Nodes..." + rscNodesSize );
	
	for( int j = 0; j < rscNodesSize; j++ )
	{
		ret.addElement( "(R)" + ((RptResourceNode)subRscNodes.elementAt( j )).getText() );				
	}	

	JDebug.INFO( " Adding sub Virtual Resource Nodes that are reachable..." );

	// Directory nodes list disk items by list type and catalog nodes list their reports; other
	// nodes contribute declared children only.
	if( rscNode.isDirectory() )
	{
		JDebug.INFO( " The Resource Node refers to a directory..." );
		
		switch( type )
		{
		case FORMATEDNODE_CATRPT:
			JDebug.INFO( " Adding formated catalogs in this directory..." );
			// CATRPT lists only catalogs and directories, leaving out other files.
			addFormattedNames( rscNode.getFile(), ret, true, rscNode );
			break;			
		case FORMATEDNODE_WORKING:
			JDebug.INFO( " Adding all the reachable files and sub directories in this directory..." );
			addDirAndFileNames( rscNode.getFile(), ret, true, rscNode );
			break;
		case FORMATEDNODE_ALL:
			JDebug.INFO( " Adding all the files and subdirectories in this directory..." );
			addDirAndFileNames( rscNode.getFile(), ret, false, rscNode );
			break;
		} // end of switch
	}
	else if( rscNode.isCatNode() )
	{
		JDebug.INFO(" The Resource Node refers to a catalog file ..." );
		
		// For catalogs CATRPT and WORKING behave the same, listing only reachable reports.
		switch( type )
		{
		case FORMATEDNODE_CATRPT:
		case FORMATEDNODE_WORKING:
			JDebug.INFO( " Adding all of its reachable reports..." );
			addReportNames( rscNode.getFile(), ret, true, rscNode );
			break;
		case FORMATEDNODE_ALL:
			JDebug.INFO( " Adding all of its reports..." );
			addReportNames( rscNode.getFile(), ret, false, rscNode );
			break;
		}		
	}
}

/**
 * 
 * @param catalogFile java.io.File
 * @param subRscNode RptResourceNode
 * @param catalogName java.lang.String
 * @param type int
 * @param ret java.util.Vector
 */
private void addCatalogEntries( File catalogFile, RptResourceNode subRscNode, String catalogName, int type, Vector ret )
		 throws IOException
{
	// add all the reports in the catalog 
	boolean isReachable = subRscNode.isVrtFileReachableAtLast( catalogName );

	// The node's answer for catalogName decides whether reports are tagged (Rpt) or listed only as
	// (RptH) under FORMATEDNODE_ALL.
	addFileEntries( catalogFile, isReachable, type, ret );	
}

/**
 * 
 * @param file java.io.File of a catalog file
 * @param isReachable boolean
 * @param type int
 * @param ret java.util.Vector
 * @exception java.io.IOException
 */
private void addFileEntries( File file, boolean isReachable, int type, Vector ret )
		 throws IOException
{
	// parNode is null, so every report gets the catalog's own reachability; a hidden catalog under
	// CATRPT or WORKING adds nothing.
	if( isReachable )
		addReportNames( file, ret, true, null );
	else if( type == FORMATEDNODE_ALL )
		addReportNames( file, ret, false, null );
}

/**
 * 
 * @param subPathFile java.io.File
 * @param subPathRscNode RptResourceNode
 * @param tmp java.lang.String
 * @param type int
 * @param ret java.util.Vector
 */
private void addDirectoryEntries( File subPathFile, RptResourceNode subPathRscNode, String tmp, int type, Vector ret )
		 throws UnknownMIMEType
{
	// add all its sub directories and files(catalogs or reports) that are
	// reachable
	addDirectoryContents( subPathFile, subPathRscNode.isVrtFileReachableAtLast( tmp ), type, ret );
}

/**
 * 
 * @param dirFile java.io.File
 * @param isReachable boolean
 * @param type int
 * @param ret java.util.Vector
 */
private void addDirectoryContents( File dirFile, boolean isReachable, int type, Vector ret )
			 throws UnknownMIMEType
{
	// For CATRPT and WORKING an unreachable directory adds nothing; FORMATEDNODE_ALL lists it
	// either way, with isReachable choosing plain or H tags.
	switch( type )
	{
	case FORMATEDNODE_CATRPT:
		if( isReachable )
			addFormattedNames( dirFile, ret, true, null );
		break;			
	case FORMATEDNODE_WORKING:
		if( isReachable )
			addDirAndFileNames( dirFile, ret, true, null );
		break;
	case FORMATEDNODE_ALL:
		addDirAndFileNames( dirFile, ret, isReachable, null );
		break;
	}
}

/**
 * Reachable catalogs and directories are at the first of the returning vector,
 * while hidden catalogs and directories are at the last of the vector
 * 
 * @param file java.io.File the directory you want to get all the names
 * @param ret java.util.Vector
 * @param bOnlyReachableNodes boolean
 * @param parNode RptResourceNode
 */
private void addFormattedNames(File file, Vector ret, boolean bOnlyReachableNodes,
								RptResourceNode parNode)
{
	 // Separate lists keep reachable items ahead of hidden ones; each is created only when needed,
	 // and appendSorted skips those still null.
	 Vector vrsc = null;
     Vector vrscH = null;
     Vector vdir = null;
     Vector vdirH = null;
			
	int len = 0;
	
	// One file listing is made per extension registered for the catalog type.
	String mcat[] = mimeTypeTable.getExts ("application/x-jrcatalog");
	int ncat = (mcat == null) ? 0 : mcat.length;
	
	String items[] = null;
	for (int i=0; i<ncat; i++) 
	{		
		// 2: files only
		items = file.list(new WildcardMatcher("*"+mcat[i], true, 2));
			
		len = (items == null) ? 0 : items.length;
		for (int j=0; j<len; j++) 
		{
			// Without parNode, bOnlyReachableNodes acts as the reachability of every item: true
			// tags all as reachable, false tags all as hidden.
			if (parNode == null) {
				if (bOnlyReachableNodes) {
					if (vrsc == null)
						vrsc = new Vector (1);
					vrsc.addElement ("(C)"+items[j]);
				} else {
	   				if (vrscH == null)
						vrscH = new Vector (1);
					vrscH.addElement ("(CH)"+items[j]);   					
				}
			} else {
				// With parNode each item is asked individually; unreachable items are kept, as
				// hidden, only when bOnlyReachableNodes is false.
				if (parNode.isVrtFileReachableAtLast(items[j])) {
					if (vrsc == null)
						vrsc = new Vector (1);
					vrsc.addElement ("(C)"+items[j]);
				} else {
					if (bOnlyReachableNodes == false) {
				   		if (vrscH == null)
							vrscH = new Vector (1);
						vrscH.addElement ("(CH)"+items[j]);  
					}
				}
			}
		}
	} 

	// 4: directories only
	items = file.list(new WildcardMatcher("*", true, 4));
	len = (items == null) ? 0 : items.length;
	for (int j=0; j<len; j++) 
	{
		if (parNode == null) {
			if (bOnlyReachableNodes) {
	   			if (vdir == null)
					vdir = new Vector (1);
				vdir.addElement ("(D)"+items[j]);   					
			} else {
	   			if (vdirH == null)
					vdirH = new Vector (1);
				vdirH.addElement ("(DH)"+items[j]);   					
			}
		} else {
			if (parNode.isVrtFileReachableAtLast(items[j])) 
			{
	   			if (vdir == null)
					vdir = new Vector (1);
				vdir.addElement ("(D)"+items[j]);   					
			} else {
				if (bOnlyReachableNodes == false) {			
	   				if (vdirH == null)
						vdirH = new Vector (1);
					vdirH.addElement ("(DH)"+items[j]);  
				}
			}
		}
	}	
	// Final order: reachable catalogs, reachable directories, hidden catalogs, hidden directories,
	// each group sorted on its own.
	appendSorted (vrsc, ret);
	appendSorted (vdir, ret);
	appendSorted (vrscH, ret);
	appendSorted (vdirH, ret);	
}

/**
 * 
 * @param file java.io.File
 * @param ret java.util.Vector
 * @param bOnlyReachableNodes boolean
 * @param parNode RptResourceNode
 */
private void addReportNames(File file, Vector ret, boolean bOnlyReachableNodes, RptResourceNode parNode)
	throws IOException
{
	Vector vrpt = null;
    Vector vrptH = null;
	
	int len = 0, i;
	// Report names come from JRptUtil for this catalog file; tagging follows the same scheme as
	// addFormattedNames.
	Vector reportFiles = JRptUtil.getRptFiles (file, mimeTypeTable);
	len = (reportFiles == null) ? 0 : reportFiles.size();
				
	for (i=0; i<len; i++)
	{							
		String reportName = (String)reportFiles.elementAt (i);
		if (parNode == null) {
			if (bOnlyReachableNodes) {
		  		if (vrpt == null)
					vrpt = new Vector (1);
				vrpt.addElement ("(Rpt)"+reportName);
			} else { 
				if (vrptH == null)
					vrptH = new Vector (1);
				vrptH.addElement ("(RptH)"+reportName);		
			}
		} else {
			if (parNode.isVrtFileReachableAtLast(reportName)) {
		  		if (vrpt == null)
					vrpt = new Vector (1);
				vrpt.addElement ("(Rpt)"+reportName);
			} else { 
				if (bOnlyReachableNodes == false) {
					if (vrptH == null)
						vrptH = new Vector (1);
					vrptH.addElement ("(RptH)"+reportName);
				}				
			}			
		}
	}	
	// Reachable reports come before hidden ones, each group sorted.
	appendSorted (vrpt, ret);
	appendSorted (vrptH, ret);			 				
}
/**
 * 
 * @param file java.io.File
 * @param ret java.util.Vector
 * @param bOnlyReachableNodes boolean
 * @param parNode RptResourceNode
 */
private void addDirAndFileNames(File file, Vector ret, boolean bOnlyReachableNodes, RptResourceNode parNode)
	throws UnknownMIMEType
{
	// Directories are listed first, then files split by whether the MIME table takes them for
	// catalogs; tagging follows addFormattedNames.
	Vector vdir = null;
    Vector vcat = null;
    Vector vfl = null;

    Vector vdirH = null;
    Vector vcatH = null;
    Vector vflH = null;
    			
	String items[] = null;
	int len, i;
		
	// 4: directories only
	items = file.list(new WildcardMatcher("*", true, 4));
	len = (items == null) ? 0 : items.length;
	for (i=0; i<len; i++)
	{
		if (parNode == null) {
			if (bOnlyReachableNodes) {
				if (vdir == null)
					vdir = new Vector (1);
				vdir.addElement ("(D)"+items[i]);
		  	} else {
		  		if (vdirH == null)
					vdirH = new Vector (1);			 	
				vdirH.addElement ("(DH)"+items[i]);				 
		  	}			
		} else {
			if (parNode.isVrtFileReachableAtLast(items[i])) {
				if (vdir == null)
					vdir = new Vector (1);
				vdir.addElement ("(D)"+items[i]);
		  	} else {
		  		if (bOnlyReachableNodes == false) {
		  			if (vdirH == null)
						vdirH = new Vector (1);			 	
					vdirH.addElement ("(DH)"+items[i]);				 
		  		}
		  	}				
		}
	}	
	// 2: files only
	items = file.list(new WildcardMatcher("*", true, 2));
	len = (items == null) ? 0 : items.length;
	for (i=0; i<len; i++)
	{
		if (parNode == null) {
			if (bOnlyReachableNodes) {
				// A catalog file gets C or CH and any other file F or FH.
				if (mimeTypeTable.mimeCheck ("application/x-jrcatalog", items[i])) {
					if (vcat == null)
						vcat = new Vector (1);
					vcat.addElement ("(C)"+items[i]);
				}
				else {
					if (vfl == null)
						vfl = new Vector (1);
					vfl.addElement ("(F)"+items[i]);
				}			
			} else {
				if (mimeTypeTable.mimeCheck ("application/x-jrcatalog", items[i])) {
					if (vcatH == null)
						vcatH = new Vector (1);
					vcatH.addElement ("(CH)"+items[i]);
				}
				else {
					if (vflH == null)
						vflH = new Vector (1);
					vflH.addElement ("(FH)"+items[i]);
				}							
			}			
		} else {
			if (parNode.isVrtFileReachableAtLast(items[i])) {
				if (mimeTypeTable.mimeCheck ("application/x-jrcatalog", items[i])) {
					if (vcat == null)
						vcat = new Vector (1);
					vcat.addElement ("(C)"+items[i]);
				}
				else {
					if (vfl == null)
						vfl = new Vector (1);
					vfl.addElement ("(F)"+items[i]);
				}			
			} else {
				if (bOnlyReachableNodes == false) {
					if (mimeTypeTable.mimeCheck ("application/x-jrcatalog", items[i])) {
						if (vcatH == null)
							vcatH = new Vector (1);
						vcatH.addElement ("(CH)"+items[i]);
					}
					else {
						if (vflH == null)
							vflH = new Vector (1);
						vflH.addElement ("(FH)"+items[i]);
					}								
				}
			}		  	
		}		
	}	
	
	// Order: catalogs, directories, other files, then the hidden versions in the same order.
	appendSorted (vcat, ret);
	appendSorted (vdir, ret);
	appendSorted (vfl, ret);
	appendSorted (vcatH, ret);
	appendSorted (vdirH, ret);
	appendSorted (vflH, ret);
}

// joins the remaining tokens with "/"
private String getRemainingPath( StringTokenizer st )
{
	// Remaining tokens "x" and "y" give "x/y"; none left gives "".
	StringBuffer buff = new StringBuffer();
	boolean first = true;
	
	// Consumes the tokenizer, so the caller cannot read these tokens afterwards.
	while( st.hasMoreElements() )
	{
		if( first == false )			
			buff.append( "/" + st.nextElement() );
		else
		{
			buff.append( st.nextElement() );
			first = false;
		}
	} 

	return buff.toString();
}

private void appendSorted( Vector v, Vector target )
{
	// A null group adds nothing, which is why the callers create group vectors lazily.
	if( v == null )
		return;
	
	String items[] = new String[v.size()];
	
	// Sorting works on an array copy, so v keeps its own order.
	v.copyInto( items );
	
	StringSorter.sortString( items, true );
	
	for( int i=0; i<items.length; i++ )
		target.addElement( items[i] );
}
} // end of class
