/*
 * Serves VIP-member requests by sending each numbered sub-command to a handler that works either
 * on the local VipModule or through the cloud VIP client. Local handlers read plain string
 * arguments and reply with flat values or gzipped arrays. Cloud handlers decode a Base64 argument
 * object for the session's version, open a client with connCloud and close it in a finally block.
 * Those that change member data screen the request's op uuid through the shared sameOpChecker
 * first. Most also require the user to be on duty, and once the cloud reports error code 0 they
 * append a VipOrder to the VIP module.
 */
package com.px.vip;

import com.chen.message.MessageSender;
import com.chen.util.AccessOut;
import com.chen.util.BASE64;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.TimeTool;
import com.chen.util.thread.TimeTask;
import com.px.Session;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.CloudVipType;
import com.px.cloud.db.vip.CloudAddVipArg;
import com.px.cloud.db.vip.CloudGetRechargeInfoArg;
import com.px.cloud.db.vip.CloudGetRechargeInfoRet;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.cloud.db.vip.CloudRechargeCancelVipArg;
import com.px.cloud.db.vip.CloudRechargeCancelVipRet;
import com.px.cloud.db.vip.CloudRechargeVipArg;
import com.px.cloud.db.vip.CloudSearchVipArg;
import com.px.cloud.db.vip.CloudSearchVipRet;
import com.px.cloud.db.vip.CloudVipModifyInfoArg;
import com.px.cloud.db.vip.CloudVipModifyPwdArg;
import com.px.cloud.db.vip.CloudVipReportLossArg;
import com.px.cloud.db.vip.CloudVipTransferBalanceArg;
import com.px.cloud.db.vip.CloudVipWithdrawalCardArg;
import com.px.db.CheckOpResult;
import com.px.db.SameOpChecker;
import com.px.duty.Duty;
import com.px.module.PxModuleManager;
import com.px.module.VipModule;
import com.px.pay.PayMethod;
import com.px.session.BaseHandler;
import com.px.user.User;

import java.util.ArrayList;

public class VipHandler extends BaseHandler {
    private static final String TAG = "VipHandler";

    /**
     * Shared by add, recharge, recharge cancel, report loss, transfer, withdrawal and password
     * change. Each calls checkOp with the request's op uuid before doing any work. A non-null
     * result whose isHave is true is answered from that CheckOpResult alone, and the cloud is not
     * contacted. Otherwise the final reply goes through this checker's sendResult together with
     * the same check result.
     */
    private final SameOpChecker sameOpChecker = new SameOpChecker(TAG);
    /**
     * Cached once at construction and used by the local handlers. The cloud handlers call
     * context.getVipModule() at the moment they record an order.
     */
    private final VipModule vipModule;

    public VipHandler(PxModuleManager context) {
        super("160", context);
        this.vipModule = context.getVipModule();
        // The checker is wrapped in a TimeTask with the value 600000L and handed to the runtime
        // module, so that module drives it as well as the request-time checkOp calls.
        context.getRuntimeModule().addTimeTask(new TimeTask(sameOpChecker, 600000L));
    }

    @Override
    protected int subProcess(Session session, MessageSender sender, StringArrayList args, int subCommand) {
        int ret;
        // Every handled sub-command is odd, and its normal reply code is the sub-command plus one:
        // 11 answers 12 and 41 answers 42. Failures are sent as fixed codes such as 10008 or
        // 10069, or as codes returned by the module.
        switch (subCommand) {
            case 11:// vip获取信息
                ret = getInfo(session, sender, args);
                break;
            case 17:// vip充值
                ret = charge(session, sender, args);
                break;
            case 19:// vip充值列表
                ret = listVipCharge(session, sender, args);
                break;
            case 21:// vip充值数量
                ret = countVipCharge(session, sender, args);
                break;
            case 23:// vip登录验证
                ret = checkVip(session, sender, args);
                break;
            case 25:// vip登录验证
                ret = checkVipMul(session, sender, args);
                break;
            case 27:
                ret = findVips(session, sender, args);//查询vip
                break;
            case 29:// 获取vip数量
                ret = countVip(session, sender, args);
                break;
            case 31:// vip列表
                ret = listVip(session, sender, args);
                break;
            case 37:
                ret = listVipType(session, sender, args);//vip类型列表
                break;
            case 39:
                ret = cloudAddVip(session, sender, args);//会员办理
                break;
            case 41:
                ret = cloudRechargeVip(session, sender, args);//会员充值
                break;
            case 43:
                ret = cloudReportLoss(session, sender, args);//会员挂失
                break;
            case 45:
                ret = cloudTransferBalance(session, sender, args);//会员转余额
                break;
            case 47:
                ret = cloudWithdrawalVip(session, sender, args);//会员退卡
                break;
            case 49:
                ret = listUnUseVip(session, sender, args);//未使用的会员卡
                break;
            case 51:
                ret = cloudSearchVip(session, sender, args);// 云端查询vip
                break;
            case 53:
                ret = modifyPwd(session, sender, args);// 修改密码
                break;
            case 55:
                ret = getVipRechargeInfo(session, sender, args);// 获取vip充值信息
                break;
            case 57:
                ret = modifyInfo(session, sender, args);// 修改会员信息
                break;
            case 59:
                ret = listUnUseVipByPid(session, sender, args);//根据pid获取未使用的会员卡
                break;
            case 61:
                ret = cloudRechargeCancelVip(session, sender, args);//会员取消充值
                break;
            case 63:
                ret = getCloudRechargeCancelVipInfo(session, sender, args);//会员取消充值前先获取信息
                break;
            case 65:
                ret = getVipInfo(session, sender, args);// 获取会员信息
                break;
            default:
                // Any number not listed is passed to BaseHandler.subProcess, and its return value
                // is passed on unchanged.
                ret = super.subProcess(session, sender, args, subCommand);
                break;
        }
        return ret;
    }

    /**
     * 链接服务器
     */
    private PxCloudClient connCloud() {
        // Each caller in this class treats null as no connection. It answers 10069 and does not
        // touch the cloud.
        return this.context.getCloudModule().connCloud();
    }

    /**
     * 关闭服务器连接
     */
    private void closeCloudClient(PxCloudClient pc) {
        // Every non-null client from connCloud is released here from a finally block. It is
        // therefore closed even when the cloud call throws or the handler returns from inside the
        // try.
        this.context.getCloudModule().closeCloudClient(pc);
    }

