/*
 * Starts the example server on a free port before each test and stops it after, then calls it over
 * HTTP with a client whose CookieManager keeps the session cookie, so successive requests to
 * /login and /console belong to one session. The tests check the values read back from /console,
 * the diagnostics printed for a wrong response type, no login or an unknown context, and logout.
 * The last test skips HTTP: proxies act as two requests and a shared ServletContext whose
 * getAttribute is slow, and two threads store at once.
 */
package com.obvivio.sso;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The example's two contexts over HTTP, with a browser's cookie jar, and concurrent first stores.
 */
public class SSOExampleTest
{
	/**
	 * SIGN_IN targets "/console" as the sso context; VALUES is the line print writes for these
	 * parameters, ending with println's newline.
	 */
	private static final String	SIGN_IN	= "?sso=/console&auth=A1&roles=r1,r2&admin=yes&features=f1,f2";
	private static final String	VALUES	= "auth=A1 roles=r1,r2 admin=yes features=f1,f2\n";

	private Server				server;
	/**
	 * JUnit makes a new instance per test method, so each test gets its own client and cookie jar
	 * and no session carries over.
	 */
	private HttpClient			client	= HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	@Before
	public void start() throws Exception
	{
		server = SSOExample.start(0);
	}

	@After
	public void stop() throws Exception
	{
		server.stop();
	}

	private String get(String path) throws Exception
	{
		// The connector was opened on port 0, so the port it actually bound is read back here.
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path)).build();
		return client.send(request, HttpResponse.BodyHandlers.ofString()).body();
	}

	@Test
	public void icLoginIsSharedWithTheConsole() throws Exception
	{
		// Before any login the lookup stores nothing and only the diagnostic key
		// OUTPUT_SSO_OBJECTS_0 is printed.
		assertEquals("OUTPUT_SSO_OBJECTS_0=shared hash table is null\n", get("/console/ic"));
		assertEquals("stored\n", get("/login/ic" + SIGN_IN));
		assertEquals(VALUES, get("/console/ic"));
		// The session now holds an IC response, so asking for an MC one gives null and a type
		// diagnostic.
		assertEquals("OUTPUT_SSO_OBJECTS_0=shared object is not an instance of MCLoginResponse\n",
				get("/console/mc"));
	}

	@Test
	public void mcLoginIsSharedWithTheConsole() throws Exception
	{
		assertEquals("stored\n", get("/login/mc" + SIGN_IN));
		assertEquals(VALUES, get("/console/mc"));
		assertEquals("OUTPUT_SSO_OBJECTS_0=shared object is not an instance of ICLoginResponse\n",
				get("/console/ic"));
	}

	@Test
	public void logoutRemovesTheLogin() throws Exception
	{
		get("/login/ic" + SIGN_IN);
		// The logout request carries the same session cookie as the login, so it removes that
		// session's entry.
		assertEquals("removed\n", get("/console/logout"));
		// The message after removal differs from the one seen before any login in the first test.
		assertEquals("OUTPUT_SSO_OBJECTS_0=shared object is not an instance of ICLoginResponse\n",
				get("/console/ic"));
	}

	@Test
	public void missingContextStoresAndFindsNothing() throws Exception
	{
		// "/nowhere" matches no context, so the store fails and the read reports a null servlet
		// context.
		assertEquals("not stored\n", get("/login/ic?sso=/nowhere&auth=A1&roles=r1&admin=no&features=f1"));
		assertEquals("OUTPUT_SSO_OBJECTS_0=servlet context is null\n", get("/console/ic?sso=/nowhere"));
	}

	/**
	 * Two sessions store their first login at once into a context whose getAttribute is slow; both
	 * must end up in the one shared table.
	 */
	@Test
	public void concurrentFirstStoresKeepBothSessions() throws Exception
	{
		// A ConcurrentHashMap lets both threads put and get attributes without extra locking.
		Map<Object, Object> attributes = new ConcurrentHashMap<>();
		ServletContext shared = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ServletContext.class }, (proxy, method, args) -> {
					switch (method.getName())
					{
					case "getAttribute":
						Object value = attributes.get(args[0]);
						Thread.sleep(200);
						return value;
					case "setAttribute":
						return attributes.put(args[0], args[1]);
					default:
						return proxy;
					}
				});
		// Two threads with session ids s1 and s2 store an IC and an MC response into the same
		// shared context.
		Thread ic = new Thread(() -> new SSOContext(request("s1", shared), "/console")
				.setLoginResponse(new ICLoginResponse()));
		Thread mc = new Thread(() -> new SSOContext(request("s2", shared), "/console").setData(new MCLoginResponse()));
		ic.start();
		mc.start();
		// Both joins finish before the table is read, so it reflects both stores.
		ic.join();
		mc.join();
		// Two entries, one per session id; a count of 1 would mean one store's table replaced the
		// other's.
		assertEquals(2, ((Hashtable) attributes.get(SSOContext.ACTUATE_SSO_OBJECTS)).size());
	}

	/**
	 * @return a request whose session has the id and whose context finds the shared one
	 */
	private static HttpServletRequest request(String id, ServletContext shared)
	{
		// One proxy implements both interfaces: getSession returns the proxy itself as the
		// session, getId returns the given id, and any other call returns the shared context.
		return (HttpServletRequest) Proxy.newProxyInstance(SSOExampleTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class, HttpSession.class },
				(proxy, method, args) -> method.getName().equals("getSession") ? proxy
						: method.getName().equals("getId") ? id : shared);
	}
}
