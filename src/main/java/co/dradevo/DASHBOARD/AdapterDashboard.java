/*
 * Feeds a ViewPager with dashboard pages: each NavigasiClass entry added through addFragment
 * supplies one page's fragment and title, in insertion order. The lookup helpers find pages by
 * their tujuan code (1, 2, 4 or 5) rather than by position, so they work whatever order the menu
 * entries arrive in. They return null when no entry has that code.
 */
package co.dradevo.DASHBOARD;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import co.dradevo.FRAGMENT_UTAMA.AkunFragment;
import co.dradevo.FRAGMENT_UTAMA.HomeFragmentNew;
import co.dradevo.FRAGMENT_UTAMA.JelajahFragmentNew;
import co.dradevo.FRAGMENT_UTAMA.KostumFragment;

import java.util.ArrayList;

public class AdapterDashboard extends FragmentStatePagerAdapter {

    /**
     * Position in this list is the page index. The getter hands out this same list, and changes to
     * it reach a ViewPager only after notifyDataSetChanged is called on this adapter.
     */
    private final ArrayList<NavigasiClass> navigasiClassArrayList = new ArrayList<>();

    AdapterDashboard(FragmentManager fm) {
        super(fm);
    }

    void addFragment(NavigasiClass navigasiClass) {
        navigasiClassArrayList.add(navigasiClass);
    }

    @Override
    public Fragment getItem(int position) {
        return navigasiClassArrayList.get(position).getmFragments();
    }

    @Override
    public int getCount() {
        return navigasiClassArrayList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return navigasiClassArrayList.get(position).getJudul();
    }

    public void clear(){
        navigasiClassArrayList.clear();
    }

    public ArrayList<NavigasiClass> getNavigasiClassArrayList() {
        return navigasiClassArrayList;
    }

    /**
     * Returns the index of the first entry whose tujuan equals id, or null when none does. The
     * boxed Integer lets callers tell absence apart from index 0.
     */
    public Integer getFragmentById(int id){
        for(int i=0; i<navigasiClassArrayList.size(); i++){
            if(navigasiClassArrayList.get(i).getTujuan() == id) return i;
        }
        return null;
    }

    public HomeFragmentNew getHomeFragment(){
        if(getFragmentById(1) != null){
            return (HomeFragmentNew) navigasiClassArrayList.get(getFragmentById(1)).getmFragments();
        }
        return null;
    }

    public AkunFragment getAkunFragment(){
        if(getFragmentById(4) != null){
            return (AkunFragment) navigasiClassArrayList.get(getFragmentById(4)).getmFragments();
        }
        return null;
    }

    /**
     * Needs at least one entry, since getItem(0) reads index 0 of the list.
     */
    public boolean isHomeisOnFirst(){
        return getItem(0) instanceof HomeFragmentNew;
    }

    public JelajahFragmentNew getJelajahFragment(){
        if(getFragmentById(2) != null){
            return (JelajahFragmentNew) navigasiClassArrayList.get(getFragmentById(2)).getmFragments();
        }
        return null;
    }

    /**
     * Scans each tujuan-5 entry in order and returns the first whose KostumFragment reports
     * isIRequesetFileChooser as true, or null.
     */
    public KostumFragment getKostumFragmentWhoRequestFileChooser() {
        for(int i = 0; i< navigasiClassArrayList.size(); i++){
            if(navigasiClassArrayList.get(i).getTujuan() == 5 && ((KostumFragment)navigasiClassArrayList.get(i).getmFragments()).isIRequesetFileChooser()){
                return (KostumFragment) navigasiClassArrayList.get(i).getmFragments();
            }
        }
        return null;
    }

    /**
     * Re-runs initializeContentFragment on each tujuan-5 page, checking the fragment type before
     * the cast.
     */
    public void refreshAllKostum(){
        for(int i = 0; i< navigasiClassArrayList.size(); i++){
            if(navigasiClassArrayList.get(i).getTujuan() == 5 && (navigasiClassArrayList.get(i).getmFragments() instanceof KostumFragment)){
                ((KostumFragment)navigasiClassArrayList.get(i).getmFragments()).initializeContentFragment();
            }
        }
    }
}
