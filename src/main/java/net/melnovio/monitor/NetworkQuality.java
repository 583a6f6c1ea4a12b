/*
 * Speed bands assigned by SpeedMonitor; UNKNOWN stands for no usable estimate.
 */
package net.melnovio.monitor;

public enum NetworkQuality {
    POOR,
    MODERATE,
    GOOD,
    EXCELLENT,
    UNKNOWN
}
