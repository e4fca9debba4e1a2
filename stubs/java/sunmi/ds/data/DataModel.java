// Stand-in for the Sunmi dual screen SDK (sunmi.ds): what a command or data packet asks of the
// customer screen.
package sunmi.ds.data;

public enum DataModel {
	TEXT_SINGLE, SHOW_IMG_WELCOME, SET_BRIGHTNESS, CLEAN_FILES, REBOOT, SHUTDOWN
}
