/*
 * Sorts an array of Recipient objects by their numeric type into one array per delivery kind.
 * Types 6, 8 and 10 store a pair of the value and the server resource name; the other known types
 * store just the value. Unknown types are dropped. A kind with no recipients stays null, and each
 * getter returns its field array itself.
 */
package jet.server.schedule.bursting;

import jet.dataengine.api.Recipient;

public class RecipientData {
	String[] disk = null;
	String[] email = null;
	String[] ftp = null;
	String[] version = null;
	String[] userEmail = null;
	String[][] userPrivateFolder = null;
	String[] groupEmail = null;
	String[][] groupPrivateFolder = null;
	String[] roleEmail = null;
	String[][] rolePrivateFolder = null;

	/**
	 * The recipients array must not be null. Within each kind, entries keep their input order.
	 */
	public RecipientData(Recipient[] recipients) {
		for (int i = 0; i < recipients.length; i++) {
			switch (recipients[i].getType()) {
			case 1:
				email = append(email, recipients[i].getValue());
				break;
			case 2:
				ftp = append(ftp, recipients[i].getValue());
				break;
			case 3:
				disk = append(disk, recipients[i].getValue());
				break;
			case 4:
				version = append(version, recipients[i].getValue());
				break;
			case 5:
				userEmail = append(userEmail, recipients[i].getValue());
				break;
			case 6:
				userPrivateFolder = appendPair(userPrivateFolder,
						new String[] {recipients[i].getValue(),
								recipients[i].getServerResourceName()});
				break;
			case 7:
				groupEmail = append(groupEmail, recipients[i].getValue());
				break;
			case 8:
				groupPrivateFolder = appendPair(groupPrivateFolder,
						new String[] {recipients[i].getValue(),
								recipients[i].getServerResourceName()});
				break;
			case 9:
				roleEmail = append(roleEmail, recipients[i].getValue());
				break;
			case 10:
				rolePrivateFolder = appendPair(rolePrivateFolder,
						new String[] {recipients[i].getValue(),
								recipients[i].getServerResourceName()});
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Each call copies into a new array one slot longer. A null value is stored as "", so ["a"]
	 * plus null gives ["a", ""].
	 */
	private String[] append(String[] array, String value) {
		if (value == null)
			value = "";
		if (array == null) {
			array = new String[1];
			array[0] = value;
		} else {
			String[] old = array;
			array = new String[old.length + 1];
			int i = 0;
			for (; i < old.length; i++) {
				array[i] = old[i];
			}
			array[i] = value;
		}
		return array;
	}

	/**
	 * Only a null second element is replaced with "", while a null first value is kept. The given
	 * pair array is stored as is, without copying.
	 */
	private String[][] appendPair(String[][] array, String[] values) {
		if (values[1] == null)
			values[1] = "";
		if (array == null) {
			array = new String[1][];
			array[0] = values;
		} else {
			String[][] old = array;
			array = new String[old.length + 1][];
			int i = 0;
			for (; i < old.length; i++) {
				array[i] = old[i];
			}
			array[i] = values;
		}
		return array;
	}

	public String[] getDiskRecipient() {
		return disk;
	}

	public String[] getVersionRecipient() {
		return version;
	}

	public String[] getEmailRecipient() {
		return email;
	}

	public String[] getFTPRecipient() {
		return ftp;
	}

	public String[] getUserEmailRecipient() {
		return userEmail;
	}

	public String[][] getUserPrivateFolderRecipient() {
		return userPrivateFolder;
	}

	public String[] getGroupEmailRecipient() {
		return groupEmail;
	}

	public String[][] getGroupPrivateFolderRecipient() {
		return groupPrivateFolder;
	}

	public String[] getRoleEmailRecipient() {
		return roleEmail;
	}

	public String[][] getRolePrivateFolderRecipient() {
		return rolePrivateFolder;
	}
}
