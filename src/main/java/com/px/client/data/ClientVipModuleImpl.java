/*
 * Caches member (Vip) and credit records in two arrays and reads or writes card ids through
 * whichever card readers are available. init must run first, because every card call branches on
 * the platform and reader flags it records. updateVipData fills the arrays wholesale, either from
 * a data group or from the client. The event listeners registered in onAllModuleAdded then patch
 * them one record at a time. Lookups scan the arrays linearly, and asynchronous card requests run
 * one at a time on a single-worker pool that drops any request still waiting.
 */
package com.px.client.data;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.ThreadPool;
import com.px.client.PxClient;
import com.px.client.callback.OpCardCallback;
import com.px.client.db.ClientEventListener;
import com.px.client.dev.AndroidMwR6;
import com.px.client.dev.S50_70;
import com.px.client.module.ClientVipModule;
import com.px.client.module.PxClientModuleManager;
import com.px.comm.vc.URF_R310;
import com.px.comm.vc.URF_R330;
import com.px.comm.vc.URF_R6U040N;
import com.px.comm.vc.VcSerialPort;
import com.px.credit.Credit;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.vip.Vip;
import com.px.wx.WxActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClientVipModuleImpl implements ClientVipModule
{
    private static final String TAG = "ClientVipModuleImpl";

    /**
     * Port number last used with the R310 reader. It is static, so every instance shares it, and
     * it stays 0 until a scan changes it.
     */
    private static int cardNo = 0;

    private PxClientModuleManager context;

    /**
     * Set by init; it chooses between the Android reader path and the desktop serial reader chain.
     */
    private boolean android;

    private final VipCardTool vipCardTool = new VipCardTool();

    /**
     * Reader tried first on Android; the desktop path never uses it.
     */
    private final AndroidMwR6 u040n = new AndroidMwR6(new S50_70());

    /**
     * One worker, so card reads and writes never overlap; each new request clears tasks still
     * queued.
     */
    private final ThreadPool cardOpPool = new ThreadPool(1, 3600000L, "读卡器线程");

    /**
     * Null until loaded. It is replaced wholesale by updateVipData and readGroupData and regrown
     * by the event listener. It may hold null slots, which the scans below skip.
     */
    private Vip[] vips = null;

    private Credit[] credits = null;

    /**
     * True only when init ran on a non-Android client with JNI available and URF_R330.init()
     * succeeded; the two flags below follow the same rule for their readers.
     */
    private boolean rf330 = false;

    private boolean rf310 = false;

    private boolean rfr6u040n = false;

    public ClientVipModuleImpl()
    {
    }

    /**
     * Returns the id from the first reader that yields a non-null one, or null when none does. On
     * Android the native reader is tried before vipCardTool. On the desktop vipCardTool comes
     * first, then each initialized serial reader in the order R330, R6U040N, R310.
     */
    public String readCardId()
    {
        String ret;
        if (android)
        {
            ret = u040n.readCardId(context.getUiBuilder().getAndroidContext());
            if (ret == null)
            {
                ret = vipCardTool.readCardId();
            }
        }
        else
        {
            ret = vipCardTool.readCardId();

            if (ret == null && rf330)
            {
                ret = URF_R330.readCard(4);
            }
            if (ret == null && rfr6u040n)
            {
                ret = URF_R6U040N.readCard(4);
            }
            if (ret == null && rf310)
            {
                // The remembered port is tried first so that a working setup skips the port scan.
                ret = URF_R310.readCard(cardNo);
                if (ret == null)//找一下其他端口
                {
                    // Each port name's text after its first three characters is parsed as the port
                    // number, so "COM5" gives 5. A tail that is not an integer makes
                    // Integer.valueOf throw out of this method. The first port that reads is
                    // stored in cardNo and is tried first next time.
                    String[] portList = VcSerialPort.listComms();
                    for (String port : portList)
                    {
                        int portId = Integer.valueOf(port.substring(3, port.length()));
                        ret = URF_R310.readCard(portId);
                        if (ret != null)
                        {
                            cardNo = portId;
                            Log.d(TAG, "current com is " + cardNo);
                            return ret;
                        }
                    }
                }
                else
                {
                    Log.d(TAG, "current com is " + cardNo);
                }
            }
        }
        return ret;
    }

    /**
     * Returns 0 on success, otherwise the code from the last reader tried. Readers are tried in
     * the same order as readCardId, each only while the earlier ones failed.
     */
    public int writeCardId(String cardId)
    {
        int ok;
        if (android)
        {
            ok = u040n.writeCardId(context.getUiBuilder().getAndroidContext(), cardId);
            if (ok != 0)
            {
                ok = vipCardTool.writeCardId(cardId);
            }
        }
        else
        {
            ok = vipCardTool.writeCardId(cardId);
            if (ok != 0 && rf330)
            {
                ok = URF_R330.writeCard(cardId);
            }
            if (ok != 0 && rfr6u040n)
            {
                ok = URF_R6U040N.writeCard(cardId);
            }
            if (ok != 0 && rf310)
            {
                ok = URF_R310.writeCard(cardNo, cardId);
                if (ok != 0)
                {
                    // Unlike the read scan, this loop overwrites cardNo for every port it tries.
                    // After a failed scan, cardNo therefore holds the last port in the list.
                    String[] portList = VcSerialPort.listComms();
                    for (String port : portList)
                    {
                        cardNo = Integer.valueOf(port.substring(3, port.length()));
                        ok = URF_R310.writeCard(cardNo, cardId);
                        if (ok == 0)
                        {
                            break;
                        }
                    }
                }
            }
        }
        return ok;
    }

    /**
     * Queues a read and reports through readCallBack; a null callback or a timeOut of 0 or less
     * queues nothing, and no callback fires. The timeout does not interrupt the read but is
     * checked after readCardId returns. For example, an id read in 1500 ms with timeOut 1000 is
     * reported through onFail.
     */
    @Override
    public void readCardId(final OpCardCallback readCallBack, final long timeOut)
    {
        if (readCallBack != null && timeOut > 0)
        {
            // Drops any read or write still waiting, so only the newest request runs after the
            // current one; the dropped request's callback is never called.
            cardOpPool.clearTask();
            cardOpPool.addTask(new Runnable()
            {
                @Override
                public void run()
                {
                    long st = TimeTool.localTime();
                    String cardId = readCardId();
                    Log.d(TAG, "cardId=%s", cardId);
                    Log.d(TAG, "time=%d", TimeTool.localTime() - st);
                    if (cardId != null && TimeTool.localTime() - st <= timeOut)
                    {
                        readCallBack.onOpCardOk(cardId);
                    }
                    else
                    {
                        readCallBack.onFail();
                    }
                }
            });
        }
    }

    /**
     * Same scheme as the asynchronous read. A null cardId or callback, or a timeOut of 0 or less,
     * queues nothing, and a write that succeeds but finishes after timeOut still ends in onFail.
     */
    @Override
    public void writeCardId(final String cardId, final OpCardCallback callBack, final long timeOut)
    {
        if (cardId != null && callBack != null && timeOut > 0)
        {
            cardOpPool.clearTask();
            cardOpPool.addTask(new Runnable()
            {
                @Override
                public void run()
                {
                    long st = TimeTool.localTime();
                    int err = writeCardId(cardId);
                    if (err == 0 && TimeTool.localTime() - st <= timeOut)
                    {
                        callBack.onOpCardOk(cardId);
                    }
                    else
                    {
                        callBack.onFail();
                    }
                }
            });
        }
    }

    /**
     * Must run before any card call or onAllModuleAdded, since both read context. Each serial
     * reader's init runs only on a non-Android client with JNI available, because && stops at the
     * first false term. Always returns 0, even when no reader initialized.
     */
    @Override
    public int init(ModuleManager mm)
    {
        context = (PxClientModuleManager) mm;
        android = context.getClientRuntimeModule().isAndroid();
        rf330 = !android && context.getClientRuntimeModule().isJniOk() && URF_R330.init();
        rf310 = !android && context.getClientRuntimeModule().isJniOk() && URF_R310.init();
        rfr6u040n = !android && context.getClientRuntimeModule().isJniOk() && URF_R6U040N.init();
        if (android)
        {
            // On Android the native reader library is loaded from the "so" directory under the
            // database root, and vipCardTool receives the Android context.
            WxActivity.loadDll(android, context.getDbManager().getDbRootDir() + File.separatorChar + "so", "libmwReader");
            vipCardTool.setAndroidContext(context.getUiBuilder().getAndroidContext());
        }
        return 0;
    }

    /**
     * Stops the card pool and closes the R330 reader only when init had opened it.
     */
    @Override
    public void destroy(ModuleManager mm)
    {
        if (cardOpPool != null)
        {
            cardOpPool.setEnd(true);
        }
        if (rf330)
        {
            URF_R330.close();
        }
    }

    @Override
    public String getType()
    {
        return "Vip";
    }

    @Override
    public String getName()
    {
        return "会员";
    }

    @Override
    public void setWrapModule(Module wrapModule)
    {
    }

    /**
     * Keeps the cached arrays in step with change events, ignoring events whose data is null. A
     * record whose pid is already cached has its data copied into the existing object, so
     * references held elsewhere see the change. An unknown pid is added to a new array that
     * replaces the field.
     */
    @Override
    public void onAllModuleAdded()
    {
        context.getClientEventModule().addListener(160, new ClientEventListener()
        {
            @Override
            public void dataChanged(int type, int action, int cid, Saveable data)
            {
                if (data != null)
                {
                    // The cast expects events of type 160 to carry Vip data; any other type throws
                    // ClassCastException here.
                    Vip vip = (Vip) data;
                    Vip old = findVipByPid(vip.getPid());
                    if (old == null)
                    {
                        // New members are added at position 0, while new credits below are passed
                        // Integer.MAX_VALUE as the position.
                        vips = vip.add(vips, 0, vip);
                    }
                    else
                    {
                        old.copyData(vip);
                    }
                }
            }
        });

        context.getClientEventModule().addListener(166, new ClientEventListener()
        {
            @Override
            public void dataChanged(int type, int action, int cid, Saveable data)
            {
                if (data != null)
                {
                    Credit credit = (Credit) data;
                    Credit old = ClientVipModuleImpl.this.findCreditByPid(credit.getPid());
                    if (old == null)
                    {
                        credits = credit.add(credits, Integer.MAX_VALUE, credit);
                    }
                    else
                    {
                        old.copyData(credit);
                    }
                }
            }
        });
    }

    @Override
    public Vip[] getVips()
    {
        return vips;
    }

    @Override
    public Credit[] getCredits()
    {
        return credits;
    }

    /**
     * Appends members whose card id or phone equals id exactly, creating the list when it is null.
     * Unless expire is true, a match must also be in STATE_NORMAL with a finish time not before
     * TimeTool.getTimesMorning(). An empty id or an unloaded cache returns the list unchanged.
     */
    @Override
    public List<Vip> listVip(String id, List<Vip> vips, boolean expire, StringBuilder errRet)
    {
        if (vips == null)
        {
            vips = new ArrayList<Vip>();
        }
        Vip[] mVips = this.vips;
        if (StringTool.isNotEmpty(id) && mVips != null)
        {
            int end = mVips.length;
            int i;
            for (i = 0; i < end; i++)
            {
                Vip vip = mVips[i];
                if (vip != null
                        && (id.equals(vip.getId()) || id.equals(vip.getPhone()))
                        && (expire || (vip.getState() == Vip.STATE_NORMAL && vip.getFinishTime() >= TimeTool.getTimesMorning())))
                {
                    vips.add(vip);
                }
            }
            // nothing usable found: report why the matching card is unusable
            if (vips.isEmpty() && !expire)
            {
                for (i = 0; i < end; i++)
                {
                    Vip vip = mVips[i];
                    if (vip != null && (id.equals(vip.getId()) || id.equals(vip.getPhone())))
                    {
                        // A normal-state record that failed the filter above can only have failed
                        // the finish-time test, so the expired message is appended.
                        if (vip.getState() == Vip.STATE_NORMAL)
                        {
                            errRet.append("会员卡已过期");
                            break;
                        }
                        String errMsg;
                        // State 2 reports the card as returned, state 3 as reported lost, and any
                        // other state as disabled.
                        switch (vip.getState())
                        {
                            case 2:
                                errMsg = "已退卡";
                                break;
                            case 3:
                                errMsg = "已挂失";
                                break;
                            default:
                                errMsg = "已停用";
                                break;
                        }
                        errRet.append("会员卡").append(errMsg);
                        break;
                    }
                }
            }
        }
        return vips;
    }

    /**
     * Matches credit id, phone or name exactly, with no state or date filter. Those getters must
     * not return null, since equals is called on their results.
     */
    @Override
    public List<Credit> listCredit(String id, List<Credit> credits)
    {
        if (credits == null)
        {
            credits = new ArrayList<Credit>();
        }
        Credit[] mCredits = this.credits;
        if (StringTool.isNotEmpty(id) && mCredits != null)
        {
            int end = mCredits.length;
            for (int i = 0; i < end; i++)
            {
                Credit credit = mCredits[i];
                if (credit != null && (credit.getId().equals(id) || credit.getPhone().equals(id) || credit.getName().equals(id)))
                {
                    credits.add(credit);
                }
            }
        }
        return credits;
    }

    /**
     * Decides whether vip may join the results of a prefix search. Without expire it also requires
     * a registration time not after TimeTool.getTimesMorning(), a test listVip does not make. An
     * id prefix match passes at once, and a phone prefix match is tried only when idOnly is false.
     */
    private boolean checkVip(List<Vip> vips, Vip vip, boolean expire, boolean idOnly, String id)
    {
        boolean ok = false;
        if (vip != null && (expire || (vip.getState() == Vip.STATE_NORMAL
                && vip.getFinishTime() >= TimeTool.getTimesMorning()
                && vip.getRegTime() <= TimeTool.getTimesMorning())))
        {
            if (vip.getId().startsWith(id))
            {
                ok = true;
            }
            else if (!idOnly && vip.getPhone().startsWith(id))
            {
                // skip phone matches already covered by a card not matched by id
                for (int i = 0; i < vips.size(); i++)
                {
                    Vip mvip = vips.get(i);
                    // Example: searching "138" with the list already holding card "9001" with
                    // phone "13800", a candidate "9002" with the same phone is rejected. Had the
                    // held card's id started with "138", the candidate would be accepted.
                    if (!mvip.getId().startsWith(id) && mvip.getPhone().equals(vip.getPhone()))
                    {
                        return ok;
                    }
                }
                ok = true;
            }
        }
        return ok;
    }


    /**
     * Appends matches in array order until the list reaches limit. The list's existing entries
     * count toward limit, and the check comes after the add. So a caller's list already holding 3
     * entries with limit 3 still gets one match added. An empty id, a limit of 0 or less, or an
     * unloaded cache returns the list unchanged.
     */
    @Override
    public List<Vip> findVip(String id, List<Vip> vips, int limit, boolean expire, boolean idOnly)
    {
        if (vips == null)
        {
            vips = new ArrayList<Vip>();
        }
        Vip[] mVips = this.vips;
        if (StringTool.isNotEmpty(id) && limit > 0 && mVips != null)
        {
            int end = mVips.length;
            for (int i = 0; i < end; i++)
            {
                Vip vip = mVips[i];
                if (checkVip(vips, vip, expire, idOnly, id))
                {
                    vips.add(vip);
                    if (vips.size() >= limit)
                    {
                        break;
                    }
                }
            }
        }
        return vips;
    }

    /**
     * Prefix search over credits of type 0 only. When phoneOnly is true the id prefix is skipped,
     * but a name prefix still matches. Unless expire is set, a credit needs state 0 and a finish
     * time not before the current time. The limit counts as in findVip.
     */
    @Override
    public List<Credit> findCredit(String id, List<Credit> credits, int limit, boolean expire, boolean phoneOnly)
    {
        if (credits == null)
        {
            credits = new ArrayList<Credit>();
        }
        Credit[] mCredits = this.credits;
        if (StringTool.isNotEmpty(id) && limit > 0 && mCredits != null)
        {
            int end = mCredits.length;
            for (int i = 0; i < end; i++)
            {
                Credit credit = mCredits[i];
                if (credit != null && credit.getType() == 0
                        && ((!phoneOnly && credit.getId().startsWith(id))
                        || credit.getPhone().startsWith(id)
                        || credit.getName().startsWith(id))
                        && (expire || (credit.getState() == 0
                        && credit.getFinishTime() >= TimeTool.currentTimeMillis())))
                {
                    credits.add(credit);
                    if (credits.size() >= limit)
                    {
                        break;
                    }
                }
            }
        }
        return credits;
    }

    /**
     * Takes both arrays from the group only when it carries a non-null member array, and then
     * takes credits as given, even null. Returns false otherwise, so the caller loads from the
     * client instead.
     */
    private boolean readGroupData(PxSaveableArrayDataGroup dataGroup)
    {
        if (dataGroup != null)
        {
            Vip[] mvips = dataGroup.getVips();
            if (mvips != null)
            {
                vips = mvips;
                credits = dataGroup.getCredits();
                return true;
            }
        }
        return false;
    }

    /**
     * Option 3 fetches both members and credits from the client when the group supplies no
     * members.
     */
    @Override
    public void updateVipData(PxClient pc, PxSaveableArrayDataGroup dataGroup)
    {
        if (!readGroupData(dataGroup))
        {
            updateVipData(pc, 3);
        }
    }

    /**
     * option is a bit mask: bit 1 reloads every member and bit 2 every credit, so 3 reloads both
     * and 2 only credits. Each array is replaced in one assignment, so a scan that already copied
     * the old array finishes on it.
     */
    @Override
    public void updateVipData(PxClient pc, int option)
    {
        if ((option & 1) > 0)
        {
            Vip[] mvips = pc.getVipClient().listAllVips(0, Integer.MAX_VALUE, true);
            vips = mvips;
        }
        if ((option & 2) > 0)
        {
            Credit[] mcredits = pc.getCreditClient().list(0, Integer.MAX_VALUE);
            credits = mcredits;
        }
    }

    /**
     * Collects each non-null member level, skipping one already collected.
     */
    @Override
    public String[] getVipTypes()
    {
        StringArrayList types = new StringArrayList();
        Vip[] mvips = vips;
        if (mvips != null)
        {
            for (int i = 0; i < mvips.length; i++)
            {
                Vip vip = vips[i];
                if (vip != null)
                {
                    String type = vip.getLevel();
                    if (type != null && !types.contains(type))
                    {
                        types.add(type);
                    }
                }
            }
        }
        return types.toArray(0);
    }

    /**
     * Returns the first member whose phone StringTool.equals the given one, or null.
     */
    @Override
    public Vip findVipByPhone(String phone)
    {
        Vip[] mvips = vips;
        if (mvips != null)
        {
            for (int i = 0; i < mvips.length; i++)
            {
                Vip vip = vips[i];
                if (vip != null && StringTool.equals(phone, vip.getPhone()))
                {
                    return vip;
                }
            }
        }
        return null;
    }

    /**
     * Linear search by pid; the member listener uses it to choose between updating a record and
     * adding one.
     */
    @Override
    public Vip findVipByPid(long pid)
    {
        Vip[] mvips = vips;
        if (mvips != null)
        {
            for (int i = 0; i < mvips.length; i++)
            {
                Vip vip = mvips[i];
                if (vip != null && pid == vip.getPid())
                {
                    return vip;
                }
            }
        }
        return null;
    }

    /**
     * Same search over credits, used by the credit listener; returns null when the pid is absent
     * or the cache is not loaded.
     */
    public Credit findCreditByPid(long pid)
    {
        Credit[] mCredits = credits;
        if (mCredits != null)
        {
            for (int i = 0; i < mCredits.length; i++)
            {
                Credit credit = mCredits[i];
                if (credit != null && pid == credit.getPid())
                {
                    return credit;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first member with exactly this card id; an empty id returns null without
     * scanning.
     */
    @Override
    public Vip findVipById(String cardId)
    {
        Vip[] mvips = vips;
        if (mvips != null && StringTool.isNotEmpty(cardId))
        {
            for (int i = 0; i < mvips.length; i++)
            {
                Vip vip = vips[i];
                if (vip != null && StringTool.equals(cardId, vip.getId()))
                {
                    return vip;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first credit whose id equals the given one, or null for an empty id or no match.
     */
    @Override
    public Credit findCreditById(String id)
    {
        if (StringTool.isNotEmpty(id))
        {
            Credit[] mCredits = credits;
            if (mCredits != null)
            {
                for (int i = 0; i < mCredits.length; i++)
                {
                    Credit credit = mCredits[i];
                    if (credit != null && id.equals(credit.getId()))
                    {
                        return credit;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first credit whose phone equals the given one, or null for an empty phone or no
     * match.
     */
    @Override
    public Credit findCreditByPhone(String phone)
    {
        if (StringTool.isNotEmpty(phone))
        {
            Credit[] mCredits = credits;
            if (mCredits != null)
            {
                for (int i = 0; i < mCredits.length; i++)
                {
                    Credit credit = mCredits[i];
                    if (credit != null && phone.equals(credit.getPhone()))
                    {
                        return credit;
                    }
                }
            }
        }
        return null;
    }
}
