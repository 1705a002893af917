/*
 * Holds the current user's timeline state (challenges, posts keyed by challenge ID, comments keyed
 * by post ID, and post and people search results) and sends the requests that fetch or change it.
 * Request methods take the customer ID from ChallengeApp.userController, build a request with
 * ChallengeApp.requestFactory and pass it to ChallengeApp.requestExecutor: async for plain
 * retrievals and searches, forceAsync for refreshes and writes, with retrieveAllComments choosing
 * between the two. Results enter the caches only through the setters and add methods, lookups such
 * as getPostById and getActiveChallenge read across them, and clear() resets them. Of the fields,
 * only offset and lastSearch carry JsonField.
 */
package com.obnonia.challenge.app.controllers;

import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.Date;
import com.obnonia.challenge.app.model.challenge.Challenge;
import com.obnonia.challenge.app.model.post.Comment;
import com.obnonia.challenge.app.model.post.PeopleSearchResult;
import com.obnonia.challenge.app.model.post.Post;
import com.obnonia.challenge.app.model.post.ProgressPoint;
import com.obnonia.challenge.app.utils.PostsComparator;
import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@JsonObject("TimeLineController")
public class TimeLineController extends BaseController {

	private List<Challenge> challenges;
	
	/**
	 * A missing key means that challenge's posts are not loaded; addPost relies on the list being
	 * present.
	 */
	private Map<String, List<Post>> postsMap = new HashMap<String, List<Post>>();
	
	/**
	 * Keyed by post ID, each list ordered newest first by addComment.
	 */
	private Map<String, List<Comment>> commentsMap = new HashMap<String, List<Comment>>();
	
	/**
	 * Passed unchanged into every post and people search request; only setOffset changes it.
	 */
	@JsonField("offset")
	private int offset;
	
	private List<Post> postsSearchResult;
	
	private List<PeopleSearchResult> peopleSearchResults;
	
	/**
	 * Each search and refresh-search method sets this before sending its request, so it holds the
	 * latest query even while its results are still pending.
	 */
	@JsonField("lastSearch")
	private String lastSearch = null;
	
	/**
	 * Set by addPost to the post just inserted and not reset by clear().
	 */
	private Post lastAdded;
	
	public void retrieveAllChallenges() {
		int customerId = ChallengeApp.userController.getUser().getCustomerId();
		ChallengeApp.requestExecutor.async(ChallengeApp.requestFactory
				.buildGetTimeLineChallengesRequest(customerId));
	}

