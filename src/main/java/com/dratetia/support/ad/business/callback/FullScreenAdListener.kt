package com.dratetia.support.ad.business.callback

import com.dratetia.support.ad.data.AdData

/** What a reward or full-screen video ad reports to its caller, from load to close. */
interface FullScreenAdListener {
    fun onLoaded(ad: AdData)

    fun onShow()

    /** The reward was earned. */
    fun onSuccess()

    fun onClose(ad: AdData)

    fun onComplete()

    fun onError(message: String? = null)

    fun onSkippedVideo()

    fun onVideoBarClick()
}
