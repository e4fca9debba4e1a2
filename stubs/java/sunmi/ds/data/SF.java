// Stand-in for the Sunmi dual screen SDK (sunmi.ds): package names of the customer screen app.
package sunmi.ds.data;

public class SF {
	public static final String DSD_PACKNAME = "sunmi.dsd";
	public static final String SUNMI_DSD_PACKNAME = "sunmi.dsd";
}
