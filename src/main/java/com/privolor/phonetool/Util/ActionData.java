/*
 * Holds the fixed catalogue of actions the tool offers and the groups they are shown under. Each
 * ActionEnum constant carries a GroupEnum, a display name, a remark, a drawable id and four more
 * settings: isAs, isVip, an int AndroidOS and hasDetail. GroupEnum pairs a group title with an
 * icon. The class-level constants are string codes for auto types and execute types. Both enums
 * have setters, so their values can change at runtime, and because enum constants are singletons
 * any change is seen by every user in the process.
 */
package com.privolor.phonetool.Util;

import com.privolor.phonetool.R;

public class ActionData {
    /**
     * Auto type codes run from "1" to "5"; being Strings, they have to be compared with equals
     * rather than ==.
     */
    public static final String autoType_tool = "1";
    public static final String autoType_life = "2";
    public static final String autoType_work = "3";
    public static final String autoType_video = "4";
    public static final String autoType_other = "5";

    /**
     * Execute type codes start at "0", unlike the auto type codes above, which start at "1".
     */
    public static final String executeType_hand = "0";
    public static final String executeType_time = "1";
    public static final String executeType_notic = "2";
    public static final String executeType_screen = "3";

    /**
     * Declaration order gives quicker ordinal 0, tool 1 and settingTool 2, which is also the order
     * values() returns.
     */
    public enum  GroupEnum{
        quicker("应用直达", R.drawable.quick),
        tool("常用工具", R.drawable.life),
        settingTool("系统相关",R.drawable.group_setting)
        ;
        private String groupName;
        private int groupImg;

        GroupEnum(String groupName, int groupImg) {
            this.groupName = groupName;
            this.groupImg = groupImg;
        }

        public String getGroupName() {
            return groupName;
        }

        /**
         * Setting a value on an enum changes the one shared constant, so a new name is seen
         * everywhere in the process until it restarts and the constructor value comes back.
         */
        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public int getGroupImg() {
            return groupImg;
        }

        public void setGroupImg(int groupImg) {
            this.groupImg = groupImg;
        }
    }

    /**
     * Plain enum with no fields; only the constant names and ordinals tell cut, photo and camera
     * apart.
     */
    public enum OCREnum{
        cut,photo,camera
    }

    /**
     * Arguments follow the constructor order: group, name, remark, icon, isAs, isVip, AndroidOS,
     * hasDetail. For example Tool_jd_search is in quicker with the qjd icon, isAs false, isVip
     * false, AndroidOS 26 and hasDetail true.
     */
    public enum ActionEnum {
        /**
         * Every constant below passes an empty remark, false for isVip and 26 for AndroidOS; only
         * group, name, icon, isAs and hasDetail differ.
         */
        Tool_wx_sao(GroupEnum.quicker,"微信-扫一扫", "", R.drawable.qwx, false, false,26,false),
        /**
         * isAs is true for five WeChat entries (all of them except the scan one) and for
         * Tool_shortcut, Tool_clear and Tool_pre_app, eight constants in all; every other constant
         * passes false.
         */
        Tool_wx_shou(GroupEnum.quicker,"微信-收款码", "", R.drawable.qwx, true, false,26,false),
        Tool_wx_fu(GroupEnum.quicker,"微信-付款码", "", R.drawable.qwx, true, false,26,false),
        Tool_wx_car(GroupEnum.quicker,"微信-乘车码", "", R.drawable.qwx, true, false,26,false),
        Tool_wx_friend(GroupEnum.quicker,"微信-朋友圈", "", R.drawable.qwx, true, false,26,false),
        Tool_wx_zxing(GroupEnum.quicker,"微信-用户二维码", "", R.drawable.qwx, true, false,26,false),

