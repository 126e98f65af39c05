/*
 * Holds the stored user's name, head-portrait path and identification string, as read by
 * SharePreferenceUtils.getUserInfo. An empty name marks logged out, and the identification string
 * is sent as user_id.
 */
package com.lorlenia.mb.view.main.personcenter;

/**
 * 个人中心界面用户信息Model
 */
public class User {
	private String user_name, user_headPortrait, utan_identification;

	public String getUtan_identification() {
		return utan_identification;
	}

	public void setUtan_identification(String utan_identification) {
		this.utan_identification = utan_identification;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_headPortrait() {
		return user_headPortrait;
	}

	public void setUser_headPortrait(String user_headPortrait) {
		this.user_headPortrait = user_headPortrait;
	}
}