	public void refreshAllChallenges() {
		int customerId = ChallengeApp.userController.getUser().getCustomerId();
		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory
				.buildGetTimeLineChallengesRequest(customerId));
	}
	
	public void retrieveAllPosts(String challengeId, Date challengeStartDate) {
		int customerId = ChallengeApp.userController.getUser().getCustomerId();
		ChallengeApp.requestExecutor.async(ChallengeApp.requestFactory
				.buildGetTimeLinePostsRequest(challengeId, customerId,challengeStartDate));
	}

	public void refreshAllPosts(String challengeId, Date challengeStartDate) {
		int customerId = ChallengeApp.userController.getUser().getCustomerId();
		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory
				.buildGetTimeLinePostsRequest(challengeId, customerId,challengeStartDate));
	}
	
	/**
	 * Falls back to a forced refresh whenever the cache cannot be shown complete: post not found,
	 * no counts, no cached comments, or a count mismatch. Example: counts report 5 comments and 3
	 * are cached, so refreshAllComments runs; with 5 cached, the plain async request is sent.
	 */
	public void retrieveAllComments(String postId) {
		Post p = this.getPostById(postId);
		// A normal request is enough when all of the post's comments are already loaded
		if(p != null && p.getCounts()!=null && commentsMap.get(postId)!= null && p.getCounts().getComments() == commentsMap.get(postId).size()) {
			ChallengeApp.requestExecutor.async(ChallengeApp.requestFactory
					.buildGetTimeLineCommentsRequest(postId));
		}else
			refreshAllComments(postId);
	}
		
	public void refreshAllComments(String postId) {
		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory
				.buildGetTimeLineCommentsRequest(postId));
	}

	public void createChallenge(Challenge challenge) {
		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory
				.buildPostCustomerChallenge(challenge));
	}

	public void createJournalPost(java.util.Date postDate, String content, int active) {
		int customerId = ChallengeApp.userController.getUser().getCustomerId();
		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory
				.buildSubmitJournalPost(customerId, postDate, content, active));
	}

	public void createProgressPointPost(ProgressPoint pp, java.util.Date postDate, int postState) {
		int customerId = ChallengeApp.userController.getUser().getCustomerId();
		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory
				.buildPostProgressPointRequest(pp, customerId, postDate, postState));
	}

	public void createComment (String postId,String content) {
		int customerId = ChallengeApp.userController.getUser().getCustomerId();
		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory
				.buildSubmitCommentRequest(customerId,postId,content));
	}

	/**
	 * The local post is toggled before the request is sent, whatever the request's outcome; the
	 * request carries the post's ID string.
	 */
	public void toggleInspired(Post post) {
		post.toggleInspired();
		int customerId = ChallengeApp.userController.getUser().getCustomerId();
		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory
				.buildSubmitInspiredRequest(customerId, post.getId().getId()));
	}

	public void searchPosts(String queryString) {
		this.lastSearch = queryString;
		int customerId = ChallengeApp.userController.getUser().getCustomerId();
		ChallengeApp.requestExecutor.async(ChallengeApp.requestFactory
				.buildSearchPostsInCommunityRequest(queryString,offset,customerId));
	}
	
	/**
	 * Unlike searchPosts, the people search request carries no customer ID.
	 */
	public void searchPeople(String queryString) {
		this.lastSearch = queryString;
		ChallengeApp.requestExecutor.async(ChallengeApp.requestFactory
				.buildSearchPeopleInCommunityRequest(queryString,offset));
	}

	
	public void refreshSearchPosts(String queryString) {
		this.lastSearch = queryString;
		int customerId = ChallengeApp.userController.getUser().getCustomerId();
		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory
				.buildSearchPostsInCommunityRequest(queryString,offset,customerId));
	}
	
	public void refreshSearchPeople(String queryString) {
		this.lastSearch = queryString;
		ChallengeApp.requestExecutor.forceAsync(ChallengeApp.requestFactory
				.buildSearchPeopleInCommunityRequest(queryString,offset));
	}
	public String getLastSearch(){
		return this.lastSearch;
	}

	/**
	 * post is read only when count is positive, so it may be null when count is zero or negative;
	 * the result is then null.
	 */
	public Date getFirstPostDate(int count, Post post) {
		if (count > 0)
			return post.getPostDate();
		else
			return null;
	}

	public List<Post> getPosts(String challengeId) {
		return postsMap.get(challengeId);
	}
	
	public void setPosts(String challengeId, List<Post> posts) {
		this.postsMap.put(challengeId, posts);
	}

	public List<Challenge> getChallenges() {
		return challenges;
	}

	public void setChallenges(List<Challenge> challenges) {
		this.challenges = challenges;
	}

	public List<Comment> getComments(String postId) {
		return commentsMap.get(postId);
	}

	public void setComments(String postId, List<Comment> comments) {
		this.commentsMap.put(postId, comments);
	}

	public List<Post> getPostsSearchResult() {
		return postsSearchResult;
	}

	/**
	 * Comments are inserted at index 0, so each list stays newest first; when postId has no list
	 * yet, a new one is created and stored under it.
	 */
	public void addComment(String postId,Comment comment) {
		List<Comment> comments = this.getComments(postId);
		if(comments != null){
			comments.add(0,comment);
		}else{
			comments = new ArrayList<Comment>();
			comments.add(0,comment);
			this.setComments(postId, comments);
		}
	}
	
	public void setPostsSearchResult(List<Post> postsSearchResult) {
		this.postsSearchResult = postsSearchResult;
	}

	public List<PeopleSearchResult> getPeopleSearchResults() {
		return peopleSearchResults;
	}

	public void clearPeopleSearchResult() {
		if(peopleSearchResults != null)
			peopleSearchResults = null;
	}
	public void setPeopleSearchResults(List<PeopleSearchResult> peopleSearchResults) {
		this.peopleSearchResults = peopleSearchResults;
	}

	/**
	 * Checks every challenge's post list before the posts search result, matching IDs
	 * case-insensitively; a post in both is returned from the timeline cache, and null is returned
	 * when nothing matches.
	 */
	public Post getPostById(String postId) {
		if(this.postsMap != null){
			Set<String> keySet = this.postsMap.keySet();
			Iterator<String> it =keySet.iterator();
			while(it.hasNext()){
				String key = it.next();
				List<Post> posts = this.getPosts(key);
				for(Post p : posts){
					if(p.getId().getId().equalsIgnoreCase(postId))
						return p;
				}
			}
		}
		if (postsSearchResult != null) {
			for (Post p: postsSearchResult) {
				if(p.getId().getId().equalsIgnoreCase(postId))
					return p;
			}
		}
		return null;
	}

	/**
	 * Appends to the active challenge's list and re-sorts it with PostsComparator; if that
	 * challenge's posts are not loaded, the post is not stored and lastAdded keeps its old value.
	 */
	public void addPost(Post content) {
		String challengeId = this.getActiveChallenge().getId().getId();
		List<Post> posts = this.getPosts(challengeId);
		if(posts!= null){
			posts.add(content);
			Collections.sort(posts, new PostsComparator());
			lastAdded = content;
		}
	}
	public Post getLastAdded() {
		return lastAdded;
	}

	public void setLastAdded(Post lastAdded) {
		this.lastAdded = lastAdded;
	}

	/**
	 * Returns the first challenge in list order whose state is ACTIVE, or null when none is or no
	 * challenges are loaded.
	 */
	public Challenge getActiveChallenge() {
		if(challenges != null && challenges.size() >0){
			for (Challenge c : challenges) {
				if(c.getState() == Challenge.ChallengeState.ACTIVE)
					return c;
			}
		}
		return null;
	}

	public Map<String, List<Post>> getPosts() {
		return postsMap;
	}

	public void setPosts(Map<String, List<Post>> posts) {
		this.postsMap = posts;
	}

	public Map<String, List<Comment>> getComments() {
		return commentsMap;
	}

	public void setComments(Map<String, List<Comment>> comments) {
		this.commentsMap = comments;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setLastSearch(String lastSearch) {
		this.lastSearch = lastSearch;
		
	}

	/**
	 * The maps are replaced by new empty ones rather than null, so getPosts(key), getComments(key)
	 * and addComment still work after clearing; offset, both search results and lastAdded keep
	 * their values.
	 */
	@Override
	public void clear() {
		challenges = null;
		postsMap = new HashMap<String, List<Post>>();
		commentsMap = new HashMap<String, List<Comment>>();
		lastSearch = null;
	}
}
