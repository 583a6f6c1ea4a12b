package com.dratetia.support.ad.gdt.listener;

/** What a GDT reward video reports while it plays; onSuccess means the reward was earned. */
public interface GdtExpressVideoListener {
    void onAdShow();

    void onSuccess();

    void onAdClose();

    void onError(String message);

    void onAdClick();

    void onComplete();
}
