/*
 * Holds one comment on an article, with its replies kept as a list of Reply objects.
 * PingLunActivity gets these objects from the list reply through PinglunModel, and builds one
 * locally in pullComment after a successful post. Numeric values such as counts and floor numbers
 * are kept as Strings, and the creation time is kept twice: once as a raw long and once as display
 * text.
 */
package com.lorlenia.mb.view.main.detail.pinglun;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 评论的内容
 */
public class Pinglun implements Parcelable {
	private String article_id;// 文章id
	private String comment_num;// 评论次数
	private String Comment_Message;// 评论内容
	private long CreateTime;// 发布这句话的时间
	private String comment_id;// 标明评论的id
	private String user_name;
	private String user_headPortrait;
	/**
	 * pullComment gives a new comment an empty list rather than null, so code that reads the
	 * replies can take their size at once.
	 */
	private ArrayList<Reply> replyList;
	private String user_id;
	private String thingState;
	/**
	 * Text, not a number; pullComment sets "0" for a comment added locally.
	 */
	private String commentReply;// 综合字符串，显示： 楼主 或几楼
	/**
	 * Floor number as text; pullComment sets it to the shown count plus one, so with 4 comments
	 * listed the new one gets "5".
	 */
	private String commentSort;// 排序数字 评论为几楼
	/**
	 * Nothing in the shown code sets or reads this field.
	 */
	private String article_num;// 文章总数
	private String isLouZhu;// 是否楼主
	/**
	 * Display form of CreateTime; pullComment sets it directly and leaves CreateTime as a
	 * placeholder long.
	 */
	private String newtime;// 用来保存时间转换后的数据

	public String getNewtime() {
		return newtime;
	}

	public void setNewtime(String newtime) {
		this.newtime = newtime;
	}

	public String getIsLouZhu() {
		return isLouZhu;
	}

	public void setIsLouZhu(String isLouZhu) {
		this.isLouZhu = isLouZhu;
	}

	public String getArticle_num() {
		return article_num;
	}

	public void setArticle_num(String article_num) {
		this.article_num = article_num;
	}

	public String getCommentSort() {
		return commentSort;
	}

	public void setCommentSort(String commentSort) {
		this.commentSort = commentSort;
	}

	public String getCommentReply() {
		return commentReply;
	}

	public void setCommentReply(String commentReply) {
		this.commentReply = commentReply;
	}

	public String getThingState() {
		return thingState;
	}

	public void setThingState(String thingState) {
		this.thingState = thingState;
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

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getComment_Message() {
		return Comment_Message;
	}

	public void setComment_Message(String comment_Message) {
		Comment_Message = comment_Message;
	}

	public String getArticle_id() {
		return article_id;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public long getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(long createTime) {
		CreateTime = createTime;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public ArrayList<Reply> getReplyList() {
		return replyList;
	}

	public void setReplyList(ArrayList<Reply> replyList) {
		this.replyList = replyList;
	}

	/**
	 * Zero is the standard Parcelable value for contents that hold no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

}
