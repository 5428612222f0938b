/*
 * Shows a dialog where the user writes a question to an expert, can attach files picked through
 * the system content picker, and submits it through AskAnExpertAPI. The arguments bundle supplies
 * the expert's name, speciality and image URL, the id and thread_id sent with the question, and a
 * "flag" that locks the title to a given value. Picked files are read fully into memory as
 * FileModel entries in file_array, which send_Question passes on with the title and question text.
 * The API reports back through onConnectionDone or onConnectionFailure, which toast, pass the
 * outcome to the hosting activity through onSend and dismiss the dialog.
 */
package de.quararo.msapp.googleplay.PopupFragments;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.quararo.msapp.googleplay.APIControllers.AskAnExpertAPI;
import de.quararo.msapp.googleplay.Models.FileModel;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.RoundedImageView;
import de.quararo.msapp.googleplay.Utilities.Utile;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class SendToExpert_Popup_Fragment extends DialogFragment implements AskAnExpertAPI.ExpertsAPIListener {

    private TextView header_title, fullName, speciality,attachment_cnt;
    private ImageView linkImg;
    private RoundedImageView img;
    private EditText title_edt_txt, question_edt_txt;
    private Button cancelBtn, submitBtn;
    private Bundle bundle;
    /**
     * Hosting activity, set in onAttach; it receives the send outcome in both API callbacks.
     */
    onSend mListener;
    /**
     * Null until the picker returns RESULT_OK, then replaced by a new list on every pick, so a
     * second pick drops the earlier attachments. It stays non-null after a pick even when no file
     * could be read.
     */
    ArrayList<FileModel> file_array;
    /**
     * Holds the current file's name, extension and bytes while each picked file is read; all three
     * are overwritten for every file.
     */
    String file_name;
    byte[] file_bytes;
    String type;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult.
     */
    private int RQS_open = 1;
    private AskAnExpertAPI expertAPI;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_ask_expert_popup, container, false);
        // Hides the title bar; Window.requestFeature has to run before the dialog's content is
        // added, which is why it is called here and not in onResume.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().setCanceledOnTouchOutside(false);
        // Kept as a field because the submit click handler and send_Question read it later; the
        // fragment must be created with arguments or the reads below fail.
        bundle = getArguments();
        setControls(v);
        return v;
    }

    private void setControls(View v) {

        header_title = (TextView) v.findViewById(R.id.header_title);
        fullName = (TextView) v.findViewById(R.id.expert_name);
        speciality = (TextView) v.findViewById(R.id.speciality_txt);
        img = (RoundedImageView) v.findViewById(R.id.img);
        linkImg = v.findViewById(R.id.link_img);
        attachment_cnt = v.findViewById(R.id.attachment_cnt);
        title_edt_txt = (EditText) v.findViewById(R.id.edt_txt_title);
        question_edt_txt = (EditText) v.findViewById(R.id.question_txt);
        cancelBtn = (Button) v.findViewById(R.id.cancel_btn);
        submitBtn = (Button) v.findViewById(R.id.submit_btn);
        header_title.setTypeface(MyApplication.merckFont);
        cancelBtn.setTypeface(MyApplication.merckFont);
        submitBtn.setTypeface(MyApplication.merckFont);
        fullName.setText(bundle.getString("name"));
        speciality.setText(bundle.getString("spec"));

        // With flag true the title field is disabled and prefilled from "title", and the submit
        // handler shows the question-only hint instead of the title-and-question hint.
        if (bundle.getBoolean("flag", false)) {
            title_edt_txt.setEnabled(false);
            title_edt_txt.setText(bundle.getString("title"));
        }
        setControlsListener();

        // Loads the expert photo into the rounded view, falling back to the avatar drawable on
        // error; both callbacks are empty.
        Picasso.with(getContext()).load(bundle.getString("imgUrl")).error(R.drawable.avatar).into(img, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
            }
        });

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Casts getActivity() rather than the activity parameter; a host that does not
            // implement onSend gets a ClassCastException with a readable message.
            mListener = (onSend) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onSend");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        // Sizes the dialog to 95% of the display width and 70% of its height, e.g. 1080x1920 gives
        // 1026x1344, centred on screen.
        int deviceHeight = display.getHeight();
        window.setLayout((int) (display.getWidth() * .95), (int) (deviceHeight * .7));
        window.setGravity(Gravity.CENTER);

    }

    private void setControlsListener() {

        linkImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share_Files();
            }

        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                close_Popup();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Submission needs both fields non-blank after trimming; the untrimmed text is
                // what gets sent.
                if (!title_edt_txt.getText().toString().trim().isEmpty() && !question_edt_txt.getText().toString().trim().isEmpty()) {
                    send_Question();
                } else if (bundle.getBoolean("flag", false)) {
                    Logging.Toast(getActivity(), getString(R.string.type_question_msg));
                } else {
                    Logging.Toast(getActivity(), getString(R.string.type_title_question_msg));
                }


            }
        });
    }

    private void close_Popup() {
        dismiss();
    }

    private void send_Question() {

        // A new API object is made per submit with this fragment as listener, so results arrive in
        // onConnectionDone or onConnectionFailure.
        expertAPI = new AskAnExpertAPI(getContext(), this);

        // The id is read as an int (0 if absent) and sent as a string; file_array is null when
        // nothing was picked.
        expertAPI.askExpert(String.valueOf(bundle.getInt("id")), title_edt_txt.getText().toString(), question_edt_txt.getText().toString(), bundle.getString("thread_id"),file_array);
    }

    private void share_Files() {

        // Returns without opening the picker when the storage permission check returns -1.
        if(Utile.checkDevicePermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)==-1) return;

        Intent intent = new Intent();
        // Accepts any MIME type and allows multi-select; the picked items come back in
        // onActivityResult under RQS_open.
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, RQS_open);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            String result = "inside onActivityResult() :: ";
            if (requestCode == RQS_open) {

                // A multi-select result arrives as ClipData; a single pick may come only through
                // getData, handled in the else branch.
                ClipData clipData = data.getClipData();

                file_array = new ArrayList<FileModel>();

                if (clipData != null) {

                    Logging.log("inside onActivityResult() :: If (clipData != null)....................");

                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        Uri uri = clipData.getItemAt(i).getUri();

                        // Queries the provider only to read the file's display name from the first
                        // row.
                        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);

                        /*
                         * Get the column index of the display name,
                         * move to the first row in the Cursor and read it.
                         */
                        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        cursor.moveToFirst();
                        file_name = cursor.getString(nameIndex);
                        cursor.close();

                        // If opening or reading the stream fails, the exception is only logged,
                        // and the file is not added.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Try-with-resources closes the stream whether reading succeeds or not.
                        try (InputStream inputStream = getActivity().getContentResolver().openInputStream(uri)) {
                            // get file extension
                            type = MimeTypeMap.getSingleton().getExtensionFromMimeType(getActivity().getContentResolver().getType(uri));
                            // Copies in 1 KB chunks until read returns -1, e.g. a 2500-byte file
                            // is read as 1024, 1024 and 452 bytes.
                            byte[] buf = new byte[1024];
                            int n;
                            while (-1 != (n = inputStream.read(buf)))
                                baos.write(buf, 0, n);
                            // The whole file is held in memory and stored in the FileModel
                            // together with its name and extension.
                            file_bytes = baos.toByteArray();
                            file_array.add(new FileModel(file_name, type, file_bytes));

                        } catch (Exception e) {
                            Logging.log("SendToExpert_Popup_Fragment  :: Exception ==> " + e.toString());
                        }

                    }

                } else {

                    Logging.log("inside onActivityResult() :: If (clipData == null)....................");

                    // Only used for the log line at the end of this branch.
                    result = "inside onActivityResult() :: " + data.getData().toString();

                    Uri uri = data.getData();
                    Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);

                    /*
                     * Get the column indexes of the data in the Cursor,
                     * move to the first row in the Cursor and read the display name.
                     */
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    cursor.moveToFirst();
                    cursor.getLong(sizeIndex);
                    file_name = cursor.getString(nameIndex);
                    cursor.close();

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    try (InputStream inputStream = getActivity().getContentResolver().openInputStream(uri)) {
                        // get file extension
                        type = MimeTypeMap.getSingleton().getExtensionFromMimeType(getActivity().getContentResolver().getType(uri));

                        byte[] buf = new byte[1024];
                        int n;
                        while (-1 != (n = inputStream.read(buf)))
                            baos.write(buf, 0, n);
                        file_bytes = baos.toByteArray();
                        file_array.add(new FileModel(file_name, type, file_bytes));

                    } catch (Exception e) {
                        Logging.log("SendToExpert_Popup_Fragment  :: Exception ==> " + e.toString());
                    }

                }

                Logging.log(result);
            }
        }

        // Runs for every result, including a cancelled picker, and shows the count, e.g. "3
        // Attachment(s)", only when the list is non-empty.
        if (file_array != null)
            if (file_array.size() > 0) {
                attachment_cnt.setText(file_array.size()+" Attachment(s)");
                attachment_cnt.setVisibility(View.VISIBLE);

            }

    }

    @Override
    public void onConnectionFailure() {

        Logging.Toast(getActivity(), getString(R.string.send_question_failed));
        // Reports failure with an empty question body.
        mListener.onSendListener(false, "");
        this.dismiss();

    }

    @Override
    public void onConnectionDone(int responseCode, String errorMsg) {

        // The toast text depends only on whether files were picked. The responseCode and
        // errorMsg arguments are not checked here.
        if (file_array != null)
            Logging.Toast(getActivity(), getString(R.string.send_question_attach_success));
        else
            Logging.Toast(getActivity(), getString(R.string.send_question_success));
        // Reports success with the question text as typed.
        mListener.onSendListener(true, question_edt_txt.getText().toString());
        this.dismiss();

    }

    /**
     * Contract the hosting activity must implement; flag tells whether the send succeeded and
     * question_body carries the sent text or "".
     */
    public interface onSend {
        public void onSendListener(boolean flag, String question_body);
    }

}
