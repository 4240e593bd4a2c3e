/*
 * Checks the packaged app against its build: every R field resolves back to its own name and type,
 * and the package manager sees the application class, the launcher, the screening and monitor
 * services, the phone-state receiver and the requested permissions.
 */
package pl.evdano.caller

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import pl.evdano.caller.telephony.CallMonitorService
import pl.evdano.caller.telephony.EvdanoCallScreeningService
import pl.evdano.caller.telephony.PhoneStateDiagnosticReceiver

/** The packaged resources keep R.java's ids, and the manifest names the app's parts. */
class ManifestResourcesTest : AppTest() {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun everyRJavaIdResolvesToItsNameAndType() {
        val res = app.resources
        var checked = 0
        for (type in R::class.java.declaredClasses) {
            for (field in type.declaredFields) {
                // R fields are static ints, so getInt(null) reads them without an instance.
                val id = field.getInt(null)
                // Style names may hold dots that R fields write as underscores, so those are
                // mapped before comparing.
                val name = if (type.simpleName == "style") res.getResourceEntryName(id).replace('.', '_') else res.getResourceEntryName(id)
                assertEquals(field.name, name)
                assertEquals(field.name, type.simpleName, res.getResourceTypeName(id))
                checked++
            }
        }
        // Guards against a loop that checked almost nothing and still passed.
        assertTrue(checked > 130)
        assertEquals("Błąd serwera (502)", app.getString(R.string.login_error_server, 502))
    }

    @Test
    fun manifestNamesTheApplicationLauncherServicesAndReceiver() {
        val pm = app.packageManager
        assertTrue(app is EvdanoApp)
        assertEquals(MainActivity::class.java.name, pm.getLaunchIntentForPackage(app.packageName)?.component?.className)
        val screening = pm.getServiceInfo(ComponentName(app, EvdanoCallScreeningService::class.java), 0)
        assertEquals("android.permission.BIND_SCREENING_SERVICE", screening.permission)
        // getServiceInfo throws when the component is not declared, so this call alone is the
        // check.
        pm.getServiceInfo(ComponentName(app, CallMonitorService::class.java), 0)
        val receivers = pm.queryBroadcastReceivers(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).setPackage(app.packageName), 0)
        // single() fails on zero receivers or on several receivers for this broadcast within the
        // package.
        assertEquals(PhoneStateDiagnosticReceiver::class.java.name, receivers.single().activityInfo.name)
        // requestedPermissions is null when no permissions are requested, and the !! then fails
        // the test.
        val requested = pm.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!.toSet()
        assertTrue(requested.containsAll(listOf("android.permission.READ_PHONE_STATE", "android.permission.SYSTEM_ALERT_WINDOW", "android.permission.INTERNET")))
    }
}
