/*
 * Describes one dashboard menu entry (title, icon URL, destination code tujuan and an extra value
 * nilai) and builds its page fragment once, in the constructor. AdapterDashboard reads the
 * fragment and title to fill its pager.
 */
package co.dradevo.DASHBOARD;

import androidx.fragment.app.Fragment;

import co.dradevo.FRAGMENT_UTAMA.AkunFragment;
import co.dradevo.FRAGMENT_UTAMA.HomeFragmentNew;
import co.dradevo.FRAGMENT_UTAMA.JelajahFragmentNew;
import co.dradevo.FRAGMENT_UTAMA.KostumFragment;
import co.dradevo.FRAGMENT_UTAMA.TransaksiFragment;

public class NavigasiClass  {

    private String judul, url_icon, nilai;
    private Fragment fragment;
    private int tujuan;

    public NavigasiClass(String judul, String url_icon, int tujuan, String nilai){
        this.judul = judul;
        this.url_icon = url_icon;
        this.nilai = nilai;
        this.tujuan = tujuan;


        // Codes 1 to 5 each get a new fragment, and any other code, including 0, leaves the
        // fragment null. For code 5, nilai becomes the KostumFragment's page id.
        switch (tujuan){
            case 1: fragment = new HomeFragmentNew(); break;
            case 2: fragment = new JelajahFragmentNew(); break;
            case 3: fragment = new TransaksiFragment(); break;
            case 4: fragment = new AkunFragment();break;
            case 5: fragment = new KostumFragment();((KostumFragment)fragment).setId_page(nilai);break;
        }

    }

    public Fragment getmFragments() {
        return fragment;
    }

    public String getJudul() {
        return judul;
    }

    public String getUrl_icon() {
        return url_icon;
    }

    public String getNilai() {
        return nilai;
    }

    public int getTujuan() {
        return tujuan;
    }


    /**
     * Labels the code for display; unknown codes give an empty string.
     */
    public String getTujuanText() {
        switch (tujuan){
            case 0: return "Tidak ada tujuan";
            case 1: return "Home";
            case 2: return "Jelajah";
            case 3: return "Transaksi";
            case 4: return "Akun";
            case 5: return "Kostum Halaman";
            default: return "";
        }
    }

    public void setJudul(String judul) {
        this.judul = judul;
    }

    public void setUrl_icon(String url_icon) {
        this.url_icon = url_icon;
    }

    public void setNilai(String nilai) {
        this.nilai = nilai;
    }

    /**
     * Only the stored code changes and the fragment built in the constructor stays.
     * AdapterDashboard's code lookups follow the new value, while getmFragments still returns the
     * original instance.
     */
    public void setTujuan(int tujuan) {
        this.tujuan = tujuan;
    }
}
