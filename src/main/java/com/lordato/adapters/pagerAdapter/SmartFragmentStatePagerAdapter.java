package com.lordato.adapters.pagerAdapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lordato.utils.Log;

/**
 * State pager that also keeps the live fragment for each position, so callers can reach pages
 * already created.
 */
public abstract class SmartFragmentStatePagerAdapter<T extends Fragment>
        extends FragmentStatePagerAdapter {
    // Sparse array to keep track of registered fragments in memory
    private SparseArray<T> registeredFragments = new SparseArray<>();

    public SmartFragmentStatePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    // Register the fragment when the item is instantiated
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may return a fragment restored from saved state instead of calling getItem.
        // Registering here covers both cases.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The cast is unchecked. Subclasses declared with the raw type get plain Fragment.
        registeredFragments.put(position, (T) fragment);
        return fragment;
    }

    // Unregister when the item is inactive
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.e("SmartFragmentState: ",""+position);
        // The entry is removed before super detaches the fragment, so lookups never return a
        // fragment being torn down.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    // Returns the fragment for the position (if instantiated)
    public T getRegisteredFragment(int position) {
        // Returns null for any position whose page is not currently instantiated.
        return registeredFragments.get(position);
    }
}
