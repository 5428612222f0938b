/*
 * Shows a small dialog that lets the user either start creating a new patient or pick an existing
 * one. Each choice opens a popup fragment through the supplied FragmentManager and then closes
 * this dialog. The constructor only stores the context, mode flag and FragmentManager, and views
 * are looked up and wired in onCreate through setControls. The hosting context must implement
 * DialogListener, which is told when the skip button is pressed. The flag chooses between two
 * prompt texts and, when true, also reveals a cancel button.
 */
package de.quararo.msapp.googleplay.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import de.quararo.msapp.googleplay.PopupFragments.Choose_Existing_Patient_Popup_Fragment;
import de.quararo.msapp.googleplay.PopupFragments.Create_Patient_Popup_Fragment;
import de.quararo.msapp.googleplay.R;

public class PatientChooserDialog extends Dialog
{
	/**
	 * Callback for the host. The only value passed in the shown code is 1, from the skip button.
	 */
	public interface DialogListener
	{
		public void cancel_choice(int pressed);
	}

	private DialogListener listener;
	private Context context;
	/**
	 * When true, the dialog shows the second prompt and a cancel button. When false, it shows the
	 * first prompt and leaves the cancel area as the layout defines it.
	 */
	private boolean flag;
	private FragmentManager fm;
	Button skip_btn;

	public PatientChooserDialog(Context _context, boolean _flag, FragmentManager _fm)
	{
		super(_context);
		context = _context;
		flag = _flag;
		fm = _fm;
	}

	private TextView msg;
	private Button new_patient_btn;
	private Button existing_patient_btn;
	private Button cancel_btn;
	private LinearLayout cancel_btn_area;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Throws ClassCastException unless the context given to the constructor implements
		// DialogListener.
		listener = (DialogListener) context;
		setContentView(R.layout.patient_chooser_dialog);
		setControls();
	}

	private void setControls()
	{
		msg = findViewById(R.id.dialog_msg);
		new_patient_btn = findViewById(R.id.new_patient_btn);
		existing_patient_btn = findViewById(R.id.exist_patient_btn);
		cancel_btn = findViewById(R.id.cancel_btn);
		cancel_btn_area = findViewById(R.id.cancel_btn_area);
		skip_btn = findViewById(R.id.back_img);
		if(flag == true)
		{
			msg.setText(context.getString(R.string.patient_chooser_dialog_msg_2));
			cancel_btn_area.setVisibility(LinearLayout.VISIBLE);
			cancel_btn.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							dismiss();
						}
					});
		}
		else
		{
			msg.setText(context.getString(R.string.patient_chooser_dialog_msg_1));
		}

		new_patient_btn.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						open_New_Patient_Page();
					}
				});

		existing_patient_btn.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						open_Existing_Patient_page();
					}
				});
		// The skip button reports cancel_choice(1) to the host before closing, unlike cancel_btn,
		// which only dismisses without notifying the listener.
		skip_btn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						listener.cancel_choice(1);
						dismiss();
					}
				});
	}

	private void open_New_Patient_Page()
	{
		Create_Patient_Popup_Fragment dialog = new Create_Patient_Popup_Fragment();
		// The popup is shown through the stored FragmentManager before this dialog dismisses
		// itself, so the user moves straight from one to the other.
		dialog.show(fm, "Create Patient");
		dismiss();
	}

	private void open_Existing_Patient_page()
	{
		Choose_Existing_Patient_Popup_Fragment dialog = new Choose_Existing_Patient_Popup_Fragment();
		dialog.show(fm, "Existing Patient");
		dismiss();
	}

}
