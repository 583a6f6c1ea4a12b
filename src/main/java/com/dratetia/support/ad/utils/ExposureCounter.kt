package com.dratetia.support.ad.utils

/** Counts an ad as exposed once it has stayed on screen for delay ms; stop() cancels a pending count. */
class ExposureCounter(private val onExposed: (String) -> Unit) {

    private var pending: Runnable? = null

    @JvmOverloads
    fun start(id: String, delay: Long = 1000L) {
        stop()
        val task = Runnable { onExposed(id) }
        pending = task
        AdUtils.mainHandler().postDelayed(task, delay)
    }

    fun stop() {
        pending?.let { AdUtils.mainHandler().removeCallbacks(it) }
        pending = null
    }
}
