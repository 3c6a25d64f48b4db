/*
 * Builds a sales receipt for a transaction in one of two forms: a JPEG drawn on a canvas and
 * opened in an image viewer, or ESC/POS markup sent to a Bluetooth printer, while this progress
 * dialog shows each stage. The image flow is a chain of callbacks. startPrinting asks for the shop
 * icon (request ID 1), and onTaskCompleted then loads templates in two requests (IDs 2 and 3).
 * step1Detect picks a template, step2DownloadImage lists image sources, and DownloadFilesTask
 * loads them off the main thread before handing over to step3BuildImage or getAsyncEscPosPrinter.
 * startPrinterBluetooth skips the requests and enters at step2DownloadImage with one given
 * template. The stages share list_setting, position_selected, list_of_bitmaps and tipe_print, and
 * setDataPrinting must run before either entry point because they read activity and dataPrinting.
 */
package co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.PRINTING;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.URLUtil;
import android.widget.Toast;

import co.dradevo.AKUN.CHAT.ImageViewerActivity;
import co.dradevo.AsyncTaskCompleteListener;
import co.dradevo.GueUtils;
import co.dradevo.HttpRequesterNew;
import co.dradevo.R;
import co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.DRAWRECEIPT.ReceiptBuilder;
import co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.PRINTING.BLUETOOTH.async.AsyncBluetoothEscPosPrint;
import co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.PRINTING.BLUETOOTH.async.AsyncEscPosPrint;
import co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.PRINTING.BLUETOOTH.async.AsyncEscPosPrinter;
import co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.PRINTING.BLUETOOTH.textparser.PrinterTextParserImg;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogPrintStruk extends ProgressDialog implements AsyncTaskCompleteListener {
    /**
     * Used for resource strings, HTTP requests, toasts, the cache directory and starting the
     * viewer; only setDataPrinting assigns it.
     */
    Activity activity;
    /**
     * 0 draws the receipt as an image and 1 builds ESC/POS text for Bluetooth; only
     * startPrinterBluetooth sets 1, and the value also picks the QR image size in
     * step2DownloadImage.
     */
    private int tipe_print = 0;
    DataPrinting dataPrinting;
    /**
     * Bitmaps in the order step2DownloadImage listed their sources, with null where loading
     * failed; both builders read them with a running index, so this order must follow the GAMBAR
     * and QR_CODE entries of the template being drawn.
     */
    ArrayList<Bitmap> list_of_bitmaps;
    /**
     * In the download flow, index 0 is the "Auto detect" entry built from a name only, followed by
     * the templates of reply 2 and then reply 3; in the Bluetooth flow it holds just the template
     * passed in.
     */
    ArrayList<StrukTemplateFinal> list_setting;
    /**
     * Used for GAMBAR entries whose text is "icon" when the transaction has no local image path,
     * and forwarded to the viewer.
     */
    String url_icon = null;
    /**
     * Index into list_setting of the template that step2DownloadImage and step3BuildImage use.
     */
    int position_selected;
    /**
     * Maps the keys voucher, pln, pulsa and other to a list position (below 4) or a template id,
     * as read by posisiSelectedAutoDetect.
     */
    JSONObject data_config_auto_detect = null;

    public DialogPrintStruk(Context context) {
        super(context);
    }

    /**
     * Must be called before startPrinting or startPrinterBluetooth, since every later stage reads
     * activity and dataPrinting.
     */
    public void setDataPrinting(Activity activity, DataPrinting dataPrinting) {
        this.activity = activity;
        this.dataPrinting = dataPrinting;
    }

    public void setUrl_icon(String url_icon) {
        this.url_icon = url_icon;
    }

    public void startPrinting() {
        setMessage("Mendownload icon...");
        HashMap<String, String> postData = new HashMap<>();
        // Sent with ID 1 and this dialog as listener, so the reply comes back through
        // onTaskCompleted under that ID.
        postData.put("url", activity.getString(R.string.endpoint) + "riwayat_transaksi/get_icon.php");
        new HttpRequesterNew(activity, postData, 1, this);
    }

    public void getTemplate() {
        setMessage("Mendownload template struk...");
        HashMap<String, String> xhr = new HashMap<>();
        // Request ID 2 reads templates from a fixed storage location rather than the endpoint; its
        // reply goes through olahData like the ID 3 reply.
        xhr.put("url", activity.getString(R.string.template_struk_url));
        new HttpRequesterNew(activity, xhr, 2, this);
    }

    private void getTemplate2() {
        HashMap<String, String> postData = new HashMap<>();
        // Request ID 3 fetches the second template set, whose entries are appended after those
        // from ID 2.
        postData.put("url", activity.getString(R.string.endpoint) + "riwayat_transaksi/get_template_struk.php");
        new HttpRequesterNew(activity, postData, 3, this);
    }

    @Override
    public void onTaskCompleted(String response, int ID) {
        // ID 1: the chain goes on to getTemplate only when the reply has a url key; a missing key
        // ends it silently, and unparsable JSON shows an error and closes the dialog.
        if (ID == 1) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("url")) {
                    url_icon = jsonObject.optString("url");
                    getTemplate();
                }
            } catch (Exception e) {
                Toasty.error(activity, "Gagal mengolah data, silahkan coba kembali", Toast.LENGTH_LONG).show();
                dismiss();
            }
        } else if (ID == 2) {
            try {
                // An empty config makes posisiSelectedAutoDetect read 0 for every category unless
                // a later reply carries a config object.
                data_config_auto_detect = new JSONObject();
                list_setting = new ArrayList<>();
                // This entry at index 0 shifts every fetched template up by one, which step1Detect
                // allows for when it turns config positions into indexes.
                list_setting.add(new StrukTemplateFinal("Auto detect"));
                // olahData also returns true for a reply whose status is not "ok", so an empty
                // first set still moves on to ID 3.
                if (olahData(response))
                    getTemplate2();
                else {
                    Toasty.error(activity, "Gagal mengolah data struk", Toast.LENGTH_LONG).show();
                    dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ID == 3) {
            // ID 3: a false result from olahData shows an error and closes the dialog.
            if (olahData(response)) {
                // Checked only now because the tagging loop and step1Detect both read the
                // transaction list.
                if (dataPrinting == null) {
                    Toasty.error(activity, "Gagal mengolah data, silahkan coba kembali", Toast.LENGTH_LONG).show();
                    dismiss();
                    return;
                }

                // Index 0 is the auto-detect entry, so more than three entries means at least
                // three loaded templates; with fewer, an error toast is shown and the dialog is
                // dismissed.
                if (list_setting.size() > 3) {
                    // Each item is tagged from its upper-cased product name, for example "token
                    // pln 50k" becomes PLN; step1Detect and the SN line in the transaction block
                    // read this tag.
                    for (int i = 0; i < dataPrinting.getObjectDataTransaksis().size(); i++) {
                        dataPrinting.getObjectDataTransaksis().get(i).setAutoDetectPrint(getTipeAutoDetect(dataPrinting.getObjectDataTransaksis().get(i).getNama_produk().toUpperCase()));
                    }
                    step1Detect();
                } else {
                    Toasty.error(activity, "Gagal mengolah data struk", Toast.LENGTH_LONG).show();
                    dismiss();
                }
            } else {
                Toasty.error(activity, "Gagal mengolah data struk", Toast.LENGTH_LONG).show();
                dismiss();
            }
        }
    }

    private void step1Detect() {
        // A single item chooses its template by category; with several items every item is forced
        // to STANDART and index 1 is used, which is the first fetched template.
        if (dataPrinting.getObjectDataTransaksis().size() == 1) {
            AutoDetectPrint auto_pos = dataPrinting.getObjectDataTransaksis().get(0).getAutoDetectPrint();

            int pos = 0;
            // Each category is looked up under its own config key: VOUCHER as voucher, PLN as pln,
            // PULSA as pulsa and STANDART as other.
            switch (auto_pos) {
                case VOUCHER:
                    pos = posisiSelectedAutoDetect(list_setting, "voucher");
                    break;
                case PLN:
                    pos = posisiSelectedAutoDetect(list_setting, "pln");
                    break;
                case PULSA:
                    pos = posisiSelectedAutoDetect(list_setting, "pulsa");
                    break;
                case STANDART:
                    pos = posisiSelectedAutoDetect(list_setting, "other");
                    position_selected = pos;
                    break;
            }

            // Results below 4 are treated as positions that do not count the auto-detect entry and
            // are shifted by one; results of 4 or more are used as they are. For example, config
            // pln=2 gives index 3, and an id matching the entry at index 2 or 6 gives 2 or 6.
            if (pos < 4)
                position_selected = pos + 1;
            else
                position_selected = pos;

        } else {
            for (int i = 0; i < dataPrinting.getObjectDataTransaksis().size(); i++) {
                dataPrinting.getObjectDataTransaksis().get(i).setAutoDetectPrint(AutoDetectPrint.STANDART);
            }

            position_selected = 1;
        }
        // The single-item and multi-item branches both end here, with position_selected set.
        step2DownloadImage();
    }

    private boolean olahData(String response) {
        // A config object, when present, replaces data_config_auto_detect with the JSON parsed
        // from its data_template string before the status is checked. The method returns false if
        // anything throws, including a bad config, or if the status is ok but there is no data
        // array.
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("config") && jsonObject.optJSONObject("config") != null) {
                data_config_auto_detect = new JSONObject(jsonObject.optJSONObject("config").optString("data_template"));
            }
            if (jsonObject.optString("status").equals("ok")) {
                if (jsonObject.has("data")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject data = jsonArray.getJSONObject(i);
                        // data_template is itself a JSON string handled by parseObject.
                        // id_template defaults to null, so such entries never match an id in
                        // posisiSelectedAutoDetect.
                        list_setting.add(new StrukTemplateFinal(data.optString("nama_template"), parseObject(data.optString("data_template")), data.optString("id_template", null)));
                    }
                    return true;
                } else
                    return false;
            } else {
                // A non-ok status counts as handled: no templates are added, but the caller still
                // goes on.
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    private ArrayList<TemplateStruk> parseObject(String dataTemplate) {
        // A single malformed element makes the whole call return null instead of a partial list.
        try {
            ArrayList<TemplateStruk> arrayList = new ArrayList<>();

            JSONArray jsonArray = new JSONArray(dataTemplate);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // An unknown tipe, or a missing one (optString gives ""), falls to the default
                // case and becomes TEKS_BEBAS.
                TemplateStruk templateStruk = new TemplateStruk(getTemplateTipebyString(object.optString("tipe")));
                if (object.has("text"))
                    templateStruk.setText(object.optString("text"));
                if (object.has("judul")) {
                    templateStruk.setJudul(object.optString("judul"));
                }
                // opsi selects the value source in getOpsiText: 0 to 5 there, while 6 and 7 are
                // handled by the builders.
                if (object.has("opsi")) templateStruk.setPilihan_opsi(object.optInt("opsi"));

                if (object.has("style")) {
                    // Style is applied only when it is a JSON object; bold and underline default
                    // to false, and alignment and font_size are set only when present.
                    if (object.get("style") instanceof JSONObject) {
                        JSONObject style = object.getJSONObject("style");
                        templateStruk.setBold(style.optBoolean("bold", false));
                        templateStruk.setUnderline(style.optBoolean("underline", false));

                        if (style.has("alignment")) templateStruk.setAlignments(style.optString("alignment"));
                        if (style.has("font_size")) templateStruk.setFont_size(style.optString("font_size"));
                    }
                }

                arrayList.add(templateStruk);
            }
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void step2DownloadImage() {
        // A fresh list for every run; DownloadFilesTask appends to it from its background thread.
        list_of_bitmaps = new ArrayList<>();
        list_of_bitmaps.clear();

        ArrayList<String> images = new ArrayList<>();
        // Lists one source per image slot in template order, so the builders can read
        // list_of_bitmaps with a running index.
        for (TemplateStruk templateStruk : list_setting.get(position_selected).getTemplateStruks()) {
            if (activity != null) {
                if (templateStruk.getTipe_struk() == TemplateTipe.GAMBAR) {
                    // The "icon" slot prefers the transaction's local image path over the
                    // downloaded icon address.
                    if (templateStruk.getText().equals("icon")) {
                        if (dataPrinting.getUrl_gambar_local() != null) {
                            images.add(dataPrinting.getUrl_gambar_local());
                        } else
                            images.add(url_icon);
                    } else {
                        // Other GAMBAR entries carry their image location in judul.
                        images.add(templateStruk.getJudul());
                    }
                } else if (templateStruk.getTipe_struk() == TemplateTipe.QR_CODE && getOpsiText(templateStruk.getText(), templateStruk.getPilihan_opsi()) != null) {
                    if (tipe_print == 1) {
                        images.add("https://api.qrserver.com/v1/create-qr-code/?size=150x150&data=" + Uri.encode(getOpsiText(templateStruk.getText(), templateStruk.getPilihan_opsi())));
                    } else {
                        images.add("https://api.qrserver.com/v1/create-qr-code/?size=210x210&data=" + Uri.encode(getOpsiText(templateStruk.getText(), templateStruk.getPilihan_opsi())));
                    }
                }
            }
        }

        // Decoding runs in the background; rendering resumes in onPostExecute on the main thread.
        new DownloadFilesTask().execute(images);
    }

    /**
     * Loads each listed image in order into list_of_bitmaps, then passes control to the builder
     * chosen by tipe_print.
     */
    private class DownloadFilesTask extends AsyncTask<ArrayList<String>, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setMessage("Mendownload gambar...");
        }

        @Override
        protected Boolean doInBackground(ArrayList<String>... arrayLists) {
            for (int i = 0; i < arrayLists[0].size(); i++) {
                Bitmap bitmap = null;
                if (!arrayLists[0].get(i).startsWith("https://")) {
                    bitmap = BitmapFactory.decodeFile(new File(arrayLists[0].get(i)).getAbsolutePath());
                } else {
                    InputStream inputStream = null;
                    HttpURLConnection urlConnection = null;
                    try {
                        URL url = new URL(arrayLists[0].get(i));
                        urlConnection = (HttpURLConnection) url.openConnection();
                        inputStream = urlConnection.getInputStream();
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    } catch (Throwable ignored) {
                        // A failed download leaves this image's bitmap null, and the receipt is
                        // built without that image.
                    } finally {
                        // The connection and stream are released whatever the outcome, and errors
                        // while closing are ignored.
                        try {
                            if (urlConnection != null) {
                                urlConnection.disconnect();
                            }
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
                // Exactly one element per source, even when it is null, keeps indexes aligned with
                // the template's image slots.
                list_of_bitmaps.add(bitmap);
            }

            // Each iteration appends one element to the list created in step2DownloadImage, so
            // this is true once the loop completes.
            return list_of_bitmaps.size() == arrayLists[0].size();
        }

        @Override
        protected void onPostExecute(Boolean loaded) {
            super.onPostExecute(loaded);
            // If either builder throws past its own handling, the dialog is dismissed here.
            if (loaded) {
                try {
                    if (tipe_print == 0) {
                        step3BuildImage();
                    } else {
                        getAsyncEscPosPrinter();
                    }
                } catch (Exception ignored) {
                    dismiss();
                }
            }
        }
    }

    private void step3BuildImage() {
        // Draws the selected template with ReceiptBuilder at a width of 1080, saves the result as
        // a JPEG in the external cache directory, and opens ImageViewerActivity with the file and
        // the print data.
        setMessage("Memproses gambar...");
        ReceiptBuilder receipt = new ReceiptBuilder(1080);
        receipt.setMargin(60, 50);
        try {
            int indexGambar = 0;
            receipt.setColor(Color.BLACK);
            for (TemplateStruk templateStruk : list_setting.get(position_selected).getTemplateStruks()) {
                // The text size goes back to 50 at the start of every entry, so a big font or a
                // smaller note size never carries over to the next entry.
                receipt.setTextSize(50);
                if (templateStruk.getTipe_struk() == TemplateTipe.GAMBAR || templateStruk.getTipe_struk() == TemplateTipe.QR_CODE) {
                    receipt.setAlign(Paint.Align.CENTER);
                    // Takes the next bitmap in download order; each GAMBAR or QR_CODE entry
                    // advances indexGambar by one.
                    receipt.addImage(list_of_bitmaps.get(indexGambar));
                    receipt.setAlign(Paint.Align.LEFT);
                    receipt.addBlankSpace(10);
                    receipt.addParagraph();

                    indexGambar += 1;
                } else if (templateStruk.getTipe_struk() == TemplateTipe.TEKS_BEBAS) {
                    receipt.setAlign(getAligmentImage(templateStruk.getAlignments()));
                    // A font_size of "big" draws at 80; any other value stays at 50.
                    if (templateStruk.getFont_size().equals("big")) {
                        receipt.setTextSize(80);
                    }
                    receipt.addText(templateStruk.getText());
                    receipt.setAlign(Paint.Align.LEFT);
                    receipt.addParagraph();
                } else if (templateStruk.getTipe_struk() == TemplateTipe.GARIS_DATAR) {
                    receipt.addBlankSpace(5);
                    receipt.addLine();
                    receipt.addBlankSpace(5);
                } else if (templateStruk.getTipe_struk() == TemplateTipe.JUDUL_DAN_TEKS && getOpsiText(templateStruk.getText(), templateStruk.getPilihan_opsi()) != null) {
                    receipt.setAlign(Paint.Align.LEFT);
                    // The title goes on the left and the value is drawn right-aligned after it.
                    receipt.addText(templateStruk.getJudul(), false);

                    receipt.setAlign(Paint.Align.RIGHT);
                    String text = getOpsiText(templateStruk.getText(), templateStruk.getPilihan_opsi());

                    // Long serial numbers (option 3, over 20 characters, not a web address) are
                    // split over two lines by getTeksSplit; for example "ABCDEFGHIJ=KLMNOPQRSTUV"
                    // prints as "ABCDEFGHIJ" and "KLMNOPQRSTUV". When no split is possible the
                    // text prints whole.
                    if (templateStruk.getPilihan_opsi() == 3 && text.length() > 20 && !URLUtil.isNetworkUrl(text)) {
                        String[] parts = getTeksSplit(text);
                        if (parts != null && parts.length == 2) {
                            receipt.addText(parts[0]);
                            receipt.addParagraph();
                            receipt.addText(parts[1]);
                        } else
                            receipt.addText(text);
                    } else
                        receipt.addText(text);

                    receipt.setAlign(Paint.Align.LEFT);
                    receipt.addParagraph();
                } else if (templateStruk.getTipe_struk() == TemplateTipe.JUDUL_DAN_TEKS && templateStruk.getPilihan_opsi() == 7) {
                    receipt.addBlankSpace(5);
                    receipt.setAlign(Paint.Align.CENTER);
                    // Option 7 prints the store name centered between blank space and a new
                    // paragraph.
                    receipt.addText(dataPrinting.getNama_toko(), true);
                    receipt.setAlign(Paint.Align.LEFT);
                    receipt.addParagraph();
                } else if (templateStruk.getTipe_struk() == TemplateTipe.JUDUL_DAN_TEKS && templateStruk.getPilihan_opsi() == 6) {
                    // Option 6 lists inquiry details, and only when there is a single item that
                    // has inquiry JSON.
                    if (dataPrinting.getObjectDataTransaksis().size() == 1 && dataPrinting.getObjectDataTransaksis().get(0).getList_inquery() != null) {
                        JSONObject jsonObject = new JSONObject(dataPrinting.getObjectDataTransaksis().get(0).getList_inquery());
                        Iterator<String> keys = jsonObject.keys();

                        receipt.addParagraph();

                        int shown = 0;
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (jsonObject.get(key) instanceof String || jsonObject.get(key) instanceof Integer) {
                                // At most five String or Integer values are printed, in the parsed
                                // object's key order; nested objects and other types are skipped.
                                if (shown < 5) {
                                    receipt.setAlign(Paint.Align.LEFT);
                                    // The key is capitalized, then "Name" becomes "Nama" and
                                    // underscores become spaces; for example "name" shows as
                                    // "Nama" and "meter_id" as "Meter id".
                                    receipt.addText((key.substring(0, 1).toUpperCase() + key.substring(1)).replace("Name", "Nama").replace("_", " "), false);
                                    receipt.setAlign(Paint.Align.RIGHT);
                                    receipt.addText(jsonObject.optString(key));
                                    shown += 1;
                                }
                            }
                        }

                        receipt.addParagraph();
                    }
                } else if (templateStruk.getTipe_struk() == TemplateTipe.BARIS_BARU) {
                    receipt.addParagraph();
                } else if (templateStruk.getTipe_struk() == TemplateTipe.TRANSAKSI) {
                    // The transaction block draws each item, then the totals, between separator
                    // lines.
                    receipt.addBlankSpace(5);
                    receipt.addLine();
                    receipt.addParagraph();

                    for (ObjectDataTransaksi objectDataTransaksi : dataPrinting.getObjectDataTransaksis()) {
                        String nama_produk = objectDataTransaksi.getNama_produk();
                        // Names longer than 25 characters are cut, so a 30-character name prints
                        // as its first 25 characters followed by "...".
                        if (objectDataTransaksi.getNama_produk().length() > 25) {
                            nama_produk = objectDataTransaksi.getNama_produk().substring(0, 25) + "...";
                        }
                        receipt.setAlign(Paint.Align.LEFT);
                        // A quantity of exactly "1" is left out; any other quantity prints as "2 x
                        // name".
                        if (objectDataTransaksi.getJumlah_produk().equals("1")) {
                            receipt.addText(nama_produk, false);
                        } else
                            receipt.addText(objectDataTransaksi.getJumlah_produk() + " x " + nama_produk, false);

                        receipt.setAlign(Paint.Align.RIGHT);
                        receipt.addText(GueUtils.getAngkaHarga(String.valueOf(objectDataTransaksi.getHarga_produk())));
                        receipt.setAlign(Paint.Align.LEFT);

                        // Notes that are empty or "-" are skipped; notes of 32 characters or more
                        // drop to size 35 to fit the width.
                        if (!objectDataTransaksi.getNote().equals("") && !objectDataTransaksi.getNote().equals("-")) {
                            receipt.addParagraph();
                            if (objectDataTransaksi.getNote().length() < 32) {
                                receipt.addText("  + Note : " + objectDataTransaksi.getNote());
                            } else {
                                receipt.setTextSize(35);
                                receipt.addText("  + Note : " + objectDataTransaksi.getNote());
                                receipt.setTextSize(50);
                            }
                        }

                        if (!objectDataTransaksi.getVarian().equals("") && !objectDataTransaksi.getVarian().equals("-")) {
                            receipt.addParagraph();
                            // Short variants print on one line; longer ones use size 38, and when
                            // they contain line breaks each part gets its own paragraph under a
                            // bold label.
                            if (objectDataTransaksi.getVarian().length() < 32) {
                                receipt.addText("  + Varian : " + objectDataTransaksi.getVarian());
                            } else {
                                receipt.setTextSize(38);
                                try {
                                    String[] lines = objectDataTransaksi.getVarian().split("\n");
                                    if (lines.length > 1) {

                                        receipt.addText(" + Varian : ", true);
                                        for (String s : lines) {
                                            receipt.addText(s);
                                            receipt.addParagraph();
                                        }
                                    } else {
                                        receipt.addText("  + Varian : " + objectDataTransaksi.getVarian());
                                    }
                                } catch (PatternSyntaxException ignored) {
                                }
                                receipt.setTextSize(50);
                            }
                        }

                        // The SN line appears for every item of a multi-item order, but for a
                        // single item only when it was tagged STANDART, and only when the serial
                        // is not empty or "-".
                        if ((dataPrinting.getObjectDataTransaksis().size() > 1 || objectDataTransaksi.getAutoDetectPrint() == AutoDetectPrint.STANDART) && !objectDataTransaksi.getResi().equals("") && !objectDataTransaksi.getResi().equals("-")) {
                            receipt.addParagraph();
                            receipt.addText("  + SN : " + objectDataTransaksi.getResi());
                        }

                        receipt.addParagraph();
                    }

                    receipt.addLine();
                    receipt.addParagraph();
                    receipt.addBlankSpace(10);

                    receipt.setAlign(Paint.Align.CENTER);
                    receipt.addText("    Sub total : ", false);
                    receipt.setAlign(Paint.Align.RIGHT);
                    receipt.addText(dataPrinting.getTotal_produk());
                    receipt.setAlign(Paint.Align.LEFT);

                    // These checks compare formatted strings, so the ongkir and kode unik lines
                    // are hidden only when the text is exactly "Rp0", and the voucher line only
                    // when it is exactly "-Rp0".
                    if (!dataPrinting.getTotal_ongkir().equals("Rp0")) {
                        receipt.addParagraph();
                        receipt.setAlign(Paint.Align.CENTER);
                        receipt.addText("    Total Ongkir : ", false);
                        receipt.setAlign(Paint.Align.RIGHT);
                        receipt.addText(dataPrinting.getTotal_ongkir());
                        receipt.setAlign(Paint.Align.LEFT);
                    }

                    if (!dataPrinting.getKode_unik().equals("Rp0")) {
                        receipt.addParagraph();
                        receipt.setAlign(Paint.Align.CENTER);
                        receipt.addText("    Kode Unik : ", false);
                        receipt.setAlign(Paint.Align.RIGHT);
                        receipt.addText(dataPrinting.getKode_unik());
                        receipt.setAlign(Paint.Align.LEFT);
                    }

                    if (!dataPrinting.getText_membership().equals("")) {
                        receipt.addParagraph();
                        receipt.setAlign(Paint.Align.LEFT);
                        receipt.addText("Membership : ", false);
                        receipt.setAlign(Paint.Align.RIGHT);
                        try {
                            // Each line of the membership text is drawn right-aligned on its own
                            // paragraph.
                            String[] lines = dataPrinting.getText_membership().split("\n");
                            for (String s : lines) {
                                receipt.addText(s);
                                receipt.setAlign(Paint.Align.RIGHT);
                                receipt.addParagraph();
                            }
                        } catch (PatternSyntaxException ignored) {
                        }
                    }

                    if (!dataPrinting.getVoucher().equals("-Rp0")) {
                        receipt.addParagraph();
                        receipt.setAlign(Paint.Align.CENTER);
                        receipt.addText("    Voucher : ", false);
                        receipt.setAlign(Paint.Align.RIGHT);
                        receipt.addText(dataPrinting.getVoucher());
                        receipt.setAlign(Paint.Align.LEFT);
                    }

                    receipt.addParagraph();
                    receipt.addBlankSpace(5);
                    receipt.addLine();
                    receipt.addParagraph();
                    receipt.setAlign(Paint.Align.CENTER);
                    receipt.addText("Total : ", false);
                    receipt.setAlign(Paint.Align.RIGHT);
                    receipt.addText(dataPrinting.getTotal_bayar());
                    receipt.addParagraph();

                    receipt.addBlankSpace(5);
                    receipt.addLine();

                    receipt.setAlign(Paint.Align.LEFT);
                    receipt.addParagraph();
                }
            }

            try {
                // The directory is created if missing, then the built bitmap is written at full
                // JPEG quality.
                File mDirectory = activity.getExternalCacheDir();
                if (!mDirectory.exists())
                    mDirectory.mkdir();

                // A random file name means each print writes a new file; nothing here deletes old
                // ones.
                File mSaveFile = new File(mDirectory, GueUtils.randomNumber() + ".jpg");
                FileOutputStream fOut = new FileOutputStream(mSaveFile);
                receipt.build().compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                fOut.close();

                // The bitmaps are no longer needed once the receipt bitmap has been built.
                list_of_bitmaps.clear();

                Intent intent = new Intent(activity, ImageViewerActivity.class);
                intent.putExtra("url", mSaveFile.getPath());
                intent.putExtra("title", "INV#" + dataPrinting.getNomor_pembayaran());
                intent.putExtra("isstruk", true);
                // The chosen template, the transaction data and the icon address go to the viewer
                // along with the file path.
                intent.putExtra("template_data", list_setting.get(position_selected));
                intent.putExtra("data_printing", dataPrinting);
                intent.putExtra("url_icon", url_icon);

                activity.startActivity(intent);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The dialog is dismissed after a successful save or a caught file error; any other
            // exception shows an error and dismisses it too.
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            Toasty.error(activity, "Gagal memproses gambar struk", Toast.LENGTH_LONG).show();
            dismiss();
        }
    }

    @Override
    public void onTimeOut() {

    }

    private Paint.Align getAligmentImage(String alignments) {
        // Only an exact "left" or "right" matches; any other value, including "center" or other
        // casing, centers the text.
        if (alignments.equals("left")) {
            return Paint.Align.LEFT;
        } else if (alignments.equals("right")) {
            return Paint.Align.RIGHT;
        } else {
            return Paint.Align.CENTER;
        }
    }

    private TemplateTipe getTemplateTipebyString(String tipe) {
        switch (tipe) {
            // default shares the TEKS_BEBAS case, so unknown type names become free text.
            default:
            case "TEKS_BEBAS":
                return TemplateTipe.TEKS_BEBAS;
            case "BARIS_BARU":
                return TemplateTipe.BARIS_BARU;
            case "GAMBAR":
                return TemplateTipe.GAMBAR;
            case "JUDUL_DAN_TEKS":
                return TemplateTipe.JUDUL_DAN_TEKS;
            case "GARIS_DATAR":
                return TemplateTipe.GARIS_DATAR;
            case "TRANSAKSI":
                return TemplateTipe.TRANSAKSI;
            case "QR_CODE":
                return TemplateTipe.QR_CODE;
        }
    }

    private String getOpsiText(String text, Integer pilihan_opsi) {
        // Gives the value for a title-and-text entry: 0 is a link built from the payment number, 1
        // is "#" plus that number, 2 joins notes, 3 joins serials, 4 is the date and 5 is the
        // template's own text. Other options, or option 5 with null text, return null.
        switch (pilihan_opsi) {
            case 0:
                return "https://link.example/b/" + dataPrinting.getNomor_pembayaran();
            case 1:
                return "#" + dataPrinting.getNomor_pembayaran();
            case 2:
                if (dataPrinting.getObjectDataTransaksis().size() > 1) {
                    // With several items, the notes are numbered and joined; for example notes
                    // "pedas" and "-" give "(1)pedas. (2)-. ".
                    int nomo = 1;
                    String notes = "";
                    for (ObjectDataTransaksi objectDataTransaksi : dataPrinting.getObjectDataTransaksis()) {
                        notes += "(" + nomo + ")" + objectDataTransaksi.getNote() + ". ";
                        nomo += 1;
                    }
                    return notes;
                } else
                    return dataPrinting.getObjectDataTransaksis().get(0).getNote();
            case 3:
                if (dataPrinting.getObjectDataTransaksis().size() > 1) {
                    int nomo = 1;
                    String notes = "";
                    for (ObjectDataTransaksi objectDataTransaksi : dataPrinting.getObjectDataTransaksis()) {
                        notes += "(" + nomo + ")" + objectDataTransaksi.getResi() + ". ";
                        nomo += 1;
                    }
                    return notes;
                } else
                    return dataPrinting.getObjectDataTransaksis().get(0).getResi();
            case 4:
                return dataPrinting.getTanggal_transaksi();
            case 5:
                if (text != null) return text;
        }
        return null;
    }

    private AutoDetectPrint getTipeAutoDetect(String value) {

        // Checks run in order, so a name containing both "PLN" and "VOUCHER" counts as PLN; every
        // match is a plain substring test on the upper-cased name.
        if (value.contains("PLN") || value.contains("LISTRIK")) {
            return AutoDetectPrint.PLN;
        } else if (value.contains("PULSA") || value.contains("TELKOMSEL") || value.contains("XL") || value.contains("THREE")
                || value.contains("INDOSAT") || value.contains("PAKET DATA") || value.contains("TSEL") || value.contains("TRI")
                || value.contains("AXIS") || value.contains("INTERNET")) {
            return AutoDetectPrint.PULSA;
        } else if (value.contains("VOUCHER") || value.contains("GAME") || value.contains("FREE FIRE") || value.contains("MOBILE LEGEND")
                || value.contains("STEAM") || value.contains("MONEY") || value.contains("TOPUP") || value.contains("HIGGS") ||
                value.contains("ARENA") || value.contains("UNIPIN") || value.contains("PUBG")) {
            return AutoDetectPrint.VOUCHER;
        } else {
            return AutoDetectPrint.STANDART;
        }
    }

    private String[] getTeksSplit(String text) {
        // The split is tried on "/" first, then "=", each into at most two parts. Otherwise spaces
        // split at most four ways: "AA BB CC DD EE" gives "AA BB" and "CC DD EE", and two words
        // stay as they are. A text with none of these returns null.
        if (text.contains("/")) {
            return text.split("/", 2);
        } else if (text.contains("=")) {
            return text.split("=", 2);
        } else if (text.contains(" ")) {
            String[] words = text.split(" ", 4);
            String[] newStr = null;
            if (words.length == 4) {
                newStr = new String[]{words[0] + " " + words[1], words[2] + " " + words[3]};
            } else if (words.length == 3) {
                newStr = new String[]{words[0] + " " + words[1], words[2]};
            } else if (words.length == 2) {
                newStr = words;
            }
            return newStr;
        }

        return null;
    }

    private String getTransaksiStringBuilder() {
        // Builds the transaction block as ESC/POS markup, where [L], [C] and [R] set alignment and
        // <b> sets bold.
        String text = "";

        text += "[C]-------------------------------\n";
        for (ObjectDataTransaksi objectDataTransaksi : dataPrinting.getObjectDataTransaksis()) {
            String nama_produk = objectDataTransaksi.getNama_produk();
            // Names are cut at 15 characters here, and the quantity is always printed as "Nx".
            if (objectDataTransaksi.getNama_produk().length() > 15) {
                nama_produk = objectDataTransaksi.getNama_produk().substring(0, 15) + "...";
            }
            text += "[L]" + objectDataTransaksi.getJumlah_produk();
            text += "x";
            text += " <b>" + nama_produk + "</b>";
            text += " [R]" + GueUtils.getAngkaHarga(String.valueOf(objectDataTransaksi.getHarga_produk()));

            if (!objectDataTransaksi.getNote().equals("") && !objectDataTransaksi.getNote().equals("-")) {
                text += "\n";
                text += "[L]  + Note : " + objectDataTransaksi.getNote();
            }

            if (!objectDataTransaksi.getVarian().equals("") && !objectDataTransaksi.getVarian().equals("-")) {
                text += "\n";
                text += "[L]  + Varian : " + objectDataTransaksi.getVarian();
            }

            if ((dataPrinting.getObjectDataTransaksis().size() > 1 || objectDataTransaksi.getAutoDetectPrint() == AutoDetectPrint.STANDART) && !objectDataTransaksi.getResi().equals("") && !objectDataTransaksi.getResi().equals("-")) {
                text += "\n";
                text += "[L]  + SN : " + objectDataTransaksi.getResi();
            }

            text += "\n";
        }
        text += "[C]-------------------------------\n";

        text += "[R]Sub total : [R]" + dataPrinting.getTotal_produk();

        if (!dataPrinting.getTotal_ongkir().equals("Rp0")) {
            text += "\n";
            text += "[R]Ongkir : [R]" + dataPrinting.getTotal_ongkir();
        }

        if (!dataPrinting.getText_membership().equals("")) {
            text += "\n";
            text += "[L]Membership : \n" + dataPrinting.getText_membership();
        }

        // Unlike the image version, kode unik and voucher are also hidden when their text is
        // empty.
        if (!dataPrinting.getKode_unik().equals("") && !dataPrinting.getKode_unik().equals("Rp0")) {
            text += "\n";
            text += "[R]Kode Unik : [R]" + dataPrinting.getKode_unik();
        }

        if (!dataPrinting.getVoucher().equals("") && !dataPrinting.getVoucher().equals("-Rp0")) {
            text += "\n";
            text += "[R]Voucher : [R]" + dataPrinting.getVoucher();
        }

        text += "\n[C]-------------------------------\n";
        text += "[R]Total : [R]<b>" + dataPrinting.getTotal_bayar() + "</b>\n";

        return text;
    }

    private String getAlignment(String alignment) {
        // Uses the first letter, upper-cased, as the alignment tag, so "left" becomes "[L]" and
        // "center" becomes "[C]"; an empty string throws StringIndexOutOfBoundsException.
        return "[" + alignment.toUpperCase().charAt(0) + "]";
    }

    private String getStyle(TemplateStruk templateStruk, boolean closing) {
        // Opening mode emits the font size tag, then bold and underline tags as set; closing mode
        // emits the closing tags in that same order, each followed by a newline.
        String text = "";

        text += closing ? "</font>\n" : "<font size='" + templateStruk.getFont_size() + "'>";
        if (templateStruk.getBold()) {
            text += closing ? "</b>\n" : "<b>";
        }

        if (templateStruk.getUnderline()) {
            text += closing ? "</u>\n" : "<u>";
        }
        return text;
    }

    private String getJudulTeksBuilder(TemplateStruk templateStruk) {
        // Produces "[L]Title: " followed by the styled value from getOpsiText.
        String text = "[L]" + templateStruk.getJudul() + ": ";
        text += getStyle(templateStruk, false) + getOpsiText(templateStruk.getText(), templateStruk.getPilihan_opsi()) + getStyle(templateStruk, true);

        return text;
    }

    private String getPascabayarText(String key, String text) {
        // One left-aligned "key: value" line for an inquiry detail.
        return "[L]" + key + ": " + text + "\n";
    }

    public void startPrinterBluetooth(StrukTemplateFinal value) {
        // Replaces the template list with only the given one. step2DownloadImage reads
        // list_setting.get(position_selected), so position_selected must still be 0, as it is on
        // an instance where step1Detect never ran.
        tipe_print = 1;
        list_setting = new ArrayList<>();
        list_setting.add(value);
        step2DownloadImage();
    }

    public void getAsyncEscPosPrinter() {
        AsyncEscPosPrinter printer = new AsyncEscPosPrinter(null, 203, 48f, 32);
        // Builds markup from list_setting.get(0) with the same entry types as step3BuildImage,
        // reading list_of_bitmaps in the same order.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            int indexGambar = 0;
            for (TemplateStruk templateStruk : list_setting.get(0).getTemplateStruks()) {
                if (templateStruk.getTipe_struk() == TemplateTipe.GAMBAR || templateStruk.getTipe_struk() == TemplateTipe.QR_CODE) {
                    stringBuilder.append("[C]<img>");
                    // Each bitmap is converted to a hexadecimal string using this printer's
                    // settings and wrapped in img tags.
                    stringBuilder.append(PrinterTextParserImg.bitmapToHexadecimalString(printer, list_of_bitmaps.get(indexGambar)));
                    stringBuilder.append("</img>\n");

                    indexGambar += 1;
                } else if (templateStruk.getTipe_struk() == TemplateTipe.TEKS_BEBAS) {
                    stringBuilder.append(getAlignment(templateStruk.getAlignments()));
                    stringBuilder.append(getStyle(templateStruk, false));
                    stringBuilder.append(templateStruk.getText());
                    stringBuilder.append(getStyle(templateStruk, true));
                } else if (templateStruk.getTipe_struk() == TemplateTipe.BARIS_BARU) {
                    stringBuilder.append("[L]\n");
                } else if (templateStruk.getTipe_struk() == TemplateTipe.GARIS_DATAR) {
                    stringBuilder.append("[C]-------------------------------\n");
                } else if (templateStruk.getTipe_struk() == TemplateTipe.JUDUL_DAN_TEKS && getOpsiText(templateStruk.getText(), templateStruk.getPilihan_opsi()) != null) {
                    stringBuilder.append(getJudulTeksBuilder(templateStruk));
                } else if (templateStruk.getTipe_struk() == TemplateTipe.JUDUL_DAN_TEKS && templateStruk.getPilihan_opsi() == 7) {
                    stringBuilder.append("[C]" + dataPrinting.getNama_toko() + "\n\n");
                } else if (templateStruk.getTipe_struk() == TemplateTipe.JUDUL_DAN_TEKS && templateStruk.getPilihan_opsi() == 6) {
                    if (dataPrinting.getObjectDataTransaksis().size() == 1 && dataPrinting.getObjectDataTransaksis().get(0).getList_inquery() != null) {
                        JSONObject jsonObject = new JSONObject(dataPrinting.getObjectDataTransaksis().get(0).getList_inquery());
                        Iterator<String> keys = jsonObject.keys();

                        int shown = 0;
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (jsonObject.get(key) instanceof String || jsonObject.get(key) instanceof Integer) {
                                if (shown < 5) {
                                    stringBuilder.append(getPascabayarText((key.substring(0, 1).toUpperCase() + key.substring(1)).replace("Name", "Nama").replace("_", " "), jsonObject.optString(key)));
                                    shown += 1;
                                }
                            }
                        }
                    }
                } else if (templateStruk.getTipe_struk() == TemplateTipe.TRANSAKSI) {
                    stringBuilder.append(getTransaksiStringBuilder());
                }
            }
        } catch (Exception ignored) {
            Toasty.error(activity, "Gagal mengolah data struk", Toast.LENGTH_LONG).show();
            dismiss();
            return;
        }

        // Any exception above shows an error and closes this dialog, and nothing is printed.
        // Whether the print succeeds or fails, this dialog closes; AsyncEscPosPrint shows the
        // outcome.
        new AsyncBluetoothEscPosPrint(
                activity,
                new AsyncEscPosPrint.OnPrintFinished() {
                    @Override
                    public void onError(AsyncEscPosPrinter asyncEscPosPrinter, int codeException) {
                        dismiss();
                    }

                    @Override
                    public void onSuccess(AsyncEscPosPrinter asyncEscPosPrinter) {
                        dismiss();
                    }
                }
        ).execute(printer.addTextToPrint(stringBuilder.toString()));
    }

    // Values below 4 are used as list positions, larger values are matched against template ids
    private int posisiSelectedAutoDetect(ArrayList<StrukTemplateFinal> templates, String key) {
        // A missing key, or an id that matches no entry, returns 0. The value is read as an int
        // for the threshold test and as a string for the id match, so config value 17 must equal
        // the template's id_template "17".
        int posisi_strukdata = 0;
        if (data_config_auto_detect.optInt(key, 0) < 4) {
            posisi_strukdata = data_config_auto_detect.optInt(key, 0);
        } else {
            for (int i = 0; i < templates.size(); i++) {
                if (data_config_auto_detect.optString(key, "0").equals(templates.get(i).getIdTemplate())) {
                    // i already counts the auto-detect entry, which step1Detect adds to results
                    // below 4, so a match there is given back one lower.
                    posisi_strukdata = i < 4 ? i - 1 : i;
                    break;
                }
            }
        }
        return posisi_strukdata;
    }
}