    /**
     * 查找未使用的vip
     */
    private int listUnUseVip(Session ci, MessageSender sender, StringArrayList args) {
        // Reads the query condition as a UTF value starting at argument 1. A null array and an
        // empty array both produce reply 50 with four zeros, the same no-data form the other list
        // replies use.
        if (!checkPermission(ci, sender, 1001, args, 0))
            return ci.getRet();
        args.startRead(1);
        String condition = args.readUTF();//查询条件
        PxCloudClient pc = connCloud();//链接云
        if (pc != null) {
            try {
                Vip[] unuseVips = pc.getVipClient().listUnUsedVip(condition);//根据条件获取未使用的vip列表
                Log.d(TAG, "%s list unuseVip ret=%s", ci.getUser().getName(), unuseVips);
                if (unuseVips != null && unuseVips.length > 0) {
                    return sender.sendMsgWithDataGzip(50, unuseVips, ci.getVersion());//返回
                } else {
                    return sender.sendMsg(50, 0, 0, 0, 0);
                }
            } finally {
                closeCloudClient(pc);
            }
        } else {
            return sender.sendMsg(10069);//网络异常
        }
    }

    /**
     * Argument 1 is parsed with NumTool.atoi and widened to long. Apart from that it mirrors
     * listUnUseVip, answering 60 with a gzipped array or with four zeros. It passes permission id
     * 0 and an argument count of 0.
     */
    private int listUnUseVipByPid(Session ci, MessageSender sender, StringArrayList args) {
        //判断权限
        if (!checkPermission(ci, sender, 0, args, 0))
            return ci.getRet();
        long pid = NumTool.atoi(args.get(1));//获取pid
        PxCloudClient pc = connCloud();//链接云
        if (pc != null) {
            try {
                Vip[] unuseVips = pc.getVipClient().listUnUsedVipByPid(pid);//根据pid获取未使用的vip列表
                Log.d(TAG, "%s list unuseVip by pid ret=%s", ci.getUser().getName(), unuseVips);
                if (unuseVips != null && unuseVips.length > 0) {
                    return sender.sendMsgWithDataGzip(60, unuseVips, ci.getVersion());
                } else {
                    return sender.sendMsg(60, 0, 0, 0, 0);
                }
            } finally {
                closeCloudClient(pc);
            }
        } else {
            return sender.sendMsg(10069);//网络异常
        }
    }

    /**
     * 查找所有vip种类
     */
    private int listVipType(Session ci, MessageSender sender, StringArrayList args) {
        // Takes no request arguments. It answers 38 with the gzipped CloudVipType array, or with
        // four zeros when the cloud returns null or nothing.
        if (!checkPermission(ci, sender, 1001, args, 0))
            return ci.getRet();
        PxCloudClient pc = connCloud();//链接云
        if (pc != null) {
            try {
                CloudVipType[] vipTypes = pc.getVipClient().listVipType();//查找vip种类列表
                Log.d(TAG, "%s listVipTypes ret=%s", ci.getUser().getName(), vipTypes);
                if (vipTypes != null && vipTypes.length > 0) {
                    return sender.sendMsgWithDataGzip(38, vipTypes, ci.getVersion());
                } else {
                    return sender.sendMsg(38, 0, 0, 0, 0);
                }
            } finally {
                closeCloudClient(pc);
            }
        } else {
            return sender.sendMsg(10069);//网络异常
        }
    }

    /**
     * 新建vip订单
     */
    private VipOrder newVipOrder(int type, Session session, Duty duty) {
        // Stamps the current time, the duty id, the session user's numberId and display name, and
        // the given type. Callers pass type 1 for add, 2 for both recharge and recharge cancel, 3
        // for withdrawal and 4 for transfer. They fill in the amounts afterwards and call
        // addVipOrder only when the cloud returns error code 0.
        VipOrder vipOrder = new VipOrder();
        vipOrder.setTime(TimeTool.currentTimeMillis());
        vipOrder.setDutyId(duty.getId());
        User user = session.getUser();
        vipOrder.setNumberId(user.getNumberId());
        vipOrder.setName(user.getDisplayName());
        vipOrder.setType(type);
        return vipOrder;
    }

    /**
     * 会员退卡
     */
    private int cloudWithdrawalVip(Session ci, MessageSender sender, StringArrayList args) {
        // Order of steps: permission 1002, decode the argument, duplicate check, duty check, then
        // the cloud call. A user who is not on duty never reaches the cloud.
        if (!checkPermission(ci, sender, 1002, args, 1))
            return ci.getRet();//没有权限
        CloudVipWithdrawalCardArg cloudVipWithdrawalCardArg = CloudVipWithdrawalCardArg.READER.readBase64(args.get(1), ci.getVersion());
        if (cloudVipWithdrawalCardArg == null) {
            return sender.sendMsg(10008); // 参数解析失败
        }
        // The duplicate check runs before the duty lookup. A repeated op uuid is therefore
        // answered from the checker even if the user has since gone off duty.
        CheckOpResult checkOpResult = sameOpChecker.checkOp(cloudVipWithdrawalCardArg.getOpUuid());
        if (checkOpResult != null && checkOpResult.isHave()) {
            return checkOpResult.sendResult(sender); // 已经存在不再重复请求
        }
        Duty duty = context.getDutyModule().getDuty(ci.getUser());//获取服务员当班信息
        if (duty == null) {
            return sender.sendMsg(10094); // 未当班
        }
        PxCloudClient pc = connCloud();//链接云
        if (pc != null) {
            try {
                CloudOpRet ret = pc.getVipClient().withdrawalVipCard(cloudVipWithdrawalCardArg);//退卡
                // An order is recorded only for error code 0. The cloud result is sent back
                // whatever its code, so the client also sees failures.
                if (ret.getErrorCode() == 0) {
                    VipOrder vipOrder = newVipOrder(3, ci, duty); // 记录合法的vip订单
                    vipOrder.setVipWithdrawal(cloudVipWithdrawalCardArg.getQuitMoney());
                    vipOrder.setVipDeposit(cloudVipWithdrawalCardArg.getQuitDeposit());
                    vipOrder.setCard(cloudVipWithdrawalCardArg.getMemberCardId());
                    // Withdrawals always store pay method 0, the same value getPayMethodType
                    // returns for input 1.
                    vipOrder.setVipRechargePayMethod(0);
                    context.getVipModule().addVipOrder(vipOrder);
                }
                Log.d(TAG, "%s WithdrawalVip %s ret=%s", ci.getUser().getName(), cloudVipWithdrawalCardArg, ret);
                // Reply 48 carries the Base64 CloudOpRet and goes through the checker with the
                // check result taken above.
                return sameOpChecker.sendResult(sender, checkOpResult, 48, ret.toBase64(ci.getVersion()));
            } finally {
                closeCloudClient(pc);
            }
        } else {
            return sender.sendMsg(10069);//网络异常
        }
    }

