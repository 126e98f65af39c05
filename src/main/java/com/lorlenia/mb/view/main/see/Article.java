/*
 * Holds one article as a set of String fields with plain getters and setters and no logic.
 * Category groups these under a time header, and SeeAdapter1 reads the name, picture path and id
 * to draw a row and open the detail screen.
 */
package com.lorlenia.mb.view.main.see;

public class Article {

	private String pic_type;
	/**
	 * Key passed as article_id to the detail screen when a row is tapped.
	 */
	private String article_id;
	private String pic_sort;
	private String article_num;
	private String article_name;
	private String article_state;
	/**
	 * This field and Pic_describe start with a capital letter, so their setters assign without
	 * this because the parameter names differ in case.
	 */
	private String DeleteFlag;
	private String Pic_describe;
	private String article_type;
	private String ap_id;
	/**
	 * Relative picture path; SeeAdapter1 prefixes it with a fixed server base URL both for display
	 * and for the article_img extra.
	 */
	private String pic_url;
	private String pic_id;
	private String article_Create;

	public String getPic_type() {
		return pic_type;
	}

	public void setPic_type(String pic_type) {
		this.pic_type = pic_type;
	}

	public String getArticle_id() {
		return article_id;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public String getPic_sort() {
		return pic_sort;
	}

	public void setPic_sort(String pic_sort) {
		this.pic_sort = pic_sort;
	}

	public String getArticle_num() {
		return article_num;
	}

	public void setArticle_num(String article_num) {
		this.article_num = article_num;
	}

	public String getArticle_name() {
		return article_name;
	}

	public void setArticle_name(String article_name) {
		this.article_name = article_name;
	}

	public String getArticle_state() {
		return article_state;
	}

	public void setArticle_state(String article_state) {
		this.article_state = article_state;
	}

	public String getDeleteFlag() {
		return DeleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		DeleteFlag = deleteFlag;
	}

	public String getPic_describe() {
		return Pic_describe;
	}

	public void setPic_describe(String pic_describe) {
		Pic_describe = pic_describe;
	}

	public String getArticle_type() {
		return article_type;
	}

	public void setArticle_type(String article_type) {
		this.article_type = article_type;
	}

	public String getAp_id() {
		return ap_id;
	}

	public void setAp_id(String ap_id) {
		this.ap_id = ap_id;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getPic_id() {
		return pic_id;
	}

	public void setPic_id(String pic_id) {
		this.pic_id = pic_id;
	}

	public String getArticle_Create() {
		return article_Create;
	}

	public void setArticle_Create(String article_Create) {
		this.article_Create = article_Create;
	}



}
