/*
 * The top-up dialog of the balance strip: shows the current balance, takes an amount and sends the
 * top-up request (dashboard/topup.php, with the session) to the shop; the reply's pesan is shown.
 */
package co.dradevo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import es.dmoral.toasty.Toasty;

import org.json.JSONObject;

import java.util.HashMap;

public class DialogTopup extends DialogFragment implements AsyncTaskCompleteListener {

    /**
     * Fallbacks for when the setters are not called; onCreateView reads both when the view is
     * built.
     */
    private String title = "Topup";
    private String jumlah_sekarang = "0";

    public void setTitle(String title) {
        this.title = title;
    }

    public void setJumlah_sekarang(String jumlah_sekarang) {
        this.jumlah_sekarang = jumlah_sekarang;
    }

    /**
     * The balance and title are set before show because onCreateView reads them when the dialog's
     * view is built.
     */
    public void display(FragmentManager fragmentManager, String jumlah_sekarang, String title) {
        setJumlah_sekarang(jumlah_sekarang);
        setTitle(title);
        show(fragmentManager, "dialog_topup");
    }

    /** Whether the shop confirms this top-up by hand (sent as konfirmasi). */
    boolean isKonfirmasi() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_topup, container, false);
        ((TextView) view.findViewById(R.id.txt_judul_topup)).setText(title);
        TextView saldo = view.findViewById(R.id.txt_saldo_topup);
        // In confirmation mode the balance line is replaced by the confirmation notice; otherwise
        // the stored balance is formatted by getAngkaHarga.
        saldo.setText(isKonfirmasi() ? getString(R.string.dash_topup_konfirmasi)
                : GueUtils.getAngkaHarga(jumlah_sekarang));
        EditText jumlah = view.findViewById(R.id.edit_jumlah_topup);
        view.findViewById(R.id.btn_kirim_topup).setOnClickListener(v -> {
            String nominal = GueUtils.getJumlah(jumlah.getText().toString());
            // An empty amount or one of zero or less is marked on the field and nothing is sent.
            if (nominal.isEmpty() || Long.parseLong(nominal) <= 0) {
                jumlah.setError(getString(R.string.dash_topup_kosong));
                return;
            }
            HashMap<String, String> param = new HashMap<>();
            param.put("url", getString(R.string.endpoint) + "dashboard/topup.php");
            param.put("id_user", GueUtils.id_user(requireActivity()));
            param.put("token", GueUtils.token(requireActivity()));
            param.put("jumlah", nominal);
            // The flag follows isKonfirmasi, e.g. DialogKonfirmasiTopup sends 1 and this class
            // sends 0.
            param.put("konfirmasi", isKonfirmasi() ? "1" : "0");
            new HttpRequesterNew(requireActivity(), param, 1, this);
        });
        return view;
    }

    @Override
    public void onTaskCompleted(String response, int code) {
        // A reply arriving after the dialog lost its activity is dropped.
        if (getActivity() == null) return;
        try {
            JSONObject reply = new JSONObject(response);
            // Only status ok closes the dialog; any other status keeps it open with the server's
            // pesan, and a reply that is not JSON shows the generic failure text.
            if (reply.optString("status").equals("ok")) {
                Toasty.success(getActivity(), reply.optString("pesan"), Toast.LENGTH_LONG).show();
                dismiss();
            } else {
                Toasty.error(getActivity(), reply.optString("pesan"), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toasty.error(getActivity(), getString(R.string.dash_topup_gagal), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onTimeOut() {
        if (getActivity() != null) {
            Toasty.warning(getActivity(), getString(R.string.dash_topup_gagal), Toast.LENGTH_LONG).show();
        }
    }
}
