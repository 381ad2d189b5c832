package com.obvivio.sso;

import java.util.Hashtable;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * 
 * Shares SSO objects between web contexts, keyed by session id.
 */
public class SSOContext
{
	/**
	 * key value of the SSO objects
	 */
	public static final String	ACTUATE_SSO_OBJECTS	= "AC_SSO_OBJECTS";
	/**
	 * key prefix of the diagnostic messages written to the output map
	 */
	public static final String	OUTPUT_SSO_OBJECTS	= "OUTPUT_SSO_OBJECTS_";
	private String				ssoContext			= null;
	private ServletContext		servletContext		= null;
	private HttpServletRequest	request				= null;

	/**
	 * Construct an SSO context
	 * 
	 * @param request
	 * @param ctx
	 */
	public SSOContext(HttpServletRequest request, String ctx)
	{
		this.request = request;
		if (ctx == null || ctx.length() <= 0)
		{
			// fall back to the request's own context path
			ctx = request.getContextPath();
		}
		ssoContext = ctx;
		// Looks up the other web context by path; the container may return null when cross-context
		// access is not allowed, and then setData and the getters fail softly.
		servletContext = request.getSession().getServletContext()
				.getContext(ssoContext);
	}

	/**
	 * Construct an SSO context
	 * 
	 * @param ctx
	 */
	public SSOContext(ServletContext ctx)
	{
		// This constructor leaves request null, so setData and the getters throw
		// NullPointerException when the context is present.
		servletContext = ctx;
	}

	/**
	 * @return the hash table in the shared key
	 */
	protected Hashtable getSharedHash()
	{
		return (Hashtable) servletContext.getAttribute(ACTUATE_SSO_OBJECTS);
	}

	public void removeData(String key)
	{

		Hashtable h = getSharedHash();
		if (h != null)
		{
			if (h.containsKey(key))
			{
				h.remove(key);
			}
		}
	}

	/**
	 * Set the data in the shared hashtable
	 * 
	 * @param o
	 * @return true if success, false if not
	 */
	public boolean setData(Object o)
	{
		if (servletContext == null)
		{
			return false;
		}
		// Entries are keyed by the caller's session id, so the other context must see the same id
		// for its lookup to match.
		String sessionid = request.getSession().getId();
		// The table is created lazily and published by the setAttribute below, under the context's
		// lock so that concurrent first writes share one table.
		synchronized (servletContext)
		{
			Hashtable h = getSharedHash();
			if (h == null)
			{
				h = new Hashtable();
			}
			// A session holds one object at a time; storing an IC response replaces an MC response
			// and the reverse.
			h.put(sessionid, o);
			servletContext.setAttribute(ACTUATE_SSO_OBJECTS, h);
		}
		return true;
	}

	/**
	 * Set the login response in the shared hashtable
	 * 
	 * @param o
	 * @return true if success, false if not
	 */
	public boolean setLoginResponse(Object o)
	{
		if (servletContext == null)
		{
			return false;
		}
		String sessionid = request.getSession().getId();
		synchronized (servletContext)
		{
			Hashtable h = getSharedHash();
			if (h == null)
			{
				h = new Hashtable();
			}
			h.put(sessionid, o);
			servletContext.setAttribute(ACTUATE_SSO_OBJECTS, h);
		}
		return true;
	}

	/**
	 * Get the login response for MC
	 * 
	 * @param outHash
	 * @return the login response for MC
	 */
	public MCLoginResponse getLoginResponse(Map outHash)
	{
		boolean hasOutHash = outHash != null;
		int i = 0;
		if (servletContext == null)
		{
			if (hasOutHash)
			{
				// Each message gets its own key, OUTPUT_SSO_OBJECTS plus a counter from 0, so
				// repeated diagnostics do not overwrite each other.
				outHash.put(OUTPUT_SSO_OBJECTS + (i++),
						"servlet context is null");
			}
			return null;
		}
		Hashtable h = getSharedHash();
		if (h != null)
		{
			Object o = h.get(request.getSession().getId());
			// A stored ICLoginResponse for the same session fails this check and yields null, not
			// an exception.
			if (o instanceof MCLoginResponse)
			{
				return (MCLoginResponse) o;
			}
			if (hasOutHash)
			{
				outHash.put(OUTPUT_SSO_OBJECTS + (i++),
						"shared object is not an instance of MCLoginResponse");
			}
		}
		else
		{
			if (hasOutHash)
			{
				outHash.put(OUTPUT_SSO_OBJECTS + (i++),
						"shared hash table is null");
			}
		}
		return null;
	}

	/**
	 * Get the login response for IC
	 * 
	 * @param outHash
	 * @return the login response for IC
	 */
	public ICLoginResponse getICLoginResponse(Map outHash)
	{
		boolean hasOutHash = outHash != null;
		int i = 0;
		if (servletContext == null)
		{
			if (hasOutHash)
			{
				outHash.put(OUTPUT_SSO_OBJECTS + (i++),
						"servlet context is null");
			}
			return null;
		}
		Hashtable h = getSharedHash();
		if (h != null)
		{
			Object o = h.get(request.getSession().getId());
			// A stored MCLoginResponse for the same session fails this check and yields null.
			if (o instanceof ICLoginResponse)
			{
				return (ICLoginResponse) o;
			}
			if (hasOutHash)
			{
				outHash.put(OUTPUT_SSO_OBJECTS + (i++),
						"shared object is not an instance of ICLoginResponse");
			}
		}
		else
		{
			if (hasOutHash)
			{
				outHash.put(OUTPUT_SSO_OBJECTS + (i++),
						"shared hash table is null");
			}
		}
		return null;
	}
}
