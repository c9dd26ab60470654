/*
 * Drives registration, login with chat, the management centre, stored chat messages, and the
 * question and comment lists end to end under Robolectric. It checks portal requests and data
 * through PortalServer and chat through the shared XmppTool connection, and each test uses fresh
 * random phone numbers.
 */
package com.fenrotec.chengdujiazhengfuwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotec.chengdujiazhengfuwu.upload.CommentProducts;
import com.fenrotec.chengdujiazhengfuwu.upload.FenrotecProducts;
import com.xmpp.client.util.XmppTool;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import portal.PortalServer;

/** Jobs 7 to 11: register, log in with chat, the management centre, my questions and the comments on them. */
public class AccountTest extends AppTestBase {
	private static final Random RANDOM = new Random();

	@After
	public void closeChat() {
		// The XmppTool connection is static, so closing it here keeps one test's login from
		// carrying over into the next.
		XmppTool.closeConnection();
	}

	private static String newPhone() {
		// Gives eleven digits starting with 13; a draw of 234567890 gives 13334567890.
		return "13" + (100000000 + RANDOM.nextInt(900000000));
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	private static LoginActivity login(String phone, String code) throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.edittext1, phone);
		type(login, R.id.edittext2, code);
		login.findViewById(R.id.btlogin).performClick();
		// Runs the main looper until the login dialog has closed, after which the toast and any
		// started screen can be checked.
		waitFor(() -> !login.myDialog.isShowing());
		return login;
	}

	private static String ask(String url) throws Exception {
		// Returns only the first line of the reply; the friend's registration reply is then used
		// as its password.
		return new BufferedReader(new InputStreamReader(new URL(url).openStream())).readLine();
	}

	/** Sends chat messages to the phone's account; a null text sends a message without a body. */
	private static void chat(XMPPConnection from, String phone, String... texts) {
		for (String text : texts) {
			Message message = new Message(phone + "@portal.example", Message.Type.chat);
			message.setBody(text);
			from.sendPacket(message);
		}
	}

	private static String firstLine(Activity list, int text) {
		ListView liv = (ListView) list.findViewById(R.id.liv);
		// Builds row 0 straight from the adapter with no view to reuse, so the list must hold at
		// least one item.
		return ((TextView) liv.getAdapter().getView(0, null, liv).findViewById(text)).getText().toString();
	}

	@Test
	public void aNewPhoneRegistersLogsInChatsAndSeesItsQuestionsAndTheirComments() throws Exception {
		String phone = newPhone();
		RegisterPhone register = tap(open(MainActivity.class, new Intent()), R.id.button1);
		type(register, R.id.reg_phone, phone);
		LoginActivity login = tap(register, R.id.reg_button);
		// RegisterPhone sends the code in the intent, and the test reads it back from
		// LoginActivity's yan field.
		String code = login.yan;
		assertEquals("验证码" + code, toast());

		login = login(phone, code);
		assertEquals("登陆成功", toast());
		// After login, the shared connection is expected to be signed in as the phone's account
		// with the Smack resource.
		assertEquals(phone + "@portal.example/Smack", XmppTool.getConnection().getUser());
		assertTrue(PortalServer.requests.contains(
				"GET /comment/login_out.asp?landlogin=1&regid=1001&mobile=" + phone));
		// The controller is kept so the centre can be destroyed later in the test.
		ActivityController<BackStageActivity> centreScreen = Robolectric.buildActivity(BackStageActivity.class,
				shadowOf(login).getNextStartedActivity()).setup();
		BackStageActivity centre = centreScreen.get();

		String friend = newPhone();
		XMPPConnection other = new XMPPConnection(new ConnectionConfiguration("portal.example", 5222));
		other.connect();
		other.login(friend, ask("http://m.portal.example/comment/register.asp?mobiles=" + friend));
		// The middle message has no body; the test expects only the two bodies in msg, each
		// followed by a comma, and the sender without its resource in name.
		chat(other, phone, "你好", null, "明天上门");
		SharedPreferences offdata = centre.getSharedPreferences("offdata", Context.MODE_PRIVATE);
		waitFor(() -> "你好,明天上门,".equals(offdata.getString("msg", null)));
		assertEquals(friend + "@portal.example", offdata.getString("name", null));

		Publish2Activity publish = open(Publish2Activity.class, new Intent().putExtra("mobile", phone));
		type(publish, R.id.pub_title, "钟点工怎么收费？");
		type(publish, R.id.pub_content, "每周两次，每次三小时。");
		publish.findViewById(R.id.pub_button).performClick();
		// The test expects the new question at index 3 of the portal's question array; the friend
		// then answers it through the answer call.
		String id = PortalServer.data.getJSONArray("questions").getJSONObject(3).getString("id");
		ask("http://m.portal.example/comment/User_center_answer.asp?id=" + id + "&mobile=" + friend
				+ "&AnsContent=%E6%AF%8F%E5%B0%8F%E6%97%B6%E4%B8%89%E5%8D%81%E5%85%83");

		FenrotecProducts mine = tap(centre, R.id.button1);
		assertEquals("钟点工怎么收费？", firstLine(mine, R.id.area_title));
		assertEquals("评论(1)", firstLine(mine, R.id.area_pinglun));
		CommentProducts comments = tap(centre, R.id.button2);
		assertEquals("每小时三十元", firstLine(comments, R.id.comment_content));

		centre.findViewById(R.id.logout).performClick();
		// Logging out is expected to remove the stored phone number and close the centre.
		assertNull(centre.getSharedPreferences("data.db", Context.MODE_PRIVATE).getString("phonenumber", null));
		assertTrue(centre.isFinishing());

		centreScreen.destroy();
		// Once the centre is destroyed, two more messages still reach the shared connection, which
		// this latch counts, but the stored msg must stay as it was.
		CountDownLatch received = new CountDownLatch(2);
		XmppTool.getConnection().addPacketListener(packet -> received.countDown(), new MessageTypeFilter(Message.Type.chat));
		chat(other, phone, "后天", "再见");
		assertTrue(received.await(10, TimeUnit.SECONDS));
		assertEquals("你好,明天上门,", offdata.getString("msg", null));
		other.disconnect();
	}

	@Test
	public void aWrongCodeOrAMalformedPhoneDoesNotLogIn() throws Exception {
		// One try uses a wrong code with a well-formed number and the other a seven-digit number;
		// each expects its own toast and no next screen.
		String[][] tries = { { "13800000001", "654321", "登陆失败！" }, { "1380000", "123456", "登陆失败！,输入正确格式的手机号" } };
		for (String[] t : tries) {
			LoginActivity login = login(t[0], t[1]);
			assertEquals(t[2], toast());
			assertNull(shadowOf(login).getNextStartedActivity());
		}
	}

	@Test
	public void aPhoneThePortalRefusesGetsNoCode() throws Exception {
		RegisterPhone register = open(RegisterPhone.class, new Intent());
		// The portal is expected to refuse this number, so RegisterPhone gets no usable code and
		// stays open.
		type(register, R.id.reg_phone, "12345");
		register.findViewById(R.id.reg_button).performClick();
		assertEquals("获取验证码失败，请输入正确格式的手机号", toast());
		assertNull(shadowOf(register).getNextStartedActivity());
	}
}
