/*
 * Lists four text kinds, each bound to a fixed integer code, and looks a code back up to its
 * constant.
 */
package jet.server.db.nls;

/**
 * nls type
 */
public enum NLSType {
    LABEL(0),
    COLUMN(1),
    PROMPT(2),
    TOC(3);

    public static final int LABEL_ID = 0;
    public static final int COLUMN_ID = 1;
    public static final int PROMPT_ID = 2;
    public static final int TOC_ID = 3;
    /**
     * FONT_ID has no constant, so fromTypeValue(4) returns null, as it does for any code other
     * than 0 to 3.
     */
    public static final int FONT_ID = 4;

    private final int value;

    private NLSType(final int id) {
        value = id;
    }

    public int getTypeValue() {
        return value;
    }

    public static NLSType fromTypeValue(final int value) {
        NLSType ret = null;
        for (NLSType type : NLSType.values()) {
            if (type.value == value) {
                ret = type;
                break;
            }
        }
        return ret;
    }
}
