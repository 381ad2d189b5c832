package com.obvivio.sso;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * 
 * IC login response
 */
public class ICLoginResponse implements Serializable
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
	 * Response values, keyed by the names above
	 */
	private Hashtable	data	= new Hashtable();

	/**
	 * Changing this value makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 
	 * @return the valid roles
	 */
	public String[] getValidRoles()
	{
		// Returns null until setValidRoles has been called; a value of another type stored under
		// this key would raise ClassCastException here.
		return (String[]) data.get(VALID_ROLES);
	}

	public void setValidRoles(String[] validRoles)
	{
		// Hashtable rejects null values, so passing null throws NullPointerException instead of
		// clearing the entry.
		data.put(VALID_ROLES, validRoles);
	}

	/**
	 * 
	 * @return the user
	 */
	public User getUser()
	{
		// Null until setUser is called; the cast relies on setUser being the only writer of this
		// key.
		return (User) data.get(USER);
	}

	public void setUser(User user)
	{
		data.put(USER, user);
	}

	/**
	 * 
	 * @return the list of feature options
	 */
	public String[] getFeatureOptions()
	{
		return (String[]) data.get(FEATURE_OPTIONS);
	}

	/**
	 * set the feature options
	 * 
	 * @param featureOptions
	 */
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

	public void setAuthID(String authID)
	{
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

	public void setAdminRights(String adminRights)
	{
		data.put(ADMIN_RIGHTS, adminRights);
	}
}