    /**
     * 会员转余额
     */
    private int cloudTransferBalance(Session ci, MessageSender sender, StringArrayList args) {
        if (!checkPermission(ci, sender, 600005, args, 1))
            return ci.getRet();//没有权限
        // The local variable has exactly the class's name and hides the type inside its own
        // initializer. That is why the static READER is reached through the fully qualified name.
        CloudVipTransferBalanceArg CloudVipTransferBalanceArg = com.px.cloud.db.vip.CloudVipTransferBalanceArg.READER.readBase64(args.get(1), ci.getVersion());
        if (CloudVipTransferBalanceArg == null) {
            return sender.sendMsg(10008); // 参数解析失败
        }
        CheckOpResult checkOpResult = sameOpChecker.checkOp(CloudVipTransferBalanceArg.getOpUuid());
        if (checkOpResult != null && checkOpResult.isHave()) {
            return checkOpResult.sendResult(sender); // 已经存在不再重复请求
        }
        Duty duty = context.getDutyModule().getDuty(ci.getUser());//获取服务员当班信息
        if (duty == null) {
            return sender.sendMsg(10094); // 未当班
        }
        PxCloudClient pc = connCloud();//链接云
        if (pc != null) {
            try {
                CloudOpRet ret = pc.getVipClient().transferVipBalance(CloudVipTransferBalanceArg);//转余额
                // The order has type 4. card is the source card, card2 the receiving card, and the
                // recharge count is the amount moved out. No pay method is set for transfers.
                if (ret.getErrorCode() == 0) { // 记录合法的vip订单
                    VipOrder vipOrder = newVipOrder(4, ci, duty);
                    vipOrder.setCard(CloudVipTransferBalanceArg.getMemberCardId());
                    vipOrder.setCard2(CloudVipTransferBalanceArg.getInMemberCardId());
                    vipOrder.setVipRechargeCount(CloudVipTransferBalanceArg.getOutRechargeAmount());
                    context.getVipModule().addVipOrder(vipOrder);
                }
                Log.d(TAG, "%s transferVipBalance %s ret=%s", ci.getUser().getName(), CloudVipTransferBalanceArg, ret);
                return sameOpChecker.sendResult(sender, checkOpResult, 46, ret.toBase64(ci.getVersion()));
            } finally {
                closeCloudClient(pc);
            }
        } else {
            return sender.sendMsg(10069);//网络异常
        }
    }

    /**
     * 转换支付方式
     */
    private int getPayMethodType(int payType){
        // Maps a request pay type to the value stored on orders: 1→0, 2→1, 5→6, 6→7, and every
        // other input, 3 and 4 included, →8. For example, an add with recharge type 2 records
        // method 1. Used by add, by cancel, and by recharge when the pay type is not 4.
        switch (payType){
            case 1:
                payType=0;
                break;
            case 2:
                payType=1;
                break;
            case 5:
                payType=6;
                break;
            case 6:
                payType=7;
                break;
            default:
                payType=8;
                break;
        }
        return payType;
    }
    /**
     * 会员充值
     */
    private int cloudRechargeVip(Session ci, MessageSender sender, StringArrayList args) {
        //判断权限
        if (!checkPermission(ci, sender, 715, args, 1))
            return ci.getRet();//没有权限
        // Uses permission 715 like the local charge command. After the duplicate check it fills in
        // server-side fields, works out the stored pay method, and may reject the request locally
        // without contacting the cloud.
        CloudRechargeVipArg cloudRechargeVipArg = CloudRechargeVipArg.READER.readBase64(args.get(1), ci.getVersion());
        if (cloudRechargeVipArg == null) {
            return sender.sendMsg(10008); // 参数解析失败
        }
        CheckOpResult checkOpResult = sameOpChecker.checkOp(cloudRechargeVipArg.getOpUuid());
        if (checkOpResult != null && checkOpResult.isHave()) {
            return checkOpResult.sendResult(sender); // 已经存在不再重复请求
        }
        // The hotel info id is taken from the session's client info and overwrites whatever the
        // client sent. This happens after the duplicate check and before the duty check.
        cloudRechargeVipArg.setHotelInfoId(ci.getClientInfo().getId());//设置酒店信息id
        User user = ci.getUser();//登陆账号用户信息
        Duty duty = context.getDutyModule().getDuty(user);//获取服务员当班信息
        if (duty == null) {
            return sender.sendMsg(10094); // 未当班
        }
        // The operator id and name come from the session user, while dutyOpId comes from the user
        // on the duty record. The print place names are copied from the session.
        cloudRechargeVipArg.setOpId(user.getId()+"");
        cloudRechargeVipArg.setOpName(user.getDisplayName());
        cloudRechargeVipArg.setDutyOpId(duty.getUser().getId());
        cloudRechargeVipArg.setPlaceNames(ci.getPrintPlaceNames());
        //授权码支付时根据授权码判断支付方式
        int payType=cloudRechargeVipArg.getPayType();
        CloudOpRet ret = null;//op 操作
        // For pay type 4 the first character of the code picks the method. A code starting with
        // "2" gives 7, one starting with "1" gives 6, and anything else, for example "3…", gives
        // 0, which becomes a local failure.
        if(cloudRechargeVipArg.getPayType()==4){
            String code = cloudRechargeVipArg.getCode();//获取授权码
            if(code.startsWith("2")){
                payType=7;
            }else if(code.startsWith("1")){
                payType=6;
            }else{
                payType=0;
            }
            // A locally built failed CloudOpRet makes ret non-null, which skips the cloud block
            // below but still replies through the checker under 42.
            if (payType == 0) {
                ret= new CloudOpRet();
                ret.setErrorMsg("支付授权码无效");
                ret.setSuccess(false);
            } else {
                // Only the pay-type-4 path checks that the method is enabled. When
                // findValidPayMethod returns null, findPayMethod decides between the
                // not-configured message and the disabled message.
                PayMethod payMethod = context.getPayModule().findValidPayMethod(payType); // 需要后台有开通支付方式，否则无效
                if (payMethod == null) {
                    ret = new CloudOpRet();
                    payMethod = context.getPayModule().findPayMethod(payType);
                    ret.setErrorMsg(payMethod== null ? "未配置" + PayMethod.getTypeName(payType) + "支付，请选择其他支付方式" : PayMethod.getTypeName(payType) + "支付已停用，请选择其他支付方式");
                    ret.setSuccess(false);
                }
            }
        }else{
            payType=getPayMethodType(payType);
        }
        // ret is still null only when no local rejection occurred, so only then is the cloud
        // contacted.
        if (ret==null) {
            PxCloudClient pc = connCloud();//链接云
            if (pc != null) {
                try {
                    ret = pc.getVipClient().rechargeVip(cloudRechargeVipArg);//充值
                    if (ret.getErrorCode() == 0) {
                        VipOrder vipOrder = newVipOrder(2, ci, duty); // 记录合法的vip订单
                        vipOrder.setCard(cloudRechargeVipArg.getMemberCardId());
                        vipOrder.setVipRechargeCount(cloudRechargeVipArg.getPay());
                        vipOrder.setVipRechargeGiftMoney(cloudRechargeVipArg.getPayFree());
                        // Adding 0.001 before the cast to long absorbs floating error. Credits
                        // held as 49.9999999 become 50.0009999 and truncate to 50, where a plain
                        // cast would give 49.
                        vipOrder.setVipRechargeGiftScore((long) (cloudRechargeVipArg.getCredits()+0.001));
                        // Already converted at this point: 6 or 7 on the code path, otherwise the
                        // output of getPayMethodType.
                        vipOrder.setVipRechargePayMethod(payType);
                        context.getVipModule().addVipOrder(vipOrder);
                    }
                } finally {
                    closeCloudClient(pc);
                }
            } else {
                // This early return sends 10069 directly, bypassing sameOpChecker.sendResult.
                return sender.sendMsg(10069);//网络异常
            }
            if(ret==null){
                ret = new CloudOpRet();
                ret.setErrorMsg("服务器错误");
                ret.setSuccess(false);
            }
        }
        Log.d(TAG, "%s rechargeVip %s ret=%s", ci.getUser().getName(), cloudRechargeVipArg, ret);
        // Cloud outcomes and local rejections, such as an invalid code or an unavailable pay
        // method, share this single reply path under code 42.
        return sameOpChecker.sendResult(sender, checkOpResult, 42, ret.toBase64(ci.getVersion()));
    }


