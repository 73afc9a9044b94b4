package jet.server.api.nls;

/**
 * Translation of one original text of a given NLSType. Equality and hash code use the type and the
 * key text only, so an entry built with the key as its value finds the stored translation.
 */
public class TextNLSEntry extends NLSEntry
{
	private static final long serialVersionUID = 1L;

	private NLSType type;
	private String keyText;
	private String valueText;

	public TextNLSEntry(NLSType type, String keyText, String valueText)
	{
		this.type = type;
		this.keyText = keyText;
		this.valueText = valueText;
	}

	public NLSType getType()
	{
		return type;
	}

	public String getKeyText()
	{
		return keyText;
	}

	public String getValueText()
	{
		return valueText;
	}

	public void setValueText(String valueText)
	{
		this.valueText = valueText;
	}

	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!(obj instanceof TextNLSEntry))
			return false;
		TextNLSEntry other = (TextNLSEntry) obj;
		// valueText is left out, so setValueText never moves an entry within a hash table.
		return type == other.type
				&& (keyText == null ? other.keyText == null : keyText.equals(other.keyText));
	}

	public int hashCode()
	{
		// A null type or key counts as 0, matching how equals treats nulls.
		return (type == null ? 0 : type.hashCode()) * 31
				+ (keyText == null ? 0 : keyText.hashCode());
	}
}
