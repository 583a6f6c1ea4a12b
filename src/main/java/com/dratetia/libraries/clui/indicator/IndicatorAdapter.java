/*
 * Supplies the page count that IndicatorView turns into one dot per page.
 */
package com.dratetia.libraries.clui.indicator;

/**
 * <p/>
 * 与ViewPager一起使用时，该类用来设置item数量
 */
public interface IndicatorAdapter {

    int getCount();

}
