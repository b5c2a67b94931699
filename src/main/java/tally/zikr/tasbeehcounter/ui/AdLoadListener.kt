/*
 * Singleton callback passed to MobileAds.initialize in MainActivity; it ignores the initialization
 * status, so ad loading never waits on it.
 */
package tally.zikr.tasbeehcounter.ui

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object AdLoadListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
    }
}
