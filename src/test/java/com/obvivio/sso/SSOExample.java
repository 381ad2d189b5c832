/*
 * Runs an embedded Jetty server with two servlet contexts, /login and /console, each sending every
 * path to this servlet. A GET under /login builds an IC or MC login response from query parameters
 * and stores it through an SSOContext made from the request and the sso parameter. A GET under
 * /console reads it back the same way and prints its values, or prints the entries the lookup left
 * in a diagnostics map. /console/logout removes the entry for the session id through the
 * SSOContext of its own servlet context.
 */
package com.obvivio.sso;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * 
 * Example: two web contexts of one embedded Jetty, /login and /console, share a login response
 * through SSOContext.
 */
public class SSOExample extends HttpServlet
{
	private static final long serialVersionUID = 1L;

	/**
	 * Start the example
	 * 
	 * @param port
	 *            the port, 0 for any free one
	 * @return the started server
	 * @throws Exception
	 */
	public static Server start(int port) throws Exception
	{
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		// Port 0 lets the operating system pick a free port; the test reads the chosen port back
		// from the connector after start.
		connector.setPort(port);
		server.addConnector(connector);
		ContextHandlerCollection contexts = new ContextHandlerCollection();
		for (String path : new String[] { "/login", "/console" })
		{
			// SESSIONS gives the context a session handler, which getSessionHandler below and
			// request.getSession in doGet rely on.
			ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
			context.setContextPath(path);
			// one session cookie for both contexts, so both see the same session id
			context.getSessionHandler().getSessionCookieConfig().setPath("/");
			// Both contexts map the same servlet class but each has its own ServletContext and
			// servlet instance.
			context.addServlet(SSOExample.class, "/*");
			contexts.addHandler(context);
		}
		server.setHandler(contexts);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception
	{
		// The port comes from the system property "port", or 8080 if it is unset; join blocks
		// until the server stops.
		start(Integer.getInteger("port", 8080)).join();
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		response.setContentType("text/plain");
		PrintWriter out = response.getWriter();
		// The path info is the part after the context path, e.g. "/console" plus "/ic" gives
		// "/console/ic".
		String path = request.getContextPath() + request.getPathInfo();
		if (path.equals("/console/logout"))
		{
			// Logout keys the removal by the current session id; getSession creates a session if
			// the request has none.
			new SSOContext(getServletContext()).removeData(request.getSession().getId());
			out.println("removed");
			return;
		}
		// The sso parameter names the target context path, "/console" in the tests; "/nowhere"
		// leads to "not stored" and a "servlet context is null" diagnostic.
		SSOContext sso = new SSOContext(request, request.getParameter("sso"));
		// A TreeMap prints any diagnostic entries the lookups add in key order.
		Map map = new TreeMap();
		switch (path)
		{
		case "/login/ic":
			ICLoginResponse ic = new ICLoginResponse();
			ic.setUser(new User());
			ic.setAuthID(request.getParameter("auth"));
			// split(",") turns "r1,r2" into {"r1", "r2"}.
			ic.setValidRoles(request.getParameter("roles").split(","));
			ic.setAdminRights(request.getParameter("admin"));
			ic.setFeatureOptions(request.getParameter("features").split(","));
			// The IC response is stored with setLoginResponse and the MC one with setData; the
			// boolean result picks the reply "stored" or "not stored".
			out.println(sso.setLoginResponse(ic) ? "stored" : "not stored");
			break;
		case "/login/mc":
			MCLoginResponse mc = new MCLoginResponse();
			mc.setUser(new User());
			mc.setAuthID(request.getParameter("auth"));
			mc.setValidRoles(request.getParameter("roles").split(","));
			mc.setAdminRights(request.getParameter("admin"));
			mc.setFeatureOptions(request.getParameter("features").split(","));
			out.println(sso.setData(mc) ? "stored" : "not stored");
			break;
		case "/console/ic":
			ICLoginResponse icRead = sso.getICLoginResponse(map);
			// A null result prints no values; the reason is left in the map, as in the test where
			// a read before any login reports "shared hash table is null".
			if (icRead != null)
			{
				print(out, icRead.getAuthID(), icRead.getValidRoles(), icRead.getAdminRights(),
						icRead.getFeatureOptions());
			}
			break;
		case "/console/mc":
			MCLoginResponse mcRead = sso.getLoginResponse(map);
			if (mcRead != null)
			{
				print(out, mcRead.getAuthID(), mcRead.getValidRoles(), mcRead.getAdminRights(),
						mcRead.getFeatureOptions());
			}
			break;
		default:
			// The return skips printing the map after the 404.
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// the diagnostics of a lookup that found no response
		map.forEach((key, value) -> out.println(key + "=" + value));
	}

	/**
	 * Prints the four values on one line, e.g. "auth=A1 roles=r1,r2 admin=yes features=f1,f2", the
	 * form the test compares.
	 */
	private static void print(PrintWriter out, String auth, String[] roles, String admin, String[] features)
	{
		out.println("auth=" + auth + " roles=" + String.join(",", roles) + " admin=" + admin + " features="
				+ String.join(",", features));
	}
}
