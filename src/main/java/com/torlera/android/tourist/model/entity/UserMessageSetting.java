/*
 * Holds a user's notification settings: a master on switch, vibrate and sound flags, a sound name,
 * reminder toggles for three message kinds, an alert flag, and a quiet period given by start and
 * end strings.
 */
package com.torlera.android.tourist.model.entity;

public class UserMessageSetting {

	/**
	 * The explicit no-argument constructor only calls Object's constructor, leaving every flag
	 * false and every String null.
	 */
	public UserMessageSetting() {
		super();
	}

	/**
	 * The quiet period bounds are kept as text exactly as given, with no parsing or ordering
	 * check.
	 */
	private String freeTimeEnd;

	private String freeTimeStart;

	private boolean isQuake;

	private boolean isSound;

	private boolean on;

	private boolean remindConsult;

	private boolean remindHtlmail;

	private boolean remindNews;

	private boolean showAlert;

	private String sound;

	public String getFreeTimeEnd() {
		return freeTimeEnd;
	}

	public String getFreeTimeStart() {
		return freeTimeStart;
	}

	public String getSound() {
		return sound;
	}

	public boolean isOn() {
		return on;
	}

	public boolean isQuake() {
		return isQuake;
	}

	public boolean isRemindConsult() {
		return remindConsult;
	}

	public boolean isRemindHtlmail() {
		return remindHtlmail;
	}

	public boolean isRemindNews() {
		return remindNews;
	}

	public boolean isShowAlert() {
		return showAlert;
	}

	public boolean isSound() {
		return isSound;
	}

	public void setFreeTimeEnd(String freeTimeEnd) {
		this.freeTimeEnd = freeTimeEnd;
	}

	public void setFreeTimeStart(String freeTimeStart) {
		this.freeTimeStart = freeTimeStart;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	public void setQuake(boolean isQuake) {
		this.isQuake = isQuake;
	}

	public void setRemindConsult(boolean remindConsult) {
		this.remindConsult = remindConsult;
	}

	public void setRemindHtlmail(boolean remindHtlmail) {
		this.remindHtlmail = remindHtlmail;
	}

	public void setRemindNews(boolean remindNews) {
		this.remindNews = remindNews;
	}

	public void setShowAlert(boolean showAlert) {
		this.showAlert = showAlert;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	/**
	 * setSound is overloaded. The String version sets the name read by getSound, and this boolean
	 * version sets the flag read by isSound, so the argument type decides which field changes.
	 */
	public void setSound(boolean isSound) {
		this.isSound = isSound;
	}

}
