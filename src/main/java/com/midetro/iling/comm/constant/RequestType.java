/*
 * Maps each kind of server request to a fixed path string, mostly of the form prefix!name.action,
 * and lets callers read it back through getUrl. The constant also tags each request, so callbacks
 * such as requestCallBack(String, RequestType) can tell which call finished. Paths are grouped by
 * prefix: saas_ck for warehouse and sales, user_app for users and friends, circle for posts and
 * topics, enterprise for companies, group for chat groups and public for shared lookups.
 */
package com.midetro.iling.comm.constant;

public enum RequestType {
	// 出库相关
	OUTSTROAGE("saas_ck!outCk.action"), 
	/**
	 * Entries are only loosely ordered by prefix; saas_ck paths appear here and again near the
	 * end, so search by path rather than by position.
	 */
	ADDSTORAGE("saas_ck!add.action"), 
	GETSTORAGEPOSITION("saas_ck!ckPosList.action"), 
	GETSTORAGE("saas_ck!ckList.action"), 
	/**
	 * The friend entries all go to user_app paths. FRIENDAGREEUN uses one path for both approving
	 * and refusing.
	 */
	FRIENDDELETE("user_app!deleteMatchRecord.action"), 
	FRIENDINVITELIST("user_app!invitList.action"), 
	FRIENDLAUNCHINVITE("user_app!invitFriends.action"), 
	FRIENDAGREEUN("user_app!approveOrRefuseFriend.action"), 
	FRIENDADDNEW("user_app!addFriendById.action"), 
	NEWFRIEDNMATCH("user_app!matchAddressList.action"), 
	NEWFRIEND("user_app!newFriends.action"),
	// 设置管理员
    SETADMINDELETE("circle!setAdmin.action"),
	STRENADDFRIEND("user_app!addNewFriend.action"),
    SHILEDSETCLIENT("user_app!remarkCustomer.action"),
    /**
     * Publishes through a circle path even though its name carries the home0 prefix used elsewhere
     * for the home screen.
     */
    HOME0SUDDRELEASE("circle!publishSd.action"),
	// 获取验证码
	GETCODE("public!getCode.action"),
	// 获取用户信息
	GETUSERINFO("user_app!userInfo.action"),
	// 更新用户信息
	UPDATEUSERINFO("user_app!userInfoUpdate.action"),
	// 修改用户密码
	CHANGEPWD("user_app!changePass.action"),
	// 用户登录
	USERLOGIN("user_app!userLogin.action"),
	// 获取好友列表
	MYFRIENDS("user_app!myFriends.action"),
	// 用户注册
	REGISTER("user_app!register.action"),
	// 软件升级
	UPDATE("public!versionUp.action"),
	// 获取推荐的群
	HOTCIRCLE("circle!hotCircle.action"),
	// 用户动态
	USERFOLLOW("circle!userFollows.action"),
	// 供求列表
	SUPPORTANDDEMAND("circle!supportAndDemand.action"),
	// 供求详情
	SUPPORTANDDEMANDDETAL("circle!sdDetail.action"),
	// 评论
	COMMENT("circle!evaluateCircle.action"),
	// 获取评论列表
	COMMENTLIST("circle!circleValues.action"),
	// 举报
	REPORT("circle!report.action"),
	// 创建者变更企业
	MODIFYCREATOR("user_app!modifyCreator.action"),
	// 申请或取消
	APPLYORCANCEL("user_app!applyOrCancel.action"),
	// 退出企业
	QUITENTERPRISE("user_app!quitEnterprise.action"),
	// 添加，更新企业
	SAVECOMPANY("enterprise!saveCompany.action"),
	// 企业认证信息
	COMPANYAUTHORIZE("enterprise!companyAuthorize.action"),
	// 企业列表
	COMPANYLIST("enterprise!companyList.action"),
	// 企业详情
	COMPANYDETAIL("enterprise!companyDetail.action"),
	// 添加/修改 产品
	SAVEPRODUCT("enterprise!saveProduct.action"),
	// 产品列表
	PRODUCTLIST("enterprise!productList.action"),
	// 产品详情
	PRODUCTDETAIL("enterprise!productDetail.action"),
	// 企业成员
	ENTERPRISEMEMBERS("enterprise!enterpriseMembers.action"),
	// 获取用户所在企业
	USERENTERPRISE("enterprise!userEnterprise.action"),
	// 网店添加成员
	ADDSTAFF("enterprise!addStaff.action"),
	// 从店删除成员
	MODIFYSTAFF("enterprise!modifyStaff.action"),
	// 获取申请列表
	APPLYLIST("enterprise!applyList.action"),
	// 同意或拒绝网店申请
	APPROVEORREFUSE("enterprise!approveOrRefuse.action"),
	// 邀请企业列表
	INVITCORPLIST("user_app!invitCorpList.action"),
	// 关注
	ONFOLLOW("circle!onFollow.action"),
	// 关闭供求
	CLOOSESD("circle!clooseSd.action"),
	// 圈子成员
	CIRCLEMEMBER("circle!circleMember.action"),
	//一级栏目
	CATEGORY("public!findCategory.action"),
	//我的圈子
	MYCIRCLE("user_app!userCircle.action"),
	// 热门二级栏目
	HOTCATEGORY("public!findCategory.action"),
	// 一级标签
	ONECATEGORY("public!findCategory.action"),
	// 获取我的企业
	GETMYCOMPANY("enterprise!getMyCompany.action"),
	// 获取附近的企业
	GETNEARCOMPANY("enterprise!nearbyCompany.action"),
	// 微信appid
    WXAPP_ID("YOUR_WECHAT_APP_ID"),
    // 新浪微博appid
    SINAPP_ID(""),
    // 创建群组
    CREATE_GROUP("group!createGroup.action"),
    /**
     * Shares the group prefix with the other group entries below; its name has no separate
     * comment.
     */
    GET_GROUP("group!getGroups.action"),
    // 群组详情
    GROUP_DETAIL("group!getGroup.action"),
    // 群成员
    GROUP_MEMBER("group!getMem.action"),
    // 删除群成员
    GROUP_DETELE_MEMBER("group!tikUser.action"),
    // 群组编辑
    GROUP_EDIT("group!del.action"),
    // 群组添加
    GROUP_ADD("group!add.action"),
    // 获取好友信息
    GET_INFO("user_app!userInfoByPhone.action"),
    // 获取屏蔽用户
    GET_PINGB("user_app!myFriendsBlock.action"),

