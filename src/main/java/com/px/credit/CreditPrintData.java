/*
 * Holds the data for one credit receipt: shop header lines, the parties involved, an operation
 * time, money amounts, a type code and a table of string rows. It can be written to and read from
 * a binary DataOutput/DataInput stream, and to and from a JsonObject. The binary form is
 * positional, so write and read must list the fields in the same order. The JSON form is keyed by
 * names that match the fields. Every serialising method catches any Throwable and reports failure
 * as false or null instead of throwing.
 */
package com.px.credit;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

public class CreditPrintData extends Saveable<CreditPrintData> {

    /**
     * READER is a shared instance; its newObject and newArray produce fresh records and arrays
     * rather than reusing it.
     */
    public static final CreditPrintData READER = new CreditPrintData();

    /**
     * 挂账
     */
    public static final int TYPE_CREDIT_FREE = 10032;

    /**
     * 转账
     */
    public static final int TYPE_CREDIT_TRANSFER = 10033;

    /**
     * 销账
     */
    public static final int TYPE_CREDIT_STRIKE = 10035;

    /**
     * The default type 0 matches none of the TYPE_ constants, so isTransfer is false until setType
     * assigns 10033.
     */
    private int type = 0;
    /**
     * The string fields start as empty strings rather than null, so a record built without setters
     * still holds a value for each text slot.
     */
    private String restaurantName = "";
    private String slogan = "";
    private String address = "";
    private String telePhone = "";
    private String printTitle = "";
    private String companyOrPerson = "";
    private String personName = "";
    private String operationTime = "";
    private double freeMoney = 0.0;
    private double transferMoney = 0.0;
    private double strikeMoney = 0.0;
    private double receiveMoney = 0.0;
    private String payType = "";
    private double balance = 0.0;
    private double debt = 0.0;
    private String outPutCompany = "";
    private String outPutPerson = "";
    private String inputCompany = "";
    private String inputPerson = "";
    /**
     * dataList alone has no default and stays null until setDataList or a read assigns it; both
     * write methods pass it on as it is.
     */
    private String[][] dataList;

    @Override
    public CreditPrintData newObject() {
        return new CreditPrintData();
    }

    @Override
    public CreditPrintData[] newArray(int size) {
        return new CreditPrintData[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeInt(type);
            dout.writeUTF(restaurantName);
            dout.writeUTF(slogan);
            dout.writeUTF(address);
            dout.writeUTF(telePhone);
            dout.writeUTF(printTitle);
            dout.writeUTF(companyOrPerson);
            dout.writeUTF(personName);
            dout.writeUTF(operationTime);
            dout.writeDouble(freeMoney);
            dout.writeDouble(transferMoney);
            dout.writeDouble(strikeMoney);
            dout.writeDouble(receiveMoney);
            dout.writeUTF(payType);
            dout.writeDouble(balance);
            dout.writeDouble(debt);
            dout.writeUTF(outPutCompany);
            dout.writeUTF(outPutPerson);
            dout.writeUTF(inputCompany);
            dout.writeUTF(inputPerson);
            IOTool.writeStringArrayArray(dout, dataList);
            return true;
        } catch (Throwable t) {
        }

        return false;
    }

    @Override
    public boolean read(DataInput din) {
        // Fields are assigned one by one as they are read, so a failure partway leaves this object
        // holding new values up to that point and old ones after, while returning false.
        try {
            type = din.readInt();
            restaurantName = din.readUTF();
            slogan = din.readUTF();
            address = din.readUTF();
            telePhone = din.readUTF();
            printTitle = din.readUTF();
            companyOrPerson = din.readUTF();
            personName = din.readUTF();
            operationTime = din.readUTF();
            freeMoney = din.readDouble();
            transferMoney = din.readDouble();
            strikeMoney = din.readDouble();
            receiveMoney = din.readDouble();
            payType = din.readUTF();
            balance = din.readDouble();
            debt = din.readDouble();
            outPutCompany = din.readUTF();
            outPutPerson = din.readUTF();
            inputCompany = din.readUTF();
            inputPerson = din.readUTF();
            dataList = IOTool.readStringArrayArray(din);
            return true;
        } catch (Throwable t) {
        }

        return false;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            type = din.readInt("type");
            restaurantName = din.readUTF("restaurantName");
            slogan = din.readUTF("slogan");
            address = din.readUTF("address");
            telePhone = din.readUTF("telePhone");
            printTitle = din.readUTF("printTitle");
            companyOrPerson = din.readUTF("companyOrPerson");
            personName = din.readUTF("personName");
            operationTime = din.readUTF("operationTime");
            freeMoney = din.readDouble("freeMoney");
            transferMoney = din.readDouble("transferMoney");
            strikeMoney = din.readDouble("strikeMoney");
            receiveMoney = din.readDouble("receiveMoney");
            payType = din.readUTF("payType");
            balance = din.readDouble("balance");
            debt = din.readDouble("debt");
            outPutCompany = din.readUTF("outPutCompany");
            outPutPerson = din.readUTF("outPutPerson");
            inputCompany = din.readUTF("inputCompany");
            inputPerson = din.readUTF("inputPerson");
            // The table is read under the "dataList" key, the same key that write(JsonObject)
            // uses.
            dataList = din.readStringArrayArray("dataList");
            return din;
        } catch (Throwable t) {
        }

