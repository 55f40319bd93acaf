/*
 * Fills a HashMap supplied by the caller with the form fields for each server operation: pallet
 * lists and trades, forwarder searches, registration, profile and phone changes, passwords,
 * feedback, uploads, version checks, invites and reviews. A single, lazily created instance holds
 * no fields, so each method only writes keys into the map it is given and returns. Every method
 * first puts the same mobile_access_token entry. Because put replaces existing keys, reusing one
 * map for two calls keeps the later call's values plus any keys that only the earlier call set.
 */
package com.app.shippingcity.request;

import java.util.HashMap;

public class RequestParameters {
	/**
	 * Shared instance; it stays null until the first getInstance call creates it.
	 */
	private static RequestParameters parameters =null;
	
	/**
	 * The constructor is private, so getInstance is the only way to obtain an instance.
	 */
	private RequestParameters () {
		
	}
	/**
	 * Creates the instance on the first call, when the field is still null; later calls return
	 * that same object.
	 */
	public static RequestParameters getInstance(){
		if(parameters==null){
			parameters=new RequestParameters();
		}
		return parameters;
	}
	/**
	 * 托盘列表
	 * @param params
	 */
	public void getPalletList(HashMap<String,String> params,String userssid, int history, int page,int pagesize){
		// history, page and pagesize are written as decimal strings; for example, history 1, page
		// 2 and pagesize 20 give "1", "2" and "20". role and mid are the same fixed values on
		// every call.
		params.put("mobile_access_token", "thekeyvalue");
		params.put("action", "list");
		params.put("role", "owner");
		params.put("mid", "24");
		params.put("userssid", userssid);
		params.put("history", String.valueOf(history));
		params.put("page", String.valueOf(page));
		params.put("pagesize", String.valueOf(pagesize));
	}
	/**
	 * 托盘详情
	 * @param params
	 * @param userssid
	 * @param id
	 */
	public void getPalletDetails(HashMap<String,String> params,String userssid,int id){
		// Uses the same action, role and mid as QuotateList; only the bidlist flag set there
		// separates the two requests, and here the int id is converted to text.
		params.put("mobile_access_token","thekeyvalue");
		params.put("action", "detail");
		params.put("role", "owner");
		params.put("mid", "24");
		params.put("userssid", userssid);
		params.put("id", String.valueOf(id));
	}
   /**
    * 报价列表
    * @param params
    * @param userssid
    * @param id
    */
	public void QuotateList(HashMap<String,String> params,String userssid,String id){
		// Unlike getPalletDetails, id arrives as a String and is stored unchanged; bidlist "1" is
		// the one extra key.
		params.put("mobile_access_token", "thekeyvalue");
		params.put("action", "detail");
		params.put("role", "owner");
		params.put("mid", "24");
		params.put("userssid", userssid);
		params.put("id", id);
		params.put("bidlist", "1");
	}
	/**
	 * 确认成交
	 * @param params
	 * @param userssid
	 * @param id
	 * @param buyerid
	 */
	public void ConfirmTrans(HashMap<String,String> params,String userssid,String id,String buyerid){
		// Sends no role key, unlike the list and detail builders; id and buyerid are both passed
		// through as the given strings.
		params.put("mobile_access_token","thekeyvalue");
		params.put("userssid", userssid);
		params.put("action", "choose");
		params.put("mid", "24");
		params.put("id", id);
		params.put("buyerid", buyerid);
	}
	/**
	 * 终止交易
	 * @param params
	 * @param userssid
	 * @param id
	 * @param abort
	 * @param other
	 */
	public void TerminationTrans(HashMap<String,String> params,String userssid,int id,String abort,String other){
		// Combines the fixed Msubmit value with the caller's abort and other texts; a null abort
		// or other is stored as a null value, because HashMap accepts nulls.
		params.put("mobile_access_token","thekeyvalue");
		params.put("mid", "24");
		params.put("action", "terminate");
		params.put("Msubmit", "提交");
		params.put("userssid", userssid);
		params.put("id", String.valueOf(id));
		params.put("abort", abort);
		params.put("other", other);
		
	}
	/**
	 * 货代公司->按航线搜索
	 * @param params
	 */
	public void ByRoute(HashMap<String,String> params){
		// Sends only the token and action getlines, the same pair that
		// MyForwardAccess.getRouteAccess sends as form fields.
		params.put("mobile_access_token","thekeyvalue");
		params.put("action", "getlines");
	}
	/**
	 * 货代公司->按航线搜索出来的货代列表
	 * @param params
	 * @param ppt
	 * @param page
	 */
	public void GetCompanyList(HashMap<String,String> params,String ppt,int page){
		// Matches byRouteAccess in MyForwardAccess: ppt goes under name, and pagesize is fixed at
		// "10" whatever the caller wants.
		params.put("mobile_access_token","thekeyvalue");
		params.put("name", ppt);
		params.put("page", String.valueOf(page));
		params.put("pagesize", "10");
	}
	/**
	 * 货代公司\按地区搜索货代
	 * @param params
	 * @param areaid
	 * @param page
	 */
	public void ByRegion(HashMap<String,String> params,String areaid,int page){
		// Writes exactly the same keys as ForwarderSelection; only the parameter order differs,
		// with areaid before page here and page before areaid there.
		params.put("mobile_access_token", "thekeyvalue");
		params.put("areaid", areaid);
		params.put("page", String.valueOf(page));
		params.put("pagesize","10");
	}
	/**
	 * 默认显示货代
	 * @param params
	 * @param page
	 * @param userssid
	 */
	public void DefaultForward(HashMap<String,String> params,int page,String userssid){
		// Paged like the region search, but keyed by userssid instead of areaid; these are the
		// fields MyForwardAccess.getForwardAccess sends.
		params.put("mobile_access_token","thekeyvalue");
		params.put("page", String.valueOf(page));
		params.put("pagesize","10");
		params.put("userssid", userssid);
	}
	/**
	 * 货代公司列表
	 * @param params
	 * @param page
	 * @param areaid
	 */
	public void ForwarderSelection(HashMap<String,String> params,int page,String areaid){
		// A page of zero or a negative page is not rejected; it is converted to text like any
		// other int.
		params.put("mobile_access_token","thekeyvalue");
		params.put("areaid", areaid);
		params.put("page", String.valueOf(page));
		params.put("pagesize","10");
	}
	/**
	 * 获取地区列表
	 * @param params
	 * @param areaid
	 */
	public void QueryArea(HashMap<String,String> params,String areaid){
		// action getarea with areaid matches MyForwardAccess.getRegionAccess; no page fields are
		// added.
		params.put("mobile_access_token","thekeyvalue");
		params.put("action", "getarea");
		params.put("areaid", areaid);
	}
	/**
	 * 添加/删除关注
	 * @param params
	 * @param userssid
	 * @param add
	 * @param id
	 */
	public void Attention(HashMap<String,String> params,String userssid,String add,String id){
		// The add argument becomes the action value directly, so the caller supplies the operation
		// text; type is fixed to one constant.
		params.put("mobile_access_token","thekeyvalue");
		params.put("type", "货代");
		params.put("userssid",userssid);
		params.put("action",add);
		params.put("id",id);
	}
	/**
	 * 我关注的货代
	 * @param params
	 * @param userssid
	 * @param page 
	 */
	public void MyAttention(HashMap<String,String> params,String userssid,int page){
		// collect "1" is the key that distinguishes this paged request; pagesize is fixed at "10",
		// as in the other forwarder lists.
		params.put("mobile_access_token", "thekeyvalue");
		params.put("collect", "1");
		params.put("userssid", userssid);
		params.put("page", String.valueOf(page));
		params.put("pagesize", "10");
		
	}
	/**
	 * 货代详情列表
	 * @param params
	 * @param companyname
	 */
	public void CompanyDetails(HashMap<String,String> params,String companyname){
		// Uses the same homepage key as MyForwardAccess.getForwardDetail, but sends no userssid.
		params.put("mobile_access_token", "thekeyvalue");
		params.put("homepage", companyname);
	}
	
