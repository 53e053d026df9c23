/*
 * Holds a partner id and account as one serializable value, so the pair can travel in an Intent
 * extra between activities.
 */
package info;

import java.io.Serializable;

/**
 * The merchant's Alipay partner id and account, as the server answers them. Act_User_Pay hands it to
 * the payment screen as the extra "AGENT_INFO".
 */
public class Info_AgentZFBInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pid;
	private String account;

	public Info_AgentZFBInfo(String pid, String account) {
		this.pid = pid;
		this.account = account;
	}
}