        Tool_zfb_sao(GroupEnum.quicker,"支付宝—扫一扫", "", R.drawable.qzfb, false, false,26,false),
        Tool_zfb_shou(GroupEnum.quicker,"支付宝—收钱", "", R.drawable.qzfb, false, false,26,false),
        Tool_zfb_fu(GroupEnum.quicker,"支付宝—付钱", "", R.drawable.qzfb, false, false,26,false),
        Tool_zfb_car(GroupEnum.quicker,"支付宝-乘车码", "", R.drawable.qzfb, false, false,26,false),
        Tool_zfb_sen(GroupEnum.quicker,"支付宝-蚂蚁森林", "", R.drawable.qzfb, false, false,26,false),
        Tool_zfb_dan(GroupEnum.quicker,"支付宝-我的账单", "", R.drawable.qzfb, false, false,26,false),
        Tool_zfb_fei(GroupEnum.quicker,"支付宝-生活缴费", "", R.drawable.qzfb, false, false,26,false),
        Tool_zfb_shan(GroupEnum.quicker,"支付宝-商家服务", "", R.drawable.qzfb, false, false,26,false),

        /**
         * hasDetail is true for just five constants: the JD and Taobao search pages, Tool_qq,
         * Tool_call and Tool_web.
         */
        Tool_jd_search(GroupEnum.quicker,"京东搜索页面", "", R.drawable.qjd, false, false,26,true),
        Tool_jd_list(GroupEnum.quicker,"京东订单页面", "", R.drawable.qjd, false, false,26,false),

        Tool_tb_search(GroupEnum.quicker,"淘宝搜索页面", "", R.drawable.qtb, false, false,26,true),
        Tool_tb_list(GroupEnum.quicker,"淘宝订单页面", "", R.drawable.qtb, false, false,26,false),

        /**
         * Declaration order sets ordinals and the values() order, so inserting a constant here
         * shifts the ordinal of every constant after it.
         */
        Tool_shortcut_full(GroupEnum.tool,"截图全屏并分享", "", R.drawable.qjt, false, false,26,false),
        Tool_shortcut_rect(GroupEnum.tool,"截图区域并分享", "", R.drawable.qjt, false, false,26,false),
        Tool_shortcut(GroupEnum.tool,"调用系统截图", "", R.drawable.qjt, true, false,26,false),

        Tool_clear(GroupEnum.tool,"清除最近任务", "", R.drawable.clear, true, false,26,false),
        Tool_pre_app(GroupEnum.tool,"上一个应用", "", R.drawable.preapp, true, false,26,false),
        Tool_qq(GroupEnum.tool,"指定QQ聊天", "", R.drawable.qqq, false, false,26,true),
        Tool_call(GroupEnum.tool,"拨打10086", "", R.drawable.qcall, false, false,26,true),
        Tool_web(GroupEnum.tool,"打开百度", "", R.drawable.qweb, false, false,26,true),


        Tool_OCR_cut(GroupEnum.tool,"识别图片文字(截图)", "", R.drawable.qocr, false, false,26,false),
        Tool_OCR_phone(GroupEnum.tool,"识别图片文字(相册)", "", R.drawable.qocr, false, false,26,false),
        Tool_OCR_camera(GroupEnum.tool,"识别图片文字(拍照)", "", R.drawable.qocr, false, false,26,false),

        Tool_zxing_reslove(GroupEnum.tool,"扫描二维码内容", "", R.drawable.zxing_reslove, false, false,26,false),

        /**
         * Settings actions come in on and off pairs for wifi, Bluetooth, flashlight and the
         * notification bar, and both halves of a pair share one icon.
         */
        System_wifi_on(GroupEnum.settingTool,"打开wifi", "", R.drawable.setting_wifi, false, false,26,false),
        System_wifi_off(GroupEnum.settingTool,"关闭wifi", "", R.drawable.setting_wifi, false, false,26,false),
        System_blue_on(GroupEnum.settingTool,"打开蓝牙", "", R.drawable.setting_blue, false, false,26,false),
        System_blue_off(GroupEnum.settingTool,"关闭蓝牙", "", R.drawable.setting_blue, false, false,26,false),
        System_led_on(GroupEnum.settingTool,"打开闪光灯", "", R.drawable.setting_led, false, false,26,false),
        System_led_off(GroupEnum.settingTool,"关闭闪光灯", "", R.drawable.setting_led, false, false,26,false),
        System_notic_on(GroupEnum.settingTool,"开启通知栏", "", R.drawable.key_notic, false, false,26,false),
        System_notic_off(GroupEnum.settingTool,"关闭通知栏", "", R.drawable.key_notic, false, false,26,false),

