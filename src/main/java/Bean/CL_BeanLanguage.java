package Bean;

/**
 * One record of LANGUAGES.XML.
 */
public class CL_BeanLanguage
{
	/**
	 * Stays 0 when a record has no LAN_ID, the same ID as the first language.
	 */
	private int m_iID = 0;
	private String m_sCode = "";
	private String m_sCountry = "";
	/**
	 * Kept when a record has no LAN_ENCODING.
	 */
	private String m_sEncoding = "UTF-8";

	public int getID() { return m_iID; }
	public void setID(int _iID) { m_iID = _iID; }
	/** @return the LANG value, also the suffix of TRANSLATIONS_<code>.XML. */
	public String getCode() { return m_sCode; }
	public void setCode(String _sCode) { m_sCode = _sCode; }
	/** @return the name shown in the language lists. */
	public String getCountry() { return m_sCountry; }
	public void setCountry(String _sCountry) { m_sCountry = _sCountry; }
	/** @return the encoding of the translation file. */
	public String getEncoding() { return m_sEncoding; }
	public void setEncoding(String _sEncoding) { m_sEncoding = _sEncoding; }
}