    /**
     * 取消会员充值
     */
    private int cloudRechargeCancelVip(Session ci, MessageSender sender, StringArrayList args) {
        //判断权限
        if (!checkPermission(ci, sender, 715, args, 1))
            return ci.getRet();//没有权限
        CloudRechargeCancelVipArg cloudRechargeCancelVipArg = CloudRechargeCancelVipArg.READER.readBase64(args.get(1), ci.getVersion());
        if (cloudRechargeCancelVipArg == null) {
            return sender.sendMsg(10008); // 参数解析失败
        }
        CheckOpResult checkOpResult = sameOpChecker.checkOp(cloudRechargeCancelVipArg.getOpUuid());
        if (checkOpResult != null && checkOpResult.isHave()) {
            return checkOpResult.sendResult(sender); // 已经存在不再重复请求
        }
        User user = ci.getUser();//登陆账号用户信息
        Duty duty = context.getDutyModule().getDuty(user);//获取服务员当班信息
        if (duty == null)
            return sender.sendMsg(10094); // 未当班
        // Both operator ids and the operator name come from the duty record's user, not from the
        // session user. The name uses getName, not the display name used in recharge.
        cloudRechargeCancelVipArg.setOpId(duty.getUser().getId()+"");
        cloudRechargeCancelVipArg.setOperatorId(duty.getUser().getId()+"");
        cloudRechargeCancelVipArg.setOpName(duty.getUser().getName());
        PxCloudClient pc = connCloud();
        if (pc != null) {
            try {
                CloudOpRet ret = pc.getVipClient().rechargeCancelVip(cloudRechargeCancelVipArg);//取消充值
                // Stricter than the other handlers: an order is written only when error code is 0
                // and isSuccess is true.
                if (ret.getErrorCode() == 0&&ret.isSuccess()) {
                    // Recorded as type 2 like a recharge but with negated figures. Cancelling a
                    // recharge of 100 with a gift of 20 and 50 points writes -100, -20 and -50.
                    VipOrder vipOrder = newVipOrder(2, ci, duty); // 记录合法的vip订单
                    vipOrder.setCard(cloudRechargeCancelVipArg.getMemberCardId());
                    vipOrder.setVipRechargeCount(-cloudRechargeCancelVipArg.getRechargeAmount());
                    vipOrder.setVipRechargeGiftMoney(-cloudRechargeCancelVipArg.getGiftAmount());
                    vipOrder.setVipRechargeGiftScore(-cloudRechargeCancelVipArg.getGiftPoints());
                    // The cancel path skips the authorization-code lookup, so a cancel whose pay
                    // type is 4 is stored as 8 by getPayMethodType.
                    vipOrder.setVipRechargePayMethod(getPayMethodType(cloudRechargeCancelVipArg.getPayType()));
                    context.getVipModule().addVipOrder(vipOrder);
                }
                Log.d(TAG, "%s rechargeVip %s ret=%s", ci.getUser().getName(), cloudRechargeCancelVipArg, ret);
                return sameOpChecker.sendResult(sender, checkOpResult, 62, ret.toBase64(ci.getVersion()));
            } finally {
                closeCloudClient(pc);
            }
        } else {
            return sender.sendMsg(10069);//网络异常
        }
    }


