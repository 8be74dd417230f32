// Stand-in for the RongCloud IM client (not served here; its cloud server is not rebuilt).
package io.rong.imlib.model;

public class Conversation {
	public enum ConversationType {
		PRIVATE, CHATROOM
	}
}
