/*
 * A named receipt template: its entries in print order and the server's id for it (null for
 * entries that have none, such as the "Auto detect" choice).
 */
package co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.PRINTING;

import java.io.Serializable;
import java.util.ArrayList;

public class StrukTemplateFinal implements Serializable {
    private final String nama_template;
    private final ArrayList<TemplateStruk> templateStruks;
    private final String id_template;

    public StrukTemplateFinal(String nama_template) {
        this(nama_template, new ArrayList<>(), null);
    }

    public StrukTemplateFinal(String nama_template, ArrayList<TemplateStruk> templateStruks, String id_template) {
        this.nama_template = nama_template;
        // A template whose entries failed to parse prints nothing rather than failing.
        this.templateStruks = templateStruks != null ? templateStruks : new ArrayList<>();
        this.id_template = id_template;
    }

    public ArrayList<TemplateStruk> getTemplateStruks() {
        return templateStruks;
    }

    public String getIdTemplate() {
        return id_template;
    }

    @Override
    public String toString() {
        return nama_template;
    }
}
