package jet.webreport.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * A catalog loaded for a report is cached under its key: the same file state gives the same key
 * and ID, a new version or file time another.
 */
public class CatalogKeyImplTest {

	@Test
	public void theSameFileStateGivesTheSameKeyAndId() {
		CatalogKeyImpl a = new CatalogKeyImpl("/SampleReports/SampleReports.cat", 1, 1000L);
		CatalogKeyImpl b = new CatalogKeyImpl("/SampleReports/SampleReports.cat", 1, 1000L);
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		assertEquals(a.getID(), b.getID());

		// Only the file time differs here, and only the version in the next line. Either change
		// must give another ID, so a changed catalog file is not found under its old key.
		CatalogKeyImpl newer = new CatalogKeyImpl("/SampleReports/SampleReports.cat", 1, 2000L);
		CatalogKeyImpl version = new CatalogKeyImpl("/SampleReports/SampleReports.cat", 2, 1000L);
		assertFalse(a.equals(newer));
		assertFalse(a.getID().equals(newer.getID()));
		assertFalse(a.getID().equals(version.getID()));
	}

	@Test
	public void twoCatalogsWhoseKeysHashAlikeAreNotTheSame() {
		// The paths differ only in "Aa" and "BB", which hash alike as Java strings (65*31+97 =
		// 66*31+66 = 2112). Equals must still tell them apart.
		CatalogKeyImpl a = new CatalogKeyImpl("/SampleReports/Aa.cat", 1, 1000L);
		CatalogKeyImpl b = new CatalogKeyImpl("/SampleReports/BB.cat", 1, 1000L);
		assertEquals(a.hashCode(), b.hashCode());
		assertFalse(a.equals(b));
	}
}
