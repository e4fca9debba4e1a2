/*
 * Holds a named print template: a type word and an ordered list of PrintElement objects plus font,
 * option and blank-size settings. The template is stored with versioned binary read/write pairs
 * that must keep the same field order, and exported to JSON. print() walks the elements, skips
 * those whose condition the PrintArgument rejects, and drives a VirtualPrinter for each element
 * type; nested model elements recurse once per argument set. getPrintdata wraps print() around an
 * in-memory AccessOut buffer, adding option-dependent beep bytes for the non-driver path, and
 * returns the bytes produced.
 */
package com.px.print.module;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.qrcode.QrTool;
import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.print.element.BarCodeElement;
import com.px.print.element.ConstDrvVarStringElement;
import com.px.print.element.ConstVarStringElement;
import com.px.print.element.DrvDivElement;
import com.px.print.element.DrvImageElement;
import com.px.print.element.DrvStringElement;
import com.px.print.element.DrvVarStringElement;
import com.px.print.element.ImageElement;
import com.px.print.element.ModelElement;
import com.px.print.element.PrintElement;
import com.px.print.element.PrintImageData;
import com.px.print.element.QRCodeElement;
import com.px.print.element.StringElement;
import com.px.print.element.VarImageElement;
import com.px.print.element.VarStringElement;

import java.io.IOException;
import java.util.ArrayList;

public class PrintModel extends Saveable<PrintModel> {
    private static final String TAG = "PrintModel";
    public static final int VERSION = 71;
    /**
     * Shared instance whose newObject and newArray create fresh models and arrays.
     */
    public static final PrintModel READER = new PrintModel();
    /**
     * Flag bits combined with the low-byte report type in `type`; TYPE_58 is tested before TYPE_76
     * wherever both are checked.
     */
    public static final int TYPE_58 = 0x400;
    public static final int TYPE_76 = 0x1000;
    public static final int TYPE_DRV = 0x800;

    private int type = 0;//报表类型
    private String name = "";
    ArrayList<PrintElement> elements = new ArrayList<PrintElement>();
    /**
     * Set by add and del only; setElements and the read methods leave it unchanged.
     */
    private boolean changed = false;
    private long id;
    /**
     * Exposed through getViwModel and setViwModel, and stored after the elements when the version
     * is above 61.
     */
    private long[] fonts;
    private long option = 0L;
    private int blankSize = 4;

    public PrintModel() {
    }

