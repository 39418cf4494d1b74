/*
 * Turns update events into dialogs, a progress dialog and toasts on the host activity.
 * onTaskUpdate picks an optional update dialog, a forced update dialog or a close dialog.
 * Accepting an update starts an HTTP download, whose progress callbacks drive the one shared
 * progress dialog and whose success starts the install. onStateChanged draws progress only after
 * the user accepts confirmInstall, because that choice sets the gating flag. Every UI step is
 * posted to the activity's UI thread and is dropped when the activity is null or finishing.
 */
package com.uzmap.pkg.uzcore.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.external.DialogHelper;
import com.uzmap.pkg.uzcore.external.ToastUtil;
import com.uzmap.pkg.uzkit.UZUtility;
import com.uzmap.pkg.uzkit.fineHttp.RequestParam;
import com.uzmap.pkg.uzkit.request.APICloudHttpClient;
import com.uzmap.pkg.uzkit.request.HttpDownload;
import com.uzmap.pkg.uzkit.request.HttpParams;
import com.uzmap.pkg.uzkit.request.HttpResult;
import com.uzmap.pkg.uzkit.request.Request;
import com.uzmap.pkg.uzkit.request.RequestCallback;
import com.uzmap.pkg.uzkit.update.ConfirmCallback;
import com.uzmap.pkg.uzkit.update.UpdateStrings;
import com.uzmap.pkg.uzkit.update.event.AppEvent;
import com.uzmap.pkg.uzkit.update.event.EventBus;
import com.uzmap.pkg.uzkit.update.event.PageEvent;
import com.uzmap.pkg.uzkit.update.event.UpdateResponse;

public final class UpdateDialogController implements EventBus.Listener {
    /**
     * Supplies the activity every dialog is drawn on, and receives the requests to finish or
     * restart the app.
     */
    private final UpdateHost host;
    /**
     * The single shared progress dialog, or null when none is shown. showProgress creates it on
     * demand, and updateProgress ignores every update while it is null.
     */
    private ProgressDialog progressDialog;
    /**
     * Last event id seen by onStateChanged. Starting at -1 makes the first event with any other id
     * retitle the progress dialog.
     */
    private int lastState = -1;
    /**
     * Set to true only when the user accepts the confirmInstall dialog, and never reset here;
     * until then onStateChanged ignores all events.
     */
    private boolean progressEnabled;

    /**
     * What the controller needs from its owner: the activity to draw on, plus the two app-control
     * requests. Their boolean results are ignored by this class.
     */
    public interface UpdateHost {
        Activity getActivity();

        boolean requestFinishApp(boolean force);

        boolean requestRebootApp();
    }

    public UpdateDialogController(UpdateHost host) {
        this.host = host;
    }