    /**
     * 添加会员
     */
    private int cloudAddVip(Session ci, MessageSender sender, StringArrayList args) {
        //判断权限
        if (!checkPermission(ci, sender, 1003, args, 1))
            return ci.getRet();//没有权限
        // Uses permission 1003 with one Base64 argument. The duplicate check and the duty check
        // both come before the cloud is contacted.
        CloudAddVipArg cloudAddVipArg = CloudAddVipArg.READER.readBase64(args.get(1), ci.getVersion());
        if (cloudAddVipArg == null) {
            return sender.sendMsg(10008); // 参数解析失败
        }
        CheckOpResult checkOpResult = sameOpChecker.checkOp(cloudAddVipArg.getOpUuid());
        if (checkOpResult != null && checkOpResult.isHave()) {
            return checkOpResult.sendResult(sender); // 已经存在不再重复请求
        }
        Duty duty = context.getDutyModule().getDuty(ci.getUser());//获取服务员当班信息
        if (duty == null) {
            return sender.sendMsg(10094); // 未当班
        }
        PxCloudClient pc = connCloud();//链接云
        if (pc != null) {
            try {
                CloudOpRet ret = pc.getVipClient().addVip(cloudAddVipArg);//添加会员
                if (ret.getErrorCode() == 0) {
                    // The order has type 1 and stores the recharge amount, the gift money, the
                    // gift points rounded with the same 0.001 offset as recharge, the mapped
                    // recharge type and the deposit.
                    VipOrder vipOrder = newVipOrder(1, ci, duty); // 记录合法的vip订单
                    vipOrder.setCard(cloudAddVipArg.getMemberCardId());
                    vipOrder.setVipRechargeCount(cloudAddVipArg.getRechargeAmount());
                    vipOrder.setVipRechargeGiftMoney(cloudAddVipArg.getGiftAmount());
                    vipOrder.setVipRechargeGiftScore((long) (cloudAddVipArg.getGiftPoints()+0.001));
                    vipOrder.setVipRechargePayMethod(getPayMethodType(cloudAddVipArg.getRechargeType()));
                    vipOrder.setVipDeposit(cloudAddVipArg.getDeposit());
                    context.getVipModule().addVipOrder(vipOrder);
                }
                Log.d(TAG, "%s addVip %s ret=%s", ci.getUser().getName(), cloudAddVipArg, ret);
                return sameOpChecker.sendResult(sender, checkOpResult, 40, ret.toBase64(ci.getVersion()));
            } finally {
                closeCloudClient(pc);
            }
        } else {
            return sender.sendMsg(10069);//网络异常
        }
    }

    /**
     * 会员挂失
     */
    private int cloudReportLoss(Session ci, MessageSender sender, StringArrayList args) {
        //判断权限
        if (!checkPermission(ci, sender, 600004, args, 1))
            return ci.getRet();//没有权限
        // Decodes the report-loss argument and screens its op uuid. This handler has no duty check
        // and records no order.
        CloudVipReportLossArg cloudVipReportLossArg = CloudVipReportLossArg.READER.readBase64(args.get(1), ci.getVersion());
        if (cloudVipReportLossArg == null) {
            return sender.sendMsg(10008); // 参数解析失败
        }
        CheckOpResult checkOpResult = sameOpChecker.checkOp(cloudVipReportLossArg.getOpUuid());
        if (checkOpResult != null && checkOpResult.isHave()) {
            return checkOpResult.sendResult(sender); // 已经存在不再重复请求
        }
        PxCloudClient pc = connCloud();//链接云
        if (pc != null) {
            // The user id is filled in only after a connection is obtained, just before the cloud
            // call.
            cloudVipReportLossArg.setUserId(ci.getUser().getId());
            try {
                CloudOpRet ret = pc.getVipClient().reportLossVip(cloudVipReportLossArg);//挂失
                Log.d(TAG, "%s reportLoassVip %s ret=%s", ci.getUser().getName(), cloudVipReportLossArg, ret);
                return sameOpChecker.sendResult(sender, checkOpResult, 44, ret.toBase64(ci.getVersion()));
            } finally {
                closeCloudClient(pc);
            }
        } else {
            return sender.sendMsg(10069);//网络异常
        }

    }

    @Override
    protected int list(Session ci, MessageSender sender, StringArrayList args) {
        // Expects a start index in argument 1 and a count in argument 2. An optional argument 3
        // picks the reply format.
        if (!checkPermission(ci, sender, 1001, args, 2))
            return ci.getRet();
        int low = NumTool.atoi(args.get(1));
        int num = NumTool.atoi(args.get(2));
        // A negative start or a zero or negative count falls through to reply 10008.
        if (low >= 0 && num > 0) {
            Vip[] vips = vipModule.listNoExpireVip(low, num);
            int type = 0;
            if (args.size() > 3) {
                type = NumTool.atoi(args.get(3));
            }
            int len;
            if (vips == null) {
                len = 0;
            } else {
                len = vips.length;
            }
            // Type 0, the default when argument 3 is absent, sends a flat message; any other value
            // sends a gzipped binary buffer.
            if (type == 0) {
                // One leading slot holds reply code 8, then ten fields follow per VIP. For
                // example, 3 VIPs need 31 slots. Times are formatted with TimeTool.time2.
                Object[] os = new Object[10 * len + 1];
                os[0] = 8;
                if (len > 0) {
                    int j = 1;
                    for (int i = 0; i < len; i++) {
                        Vip v = vips[i];
                        os[j++] = v.getId();
                        os[j++] = v.getName();
                        os[j++] = TimeTool.time2(v.getRegTime());
                        os[j++] = v.getSex();
                        os[j++] = v.getPhone();
                        os[j++] = TimeTool.time2(v.getFinishTime());
                        os[j++] = v.getRemain();
                        os[j++] = v.getScore();
                        os[j++] = v.getTotalSpend();
                        os[j++] = v.getCharge();
                    }
                }
                return sender.sendMsg(os);
            } else {
                AccessOut dout = new AccessOut(1024);
                try {
                    // The leading int is the number of strings, len*10, not the number of VIPs.
                    // Numeric fields are written as strings through String.valueOf.
                    dout.writeInt(len * 10);
                    for (int i = 0; i < len; i++) {
                        Vip v = vips[i];
                        dout.writeUTF(v.getId());
                        dout.writeUTF(v.getName());
                        dout.writeUTF(TimeTool.time2(v.getRegTime()));
                        dout.writeUTF(v.getSex());
                        dout.writeUTF(v.getPhone());
                        dout.writeUTF(TimeTool.time2(v.getFinishTime()));
                        dout.writeUTF(String.valueOf(v.getRemain()));
                        dout.writeUTF(String.valueOf(v.getScore()));
                        dout.writeUTF(String.valueOf(v.getTotalSpend()));
                        dout.writeUTF(String.valueOf(v.getCharge()));
                    }
                } catch (Throwable e) {
                    // A Throwable while writing is only logged, and whatever reached the buffer is
                    // still sent under 8.
                    Log.e(TAG, e);
                }
                return sender.sendMsgWithDataGzip(8, dout);
            }
        }
        return sender.sendMsg(10008);
    }

