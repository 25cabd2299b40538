package com.dradetra.musictok.Main_Menu.RelateToFragment_OnBack;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the short-video fragments that are stacked inside a tab: back first pops the screens
 * this fragment opened as children.
 */
public class RootFragment extends Fragment {

    /**
     * Pops this fragment's own back stack; true when something was popped.
     */
    public boolean onBackPressed() {
        if (!isAdded()) return false;
        FragmentManager manager = getChildFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
            return true;
        }
        return false;
    }
}
