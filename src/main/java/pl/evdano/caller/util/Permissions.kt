/*
 * Reads the app's call-screening role, overlay permission, runtime permissions and
 * battery-exemption status, and builds the intents that open the matching system screens. state
 * gathers every check into one PermissionState snapshot. Each call re-reads the system, so the
 * snapshot reflects changes the user made in a settings screen since the last call. The role check
 * and the role request intent both guard on the role being available, returning false or null
 * otherwise. runtimePermissions lists the same runtime permissions that state checks, with
 * POST_NOTIFICATIONS included only on API 33 and above.
 */
package pl.evdano.caller.util

import android.Manifest
import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

import androidx.core.content.ContextCompat

/** Pure permission/role introspection — no side effects, no UI. */
object Permissions {

    fun state(context: Context): PermissionState = PermissionState(
        hasCallScreeningRole = hasCallScreeningRole(context),
        canDrawOverlay = canDrawOverlay(context),
        hasPhoneState = isGranted(context, Manifest.permission.READ_PHONE_STATE),
        hasNotifications = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            isGranted(context, Manifest.permission.POST_NOTIFICATIONS)
        } else {
            // POST_NOTIFICATIONS is a runtime permission only from API 33, so on older versions
            // notifications count as granted.
            true
        },
        ignoresBatteryOptimizations = ignoresBatteryOptimizations(context),
    )

    // ---- Call screening role (default Caller ID app) -------------------------------------

    fun hasCallScreeningRole(context: Context): Boolean {
        // Returns false when there is no RoleManager or the device doesn't offer the
        // call-screening role, so such devices never report the role as held.
        val roleManager = ContextCompat.getSystemService(context, RoleManager::class.java) ?: return false
        if (!roleManager.isRoleAvailable(RoleManager.ROLE_CALL_SCREENING)) return false
        return roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)
    }

    /**
     * The system intent that prompts the user to make us the Caller ID app.
     * Returns null if the role isn't available on this device.
     */
    fun requestCallScreeningRoleIntent(context: Context): Intent? {
        // A null result marks devices without the role. callScreeningSettingsIntent is the intent
        // here that needs no role check.
        val roleManager = ContextCompat.getSystemService(context, RoleManager::class.java) ?: return null
        if (!roleManager.isRoleAvailable(RoleManager.ROLE_CALL_SCREENING)) return null
        return roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING)
    }

    /** The default-apps settings screen, where the user can set the Caller ID app. */
    fun callScreeningSettingsIntent(): Intent = Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS)

    // ---- "Draw over other apps" ----------------------------------------------------------

    fun canDrawOverlay(context: Context): Boolean = Settings.canDrawOverlays(context)

    /**
     * The package: URI opens the overlay toggle for this app instead of the list of all apps.
     */
    fun overlaySettingsIntent(context: Context): Intent = Intent(
        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
        Uri.parse("package:${context.packageName}"),
    )

    // ---- Battery optimization ------------------------------------------------------------

    fun ignoresBatteryOptimizations(context: Context): Boolean {
        // Without a PowerManager the app is treated as exempt, so state reports no battery
        // restriction.
        val pm = ContextCompat.getSystemService(context, PowerManager::class.java) ?: return true
        return pm.isIgnoringBatteryOptimizations(context.packageName)
    }

    /**
     * Opens the general exemption list, with no package URI, so the user has to find the app
     * there.
     */
    fun batteryOptimizationSettingsIntent(): Intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)

    /**
     * Opens this app's details page, where denied runtime permissions can be granted by hand.
     */
    fun appSettingsIntent(context: Context): Intent = Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.parse("package:${context.packageName}"),
    )

    fun isGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** The runtime permissions to request. */
    fun runtimePermissions(): Array<String> = buildList {
        add(Manifest.permission.READ_PHONE_STATE)
        // Matches state, which treats POST_NOTIFICATIONS as granted below API 33, so it is
        // requested only from that version on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) add(Manifest.permission.POST_NOTIFICATIONS)
    }.toTypedArray()
}
