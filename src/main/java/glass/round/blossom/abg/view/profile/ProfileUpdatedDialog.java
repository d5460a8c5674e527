/*
 * Shows a profile-updated confirmation with an OK button. Tapping OK dismisses it, and onDismiss
 * then notifies the listener given to onRequestDone.
 */
package glass.round.blossom.abg.view.profile;

import android.content.DialogInterface;
import android.view.View;

import glass.round.base.BaseFragment;
import glass.round.blossom.abg.R;

/**
 * <p>
 * Shows the profile update success dialog.
 */

public class ProfileUpdatedDialog extends BaseFragment implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_profile_updated;
    }

    public interface DialogDismissListener {
        void onDialogDismissed();
    }

    private DialogDismissListener listener;

    /**
     * Optional. If it is not set before dismissal, dismissing produces no callback.
     */
    public void onRequestDone(DialogDismissListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews(View view) {
        view.findViewById(R.id.btn_ok).setOnClickListener(this);

        // The background is set only when getDialog() and its window are both present.
        if (getDialog() != null) {
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base dismissal runs first, and only then is the listener told.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDialogDismissed();
        }
    }
}
