/*
 * Groups articles under one time label as a flat run where position 0 is the label and position k
 * is article k-1; for example, three articles give a count of 4 and position 2 returns the second
 * article.
 */
package com.lorlenia.mb.view.main.see;

import java.util.ArrayList;
import java.util.List;

public class Category {
	private String time;
	private List< Article> article_list = new ArrayList< Article>();

	public Category(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void addItem( Article art) {
		article_list.add(art);
	}

	public Object getItem(int pPosition) {
		return pPosition == 0 ? time : article_list.get(pPosition-1);
	}

	public int getItemCount() {
		return article_list.size()+1;
	}

	public List<Article> getArticle_list() {
		return article_list;
	}

	public void setArticle_list(List<Article> article_list) {
		this.article_list = article_list;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
}
