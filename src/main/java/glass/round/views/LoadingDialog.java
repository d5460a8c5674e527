/*
 * A ProgressDialog subclass that adds nothing beyond passing the context to its parent.
 */
package glass.round.views;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog shown while a request is loading.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

}
