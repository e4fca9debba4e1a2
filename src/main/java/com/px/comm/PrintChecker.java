/*
 * Accepts printer ports by name and sets the line rate on the opened device without probing it.
 * With "auto", any port name passes; otherwise the configured port must end with the port name.
 */
package com.px.comm;

public class PrintChecker implements CommChecker {

	private final String printPort;
	private final int rate;
	private final boolean checkPort;
	private static final String TAG = "PrintChecker";

	public PrintChecker(String printPort, int rate) {
		this.printPort = printPort;
		this.rate = rate;
		this.checkPort = !printPort.equals("auto");
	}
	
	@Override
	public boolean checkOk(CommDev ftDev, String com) {
		
		// A configured rate of 9100 is applied as 19200 baud.
		ftDev.setConfig(rate == 9100 ?19200 : rate, 8, 1, 0, 0);
		return true;
	}


	@Override
	public boolean checkOk(String comName) {
        return !checkPort || printPort.endsWith(comName);
	}

	@Override
	public String getDevTypeName() {
		return "打印机";
	}
}
