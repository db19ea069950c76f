/*
 * Feeds a fragment pager with one news-page fragment per category, keeping a category list and a
 * position-keyed fragment cache side by side. add and update fill the list, and getItem creates a
 * fragment for any position the cache lacks. instantiateItem then replaces that cache entry with
 * the fragment the pager actually attached. update and clear empty both collections together, so a
 * fragment never stays cached at a position that now holds another category.
 */
package zalvonor;

import android.app.Fragment;
import android.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.talrolor.news.models.Category;

import java.util.ArrayList;

/**
 * Pages and their fragments are kept under the same index. Fragments are tagged by their category's
 * _id, and the cache holds the fragment the pager shows at each position.
 */
public class CategoryPagerAdapter extends BasePagerAdapter {

    private final ArrayList<Category> items = new ArrayList<>();
    /**
     * Keyed by pager position, not by category id, so an entry's meaning changes whenever the list
     * is replaced.
     */
    private final SparseArray<NewsPagerFragment> caches = new SparseArray<>();

    public CategoryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void add(Category category) {
        items.add(category);
        // The new category sits at the last index, e.g. a third add gives index 2, which is the
        // position the pager will ask for.
        int index = items.size() - 1;
        NewsPagerFragment fragment = NewsPagerFragment.newInstance(category);
        caches.put(index, fragment);
    }

    public Category getCategory(int position) {
        return items.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        if (caches.get(position) == null) {
            NewsPagerFragment fragment = NewsPagerFragment.newInstance(items.get(position));
            caches.put(position, fragment);
        }
        return caches.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The category's _id gives each page an id that stays with the category rather than its
        // position.
        return items.get(position)._id;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass can return a fragment it already holds instead of the one getItem built;
        // caching its return keeps the cache on the attached fragment.
        NewsPagerFragment fragment = (NewsPagerFragment) super.instantiateItem(container, position);
        caches.put(position, fragment);
        return fragment;
    }

    public NewsPagerFragment getFragmentAtPosition(int position) {
        return caches.get(position);
    }

    public int indexOf(Category category) {
        return items.indexOf(category);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).title;
    }

    public void update(ArrayList<Category> categories) {
        items.clear();
        // Dropping the cache makes getItem build fresh fragments for the new categories rather
        // than reuse ones made for old positions.
        caches.clear();
        items.addAll(categories);
        notifyDataSetChanged();
    }

    public void clear() {
        // Unlike update, this does not call notifyDataSetChanged.
        items.clear();
        caches.clear();
    }
}