    @Override
    protected int del(Session ci, MessageSender sender, StringArrayList args) {
        if (!checkPermission(ci, sender, 1002, args, 1))
            return ci.getRet();
        // Argument 1 is the VIP id passed to delVip. A result of 0 replies 4; any other result is
        // sent as the reply code.
        String id = args.get(1);
        int err = vipModule.delVip(id);
        Log.i(TAG, "delete Vip(%s) ret=%d", id, err);
        return sender.sendMsg(err == 0 ? 4 : err);
    }

    @Override
    protected int modify(Session ci, MessageSender sender, StringArrayList args) {
        if (!checkPermission(ci, sender, 1001, args, 15))
            return ci.getRet();
        // Fifteen values are read in order. The first is the id of the record to change; the
        // second becomes the Vip's id, so the id itself can be changed.
        args.startRead(1);
        String id = args.readUTF();
        Vip v = new Vip();
        v.setId(args.readUTF());
        v.setPwd(args.readUTF());
        v.setName(args.readUTF());
        v.setIdCard(args.readUTF());
        v.setPhone(args.readUTF());
        v.setSex(args.readUTF());
        v.setPermission(args.readUTF());
        v.setLevel(args.readUTF());
        v.setDiscount(args.readUTF());
        v.setGiftamount(args.readUTF());
        v.setFinishTime(args.readLong());
        v.setPid(args.readLong());
        v.setBirthDay(args.readLong());
        v.setState(args.readInt());
        // The optional score base and rate need at least 18 entries: index 0, the fifteen required
        // values and two more.
        if (args.size() > 17) {
            v.setScoreBase(args.readInt());
            v.setScoreRate(args.readInt());
        }
        int err = vipModule.modify(id, v);
        Log.i(TAG, "modify Vip(%s %s) ret=%d", id, v.getId(), err);
        return sender.sendMsg(err == 0 ? 6 : err);
    }

    @Override
    protected int count(Session ci, MessageSender sender, StringArrayList args) {
        if (!checkPermission(ci, sender, 1001, args, 0))
            return ci.getRet();
        // Counts only non-expired VIPs, unlike countVip, which uses the size of the whole VIP
        // manager.
        int num = vipModule.countNoExpireVip();
        return sender.sendMsg(10, num);
    }

    private int countVipCharge(Session ci, MessageSender sender, StringArrayList args) {
        if (!checkPermission(ci, sender, 1001, args, 0))
            return ci.getRet();
        // Reports the size of the VIP charge manager as reply 22.
        int num = vipModule.getVipChargeManager().size();
        return sender.sendMsg(22, num);
    }

    @Override
    protected int add(Session ci, MessageSender sender, StringArrayList args) {
        if (!checkPermission(ci, sender, 1003, args, 14))
            return ci.getRet();
        // Reads the same fourteen fields as modify, without a leading key and without the optional
        // score fields. A non-zero module result is sent directly as the reply code.
        args.startRead(1);
        Vip v = new Vip();
        v.setId(args.readUTF());
        v.setPwd(args.readUTF());
        v.setName(args.readUTF());
        v.setIdCard(args.readUTF());
        v.setPhone(args.readUTF());
        v.setSex(args.readUTF());
        v.setPermission(args.readUTF());
        v.setLevel(args.readUTF());
        v.setDiscount(args.readUTF());
        v.setGiftamount(args.readUTF());
        v.setFinishTime(args.readLong());
        v.setPid(args.readLong());
        v.setBirthDay(args.readLong());
        v.setState(args.readInt());
        Log.i(TAG, "add vip(%s,%s,%s)", v.getId(), v.getName(), v.getSex());
        int err = vipModule.addVip(v);
        if (err != 0) {
            Log.i(TAG, "addVip fail err = %d", err);
            return sender.sendMsg(err);
        }
        Log.i(TAG, "addVip %s %s ok", v.getId(), v.getName());
        return sender.sendMsg(2);
    }

    private int getInfo(Session ci, MessageSender sender, StringArrayList args) {
        if (!checkPermission(ci, sender, 1001, args, 1))
            return ci.getRet();
        String id = args.get(1);
        // Looks up by id only; a missing VIP gets 10137. The score rate is converted with
        // NumTool.intToFloat2 before sending.
        Vip v = vipModule.findById(id);
        if (v == null) {
            return sender.sendMsg(10137);
        }
        return sender.sendMsg(12,
                v.getId(),
                v.getName(),
                v.getIdCard(),
                v.getPhone(),
                v.getSex(),
                v.getPermission(),
                v.getLevel(),
                v.getDiscount(),
                v.getGiftAmount(),
                v.getFinishTime(),
                v.getPid(),
                v.getBirthDay(),
                v.getState(),
                v.getScoreBase(),
                NumTool.intToFloat2(v.getScoreRate())
        );
    }

    private int charge(Session ci, MessageSender sender, StringArrayList args) {
        if (!checkPermission(ci, sender, 715, args, 4))
            return ci.getRet();
        // A local charge: the amount is parsed with NumTool.atod, and there is no duplicate check,
        // duty check or order record. A result of 0 replies 18.
        String id = args.get(1);
        String pwd = args.get(2);
        double amount = NumTool.atod(args.get(3));
        int err = vipModule.chargeVip(id, pwd, amount);
        return sender.sendMsg(err == 0 ? 18 : err);
    }

