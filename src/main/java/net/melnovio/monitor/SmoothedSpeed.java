/*
 * Smooths positive speed samples with an exponential moving average of their logarithms. Each step
 * is therefore a weighted geometric mean of the old estimate and the new sample. Until the window
 * fills, the new sample's weight is raised to offset the short history.
 */
package net.melnovio.monitor;

/**
 * Exponential moving average computed in log space.
 */
class SmoothedSpeed {
    private final double alpha;
    private final int window;
    /**
     * -1 means no sample yet, which SpeedMonitor maps to UNKNOWN.
     */
    private double estimate = -1.0;
    private int sampleCount;


    public SmoothedSpeed(final double alpha) {
        this.alpha = alpha;
        // With alpha 0.05 the window is 20 samples. With alpha 0, the steady-state branch is never
        // reached.
        this.window = alpha == 0.0 ? Integer.MAX_VALUE : (int) Math.ceil(1.0 / alpha);
    }

    public double getEstimate() {
        return estimate;
    }

    public void addSample(final double sample) {
        final double keepFactor = 1.0 - alpha;
        if (sampleCount > window) {
            estimate = Math.exp(keepFactor * Math.log(estimate) + alpha * Math.log(sample));
        } else if (sampleCount > 0) {
            // Example with alpha 0.05 and one prior sample: the old estimate keeps 0.95*1/2 =
            // 0.475 and the new sample gets 0.525.
            final double adjustedKeepFactor = keepFactor * sampleCount / (sampleCount + 1.0);
            final double adjustedAlpha = 1.0 - adjustedKeepFactor;
            estimate = Math.exp(
                    adjustedKeepFactor * Math.log(estimate) +
                    adjustedAlpha * Math.log(sample)
            );
        } else {
            estimate = sample;
        }
        ++sampleCount;
    }
}
