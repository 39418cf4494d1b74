/*
 * Marker interface extending ViewPager's page change listener without adding any methods.
 */
package com.dorrobex.looppager;

import android.support.v4.view.ViewPager;

public interface ExtendedPageChangeListener extends ViewPager.OnPageChangeListener {

}
