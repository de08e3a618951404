/*
 * Holds one user's account fields; email and password start out empty.
 */
package com.lanvazo.database;

public class UsersContainer {
		
	public int m_seq = 0;
	public long userid;
	public String email = "";
	public String password = "";
	public boolean useyn;

}
