/*
 * Plain holder of a user's ID, full name and password.
 */
package com.ZenbeVex.filelocker;

public class UserInfo {
	public int ID;
	public String FullName;
	public String Password;
}
