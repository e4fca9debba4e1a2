/*
 * Device module that owns the customer display and the electronic scale drivers. init builds the
 * display and two scale drivers. onAllModuleAdded then applies serial settings from an INI file
 * and restores the saved scale selection from the settings database, and destroy shuts the display
 * down. The selected driver is held in currentElectronicScales: setElectronicScalesType and
 * setElectronicScalesSet switch it, and readNum reads weight text through it. onAllModuleAdded
 * depends on init having stored the manager, because it reaches the database, runtime and settings
 * modules through it.
 */
package com.px.client.data;

import android.content.Context;

import com.chen.db.DB;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.FileTool;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.UnitTransfer;
import com.px.client.module.DeviceModule;
import com.px.client.module.PxClientModuleManager;
import com.px.client.set.ElectronicScalesSet;
import com.px.client.set.ICustomerDisplay;
import com.px.client.set.IElectronicScales;

import java.io.File;

public class DeviceModuleImpl implements DeviceModule {
    private static final String TAG =DeviceModuleImpl.class.getSimpleName();
    private static final String SCALES_SET_KEY = "ElectronicScalesSet";
    private PxClientModuleManager context;

    private IElectronicScales[] supportScales;
    private IElectronicScales currentElectronicScales;
    /**
     * Starts at -1, so the first setElectronicScalesType call always looks up a driver, even
     * though init has already picked the first one.
     */
    private int currentType = -1;
    private ElectronicScalesSet electronicScalesSet = new ElectronicScalesSet();

    /**
     * These constructor values remain the serial settings whenever the INI file gives no usable
     * rate or port.
     */
    private final CustomerDisplay customerDisplay = new CustomerDisplay(2400, "COM2");

    @Override
    public int init(ModuleManager moduleManager) {
        context = (PxClientModuleManager) moduleManager;
        customerDisplay.setAndroid(context.getUiBuilder().isAndroid());

        final Context androidContext;
        if (context.getUiBuilder().isAndroid()) {
            androidContext = context.getUiBuilder().getAndroidContext();
        } else {
            androidContext = null;
        }
        // Both drivers get the Android context, or null off Android. With null they search for a
        // port only through VcSerialManager().
        supportScales = new IElectronicScales[]{new ElectronicScalesACS30ab(androidContext),
                new ElectronicScalesACSPBXos2x(androidContext)};
        // This is the default driver until a saved set is restored; currentType stays -1 here.
        currentElectronicScales = supportScales[0];
        return 0;
    }

    @Override
    public void destroy(ModuleManager moduleManager) {
        // Reset is sent only when the native runtime reports it is loaded; end and close run
        // either way.
        if (context.getClientRuntimeModule().isJniOk()) {
            customerDisplay.reset();
        }
        customerDisplay.end();
        customerDisplay.close();
    }

    @Override
    public String getType() {
        return "Device";
    }

    @Override
    public String getName() {
        return "设备";
    }

    @Override
    public void setWrapModule(Module deviceModule) {

    }

    @Override
    public void onAllModuleAdded() {
        InitInfo initInfo = new InitInfo();
        // The INI file lives in a Config folder under the database manager's parent path; the
        // folder is created if absent so the default file can be written there.
        String configPath = context.getDbManager().getParent() + File.separatorChar + "Config";
        new File(configPath).mkdir();
        configPath = configPath + File.separatorChar + "Verson.ini";
        int rate = 0;
        String comName = "";
        if (IniReader.readInitFile(initInfo, configPath) != null) {
            initInfo.getGroup("COM");
            rate = initInfo.readInt("BaudRate");
            comName = initInfo.readUTF("COM_PORT");
        }

        // A missing file, a non-positive BaudRate or an empty COM_PORT all rewrite the file with
        // COM2 at 2400, and the display keeps its constructor values. Otherwise the file's values
        // replace them.
        if (rate <= 0 || !StringTool.isNotEmpty(comName)) {
            FileTool.saveString(configPath, "[COM]\r\nCOM_PORT=COM2\r\nBaudRate=2400");
        } else {
            customerDisplay.setRate(rate);
            customerDisplay.setComPort(comName);
        }
        if (context.getClientRuntimeModule().isJniOk()) {
            customerDisplay.reset();
        }

        // Restores the saved scale set. A missing database, key or unreadable value leaves the
        // default set and driver in place.
        DB dc = context.getClientSetModule().getSetDb();
        if (dc != null) {
            String value = dc.get(SCALES_SET_KEY, null);
            if (value != null) {
                ElectronicScalesSet mset = ElectronicScalesSet.READER.readObjectWithVersion(value);
                if (mset != null) {
                    electronicScalesSet = mset;
                    setElectronicScalesType(mset.getType());
                }
            }
        }
    }