    public PrintModel(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public int getBlankSize() {
        return blankSize;
    }

    public void setBlankSize(int blankSize) {
        this.blankSize = blankSize;
    }

    @Override
    public PrintModel newObject() {
        return new PrintModel();
    }

    @Override
    public PrintModel[] newArray(int size) {
        return new PrintModel[size];
    }

    /**
     * Maps the flags to 1, 2 or 3; with both TYPE_58 and TYPE_76 set the answer is 1.
     */
    public int getPrintPageSize() {
        return is58() ? 1 : is76() ? 2 : 3;
    }

    public static int getPrintPageSize(int type) {
        return (type & TYPE_58) > 0 ? 1 : (type & TYPE_76) > 0 ? 2 : 3;
    }

    public boolean is58() {
        return (type & TYPE_58) > 0;
    }

    public boolean is76() {
        return (type & TYPE_76) > 0;
    }

    public boolean isDrv() {
        return (type & TYPE_DRV) > 0;
    }

    /**
     * Report type without the flag bits, e.g. 0x403 gives 3 with TYPE_58 set.
     */
    public int getRtype() {
        return type & 0xFF;
    }

    public long[] getViwModel() {
        return fonts;
    }

    public void setViwModel(long[] fonts) {
        this.fonts = fonts;
    }

    public long getOption() {
        return option;
    }

    public void setOption(long option) {
        this.option = option;
    }

    /**
     * Unversioned form that writes every field in the same order read(DataInput) expects; any
     * exception returns false and may leave partial output behind.
     */
    public boolean write(com.chen.io.DataOutput dout) {
        try {
            dout.writeInt(type);
            dout.writeUTF(name);
            writeSaveableArray(dout, elements.toArray(new PrintElement[elements.size()]));
            dout.writeLong(id);
            IOTool.writeLongArray(dout, fonts);
            dout.writeLong(option);
            dout.writeInt(blankSize);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    /**
     * Passes -1 as the version to element reading. A failure returns false with fields read before
     * it already overwritten.
     */
    public boolean read(com.chen.io.DataInput din) {
        try {
            type = din.readInt();
            name = din.readUTF();
            readElements(din, -1);
            id = din.readLong();
            fonts = IOTool.readLongArray(din);
            option = din.readLong();
            blankSize = din.readInt();
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    /**
     * Fields after the element list are read only when the stream version is high enough: above 28
     * for id, above 61 for fonts and option, above 70 for blankSize. For version 50 only type,
     * name, elements and id are read, and the later fields keep whatever values this object
     * already held. write(DataOutput, int) uses the same thresholds so the two stay symmetric.
     */
    @Override
    public boolean read(com.chen.io.DataInput din, int version) {
        try {
            type = din.readInt();
            name = din.readUTF();
            readElements(din, version);
            if (version > 28) {
                id = din.readLong();
            }
            if (version > 61) {
                fonts = IOTool.readLongArray(din);
                option = din.readLong();
                if (version > 70) {
                    blankSize = din.readInt();
                }
            }
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    /**
     * Replaces the element list with the stored count of elements. It stops at the first element
     * that cannot be read, keeping those read so far and logging the position.
     */
    private void readElements(com.chen.io.DataInput in, int version) throws IOException {
        int size = in.readInt();
        elements.clear();
        for (int i = 0; i < size; i++) {
            PrintElement pe = PrintElement.readStatic(in, version);
            if (pe == null) {
                Log.w(TAG, "readElements fail size=%d i=%d", size, i);
                break;
            }
            elements.add(pe);
        }
    }

    @Override
    public boolean write(com.chen.io.DataOutput dout, int version) {
        try {
            dout.writeInt(type);
            dout.writeUTF(name);
            writeSaveableArray(dout, elements.toArray(new PrintElement[elements.size()]));
            if (version > 28) {
                dout.writeLong(id);
            }
            if (version > 61) {
                IOTool.writeLongArray(dout, fonts);
                dout.writeLong(option);
                if (version > 70) {
                    dout.writeInt(blankSize);
                }
            }
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    public int size() {
        return elements.size();
    }

    /**
     * Flattens a page of elements into 8 strings each (type, offset, gravity, content, height,
     * font size, mode, variables). Size 10, start 8 and psize 5 give end 10 and 16 strings; start
     * must not exceed size().
     */
    public String[] list(int start, int psize) {
        int end = Math.min(size(), psize + start);
        String[] ret = new String[(end - start) * 8];
        int off = 0;
        for (int i = start; i < end; i++) {
            PrintElement pe = elements.get(i);
            ret[off++] = pe.getTypeName();
            ret[off++] = pe.getOffsetString();
            ret[off++] = pe.getGravityName();
            ret[off++] = pe.getContent();
            ret[off++] = pe.getHeightString();
            ret[off++] = pe.getFontSize();
            ret[off++] = pe.getModeString();
            ret[off++] = pe.getVarList();
        }
        return ret;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void add(PrintElement pe) {
        elements.add(pe);
        changed = true;
    }

    public void add(int index, PrintElement pe) {
        elements.add(index, pe);
        changed = true;
    }

    /**
     * Removes by list position, not by any element id.
     */
    public void del(int id) {
        elements.remove(id);
        changed = true;
    }

    /**
     * Returns the live list, so changes made through it bypass the `changed` flag.
     */
    public ArrayList<PrintElement> getElements() {
        return elements;
    }

    public void setElements(ArrayList<PrintElement> elements) {
        this.elements = elements;
    }

    public PrintElement get(int index) {
        return elements.get(index);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Renders every element whose condition `pa` accepts, in list order, onto `vp`. Gravity is set
     * for each element, and the position only when its offset is positive, before dispatching on
     * the element type. A null argument prints nothing, and type codes without a case are skipped
     * after gravity is set.
     */
    public void print(VirtualPrinter vp, PrintArgument pa) {
        if (pa == null) {
            return;
        }
        ArrayList<PrintElement> pes = getElements();
        for (int i = 0; i < pes.size(); i++) {
            PrintElement pe = pes.get(i);
            if (!pa.checkCondition(pe.getCondition())) continue;
            vp.setGravity(pe.getGravity());
            if (pe.getOffset() > 0) {
                vp.setPosition(pe.getOffset());
            }
            switch (pe.getType()) {
                // Fixed text: the font and mode are set before printing so the text uses the
                // element's style.
                case 1: {
                    StringElement se = (StringElement) pe;
                    vp.setModeAndFont(se.getOption(), se.getFontWidth(), se.getFontHeight());
                    vp.print(se.getContent());
                }
                break;
                case 2: {
                    VarStringElement ve = (VarStringElement) pe;
                    vp.setModeAndFont(ve.getOption(), ve.getFontWidth(), ve.getFontHeight());
                    vp.print(ve.getContent(pa));
                }
                break;
                case 3: {
                    // Blank feed of the element's height.
                    vp.movePaper(pe.getHeight());
                }
                break;
                case 4: {
                    // Nested template: prints the sub-model once per argument set that `pa`
                    // returns for the sub-model's type; with no sets it prints nothing.
                    ModelElement me = (ModelElement) pe;
                    PrintModel pm = me.getPm();
                    if (pm != null) {
                        PrintArgument[] pas = pa.getArguments(pm.getType());
                        if (pas != null && pas.length > 0) {
                            for (int j = 0; j < pas.length; j++) {
                                pm.print(vp, pas[j]);
                            }
                        }
                    }
                }
                break;
                case 5: {
                    try {
                        ImageElement ie = (ImageElement) pe;
                        // The four-byte header carries width and height cast to bytes, so only
                        // their low 8 bits are sent (300 becomes 44). The raw image bytes follow,
                        // then printBmp with the element mode; any error is logged and the element
                        // is skipped.
                        byte[] makePicHeader = new byte[]{0x1D, 0x2A, (byte) ie.getWidth(), (byte) ie.getHeight()};
                        vp.write(makePicHeader);
                        vp.write(ie.getImg());
                        vp.printBmp(ie.getMode());
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }
                }
                break;
                case 6: {
                    QRCodeElement qe = (QRCodeElement) pe;
                    String str = qe.getContent(pa);
                    if (!str.isEmpty()) {
                        // The QR size is given in 8-pixel units, e.g. qrSize 3 renders a 24x24
                        // image; empty content prints nothing.
                        int size = qe.getQrSize() * 8;
                        int[] rgb = QrTool.genQRCode(str, size);
                        vp.printImageLarge(rgb, size, size, qe.getMode(), 6);
                    }
                }
                break;
                case 7: {
                    BarCodeElement be = (BarCodeElement) pe;
                    String str = be.getContent(pa);
                    if (!str.isEmpty()) {
                        // Bar code dimensions are also in 8-pixel units, e.g. barWidth 20 and
                        // barHeight 6 give 160x48.
                        int codeWidth = be.getBarWidth() * 8;
                        int codeHeight = be.getBarHeight() * 8;
                        int[] rgb = QrTool.genBarCode(str, codeWidth, codeHeight);
                        vp.printImageLarge(rgb, codeWidth, codeHeight, be.getMode(), 7);
                    }
                }
                break;
                case 8:
                    vp.openBox();
                    break;
                case 13: {
                    DrvStringElement se = (DrvStringElement) pe;
                    vp.setModeAndFont(se.getOption(), se.getFontWidth(), se.getFontHeight());
                    vp.print(se.getContent());
                }
                break;
                case 14: {
                    DrvVarStringElement ve = (DrvVarStringElement) pe;
                    vp.setModeAndFont(ve.getOption(), ve.getFontWidth(), ve.getFontHeight());
                    vp.print(ve.getContent(pa));
                }
                break;
                case 16: {
                    try {
                        DrvDivElement ie = (DrvDivElement) pe;
                        // Moves the vertical position for driver layouts; a failure is logged so
                        // the remaining elements still print.
                        vp.setY(ie.getY());
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }
                }
                break;
                case 15: {
                    try {
                        DrvImageElement ie = (DrvImageElement) pe;
                        vp.printDrvImage(ie.getX(), ie.getY(), ie.getImg());
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }
                }
                break;
                case 17: {
                    ConstVarStringElement ve = (ConstVarStringElement) pe;
                    vp.setModeAndFont(ve.getOption(), ve.getFontWidth(), ve.getFontHeight());
                    // Const text elements pass their own offset and end offset so the printer can
                    // place the text between them.
                    vp.printConst(ve.getOffset(), ve.getEndOff(), ve.getContent(pa));
                }
                break;

                case 18: {
                    ConstDrvVarStringElement ve = (ConstDrvVarStringElement) pe;
                    vp.setModeAndFont(ve.getOption(), ve.getFontWidth(), ve.getFontHeight());
                    vp.printConst(ve.getOffset(), ve.getEndOff(), ve.getContent(pa));
                }
                break;
                case 19: {
                    try {
                        VarImageElement ie = (VarImageElement) pe;
                        // Variable images are resolved from the argument; a null result prints
                        // nothing, and errors are logged and skipped.
                        PrintImageData data = ie.getImageData(pa);
                        if (data != null) {
                            vp.printImageLarge(data.getRGB(),
                                    data.getWidth(), data.getHeight(), ie.getMode(), 19);
                        }
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }
                }
            }
        }
    }

    /**
     * Renders through DrvVirtualPrinter into a fresh buffer with no beep prefix.
     */
    private byte[] getDrvPrintData(PrintArgument pa) {
        AccessOut ao = new AccessOut(512);
        print(new DrvVirtualPrinter(ao), pa);
        return ao.toByteArray();
    }

    /**
     * The option value is ignored on the driver path.
     */
    private byte[] getDrvPrintdata(int option, PrintArgument pa) {
        return getDrvPrintData(pa);
    }

    public byte[] getPrintdata(int option, PrintArgument pa, boolean isDrv) {
        return isDrv ? getDrvPrintdata(option, pa) : getPrintdata(option, pa);
    }

    /**
     * Builds the byte stream for the non-driver path. Bits 16-23 of option hold the beep setting,
     * with count in the high nibble and time in the low nibble. Beep bytes are written first, only
     * when both are non-zero and bit 0x8000 is clear. Bit 0x40 and bit 0x800 each add their own
     * sequence and can both apply; with neither set, a five-byte sequence is written instead. For
     * example, option 0x230040 gives count 2 and time 3 and writes 1B 42 02 03. Bit 0x8000 also
     * selects SunmiVirtualPrinter instead of VirtualPrinter for the elements.
     */
    private byte[] getPrintdata(int option, PrintArgument pa) {
        AccessOut ao = new AccessOut(512);
        int beep = (option >> 16) & 0xFF;
        int beepCount = (beep >> 4) & 0xF;
        int beepTime = beep & 0xF;
        if (beepCount > 0) {
            if (beepTime > 0) {
                if ((option & 0x8000) == 0) {
                    if ((option & 0x40) > 0) {
                        ao.write(0x1B);
                        ao.write(0x42);
                        ao.write(beepCount);
                        ao.write(beepTime);
                    }
                    if ((option & 0x800) > 0) {
                        ao.write(0x1B);
                        ao.write(0x08);
                        ao.write(0);
                        ao.write(0x1B);
                        ao.write(0x08);
                        ao.write(beepTime);
                    }
                    if ((option & 0x40) == 0 && (option & 0x0800) == 0) {
                        ao.write(0x1B);
                        ao.write(0x43);
                        ao.write(beepCount);
                        ao.write(beepTime);
                        ao.write(1);
                    }
                }
            }
        }
        VirtualPrinter vp;
        if ((option & 0x8000) > 0) {
            vp = new SunmiVirtualPrinter(ao);
        } else {
            vp = new VirtualPrinter(ao);
        }
        print(vp, pa);
        return ao.toByteArray();
    }

    /**
     * The JSON form carries only type, name, id and elements; fonts, option and blankSize are left
     * out.
     */
    @Override
    public JsonObject write(JsonObject map) {
        map.put("type", type);
        map.put("name", name);
        map.put("id", id);
        map.put("elements", elements);
        return map;
    }

    /**
     * Looks up names by report type starting from 1, so index = rtype - 1. A report type of 0 or
     * one beyond the table gives a fallback label that shows that index, e.g. -1.
     */
    public String getRtypeName() {
        String[] types = PrintVar.MODEL_TYPE_NANES;
        int t = getRtype() - 1;
        return t < 0 || t >= types.length ? "未知[" + t + "]" : types[t];
    }
}
