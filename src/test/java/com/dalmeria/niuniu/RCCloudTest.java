/*
 * Drives RCCloud's sign-in, chat-room voice and receive paths against the RongIMClient stub, then
 * checks the Lua callbacks that the bridge stub logs. Sign-in needs a non-empty token, because the
 * stub's connect rejects an empty one. Voice is sent only while the room joined with enterClubRoom
 * is still joined.
 */
package com.dalmeria.niuniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.VoiceMessage;

public class RCCloudTest extends AppTestBase {
	/**
	 * Room descriptor passed to enter, stop and quit; club-1 is also the target id of the received
	 * messages below.
	 */
	private static final String ROOM = json("{'roomId':'club-1'}");

	private void signIn(String token) {
		RCCloud.initWithAppKeyAndUid(json("{'appKey':'key','uid':'u1','token':'" + token + "'}"));
		lua();
	}

	@Test
	public void signInNeedsAToken() {
		AppActivity.rcOk = false;
		signIn("");
		assertFalse(Helper.getRCOk());
		signIn("u1");
		assertTrue(Helper.getRCOk());
	}

	@Test
	public void voiceGoesToTheJoinedRoomOnly() {
		signIn("u1");
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		RCCloud.enterClubRoom(ROOM, 7);
		RCCloud.startRecord();
		RCCloud.cancelRecord();
		RCCloud.startRecord();
		lua();
		RCCloud.stopRecord(ROOM, 8);
		RCCloud.quitClubRoom(ROOM);
		RCCloud.startRecord();
		RCCloud.stopRecord(ROOM, 9);
		// Entering gives callback 7 a 0. The recording made after the cancel reaches callback 8
		// with 0 and is then released. After the quit, callback 9 gets 23408, the stub's
		// NOT_IN_CHATROOM value. Only one message is logged as sent.
		assertEquals(Arrays.asList("call 7 0", "call 8 0", "release 8", "call 9 23408", "release 9"), lua());
		assertEquals(1, messages("RongIMClient").size());
	}

	@Test
	public void receivedVoiceReachesTheRoomsCallback() throws Exception {
		signIn("u1");
		RCCloud.enterClubRoom(ROOM, 7);
		lua();
		ShadowLog.clear();
		RongIMClient.OnReceiveMessageListener listener = RongIMClient.receiveMessageListener;
		// Content that is not a VoiceMessage must make the listener return false.
		assertFalse(listener.onReceived(new Message(Conversation.ConversationType.CHATROOM, "club-1", "u2",
				new MessageContent() {}), 0));
		listener.onReceived(new Message(Conversation.ConversationType.CHATROOM, "club-1", "u2",
				VoiceMessage.obtain(Uri.parse("file:///voice/9.amr"), 4)), 0);
		String call = lua().get(0);
		assertEquals("call 7 ", call.substring(0, 7));
		JSONObject voice = new JSONObject(call.substring(7));
		assertEquals(Arrays.asList("u2", "/voice/9.amr", 4), Arrays.asList(voice.get("sender"), voice.get("path"),
				voice.get("length")));
	}
}