	/**
	 * 注册之校验验证码
	 * @param params
	 * @param phone
	 * @param code
	 */
	public void checkCode(HashMap<String,String> params,String phone,String code){
		// Shares action register with sumbitRegist; this method sets step checkMobileCode with the
		// code, while sumbitRegist sets step submitReginfo.
		params.put("mobile_access_token", "thekeyvalue");
		params.put("action", "register");
		params.put("step", "checkMobileCode");
		params.put("mobile", phone);
		params.put("mobile_code", code);
	}
	/**
	 * 提交注册信息
	 */
	public void sumbitRegist(HashMap<String,String> params,String phone, String psw, String cPsw, String trueName, String company,String recommend){
		// Form values use post[...] bracket keys. psw and cPsw are both sent as given, with no
		// comparison made here, and recommend goes under post[invitermobile].
		params.put("mobile_access_token", "thekeyvalue");
		params.put("action", "register");
		params.put("step", "submitReginfo");
		params.put("mobile", phone);
		params.put("post[password]", psw);
		params.put("post[cpassword]", cPsw);
		params.put("post[truename]", trueName);
		params.put("post[company]", company);
		params.put("post[invitermobile]", recommend);
	}
	/**
	 * 常见航线
	 * @param params
	 * @param type
	 */
	public void getCommonRoute(HashMap<String,String> params,String userssid,String type){
		// getCommonRoute, deleteRoute and addCommonRoute share the fixed type value and send the
		// caller's type under shipping; the action value get, delete or add picks the operation.
		params.put("mobile_access_token", "thekeyvalue");
		params.put("type", "航线");
		params.put("userssid", userssid);
		params.put("shipping", type);
		params.put("action","get");
	}
	/**删除航线*/
	public void  deleteRoute (HashMap<String,String> params,String userssid,String rotue,String type){
		// The key set matches addCommonRoute exactly; only the action differs, and rotue is sent
		// under the id key.
		params.put("mobile_access_token","thekeyvalue");
		params.put("type", "航线");
		params.put("userssid", userssid);
		params.put("action", "delete");
		params.put("shipping", type);
		params.put("id", rotue);
	}
	/**增加航线*/
	public void addCommonRoute(HashMap<String,String> params,String userssid,String rotue,String type){
		params.put("mobile_access_token", "thekeyvalue");
		params.put("type", "航线");
		params.put("userssid", userssid);
		params.put("action", "add");
		params.put("shipping", type);
		params.put("id", rotue);
	}
	/**起始港列表*/
	public void getStartports(HashMap<String,String> params){
		// Only the optionName text differs between this method and getEndports; each call puts one
		// fixed option string.
		params.put("mobile_access_token", "thekeyvalue");
		params.put("optionName", "起始港");
	}
	/**目的港列表*/
	public void getEndports(HashMap<String,String> params){
		params.put("mobile_access_token", "thekeyvalue");
		params.put("optionName", "目的港");
	}
	/**
	 * 海运
	 * @param params
	 * @param userssid
	 * @param startports
	 * @param endports
	 * @param shipping_type
	 * @param shipment_type
	 * @param boxtype
	 * @param starttime
	 * @param endtime
	 * @param deadlinetime
	 * @param remarks
	 * @param number
	 */
	public void PublishPallet(HashMap<String,String> params,String userssid,String startports,String endports,String shipping_type,String shipment_type,String boxtype,String starttime,String endtime,String deadlinetime,String remarks,String number){
		// starttime is stored under the key post[startime] as spelled. boxtype and number appear
		// only in this variant, whereas PublishPalletother sends packages, weight, volume and size
		// instead.
		params.put("mobile_access_token", "thekeyvalue");
		params.put("userssid",userssid);
		params.put("Msubmit",  "提交");
		params.put("post[initiation]", startports);
		params.put("post[destination]", endports);
		params.put("post[shipping_type]", shipping_type);
		params.put("post[shipment_type]", shipment_type);
		params.put("post[boxtype]", boxtype);
		params.put("post[number]", number);
		params.put("post[startime]", starttime);
		params.put("post[endtime]", endtime);
		params.put("post[deadlinetime]", deadlinetime);
		params.put("post[remarks]", remarks);
    }
	
