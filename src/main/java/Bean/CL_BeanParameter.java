/*
 * Name and value of one parameter record, set once by the constructor; there are no setters, as
 * CL_Parameters.selectAll builds them.
 */
package Bean;

/**
 * One record of PARAMETERS.XML.
 */
public class CL_BeanParameter
{
	private String m_sName = "";
	private String m_sValue = "";

	public CL_BeanParameter(String _sName, String _sValue)
	{
		m_sName = _sName;
		m_sValue = _sValue;
	}

	public String getName() { return m_sName; }
	public String getValue() { return m_sValue; }
}
