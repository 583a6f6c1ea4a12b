package com.wellenex.skin.action2;

import android.util.Range;

/**
 * One scene of a group: its weight ("rt", its share of the draw), its minimum interval between
 * two shows in seconds ("gt") and the range of the draw it covers.
 */
public final class SceneConfig {

    private final Scene scene;
    private Range<Double> range;
    private final double probability;
    private final long interval;

    public SceneConfig(Scene scene, Range<Double> range, double probability, long interval) {
        this.scene = scene;
        this.range = range;
        this.probability = probability;
        this.interval = interval;
    }

    public Scene getScene() {
        return scene;
    }

    public Range<Double> getRange() {
        return range;
    }

    public void setRange(Range<Double> range) {
        this.range = range;
    }

    public double getProbability() {
        return probability;
    }

    public long getInterval() {
        return interval;
    }
}
