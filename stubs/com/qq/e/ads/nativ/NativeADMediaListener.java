// Stand-in for the GDT ad SDK's video listener of a native ad; the app passes none.
package com.qq.e.ads.nativ;

public interface NativeADMediaListener {
}
