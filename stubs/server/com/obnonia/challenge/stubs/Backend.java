package com.obnonia.challenge.stubs;

import com.obnonia.challenge.stubs.StubServer.ApiError;
import com.obnonia.challenge.stubs.StubServer.Reply;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stub server standing in for the app's own backend API, the basic-auth family under
 * /api and /apiv2: sign-in, challenges, timeline posts, comments, inspires, community searches
 * and Project 10.
 */
class Backend {

	private static final String[] STEP_NAMES = { "i_want_it", "i_lost_it", "i_lost_it_again", "i_built_it" };
	private static final String[] STEP_LABELS = { "I Want It", "I Lost It", "I Lost It Again", "I Built It" };

	private final Store store;

	Backend(Store store) {
		this.store = store;
	}

	Reply handle(Call call, String[] s) {
		String route = call.method + " " + String.join("/", s);
		if (route.equals("POST api/customers/authenticate")) {
			return authenticate(call);
		}
		if (route.equals("GET api/customers/search")) {
			return searchPeople(call);
		}
		if (route.equals("GET api/challenges")) {
			return challenges(call);
		}
		if (route.equals("POST api/challenges")) {
			return createChallenge(call);
		}
		if (call.method.equals("GET") && s.length == 4 && s[1].equals("challenges") && s[3].equals("posts")) {
			return challengePosts(call, s[2]);
		}
		if (route.equals("POST api/posts")) {
			return createPost(call);
		}
		if (route.equals("GET api/posts/search")) {
			return searchPosts(call);
		}
		if (call.method.equals("GET") && s.length == 4 && s[1].equals("posts") && s[3].equals("comments")) {
			return postComments(s[2]);
		}
		if (route.equals("POST api/comments")) {
			return createComment(call);
		}
		if (route.equals("POST api/inspires")) {
			return inspire(call);
		}
		if (route.equals("GET api/project_ten")) {
			return completedSteps(call);
		}
		if (route.equals("POST api/project_ten")) {
			return submitStepVideo(call);
		}
		if (route.equals("POST api/project_ten/t_shirt")) {
			return tShirt(call);
		}
		if (route.equals("GET apiv2/project_ten/step")) {
			return currentStep(call);
		}
		return null;
	}

	// ---- sign-in

	/**
	 * UserName + Password signs in (and, with fb_token, links that Facebook account); fb_token
	 * alone signs in the customer linked to it.
	 */
	private Reply authenticate(Call call) {
		String userName = call.param("UserName");
		String password = call.param("Password");
		String token = call.param("fb_token");
		Map<String, Object> customer;
		if (userName != null || password != null) {
			customer = store.findByLogin(userName);
			if (customer == null || password == null || !password.equals(Json.str(customer, "Password"))) {
				throw new ApiError(401, 101, "The user name or password is incorrect.");
			}
			checkRank(customer);
			if (token != null && !token.isEmpty()) {
				for (Map<String, Object> other : store.customers.values()) {
					if (token.equals(Json.str(other, "FbToken"))) {
						other.remove("FbToken");
					}
				}
				customer.put("FbToken", token);
				Map<String, Object> accounts = Json.obj(store.seed, "facebook_accounts");
				String fbid = Json.str(accounts, token);
				customer.put("fbid", fbid != null ? fbid : String.valueOf(Math.abs((long) token.hashCode()) + 100000000000000L));
			}
		} else {
			customer = null;
			for (Map<String, Object> c : store.customers.values()) {
				if (token != null && token.equals(Json.str(c, "FbToken"))) {
					customer = c;
				}
			}
			if (customer == null) {
				throw new ApiError(404, 404, "No customer is linked to this Facebook account.");
			}
			checkRank(customer);
		}
		return Reply.json(store.user(customer));
	}

	private void checkRank(Map<String, Object> customer) {
		int maxRank = Json.integer(store.seed, "max_app_rank", Integer.MAX_VALUE);
		if (Json.integer(customer, "Rank", 0) > maxRank) {
			throw new ApiError(403, 106, "Customers of this rank cannot sign in to the app.");
		}
	}

	// ---- challenges

