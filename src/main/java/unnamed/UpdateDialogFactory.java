/*
 * Builds an update dialog for an activity, reports its minimum popup interval, and accepts
 * callbacks for cancel, confirm, dismiss and show.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public interface UpdateDialogFactory {
    Dialog createDialog(Activity activity, AppSettings appSettings);

    long getPopupMinIntervalMs();

    void setOnCancel(ContextCallback<Context> contextCallback);

    void setOnConfirm(ContextCallback<Context> contextCallback);

    void setOnDismiss(ContextCallback<Context> contextCallback);

    void setOnShow(ContextCallback<Context> contextCallback);
}
