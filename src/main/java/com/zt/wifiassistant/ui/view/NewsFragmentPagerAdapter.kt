/*
 * Serves prebuilt NewsFragment pages to a ViewPager through FragmentPagerAdapter, titling each
 * page with the matching category.
 */
package com.zt.wifiassistant.ui.view

import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.zt.wifiassistant.bean.response.Category
import com.zt.wifiassistant.ui.NewsFragment

/** Page i is fragments[i], titled by categories[i]'s name. */
class NewsFragmentPagerAdapter(
    fragmentManager: FragmentManager,
    private val categories: List<Category.Item>,
    private val fragments: List<NewsFragment>
) : FragmentPagerAdapter(fragmentManager) {

    override fun getItem(position: Int) = fragments[position]

    /**
     * The page count comes from fragments alone, so categories must be at least as long, or
     * getPageTitle fails at the extra positions.
     */
    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int) = categories[position].name
}
