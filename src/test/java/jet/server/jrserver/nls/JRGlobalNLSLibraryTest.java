/*
 * Checks the report server's global NLS library through the instance the fixture's server holds,
 * and through newly constructed JRGlobalNLSLibrary objects that pick up saved state. A text entry
 * written through the shared library must be readable from a new library and gone again after it
 * is removed. Font maps stored through the NLS manager for the admin user must appear in a library
 * built afterwards. Both tests undo their changes in finally, because the shared library and the
 * stored maps outlive each test.
 */
package jet.server.jrserver.nls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Locale;

import jet.server.ReportHomeFixture;
import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.GlobalNLSLibrary;
import jet.server.api.nls.NLSType;
import jet.server.api.nls.TextNLSEntry;
import jet.server.intf.resource.NLSManager;
import jet.server.jrc.resource.nls.NLSFontInfo;
import jet.server.jrc.resource.nls.NLSFontMap;
import jet.server.jrc.security.UserDataToolkit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The global NLS library of the report server (made in JRRptServer.start): texts kept in the
 * global NLS table and read by a new library, and the report home's font maps taken in at start.
 */
public class JRGlobalNLSLibraryTest {

    /**
     * Set once before the tests run, from the running server, and shared by both tests.
     */
    private static GlobalNLSLibrary library;

    @BeforeClass
    public static void start() throws Exception {
        library = ReportHomeFixture.server().getGlobalNLSLibrary();
    }

    @Test
    public void textsAreKeptInTheGlobalTable() throws Exception {
        Locale locale = Locale.CANADA_FRENCH;
        try {
            library.updateTextNLSEntry(locale, new TextNLSEntry(NLSType.LABEL, "Region", "R\u00e9gion"));
            assertTrue(library.containsLocale(locale));
            // A new library is built for the read, so the value has to come from what the library
            // loads at construction and not from the shared instance's memory.
            TextNLSEntry read = new JRGlobalNLSLibrary().getTextNLSEntry(locale, NLSType.LABEL, "Region");
            assertEquals("R\u00e9gion", read.getValueText());

            // The entry passed for removal has an empty value text, and the test expects removal
            // to succeed all the same; afterwards a new library finds no entry.
            assertTrue(library.removeTextNLSEntry(locale, new TextNLSEntry(NLSType.LABEL, "Region", "")));
            assertNull(new JRGlobalNLSLibrary().getTextNLSEntry(locale, NLSType.LABEL, "Region"));
        } finally {
            library.removeLocale(locale);
        }
    }

    @Test
    public void fontMapsOfTheReportHomeAreTakenInAtStart() throws Exception {
        NLSManager nls = UserDataToolkit.getNLSManager();
        NLSFontMap german = new NLSFontMap(Locale.GERMANY, "ISO-8859-1");
        // Arguments are original face and size, then target face and size, with both flags false;
        // the four assertions below read those values back in that order.
        german.addFontInfo(new NLSFontInfo("Arial", 10, "Helvetica", 12, false, false));
        NLSFontMap italian = new NLSFontMap(Locale.ITALY, "ISO-8859-1");
        italian.addFontInfo(new NLSFontInfo("Courier", 9, "Monospaced", 11, false, false));
        nls.setFontMap(german, "admin");
        nls.setFontMap(italian, "admin");
        // Declared outside the try so the finally block removes locales only when construction
        // succeeded.
        JRGlobalNLSLibrary started = null;
        try {
            started = new JRGlobalNLSLibrary();
            List fonts = started.getLocaleFonts(Locale.GERMANY);
            assertEquals(1, fonts.size());
            FontNLSEntry font = (FontNLSEntry) fonts.get(0);
            assertEquals("Arial", font.getOrginalFace());
            assertEquals(10, font.getOrginalSize());
            assertEquals("Helvetica", font.getTargetFace());
            assertEquals(12, font.getTargetSize());
            assertEquals(1, started.getLocaleFonts(Locale.ITALY).size());
        } finally {
            // Font maps are removed from the NLS manager and the locales from the started library,
            // so neither test state reaches the next test.
            nls.removeFontMap(Locale.GERMANY, "admin");
            nls.removeFontMap(Locale.ITALY, "admin");
            if (started != null) {
                started.removeLocale(Locale.GERMANY);
                started.removeLocale(Locale.ITALY);
            }
        }
    }
}
