/*
 * Full-screen dialog that shows the digital-product options carried by a ListTampilan and sends
 * the chosen one to checkout. setAdapter must run before the dialog starts, because onStart builds
 * the RecyclerView, title, caption and input field from the stored list only once. The adapter
 * receives the price TextView and this dialog, and setOnBuy later reads whatever id setSelectedId
 * has stored. The user types a target value or picks it from contacts through the launcher
 * registered in onCreateView. Buying opens KonfirmasiTranskasiSingle. Dismissing the dialog also
 * closes the host activity when that activity is a KostumPage.
 */
package co.dradevo.FRAGMENT_UTAMA;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.dradevo.FRAGMENT_UTAMA.DATA_TAMPILAN.ListDigital;
import co.dradevo.FRAGMENT_UTAMA.DATA_TAMPILAN.ListTampilan;
import co.dradevo.KONFIRMASI.KonfirmasiTranskasiSingle;
import co.dradevo.KostumPage;
import co.dradevo.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class DialogWidgetDigital extends DialogFragment {
    RecyclerView rv_widgetdigital;
    TextView wdigital_title,txt_digital_caption,harga_digital;
    Button btn_beli;
    ActivityResultLauncher<Intent> contactPickerLauncher;
    ImageButton btn_select_contact;
    /**
     * Id of the chosen option, set only through setSelectedId; while it is null, setOnBuy shows a
     * warning instead of opening checkout.
     */
    String selectedid;

    String judul,id_barang;
    /**
     * Guards onStart so the list, layout manager and click listeners are built once; later starts,
     * such as returning from the contact picker, keep the existing adapter.
     */
    boolean isloaded = false;
    ArrayList<ListDigital> listDigital;
    /**
     * 0 selects a two-column grid in onStart, and any other value selects a vertical list;
     * setAdapter overwrites it with the ListTampilan orientation.
     */
    Integer orientasi=0;
    TextView txt_digital_edit;
    /**
     * Input mode taken from the first option: 1 switches the edit field to a numeric keyboard, and
     * any other value leaves the layout default.
     */
    Integer tipeinput;
    ListTampilan list_tampilan;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_widgetdigital, container, false);
        ImageButton imageButton = view.findViewById(R.id.button_close);
        wdigital_title = view.findViewById(R.id.wdigital_title);
        btn_beli = view.findViewById(R.id.btn_beli);
        harga_digital = view.findViewById(R.id.harga_digital);
        txt_digital_caption = view.findViewById(R.id.txt_digital_caption);
        txt_digital_edit  = view.findViewById(R.id.txt_digital_edit);
        rv_widgetdigital = view.findViewById(R.id.rv_widgetdigital);
        btn_select_contact = view.findViewById(R.id.btn_select_contact);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Registered here, while the fragment is being created, because the activity-result API
        // requires registration before the fragment reaches the started state; selectContact only
        // launches it.
        contactPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent datapilih = result.getData();
                            Uri contactData = datapilih.getData();
                            // The returned Uri points at one phone row, so the first row of the
                            // cursor holds the chosen number.
                            Cursor cursor =  getActivity().getContentResolver().query(contactData, null, null, null, null);
                            cursor.moveToFirst();
                            // Removes every run of characters that are neither '+' nor word
                            // characters, so "(021) 555-01" becomes "02155501" before it fills the
                            // input field.
                            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll("[^\\+\\w]+", "");
                            cursor.close();
                            txt_digital_edit.setText(number);
                        }
                    }
                });
        return view;
    }

    /**
     * Must be called before the dialog starts, and the display data must contain at least one
     * ListDigital, because the first item supplies the input type here and the caption and contact
     * flag in onStart.
     */
    public void setAdapter(String id_barang,ListTampilan listTampilan){
        this.list_tampilan = listTampilan;
        this.id_barang = id_barang;
        this.judul = listTampilan.getNama_tampilan();
        if(listTampilan.getData_array()!=null){
            this.listDigital = (ArrayList<ListDigital>) listTampilan.getData_array();
        }
        this.orientasi = listTampilan.getOrientasi();
        this.tipeinput = listDigital.get(0).getInput();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Style fulscreen
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_FullScreenDialog);

    }

    //tampilkan
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // MATCH_PARENT in both directions stretches the dialog window over the whole screen,
            // matching the full-screen style set in onCreate.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setWindowAnimations(R.style.AppTheme_Slide);
        }
        // Skipped when setAdapter never supplied a list, which leaves the dialog showing only its
        // inflated layout.
        if(!isloaded && listDigital!=null){
            AdapterRecycleWidget adapterRecycleWidget = new AdapterRecycleWidget(getActivity(),
                    listDigital,harga_digital,DialogWidgetDigital.this,orientasi,id_barang);
            // orientasi 0 lays the options out two per row; for example, six options fill three
            // rows.
            if(orientasi==0){
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                rv_widgetdigital.setLayoutManager(gridLayoutManager);
            }else{
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                rv_widgetdigital.setLayoutManager(linearLayoutManager);
            }
            rv_widgetdigital.setAdapter(adapterRecycleWidget);
            // Fixed size is declared because the option list is not changed after it is attached
            // here.
            rv_widgetdigital.setHasFixedSize(true);
            wdigital_title.setText(judul);
            txt_digital_caption.setText(listDigital.get(0).getCaption());
            txt_digital_edit.setHint(listDigital.get(0).getCaption());
            // When the first option allows contacts, the field gets the chat-style background and
            // the contact picker button becomes visible; otherwise the button keeps its layout
            // visibility.
            if(listDigital.get(0).getKontak()){
                txt_digital_edit.setBackgroundResource(R.drawable.edit_shape_chat);
                btn_select_contact.setVisibility( View.VISIBLE );
            }
            btn_beli.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnBuy();
                }
            });
            if(tipeinput==1){
                txt_digital_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            txt_digital_edit.requestFocus();
            btn_select_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                 selectContact();
                }
            });
            isloaded=true;
        }
    }


    public void selectContact(){
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
        contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        contactPickerLauncher.launch(contactPickerIntent);
    }

    public void setSelectedId(String id_barang){
        this.selectedid = id_barang;
    }

    private void setOnBuy(){
        // An empty field stops the purchase: the field shows an error, takes focus and asks the
        // input method to show the keyboard.
        if(TextUtils.isEmpty(txt_digital_edit.getText().toString())){
            txt_digital_edit.setError( "Silahkan isi kolom ini" );
            txt_digital_edit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(txt_digital_edit, InputMethodManager.SHOW_IMPLICIT);
        }else{
            // Because TextUtils.isEmpty is true for null, this condition holds only when
            // selectedid is null.
            if(selectedid==null && TextUtils.isEmpty(selectedid)){
                Toasty.warning(getActivity(),"Silahkan pilih opsi yang tersedia terlebih dulu",Toast.LENGTH_LONG).show();
            }else{
                // Starting the confirmation screen is skipped if the dialog is no longer visible
                // or its activity is gone or destroyed, so a late click does nothing.
                if(isVisible()){
                if(getActivity()!=null){
                    if(!getActivity().isDestroyed()){
                        Intent intent = new Intent(getActivity(), KonfirmasiTranskasiSingle.class);
                        intent.putExtra("id_barang", selectedid);
                        // Quantity is always sent as the string "1", the typed value travels as
                        // the note, and the extra-notes field is an empty JSON object.
                        intent.putExtra("jumlah_item", "1");
                        intent.putExtra("catatan", txt_digital_edit.getText().toString());
                        intent.putExtra("catatan_tambahan", "{}");
                        startActivity(intent);
                    }
                }
                }
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Closing the dialog also ends a KostumPage host, so the dialog and the page that opened
        // it leave together.
        if(getActivity()!=null){
            if(getActivity() instanceof KostumPage){
                ((KostumPage)(getActivity())).closeKostumPageActivity();
            }
        }
    }

    /**
     * Background colour of the display section; setAdapter must have run first, since
     * list_tampilan is only assigned there.
     */
    public String getWarnaBack(){
        return list_tampilan.getWarna_background();
    }
}
