/*
 * Static helpers with no shared state. Two of them log the display metrics and the device build
 * fields at warning level, one returns the horizontal pixels per inch, and one reports whether the
 * active network is connected. Each display helper reads the default display into a fresh
 * DisplayMetrics.
 */
package pt.com.dradarex.pdmirror;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

public class PDMirrorUtils {
	

	public static void printDisplayMetricsData(Activity context) {
		// Get screen width / height in pixels.
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			
		// The cast truncates to whole inches: 1080 px at an xdpi of 403.4 is 2.68 in, logged as 2
		// in and so as 5.08 cm.
		int widthInches = (int) (dm.widthPixels / dm.xdpi);
		int heightInches = (int) (dm.heightPixels / dm.ydpi);
		
		Log.w("SCREEN DIMENSIONS", "density: "+dm.density+" densityDpi:"+dm.densityDpi+" scaledDensity: "+dm.scaledDensity);
		Log.w("SCREEN DIMENSIONS" , "xdpi: "+dm.xdpi+" ydpi:"+dm.ydpi);
		Log.w("SCREEN DIMENSIONS","W: "+dm.widthPixels+" H:"+dm.heightPixels);
		Log.w("SCREEN DIMENSIONS" , "physW: "+(widthInches*2.54)+"cm physH:"+(heightInches*2.54)+"cm ");
		// Both operands are ints, so the division truncates before the 2.54 factor: 1080 / 480
		// gives 2, which is printed as 5.08 cm.
		Log.w("SCREEN DIMENSIONS" , "physWDens: "+(dm.widthPixels / dm.densityDpi*2.54)+"cm physHDens:"+(dm.heightPixels / dm.densityDpi*2.54)+"cm ");
	}
	
	public static int getXDisplayDensity(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The cast truncates toward zero, so 403.4 becomes 403.
		return (int)dm.xdpi;
	}
	
	public static void printBuildData() {
		
		Log.w("BUILD - BRAND " , Build.BRAND);
		Log.w("BUILD - BOOTLOADER " , Build.BOOTLOADER);
		Log.w("BUILD - DEVICE " , Build.DEVICE);
		Log.w("BUILD - DISPLAY " , Build.DISPLAY);
		Log.w("BUILD - HARDWARE " , Build.HARDWARE);
		Log.w("BUILD - MODEL " , Build.MODEL);
		Log.w("BUILD - PRODUCT " , Build.PRODUCT);
		Log.w("BUILD - MANUF " , Build.MANUFACTURER);
		Log.w("BUILD - UHKNOWN", Build.UNKNOWN);
		Log.w("BUILD - TAGS " , Build.TAGS);
		Log.w("BUILD - TYPE " , Build.TYPE);
	}
	
	/**
	 * getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission. The method returns false
	 * when there is no active network or when that network is not yet connected.
	 */
	public static boolean haveInternetConnection(Activity ctx) {
		 
	    // Gets the ConnectivityManager to receive detailed information about network connections.
	    ConnectivityManager cM = (ConnectivityManager) ctx
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    // NetworkInfo represents the status of a network interface.
	    NetworkInfo aNI = cM.getActiveNetworkInfo();
	    // Checks if a network interface is available and connected.
	    return (aNI != null) && aNI.isConnected();
	}
}
