/*
 * Holds in memory every record these handlers read and write, filled once by the constructor from
 * a JSON seed file. Lookup data is taken from the seed as it is, group offers get an Expires time
 * of ExpiresInHours (default 48) after load, and seeded challenges, posts and comments get dates
 * counted back from the load time, in a second pass after all seed customers are stored. Records
 * are maps whose "_id" holds {"$id": newId()}, and lookups by id are linear scans that ignore
 * case. postView and commentView return copies that add counts, the viewer's inspire flag and a
 * customer block, and Project 10 progress is created on first use starting at i_want_it.
 */
package com.obnonia.challenge.stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stub server standing in for the app's outside servers: the data those servers keep
 * (customers, challenges, posts, comments, inspires, Project 10 progress, catalog, orders, group
 * offers, recipes, charities, mandates, uploaded files), held in memory and seeded from the plain
 * data file stubs/seed.json.
 */
public class Store {

	/**
	 * Keys of a stored customer that make up the User the API returns.
	 */
	static final String[] USER_KEYS = { "CustomerID", "FirstName", "LastName", "CustomerType", "CustomerStatus",
			"IsValidatedCustomers", "LanguageID", "MainAddress1", "MainAddress2", "MainCity", "MainState", "MainZip",
			"MainCountry", "MailAddress1", "MailAddress2", "MailCity", "MailState", "MailZip", "MailCountry",
			"MobilePhone", "Email", "LargeThumbnail", "SmallThumbnail", "fbid" };

	static final long DAY = 24L * 3600L;

	final String baseUrl;
	final Map<String, Object> seed;
	final Map<Integer, Map<String, Object>> customers = new LinkedHashMap<Integer, Map<String, Object>>();
	final List<Map<String, Object>> challenges = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
	/** post id → customers inspired by it */
	final Map<String, Set<Integer>> inspires = new HashMap<String, Set<Integer>>();
	/** customer id → {step, videos{step → entry id}, tshirt} */
	final Map<Integer, Map<String, Object>> projectTen = new HashMap<Integer, Map<String, Object>>();
	final Map<String, Map<String, Object>> countries;
	final List<Map<String, Object>> products;
	final List<Map<String, Object>> recipes;
	final List<Map<String, Object>> charities;
	final List<Map<String, Object>> groupOffers;
	final Map<String, Object> challengeMessages;
	final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> autoOrders = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> donations = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> referers = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> groupOfferPurchases = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> smsSent = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> directDebits = new ArrayList<Map<String, Object>>();
	/** customer id → mandate id */
	final Map<Integer, String> mandates = new HashMap<Integer, String>();
	/** mandate id → IBAN */
	final Map<String, String> mandateIbans = new HashMap<String, String>();
	/** uploaded photo name → bytes */
	final Map<String, byte[]> photos = new HashMap<String, byte[]>();
	/** Kaltura entry id → entry fields */
	final Map<String, Map<String, Object>> kalturaEntries = new LinkedHashMap<String, Map<String, Object>>();
	/** Kaltura upload token id → bytes received so far */
	final Map<String, byte[]> kalturaTokens = new HashMap<String, byte[]>();
	/** Kaltura entry id → the bytes bound to it by addContent */
	final Map<String, byte[]> kalturaContent = new HashMap<String, byte[]>();

	private long idCounter = 0;
	int nextCustomerId = 5000;
	int nextOrderId = 70000;
	int nextAutoOrderId = 9000;

	@SuppressWarnings("unchecked")
	Store(File seedFile, String baseUrl) throws IOException {
		this.baseUrl = baseUrl;
		seed = Json.parseObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
		if (seed == null) {
			throw new IOException("seed file is not a JSON object: " + seedFile);
		}
		countries = new LinkedHashMap<String, Map<String, Object>>();
		Map<String, Object> c = Json.obj(seed, "countries");
		for (Map.Entry<String, Object> e : c.entrySet()) {
			countries.put(e.getKey(), (Map<String, Object>) e.getValue());
		}
		products = Json.objects(seed, "products");
		recipes = Json.objects(seed, "recipes");
		charities = Json.objects(seed, "charities");
		challengeMessages = Json.obj(seed, "challenge_messages");
		groupOffers = new ArrayList<Map<String, Object>>();
		long now = now();
		for (Map<String, Object> offer : Json.objects(seed, "group_offers")) {
			Map<String, Object> o = new LinkedHashMap<String, Object>(offer);
			long expires = now + (long) (Json.num(o, "ExpiresInHours", 48) * 3600);
			o.remove("ExpiresInHours");
			o.put("Expires", Dates.format(expires));
			groupOffers.add(o);
		}
		for (Map<String, Object> seedCustomer : Json.objects(seed, "customers")) {
			loadCustomer(seedCustomer, now);
		}
		for (Map<String, Object> seedCustomer : Json.objects(seed, "customers")) {
			loadActivity(seedCustomer, now);
		}
	}

