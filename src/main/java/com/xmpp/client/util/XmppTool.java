/*
 * Holds one shared chat connection: getConnection opens and connects it on first use, and
 * closeConnection disconnects it and clears it so that the next call opens a new one.
 */
package com.xmpp.client.util;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

//聊天服务器的连接，整个应用共用一个
public class XmppTool {
	private static XMPPConnection con = null;

	private static void openConnection() {
		try {
			ConnectionConfiguration connConfig = new ConnectionConfiguration("portal.example", 5222);
			con = new XMPPConnection(connConfig);
			con.connect();
		} catch (XMPPException xe) {
			xe.printStackTrace();
		}
	}

	public static XMPPConnection getConnection() {
		if (con == null) {
			openConnection();
		}
		return con;
	}

	public static void closeConnection() {
		if (con != null) {
			con.disconnect();
			con = null;
		}
	}
}
