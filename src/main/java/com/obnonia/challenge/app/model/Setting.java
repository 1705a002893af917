package com.obnonia.challenge.app.model;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

/**
 * One row of the settings list: an id that picks the screen to open, a drawable id and a title.
 */
@JsonObject("Setting")
public class Setting {

	@JsonField("settingId")
	private int settingId;

	/**
	 * A drawable resource id; such ids are generated by the build, so a stored value only holds
	 * within the same app build.
	 */
	@JsonField("settingIcon")
	private int settingIcon;

	@JsonField("settingTitle")
	private String settingTitle;

	public int getSettingId() {
		return settingId;
	}

	public void setSettingId(int settingId) {
		this.settingId = settingId;
	}

	public int getSettingIcon() {
		return settingIcon;
	}

	public void setSettingIcon(int settingIcon) {
		this.settingIcon = settingIcon;
	}

	public String getSettingTitle() {
		return settingTitle;
	}

	public void setSettingTitle(String settingTitle) {
		this.settingTitle = settingTitle;
	}
}
