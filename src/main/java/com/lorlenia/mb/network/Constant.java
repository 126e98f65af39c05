/*
 * Holds the server base address and the relative paths of the app's API calls and its APK
 * download, grouped under article, user and file routes. Each path is meant to be appended to
 * BASEURL, so an endpoint's full address is BASEURL followed by, for example, the article list
 * path. The article routes cover listing, detail, comments, replies, likes, reports, favourites,
 * sharing and messages; the user routes cover profile, name and avatar changes, version checks and
 * account binding.
 */
package com.lorlenia.mb.network;

public class Constant {


    /**
     * Ends with a slash so the relative paths below join without a separator of their own.
     */
    public static final String BASEURL = "http://app.newsportal.example/api/";

    public final static String REPLYCOMMENT = "article/commentReply.do";// 回复评论

    public final static String ARTICLECOMMENT = "article/comment.do"; // 评论文章

    public final static String GETARTICLELIST = "article/articleList.do"; //列表文章

    public final static String GETARTICLDETAILINFO = "article/getNum.do"; //获取文章详情

    public final static String GETLUNBO = "article/carouselFigure.do";  //获取轮播数据

    public final static String DIANZAN = "article/thing.do"; //点赞 文章

    public final static String DELETEDIANZAN = "article/deleteThing.do"; //删除点赞 文章

    public final static String ZANDO = "article/thingComment.do";  // 赞评论

    public final static String ZANCANCEL = "article/deleteThingComment.do"; // 取消赞评论

    public final static String GETCOMMENTLIST = "article/commentList.do"; // 评论列表

    public final static String JUBAOCOMMENT = "article/commentReport.do"; // 举报评论

    public final static String SHOUCANG = "article/coll.do"; // 收藏

    public final static String GETSHOUCANGLIST = "article/collList.do";  // 收藏列表

    public final static String DELETESHOUCANG = "article/deleteColl.do";  // 删除收藏

    public final static String GETFENGXIANG = "article/share.do";  // 分享服务

    public final static String GETREPLYLIST = "article/selectReplyById.do"; // 评论详情

    public final static String GETUSERINFO = "user/getUserById.do"; // 获取用户的信息

    public final static String GETZANLIST = "article/thingList.do"; //获取赞的列表

    public final static String MODIFYUSERNAME = "user/updateUser.do"; //修改用户名

    public final static String UPLOADHEADIMG = "user/upload.do"; //修改头像

    public final static String GETMESSAGELIST = "article/messageList.do"; //消息列表

    public final static String GETVERSION = "user/getVersion.do"; // 检查版本更新

    /**
     * Unlike the .do endpoints, this path names an APK file served under the file route.
     */
    public final static String UPDATENEWVERSION = "file/MummyBodyguard.apk"; //更新
    public final static String ADDUSERINFO = "user/add.do"; // 添加用户信息


    public final static String BANGDINGCOUNT = "user/bangdin.do"; //绑定账号

    public final static String GETBANGDINGINFO = "user/selectByUser_id.do"; //获取绑定账号信息
}
