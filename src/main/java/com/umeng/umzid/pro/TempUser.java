/*
 * Holds a temporary user's suid, username and bound name, set only in the constructor; suid and
 * bindedName have getters and all three appear in toString.
 */
package com.umeng.umzid.pro;

public class TempUser {
	
	private String suid;
	/**
	 * Has no getter, so it is visible only through toString.
	 */
	private String username;
	private String bindedName;
	
	public String getBindedName() {
		return bindedName;
	}


	public TempUser(String suid, String username, String bindedName) {
		super();
		this.suid = suid;
		this.username = username;
		this.bindedName = bindedName;
	}


	public String getSuid() {
		return suid;
	}


	@Override
	public String toString() {
		// Null fields print as the text null, for example "TempUser [suid=null, username=a,
		// bindedName=null]".
		return "TempUser [suid=" + suid + ", username=" + username
				+ ", bindedName=" + bindedName + "]";
	}

	
	
}
