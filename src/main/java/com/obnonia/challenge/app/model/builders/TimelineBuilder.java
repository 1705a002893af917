/*
 * Creates Post objects for the timeline. The photo, video and journal builders only set the post
 * type and leave content, owner and date to the caller. builtProgressPoint packs body measurement
 * strings into a ProgressPoint, serializes it to JSON as the post's raw content, and sets owner,
 * date and state.
 */
package com.obnonia.challenge.app.model.builders;

import com.obnonia.challenge.app.model.Date;
import com.obnonia.challenge.app.model.post.Post;
import com.obnonia.challenge.app.model.post.ProgressPoint;
import com.obnonia.challenge.parser.JsonParser;

public class TimelineBuilder {

	public static Post buildPhotoPost() {
		Post post = new Post();
		post.setType(Post.PostType.photo);
		return post;
	}

	public static Post buildVideoPost() {
		Post post = new Post();
		post.setType(Post.PostType.video);
		return post;
	}

	public static Post buildJournalPost() {
		Post post = new Post();
		post.setType(Post.PostType.journal);
		return post;
	}

	public static Post builtProgressPoint(String weight, String fatPercentage,
			String chestMeasurement, String waistMeasurement,
			String hipsMeasurement, boolean isPrivate, int customerId,
			Date postDate, Post.PostState state) {
		Post post = new Post();
		post.setType(Post.PostType.measurements);
		ProgressPoint progressPoint = new ProgressPoint();
		progressPoint.setWeight(weight);
		progressPoint.setBodyFatPercentage(fatPercentage);
		progressPoint.setChest(chestMeasurement);
		progressPoint.setWaist(waistMeasurement);
		progressPoint.setHips(hipsMeasurement);
		// The measurements are stored only as JSON text in the raw content, not as separate fields
		// on Post.
		String content = JsonParser.toJson(progressPoint);
		post.setRawContent(content);
		post.setCustomerId(customerId);
		post.setPostDate(postDate);
		// isPrivate takes precedence, so the given state is used only for non-private posts.
		post.setState(isPrivate ? Post.PostState.ACTIVE_BUT_PRIVATE : state);
		return post;
	}

}
