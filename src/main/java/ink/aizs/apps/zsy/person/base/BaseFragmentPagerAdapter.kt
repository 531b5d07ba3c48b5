/*
 * Serves a fixed list of fragments to a pager by position, with optional tab titles.
 */
package ink.aizs.apps.zsy.person.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class BaseFragmentPagerAdapter(fm: FragmentManager, var mFragments: List<Fragment>) : FragmentPagerAdapter(fm) {

    /**
     * Only the three-argument constructor sets this. With the two-argument constructor,
     * getPageTitle throws because it is never initialised. It needs at least as many titles as
     * there are fragments.
     */
    lateinit var mTitles: List<String>

    constructor(fm: FragmentManager, titles: List<String>, fragments: List<Fragment>) :
            this(fm, fragments) {
        mTitles = titles
    }

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTitles[position]
    }
}
