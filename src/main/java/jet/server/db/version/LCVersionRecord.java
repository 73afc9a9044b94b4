/*
 * Serializable value object for one stored version of a resource: it carries the inherited
 * version, resource, creator and modifier fields plus the version's file path and three
 * descriptive strings. The table implementation builds these objects from query rows, reads them
 * back for updates and passes them in change events.
 */
package jet.server.db.version;

import java.io.Serializable;

public class LCVersionRecord extends AbstractVersionRecord implements Serializable{

	private static final long serialVersionUID = 6250443844444635287L;

	/**
	 * Path of the version's file; when filled by the table it is the stored form, relative to the
	 * history directory.
	 */
	private String lcFile;

	protected String author;

	protected String authorEmail;

	protected String buildinDescription;

	public LCVersionRecord(){

	}

	/**
	 * Assigns the inherited protected fields directly, without going through setters; the
	 * no-argument constructor instead leaves every field at its default until setters are called.
	 */
	public LCVersionRecord(int verId, String verName, int recId, String creator, long crtTime, String modifier, long modTime,
			String lcFile, String author, String authorEmail, String buildinDescription) {
		super();
		this.verId = verId;
		this.verName = verName;
		this.recId = recId;
		this.creator = creator;
		this.crtTime = crtTime;
		this.modifier = modifier;
		this.modTime = modTime;
		this.lcFile = lcFile;
		this.author = author;
		this.authorEmail = authorEmail;
		this.buildinDescription = buildinDescription;
	}

	public String getLcFile() {
		return lcFile;
	}

	public void setLcFile(String lcFile) {
		this.lcFile = lcFile;
	}

	public String getAuthor() {
		return author;
	}

	public String getAuthorEmail() {
		return authorEmail;
	}

	public String getBuildinDescription() {
		return buildinDescription;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAuthorEmail(String authorEmail) {
		this.authorEmail = authorEmail;
	}

	public void setBuildinDescription(String buildinDescription) {
		this.buildinDescription = buildinDescription;
	}

	/**
	 * Appends the four fields declared here to the parent's text; a null field prints as "null"
	 * through string concatenation.
	 */
	public String toString() {
		return super.toString()+", lcFile="+lcFile
			+", author="+author
			+", authorEmail="+authorEmail
			+", buildinDescription="+buildinDescription;
	}
}
