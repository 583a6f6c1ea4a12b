package com.dratetia.support.ad.data;

/** Marks a zone the server answered with no ad; it is neither delivered nor cached. */
public final class AdPlaceholder extends CLAdData {
}
