package com.obvivio.sso;

import static org.junit.Assert.assertEquals;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The example's two contexts over HTTP, with a browser's cookie jar.
 */
public class SSOExampleTest
{
	private static final String	SIGN_IN	= "?sso=/console&auth=A1&roles=r1,r2&admin=yes&features=f1,f2";
	private static final String	VALUES	= "auth=A1 roles=r1,r2 admin=yes features=f1,f2\n";

	private Server				server;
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
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path)).build();
		return client.send(request, HttpResponse.BodyHandlers.ofString()).body();
	}

	@Test
	public void icLoginIsSharedWithTheConsole() throws Exception
	{
		assertEquals("OUTPUT_SSO_OBJECTS_0=shared hash table is null\n", get("/console/ic"));
		assertEquals("stored\n", get("/login/ic" + SIGN_IN));
		assertEquals(VALUES, get("/console/ic"));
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
		assertEquals("removed\n", get("/console/logout"));
		assertEquals("OUTPUT_SSO_OBJECTS_0=shared object is not an instance of ICLoginResponse\n",
				get("/console/ic"));
	}

	@Test
	public void missingContextStoresAndFindsNothing() throws Exception
	{
		assertEquals("not stored\n", get("/login/ic?sso=/nowhere&auth=A1&roles=r1&admin=no&features=f1"));
		assertEquals("OUTPUT_SSO_OBJECTS_0=servlet context is null\n", get("/console/ic?sso=/nowhere"));
	}
}
