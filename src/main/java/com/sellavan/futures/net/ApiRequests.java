/*
 * Static helpers that turn screen-level calls into server requests. Each method first checks
 * NetworkUtils.isNetworkAvailable, then builds a fastjson JSONObject of named fields, or uses null
 * when there are none. It hands that, with a relative endpoint path, a boolean flag, an integer
 * request code and optional view and dialog objects, to the shared
 * ApiClient.getInstance().postRequest along with the caller's Handler. The class holds no state,
 * so the methods are independent and can be called in any order. Offline handling differs: most
 * methods return silently, five show a toast first, and logout posts its request code straight to
 * the handler.
 */
package com.sellavan.futures.net;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fraudmetrix.android.FMAgent;

import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.util.InviteCodeUtils;

/**
 * 请求接口工具类
 */
public final class ApiRequests {


    /**
     * 获取融云聊天室信息
     * @param context
     * @param lastId
     * @param handler
     * @throws Exception
     */
    public static void getChatroom(final Activity context,
                                             String lastId,
                                             Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // Returning here means no request goes out and the handler gets no message, so a
            // screen waiting on code 172 sees no reply at all while offline.
            return;
        }
        JSONObject params = new JSONObject();
        // lastId is sent under ChatroomID, the same key getTimetable, getTutorAdvices and
        // getShaidanList use for their item name.
        params.put("ChatroomID", lastId);
        // The fourth argument is false for the chat room queries, while most user and account
        // calls below pass true; the two nulls mean no view and no dialog are handed over with
        // this request.
        ApiClient.getInstance().postRequest(context,
                "rongcloud/getchatroom", params, false,
                172, null, null, handler);

    }


    /**
     * 获取交易时间表
     * @param context
     * @param itemName 产品名称
     * @param dayofWeek 星期
     * @throws Exception
     */
    public static void getTimetable(final Activity context,
                                    String itemName,
                                    String dayofWeek,
                                    Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // Same silent return as getChatroom: the handler is not told that nothing was sent.
            return;
        }
        JSONObject params = new JSONObject();
        // The product name travels under ChatroomID, not under a separate product key, so changing
        // the key here affects how this value lines up with getChatroom's.
        params.put("ChatroomID", itemName);
        // DayofWeek is the caller's string with no format or range check, so whatever form the
        // caller uses is stored unchanged.
        params.put("DayofWeek", dayofWeek);
        ApiClient.getInstance().postRequest(context,
                "rongcloud/gettimetable", params, false,
                173, null, null, handler);

    }

    /**
     * 获取金噬数据
     * @param context
     * @param maxId
     * @throws Exception
     */
    public static void getJinshiData(final Activity context,
                                    String maxId,
                                    Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        JSONObject params = new JSONObject();
        // MaxId is the only field and comes in as a string, so no numeric parsing or validation
        // happens on this side.
        params.put("MaxId", maxId);
        ApiClient.getInstance().postRequest(context,
                "home/getjinshidata", params, false,
                181, null, null, handler);

    }

    /**
     * 获取老师的建议列表
     * @param context
     * @param itemName 产品名称
     * @param lastId 上次获取的最后一个ID
     * @param handler
     * @throws Exception
     */
    public static void getTutorAdvices(final Activity context,
                                             String itemName,
                                             String lastId,
                                             Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        JSONObject params = new JSONObject();
        params.put("ChatroomID", itemName);
        // LastID holds the last identifier from the previous fetch; the caller owns tracking that
        // value between calls, and a null is stored as given.
        params.put("LastID", lastId);
        ApiClient.getInstance().postRequest(context,
                "rongcloud/gettutoradvices", params, false,
                174, null, null, handler);

    }

    /**
     * 获取晒单列表
     * @param context
     * @param itemName 产品名称id
     * @param lastId 上次获取的最后一个ID
     * @param tradeType 交易类型
     * @param handler
     * @throws Exception
     */
    public static void getShaidanList(final Activity context,
                                       String itemName,
                                       String lastId,
                                       String tradeType,
                                       Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        JSONObject params = new JSONObject();
        params.put("ChatroomID", itemName);
        params.put("LastID", lastId);
        // TradeType joins ChatroomID and LastID as a third string filter; all three are stored
        // exactly as passed, including null.
        params.put("TradeType", tradeType);
        ApiClient.getInstance().postRequest(context,
                "rongcloud/getshaidanlist", params, false,
                176, null, null, handler);

    }

    /**
     * 获取交易产品种类列表
     * @param context
     * @param handler
     * @throws Exception
     */
    public static void getTradeType(final Activity context,
                                      Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // Unlike the silent returns above, this method shows a toast before returning, so the
            // user sees a message when the list cannot be requested.
            ToastUtils.showToast(context, "当前网络已断开，请检查网络设置");
            return;
        }

        // There are no fields, so null is passed where other methods pass a JSONObject, as in the
        // other parameterless calls.
        ApiClient.getInstance().postRequest(context,
                "rongcloud/gettradetype", null, false,
                175, null, null, handler);

    }

    /**
     * 上传头像和昵称
     * @param context
     * @param nickName 昵称
     * @param userPhoto 头像
     * @param extendName 扩展名
     * @param handler
     * @throws Exception
     */
    public static void uploadHeadAndName(final Activity context,
                                    String nickName,
                                    String userPhoto,
                                    String extendName,
                                    Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        // Nickname, photo and extension are all stored as strings; no encoding or size check
        // happens here, so the caller must prepare userPhoto in the form the endpoint expects.
        JSONObject params = new JSONObject();
        params.put("NickName", nickName);
        params.put("UserPhoto", userPhoto);
        params.put("ExtendName", extendName);
        // This upload passes true as the fourth argument, unlike the chat room queries above,
        // which pass false.
        ApiClient.getInstance().postRequest(context,
                "User/UploadHeadAndName", params, true,
                182, null, null, handler);

    }

    /**
     * 登录接口
     * @param userName 用户名
     * @param password 密码
     * @throws Exception
     */
    public static void login(final Activity context,
                             String userName,
                             String password,
                             RelativeLayout mainLayout,
                             Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, "当前网络已断开，请检查网络设置");
            return;
        }
        JSONObject params = new JSONObject();
        params.put("UserName", userName);
        params.put("LoginPassword", password);
        params.put("TerminalType", 3);//终端类型
        // mainLayout goes in the view position; this is the only method here that passes a
        // RelativeLayout rather than a TextView or null.
        ApiClient.getInstance().postRequest(context,
                "Login/UserLogin", params, false,
                107, mainLayout, null, handler);

    }

    /**
     * 发送手机验证码
     * @param context
     * @param mobilePhone
     * @param timeType
     */
    public static void sendPhoneVCode(final Activity context, String mobilePhone, String timeType, boolean isHttpCache,
                                      TextView tvObtainVCode, Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, "当前网络已断开，请检查网络设置");
            return;
        }
        // MobilePhone and Type come first, then SmsSignCode is added only under a condition and
        // TokenId on every request, so the body has three or four fields.
        JSONObject params = new JSONObject();
        params.put("MobilePhone", mobilePhone);
        params.put("Type", timeType);
        // The invite code only decides whether SmsSignCode is added and its own value is not sent;
        // TextUtils.isEmpty treats both null and an empty string as absent, so either one skips
        // the field.
        String inviteCode = InviteCodeUtils.getInviteCode(context);
        if(!TextUtils.isEmpty(inviteCode)){
            params.put("SmsSignCode", "s-xxx");
        }
        // TokenId is added whether or not an invite code exists, and its value is obtained from
        // FMAgent at the moment the request is built.
        params.put("TokenId", FMAgent.a(context));
        // The caller's isHttpCache goes in the fourth position instead of a fixed value, and
        // tvObtainVCode is passed as the view object.
        ApiClient.getInstance().postRequest(context,
                "Login/PhoneVCode", params, isHttpCache,
                104, tvObtainVCode, null, handler);

    }

    /**
     * 校验短信验证码
     * @param context
     * @param mobilePhone
     * @param mobileVCode
     * @param timeType
     */
    public static void checkSmsVcode(final Activity context, String mobilePhone, String mobileVCode, String timeType,
                                     TextView tvSupport, Dialog dialog, Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, "当前网络已断开，请检查网络设置");
            return;
        }
        JSONObject params = new JSONObject();
        params.put("MobilePhone", mobilePhone);
        params.put("MobileVCode", mobileVCode);
        // The code type goes out here under TimeType, while sendPhoneVCode sends its timeType
        // argument under Type; keep the two keys distinct when changing either request.
        params.put("TimeType", timeType);
        // tvSupport and dialog are passed through unchanged; this method does not touch either of
        // them itself.
        ApiClient.getInstance().postRequest(context,
                "Login/CheckSmsVcode", params, false,
                105, tvSupport, dialog, handler);

    }

    /**
     * 设置支付密码
     * @param context
     * @param orgPayPassword（原密码）
     * @param payPwd（新密码）
     * @param phoneVCode;验证码（为空则不传该参数）
     * @throws Exception
     */
    public static void setPayPassword(final Activity context, String orgPayPassword, String payPwd,
                                   String phoneVCode, TextView tvSupport, Dialog dialog, Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, "当前网络已断开，请检查网络设置");
            return;
        }
        JSONObject params = new JSONObject();
        // Only null leaves the field out, so an empty string is still sent as OrgPayPassword. For
        // example, orgPayPassword null and phoneVCode "123456" give a body with PayPwd,
        // MobileVCode and TerminalType only.
        if (orgPayPassword != null) {//原密码不为空则传
            params.put("OrgPayPassword", orgPayPassword);
        }
        // PayPwd has no guard, so it is put into every request this method builds, even when
        // payPwd is null.
        params.put("PayPwd", payPwd);
        // The same null-only rule applies: an empty verification code is still sent as
        // MobileVCode, even though the Javadoc speaks of leaving it out when empty.
        if (phoneVCode != null) {
            params.put("MobileVCode", phoneVCode);
        }
        params.put("TerminalType", 3);//终端类型
        ApiClient.getInstance().postRequest(context,
                "User/SetPayPassword", params, true,
                115, tvSupport, dialog, handler);

    }

    /**
     * 判断是否已设置支付密码
     * @throws Exception
     */
    public static void isPayPassword(final Activity context, Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // When offline nothing is sent and the handler is not notified, so a caller waiting
            // for code 114 must cope with getting no reply.
            return;
        }
        // No fields are sent; the request is identified only by its endpoint and request code 114.
        ApiClient.getInstance().postRequest(context,
                "User/IsPayPassword", null, true,
                114, null, null, handler);
    }


    /**
     * 查询实名认证信息
     * @throws Exception
     */
    public static void queryRealNameInfo(final Activity context, Dialog dialog, Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        // The caller's dialog goes in the seventh position and no view object is supplied.
        ApiClient.getInstance().postRequest(context,
                "User/QueryRealNameInfo", null, true,
                113, null, dialog, handler);
    }


    /**
     * 查询实名认证状态
     * @throws Exception
     */
    public static void queryRealNameStatus(final Activity context, Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        // As with the real-name info query, no fields are needed; only the request code, 112 here,
        // separates the two calls.
        ApiClient.getInstance().postRequest(context,
                "User/QueryRealNameStatus", null, true,
                112, null, null, handler);
    }


    /**
     * 查询用户银行卡列表
     * @throws Exception
     */
    public static void queryFetchBankCardList(final Activity context, Dialog dialog, Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        // Like queryRealNameInfo, this passes the dialog and no view, with true as the fourth
        // argument.
        ApiClient.getInstance().postRequest(context,
                "User/QueryUserFetchBankCardList", null, true,
                140, null, dialog, handler);

    }

    /**
     * 查询开户行信息接口
     * @throws Exception
     */
    public static void queryBankInfo(final Activity context, Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        // The endpoint path is lowercase here, while neighbouring user calls use mixed case; the
        // string is passed exactly as written.
        ApiClient.getInstance().postRequest(context,
                "user/querybankinfo", null, true,
                145, null, null, handler);
    }


    /**
     * 查询用户提现记录
     * @param page 页码
     * @param pageSize 页码大小
     * @throws Exception
     */
    public static void queryFetchMoneyLog(final Activity context, int page, int pageSize, Dialog dialog, Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        JSONObject params = new JSONObject();
        if (!TextUtils.isEmpty(null)) {
            params.put("StartTime", (Object) null);
        }

        if (!TextUtils.isEmpty(null)) {
            params.put("EndTime", (Object) null);
        }
        // Page and PageSize are stored as ints exactly as given, with no lower-bound check; for
        // example, page 1 and pageSize 20 are stored as Page 1 and PageSize 20.
        params.put("Page", page);
        params.put("PageSize", pageSize);
        ApiClient.getInstance().postRequest(context,
                "user/queryfetchmoneyLog", params, true,
                120, null, dialog, handler);

    }

    /**
     * 查询个人中心的账户数据
     * @param tradeType
     *
     * @throws Exception
     */
    public static void queryAccountBalance(final Activity context, int tradeType, TextView tvSupport, Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        JSONObject params = new JSONObject();
        // TradeType is stored as an int here, whereas getShaidanList stores its trade type as a
        // string.
        params.put("TradeType", tradeType);
        // tvSupport goes in the view position and no dialog is supplied.
        ApiClient.getInstance().postRequest(context,
                "User/QueryAccountBalance", params, true,
                108, tvSupport, null, handler);
    }

    /**
     * 注销
     * @throws Exception
     */
    public static void logout(final Activity context, TextView tvSupport, Handler handler) throws Exception {
        // 如果无可用的网络连接，直接通知注销
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // Offline logout still reports back: the handler gets an empty message whose what is
            // 109, the same code given to postRequest below, so the handler receives code 109 even
            // without a server round trip.
            handler.sendEmptyMessage(109);
            return;
        }
        ApiClient.getInstance().postRequest(context,
                "Login/UserLoginout", null, true,
                109, tvSupport, null, handler);
    }


    /**
     * 查询用户消息
     * @param messageStatus
     * @param page
     * @param pageSize
     *
     * @throws Exception
     */
    public static void queryUserMessage(final Activity context, int messageStatus, int page, int pageSize, Dialog dialog, Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        JSONObject params = new JSONObject();
        // Only MessageStatus and the paging values come from the caller; MessageType and
        // MessageContentType are fixed literals, so every call asks for the same type and content
        // type.
        params.put("MessageStatus", messageStatus);
        params.put("MessageType", -1);
        params.put("Page", page);
        params.put("PageSize", pageSize);
        params.put("MessageContentType", 3);
        ApiClient.getInstance().postRequest(context,
                "User/QueryUserMessage", params, true,
                126, null, dialog, handler);

    }

    /**
     * 获取融云APPKEY和TOKEN
     * @param isCache 是否走缓存
     */
    public static void getAppKeyAndToken(final Activity context, boolean isCache, Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        // The caller's isCache flag goes in the fourth position, and the request carries no
        // fields.
        ApiClient.getInstance().postRequest(context,
                "rongcloud/getappkeyandtoken", null, isCache,
                177, null, null, handler);
    }

    /**
     * 查询消息反馈列表
     * @param skip
     * @param pageSize
     * @param dialog
     * @param handler
     * @throws Exception
     */
    public static void queryFeedbackData(final Activity context, int skip, int pageSize, Dialog dialog, Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        JSONObject params = new JSONObject();
        // This query and queryAppLog page with a Skip field, while the other list queries send
        // Page; the two keys are not interchangeable when the request body is built.
        params.put("Skip", skip);
        params.put("PageSize", pageSize);
        // Both Core queries pass false as the fourth argument, unlike the user and userpoints list
        // queries, which pass true.
        ApiClient.getInstance().postRequest(context,
                "Core/QueryFeedbackDataAlpha", params, false,
                152, null, dialog, handler);

    }

    /**
     * 查询应用日志
     * @param context
     * @param skip
     * @param pageSize
     * @param dialog
     * @param handler
     * @throws Exception
     */
    public static void queryAppLog(final Activity context, int skip, int pageSize, Dialog dialog, Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        JSONObject params = new JSONObject();
        // The body matches queryFeedbackData's Skip and PageSize fields exactly; only the endpoint
        // and request code 153 differ.
        params.put("Skip", skip);
        params.put("PageSize", pageSize);
        ApiClient.getInstance().postRequest(context,
                "Core/queryAppLog", params, false,
                153, null, dialog, handler);
    }


    /**
     * 查询未使用的代金券列表
     * @param tradeMoney
     * @param commCode
     * @param page
     * @param pageSize
     * @param dialog
     * @param handler
     * @throws Exception
     */
    public static void queryUnusedCashCouponList(final Activity context, String commCode, double tradeMoney, int page, int pageSize, Dialog dialog, Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        JSONObject params = new JSONObject();
        // The parameter order here is commCode then tradeMoney, the reverse of
        // queryOptimalCashCoupon, so callers moving between the two must swap arguments;
        // tradeMoney is stored as a double.
        params.put("TradeMoeny", tradeMoney);
        params.put("Page", page);
        params.put("PageSize", pageSize);
        params.put("CommCode", commCode);
        ApiClient.getInstance().postRequest(context,
                "userpoints/querynousecashcouponlist", params, true,
                165, null, dialog, handler);

    }

    /**
     * 查询最优代金券
     * @param tradeMoney
     * @param commCode
     * @param handler
     * @throws Exception
     */
    public static void queryOptimalCashCoupon(final Activity context, double tradeMoney, String commCode, Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        JSONObject params = new JSONObject();
        // The amount is stored as the given double with no rounding on this side; for example,
        // 1000.5 is put into the object unchanged.
        params.put("TradeMoney", tradeMoney);
        params.put("CommCode", commCode);
        ApiClient.getInstance().postRequest(context,
                "userpoints/queryoptimalcashcoupon", params, true,
                161, null, null, handler);

    }

    /**
     * 代金券类型列表
     * @param dialog
     * @param handler
     * @throws Exception
     */
    public static void queryCashCouponTypeList(final Activity context, Dialog dialog, Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        // No fields are sent; the dialog is passed and no view is supplied.
        ApiClient.getInstance().postRequest(context,
                "userpoints/querycashcoupontypelist", null, true,
                158, null, dialog, handler);

    }

    /**
     * 代金券列表
     * @param couponStatus 代金券状态
     * @param page
     * @param pageSize
     * @param dialog
     * @param handler
     * @throws Exception
     */
    public static void queryCashCouponList(final Activity context, int couponStatus, int page, int pageSize, Dialog dialog, Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        JSONObject params = new JSONObject();
        // couponStatus is stored as given, with no range check on this side.
        params.put("CouponStatus", couponStatus);
        params.put("Page", page);
        params.put("PageSize", pageSize);
        ApiClient.getInstance().postRequest(context,
                "userpoints/querycashcouponlist", params, true,
                163, null, dialog, handler);

    }

    /**
     * 金币记录列表
     * @param page
     * @param pageSize
     * @param dialog
     * @param handler
     * @throws Exception
     */
    public static void queryGoldLogList(final Activity context, int page, int pageSize, Dialog dialog, Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        JSONObject params = new JSONObject();
        // Only the paging fields are sent, so this list cannot be filtered from here.
        params.put("Page", page);
        params.put("PageSize", pageSize);
        ApiClient.getInstance().postRequest(context,
                "userpoints/querygoldloglist", params, true,
                157, null, dialog, handler);

    }

    /**
     * 任务中心接口
     * @param taskType 任务类型（1或2）
     * @param dialog
     * @param handler
     * @throws Exception
     */
    public static void queryTaskCenter(final Activity context, int taskType, Dialog dialog, Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        // TaskType is stored before the branch, so both possible requests carry the same body.
        JSONObject params = new JSONObject();
        params.put("TaskType", taskType);
        // Only task types 1 and 2 send a request; both use the same endpoint and differ only in
        // the request code, 155 or 156. Any other value, such as 0 or 3, passes the network check
        // and then returns without sending anything or notifying the handler.
        if (taskType == 1) {
            ApiClient.getInstance().postRequest(context,
                    "userpoints/querytaskcenter", params, true,
                    155, null, dialog, handler);
        } else if (taskType == 2) {
            ApiClient.getInstance().postRequest(context,
                    "userpoints/querytaskcenter", params, true,
                    156, null, dialog, handler);
        }

    }


    /**
     * 查询账户流水
     * @param tradeType
     * @param page
     * @param pageSize
     * @param dialog
     * @param handler
     * @throws Exception
     */
    public static void queryAccountTradeLog(final Activity context, int tradeType,  int page,  int pageSize, Dialog dialog, Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        JSONObject params = new JSONObject();
        // TradeType is an int and is added before the paging fields, as in queryAccountBalance.
        params.put("TradeType", tradeType);
        if (!TextUtils.isEmpty(null)) {
            params.put("StartTime", (Object) null);
        }

        if (!TextUtils.isEmpty(null)) {
            params.put("EndTime", (Object) null);
        }
        params.put("Page", page);
        params.put("PageSize", pageSize);

        // This account log call and the recharge log below both pass a dialog with no view and
        // true as the fourth argument.
        ApiClient.getInstance().postRequest(context,
                "user/queryaccounttradelogalpha", params, true,
                117, null, dialog, handler);

    }


    /**
     * 查询充值流水
     * @param page
     * @param pageSize
     * @param dialog
     * @param handler
     * @throws Exception
     */
    public static void queryRechargeLog(final Activity context, int page,  int pageSize, Dialog dialog, Handler handler) throws Exception {
        // 如果无可用的网络连接，直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        JSONObject params = new JSONObject();
        if (!TextUtils.isEmpty(null)) {
            params.put("StartTime", (Object) null);
        }

        if (!TextUtils.isEmpty(null)) {
            params.put("EndTime", (Object) null);
        }
        // Page and PageSize are the only fields taken from arguments; both are stored as ints as
        // given.
        params.put("Page", page);
        params.put("PageSize", pageSize);

        // Request code 138 and the endpoint are what separate this call from queryAccountTradeLog,
        // whose body otherwise differs only by TradeType.
        ApiClient.getInstance().postRequest(context,
                "User/QueryRechargeLog", params, true,
                138, null, dialog, handler);

    }
}