	//开启仓库
	OPEN("saas_ck!openCk.action"),

	//直接入库
	ACCOUNTRELEVANCE("saas_ck!accountRelevance.action"),
	//生成草稿
	ACCOUNTVERTIFY("saas_ck!accountVerify.action"),

	//搜索店铺
	SEARCHSHOP("saas_ck!queryInfo.action"),

	//获取审核列表
	GET_REVIEWLIST("saas_ck!reviewList.action"),
	//审核列表操作
	REVIEWDEAL("saas_ck!reviewDeal.action"),
	//获取审核码
	GETCHECKNUM("saas_ck!getCheckNum.action"),
	//驳回
	REJECT("saas_ck!delete.action"),
	//修改入库信息
	ONESEARCH("saas_ck!queryItemByCode.action"),
	//产品详情
	GOODDETAIL("saas_ck!getDetail.action"),
	//改变入库仓库
	MOVEWAREHOUSE("saas_ck!alterCk.action"),

	//话题列表
	HOT_TOPIC_LIST("circle!getHotTopic.action"),
	//圈子列表
	HOT_CIRCLE_LIST("circle!getHotCircleNew.action"),
	//圈子详情
	HOT_CIRCLE_DETAIL("circle!detailCircle.action"),
	//企业列表
	HOT_COMPANY_LIST("circle!getHotCorp.action"),
	//修改团体信息
	CHANGEGROUNP("group!userInfoUpdate.action"),
	//禁言
	GAG("group!checkMute.action"),
	//查看状态
	ISGAG("group!getJyzt.action"),
	//店铺绑定微信
	BIND("saas_ck!bdym.action"),
	// 附近动态
	NEARCIECLE("circle!getCircleNearBy.action"),
	// 附近群组
	NEARGROUP("group!getGroupNearBy.action"),
	// 总积分
	ALLSCORE("user_app!myPoint.action"),
	// 部分积分
	PARTSCORE("user_app!myPointList.action"),
	// 添加圈子
	CREATE_CIRCLE("circle!createCircle.action"),
	// 增加评论列表
	COMMENT_LIST("circle!circleValues.action"),
	// 签到
	SIGN_IN("circle!signIn.action"),
	//删除评论
	DETELE_COMMENT("circle!deleteComment.action"),
	//圈子浏览
	JOIN_CIRCLE("circle!joinCircle.action"),
	//分享添加积分
	SHAREPOINT("user_app!sharePoint.action"),
	//我的话题
	HOT_MYCIRCLE("circle!myCircle.action"),
	//所有圈子
	ALL_CIRCLE("circle!allCircle.action"),
	//获取地址
	GETCUST("saas_ck!getCust.action"),
	//销售订单入库
	OUTXSDD("saas_ck!outXsdd.action"),
	//销售发货
	OUTXSFH("saas_ck!outXsfh.action"),
	//获得销售订单
	SOCGDDLIST("saas_ck!socgddList.action"),
	//查询销售单子
	SOCGDDLISTZI("saas_ck!socgddListzi.action"),
	//销售验货
	SOCHECK("saas_ck!soCheck.action"),
	//销售验货提交
	SOCHECKSUBMIT("saas_ck!soCheckSubmit.action"),
	//销售详情
	SOCHECKDETAIL("saas_ck!soCheckDetail.action"),
	//销售报表
	XSBB("saas_ck!xsbb.action"),
	/**
	 * 单据提交接口
	 */
	BILLSUBMIT("saas_ck!billSubmit.action"),
	/**
	 * 销售明细搜索接口
	 */
	ITEMSEARCH("saas_ck!itemSearch.action"),
	/**
	 * 货品搜索接口
	 */
	GOODSSEARCH("saas_ck!goodsSearch.action"),
	/**
	 * 解除绑定接口
	 */
	UNBIND("saas_ck!unbind.action"),
	/**
	 * 销售单据逻辑删除
	 */
	SALESORDERDELETE("saas_ck!salesOrderDelete.action"),;
	/**
	 * Assigned only in the constructor, so each constant keeps the path it was declared with.
	 */
	private String url;
	/**
	 * Enum constructors run once per constant when the enum class loads, each storing the string
	 * given in its declaration.
	 */
	private RequestType(String url) {
		this.url = url;
	}
	
	/**
	 * Returns the stored string unchanged. Several constants share one path (CATEGORY, HOTCATEGORY
	 * and ONECATEGORY; COMMENTLIST and COMMENT_LIST), so a path cannot be mapped back to a single
	 * constant; compare the constants themselves. WXAPP_ID and SINAPP_ID are labelled as app ids,
	 * not request paths, but getUrl returns them the same way.
	 */
	public String getUrl() {
		return url;
	}
}
