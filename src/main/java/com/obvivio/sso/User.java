package com.obvivio.sso;

import java.io.Serializable;

/**
 * 
 * The signed-in user held by the IC and MC login responses
 */
public class User implements Serializable
{
	/**
	 * SerializableID
	 */
	private static final long serialVersionUID = 1L;
}
