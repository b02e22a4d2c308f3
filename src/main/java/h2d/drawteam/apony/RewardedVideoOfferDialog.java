package h2d.drawteam.apony;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.appodeal.ads.Appodeal;
import com.worldof.fairy.R;

/**
 * Offers a rewarded video to unlock the locked lesson tapped last. Declining only closes the
 * dialog, and the lesson stays locked.
 */
public class RewardedVideoOfferDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(R.string.unlock_offer)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Appodeal.show(getActivity(), Appodeal.REWARDED_VIDEO);
					}
				})
				.setNegativeButton(R.string.no, null)
				.create();
	}
}
