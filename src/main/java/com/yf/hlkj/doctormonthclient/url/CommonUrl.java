package com.yf.hlkj.doctormonthclient.url;

/**
 * 接口
 */
public class CommonUrl {

    /**
     * 服务器地址，可由系统属性 doctormonth.server 指定
     */
    public static final String BASE = System.getProperty("doctormonth.server", "http://203.0.113.10");

    /**
     * 登录
     */
    public static final String LOGIN = BASE + "/index.php/Native/DoctorNative/user_yh_login_an";

    /**
     * 发送短信
     */
    public static final String PHONE_URL = BASE + "/index.php/Native/DoctorNative/tel";

    /**
     * 检验手机号码是否已经注册
     */
    public static final String JUDGE_LOGIN_REGISTER = BASE + "/index.php/Native/DoctorNative/zcdx";

    /**
     * 注册
     */
    public static final String REGISTER = BASE + "/index.php/Native/DoctorNative/add";

    /**
     * 重置密码
     */
    public static final String CHANGE_PASSWORD = BASE + "/index.php/Native/DoctorNative/user_yh_loginBack";

    /**
     * 完善信息
     */
    public static final String COMPLETE_INFOR = BASE + "/index.php/Native/DoctorNative/over_info";

    /**
     * 获取是否审核了
     */
    public static final String CHECK_COMPLETE = BASE + "/index.php/Native/DoctorNative/type_K";

    /**
     * 上传头像
     */
    public static final String UPLOAD_HEAD_PHOTO = BASE + "/index.php/Native/Upload/save_head_image";



    /**
     * 首页
     */
    public static final String HOME_PAGE = BASE + "/index.php/Native/DoctorNative/order_services";

    /**
     * 审核
     */
    public static final String CHECK =BASE + "/index.php/Native/DoctorNative/shenhe";

    /**
     * 接单
     */
    public static final String OPEN_CLOSE_SERVICE=BASE + "/index.php/Native/DoctorNative/doctor_serve";


    /**
     * 历史订单
     */
    public static final String HISTORY_INDENT = BASE + "/index.php/Native/DoctorNative/order_complete";

    /**
     * 钱包上方的三个数据
     */
    public static final String MINE_WALLENT_UP = BASE + "/index.php/Native/DoctorNative/indent_KSJJJ";

    /**
     * 返利
     */
    public static final String REBART_MONEY = BASE + "/index.php/Native/DoctorNative/fanli";

    /**
     * 提现的按钮数据
     */
    public static final String BUTTON_MONERY = BASE + "/index.php/Native/DoctorNative/button_money";

    /**
     * 添加提现支付宝账号
     */
    public static final String ADD_ALIAPY_ACOUNT =
            BASE + "/index.php/Native/DoctorNative/zhifu_add";

    /**
     * 查询支付宝账号
     */
    public static final String ALIPAY_QUERY =
            BASE + "/index.php/Native/DoctorNative/zhifu_find";

    /**
     * 提现
     */
    public static final String DRAW_CASH =
            BASE + "/index.php/Native/BackCash/money_add";

    /**
     * 提现记录 银行转账
     */
    public static final String BANK_TRANSFER =
            BASE + "/index.php/Native/BackCash/cash_list";

    /**
     * 显示我的信息
     */
    public static final String SHOW_PERSON_INF = BASE + "/index.php/Native/DoctorNative/myinfo";

    /**
     * 修改密码
     */
    public static final String CHANGE_PWD = BASE + "/index.php/Native/DoctorNative/myinfo_mima";

    /**
     * 修改个人信息
     */
    public static final String CHANGE_PERSON_INF = BASE + "/index.php/Native/DoctorNative/myinfo_import_up";

    /**
     * 最高返利的人
     */
    public static final String HIGH_EX_NUM = BASE + "/index.php/Native/DoctorNative/myinfo_extension";

    /**
     * 明细
     */
    public static final String INVITE_MINE = BASE + "/index.php/Native/DoctorNative/myinfo_ex";

    /**
     * 版本更新
     */
    public static final String VERSION_COUNT = BASE + "/index.php/Native/DoctorNative/version_update?version_type=3";

    /**
     * 头像
     */
    public static final String HEAD_IMAGE = BASE + "/index.php/Native/DoctorNative/tou_img";

    /**
     * 阅读条款
     */
    public static final String READ_CLAUSE = BASE + "/Public/guide/nurse_guide.html";

    /**
     * 意见反馈
     */
    public static final String FEED_BACK = BASE + "/index.php/Native/DoctorNative/advice_back_doctor";
}
