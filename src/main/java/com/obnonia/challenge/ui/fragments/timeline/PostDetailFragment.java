package com.obnonia.challenge.ui.fragments.timeline;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.post.Comment;
import com.obnonia.challenge.app.model.post.Photo;
import com.obnonia.challenge.app.model.post.Post;
import com.obnonia.challenge.app.model.post.VideoContentKaltura;
import com.obnonia.challenge.app.social.kaltura.KalturaConstants;
import com.obnonia.challenge.app.utils.image.ImageLoader;
import com.obnonia.challenge.core.action.Actions;
import com.obnonia.challenge.ui.adapters.PostCommentsAdapter;
import com.obnonia.challenge.ui.adapters.builders.PostUIBuilder;

import java.util.List;

/**
 * One post, drawn as its timeline row above the list of its comments; the "contentid" argument is
 * the post id. Pulling the list reloads the comments.
 */
public class PostDetailFragment extends BaseTimeLineListFragment implements ImageLoader.IImageCompletionListener {

	/**
	 * Made with the fragment on the main thread, so posted runnables run there.
	 */
	private Handler handler = new Handler();
	private PostUIBuilder uiBuilder;
	private PostCommentsAdapter adapter;
	/**
	 * The post's row, a header of the list; null while the post is not cached.
	 */
	private View postView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_post_detail, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		uiBuilder = new PostUIBuilder(getSherlockActivity(), R.layout.timeline_post_list_item, this);
		adapter = new PostCommentsAdapter(getSherlockActivity());

		// The header goes in before the adapter is set.
		postView = null;
		// Taken from the controller's cache only. If the post is not cached, the screen shows just
		// the comments, and updatePostView never adds a row later.
		final Post post = ChallengeApp.timeLineController.getPostById(contentId);
		if (post != null) {
			// Position 0 and no old view, so a fresh row is built.
			postView = uiBuilder.getRowView(post, 0, null, listView);
			// Not selectable, so the post row does not act as a list item when tapped.
			listView.addHeaderView(postView, null, false);
			// A photo opens full screen when its content is tapped, a video in a player.
			postView.findViewById(R.id.tml_post_content_container).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the post as it was cached when the view was made, not one fetched
					// later.
					if (post.getContent() instanceof Photo) {
						ChallengeApp.screenManager.showPostPhotoFullScreen(getSherlockActivity(),
								((Photo) post.getContent()).getFullPath());
					} else if (post.getContent() instanceof VideoContentKaltura) {
						ChallengeApp.screenManager.showVideoPlayer(getSherlockActivity(),
								KalturaConstants.getVidePlayerUrl(((VideoContentKaltura) post.getContent()).getEntryId()));
					}
				}
			});
		}
		listView.setAdapter(adapter);

		// Registered before the request, as a cached result may come back at once.
		ChallengeApp.actionController.register(this, Actions.GET_TIMELINE_COMMENTS);
		ChallengeApp.timeLineController.retrieveAllComments(contentId);
	}

	@Override
	public void onResume() {
		super.onResume();
		ChallengeApp.actionController.register(this, Actions.GET_TIMELINE_COMMENTS);
		// A comment written meanwhile is already in the controller's list.
		updateView();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		ChallengeApp.timeLineController.refreshAllComments(contentId);
	}

	@Override
	protected void updateView() {
		updatePostView();
		// The list is rebuilt from the controller each time. A null list of comments leaves it
		// empty.
		adapter.clear();
		List<Comment> comments = ChallengeApp.timeLineController.getComments(contentId);
		if (comments != null) {
			for (Comment c : comments) {
				adapter.add(c);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Rebinds the post's row in place, so new counts and downloaded images show up.
	 */
	private void updatePostView() {
		Post post = ChallengeApp.timeLineController.getPostById(contentId);
		if (postView != null && post != null) {
			uiBuilder.clear();
			// Passing postView as the old view rebinds the header in place, so it never has to be
			// removed and added again.
			uiBuilder.getRowView(post, 0, postView, listView);
		}
	}

	@Override
	public void imageDownloaded(String url) {
		// The loader may call from a download thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Any finished image rebinds only the post row; the comments are left as they are.
				updatePostView();
			}
		});
	}

	@Override
	public void imageNotDownloaded(String url) {
	}

	@Override
	public void imageDownloaderIsIdle() {
	}
}
