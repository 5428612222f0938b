/*
 * Feeds a tab pager with two fragments that the caller creates. The personal chat fragment is at
 * tab 0 and the group chat fragment at tab 1, with titles from string resources. getItem hands
 * back the same instances each time it is asked.
 */
package de.quararo.msapp.googleplay.Adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import de.quararo.msapp.googleplay.R;

public class Chat_Pager_Adapter extends FragmentStatePagerAdapter {

    public static final int PERSONAL_TAB = 0;
    public static final int GROUP_TAB = 1;

    public Context context;
    /**
     * Returned unchanged as the page count. Tabs past index 1 get a null fragment and an empty
     * title.
     */
    public int tabCount;
    public Fragment personalF, groupF;

    public Chat_Pager_Adapter(FragmentManager fm, Context context, int tabCount, Fragment personal, Fragment group) {
        super(fm);
        this.context = context;
        this.tabCount = tabCount;
        this.personalF = personal;
        this.groupF = group;
    }

    @Override
    public Fragment getItem(int position) {

        // Any position other than 0 or 1 yields null, so tabCount must not exceed 2.
        switch (position) {
            case PERSONAL_TAB:
                return personalF;
            case GROUP_TAB:
                return groupF;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        switch (position)
        {
            case PERSONAL_TAB:
                return context.getResources().getString(R.string.personal_chat);
            case GROUP_TAB:
                return context.getResources().getString(R.string.group_chat);
            default:
                // Positions without a tab get an empty title rather than null.
                return "";
        }
    }
}
