/*
 * Presents a locale's text and font NLS entries as one store, sending each entry to a text table
 * or a font table by its class; both tables are built on the same Database in the constructor.
 * Results are combined by merging lists or adding counts.
 */
package jet.server.db.nls;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jet.server.api.db.Database;
import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.NLSEntry;
import jet.server.api.nls.TextNLSEntry;

public class GlobalNLSTable {
	private GlobalNLSTextTable textTable;
	private GlobalNLSFontTable fontTable;
	
	public GlobalNLSTable(Database database) throws InstantiationException, SQLException {
		textTable = new GlobalNLSTextTable(database);
		fontTable = new GlobalNLSFontTable(database);
	}
	
	/**
	 * After close both references are null, so no other method can be used on this object.
	 */
	public void close(){
		textTable.close();
		fontTable.close();
		textTable = null;
		fontTable = null;
	}
	/**
	 * Starts from the text table's locales and appends the font locales not yet present, e.g. text
	 * [en, fr] and font [fr, de] give [en, fr, de].
	 */
	public java.util.List availableLocales() throws SQLException{
		java.util.List locals = textTable.queryNLSLocales();
		java.util.List fontLocs = fontTable.queryNLSLocales();
		for (java.util.Iterator iter = fontLocs.iterator(); iter.hasNext();) {
			Locale loc = (Locale) iter.next();
			if(!locals.contains(loc)){
				locals.add(loc);
			}
		}
		return locals;
	}
	public java.util.List queryNLS(Locale loc) throws SQLException{
		java.util.List nls = textTable.queryNLS(loc);
		nls.addAll(fontTable.queryNLS(loc));
		return nls;
	}

	public boolean queryNLS(Locale locale,NLSEntry entry) throws SQLException
	{
		boolean ret = false;
		// Any entry that is not a TextNLSEntry is cast to FontNLSEntry, so another NLSEntry
		// subtype throws ClassCastException here and in saveNLS.
		if(entry instanceof TextNLSEntry){
			ret = textTable.queryNLS(locale, (TextNLSEntry) entry);
		}else{
			ret = fontTable.queryNLS(locale, (FontNLSEntry) entry);
		}
		return ret;
	}
	public int saveNLS(Locale loc, final java.util.List entries) throws SQLException
	{
		java.util.List textEntries = new ArrayList();
		java.util.List fontEntries = new ArrayList();
		for (java.util.Iterator iter = entries.iterator(); iter.hasNext();) {
			NLSEntry entry = (NLSEntry) iter.next();
			if(entry instanceof TextNLSEntry){
				textEntries.add((TextNLSEntry)entry); 
			}else{
				fontEntries.add((FontNLSEntry)entry); 
			}
		}
		// Both tables are saved even when one list is empty, with the text save first. A save
		// holding only text entries therefore still clears that locale's font rows, because the
		// font table deletes before it checks for an empty list.
		return textTable.saveNLS(loc, textEntries) + fontTable.saveNLS(loc, fontEntries);
	}
	public int saveTextNLS(Locale loc, final java.util.List entries) throws SQLException
	{
		return textTable.saveNLS(loc, entries);
	}
	public int saveFontNLS(Locale loc, final java.util.List entries) throws SQLException
	{
		return fontTable.saveNLS(loc, entries);
	}
	public int deleteNLS(Locale loc) throws SQLException{ 
		return textTable.deleteNLS(loc) + fontTable.deleteNLS(loc);
	}

}
