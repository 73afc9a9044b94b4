package jet.server.jrc.resource.nls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Locale;
import java.util.Properties;

import jet.server.ReportHomeFixture;
import jet.server.intf.resource.NLSManager;
import jet.server.jrc.security.UserDataToolkit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Font maps of the server's NLS: saved to the report home and read back by a new manager.
 */
public class NLSManagerImplTest {

    @BeforeClass
    public static void start() throws Exception {
        ReportHomeFixture.start();
    }

    @Test
    public void fontMapIsSavedAndReadBack() throws Exception {
        NLSManager nls = UserDataToolkit.getNLSManager();
        NLSFontMap map = new NLSFontMap(Locale.FRANCE, "ISO-8859-1");
        map.addFontInfo(new NLSFontInfo("Arial", 12, "Helvetica", 14, false, false));
        map.addFontInfo(new NLSFontInfo("Times & Co", 0, "Serif", 2, true, true));
        nls.setFontMap(map, "admin");

        // A new manager, so the map is read from the report home and not from the manager that
        // saved it.
        NLSFontMap read = new NLSManagerImpl().getFontMap(Locale.FRANCE, "admin");
        assertEquals("ISO-8859-1", read.getEncoding());
        assertEquals(2, read.getFontInfos().size());
        // Font infos are keyed by face and size, with a size of 0 as "*": "Times & Co" at 0 is
        // "Times & Co_*".
        NLSFontInfo times = (NLSFontInfo) read.getFontInfos().get("Times & Co_*");
        assertEquals("Serif", times.getTargetFontFace());
        assertEquals(2, times.getTargetFontSize());

        // the map as the pages use it: original face and size to target face, size and relative flag
        Properties info = NLSUtil.getFontMapInfo(Locale.FRANCE);
        // Values are target face, size and relative flag joined by "_": Arial 12 maps to
        // "Helvetica_14_false".
        assertEquals("Helvetica_14_false", info.getProperty("Arial_12"));
        assertEquals("Serif_2_true", info.getProperty("Times & Co_*"));

        nls.removeFontMap(Locale.FRANCE, "admin");
        assertNull(new NLSManagerImpl().getFontMap(Locale.FRANCE, "admin"));
    }
}
