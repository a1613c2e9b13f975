/* Stand-in for the MyCard payment SDK: the extra that carries the pay screen's JSON result. */
package tw.com.mycard.paymentsdk.baseLib;

public class Config {
    public static final String PaySDK_Result = "PaySDK_Result";
}
