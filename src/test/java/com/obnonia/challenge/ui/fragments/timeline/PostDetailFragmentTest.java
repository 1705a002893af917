/*
 * Tests a timeline post's detail screen. A post is opened from its timeline row and its comments
 * are read. A new comment is posted through PostContentActivity, and inspired is toggled on posts
 * both with and without counts. TimeLineActivityTest's helpers open jane.us's timeline and read
 * its rows, and PostContentActivityTest's form and item helpers drive the comment form. Results
 * are checked first in the UI. They are then checked against ChallengeApp.timeLineController once
 * a refresh has replaced its list, which is detected by reference.
 */
package com.obnonia.challenge.ui.fragments.timeline;

import static com.obnonia.challenge.ui.activities.PostContentActivityTest.form;
import static com.obnonia.challenge.ui.activities.PostContentActivityTest.item;
import static com.obnonia.challenge.ui.activities.TimeLineActivityTest.allText;
import static com.obnonia.challenge.ui.activities.TimeLineActivityTest.content;
import static com.obnonia.challenge.ui.activities.TimeLineActivityTest.list;
import static com.obnonia.challenge.ui.activities.TimeLineActivityTest.openTimeline;
import static com.obnonia.challenge.ui.activities.TimeLineActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obnonia.challenge.R;
import com.obnonia.challenge.ServerTest;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.post.Comment;
import com.obnonia.challenge.app.model.post.Post;
import com.obnonia.challenge.core.action.ActionController;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.core.action.IActionListener;
import com.obnonia.challenge.core.request.Params;
import com.obnonia.challenge.ui.activities.PostContentActivity;
import com.obnonia.challenge.ui.activities.TimeLineActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A post's detail, its comments, commenting and inspired, against stubs/server.
 */
public class PostDetailFragmentTest extends ServerTest {

	/**
	 * Taps the timeline's row holding the text and waits for the detail with its comments.
	 */
	private static PostDetailFragment open(TimeLineActivity timeline, String text, int comments) {
		// Rows are scanned from the first post for one whose text contains the given text.
		List<View> rows = rows(timeline, 4);
		int position = 0;
		while (!allText(rows.get(position)).contains(text)) {
			position++;
		}
		// The click uses position + 1 because a header takes position 0 of the list.
		list(timeline).performItemClick(null, position + 1, 0);
		// Done when the content is the detail fragment, its view exists, and the wrapped adapter
		// holds exactly the expected number of comments.
		waitFor("the post's comments", () -> content(timeline) instanceof PostDetailFragment
				&& content(timeline).getView() != null && comments(timeline).getCount() == comments);
		return (PostDetailFragment) content(timeline);
	}

	private static ListView detailList(TimeLineActivity timeline) {
		return ((PullToRefreshListView) content(timeline).getView().findViewById(R.id.item_list)).getRefreshableView();
	}

	private static android.widget.ListAdapter comments(TimeLineActivity timeline) {
		// Unwraps to the adapter of comments alone, leaving out the header rows.
		return ((HeaderViewListAdapter) detailList(timeline).getAdapter()).getWrappedAdapter();
	}

	/**
	 * The post's own row, the list's header after the pull-to-refresh one.
	 */
	private static View postRow(TimeLineActivity timeline) {
		return detailList(timeline).getAdapter().getView(1, null, detailList(timeline));
	}