	/**
	 * 陆、空、快递
	 * @param params
	 * @param userssid
	 * @param startports
	 * @param endports
	 * @param shipping_type
	 * @param shipment_type
	 * @param packages
	 * @param starttime
	 * @param endtime
	 * @param deadlinetime
	 * @param remarks
	 * @param weight
	 * @param volume
	 * @param size
	 */
	public void PublishPalletother(HashMap<String,String> params,String userssid,String startports,String endports,String shipping_type,String shipment_type,String packages,String starttime,String endtime,String deadlinetime,String remarks,String weight,String volume,String size){
		// Shares the token, userssid, Msubmit and eight post[...] keys with PublishPallet,
		// including post[startime]; no boxtype or number key is written.
		params.put("mobile_access_token", "thekeyvalue");
		params.put("userssid",userssid);
		params.put("Msubmit",  "提交");
		params.put("post[initiation]", startports);
		params.put("post[destination]", endports);
		params.put("post[shipping_type]", shipping_type);
		params.put("post[shipment_type]", shipment_type);
		params.put("post[startime]", starttime);
		params.put("post[endtime]", endtime);
		params.put("post[deadlinetime]", deadlinetime);
		params.put("post[remarks]", remarks);
		params.put("post[packages]", packages);
		params.put("post[weight]", weight);
		params.put("post[volume]", volume);
		params.put("post[size]", size);
    }
	/**
	 * 修改姓名
	 * @param params
	 * @param userssid
	 * @param name
	 */
	public void ModifyName(HashMap<String,String> params,String userssid,String name){
		// email, department, career and qq are sent as empty strings with every call; only
		// truename carries a caller value.
		params.put("mobile_access_token","thekeyvalue");
		params.put("action", "userinfo");
		params.put("userssid",userssid);
		params.put("truename", name);
		params.put("email", "");
		params.put("department", "");
		params.put("career","");
		params.put("qq","");
		params.put("Msubmit", "提交");
	}
	/**
	 * 修改地址
	 * @param params
	 * @param userssid
	 * @param com_address
	 */
	public void ModifyAddress(HashMap<String,String> params,String userssid,String com_address){
		// Uses the same action and blank fields as ModifyName, but com_address takes the place of
		// truename.
		params.put("mobile_access_token","thekeyvalue");
		params.put("action", "userinfo");
		params.put("userssid",userssid);
		params.put("com_address", com_address);
		params.put("email", "");
		params.put("department", "");
		params.put("career","");
		params.put("qq","");
		params.put("Msubmit", "提交");
	}
	/**
	 * 验证成功后修改新手机号
	 * @param params
	 * @param mobile
	 * @param userssid
	 */
	public void ModifyPhone(HashMap<String,String> params,String mobile,String userssid){
		// Sends the new mobile under action changemobile, the same text that GetCodeNew sends
		// under its using key.
		params.put("mobile_access_token", "thekeyvalue");
		params.put("action","changemobile");
		params.put("userssid", userssid);
		params.put("mobile",mobile);
	}
	/**
	 * 获取验证码接口
	 * @param params
	 */
	public void GetCodeOld(HashMap<String,String> params,String userssid){
		// Sends no mobile key, unlike GetCodeNew; only userssid goes with action generalmobilecode
		// and type get.
		params.put("mobile_access_token","thekeyvalue");
		params.put("action", "generalmobilecode");
		params.put("type", "get");
		params.put("userssid",userssid);
	}
	/**
	 * 验证老手机收到的验证码
	 * @param params
	 * @param userssid
	 * @param mobile_code
	 */
	public void VerifiyCodeNow(HashMap<String,String> params,String userssid,String mobile_code){
		// Uses type validate with only userssid and mobile_code; VerifiyCode adds the mobile key
		// to the same set.
		params.put("mobile_access_token","thekeyvalue");
		params.put("action", "generalmobilecode");
		params.put("type", "validate");
		params.put("userssid", userssid);
		params.put("mobile_code", mobile_code);
	}
	/**
	 * 获取新手机收到的验证码
	 * @param params
	 * @param userssid
	 * @param mobile
	 */
	public void GetCodeNew(HashMap<String,String> params,String userssid,String mobile){
		// Adds using changemobile and the mobile to the keys that GetCodeOld sends.
		params.put("mobile_access_token", "thekeyvalue");
		params.put("action", "generalmobilecode");
		params.put("type", "get");
		params.put("using", "changemobile");
		params.put("userssid", userssid);
		params.put("mobile", mobile);
	}
	/**
	 * 验证新手机收到的验证码
	 */
	public void VerifiyCode(HashMap<String,String> params,String userssid,String mobile_code,String mobile){
		params.put("mobile_access_token","thekeyvalue");
		params.put("action", "generalmobilecode");
		params.put("type", "validate");
		params.put("userssid", userssid);
		params.put("mobile_code", mobile_code);
		params.put("mobile", mobile);
	}
	
	
	/**
	 * 修改密码
	 * @param params
	 * @param userssid
	 * @param newpassword
	 */
	public void ModifyPasword(HashMap<String,String> params,String userssid,String newpassword,String password){
		// The parameters are declared newpassword before password, and each value goes to the key
		// of its own name, so swapping the arguments at a call site swaps the two sent values.
		params.put("mobile_access_token", "thekeyvalue");
		params.put("action", "loginchangepw");
		params.put("userssid",userssid);
		params.put("password", password);
		params.put("newpassword", newpassword);
	}
	/**
	 * 重置密码之验证码
	 * @param params
	 * @param phone
	 */
	public void findpswCode(HashMap<String,String> params,String phone){
		// Sends action findpw with step getMobileCode; FindPassword uses the same action with step
		// checkMobileCode.
		params.put("mobile_access_token","thekeyvalue");
		params.put("action", "findpw");
		params.put("step", "getMobileCode");
		params.put("mobile", phone);
	}
	/**
	 * 重置密码
	 */
	public void FindPassword(HashMap<String,String> params,String phone,String psw,String code){
		// Sends mobile, password and mobile_code together under step checkMobileCode, the same
		// step name that checkCode uses under action register.
		params.put("mobile_access_token","thekeyvalue");
		params.put("action", "findpw");
		params.put("step", "checkMobileCode");
		params.put("mobile",phone);
		params.put("password",psw);
		params.put("mobile_code",code);
	}
	/**
	 * 积分兑换记录
	 * @param params
	 * @param userssid
	 * @param page
	 * @param pagesize
	 */
	public void scroeRecord(HashMap<String,String> params,String userssid,int page,int pagesize){
		// Sets no action key. page and pagesize come from the caller through string concatenation;
		// for example, page 2 and pagesize 15 give "2" and "15".
		params.put("mobile_access_token", "thekeyvalue");
		params.put("userssid", userssid);
		params.put("page", page+"");
		params.put("pagesize", pagesize+"");
	}
	/**获取用户信息*/
	public void getInfor(HashMap<String,String> params,String userssid){
		// Uses the same action userinfo as ModifyName and ModifyAddress, but sends no Msubmit and
		// no profile fields.
		params.put("mobile_access_token", "thekeyvalue");
		params.put("action", "userinfo");
		params.put("userssid", userssid);
	}
	/**
	 * 意见反馈
	 * @param params
	 * @param content
	 * @param userssid
	 */
	public void 	 feedback(HashMap<String,String> params,String content,String userssid){
		// Only post[content] and userssid carry caller data; post[hidden] is fixed at "1", my is
		// fixed at "0", and the contact fields are sent as empty strings.
		params.put("mobile_access_token", "thekeyvalue");
		params.put("my", "0");
		params.put("post[hidden]", "1");
		params.put("post[content]", content);
		params.put("Msubmit", "提交");
		params.put("userssid", userssid);
		params.put("post[type]", "");
		params.put("post[truename]", "");
		params.put("post[telephone]","");
		params.put("post[email]", "");
		params.put("post[qq]", "");
		params.put("post[ali]", "");
		params.put("post[msn]", "");
		params.put("post[skype]", "");
	}
	/**
	 * 上传图片
	 * @param params
	 */
	public void upLoadImage(HashMap<String,String> params,String type,String userssid){
		// The type argument goes under fid and old is always empty; the map holds only strings, so
		// no image data goes into it.
		params.put("mobile_access_token","thekeyvalue");
		params.put("userssid", userssid);
		params.put("fid", type);
		params.put("old", "");
	}
	/**提交已上传图片的认证*/
	public void upLoadImageVialide(HashMap<String,String> params,String userssid,String  autotype,String path){
		// autotype becomes the action value and path goes under thumb, while thumb1 and thumb2 are
		// sent empty.
		params.put("mobile_access_token","thekeyvalue");
		params.put("userssid", userssid);
		params.put("action", autotype);
		params.put("thumb", path);
		params.put("thumb1", "");
		params.put("thumb2", "");
		params.put("Msubmit", "提交");
	}
	/**
	 * 版本更新查询 appid 2 
	 * @param params
	 * @param versioncode
	 */
	public void UpdateVersion(HashMap<String,String> params,String versioncode ){
		// appid is fixed at "2" and apptype at a constant text; only versioncode comes from the
		// caller, stored unchanged.
		params.put("mobile_access_token", "thekeyvalue");
		params.put("appid", "2");
		params.put("versioncode",versioncode);
		params.put("apptype", "货主端");
	}
	/**邀请通讯录中的手机号*/
	public void Invite (HashMap<String,String> params,String userssid,String mobilelist){
		// mobilelist is stored as one string, so the caller has to join several numbers into it
		// first; apptype uses the same constant as UpdateVersion.
		params.put("mobile_access_token", "thekeyvalue");
		params.put("userssid", userssid);
		params.put("mobilelist", mobilelist);
		params.put("apptype", "货主端");
	}
	/**添加评价*/
	public void Comment(HashMap<String,String> parmas,String userssid,int itemid,String level ,int star){
		// The map parameter here is named parmas; itemid and star are ints converted to decimal
		// text, so star 5 becomes "5".
		parmas.put("mobile_access_token", "thekeyvalue");
		parmas.put("action", "add");
		parmas.put("userssid", userssid);
		parmas.put("itemid", String.valueOf(itemid));
		parmas.put("level", level);
		parmas.put("star", String.valueOf(star));
	}
	
}
