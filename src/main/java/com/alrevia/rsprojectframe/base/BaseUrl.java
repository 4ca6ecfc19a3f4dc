/*
 * Constant table of request targets. Two kinds appear. Full addresses are mostly built by
 * appending a path to ip, so they follow the portal.ip property, while aiRobot, forgotPassword and
 * jkda_url keep fixed hosts. Bare method names such as userLogin carry no host and are handed to
 * HttpRequestUtil.post, as SBCardActivity does with socialSecurityCardAccountBalance. Entries
 * ending in token= are prefixes to which callers append the session token. Every value is computed
 * once, when the class is first initialized, so the system properties must be set before BaseUrl
 * is first used.
 */
package com.alrevia.rsprojectframe.base;

public class BaseUrl {
	// 设置：系统属性 portal.ip、update.ip 可把门户接口（含 PDF 下载）和更新包下载指向别处
	public static final String ip = System.getProperty("portal.ip", "http://203.0.113.10:9001");

	/**
	 * Static finals are initialized top to bottom, so ip already holds its value here and url
	 * follows any portal.ip override.
	 */
	public static final String url = ip + "/portal/api/invoke.do";

	//新版本安装包
	public static final String apk = System.getProperty("update.ip", "http://203.0.113.10:9999") + "/app/app-release.apk";

	//获取APK最新版本
	public static final String version = "version";

	//登录API
	public static final String login = "userLogin";

	//AI智能机器人 
	public static final String aiRobot = "http://203.0.113.12/robot/test4.html";

	//忘记密码
	public static final String forgotPassword = "http://203.0.113.11:9999/console/wechat/retrievePassword";

	/**
	 * Like login and checkInfo, this is a method name, not an address.
	 */
	public static final String register = "userRegister";

	/**
	 * Prefix only: the caller appends a token after token= to form a complete query string.
	 */
	public static final String downloadPDF = BaseUrl.ip+"/portal/pdfDownload?token=";

	//信息校验
	public static final String checkInfo = "userRegisterValidate";


	//取消注册
	public static final String cancelUser = "userDelete";

	/**
	 * Plain view page with no query string, unlike the token= prefixes further down.
	 */
	public static final String privacy_policy = BaseUrl.ip+"/portal/view/yszc";

	//获取医保信息
	public static final String medicalInsurance = BaseUrl.ip+ "/portal/view/medicalInsurance";

	//获取电子社保卡信息
	public static final String electronicSocialCard = "electronicSocialCard";

	//社保账户余额查询
	public static final String socialSecurityCardAccountBalance = "socialSecurityCardAccountBalance";

	//实体社保卡卡片信息查询
	public static final String socialCardInfoQuery = "socialCardInfoQuery";

	//跳转页面
	public static final String jkda_url = "http://203.0.113.13:8881/html/gzd/jkda/index.html?pagefrom=1&card=";

	/**
	 * jc_url, yb_url and wd_url are complete view addresses under ip and need no suffix.
	 */
	public static final String jc_url = BaseUrl.ip+"/portal/view/personalBasicInfo";

	public static final String yb_url = BaseUrl.ip+"/portal/view/medicalInfo";

	public static final String wd_url = BaseUrl.ip+"/portal/view/myInterlocution";

	/**
	 * Carries no query string; SBCardActivity.onQrClicked adds ?token= and the token itself.
	 */
	public static final String qrcApply = BaseUrl.ip+"/portal/view/qrcApply";

	public static final String cardPackage = BaseUrl.ip+"/portal/view/cardPackage";

	/**
	 * From here on, the entries that end in token= expect App.token to be appended, as
	 * SBCardActivity does for sb_card_sign and sb_card_progress.
	 */
	public static final String inst = BaseUrl.ip+"/portal/view/inst?token=";

	public static final String unionPayIdentify = BaseUrl.ip+"/portal/view/socialCard?token=";

	public static final String aboutZhrs = BaseUrl.ip+"/portal/view/aboutZhrs?token=";

	//homeMore
	public static final String homeMore = BaseUrl.ip+"/portal/view/insuredProof?token=";

	//我要参保
	public static final String socialInsuranceList = BaseUrl.ip+"/portal/view/socialInsuranceList";

	//我的参保列表
	public static final String mySocialList = BaseUrl.ip+"/portal/view/mySocialList";

	//我的就业
	public static final String myEmployment = BaseUrl.ip+"/portal/view/myEmployment";

	//人社局公共就业服务
	public static final String publicEmployment = BaseUrl.ip+"/portal/view/publicEmployment";

	//人才服务
	public static final String personnelAndPersonnel = BaseUrl.ip+"/portal/view/personnelAndPersonnel";

	//拓展培训
	public static final String train = BaseUrl.ip+"/portal/view/train";

	//其他文章
	public static final String otherArticle = BaseUrl.ip+"/portal/view/otherArticle";

	//人脸识别认证
	public static final String faceRecognitionAuth = "faceRecognitionAuth";

	//银联识别认证
	public static final String yinlianRecognitionAuth = "yinlianRecognitionAuth";

	//社保卡挂失
	public static final String temporaryLossReport = BaseUrl.ip+"/portal/view/temporaryLossReport?token=";

	//社保卡解挂
	public static final String temporaryCacleLossReport = BaseUrl.ip+"/portal/view/temporaryCacleLossReport?token=";

	//社保卡进度查询
	public static final String sb_card_progress = BaseUrl.ip+"/portal/view/socialCardProgressQuery?token=";

	//社保卡激活
	public static final String sb_card_sign = BaseUrl.ip+"/portal/view/socialCardActivationView?token=";

	//注册信息校验
	public static final String Validate = "userRegisterValidateDw";

	//校验验证码
	public static final String identifyingCodeValidate = "identifyingCodeValidate";

	//发送验证码
	public static final String identifyingCodeSend = "identifyingCodeSend";

	//识别认证等级查询
	public static final String recognitionAuthLevelQuery = "recognitionAuthLevelQuery";

	//识别认证码查询
	public static final String recognitionAuthQuery = "recognitionAuthCodeQuery";

	//识别认证解绑
	public static final String recognitionAuthUnbind = "recognitionAuthUnbind";
}
