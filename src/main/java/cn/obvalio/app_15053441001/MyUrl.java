package cn.obvalio.app_15053441001;

/**
 * The server addresses. Every URL is built from one base address, read once from the system
 * property "xiaocao.server" (default: this machine).
 */
public class MyUrl {

    /**
     * Read once, at class load. Changing the property later does not change these URLs.
     */
    private static final String BASE = System.getProperty("xiaocao.server", "http://127.0.0.1:8080");

    /**
     * Ends in a slash, so the names appended below need none.
     */
    public static String app_api = BASE + "/api/";                    //接口地址，后接接口名
    public static String pic_base_url = BASE + "/pic/";               //图片地址前缀

    public static String goodsList = app_api + "goodsList";           //商品列表
    public static String goodsAdd = app_api + "goodsAdd";             //新增商品
    public static String goodsUpdate = app_api + "goodsUpdate";       //修改商品
    public static String yijian = app_api + "yijian";                 //意见反馈
    public static String addYingHangKa = app_api + "addYingHangKa";   //添加银行卡
    public static String tixian = app_api + "tixian";                 //提现
    /**
     * The field names differ from the endpoints they post to: sendMessage and updateStoreUser.
     */
    public static String wangjiPwd = app_api + "sendMessage";         //忘记密码：发送验证码
    public static String wangji_Pwd_qr = app_api + "updateStoreUser"; //忘记密码：确认新密码
}
