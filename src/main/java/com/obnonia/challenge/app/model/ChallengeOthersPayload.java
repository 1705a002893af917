package com.obnonia.challenge.app.model;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

/**
 * JSON body of the text message that challenges someone else, sent on behalf of a promoter.
 */
@JsonObject("ChallengeOthersPayload")
public class ChallengeOthersPayload {

	/**
	 * 0 until set.
	 */
	@JsonField("PromoterID")
	private int promoterId;

	@JsonField("FromPhoneNumber")
	private String fromPhoneNumber;

	/**
	 * Dialing code and number joined with no separator.
	 */
	@JsonField("ToPhoneNumber")
	private String toPhoneNumber;

	/**
	 * Already URL-encoded by the caller.
	 */
	@JsonField("Message")
	private String message;

	public void setPromoterId(int promoterId) {
		this.promoterId = promoterId;
	}

	public void setFromPhoneNumber(String fromPhoneNumber) {
		this.fromPhoneNumber = fromPhoneNumber;
	}

	/**
	 * For example, dialing code "1" and number "5550100" give "15550100".
	 */
	public void setToPhoneNumber(String toPhoneNumber) {
		this.toPhoneNumber = toPhoneNumber;
	}

	/**
	 * Encoding it again here would turn "%20" into "%2520".
	 */
	public void setMessage(String message) {
		this.message = message;
	}
}
