/*
 * Checks that an ICLoginResponse and an MCLoginResponse, each filled with a User, roles, features,
 * an auth id and admin rights, come back from Java serialization with every value equal to what
 * was set.
 */
package com.obvivio.sso;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class LoginResponseTest
{
	private static final String[]	ROLES		= { "r1", "r2" };
	private static final String[]	FEATURES	= { "f1", "f2" };

	/**
	 * Writes the object into an in-memory buffer and reads a new object back from those bytes; a
	 * non-transient field that is not Serializable would make writeObject throw
	 * NotSerializableException and fail the test.
	 */
	private static Object roundTrip(Object o) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream in try-with-resources flushes its buffered data into the byte array
		// before toByteArray reads it.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes))
		{
			out.writeObject(o);
		}
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	@Test
	public void bothResponsesSurviveSerialization() throws Exception
	{
		ICLoginResponse ic = new ICLoginResponse();
		ic.setUser(new User());
		ic.setValidRoles(ROLES);
		ic.setFeatureOptions(FEATURES);
		ic.setAuthID("A1");
		ic.setAdminRights("yes");
		ic = (ICLoginResponse) roundTrip(ic);
		assertNotNull(ic.getUser());
		// assertArrayEquals compares element by element, so the arrays pass even though they are
		// new instances after the round trip.
		assertArrayEquals(ROLES, ic.getValidRoles());
		assertArrayEquals(FEATURES, ic.getFeatureOptions());
		assertEquals("A1", ic.getAuthID());
		assertEquals("yes", ic.getAdminRights());

		MCLoginResponse mc = new MCLoginResponse();
		mc.setUser(new User());
		mc.setValidRoles(ROLES);
		mc.setFeatureOptions(FEATURES);
		mc.setAuthID("A2");
		mc.setAdminRights("no");
		mc = (MCLoginResponse) roundTrip(mc);
		assertNotNull(mc.getUser());
		assertArrayEquals(ROLES, mc.getValidRoles());
		assertArrayEquals(FEATURES, mc.getFeatureOptions());
		assertEquals("A2", mc.getAuthID());
		assertEquals("no", mc.getAdminRights());
	}
}
