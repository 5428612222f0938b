/*
 * Builds a list dialog whose items come from the take_photo string array and passes the chosen
 * item's text to a listener registered through the setter.
 */
package de.quararo.msapp.googleplay.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

import de.quararo.msapp.googleplay.R;

public class PicImageDialoge extends DialogFragment
{
	String[] picMode;
	Resources res;
	private IPicModeSelectListener iPicModeSelectListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		res = getResources();
		picMode = res.getStringArray(R.array.take_photo);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.choose_image_dialog_title));
		builder.setItems(picMode, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (iPicModeSelectListener != null)
				{
					// The listener gets the item's display text, not its index, so it has to match
					// against the same array strings. If no listener was set, a tap only closes
					// the list dialog.
					iPicModeSelectListener.onPicModeSelected(picMode[which]);
				}
			}
		});
		builder.setNegativeButton(getString(R.string.cancel_btn_txt), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dismiss();
			}
		});
		return builder.create();
	}

	public interface IPicModeSelectListener
	{
		void onPicModeSelected(String mode);
	}

	public void setiPicModeSelectListener(IPicModeSelectListener iPicModeSelectListener)
	{
		this.iPicModeSelectListener = iPicModeSelectListener;
	}
}
