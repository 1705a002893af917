package com.obnonia.challenge.app.utils;

/**
 * A time span split into days, hours, minutes and seconds, each part the remainder after the
 * larger one.
 */
public class DateDiff {

	/**
	 * The setters take any value; nothing here keeps hours below 24 or minutes and seconds below
	 * 60.
	 */
	private int days;
	private int hours;
	private int mins;
	private int secs;

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public int getHours() {
		return hours;
	}

	public void setHours(int hours) {
		this.hours = hours;
	}

	public int getMins() {
		return mins;
	}

	public void setMins(int mins) {
		this.mins = mins;
	}

	public int getSecs() {
		return secs;
	}

	public void setSecs(int secs) {
		this.secs = secs;
	}
}
