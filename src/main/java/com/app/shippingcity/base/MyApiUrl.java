package com.app.shippingcity.base;

/**
 * 接口的url地址
 */
public interface MyApiUrl {

    /**
     * 通用路由
     */
    public String COMMONROTUE = "https://www.portal.example/mobile/index.php?route=collect";
    /**
     * 设置网址
     */
    public String ROOT = "www.portal.example";

    /**
     * 设置基本路由
     */
    public String BASEURL = "https://www.portal.example/mobile/index.php?route=member";
    /**
     * 货盘列表
     */
    public String PALLETLIST = "https://www.portal.example/mobile/index.php?route=my";
    /**
     * 按航线查找
     */
    public String BYROUTE = "https://www.portal.example/mobile/index.php?route=mall_search";
    /**
     * 发布货盘
     */
    public String PUBLISHPALLET = "https://www.portal.example/mobile/index.php?route=entrust_add";
    /**
     * 查找路由
     */
    public String FINDFORWARD = "https://www.portal.example/mobile/index.php?route=company_search";
    /**
     * 关注
     */
    public String ATTENTION = "https://www.portal.example/mobile/index.php?route=collect";
    /**
     * 获取关注列表
     */
    public String MYATTENTION = "https://www.portal.example/mobile/index.php?route=company_search";
    /**
     * 获取积分记录
     */
    public String SCORE = "https://www.portal.example/mobile/index.php?route=credit";
    /**
     * 获取邀请
     */
    public String INVITE = "https://www.portal.example/mobile/index.php?route=mobile_sms";
    /**
     * 修改手机号
     */
    public String MODIFEPHOE = "https://www.portal.example/mobile/index.php?route=member";
    /**
     * 意见反馈
     */
    public String FEEDBACK = "https://www.portal.example/mobile/index.php?route=guestbook";
    /**
     * 验证
     */
    public String VALIDATE = "https://www.portal.example/mobile/index.php?route=validate";
    /**
     * 上传单张图片
     */
    public String UPLOADIMG = "https://www.portal.example/mobile/index.php?route=upload";
    /**
     * 上传多张图片
     */
    public String UPLOADIMGS = "https://www.portal.example/mobile/index.php?route=uploads";
    /**
     * 获取所有港口
     */
    public String PORTS = "https://www.portal.example/mobile/index.php?route=all_ports";
    /**
     * 更新接口
     */
    public String UPDATE = "https://www.portal.example/mobile/index.php?route=version_upgrade";
    /**
     * 评论接口
     */
    public String COMMENT = "https://www.portal.example/mobile/index.php?route=comment";

}
