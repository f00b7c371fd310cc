package Bean;

/**
 * One record of the downloaded list read by CL_Pirates.
 */
public class CL_BeanPirate
{
	/**
	 * Null until setUser is called.
	 */
	private String m_sUser = null;

	public String getUser() { return m_sUser; }
	public void setUser(String _sUser) { m_sUser = _sUser; }
}