	private void loadCustomer(Map<String, Object> s, long now) {
		Map<String, Object> customer = new LinkedHashMap<String, Object>(s);
		customer.remove("challenges");
		customer.remove("project_ten");
		int id = Json.integer(customer, "CustomerID", 0);
		customers.put(id, customer);
		nextCustomerId = Math.max(nextCustomerId, id + 1);
		Map<String, Object> p10 = Json.obj(s, "project_ten");
		if (p10 != null) {
			progress(id).put("step", Json.str(p10, "step"));
			Map<String, Object> videos = Json.obj(p10, "videos");
			if (videos != null) {
				videos(id).putAll(videos);
			}
		}
	}

	/**
	 * Challenges, posts, comments and inspires of a seed customer (after all customers exist).
	 */
	@SuppressWarnings("unchecked")
	private void loadActivity(Map<String, Object> s, long now) {
		int id = Json.integer(s, "CustomerID", 0);
		for (Map<String, Object> sc : Json.objects(s, "challenges")) {
			long start = Dates.startOfDay(now - (long) Json.num(sc, "start_days_ago", 0) * DAY);
			Map<String, Object> challenge = newChallenge(id, Json.str(sc, "category"), Json.str(sc, "goal"),
					Json.str(sc, "kit"), start);
			challenge.put("state", Json.str(sc, "state") != null ? Json.str(sc, "state") : "ACTIVE");
			for (Map<String, Object> sp : Json.objects(sc, "posts")) {
				long postDate = Dates.startOfDay(now - (long) Json.num(sp, "days_ago", 0) * DAY) + 12 * 3600;
				Object content = sp.get("content");
				if (content instanceof Map) {
					Map<String, Object> fields = new LinkedHashMap<String, Object>((Map<String, Object>) content);
					for (Map.Entry<String, Object> field : fields.entrySet()) {
						if (field.getValue() instanceof String) {
							field.setValue(absolute((String) field.getValue()));
						}
					}
					content = fields;
				}
				String text = content instanceof String ? (String) content : Json.write(content);
				Map<String, Object> post = newPost(id, challenge, Json.str(sp, "type"), text,
						Json.integer(sp, "active", 1), postDate);
				post.put("date_created", postDate);
				post.put("date_updated", postDate);
				for (Map<String, Object> scm : Json.objects(sp, "comments")) {
					newComment(Json.integer(scm, "customerid", id), post,
							Json.str(scm, "content"), postDate + (long) Json.num(scm, "hours_after", 1) * 3600);
				}
				for (Object who : Json.list(sp, "inspired_by")) {
					inspiredSet(id(post)).add(((Number) who).intValue());
				}
			}
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * A new object id: 24 hex digits, time first, like the backend's own ids.
	 */
	String newId() {
		return String.format("%08x%016x", now(), ++idCounter);
	}

	static String id(Map<String, Object> record) {
		return Json.str(Json.obj(record, "_id"), "$id");
	}

	/**
	 * Turns a seed path such as "/images/shake.png" into a full URL on this server.
	 */
	String absolute(String value) {
		return value != null && value.startsWith("/") ? baseUrl + value : value;
	}

	Map<String, Object> customer(int id) {
		return customers.get(id);
	}

	/**
	 * The customer named by a customerid-like parameter; 404 when unknown.
	 */
	Map<String, Object> requireCustomer(String id) {
		Map<String, Object> customer = null;
		try {
			customer = id == null ? null : customers.get(Integer.valueOf(id.trim()));
		} catch (NumberFormatException e) {
			customer = null;
		}
		if (customer == null) {
			throw new StubServer.ApiError(404, 404, "Customer not found: " + id);
		}
		return customer;
	}

	/**
	 * The customer whose LoginName or Email is login, ignoring case; null when none is.
	 */
	Map<String, Object> findByLogin(String login) {
		for (Map<String, Object> c : customers.values()) {
			if (login != null && (login.trim().equalsIgnoreCase(Json.str(c, "LoginName"))
					|| login.trim().equalsIgnoreCase(Json.str(c, "Email")))) {
				return c;
			}
		}
		return null;
	}

	/**
	 * The User the API returns for a stored customer.
	 */
	Map<String, Object> user(Map<String, Object> customer) {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		for (String key : USER_KEYS) {
			Object value = customer.get(key);
			if (key.endsWith("Thumbnail")) {
				value = absolute((String) value);
			}
			user.put(key, value);
		}
		return user;
	}

	String fullName(Map<String, Object> customer) {
		return (Json.str(customer, "FirstName") + " " + Json.str(customer, "LastName")).trim();
	}

	Map<String, Object> customerBlock(int customerId) {
		Map<String, Object> c = customer(customerId);
		if (c == null) {
			return Json.map("first_name", "", "last_name", "", "thumbnail", null);
		}
		return Json.map("first_name", Json.str(c, "FirstName"), "last_name", Json.str(c, "LastName"),
				"thumbnail", absolute(Json.str(c, "SmallThumbnail")));
	}

	// ---- challenges, posts, comments

	Map<String, Object> newChallenge(int customerId, String category, String goal, String kit, long startDate) {
		Map<String, Object> challenge = Json.map("_id", Json.map("$id", newId()), "customerid", customerId,
				"category", category, "goal", goal, "kit", kit, "start_date", startDate, "state", "ACTIVE",
				"date_created", now());
		challenges.add(challenge);
		return challenge;
	}

	Map<String, Object> activeChallenge(int customerId) {
		Map<String, Object> found = null;
		for (Map<String, Object> c : challenges) {
			if (Json.integer(c, "customerid", -1) == customerId && "ACTIVE".equals(c.get("state"))) {
				if (found == null || Json.num(c, "start_date", 0) >= Json.num(found, "start_date", 0)) {
					found = c;
				}
			}
		}
		return found;
	}

	Map<String, Object> challenge(String id) {
		for (Map<String, Object> c : challenges) {
			if (id(c).equalsIgnoreCase(id)) {
				return c;
			}
		}
		return null;
	}

	Map<String, Object> newPost(int customerId, Map<String, Object> challenge, String type, String content,
			int active, long postDate) {
		long created = now();
		Map<String, Object> post = Json.map("_id", Json.map("$id", newId()), "customerid", customerId,
				"challengeid", challenge == null ? null : id(challenge), "active", active, "type", type,
				"content", content, "post_date", postDate, "date_created", created, "date_updated", created);
		posts.add(post);
		return post;
	}

	Map<String, Object> post(String id) {
		for (Map<String, Object> p : posts) {
			if (id(p).equalsIgnoreCase(id)) {
				return p;
			}
		}
		return null;
	}

	Set<Integer> inspiredSet(String postId) {
		Set<Integer> set = inspires.get(postId);
		if (set == null) {
			set = new LinkedHashSet<Integer>();
			inspires.put(postId, set);
		}
		return set;
	}

	List<Map<String, Object>> commentsOf(String postId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : comments) {
			if (postId.equalsIgnoreCase(Json.str(c, "postid"))) {
				list.add(c);
			}
		}
		return list;
	}

	Map<String, Object> newComment(int customerId, Map<String, Object> post, String content, long created) {
		Map<String, Object> comment = Json.map("_id", Json.map("$id", newId()), "customerid", customerId,
				"postid", id(post), "content", content, "date_created", created, "date_updated", created);
		comments.add(comment);
		return comment;
	}

	/**
	 * A post as the API returns it, with counts and the viewer's inspire.
	 */
	Map<String, Object> postView(Map<String, Object> post, int viewer) {
		String id = id(post);
		Set<Integer> inspired = inspiredSet(id);
		Map<String, Object> view = new LinkedHashMap<String, Object>(post);
		view.remove("challengeid");
		view.put("counts", Json.map("comments", commentsOf(id).size(), "inspired", inspired.size()));
		view.put("inspiredByUser", inspired.contains(viewer));
		view.put("customer", customerBlock(Json.integer(post, "customerid", 0)));
		return view;
	}

	Map<String, Object> commentView(Map<String, Object> comment) {
		Map<String, Object> view = new LinkedHashMap<String, Object>(comment);
		view.put("customer", customerBlock(Json.integer(comment, "customerid", 0)));
		return view;
	}

	// ---- Project 10

	@SuppressWarnings("unchecked")
	Map<String, Object> progress(int customerId) {
		Map<String, Object> p = projectTen.get(customerId);
		if (p == null) {
			p = Json.map("step", "i_want_it", "videos", new LinkedHashMap<String, Object>(), "tshirt", null);
			projectTen.put(customerId, p);
		}
		return p;
	}

	@SuppressWarnings("unchecked")
	Map<String, Object> videos(int customerId) {
		return (Map<String, Object>) progress(customerId).get("videos");
	}

	/**
	 * Records the video of a Project 10 step and moves the customer to the next step: after
	 * i_want_it comes i_lost_it; after i_lost_it, i_lost_it_again or i_built_it the t-shirt.
	 */
	void recordStepVideo(int customerId, String step, String entryId) {
		videos(customerId).put(step, entryId);
		String next = step.equals("i_want_it") ? "i_lost_it" : "t_shirt";
		Map<String, Object> progress = progress(customerId);
		String current = Json.str(progress, "step");
		if (!"complete".equals(current) && !("t_shirt".equals(current) && next.equals("i_lost_it"))) {
			progress.put("step", next);
		}
	}

	// ---- Kaltura CDN addresses

	String thumbnailUrl(String entryId) {
		return baseUrl + "/p/0/sp/000/thumbnail/entry_id/" + entryId + "/width/320/height/240";
	}

	String videoUrl(String entryId) {
		return baseUrl + "/p/0/sp/000/playManifest/entryId/" + entryId + "/format/url/protocol/http/a.mp4";
	}
}
