/*
 * Collects the server base URLs and the endpoint paths, which are relative to the host that
 * ClientUtils picks. Several names share one path, so editing a path string can change more than
 * one call.
 */
package king.dominic.dajichapan.network;

public interface Constant {
    interface Url {
        /**
         * Default base URL that ClientUtils reads; RELEASE_HOST holds the same value, and
         * DEBUG_HOST holds a different one.
         */
        String HOST = "http://api.backend.example/";
        String RELEASE_HOST = "http://api.backend.example/";
        String DEBUG_HOST = "http://test.backend.example/";

        /**
         * Ends in the token query key; WebFragment.start appends the stored token directly after
         * it.
         */
        String STORE_WEB_URL = "https://shop.mall.example/?token=";

        /**
         * The same path that Client.imageUpLoad posts to through its absolute URL.
         */
        String UPLOAD_IMAGE = "api/file/upload";

        String GET_STOCK_TRANS_TYPE = "api/userIntegral/getStockTransTypeAndroid";

        //团队列表
        String TEAM = "api/user/team";

        String DECLARATION_TYPE = "api/user/cards";

        /**
         * Same path as EXCHANGE.
         */
        String DRAW_MONEY = "api/user/drawMoney";

        /**
         * Same path as USER_INFORMATION.
         */
        String USER_QUERY = "api/user/query";

        String APP_VERSION = "api/apps/query";

        //注册
        String REGISTER = "api/user/registry";

        //找回密码
        String FORGOT_PASSWORD = "api/user/resetPassword";
        //验证账户
        String CHECK_USER = "api/user/checkUser";
        //查询银行卡
        String QUERY_BANKCARD = "admin/bank/query";
        //用户信息查询
        String USER_INFORMATION = "api/user/query";
        //设置支付密码
        String CHANGE_PASSWORD2 = "api/user/changePassword2";
        //设置登录密码
        String CHANGE_PASSWORD = "api/user/changePassword";
        //更新用户资料
        String UPDATE_USER_INFO = "api/user/update";
        //银行卡类型
        String BANKCARD_TYPE = "api/bank/query";
        //绑定银行卡
        String BIND_BANKCARD = "api/userBank/store";
        //登陆
        String LOGIN = "api/user/login";
        //发送验证码
        String SEND_CODE = "api/smsCode/send";
        //资金流水查询
        String MONEY = "api/userCapital/query";
        /**
         * Same path as TRANSFER.
         */
        String TRANSFER_ACCOUNTS = "api/user/transMoney";
        //查询通知公告
        String NOTICE = "api/notice/query";
        //购买股池
        String BUY_STOCK_POOL = "api/userIntegral/grabStockPool";
        //股池价格
        String STOCK_POOL = "api/userIntegral/getStockPoolPrice";
        String FU_TOU = "api/user/futou";
        //更新银行卡
        String UPDATE_BANKCARD = "api/userBank/update";
        String TRANSFORM = "api/user/transIntegral";
        //积分转账
        String TRANSFER = "api/user/transMoney";
        //兑换记录查询
        String EXCHANGE_QUERY = "api/userDrawMoney/query";
        //账户激活
        String ACTIVATION = "api/charge/store";
        String ACTIVATION_QUERY = "api/charge/query";
        //兑换
        String EXCHANGE = "api/user/drawMoney";
        String DECLARATION = "api/user/recharge";
        //用户码分查询
        String QUERY_MONEY = "api/userIntegral/query";
        //查询明细
        String SCORE_DETAIL_LIST = "api/userIntegralDetail/query";
        String TYPE_LIST = "api/userIntegral/typeList";
        //所有银行卡信息
        String BANKCARD_LIST = "api/userBank/query";
        //取消兑换
        String CANCEL_EXCHANGE = "api/userDrawMoney/cancel";


    }
}