    private int checkVip(Session ci, MessageSender sender, StringArrayList args) {
        if (!checkPermission(ci, sender, 900, args, 2))
            return ci.getRet();
        String id = args.get(1);
        String pwd = args.get(2);
        int err = 0;
        // Argument 1 is tried first as an id and then as a phone number.
        Vip vip = vipModule.findById(id);
        if (vip == null) {
            vip = vipModule.findByPhone(id);
        }
        // Checked in this order, and the first failure wins: not found 10142, state stopped 10143,
        // state expired 10186, finish time already passed 10144, password mismatch 10138. A
        // stopped card therefore reports 10143 even if the password is also wrong.
        if (vip == null)
            err = 10142;
        else if (vip.getState() == Vip.STATE_STOP)
            err = 10143;
        else if (vip.getState() == Vip.STATE_EXPIRE)
            err = 10186;
        else if (vip.getFinishTime() < TimeTool.currentTimeMillis())
            err = 10144;
        else if (!pwd.equals(vip.getPwd()))
            err = 10138;
        if (err != 0 || vip == null)
            return sender.sendMsg(err);
        // On success replies 24 with id, phone, name and the remaining balance formatted by
        // NumTool.floatStringDel.
        return sender.sendMsg(24,
                vip.getId(),
                vip.getPhone(),
                vip.getName(),
                NumTool.floatStringDel(vip.getRemain())
        );
    }

    private int checkVipMul(Session ci, MessageSender sender, StringArrayList args) {
        if (!checkPermission(ci, sender, 900, args, 2))
            return ci.getRet();
        String id = args.get(1);
        String pwd = args.get(2);
        ArrayList<Vip> vips = new ArrayList<Vip>();
        // The module fills vips and returns a code. A non-empty list is always sent, whatever that
        // code is; the code is sent only when nothing was found.
        int ret = vipModule.findVips(id, pwd, vips);
        if (vips.size() > 0) {
            AccessOut ao = new AccessOut(1024);
            // Payload layout: the VIP count, then each VIP written for the session version with
            // flag 1, gzipped and Base64 encoded under reply 26.
            ao.writeInt(vips.size());
            for (int i = 0; i < vips.size(); i++) {
                vips.get(i).write(ao, ci.getVersion(), 1);
            }
            return sender.sendMsg(26, BASE64.encode(ao.toGzip()));
        } else
            return sender.sendMsg(ret);
    }

    private int findVips(Session ci, MessageSender sender, StringArrayList args) {
        if (!checkPermission(ci, sender, 900, args, 1))
            return ci.getRet();
        String str = args.get(1);
        ArrayList<Vip> vips = new ArrayList<Vip>();
        // Same layout as checkVipMul, but the module searches with the single string in argument 1
        // and the result goes under reply 28.
        int ret = vipModule.findVips(str, vips);
        if (vips.size() > 0) {
            AccessOut ao = new AccessOut(1024);
            ao.writeInt(vips.size());
            for (int i = 0; i < vips.size(); i++) {
                vips.get(i).write(ao, ci.getVersion(), 1);
            }
            return sender.sendMsg(28, BASE64.encode(ao.toGzip()));
        } else
            return sender.sendMsg(ret);
    }

    private int countVip(Session ci, MessageSender sender, StringArrayList args) {
        if (!checkPermission(ci, sender, 1001, args, 0))
            return ci.getRet();
        // Size of the whole VIP manager, expired entries included.
        int num = vipModule.getVipManager().size();
        return sender.sendMsg(30,
                num
        );
    }