    /**
     * Clearing the field lets the next showProgress build a new dialog instead of retitling a
     * dismissed one.
     */
    private void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    // stage 0: in progress, 1: finished, 2: failed
    private void updateProgress(final int state, final double progress) {
        // The work is posted so the dialog is only touched on the UI thread. Progress is cast to
        // int against a maximum of 100, so 42.7 shows as 42.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no dialog open, all three states are dropped, including the failure toast
                // for state 2.
                if (UpdateDialogController.this.progressDialog != null) {
                    if (state == 0) {
                        UpdateDialogController.this.progressDialog.setProgress((int) progress);
                    } else if (1 == state) {
                        UpdateDialogController.this.progressDialog.setProgress((int) progress);
                        UpdateDialogController.this.dismissProgress();
                    } else if (2 == state) {
                        UpdateDialogController.this.dismissProgress();
                        ToastUtil.show(UpdateStrings.updateFailed);
                    }
                }
            }
        });
    }

    /**
     * The message lists the response's version, notes and time. A forced update (appreqConfig
     * true) offers only the update button, while an optional one adds cancel. Only the positive
     * button (which == -1) starts the download, and it passes the forced flag on as manual.
     */
    private void showUpdateDialog(final UpdateResponse response, final boolean appreqConfig) {
        if (isActivityAlive()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.Spec dlg = DialogHelper.create(appreqConfig ? UpdateStrings.forcedUpdateTitle : UpdateStrings.optionalUpdateTitle, new StringBuilder(String.valueOf(UpdateStrings.newVersionMessage)).append("\n\n").append(UpdateStrings.versionLabel).append("：").append(response.version).append("\n").append(UpdateStrings.notesLabel).append("：\n").append(response.updateTip).append("\n").append(UpdateStrings.timeLabel).append("：").append(response.time).append("\n").toString());
                    if (appreqConfig) {
                        dlg.setPositiveButton(UpdateStrings.buttonUpdate);
                    } else {
                        dlg.setPositiveButton(UpdateStrings.buttonUpdate);
                        dlg.setNegativeButton(UpdateStrings.buttonCancel);
                    }
                    DialogHelper.show(UpdateDialogController.this.host.getActivity(), dlg, new DialogHelper.ClickListener() {
                        @Override
                        public void onClick(int which, String text) {
                            if (-1 == which) {
                                UpdateDialogController.this.download(response.source, appreqConfig);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Drops the task silently when the activity is gone, so callers get no error for a closed
     * screen.
     */
    private void runOnUiThread(Runnable task) {
        Activity activity = this.host.getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(task);
        }
    }

    /**
     * Reuses the existing dialog and only changes its title, so the download and every later state
     * change share one dialog. Style 1 is the horizontal bar, and max 100 matches the percentages
     * fed in.
     */
    private void showProgress(final String content) {
        if (isActivityAlive()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (UpdateDialogController.this.progressDialog == null) {
                        UpdateDialogController.this.progressDialog = new ProgressDialog(UpdateDialogController.this.host.getActivity());
                        UpdateDialogController.this.progressDialog.setCancelable(false);
                        UpdateDialogController.this.progressDialog.setProgressStyle(1);
                        UpdateDialogController.this.progressDialog.setMax(100);
                        UpdateDialogController.this.progressDialog.setTitle(content);
                        UpdateDialogController.this.progressDialog.show();
                        return;
                    }
                    UpdateDialogController.this.progressDialog.setTitle(content);
                }
            });
        }
    }

    /**
     * Shows the progress dialog first, then builds a request that saves the file under "Download/"
     * in the external cache directory and reports progress. manual is true only for a forced
     * update; for a forced update an install dialog also stays open after the install starts.
     */
    private void download(String url, final boolean manual) {
        if (isActivityAlive()) {
            showProgress(UpdateStrings.downloadingTitle);
            RequestParam param = new RequestParam();
            param.setUrl(url);
            param.setMethod(5);
            param.setDefaultSavePath(new StringBuilder(String.valueOf(UZUtility.getExternalCacheDir())).append("Download/").toString());
            param.setWillReportProgress(true);

            // onFinish casts this request to HttpDownload to read the save path, so the conversion
            // must yield a download request for these params.
            final Request request = HttpParams.toRequest(param, APICloudHttpClient.instance());
            request.setCallback(new RequestCallback() {
                @Override
                public void onProgress(long current, double percentage) {
                    // The percentage is truncated to a whole number before being widened back to
                    // double; 57.9 becomes 57.0.
                    UpdateDialogController.this.updateProgress(0, (double) ((int) percentage));
                }

                @Override
                public void onFinish(HttpResult result) {
                    if (result.success()) {
                        UpdateDialogController.this.updateProgress(1, 100.0d);
                        String savePath = ((HttpDownload) request).getSavePath();
                        // The install is started at once in both cases. Only the forced path also
                        // shows a dialog from which it can be started again.
                        UZCoreUtil.installApp(UpdateDialogController.this.host.getActivity(), savePath);
                        if (manual) {
                            UpdateDialogController.this.showInstallDialog(savePath);
                            return;
                        }
                        return;
                    }
                    // A failed result goes through state 2, which closes the progress dialog and
                    // shows the failure toast.
                    UpdateDialogController.this.updateProgress(2, 0.0d);
                }
            });
            APICloudHttpClient.instance().request(request);
        }
    }

    /**
     * A null reason is shown as an empty message. The only button asks the host to finish the app
     * with force set to true.
     */
    private void showCloseDialog(final String reason) {
        if (isActivityAlive()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String realReason = reason == null ? "" : reason;
                    DialogHelper.Spec dlg = DialogHelper.create(UpdateStrings.closeTitle, realReason);
                    dlg.setPositiveButton(UpdateStrings.buttonOk);
                    DialogHelper.show(UpdateDialogController.this.host.getActivity(), dlg, new DialogHelper.ClickListener() {
                        @Override
                        public void onClick(int which, String text) {
                            if (UpdateDialogController.this.host != null) {
                                UpdateDialogController.this.host.requestFinishApp(true);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Checked before posting and again in runOnUiThread, since the activity may finish in between.
     */
    private boolean isActivityAlive() {
        return this.host.getActivity() != null && !this.host.getActivity().isFinishing();
    }

    private void showInstallDialog(final String savePath) {
        if (isActivityAlive()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.Spec dlg = DialogHelper.create(UpdateStrings.installTitle, UpdateStrings.installMessage);
                    dlg.setPositiveButton(UpdateStrings.buttonInstall);
                    // getButton is called on the dialog that show returns, so the positive button
                    // exists by then. This dialog has no negative button.
                    Button button = DialogHelper.show(UpdateDialogController.this.host.getActivity(), dlg, null).getButton(-1);
                    if (button != null) {
                        // keeps the dialog open so the install can be started again
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UZCoreUtil.installApp(UpdateDialogController.this.host.getActivity(), savePath);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Retitles the progress dialog only when the event id changes, using AppEvent.stateText. Id 3
     * maps to finished, which sets the bar and dismisses it. Id 4 maps to failed, which dismisses
     * it and shows a toast. Ids 0, 1, 2 and any others count as in progress.
     */
    @Override
    public void onStateChanged(int id, int state, int error, double percentage) {
        if (this.progressEnabled) {
            if (id != this.lastState) {
                this.lastState = id;
                showProgress(AppEvent.stateText(id, state, error));
            }
            // For example, id 3 at 100 fills the bar and closes the dialog. A later id 0 then
            // differs from lastState, so showProgress opens a new dialog.
            int stage = 0;
            switch (id) {
                case 0:
                    stage = 0;
                    break;
                case 1:
                case 2:
                    break;
                case 3:
                    stage = 1;
                    break;
                case 4:
                    stage = 2;
                    break;
                default:
                    stage = 0;
                    break;
            }
            updateProgress(stage, percentage);
        }
    }

    @Override
    public void onTaskUpdate(UpdateResponse response) {
        // Type 1 is an optional update, 2 is forced and 3 closes the app; any other type is
        // ignored.
        switch (response.getType()) {
            case 1:
                showUpdateDialog(response, false);
                return;
            case 2:
                showUpdateDialog(response, true);
                return;
            case 3:
                showCloseDialog(response.closeTip);
                return;
            default:
                return;
        }
    }

    /** The update dialogs show nothing for a page opened or closed. */
    @Override
    public void onPageEvent(PageEvent event) {
    }

    /**
     * Accepting sets progressEnabled before the callback runs, so state events that follow are
     * drawn. Any other button reports false and leaves the flag unchanged.
     */
    public void confirmInstall(final ConfirmCallback callback) {
        if (isActivityAlive()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.Spec dlg = DialogHelper.create(UpdateStrings.updateTitle, UpdateStrings.updateMessage);
                    dlg.setPositiveButton(UpdateStrings.buttonUpdate);
                    dlg.setNegativeButton(UpdateStrings.buttonCancel);
                    DialogHelper.show(UpdateDialogController.this.host.getActivity(), dlg, new DialogHelper.ClickListener() {
                        @Override
                        public void onClick(int which, String text) {
                            boolean ok = true;
                            ConfirmCallback target;
                            if (-1 == which) {
                                UpdateDialogController.this.progressEnabled = true;
                                target = callback;
                            } else {
                                target = callback;
                                ok = false;
                            }
                            target.onResult(ok);
                        }
                    });
                }
            });
        }
    }

    /**
     * On failure this shows only a toast. On success it shows a finished dialog, and only a
     * positive-button click asks the host to reboot.
     */
    public void showRebootPrompt(final boolean ok, final boolean downloadApp) {
        if (isActivityAlive()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String positiveButtonText;
                    if (ok) {
                        DialogHelper.Spec dlg = DialogHelper.create(UpdateStrings.updateFinishedTitle, null);
                        if (downloadApp) {
                            dlg.setMessage(UpdateStrings.appUpdateMessage);
                            positiveButtonText = UpdateStrings.buttonOk;
                        } else {
                            dlg.setMessage(UpdateStrings.restartMessage);
                            dlg.setPositiveButton(UpdateStrings.buttonRestart);
                            positiveButtonText = UpdateStrings.buttonCancel;
                        }
                        // The chosen text always goes on the negative button. So when downloadApp
                        // is true the dialog has no positive button, and no click can request a
                        // reboot.
                        dlg.setNegativeButton(positiveButtonText);
                        DialogHelper.show(UpdateDialogController.this.host.getActivity(), dlg, new DialogHelper.ClickListener() {
                            @Override
                            public void onClick(int which, String text) {
                                if (-1 == which && UpdateDialogController.this.host != null) {
                                    UpdateDialogController.this.host.requestRebootApp();
                                }
                            }
                        });
                        return;
                    }
                    ToastUtil.show(UpdateStrings.updateFailed);
                }
            });
        }
    }
}
