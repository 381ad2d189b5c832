package com.obvivio.sso;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * 
 * MC login response
 */
public class MCLoginResponse implements Serializable
{

	private static final String VALID_ROLES = "ValidRoles";

	private static final String USER = "User";

	private static final String FEATURE_OPTIONS = "FeatureOptions";

	/**
	 * Auth ID
	 */
	private static final String AUTH_ID = "AuthId";

	/**
	 * Admin rights
	 */
	private static final String ADMIN_RIGHTS = "AdminRights";

	/**
	 * Every value stored here must be serializable, or serializing this response fails.
	 */
	private Hashtable data = new Hashtable();

	/**
	 * SerializableID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 
	 * @return the valid roles
	 */
	public String[] getValidRoles()
	{
		// Null until setValidRoles has been called; Hashtable lookups never return a stored null.
		return (String[]) data.get(VALID_ROLES);
	}

	/**
	 * set valid roles
	 * 
	 * @param validRoles
	 */
	public void setValidRoles(String[] validRoles)
	{
		// Hashtable rejects null values, so a null argument throws NullPointerException.
		data.put(VALID_ROLES, validRoles);
	}

	/**
	 * 
	 * @return the user
	 */
	public User getUser()
	{
		// Null until setUser is called; the cast depends on setUser being the only writer of this
		// key.
		return (User) data.get(USER);
	}

	/**
	 * set the user
	 * 
	 * @param user
	 */
	public void setUser(User user)
	{
		data.put(USER, user);
	}

	/**
	 * 
	 * @return the feature options
	 */
	public String[] getFeatureOptions()
	{
		return (String[]) data.get(FEATURE_OPTIONS);
	}

	public void setFeatureOptions(String[] featureOptions)
	{
		data.put(FEATURE_OPTIONS, featureOptions);
	}

	/**
	 * 
	 * @return the authentication ID
	 */
	public String getAuthID()
	{
		return (String) data.get(AUTH_ID);
	}

	/**
	 * set the authentication ID
	 * 
	 * @param authID
	 */
	public void setAuthID(String authID)
	{
		// A null authID throws NullPointerException because Hashtable rejects null values.
		data.put(AUTH_ID, authID);
	}

	/**
	 * 
	 * @return the admin rights
	 */
	public String getAdminRights()
	{
		return (String) data.get(ADMIN_RIGHTS);
	}

	/**
	 * set the admin rights
	 * 
	 * @param adminRights
	 */
	public void setAdminRights(String adminRights)
	{
		data.put(ADMIN_RIGHTS, adminRights);
	}
}