	@Test
	public void aCommentIsSentAndShowsInTheDetail() {
		ActivityController<TimeLineActivity> timeline = openTimeline("jane.us");
		open(timeline.get(), "Morning walk", 2);
		assertTrue(allText(comments(timeline.get()).getView(0, null, detailList(timeline.get()))).contains("You inspire me."));

		// Tapping the comment area starts PostContentActivity. The timeline is paused while the
		// new screen covers it and resumed after that screen finishes.
		postRow(timeline.get()).findViewById(R.id.tml_post_comment_layout).performClick();
		PostContentActivity screen = (PostContentActivity) follow(timeline.get());
		timeline.pause();
		EditText comment = (EditText) form(screen).getView().findViewById(R.id.tml_post_your_comment);
		form(screen).onOptionsItemSelected(item(R.id.post_menu_post));
		// Posting with an empty field is refused with the required-field error.
		assertEquals(screen.getString(R.string.msg_required_field), comment.getError().toString());
		comment.setText("Thanks, both of you!");
		form(screen).onOptionsItemSelected(item(R.id.post_menu_post));
		// The screen finishing marks the send as done, and a toast then confirms it.
		waitFor("the comment to be sent", screen::isFinishing);
		assertEquals(screen.getString(R.string.tml_commentsubmitted), ShadowToast.getTextOfLatestToast());
		timeline.resume();
		// After resume the post row shows the count raised from 2 to 3.
		assertTrue(allText(postRow(timeline.get())).contains("3 comments"));

		// pulled: the server has it under the post
		PostDetailFragment detail = (PostDetailFragment) content(timeline.get());
		// before is kept so that the wait ends only when the controller's comment list is replaced
		// by a new object.
		final List<Comment> before = ChallengeApp.timeLineController.getComments(detail.contentId);
		detail.onRefresh(null);
		waitFor("the comments from the server", () -> ChallengeApp.timeLineController.getComments(detail.contentId) != before);
		assertEquals(3, ChallengeApp.timeLineController.getComments(detail.contentId).size());
		// The new comment comes back first, at index 0 of the three.
		assertEquals("Thanks, both of you!", ChallengeApp.timeLineController.getComments(detail.contentId).get(0).getContent());
	}

	@Test
	public void inspiredIsToggledAndSent() {
		TimeLineActivity timeline = openTimeline("jane.us").get();
		open(timeline, "Morning walk", 2);
		View row = postRow(timeline);
		TextView inspired = (TextView) row.findViewById(R.id.tml_inspired_total);
		// The seeded post starts with one inspired.
		assertTrue(inspired.getText().toString().startsWith("1"));
		// A one-element array lets the anonymous listener set a flag that the lambda below reads.
		final boolean[] sent = new boolean[1];
		// Registered for MARK_INSPIRED only; onDone marks the request as finished, and the other
		// callbacks do nothing.
		ChallengeApp.actionController.register(new IActionListener() {
			public void onProgress(ActionController.IAction action, Params bundle) {
			}

			public void onDone(ActionController.IAction action, Params bundle) {
				sent[0] = true;
			}

			public void onError(ActionController.IAction action, Params bundle) {
			}

			public void onException(ActionController.IAction action, Params bundle) {
			}
		}, Actions.MARK_INSPIRED);
		row.findViewById(R.id.tml_post_inspired_layout).performClick();
		// The total goes from 1 to 2 on the tap itself, before the server has answered.
		assertTrue(inspired.getText().toString().startsWith("2"));
		waitFor("the inspired to be sent", () -> sent[0]);

		// the server's copy: the posts pulled again
		final String challengeId = ChallengeApp.timeLineController.getActiveChallenge().getId().getId();
		final List<Post> before = ChallengeApp.timeLineController.getPosts(challengeId);
		// Posts are fetched again from the challenge's start date; the wait below ends when the
		// list object is replaced.
		ChallengeApp.timeLineController.refreshAllPosts(challengeId, ChallengeApp.timeLineController.getActiveChallenge().getStartDate());
		waitFor("the posts from the server", () -> ChallengeApp.timeLineController.getPosts(challengeId) != before);
		Post fresh = null;
		// The post is found by having two comments; if several have two, the last one wins.
		for (Post p : ChallengeApp.timeLineController.getPosts(challengeId)) {
			if (p.getCounts().getComments() == 2) {
				fresh = p;
			}
		}
		// The server's copy shows the user's inspired and a total of 2.
		assertTrue(fresh.isInspiredByUser());
		assertEquals(2, fresh.getCounts().getInspired());
	}

	@Test
	public void aPostWithoutCountsIsInspiredWithoutTotals() {
		TimeLineActivity timeline = openTimeline("jane.us").get();
		rows(timeline, 4);
		// Item 1 of the outer adapter is the first post, after the header.
		Post post = (Post) list(timeline).getAdapter().getItem(1);
		boolean inspired = post.isInspiredByUser();
		post.setCounts(null);
		// Rows are read again so that the first row is drawn from the post with its counts
		// cleared.
		View row = rows(timeline, 4).get(0);
		row.findViewById(R.id.tml_post_inspired_layout).performClick();
		// The tap still flips the user's inspired flag, while the total view is gone rather than
		// showing a number.
		assertEquals(!inspired, post.isInspiredByUser());
		assertEquals(View.GONE, row.findViewById(R.id.tml_inspired_total).getVisibility());
	}
}
