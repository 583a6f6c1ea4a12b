package com.dratetia.libraries.clui.indicator;

/**
 * Receives the page count and the selected page from IndicatorView.
 */
class IndicatorNavigator {

    void setTotalCount(int totalCount) {
        throw null;
    }

    void onPageSelected(int position) {
        throw null;
    }

    int refresh() {
        throw null;
    }

}
