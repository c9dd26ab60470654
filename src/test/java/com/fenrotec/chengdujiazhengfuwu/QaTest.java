/*
 * Checks the question board reached by the home screen's yun_btn. Choosing a category in the
 * spinner reloads the question list, and a question opens ProDetail with its title, date, author,
 * comment count and page. Tapping the count opens CommentPl. Commenting and publishing both first
 * demand a login, which redirects to LoginActivity, and afterwards store what was written at the
 * portal. Stopping the portal must leave the board open with empty lists.
 */
package com.fenrotec.chengdujiazhengfuwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrotec.chengdujiazhengfuwu.adapters.ArticleItem;
import com.fenrotec.chengdujiazhengfuwu.adapters.CommentItem;

import org.junit.Test;

import portal.PortalServer;

/** Jobs 12 to 15: the Q&A categories and questions, publishing, a question's page, its comments. */
public class QaTest extends AppTestBase {
	private Proclass questions() throws Exception {
		return tap(open(MainActivity.class, new Intent()), R.id.yun_btn);
	}

	private static ListView list(Proclass qa) {
		return (ListView) qa.findViewById(R.id.lv_lawonline_list);
	}

	/**
	 * Selecting an item only schedules the selection callback. Idling the main looper runs it, so
	 * the list reflects the new category before the caller asserts.
	 */
	private static void choose(Proclass qa, int position) {
		((Spinner) qa.findViewById(R.id.spinner)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(ProDetail detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void categoriesFillTheListAndAQuestionOpensWithItsComments() throws Exception {
		Proclass qa = questions();
		Spinner spinner = (Spinner) qa.findViewById(R.id.spinner);
		// The spinner holds four categories; position 3 has no questions, so its choice gives a
		// toast and an empty but present adapter.
		assertEquals(4, spinner.getCount());
		assertEquals("保姆", spinner.getItemAtPosition(1));
		choose(qa, 3);
		assertEquals("目前还没有此类问题！", toast());
		assertEquals(0, list(qa).getAdapter().getCount());
		choose(qa, 0);
		assertEquals("开荒保洁一般多少钱？", ((ArticleItem) list(qa).getAdapter().getItem(0)).getPrmtitle());

		shadowOf(list(qa)).performItemClick(0);
		ProDetail detail = next(qa);
		assertEquals("开荒保洁一般多少钱？", text(detail, R.id.tv_title));
		assertEquals("2024-03-02 09:00", text(detail, R.id.tv_date));
		assertEquals("13800000001", text(detail, R.id.tv_author));
		// tv_Grade shows the question's comment count. Here it is 2, and the CommentPl list opened
		// from it below must hold the same two entries.
		assertEquals("2", text(detail, R.id.tv_Grade));
		assertEquals("http://m.portal.example/comment/User_center_detail.asp?id=1", loadedUrl(detail, R.id.wbv));

		CommentPl comments = tap(detail, R.id.tv_Grade);
		ListView liv = (ListView) comments.findViewById(R.id.liv);
		assertEquals(2, liv.getAdapter().getCount());
		assertEquals("建议多问几家比较。", ((CommentItem) liv.getAdapter().getItem(0)).getAnsContent());
	}

	@Test
	public void withoutThePortalTheBoardStaysOpenAndEmpty() throws Exception {
		Proclass qa = questions();
		// The portal is stopped after the board has loaded its categories. Reloading a category
		// then leaves an empty list rather than closing the screen.
		PortalServer.stop();
		choose(qa, 1);
		assertEquals(0, list(qa).getAdapter().getCount());
		// A board opened while the portal is down gets neither categories nor questions.
		Proclass offline = questions();
		assertEquals(0, ((Spinner) offline.findViewById(R.id.spinner)).getCount());
		assertEquals(0, list(offline).getAdapter().getCount());
	}

	@Test
	public void aLoggedInUserCommentsAndTheCommentIsListed() throws Exception {
		Proclass qa = questions();
		choose(qa, 2);
		shadowOf(list(qa)).performItemClick(0);
		ProDetail detail = next(qa);
		// The first question in category 2 has no comments yet, so tapping its count only shows a
		// toast.
		detail.findViewById(R.id.tv_Grade).performClick();
		assertEquals("对不起，您查看的还没有评论", toast());
		detail.findViewById(R.id.plun).performClick();
		assertEquals("请先登录，再评论！", toast());
		// Without a login, the comment button starts LoginActivity instead of showing the comment
		// dialog.
		assertEquals(LoginActivity.class.getName(), startedClass(detail));

		login("13900000002");
		detail.findViewById(R.id.plun).performClick();
		((EditText) dialog().findViewById(R.id.mytalkedit)).setText("提前三天就行");
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("评论成功", toast());
		// CommentPl is opened directly with question id 3; position 0 must hold the comment just
		// written.
		CommentPl comments = open(CommentPl.class, new Intent().putExtra("id", "3"));
		ListView liv = (ListView) comments.findViewById(R.id.liv);
		assertEquals("提前三天就行", ((CommentItem) liv.getAdapter().getItem(0)).getAnsContent());
		// The comment carries the mobile number of the logged-in user, not one typed into the
		// dialog.
		assertEquals("13900000002", ((CommentItem) liv.getAdapter().getItem(0)).getAnsAuthor());
	}

	@Test
	public void publishingNeedsALoginAndAddsTheQuestion() throws Exception {
		Proclass qa = questions();
		qa.findViewById(R.id.publish2).performClick();
		assertEquals("请先登录，再发表！", toast());
		assertEquals(LoginActivity.class.getName(), startedClass(qa));

		login("13800000001");
		Publish2Activity publish = tap(qa, R.id.publish2);
		((EditText) publish.findViewById(R.id.pub_title)).setText("擦玻璃安全吗？");
		((EditText) publish.findViewById(R.id.pub_content)).setText("高层外窗能擦吗？");
		publish.findViewById(R.id.pub_button).performClick();
		assertEquals("发表成功", toast());
		assertTrue(publish.isFinishing());
		// The publish request must have added the question to the portal's in-memory data, with
		// the logged-in user's mobile.
		assertTrue(PortalServer.data.getJSONArray("questions").toString().contains(
				"\"title\":\"擦玻璃安全吗？\",\"content\":\"高层外窗能擦吗？\",\"mobile\":\"13800000001\""));
	}
}