        System_screen_on(GroupEnum.settingTool,"模拟点亮屏幕", "", R.drawable.screen_ligth, false, false,26,false),

        System_setting_queit(GroupEnum.settingTool,"静音模式", "", R.drawable.setting_queit, false, false,26,false),
        System_setting_vibrate(GroupEnum.settingTool,"振动模式", "", R.drawable.setting_vibrate, false, false,26,false),
        System_setting_standard(GroupEnum.settingTool,"标准模式", "", R.drawable.setting_standard, false, false,26,false),

        System_music_paly(GroupEnum.settingTool,"音乐播放", "", R.drawable.music_play, false, false,26,false),
        System_music_pause(GroupEnum.settingTool,"音乐暂停", "", R.drawable.music_pause, false, false,26,false),
        System_music_pre(GroupEnum.settingTool,"上一曲", "", R.drawable.music_pre, false, false,26,false),
        System_music_next(GroupEnum.settingTool,"下一曲", "", R.drawable.music_next, false, false,26,false),

        System_goto_setting(GroupEnum.settingTool,"进入系统设置", "", R.drawable.setting_setting, false, false,26,false),
        System_goto_wifi(GroupEnum.settingTool,"进入wifi管理类", "", R.drawable.setting_set_wifi, false, false,26,false),
        System_goto_fly(GroupEnum.settingTool,"进入飞行模式设置", "", R.drawable.setting_fly, false, false,26,false),
        System_goto_dev(GroupEnum.settingTool,"进入开发者模式", "", R.drawable.setting_dev, false, false,26,false),

        /**
         * The lone semicolon ends the constant list so fields and methods can follow, and Java
         * allows the trailing comma before it.
         */
        ;



        private GroupEnum groupType;
        private String actionName;
        private String actionRemark;
        private int actionImg;
        private boolean isAs;
        private boolean isVip;
        /**
         * The field name is capitalised, so the constructor assigns it without this; the parameter
         * androidOS differs from it in case.
         */
        private int AndroidOS ;


        private boolean hasDetail;
        /**
         * Enum constructors are implicitly private, so a new action can only be added by declaring
         * another constant above.
         */
        ActionEnum(GroupEnum groupType, String actionName, String actionRemark, int actionImg, boolean isAs, boolean isVip, int androidOS,boolean hasDetail) {
            this.groupType = groupType;
            this.actionName = actionName;
            this.actionRemark = actionRemark;
            this.actionImg = actionImg;
            this.isAs = isAs;
            this.isVip = isVip;
            AndroidOS = androidOS;
            this.hasDetail = hasDetail;
        }

        public GroupEnum getGroupType() {
            return groupType;
        }

        public void setGroupType(GroupEnum groupType) {
            this.groupType = groupType;
        }

        public String getActionName() {
            return actionName;
        }

        public void setActionName(String actionName) {
            this.actionName = actionName;
        }

        public String getActionRemark() {
            return actionRemark;
        }

        public void setActionRemark(String actionRemark) {
            this.actionRemark = actionRemark;
        }

        public int getActionImg() {
            return actionImg;
        }

        public void setActionImg(int actionImg) {
            this.actionImg = actionImg;
        }

        public boolean isAs() {
            return isAs;
        }

        public void setAs(boolean as) {
            isAs = as;
        }

        public boolean isVip() {
            return isVip;
        }

        public void setVip(boolean vip) {
            isVip = vip;
        }

        public int getAndroidOS() {
            return AndroidOS;
        }

        public void setAndroidOS(int androidOS) {
            AndroidOS = androidOS;
        }

        public boolean isHasDetail() {
            return hasDetail;
        }

        public void setHasDetail(boolean hasDetail) {
            this.hasDetail = hasDetail;
        }
    }
}