    private int listVipCharge(Session ci, MessageSender sender, StringArrayList args) {
        if (!checkPermission(ci, sender, 1001, args, 2))
            return ci.getRet();
        // Same range rule as list: a negative start or a non-positive count replies 10008.
        int low = NumTool.atoi(args.get(1));
        int num = NumTool.atoi(args.get(2));
        if (low < 0 || num <= 0)
            return sender.sendMsg(10008);
        VipCharge[] vipCharges = null;
        try {
            // An exception from the module is logged and then treated like an empty result, which
            // gives reply 20 with four zeros.
            vipCharges = vipModule.listVipCharge(low, num);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        if (vipCharges == null || vipCharges.length <= 0)
            return sender.sendMsg(20, 0, 0, 0, 0);
        return sender.sendMsgWithDataGzip(20, vipCharges, ci.getVersion());
    }

    private int listVip(Session ci, MessageSender sender, StringArrayList args) {
        if (!checkPermission(ci, sender, 900, args, 2))
            return ci.getRet();
        // Reads start, count and a boolean flag through the typed reader. Unlike list, this
        // handler does not check the range.
        args.startRead(1);
        final int low = args.readInt();
        final int num = args.readInt();
        final boolean haveNoExpire = args.readBoolean();
        Vip[] vips;
        // When the flag is true the full manager list is used; when false, only non-expired VIPs
        // are listed.
        if (haveNoExpire) {
            vips = vipModule.getVipManager().list(low, num);
        } else {
            vips = vipModule.listNoExpireVip(low, num);
        }
        final int len;
        if (vips == null) {
            len = 0;
        } else {
            len = vips.length;
        }
        if (len > 0) {
            // The buffer is borrowed from the AccessOut pool and released in the finally block
            // after the gzipped reply 32 is sent.
            AccessOut ao = AccessOut.getFromPool();
            try {
                ao.writeInt(len);
                for (int i = 0; i < len; i++) {
                    vips[i].write(ao, ci.getVersion(), 1);
                }
                return sender.sendMsgWithDataGzip(32, ao);
            } finally {
                IOTool.safeClose(ao);
            }
        } else
            return sender.sendMsg(
                    32,
                    0, 0, 0, 0
            );
    }

    /**
     * A read-only search with no duplicate check. The client is closed before the result is
     * serialized into reply 52.
     */
    private int cloudSearchVip(Session ci, MessageSender sender, StringArrayList args) {
        if (!checkPermission(ci, sender, 900, args, 1))
            return ci.getRet();
        CloudSearchVipArg cloudSearchVipArg = CloudSearchVipArg.READER.readBase64(args.get(1), ci.getVersion());
        if (cloudSearchVipArg == null) {
            return sender.sendMsg(10008); // 参数解析失败
        }
        PxCloudClient pc = connCloud();//链接云
        if (pc != null) {
            CloudSearchVipRet ret;
            try {
                ret = pc.getVipClient().searchVip(cloudSearchVipArg);
            } finally {
                closeCloudClient(pc);
            }
            return sender.sendMsg(52, ret.toBase64(ci.getVersion()));
        } else {
            return sender.sendMsg(10069);//网络异常
        }
    }

    /**
     * Password changes are screened for duplicate op uuids but need no duty. The reply 54 goes
     * through the checker.
     */
    private int modifyPwd(Session ci, MessageSender sender, StringArrayList args) {
        if (!checkPermission(ci, sender, 600009, args, 1)) {
            return ci.getRet();
        }
        CloudVipModifyPwdArg cloudVipModifyPwdArg = CloudVipModifyPwdArg.READER.readBase64(args.get(1), ci.getVersion());
        if (cloudVipModifyPwdArg == null) {
            return sender.sendMsg(10008); // 参数解析失败
        }
        CheckOpResult checkOpResult = sameOpChecker.checkOp(cloudVipModifyPwdArg.getOpUuid());
        if (checkOpResult != null && checkOpResult.isHave()) {
            return checkOpResult.sendResult(sender); // 已经存在不再重复请求
        }
        PxCloudClient pc = connCloud();//链接云
        if (pc != null) {
            try {
                CloudOpRet ret = pc.getVipClient().modifyVipPwd(cloudVipModifyPwdArg);
                Log.d(TAG, "%s modifyVipPwd %s ret=%s", ci.getUser().getName(), cloudVipModifyPwdArg, ret);
                return sameOpChecker.sendResult(sender, checkOpResult, 54, ret.toBase64(ci.getVersion()));
            } finally {
                closeCloudClient(pc);
            }
        } else {
            return sender.sendMsg(10069);//网络异常
        }
    }

    /**
     * Read-only: there is no duplicate check, and reply 56 is sent directly with the Base64
     * result.
     */
    private int getVipRechargeInfo(Session ci, MessageSender sender, StringArrayList args) {
        if (!checkPermission(ci, sender, 900, args, 1)) {
            return ci.getRet();
        }
        CloudGetRechargeInfoArg cloudGetRechargeInfoArg = CloudGetRechargeInfoArg.READER.readBase64(args.get(1), ci.getVersion());
        if (cloudGetRechargeInfoArg == null) {
            return sender.sendMsg(10008); // 参数解析失败
        }

        PxCloudClient pc = connCloud();//链接云
        if (pc != null) {
            try {
                CloudGetRechargeInfoRet ret = pc.getVipClient().getVipReChargeInfo(cloudGetRechargeInfoArg);
                Log.d(TAG, "%s getVipReChargeInfo %s ret=%s", ci.getUser().getName(), cloudGetRechargeInfoArg, ret);
                return sender.sendMsg(56, ret.toBase64(ci.getVersion()));
            } finally {
                closeCloudClient(pc);
            }

        } else {
            return sender.sendMsg(10069);//网络异常
        }
    }

    /**
     * On permission failure this handler does not return ci.getRet(). It sends reply 64 with
     * rechargeAmount set to -1, so even a denial arrives under the normal reply code.
     */
    private int getCloudRechargeCancelVipInfo(Session ci, MessageSender sender, StringArrayList args) {
        if (!checkPermission(ci, sender, 600010, args, 1)) {
            CloudRechargeCancelVipRet ret = new CloudRechargeCancelVipRet();
            ret.setRechargeAmount(-1);
            return sender.sendMsg(64, ret.toBase64(ci.getVersion()));
        }
        CloudRechargeCancelVipArg cloudRechargeCancelVipArg = CloudRechargeCancelVipArg.READER.readBase64(args.get(1), ci.getVersion());
        if (cloudRechargeCancelVipArg == null) {
            return sender.sendMsg(10008); // 参数解析失败
        }
        PxCloudClient pc = connCloud();//链接云
        if (pc != null) {
            try {
                // Fetches the figures for the recharge the client may cancel, using the same
                // argument type as cloudRechargeCancelVip but without a duplicate check.
                CloudRechargeCancelVipRet ret = pc.getVipClient().getVipReChargeCancelInfo(cloudRechargeCancelVipArg);
                Log.d(TAG, "%s getVipReChargeInfo %s ret=%s", ci.getUser().getName(), cloudRechargeCancelVipArg, ret);
                return sender.sendMsg(64, ret.toBase64(ci.getVersion()));
            } finally {
                closeCloudClient(pc);
            }

        } else {
            return sender.sendMsg(10069);//网络异常
        }
    }

    /**
     * Sets the user id from the session before the call. There is no duplicate check, and reply 58
     * is sent directly rather than through the checker.
     */
    private int modifyInfo(Session ci, MessageSender sender, StringArrayList args) {
        if (!checkPermission(ci, sender, 600008, args, 1)) {
            return ci.getRet();
        }
        CloudVipModifyInfoArg cloudVipModifyInfoArg = CloudVipModifyInfoArg.READER.readBase64(args.get(1), ci.getVersion());
        if (cloudVipModifyInfoArg == null) {
            return sender.sendMsg(10008); // 参数解析失败
        }
        PxCloudClient pc = connCloud();//链接云
        if (pc != null) {
            try {
                cloudVipModifyInfoArg.setUserId(ci.getUser().getId());
                CloudOpRet opRet = pc.getVipClient().modifyVipInfo(cloudVipModifyInfoArg);
                Log.d(TAG, "%s modifyVipInfo %s ret=%s", ci.getUser().getName(), cloudVipModifyInfoArg, opRet);
                return sender.sendMsg(58, opRet.toBase64(ci.getVersion()));
            } finally {
                closeCloudClient(pc);
            }
        } else {
            return sender.sendMsg(10069);//网络异常
        }
    }

    /**
     * 获取会员信息
     */
    private int getVipInfo(Session ci, MessageSender sender, StringArrayList args){
        if(!checkPermission(ci, sender, 900, args,1)){
            return ci.getRet();
        }
        // Reads the pid as a long through the typed reader, unlike listUnUseVipByPid, which parses
        // its pid with atoi.
        args.startRead(1);
        long pid = args.readLong();
        PxCloudClient pc = connCloud();//链接云
        if(pc!=null){
            try{
                VipSimpleInfo simpleInfo = pc.getVipClient().getVipInfoById(pid);
                Log.d(TAG,"%s getVipInfo %d ret=%s",ci.getUser().getName(),pid,simpleInfo);
                // A null result from the cloud replies 10203; otherwise reply 66 carries the
                // Base64 VipSimpleInfo.
                if(simpleInfo==null){
                    return sender.sendMsg(10203);
                }else{
                    return sender.sendMsg(66,simpleInfo.toBase64(ci.getVersion()));
                }
            }finally {
                closeCloudClient(pc);
            }
        }else{
            return sender.sendMsg(10069);//网络异常
        }
    }
}