	private Reply challenges(Call call) {
		int customerId = Json.integer(store.requireCustomer(call.param("customerid")), "CustomerID", 0);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : store.challenges) {
			if (Json.integer(c, "customerid", -1) == customerId) {
				list.add(challengeView(c));
			}
		}
		// newest first, so the current challenge leads
		Collections.sort(list, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(Json.num(b, "start_date", 0), Json.num(a, "start_date", 0));
			}
		});
		return Reply.json(list);
	}

	private static Map<String, Object> challengeView(Map<String, Object> c) {
		return Json.map("_id", c.get("_id"), "customerid", c.get("customerid"), "category", c.get("category"),
				"goal", c.get("goal"), "kit", c.get("kit"), "start_date", c.get("start_date"), "state", c.get("state"));
	}

	/**
	 * Opens a new ACTIVE challenge (the one before becomes INACTIVE); with an entryid the
	 * going-public video becomes a post, and with i_want_it it is also the Project 10 I-want-it
	 * video.
	 */
	private Reply createChallenge(Call call) {
		Map<String, Object> customer = store.requireCustomer(call.param("customerid"));
		int customerId = Json.integer(customer, "CustomerID", 0);
		String category = call.param("category");
		if (category == null || category.trim().isEmpty()) {
			throw new ApiError(400, 400, "A challenge needs a category.");
		}
		for (Map<String, Object> c : store.challenges) {
			if (Json.integer(c, "customerid", -1) == customerId && "ACTIVE".equals(c.get("state"))) {
				c.put("state", "INACTIVE");
			}
		}
		long start = Dates.parse(call.param("start_date"), Store.now());
		Map<String, Object> challenge = store.newChallenge(customerId, category, call.param("goal"),
				call.param("kit"), start);
		String entryId = call.param("entryid");
		if (entryId != null && !entryId.isEmpty()) {
			String content = Json.write(videoContent(call.param("goal") != null ? call.param("goal") : category, entryId));
			store.newPost(customerId, challenge, "going_public", content, 1, Math.max(start, Store.now()));
			if ("true".equalsIgnoreCase(call.param("i_want_it")) || "1".equals(call.param("i_want_it"))) {
				store.recordStepVideo(customerId, "i_want_it", entryId);
			}
		}
		return Reply.json(challengeView(challenge));
	}

	// ---- posts

	private Reply challengePosts(Call call, String challengeId) {
		Map<String, Object> challenge = store.challenge(challengeId);
		if (challenge == null) {
			throw new ApiError(404, 404, "Challenge not found: " + challengeId);
		}
		int viewer = Json.integer(call.query, "customerid", 0);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : store.posts) {
			if (challengeId.equalsIgnoreCase(Json.str(p, "challengeid")) && visibleTo(p, viewer)) {
				list.add(store.postView(p, viewer));
			}
		}
		sortNewestFirst(list);
		return Reply.json(list);
	}

	/**
	 * Deleted posts (0) are never shown; private ones (2) only to their owner.
	 */
	private static boolean visibleTo(Map<String, Object> post, int viewer) {
		int active = Json.integer(post, "active", 1);
		return active == 1 || (active == 2 && Json.integer(post, "customerid", -1) == viewer);
	}

	private static void sortNewestFirst(List<Map<String, Object>> list) {
		Collections.sort(list, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int c = Double.compare(Json.num(b, "post_date", 0), Json.num(a, "post_date", 0));
				return c != 0 ? c : Double.compare(Json.num(b, "date_created", 0), Json.num(a, "date_created", 0));
			}
		});
	}

	/**
	 * A journal, measurements, photo (multipart with userfile) or video_kaltura post, attached to
	 * the customer's active challenge.
	 */
	private Reply createPost(Call call) {
		Map<String, Object> customer = store.requireCustomer(call.param("customerid"));
		int customerId = Json.integer(customer, "CustomerID", 0);
		String type = call.param("type");
		int active = Json.integer(call.form, "active", 1);
		if (active != 1 && active != 2) {
			throw new ApiError(400, 400, "active must be 1 or 2");
		}
		long postDate = Dates.parse(call.param("post_date"), Store.now());
		String content;
		if ("journal".equals(type)) {
			content = call.param("content");
			if (content == null || content.trim().isEmpty()) {
				throw new ApiError(400, 400, "A journal post needs content.");
			}
		} else if ("measurements".equals(type)) {
			Map<String, Object> point = Json.map();
			for (String key : new String[] { "chest", "bfp", "waist", "weight", "hips" }) {
				point.put(key, call.param(key) != null ? call.param(key) : "");
			}
			content = Json.write(point);
		} else if ("photo".equals(type)) {
			Call.Part file = call.parts.get("userfile");
			if (file == null || file.fileName == null || file.data.length == 0) {
				throw new ApiError(400, 400, "A photo post needs the file part userfile.");
			}
			String name = store.newId() + Images.extensionOf(file.fileName);
			store.photos.put(name, file.data);
			String caption = call.param("content");
			content = Json.write(Json.map("caption", caption != null ? caption : "",
					"full_path", store.baseUrl + "/photos/" + name));
		} else if ("video_kaltura".equals(type)) {
			String entryId = call.param("entryid");
			if (entryId == null || entryId.isEmpty()) {
				throw new ApiError(400, 400, "A video post needs an entryid.");
			}
			String description = call.param("description");
			Map<String, Object> video = videoContent(description != null ? description : "", entryId);
			video.put("name", call.param("name"));
			content = Json.write(video);
		} else {
			throw new ApiError(400, 400, "Unknown post type: " + type);
		}
		Map<String, Object> post = store.newPost(customerId, store.activeChallenge(customerId), type, content,
				active, postDate);
		return Reply.json(store.postView(post, customerId));
	}

	/**
	 * The content of a Kaltura video post: description, entry id and CDN thumbnail and video.
	 */
	private Map<String, Object> videoContent(String description, String entryId) {
		return Json.map("description", description, "entryid", entryId, "thumbnail_url",
				store.thumbnailUrl(entryId), "video_url", store.videoUrl(entryId));
	}

	/**
	 * Public posts whose text (content or author name) contains the query; the latest without one.
	 */
	private Reply searchPosts(Call call) {
		String query = lower(call.query.get("query"));
		int viewer = Json.integer(call.query, "customerid", 0);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : store.posts) {
			if (Json.integer(p, "active", 1) != 1) {
				continue;
			}
			Map<String, Object> author = store.customer(Json.integer(p, "customerid", 0));
			String text = lower(Call.decode(Json.str(p, "content")) + " " + (author == null ? "" : store.fullName(author)));
			if (query.isEmpty() || text.contains(query)) {
				list.add(store.postView(p, viewer));
			}
		}
		sortNewestFirst(list);
		return Reply.json(page(list, call));
	}

	/**
	 * People with a current challenge whose name contains the query (everyone with one without).
	 */
	private Reply searchPeople(Call call) {
		String query = lower(call.query.get("query"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : store.customers.values()) {
			Map<String, Object> challenge = store.activeChallenge(Json.integer(c, "CustomerID", 0));
			if (challenge == null || (!query.isEmpty() && !lower(store.fullName(c)).contains(query))) {
				continue;
			}
			list.add(Json.map("customerid", c.get("CustomerID"),
					"thumbnail", store.absolute(Json.str(c, "SmallThumbnail")),
					"personal", Json.map("name", store.fullName(c), "first_name", c.get("FirstName"),
							"last_name", c.get("LastName")),
					"current_challenge", challengeView(challenge)));
		}
		return Reply.json(page(list, call));
	}

	private static List<Map<String, Object>> page(List<Map<String, Object>> list, Call call) {
		int offset = Math.max(0, Json.integer(call.query, "offset", 0));
		int limit = Math.max(0, Json.integer(call.query, "limit", 50));
		return new ArrayList<Map<String, Object>>(list.subList(Math.min(offset, list.size()),
				Math.min(list.size(), offset + limit)));
	}

	private static String lower(String s) {
		return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
	}

	// ---- comments and inspires

	private Reply postComments(String postId) {
		if (store.post(postId) == null) {
			throw new ApiError(404, 404, "Post not found: " + postId);
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : store.commentsOf(postId)) {
			list.add(store.commentView(c));
		}
		Collections.sort(list, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(Json.num(b, "date_created", 0), Json.num(a, "date_created", 0));
			}
		});
		return Reply.json(list);
	}

	private Reply createComment(Call call) {
		Map<String, Object> customer = store.requireCustomer(call.param("customerid"));
		Map<String, Object> post = requirePost(call.param("postid"));
		String content = call.param("content");
		if (content == null || content.trim().isEmpty()) {
			throw new ApiError(400, 400, "A comment needs content.");
		}
		Map<String, Object> comment = store.newComment(Json.integer(customer, "CustomerID", 0), post, content,
				Store.now());
		return Reply.json(store.commentView(comment));
	}

	/**
	 * The same call inspires and un-inspires: it toggles the customer's mark on the post.
	 */
	private Reply inspire(Call call) {
		int customerId = Json.integer(store.requireCustomer(call.param("customerid")), "CustomerID", 0);
		Map<String, Object> post = requirePost(call.param("postid"));
		Set<Integer> set = store.inspiredSet(Store.id(post));
		boolean inspired = !set.remove(customerId);
		if (inspired) {
			set.add(customerId);
		}
		return Reply.json(Json.map("postid", Store.id(post), "customerid", customerId, "inspiredByUser", inspired,
				"counts", Json.map("inspired", set.size())));
	}

	private Map<String, Object> requirePost(String id) {
		Map<String, Object> post = id == null ? null : store.post(id);
		if (post == null) {
			throw new ApiError(404, 404, "Post not found: " + id);
		}
		return post;
	}

	// ---- Project 10

	private Reply completedSteps(Call call) {
		int customerId = Json.integer(store.requireCustomer(call.param("customerid")), "CustomerID", 0);
		Map<String, Object> videos = store.videos(customerId);
		Map<String, Object> reply = Json.map();
		reply.put("i_want_it", completed("i_want_it", videos));
		reply.put("i_lost_it", videos.containsKey("i_lost_it_again") ? completed("i_lost_it_again", videos)
				: completed("i_lost_it", videos));
		reply.put("i_built_it", completed("i_built_it", videos));
		return Reply.json(reply);
	}

	private static Map<String, Object> completed(String step, Map<String, Object> videos) {
		String entryId = Json.str(videos, step);
		if (entryId == null) {
			return Json.map("step", "");
		}
		return Json.map("step", step, "video_data", Json.map("id", entryId));
	}

	/**
	 * Records a step video; categoryid is the step name or its label ("I Want It").
	 */
	private Reply submitStepVideo(Call call) {
		int customerId = Json.integer(store.requireCustomer(call.param("customerid")), "CustomerID", 0);
		String entryId = call.param("entryid");
		String category = call.param("categoryid");
		String step = null;
		for (int i = 0; i < STEP_NAMES.length; i++) {
			if (STEP_NAMES[i].equalsIgnoreCase(category) || STEP_LABELS[i].equalsIgnoreCase(category)) {
				step = STEP_NAMES[i];
			}
		}
		if (step == null || entryId == null || entryId.isEmpty()) {
			throw new ApiError(400, 400, "Unknown Project 10 step or missing entry id: " + category);
		}
		store.recordStepVideo(customerId, step, entryId);
		Map<String, Object> challenge = store.activeChallenge(customerId);
		if (challenge != null) {
			Map<String, Object> content = videoContent(STEP_LABELS[java.util.Arrays.asList(STEP_NAMES).indexOf(step)], entryId);
			content.put("step", step);
			store.newPost(customerId, challenge, "project_ten", Json.write(content), 1, Store.now());
		}
		return Reply.json(Json.map("customerid", customerId, "step", Json.str(store.progress(customerId), "step")));
	}

	private Reply tShirt(Call call) {
		int customerId = Json.integer(store.requireCustomer(call.param("customerid")), "CustomerID", 0);
		for (String required : new String[] { "name", "address", "city", "zip", "country" }) {
			String value = call.param(required);
			if (value == null || value.trim().isEmpty()) {
				throw new ApiError(400, 400, "The t-shirt order needs " + required + ".");
			}
		}
		Map<String, Object> progress = store.progress(customerId);
		String id = store.newId();
		Map<String, Object> order = Json.map("$id", id);
		order.putAll(call.form);
		progress.put("tshirt", order);
		progress.put("step", "complete");
		return Reply.json(Json.map("$id", id));
	}

	private Reply currentStep(Call call) {
		int customerId = Json.integer(store.requireCustomer(call.param("customerid")), "CustomerID", 0);
		return Reply.json(Json.map("customerid", customerId, "step", Json.str(store.progress(customerId), "step")));
	}
}
