package com.obnonia.challenge.stubs;

import com.obnonia.challenge.stubs.StubServer.Reply;

import java.util.Map;

/**
 * Part of the stub server standing in for Kaltura: the four API v3 calls the app's video uploaders
 * make through kalturaClient 3.2.1 (media.add, uploadtoken.add, uploadtoken.upload,
 * media.addContent), answered in the XML envelope that client reads, and the CDN paths under /p/
 * that play the uploaded bytes and show a thumbnail.
 */
class Kaltura {

	private final Store store;
	private int counter = 0;

	Kaltura(Store store) {
		this.store = store;
	}

	Reply handle(Call call, String[] s) {
		if (s[0].equals("p")) {
			return cdn(s);
		}
		// api_v3/service/{service}/action/{action}
		if (s.length != 5 || !s[1].equals("service") || !s[3].equals("action")) {
			return null;
		}
		Map<String, Object> params = params(call);
		String service = s[2].toLowerCase();
		String action = s[4];
		if (service.equals("media") && action.equals("add")) {
			return mediaAdd(params);
		}
		if (service.equals("uploadtoken") && action.equals("add")) {
			return uploadTokenAdd();
		}
		if (service.equals("uploadtoken") && action.equals("upload")) {
			return upload(call, params);
		}
		if (service.equals("media") && action.equals("addContent")) {
			return addContent(params);
		}
		return error("SERVICE_FORBIDDEN", "The service " + service + "." + action + " is not served here");
	}

	/**
	 * The call's parameters: the JSON body, the "json" part of a multipart body, or form fields.
	 */
	private static Map<String, Object> params(Call call) {
		Call.Part jsonPart = call.parts.get("json");
		Map<String, Object> params = Json.parseObject(jsonPart != null ? jsonPart.text() : call.bodyText());
		if (params == null) {
			params = Json.map();
			params.putAll(call.form);
			params.putAll(call.query);
		}
		return params;
	}

	private Reply mediaAdd(Map<String, Object> params) {
		Map<String, Object> entry = Json.obj(params, "entry");
		if (entry == null) {
			return error("MISSING_MANDATORY_PARAMETER", "Missing parameter \"entry\"");
		}
		String id = String.format("0_%08x", ++counter + 0x5a000000);
		String name = Json.str(entry, "name");
		Map<String, Object> stored = Json.map("id", id, "name", name != null && !name.isEmpty() ? name : id,
				"description", Json.str(entry, "description"), "tags", Json.str(entry, "tags"),
				"creatorId", Json.str(entry, "creatorId"),
				"mediaType", Json.str(entry, "mediaType") != null ? Json.str(entry, "mediaType") : "1",
				"status", "7", "createdAt", String.valueOf(Store.now()));
		store.kalturaEntries.put(id, stored);
		return entryReply(stored);
	}

	private Reply uploadTokenAdd() {
		String token = String.format("0_tok%08x", ++counter);
		store.kalturaTokens.put(token, new byte[0]);
		return tokenReply(token, 0);
	}

	/**
	 * Takes the file part fileData; with resume the bytes are appended to what the token holds,
	 * else they replace it. Answers the total received so far.
	 */
	private Reply upload(Call call, Map<String, Object> params) {
		String token = Json.str(params, "uploadTokenId");
		byte[] held = token == null ? null : store.kalturaTokens.get(token);
		if (held == null) {
			return error("UPLOAD_TOKEN_NOT_FOUND", "Upload token id \"" + token + "\" not found");
		}
		Call.Part file = call.parts.get("fileData");
		if (file == null || file.fileName == null) {
			return error("MISSING_MANDATORY_PARAMETER", "Missing parameter \"fileData\"");
		}
		boolean resume = Json.bool(params, "resume");
		long resumeAt = (long) Json.num(params, "resumeAt", -1);
		byte[] start = resume ? held : new byte[0];
		if (resume && resumeAt >= 0 && resumeAt < start.length) {
			start = java.util.Arrays.copyOf(start, (int) resumeAt);
		}
		byte[] all = java.util.Arrays.copyOf(start, start.length + file.data.length);
		System.arraycopy(file.data, 0, all, start.length, file.data.length);
		store.kalturaTokens.put(token, all);
		return tokenReply(token, all.length);
	}

