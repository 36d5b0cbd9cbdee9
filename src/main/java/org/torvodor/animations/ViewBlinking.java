/*
 * Plays short attention animations on a given view: a double pulse in size, a double dip in
 * opacity, and the same opacity dip started after a delay. Each method builds new ObjectAnimators
 * on the view's scale or alpha property, groups them into AnimatorSets, chains those sets with
 * playSequentially and starts the chain, so no state is kept between calls.
 */
package org.torvodor.animations;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.CountDownTimer;
import android.view.View;

public class ViewBlinking {

    public ViewBlinking() {
    }

    public void viewBlinkSize(final View view) {

        // With a single value, the animator starts from the view's scale at the moment the step
        // begins, so the grow step works from whatever size the view already has.
        ObjectAnimator scaleUpSizeX = ObjectAnimator.ofFloat(view, "scaleX", 1.1f);
        scaleUpSizeX.setDuration(100);

        ObjectAnimator scaleUpSizeY = ObjectAnimator.ofFloat(view, "scaleY", 1.1f);
        scaleUpSizeY.setDuration(100);

        // Both start and end values are given, so this step always animates from 1.1 back to
        // normal size, whatever scale the grow step reached.
        ObjectAnimator scaleDownSizeX = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1f);
        scaleDownSizeX.setDuration(100);

        ObjectAnimator scaleDownSizeY = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1f);
        scaleDownSizeY.setDuration(100);

        ObjectAnimator scaleUpSizeX2 = ObjectAnimator.ofFloat(view, "scaleX", 1.1f);
        scaleUpSizeX2.setDuration(100);

        ObjectAnimator scaleUpSizeY2 = ObjectAnimator.ofFloat(view, "scaleY", 1.1f);
        scaleUpSizeY2.setDuration(100);

        ObjectAnimator scaleDownSizeX2 = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1f);
        scaleDownSizeX2.setDuration(100);

        ObjectAnimator scaleDownSizeY2 = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1f);
        scaleDownSizeY2.setDuration(100);

        AnimatorSet scaleUp = new AnimatorSet();
        scaleUp.playTogether(scaleUpSizeX, scaleUpSizeY);

        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.playTogether(scaleDownSizeX, scaleDownSizeY);

        AnimatorSet scaleUp2 = new AnimatorSet();
        scaleUp2.playTogether(scaleUpSizeX2, scaleUpSizeY2);

        AnimatorSet scaleDown2 = new AnimatorSet();
        scaleDown2.playTogether(scaleDownSizeX2, scaleDownSizeY2);

        AnimatorSet scaleBlink = new AnimatorSet();
        // The four 100 ms steps run one after another, which gives two grow-and-shrink pulses
        // lasting about 400 ms in total.
        scaleBlink.playSequentially(scaleUp, scaleDown, scaleUp2, scaleDown2 );

        scaleBlink.start();
    }


    public void viewBlinkOccupacity(final View view) {

        // Fades from the current alpha down to half. The next step runs from half to full, so a
        // view that starts at alpha 1 is fully opaque again after each 1000 ms dip. The whole
        // chain takes 2000 ms.
        ObjectAnimator out = ObjectAnimator.ofFloat(view, View.ALPHA, .5f);
        out.setDuration(500);

        ObjectAnimator in = ObjectAnimator.ofFloat(view, View.ALPHA, .5f, 1f);
        in.setDuration(500);

        ObjectAnimator out2 = ObjectAnimator.ofFloat(view, View.ALPHA, .5f);
        out2.setDuration(500);

        ObjectAnimator in2 = ObjectAnimator.ofFloat(view, View.ALPHA, .5f, 1f);
        in2.setDuration(500);

        AnimatorSet scaleUp = new AnimatorSet();
        scaleUp.play(out);

        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.play(in);

        AnimatorSet scaleUp2 = new AnimatorSet();
        scaleUp2.play(out2);

        AnimatorSet scaleDown2 = new AnimatorSet();
        scaleDown2.play(in2);

        AnimatorSet scaleBlink = new AnimatorSet();
        scaleBlink.playSequentially(scaleUp, scaleDown, scaleUp2, scaleDown2 );

        scaleBlink.start();
    }

    public void viewBlinkOccupacityWithDelay(final View view, int delayInMilliseconds) {

        // The countdown length and the tick interval are both the delay, so onTick does no work
        // and onFinish runs once after the delay. For example, 300 starts the blink about 300 ms
        // later.
        new CountDownTimer(delayInMilliseconds, delayInMilliseconds) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                viewBlinkOccupacity(view);
            }
        }.start();
    }

}
