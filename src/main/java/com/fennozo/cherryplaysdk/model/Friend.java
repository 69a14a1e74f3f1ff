/*
 * Holds one friend's id, name and picture URL, which are fixed once constructed, and a checked
 * flag, which is the only field that setChecked can change later.
 */
package com.fennozo.cherryplaysdk.model;

public class Friend {
	private String id = "";
	private String name = "";
	private String pictureUrl = "";
	private boolean checked = false;

	/**
	 * The arguments replace the empty-string defaults as given, so a null argument is stored as
	 * null.
	 */
	public Friend(String id, String name, String pictureUrl, boolean checked) {
		this.id = id;
		this.name = name;
		this.pictureUrl = pictureUrl;
		this.checked = checked;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
