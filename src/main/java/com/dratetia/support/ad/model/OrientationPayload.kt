package com.dratetia.support.ad.model

/** The device orientation a web page is told: z azimuth, x pitch, y roll, in degrees. */
data class OrientationPayload(val angles: Angles) {
    data class Angles(val z: Int?, val x: Int?, val y: Int?)
}