	private Reply addContent(Map<String, Object> params) {
		String entryId = Json.str(params, "entryId");
		Map<String, Object> entry = entryId == null ? null : store.kalturaEntries.get(entryId);
		if (entry == null) {
			return error("ENTRY_ID_NOT_FOUND", "Entry id \"" + entryId + "\" not found");
		}
		Map<String, Object> resource = Json.obj(params, "resource");
		String token = Json.str(resource, "token");
		byte[] bytes = token == null ? null : store.kalturaTokens.get(token);
		if (bytes == null || bytes.length == 0) {
			return error("UPLOAD_TOKEN_NOT_FOUND", "Upload token id \"" + token + "\" has no content");
		}
		store.kalturaContent.put(entryId, bytes);
		store.kalturaTokens.remove(token);
		// The entry is marked ready (status 2) as soon as content is attached. Kaltura first
		// converts the upload and reports the entry as still being processed until that conversion
		// ends.
		entry.put("status", "2");
		return entryReply(entry);
	}

	/**
	 * /p/{pid}/sp/{pid}00/playManifest/entryId/{id}/... plays the bytes;
	 * /p/{pid}/sp/{pid}00/thumbnail/entry_id/{id}/width/{w}/height/{h} draws a picture.
	 */
	private Reply cdn(String[] s) {
		if (s.length >= 7 && s[4].equals("playManifest") && s[5].equals("entryId")) {
			byte[] bytes = store.kalturaContent.get(s[6]);
			// The stored upload is answered as it stands with status 200. Kaltura's playManifest
			// instead answers with a manifest or a redirect to a converted flavor.
			return bytes == null ? null : new Reply(200, "video/mp4", bytes);
		}
		if (s.length >= 7 && s[4].equals("thumbnail") && s[5].equals("entry_id")) {
			if (!store.kalturaEntries.containsKey(s[6]) && !store.kalturaContent.containsKey(s[6])
					&& !s[6].startsWith("0_seed")) {
				return null;
			}
			int width = 320;
			int height = 240;
			for (int i = 7; i + 1 < s.length; i += 2) {
				if (s[i].equals("width")) {
					width = Integer.parseInt(s[i + 1]);
				} else if (s[i].equals("height")) {
					height = Integer.parseInt(s[i + 1]);
				}
			}
			// A plain PNG, coloured from the entry id with a white circle, takes the place of the
			// picture. Kaltura's thumbnail service gives a frame taken from the video itself.
			return new Reply(200, "image/png", Images.png(s[6], width, height));
		}
		return null;
	}

	private Reply entryReply(Map<String, Object> entry) {
		StringBuilder xml = new StringBuilder("<objectType>KalturaMediaEntry</objectType>");
		for (Map.Entry<String, Object> e : entry.entrySet()) {
			if (e.getValue() != null) {
				xml.append(element(e.getKey(), e.getValue().toString()));
			}
		}
		xml.append(element("thumbnailUrl", store.thumbnailUrl(Json.str(entry, "id"))));
		xml.append(element("dataUrl", store.videoUrl(Json.str(entry, "id"))));
		return envelope(xml.toString());
	}

	private static Reply tokenReply(String token, long size) {
		return envelope("<objectType>KalturaUploadToken</objectType>" + element("id", token)
				+ element("partnerId", "0") + element("status", size > 0 ? "1" : "0")
				+ element("uploadedFileSize", String.valueOf(size)));
	}

	private static Reply error(String code, String message) {
		return envelope("<error>" + element("code", code) + element("message", message) + "</error>");
	}

	/**
	 * Kaltura answers 200 with &lt;xml&gt;&lt;result&gt;...&lt;/result&gt;&lt;/xml&gt;, errors included.
	 */
	private static Reply envelope(String result) {
		return Reply.text("text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><xml><result>" + result
				+ "</result><executionTime>0.01</executionTime></xml>");
	}

	private static String element(String name, String value) {
		return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
	}
}
