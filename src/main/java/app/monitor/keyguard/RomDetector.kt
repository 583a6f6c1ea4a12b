/*
 * Names the device's ROM by probing vendor system properties through getprop, falling back to the
 * build display string and then to the manufacturer. detectRom computes the name and version once
 * and caches them in cachedRom and cachedVersion, and isOppo and isMiui compare against that name.
 * The first call may launch up to five getprop processes.
 */
package app.monitor.keyguard

import android.os.Build
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Locale

@Suppress("unused")
object RomDetector {
    private const val ROM_NAME_EMUI = "EMUI" // 华为

    private const val ROM_NAME_MIUI = "MIUI" // 小米

    private const val ROM_NAME_SMARTISAN = "SMARTISAN"

    private const val ROM_NAME_OPPO = "OPPO" // oppo

    private const val ROM_NAME_VIVO = "VIVO" // vivo

    private const val ROM_NAME_FLYME = "FLYME" // 魅族

    // 华为
    private const val ROM_EMUI_PROP = "ro.build.version.emui"

    // 小米
    private const val ROM_MIUI_PROP = "ro.miui.ui.version.name"

    // oppo
    private const val ROM_OPPO_PROP = "ro.build.version.opporom"

    // SMARTISAN
    private const val ROM_SMARTISAN_PROP = "ro.smartisan.version"

    // VIVO
    private const val ROM_VIVO_PROP = "ro.vivo.os.version"

    /**
     * Probe order decides the result when several properties are set: the first key with a
     * non-empty value wins.
     */
    private val ROM_PROPERTY_KEYS = arrayOf(ROM_MIUI_PROP, ROM_EMUI_PROP, ROM_OPPO_PROP, ROM_SMARTISAN_PROP, ROM_VIVO_PROP).toCollection(ArrayList())

    /**
     * An empty name means detection has not run yet, so an empty result is recomputed on every
     * call.
     */
    private var cachedRom = ""
    private var cachedVersion = ""

    fun isOppo(): Boolean = matchesRom(ROM_NAME_OPPO)

    private fun matchesRom(rom: String): Boolean = rom == detectRom().first

    // First line of the property's value, or empty when nothing was printed
    private fun readSystemProperty(propertyName: String): String {
        val process = Runtime.getRuntime().exec("getprop $propertyName")
        try {
            return process.inputStream.reader()
                .buffered()
                .use { it.lineSequence().firstOrNull() } ?: ""
        } finally {
            // Destroying and waiting in finally reaps the getprop process even when reading
            // throws.
            process.destroy()
            process.waitFor()
        }
    }

    fun isMiui(): Boolean = matchesRom(ROM_NAME_MIUI)

    private fun detectRom(): Pair<String, String> {
        if (cachedRom.isNotEmpty()) {
            return Pair(cachedRom, cachedVersion)
        }

        var rom: String? = null
        for (key in ROM_PROPERTY_KEYS) {
            // Each probe overwrites cachedVersion, so after a hit it holds that property's first
            // line as the version.
            cachedVersion = readSystemProperty(key)
            if (cachedVersion.isNotEmpty()) {
                rom = romFromProperty(key)
                break
            }
        }

        if (rom == null) {
            cachedVersion = android.os.Build.DISPLAY
            // A display string containing FLYME in any case is kept as the version; otherwise the
            // uppercased manufacturer becomes the name and the version is unknown.
            rom = if (cachedVersion.uppercase(Locale.getDefault()).contains("FLYME")) {
                ROM_NAME_FLYME
            } else {
                cachedVersion = "unknown"
                android.os.Build.MANUFACTURER.uppercase(Locale.getDefault())
            }
        }

        if (rom == null) {
            rom = ""
        }
        cachedRom = rom
        return Pair(rom, cachedVersion)
    }

    private fun romFromProperty(key: String) = when (key) {
        ROM_EMUI_PROP -> ROM_NAME_EMUI
        ROM_MIUI_PROP -> ROM_NAME_MIUI
        ROM_SMARTISAN_PROP -> ROM_NAME_SMARTISAN
        ROM_OPPO_PROP -> ROM_NAME_OPPO
        ROM_VIVO_PROP -> ROM_NAME_VIVO
        else -> null
    }
}
