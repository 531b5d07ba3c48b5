/*
 * State-saving pager adapter over a fragment list and an optional title list.
 */
package ink.aizs.apps.zsy.person.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class BasePageAdapter : FragmentStatePagerAdapter {
    /**
     * Stays null with the one-argument constructor, so getCount reports 0 and getItem throws.
     */
    private var fragments: List<Fragment>? = null
    /**
     * Defaults to empty, so getPageTitle throws for any position unless titles were passed in.
     */
    private var titles: List<String> = ArrayList()

    /**
     * Gives Java callers a (fm, fragments) overload that uses empty titles.
     */
    @JvmOverloads
    constructor(fm: FragmentManager, fragments: List<Fragment>, titles: List<String> = ArrayList()) : this(fm) {
        this.fragments = fragments
        this.titles = titles
    }

    constructor(fm: FragmentManager) : super(fm)

    override fun getItem(i: Int): Fragment {
        return fragments!![i]
    }

    override fun getCount(): Int {
        return fragments?.size ?: 0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
