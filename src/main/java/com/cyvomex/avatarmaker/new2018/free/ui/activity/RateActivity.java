/*
 * A screen with no layout of its own, opened after a successful save, that chooses a rating prompt
 * from the save counters in App.seft().shareUltils or finishes at once. On the first save it shows
 * FirstRatingDialog, and when the count equals 6 it shows RatingDialog. In both dialogs a rating
 * of 3 or less opens the feedback dialog, while a higher rating sends the user to rate through
 * Helper. isShowFeedback keeps the rating dialog's dismissal from closing the activity while the
 * feedback dialog is still open.
 */
package com.cyvomex.avatarmaker.new2018.free.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.cyvomex.avatarmaker.new2018.free.App;
import com.cyvomex.avatarmaker.new2018.free.ultils.Helper;

import librate.librate.FeedbackDialog;
import librate.librate.FirstRatingDialog;
import librate.librate.RatingDialog;

public class RateActivity extends AppCompatActivity {
    FeedbackDialog feedbackDialog;
    /**
     * Set when a low rating opens the feedback dialog; the rating dialog's onDismiss then leaves
     * finishing to the feedback dialog.
     */
    boolean isShowFeedback = false;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RateActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before either rating dialog, because both listeners use feedbackDialog.
        initFeedBack();
        if (App.seft().shareUltils.isFirstSave()) {
            FirstRatingDialog firstRatingDialog = new FirstRatingDialog(this);
            firstRatingDialog.showDialog(false, this);
            firstRatingDialog.setRatingDialogListener(new FirstRatingDialog.RatingDialogInterFace() {
                @Override
                public void onDismiss() {
                    if (!isShowFeedback) {
                        finish();
                    }
                }

                @Override
                public void onSubmit(float rate) {
                    // Any value up to 3 counts as low: 3.0 opens feedback, while 3.5 goes to
                    // rating and finishes.
                    if (rate <= 3) {
                        isShowFeedback = true;
                        feedbackDialog.showDialog(false, RateActivity.this);
                    } else {
                        Helper.getIntance().goToRate(RateActivity.this);
                        finish();

                    }
                }

                @Override
                public void onMaybe() {
                    App.seft().shareUltils.reset();
                    finish();
                }

                @Override
                public void onRatingChanged(float rate) {

                }
            });
            // Runs right after the dialog is set up, whatever the user later picks.
            App.seft().shareUltils.putFirstSave();
        } else if (App.seft().shareUltils.getCountSave() == 6) {
            RatingDialog ratingDialog = new RatingDialog(this);
            ratingDialog.setRatingDialogListener(new RatingDialog.RatingDialogInterFace() {
                @Override
                public void onDismiss() {
                    if (!isShowFeedback) {
                        finish();
                    }
                }

                @Override
                public void onSubmit(float rate, boolean isDis) {
                    if (rate <= 3) {
                        isShowFeedback = true;
                        feedbackDialog.showDialog(false, RateActivity.this);
                    } else {
                        Helper.getIntance().goToRate(RateActivity.this);
                    }
                }

                @Override
                public void maybe() {
                }

                @Override
                public void onRatingChanged(float rate) {

                }

            });
            ratingDialog.showDialog(false, this);
            // Recorded when the dialog is shown, before any answer.
            App.seft().shareUltils.putSave(true);
        } else {
            // No prompt is due, so the screen closes without showing anything.
            finish();
        }
    }

    private void initFeedBack() {
        feedbackDialog = new FeedbackDialog(this);
        feedbackDialog.setFeedbackDialogListener(new FeedbackDialog.FeedbackDialogInterFace() {
            @Override
            public void onDismiss() {
                // Both outcomes of the feedback dialog end the activity.
                finish();
            }

            @Override
            public void onSubmit(String feedback, boolean isSend) {
                feedbackDialog.sendFeedback(RateActivity.this, feedback);
                finish();

            }
        });
    }
}