    @Override
    public IElectronicScales[] getSupportElectronicScales() {
        return supportScales;
    }

    @Override
    public void setElectronicScalesType(int type) {
        // If no supported driver has this type, currentElectronicScales becomes null and readNum
        // returns false until a known type is set.
        if (currentType != type) {
            currentType = type;
            final IElectronicScales electronicScales = getElectronicScales(type);
            currentElectronicScales = electronicScales;
        }
    }
    /**
     * Rounds the text in place to two decimals, deciding from the third decimal digit alone and
     * looking only at the first '.'. For example, "1.235" becomes "1.24", "1.2349" becomes "1.23",
     * and text with fewer than three decimals is left unchanged.
     */
    public static void keepNum2(StringBuilder sb) {
        int len = sb.length();
        for (int i = 0; i < len; i++) {
            final char c = sb.charAt(i);
            if (c == '.') {
                if (len - i >= 4) {
                    if (sb.charAt(i + 3) >= '5') {
                        final char pre = sb.charAt(i + 2);
                        if (pre < '9') {
                            sb.setLength(i + 2);
                            sb.append((char) (pre + 1));
                        } else {
                            // When the second decimal is 9, the carry is left to NumTool: the
                            // value is cut to two decimals and 0.011 is added before reformatting,
                            // e.g. 1.29 + 0.011 = 1.301.
                            sb.setLength(i + 3);
                            String str = sb.toString();
                            sb.setLength(0);
                            sb.append(NumTool.floatString(NumTool.atof(str) + 0.011));
                        }
                    } else {
                        sb.setLength(i + 3);
                    }
                }
                break;
            }
        }
    }

    @Override
    public boolean readNum(StringBuilder numStr, boolean keepNum2) {
        boolean ok = false;
        // Read once into a local so the null check and the read use the same driver; with no
        // driver selected it returns false and numStr is untouched.
        IElectronicScales scales = currentElectronicScales;
        if (scales != null) {
            ok = scales.readNum(numStr);
            if(ok){
                if (keepNum2) {
                    UnitTransfer.keepNum3UnUP(numStr);
                }else {
                    UnitTransfer.keepNum3UnUP(numStr);
                }
            }

        }
        return ok;
    }

    /**
     * Linear search in supportScales order; returns the first driver whose type matches, or null.
     */
    private IElectronicScales getElectronicScales(int type) {
        IElectronicScales scales;
        for (int i = 0; i < supportScales.length; i++) {
            scales = supportScales[i];
            if (scales.getType() == type) {
                return scales;
            }
        }
        return null;
    }

    @Override
    public ElectronicScalesSet getElectronicScalesSet() {
        return electronicScalesSet;
    }

    @Override
    public void setElectronicScalesSet(ElectronicScalesSet set) {
        // Null is ignored. The set is stored as versioned base64 under the same key that
        // onAllModuleAdded reads, so it is restored on the next start.
        if (set != null) {
            electronicScalesSet = set;
            setElectronicScalesType(set.getType());
            DB dc = context.getClientSetModule().getSetDb();
            if (dc != null) {
                dc.put(SCALES_SET_KEY, set.toBase64WithVersion(1));
                dc.save();
            }
        }
    }

    @Override
    public ICustomerDisplay getCustomerDisplay() {
        return customerDisplay;
    }


}