        return null;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("type", type);
            dout.put("restaurantName", restaurantName);
            dout.put("slogan", slogan);
            dout.put("address", address);
            dout.put("telePhone", telePhone);
            dout.put("printTitle", printTitle);
            dout.put("companyOrPerson", companyOrPerson);
            dout.put("personName", personName);
            dout.put("operationTime", operationTime);
            dout.put("freeMoney", freeMoney);
            dout.put("transferMoney", transferMoney);
            dout.put("strikeMoney", strikeMoney);
            dout.put("receiveMoney", receiveMoney);
            dout.put("payType", payType);
            dout.put("balance", balance);
            dout.put("debt", debt);
            dout.put("outPutCompany", outPutCompany);
            dout.put("outPutPerson", outPutPerson);
            dout.put("inputCompany", inputCompany);
            dout.put("inputPerson", inputPerson);
            dout.put("dataList", dataList);
            return dout;
        } catch (Throwable t) {
        }

        return null;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelePhone() {
        return telePhone;
    }

    public void setTelePhone(String telePhone) {
        this.telePhone = telePhone;
    }

    public String getPrintTitle() {
        return printTitle;
    }

    public void setPrintTitle(String printTitle) {
        this.printTitle = printTitle;
    }

    public String getCompanyOrPerson() {
        return companyOrPerson;
    }

    public void setCompanyOrPerson(String companyOrPerson) {
        this.companyOrPerson = companyOrPerson;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public double getFreeMoney() {
        return freeMoney;
    }

    public void setFreeMoney(double freeMoney) {
        this.freeMoney = freeMoney;
    }

    public double getTransferMoney() {
        return transferMoney;
    }

    public void setTransferMoney(double transferMoney) {
        this.transferMoney = transferMoney;
    }

    public double getStrikeMoney() {
        return strikeMoney;
    }

    public void setStrikeMoney(double strikeMoney) {
        this.strikeMoney = strikeMoney;
    }

    public double getReceiveMoney() {
        return receiveMoney;
    }

    public void setReceiveMoney(double receiveMoney) {
        this.receiveMoney = receiveMoney;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getDebt() {
        return debt;
    }

    public void setDebt(double debt) {
        this.debt = debt;
    }

    public String getOutPutCompany() {
        return outPutCompany;
    }

    public void setOutPutCompany(String outPutCompany) {
        this.outPutCompany = outPutCompany;
    }

    public String getOutPutPerson() {
        return outPutPerson;
    }

    public void setOutPutPerson(String outPutPerson) {
        this.outPutPerson = outPutPerson;
    }

    public String getInputCompany() {
        return inputCompany;
    }

    public void setInputCompany(String inputCompany) {
        this.inputCompany = inputCompany;
    }

    public String getInputPerson() {
        return inputPerson;
    }

    public void setInputPerson(String inputPerson) {
        this.inputPerson = inputPerson;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to its rows show up in this
     * record.
     */
    public String[][] getDataList() {
        return dataList;
    }

    /**
     * Stores the caller's array reference without copying it; a null array is kept as null.
     */
    public void setDataList(String[][] dataList) {
        this.dataList = dataList;
    }

    /**
     * True only when type equals 10033. For example, a record of type 10032 or the default 0 gives
     * false.
     */
    public boolean isTransfer() {
        return type == TYPE_CREDIT_TRANSFER;
    }
}
