/*
 * Reports whether the device has a usable active network, choosing the check by API level. From
 * API 23 it inspects the transports of the active network; on older levels it asks the older
 * NetworkInfo whether the network is connected.
 */
package com.ixlerel.swaengdictionary.Utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class ConnectionDetector {

    // method to check network connectivity
    public static boolean isConnectingToInternet(Context context){
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network nw = connectivity.getActiveNetwork();
            NetworkCapabilities actNw = connectivity.getNetworkCapabilities(nw);
            // Null capabilities, as when no network is active, give false; only cellular, Wi-Fi or
            // Ethernet transports count as connected.
            return actNw != null && (
                    actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
        } else {
            NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
            // Before API 23 the active network counts only once it is connected.
            return netInfo != null && netInfo.isConnected();
        }


    }
}
