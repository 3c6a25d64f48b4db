/*
 * The PIN dialog. UNLOCK asks for the account's PIN and lets the user through once the server says
 * it is right; SET_NEW asks for a new PIN and has the server store it. The typed PIN is posted with
 * the session's id_user and token to auth/cek_pin.php, and the listener hears the outcome.
 */
package co.dradevo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import org.json.JSONObject;

import java.util.HashMap;

import id.CircleIndicator.PinType;

public class DialogPIN extends DialogFragment implements AsyncTaskCompleteListener {

    /**
     * Defaults to UNLOCK; the title reads it when the view is created and the request reads it on
     * each click, so setPinType belongs before show.
     */
    private PinType pinType = PinType.UNLOCK;
    private OnPinChecked onPinChecked;
    /**
     * Set in onCreateView, so both stay null until the view exists; onTimeOut checks pin_btn first
     * for that reason.
     */
    private TextView pin_error;
    private Button pin_btn;

    public void setPinType(PinType pinType) {
        this.pinType = pinType;
    }

    public PinType getPinType() {
        return pinType;
    }

    public void setOnPinChecked(OnPinChecked onPinChecked) {
        this.onPinChecked = onPinChecked;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The lock cannot be closed without a PIN.
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_pin, container, false);
        TextView pin_title = view.findViewById(R.id.pin_title);
        final EditText pin_input = view.findViewById(R.id.pin_input);
        pin_error = view.findViewById(R.id.pin_error);
        pin_btn = view.findViewById(R.id.pin_btn);
        pin_title.setText(pinType == PinType.SET_NEW ? "Buat PIN baru (6 angka)" : "Masukkan PIN anda");
        pin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = pin_input.getText().toString().trim();
                // After trimming, exactly six digits are needed, e.g. " 123456 " passes, while
                // "12345" or "12a456" stop here without a request.
                if (!pin.matches("[0-9]{6}")) {
                    pin_error.setText("PIN harus 6 angka");
                    return;
                }
                pin_error.setText("");
                // The button stays disabled until a reply or a timeout re-enables it, so a PIN
                // cannot be sent twice while one request is pending.
                pin_btn.setEnabled(false);
                Activity activity = getActivity();
                HashMap<String, String> map = new HashMap<>();
                map.put("url", getString(R.string.endpoint) + "auth/cek_pin.php");
                map.put("id_user", GueUtils.id_user(activity));
                map.put("token", GueUtils.token(activity));
                map.put("pin", pin);
                map.put("tipe", pinType == PinType.SET_NEW ? "set_new" : "unlock");
                new HttpRequesterNew(activity, map, 1, DialogPIN.this);
            }
        });
        return view;
    }

    @Override
    public void onTaskCompleted(String response, int code) {
        // A reply arriving after the dialog has left its activity is dropped, listener included.
        if (getActivity() == null) {
            return;
        }
        pin_btn.setEnabled(true);
        boolean valid = false;
        try {
            // Valid only for a JSON object reply whose status is ok; a reply that is not JSON
            // counts as a wrong PIN.
            valid = new JSONObject(response).optString("status").equals("ok");
        } catch (Exception ignored) {
        }
        if (valid) {
            // On success both flags are stored in the settings preferences before the dialog
            // closes, for UNLOCK and SET_NEW alike.
            getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                    .putBoolean("isPinLoginHasPassed", true)
                    .putBoolean("pin_status", true)
                    .apply();
            dismiss();
        } else {
            pin_error.setText("PIN salah, silahkan coba kembali");
        }
        // The listener hears both outcomes, after the dialog has updated itself.
        if (onPinChecked != null) {
            onPinChecked.isPinValid(valid);
        }
    }

    @Override
    public void onTimeOut() {
        if (pin_btn != null) {
            pin_btn.setEnabled(true);
            pin_error.setText("Koneksi terputus, silahkan ulangi kembali");
        }
    }
}
