package com.dratetia.support.ad.gdt.listener;

import com.dratetia.support.ad.gdt.data.GDTAdData;

import java.util.List;

/** The GDT placements of one load that got an ad (empty when none did). */
public interface GdtLoadListener {
    void onAdLoaded(List<GDTAdData> ads);
}
