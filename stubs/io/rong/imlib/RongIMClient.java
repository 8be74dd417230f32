// Stand-in for the RongCloud IM client (not served here; its cloud server is not rebuilt).
// It keeps a client's state: connect needs init and a token (with no server to look a token up,
// the token stands for the user id), and only a joined chat room takes messages.
// The receive listener is public so that a run, playing the server, can hand it a message.
package io.rong.imlib;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {
	public enum ErrorCode {
		NOT_INIT(-1), TOKEN_INCORRECT(31004), NOT_CONNECTED(30001), NOT_IN_CHATROOM(23408);

		private final int value;

		ErrorCode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	public static abstract class ConnectCallback {
		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class OperationCallback {
		public abstract void onSuccess();

		public abstract void onError(ErrorCode errorCode);
	}

	public static OnReceiveMessageListener receiveMessageListener;
	private static final RongIMClient client = new RongIMClient();
	private String appKey;
	private String userId;
	private final Set<String> chatRooms = new HashSet<String>();

	public static void init(Context context, String appKey) {
		client.appKey = appKey;
	}

	public static RongIMClient getInstance() {
		return client;
	}

	public static RongIMClient connect(String token, ConnectCallback callback) {
		if (client.appKey == null) {
			callback.onError(ErrorCode.NOT_INIT);
		} else if (token == null || token.isEmpty()) {
			callback.onError(ErrorCode.TOKEN_INCORRECT);
		} else {
			client.userId = token;
			callback.onSuccess(client.userId);
		}
		return client;
	}

	public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		receiveMessageListener = listener;
	}

	public void joinChatRoom(String roomId, int defMessageCount, OperationCallback callback) {
		if (userId == null) {
			callback.onError(ErrorCode.NOT_CONNECTED);
			return;
		}
		chatRooms.add(roomId);
		callback.onSuccess();
	}

	public void quitChatRoom(String roomId, OperationCallback callback) {
		if (chatRooms.remove(roomId))
			callback.onSuccess();
		else
			callback.onError(ErrorCode.NOT_IN_CHATROOM);
	}

	public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
			OperationCallback callback) {
		if (!chatRooms.contains(targetId)) {
			callback.onError(ErrorCode.NOT_IN_CHATROOM);
			return;
		}
		Log.i("RongIMClient", "sent to " + type + " " + targetId + ": " + content);
		callback.onSuccess();
	}
}
