/*
 * Sorts posts newest first by post date.
 */
package com.obnonia.challenge.app.utils;

import com.obnonia.challenge.app.model.post.Post;

import java.util.Comparator;

public class PostsComparator implements java.util.Comparator<Post> {

	@Override
	public int compare(Post p1, Post p2) {

		final int result;

		// Posts on the same day are ordered by creation time, newest first.
		if (p1.getPostDate().isSameDay(p2.getPostDate())) {
			result = p2.getDateCreated().compareTo(p1.getDateCreated());
		} else {
			result = p2.getPostDate().compareTo(p1.getPostDate());
		}

		return result;
	}

}
