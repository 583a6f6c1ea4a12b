package com.dratetia.support.ad.gdt.data;

/** The GDT express (template-rendered) reward video: loaded and played as GDTSDKWrapper does. */
public class GDTExpressVideoWrapper extends GDTSDKWrapper {
}
